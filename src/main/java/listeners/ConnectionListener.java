/*
 * Reports connection changes with a clock record, and connection errors separately.
 */
package listeners;

import app.ohq.parser.DateTimeRecord;

public interface ConnectionListener {
    void onConnectionChanged(DateTimeRecord clock, boolean isTimeChanged);
    void onConnectionError(boolean isConnected);
}
