/*
 * Receives a TextRecord value with a flag saying whether it is valid.
 */
package listeners;

import app.ohq.parser.TextRecord;

public interface ItemListener {
    void onItem(TextRecord value, boolean isValid);
}
