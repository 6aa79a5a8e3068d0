/*
 * Receives a Utf8Record value together with a flag saying whether it is valid.
 */
package listeners;

import app.ohq.parser.Utf8Record;

public interface ValueListener {
    void onValue(Utf8Record value, boolean isValid);
}
