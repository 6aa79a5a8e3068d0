/*
 * Reports one reading result by user number, status, data index and StatusInfo.
 */
package ble.callback;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

public interface ReadingCallback {
    void onResult(int userNo, int status, int dataIndex, StatusInfo data);
}
