/*
 * Decides which screen a tapped notification should open and either returns that Intent or starts
 * it. The two static builders return an Intent for callers to wrap themselves, and onReceive
 * handles the "transfer_notification_tap" broadcast and calls startActivity directly. All three
 * use the same decision. When ViewController.isSignedIn() is true, nothing is opened. When no
 * current activity is tracked, or BaseActivity allows going home, the splash screen starts in a
 * new, cleared task carrying the notification extras. When the app is in the foreground, nothing
 * happens. Otherwise the last activity (or, in two of the paths, the splash screen) is brought
 * back. The extra keys are shared, so values written by one path are read under the same names by
 * the other.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloud;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SplashScreenActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;

/**
 * Notification Receiver class.
 */
public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Identification string when outputting log.
     */
    private static final String logTag = DebugLog.describeClass(NotificationReceiver.class);

    /**
     * Get Splash Screen Intent(The target of the notification)
     *
     * @return Splash Screen Intent
     */
    public static Intent getLaunchIntent2(Context context) {
        // No equipment Id (-1) and no extras.
        return getLaunchIntentWithExtras(context, -1, null, null, null, null);
    }

    /**
     * Get Splash Screen Intent(The target of the notification)
     *
     * @param equipmentId    equipment Id
     * @param anomalyIdList  anomaly Id list
     * @param errorIndexList Error Index List
     * @return Splash Screen Intent
     */
    public static Intent getLaunchIntentWithExtras(Context context, int equipmentId, ArrayList anomalyIdList,
                                                   ArrayList errorIndexList, String nonMeasurementEquipmentType, NotificationUtil.AlertNotifyType alertNotify) {
        // The empty Intent has no component and is the fallback result. Callers get it unchanged
        // in the signed-in and foreground cases. If an exception is caught, they get whatever was
        // last assigned here.
        Intent intent = new Intent();
        try {
            // While signed in, the notification leads nowhere: the empty Intent goes back to the
            // caller and no extras are attached.
            if (ViewController.isSignedIn()) {
                DebugLog.logVerboseLogcat(logTag, "getLaunchIntent() return from UrlScheme.");
                return intent;
            }

            // topActivity may be null. Null is tested first, so the final else branch is reached
            // only with a non-null activity, and its getClass() call relies on that.
            BaseActivity topActivity = IxdadexConnectApplication.getCurrentActivity();
            // check whether or not move Home screen
            if ((topActivity == null) || BaseActivity.isPossibleHomeScreenFromNotification()) {
                DebugLog.logVerboseLogcat(logTag, "getLaunchIntent() move Home Screen.");
                // In the home-screen branch, the notification's payload is forwarded to
                // SplashScreenActivity as extras.
                intent = new Intent(context, SplashScreenActivity.class);

                // Maintain equipmentId in the Intent
                if (equipmentId != -1) {
                    // -1 is the "no equipment" value, which getLaunchIntent2 passes. The extra is
                    // then left out, and a reader using getIntExtra with a default of -1 sees the
                    // same value.
                    intent.putExtra("transfer_equipment_id", equipmentId);
                }

                // Null and empty lists are both skipped, so a reader finds the key absent rather
                // than holding an empty list.
                if ((anomalyIdList != null) && (anomalyIdList.size() > 0)) {
                    // Maintain anomalyIdList in the Intent
                    intent.putExtra("transfer_anomaly_index_list_key", anomalyIdList);
                }

                if ((errorIndexList != null) && (errorIndexList.size() > 0)) {
                    // Maintain errorIndexList in the Intent
                    intent.putExtra("transfer_error_index_list_key", errorIndexList);
                }

                // TextUtils.isEmpty treats null and "" alike, so neither produces an extra.
                if (!TextUtils.isEmpty(nonMeasurementEquipmentType)) {
                    // Maintain equipment type in the Intent
                    intent.putExtra("transfer_type_monitoring_measurement_error_key", nonMeasurementEquipmentType);
                }
                // The enum is stored by ordinal, so a reader must map the int back through the
                // declaration order. Reordering the AlertNotifyType constants changes what stored
                // values mean.
                if (alertNotify != null) {
                    // Maintain alert notify type in the Intent
                    intent.putExtra("transfer_alert_type", alertNotify.ordinal());
                }

                // Start in a new, cleared task
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            } else if (IxdadexConnectApplication.isInForeground()) {
                // With the app in the foreground and not at a home-capable screen, the empty
                // Intent is returned, so a tap opens nothing.
                DebugLog.logVerboseLogcat(logTag, "getLaunchIntent() No action");
            } else {
                DebugLog.logVerboseLogcat(logTag, "getLaunchIntent() No move Home screen, but app is background.");
                // Reopens the last activity's class without extras. NEW_TASK is needed when
                // starting from a non-activity context, and SINGLE_TOP avoids a second copy if
                // that activity is already on top.
                intent = new Intent(context, topActivity.getClass());
                // if app goes to background, set this flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        } catch (Exception e) {
            // Failures are only logged. The caller still receives a non-null Intent, possibly
            // empty.
            DebugLog.logErrorMessage(logTag, "getLaunchIntent() Exception : " + e.getMessage());
        }
        // Example: with equipmentId 5, null lists and the app in the background with no tracked
        // activity, the result targets SplashScreenActivity with only "transfer_equipment_id" = 5.
        return intent;
    }

    /**
     * Same decision and extras as getLaunchIntentWithExtras, except in the background case. There,
     * the splash screen replaces the last activity when OgscCloud is not initialized and the cloud
     * setting version is 2.
     */
    public static Intent getLaunchIntentForAllDevicesExceptBPMonitor2(Context context, int equipmentId, ArrayList anomalyIdList,
                                                                      ArrayList errorIndexList, String nonMeasurementEquipmentType, NotificationUtil.AlertNotifyType alertNotify) {
        // Empty fallback, as in getLaunchIntentWithExtras.
        Intent intent = new Intent();
        try {
            if (ViewController.isSignedIn()) {
                DebugLog.logVerboseLogcat(logTag, "getLaunchIntentForAllDevicesExceptBPMonitor() return from UrlScheme.");
                return intent;
            }

            BaseActivity topActivity = IxdadexConnectApplication.getCurrentActivity();
            // check whether or not move Home screen
            if ((topActivity == null) || BaseActivity.isPossibleHomeScreenFromNotification()) {
                DebugLog.logVerboseLogcat(logTag, "getLaunchIntentForAllDevicesExceptBPMonitor() move Home Screen.");
                intent = new Intent(context, SplashScreenActivity.class);

                // Maintain equipmentId in the Intent
                if (equipmentId != -1) {
                    intent.putExtra("transfer_equipment_id", equipmentId);
                }

                if ((anomalyIdList != null) && (anomalyIdList.size() > 0)) {
                    // Maintain anomalyIdList in the Intent
                    intent.putExtra("transfer_anomaly_index_list_key", anomalyIdList);
                }

                if ((errorIndexList != null) && (errorIndexList.size() > 0)) {
                    // Maintain errorIndexList in the Intent
                    intent.putExtra("transfer_error_index_list_key", errorIndexList);
                }

                if (!TextUtils.isEmpty(nonMeasurementEquipmentType)) {
                    // Maintain the type of equipment in the Intent
                    intent.putExtra("transfer_type_monitoring_measurement_error_key", nonMeasurementEquipmentType);
                }
                if (alertNotify != null) {
                    // Maintain alert notify type in the Intent
                    intent.putExtra("transfer_alert_type", alertNotify.ordinal());
                }

                // Start in a new, cleared task
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            } else if (IxdadexConnectApplication.isInForeground()) {
                DebugLog.logVerboseLogcat(logTag, "getLaunchIntentForAllDevicesExceptBPMonitor() No action");
            } else {
                // The cloud setting is read only in the background branch, where it chooses
                // between the splash screen and the last activity.
                CloudSetting setting = SettingManager.getInstance().getCloudSetting(context);
                // Logged to both the verbose logcat channel and the info channel with identical
                // text.
                DebugLog.logVerboseLogcat(logTag, "getLaunchIntentForAllDevicesExceptBPMonitor() No move Home screen, but app is background. " + "lastActivity = " + topActivity.getClass() + ", OgscCloud.instance = " + OgscCloud.isInitialized() +
                        ", CloudUserStatus = " + setting.getVersion());
                DebugLog.logInfo(logTag, "getLaunchIntentForAllDevicesExceptBPMonitor() No move Home screen, but app is background. " + "lastActivity = " + topActivity.getClass() + ", OgscCloud.instance = " + OgscCloud.isInitialized() +
                        ", CloudUserStatus = " + setting.getVersion());

                // No cloud instance while the cloud user status is 2: restart from the splash screen
                if (!OgscCloud.isInitialized() && setting.getVersion() == 2) {
                    // Example: isInitialized() false and getVersion() 2 gives the splash screen.
                    // isInitialized() true, or any other version, gives topActivity's class.
                    // Neither target gets extras here.
                    intent = new Intent(context, SplashScreenActivity.class);
                } else {
                    intent = new Intent(context, topActivity.getClass());
                }

                // if app goes to the background, set this flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        } catch (Exception e) {
            // Only logged; the Intent built so far is still returned.
            DebugLog.logErrorMessage(logTag, "getLaunchIntentForAllDevicesExceptBPMonitor() Exception : " + e.getMessage());
        }
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null broadcast is ignored silently, unlike the null-action case, which is logged
        // first.
        if (intent == null) {
            return;
        }
        try {
            String action = intent.getAction();

            DebugLog.logVerboseLogcat(logTag, "onReceive() action : " + action);

            if (action == null) {
                return;
            }

            // While signed in, taps are dropped before the action is checked, matching the
            // builders' early return.
            if (ViewController.isSignedIn()) {
                DebugLog.logVerboseLogcat(logTag, "onReceive return from UrlScheme.");
                return;
            }


            // Any other action is ignored.
            if (TextUtils.equals(action, "transfer_notification_tap")) {
                BaseActivity topActivity = IxdadexConnectApplication.getCurrentActivity();
                Intent intentToStartActivity;

                // Same three-way decision as the static builders. Here the chosen activity is
                // started immediately instead of being returned.
                if ((topActivity == null) || BaseActivity.isPossibleHomeScreenFromNotification()) {
                    DebugLog.logVerboseLogcat(logTag, "onReceive() move Home Screen.");
                    DebugLog.logInfo(logTag, "onReceive() move Home Screen.");

                    // For Splash screen
                    intentToStartActivity = new Intent(context, SplashScreenActivity.class);

                    // Get equipment Id
                    int equipmentId = intent.getIntExtra("transfer_equipment_id", -1);
                    if (equipmentId != -1) {
                        // Maintain equipment Id in the Intent
                        intentToStartActivity.putExtra("transfer_equipment_id", equipmentId);
                    }

                    // Get anomaly Id list
                    ArrayList<Integer> anomalyIndexList = intent.getIntegerArrayListExtra("transfer_anomaly_index_list_key");
                    // The lists are read as Integer lists; null or empty ones are not forwarded.
                    if ((anomalyIndexList != null) && (anomalyIndexList.size() > 0)) {
                        // Maintain anomaly Id list in the Intent
                        intentToStartActivity.putExtra("transfer_anomaly_index_list_key", anomalyIndexList);
                    }

                    // Get error Index List
                    ArrayList<Integer> errorIndexList = intent.getIntegerArrayListExtra("transfer_error_index_list_key");
                    if ((errorIndexList != null) && (errorIndexList.size() > 0)) {
                        // Maintain error Index List in the Intent
                        intentToStartActivity.putExtra("transfer_error_index_list_key", errorIndexList);
                    }
                    // Get alert notify type
                    int alertNotify = intent.getIntExtra("transfer_alert_type", -1);
                    // Unlike the builders, the alert type is always forwarded, as -1 when the
                    // broadcast had none. A reader must therefore treat -1 as "no alert" instead
                    // of relying on the key being absent.
                    intentToStartActivity.putExtra("transfer_alert_type", alertNotify);

                    String nonMeasurementEquipmentType = intent.getStringExtra("transfer_type_monitoring_measurement_error_key");
                    // Forwarded only when non-empty, as in the builders.
                    if (!TextUtils.isEmpty(nonMeasurementEquipmentType)) {
                        intentToStartActivity.putExtra("transfer_type_monitoring_measurement_error_key", nonMeasurementEquipmentType);
                    }

                    // Start in a new, cleared task
                    intentToStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // Start it
                    context.startActivity(intentToStartActivity);
                } else if (IxdadexConnectApplication.isInForeground()) {
                    // app is in foreground: nothing to do
                } else {
                    // Background branch, mirroring getLaunchIntentForAllDevicesExceptBPMonitor2:
                    // version 2 without an initialized OgscCloud restarts from the splash screen.
                    CloudSetting setting = SettingManager.getInstance().getCloudSetting(context);
                    DebugLog.logVerboseLogcat(logTag, "onReceive() No move Home screen, but app is background. " + "lastActivity = " + topActivity.getClass() + ", OgscCloud.instance = " + OgscCloud.isInitialized() +
                            ", CloudUserStatus = " + setting.getVersion());
                    DebugLog.logInfo(logTag, "onReceive() No move Home screen, but app is background. " + "lastActivity = " + topActivity.getClass() + ", OgscCloud.instance = " + OgscCloud.isInitialized() +
                            ", CloudUserStatus = " + setting.getVersion());

                    // No cloud instance while the cloud user status is 2: restart from the splash screen
                    if (!OgscCloud.isInitialized() && setting.getVersion() == 2) {
                        intentToStartActivity = new Intent(context, SplashScreenActivity.class);
                    } else {
                        intentToStartActivity = new Intent(context, topActivity.getClass());
                    }
                    // if app goes to the background, set this flag.
                    intentToStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // No extras are copied in this branch, so the reopened activity does not learn
                    // which notification was tapped.
                    context.startActivity(intentToStartActivity);
                }
            }
        } catch (Exception e) {
            // Exceptions, including one from startActivity, are logged and the broadcast finishes
            // normally.
            DebugLog.logErrorMessage(logTag, "onReceive() Exception : " + e.getMessage());
        }
    }
}
