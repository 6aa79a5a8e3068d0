/*
 * Callback given records one at a time, each with the device operations object, a command code, an
 * index and a Bundle, plus onRecordsDone carrying only a StatusInfo.
 */
package app.callback;

import android.os.Bundle;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCDeviceOperations;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * レコード取得用コールバック。
 */
public interface RecordCallback {
    void onRecord(OGSCDeviceOperations operations, int command, int index, Bundle bundle);
    void onRecordsDone(StatusInfo info);
}
