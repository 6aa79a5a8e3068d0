/*
 * Receives a session validity flag and, separately, flags plus extended session data.
 */
package listeners;

import app.ohq.parser.ExtendedRecord;
import app.ohq.parser.FlagsRecord;

public interface SessionListener {
    void onSessionState(boolean isValid);
    void onSessionData(FlagsRecord flags, ExtendedRecord extended);
}
