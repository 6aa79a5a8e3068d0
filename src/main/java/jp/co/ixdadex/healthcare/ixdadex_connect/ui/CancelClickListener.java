/*
 * Listener for the cancel button of the unlink confirmation dialog built in onConnectClicked. It
 * only writes a start and an end user-log entry. The activity's connected flag and isConnecting
 * are left as they were.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 連携解除確認ダイアログの「キャンセル」ボタン押下イベントリスナー
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final CooperateAppSwitchForHealthConnectActivity activity;

    CancelClickListener(CooperateAppSwitchForHealthConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int pos) {

        DebugLog.logUser(CooperateAppSwitchForHealthConnectActivity.getLogTag(), "onClick() Start - Cancel Button Clicked");
        // Nothing to do.
        DebugLog.logUser(CooperateAppSwitchForHealthConnectActivity.getLogTag(), "onClick() End - Cancel Button Clicked");
    }

}
