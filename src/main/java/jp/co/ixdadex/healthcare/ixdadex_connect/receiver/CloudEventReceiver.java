/*
 * Handles the cloud sync retry alarm. Each alarm either starts an upload of unsynced local data or
 * sets the next alarm. onReceive asks MainController whether unsynced data exists and calls
 * retrySyncCloudData2 to start the upload. It then uses CloudRetryAlarmManager to clear the old
 * PendingIntent and, when needed, set a new time index and one-shot alarm. The static
 * runningSyncId is shared by all instances and read through the synchronized accessors. It marks a
 * sync that this receiver started, so overlapping attempts are refused.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.CloudRetryAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Receiver to receive cloud event.
 */
public class CloudEventReceiver extends BroadcastReceiver {

    private static final String cloudEventLogTag = DebugLog.describeClass(CloudEventReceiver.class);

    /**
     * Request ID of the sync started by this receiver (-1 if none).
     */
    private static int runningSyncId = -1;

    /**
     * Setter for ID of the sync function.
     * @param syncId ID of the sync function
     */
    public static synchronized void setRunningSyncId(int syncId) {
        // Synchronized on the class together with getRunningSyncId, so every instance and outside
        // caller reads and writes one shared value; -1 means no sync started here is outstanding.
        runningSyncId = syncId;
    }

    /**
     * Getter for ID of the sync function.
     * @return ID of the sync function
     */
    public static synchronized int getRunningSyncId() {
        return runningSyncId;
    }

    // メンバメソッド

    /**
     * Receiver entry point.
     * @param context Context
     * @param intent Intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent == null) {
                DebugLog.logErrorMessage(cloudEventLogTag, "onReceive() intent is null.");
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                DebugLog.logErrorMessage(cloudEventLogTag, "onReceive() is called without action.");
                return;
            }

            // Only this action is handled; any other action leaves the try block without doing
            // anything.
            if (action.equals("ACTION_CLOUD_SYNC_RETRY")) {
                // When peekInstance yields null the method returns before any alarm is set, so no
                // further retry is scheduled from here.
                CloudRetryAlarmManager alarmManager = CloudRetryAlarmManager.peekInstance();
                if (alarmManager == null) {
                    DebugLog.logCloud(cloudEventLogTag,
                            "onReceive() Instance of CloudRetryAlarmManager is null.");
                    return;
                }

                // アラーム実行時に未同期データがある場合、同期を試みる
                MainController mainCtrl = MainController.getInstance2(context);
                // With nothing left to sync, the alarm is still kept alive, but it is set straight
                // to getMaxTimeIndex() instead of being advanced one step.
                if (!mainCtrl.checkSyncLocalData(false)) {
                    // 未同期データがない場合

                    // 既存のPendingIntentをクリア
                    alarmManager.clearPendingIntent();
                    // アラームをセット(上限値)
                    alarmManager.setTimeIndex(alarmManager.getMaxTimeIndex());
                    alarmManager.startOneShotAlarm2(context);
                    return;
                }
                // 未同期データがある場合の処理
                DebugLog.logCloud(cloudEventLogTag,
                        "onReceive() UnSynchronized data exists.");

                // 同期リクエストを試みる
                boolean result = retrySyncCloudData2(context);
                if (result) {
                    DebugLog.logCloud(cloudEventLogTag,
                            "retrySyncCloudData() Successful retry request");
                } else {
                    DebugLog.logCloud(cloudEventLogTag,
                            "retrySyncCloudData() Retry request failed");
                }

                // 既存のPendingIntentをクリア
                alarmManager.clearPendingIntent();

                // 1回目同期失敗でなければ、リトライアラームは不要
                if (result) {
                    // A started sync ends the chain here: the pending alarm was just cleared and
                    // no new one is set by this receiver.
                    return;
                }

                // 次回アラームをセット
                alarmManager.setTimeIndex(alarmManager.peekNextTimeIndex());
                // After a failed or refused attempt, the index moves to peekNextTimeIndex(). For
                // example, a retry at index k that fails is followed by one alarm at the following
                // index, so repeated failures walk through the manager's schedule.
                alarmManager.startOneShotAlarm2(context);
            }
        } catch (RuntimeException er) {
            // Any RuntimeException is reported to analytics with code 1 and logged, so it does not
            // propagate out of onReceive.
            FirebaseAnalyticsManager.getInstance(context).sendBroadcastReceivedError(1, er, this);
            DebugLog.logErrorMessage(cloudEventLogTag,
                    "onReceive() RuntimeException = " + er.getMessage());
        }
    }

    /**
     * Requests a sync of the local data to the cloud server.
     * @param context Context
     * @return Result of process
     */
    private boolean retrySyncCloudData2(final Context context) {
        // URL Scheme処理中の時
        if (ViewController.isSignedIn()) {
            // This is the first of several guards. Each one returns false without sending
            // anything, and onReceive then sets the next retry alarm, so a blocked attempt is
            // tried again later.
            DebugLog.logVerboseLogcat(cloudEventLogTag, "retrySyncCloudData()"
                    + " return: UrlScheme running.");
            return false;
        }

        // 規約(Cloud利用規約)に同意していない場合
        if (!Utility.isCloudTermsAgreed(context)) {
            DebugLog.logVerboseLogcat(cloudEventLogTag, "retrySyncCloudData()"
                    + " return: Not agree.");
            return false;
        }

        // 未ログイン時の場合 (2: サインイン済み)
        if (SettingManager.getInstance().getCloudSetting(context).getVersion() != 2) {
            DebugLog.logVerboseLogcat(cloudEventLogTag, "retrySyncCloudData()"
                    + " return: Not signed in.");
            return false;
        }

        // 処理待ちのリクエストを確認する
        if (CloudServerApiController.hasPendingRequests()) {
            DebugLog.logVerboseLogcat(cloudEventLogTag, "retrySyncCloudData()"
                    + " return: Has another sync process.");
            return false;
        }

        // 多重起動を防ぐ
        if (getRunningSyncId() != -1) {
            // runningSyncId is still set from an earlier start, so no second sync is started; the
            // caller still sets the next alarm.
            DebugLog.logVerboseLogcat(cloudEventLogTag, "retrySyncCloudData()"
                    + " return: Already running.");
            // Cloud同期を実行中（未処理のリクエストあり）
            // CloudEventReceiverの同時実行は行わず、アラームのみ継続するよう対応
            return false;
        }

        // 同期を試みる
        setRunningSyncId(CloudServerApiController.nextRequestId());
        MainController mainCtrl = MainController.getInstance2(context);
        // The ID is stored before syncCloudData runs, so the guard above already treats the sync
        // as running while the call works with that ID.
        int ret = mainCtrl.syncCloudData(getRunningSyncId());
        // A nonzero result is an error, so the ID is reset to -1 and the next alarm may try again.
        // On 0 the ID stays set, and this class resets it only on a failed start.
        if (ret != 0) {
            DebugLog.logErrorMessage(cloudEventLogTag,
                    "syncCloudData() Error :" + ret);

            setRunningSyncId(-1);
            return false;
        }
        return true;
    }

}
