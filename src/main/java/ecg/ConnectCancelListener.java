package ecg;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * Receives the cancellation of a device connection.
 */
public interface ConnectCancelListener {
    void onConnectCancel(StatusInfo errorInfo);
}
