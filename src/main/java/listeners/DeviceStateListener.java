/*
 * Receives a status byte record and whether a setting changed.
 */
package listeners;

import app.ohq.parser.StatusByte;

public interface DeviceStateListener {
    void onStateChanged(StatusByte statusByte, boolean isSettingChanged);
}
