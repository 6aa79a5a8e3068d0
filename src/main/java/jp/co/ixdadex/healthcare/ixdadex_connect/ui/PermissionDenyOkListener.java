/*
 * Handles the unlink button of the confirmation dialog: it clears the activity's connected flag,
 * then opens the Health Connect settings screen.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;

import jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect.HealthConnectUtility;

class PermissionDenyOkListener implements DialogInterface.OnClickListener {
    final CooperateAppSwitchForHealthConnectActivity activity;

    PermissionDenyOkListener(CooperateAppSwitchForHealthConnectActivity activity) {
        this.activity = activity;
    }

    /**
     * When the user returns, onResume queries permissions again and resets connected from the
     * granted set.
     */
    @Override
    public void onClick(DialogInterface dialog, int pos) {
        // 当該画面の連携済みフラグを非連携状態（false）に更新する。
        activity.setConnected(false);

        // Google Health Connectの設定画面へ移動する。
        HealthConnectUtility.moveToHealthConnectSettings2(BaseActivity.sActivity, CooperateAppSwitchForHealthConnectActivity.getActivityContext(activity));
    }

}
