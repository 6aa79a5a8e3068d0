/*
 * Connects the app to the Braze SDK as a process-wide singleton: it turns the SDK on or off, sends
 * custom events and user attributes, decides when in-app messages may appear, and reads and
 * filters content cards. The call order matters: setApplication must come first, then getInstance,
 * then setLoggingEnabled(true); until that last call sets initialized, most senders and attribute
 * setters return without doing anything. Each attribute setter first compares the value with a
 * copy stored in the "braze_custom_attributes" preferences. It sends to Braze only when the value
 * differs, then stores the new value with a date stamp. In-app messages are allowed to show only
 * while the current activity passes isTrackedActivity, and content cards are narrowed by card
 * class and then by their "feed_type" extra.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.evdabex.alivecorkitlite.R;
import com.braze.Braze;
import com.braze.BrazeActivityLifecycleCallbackListener;
import com.braze.configuration.BrazeConfig;
import com.braze.enums.BrazeViewBounds;
import com.braze.enums.Gender;
import com.braze.enums.NotificationSubscriptionType;
import com.braze.events.IEventSubscriber;
import com.braze.models.cards.CaptionedImageCard;
import com.braze.models.cards.Card;
import com.braze.models.cards.ShortNewsCard;
import com.braze.models.inappmessage.IInAppMessage;
import com.braze.models.outgoing.BrazeProperties;
import com.braze.ui.actions.IAction;
import com.braze.ui.actions.UriAction;
import com.braze.ui.contentcards.listeners.IContentCardsActionListener;
import com.braze.ui.contentcards.managers.BrazeContentCardsManager;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.InAppMessageOperation;
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.time.LocalDate;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ContentsIntroductionActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.GraphActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.iab.InAppBrowserActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivity;

public class BrazeManager {
    /**
     * Suffix added to an attribute key to name the companion preference entry that holds the
     * LocalDate text of the last save; for example, key "Age" keeps its stamp under "Age_Date".
     */
    private static final String KEY_APPBOY_DATE = "_Date";
    private final static String logTag = DebugLog.describeClass(BrazeManager.class);
    /**
     * Static and shared by the whole process; it is written through setSavedTime or
     * updateLastViewedTime, and within this class it is only read back by getSavedTime.
     */
    public static long savedTime = 0;
    /**
     * Created lazily by getInstance and never reset.
     */
    private static BrazeManager instance = null;
    /**
     * Static context behind every preference lookup and every Braze.getInstance call here, so
     * setApplication must run before any of those methods.
     */
    private static Application application = null;
    /**
     * Keeps the registered lifecycle listener so a repeated enable can unregister the old one
     * before adding a new one, and disable can remove it.
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = null;
    /**
     * True only after an enable and until the next disable; most public methods check it first and
     * return early while it is false.
     */
    private boolean initialized = false;
    IEventSubscriber eventSubscriber = null;
    /**
     * Map of screen names to Braze-specific screen names
     */
    private Map screenEventNames = new HashMap() {{
        put("Cloud_Overview", "View Cloud Account");
        put("Cloud_Create_Account", "View Register Cloud Account");
        put("Dashboard", "View Dashboard");
        put("Contents", "View Contents");
        put("Contents_Library", "View Contents Library");
        put("Content_Detail", "View Content Detail");
        put("Device_List", "View Devices");
        put("Others", "View Others");
        put("Graph", "View Graph");
        put("Measured_Data_List", "View Measured Data List");
        put("Graph_Setting", "View Graph Setting");
        put("Connect_Apps_List", "View Connect App List");
        put("User_Personal_Information", "View User information");
        put("Cloud_Sync_Cloud", "View Cloud Sync");
        put("App_Setting", "View App Setting");
        put("Help_Menu", "View Help");
        put("Webview", "View Webview");
        put("Config_File_Update", "View Setting File Download");
        put("First_Have_IXDADEX_Device", "View First Have IXDADEX Device");
        put("First_Introduction", "View Introduction");
        put("Reminder_Setting", "View Reminder Setting");
        put("Notification_Setting", "View Notification Setting");
        put("ECG_History", "View ECG History");
        put("SO_ECG_History_Analysis_Result", "View SO ECG History Analysis Result");
        put("ECG_History_Analysis_Result", "View ECG History Analysis Result");
        put("FDK_ECG_History_Analysis_Result", "View FDK ECG History Analysis Result");

        put("TM_S_Measure_Guidance", "View TM_S Measure Guidance");
        put("PO_B_Measure_Searching", "View PO_B Measure Searching");

    }};
    /**
     * With now_then_date false, having the key is enough. With true, the "_Date" stamp must also
     * exist and equal today's LocalDate text: a value saved yesterday has an older stamp, nowStr
     * differs, and the method returns false. An empty or null key returns false.
     */
    public boolean isAttributeSaved(String key, boolean now_then_date) {
        if (TextUtils.isEmpty(key)) return false;
        SharedPreferences pref = application.getSharedPreferences("braze_custom_attributes", Context.MODE_PRIVATE);
        if (null == pref) return false;
        if (pref.contains(key)) {
            if (!now_then_date) return true;
            // else verify expiration date
            if (pref.contains(key + KEY_APPBOY_DATE)) {
                String nowStr = String.valueOf(LocalDate.now());
                String dateStr = pref.getString(key + KEY_APPBOY_DATE, nowStr);
                if (nowStr.equals(dateStr)) return true;
            }
        }
        return false;
    }
    /**
     * contains is checked first because the default passed to getInt is the value itself; without
     * that check a missing key would return the value and falsely count as a match. The long,
     * float and boolean checks follow the same pattern.
     */
    private boolean isIntAttributeSaved(String key, int value) {
        SharedPreferences pref = application.getSharedPreferences("braze_custom_attributes", Context.MODE_PRIVATE);
        return pref.contains(key) ? (value == pref.getInt(key, value)) : false;
    }
    private boolean isLongAttributeSaved(String key, long value) {
        SharedPreferences pref = application.getSharedPreferences("braze_custom_attributes", Context.MODE_PRIVATE);
        return pref.contains(key) ? (value == pref.getLong(key, value)) : false;
    }
    /**
     * SharedPreferences has no double type, so the value is stored as raw long bits. Because the
     * comparison is on bits, a saved NaN matches the same NaN bits, while 0.0 and -0.0 do not
     * match.
     */
    private boolean isDoubleAttributeSaved(String key, double value) {
        SharedPreferences pref = application.getSharedPreferences("braze_custom_attributes", Context.MODE_PRIVATE);
        if (pref.contains(key)) {
            long longVal = Double.doubleToRawLongBits(value);
            if (longVal == pref.getLong(key, longVal)) {
                return true;
            }
        }
        return false;
    }
    /**
     * This compares with ==, so a float NaN never matches its saved copy, while 0.0f and -0.0f
     * match each other.
     */
    private boolean isFloatAttributeSaved(String key, float value) {
        SharedPreferences pref = application.getSharedPreferences("braze_custom_attributes", Context.MODE_PRIVATE);
        return pref.contains(key) ? (value == pref.getFloat(key, value)) : false;
    }
    /**
     * equals is called on the argument, so the value passed in must not be null.
     */
    private boolean isStringAttributeSaved(String key, String value) {
        SharedPreferences pref = application.getSharedPreferences("braze_custom_attributes", Context.MODE_PRIVATE);
        if (pref.contains(key)) {
            return value.equals(pref.getString(key, value));
        }
        return false;
    }
    /**
     * Compares the text from Utility.joinWithComma with the stored string, so list order matters,
     * and two lists that join to the same text count as equal.
     */
    private boolean isArrayAttributeSaved(String key, ArrayList values) {
        SharedPreferences pref = application.getSharedPreferences("braze_custom_attributes", Context.MODE_PRIVATE);
        if (pref.contains(key)) {
            String valuesStr = Utility.joinWithComma(values);
            return valuesStr.equals(pref.getString(key, null));
        }
        return false;
    }
    private boolean isBooleanAttributeSaved(String key, boolean value) {
        SharedPreferences pref = application.getSharedPreferences("braze_custom_attributes", Context.MODE_PRIVATE);
        return pref.contains(key) ? (value == pref.getBoolean(key, value)) : false;
    }
    /**
     * Puts the value and then the LocalDate stamp under key + "_Date" through one editor, calling
     * apply after each put. apply writes to memory at once and to disk in the background. Every
     * save method below follows the same pattern.
     */
    private void saveIntAttribute(String key, int value) {
        SharedPreferences pref = application.getSharedPreferences("braze_custom_attributes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
        String nowStr = String.valueOf(LocalDate.now());
        editor.putString(key + KEY_APPBOY_DATE, nowStr);
        editor.apply();
        DebugLog.logInfo(logTag, "sendUserProperty() " + key + "&" + key + KEY_APPBOY_DATE + "set SharedPreference.");
    }
    private void saveLongAttribute(String key, long value) {
        SharedPreferences pref = application.getSharedPreferences("braze_custom_attributes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.apply();
        String nowStr = String.valueOf(LocalDate.now());
        editor.putString(key + KEY_APPBOY_DATE, nowStr);
        editor.apply();
        DebugLog.logInfo(logTag, "sendUserProperty() " + key + "&" + key + KEY_APPBOY_DATE + "set SharedPreference.");
    }
    /**
     * Stores the raw long bits of the double so that isDoubleAttributeSaved can compare like with
     * like.
     */
    private void saveDoubleAttribute(String key, double value) {
        SharedPreferences pref = application.getSharedPreferences("braze_custom_attributes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, Double.doubleToRawLongBits(value));
        editor.apply();
        String nowStr = String.valueOf(LocalDate.now());
        editor.putString(key + KEY_APPBOY_DATE, nowStr);
        editor.apply();
        DebugLog.logInfo(logTag, "sendUserProperty() " + key + "&" + key + KEY_APPBOY_DATE + "set SharedPreference.");
    }
    private void saveFloatAttribute(String key, float value) {
        SharedPreferences pref = application.getSharedPreferences("braze_custom_attributes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, value);
        editor.apply();
        String nowStr = String.valueOf(LocalDate.now());
        editor.putString(key + KEY_APPBOY_DATE, nowStr);
        editor.apply();
        DebugLog.logInfo(logTag, "sendUserProperty() " + key + "&" + key + KEY_APPBOY_DATE + "set SharedPreference.");
    }
    private void saveStringAttribute(String key, String value) {
        SharedPreferences pref = application.getSharedPreferences("braze_custom_attributes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
        String nowStr = String.valueOf(LocalDate.now());
        editor.putString(key + KEY_APPBOY_DATE, nowStr);
        editor.apply();
        DebugLog.logInfo(logTag, "sendUserProperty() " + key + "&" + key + KEY_APPBOY_DATE + "set SharedPreference.");
    }
    /**
     * Stores the list as one joined string, the same form that isArrayAttributeSaved compares
     * against.
     */
    private void saveArrayAttribute(String key, ArrayList values) {
        SharedPreferences pref = application.getSharedPreferences("braze_custom_attributes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String valuesStr = Utility.joinWithComma(values);
        editor.putString(key, valuesStr);
        editor.apply();
        String nowStr = String.valueOf(LocalDate.now());
        editor.putString(key + KEY_APPBOY_DATE, nowStr);
        editor.apply();
        DebugLog.logInfo(logTag, "sendUserProperty() " + key + "&" + key + KEY_APPBOY_DATE + "set SharedPreference.");
    }
    private void saveBooleanAttribute(String key, boolean value) {
        SharedPreferences pref = application.getSharedPreferences("braze_custom_attributes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
        String nowStr = String.valueOf(LocalDate.now());
        editor.putString(key + KEY_APPBOY_DATE, nowStr);
        editor.apply();
        DebugLog.logInfo(logTag, "sendUserProperty() " + key + "&" + key + KEY_APPBOY_DATE + "set SharedPreference.");
    }
    /**
     * Loads the image through Braze's image loader using the application context, with NO_BOUNDS,
     * so the image is not fitted to preset view bounds.
     */
    public static void loadCardImage(ImageView view, Card card, String url) {
        Context context = IxdadexConnectApplication.getContext();
        Braze.getInstance(context).getImageLoader().renderUrlIntoCardView(context, card, url, view, BrazeViewBounds.NO_BOUNDS);
    }
    /**
     * Must be called before getInstance is used for anything that reads preferences or Braze,
     * because those paths use this static field directly.
     */
    public static void setApplication(Application application) {
        BrazeManager.application = application;
    }
    static String getTag() {
        return logTag;
    }
    static Application getApplication() {
        return application;
    }
    /**
     * Private so that instances come only from getInstance.
     */
    private BrazeManager() {
    }
    /**
     * Installed as Braze's custom in-app message listener when Braze is enabled and removed when
     * it is disabled. Only the display decision has logic; the view and dismiss callbacks are
     * empty.
     */
    private class InAppMessageListener implements IInAppMessageManagerListener {
        /**
         * Returns DISPLAY_NOW only when the current activity passes isTrackedActivity and no app
         * notification is showing; in every other case it returns DISPLAY_LATER, so the message is
         * held back rather than shown over an unrelated screen.
         */
        @Override
        public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage) {
            // display only on tracked screens
            if (isInTrackedScreen()) {
                // postpone while an app notification is shown
                if (AppNotificationController.getInstance().isNotificationShowing()) {
                    return InAppMessageOperation.DISPLAY_LATER;
                } else {
                    return InAppMessageOperation.DISPLAY_NOW;
                }
            } else {
                // just try later if not on tracked in-app activity
                return InAppMessageOperation.DISPLAY_LATER;
            }
        }
        @Override
        public void afterInAppMessageViewOpened(View inAppMessageView, IInAppMessage inAppMessage) {
        }
        @Override
        public void afterInAppMessageViewClosed(IInAppMessage inAppMessage) {
        }
        @Override
        public void beforeInAppMessageViewOpened(View inAppMessageView, IInAppMessage inAppMessage) {
        }
        @Override
        public void beforeInAppMessageViewClosed(View inAppMessageView, IInAppMessage inAppMessage) {
        }
        @Override
        public void onInAppMessageDismissed(IInAppMessage inAppMessage) {
        }
    }
    /**
     * Feed tags matched against a card's "feed_type" extra. _NONE is not matched by label:
     * filterCardsByFeed treats it as "card has no feed_type".
     */
    public enum FeedType {
        _NONE ("_None"),
        DEVICE ("device");
        private String label;
        FeedType(String label) { this.label = label; }
        /**
         * Case-insensitive: DEVICE matches "device", "Device" or "DEVICE".
         */
        public boolean matchesFeed(String feedType) {
            return label.equalsIgnoreCase( feedType );
        }
    }
    // Auto scale state of the graph panel given in the arguments
    private String getAutoScaleParam(Bundle args) {
        // Returns null when args is missing, when there is no "panel_info" IndexDataInfo, or when
        // that info has no int values; a missing panel info also logs a warning.
        if( args == null ) return null;
        IndexDataInfo info = (IndexDataInfo) args.getSerializable("panel_info");
        if( info != null ) {
            int[] values = info.getIntValues();
            if( values != null && values.length > 0 ) {
                // Uses -1 when "graph_mode_fa" is absent; both the index values and this mode go
                // to TrackingUtility to build the Auto_Scale text.
                int autoPres = args.getInt("graph_mode_fa", -1);
                return TrackingUtility.getEnableGraphAutoScale(values, autoPres);
            }
        } else
            DebugLog.logWarning(logTag, "createAutoScaleParam() cannot get index from GraphActivity");
        return null;
    }
    /**
     * Gives the single property for a screen event. For a GraphActivity it is the English name of
     * the first index value from "panel_info"; for an InAppBrowserActivity it is the "start_url"
     * argument. Any other trackable, or null input, returns null.
     */
    private String getPropertyValue(Object trackable, Bundle args) {
        if( trackable == null || args == null) return null;
        if( trackable instanceof GraphActivity ) {
            IndexDataInfo info = (IndexDataInfo) args.getSerializable("panel_info");
            if( info != null ) {
                int[] values = info.getIntValues();
                if( values != null && values.length > 0 )
                    return Utility.getIndexKbnStringEnglish( application, values[0]);
            } else
                DebugLog.logErrorMessage(logTag, "createProperty() cannot get index from GraphActivity");
        } else if (trackable instanceof InAppBrowserActivity) {
            return args.getString("start_url");
        }
        return null;
    }
    /**
     * Does the real enable and disable work; setLoggingEnabled has already applied the area check.
     * Enabling configures Braze again, switches the user, swaps the lifecycle listener, installs
     * the in-app listener and card listener, and starts FCM token registration. Disabling removes
     * the listeners, unsubscribes push and wipes Braze data. A disable before any enable does
     * nothing.
     */
    private synchronized void enableLogging3(boolean isEnable) {
        if (isEnable) {
            DebugLog.logVerboseLogcat(logTag, "enableLogging() Braze initializing");
            // config braze
            BrazeConfig config = new BrazeConfig.Builder()
                    .setApiKey("YOUR_BRAZE_API_KEY").build();
            // Configure runs before changeUser, and both run on every enable. The user ID is the
            // app UUID, the same value the next log line reads again.
            Braze.configure(application, config);
            Braze.getInstance(application).changeUser(Utility.getOrCreateAppUuid());
            DebugLog.logVerboseLogcat(logTag, "enableLogging() Braze setting userID:" + Utility.getOrCreateAppUuid());
            // register activity lifecycle callbacks to track in-app messages in tracked activities
            if (null != lifecycleCallbacks) {
                // Removes the previous listener so that repeated enables do not leave two Braze
                // lifecycle listeners registered.
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            lifecycleCallbacks = new BrazeActivityLifecycleCallbackListener();
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            // now setting the delegate
            BrazeInAppMessageManager manager = BrazeInAppMessageManager.getInstance();
            manager.setCustomInAppMessageManagerListener(new InAppMessageListener());
            // Set before setContentCardsListener and the token thread run, because both check
            // initialized and would return early if it were still false.
            initialized = true;
            setContentCardsListener();
            // get the FCM token and register with Braze
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on a new thread; it only starts the asynchronous Firebase token request
                    // and returns.
                    registerFcmToken();
                }
            }).start();
        } else if (!initialized) {
            // Nothing was configured, so the method returns without touching Braze.
            DebugLog.logVerboseLogcat(logTag, "enableLogging() Braze need not to disable Logging, because not initialized.");
            return;
        } else {
            DebugLog.logVerboseLogcat(logTag, "enableLogging() Braze Logging disable.");
            if (null != lifecycleCallbacks) {
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                lifecycleCallbacks = null;
            }
            // Clearing the custom listener stops the tracked-screen display rules from applying
            // once Braze is off.
            BrazeInAppMessageManager manager = BrazeInAppMessageManager.getInstance();
            manager.setCustomInAppMessageManagerListener(null);
            // try to disable push notifications
            Braze.getInstance(application).getCurrentUser().setPushNotificationSubscriptionType(NotificationSubscriptionType.UNSUBSCRIBED);
            // then wipe all braze data
            Braze.wipeData(application);
            initialized = false;
        }
    }
    /**
     * Returns null for names missing from screenEventNames.
     */
    private String getEventName(String name) {
        return (String) screenEventNames.get(name);
    }
    /**
     * The context argument is ignored. Synchronizing on the class keeps concurrent first calls
     * from creating two instances.
     */
    public static synchronized BrazeManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new BrazeManager();
        }
        return instance;
    }
    public static long getSavedTime() {
        return savedTime;
    }
    public static void setSavedTime(long time) {
        savedTime = time;
    }
    /**
     * Linear scan that compares keys ignoring case. When several keys differ only in case, the
     * first one in the map's iteration order wins. Returns null when no key matches.
     */
    private String findValueIgnoreCase(Map extras, String key) {
        Set keys = extras.keySet();
        for (Object keyObj : keys) {
            String keyStr = (String) keyObj;
            if (keyStr.equalsIgnoreCase(key)) {
                return (String) extras.get(keyStr);
            }
        }
        return null;
    }
    /**
     * Copies every card extra into a Bundle as strings and builds a UriAction from the card's URL,
     * web-view flag and channel. It logs the click with Braze before running the action in the
     * application context.
     */
    public static void openCard(Card card) {
        Context context = IxdadexConnectApplication.getContext();
        Uri uri = Uri.parse(card.getUrl());
        Bundle bundle = new Bundle();
        for (Object keyObj : card.getExtras().keySet()) {
            String key = (String) keyObj;
            bundle.putString(key, card.getExtras().get(key));
        }
        UriAction uriAction = new UriAction(uri, bundle, card.getOpenUriInWebView(), card.getChannel());
        card.logClick();
        uriAction.execute(context);
    }
    private boolean isAreaBlocked() {
        // Reads the setting through SettingManager on every call; the result is not cached.
        SettingManager settingManager = SettingManager.getInstance();
        AppManageSetting setting = settingManager.getAppManageSetting(application);
        if (setting != null) {
            // Only area id 1013 unblocks, and a missing setting
            // counts as blocked.
            int areaId = setting.getAreaId();
            DebugLog.logVerboseLogcat
                    (logTag,
                            "isBlockedArea areaId : " + areaId);
            if (areaId == 1013)
                return false;
            else
                return true;
        }
        return true;
    }
    /**
     * Does nothing until initialized. enableLogging3 calls it only after setting the flag.
     */
    public void setContentCardsListener() {
        if (!initialized) return;
        BrazeContentCardsManager manager = BrazeContentCardsManager.getInstance();
        manager.setContentCardsActionListener(new IContentCardsActionListener() {
            @Override
            public boolean onContentCardClicked(Context context, Card card, IAction action) {
                // Delegates to the interface's default handling, so card clicks behave exactly as
                // Braze's default.
                return IContentCardsActionListener.super.onContentCardClicked(context, card, action);
            }
        });
    }
    /**
     * In a blocked area, a request to enable turns into a disable. If Braze was already
     * initialized, this takes the disable path and wipes Braze data.
     */
    public synchronized void setLoggingEnabled(boolean enable) {
        if (enable && isAreaBlocked()) {
            // enableLogging() not initialize braze when block area
            enable = false;
        }
        enableLogging3(enable);
    }
    /**
     * Asks Firebase for the current FCM token and hands it to Braze in the completion callback.
     * Exceptions thrown while starting the request are caught and logged; a failed task is logged
     * in the callback.
     */
    public void registerFcmToken() {
        if (!initialized) return;
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            // On failure no token is set with Braze, and the method does not
                            // retry.
                            if (!task.isSuccessful()) {
                                DebugLog.logWarning(BrazeManager.getTag(), "Fetching FCM registration token failed", task.getException().toString());
                                return;
                            }
                            // Get new FCM registration token
                            String token = (String) task.getResult();
                            // The callback uses the static accessors for the tag and the
                            // application.
                            Braze.getInstance(BrazeManager.getApplication()).setRegisteredPushToken(token);
                            DebugLog.logVerboseLogcat(BrazeManager.getTag(), "Braze setting FCM token");
                        }
                    });
        } catch (Exception e) {
            DebugLog.logErrorMessage(logTag, "Exception while registering FCM token with Braze:" + e.getMessage());
        }
    }
    public boolean isTrackedActivity(BaseActivity activity) {
        // Class.isInstance(null) is false, so with no current activity this returns false.
        // DashboardActivity counts only while the container fragment is one of the four tabs.
        // IxdadexWebViewActivity counts only when getCurrentApplicationId() is 1. The other listed
        // classes always count.
        for (Class clazz : trackedActivities) {
            if (clazz.isInstance(activity)) {
                // special handling for dashboard
                if (activity instanceof DashboardActivity) {
                    // Looks up the fragment in R.id.container on every check, so the answer
                    // follows the tab shown at that moment. For any other fragment the loop
                    // continues and, unless another class matches, the method returns false.
                    Fragment tabFragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
                    if (activity.isHomeTab(tabFragment) || activity.isContentsTab(tabFragment) ||
                            activity.isDevicesTab(tabFragment) || activity.isOthersTab(tabFragment)) {
                        return true;
                    }
                } else if (activity instanceof IxdadexWebViewActivity) {
                    IxdadexWebViewActivity owa = (IxdadexWebViewActivity) activity;
                    if (owa.getCurrentApplicationId() == 1) {
                        return true;
                    }
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * getCurrentActivity may return null; isTrackedActivity then returns false.
     */
    public boolean isInTrackedScreen() {
        BaseActivity currActivity = IxdadexConnectApplication.getCurrentActivity();
        return isTrackedActivity(currActivity);
    }
    /**
     * TRACKED ACTIVITIES / SCREENS
     Activities in which in-app messages may be shown.
     */
    Class[] trackedActivities = new Class[]{
            DashboardActivity.class,
            GraphActivity.class,
            ContentsIntroductionActivity.class,
            IxdadexWebViewActivity.class,
    };
    /**
     * True only when the current screen is tracked and Braze's in-app message stack has at least
     * one entry; off a tracked screen it returns false even when messages are waiting.
     */
    public boolean hasInAppMessage() {
        if (isInTrackedScreen()) {
            BrazeInAppMessageManager manager = BrazeInAppMessageManager.getInstance();
            AbstractCollection stack = manager.getInAppMessageStack();
            if (stack != null && stack.size() > 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Asks Braze to show the next queued message. The display still goes through
     * InAppMessageListener, so it can be held back again.
     */
    public void showInAppMessage() {
        BrazeInAppMessageManager manager = BrazeInAppMessageManager.getInstance();
        manager.requestDisplayInAppMessage();
    }
    /**
     * Only while initialized; the false argument is passed to Braze's refresh request as is.
     */
    public void refreshContentCards() {
        if (!initialized) return;
        Braze.getInstance(application).requestContentCardsRefresh(false);
    }
    /**
     * Integer attribute, sent only when it differs from the cached copy.
     */
    public void setFirstCdDeviceMeasuredDays(int period) {
        setIntAttribute("CD_Device_Usage_period", period);
    }
    /**
     * The UTC-formatted string is only logged. The raw milliseconds go to setTimeAttribute, which
     * sends whole seconds.
     */
    public void setFirstCdDeviceMeasuredDate(long date) {
        Date resultdate = new Date(date);
        String firstEquipmentRegisteredDateStr =
                TimeUtil.formatDateWithZone(resultdate, "yyyy-MM-dd'T'HH:mm:ss", "UTC");
        DebugLog.logVerboseLogcat(logTag, "firstEquipmentRegisteredDateStr : " + firstEquipmentRegisteredDateStr);
        setTimeAttribute("Complete_First_Time_CD_Device_Measured_Date", date);
    }
    /**
     * Drops the event when Braze is off or the name is empty.
     */
    public synchronized void sendEvent(String name) {
        if (!initialized) return;
        if (TextUtils.isEmpty(name)) return;
        DebugLog.logVerboseLogcat(logTag, "sending event \"" + name + "\" (no prop)");
        Braze.getInstance(application).logCustomEvent(name);
    }
    /**
     * initialized is the only check here: the name is not checked, and several callers pass null
     * properties.
     */
    public synchronized void sendEventWithProperties(String name, BrazeProperties properties) {
        if (!initialized) return;
        Braze.getInstance(application).logCustomEvent(name, properties);
    }
    public synchronized void sendEventWithProperty(String name, String prop1Name, String prop1Value) {
        sendEventWithTwoProperties(name, prop1Name, prop1Value, null, null);
    }
    /**
     * Nothing is sent at all, not even a bare event, unless name, prop1Name and prop1Value are all
     * non-empty. The second property is added only when both its name and value are non-empty. For
     * example, ("X", "Index", "BP", "Auto_Scale", null) sends X with only Index.
     */
    public synchronized void sendEventWithTwoProperties(String name, String prop1Name,
                                                        String prop1Value, String prop2Name,
                                                        String prop2Value) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(prop1Name) || TextUtils.isEmpty(prop1Value)) return;
        DebugLog.logVerboseLogcat(logTag, "sending event \"" + name + "\"");
        DebugLog.logVerboseLogcat(logTag, "  property \"" + prop1Name + "\":" + prop1Value);
        BrazeProperties properties = new BrazeProperties();
        properties.addProperty(prop1Name, prop1Value);
        if (!TextUtils.isEmpty(prop2Name) && !TextUtils.isEmpty(prop2Value)) {
            DebugLog.logVerboseLogcat(logTag, "  property \"" + prop2Name + "\":" + prop2Value);
            properties.addProperty(prop2Name, prop2Value);
        }
        sendEventWithProperties(name, properties);
    }
    /**
     * Only swaps the argument order for sendDeviceRegisterEvent.
     */
    public void sendRegisterDeviceEvent(int equipmentId, boolean firstEquipmentFlag) {
        sendDeviceRegisterEvent(firstEquipmentFlag, equipmentId);
    }
    /**
     * Maps the screen name to its Braze event name and skips unmapped screens. The Content Detail,
     * Graph, Dashboard and Webview screens add properties or use special rules; every other mapped
     * screen sends a plain event.
     */
    public void trackScreen(String screenName, Object trackable, Bundle args) {
        String trackedName = getEventName(screenName);
        if (!TextUtils.isEmpty(trackedName)) {
            if (trackedName.equals("View Content Detail")) {
                // args must not be null on this path. The event is sent only when both the uuid
                // and the content name resolved from it are non-empty.
                String uuid = args.getString("uuid");
                if (!TextUtils.isEmpty(uuid)) {
                    String name = TrackingUtility.getInstance().getContentName(TrackingUtility.TRACKER.BRAZE, uuid);
                    if (!TextUtils.isEmpty(name)) {
                        sendEventWithProperty(trackedName, "Content", name);
                    }
                }
            } else if (trackedName.equals("View Graph")) {
                // Without a non-empty index nothing is sent; if the auto-scale text is null or
                // empty, only Index is attached.
                String property = getPropertyValue(trackable, args);
                if (!TextUtils.isEmpty(property))
                    sendEventWithTwoProperties(trackedName, "Index", property, "Auto_Scale",
                            getAutoScaleParam(args));
            } else if (trackedName.equals("View Dashboard")) {
                Context context = IxdadexConnectApplication.getContext();
                SettingManager settingManager = SettingManager.getInstance();
                AppManageSetting setting = settingManager.getAppManageSetting(context);
                // If First Dashboard Flag is False(First Dashboard is NOT shown)
                if (!setting.isSelectable()) {
                    // The first-dashboard flag is written before the renamed "View First
                    // Dashboard" event is sent.
                    settingManager.setFirstDashboardShown(context, true);
                    trackedName = "View First Dashboard";
                }
                sendEvent(trackedName);
            } else if (trackedName.equals("View Webview")) {
                // Only an InAppBrowserActivity trackable yields a URL; with any other trackable
                // this event is skipped.
                String property = getPropertyValue(trackable, args);
                if (!TextUtils.isEmpty(property)) {
                    sendEventWithProperty(trackedName, "URL", property);
                }
            } else {
                sendEvent(trackedName);
            }
        }
    }
    /**
     * An empty name is logged and not sent; otherwise the event carries a single Content property.
     */
    public synchronized void sendCompleteAddContent (String contentName) {
        if (TextUtils.isEmpty(contentName)) {
            DebugLog.logDebugLogcat(logTag, "sendEventTypeEventAddContentCompleted() Braze don't tracking because unknown content");
        } else {
            BrazeProperties properties = new BrazeProperties();
            properties.addProperty("Content", contentName);
            sendEventWithProperties("Complete Add Content", properties);
        }
    }
    /**
     * Type 1 sends the SO event, types 2 and 3 share the plain ECG event, and type 4 sends the FDK
     * event; any other type sends nothing.
     */
    public synchronized void sendCompleteEcgRecording(int ecgType) {
        if(ecgType == 1){
            DebugLog.logVerboseLogcat(logTag, "sending event \"Complete SO ECG Recording\"");
            sendEventWithProperties("Complete SO ECG Recording", null);
        } else if (ecgType == 3 ||
                ecgType == 2) {
            DebugLog.logVerboseLogcat(logTag, "sending event \"Complete ECG Recording\"");
            sendEventWithProperties("Complete ECG Recording", null);
        } else if (ecgType == 4) {
            DebugLog.logVerboseLogcat(logTag, "sending event \"Complete FDK ECG Recording\"");
            sendEventWithProperties("Complete FDK ECG Recording", null);
        }
    }
    /**
     * Passes null for pullToRefresh, so no Transfer_Action property is attached.
     */
    public void logCustomEvent(String name, int equipmentId) {
        sendEventWithCategoryAndAction(name, equipmentId, null);
    }
    /**
     * When pullToRefresh is given, it adds Transfer_Action as pull_to_refresh or transfer_button.
     * A zero or negative equipmentId leaves out Device_Category: with an action it sends one
     * property, without one it sends a bare event.
     */
    public void sendEventWithCategoryAndAction(final String eventName, final int equipmentId,
                                               final Boolean pullToRefresh) {
        String actionType = null;
        String action = null;
        if( pullToRefresh != null ) {
            action = pullToRefresh ? "pull_to_refresh" : "transfer_button";
            actionType = "Transfer_Action";
        }
        if( equipmentId <= 0 ) {
            // default to generic event send
            DebugLog.logDebugLogcat(logTag, "sendEventWithCategory() equipmentId is invalid");
            if( !TextUtils.isEmpty(actionType) && !TextUtils.isEmpty(action) )
                sendEventWithProperty(eventName, actionType, action);
            else
                sendEvent(eventName);
        } else {
            String deviceType = Utility.getRegisteredDeviceCategoryType(equipmentId);
            // If the device category comes back empty, sendEventWithTwoProperties drops the whole
            // event, action included.
            sendEventWithTwoProperties(eventName, "Device_Category", deviceType, actionType, action);
        }
    }
    /**
     * Sends complete transfer event with optional bg data. The background will be sent
     * by checking if mBg is true.
     * @param name
     * @param equipmentId
     * @param mBg
     * @param status
     */
    public void sendEventWithCategoryBg(String name, int equipmentId, boolean mBg, IxdadexConnectApplication.AppStatus status) {
        DebugLog.logDebugLogcat(logTag, "sendEventWithCategoryBg()");
        String methodType = null;
        String method = null;
        // Only the two data-transfer event names get a Method property: Background when mBg is
        // true, otherwise Dashboard.
        if (name.equals("Complete First Data Transfer") || name.equals("Complete Data Transfer")) {
            methodType = "Method";
            method = mBg ? "Background" : "Dashboard";
        }
        String appStatusStr = null;
        String appStatus = null;
        // Bg_Status is attached only for background transfers, taken from TrackingUtility for the
        // given status.
        if (mBg) {
            // grab app status string
            appStatus = TrackingUtility.getAppStatusEventValue(status);
            appStatusStr = "Bg_Status";
        }
        // With no valid equipment, Method becomes the required first property. For a name other
        // than the two transfer names, methodType is null, so sendEventWithTwoProperties sends
        // nothing at all.
        if (equipmentId <= 0) {
            DebugLog.logDebugLogcat(logTag, "sendEventWithCategoryBg() equipmentId is inbalid");
            sendEventWithTwoProperties(name, methodType, method, appStatusStr, appStatus);
        } else {
            String deviceType = Utility.getRegisteredDeviceCategoryType(equipmentId);
            sendEventWithThreeProperties(name, "Device_Category", deviceType,
                    methodType, method, appStatusStr, appStatus);
        }
    }
    /**
     * The package name falls back to the equipment name when no category is found. The first
     * device and later devices get different event names, each with Device_Category and
     * Package_Name.
     */
    public void sendDeviceRegisterEvent(boolean isFirstEquipment, int equipmentID) {
        String deviceCategory = Utility.getRegisteredDeviceCategoryType(equipmentID);
        String packageName = DataUtil.getEquipmentCategory(equipmentID);
        if( packageName == null ) {
            packageName = DataUtil.getEquipmentName(equipmentID);
        }
        if (isFirstEquipment)
            sendEventWithTwoProperties("Complete First Register Device", "Device_Category", deviceCategory,
                    "Package_Name", packageName);
        else
            sendEventWithTwoProperties("Complete Register Add Device", "Device_Category", deviceCategory,
                    "Package_Name", packageName);
    }
    /**
     * Same rules as the two-property version: the first property is required, and the second and
     * third are added only when both their name and value are non-empty.
     */
    public synchronized void sendEventWithThreeProperties(String name, String prop1Name,
                                                          String prop1Value, String prop2Name,
                                                          String prop2Value, String prop3Name,
                                                          String prop3Value) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(prop1Name) || TextUtils.isEmpty(prop1Value)) return;
        DebugLog.logVerboseLogcat(logTag, "sending event \"" + name + "\"");
        DebugLog.logVerboseLogcat(logTag, "  property \"" + prop1Name + "\":" + prop1Value);
        BrazeProperties properties = new BrazeProperties();
        properties.addProperty(prop1Name, prop1Value);
        if (!TextUtils.isEmpty(prop2Name) && !TextUtils.isEmpty(prop2Value)) {
            DebugLog.logVerboseLogcat(logTag, "  property \"" + prop2Name + "\":" + prop2Value);
            properties.addProperty(prop2Name, prop2Value);
        }
        if (!TextUtils.isEmpty(prop3Name) && !TextUtils.isEmpty(prop3Value)) {
            DebugLog.logVerboseLogcat(logTag, "  property \"" + prop3Name + "\":" + prop3Value);
            properties.addProperty(prop3Name, prop3Value);
        }
        sendEventWithProperties(name, properties);
    }
    /**
     * Only equipmentId -1 skips the device lookups; any other value, negative ones included, is
     * looked up. Msg_ID and User_ID are always attached as integers. initialized is checked only
     * inside sendEventWithProperties.
     */
    public void sendDeviceEvent(final String name, int equipmentId, int msgID, int userNo) {
        BrazeProperties properties = new BrazeProperties();
        String packageName = null;
        String deviceCategory = null;
        if( equipmentId != -1 ) {
            packageName = DataUtil.getEquipmentCategory(equipmentId);
            if (packageName == null) {
                packageName = DataUtil.getEquipmentName(equipmentId);
            }
            deviceCategory = Utility.getRegisteredDeviceCategoryType(equipmentId);
            properties.addProperty("Device_Category", deviceCategory);
            properties.addProperty("Package_Name", packageName);
        }
        properties.addProperty("Msg_ID", msgID);
        properties.addProperty("User_ID", userNo);
        sendEventWithProperties(name, properties);
    }
    /**
     * Sends with null properties; initialized is checked inside sendEventWithProperties.
     */
    public void sendTapFdkResultDone() {
        sendEventWithProperties("Tap FDK ECG Result Done", null);
    }
    /**
     * Types 1, 2 and 3 send a property-less event, and other types send nothing. The four flags
     * are only written to the log and are never attached to the event.
     */
    public synchronized void sendTapResultDone(int ecgType,
                                               boolean mSymptomUserCheckFlag,
                                               boolean mActivityUserCheckFlag,
                                               boolean mNotesUserCheckFlag,
                                               boolean mBpmDataCheckFlag) {
        if(ecgType == 1) {
            DebugLog.logVerboseLogcat(logTag, "sending event \"Tap SO ECG Result Done\"");
            sendEventWithProperties("Tap SO ECG Result Done", null);
        } else if (ecgType == 3 ||
                ecgType == 2) {
            DebugLog.logVerboseLogcat(logTag, "sending event \"Tap ECG Result Done\"");
            sendEventWithProperties("Tap ECG Result Done", null);
        }
        DebugLog.logVerboseLogcat(logTag, "  property \"Symptoms\":" + mSymptomUserCheckFlag);
        DebugLog.logVerboseLogcat(logTag, "  property \"Activity\":" + mActivityUserCheckFlag);
        DebugLog.logVerboseLogcat(logTag, "  property \"Note\":" + mNotesUserCheckFlag);
        DebugLog.logVerboseLogcat(logTag, "  property \"BPM\":" + mBpmDataCheckFlag);
    }
    /**
     * Your Age
     */
    public void setAge(int age) {
        setIntAttribute("Age", age);
    }
    public void setFirstRegisterDeviceDays(int period) {
        setIntAttribute("App_Usage_Period", period);
    }
    /**
     * Every typed setter follows this pattern: log, return if not initialized, compare with the
     * cached copy, and only on a difference send to Braze and then save the value and date stamp.
     * The cache is updated after the Braze call, so an exception thrown by that call leaves the
     * old cached value in place.
     */
    public synchronized void setDoubleAttribute(String key, double value) {
        DebugLog.logVerboseLogcat(logTag, "setting attr " + key + ", initialized:" + initialized);
        if (!initialized) return;
        if (!isDoubleAttributeSaved(key, value)) {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\":(double)" + value);
            Braze.getInstance(application).getCurrentUser().setCustomUserAttribute(key, value);
            saveDoubleAttribute(key, value);
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" has been sent.");
        } else {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" not sent because it has the same value.");
        }
    }
    /**
     * A float NaN never equals its cached copy, so it is sent on every call.
     */
    public synchronized void setFloatAttribute(String key, float value) {
        DebugLog.logVerboseLogcat(logTag, "setting attr " + key + ", initialized:" + initialized);
        if (!initialized) return;
        if (!isFloatAttributeSaved(key, value)) {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\":(float)" + value);
            Braze.getInstance(application).getCurrentUser().setCustomUserAttribute(key, value);
            saveFloatAttribute(key, value);
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" has been sent.");
        } else {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" not sent because it has the same value.");
        }
    }
    /**
     * The cache key is the attribute key itself, so an int and a value of another type under the
     * same key would clash in the preference file.
     */
    public synchronized void setIntAttribute(String key, int value) {
        DebugLog.logVerboseLogcat(logTag, "setting attr " + key + ", initialized:" + initialized);
        if (!initialized) return;
        if (!isIntAttributeSaved(key, value)) {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\":(int)" + value);
            Braze.getInstance(application).getCurrentUser().setCustomUserAttribute(key, value);
            saveIntAttribute(key, value);
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" has been sent.");
        } else {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" not sent because it has the same value.");
        }
    }
    /**
     * The cache shares long storage with setTimeAttribute, so one key should not be used for both.
     */
    public synchronized void setLongAttribute(String key, long value) {
        DebugLog.logVerboseLogcat(logTag, "setting attr " + key + ", initialized:" + initialized);
        if (!initialized) return;
        if (!isLongAttributeSaved(key, value)) {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\":(long)" + value);
            Braze.getInstance(application).getCurrentUser().setCustomUserAttribute(key, value);
            saveLongAttribute(key, value);
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" has been sent.");
        } else {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" not sent because it has the same value.");
        }
    }
    /**
     * value must not be null, because isStringAttributeSaved calls equals on it.
     */
    public synchronized void setStringAttribute(String key, String value) {
        DebugLog.logVerboseLogcat(logTag, "setting attr " + key + ", initialized:" + initialized);
        if (!initialized) return;
        if (!isStringAttributeSaved(key, value)) {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\":(String)" + value);
            Braze.getInstance(application).getCurrentUser().setCustomUserAttribute(key, value);
            saveStringAttribute(key, value);
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" has been sent.");
        } else {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" not sent because it has the same value.");
        }
    }
    /**
     * Asks Braze to send queued data now, only while initialized.
     */
    public synchronized void flush() {
        if (!initialized) return;
        Braze.getInstance(application).requestImmediateDataFlush();
    }
    /**
     * Braze receives the values as a String array, while the cache holds their joined text.
     */
    public synchronized void setArrayAttribute(String key, ArrayList values) {
        DebugLog.logVerboseLogcat(logTag, "setting attr " + key + ", initialized:" + initialized);
        if (!initialized) return;
        if (!isArrayAttributeSaved(key, values)) {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\":(Array of String)" + Utility.joinWithComma(values));
            // The cast and toArray require every element to be a String; any other element type
            // makes toArray throw ArrayStoreException.
            String[] valuesArray = (String[]) values.toArray(new String[values.size()]);
            Braze.getInstance(application).getCurrentUser().setCustomAttributeArray(key, valuesArray);
            saveArrayAttribute(key, values);
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" has been sent.");
            DebugLog.logDebugLogcat("TRACKING_TEST", "Braze attr[" + key + "] value = " + values.toString());
        } else {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" not sent because it has the same value.");
        }
    }
    /**
     * Returns null when not initialized. It always keeps captioned image cards, keeps short news
     * cards only when newsOnlyExcept is true, drops every other card type, and then applies
     * filterCardsByFeed.
     */
    public List getContentCards(FeedType type, boolean newsOnlyExcept) {
        if (!initialized) return null;
        List allCards = Braze.getInstance(application).getCachedContentCards();
        List filteredByType = new ArrayList();
        for (Object cardObj : allCards) {
            Card card = (Card) cardObj;
            // restrict by type: captioned image cards, and short news cards when requested
            if (card instanceof CaptionedImageCard) {
                filteredByType.add(card);
            } else if (newsOnlyExcept && card instanceof ShortNewsCard) {
                filteredByType.add(card);
            }
        }
        List filtered = filterCardsByFeed(filteredByType, type);
        return filtered;
    }
    /**
     * Stored with putBoolean, so the same key must not be cached as another type.
     */
    public synchronized void setBooleanAttribute(String key, boolean value) {
        DebugLog.logVerboseLogcat(logTag, "setting attr " + key + ", initialized:" + initialized);
        if (!initialized) return;
        if (!isBooleanAttributeSaved(key, value)) {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\":(bool)" + value);
            Braze.getInstance(application).getCurrentUser().setCustomUserAttribute(key, value);
            saveBooleanAttribute(key, value);
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" has been sent.");
        } else {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" not sent because it has the same value.");
        }
    }
    /**
     * Uses _NONE, which keeps only cards with no feed_type extra.
     */
    public List getUnfilteredCards(boolean newsOnlyExcept) {
        return getContentCards(FeedType._NONE, newsOnlyExcept);
    }
    /**
     * Sends Braze's built-in country field rather than a custom attribute, but caches it under
     * "Country_App".
     */
    public synchronized void setCountry2(String countryId) {
        DebugLog.logVerboseLogcat(logTag, "setting attr Country, initialized:" + initialized);
        if (!initialized) return;
        String key = "Country_App";
        if (!isStringAttributeSaved(key, countryId)) {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\":(string)" + countryId);
            Braze.getInstance(application).getCurrentUser().setCountry(countryId);
            saveStringAttribute(key, countryId);
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" has been sent.");
        } else {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" not sent because it has the same value.");
        }
    }
    /**
     * Returns null when not initialized. _NONE keeps cards with an empty or missing feed_type, and
     * any other type keeps cards whose feed_type matches its label ignoring case.
     */
    public List filterCardsByFeed(List cards, FeedType type) {
        if (!initialized) return null;
        List filteredByType = new ArrayList();
        if (type != null) {
            for (Object cardObj : cards) {
                Card card = (Card) cardObj;
                // restrict by type
                String feedType = findValueIgnoreCase(card.getExtras(), "feed_type");
                if (type == FeedType._NONE) { // allow only cards without a feed type
                    if (TextUtils.isEmpty(feedType)) {
                        filteredByType.add(card);
                    }
                } else if (!TextUtils.isEmpty(feedType) && type.matchesFeed(feedType)) {
                    filteredByType.add(card);
                }
            }
        } else {
            // With a null type, the given list object itself is returned, not a copy.
            filteredByType = cards;
        }
        return filteredByType;
    }
    /**
     * The enum name is cached as a string, so setting the same gender again sends nothing;
     * genderEnum must not be null.
     */
    public synchronized void setGender(Gender genderEnum) {
        DebugLog.logVerboseLogcat(logTag, "setting attr Gender, initialized:" + initialized);
        if (!initialized) return;
        String key = "Gender";
        if (!isStringAttributeSaved(key, genderEnum.name())) {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\":(gender)" + genderEnum.name());
            Braze.getInstance(application).getCurrentUser().setGender(genderEnum);
            saveStringAttribute(key, genderEnum.name());
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" has been sent.");
        } else {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" not sent because it has the same value.");
        }
    }
    /**
     * True maps to OPTED_IN and false to UNSUBSCRIBED, and the boolean is cached under
     * "Enable_OS_Push_Notification". The disable path in enableLogging3 changes the subscription
     * without writing this cache.
     */
    public synchronized void setPushNotificationEnabled(boolean enabled) {
        DebugLog.logVerboseLogcat(logTag, "setting attr PushDescribe, initialized:" + initialized);
        if (!initialized) return;
        String key = "Enable_OS_Push_Notification";
        if (!isBooleanAttributeSaved(key, enabled)) {
            NotificationSubscriptionType subscriptionType = NotificationSubscriptionType.UNSUBSCRIBED;
            if (enabled) subscriptionType = NotificationSubscriptionType.OPTED_IN;
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\":(Subsc)" + subscriptionType.toString());
            Braze.getInstance(application).getCurrentUser().setPushNotificationSubscriptionType(subscriptionType);
            saveBooleanAttribute(key, enabled);
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" has been sent.");
        } else {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" not sent because it has the same value.");
        }
    }
    /**
     * The cache compares milliseconds while Braze receives seconds, so two times that differ by
     * less than a second still trigger a resend.
     */
    public synchronized void setTimeAttribute(String key, long timeInMillis) {
        DebugLog.logVerboseLogcat(logTag, "setting attr " + key + ", initialized:" + initialized);
        if (!initialized) return;
        if (!isLongAttributeSaved(key, timeInMillis)) {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\":(time)" + new Date(timeInMillis));
            // Integer division truncates: 90,500 ms becomes 90 seconds.
            Braze.getInstance(application).getCurrentUser().setCustomUserAttributeToSecondsFromEpoch(key, timeInMillis / 1000L);
            saveLongAttribute(key, timeInMillis);
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" has been sent.");
        } else {
            DebugLog.logVerboseLogcat(logTag, "setting attr \"" + key + "\" not sent because it has the same value.");
        }
    }
    /**
     * Boolean attribute sent only on change.
     */
    public void setB2BUsers(boolean isB2B_User) {
        setBooleanAttribute("B2B_Users", isB2B_User);
    }
    /**
     * Returns 0 when not initialized; otherwise it counts cards in the filtered list that Braze
     * has not marked as viewed.
     */
    public int countUnviewedCards(FeedType type, boolean newsOnlyExcept) {
        if (!initialized) return 0;
        List cards = getContentCards(type, newsOnlyExcept);
        int count = 0;
        for (Object cardObj : cards) {
            Card card = (Card) cardObj;
            if (!card.getViewed()) {
                count++;
            }
        }
        return count;
    }
    /**
     * Queries stored vitals for index kind 1 and sends the number of rows returned; a null cursor
     * sends nothing.
     */
    public void setBpMeasurementCount() {
        int meterBP = 1;
        int[] measuredIndexKbn = {meterBP};
        VitalDataManager vitalDataManager = VitalDataManager.getInstance(application);
        Cursor cursor = vitalDataManager.queryVitalData(measuredIndexKbn, 1);
        if (null != cursor) {
            try {
                // The cursor is closed in the finally block even if setting the attribute throws.
                setIntAttribute("BP_Measurement_TTL_Counts", cursor.getCount());
            } finally {
                cursor.close();
            }
        }
    }
    /**
     * String attribute sent only on change; a null value is not allowed.
     */
    public void setCloudStatus(String enableAccount) {
        setStringAttribute("Enable_Account", enableAccount);
    }
    /**
     * The formatted UTC text is only logged; setTimeAttribute sends the milliseconds as seconds.
     */
    public void setFirstDataTransferDate(long date) {
        Date resultdate = new Date(date);
        String firstEquipmentDataTransferStr = TimeUtil.formatDateWithZone(resultdate, "yyyy-MM-dd'T'HH:mm:ss", "UTC");
        DebugLog.logVerboseLogcat(logTag, "firstEquipmentDataTransferStr : " + firstEquipmentDataTransferStr);
        setTimeAttribute("Complete_First_Data_Transfer_Date", date);
    }
    /**
     * Reminder Settings (exist or no exist)
     */
    public void setReminder(boolean isAvailable) {
        setBooleanAttribute("Reminder", isAvailable);
    }
    /**
     * Same handling as the other date setters: the text is for logging, and the time goes out in
     * seconds.
     */
    public void setFirstRegisterDeviceDate(long date) {
        Date resultdate = new Date(date);
        String firstEquipmentRegisteredDateStr =
                TimeUtil.formatDateWithZone(resultdate, "yyyy-MM-dd'T'HH:mm:ss", "UTC");
        DebugLog.logVerboseLogcat(logTag, "firstEquipmentRegisteredDateStr : " + firstEquipmentRegisteredDateStr);
        setTimeAttribute("Complete_First_Register_Device_Date", date);
    }
    /**
     * Takes the value from isSyncingNow on the current app setting, with no null check on that
     * setting.
     */
    public void setLoginUser() {
        setBooleanAttribute("Login_User", SettingManager.getInstance().getAppManageSetting(application).isSyncingNow());
    }
    /**
     * POC User
     */
    public void setPocUser(boolean isAvailable) {
        setBooleanAttribute("POC_Users", isAvailable);
    }
    /**
     * Medical User
     */
    public void setMedicalUser(boolean isAvailable) {
        setBooleanAttribute("MEDICAL_Users", isAvailable);
    }
    /**
     * Does nothing when no area code is found for the country. Otherwise it sets the Braze country
     * and the WP_Area attribute, each deduplicated separately.
     */
    public void setCountry(String countryCode) {
        String area = Utility.getAreaCodeValue(countryCode);
        if (!TextUtils.isEmpty(area)) {
            setCountry2(countryCode);
            setStringAttribute("WP_Area", area);
        }
    }
    /**
     * String attribute sent only on change; group must not be null.
     */
    public void setUserGroup(String group) {
        setStringAttribute("User_Group", group);
    }
    /**
     * A null or empty content name sends nothing, because the property value is required.
     */
    public synchronized void sendRemoveContent(String contentName) {
        sendEventWithProperty("Complete Remove Content", "Content", contentName);
    }
    /**
     * The status is always ON or OFF, so the event is sent whenever Braze is initialized.
     */
    public synchronized void sendNotificationSetting(boolean isEnabled) {
        sendEventWithProperty("Set Notification", "Status", isEnabled ? "ON" : "OFF");
    }
    public void setNotNotificationTarget(boolean isNotNotificationTarget) {
        setBooleanAttribute("Not_Notification_Target", isNotNotificationTarget);
    }
    /**
     * The first launch picks the "First" event name; the hypertension count is sent as text.
     */
    public synchronized void sendEventWithCount(int hyperTension, boolean firstLaunch) {
        sendEventWithProperty(firstLaunch ? "Complete First History Taking" : "Complete History Taking",
                "Hypertension", String.valueOf(hyperTension));
    }
    /**
     * Status is attached as an integer, and each flag as ON or OFF; the event is skipped while
     * Braze is off.
     */
    public synchronized void sendSettingEvent(int status, boolean bpValue, boolean manualValue, boolean wnValue, boolean sbpValue) {
        if (!initialized) return;
        BrazeProperties properties = new BrazeProperties();
        properties.addProperty("Status", status);
        properties.addProperty("BP", bpValue ? "ON" : "OFF");
        properties.addProperty("Manual_Input", manualValue ? "ON" : "OFF");
        properties.addProperty("WN", wnValue ? "ON" : "OFF");
        properties.addProperty("SBP", sbpValue ? "ON" : "OFF");
        sendEventWithProperties("Complete Purpose Of Use", properties);
    }

    /** Sets the news last-viewed time from the user setting; newer content cards count as unviewed. */
    public static void updateLastViewedTime(UserSetting userSetting) {
        // A null setting leaves savedTime unchanged.
        if (userSetting != null) {
            setSavedTime(userSetting.getLastSeenTime());
        }
    }

    /**
     * Each flag is compared and sent independently, so only the flags that changed reach Braze.
     */
    public synchronized void sendSettingsFlags(boolean isFTUE, boolean isBravo, boolean isBettier, boolean isJcp, boolean isMergin) {
        setBooleanAttribute("FTUE", isFTUE);
        setBooleanAttribute("Bravo", isBravo);
        setBooleanAttribute("Bettier", isBettier);
        setBooleanAttribute("JCP", isJcp);
        setBooleanAttribute("Mergin", isMergin);
    }

    /** ECG device chosen for recording, as the select type EcgUtil derives from the variety info. */
    public synchronized void sendEcgDeviceEvent(int deviceType) {
        // The device type is sent as its decimal text, which is never empty, so the event goes out
        // whenever Braze is initialized.
        sendEventWithProperty("Select ECG Device", "Device_Type", String.valueOf(deviceType));
    }
}
