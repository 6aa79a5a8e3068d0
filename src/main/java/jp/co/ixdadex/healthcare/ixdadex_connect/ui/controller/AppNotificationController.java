/*
 * Keeps a table of notification entries for each screen kind and shows them one at a time, in the
 * order the ID enum declares them. Callers refresh the entries with checkNotifications or
 * checkNotificationsUntilShown; there each entry's refreshCondition2 sets its toBeDisplayed flag.
 * showNotifications then lets the first flagged entry that passes canDisplayOn for the activity
 * run display. An entry that puts up a dialog sets the shared dialogShowing flag, and its close
 * handlers call dismissNotification or proceedToNext to refresh, show the next entry and finally
 * run the stored SubsequenceCallback. Persistent entries are saved to shared preferences while
 * pending and forced back on at load, and only the dashboard instance does this.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentMeasurementDeviceErrorConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalUserConsentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.NearLowBatteryController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.CooperateAppNotificationHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.EMailVerificationAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.GoogleFitClient;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.ReminderAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppAlertNotifySetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.AppTermOfUseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ContentsLibraryActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgMeasurementInfoActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PrivacyPolicyActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.RegistAppLocationActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.UpdateConfigConfirmActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.UserConsentActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelKey;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.datatransfer.DataTransferDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.BPImmediateErrorDialogBuilder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.BackgroundRestrictionDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.BaseAlertDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.LocationPermissionSettingGuidanceDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.MeasurementErrorDetectionDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.OldReminderResetDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.ReminderIntroductionDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.TransferMonitorDialogBuilder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.WeightTransferDataListDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.ReminderFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabHomeFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar.TabbarFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AlertSettingUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JsonParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.WebViewAlarmManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各種通知を管理するクラスです。
 */
public class AppNotificationController {

    /* ===============================================================================
     *   定数定義
     * =============================================================================== */
    private static final String TAG = DebugLog.makeTag (AppNotificationController.class);

    /**
     * Dashboard instance. getInstance builds it lazily, with every entry and the saved state
     * loaded.
     */
    private static AppNotificationController instance = null;
    /**
     * Instances for the location registration, splash and config update screens. Each is built on
     * the first request and keeps the callback given then; later calls return it unchanged and
     * ignore their argument.
     */
    private static AppNotificationController registerLocationInstance = null;
    private static AppNotificationController splashScreenInstance = null;
    private static AppNotificationController updateConfigInstance = null;
    private static boolean initialized = false;

    /**
     * Static, so one value is shared by every controller instance. While it is true,
     * ANAppTermOfUse.refreshCondition2 keeps the entry off in all of them; it is written through
     * setTermOfUseChecked.
     */
    public static boolean termOfUseChecked = false;
    /**
     * Static like termOfUseChecked. While it is true, ANPrivacyPolicy.refreshCondition2 keeps its
     * entry off in every instance.
     */
    public static boolean privacyPolicyChecked = false;
    /**
     * Entries by ID. An EnumMap iterates in ID declaration order, so that order is the priority
     * used by dispNotificationIfAny2, checkNotificationsUntilShown and saveNotifications.
     */
    private EnumMap<ID, AppNotificationBase> notifications;

    /**
     * Screen kind an instance serves. canDisplayOn uses it to pick the activity the default
     * entries may appear on, and saveNotifications and loadNotifications act only for
     * FOR_DASHBOARD.
     */
    public enum NotificationDisplays {
        FOR_DASHBOARD,
        FOR_REGISTER_LOCATION,
        FOR_SPLASH_SCREEN,
        FOR_UPDATE_CONFIG
    };
    /**
     * Set by both constructors. The field is public, so changing it later also changes the screen
     * rule and persistence of this instance.
     */
    public NotificationDisplays displays = NotificationDisplays.FOR_DASHBOARD;

    /**
     * Runs when a display pass ends with nothing more to show. ANEmailVerification also implements
     * it, to learn when its dialog is done.
     */
    public interface SubsequenceCallback {
        void call();
    }

    /**
     * Callback from the last dispNotificationIfAny2 call. It is kept while an entry is showing, so
     * the dismiss chain can reach it through dispNotifications once nothing is left; it is cleared
     * just before it runs.
     */
    private SubsequenceCallback callback = null;

    /**
     * True while an entry's dialog, tutorial or toast is up, and it blocks dispNotificationIfAny2
     * so only one entry shows at a time. Entries set it before showing and their close handlers
     * clear it; entries that show nothing modal leave it alone.
     */
    private boolean dialogShowing = false;

    /* ===============================================================================
     *   通知ID
     * =============================================================================== */
    public enum ID {
        /**
         * Declaration order is priority: an earlier ID is examined and shown before a later one.
         * The labels are what saveNotifications writes to preferences, so renaming a label loses
         * that ID's saved pending state.
         */
        UPDATE_APP              ("UpdateApp"),
        UPDATE_CONFIG           ("UpdateConfig"),
        CONFIG_NOT_UPDATED      ("NoConfigNotUpdated"),
        APP_TERM_OF_USE         ("AppTermOfUse"),
        PRIVACY_POLICY          ("PrivacyPolicy"),
        USER_CONSENT            ("UserConsent"),
        TAB_TUTORIAL_HOME       ("TabTutorialHome"),
        TAB_TUTORIAL_CONTENTS   ("TabTutorialContents"),
        TAB_TUTORIAL_CONTENTS_LIB("TabTutorialContentsLibrary"),
        TAB_TUTORIAL_DEVICES    ("TabTutorialDevices"),
        SEQUENCE_NO_RESET       ("SequenceNoReset"),
        AUTO_TIME               ("AutoTime"),
        TIMEZONE                ("Timezone"),
        CLOUD_SIGNOUT           ("CloudSignOut"),
        EMAIL_VERIFICATION      ("EMailVerification"),
        TRANS_ZERO_THERMO       ("TransZeroThermo"),
        TRANS_ZERO_MULTI        ("TransZeroMulti"),
        MC_REGISTERED           ("MCRegistered"),
        FAB_TUTORIAL_FIRST      ("FABTutorialFirst"),
        MICROPHONE_OFF          ("MicrophoneOff"),
        TRANSFER_FINISHED       ("TransferFinished"),
        BP_ALERT_DIALOG         ("BloodPressureAlertDialog"),
        BP_AFIB_DIALOG          ("BloodPressureAfibDialog"),
        BP_ALERT_GUIDANCE_DIALOG("BloodPressureAlertGuidanceDialog"),
        WEIGHT_ALERT_GUIDANCE_DIALOG("WeightAlertGuidanceDialog"),
        MEASUREMENT_ERROR_DIALOG("MeasurementErrorDialog"),
        MEASUREMENT_ERROR       ("MeasurementError"),
        WEIGHT_GAIN_ALERT_DIALOG("WeightGainAlertDialog"),
        WEIGHT_LOSS_ALERT_DIALOG("WeightLossAlertDialog"),
        CORRECTED_DATA          ("CorrectedData"),
        NEAR_LOW_BATTERY        ("NearLowBattery"),
        WEIGHT_TARGET_RESET     ("WeightTargetReset"),
        WEIGHT_FILTERING_DIALOG ("WeightFilteringDialog"),
        LOCATION_PERMISSION     ("LocationPermission"),
        FILTERING_TRANSFER      ("FilteringTransfer"),
        SECRET_QUESTION         ("SecretQuestion"),
        B2B_PANEL               ("B2BPanel"),
        REMINDER                ("Reminder"),
        REMINDER_TRANS_MONITOR  ("ReminderTransMonitor"),
        NEED_RE_REGISTERATION   ("NeedReRegistration"),
        REVIEW_INDUCE           ("ReviewInduce"),
        REGISTED_BODY_COMPOSITION("RegistedBodyComposition"),
        SHAREAPP_CANCELED       ("ShareAppCanceled"),
        GOOGLEFIT_CANCELED      ("GoogleFitCanceled"),
        BG_RESTRICTION          ("BGRestriction"),
        FAB_TUTORIAL            ("FABTutorial"),
        CLOUD_APPEAL            ("CloudAppeal"),
        BRAZE_INAPP_MESSAGE     ("BrazeInAppMessage"),
        /**
         * Declared last, so the terminal entry of the splash and config update instances is
         * reached only after every other entry in that table.
         */
        END                     ("_End");

        private String label;
        private ID (String s) {
            label = s;
        }
        public String getLabel() {
            return label;
        }
    };

    /**
     * Builds the dashboard table with an entry for every ID except END. FAB_TUTORIAL_FIRST and
     * FAB_TUTORIAL each get their own ANFabTutorial object, so each has its own flag.
     */
    private AppNotificationController () {
        displays = NotificationDisplays.FOR_DASHBOARD;
        notifications = new EnumMap<ID, AppNotificationBase>(ID.class);
        notifications.put(ID.UPDATE_APP,             new ANUpdateApp());
        notifications.put(ID.APP_TERM_OF_USE,        new ANAppTermOfUse());
        notifications.put(ID.PRIVACY_POLICY,        new ANPrivacyPolicy());
        notifications.put(ID.USER_CONSENT,        new ANUserConsent());
        notifications.put(ID.UPDATE_CONFIG,          new ANUpdateConfig());
        notifications.put(ID.CONFIG_NOT_UPDATED,     new ANConfigNotUpdated());
        notifications.put(ID.TAB_TUTORIAL_HOME,       new ANTabTutorialHome());
        notifications.put(ID.TAB_TUTORIAL_CONTENTS,   new ANTabTutorialContents());
        notifications.put(ID.TAB_TUTORIAL_CONTENTS_LIB, new ANTabTutorialContentsLibrary());
        notifications.put(ID.TAB_TUTORIAL_DEVICES,    new ANTabTutorialDevices());
        notifications.put(ID.SEQUENCE_NO_RESET,       new ANSequenceNoReset());
        notifications.put(ID.MICROPHONE_OFF,       new ANMicrophoneOff());
        notifications.put(ID.TRANSFER_FINISHED,       new ANTransferFinished());
        notifications.put(ID.NEAR_LOW_BATTERY,        new ANNearBatteryLow());
        notifications.put(ID.BP_ALERT_DIALOG,         new ANBloodPressureAlertDialog());
        notifications.put(ID.BP_AFIB_DIALOG,          new ANAfibDialog());
        notifications.put(ID.BP_ALERT_GUIDANCE_DIALOG, new ANBPAlertGuidance());
        notifications.put(ID.WEIGHT_ALERT_GUIDANCE_DIALOG, new ANWeightAlertGuidance());
        notifications.put(ID.MEASUREMENT_ERROR_DIALOG,        new ANMeasurementErrorDialog());
        notifications.put(ID.MEASUREMENT_ERROR,        new ANMeasurementError());
        notifications.put(ID.WEIGHT_GAIN_ALERT_DIALOG, new ANWeightGainAlertDialog());
        notifications.put(ID.WEIGHT_LOSS_ALERT_DIALOG, new ANWeightLossAlertDialog());
        notifications.put(ID.NEED_RE_REGISTERATION,   new ANNeedReRegistration());
        notifications.put(ID.WEIGHT_TARGET_RESET,     new ANWeightTargetReset());
        notifications.put(ID.LOCATION_PERMISSION,     new ANLocationPermission());
        notifications.put(ID.FILTERING_TRANSFER,      new ANFilteringTransfer());
        notifications.put(ID.MC_REGISTERED,           new ANMCRegistered());
        notifications.put(ID.FAB_TUTORIAL_FIRST,      new ANFabTutorial());
        notifications.put(ID.REVIEW_INDUCE,           new ANReviewInduce());
        notifications.put(ID.REGISTED_BODY_COMPOSITION, new ANRegistedBodyComposition());
        notifications.put(ID.SECRET_QUESTION,           new ANSecretQuestion());
        notifications.put(ID.WEIGHT_FILTERING_DIALOG,         new ANWeightFilteringDialog());
        notifications.put(ID.CORRECTED_DATA,         new ANCorrectedData());
        notifications.put(ID.CLOUD_SIGNOUT,   new ANCloudSignOut());
        notifications.put(ID.AUTO_TIME,       new ANAutoTime());
        notifications.put(ID.TIMEZONE,        new ANTimeZone());
        notifications.put(ID.TRANS_ZERO_MULTI, new ANTransZeroMulti());
        notifications.put(ID.SHAREAPP_CANCELED,     new ANShareAppCanceled());
        notifications.put(ID.GOOGLEFIT_CANCELED,     new ANGoogleFitCanceled());
        notifications.put(ID.BG_RESTRICTION, new ANBGRestriction());
        notifications.put(ID.B2B_PANEL, new ANB2BPanel());
        notifications.put(ID.FAB_TUTORIAL, new ANFabTutorial());
        notifications.put(ID.REMINDER,        new ANReminder());
        notifications.put(ID.REMINDER_TRANS_MONITOR, new ANReminderTransMonitor());
        notifications.put(ID.TRANS_ZERO_THERMO,       new ANTransZeroThermo());
        notifications.put(ID.EMAIL_VERIFICATION,  new ANEmailVerification());
        notifications.put(ID.CLOUD_APPEAL, new ANCloudAppeal());
        notifications.put(ID.BRAZE_INAPP_MESSAGE, new ANBrazeInAppMessage());
        // Runs after every put, because it forces saved IDs back on and may raise B2B_PANEL and
        // MC_REGISTERED, which need their entries in the map.
        loadNotifications();
    }

    /**
     * 画面種別ごとの通知エントリーを生成します。
     *
     * @param displays 表示先の画面種別
     * @param callback 全通知の処理後に呼ばれるコールバック
     */
    private AppNotificationController (NotificationDisplays displays, final SubsequenceCallback callback) {
        // Used only for the three screen kinds; the matching case below assigns notifications.
        this.displays = displays;
        // 終端エントリー
        AppNotificationBase endNotification = new AppNotificationBase() {
            @Override
            public boolean display(BaseActivity activity) {
                if (callback != null) {
                    callback.call();
                }
                return true;
            }
        }.initialize();
        switch (this.displays) {
            // Location registration checks only the app update and automatic time entries.
            // ANAutoTime keeps the screen rule and so shows only on RegistAppLocationActivity;
            // ANUpdateApp overrides canDisplayOn.
            case FOR_REGISTER_LOCATION:
                notifications = new EnumMap<ID, AppNotificationBase>(ID.class);
                notifications.put(ID.UPDATE_APP, new ANUpdateApp());
                notifications.put(ID.AUTO_TIME, new ANAutoTime());
                break;

            // Splash screen: app update first, then the missing-contents notice, then the terminal
            // entry. For this kind canDisplayOn falls to the default branch, the home-tab rule.
            case FOR_SPLASH_SCREEN:
                notifications = new EnumMap<ID, AppNotificationBase>(ID.class);
                notifications.put(ID.UPDATE_APP, new ANUpdateApp());
                notifications.put(ID.CONFIG_NOT_UPDATED, new ANConfigNotUpdated());
                notifications.put(ID.END, endNotification);
                break;

            // Config update screen: the three agreement entries, whose display hooks into
            // UpdateConfigConfirmActivity, then the terminal entry that hands control back through
            // the callback.
            case FOR_UPDATE_CONFIG:
                notifications = new EnumMap<ID, AppNotificationBase>(ID.class);
                notifications.put(ID.APP_TERM_OF_USE, new ANAppTermOfUse());
                notifications.put(ID.PRIVACY_POLICY, new ANPrivacyPolicy());
                notifications.put(ID.USER_CONSENT, new ANUserConsent());
                notifications.put(ID.END, endNotification);
                break;

            default:
                break;
        }
    }

    /**
     * Synchronized, so concurrent first calls build one dashboard instance; the constructor also
     * loads the saved state.
     */
    public static synchronized AppNotificationController getInstance() {
        if (instance == null) {
            instance = new AppNotificationController();
        }
        return instance;
    }

    /**
     * Only the first call's callback is used; later calls get the same instance.
     */
    public static synchronized AppNotificationController getRegisterLocationInstance (SubsequenceCallback callback) {
        if (registerLocationInstance == null) {
            registerLocationInstance =
                    new AppNotificationController(NotificationDisplays.FOR_REGISTER_LOCATION, callback);
        }
        return registerLocationInstance;
    }

    /**
     * Only the first call's callback reaches the terminal entry; later calls return the same
     * instance and ignore cb.
     */
    public static AppNotificationController getSplashScreenInstance (SubsequenceCallback callback) {
        if (splashScreenInstance == null) {
            splashScreenInstance =
                    new AppNotificationController(NotificationDisplays.FOR_SPLASH_SCREEN, callback);
        }
        return splashScreenInstance;
    }

    /**
     * Only the first call's callback reaches the terminal entry; later calls return the same
     * instance and ignore cb.
     */
    public static AppNotificationController getUpdateConfigInstance (SubsequenceCallback callback) {
        if (updateConfigInstance == null) {
            updateConfigInstance =
                    new AppNotificationController(NotificationDisplays.FOR_UPDATE_CONFIG, callback);
        }
        return updateConfigInstance;
    }

    /**
     * 通知エントリー情報を保存します
     */
    public void saveNotifications() {
        // Only the dashboard instance saves state; the screen instances return at once.
        if (displays != NotificationDisplays.FOR_DASHBOARD) {
            return;
        }

        // Builds a comma-terminated list of labels for the persistent entries still pending. For
        // example, pending MC_REGISTERED and B2B_PANEL give "MCRegistered,B2BPanel," in ID order.
        // In this table only ANMCRegistered and ANB2BPanel set persistent.
        StringBuffer list = new StringBuffer();
        for(ID id : notifications.keySet()) {
            AppNotificationBase n = notifications.get(id);
            if (n.isPersistent() && n.isToBeDisplayed()) {
                list.append(id.getLabel() + ",");
            }
        }

        // Uses the application context, so it also works during construction and from any entry.
        // apply writes asynchronously; loadNotifications reads the same file and key.
        Context context = IxdadexConnectApplication.getAppContext();
        SharedPreferences sp = context.getSharedPreferences("app_notification_properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString("Notifications", list.toString());
        e.apply();
    }

    /**
     * 1つ通知を処理します。
     */
    public void dispNotificationIfAny2(BaseActivity a, SubsequenceCallback cb) {
        // Stores cb first, so an entry that shows something can reach it later through
        // dispNotifications when it closes.
        callback = cb;
        boolean displayed = false;
        // Nothing is examined while a dialog is up, a transfer runs, or showing is suppressed or
        // pending; in those cases cb runs at once below.
        if (!dialogShowing && !transferring && !suppressed && !pending) {
            // Walks the entries in ID order. consumeToBeDisplayed clears the force flag of each
            // entry it visits, even an entry that cannot show on this activity, so a forced entry
            // can be turned off by the next refresh.
            for (AppNotificationBase nb:notifications.values()) {
                if (nb.consumeToBeDisplayed() && nb.canDisplayOn(a)) {
                    // A finishing activity ends the pass with the entry's flag still set, so the
                    // entry is tried again on a later pass.
                    if (a.isFinishing()) {
                        break;
                    }
                    // Cleared before display. The force flag was just consumed, so this false
                    // sticks, and a queue entry can turn the flag back on inside display while
                    // items remain.
                    nb.setToBeDisplayed(false);
                    DebugLog.debug(TAG, "dispNotificationIfAny():displaying:" + nb.getTag());
                    // display returns false when it decided to show nothing for now; the loop then
                    // tries the next entry in order.
                    if (nb.display(a)) {
                        displayed = true;
                        break;
                    }
                }
            }
        }

        // cb runs only when nothing was shown. After a show, cb stays stored and runs from the
        // dismiss chain. The field is cleared first, so a cb that starts another pass does not run
        // twice.
        if (!displayed && cb != null) {
            callback = null;
            cb.call();
        }
    }

    /**
     * 保持しているコールバックで通知を処理します。
     *
     * @param a 対象アクティビティー
     */
    public void dispNotifications(BaseActivity a) {
        // Used by the dismiss chain to continue with the callback stored by the last
        // showNotifications call; it may be null.
        dispNotificationIfAny2(a, callback);
    }

    /**
     * 通知準備ができたかどうかを確認します。
     */
    public boolean isNotificationReady(BaseActivity a, ID id) {
        // Applies the same test as dispNotificationIfAny2 to one ID, and also consumes that
        // entry's force flag. id must have an entry in this instance.
        AppNotificationBase nb = notifications.get(id);
        boolean m = (nb.consumeToBeDisplayed() && nb.canDisplayOn(a));
        return m;
    }

    /**
     * 現在のFragmentがホームタブかどうかを判定します
     *
     * @param a 対象アクティビティー
     * @return ホームタブかどうか
     */
    public boolean isHomeTab(BaseActivity a) {
        // Only a DashboardActivity has tabs; the fragment in R.id.container is passed to the
        // activity, which decides.
        if (a instanceof DashboardActivity == false) {
            return false;
        }
        FragmentManager fragmentManager = a.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        return a.isHomeTab(fragment);
    }

    /**
     * 現在のFragmentがデバイスタブかどうかを判定します
     * @param a 対象アクティビティー
     * @return デバイスタブかどうか
     */
    public boolean isDevicesTab(BaseActivity a){
        // Same lookup as isHomeTab, for the devices tab; the screen rule uses it for
        // ANRegistedBodyComposition.
        if (!(a instanceof DashboardActivity)) {
            return false;
        }
        FragmentManager fragmentManager = a.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        return a.isDevicesTab(fragment);
    }

    /**
     * 通知をリセットします。
     */
    public void resetNotifications() {
        // reset does nothing in the base class. ANNearBatteryLow checks its pending devices in
        // reset, and ANCorrectedData searches for corrected data there.
        for (AppNotificationBase nb:notifications.values()) {
            nb.reset();
        }
    }

    /**
     * 通知の状態を更新します。
     * @param a 対象アクティビティー
     */
    public void checkNotifications(BaseActivity a) {
        // Gives the caution controller the activity first, since several refreshCondition2
        // implementations add or remove cautions.
        AppCautionController.getInstance().setActivity(a);
        // Every entry is refreshed, even when an earlier one already wants to show.
        for (AppNotificationBase nb:notifications.values()) {
            nb.refreshCondition2(a);
        }
    }

    /**
     * Updates the notification state for the screen on top, when there is one.
     */
    public void checkNotification() {
        BaseActivity a = IxdadexConnectApplication.getCurrentActivity();
        if (a != null) {
            checkNotifications(a);
        }
    }

    /**
     * いずれかの通知処理が走るまで通知の状態を更新します。
     * @param a 対象アクティビティー
     */
    public void checkNotificationsUntilShown(BaseActivity a) {
        AppCautionController.getInstance().setActivity(a);
        // Stops at the first entry in ID order that wants to show, so later entries keep their
        // previous flags until the next full check. This is the refresh step of the dismiss chain.
        for (AppNotificationBase nb:notifications.values()) {
            nb.refreshCondition2(a);
            if (nb.consumeToBeDisplayed()) {
                break;
            }
        }
    }

    /**
     * 通知エントリー情報を読み込みます。
     */
    public void loadNotifications() {
        // Only the dashboard instance loads saved state.
        if (displays != NotificationDisplays.FOR_DASHBOARD) {
            return;
        }

        Context context = IxdadexConnectApplication.getAppContext();
        SharedPreferences sp = context.getSharedPreferences("app_notification_properties", Context.MODE_PRIVATE);
        // Reads the labels saved by saveNotifications; split drops the trailing empty piece left
        // by the final comma.
        String value = sp.getString("Notifications", "");
        String[] array = value.split(",");
        if (array != null) {
            List<String> l = Arrays.asList(array);
            for (ID id:notifications.keySet()) {
                if (l.contains(id.getLabel()) == true) {
                    AppNotificationBase n = notifications.get(id);
                    if (n != null) {
                        // setForced keeps the entry on through refreshes until a pass consumes the
                        // force flag.
                        n.setForced(true);
                    }
                }
            }
        }

        // BG service B2Bパネルチェック
        SettingManager setting =  SettingManager.getInstance();
        AppManageSetting appManageSetting = setting.getAppManageSetting(context);
        // The pending flag in settings is cleared as it moves into the entry. B2B_PANEL is
        // persistent, so the save inside setNotification keeps it across restarts until it is
        // shown.
        if (appManageSetting.isB2BPanelPending()) {
            setting.setB2BPanelPending(IxdadexConnectApplication.getAppContext(), false);
            setNotification(ID.B2B_PANEL, true);
        }

        // MC register completion check
        if (setting.isMcRegistered() == true) {
            // The registered flag is consumed here. The panel is queued only if equipment 109 is
            // still registered, and ANMCRegistered.display checks that again.
            setting.setMcRegistered(false);
            if (Utility.isEquipmentRegistered(109) == true) {
                setNotification(ID.MC_REGISTERED, true);
            }
        }
    }

    /**
     * 引数の Bundle で、ID=id の通知を再設定します。
     */
    public void setNotificationWithBundle(ID id, boolean s, Bundle bundle) {
        // Bundle first. ANMeasurementError, ANTransferFinished and ANReminderTransMonitor queue an
        // item from it in their setBundle overrides and read its keys directly, so callers must
        // pass a bundle for those IDs.
        AppNotificationBase nb = notifications.get(id);
        nb.setBundle(bundle);
        // A false request leaves a forced entry on, because setToBeDisplayed turns it into true.
        nb.setToBeDisplayed(s);
    }

    /**
     * 連携アプリ設定選択画面でキャンセルした場合のダイアログ表示処理
     * @param activity 対象アクティビティー
     * @param ab 対象通知のnbを渡す
     */
    public boolean showCanceledShareAppDialog(final BaseActivity activity, final AppNotificationBase ab) {

        // Returns false on other screens, so the pass moves on; the dispatcher has already cleared
        // the entry's flag.
        if (!(activity instanceof DashboardActivity)) {
            return false;
        }

        final DashboardActivity dashboard = (DashboardActivity) activity;

        // The button cancels the app-linking notifications and saves an empty
        // canceled-organization list, so ANShareAppCanceled finds nothing at its next refresh. It
        // then switches the dashboard to the contents tab.
        AlertDialog canceledShareAppDialog = DialogHelper.createDialog(activity, DialogSeeds.ShareAppSettingCanceled, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                DebugLog.trace(TAG, "getCanceledShareAppDialog() onClick() Start");

                CooperateAppNotificationHelper cooperateAppNotificationHelper = new CooperateAppNotificationHelper(activity);
                cooperateAppNotificationHelper.cancelAll();
                // 連携アプリ通知 済み組織IDリストの更新
                SettingManager settingManager = SettingManager.getInstance();
                // リストをクリアし、保存する
                ArrayList<String> organizationNotificationList = new ArrayList<String>();
                settingManager.setCanceledOrganizationIds(activity, organizationNotificationList);
                boolean isCalledOnlyReboot = false;
                if (!isCalledOnlyReboot) {
                    dashboard.selectTab(TabbarFragment.TabbarEnum.CONTENTS);
                }

                DebugLog.trace(TAG, "getCanceledShareAppDialog() onClick() End");
            }
        }, null, false);

        // Closing by any path clears the shared showing flag and the flag of ab, the entry that
        // called: ANShareAppCanceled or ANGoogleFitCanceled.
        canceledShareAppDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss (DialogInterface dialog) {

                DebugLog.trace(TAG, "getCanceledShareAppDialog() onDismiss() Start");

                dialogShowing = false;
                ab.setToBeDisplayed(false);

                DebugLog.trace(TAG, "getCanceledShareAppDialog() onDismiss() End");
            }
        });

        // Set before show, so a pass started while the dialog opens finds the controller busy.
        dialogShowing = true;
        canceledShareAppDialog.show();

        return true;
    }

    /**
     * 通知エントリーを取得します。
     */
    public AppNotificationBase getNotification(ID id) {
        // Lets callers reach a concrete entry and queue data, such as
        // ANNeedReRegistration.addDevice, before flagging it. EnumMap.get returns null for IDs
        // this instance has no entry for.
        return notifications.get(id);
    }

    /**
     * ダイアログ表示中かどうかを返します。
     */
    public boolean isDialogShowing() {
        return dialogShowing;
    }

    /**
     * ダイアログ表示中かどうかを設定します。
     */
    public void setDialogShowing(boolean dialogShowing) {
        this.dialogShowing = dialogShowing;
    }

    /** Callers' name for setDialogShowing. */
    public void setDisplaying(boolean displaying) {
        setDialogShowing(displaying);
    }

    /**
     * While a thermometer transfer runs, a data transfer dialog is up or a screen keeps
     * notifications pending, dispNotificationIfAny2 shows nothing.
     */
    private boolean transferring = false;
    private boolean suppressed = false;
    private boolean pending = false;

    public void setTransferring(boolean transferring) {
        this.transferring = transferring;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /** Shows the first pending notification on the screen. */
    public void showNotifications(BaseActivity a) {
        dispNotificationIfAny2(a, null);
    }

    /** Shows the first pending notification; cb runs when none was shown or once it is closed. */
    public void showNotifications(BaseActivity a, SubsequenceCallback cb) {
        dispNotificationIfAny2(a, cb);
    }

    /** At app start the entries do their start checks (reset). */
    public static void onAppStart() {
        getInstance().resetNotifications();
    }

    /** Drops every pending notification and the showing state. */
    public static void clearAll() {
        // Forced entries stay on, because setToBeDisplayed turns a false request into true while
        // forceDisplay is set. The save then records what is still pending.
        AppNotificationController controller = getInstance();
        for (AppNotificationBase nb : controller.notifications.values()) {
            nb.setToBeDisplayed(false);
        }
        controller.dialogShowing = false;
        controller.saveNotifications();
    }

    /** Callers' name for isDialogShowing. */
    public boolean isNotificationShowing() {
        return isDialogShowing();
    }

    /** Callers' names for saveNotifications, called after a notification entry was changed. */
    public void refresh() {
        saveNotifications();
    }

    public void update() {
        saveNotifications();
    }

    public void updateNotifications() {
        saveNotifications();
    }

    /**
     * ID=id の通知を設定します。
     */
    public void setNotification(ID id, boolean s) {
        // Passes a null bundle, so it suits only entries whose setBundle just stores the bundle.
        setNotificationWithBundle(id, s, null);
    }

    /* ===============================================================================
     *   通知エントリークラス
     * =============================================================================== */
    /**
     * 通知エントリークラス
     */
    public class AppNotificationBase {

        /**
         * Set by each subclass constructor. It is used in log lines, as the fragment tag when
         * alert dialogs are shown, and by canDisplayOn to pick out ANRegistedBodyComposition.
         */
        public String tag = "";
        /**
         * Force flag from setForced. While it is set, requests to turn the entry off are ignored;
         * the next consumeToBeDisplayed clears it.
         */
        public boolean forceDisplay = false;
        /**
         * Last bundle passed to setBundle; entries that override setBundle queue their data
         * elsewhere.
         */
        public Bundle extras = null;
        /**
         * Only persistent entries are written by saveNotifications and forced on by
         * loadNotifications.
         */
        public boolean persistent = false;
        /**
         * Pending flag read by the dispatcher. Change it through setToBeDisplayed so the force
         * rule and the save apply.
         */
        public boolean toBeDisplayed = false;

        /**
         * 初期化処理をします。
         *
         * @return 処理後のエントリー
         */
        public AppNotificationBase initialize() {
            // Returns the entry itself, so an anonymous entry can be built and initialized in one
            // expression, as the terminal entry is.
            toBeDisplayed = false;
            return this;
        }

        /**
         * 表示可能かどうかを確認します。
         *
         * @param a 対象アクティビティ
         * @return 表示可能かどうか
         */
        public boolean canDisplayOn(BaseActivity a) {
            // Screen rule chosen by the instance's kind; the splash kind falls to the default
            // home-tab rule. A subclass that overrides canDisplayOn replaces this rule entirely.
            switch (displays) {
                case FOR_REGISTER_LOCATION:
                    return (a instanceof RegistAppLocationActivity);

                case FOR_UPDATE_CONFIG:
                    return (a instanceof UpdateConfigConfirmActivity);

                case FOR_DASHBOARD:
                default:
                   // On the dashboard, the body composition entry may also appear on the devices
                   // tab; every other entry using this rule needs the home tab.
                   boolean bisHomeTab = isHomeTab(a);
                   if (!bisHomeTab && tag != null && tag.equals("ANRegistedBodyComposition")){
                       return isDevicesTab(a);
                   }
                   return bisHomeTab;
            }
        }

        /**
         * 通知の有効/無効を設定します。
         *
         * @param s 有効/無効
         */
        public void setForced(boolean s) {
            // Sets both flags, so the entry is pending now and stays pending through refreshes
            // until a pass consumes the force.
            forceDisplay = s;
            toBeDisplayed = s;
        }

        /**
         * 表示対象かどうかを設定します。
         *
         * @param s 有効、無効
         */
        public void setToBeDisplayed(boolean s) {
            // Example: after setForced(true), a refresh that calls setToBeDisplayed(false) leaves
            // the entry on; only after consumeToBeDisplayed can it go off.
            if (forceDisplay && !s) {
                s = true;
            }
            boolean changed = (toBeDisplayed != s);
            toBeDisplayed = s;
            // Saves only on a real change, so repeated refreshes with the same result write
            // nothing. On screen instances the save returns at once.
            if (changed) {
                DebugLog.debug(TAG, "setToBeDisp():" + getTag() + (s ? " false -> true" : " true -> false"));
                saveNotifications();
            }
        }

        /**
         * 通知を閉じます。
         *
         * @param a 対象アクティビティー
         */
        public void dismissNotification(BaseActivity a) {
            // Order matters. dialogShowing is cleared first, or dispNotifications would find the
            // controller busy; then the flag is cleared, entries are refreshed up to the first
            // that wants to show, and that one is shown or the stored callback runs. Queue entries
            // use proceedToNext instead, which skips the clear so the remaining items stay
            // pending.
            dialogShowing = false;
            setToBeDisplayed(false);
            checkNotificationsUntilShown(a);
            dispNotifications(a);
        }

        /**
         * 強制表示フラグを解除し、表示対象かどうかを返します。
         *
         * @return 表示対象かどうか
         */
        public boolean consumeToBeDisplayed() {
            // Called on each entry the dispatcher visits, and by isNotificationReady and
            // checkNotificationsUntilShown.
            forceDisplay = false; // Consume this flag, but keep the flag 'toBeDisplayed'
            return toBeDisplayed;
        }

        /**
         * 通知状態を初期化します。
         */
        public void reset() {
            // Does nothing here. Entries that rebuild state at app start (onAppStart) override it.
            ;
        }

        /**
         * 状態を更新します。
         */
        public void refreshCondition2(BaseActivity a) {
            // Does nothing here, so entries that don't override it keep whatever flag
            // setNotification or display last set.
            ;
        }

        /**
         * 通知を表示します。
         *
         * @param a 対象アクティビティー
         * @return true:表示有り　false:表示無し
         */
        public boolean display(BaseActivity a) {
            // Reports a display without showing anything. Entries without an override, such as
            // ANCloudAppeal, inherit this.
            return true;
        }

        /**
         * 通知情報を追加します
         */
        public void setBundle(Bundle extras) {
            this.extras = extras;
        }

        /**
         * タグを返却します。
         */
        public String getTag() {
            return tag;
        }

        /**
         * 通知が保存対象かどうかを判定します
         */
        public boolean isPersistent() {
            return persistent;
        }

        /**
         * 通知が表示可能かどうかを判定します
         *
         * @return true:表示可能 false:表示不可
         */
        public boolean isToBeDisplayed() {
            return toBeDisplayed;
        }
    }

    /**
     * 端末の自動日時設定の通知処理
     */
    public class ANAutoTime extends AppNotificationBase
    {
        private String logTag = "ANAutoTime";
        /**
         * Kept per instance. Once the dialog has shown, display returns false for the rest of this
         * controller's life, so later passes skip to the next entry even when refresh raises the
         * flag again.
         */
        private boolean dialogShown = false;

        public ANAutoTime()
        {
            super();
            tag = "ANAutoTime";
        }

        @Override
        public boolean display(final BaseActivity activity) {
            // 表示されたら再表示しない
            if (dialogShown) {
                return false;
            }
            dialogShown = true;

            // 強制的に自動日時設定をオンにしてもらう
            String message = SystemErrorCode.getMessage(activity, 3022, null);

            // Both handlers run on a button press: the button handler continues the chain through
            // dismissNotification, and the dismiss listener that follows clears the flags again.
            AlertDialog alertDialog = DialogHelper.createAutoTimeDialog(activity, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            DebugLog.trace(logTag, "checkAndShowInformationDialogAutoTime() onClick() Start");
                            DebugLog.trace(logTag, "checkAndShowInformationDialogAutoTime() onClick() End");
                            // 通知エントリークラス通知処理の通知を消す
                            dismissNotification(activity);
                        }
                    },
                    null,
                    message);
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                public void onDismiss(DialogInterface dialog)
                {
                    DebugLog.trace(logTag, "checkAndShowInformationDialogAutoTime() onClick() Start");
                    // インフォメーションダイアログ表示フラグをクリア
                    dialogShowing = false;
                    setToBeDisplayed(false);
                    DebugLog.trace(logTag, "checkAndShowInformationDialogAutoTime() onClick() End");
                }
            });
            dialogShowing = true;
            alertDialog.show();

            return true;
        }

        @Override
        public void refreshCondition2(final BaseActivity activity) {
            Context context = IxdadexConnectApplication.getAppContext();
            ContentResolver cv = context.getContentResolver();
            // 端末の自動日時設定
            String autoTimeSetting = Settings.System.getString(cv, Settings.System.AUTO_TIME);
            // Settings.System.AUTO_TIME holds "0" when automatic time is off, and that is the only
            // value that raises the dialog.
            boolean needShowAlertDialog;
            if (autoTimeSetting.equals("0")) {
                needShowAlertDialog = true;
            } else {
                needShowAlertDialog = false;
            }

            setToBeDisplayed(needShowAlertDialog);
        }
    }

    /**
     * キャンセルされたGoogleFit連携アプリを検出し、ダイアログを表示します。
     */
    public class ANGoogleFitCanceled extends AppNotificationBase {
        private String logTag = "ANGoogleFitCanceled";

        public ANGoogleFitCanceled () {
            super();
            tag = "ANGoogleFitCanceled";
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {
            Context context = IxdadexConnectApplication.getAppContext();
            SettingManager settingManager = SettingManager.getInstance();
            // Share status for each linked app package. An empty map means no link is set up, and
            // the entry goes off below.
            HashMap<String, Boolean> map = settingManager.getCooperateAppSetting(context).getShareStatusMap();
            if (map.size() > 0) {
                try {
                    // A missing key makes the unboxing throw; the catch logs it, and the entry
                    // goes off at the end.
                    boolean isGoogleFitShareOn = map.get("com.google.android.apps.fitness").booleanValue();
                    boolean isGoogleApiAuth = new GoogleFitClient().isOAuthPermissionsApproved(context);
                    DebugLog.error(logTag,"checkAndShowCanceledGoogleFitAppDialog() isGoogleFitShareOn : " + isGoogleFitShareOn);
                    DebugLog.error(logTag,"checkAndShowCanceledGoogleFitAppDialog() isGoogleApiAuth : " + isGoogleApiAuth);

                    // Shown when sharing to Google Fit is on in the app but its OAuth grant is no
                    // longer approved.
                    if (isGoogleFitShareOn && !isGoogleApiAuth) {
                        setToBeDisplayed(true);
                        return;
                    }

                } catch (Exception e) {
                    DebugLog.error(logTag,"checkAndShowCanceledGoogleFitAppDialog() : " + e.getMessage());
                }
            }

            setToBeDisplayed(false);
        }

        @Override
        public boolean display(BaseActivity activity) {
            return showCanceledShareAppDialog(activity, this);
        }
    }

    /**
     * キャンセルされた連携アプリを検出し、ダイアログを表示します。
     */
    public class ANShareAppCanceled extends AppNotificationBase {
        private String logTag = "ANShareAppCanceled";

        public ANShareAppCanceled () {
            super();
            tag = "ANShareAppCanceled";
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {
            Context context = IxdadexConnectApplication.getAppContext();
            SettingManager settingManager = SettingManager.getInstance();
            ArrayList<String> organizationIdList = settingManager.getCooperateAppSetting(context).getCanceledOrganizationIds();
            // No canceled organizations: nothing to report.
            if (organizationIdList.isEmpty()) {
                setToBeDisplayed(false);
                return;
            }

            // Drops each organization whose app is installed again and saves the shorter list.
            // Example: [A, B] with A installed leaves [B], and the entry goes on.
            Iterator<String> iterator = organizationIdList.iterator();
            while (iterator.hasNext()) {
                String organizationId = iterator.next();
                // 連携アプリのすべての組織IDが、アプリがインストールされていない場合のみ、
                // 通知対象とする
                if (Utility.isCooperateAppInstalled(context, organizationId)) {
                    iterator.remove();
                }
            }
            // リストをアップデートし、保存する
            settingManager.setCanceledOrganizationIds(context, organizationIdList);
            if (!organizationIdList.isEmpty()){
                setToBeDisplayed(true);
                return;
            }

            setToBeDisplayed(false);
        }

        @Override
        public boolean display(final BaseActivity activity) {
            return showCanceledShareAppDialog(activity, this);
        }
    }

    /**
     * 血圧アラートのダイアログ表示処理
     */
    public class ANBloodPressureAlertDialog extends ANBaseAlertDialog
    {
        /**
         * Alert entries get their behavior from ANBaseAlertDialog. Callers give each one a builder
         * and a panel key before flagging it, and the tag names the dialog fragment.
         */
        public final String logTag = "ANBloodPressureAlertDialog";

        public ANBloodPressureAlertDialog()
        {
            super();
            tag = "ANBloodPressureAlertDialog";
        }
    }

    /**
     * 血圧の心房細動の可能性アラートのダイアログ表示処理
     */
    public class ANAfibDialog extends ANBaseAlertDialog
    {
        /**
         * Same as the other alert entries; only the tag differs.
         */
        public ANAfibDialog()
        {
            super();
            tag = "ANAfibDialog";
        }
    }

    /**
     * 血圧アラートの案内ダイアログ表示処理
     */
    public class ANBPAlertGuidance extends ANBaseAlertDialog
    {
        public ANBPAlertGuidance()
        {
            super();
            tag = "ANBPAlertGuidance";
        }
    }

    /**
     * 体重アラートの案内ダイアログ表示処理
     */
    public class ANWeightAlertGuidance extends ANBaseAlertDialog
    {
        public ANWeightAlertGuidance()
        {
            super();
            tag = "ANWeightAlertGuidance";
        }
    }

    /**
     * 体重増加アラートのダイアログ表示処理
     */
    public class ANWeightGainAlertDialog extends ANBaseAlertDialog
    {
        public final String logTag = "ANWeightGainAlertDialog";

        public ANWeightGainAlertDialog()
        {
            super();
            tag = "ANWeightGainAlertDialog";
        }
    }

    /**
     * 体重減少アラートのダイアログ表示処理
     */
    public class ANWeightLossAlertDialog extends ANBaseAlertDialog
    {
        public final String logTag = "ANWeightLossAlertDialog";

        public ANWeightLossAlertDialog()
        {
            super();
            tag = "ANWeightLossAlertDialog";
        }
    }

    /**
     *　測定誤差アラートのダイアログ表示処理
     */
    public class ANMeasurementErrorDialog extends ANBaseAlertDialog
    {
        public final String logTag = "ANMeasurementErrorDialog";
        public ANMeasurementErrorDialog()
        {
            super();
            tag = "ANMeasurementErrorDialog";
        }
    }

    /**
     * ダイアログ表示時のリスナー
     */
    public interface ShowDialogListener {
        /**
         * Called right after the alert dialog is shown.
         */
        void onShown ();
    }

    /**
     * アラートダイアログ表示処理（基底クラス）
     */
    public abstract class ANBaseAlertDialog extends AppNotificationBase {
        /**
         * Chooses the tracking call and decides whether a weight gain or loss shown date is
         * recorded.
         */
        private AlertPanelKey panelKey;
        /**
         * Built on the first display from builder, and dropped again when the dialog closes.
         */
        private BaseAlertDialog dialog;
        private BaseAlertDialog.Builder builder;
        private ShowDialogListener showListener;
        /**
         * Sent with the blood pressure error tracking event; setTrackingValues replaces it.
         */
        private HashMap<Integer, Integer> trackingValues = new HashMap<Integer, Integer>();

        public ANBaseAlertDialog() {
            super();
        }

        /**
         * Drops the dialog, builder and key, so the next alert needs a new setBuilder and
         * setPanelKey.
         */
        private void resetDialogState() {
            dialog = null;
            builder = null;
            panelKey = null;
        }

        /**
         * Continues the chain to the next entry, then forgets this alert.
         */
        private void onDialogDismissed(BaseActivity activity, BaseAlertDialog dialog) {
            dismissNotification(activity);
            resetDialogState();
        }

        @Override
        public boolean display(final BaseActivity activity) {
            dialogShowing = true;

            // The dismiss listener is added before build, so the built dialog carries it; a dialog
            // that is already built is reused as it is.
            if (dialog == null && builder != null) {
                builder.addDismissListener((BaseAlertDialog dialog) -> onDialogDismissed(activity, dialog));
                dialog = builder.build();
            }

            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

            if (null != dialog) {
                // Blood pressure error panels send the tracking values; every other key sends a
                // panel view.
                if (panelKey == AlertPanelKey.BLOOD_PRESSURE_ERROR) {
                    TrackingUtility.sendViewBpMeasurementError(dialog.getContext(), trackingValues);
                } else {
                    TrackingUtility.sendAlertPanelView(dialog.getContext(), panelKey);
                }
                dialog.show(ft, tag);
                if (null != showListener) {
                    showListener.onShown();
                }

                // Records the day, truncated by DateUtil, on which a weight alert appeared: gain
                // keys under WEIGHT_GAIN and loss keys under WEIGHT_BODY_FAT_LOSS. Despite its
                // name, seconds holds the calendar's milliseconds.
                Calendar calendar = DateUtil.getTruncatedCalendar(2);
                long seconds = calendar.getTimeInMillis();
                Context context = IxdadexConnectApplication.getAppContext();
                if (panelKey.isWeightGain()) {
                    SettingManager setting = SettingManager.getInstance();
                    setting.setAlertShownDate(context, AlertPanelKey.WEIGHT_GAIN, seconds);
                }
                else if (panelKey.isWeightLoss()) {
                    SettingManager setting = SettingManager.getInstance();
                    setting.setAlertShownDate(context, AlertPanelKey.WEIGHT_BODY_FAT_LOSS, seconds);
                }
            }

            return true;
        }

        /**
         * Set together with setBuilder before the entry is flagged; display reads both.
         */
        public void setPanelKey(AlertPanelKey key) {
            panelKey = key;
        }

        public void setBuilder(BaseAlertDialog.Builder builder) {
            this.builder = builder;
        }

        public void setTrackingValues(HashMap<Integer, Integer> list) {
            trackingValues = list;
        }

        public void setShowListener(ShowDialogListener listener) {
            showListener = listener;
        }
    }

    /**
     * Braze のアプリ内メッセージ表示処理
     */
    public class ANBrazeInAppMessage extends AppNotificationBase {
        private String logTag = "ANBrazeInAppMessage";

        public ANBrazeInAppMessage() {
            super();
            tag = "ANBrazeInAppMessage";
        }

        @Override
        public boolean display(BaseActivity activity) {
            // Hands the pending in-app message to Braze; dialogShowing is not set here.
            BrazeManager.getInstance(activity.getApplicationContext()).showInAppMessage();
            return true;
        }

        @Override
        public boolean canDisplayOn(BaseActivity activity) {
            // Replaces the screen rule: the message may appear on any activity that Braze tracks.
            return BrazeManager.getInstance(activity).isTrackedActivity(activity);
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {
            // Pending whenever Braze holds a message.
            setToBeDisplayed(BrazeManager.getInstance(IxdadexConnectApplication.getAppContext()).hasInAppMessage());
        }
    }

    /**
     * データ入力ランプのダイアログ表示処理
     */
    public class ANFabTutorial extends AppNotificationBase {
        /**
         * コンストラクタ
         */
        public ANFabTutorial() {
            super();
            tag = "ANFabTutorial";
        }

        @Override
        public boolean display(final BaseActivity activity) {
            // The cast holds because the default screen rule only admits the home tab of a
            // DashboardActivity.
            DashboardActivity mainActivity = (DashboardActivity)activity;
            // -1 means there is no target to point at. showFabTutorial is still called with false,
            // and display returns false so the next entry is tried.
            int scrollY = mainActivity.getFabTutorialTarget();
            boolean result = (scrollY != -1);

            mainActivity.showFabTutorial(result, scrollY);

            if (!result) {
                return false;
            }

            dialogShowing = true;
            // Also clears the FAB_TUTORIAL entry, so showing either tutorial entry drops a pending
            // FAB_TUTORIAL.
            setNotification(ID.FAB_TUTORIAL, false);

            return true;
        }
    }

    /**
     * コンテックから体組成計の接続完了通知処理
     */
    public class ANMCRegistered extends AppNotificationBase {
        private String logTag = "ANMCRegistered";
        public ANMCRegistered () {
            super();
            tag = "ANMCRegistered";
            // Persistent: saved while pending, so the panel survives a restart.
            persistent = true;
        }

        @Override
        public boolean display(BaseActivity activity) {
            // Checks the registration again; false lets the pass move on. Showing the panel does
            // not set dialogShowing.
            if (Utility.isEquipmentRegistered(109) == true &&
                    activity instanceof DashboardActivity) {
                ((DashboardActivity)activity).showMcRegisteredPanel(true);
                return true;
            }
            else {
                return false;
            }
        }
    }

    /**
     * データ転送フィルタリングガイダンスのダイアログ表示処理
     */
    public class ANFilteringTransfer extends AppNotificationBase {
        private String logTag = "ANFilteringTransfer";

        /**
         * Separate from forceDisplay. While it is true, refreshes keep this entry off.
         */
        private boolean forced = false;

        public ANFilteringTransfer() {
            super();
            tag = "ANFilteringTransfer";
        }

        public void setForced2(boolean f) {
            forced = f;
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {
            if (forced == true) {
                setToBeDisplayed(false);
                return;
            }

            Context context = IxdadexConnectApplication.getAppContext();
            ArrayList<EquipmentSettingData> list = Utility.getWeightEquipmentList();
            boolean isNeedGuidance = false;

            // No weight equipment, so no guidance.
            if (list == null || list.size() <= 0) {
                setToBeDisplayed(false);
                return;
            }

            for (EquipmentSettingData equipment : list) {
                int equipmentId = equipment.getEquipmentId();
                String serialId = equipment.getSerialId();
                DebugLog.debug(logTag, "isNeedShowWeightFilteringGuidance() : equipmentId : " + equipmentId);
                DebugLog.debug(logTag, "isNeedShowWeightFilteringGuidance() : serialId : " + serialId);
                // Equipment whose config has weight filtering type 0 has no filtering and is
                // skipped.
                EquipmentInfo config = ConfigManager.getInstance().getEquipmentConfig().findEquipmentInfo(equipmentId);
                // 体重フィルタリングの有無の check
                if (config.getWeightFilteringType() == 0) {
                    DebugLog.debug(logTag, "isNeedShowWeightFilteringGuidance() weight filtering no exist.");
                    continue;
                }
                // 体重フィルタリング設定の確認
                boolean filtering = Utility.isWeightFilteringOn(context, equipmentId, serialId);
                // filterStatus : 体重データフィルタリング設定
                // true : ON false : OFF
                // 再度、ガイダンス表示するかの設定
                boolean isWeightFilteringGuidance = SettingManager.getInstance().isWeightFilteringGuidanceNeeded(context);
                // isWeightFilteringGuidance : ガイダンス表示の設定
                // true : ON false : OFF
                DebugLog.debug(logTag, "isNeedShowWeightFilteringGuidance() Filtering Setting : " + filtering);
                DebugLog.debug(logTag, "isNeedShowWeightFilteringGuidance() Need Guidance : " + isWeightFilteringGuidance);
                // The first unit with filtering on, while the guidance setting is on, raises the
                // guidance; the guidance setting is not per unit.
                if (filtering && isWeightFilteringGuidance) {
                    isNeedGuidance = true;
                    break;
                }
            }
            setToBeDisplayed(isNeedGuidance);
        }

        @Override
        public boolean display(final BaseActivity activity) {
            // Moves straight to the weight filter screen, with no dialog and no dialogShowing.
            activity.moveWeightAddFilter();
            return true;
        }
    }

    /**
     * 位置情報のパーミッション通知処理
     */
    public class ANLocationPermission extends AppNotificationBase {
        private String logTag = "ANLocationPermission";

        public ANLocationPermission() {
            super();
            tag = "ANLocationPermission";
        }

        @Override
        public boolean display(final BaseActivity activity) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

            Calendar calendar = Calendar.getInstance();
            long nowTime = calendar.getTimeInMillis();
            // The shown date is recorded as display starts; refreshCondition2 uses it for the
            // 31-day gap.
            SettingManager.getInstance().setLocationPermissionShownDate(activity, nowTime);
            LocationPermissionSettingGuidanceDialog dialog =
                    new LocationPermissionSettingGuidanceDialog();
            // Not cancelable, so the positive button is the way out, and it continues the chain.
            dialog.setCancelable(false);

            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissNotification(activity);
                }
            });

            dialogShowing = true;
            dialog.show(ft, LocationPermissionSettingGuidanceDialog.TAG);

            return true;
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {
            // Asked only on API 29 and 30 (from Q up to before S), and only while background
            // location is not granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ||
                    activity.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED) {
                setToBeDisplayed(false);
                return;
            }

            // Counts setting rows of kind 9, named BPM here, whose value is "1", across all
            // registered units. A count of zero means the dialog is not needed.
            final int BPM = 9;
            int bpmPairedCount = 0;
            // ペアリング情報イテレータ
            for (EquipmentSettingData equipment : (ArrayList<EquipmentSettingData>) Utility.getRegisteredEquipmentList(activity)) {
                for (EquipmentSettingData anotherEquipment : (ArrayList<EquipmentSettingData>) Utility.getEquipmentSettings
                        (activity, equipment.getEquipmentId(), equipment.getSerialId())) {
                    if (anotherEquipment.getSettingKind() == BPM && anotherEquipment.getSettingValue().equals(String.valueOf
                            (1))) {
                        bpmPairedCount++;
                    }
                }
            }
            if (bpmPairedCount == 0) {
                setToBeDisplayed(false);
                return;
            }

            // -1 means the dialog was never shown. Example: shown 10 days ago is later than now
            // minus 31 days, so the entry stays off; shown 40 days ago raises it again.
            long locationPermissionLastShownDate = SettingManager.getInstance().getLocationPermissionDialogShowDate2(activity);
            if (locationPermissionLastShownDate != -1L) {
                Calendar nowDate = Calendar.getInstance();
                nowDate.add(Calendar.DAY_OF_MONTH, -31);
                if (locationPermissionLastShownDate > nowDate.getTimeInMillis()) {
                    // 前回表示日は31日以内
                    setToBeDisplayed(false);
                    return;
                }
            }

            //通知を表示
            setToBeDisplayed(true);
            return;
        }
    }

    /**
     * 体重目標リセットダイアログ表示処理
     */
    public class ANWeightTargetReset extends AppNotificationBase {
        private String logTag = "ANWeightTargetReset";
        /**
         * Pending resets keyed by serial id, in insertion order. A later refresh for the same
         * serial replaces its info but keeps its place in the order.
         */
        private LinkedHashMap<String, TargetInfo> targets = new LinkedHashMap<String, TargetInfo>();

        /**
         * Target type from DashboardActivity.getWeightTargetType, plus the update time of the
         * setting, saved as confirmed once shown.
         */
        class TargetInfo {
            public int targetType = 0;
            public int equipmentId = 0;
            public String serialId = "";
            public long updateDate = 0;
            public TargetInfo(int targetType, int equipmentId, String serialId, long updateDate) {
                this.targetType = targetType;
                this.equipmentId = equipmentId;
                this.serialId = serialId;
                this.updateDate = updateDate;
            }
        }

        /**
         * 体重設定画面への遷移を行います。
         * @param activity アクティビティー
         * @param ti ターゲット情報
         * @param di インターフェース
         * @param which 選択項目
         */
        private void openWeightSetting(BaseActivity activity, TargetInfo ti,
                                       DialogInterface di, int which) {

            // Flow id 111 and the ViewController lookup choose the weight setting screen; the
            // intent names the unit. The chain does not resume here.
            activity.setFlowId(111);
            Intent intent = new Intent();
            intent.putExtra("flow_id", activity.getFlowId());
            intent.putExtra("device_id", ti.equipmentId);
            intent.putExtra("setting_equipment_serial_id", ti.serialId);

            ViewController vc = new ViewController();
            int req = vc.getMoveToActivity2(activity, 41, activity.getFlowId(), 2);
            vc.openScreenWithIntent(activity, req, intent);
            dialogShowing = false;
        }

        /**
         * 目標体重リセットダイアログ 目標達成時のボタン押下時の処理
         * @param activity アクティビティー
         * @param di インターフェース
         * @param which 選択項目
         */
        private void onNeutralClick(BaseActivity activity, DialogInterface di, int which) {

            // Both buttons close the dialog and resume the chain without clearing this entry's
            // flag, so the remaining targets still show.
            di.dismiss();
            proceedToNext(activity);
        }

        /**
         * 目標体重リセットダイアログ キャンセルボタン押下時の処理
         * @param activity アクティビティー
         * @param di インターフェース
         * @param which 選択項目
         */
        private void onNegativeClick(BaseActivity activity, DialogInterface di, int which) {

            di.dismiss();
            proceedToNext(activity);
        }

        /**
         * コンストラクタ
         */
        public ANWeightTargetReset() {
            super();
            tag = logTag;
        }

        @Override
        public boolean display(final BaseActivity activity) {

            // An empty map shows nothing.
            if (targets.isEmpty()) {
                return false;
            }

            DialogSeeds seeds;
            int targetType = 0;
            Iterator<String> iterator = targets.keySet().iterator();
            String key = "";
            // Takes the oldest target, removes it and keeps the entry on while others remain, so
            // the chain shows them one by one.
            if (iterator.hasNext()) {
                key = iterator.next();
            }
            TargetInfo ti = targets.get(key);
            targets.remove(key);
            setToBeDisplayed(!targets.isEmpty());

            targetType = ti.targetType;

            DialogInterface.OnClickListener occ = null;
            DialogInterface.OnClickListener cc = null;
            // Types 1 to 3 offer opening the weight setting or cancelling. Type 0 replaces the
            // positive action with a plain close and has no cancel action.
            if (targetType != 0) {
                occ = (di, which) -> {
                    openWeightSetting(activity, ti, di, which);
                };
                cc = (di, which) -> {
                    onNegativeClick(activity, di, which);
                };
            }
            switch (targetType) {
                case 0:
                    seeds = DialogSeeds.ResetTargetWeightAchieveTheGoal;
                    occ = (di, which) -> {
                        onNeutralClick(activity, di, which);
                    };
                    break;
                case 1:
                    seeds = DialogSeeds.ResetTargetWeightNextTargetWeight;
                    break;
                case 2:
                    seeds = DialogSeeds.ResetTargetWeightPassFourWeeks;
                    break;
                case 3:
                    seeds = DialogSeeds.ResetTargetWeightNoneTargetWeight;
                    break;
                // Unknown types show nothing; the target has already been removed.
                default:
                    DebugLog.warn(logTag, "showResetTargetWeightDialog no need " + "weight re set");
                    return false;
            }

            AlertDialog alertDialog = DialogHelper.createSeedsImageDialog(activity, seeds, 2131231566, occ, cc);
            dialogShowing = true;
            alertDialog.show();
            // Records this unit and update time as confirmed once the dialog is up.
            SettingManager.getInstance().saveWeightTargetConfirmed(activity, ti.equipmentId, ti.serialId, ti.updateDate);

            return true;
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {
            boolean found = false;
            Context context = IxdadexConnectApplication.getAppContext();
            // Searches the paired devices for a target that changed, and queues one TargetInfo per
            // serial.
            ArrayList<EquipmentSettingData> list = Utility.getAllEquipmentSettingDataList2(context);
            // 全てのペアリング対象のデバイス情報を処理
            for (EquipmentSettingData equipmentSettingData : list) {
                int equipmentId = equipmentSettingData.getEquipmentId();
                String serialId = equipmentSettingData.getSerialId();
                EquipmentInfo equipmentInfo = ConfigManager.getInstance().getEquipmentConfig().findEquipmentInfo(equipmentId);
                if (Utility.isExcludedEquipment(equipmentId) == false &&
                        equipmentInfo.getShareFlag() == 1) {
                    // 体重設定を取得する
                    EquipmentSettingData eqSd = Utility.getEquipmentSettingData(context, equipmentId, serialId, 17);
                    // Only units that are not excluded and have share flag 1 are checked. Setting
                    // kind 17 supplies their update time. The note holds a JSON array of confirmed
                    // targets, keyed by equipment id, serial id and setting update time.
                    String ts = SettingManager.getInstance().getAppManageSetting(IxdadexConnectApplication.getAppContext()).getNote();
                    int targetType = -1;
                    if (!TextUtils.isEmpty(ts)) {
                        try {
                            JSONArray jsonArray = new JSONArray(ts);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // With a note, a unit is checked only if its entry there is older
                                // than the current setting. Example: entry time 1000 and setting
                                // time 2000 lead to a check; equal times, or no entry for the
                                // unit, leave targetType at -1.
                                if (equipmentId == obj.getInt("weight_target_equipment_id_key") &&
                                        TextUtils.equals(serialId,obj.getString("weight_target_serial_id_key")) &&
                                        eqSd.getUpdateDateUtc() > obj.getLong("weight_target_setting_update_date_utc")){
                                    targetType = DashboardActivity.getWeightTargetType(equipmentId, serialId, eqSd);
                                    break;
                                }
                            }
                        } catch (JSONException jsonException) {
                            // Parse failures leave targetType at -1, so nothing is queued for this
                            // unit.
                            DebugLog.error (logTag, "showWeightTargetResetDialog() JSONException : " + jsonException.getMessage());
                        } catch (Exception e) {
                            DebugLog.error (logTag, "showWeightTargetResetDialog() Exception : " + e.getMessage());
                        }
                    } else {
                        // Without a note, every unit that qualifies is checked.
                        targetType = DashboardActivity.getWeightTargetType(equipmentId, serialId, eqSd);
                    }
                    // APP目標が変更されているか判断
                    if (targetType != -1) {
                        // -1 means no reset is needed; any other type queues the unit and raises
                        // the entry.
                        TargetInfo ti = new TargetInfo(targetType, equipmentId, serialId, eqSd.getUpdateDateUtc());
                        targets.put(serialId, ti);
                        setToBeDisplayed(true);
                        found = true;
                    }
                }
            }
            // Goes off only when nothing was found. Targets queued by earlier refreshes stay in
            // the map.
            if(found == false) {
                setToBeDisplayed(found);
            }
        }

        /**
         * Like dismissNotification but without clearing this entry's flag, which display has
         * already set from the remaining queue.
         */
        public void proceedToNext(BaseActivity activity) {

            dialogShowing = false;
            checkNotificationsUntilShown(activity);
            dispNotifications(activity);
        }
    }

    /**
     * 再登録が必要な機器のダイアログ表示処理
     */
    public class ANNeedReRegistration extends AppNotificationBase {
        private String logTag = "ANNeedReRegistration";
        /**
         * Queue filled by addDevice; display takes from the front.
         */
        private ArrayList<DeviceDisplayInfo> devices = new ArrayList<DeviceDisplayInfo>();
        /**
         * Optional pull-to-refresh view; its spinner is stopped when the dialog appears.
         */
        private SwipeRefreshLayout refreshLayout = null;
        private EquipmentSettingData equipmentSetting = null;

        public ANNeedReRegistration() {
            super();
            tag = logTag;
        }

        @Override
        public boolean display(final BaseActivity activity) {
            // An empty queue shows nothing.
            if (devices.size() == 0) {
                return false;
            }

            // Takes the first device and keeps the entry on while more remain.
            final DeviceDisplayInfo device = devices.get(0);
            devices.remove(0);
            setToBeDisplayed(devices.size() > 0);

            String modelName = "";
            // Looks up the model name. If several configs share the id the last one wins; an
            // unknown id leaves the name empty.
            for (EquipmentInfo info : (ArrayList<EquipmentInfo>) ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList()) {
                if (device.getEquipmentId() == info.getEquipmentId()) {
                    modelName = info.getModelName();
                }
            }

            // The cast holds because this entry keeps the home-tab rule, which only admits
            // DashboardActivity.
            final DashboardActivity dashboardActivity = (DashboardActivity) activity;
            final ViewController viewController = new ViewController();
            AlertDialog alertDialog = DialogHelper.createReregistrationDeviceDialog(activity, modelName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK starts re-registering this unit with flow 20, registration mode 1 and
                    // screen request 10. The input menu is hidden and the dashboard is marked as
                    // the origin.
                    dialogShowing = false;
                    DebugLog.trace(logTag, "onClick() RegistDialogOk");
                    dashboardActivity.prepareReRegistration();
                    ViewController.setDeviceId(device.getEquipmentId());
                    Intent intent = new Intent();
                    intent.putExtra("flow_id", 20);
                    intent.putExtra("device_id", device.getEquipmentId());
                    intent.putExtra("setting_equipment_serial_id", device.getSerialId());
                    intent.putExtra("hide_input_menu", true);
                    intent.putExtra("re_register_from_dashboard", true);
                    SettingManager.getInstance().getRegistrationSetting().setRegistrationMode(1);
                    viewController.openScreenWithIntent(activity, 10, intent);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    proceedToNext(activity);
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    proceedToNext(activity);
                }
            });

            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            dialogShowing = true;
            alertDialog.show();

            return true;
        }

        /**
         * 再登録対象の機器を追加します（重複は追加しない）
         */
        public void addDevice(DeviceDisplayInfo info) {
            // A unit already queued, with the same equipment id and serial, is not added twice.
            for (DeviceDisplayInfo item : devices) {
                if (item.getEquipmentId() == info.getEquipmentId() && item.getSerialId().equals(info.getSerialId())) {
                    return;
                }
            }
            devices.add(info);
        }

        /**
         * Continues the chain without clearing the flag, so the queued devices keep their turn.
         */
        public void proceedToNext(BaseActivity activity) {
            dialogShowing = false;
            checkNotificationsUntilShown(activity);
            dispNotifications(activity);
        }

        public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
            this.refreshLayout = refreshLayout;
        }

        /** The equipment setting of the queued device; null when none is known. */
        public void setEquipmentSetting(EquipmentSettingData equipmentSetting) {
            this.equipmentSetting = equipmentSetting;
        }
    }

    /**
     * 電池残量低下の通知処理
     */
    public class ANNearBatteryLow extends AppNotificationBase {
        private String logTag = "ANNearBatteryLow";
        /**
         * Devices reported by addDevice, keyed by serial; reset checks them and then clears the
         * map.
         */
        private HashMap<String, NotifDeviceInfo> pendingDevices = new HashMap<String, NotifDeviceInfo>();
        /**
         * Devices to notify, in insertion order. checkBatteryState fills it and displayDevices
         * drains it.
         */
        private LinkedHashMap<String, NotifDeviceInfo> notifyDevices = new LinkedHashMap<String, NotifDeviceInfo>();

        public ANNearBatteryLow() {
            super();
            tag = logTag;
        }

        @Override
        public boolean canDisplayOn(BaseActivity activity) {
            // Replaces the screen rule. Allowed anywhere except while the app's current activity,
            // not the argument, is an EcgMeasurementInfoActivity.
            if (IxdadexConnectApplication.getCurrentActivity() instanceof EcgMeasurementInfoActivity) {
                DebugLog.debug(logTag, "No notification activity.");
                return false;
            }
            return true;
        }

        @Override
        public void reset() {
            // Runs at app start through resetNotifications. Each pending device is checked with
            // notifyFlag false, so the silent-equipment skip does not apply; then the pending map
            // is emptied.
            synchronized (pendingDevices) {
                for (NotifDeviceInfo info : pendingDevices.values()) {
                    checkBatteryState(info, false);
                }
                pendingDevices.clear();
                return;
            }
        }

        public void addDevice(int equipmentId, String serialId, boolean notifyFlag) {
            // Ignores an id of -1 and a null serial; a second report for a serial replaces the
            // first.
            if (equipmentId != -1 && serialId != null) {
                NotifDeviceInfo info = new NotifDeviceInfo(equipmentId, serialId, notifyFlag);
                pendingDevices.put(serialId, info);
            }
        }

        /**
         * 通知間隔に従い、今回通知するかを判定します。
         */
        public boolean shouldNotify(NearLowBatteryController controller) {
            // For notify types other than 0 and -1, notifications are spaced by the configured
            // interval. Example with interval 2: count -1 becomes 1 and notifies. Counts 1 and 2
            // are within the interval, so they advance to 2 and 3 and skip. Count 3 resets to 1
            // and notifies, so every third check notifies.
            if (controller.getNotifyType() != 0 && controller.getNotifyType() != -1) {
                int count = controller.getCount();
                if (count == -1) {
                    controller.setCount(1);
                } else {
                    int interval = controller.getBatteryConfig().getNotifyInterval();
                    // An interval of -1 turns notifications off for these types.
                    if (interval == -1) {
                        return false;
                    }
                    if (interval >= count) {
                        controller.setCount(count + 1);
                        return false;
                    }
                    controller.setCount(1);
                }
            } else {
                // Types 0 and -1 notify on every check and only advance the count.
                controller.setCount(controller.getCount() + 1);
            }
            return true;
        }

        public void clearNearLowBattery(NearLowBatteryController controller, int equipmentId, String serialId) {
            Context context = IxdadexConnectApplication.getAppContext();
            // Resets the count to -1, so the next near-low state notifies at once.
            controller.setNotified(false);
            controller.setCount(-1);
            SettingManager.getInstance().setNearLowBatteryState(context, equipmentId, serialId, false);
        }

        public boolean displayDevices(final BaseActivity activity, final boolean proceed) {
            // Mode 1 when the home tab is visible and the activity is not paused. In mode 0,
            // showNearLowBattery posts a system notification.
            int displayMode = isHomeTab(activity) && !activity.isPaused() ? 1 : 0;
            // Iterates a copy, because devices are removed inside the loop.
            for (NotifDeviceInfo info : new ArrayList<NotifDeviceInfo>(notifyDevices.values())) {
                int equipmentId = info.getEquipmentId();
                String serialId = info.getSerialId();
                // The callback runs synchronously inside showNearLowBattery, so with proceed the
                // chain may show another entry before this loop continues. If that raises
                // dialogShowing, the loop stops and the rest stay queued.
                showNearLowBattery(activity, info, displayMode,
                        new NearLowBatteryController(IxdadexConnectApplication.getAppContext(), equipmentId, serialId),
                        new BaseActivity.DialogCallback() {
                    @Override
                    public void call() {
                        if (proceed) {
                            proceedToNext(activity);
                        }
                    }
                });
                notifyDevices.remove(info.getSerialId());
                setToBeDisplayed(notifyDevices.size() > 0);
                if (dialogShowing) {
                    return true;
                }
            }
            // Reached only when no dialog came up; anything still queued is dropped.
            notifyDevices.clear();
            return dialogShowing;
        }

        public void showNearLowBattery(BaseActivity activity, NotifDeviceInfo info, int displayMode,
                                       NearLowBatteryController controller, BaseActivity.DialogCallback callback) {
            Context context = IxdadexConnectApplication.getAppContext();
            // Unknown equipment still runs the callback, so the chain continues.
            if (Utility.getEquipmentInfo(info.getEquipmentId()) == null) {
                if (callback != null) {
                    callback.call();
                }
                DebugLog.error(logTag, "displayNearLowBatteryDialogOrNotification() EquipmentInfo is null");
                return;
            }
            String message = DataUtil.getNearLowBatteryMessage(context, info.getEquipmentId(), info.getSerialId());
            // Only mode 0 posts a system notification; mode 1 only tracks here and continues.
            if (displayMode != 1) {
                NotificationUtil.createNotificationAfterTransfer2(activity, message, 1, null, null,
                        NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT);
            }
            if (callback != null) {
                callback.call();
            }
            TrackingUtility.getInstance().trackNearLowBattery(info.getEquipmentId(), displayMode);
        }

        public void proceedToNext(BaseActivity activity) {
            dialogShowing = false;
            checkNotificationsUntilShown(activity);
            dispNotifications(activity);
        }

        /**
         * 電池残量を判定し、通知対象を更新します。
         */
        public void checkBatteryState(NotifDeviceInfo info, boolean notifyFlag) {
            Context context = IxdadexConnectApplication.getAppContext();
            int equipmentId = info.getEquipmentId();
            String serialId = info.getSerialId();
            NearLowBatteryController controller = new NearLowBatteryController(IxdadexConnectApplication.getAppContext(), equipmentId, serialId);
            // Disabled controllers are skipped. An empty detection type also ends the check.
            if (!controller.isEnabled()) {
                return;
            }
            String detectionType = controller.getBatteryConfig().getDetectionType();
            if (detectionType != null) {
                if (detectionType.equals("")) {
                    return;
                }
                // Integer.decode accepts decimal or 0x-prefixed text. Type 4129 compares the
                // battery level with the configured threshold, and type 4130 asks the controller;
                // other types, and a threshold of -1, stop here. Example under 4129: level 15 with
                // threshold 20 is near low.
                int type = Integer.decode(detectionType);
                boolean isNearLow;
                if (type == 4129) {
                    int threshold = controller.getBatteryConfig().getThreshold();
                    if (threshold == -1) {
                        return;
                    }
                    isNearLow = controller.getBatteryLevel() <= threshold;
                } else {
                    if (type != 4130) {
                        return;
                    }
                    isNearLow = controller.isNearLow();
                }
                // Caution parameters identify the unit. If building them fails, the caution is
                // neither added nor removed.
                AppCautionController cautionController = AppCautionController.getInstance();
                JSONObject object;
                try {
                    object = new JSONObject();
                    object.put(AppCautionController.equipmentIdKey, equipmentId);
                    object.put(AppCautionController.serialIdKey, serialId);
                    object.put(AppCautionController.nextNotifyKey, 0);
                } catch (JSONException e) {
                    object = null;
                }
                if (isNearLow) {
                    // The near-low state is stored before the throttle, so it is kept even when
                    // this check does not notify.
                    SettingManager.getInstance().setNearLowBatteryState(context, equipmentId, serialId, true);
                    if (!shouldNotify(controller)) {
                        return;
                    }
                    // With notifyFlag set, silent equipment skips both the caution and the
                    // notification.
                    if (Utility.isSilentEquipment(equipmentId) && notifyFlag) {
                        return;
                    }
                    if (object != null) {
                        cautionController.addCautionWithParam(AppCautionController.ID.LOW_BATTERY, object);
                    }
                    // An already-notified controller only keeps the caution; otherwise the device
                    // is queued and the entry raised.
                    if (controller.isNotified()) {
                        return;
                    }
                    addNotifyDevice(info);
                    setToBeDisplayed(true);
                } else {
                    // Above the limit again: clear the stored state and counter, and remove the
                    // caution.
                    clearNearLowBattery(controller, equipmentId, serialId);
                    if (object != null) {
                        cautionController.removeWithParam(AppCautionController.ID.LOW_BATTERY, object);
                    }
                }
            }
        }

        @Override
        public boolean display(BaseActivity activity) {
            return displayDevices(activity, true);
        }

        /**
         * No refresh; the flag follows checkBatteryState and the queue that display drains.
         */
        @Override
        public void refreshCondition2(BaseActivity activity) {}

        public void addNotifyDevice(NotifDeviceInfo info) {
            notifyDevices.put(info.getSerialId(), info);
        }
    }

    /**
     * 測定エラーのダイアログ表示処理
     */
    public class ANMeasurementError extends AppNotificationBase {
        private String logTag = "ANMeasurementError";
        /**
         * One error per equipment id, in arrival order; a later report for the same id replaces
         * the data but keeps its place.
         */
        LinkedHashMap<String, MeasurementErrorInfo> errors = new LinkedHashMap<String, MeasurementErrorInfo>();

        public ANMeasurementError() {
            super();
            tag = logTag;
        }

        @Override
        public boolean display(final BaseActivity activity) {
            if (errors.size() == 0) {
                return false;
            }

            // Takes the first error, removes it and keeps the entry on while others remain.
            MeasurementErrorInfo info = new ArrayList<MeasurementErrorInfo>(errors.values()).get(0);
            if (info != null) {
                errors.remove(String.valueOf(info.equipmentId));
                setToBeDisplayed(errors.size() > 0);
                int equipmentId = info.equipmentId;
                ArrayList<Integer> anomalyIndexes = info.anomalyIndexes;
                ArrayList<Integer> errorIndexes = info.errorIndexes;
                final String errorCode = info.errorCode;
                // A coded error with the regional bp_detection_error notice enabled uses the
                // immediate error dialog, and only when the user's alert and show-dialog settings
                // are both on. Otherwise display returns false and nothing is shown for this
                // error.
                boolean isDetectionErrorEnabled = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("bp_detection_error");
                if (!TextUtils.isEmpty(errorCode) && isDetectionErrorEnabled) {
                    if (AlertSettingUtil.isAlertEnabled2(activity, "bp_detection_error")
                            && AlertSettingUtil.isAlertShowDialogOn(activity, "bp_detection_error")) {
                        // Looks up the device error config for this equipment and error code in
                        // the measurement error config map.
                        EquipmentMeasurementDeviceErrorConfig.DeviceErrorConfig config =
                                ((EquipmentMeasurementDeviceErrorConfig) ConfigManager.getInstance()
                                        .getEquipmentMeasurementErrorConfigWithCheckExist().get(equipmentId)).getDeviceErrorConfig(errorCode);
                        BaseAlertDialog.Builder builder = new BPImmediateErrorDialogBuilder(activity, config);
                        builder.setPositiveButton(R.string.notification_button_ok, new BaseAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(BaseAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        // Closing continues the chain to the next entry.
                        builder.addDismissListener(new BaseAlertDialog.OnDismissListener() {
                            @Override
                            public void onDismissed(BaseAlertDialog dialog) {
                                dialog.isChecked();
                                dismissNotification(activity);
                            }
                        });
                        BaseAlertDialog alertDialog = builder.build();
                        if (alertDialog != null) {
                            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                            dialogShowing = true;
                            TrackingUtility.getInstance().trackBpImmediateError(errorCode);
                            alertDialog.show(ft, tag);
                            return true;
                        }
                    }
                    return false;
                }

                // Reached with no error code, or with a code while the regional notice is off. The
                // detection dialog then shows the anomaly list, or the error for that code.
                MeasurementErrorDetectionDialog detectionDialog = new MeasurementErrorDetectionDialog(activity, equipmentId);
                if (TextUtils.isEmpty(errorCode)) {
                    detectionDialog.prepareListDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dismissNotification(activity);
                        }
                    });
                } else {
                    detectionDialog.prepareErrorDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dismissNotification(activity);
                        }
                    }, errorCode);
                }
                detectionDialog.setErrorIndexes(anomalyIndexes, errorIndexes, 0);
                dialogShowing = true;
                detectionDialog.showDialog(errorCode);
                return true;
            }
            return false;
        }

        @Override
        public void setBundle(Bundle bundle) {
            // A missing equipment id is stored under the key "-1".
            int equipmentId = bundle.getInt("transfer_equipment_id", -1);
            ArrayList<Integer> anomalyIndexes = bundle.getIntegerArrayList("transfer_anomaly_index_list_key");
            ArrayList<Integer> errorIndexes = bundle.getIntegerArrayList("transfer_error_index_list_key");
            String errorCode = bundle.getString("transfer_type_monitoring_measurement_error_key");
            MeasurementErrorInfo info = new MeasurementErrorInfo(equipmentId, anomalyIndexes, errorIndexes, errorCode);
            errors.put(String.valueOf(equipmentId), info);
        }

        class MeasurementErrorInfo {
            int equipmentId;
            ArrayList<Integer> anomalyIndexes;
            ArrayList<Integer> errorIndexes;
            String errorCode;

            public MeasurementErrorInfo(int equipmentId, ArrayList<Integer> anomalyIndexes,
                                        ArrayList<Integer> errorIndexes, String errorCode) {
                this.equipmentId = equipmentId;
                this.anomalyIndexes = anomalyIndexes;
                this.errorIndexes = errorIndexes;
                this.errorCode = errorCode;
            }
        }
    }

    /**
     * 体重データフィルタリングテストの結果ダイアログ
     */
    public class ANWeightFilteringDialog extends AppNotificationBase {
        private String logTag = "ANWeightFilteringDialog";

        public ANWeightFilteringDialog() {
            super();
            tag = "ANWeightFilteringDialog";
        }

        /**
         * Returns null when there is no weight equipment list; otherwise it returns the vital data
         * matching one of two conditions, chosen by the user's model id.
         */
        public ArrayList<VitalData> getWeightData() {
            ArrayList<VitalData> weightDataList = new ArrayList<>();

            Context context = IxdadexConnectApplication.getAppContext();
            VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
            Condition condition = null;
            // 現在登録機器を取得
            if (Utility.getWeightEquipmentList() == null) {
                return null;
            }
            SettingManager settingsManager =
                    SettingManager.getInstance();
            if(settingsManager.getUserSetting(context).getModelId() == 8195) {
                condition = new Condition(11);
            } else {
                condition = new Condition(12);
            }

            weightDataList = vitalDataManager.getVitalDataList(condition);
            return weightDataList;
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {
            // 体重データが1件以上あるか、フィルタリングON・OFFで、ダイアログを表示有無を決める
            Context context = IxdadexConnectApplication.getAppContext();
            ArrayList<VitalData> list = getWeightData();
            boolean filteringOn = SettingManager.getInstance().isWeightFilteringEnabled(context);
            boolean guidanceOn = SettingManager.getInstance().isWeightFilteringResultGuideEnabled(context);

            // Shown when at least one weight record exists and both filtering and its result
            // guidance are enabled.
            boolean isAllShow = ((list != null) && (list.size() > 0) && filteringOn && guidanceOn);
            setToBeDisplayed(isAllShow);
        }

        @Override
        public boolean display(final BaseActivity activity) {
            // Shows the list dialog only when transfer data exists; false lets the next entry try.
            // The dialog object is not kept.
            if (VitalDataManager.getInstance(activity).hasWeightTransferData() == true) {
                dialogShowing = true;

                // ユーザーに体重データフィルタリングをOFFを促す旨を知らせる
                new WeightTransferDataListDialog(activity, activity.initWeightTransferData());
                return true;
            }

            return false;
        }
    }

    /**
     * 体組成±6%到達のダイアログ表示処理
     */
    public class ANRegistedBodyComposition extends AppNotificationBase {
        private String logTag = "ANRegistedBodyComposition";
        /**
         * Set only when the dialog is actually shown; the button handlers act only when it is set.
         */
        AlertDialog dialog = null;

        public ANRegistedBodyComposition() {
            super();
            tag = "ANRegistedBodyComposition";
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {
            Context context = IxdadexConnectApplication.getAppContext();
            SettingManager settingManager = SettingManager.getInstance();
            // Raised when body composition is registered, its alert not yet confirmed,
            // Utility.hasRegisteredDevice(1) holds, the alert is not configured, and the regional
            // config enables a weight loss or gain notice. This method only turns the entry on.
            if (settingManager.getAppManageSetting(context).isBodyCompositionRegistered()
                    && !settingManager.getAppManageSetting(context).isBodyCompositionAlertConfirmed()
                    && Utility.hasRegisteredDevice(1) && !Utility.isBodyCompositionAlertConfigured(activity)) {

                boolean isNeedLossNotice = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("weight_loss");
                boolean isNeedGainNotice = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("weight_gain");
                if (isNeedLossNotice || isNeedGainNotice) {
                    setToBeDisplayed(true);
                }
            }
        }

        @Override
        public boolean display(final BaseActivity activity) {
            // The first button turns both weight loss and gain alerts and their notifications on;
            // the second turns both off. Each marks the prompt confirmed, requests the latest
            // vital data and closes.
            AlertDialog alertDialog = DialogHelper.createBodyCompositionAlertDialog(activity, new View.OnClickListener() {
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialogShowing = false;
                                // 設定の「体組成±６％到達のお知らせ」項目を両方有効にする
                                SettingManager setting = SettingManager.getInstance();
                                setting.setBodyCompositionAlertConfirmed(activity, true);

                                // 体重減少項目のアラート設定を変更
                                AppAlertNotifySetting loss =
                                        AlertSettingUtil.getAppAlertNotifySetting2(activity, "weight_loss");
                                if (loss != null) {
                                    loss.setAlertEnabled(true);
                                    loss.setNotifyConfirmed(true);
                                    loss.setNotificationEnabled(true);
                                    loss.setSettingChanged(true);
                                    AlertSettingUtil.saveNotifySetting2(activity, loss);
                                }

                                // 体重増加項目のアラート設定を変更
                                AppAlertNotifySetting gain =
                                        AlertSettingUtil.getAppAlertNotifySetting2(activity, "weight_gain");
                                if (gain != null) {
                                    gain.setAlertEnabled(true);
                                    gain.setNotifyConfirmed(true);
                                    gain.setNotificationEnabled(true);
                                    gain.setSettingChanged(true);
                                    AlertSettingUtil.saveNotifySetting2(activity, gain);
                                }
                                activity.onRequestLatestVitalData();
                                dialog.dismiss();
                            }
                        }
                    },
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialogShowing = false;
                                SettingManager setting = SettingManager.getInstance();
                                setting.setBodyCompositionAlertConfirmed(activity, true);

                                // 体重減少項目のアラート設定を無効にする
                                AppAlertNotifySetting loss =
                                        AlertSettingUtil.getAppAlertNotifySetting2(activity, "weight_loss");
                                if (loss != null) {
                                    loss.setAlertEnabled(false);
                                    loss.setNotifyConfirmed(true);
                                    loss.setNotificationEnabled(false);
                                    loss.setSettingChanged(true);
                                    AlertSettingUtil.saveNotifySetting2(activity, loss);
                                }

                                // 体重増加項目のアラート設定を無効にする
                                AppAlertNotifySetting gain =
                                        AlertSettingUtil.getAppAlertNotifySetting2(activity, "weight_gain");
                                if (gain != null) {
                                    gain.setAlertEnabled(false);
                                    gain.setNotifyConfirmed(true);
                                    gain.setNotificationEnabled(false);
                                    gain.setSettingChanged(true);
                                    AlertSettingUtil.saveNotifySetting2(activity, gain);
                                }
                                activity.onRequestLatestVitalData();
                                dialog.dismiss();
                            }
                        }
                    }
            );

            Context context = IxdadexConnectApplication.getAppContext();
            SettingManager manager = SettingManager.getInstance();
            // The conditions are checked again at show time; if they no longer hold, no dialog
            // appears.
            boolean forBcChange =
                    manager.getAppManageSetting(context).isBodyCompositionRegistered()
                            && !manager.getAppManageSetting(context).isBodyCompositionAlertConfirmed()
                            && Utility.hasRegisteredDevice(1) && !Utility.isBodyCompositionAlertConfigured(context);
            if (forBcChange) {
                dialog = alertDialog;
                dialogShowing = true;
                alertDialog.show();
            }

            return true;
        }
    }

    /**
     * レビュー誘導ダイアログ表示処理
     */
    public class ANReviewInduce extends AppNotificationBase {
        private String logTag = "ANReviewInduce";

        public ANReviewInduce() {
            super();
            tag = "ANReviewInduce";
        }

        @Override
        public void refreshCondition2(BaseActivity activity){
            final Context context = IxdadexConnectApplication.getAppContext();
            AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(context);
            // Turns on when the review settings ask for the dialog; this method only turns it on.
            if (appManageSetting.getReviewSetting().isShowInduceDialog2()) {
                setToBeDisplayed(true);
            }
        }

        @Override
        public boolean display(final BaseActivity activity) {

            // The positive button marks the review done and opens the store page for this package.
            // If no app handles the market link, the exception is logged.
            AlertDialog alertDialog = DialogHelper.createReviewInduceDialog(activity, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialogShowing = false;
                    setToBeDisplayed(false);
                    SettingManager manager = SettingManager.getInstance();
                    manager.setReviewDone(activity, true);
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName()));
                        activity.startActivity(intent);

                    } catch (Exception e){
                        DebugLog.error(logTag,"mReviewInduceDialog.onClick() " + e.getMessage());
                    }
                }
            }, new DialogInterface.OnClickListener() {
                // The other button postpones the next prompt and continues the chain.
                public void onClick(DialogInterface dialog, int which) {
                    SettingManager.getInstance().getAppManageSetting(activity).getReviewSetting().postponeStartTime();
                    setToBeDisplayed(false);
                    dismissNotification(activity);
                }
            });

            // Log
            FirebaseAnalyticsManager.getInstance(activity.getApplicationContext()).sendLogEvent2("App_Review", null);

            dialogShowing = true;
            alertDialog.show();
            return true;
        }
    }

    /**
     * シークレットクエスチョン設定を促すダイアログ表示処理
     */
    public class ANSecretQuestion extends AppNotificationBase {
        private String logTag = "ANSecretQuestion";

        public ANSecretQuestion() {
            super();
            tag = "ANSecretQuestion";
        }

        @Override
        public boolean canDisplayOn(BaseActivity activity) {
            // Home tab and account type 2 only.
            int cloudType = Utility.getAccountType();
            return isHomeTab(activity) && cloudType == 2;
        }

        @Override
        public boolean display(final BaseActivity activity) {

            SettingManager manager = SettingManager.getInstance();
            // Example: stored counts 0 and 5 show the dialog and store 1; counts 1 to 4 show
            // nothing and store 2 to 5. On those skipped calls display returns false, so the pass
            // moves on.
            long count = manager.getCloudSetting(activity).getSecretQuestionCount();
            boolean shown = false;

            DebugLog.info(logTag, "showCloudSecretQuestionDialog() count : " + count);

            // 5回に1回ダイアログを表示
            if (count % 5 == 0) {
                shown = true;
                count = 0;

                // OK only closes the dialog; the other button also continues the chain.
                AlertDialog alertDialog = DialogHelper.createCloudSecretQuestionDialog(activity, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.trace(logTag, "showDialogFirstAlert onClick() Start OK Button Clicked");

                        dialog.dismiss();
                        dialogShowing = false;

                        DebugLog.trace(logTag, "showDialogFirstAlert onClick() End OK Button Clicked");
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.trace(logTag, "showDialogFirstAlert onClick() Start NG Button Clicked");

                        dialog.dismiss();

                        dismissNotification(activity);

                        DebugLog.trace(logTag, "showDialogFirstAlert onClick() End NG Button Clicked");
                    }
                });
                dialogShowing = true;
                alertDialog.show();
            }

            manager.setSecretQuestionCount(activity, ++count);

            return shown;
        }
    }

    /**
     * バックグラウンド制限のダイアログ表示通知処理
     */
    public class ANBGRestriction extends AppNotificationBase
    {
        private String logTag = "ANBGRestriction";

        public ANBGRestriction()
        {
            super();
            tag = "ANBGRestriction";
        }

        @Override
        public boolean display(final BaseActivity activity) {
            // Completing the dialog's flow continues the chain. Closing it turns the check off and
            // stores the don't-show choice.
            BackgroundRestrictionDialog backgroundRestrictionDialog = new BackgroundRestrictionDialog(activity, new BackgroundRestrictionDialog.ChainListener() {
                @Override
                public void onComplete() {
                    DebugLog.trace(logTag, "dispNotification oneNext()");
                    dismissNotification(activity);
                }
            }, new BackgroundRestrictionDialog.DismissListener() {
                @Override
                public void onDismissed(DialogInterface dialog, boolean dontShowAgain) {
                    DebugLog.trace(logTag, "dispNotification onDismiss()");
                    SettingManager settingManager = SettingManager.getInstance();
                    settingManager.setBackgroundRestrictionCheckEnabled(activity, false);
                    settingManager.updateBackgroundRestrictionIgnore2(activity, dontShowAgain);
                    dialogShowing = false;
                    setToBeDisplayed(false);
                }
            });
            // 警告を表示したことをログに記録
            FirebaseAnalyticsManager am = FirebaseAnalyticsManager.getInstance(activity.getApplicationContext());
            am.sendLogEvent2("Issue_OS9_Background_Restriction", null);
            dialogShowing = true;
            backgroundRestrictionDialog.show();
            return true;
        }

        @Override
        public boolean canDisplayOn(BaseActivity activity) {
            // Home tab, or the reminder screen inside the dashboard container.
            if (isHomeTab(activity)) {
                return true;
            }
            else if (activity instanceof DashboardActivity) {
                FragmentManager fm = activity.getSupportFragmentManager();
                Fragment currentFragment = fm.findFragmentById(R.id.container);
                if (currentFragment instanceof ReminderFragment) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {
            Context context = IxdadexConnectApplication.getAppContext();
            SettingManager settingManager = SettingManager.getInstance();
            AppManageSetting settings = settingManager.getAppManageSetting(context);
            // The app-side check is off, so the entry stays off.
            if (!settings.isBackgroundRestrictionCheckEnabled()) {
                DebugLog.debug(logTag, "refreshCondition() appSettings BackgroundRestriction is disable.");
                setToBeDisplayed(false);
                return;
            }

            // The OS no longer restricts the app: turn the check off and clear any don't-show
            // choice.
            if (!Utility.isAppBackgroundRestricted()) {
                DebugLog.debug(logTag, "refreshCondition() OS BackgroundRestriction is disable.");
                if (settings.isBackgroundRestrictionCheckEnabled()) {
                    settingManager.setBackgroundRestrictionCheckEnabled(context, false);
                }
                if (settings.isBackgroundRestrictionIgnored()) {
                    settingManager.updateBackgroundRestrictionIgnore2(context,false);
                }
                setToBeDisplayed(false);
                return;
            }

            // ここで次回以降に表示しない場合は処理しない
            if(settings.isBackgroundRestrictionIgnored()){
                DebugLog.debug(logTag, "refreshCondition() Ignore setting is enabled.");
                setToBeDisplayed(false);
                return;
            }

            setToBeDisplayed(true);
        }
    }

    // B2B 独自処理
    public class ANB2BPanel extends AppNotificationBase {
        private String logTag = "ANB2BPanel";

        public ANB2BPanel() {
            super();
            tag = "ANB2BPanel";
            // Persistent, and without a refresh, so only loadNotifications or setNotification
            // raise it; the save keeps it pending across restarts.
            persistent = true;
        }

        /**
         * The button clears the stored pending flag and continues the chain; the dismiss listener
         * only clears dialogShowing.
         */
        @Override
        public boolean display(final BaseActivity activity) {
            // B2Bパネルメッセージダイアログ（キャンセル不可）の生成
            AlertDialog mInformationDialog = DialogHelper.createDialog(activity, DialogSeeds.B2BPanelMessage, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    DebugLog.trace(logTag, "mInformationDialog onClick");
                    SettingManager.getInstance().setB2BPanelPending(IxdadexConnectApplication.getAppContext(), false);
                    dismissNotification(activity);
                }
            }, null, false);
            mInformationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss (DialogInterface dialog) {
                    DebugLog.trace(logTag, "mInformationDialog onDismiss");
                    dialogShowing = false;
                }
            });
            dialogShowing = true;
            mInformationDialog.show();

            return true;
        }
    }

    /**
     * 温度計のゼロ点補正誘導の通知処理
     */
    public class ANTransZeroThermo extends AppNotificationBase
    {
        private String logTag = "ANTransZeroThermo";

        public ANTransZeroThermo()
        {
            super();
            tag = "ANTransZeroThermo";
        }

        @Override
        public boolean display(final BaseActivity activity)
        {
            // Suppressed in settings: show nothing and let the pass move on.
            Context context = activity.getApplicationContext();
            SettingManager settingManager = SettingManager.getInstance();

            // チェック
            if (settingManager.getAppManageSetting(context).isTransZeroThermoSuppressed()) {
                return false;
            }

            // The first button continues the chain. The second starts calibration on the dashboard
            // with the config of equipment 3031 and does not continue the chain.
            dialogShowing = true;

            // 誘導ダイアログを生成と表示を同時に行う
            DialogHelper.createZeroCalibrationThermoDialog(activity, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dismissNotification(activity);
                }
            }, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialogShowing = false;
                    if(activity instanceof DashboardActivity){
                        DashboardActivity dashboardActivity = (DashboardActivity)activity;
                        dashboardActivity.startThermoCalibration(ConfigManager.getInstance().getEquipmentConfig().findEquipmentInfo(3031));
                    }
                }
            }).show();

            return true;
        }
    }

    /**
     * メール認証
     */
    public class ANEmailVerification extends AppNotificationBase implements SubsequenceCallback {
        private String logTag = "ANEmailVerification";
        /**
         * Remembered by display, so call() can continue the chain on the same activity.
         */
        private BaseActivity activity;

        public ANEmailVerification() {
            super();
            tag = "ANEmailVerification";
        }

        /**
         * アカウント検証ダイアログ表示処理
         */
        @Override
        public boolean display(BaseActivity activity) {
            this.activity = activity;
            dialogShowing = true;
            // Records when the prompt appeared, which refreshCondition2 compares against
            // repeatDays, and schedules the next reminder.
            SettingManager.getInstance().saveCloudEmailVerifyDialogDisplayedDate(Calendar.getInstance().getTimeInMillis());
            EMailVerificationAlarmManager.getInstance().scheduleNextReminder();

            // Passes itself as the callback; call() then continues the chain.
            activity.showEmailVerificationDialogAndResend(true, this);

            return true;
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {
            Context context = IxdadexConnectApplication.getAppContext();
            SettingManager settingManager = SettingManager.getInstance();
            AppCautionController appCautionController = AppCautionController.getInstance();

            DebugLog.debug(logTag, "showEmailVerifyDialogIfNeeded() start");

            boolean isUserCloud = Utility.isEmailVerificationRequired(context);

            boolean isShow = false;
            boolean afterSendDate = false;

            if (isUserCloud)
            {
                // 前回認証催促ダイアログを表示した日時(UTC)long値、を取得
                long lastEmailVerifyDialogDate = settingManager.getCloudEmailVerifyDialogDisplayedDate();
                long sendedVerifyMailDate = settingManager.getEmailVerificationFutureTime();
                long sendDate = Calendar.getInstance().getTimeInMillis();
                Calendar lastCheckDate = Calendar.getInstance();
                lastCheckDate.setTimeInMillis(lastEmailVerifyDialogDate);
                Calendar compareDate = Calendar.getInstance();
                compareDate.add(Calendar.DATE, -EMailVerificationAlarmManager.repeatDays);
                // With no mail sent yet, the caution is always added, and the dialog is raised
                // only when the last dialog is older than repeatDays; otherwise an alarm is
                // scheduled. A send time in the past raises the dialog at once. A send time in the
                // future does nothing.
                if (sendedVerifyMailDate == 0) {
                    isShow = true;
                    if (lastCheckDate.before(compareDate)) {
                        afterSendDate = true;
                    }
                } else if (sendedVerifyMailDate < sendDate) {
                    isShow = true;
                    afterSendDate = true;
                }
            } else {
                // Verification no longer required: drop the caution and zero both stored times.
                appCautionController.remove(AppCautionController.ID.EMAIL_VERIFICATION);
                settingManager.saveCloudEmailVerifyDialogDisplayedDate(0L);
                settingManager.setEmailVerificationFutureTime(0L);
            }

            if (isShow)
            {
                appCautionController.addCaution(AppCautionController.ID.EMAIL_VERIFICATION);
                if (afterSendDate){
                    setToBeDisplayed(true);
                }
                else{
                    // Adds only the caution; the alarm manager starts verification instead of a
                    // prompt.
                    EMailVerificationAlarmManager.getInstance().startVerification();
                }
            }
        }

        @Override
        public void call() {
            dismissNotification(activity);
        }
    }

    /**
     * クラウド利用訴求の通知処理
     */
    public class ANCloudAppeal extends AppNotificationBase {
        private String logTag = "ANCloudAppeal";
        public ANCloudAppeal() {
            super();
            tag = "ANCloudAppeal";
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {
            Context context = activity.getApplicationContext();
            SettingManager settingManager = SettingManager.getInstance();
            AppCautionController appCautionController = AppCautionController.getInstance();

            boolean isUserCloud = Utility.isCloudAppealTarget(context);
            if (isUserCloud)
            {
                // An appeal date more than 30 days before now adds the caution. The stored date is
                // then moved 100 years ahead, so the check does not fire again while the user
                // stays a target.
                long totalBpData = settingManager.getCloudAppealedDate();
                Calendar afterSevenDay = Calendar.getInstance();
                afterSevenDay.add(Calendar.DATE,-30);
                if(totalBpData < afterSevenDay.getTimeInMillis()) {
                    appCautionController.addCaution(AppCautionController.ID.CLOUD_APPEAL);
                    // 有効期限を100年ひとまず更新する
                    Calendar futureTime = Calendar.getInstance();
                    futureTime.add(Calendar.YEAR, 100);
                    settingManager.setCloudAppealDate(futureTime.getTimeInMillis());
                }
            }else{
                // Leaving the target group resets the date to 0, so becoming a target again adds
                // the caution at the next refresh.
                appCautionController.remove(AppCautionController.ID.CLOUD_APPEAL);
                settingManager.setCloudAppealDate(0L);
            }
        }
    }

    /**
     * クラウドからのサインアウトのダイアログ表示処理
     */
    public class ANCloudSignOut extends AppNotificationBase {
        private String logTag = "ANCloudSignOut";

        public ANCloudSignOut() {
            super();
            tag = "ANCloudSignOut";
        }

        @Override
        public boolean display(final BaseActivity activity) {
            // The button records the time in seconds and continues the chain; the dismiss listener
            // records it again and clears the flags.
            AlertDialog alertDialog = DialogHelper.createCloudSignOutDialog(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DebugLog.trace(logTag, "checkAndShowCloudSignOutDialog() mInformationDialog onClick() Start");
                    dialogShowing = false;
                    dialog.dismiss();
                    long now = Calendar.getInstance().getTimeInMillis() / 1000L;
                    SettingManager.getInstance().setCloudSignOutDialogDate(activity.getApplicationContext(), now);
                    dismissNotification(activity);
                    DebugLog.trace(logTag, "checkAndShowCloudSignOutDialog() mInformationDialog onClick() End");
                }
            });
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DebugLog.trace(logTag, "checkAndShowCloudSignOutDialog() mInformationDialog dismiss Start");
                    dialogShowing = false;
                    setToBeDisplayed(false);
                    long now = Calendar.getInstance().getTimeInMillis() / 1000L;
                    SettingManager.getInstance().setCloudSignOutDialogDate(activity.getApplicationContext(), now);
                    DebugLog.trace(logTag, "checkAndShowCloudSignOutDialog() mInformationDialog dismiss End");
                }
            });
            dialogShowing = true;
            alertDialog.show();
            TrackingUtility.getInstance().sendCloudSignOutDialog();
            return true;
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {
            Context context = IxdadexConnectApplication.getAppContext();
            AppCautionController appCautionController = AppCautionController.getInstance();
            CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(context);
            boolean needShow = false;
            if (cloudSetting != null) {
                // Sign-in and account state both 3 raise the prompt if it was never shown (-1) or
                // was shown more than 86400 seconds ago. Example: last shown at 10000, now 100000,
                // is 90000 seconds, so it shows.
                if (cloudSetting.getSignInState() == 3 && cloudSetting.getAccountState() == 3) {
                    long now = Calendar.getInstance().getTimeInMillis() / 1000L;
                    // 前回表示から1日以上経過している場合に表示
                    if (cloudSetting.getSignOutDialogDate() == -1L || 86400L < now - cloudSetting.getSignOutDialogDate()) {
                        needShow = true;
                    }
                } else {
                    // Other states drop the caution and reset the shown time; a null setting just
                    // leaves the entry off.
                    appCautionController.remove(AppCautionController.ID.CLOUD_SIGNOUT);
                    SettingManager.getInstance().setCloudSignOutDialogDate(context, -1L);
                }
            }
            setToBeDisplayed(needShow);
            if (needShow) {
                appCautionController.addCaution(AppCautionController.ID.CLOUD_SIGNOUT);
            }
        }
    }

    /**
     * リマインダーアラームトランスモニタリングのダイアログ表示処理
     */
    public class ANReminderTransMonitor extends AppNotificationBase {
        private String logTag = "ANReminderTransMonitor";

        public ANReminderTransMonitor() {
            super();
            tag = logTag;
        }

        private class ReminderTime {
            int seqNo;
            Calendar time;

            public ReminderTime(int n, Calendar t) {
                seqNo = n;
                time = t;
            }
        }

        /**
         * Reminder firing times queued by setBundle; refreshCondition2 keeps them only while they
         * fall within the last hour.
         */
        private ArrayList<ReminderTime> reminderTimes = new ArrayList<ANReminderTransMonitor.ReminderTime>();

        @Override
        public boolean display(final BaseActivity activity) {

            boolean isTransMonitorActivity = false;
            Calendar now = Calendar.getInstance();
            // The window starts one hour before now.
            Calendar target = (Calendar)now.clone();
            target.add(Calendar.MINUTE, -60);

            ReminderTime rt = null;
            // Uses the first reminder in the window whose item has transfer monitoring on.
            for (ReminderTime t: reminderTimes) {
                if (t.time.after(target)) {
                    ReminderItem item = ReminderManager.getInstance().getReminderItem(activity, t.seqNo);
                    if (null != item && item.isTransferMonitoring()) {
                        isTransMonitorActivity = true;
                        rt = t;
                        break;
                    }
                }
            }
            // The queue is emptied whether or not a match was found.
            reminderTimes = new ArrayList<ANReminderTransMonitor.ReminderTime>();
            if(isTransMonitorActivity == false || null == rt) {
                return false;
            }

            RegionalConfig mnt = ConfigManager.getInstance().getRegionalConfig();
            if (!mnt.isNotificationEnabled("transfer_monitoring")) {
                return false;
            }

            // 一定時間経過済のチェック
            now = Calendar.getInstance();
            // Minutes from three hours before the reminder until now. Example: reminder at 08:00
            // and now 08:20 gives 200, and Utility.isWithinSuppressPeriod decides from that number
            // whether to stay quiet.
            target = (Calendar)rt.time.clone();
            target.add(Calendar.MINUTE, -180);
            long diff = now.getTimeInMillis() - target.getTimeInMillis();
            long milis = diff / 60000L;
            int suppressPeriod = (int)milis;
            if (Utility.isWithinSuppressPeriod(suppressPeriod)) {
                return false;
            }

            // ダイアログの表示を行う。
            BaseAlertDialog.Builder builder = new TransferMonitorDialogBuilder(activity, rt.seqNo);
            // OK closes the dialog and continues the chain.
            builder.setPositiveButton(R.string.notification_button_ok, new BaseAlertDialog.OnClickListener() {
                @Override
                public void onClick(BaseAlertDialog dialog) {
                    dialogShowing = false;
                    dialog.dismiss();
                    dismissNotification(activity);
                }
            });

            // ペアリング済みIR機器をサポートしているか判断
            boolean isIrPairing = false;
            // The IR pairing button appears only when some paired unit supports IR pairing.
            ArrayList<EquipmentSettingData> list = Utility.getPairedEquipmentList(activity);
            for (EquipmentSettingData item : list) {
                if (item.isPaired() && Utility.isIrPairingSupported(item.getEquipmentId(), item.getSerialId())) {
                    isIrPairing = true;
                    break;
                }
            }
            if (isIrPairing) {
                builder.setCancelButton(R.string.notification_button_ir_pairing, new BaseAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(BaseAlertDialog dialog) {
                        // That button opens the data transfer dialog only when a device is
                        // connected and the dashboard's selected fragment is the home tab.
                        dialogShowing = false;
                        dialog.dismiss();

                        // デバイスが接続されている場合、ダイアログ表示
                        if (Utility.isDeviceConnected(activity) && (activity instanceof DashboardActivity)) {
                            FragmentManager fm = activity.getSupportFragmentManager();
                            Fragment currentFragment = fm.findFragmentById(R.id.container);
                            if (currentFragment != null && currentFragment instanceof TabbarFragment) {
                                if (activity.mFragmentSelected != null &&
                                        activity.mFragmentSelected instanceof TabHomeFragment) {
                                    DataTransferDialog ad = new DataTransferDialog();
                                    ad.show(activity.mFragmentSelected.getChildFragmentManager(), null);
                                }
                            }
                        }
                        TrackingUtility.trackTransMonitorAction(activity);
                    }
                });
            }

            // ダイアログが閉じられた場合
            builder.addDismissListener(new BaseAlertDialog.OnDismissListener() {
                @Override
                public void onDismissed(BaseAlertDialog dialog) {
                    // If the dialog's checkbox was ticked when it closed, transfer monitoring is
                    // turned off on every reminder and the alarms are rescheduled.
                    if (dialog.isChecked()) {
                        // リマインダアラーム設定のフラグを変更
                        ArrayList<ReminderItem> itemList = ReminderManager.getInstance().getReminderItems(activity);
                        if (null != itemList) {
                            for (ReminderItem item: itemList) {
                                item.setTransferMonitoring(false);
                                ReminderManager.getInstance().updateReminder(activity, item);
                            }
                        }

                        // リマインダーアラーム通知を再スケジューリングする
                        ReminderAlarmManager.getInstance().resetAlarms(activity);
                        TrackingUtility.trackTransMonitorStopped(activity);
                    }
                }
            });

            BaseAlertDialog dialog = builder.build();
            if (null != dialog) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                dialogShowing = true;
                TrackingUtility.trackTransMonitorShown(activity);
                dialog.show(ft, tag);
            } else {
                return false;
            }

            return true;
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {

            // Drops times older than an hour and raises the entry if any remain; this method does
            // not lower it.
            Calendar now = Calendar.getInstance();
            Calendar target = (Calendar)now.clone();
            target.add(Calendar.MINUTE, -60);

            ArrayList<ReminderTime> temp = new ArrayList<ANReminderTransMonitor.ReminderTime>(reminderTimes);
            for (ReminderTime item: reminderTimes) {
                if (item.time.after(target)) {
                    // 1時間以内のリマインダーがあれば表示対象とする
                    setToBeDisplayed(true);
                    continue;
                }
                temp.remove(item);
            }
            reminderTimes = temp;
        }

        @Override
        public void setBundle(Bundle bundle) {
            int seqNo = bundle.getInt("seqNo", -1);
            int hour = bundle.getInt("hour", -1);
            int minute = bundle.getInt("minute", -1);
            // Ignores a bundle missing any key. A time of 23:45 or later is dated the previous
            // day; for example, hour 23 and minute 50 give yesterday at 23:50.
            if (-1 != seqNo && -1 != hour && -1 != minute) {
                Calendar time = Calendar.getInstance();
                time.set(Calendar.HOUR_OF_DAY, hour);
                time.set(Calendar.MINUTE, minute);
                if (hour == 23 && 45 <= minute) {
                    time.add(Calendar.DATE, -1);
                }
                ReminderTime rt = new ReminderTime(seqNo, time);
                reminderTimes.add(rt);
            }
        }
    }


    /**
     * リマインダー案内ダイアログ表示処理
     */
    public class ANReminder extends AppNotificationBase {
        private String logTag = "ANReminder";

        /**
         * Old reminder entries found by the last refresh. When set, display shows the reset dialog
         * instead of the introduction.
         */
        private HashMap<Integer, String> oldReminders = null;

        public ANReminder() {
            super();
            tag = "ANReminder";
        }

        @Override
        public boolean display(final BaseActivity activity) {
            if(activity instanceof DashboardActivity){
                final DashboardActivity dashboardActivity = (DashboardActivity)activity;

                // 旧リマインダの対象があれば処理
                if (null != oldReminders) {
                    // Captured before oldReminders is cleared below, so the click handler still
                    // has the entries.
                    final HashMap<Integer, String> targetReminders = oldReminders;
                    OldReminderResetDialog dialog = DialogHelper.createOldReminderResetDialog(activity);
                    dialog.setResetClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DebugLog.trace(logTag, "onClick() OLD-ReminderDialog OK button");
                            Utility.disableViewTemporarily(v);
                            JsonParseData  data = new JsonParseData();
                            // Clears the alarm and stored setting of each old entry with
                            // application id 1, by passing a parse data object with all fields
                            // null. The same object is reused for every entry.
                            for (Map.Entry<Integer, String> pair : targetReminders.entrySet()) {
                                int appId = pair.getKey();
                                data.mApplicationId = appId;
                                if(appId == 1){
                                    // リマインダの場合は処理
                                    data.mFirstTime = null;
                                    data.mSecondTime = null;
                                    data.mThirdTime = null;
                                    data.mTitle = null;
                                    data.mMessage = null;
                                    data.mUrl = null;
                                    // jsonData = nullでアラームをクリアさせる
                                    WebViewAlarmManager.getInstance().setAlarm(activity, data);
                                    // 削除されたのでエントリをクリアする
                                    SettingManager.getInstance().removeWebViewAlarmSetting(activity, appId);
                                }
                            }
                            // Sets information flag 9 and opens the reminder screen, adding the
                            // change to the back stack.
                            SettingManager.getInstance().setInformationFlag(activity, 9);
                            dashboardActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container, ReminderFragment.newInstance(0)).addToBackStack(null).commitAllowingStateLoss();
                            dialog.dismiss();

                        }
                    });
                    // 表示
                    dialogShowing = true;
                    dialog.show();

                    // Cleared after showing, so a later display shows the introduction if the
                    // entry is still flagged.
                    oldReminders = null;
                } else {
                    ReminderIntroductionDialog dialog = DialogHelper.createReminderIntroductionDialog(activity);
                    // Closing the introduction sets information flag 9 and clears both flags; its
                    // button opens the reminder screen.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss (DialogInterface dialog) {
                            SettingManager.getInstance().setInformationFlag(activity, 9);
                            dialogShowing = false;
                            setToBeDisplayed(false);
                        }
                    });
                    dialog.setActionListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DebugLog.trace(logTag, "onClick() NEW-ReminderDialog OK button");
                            Utility.disableViewTemporarily(v);
                            dashboardActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container, ReminderFragment.newInstance(0)).addToBackStack(null).commitAllowingStateLoss();
                            dialog.dismiss();

                        }
                    });

                    // 表示
                    dialogShowing = true;
                    dialog.show();
                }

                return true;
            }
            return false;
        }

        @Override
        public void refreshCondition2(BaseActivity a) {
            Context context = IxdadexConnectApplication.getAppContext();
            SettingManager manager = SettingManager.getInstance();
            AppManageSetting settings = manager.getAppManageSetting(context);
            // Old reminders take precedence over the introduction flag; with neither, the entry
            // goes off.
            HashMap<Integer, String> old = settings.getOldReminders();
            int flag = settings.getReminderIntroductionFlag();
            oldReminders = null;
            if (null != old && !old.isEmpty()) {
                // 旧リマインダの対象があるのでエントリを保存
                oldReminders = old;
                setToBeDisplayed(true);
                return;
            } else if (flag == 1) {
                // リマインダー案内の表示対象
                oldReminders = null;
                setToBeDisplayed(true);
                return;
            }

            setToBeDisplayed(false);
        }
    }

    /**
     * 日時が未確定のデータが存在する場合のダイアログ表示通知処理
     */
    public class ANCorrectedData extends AppNotificationBase
    {
        private String logTag = "ANCorrectedData";
        /**
         * Panel for the first equipment found with corrected data. It is passed to the next screen
         * and cleared on click.
         */
        IndexDataInfo panelData = null;
        private int dataType = -1;

        public ANCorrectedData()
        {
            super();
            tag = "ANCorrectedData";
        }

        @Override
        public boolean display(final BaseActivity activity) {
            DebugLog.debug(logTag, "checkCorrectedDateExistDialog() display dialog");

            if (panelData == null) {
                return false;
            }

            // Kept on while the dialog is up; the click clears the flag together with the panel.
            setToBeDisplayed(true);
            final int panelCode = panelData.getEquipmentId ();
            AlertDialog mCorrectedDateAlertDialog = DialogHelper.createCorrectedDataDialog(activity,
                    panelCode,
                    dataType,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DebugLog.trace(logTag, "mCorrectedDateAlertDialog onClick");
                            // The click clears the panel, then opens the follow-up screen with
                            // flow 75 and the url-scheme flag of the current intent.
                            dialogShowing = false;

                            ((DashboardActivity) activity).setFlowId(9);
                            Bundle bundle = new Bundle();
                            Intent intentResult = new Intent();
                            ViewController viewController = new ViewController();
                            bundle.putBoolean("not_exists_data_only", true);

                            // 遷移時にインフォメーションデータを渡す
                            bundle.putSerializable("panel_info", panelData);

                            // パネルに格納した情報を無くす
                            panelData = null;
                            setToBeDisplayed(false);

                            intentResult.putExtras(bundle);
                            int nextFlowId = 75;
                            intentResult.putExtra("flow_id", nextFlowId);
                            Intent intent = activity.getIntent();
                            final boolean isUrlScheme = (intent != null) ? intent.getBooleanExtra("is_urlscheme", false) : false;
                            intentResult.putExtra("is_urlscheme", isUrlScheme);

                            int requestCode;
                            // An ECG panel with data type 16 selects another screen variant and
                            // view type; every other case uses the default variant.
                            if (EcgUtil.isEcgPanel(panelCode)
                                    && dataType == 16) {
                                intentResult.putExtra("undated_view_type_key", 0);
                                requestCode = viewController.getMoveToActivity2(activity, 41, nextFlowId, 3);
                            } else {
                                requestCode = viewController.getMoveToActivity2(activity, 41, nextFlowId, 2);
                            }
                            // A request code of -1 means there is no screen to open.
                            if (requestCode == -1) {
                                DebugLog.info(logTag, "onClick() no move to activity");
                            } else {
                                viewController.openScreenWithIntent(activity, requestCode, intentResult);
                            }
                        }
                    }
            );

            dialogShowing = true;
            mCorrectedDateAlertDialog.show();

            return true;
        }

        @Override
        public void reset() {

            // The search runs in reset, at app start. A pending entry that already has its panel
            // is left alone.
            if (toBeDisplayed && panelData != null) {
                return;
            }

            Context context = IxdadexConnectApplication.getAppContext();
            SettingManager settingManager = SettingManager.getInstance();

            boolean exist = false;

            Set<String> entry = settingManager.getAppManageSetting(context).getCorrectedDataEquipmentIds();
            if (!entry.isEmpty()) {
                // The order of Constants.CORRECTED_DATA_TYPES decides which equipment wins; stored
                // ids are parsed and compared with each type.
                for (int type: Constants.CORRECTED_DATA_TYPES) {
                    for (String s: entry) {
                        int equipmentId = Integer.parseInt(s);
                        if (type != equipmentId) continue;
                        Condition condition = new Condition(2);
                        ArrayList<DeviceInfo> deviceInfoList = new ArrayList<>();
                        for (EquipmentInfo equipment : (ArrayList<EquipmentInfo>) Utility.getRegisteredEquipmentInfoList2(context)) {
                            if (equipment.getEquipmentId() == type) {
                                DeviceInfo deviceInfo = new DeviceInfo();
                                deviceInfo.setEquipmentId(equipment.getEquipmentId());
                                deviceInfo.setModelCode(equipment.getModelCode());

                                deviceInfoList.add(deviceInfo);
                                condition.setDeviceInfoList(deviceInfoList);
                                condition.setSearchType(3);
                                // A positive reference time limits the count to data from that
                                // time on.
                                long previousExistDateTime = settingManager.getAppManageSetting(context).getReferenceDateTime(type);
                                if (previousExistDateTime > 0) {
                                    condition.setStartDate(previousExistDateTime);
                                }
                                int existCount = Utility.getCorrectedDateExistCount2(context, condition);
                                DebugLog.debug(logTag, "checkCorrectedDateExistDialog() exist cnt : " + existCount);
                                // The first registered unit with a positive count fills the panel
                                // and ends all three loops.
                                if (existCount > 0) {
                                    panelData = new IndexDataInfo();
                                    panelData.setModelCode(equipment.getModelCode());
                                    panelData.setEquipmentId(equipment.getEquipmentId());
                                    dataType = equipment.getEquipmentId();
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        if (exist) break;
                    }
                    if (exist) break;
                }
            }

            setToBeDisplayed(exist);
            if (!exist) {
                panelData = null;
            }
        }
    }

    /**
     * 端末のタイムゾーンチェック処理
     */
    public class ANTimeZone extends AppNotificationBase {
        private String logTag = "ANTimeZone";

        public ANTimeZone() {
            super();
            tag = "ANTimeZone";
        }

        @Override
        public boolean display(final BaseActivity base) {

            // The button and cancel both mark the time zone setting unset (-1) and continue the
            // chain; the dismiss listener clears the flags.
            AlertDialog alertDialog = DialogHelper.createTimeZoneDialog(
                    base,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DebugLog.trace(logTag, "onClick() Start");
                            dialog.dismiss();
                            // 時差、現在時間設定未設定にする
                            BaseActivity.saveTimeZoneAndInDaylightTime(-1);
                            DebugLog.trace(logTag, "onClick() End");
                            dismissNotification(base);
                        }
                    },
                    null
            );
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    DebugLog.trace(logTag, "onCancel() Start");
                    // 時差、現在時間設定未設定にする
                    BaseActivity.saveTimeZoneAndInDaylightTime(-1);
                    DebugLog.trace(logTag, "onCancel() End");
                    dismissNotification(base);
                }
            });
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    DebugLog.trace(logTag, "onDismiss() Start");
                    dialogShowing = false;
                    setToBeDisplayed(false);
                    DebugLog.trace(logTag, "onDismiss() End");
                }
            });
            dialogShowing = true;
            alertDialog.show();

            return true;
        }

        @Override
        public void refreshCondition2(BaseActivity base) {
            // Raised only when a time zone value is stored, checkTimeZoneAndInDaylightTime returns
            // true and a BLE device is registered. Without a device, the stored value is reset to
            // -1.
            Context context = IxdadexConnectApplication.getAppContext();
            SettingManager manager = SettingManager.getInstance();

            // ---   START 時差確認処理   ---
            int timeZoneDaylightTime = manager.getUserSetting(context).getTimeZoneDaylightTime();
            if(timeZoneDaylightTime == 0 || !BaseActivity.checkTimeZoneAndInDaylightTime()) {
                // 時差、現在時間設定未設定の場合は検出しない
                setToBeDisplayed(false);
                return;
            }

            // BLEデバイス登録済みかチェック
            if(!BaseActivity.isRegisteredBleDevice()) {
                // デバイス未登録の場合は、時差、現在時間設定未設定にして何もしない
                BaseActivity.saveTimeZoneAndInDaylightTime(-1);
                setToBeDisplayed(false);
                return;
            }

            // ---   END 時差確認処理   ---
            setToBeDisplayed(true);
        }
    }

    /**
     * 複数測定対応時ゼロ点補正誘導の通知処理
     */
    public class ANTransZeroMulti extends AppNotificationBase {
        private String logTag = "ANTransZeroMulti";
        /**
         * Unit given by setEquipment before the entry is flagged.
         */
        private int equipmentId;
        private String serialId;

        /**
         * コンストラクタ
         */
        public ANTransZeroMulti() {
            super();
            tag = "ANTransZeroMulti";
        }

        /**
         * 複数測定対応時ゼロ点補正誘導ダイアログ表示
         */
        @Override
        public boolean display(final BaseActivity baseActivity) {
            Context context = baseActivity.getApplicationContext();
            if (!(baseActivity instanceof DashboardActivity)) {
                return false;
            }
            DashboardActivity activity = (DashboardActivity) baseActivity;

            // チェック
            SettingManager settingManager = SettingManager.getInstance();
            if (settingManager.getAppManageSetting(context).isTransZeroMultiSuppressed()){
                return false;
            }

            // 血圧計を含めた複数デバイス対応
            StringBuilder sb = new StringBuilder();
            // Unknown equipment shows nothing and returns false.
            EquipmentInfo equipmentInfo = Utility.getEquipmentInfo(equipmentId);
            if (null != equipmentInfo) {
                sb.append(equipmentInfo.getModelName());
                ArrayList<RegisteredEquipment> equipments = null;
                // The registered units come from the home tab fragment, and only while the home
                // tab is current.
                if (isHomeTab(baseActivity)){
                    equipments = ((TabHomeFragment)activity.getTabFragment(TabbarFragment.TabbarEnum.HOME)).getRegisteredEquipmentList();
                }
                if(null != equipments && 0 != equipments.size()){
                    int equipmentIndex = 0;
                    boolean zeroPointCalibration = false;
                    // Example: selected units of this model with serials A (index 1) and B (index
                    // 2), and this entry for B. A sets zeroPointCalibration, B sets index 2, so
                    // the message gets the calibration text for 2.
                    for(RegisteredEquipment item : equipments){
                        if(item.isSelected() && item.getEquipmentId() == equipmentId){
                            if(!item.getSerialId().equals(serialId)){
                                zeroPointCalibration = true;
                            }else{
                                equipmentIndex = item.getIndex();
                            }
                        }
                    }
                    if(zeroPointCalibration){
                        sb.append(" ").append(String.format(context.getResources().getString(R.string.zero_point_calibration_format), equipmentIndex));
                    }
                }

                String message = String.format(context.getString(R.string.notification_message_format), sb);

                // The checkbox dialog's callback continues the chain; dialogShowing is not set
                // here.
                DialogHelper.createCheckboxConfirmDialog(baseActivity, message, DialogSeeds.DynamicMessageOkOnly, new SubsequenceCallback() {
                    public void call() {

                        dismissNotification(baseActivity);
                    }
                })
                        .show();

                return true;
            }

            return false;
        }

        /**
         * 機器情報設定
         * @param equipmentId 機器ID
         * @param serialId シリアルID
         */
        public void setEquipment(int equipmentId, String serialId) {
            this.equipmentId = equipmentId;
            this.serialId = serialId;
        }
    }

    /**
     * 測定データ転送完了の通知情報
     */
    class TransferFinishedInfo {
        /**
         * Device type and equipment id from the transfer bundle; display handles types 1 and 2.
         */
        int deviceType;
        int equipmentId;

        public TransferFinishedInfo(int dt, int eid) {
            deviceType = dt;
            equipmentId = eid;
        }
    }

    /**
     * 測定データ転送完了の通知処理
     */
    public class ANTransferFinished extends AppNotificationBase {
        private String logTag = "ANTransferFinished";
        /**
         * One pending result per equipment id, in arrival order.
         */
        LinkedHashMap<String, TransferFinishedInfo> transfers = new LinkedHashMap<String, TransferFinishedInfo>();

        public ANTransferFinished() {
            super();
            tag = logTag;
        }

        @Override
        public void setBundle(Bundle bundle) {
            // DEVICE selects the dialog kind. Missing keys give -1, and display rejects that type.
            int dt = bundle.getInt("DEVICE", -1);
            int eid = bundle.getInt("transfer_equipment_id", -1);
            TransferFinishedInfo tf = new TransferFinishedInfo(dt, eid);
            transfers.put(String.valueOf(eid), tf);
        }

        @Override
        public boolean display(final BaseActivity activity) {

            if (transfers.size() == 0) {
                return false;
            }

            ArrayList<TransferFinishedInfo> list = new ArrayList<TransferFinishedInfo>(transfers.values());
            // Takes the first result, removes it and keeps the entry on while others remain.
            TransferFinishedInfo tf = list.get(0);
            if (null != tf) {
                transfers.remove(String.valueOf(tf.equipmentId));
            } else {
                return false;
            }
            setToBeDisplayed(transfers.size() > 0);

            boolean noDialog = false;
            final int deviceType = tf.deviceType;

            // 設定クローズ
            SettingManager settingManager = SettingManager.getInstance();
            // Type 1 reads the thermo hidden setting and type 2 the Spo2 one; any other type shows
            // nothing.
            switch (deviceType) {
                case 1:
                    noDialog = settingManager.getAppManageSetting(activity).isThermoTransferDialogHidden();
                    break;

                case 2:
                    noDialog = settingManager.getAppManageSetting(activity).isSpo2TransferDialogHidden();
                    break;

                default:
                    return false;
            }

            // Set for both the toast and the dialog; dismissNotification clears it when either
            // goes away.
            dialogShowing = true;
            // 上記設定項目は、チェックが外されている場合にダイアログを表示
            if (noDialog) {
                // The hidden-dialog setting is on, so a toast is shown instead; the chain resumes
                // when the toast goes away.
                final Toast toast = Toast.makeText(activity, activity.getString(R.string.notification_toast_message), Toast.LENGTH_LONG);
                // Toast.Callback exists from API 30. Below that, the toast's view is wrapped in a
                // FrameLayout, and its detach from the window stands for the toast being hidden.
                if (android.os.Build.VERSION.SDK_INT >= 30) {
                    toast.addCallback(new Toast.Callback() {
                        @Override
                        public void onToastHidden() {
                            super.onToastHidden();
                            dismissNotification(activity);
                        }

                        @Override
                        public void onToastShown() {
                            super.onToastShown();
                        }
                    });
                } else {
                    FrameLayout toastView = new FrameLayout(activity) {
                        {
                            addView(toast.getView());
                            toast.setView(this);
                        }

                        @Override
                        public void onDetachedFromWindow() {
                            super.onDetachedFromWindow();
                            dismissNotification(activity);
                        }
                    };
                }
                toast.show();
            } else {
                View view;
                AlertDialog alertDialog;
                DialogSeeds seeds;
                // The dialog variant has a checkbox, labelled from the seeds, that hides this
                // dialog next time. Closing saves the checkbox and continues the chain.
                switch (deviceType) {
                    case 1:
                        view = LayoutInflater.from(activity).inflate(2131558971, null);
                        alertDialog = DialogHelper.createThermometerTransferCompleteDialog(activity, view);
                        seeds = DialogSeeds.ThermometerTransferComplete;
                        break;

                    case 2:
                        view = LayoutInflater.from(activity).inflate(2131558947, null);
                        alertDialog = DialogHelper.createSpo2TransferCompleteDialog(activity, view);
                        seeds = DialogSeeds.Spo2TransferComplete;
                        break;

                    default:
                        return false;
                }
                final CheckBox checkbox = (CheckBox)view.findViewById(R.id.dialogCheckbox);
                checkbox.setText(seeds.getText());
                checkbox.setVisibility(View.VISIBLE);
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss (DialogInterface dialog) {
                        switch (deviceType) {
                            case 1:
                                SettingManager.getInstance().setThermoTransferDialogHidden(activity, checkbox.isChecked());
                                break;

                            case 2:
                                SettingManager.getInstance().setSpo2TransferDialogHidden(activity, checkbox.isChecked());
                                break;
                        }
                        dismissNotification(activity);
                    }
                });
                alertDialog.show();
            }

            return true;
        }
    }

    /**
     * マイクがOFFの時の通知処理
     */
    public class ANMicrophoneOff extends AppNotificationBase
    {
        private String logTag = "ANMicrophoneOff";

        public ANMicrophoneOff()
        {
            super();
            tag = "ANMicrophoneOff";
        }

        @Override
        public boolean display(final BaseActivity activity) {
            // Shown through the activity's system error dialog, whose button continues the chain.
            // There is no refresh, so only setNotification raises it.
            dialogShowing = true;
            activity.showSystemErrorDialog(
                    6129,
                    null,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dismissNotification(activity);
                        }
                    },
                    null
            );

            return true;
        }
    }

    class SequenceNoResetInfo {
        /**
         * Kind, sequence number and serial from addReset; display uses the number and the serial.
         */
        int kind;
        int sequenceNo;
        String serialId;

        public SequenceNoResetInfo(int k, int s, String sid) {
            kind = k;
            sequenceNo = s;
            serialId = sid;
        }
    }

    /**
     * 測定データのシーケンス番号のリセットダイアログ表示処理
     *
     */
    public class ANSequenceNoReset extends AppNotificationBase {
        private String logTag = "ANSequenceNoReset";

        /**
         * Queue filled by addReset; refreshCondition2 mirrors whether it is empty.
         */
        private ArrayList<SequenceNoResetInfo> resets = new ArrayList<SequenceNoResetInfo>();

        public ANSequenceNoReset() {
            super();
            tag = logTag;
        }

        /**
         * シーケンス番号リセットダイアログ表示処理
         */
        @Override
        public boolean display(final BaseActivity activity) {

            if (resets.size() == 0) {
                return false;
            }

            // Takes the first reset, removes it and keeps the entry on while others remain.
            SequenceNoResetInfo reset = resets.get(0);
            resets.remove(reset);
            setToBeDisplayed((resets.size() > 0));

            DialogInterface.OnClickListener okButtonClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface alertdialog, int which) {
                    DebugLog.trace(logTag, "onClick() Start - OK Button Clicked");
                    DebugLog.trace(logTag, "onClick() error code : 4022");
                    alertdialog.dismiss();
                    DebugLog.trace(logTag, "onClick() Start - End Button Clicked");
                    onResetDone(activity);
                }
            };

            activity.showSeqNoResetErrorDialog(reset.sequenceNo, reset.serialId, okButtonClickListener);
            // Set after the activity has put the dialog up.
            dialogShowing = true;

            return true;
        }

        /**
         * Same as proceedToNext in the other queue entries: continues the chain without clearing
         * the flag.
         */
        public void onResetDone(BaseActivity activity) {
            dialogShowing = false;
            checkNotificationsUntilShown(activity);
            dispNotifications(activity);
        }

        @Override
        public void refreshCondition2(BaseActivity baseActivity) {
            setToBeDisplayed((resets.size() > 0));
        }

        public void addReset(int kind, int sn, String sid) {
            SequenceNoResetInfo reset = new SequenceNoResetInfo(kind, sn, sid);
            resets.add(reset);
        }
    }

    /**
     * 機器タブチュートリアル表示処理
     *
     */
    public class ANTabTutorialDevices extends AppNotificationBase {
        private String logTag = "ANTabTutorialDevices";

        public ANTabTutorialDevices() {
            super();
            tag = "ANTabTutorialDevices";
        }

        /**
         * タブチュートリアル表示処理
         */
        @Override
        public boolean display(final BaseActivity activity) {
            // The activity shows the tutorial; its completion callback continues the chain.
            dialogShowing = true;
            activity.showNextOCTabTutorial(BaseActivity.TabTutorialType.TAB_TUTORIAL_TYPE_DEVICES,
                    () -> onTutorialDone(activity));

            return true;
        }

        /**
         * タブが機器タブかを判断します
         */
        @Override
        public boolean canDisplayOn(BaseActivity activity) {
            // Only a DashboardActivity whose container holds the devices tab.
            if (activity instanceof DashboardActivity == false) {
                return false;
            }
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentById(R.id.container);
            return activity.isDevicesTab(fragment);
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {
            SettingManager manager = SettingManager.getInstance();

            // Raised only while on the devices tab and only if the tutorial was not yet shown;
            // this refresh does not lower it.
            if (!manager.getAppManageSetting(activity).isDevicesTabTutorialShown() && canDisplayOn(activity)) {
                setToBeDisplayed(true);
            }
        }

        private void onTutorialDone(BaseActivity activity) {
            dismissNotification(activity);
        }
    }

    /**
     * コンテンツライブラリタブチュートリアル表示処理
     *
     */
    public class ANTabTutorialContentsLibrary extends AppNotificationBase {
        private String logTag = "ANTabTutorialContentsLibrary";

        public ANTabTutorialContentsLibrary() {
            super();
            tag = "ANTabTutorialContentsLibrary";
        }

        /**
         * タブチュートリアル表示処理
         */
        @Override
        public boolean display(final BaseActivity activity) {
            dialogShowing = true;
            activity.showNextOCTabTutorial(BaseActivity.TabTutorialType.TAB_TUTORIAL_TYPE_CONTENTS_LIBRARY,
                    () -> onTutorialDone(activity));

            return true;
        }

        /**
         * タブがコンテンツライブラリかを判断します
         */
        @Override
        public boolean canDisplayOn(BaseActivity activity) {
            // Replaces the screen rule: only the contents library activity.
            if (activity instanceof ContentsLibraryActivity) {
                return true;
            }
            return false;
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {
            SettingManager manager = SettingManager.getInstance();

            // Raised only on the library screen and only if its tutorial was not yet shown.
            if (!manager.getAppManageSetting(activity).isContentsLibraryTutorialShown() && canDisplayOn(activity)) {
                setToBeDisplayed(true);
            }
        }

        private void onTutorialDone(BaseActivity activity) {
            dismissNotification(activity);
        }
    }

    /**
     * コンテンツタブチュートリアル表示処理
     *
     */
    public class ANTabTutorialContents extends AppNotificationBase {
        private String logTag = "ANTabTutorialContents";

        public ANTabTutorialContents() {
            super();
            tag = "ANTabTutorialContents";
        }

        /**
         * タブチュートリアル表示処理
         */
        @Override
        public boolean display(final BaseActivity activity) {
            dialogShowing = true;
            activity.showNextOCTabTutorial(BaseActivity.TabTutorialType.TAB_TUTORIAL_TYPE_CONTENTS,
                    () -> onTutorialDone(activity));

            return true;
        }

        /**
         * タブがコンテンツタブかを判断します
         */
        @Override
        public boolean canDisplayOn(BaseActivity activity) {
            // Only a DashboardActivity whose container holds the contents tab.
            if (activity instanceof DashboardActivity == false) {
                return false;
            }
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentById(R.id.container);
            return activity.isContentsTab(fragment);
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {
            SettingManager manager = SettingManager.getInstance();

            // Raised only on the contents tab and only if its tutorial was not yet shown.
            if (!manager.getAppManageSetting(activity).isContentsTabTutorialShown() && canDisplayOn(activity)) {
                setToBeDisplayed(true);
            }
        }

        private void onTutorialDone(BaseActivity activity) {
            dismissNotification(activity);
        }
    }

    /**
     * ホームタブチュートリアル表示処理
     *
     */
    public class ANTabTutorialHome extends AppNotificationBase {
        private String logTag = "ANTabTutorialHome";

        public ANTabTutorialHome() {
            super();
            tag = "ANTabTutorialHome";
        }

        /**
         * タブチュートリアル表示処理
         */
        @Override
        public boolean display(final BaseActivity activity) {
            // Same flow as the other tab tutorials, for the home tab.
            dialogShowing = true;
            activity.showNextOCTabTutorial(BaseActivity.TabTutorialType.TAB_TUTORIAL_TYPE_HOME,
                    () -> onTutorialDone(activity));

            return true;
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {
            // Needs at least one registered unit and the home tutorial not yet shown.
            ArrayList<EquipmentSettingData> list = Utility.getRegisteredEquipmentList(activity);

            if (list != null && list.size() > 0) {
                SettingManager manager = SettingManager.getInstance();

                if (!manager.getAppManageSetting(activity).isHomeTabTutorialShown()) {
                    setToBeDisplayed(true);
                }
            }
        }

        private void onTutorialDone(BaseActivity activity) {
            dismissNotification(activity);
        }

        /**
         * タブがホームタブかを判断します
         */
        @Override
        public boolean canDisplayOn(BaseActivity activity) {
            return isHomeTab(activity);
        }
    }

    /**
     * コンフィグの更新がない場合の通知ダイアログ表示処理
     *
     */
    public class ANConfigNotUpdated extends AppNotificationBase {
        private String logTag = "ANConfigNotUpdated";

        /**
         * Kept per instance, so the splash and dashboard controllers each show the notice once
         * until resetShown.
         */
        private boolean dialogShown = false;

        public ANConfigNotUpdated() {
            super();
            tag = "ANConfigNotUpdated";
        }

        /**
         * ダイアログ表示処理
         */
        @Override
        public boolean display(final BaseActivity activity) {
            // The button continues the chain; dialogShowing is not set here.
            AlertDialog informationDialog = DialogHelper.createDialog(activity, DialogSeeds.NotExistContentsInfo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dismissNotification(activity);
                }
            }, null, false);

            informationDialog.show();
            dialogShown = true;

            return true;
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {
            // Pending while the notice is not yet shown and no contents info exists.
            setToBeDisplayed(!dialogShown && !Utility.hasContentsInfo());
        }

        public void resetShown() {
            dialogShown = false;
        }
    }

    /**
     * コンフィグの更新ダイアログ表示処理
     *
     */
    public class ANUpdateConfig extends AppNotificationBase {
        private String logTag = "ANUpdateConfig";

        public ANUpdateConfig() {
            super();
            tag = "ANUpdateConfig";
        }

        /**
         * ダイアログ表示処理
         */
        @Override
        public boolean display(BaseActivity activity) {
            Intent intent = new Intent();
            // Starts the confirmation screen; the default entries of the FOR_UPDATE_CONFIG
            // instance show only on that activity.
            intent.setClass(activity, UpdateConfigConfirmActivity.class);
            intent.putExtra("flow_id", 0);
            activity.startActivity(intent);

            return true;
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {
            // Follows Utility.isConfigUpdateRequired on each refresh.
            setToBeDisplayed(Utility.isConfigUpdateRequired(IxdadexConnectApplication.getAppContext()));
        }

        @Override
        public boolean canDisplayOn(BaseActivity activity) {
            // Home tab, and only while Utility.canUpdateConfig allows it.
            return  isHomeTab(activity) && Utility.canUpdateConfig(activity);
        }
    }

    /**
     * プライバシーポリシー更新ダイアログ表示処理
     *
     */
    public class ANPrivacyPolicy extends AppNotificationBase {
        private String logTag = "ANPrivacyPolicy";

        public ANPrivacyPolicy() {
            super();
            tag = "ANPrivacyPolicy";
        }

        /**
         * ダイアログ表示処理
         */
        @Override
        public boolean display(final BaseActivity activity) {
            // Launches PrivacyPolicyActivity with request code 256. On the config confirmation
            // screen that screen's own launcher is used, and the callback it stores continues the
            // chain when it is called.
            Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
            intent.putExtra("flow_id", 5);
            intent.putExtra("is_urlscheme", ViewController.isUrlSchemeRunning());
            intent.putExtra("request_code_key", 256);
            ActivityResultLauncher<Intent> launcher = activity.getLauncher();
            if (activity instanceof UpdateConfigConfirmActivity) {
                UpdateConfigConfirmActivity updateConfigConfirmActivity = (UpdateConfigConfirmActivity) activity;
                updateConfigConfirmActivity.setSubsequenceCallback(new SubsequenceCallback() {
                    @Override
                    public void call() {
                        dismissNotification(activity);
                    }
                });
                launcher = updateConfigConfirmActivity.getActivityResultLauncher();
            }
            launcher.launch(intent);

            return true;
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {

            Context context = IxdadexConnectApplication.getAppContext();
            // The static checked flag, shared by all controllers, keeps the entry off.
            if (isPrivacyPolicyChecked()) {
                setToBeDisplayed(false);
                return;
            }

            // A missing regional config leaves the entry off.
            String agreeVer = VitalDataManager.getInstance(context).getAgreedVersion("Privacy_Policy");
            if (null == ConfigManager.getInstance()
                    || null == ConfigManager.getInstance().getRegionalConfig()) {
                DebugLog.warn(logTag, "refreshCondition() RegionalConfig null");
                setToBeDisplayed(false);
                return;
            }
            String newVer = ConfigManager.getInstance().getRegionalConfig().getPrivacyPolicyVersion();
            DebugLog.debug(logTag, "refreshCondition() agreeVer  = " + agreeVer);
            // No agreed version: raise the entry. With auto update on, also post agreement
            // notification 4.
            if (null == agreeVer || agreeVer.isEmpty()) {
                if (!SettingManager.getInstance().getAppManageSetting(context).isAutoUpdateAll()) {
                    DebugLog.info(logTag, "refreshCondition() update version null or empty");
                    setToBeDisplayed(true);
                    return;
                }

                NotificationUtil.showAgreementNotification(context, 4);
                setToBeDisplayed(true);
                return;
            }
            DebugLog.debug(logTag, "refreshCondition() test newVer  = " + newVer);
            // An older agreed version, meaning no error and a negative compare result from
            // checkTermsVersionHasUpdated2, raises the entry and posts the notification.
            if (!agreeVer.isEmpty() && null != newVer && !newVer.isEmpty()) {
                ResultInfo result = Utility.checkTermsVersionHasUpdated2(
                        context,
                        "Privacy_Policy",
                        newVer);
                if (0 == result.getError() && result.getCompareResult() < 0) {
                    DebugLog.info(logTag, "refreshCondition() update 2");
                    NotificationUtil.showAgreementNotification(context, 4);
                    setToBeDisplayed(true);
                    return;
                }
            }

            setToBeDisplayed(false);
        }

        /**
         * false also clears the pending flag; true only records the check.
         */
        public synchronized void setPrivacyPolicyChecked(boolean isChecked) {
            privacyPolicyChecked = isChecked;
            if (!isChecked) {
                setToBeDisplayed(false);
            }
        }

        public synchronized boolean isPrivacyPolicyChecked() {
            return privacyPolicyChecked;
        }
    }

    /**
     * ユーザ同意の更新ダイアログ表示処理
     */
    public class ANUserConsent extends AppNotificationBase {
        private String logTag = "ANUserConsent";

        public ANUserConsent() {
            super();
            tag = "ANUserConsent";
        }

        @Override
        public boolean display(final BaseActivity activity) {

            // Same launch as the privacy policy, with UserConsentActivity and request code 259.
            Intent intent = new Intent(activity, UserConsentActivity.class);
            intent.putExtra("flow_id", 5);
            intent.putExtra("is_urlscheme", ViewController.isUrlSchemeRunning());
            intent.putExtra("request_code_key", 259);
            ActivityResultLauncher<Intent> launcher = activity.getLauncher();
            if (activity instanceof UpdateConfigConfirmActivity) {
                UpdateConfigConfirmActivity updateConfigConfirmActivity = (UpdateConfigConfirmActivity) activity;
                updateConfigConfirmActivity.setSubsequenceCallback(new SubsequenceCallback() {
                    @Override
                    public void call() {
                        dismissNotification(activity);
                    }
                });
                launcher = updateConfigConfirmActivity.getActivityResultLauncher();
            }
            launcher.launch(intent);

            return true;
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {

            Context context = IxdadexConnectApplication.getAppContext();
            if (null == ConfigManager.getInstance()
                    || null == ConfigManager.getInstance().getRegionalConfig()) {
                DebugLog.warn(logTag, "isUpdateUserConsent() RegionalConfig null");
                setToBeDisplayed(false);
                return;
            }
            RegionalConfig config = ConfigManager.getInstance().getRegionalConfig();
            ArrayList<RegionalUserConsentConfig> regionalUserConsentConfig = config.getUserConsentConfigs();
            if (null == regionalUserConsentConfig || 0 == regionalUserConsentConfig.size()) {
                DebugLog.error(logTag, "isUpdateUserConsent() User Consent From Regional Config Null");
                setToBeDisplayed(false);
                return;
            }
            String agreeVer = "";
            // The agreed version is read from the first consent config with a nonzero agreement
            // type that has one; type 0 configs are skipped. Example: configs A (type 0) and B
            // (type 1) read only B.
            for (RegionalUserConsentConfig item : regionalUserConsentConfig) {
                if (0 == item.getAgreementType()) {
                    continue;
                }
                agreeVer = VitalDataManager.getInstance(context).getAgreedVersion(item.getConsentKey());
                if (!TextUtils.isEmpty(agreeVer)) {
                    break;
                }
            }
            // Version from the regional config, compared below with the agreed one.
            String newVer = config.getUserConsentVersion();
            DebugLog.debug(logTag, "isUpdateUserConsent() agreeVer  = " + agreeVer);
            if (null == agreeVer || agreeVer.isEmpty()) {
                if (!SettingManager.getInstance().getAppManageSetting(context).isAutoUpdateAll()) {
                    DebugLog.info(logTag, "isUpdateUserConsent() update version null or empty");
                    setToBeDisplayed(true);
                    return;
                }

                NotificationUtil.showAgreementNotification(context, 5);
                setToBeDisplayed(true);
                return;
            }
            DebugLog.debug(logTag, "isUpdateUserConsent() test newVer  = " + newVer);
            if (!agreeVer.isEmpty() && null != newVer && !newVer.isEmpty()) {
                ResultInfo result = null;
                // The comparison uses the first nonzero-type config that yields a result; a
                // compare result below 0 raises the entry with agreement notification 5.
                for (RegionalUserConsentConfig item : regionalUserConsentConfig) {
                    if (0 == item.getAgreementType()) {
                        continue;
                    }
                    result = Utility.checkTermsVersionHasUpdated2(
                            context,
                            item.getConsentKey(),
                            newVer);
                    if (null != result) {
                        break;
                    }
                }
                if (0 == result.getError() && result.getCompareResult() < 0) {
                    DebugLog.info(logTag, "isUpdateUserConsent() update 2");
                    NotificationUtil.showAgreementNotification(context, 5);
                    setToBeDisplayed(true);
                    return;
                }
            }

            setToBeDisplayed(false);
        }
    }

    /**
     * アプリ利用規約更新ダイアログ表示処理
     *
     */
    public class ANAppTermOfUse extends AppNotificationBase {
        private String logTag = "ANAppTermOfUse";

        public ANAppTermOfUse() {
            super();
            tag = "ANAppTermOfUse";
        }

        /**
         * ダイアログ表示処理
         */
        @Override
        public boolean display(final BaseActivity activity) {

            // Same launch as the privacy policy, with AppTermOfUseActivity and request code 255.
            Intent intent = new Intent(activity, AppTermOfUseActivity.class);
            intent.putExtra("flow_id", 5);
            intent.putExtra("is_urlscheme", ViewController.isUrlSchemeRunning());
            intent.putExtra("request_code_key", 255);
            ActivityResultLauncher<Intent> launcher = activity.getLauncher();
            if (activity instanceof UpdateConfigConfirmActivity) {
                UpdateConfigConfirmActivity updateConfigConfirmActivity = (UpdateConfigConfirmActivity) activity;
                updateConfigConfirmActivity.setSubsequenceCallback(new SubsequenceCallback() {
                    @Override
                    public void call() {
                        dismissNotification(activity);
                    }
                });
                launcher = updateConfigConfirmActivity.getActivityResultLauncher();
            }
            launcher.launch(intent);

            return true;
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {

            Context context = IxdadexConnectApplication.getAppContext();
            // The static checked flag, shared by all controllers, keeps the entry off.
            if (isTermOfUseChecked()) {
                setToBeDisplayed(false);
                return;
            }

            String agreeVer = VitalDataManager.getInstance(context).getAgreedVersion("Application_ToU");
            if (null == ConfigManager.getInstance()
                    || null == ConfigManager.getInstance().getRegionalConfig()) {
                DebugLog.warn(logTag, "refreshCondition() RegionalConfig null");
                setToBeDisplayed(false);
                return;
            }
            String newVer = ConfigManager.getInstance().getRegionalConfig().getAppTermsVersion();
            DebugLog.debug(logTag, "refreshCondition() agreeVer  = " + agreeVer);
            // No agreed version: raise the entry. With auto update on, also post agreement
            // notification 2.
            if (null == agreeVer || agreeVer.isEmpty()) {
                if (!SettingManager.getInstance().getAppManageSetting(context).isAutoUpdateAll()) {
                    DebugLog.info(logTag, "refreshCondition() update version null or empty");
                    setToBeDisplayed(true);
                    return;
                }

                NotificationUtil.showAgreementNotification(context, 2);
                setToBeDisplayed(true);
                return;
            }
            DebugLog.debug(logTag, "refreshCondition() test newVer  = " + newVer);
            // An older agreed version, meaning no error and a negative compare result, raises the
            // entry and posts the notification.
            if (!agreeVer.isEmpty() && null != newVer && !newVer.isEmpty()) {
                ResultInfo result = Utility.checkTermsVersionHasUpdated2(
                        context,
                        "Application_ToU",
                        newVer);
                if (0 == result.getError() && result.getCompareResult() < 0) {
                    DebugLog.info(logTag, "refreshCondition() update 2");
                    NotificationUtil.showAgreementNotification(context, 2);
                    setToBeDisplayed(true);
                    return;
                }
            }

            setToBeDisplayed(false);
        }

        /**
         * false also clears the pending flag; true only records the check.
         */
        public synchronized void setTermOfUseChecked(boolean isChecked) {
            termOfUseChecked = isChecked;
            if (!isChecked) {
                setToBeDisplayed(false);
            }
        }

        public synchronized boolean isTermOfUseChecked() {
            return termOfUseChecked;
        }
    }

    /**
     * アプリ強制更新ダイアログ表示処理
     *
     */
    public class ANUpdateApp extends AppNotificationBase {
        private String logTag = "ANUpdateApp";

        /**
         * Setting version recorded by setUpdateState(true); while it matches the current version,
         * the non-forced prompt stays off.
         */
        private String lastSettingValue = "";
        /**
         * Stored update type, copied in by refreshCondition2; canDisplayOn reads only this value.
         */
        private int updateType = 0;

        public ANUpdateApp() {
            super();
            tag = "ANUpdateApp";
        }

        /**
         * ダイアログ表示処理
         */
        @Override
        public boolean display(BaseActivity activity) {
            // Passes the config's update type; dialogShowing is not set here.
            activity.showVersionUpDialog(ConfigManager.getInstance().getAppUpdateMessageConfig().getUpdateType(), null);
            return true;
        }

        @Override
        public boolean canDisplayOn(BaseActivity activity) {
            // Type 0 refuses every screen, type 2 allows any screen in any controller, and other
            // types need the home tab. Only the stored type counts here, not the config type.
            switch (updateType) {
                case 0:
                    return false;

                case 2:
                    return true;

                default:
                    return isHomeTab(activity);
            }
        }

        @Override
        public void refreshCondition2(BaseActivity activity) {
            Context context = IxdadexConnectApplication.getAppContext();
            AppManageSetting manage = SettingManager.getInstance().getAppManageSetting(context);
            // Update type from the config; refresh compares it with the stored type below.
            int type = ConfigManager.getInstance().getAppUpdateMessageConfig().getUpdateType();

            updateType = manage.getVersionUpType();

            // 強制アップデートダイアログ表示済か、アプリsetting設定変更を確認する
            boolean versionUpdateFlag = manage.isVersionUpDialogShown();
            // Example: config type 1, stored type 0, dialog not yet shown, and the setting version
            // changed since setUpdateState(true). needShow is true and the config type is nonzero,
            // so the entry goes on, but canDisplayOn refuses while the stored type is 0.
            boolean needShow = !versionUpdateFlag && !isSettingUnchanged();
            // 更新タイプが「強制」の場合、
            // または未表示かつ更新タイプが「off」以外の場合に表示する
            if (type == 2
                    || updateType == 2
                    || (needShow && ((type != 0)
                        || (updateType != 0)))) {

                setToBeDisplayed(true);
            } else {
                setToBeDisplayed(false);
            }
        }

        /**
         * True when the version recorded at the last shown update equals the current setting
         * version.
         */
        public boolean isSettingUnchanged() {
            Context context = IxdadexConnectApplication.getAppContext();
            SettingManager manager = SettingManager.getInstance();
            String sv = manager.getAppManageSetting(context).getSettingVersion();
            return (null != lastSettingValue && lastSettingValue.equals(sv));
        }

        /**
         * true records the current setting version, which keeps the non-forced prompt off until
         * the version changes; false clears it.
         */
        public void setUpdateState(boolean shown) {
            if (shown) {
                Context context = IxdadexConnectApplication.getAppContext();
                SettingManager manager = SettingManager.getInstance();
                lastSettingValue = manager.getAppManageSetting(context).getSettingVersion();
            } else {
                lastSettingValue = "";
            }
        }
    }

} // class AppNotificationController
