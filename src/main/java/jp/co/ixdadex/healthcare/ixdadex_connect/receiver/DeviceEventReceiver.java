/*
 * Restarts background data transfer after the device finishes booting. onReceive reads the app's
 * AppManageSetting and, only for ACTION_BOOT_COMPLETED with isEnabledForGuests() true, sends a
 * tracking notification with the value true and starts background transfer for all equipment
 * through DataTransferWorker. A null intent or action is logged and ignored, as is any other
 * action.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferWorker;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;

/**
 * Receiver that runs according to the event of devices.
 */
public class DeviceEventReceiver extends BroadcastReceiver {

    private static final String deviceEventLogTag = DebugLog.describeClass(DeviceEventReceiver.class);

    // メンバメソッド

    /**
     * Receiver entry point.
     * @param context Context
     * @param intent Intent
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        DebugLog.logTransfer(deviceEventLogTag, "onReceive() Start");

        try {
            if (intent == null) {
                DebugLog.logErrorMessage(deviceEventLogTag, "onReceive() intent is null.");
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                DebugLog.logErrorMessage(deviceEventLogTag, "onReceive is called without action.");
                return;
            }
            DebugLog.logDebugLogcat(deviceEventLogTag, "intent.action : " + action);

            // アプリ設定情報取得
            AppManageSetting setting = SettingManager.getInstance().getAppManageSetting(context);

            // The setting is read before the action check, so it is loaded even for actions that
            // are then ignored.
            if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                if (setting.isEnabledForGuests()) {
                    TrackingUtility trackingUtility = TrackingUtility.getInstance();
                    // 起動通知（ON）で送信
                    trackingUtility.sendNotificationSetting(true);
                    // This runs only when the guest flag is set; otherwise booting starts no
                    // transfer here.
                    DataTransferWorker.startAllEquipmentBgTransfer5(context);
                }
            }
        } catch (RuntimeException er) {
            // Any RuntimeException, including one from loading settings, is reported with code 1
            // and logged rather than thrown.
            FirebaseAnalyticsManager.getInstance(context).sendBroadcastReceivedError(1, er, this);
            DebugLog.logErrorMessage(deviceEventLogTag,
                    "onReceive() RuntimeException = " + er.getMessage());
        }
    }
}
