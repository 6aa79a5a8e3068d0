/*
 * Gathers the app's analytics reporting into one class. Helpers read settings, stored vital data
 * and config, then turn them into events and user properties for Firebase, Amplitude and Braze
 * through their manager classes. Screen views are queued on a single-thread executor. It lazily
 * parses a screen XML into a class name → (event number → name) map, picks the number from the
 * screen's type and extras, and marks first views with bit flags. sendTrackUserProfile refreshes
 * the user properties in a fixed order and starts a thread that classifies blood pressure, obesity
 * and body type. The singleton holds the tracking switch, session start and the UUID maps.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evdabex.ecg.record.RecordingError;
import com.braze.enums.Gender;
import com.google.common.base.Charsets;
import com.google.common.hash.HashCode;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;

import java.io.IOException;
import java.nio.charset.Charset;
import java.time.ZoneId;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloud;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.InputUserAttribute;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.EcgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppAlertNotifySetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.GraphInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.GraphSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudServiceAppealActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ContentsIntroductionActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DataMigrationNotCompletedActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DevicePairingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSyncActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgIntensitySelectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgMeasurementChartActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgMeasurementInfoActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgMeasurementInfoForIxdadexActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgMemoActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgStatusSelectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgSymptomsSelectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.LocationCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.RegistDeviceConfirmActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ScanPairingDeviceSelectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SelectDeviceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SelectDeviceCategoryActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SelectOtherDeviceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelKey;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputAreaView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputBirthView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputBodyTemperatureAlarmView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputChoiceGenderView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputEcgFrequency;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputHeightView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputStrideView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputWeightTargetView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputWeightView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.CooperateAppItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.AreaUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.BleSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ExportCsvUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Tracking関連の共通処理をまとめたUtility
 */
public class TrackingUtility {
    private static final String TAG = DebugLog.makeTag(TrackingUtility.class);

    /**
     * Created lazily by getInstance and reused afterwards. Static helpers that need instance state
     * (UUIDs, tracking switch, screen executor) reach it through getInstance.
     */
    private static TrackingUtility instance = null;
    /**
     * Single worker thread. Screen events, reserveFirstBootCompleted and reserveAppLaunch run one
     * at a time, in the order they were submitted and off the caller's thread. The XML parse and
     * the tracker calls therefore do not run on the calling thread.
     */
    ExecutorService screenExecutor = Executors.newSingleThreadExecutor();
    ExecutorService executor = Executors.newSingleThreadExecutor();

    public static int defaultIndex = 100;
    /**
     * Zero means not started yet. getSessionStartTime fills it with the current time on its first
     * call and returns the stored value afterwards.
     */
    private long sessionStartTime = 0;

    /**
     * Maps a user uuid to the uuid that is sent for that user. getUuid fills it and removeUuid
     * drops single keys. It is a plain HashMap with no locking of its own.
     */
    private Map uuidByKey = new HashMap();
    /**
     * Maps a screen name to a random uuid. getOrCreateScreenUuid creates the entry, and
     * removeScreenUuid drops it so the next request for that screen gets a fresh uuid.
     */
    private Map screenUuidByName = new HashMap();
    /**
     * Shared uuid that getUuid hands out for common requests. It is null until first needed and
     * again after resetCommonUuid.
     */
    private String commonUuid = null;
    /**
     * Tracking switch read by applySetting. It starts false. initialize loads it from the app
     * setting, forceAgreement sets it true, and setTermsAccepted sets it from the terms of use.
     */
    private boolean trackingEnabled = false;

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private TrackingUtility() {

    }

    /**
     * Answers, as the strings "TRUE" or "FALSE", whether auto scale is on for one data position of
     * a graph chosen from indexList. Only setting indexes 257 and 259 are inspected and all others
     * are ignored. A list without either index returns null, as does a null or empty list.
     * Example: indexList {1, 257}, selectedId 2, flags [false, false, true] → the loop reaches
     * position 2 and returns "TRUE".
     */
    public static String getEnableGraphAutoScale(int[] indexList, int selectedId) {
        String result = null;
        if (indexList != null && indexList.length > 0) {
            for (int i : indexList) {
                DebugLog.debug(TAG, "getEnableGraphAutoScale() check index = " + i);
                // 体重と体脂肪（％）のデフォルト設定をチェックする
                if (i == 257 || i == 259) {
                    GraphInfo graphInfo = Utility.getGraphStartDateInfo2(i);
                    // A missing graph setting answers "FALSE" at once, without looking at any
                    // later index in the list.
                    if (graphInfo == null) {
                        return "FALSE";
                    }
                    boolean[] dataSettings = graphInfo.getAutoScaleArray();
                    int index = 0;
                    // Walks the flags with a counter until it equals selectedId. The first 257/259
                    // entry that reaches that position decides the answer, so a later entry is not
                    // consulted.
                    for (boolean isSelect : dataSettings) {
                        if (selectedId == index) {
                            if (isSelect) {
                                return "TRUE";
                            }
                            return "FALSE";
                        }
                        index++;
                    }
                    // Reached only when selectedId is negative or past the end of the flag array.
                    // The result becomes "FALSE" and the loop moves on, where a later 257/259
                    // entry may still return early.
                    if (result == null) {
                        result = "FALSE";
                    }
                }
            }
        } else {
            DebugLog.warn(TAG, "getEnableGraphAutoScale indexList is null or empty");
            // This null, and the null returned for a list without 257/259, differ from the "FALSE"
            // returned when a graph was found but its flag is off.
            return null;
        }
        return result;
    }

    /**
     * Sends the "do not show" event for a blood pressure error identified by a pulse pattern. The
     * template keeps a %s slot. The case names from getBpPulseIntervalNames travel with it to
     * AmplitudeManager; they are empty unless the pattern is the irregular-interval one.
     */
    public static void sendDoNotShowBpMeasurementError(Context context, String pulsePattern) {
        AmplitudeManager.getInstance(context).sendBpMeasurementErrorEvent("Set Do Not Show BP Measurement %sError",
                getBpPulseIntervalNames(pulsePattern));
    }

    /**
     * Every exception from AmplitudeManager is caught and only logged, so a failing tracker call
     * does not reach the screen that reports the error.
     */
    public static void sendViewBpMeasurementError(Context context, AlertPanelKey bpPanelKey) {
        try {
            AmplitudeManager.getInstance(context).sendBpMeasurementErrorEvent("View BP Measurement %sError",
                    getAlertPanelEventNames(bpPanelKey));
        } catch (Exception e) {
            DebugLog.error(TAG, "sendScreenEventBPMeasurementErrorEvent() has exception = " + e);
        }
    }

    /**
     * Records that a screen was viewed once by setting its bit in the persisted screen flags.
     * Screens for which getSettingFlag gives -1 are left alone, and a negative stored value counts
     * as "nothing set yet". Example: stored 0b0101, screen bit 0b0010 → the AND is 0, so the bit
     * is added (0b0111) and saved. If the bit is already set, nothing is written.
     */
    private void setDoNotShowFlag(Context context, String screenName) {
        int flag = getSettingFlag(screenName);
        if (flag != -1) {
            AppManageSetting manageSetting = SettingManager.getInstance().getAppManageSetting(context);
            int screenFlags = manageSetting.getScreenFlags();
            if (screenFlags < 0 || (screenFlags & flag) == 0) {
                manageSetting.addScreenFlag(flag);
                SettingManager.getInstance().saveScreenFlags(context, manageSetting.getScreenFlags());
            }
        }
    }

    /**
     * Turns a blood pressure error map into distinct Amplitude case names built from its keys; the
     * map's values are never read. Error numbers 3, 4 and 5 collapse into one "IHB" entry because
     * a set is used. Example: keys {3, 5, 6, 12} → "IHB" and "BodyMotion", while 12 is only
     * logged.
     */
    private static ArrayList getErrorCaseNames(HashMap errorMap) {
        Set keys = errorMap.keySet();
        HashSet caseKeySet = new HashSet<>();
        // Keys are read as Integer error numbers.
        for (Integer error : (Set<Integer>) keys) {
            switch (error) {
                case 3:
                case 4:
                case 5:
                    caseKeySet.add("IHB");
                    break;
                case 6:
                    caseKeySet.add("BodyMotion");
                    break;
                case 7:
                    caseKeySet.add("CuffWrap");
                    break;
                case 8:
                    caseKeySet.add("PositionWrist");
                    break;
                case 9:
                    caseKeySet.add("PositionSpotArm");
                    break;
                default:
                    DebugLog.debug(TAG, "getErrorCase() errors = " + error);
                    break;
            }
        }
        // The list is copied from a HashSet, so the order of the names is not defined.
        return new ArrayList<>(caseKeySet);
    }

    /**
     * Same event as the pulse-pattern overload, but the case names come from the keys of an error
     * map.
     */
    public static void sendDoNotShowBpMeasurementError(Context context, HashMap errorMap) {
        AmplitudeManager.getInstance(context).sendBpMeasurementErrorEvent("Set Do Not Show BP Measurement %sError",
                getErrorCaseNames(errorMap));
    }

    /**
     * ユーザが利用している機器を調査しユーザープロパティを サーバーに送信する
     * @return 0: 成功, 1000: 失敗
     */
    public static int updateUseDeviceProperty(Context context) {
        // Sets one Amplitude "use device" property per registered device. Any exception, including
        // database errors from the settings query, is logged and reported as 1000. A null list
        // counts as success with nothing sent.
        try {
            ArrayList<EquipmentSettingData> equipmentList = Utility.getAllEquipmentSettingDataList2(context);
            if (equipmentList != null) {
                for (EquipmentSettingData equipmentData : equipmentList) {
                    // Only entries whose reference equipment id is 0 and whose equipment id is
                    // positive produce a property. Any sync flag other than 1 is reported as OFF.
                    if (equipmentData.getReferenceEquipmentId() == 0 && equipmentData.getEquipmentId() > 0) {
                        // SYNC FLAGが１の場合はON
                        String flag = equipmentData.getSyncFlag() == 1 ? "ON" : "OFF";
                        AmplitudeManager.getInstance(context).setUseDeviceProperty(equipmentData.getEquipmentId(), flag);
                    }
                }
            }
            return 0;
        } catch (Exception sqlEx) {
            DebugLog.error(TAG, "updateUseDeviceProperty() Update unsuccessful : " + sqlEx);
            return 1000;
        }
    }

    /**
     * Case names for an alert panel. Only BP_AFIB_DISORDERED_PULSE_RATE yields
     * "IrregularPulseInterval"; every other key, including null, yields an empty list.
     */
    private static ArrayList getAlertPanelEventNames(AlertPanelKey panelKey) {
        ArrayList<String> caseNameList = new ArrayList<>();
        if (panelKey == AlertPanelKey.BP_AFIB_DISORDERED_PULSE_RATE) {
            caseNameList.add("IrregularPulseInterval");
        }
        return caseNameList;
    }

    /**
     * The panel key goes straight to AmplitudeManager; Firebase and Braze are not told.
     */
    public static void sendAlertPanelEvent(Context context, AlertPanelKey panel) {
        AmplitudeManager.getInstance(context).sendAlertPanelEvent(panel);
    }

    /**
     * Only queues the work. synchronized covers the submission, while the body runs later on
     * screenExecutor. The body loads the screen map, picks the event number and looks up the
     * screen name. It then drops fragment duplicates, handles first views, and sends to Firebase,
     * Amplitude and Braze in that order.
     */
    private synchronized void sendScreenEventInternal(final Object object, final Bundle bundle) {
        screenExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Context context = IxdadexConnectApplication.getAppContext();
                // Without an application context nothing can be sent, so the event is dropped.
                if (context == null) {
                    return;
                }
                // Loads the XML map on first use. A failed parse leaves screenMap null, and each
                // later event retries the load.
                initScreenMap();
                if (screenMap == null) {
                    DebugLog.error(TAG, "sendScreenEventInternal() screen maps is null");
                    return;
                }
                // The event number selects one of several names registered for the same class. For
                // screens that return -1, the lookup finds nothing unless the XML registers -1 for
                // that class.
                int screenEventNo = getScreenEventNo(context, object, bundle);
                String keyName = object.getClass().getName();
                String screenName = getScreenName(keyName, screenEventNo);
                // Classes or event numbers absent from the XML send nothing to any tracker, Braze
                // included.
                if (TextUtils.isEmpty(screenName)) {
                    DebugLog.info(TAG, "sendScreenEvent() not setting screen name is " + keyName + " [" + screenEventNo + "] ");
                    return;
                }

                // Fragmentの画面名が親Activityと同じ場合は送信しない
                FragmentActivity currentActivity = (object instanceof Fragment) ? ((Fragment) object).getActivity() : null;
                // The host activity's number is computed with the fragment's bundle, not with the
                // activity's own extras. If both resolve to the same name, the fragment event is
                // dropped so that one screen is not counted twice.
                if (currentActivity != null) {
                    int activityEventNo = getScreenEventNo(context, currentActivity, bundle);
                    String activityKeyName = currentActivity.getClass().getName();
                    if (TextUtils.equals(screenName, getScreenName(activityKeyName, activityEventNo))) {
                        return;
                    }
                }

                // Firebaseスクリーンイベント設定
                Bundle accumulate = FirebaseAnalyticsManager.getInstance(context).createScreenEventParameter3(object, screenEventNo, bundle, context);
                // "Scr" is the Firebase event name for ordinary views; a first view swaps it for
                // the prefixed variant below.
                String firebaseScreen = "Scr";
                String amplitudeEventName = null;
                // This check must run before setDoNotShowFlag sets the bit; in the reverse order a
                // first view would never be detected. Only the four screens known to
                // getSettingFlag can get the first-view names.
                if (isDoNotShowFlagUnset(context, screenName)) {
                    setDoNotShowFlag(context, screenName);
                    firebaseScreen = FirebaseAnalyticsManager.prependFirst("Scr");
                    amplitudeEventName = AmplitudeManager.toFirstScreenName(screenName);
                    DebugLog.info(TAG, "sendScreenEventInternal() Screen Event add First : " + firebaseScreen + "_" + screenName);
                }
                // ContentsIntroductionActivity is sent to Firebase only when parameters could be
                // built for it. All other screens are sent even with null parameters.
                if (!(object instanceof ContentsIntroductionActivity) || accumulate != null) {
                    FirebaseAnalyticsManager.getInstance(context).sendEvent2(firebaseScreen, screenName, accumulate);
                }

                // On a first view the first-view name is looked up first. When that lookup gives
                // empty text, including the ordinary case where the name stayed null, the plain
                // screen name is looked up instead.
                String amplitudeEventText = AmplitudeManager.getInstance(context).getScreenName(amplitudeEventName);
                if (TextUtils.isEmpty(amplitudeEventText)) {
                    amplitudeEventText = AmplitudeManager.getInstance(context).getScreenName(screenName);
                }
                if (!TextUtils.isEmpty(amplitudeEventText)) {
                    // Screens listed in registDeviceKeys have a %s slot in their Amplitude text.
                    // It is filled with "First " during the first boot and with an empty string
                    // otherwise, so a text of the form "View %sX" becomes "View First X" or "View
                    // X".
                    if (isAmplitudeEvent(screenName)) {
                        if (Utility.isFirstBoot(context)) {
                            amplitudeEventText = String.format(amplitudeEventText, "First ");
                        } else {
                            amplitudeEventText = String.format(amplitudeEventText, "");
                        }
                    }
                    // Same rule as for Firebase: ContentsIntroductionActivity needs properties
                    // before its Amplitude event is sent.
                    JSONObject properties = AmplitudeManager.getInstance(context).createScreenProperties(object, bundle);
                    if (!(object instanceof ContentsIntroductionActivity) || properties != null) {
                        AmplitudeManager.getInstance(context).sendEventWithParams(amplitudeEventText, properties);
                    }
                }

                // Braze is told about every named screen, whether or not Firebase or Amplitude
                // skipped it.
                BrazeManager.getInstance(context).trackScreen(screenName, object, bundle);
            }
        });
    }

    /**
     * Only the exact pattern "bp_pulse_interval_disorder" produces a name. Null, empty and any
     * other pattern give an empty list.
     */
    private static ArrayList getBpPulseIntervalNames(String pulsePattern) {
        ArrayList<String> caseNameList = new ArrayList<>();
        if (!TextUtils.isEmpty(pulsePattern) && TextUtils.equals(pulsePattern, "bp_pulse_interval_disorder")) {
            caseNameList.add("IrregularPulseInterval");
        }
        return caseNameList;
    }

    /**
     * Only Amplitude is told; the event has no properties.
     */
    public static void sendDoNotShowReminderMissed(Context context) {
        AmplitudeManager.getInstance(context).sendPlainEvent("Set Do Not Show Reminder Missed Measurement");
    }

    /**
     * Exceptions from AmplitudeManager are caught and logged, as in sendViewBpMeasurementError.
     */
    public static void sendMeasurementAlertEvent(Context context, AlertPanelKey panel) {
        try {
            AmplitudeManager.getInstance(context).sendMeasurementAlertEvent(panel);
        } catch (Exception e) {
            DebugLog.error(TAG, "sendScreenEventMeasurementAlert() has exception = " + e);
        }
    }

    /**
     * Maps the two cooperating app packages to the names used in events. Any other package, or a
     * null item, gives null, and both callers then send their Braze event without the app-name
     * property.
     */
    private String getCooperateAppName(CooperateAppItems appItem) {
        if (appItem != null) {
            if (appItem.getPackageName().equals("jp.co.mti.bbt")) {
                return "lunaluna";
            }
            if (appItem.getPackageName().equals("jp.lalu.android")) {
                return "lalune";
            }
        }
        return null;
    }

    /**
     * Maps the ECG device type to event names. Type 1 gets the "SO" names, and types 2 and 3 share
     * the plain names. Any other type passes empty strings to both managers, whose handling of
     * them is their own.
     */
    public static void sendTapEcgAnalysisInfo(Context context, int deviceType) {
        String firebaseEventName;
        String eventName;
        switch (deviceType) {
            case 1:
                firebaseEventName = "SO_ECG_AnalysisInfo";
                eventName = "Tap SO ECG AnalysisInfo";
                break;
            case 2:
            case 3:
                firebaseEventName = "ECG_AnalysisInfo";
                eventName = "Tap ECG AnalysisInfo";
                break;
            default:
                firebaseEventName = "";
                eventName = "";
                break;
        }
        FirebaseAnalyticsManager.getInstance(context).sendTapEcgAnalysisInfo(firebaseEventName);
        AmplitudeManager.getInstance(context).sendTapEcgAnalysisInfo(eventName);
    }

    /**
     * The instance is created on the first call and reused afterwards. All instance state (UUID
     * maps, tracking switch, executors) lives in this one object.
     */
    public static TrackingUtility getInstance() {
        if (instance == null) {
            instance = new TrackingUtility();
        }
        return instance;
    }

    /**
     * Medical status comes from the stored user type. Unlike sendPocUserProperty, Firebase is not
     * updated here; Amplitude gets "ON"/"OFF" and Braze a boolean.
     */
    public static void sendMedicalUserProperty() {
        Context context = IxdadexConnectApplication.getAppContext();
        String medicalFlag = Utility.isUserType(context, "MEDICAL") ? "ON" : "OFF";
        AmplitudeManager.getInstance(context).setMedicalUserProperty(medicalFlag);
        BrazeManager.getInstance(context).setMedicalUser(TextUtils.equals(medicalFlag, "ON"));
    }

    /**
     * Encodes how far location-related permissions are granted, as 0, 2 or 3. Below API 31, fine
     * location must be granted, and on API 29–30 a missing background-location grant lowers the
     * result to 2. From API 31 only BLUETOOTH_SCAN is checked. Examples: API 30 with fine granted
     * and background denied → 2; API 28 with fine granted → 3, since the background check needs 29
     * or later; API 33 without BLUETOOTH_SCAN → 0.
     */
    public static int getLocationPermissionNum(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        int permissionNum = 3;
        if (sdkInt < 31) {
            DebugLog.info(TAG, "getLocationPermissionNum() OS is under S");
            if (context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                if (sdkInt >= 29 && context.checkSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION")
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionNum = 2;
                }
            } else {
                permissionNum = 0;
            }
        } else if (sdkInt >= 31) {
            DebugLog.info(TAG, "getLocationPermissionNum() OS is S or Over");
            if (context.checkSelfPermission("android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED) {
                permissionNum = 0;
            }
        } else {
            permissionNum = 0;
        }
        DebugLog.info(TAG, "getLocationPermissionNum() Permission : " + permissionNum);
        return permissionNum;
    }

    /**
     * Like sendTapEcgAnalysisInfo, with an extra case 4 for the "FDK" report. Other types send
     * empty names.
     */
    public static void sendTapEcgHistoryReport(Context context, int deviceType) {
        String firebaseEventName;
        String eventName;
        switch (deviceType) {
            case 1:
                firebaseEventName = "SO_ECG_History_Report";
                eventName = "Tap SO ECG History Report";
                break;
            case 2:
            case 3:
                firebaseEventName = "ECG_History_Report";
                eventName = "Tap ECG History Report";
                break;
            case 4:
                firebaseEventName = "FDK_ECG_History_Report";
                eventName = "Tap FDK ECG History Report";
                break;
            default:
                firebaseEventName = "";
                eventName = "";
                break;
        }
        FirebaseAnalyticsManager.getInstance(context).sendTapEcgHistoryReport(firebaseEventName);
        AmplitudeManager.getInstance(context).sendTapEcgHistoryReport(eventName);
    }

    /**
     * POC status goes to all three trackers: "ON"/"OFF" for Firebase and Amplitude, and a boolean
     * for Braze.
     */
    public static void sendPocUserProperty() {
        Context context = IxdadexConnectApplication.getAppContext();
        String pocFlag = Utility.isUserType(context, "POC") ? "ON" : "OFF";
        FirebaseAnalyticsManager.getInstance(context).setPocUserProperty(pocFlag);
        AmplitudeManager.getInstance(context).setPocUserProperty(pocFlag);
        BrazeManager.getInstance(context).setPocUser(TextUtils.equals(pocFlag, "ON"));
    }

    /**
     * Returns the SHA-256 of the token followed by a fixed suffix, as 64 lowercase hex characters
     * from Guava's HashCode. The same token always gives the same string, so saveLatestAccessToken
     * and sendWrongTokenError compare hashes rather than tokens. A null token still hashes,
     * because string concatenation turns it into "null".
     */
    public static String hashToken(String accessToken) {
        String secretToken = accessToken + "HASH_SALT_PLACEHOLDER";
        Hasher hasher = Hashing.sha256().newHasher();
        hasher.putString(secretToken, Charsets.UTF_8);
        HashCode hashedToken = hasher.hash();
        return hashedToken.toString();
    }

    /**
     * Two-level lookup: first the class name, then the event number. The inner keys were stored as
     * autoboxed Integer, so the int argument matches them. screenMap must already be loaded; both
     * callers run initScreenMap first.
     */
    private String getScreenName(String className, int eventNo) {
        if (screenMap.containsKey(className)) {
            ConcurrentHashMap screenData = (ConcurrentHashMap) screenMap.get(className);
            if (screenData.containsKey(eventNo)) {
                return (String) screenData.get(eventNo);
            }
        }
        return null;
    }

    /**
     * Chooses which screen name of a class applies, from the class's type and launch extras. 1 is
     * the default and the result for most classes when the bundle is null. -1 marks screens that
     * stay untracked unless the XML defines number -1. The instanceof tests run in a fixed order,
     * so a class matching an earlier group never reaches a later one.
     */
    private int getScreenEventNo(Context context, Object object, Bundle bundle) {
        if (object instanceof DevicePairingActivity
                || object instanceof DeviceSyncActivity
                || object instanceof SelectDeviceActivity
                || object instanceof SelectDeviceCategoryActivity
                || object instanceof SelectOtherDeviceActivity
                || object instanceof RegistDeviceConfirmActivity) {
            // Device registration screens: flow id 1 gives 1, and any other flow id, including a
            // missing one read as -1, gives 2.
            if (bundle != null) {
                int flowId = bundle.getInt("flow_id", -1);
                DebugLog.info(TAG, "getScreenEventNo() device pairing flowId=" + flowId);
                if (flowId != 1) {
                    return 2;
                }
            }
        } else if (object instanceof InformationInputAreaView
                || object instanceof InformationInputHeightView
                || object instanceof InformationInputBodyTemperatureAlarmView
                || object instanceof InformationInputBirthView
                || object instanceof InformationInputWeightTargetView
                || object instanceof InformationInputWeightView
                || object instanceof InformationInputChoiceGenderView
                || object instanceof InformationInputStrideView) {
            // Profile input views: flows 1, 20 and 25 give 1, and every other or missing flow id
            // gives 2.
            if (bundle != null) {
                int flowId = bundle.getInt("flow_id", -1);
                if (flowId != 1 && flowId != 20 && flowId != 25) {
                    return 2;
                }
            }
        } else if (object instanceof IxdadexWebViewActivity) {
            // Web view screens get 1 only for web-view app id 1. Any other or missing id gives -1,
            // which drops the event unless the XML has that number.
            if (bundle != null) {
                if (bundle.getInt("webview_app_id", -1) == 1) {
                    return 1;
                }
                return -1;
            }
        } else if (object instanceof ScanPairingDeviceSelectActivity
                || object instanceof DataMigrationNotCompletedActivity
                || object instanceof CloudServiceAppealActivity) {
            // These three screens return -1 whatever the bundle holds.
            return -1;
        } else if (object instanceof EcgMeasurementInfoForIxdadexActivity) {
            // Order decides overlaps. An analysis result of 0 gives 3 even if the record is also
            // pending or complete. Pending gives 4 before the completion flag is read. After that,
            // complete gives 1 and anything else 2. The bundle must hold the ECG data model under
            // "ecg_data_model".
            if (bundle != null) {
                boolean isComplete = bundle.getBoolean("ecg_measurement_complete", false);
                EcgData ecgData = (EcgData) bundle.getSerializable("ecg_data_model");
                if (ecgData.getAnalysisResult() == 0L) {
                    return 3;
                }
                if (ecgData.isPending()) {
                    return 4;
                }
                if (isComplete) {
                    return 1;
                }
                return 2;
            }
        } else if (object instanceof EcgMeasurementInfoActivity) {
            // Completion and device type combine: complete with type 1 → 1, complete with another
            // type → 2, not complete with type 1 → 3, otherwise 4.
            if (bundle != null) {
                int deviceType = EcgUtil.getEcgDeviceSelectTypeFromVarietyInfo(bundle.getInt("ecg_select_device_id", -1));
                if (bundle.getBoolean("ecg_measurement_complete", false)) {
                    return deviceType == 1 ? 1 : 2;
                }
                return deviceType == 1 ? 3 : 4;
            }
        } else if (object instanceof EcgSymptomsSelectActivity
                || object instanceof EcgIntensitySelectActivity
                || object instanceof EcgMemoActivity
                || object instanceof EcgMeasurementChartActivity) {
            // With ecg_result_mode set, device types 1, 4 and others give 1, 5 and 2. Without it
            // they give 3, 6 and 4. Example: result mode off, device type 4 → 6.
            if (bundle != null) {
                int deviceType = EcgUtil.getEcgDeviceSelectTypeFromVarietyInfo(bundle.getInt("ecg_select_device_id", -1));
                if (bundle.getBoolean("ecg_result_mode", false)) {
                    if (deviceType == 1) {
                        return 1;
                    }
                    if (deviceType == 4) {
                        return 5;
                    }
                    return 2;
                }
                if (deviceType == 1) {
                    return 3;
                }
                if (deviceType == 4) {
                    return 6;
                }
                return 4;
            }
        } else if (object instanceof InformationInputEcgFrequency) {
            // Device type 1, read from the "equipmentId" extra, gives 1; any other type gives 2.
            if (bundle != null) {
                if (EcgUtil.getEcgDeviceSelectTypeFromVarietyInfo(bundle.getInt("equipmentId", -1)) == 1) {
                    return 1;
                }
                return 2;
            }
        } else if (object instanceof EcgStatusSelectActivity && bundle != null) {
            // 症状・状況・姿勢・体位ごとに、結果画面からの遷移か否かで番号を分ける
            boolean isResult = bundle.getBoolean("ecg_result_mode", false);
            EcgStatusSelectActivity.DisplayType displayType =
                    (EcgStatusSelectActivity.DisplayType) bundle.getSerializable("ecg_status_select_display_type");
            // SYMPTOMS gives 1/2, SITUATION 3/4, POSTURE 5/6 and POSITION 7/8, taking the odd
            // number in result mode. The display-type extra must be present, because a switch on a
            // null enum throws; any other constant gives 1.
            switch (displayType) {
                case SYMPTOMS:
                    return isResult ? 1 : 2;
                case SITUATION:
                    return isResult ? 3 : 4;
                case POSTURE:
                    return isResult ? 5 : 6;
                case POSITION:
                    return isResult ? 7 : 8;
                default:
                    return 1;
            }
        }
        // Any other class, and the classes above when their bundle is null, get number 1.
        return 1;
    }

    /**
     * Reports a sign-out error of type 02 with the error number in TraceInfo. It uses the same
     * Firebase developer event ("cloud_split_index" under "cloud_sync") as sendWrongTokenError.
     */
    public static void sendSignOutErrorType02(int errNum) {
        String errorType = "SIGN_OUT_ERROR_TYPE02";
        String msg = "errNum=" + errNum;

        Bundle bundle = new Bundle();
        bundle.putString("Error_No", errorType);
        bundle.putString("TraceInfo", msg);
        DebugLog.error(TAG, "sendSignOutError() errorType=" + errorType + ", msg=" + msg);

        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendOtherEventDeveloper2("cloud_split_index", "cloud_sync", bundle);
    }

    /**
     * Help-tap variant of the blood pressure error events, with case names from the pulse pattern.
     */
    public static void sendTapBpMeasurementErrorHelp(Context context, String pulsePattern) {
        AmplitudeManager.getInstance(context).sendBpMeasurementErrorEvent("Tap BP Measurement %sError Help",
                getBpPulseIntervalNames(pulsePattern));
    }

    /**
     * Maps the four first-view screens to their bit in the screen flags. Any other name, null or
     * empty gives -1, meaning the screen has no first-view handling.
     */
    private int getSettingFlag(String screenName) {
        int flag = -1;
        if (screenName == null || screenName.isEmpty()) {
            return flag;
        }

        switch (screenName) {
            case "History_Taking":
                flag = FirebaseAnalyticsManager.FLAG_HISTORY_TAKING;
                break;
            case "Purpose_Of_Use":
                flag = FirebaseAnalyticsManager.FLAG_PURPOSE_OF_USE;
                break;
            case "Graph":
                flag = FirebaseAnalyticsManager.FLAG_GRAPH;
                break;
            case "Dashboard":
                flag = FirebaseAnalyticsManager.DASHBOARD_FLAG;
                break;
            default:
                break;
        }
        return flag;
    }

    /**
     * Help-tap variant whose case names come from an error map.
     */
    public static void sendTapBpMeasurementErrorHelp(Context context, HashMap errorMap) {
        AmplitudeManager.getInstance(context).sendBpMeasurementErrorEvent("Tap BP Measurement %sError Help",
                getErrorCaseNames(errorMap));
    }

    /**
     * synchronized on the single instance, so two screen events cannot parse at the same time.
     * screenMap is static. If parsing fails it stays null, and the next call tries again.
     */
    private synchronized void initScreenMap() {
        if (screenMap == null) {
            DebugLog.info(TAG, "initScreen() screen data map created.");
            // XMLに記載された画面名一覧
            screenMap = parseScreenMapXml(IxdadexConnectApplication.getAppContext(), R.xml.screen);
        }
    }

    /**
     * The terms of use count as accepted when the user profile value "Application_ToU" holds any
     * non-empty text. The lock is the class object, the same monitor the static synchronized
     * methods use, so this read waits for any of them that is running.
     */
    public static boolean hasAcceptedToU() {
        synchronized (TrackingUtility.class) {
            String sqlValue = VitalDataManager.getInstance(IxdadexConnectApplication.getAppContext())
                    .getUserProfileValue("Application_ToU");
            if (sqlValue == null || sqlValue.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the two background data-transfer event names return true, and the result is logged at
     * debug level. The name must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public static boolean isBgTransferEventName(String eventName) {
        boolean isBgTransferWithAppStatus;
        switch (eventName) {
            case "Complete Data Transfer Background":
            case "Start Data Transfer Background":
                isBgTransferWithAppStatus = true;
                break;
            default:
                isBgTransferWithAppStatus = false;
        }

        DebugLog.debug(TAG, "isBgTransferEventNameWithAppStatus() isBgTransferWithAppStatus = " + isBgTransferWithAppStatus);
        return isBgTransferWithAppStatus;
    }

    /**
     * True when the screen has a first-view bit that is not stored yet; a negative stored value
     * counts as no bits set. Example: "Graph" with stored flags -1 → true, and false once its bit
     * is set. Names without a bit give false.
     */
    private boolean isDoNotShowFlagUnset(Context context, String screenName) {
        if (screenName == null || screenName.isEmpty()) {
            return false;
        }

        int flag = getSettingFlag(screenName);
        if (flag == -1) {
            return false;
        }
        int screenFlags = SettingManager.getInstance().getAppManageSetting(context).getScreenFlags();
        return screenFlags < 0 || (screenFlags & flag) == 0;
    }

    /**
     * Screens whose Amplitude text has a %s slot for the first-boot prefix are listed in
     * AmplitudeManager.registDeviceKeys. Empty names are rejected first.
     */
    private boolean isAmplitudeEvent(String screenName) {
        return !TextUtils.isEmpty(screenName) &&
                AmplitudeManager.registDeviceKeys.contains(screenName);
    }

    /**
     * Accepts names that start with an ASCII letter followed by letters, digits, '-' or '_'. A
     * positive length caps the total: length 8 builds "^[a-zA-Z][a-zA-Z0-9-_]{0,7}$", so
     * "a1234567" passes and a 9-character name fails. Zero or a negative length means no cap. Null
     * and empty strings return true, because nothing is checked.
     */
    public static boolean isValidName(String str, int length) {
        boolean result = true;

        if (!TextUtils.isEmpty(str)) {
            String nameCheckLogic = "^[a-zA-Z][a-zA-Z0-9-_]*$";
            if (length > 0) {
                nameCheckLogic = "^[a-zA-Z][a-zA-Z0-9-_]{0," + (length - 1) + "}$";
            }
            result = str.matches(nameCheckLogic);
        }
        return result;
    }

    /**
     * The dismissal goes to Amplitude only.
     */
    public static void sendAlertPanelDismissed(Context context, AlertPanelKey panel) {
        AmplitudeManager.getInstance(context).sendAlertPanelDismissed(panel);
    }

    /**
     * 画面名定義XMLを読み込み、クラス名 -> (イベント番号 -> 画面名) のMapを作成する
     * @return 作成したMap。読み込みに失敗した場合はnull
     */
    private static ConcurrentHashMap parseScreenMapXml(Context context, int id) {
        // Declared outside the try so that the finally block can close the parser on every path,
        // including the early null returns.
        XmlResourceParser xmlParser = null;
        try {
            xmlParser = context.getResources().getXml(id);
            int eventType = xmlParser.getEventType();
            ConcurrentHashMap returnMap = null;
            String text = "";
            String key = null;
            // A screenName without an eventNo attribute is stored under 1, which matches
            // getScreenEventNo's default.
            int eventNo = 1;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        DebugLog.info(TAG, "parseScreenMapXml() Start Document");
                        break;
                    case XmlPullParser.START_TAG:
                        switch (xmlParser.getName()) {
                            case "screen":
                                // Each <screen> element starts a fresh map, so only the entries
                                // after the last <screen> start tag are returned. Example:
                                // <screen><screenName name="p.MainActivity"
                                // eventNo="2">Main</screenName></screen> gives {"p.MainActivity":
                                // {2: "Main"}}.
                                returnMap = new ConcurrentHashMap<>();
                                break;
                            case "screenName":
                                key = xmlParser.getAttributeValue(null, "name");
                                eventNo = xmlParser.getAttributeIntValue(null, "eventNo", 1);
                                break;
                            default:
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xmlParser.getName().equals("screenName")) {
                            DebugLog.debug(TAG, "parseScreenMapXml() Put " + key + ":[" + text + "] eventNo <" + eventNo + ">");
                            // A screenName that comes before any <screen> tag, or has no name
                            // attribute, aborts the whole parse with null; no partial map is
                            // returned.
                            if (returnMap == null) {
                                DebugLog.error(TAG, "parseScreenMapXml() returnMap is null");
                                return null;
                            }
                            if (key == null) {
                                DebugLog.error(TAG, "parseScreenMapXml() parentKey is null");
                                return null;
                            }
                            // All numbers for one class share the same inner map. A repeated
                            // class-and-number pair keeps the later text.
                            ConcurrentHashMap map = returnMap.containsKey(key)
                                    ? (ConcurrentHashMap) returnMap.get(key) : new ConcurrentHashMap<>();
                            map.put(eventNo, text);
                            returnMap.put(key, map);

                            // Clearing key after each entry makes the TEXT case ignore any text
                            // outside screenName elements, such as whitespace between tags.
                            text = null;
                            key = null;
                            eventNo = 1;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        if (key != null) {
                            text = xmlParser.getText();
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlParser.next();
            }
            return returnMap;
        } catch (XmlPullParserException xppe) {
            DebugLog.error(TAG, "parseScreenMapXml() XmlPullParserException. xml parse error reason:" + xppe.getMessage());
        } catch (IOException e) {
            DebugLog.error(TAG, "parseScreenMapXml() IOException. file io error reason:" + e.getMessage());
        } catch (Resources.NotFoundException e) {
            DebugLog.error(TAG, "parseScreenMapXml() NotFoundException. resource not found error reason:" + e.getMessage());
        } catch (NullPointerException e) {
            DebugLog.error(TAG, "parseScreenMapXml() NullPointerException. null pointer error reason:" + e.getMessage());
        } finally {
            if (xmlParser != null) {
                xmlParser.close();
            }
        }
        return null;
    }

    /**
     * Derives the cloud account state string and sets it on all three trackers. Cloud type 1 →
     * TEMP, 3 → TEMP_OFF, and any other value → NOTSET; type 2 depends on the current cloud user.
     * A null context falls back to the application context.
     */
    public static synchronized void sendTrackCloud(Context context) {
        if (context == null) {
            context = IxdadexConnectApplication.getAppContext();
        }
        String cloudFlag;

        int cloudType = SettingManager.getInstance().getCloudSetting(context).getCloudType();

        switch (cloudType) {
            case 1:
                cloudFlag = "TEMP";
                break;
            case 2:
                OgscCloudUser snapshot = null;
                // A failure to read the current user is treated like having no user, which reports
                // TEMP_OFF.
                try {
                    snapshot = OgscCloudUser.getCurrentUser();
                } catch (Exception e) {
                    DebugLog.warn(TAG, "sendTrackCloud() Get CloudUser info Failed.");
                }
                if (snapshot == null) {
                    cloudFlag = "TEMP_OFF";
                } else if (Utility.getAccountType() == 2) {
                    if (!TextUtils.isEmpty(snapshot.getPhoneNumber()) && snapshot.isPhoneVerified()) {
                        if (TextUtils.isEmpty(snapshot.getPendingPhone())) {
                            cloudFlag = "ON";
                        } else {
                            cloudFlag = "CHANGE";
                        }
                    } else {
                        cloudFlag = "TEMP";
                    }
                } else {
                    if (!TextUtils.isEmpty(snapshot.getEmail()) && snapshot.isEmailVerified()) {
                        if (TextUtils.isEmpty(snapshot.getPendingEmail())) {
                            cloudFlag = "ON";
                        } else {
                            cloudFlag = "CHANGE";
                        }
                    } else {
                        cloudFlag = "TEMP";
                    }
                }
                break;
            case 3:
                cloudFlag = "TEMP_OFF";
                break;
            default:
                cloudFlag = "NOTSET";
                break;
        }

        DebugLog.info(TAG, "sendTrackCloud() status = " + cloudFlag);
        FirebaseAnalyticsManager.getInstance(context).setCloudProperty(cloudFlag);
        AmplitudeManager.getInstance(context).setCloudProperty(cloudFlag);
        BrazeManager.getInstance(context).setCloudStatus(cloudFlag);
    }

    /**
     * Runs the blood pressure classification and then the obesity/body-type classification on a
     * new thread. The caller returns at once, and the two run one after the other on that thread.
     */
    public static void sendTrackingDeferred(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendBloodPressureClassification(context);
                sendObesityFirstClassification(context);
            }
        }).start();
    }

    /**
     * The area id is translated once by LocationCode. The same code is sent as both country and
     * area code to Firebase and Amplitude, and Braze receives it as country.
     */
    public static synchronized void sendTrackCountry(Context context) {
        if (context == null) {
            context = IxdadexConnectApplication.getAppContext();
        }
        int areaId = SettingManager.getInstance().getAppManageSetting(context).getAreaId();
        DebugLog.info(TAG, "sendTrackCountry() areaId = " + areaId);

        String areaCode = LocationCode.getAreaCode(areaId);

        DebugLog.info(TAG, "sendTrackCountry() areaCode = " + areaCode);
        FirebaseAnalyticsManager.getInstance(context).setCountryProperty(areaCode);
        FirebaseAnalyticsManager.getInstance(context).setAreaCodeProperty(areaCode);
        AmplitudeManager.getInstance(context).setCountryProperty(areaCode);
        AmplitudeManager.getInstance(context).setAreaCodeProperty(areaCode);
        BrazeManager.getInstance(context).setCountry(areaCode);
    }

    /**
     * Keeps a two-step history of hashed access tokens that sendWrongTokenError compares against.
     * Nothing changes when the token is empty or hashes to the stored latest value. Example:
     * stored latest H1, new token hashes to H2 → latest becomes H2 and previous becomes H1. A
     * second call with the same token returns early, so H1 stays as previous.
     */
    public static void saveLatestAccessToken(Context context) {
        if (context == null) {
            DebugLog.error(TAG, "saveLatestAccessToken() context is null");
            return;
        }

        String accessToken = SettingManager.getInstance().getCloudSetting(context).getAccessToken();
        if (accessToken == null || accessToken.isEmpty()) {
            DebugLog.error(TAG, "saveLatestAccessToken() accessToken is null or empty");
            return;
        }
        String latestHashedToken = hashToken(accessToken);

        String preHashedToken = SettingManager.getInstance().getAppManageSetting(context).getLatestHashedToken();
        if (latestHashedToken.equals(preHashedToken)) {
            DebugLog.debug(TAG, "saveLatestAccessToken() already saved");
            return;
        }

        // preHashedToken was read before this overwrite, so the two saves move the old latest
        // value into the previous slot.
        SettingManager.getInstance().saveLatestHashedToken(context, latestHashedToken);
        SettingManager.getInstance().savePreviousHashedToken(context, preHashedToken);
    }

    /**
     * Manual input counts as ON only after the first boot is completed and manual input is
     * available. Only Amplitude receives the flag.
     */
    public static synchronized void sendTrackManualInput() {
        boolean isManualInputOn = false;
        Context context = IxdadexConnectApplication.getAppContext();
        boolean isFirstBootCompleted = SettingManager.getInstance().getAppManageSetting(context).isFirstBootCompleted();
        DebugLog.info(TAG, "sendTrackManualInput() firstBootCompleted = " + isFirstBootCompleted);
        if (isFirstBootCompleted && Utility.isManualInputAvailable()) {
            isManualInputOn = true;
        }

        String firebaseFlag = "OFF";
        String bcOverwriteFlag = "OFF";
        if (isManualInputOn) {
            firebaseFlag = "ON";
            bcOverwriteFlag = "ON";
        }

        DebugLog.info(TAG, "sendTrackManualInput() status = " + firebaseFlag);
        AmplitudeManager.getInstance(context).setManualInputProperty(bcOverwriteFlag);
    }

    /**
     * Current permission level from getLocationPermissionNum (0, 2 or 3), sent as an Amplitude
     * user property.
     */
    public static void sendLocationPermissionNum() {
        Context context = IxdadexConnectApplication.getAppContext();

        int permissionNum = getLocationPermissionNum(context);

        AmplitudeManager.getInstance(context).setLocationPermissionNum(permissionNum);
    }

    /**
     * Reports ON only when every registered device found in the equipment config has device
     * category 4. An empty registration list, or any matched device of another category, gives
     * OFF.
     */
    public static synchronized void sendTrackOcr() {
        Context context = IxdadexConnectApplication.getAppContext();
        String firebaseFlag = "OFF";
        String bcOverwriteFlag = "OFF";
        boolean isOcrConnectedData = false;

        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setEquipmentId(-1);
        condition.setDeviceSerialId(null);
        condition.setUserNumber(-1);

        SparseArray infoTypeAndValues = new SparseArray<>();
        infoTypeAndValues.put(0, null);
        condition.setAdditionalConditions(infoTypeAndValues);

        ArrayList<EquipmentSettingData> equipmentList =
                VitalDataManager.getInstance(IxdadexConnectApplication.getAppContext()).getEquipmentSettingList(condition);

        ArrayList<EquipmentInfo> allEquipmentInfos = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();

        // An empty list skips the search, leaving isOcrConnectedData false.
        if (equipmentList.size() != 0) {
            boolean hasOcrDevice = false;
            // 一台でもOCR以外の登録機器があればOFFとする
            search:
            for (EquipmentSettingData equipment : equipmentList) {
                int equipmentId = equipment.getEquipmentId();
                // Each registered device is matched to the equipment config by id; a device
                // missing from the config leaves the flag unchanged. Example: devices [A (category
                // 4), B (category 1)] → true after A, then false at B, and the labelled break ends
                // both loops. [A] alone gives true → ON.
                for (EquipmentInfo equipmentInfo : allEquipmentInfos) {
                    if (equipmentId == equipmentInfo.getEquipmentId()) {
                        if (equipmentInfo.getDeviceCategory() == 4) {
                            hasOcrDevice = true;
                        } else {
                            hasOcrDevice = false;
                            break search;
                        }
                    }
                }
            }
            isOcrConnectedData = hasOcrDevice;
        }

        if (isOcrConnectedData) {
            firebaseFlag = "ON";
            bcOverwriteFlag = "ON";
        }

        DebugLog.info(TAG, "sendTrackOcr() status = " + firebaseFlag);
        AmplitudeManager.getInstance(context).setOcrProperty(bcOverwriteFlag);
    }

    public static void sendFirebaseEventOne() {
        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).updateUserId();
    }

    /**
     * The marketing flag must be exactly "ON" to count. Firebase and Amplitude get "ON"/"OFF",
     * while Braze gets a boolean attribute and its push-enabled switch.
     */
    public static synchronized void sendTrackPushMessageAgreement() {
        boolean isNotificationOn = false;
        Context context = IxdadexConnectApplication.getAppContext();
        String notificationFlag = Utility.getMarketingFlag(context);
        String firebaseNotificationFlag = "OFF";
        String amplitudeNotificationFlag = "OFF";

        if (notificationFlag.equals("ON")) {
            isNotificationOn = true;
            firebaseNotificationFlag = "ON";
            amplitudeNotificationFlag = "ON";
        }
        DebugLog.info(TAG, "sendTrackPushMessageAgreement() end notificationFlag = " + notificationFlag);
        FirebaseAnalyticsManager.getInstance(context).setPushMessageProperty(firebaseNotificationFlag);
        AmplitudeManager.getInstance(context).sendUserPropertyString("Marketing_Notification_Permission", amplitudeNotificationFlag);
        BrazeManager.getInstance(context).setBooleanAttribute("Marketing_Notification_Permission", isNotificationOn);
        BrazeManager.getInstance(context).setPushNotificationEnabled(isNotificationOn);
    }

    /**
     * Batch refresh of every user property; each step reads its own source and writes straight to
     * the trackers. The method is static synchronized, so two refreshes never overlap with each
     * other or with the other static synchronized senders. Those senders, such as sendTrackCloud,
     * are re-entered here on the same thread without blocking, because Java monitors are
     * reentrant.
     */
    public static synchronized void sendTrackUserProfile(Context context) {
        DebugLog.info(TAG, " sendTrackUserProfile start");

        // Nothing is sent before the terms of use are accepted or after tracking has been stopped
        // in the app-manage setting.
        if (!hasAcceptedToU()) {
            return;
        }

        if (SettingManager.getInstance().getAppManageSetting(context).isTrackingStopped()) {
            return;
        }
        DebugLog.info(TAG, "start tracking each attr");

        ConfigManager configManager = ConfigManager.getInstance();
        TrackingUtility trackingUtility = TrackingUtility.getInstance();
        AmplitudeManager amplitudeManager = AmplitudeManager.getInstance(IxdadexConnectApplication.getAppContext());
        BrazeManager brazeManager = BrazeManager.getInstance(IxdadexConnectApplication.getAppContext());

        sendTrackPushMessageAgreement();
        sendUserGroup();
        sendRegisteredProducts();

        // Gender and age are sent only when the regional config's gender setting is 1.
        if (configManager.getRegionalConfig().getGenderSetting() == 1) {
            sendGenderProperty();
            sendUserAgeProperty();
        }
        amplitudeManager.updateUserProperties();

        trackingUtility.sendRegionalInputAttributes();
        sendAppManageStatus();
        sendNotNotificationTarget();
        trackingUtility.sendReminderStatus();

        sendAllMeasurementCount(false, context);
        trackingUtility.sendIhbCount();

        brazeManager.setBpMeasurementCount();
        sendAppLinkNum();
        sendTrackCloud(context);
        brazeManager.setLoginUser();
        sendTrackCountry(context);
        sendTrackManualInput();
        sendTrackOcr();
        sendConnectApps();
        sendUsedAppProperty();
        sendCoopAppUsageProperty();
        sendReminderTakingMedicine();

        sendPocUserProperty();
        sendMedicalUserProperty();
        sendHashId(context);
        sendLocationPermissionNum();
        sendLocationSettings();
        sendMeasurementAlertSettings(context);

        sendFirebaseEventOne();

        sendUserDeviceBleSettings(context);
        sendAutoScaleGraphs(context);
        trackingUtility.sendAnotherFirstEquipmentRegisteredDate(context);
        trackingUtility.sendAnotherFirstEquipmentDataTransferDate(context);
        sendRegisteredDeviceCategoriesNum(context);
        // The classification work runs on its own thread, so the HT_, OB_ and BT_ properties may
        // still be written after this method returns.
        sendTrackingDeferred(context);

        sendCompleteFirstRegisterDeviceDate(context);
        sendCompleteFirstTimeCdDeviceMeasuredDate(context);
        sendFirstCdDeviceMeasuredDateProperty(context);

        sendRegionProperty();
    }

    /**
     * Clears the Firebase user id through FirebaseAnalyticsManager.resetUserId;
     * sendFirebaseEventOne sets it through updateUserId.
     */
    public static void sendFirebaseEventReset() {
        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).resetUserId();
    }

    public static void sendFirebaseEventTwo() {
        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendSessionStart();
    }

    /**
     * Sends the number of days since the stored first-registration time, or -1 when the preference
     * was never written.
     */
    public static void sendCompleteFirstRegisterDeviceDate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "braze_custom_attributes", Context.MODE_PRIVATE);

        if (sharedPreferences == null) {
            return;
        }

        int firstDays = -1;
        if (sharedPreferences.contains("Complete_First_Register_Device_Date")) {
            firstDays = TimeUtil.getDaysElapsed(sharedPreferences.getLong("Complete_First_Register_Device_Date", 0));
        }
        AmplitudeManager.getInstance(context).setFirstRegisterDeviceDays(firstDays);
        BrazeManager.getInstance(context).setFirstRegisterDeviceDays(firstDays);
    }

    /**
     * Sends developer error ERR_A100013 for a dashboard panel count mismatch, with the last
     * activity's simple name appended to the trace. Reading the class name is guarded as well,
     * falling back to "Exception".
     */
    private static void sendErrorTrackingPanel(String reason) {
        String errorName = "ERR_A100013";
        BaseActivity activity = IxdadexConnectApplication.getLastActivity();
        String errMsg;
        if (activity == null) {
            errMsg = reason + ", lastActivity(null)";
        } else {
            try {
                errMsg = reason + ", lastActivity(" + activity.getClass().getSimpleName() + ")";
            } catch (Exception e) {
                errMsg = reason + ", lastActivity(Exception)";
            }
        }
        DebugLog.error("send_GA_ERR_100013 : ", errMsg);

        Bundle bundle = new Bundle();
        bundle.putString("Error_No", errorName);
        bundle.putString("TraceInfo", errMsg);
        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendOtherEventDeveloper2("tracking_panel", "panel_info", bundle);
    }

    /**
     * Buckets the age before sending. Unknown (negative) → "NOTSET", under 20 → "19", 100 or more
     * → "100", otherwise rounded down to a multiple of five. Example: age 37 → 37 / 5 = 7 in
     * integer division → 35.
     */
    public static void sendUserAgeProperty() {
        Context context = IxdadexConnectApplication.getAppContext();
        int age = SettingManager.getInstance().getUserSetting(context).getAge();
        String ageValue;
        if (age < 0) {
            ageValue = "NOTSET";
        } else if (age < 20) {
            ageValue = String.valueOf(19);
        } else if (age >= 100) {
            ageValue = String.valueOf(100);
        } else {
            // 5歳刻みに切り捨てる
            ageValue = String.valueOf((int) Math.floor(age / 5) * 5);
        }
        FirebaseAnalyticsManager.getInstance(context).setAgeProperty(ageValue);
        // Amplitude and Braze receive the bucket as a number, so the NOTSET case is reported only
        // to Firebase.
        if (age >= 0) {
            AmplitudeManager.getInstance(context).setAgeProperty(Integer.parseInt(ageValue));
            BrazeManager.getInstance(context).setAge(Integer.parseInt(ageValue));
        }
    }

    /**
     * Type 0 sends the view event and type 1 the pair-tap event, both suffixed with 1 for single
     * pairing or 2 for multi pairing. Type 2 sends the cancel event with no suffix. Example:
     * eventType 1 with multiPairingFlag → "Tap Pair BLE Pairing Request 2". Other types send
     * nothing.
     */
    public static void sendBlePairingRequestEvent(Context context, int eventType, boolean multiPairingFlag) {
        String eventName = null;
        int objInt = multiPairingFlag ? 2 : 1;
        switch (eventType) {
            case 0:
                eventName = "View BLE Pairing Request " + objInt;
                break;
            case 1:
                eventName = "Tap Pair BLE Pairing Request " + objInt;
                break;
            case 2:
                eventName = "Tap Cancel BLE Pairing Request";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            AmplitudeManager.getInstance(context).sendPlainEvent(eventName);
        }
    }

    /**
     * Same shape as sendErrorTrackingPanel, for the display-order check: ERR_A100014 under the
     * event "tracking_panel_order".
     */
    private static void sendErrorTrackingPanelOrder(String reason) {
        String errorName = "ERR_A100014";
        BaseActivity activity = IxdadexConnectApplication.getLastActivity();
        String errMsg;
        if (activity == null) {
            errMsg = reason + ", lastActivity(null)";
        } else {
            try {
                errMsg = reason + ", lastActivity(" + activity.getClass().getSimpleName() + ")";
            } catch (Exception e) {
                errMsg = reason + ", lastActivity(Exception)";
            }
        }
        DebugLog.error("send_GA_ERR_100014 : ", errMsg);

        Bundle bundle = new Bundle();
        bundle.putString("Error_No", errorName);
        bundle.putString("TraceInfo", errMsg);
        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendOtherEventDeveloper2("tracking_panel_order", "panel_info", bundle);
    }

    /**
     * Sends the area name from AreaUtil for a stored area, or "NOTSET" when the area is -1 or
     * there is no user setting. It goes to Amplitude and to Braze as "Region_App".
     */
    public static void sendRegionProperty() {
        Context context = IxdadexConnectApplication.getAppContext();

        String areaValue;
        UserSetting mSetting = SettingManager.getInstance().getUserSetting(context);

        AreaUtil util = new AreaUtil();
        if (mSetting != null) {
            if (mSetting.getArea() != -1) {
                areaValue = util.getAreaName(mSetting.getArea());
            } else {
                DebugLog.debug(TAG, "area is not saved.");
                areaValue = "NOTSET";
            }
        } else {
            areaValue = "NOTSET";
        }

        AmplitudeManager.getInstance(context).setRegionProperty(areaValue);
        BrazeManager.getInstance(context).setStringAttribute("Region_App", areaValue);
    }

    /**
     * hash_id is the SHA-256 of the install id plus the same fixed suffix hashToken uses, in
     * lowercase hex, so the install id itself is not sent.
     */
    public static void sendHashId(Context context) {
        String token = Utility.getOrCreateInstallId() + "HASH_SALT_PLACEHOLDER";
        Hasher hasher = Hashing.sha256().newHasher();
        hasher.putString(token, Charsets.UTF_8);
        HashCode hashedToken = hasher.hash();

        if (hashedToken != null) {
            AmplitudeManager.getInstance(context).sendUserPropertyString("hash_id", hashedToken.toString());
            BrazeManager.getInstance(context).setStringAttribute("hash_id", hashedToken.toString());
        }
    }

    /**
     * Gender 0 → FEMALE, 1 → MALE. Anything else, or no user setting, gives NOTSET and Braze's
     * Gender.UNKNOWN.
     */
    public static void sendGenderProperty() {
        Context context = IxdadexConnectApplication.getAppContext();
        String genderStr = "NOTSET";
        Gender gender = Gender.UNKNOWN;
        UserSetting mSetting = SettingManager.getInstance().getUserSetting(context);

        if (mSetting != null) {
            int sex = mSetting.getGender();
            if (sex == 0) {
                gender = Gender.FEMALE;
                genderStr = "FEMALE";
            } else if (sex == 1) {
                gender = Gender.MALE;
                genderStr = "MALE";
            } else {
                DebugLog.debug(TAG, "gender is not saved.");
                genderStr = "NOTSET";
            }
        }

        FirebaseAnalyticsManager.getInstance(context).setGenderProperty(genderStr);
        AmplitudeManager.getInstance(context).sendGenderProperty(genderStr);
        BrazeManager.getInstance(context).setGender(gender);
    }

    public static void sendAlertPanelView(Context context, AlertPanelKey panel) {
        AmplitudeManager.getInstance(context).sendMeasurementAlertEvent(panel);
    }

    /**
     * Splits users into four groups from the install id, so the same id always lands in the same
     * group. The id must be at least two bytes long, or the index arithmetic below goes out of
     * range.
     */
    public static void sendUserGroup() {
        Context context = IxdadexConnectApplication.getAppContext();
        String needGroup = null;

        String userUuid = Utility.getOrCreateInstallId(SettingManager.getInstance());
        byte[] uuidBytes = userUuid.getBytes(Charset.forName("UTF-8"));

        // 末尾2バイトの最下位ビットでA～Dのグループに振り分ける
        int temp = (((uuidBytes[uuidBytes.length - 1]) & 0x01) | ((uuidBytes[uuidBytes.length - 2] & 0x01) << 0x01));
        // The last byte's low bit becomes bit 0 and the second-last byte's low bit becomes bit 1.
        // Example: an id ending in "4a": 'a' (0x61) gives 1 and '4' (0x34) gives 0 → 1 → group
        // "B". The value is always 0–3, so the default branch is not reached.
        switch (temp) {
            case 0:
                needGroup = "A";
                break;
            case 1:
                needGroup = "B";
                break;
            case 2:
                needGroup = "C";
                break;
            case 3:
                needGroup = "D";
                break;
            default:
                DebugLog.info(TAG, "sendUserGroup() groupType: default case");
                break;
        }

        // Firebase gets the bare letter. Amplitude and Braze get the letter followed by "_" and
        // the tracking country code when one exists, otherwise the bare letter.
        if (!TextUtils.isEmpty(needGroup)) {
            FirebaseAnalyticsManager.getInstance(context).setUserGroupProperty(needGroup);
            StringBuilder amplitudeNeedGroup = new StringBuilder(needGroup);
            String groupSuffix = Utility.getTrackCountryCode();
            if (!TextUtils.isEmpty(groupSuffix)) {
                amplitudeNeedGroup.append("_");
                amplitudeNeedGroup.append(groupSuffix);
            }
            AmplitudeManager.getInstance(context).setUserGroupProperty(amplitudeNeedGroup.toString());
            BrazeManager.getInstance(context).setUserGroup(amplitudeNeedGroup.toString());
        }
    }

    public static void sendTapBpErrorDashboard(Context context, HashMap errorMap) {
        AmplitudeManager.getInstance(context).sendBpMeasurementErrorEvent("Tap BP %sError Dashboard", getErrorCaseNames(errorMap));
    }

    /**
     * The user-attribute and device-attribute entries of the regional config both go through
     * sendInputUserAttributes.
     */
    private void sendRegionalInputAttributes() {
        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        sendInputUserAttributes(regionalConfig.getInputUserAttributeList());
        sendInputUserAttributes(regionalConfig.getInputDeviceAttributes());
    }

    /**
     * For each cooperating content app, reports whether it was used. Absent from the usage map →
     * NOT_SET, mapped true → YES, mapped false → NO. Each tracker's key comes from the content's
     * own JSON. A missing key skips only that tracker, because each tracker has its own try.
     */
    public static void sendCoopAppUsageProperty() {
        Context context = IxdadexConnectApplication.getAppContext();
        HashMap usageMap = SettingManager.getInstance().getAppManageSetting(context).getCoopAppUsageMap();
        ArrayList<ContentsAppInfo> allContents = Utility.getAllContentsAppInfoList();
        for (ContentsAppInfo content : allContents) {
            if (Utility.isCooperateApp(content)) {
                String uuidKey = content.getUuid();
                TRK_PROP_USED usageStatus;
                if (!usageMap.containsKey(uuidKey)) {
                    usageStatus = TRK_PROP_USED.NOT_SET;
                } else if ((Boolean) usageMap.get(uuidKey)) {
                    usageStatus = TRK_PROP_USED.YES;
                } else {
                    usageStatus = TRK_PROP_USED.NO;
                }

                JSONObject firebaseContentInfo = content.getFirebaseInfo();
                JSONObject amplitudeContentInfo = content.getAmplitudeInfo();
                JSONObject brazeContentInfo = content.getBrazeInfo();

                try {
                    String firebaseContentStatus = firebaseContentInfo.getString("keyOfUsageStatus");
                    if (!TextUtils.isEmpty(firebaseContentStatus)) {
                        FirebaseAnalyticsManager.getInstance(context).sendUserProperty2(firebaseContentStatus, usageStatus.getFirebaseValue());
                    }
                } catch (JSONException ex) {
                    DebugLog.warn(TAG, "sendUserPropertyCoopApp() (Firebase) Exception continue): " + ex.getMessage());
                }

                try {
                    String amplitudeContentStatus = amplitudeContentInfo.getString("keyOfUsageStatus");
                    if (!TextUtils.isEmpty(amplitudeContentStatus)) {
                        AmplitudeManager.getInstance(context).sendUserPropertyString(amplitudeContentStatus, usageStatus.getAmplitudeValue());
                    }
                } catch (JSONException ex) {
                    DebugLog.warn(TAG, "sendUserPropertyCoopApp() (Amplitude) Exception continue): " + ex.getMessage());
                }

                try {
                    String brazeContentStatus = brazeContentInfo.getString("keyOfUsageStatus");
                    if (!TextUtils.isEmpty(brazeContentStatus)) {
                        BrazeManager.getInstance(context).setBooleanAttribute(brazeContentStatus, usageStatus.isBrazeEnabled());
                    }
                } catch (JSONException ex) {
                    DebugLog.warn(TAG, "sendUserPropertyCoopApp() (Braze) Exception continue): " + ex.getMessage());
                }
            }
        }
    }

    public static void sendTapBpErrorDashboard(Context context, AlertPanelKey panel) {
        AmplitudeManager.getInstance(context).sendBpMeasurementErrorEvent("Tap BP %sError Dashboard", getAlertPanelEventNames(panel));
    }

    /**
     * For each configured attribute, reads the stored list for its setting key. It sends the list
     * as joined text and/or as a list, to whichever tracker keys are configured. A missing or
     * empty setting becomes the single value "NOTSET" in both forms. Example: stored ["a", "b"] →
     * the text form is Utility.joinWithComma of both, and the list form is ["a", "b"].
     */
    private void sendInputUserAttributes(ArrayList<InputUserAttribute> inputUserAttributeList) {
        Context context = IxdadexConnectApplication.getAppContext();
        for (InputUserAttribute inputUserAttribute : inputUserAttributeList) {
            ArrayList<String> inputUserSetting = Utility.getSplitStringList(context, inputUserAttribute.getSettingKey());
            String textValue;
            if ((inputUserSetting == null) || (inputUserSetting.size() == 0)) {
                inputUserSetting = new ArrayList<>();
                textValue = "NOTSET";
                inputUserSetting.add("NOTSET");
            } else {
                textValue = Utility.joinWithComma(inputUserSetting);
            }
            String keyForCheck = inputUserAttribute.getFirebaseKey();
            if (!TextUtils.isEmpty(keyForCheck)) {
                FirebaseAnalyticsManager.getInstance(context).sendUserProperty2(keyForCheck, textValue);
            }
            keyForCheck = inputUserAttribute.getAmplitudeKey();
            if (!TextUtils.isEmpty(keyForCheck)) {
                AmplitudeManager.getInstance(context).sendUserPropertyString(keyForCheck, textValue);
            }
            keyForCheck = inputUserAttribute.getAmplitudeArrayKey();
            if (!TextUtils.isEmpty(keyForCheck)) {
                AmplitudeManager.getInstance(context).sendUserPropertyList(keyForCheck, inputUserSetting);
            }
            keyForCheck = inputUserAttribute.getBrazeKey();
            if (!TextUtils.isEmpty(keyForCheck)) {
                BrazeManager.getInstance(context).setStringAttribute(keyForCheck, textValue);
            }
            keyForCheck = inputUserAttribute.getBrazeArrayKey();
            if (!TextUtils.isEmpty(keyForCheck)) {
                BrazeManager.getInstance(context).setArrayAttribute(keyForCheck, inputUserSetting);
            }
        }
    }

    /**
     * Lists the graphs that have auto scale on for at least one data series. The break stops at
     * the first true flag, so each graph's name is added once. Graphs without a resolvable name
     * are left out, and an empty list is still sent to both trackers.
     */
    public static void sendAutoScaleGraphs(Context context) {
        GraphSetting graphSetting = SettingManager.getInstance().getGraphSetting(context);

        ArrayList autoScaleGraphString = new ArrayList<>();
        SparseArray displayGraphs = graphSetting.getGraphs();
        int graphNum = displayGraphs.size();

        if (graphNum > 0) {
            for (int graphsIndex = 0; graphsIndex < graphNum; graphsIndex++) {
                GraphInfo graphInfo = (GraphInfo) displayGraphs.get(displayGraphs.keyAt(graphsIndex));
                boolean[] dataSettings = graphInfo.getAutoScaleArray();
                for (boolean isAutoScale : dataSettings) {
                    if (isAutoScale) {
                        String graphName = Utility.getSettingIndexName(context, graphInfo.getSettingIndex());
                        if (!TextUtils.isEmpty(graphName)) {
                            autoScaleGraphString.add(graphName);
                        }
                        break;
                    }
                }
            }
        }
        AmplitudeManager.getInstance(context).sendUserPropertyList("Auto_Scale", autoScaleGraphString);
        BrazeManager.getInstance(context).setArrayAttribute("Auto_Scale", autoScaleGraphString);
    }

    /**
     * Averages a week of blood pressure rows and writes HT_C_F from all rows and HTM_C_F from the
     * morning rows. Rows holding Integer.MIN_VALUE are skipped. Data type 1 feeds the first sum
     * and every other type the second, and the averages use integer division. Example: first
     * values 130 and 140, second values 80 and 90 → 135 and 85 → HT+1.
     */
    private static void sendBloodPressureClassificationFirst(Context context, ArrayList<VitalData> vDatas) {
        long sysAvr = 0;
        long diaAvr = 0;
        int sysCnt = 0;
        int diaCnt = 0;
        long sysAvrMorning = 0;
        long diaAvrMorning = 0;
        int sysCntMorning = 0;
        int diaCntMorning = 0;

        for (VitalData vData : vDatas) {
            if (vData.getValue() == -2147483648L) {
                continue;
            }
            // 4時から12時までの測定を朝の測定とする
            long measuredDate = vData.getMeasuredDate();
            long midnight = TimeUtil.getDayStartMillis(measuredDate);
            boolean isMorning = measuredDate >= midnight + 14400000L && measuredDate < midnight + 43200000L;

            if (vData.getDataType() == 1) {
                sysAvr += vData.getValue();
                sysCnt++;
                if (isMorning) {
                    sysAvrMorning += vData.getValue();
                    sysCntMorning++;
                }
                continue;
            }
            diaAvr += vData.getValue();
            diaCnt++;
            if (isMorning) {
                diaAvrMorning += vData.getValue();
                diaCntMorning++;
            }
        }

        // Both sums must be positive, so a week with only one kind of value gives no code. A
        // positive sum implies a non-zero count, so the divisions cannot divide by zero.
        if (sysAvr > 0 && diaAvr > 0) {
            String classification = getClassification(context, 1, sysAvr / sysCnt, diaAvr / diaCnt);
            if (classification != null) {
                sendClassificationProperty("HT_C_F", classification);
                DebugLog.verbose(TAG, "sendBloodPressureClassificationFirstProperty() propertyNAME = HT_C_F value = " + classification);
                // The first row's time is saved as the classification time.
                // sendBloodPressureClassification compares it with the first valid measurement to
                // decide whether to classify again.
                SettingManager.getInstance().saveFirstBpClassificationTime(context, vDatas.get(0).getMeasuredDate());
            }
        } else {
            // NULL is written only while the preferences file holds no real code for the key.
            if (isNullOrMissingPref(context, "HT_C_F")) {
                sendClassificationProperty("HT_C_F", "NULL");
            }
            DebugLog.verbose(TAG, "sendBloodPressureClassificationFirstProperty() propertyNAME = HT_C_F value = NULL");
        }

        // Morning codes follow the same rule. The return skips the NULL write once morning data
        // existed, even if no code matched.
        if (sysAvrMorning > 0 && diaAvrMorning > 0) {
            String classificationMorning = getClassification(context, 1, sysAvrMorning / sysCntMorning, diaAvrMorning / diaCntMorning);
            if (classificationMorning != null) {
                sendClassificationProperty("HTM_C_F", classificationMorning);
                DebugLog.verbose(TAG, "sendBloodPressureClassificationFirstProperty() propertyNAME = HTM_C_F value = " + classificationMorning);
            }
            return;
        }
        if (isNullOrMissingPref(context, "HTM_C_F")) {
            sendClassificationProperty("HTM_C_F", "NULL");
        }
        DebugLog.verbose(TAG, "sendBloodPressureClassificationFirstProperty() propertyNAME = HTM_C_F value = NULL");
    }

    /**
     * Location on/off as reported by Utility.isLocationEnabled, sent to Amplitude only.
     */
    public static void sendLocationSettings() {
        Context context = IxdadexConnectApplication.getAppContext();
        String locationSettingValue = Utility.isLocationEnabled(context) ? "ON" : "OFF";
        AmplitudeManager.getInstance(context).sendUserPropertyString("Location_Settings", locationSettingValue);
    }

    /**
     * Reports three alert categories. A category whose notification the region disables is NOTSET.
     * Otherwise it is ON when the setting is configured, enabled, and at least one of app or push
     * notifications is on, and OFF when configured otherwise. Unconfigured categories are NOTSET,
     * except that the blood pressure category becomes ON when Utility.isBpAlertDefaultOn is true.
     * The HashMap's iteration order is unspecified, but each category is handled on its own.
     */
    public static void sendMeasurementAlertSettings(Context context) {
        if (context == null) {
            DebugLog.warn(TAG, "sendUserPropertyMeasurementAlertSetting() context is null can not get Measurement Alert Setting");
            return;
        }

        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        if (regionalConfig == null) {
            DebugLog.warn(TAG, "sendUserPropertyMeasurementAlertSetting() regionalConfig is null can not get Measurement Alert Setting");
            return;
        }

        HashMap appAlertNotifyMap = SettingManager.getInstance().getAlertNotifySettings(context);
        HashMap<String, String> targetCategories = new HashMap<String, String>() {{
            put("weight_loss", "BC_Measurement_Decrease_Alert");
            put("weight_gain", "BC_Measurement_Increase_Alert");
            put("bp_change_rate", "BP_Measurement_Alert");
        }};

        boolean isNeedToSetBpDefaultOn = Utility.isBpAlertDefaultOn();

        for (String targetCategory : targetCategories.keySet()) {
            String propertyKey = targetCategories.get(targetCategory);
            if (!regionalConfig.isNotificationEnabled(targetCategory)) {
                AmplitudeManager.getInstance(context).sendUserPropertyString(propertyKey, "NOTSET");
                continue;
            }

            String result = "NOTSET";
            if ((appAlertNotifyMap != null) && !appAlertNotifyMap.isEmpty()) {
                AppAlertNotifySetting appAlertNotifySetting = (AppAlertNotifySetting) appAlertNotifyMap.get(targetCategory);
                if ((appAlertNotifySetting != null) && appAlertNotifySetting.isConfigured()) {
                    result = "OFF";
                    if (appAlertNotifySetting.isEnabled()
                            && (appAlertNotifySetting.isAppNotifyEnabled() || appAlertNotifySetting.isPushNotifyEnabled())) {
                        result = "ON";
                    }
                } else if (TextUtils.equals(propertyKey, "BP_Measurement_Alert") && isNeedToSetBpDefaultOn) {
                    result = "ON";
                }
            } else if (TextUtils.equals(propertyKey, "BP_Measurement_Alert") && isNeedToSetBpDefaultOn) {
                result = "ON";
            }
            AmplitudeManager.getInstance(context).sendUserPropertyString(propertyKey, result);
        }
    }

    /**
     * True when the preferences file has no value for the key or holds the string "NULL". Callers
     * send a NULL marker only in that case, so a stored real value is not replaced by NULL.
     */
    private static boolean isNullOrMissingPref(Context context, String pref) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("braze_custom_attributes", Context.MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains(pref)) {
            return "NULL".equals(sharedPreferences.getString(pref, "NULL"));
        }
        return true;
    }

    /**
     * 血圧分類をユーザープロパティとして送信する
     */
    private static void sendBloodPressureClassification(Context context) {
        int[] devices = new int[]{1, 2};
        ArrayList<DeviceInfo> infoList = new ArrayList<>();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEquipmentIds(devices);
        infoList.add(deviceInfo);
        Calendar calendar = Calendar.getInstance();
        // The search window ends 600 seconds (ten minutes) after the current time.
        calendar.add(Calendar.SECOND, 600);
        long now = calendar.getTimeInMillis();
        Condition sqlCondition = new Condition(4);
        sqlCondition.setDeviceInfoList(infoList);
        sqlCondition.setEndDate(now);
        // One row per query; the loop below steps through the rows one at a time this way.
        sqlCondition.setMaxCount(1);
        long startTime = 0;
        ArrayList<VitalData> allData;
        // エラーデータを読み飛ばして最初の有効データを探す
        do {
            // After an error row, the next query starts one millisecond after that row's time. The
            // loop ends at the first valid row or when nothing is left. Example: an error row at
            // t=100 and a valid row at t=250 → the second query starts at 101 and returns the 250
            // row.
            if (startTime > 0) {
                sqlCondition.setStartDate(startTime);
            }
            allData = VitalDataManager.getInstance(context).getVitalData(sqlCondition).getDataList();
            if (!allData.isEmpty() && allData.get(0).getValue() != -2147483648L) {
                break;
            }
            if (!allData.isEmpty()) {
                startTime = allData.get(0).getMeasuredDate() + 1;
            }
        } while (!allData.isEmpty());

        if (!allData.isEmpty()) {
            long firstBpCallTime = SettingManager.getInstance().getUserSetting(IxdadexConnectApplication.getAppContext()).getFirstBpClassificationTime();
            // The first-week codes are recomputed when they were never computed (-1), or when a
            // valid row earlier than the stored time has appeared.
            if (firstBpCallTime == -1 || allData.get(0).getMeasuredDate() < firstBpCallTime) {
                long firstDay = TimeUtil.getDayStartMillis(allData.get(0).getMeasuredDate());
                Condition firstWeekCondition = new Condition(4);
                firstWeekCondition.setDeviceInfoList(infoList);
                // 604799999 ms is seven days minus one millisecond, so the window ends at
                // 23:59:59.999 on the sixth day after the first day.
                firstWeekCondition.setEndDate(604799999L + firstDay);
                ArrayList<VitalData> firstWeek = VitalDataManager.getInstance(context).getVitalData(firstWeekCondition).getDataList();
                // A week is classified only once a full 604800000 ms (seven days) after the first
                // day has passed; before that both first-week codes read "LACK OF DATA". Example:
                // first measurement on day D, now is D+5 → LACK OF DATA.
                if (firstDay + 604800000L < now) {
                    sendBloodPressureClassificationFirst(context, firstWeek);
                } else {
                    sendClassificationProperty("HT_C_F", "LACK OF DATA");
                    DebugLog.verbose(TAG, "sendBloodPressureClassificationProperty() propertyNAME = HT_C_F value = LACK OF DATA");
                    sendClassificationProperty("HTM_C_F", "LACK OF DATA");
                    DebugLog.verbose(TAG, "sendBloodPressureClassificationProperty() propertyNAME = HTM_C_F value = LACK OF DATA");
                }
            }
            // The padded now can cross midnight, so it is clamped to the end of today. Example: at
            // 23:55 the padded value is 00:05 tomorrow and becomes 23:59:59.999 today.
            Calendar dayCalendar = Calendar.getInstance();
            dayCalendar.set(Calendar.HOUR_OF_DAY, 23);
            dayCalendar.set(Calendar.MINUTE, 59);
            dayCalendar.set(Calendar.SECOND, 59);
            dayCalendar.set(Calendar.MILLISECOND, 999);
            long endOfDay = dayCalendar.getTimeInMillis();
            if (now > endOfDay) {
                now = endOfDay;
            }
            // 518400000 ms is six days, so the window covers today and the six days before it,
            // starting at midnight.
            long lastWeek = TimeUtil.getDayStartMillis(now) - 518400000L;

            Condition lastWeekCondition = new Condition(4);
            lastWeekCondition.setDeviceInfoList(infoList);
            lastWeekCondition.setStartDate(lastWeek);
            lastWeekCondition.setEndDate(now);
            ArrayList<VitalData> allList = VitalDataManager.getInstance(context).getVitalData(lastWeekCondition).getDataList();
            // Seven-day codes come from data; an empty week writes NODATA for both seven-day keys.
            if (allList != null && !allList.isEmpty()) {
                sendBloodPressureLastClassification(context, allList);
                return;
            }
            sendClassificationProperty("HT_C_L7", "NODATA");
            DebugLog.verbose(TAG, "sendBloodPressureClassificationProperty() propertyNAME = HT_C_L7 value = NODATA");
            sendClassificationProperty("HTM_C_L7", "NODATA");
            DebugLog.verbose(TAG, "sendBloodPressureClassificationProperty() propertyNAME = HTM_C_L7 value = NODATA");
            return;
        }
        // No valid measurement exists at all. The first-week codes get NULL only while nothing
        // real is stored. The seven-day codes get NULL, together with the matching HT_C_L or
        // HTM_C_L, when nothing real is stored, and NODATA replaces the stored value otherwise.
        DebugLog.debug(TAG, "sendBloodPressureClassificationProperty() ALL HT_C_ value = NULL");
        if (isNullOrMissingPref(context, "HT_C_F")) {
            sendClassificationProperty("HT_C_F", "NULL");
        }
        if (isNullOrMissingPref(context, "HTM_C_F")) {
            sendClassificationProperty("HTM_C_F", "NULL");
        }
        if (isNullOrMissingPref(context, "HT_C_L7")) {
            sendClassificationProperty("HT_C_L7", "NULL");
            sendClassificationProperty("HT_C_L", "NULL");
        } else {
            sendClassificationProperty("HT_C_L7", "NODATA");
        }
        if (isNullOrMissingPref(context, "HTM_C_L7")) {
            sendClassificationProperty("HTM_C_L7", "NULL");
            sendClassificationProperty("HTM_C_L", "NULL");
            return;
        }
        sendClassificationProperty("HTM_C_L7", "NODATA");
    }

    /**
     * The boolean from isNotificationTargetUser is sent unchanged under the
     * not-notification-target property: true becomes "ON". Firebase and Amplitude get "ON"/"OFF",
     * and Braze gets a boolean.
     */
    public static synchronized void sendNotNotificationTarget() {
        Context context = IxdadexConnectApplication.getAppContext();
        String notNotificationTargetKey = "OFF";
        String notNotificationTargetValue = "OFF";
        boolean isNotNotificationTarget = false;
        if (isNotificationTargetUser()) {
            notNotificationTargetKey = "ON";
            notNotificationTargetValue = "ON";
            isNotNotificationTarget = true;
        }
        DebugLog.info(TAG, "sendNotNotificationTargetUser() set user profile:" + notNotificationTargetKey);
        FirebaseAnalyticsManager.getInstance(context).setNotNotificationTargetProperty(notNotificationTargetKey);
        AmplitudeManager.getInstance(context).setNotNotificationTargetProperty(notNotificationTargetValue);
        BrazeManager.getInstance(context).setNotNotificationTarget(isNotNotificationTarget);
    }

    /**
     * Builds the dashboard panel list from the displayed contents, using each content's English
     * name under the "en-gb" key, followed by the displayed panels' setting-index names. The list
     * is sent as one joined string and as an array. A content whose name JSON fails to parse is
     * logged and left out without stopping the loop.
     */
    public static void sendPanelInfo(Context context) {
        ArrayList<String> keyList = new ArrayList<>();
        ArrayList<ContentsInfo> contentList = SettingManager.getInstance().getContentsSetting(context).getDisplayedContents();
        for (ContentsInfo content : contentList) {
            if (content.isDisplayed()) {
                ContentsAppInfo contentAppInfo = Utility.findContentsAppInfo(content.getUuid());
                if (contentAppInfo != null) {
                    try {
                        String keyName = new JSONObject(contentAppInfo.getNameJson()).getString("en-gb");
                        if (!TextUtils.isEmpty(keyName)) {
                            keyList.add(keyName);
                        }
                    } catch (Exception e) {
                        DebugLog.error(TAG, "sendUserPropertyPanelInfo() : " + e);
                    }
                }
            }
        }

        ArrayList<PanelInfo> dashboardList = SettingManager.getInstance().getDashboardSetting(context).getPanelInfoList();
        for (PanelInfo panel : dashboardList) {
            if (panel.isDisplayed()) {
                String keyName = Utility.getSettingIndexName(context, panel.getSettingIndex());
                if (!TextUtils.isEmpty(keyName)) {
                    keyList.add(keyName);
                }
            }
        }

        String[] keyString = keyList.toArray(new String[keyList.size()]);
        String keyName = StringUtil.join(keyString);
        AmplitudeManager.getInstance(context).sendUserPropertyString("Dashboard_Panel", keyName);
        AmplitudeManager.getInstance(context).sendUserPropertyArray("Dashboard_Panels", keyString);
    }

    /**
     * Starts from true, so an IllegalArgumentException or SQLiteException returns true. Otherwise
     * only users in the area with code "JP" can be true: either signed in with notifications
     * enabled, or of a B2B, POC or MEDICAL user type. Example: a JP user without a user id but of
     * type MEDICAL → true; any user in another area → false.
     */
    public static synchronized boolean isNotificationTargetUser() {
        boolean notNotificationTargetUser = true;
        Context context = IxdadexConnectApplication.getAppContext();
        try {
            int areaId = SettingManager.getInstance().getAppManageSetting(context).getAreaId();
            ResidentAreaInfo areaInfo = ConfigManager.getInstance().getResidentAreaInfo(areaId);
            boolean result = false;
            if (areaInfo != null && areaInfo.getAreaCode().equals("JP")) {
                if (!TextUtils.isEmpty(SettingManager.getInstance().getCloudSetting(context).getUserId())
                        && Utility.isNotificationEnabled(context)) {
                    result = true;
                }
                if (!result) {
                    if (Utility.isB2bUser(context) || Utility.isUserType(context, "B2B")
                            || Utility.isUserType(context, "POC")) {
                        return true;
                    }
                    if (Utility.isUserType(context, "MEDICAL")) {
                        return true;
                    }
                }
            }
            notNotificationTargetUser = result;
        } catch (IllegalArgumentException e) {
            DebugLog.error(TAG, "sendNotNotificationTargetUser() IllegalArgumentException exception:" + e.getMessage());
        } catch (SQLiteException e) {
            DebugLog.error(TAG, "sendNotNotificationTargetUser() SQLiteException exception:" + e.getMessage());
        }
        return notNotificationTargetUser;
    }

    /**
     * Same averaging as sendBloodPressureClassificationFirst, over the last seven days. Each code
     * is written to both the seven-day key (…_L7) and the latest key (…_L), and missing values
     * write NODATA instead of NULL. The morning return skips the NODATA write once morning data
     * existed.
     */
    private static void sendBloodPressureLastClassification(Context context, ArrayList<VitalData> vDatas) {
        long sysAvr = 0;
        long diaAvr = 0;
        int sysCnt = 0;
        int diaCnt = 0;
        long sysAvrMorning = 0;
        long diaAvrMorning = 0;
        int sysCntMorning = 0;
        int diaCntMorning = 0;

        for (VitalData vData : vDatas) {
            // エラーを検出したデータの場合、処理をスキップ
            if (vData.getValue() == -2147483648L) {
                continue;
            }
            // 4時から12時までの測定を朝の測定とする
            long measuredDate = vData.getMeasuredDate();
            long midnight = TimeUtil.getDayStartMillis(measuredDate);
            boolean isMorning = measuredDate >= midnight + 14400000L && measuredDate < midnight + 43200000L;

            if (vData.getDataType() == 1) {
                sysAvr += vData.getValue();
                sysCnt++;
                if (isMorning) {
                    sysAvrMorning += vData.getValue();
                    sysCntMorning++;
                }
                continue;
            }
            diaAvr += vData.getValue();
            diaCnt++;
            if (isMorning) {
                diaAvrMorning += vData.getValue();
                diaCntMorning++;
            }
        }

        if (sysAvr > 0 && diaAvr > 0) {
            String classification = getClassification(context, 1, sysAvr / sysCnt, diaAvr / diaCnt);
            if (classification != null) {
                sendClassificationProperty("HT_C_L7", classification);
                DebugLog.verbose(TAG, "sendBloodPressureLastClassificationProperty() propertyNAME = HT_C_L7 value = " + classification);
                sendClassificationProperty("HT_C_L", classification);
                DebugLog.verbose(TAG, "sendBloodPressureLastClassificationProperty() propertyNAME = HT_C_L value = " + classification);
            }
        } else {
            sendClassificationProperty("HT_C_L7", "NODATA");
            DebugLog.verbose(TAG, "sendBloodPressureLastClassificationProperty() propertyNAME = HT_C_L7 value = NODATA");
        }

        if (sysAvrMorning > 0 && diaAvrMorning > 0) {
            String classificationMorning = getClassification(context, 1, sysAvrMorning / sysCntMorning, diaAvrMorning / diaCntMorning);
            if (classificationMorning != null) {
                sendClassificationProperty("HTM_C_L7", classificationMorning);
                DebugLog.verbose(TAG, "sendBloodPressureLastClassificationProperty() propertyNAME = HTM_C_L7 value = " + classificationMorning);
                sendClassificationProperty("HTM_C_L", classificationMorning);
                DebugLog.verbose(TAG, "sendBloodPressureLastClassificationProperty() propertyNAME = HTM_C_L value = " + classificationMorning);
            }
            return;
        }
        sendClassificationProperty("HTM_C_L7", "NODATA");
        DebugLog.verbose(TAG, "sendBloodPressureLastClassificationProperty() propertyNAME = HTM_C_L7 value = NODATA");
    }

    /**
     * Sends the registered device categories, device names and package names as joined strings and
     * as arrays. LinkedHashSet removes duplicates while keeping registration order, so two devices
     * of the same model give one name entry. "BP_Manual" is appended to both name sets when the
     * region enables manual input.
     */
    public static void sendRegisteredProducts() {
        Context context = IxdadexConnectApplication.getAppContext();
        ArrayList<EquipmentSettingData> equipmentList = Utility.getRegisteredEquipmentList(context);
        AbstractCollection equipmentCategoryList = Utility.getRegisteredDeviceCategoryTypes(equipmentList);
        String[] categoryValues = (String[]) equipmentCategoryList.toArray(new String[equipmentCategoryList.size()]);
        String categoryResults = StringUtil.join(categoryValues);
        // An empty join result is replaced with "", so the string properties are never sent as
        // null.
        if (TextUtils.isEmpty(categoryResults)) {
            categoryResults = "";
        }
        LinkedHashSet<String> equipmentNameIdList = new LinkedHashSet<>();
        LinkedHashSet<String> equipmentNameList = new LinkedHashSet<>();
        for (EquipmentSettingData equipment : equipmentList) {
            int equipmentId = equipment.getEquipmentId();
            equipmentNameIdList.add(Utility.getEquipmentName(equipmentId));
            String packageName = DataUtil.getPackageName(equipmentId);
            // An empty or null package name falls back to the default package for that equipment
            // id.
            if (TextUtils.isEmpty(packageName)) {
                packageName = DataUtil.getDefaultPackageName(equipmentId);
            }
            equipmentNameList.add(packageName);
        }

        if (ConfigManager.getInstance().getRegionalConfig().getManualInputSetting() == 1) {
            equipmentNameIdList.add("BP_Manual");
            equipmentNameList.add("BP_Manual");
        }

        String[] equipmentNameValues = equipmentNameIdList.toArray(new String[equipmentNameIdList.size()]);
        String equipmentNameResults = StringUtil.join(equipmentNameValues);
        if (TextUtils.isEmpty(equipmentNameResults)) {
            equipmentNameResults = "";
        }

        String[] equipmentIdValues = equipmentNameList.toArray(new String[equipmentNameList.size()]);
        String equipmentIdResults = StringUtil.join(equipmentIdValues);
        if (TextUtils.isEmpty(equipmentIdResults)) {
            equipmentIdResults = "";
        }
        FirebaseAnalyticsManager.getInstance(context).sendUserProperty2("Index3", categoryResults);
        FirebaseAnalyticsManager.getInstance(context).sendUserProperty2("Index4", equipmentNameResults);
        FirebaseAnalyticsManager.getInstance(context).sendUserProperty2("DEVICE", equipmentIdResults);

        AmplitudeManager.getInstance(context).sendUserPropertyString("Registered_Product_Category", categoryResults);
        AmplitudeManager.getInstance(context).sendUserPropertyArray("Registered_Product_Categories", categoryValues);

        AmplitudeManager.getInstance(context).sendUserPropertyString("Use_Product_Item", equipmentNameResults);
        AmplitudeManager.getInstance(context).sendUserPropertyArray("Use_Product_Items", equipmentNameValues);

        AmplitudeManager.getInstance(context).sendUserPropertyString("Use_Product_Item_PkgName", equipmentIdResults);
        AmplitudeManager.getInstance(context).sendUserPropertyArray("Use_Product_Items_PkgName", equipmentIdValues);

        ArrayList<String> brazeEquipmentNameList = new ArrayList<>(equipmentNameIdList);
        ArrayList brazeEquipmentCategoryList = new ArrayList<>(equipmentCategoryList);
        ArrayList<String> brazeEquipmentIdList = new ArrayList<>(equipmentNameList);
        // Braze attributes are written only when at least one name exists. With no names, Firebase
        // and Amplitude still receive empty values, and Braze receives nothing.
        if (brazeEquipmentNameList.size() > 0) {
            BrazeManager.getInstance(context).setArrayAttribute("Use_Product_Item", brazeEquipmentNameList);
            BrazeManager.getInstance(context).setArrayAttribute("Use_Device", brazeEquipmentCategoryList);
            BrazeManager.getInstance(context).setArrayAttribute("Use_Product_Items_PkgName", brazeEquipmentIdList);
        }
    }

    /**
     * Background check that the stored dashboard holds the panels the registered devices produce
     * through createPanelInfoList and addPanel. A mismatch sends ERR_A100013 with the counts and
     * saves a panel-count error flag. With no registered device there is nothing to check.
     */
    public static void sendPanelOrderCheck() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                Context context = IxdadexConnectApplication.getAppContext();
                ArrayList<EquipmentSettingData> equipmentList = Utility.getRegisteredEquipmentList(context);
                if (equipmentList == null || equipmentList.isEmpty()) {
                    return;
                }
                // 登録機器から本来表示されるべきパネルを求める
                ArrayList dashboardPanelList = new ArrayList<>();
                for (EquipmentSettingData equipment : equipmentList) {
                    ArrayList<PanelInfo> panelList = StateMachine.getInstance(context).getCommonController().createPanelInfoList(
                            dashboardPanelList, equipment.getEquipmentId(), equipment.getDeviceSerialId(), equipment.getUserNumber());
                    for (PanelInfo panel : panelList) {
                        SettingManager.getInstance().addPanel(panel, dashboardPanelList);
                    }
                }
                ArrayList panels = SettingManager.getInstance().getDashboardSetting(context).getPanelInfoList();
                if (!Utility.isSamePanelList(dashboardPanelList, panels)) {
                    // Example trace: 2 devices expecting 5 panels with 4 stored → "2 device, 5
                    // panel but only showing 4 panel".
                    sendErrorTrackingPanel(String.format("%s device, %s panel but only showing %s panel",
                            Integer.valueOf(equipmentList.size()), Integer.valueOf(dashboardPanelList.size()),
                            Integer.valueOf(panels.size())));
                    SettingManager.getInstance().savePanelCountError(context, true);
                }
            }
        };
        thread.start();
    }

    /**
     * Background check that the panel display orders are distinct and run 0, 1, 2, … without gaps.
     * Example: [0, 1, 3] fails on the gap and sends "[0, 1, 3]", [0, 0, 1] fails as duplicated,
     * and [1, 2] fails because it does not start at 0. Any failure also saves a panel-order error
     * flag.
     */
    public static void sendPanelDisplayOrderCheck() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Context context = IxdadexConnectApplication.getAppContext();
                ArrayList<PanelInfo> panels = SettingManager.getInstance().getDashboardSetting(context).getPanelInfoList();
                if (panels == null || panels.isEmpty()) {
                    return;
                }
                // 表示順が重複なく0からの連番になっているかを確認する
                ArrayList<Integer> orders = new ArrayList<>();
                boolean isDuplicated = false;
                for (PanelInfo panel : panels) {
                    int order = panel.getDisplayOrder();
                    if (orders.contains(order)) {
                        isDuplicated = true;
                    }
                    orders.add(Integer.valueOf(order));
                }
                Collections.sort(orders);
                boolean isSequential = true;
                // The gap check is skipped when a duplicate was found, since that already fails.
                if (!isDuplicated) {
                    for (int i = 0; i < orders.size() - 1; i++) {
                        if (orders.get(i).intValue() + 1 != orders.get(i + 1).intValue()) {
                            isSequential = false;
                        }
                    }
                }
                if (isDuplicated || !isSequential || orders.get(0).intValue() != 0) {
                    sendErrorTrackingPanelOrder(orders.toString());
                    SettingManager.getInstance().savePanelOrderError(context, true);
                }
            }
        }.start();
    }

    /**
     * First writes OB_C_F from the first valid value of the devices in the devices array. Then it
     * writes BT_C_F from a body fat value paired with a BMI measured at the same millisecond on
     * the same device and user. It then hands what it found to sendObesityLastClassification. The
     * stored first-classification times prevent recomputation unless earlier data appears.
     */
    private static void sendObesityFirstClassification(Context context) {
        UserSetting mSetting = SettingManager.getInstance().getUserSetting(IxdadexConnectApplication.getAppContext());
        long firstObesityCallTime = mSetting.getFirstObesityClassificationTime();
        long firstBodyTypeCallTime = mSetting.getFirstBodyTypeClassificationTime();

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, 600);
        long now = cal.getTimeInMillis();

        int[] devices = new int[]{262, 292};
        Condition condition = new Condition(4);
        ArrayList<DeviceInfo> deviceList = new ArrayList<>();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEquipmentIds(devices);
        deviceList.add(deviceInfo);
        condition.setEndDate(now);
        condition.setDeviceInfoList(deviceList);
        condition.setMaxCount(1);

        long startTime = 0;
        ArrayList<VitalData> vDatas;
        boolean bodyTypeSentFlag = false;
        // エラーデータを読み飛ばして最初の有効データを探す
        do {
            // Same forward stepping as the blood pressure search: an error row moves the start one
            // millisecond past it.
            if (startTime > 0) {
                condition.setStartDate(startTime);
            }
            vDatas = VitalDataManager.getInstance(context).getVitalData(condition).getDataList();
            if (!vDatas.isEmpty() && vDatas.get(0).getValue() != -2147483648L) {
                break;
            }
            if (!vDatas.isEmpty()) {
                startTime = vDatas.get(0).getMeasuredDate() + 1;
            }
        } while (!vDatas.isEmpty());

        String bodyTypeValue = "NULL";
        boolean obesityDataFlag;
        if (!vDatas.isEmpty()) {
            long firstValue = vDatas.get(0).getValue();
            long firstDate = vDatas.get(0).getMeasuredDate();
            // The code is recomputed only when it was never computed or when the found value is
            // older than the one classified before. Rule 292 uses the first value alone, so the
            // second is -1.
            if (firstObesityCallTime == -1 || firstObesityCallTime > firstDate) {
                String classification = getClassification(context, 292, firstValue, -1);
                if (classification != null) {
                    sendClassificationProperty("OB_C_F", classification);
                    DebugLog.verbose(TAG, "sendObesityAndBodyShapeFirstClassificationProperty() propertyNAME = OB_C_F value = " + classification);
                    SettingManager.getInstance().saveFirstObesityClassificationTime(context, firstDate);
                }
            }
            // obesityDataFlag tells the last-classification step whether any valid obesity value
            // exists.
            obesityDataFlag = true;
        } else {
            if (isNullOrMissingPref(context, "OB_C_F")) {
                sendClassificationProperty("OB_C_F", "NULL");
                DebugLog.verbose(TAG, "sendObesityAndBodyShapeFirstClassificationProperty() propertyNAME = OB_C_F value = NULL");
            }
            obesityDataFlag = false;
        }

        int[] bodyFatDeviceList = {259};
        int[] bmiDeviceList = {262};
        int loopCount = 0;
        boolean dataExistFlag = false;
        long bodyFatSearchStart = 0;
        long bodyFatValue = 0;
        long bodyFatDate = 0;
        long bmiDate;
        long bmiValue;
        // 体脂肪率と同時に測定されたBMIを探す
        while (true) {
            // Steps forward through body fat rows for up to 100 rows, with validOnly false so that
            // error rows come back too. For each valid row it looks up a BMI at exactly the same
            // time on the same device, serial, index and user; a match ends the search with both
            // values.
            ArrayList<VitalData> bodyFatDatas = queryVitalData(context, bodyFatDeviceList, null, bodyFatSearchStart, now, 0, false);
            if (!bodyFatDatas.isEmpty() && bodyFatDatas.get(0).getValue() != -2147483648L) {
                bodyFatValue = bodyFatDatas.get(0).getValue();
                bodyFatDate = bodyFatDatas.get(0).getMeasuredDate();
                VitalData bodyFatData = bodyFatDatas.get(0);
                bodyFatSearchStart = bodyFatDate + 1;
                ArrayList<VitalData> bmiDatas = queryVitalData(context, bmiDeviceList, bodyFatData, bodyFatDate, bodyFatSearchStart, 0, true);
                if (!bmiDatas.isEmpty()) {
                    bmiValue = bmiDatas.get(0).getValue();
                    bmiDate = bmiDatas.get(0).getMeasuredDate();
                    dataExistFlag = true;
                    break;
                }
                // A body fat value without a matching BMI keeps bodyFatValue set, and the search
                // continues with later rows; dataExistFlag records that data was seen.
                dataExistFlag = true;
            } else if (!bodyFatDatas.isEmpty()) {
                bodyFatSearchStart = bodyFatDatas.get(0).getMeasuredDate() + 1;
                dataExistFlag = true;
            }
            loopCount++;
            // After 100 rows, or when no row is left, bmiValue and bmiDate become 0 while
            // bodyFatValue keeps the last valid body fat found.
            if (loopCount >= 100 || bodyFatDatas.isEmpty()) {
                bmiValue = 0;
                bmiDate = 0;
                break;
            }
        }

        // With no valid body fat at all, the first valid BMI is searched on its own, so the
        // single-value branch below can tell that data exists.
        if (bodyFatValue == 0) {
            long bmiSearchStart = 0;
            ArrayList<VitalData> bmiDatas;
            do {
                bmiDatas = queryVitalData(context, bmiDeviceList, null, bmiSearchStart, now, 0, false);
                if (!bmiDatas.isEmpty() && bmiDatas.get(0).getValue() != -2147483648L) {
                    bmiValue = bmiDatas.get(0).getValue();
                    bmiDate = bmiDatas.get(0).getMeasuredDate();
                    dataExistFlag = true;
                    break;
                }
                if (!bmiDatas.isEmpty()) {
                    bmiSearchStart = bmiDatas.get(0).getMeasuredDate() + 1;
                    dataExistFlag = true;
                }
            } while (!bmiDatas.isEmpty());
        }

        // Four outcomes, where a null bodyTypeValue sends nothing. Both values → their code, or
        // "DATA SHORTAGE" when getClassification finds none; this is skipped when already
        // classified with data at least as old. Neither value → "DATA SHORTAGE" when data was seen
        // and gender is known, nothing when a real code is stored, otherwise "NULL". One value
        // with data seen → "DATA SHORTAGE". Otherwise nothing when BT_C_L7 holds a real value,
        // else "NULL".
        if (bmiValue > 0 && bodyFatValue > 0) {
            if (firstBodyTypeCallTime == -1 || firstBodyTypeCallTime > bmiDate || firstBodyTypeCallTime > bodyFatDate) {
                String classification = getClassification(context, 259, bmiValue, bodyFatValue);
                if (classification == null) {
                    bodyTypeValue = "DATA SHORTAGE";
                } else {
                    // The saved time is the body fat measurement's time; the check above compares
                    // the stored time with both measurement times.
                    SettingManager.getInstance().saveFirstBodyTypeClassificationTime(context, bodyFatDate);
                    bodyTypeValue = classification;
                }
            } else {
                bodyTypeValue = null;
            }
            // bodyTypeSentFlag tells the last-classification step that both values were found
            // here.
            bodyTypeSentFlag = true;
        } else if (bmiValue <= 0 && bodyFatValue <= 0) {
            boolean isNullPref = isNullOrMissingPref(context, "BT_C_F");
            int gender = dataExistFlag ? mSetting.getGender() : -1;
            if (!isNullPref || gender != -1) {
                if (gender != -1) {
                    bodyTypeValue = "DATA SHORTAGE";
                } else {
                    bodyTypeValue = null;
                }
            }
        } else if (dataExistFlag) {
            bodyTypeValue = "DATA SHORTAGE";
            bodyTypeSentFlag = true;
        } else if (!isNullOrMissingPref(context, "BT_C_L7")) {
            bodyTypeValue = null;
        }

        if (bodyTypeValue != null) {
            sendClassificationProperty("BT_C_F", bodyTypeValue);
            DebugLog.verbose(TAG, "sendObesityAndBodyShapeFirstClassificationProperty() propertyNAME = BT_C_F value = " + bodyTypeValue);
        }
        sendObesityLastClassification(context, obesityDataFlag, bodyTypeSentFlag, dataExistFlag);
    }

    /**
     * Lists the goal settings that are on. Target indexes 0 and 1 both map to the blood pressure
     * goal, 2 to weight and 3 to steps. A goal is left out only when its user profile log exists
     * with a value other than 1; no log counts as on. Example: index 2 with log value 0 → skipped;
     * index 3 with no log → included. With both 0 and 1 present, the blood pressure name appears
     * twice.
     */
    public static void sendTargetAndGoalSettings(Context context) {
        ArrayList<Integer> targetIndexList = Utility.getTargetIndexList(context);
        ArrayList<String> goalSettingsList = new ArrayList<>();
        for (Integer targetIndex : targetIndexList) {
            int settingIndex = -1;
            String goal = null;
            switch (targetIndex) {
                case 0:
                case 1:
                    goal = "Target_BP_OnOff";
                    settingIndex = 1;
                    break;
                case 2:
                    goal = "Target_Weight_OnOff";
                    settingIndex = 257;
                    break;
                case 3:
                    goal = "Target_Step_OnOff";
                    settingIndex = 513;
                    break;
                default:
                    break;
            }
            if (goal != null && settingIndex != -1) {
                UserProfileLogData logData = VitalDataManager.getInstance(context).getUserProfileLog(goal);
                if (logData != null && (long) logData.getValue() != 1L) {
                    continue;
                }
                goalSettingsList.add(Utility.getSettingIndexName(context, settingIndex));
            }
        }
        String[] goalSettings = new String[0];
        if (!goalSettingsList.isEmpty()) {
            goalSettings = goalSettingsList.toArray(new String[goalSettingsList.size()]);
        }

        AmplitudeManager.getInstance(context).sendUserPropertyArray("Target_And_Goal_Setting", goalSettings);
        BrazeManager.getInstance(context).setArrayAttribute("Target_And_Goal_Setting", goalSettingsList);
    }

    /**
     * Days since the first measurement, or -1 when the preference is missing or holds the -1 that
     * sendCompleteFirstTimeCdDeviceMeasuredDate writes when no measurement is found.
     */
    public static void sendFirstCdDeviceMeasuredDateProperty(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "braze_custom_attributes", Context.MODE_PRIVATE);

        if (sharedPreferences == null) {
            return;
        }

        int firstDays = -1;
        if (sharedPreferences.contains("Complete_First_Time_CD_Device_Measured_Date")) {
            long firstRegisterTime = sharedPreferences.getLong("Complete_First_Time_CD_Device_Measured_Date", 0);
            if (firstRegisterTime != -1) {
                firstDays = TimeUtil.getDaysElapsed(firstRegisterTime);
            }
        }
        AmplitudeManager.getInstance(context).setFirstCdDeviceMeasuredDays(firstDays);
        BrazeManager.getInstance(context).setFirstCdDeviceMeasuredDays(firstDays);
    }

    /**
     * Seven-day counterpart of sendObesityFirstClassification. It writes OB_C_L7/OB_C_L and
     * BT_C_L7/BT_C_L from a window that ends at the earlier of now plus ten minutes and the end of
     * today, and starts at midnight six days before. The three flags from the first step choose
     * between NODATA, NULL and DATA SHORTAGE when the window has no pair.
     */
    private static void sendObesityLastClassification(Context context, boolean obesityDataFlag, boolean bodyTypeSentFlag, boolean dataExistFlag) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, 600);
        long now = cal.getTimeInMillis();

        Calendar dayCal = Calendar.getInstance();
        dayCal.set(Calendar.HOUR_OF_DAY, 23);
        dayCal.set(Calendar.MINUTE, 59);
        dayCal.set(Calendar.SECOND, 59);
        dayCal.set(Calendar.MILLISECOND, 999);
        long endTime = dayCal.getTimeInMillis();
        // The padded now wins only while it is still today. Example: at 23:58 the padded time is
        // tomorrow, so the window ends at 23:59:59.999.
        if (now <= endTime) {
            endTime = now;
        }
        // 直近7日間を対象とする
        long startTime = TimeUtil.getDayStartMillis(endTime) - 518400000L;
        int[] devices = new int[]{262, 292};
        Condition sqlCondition = new Condition(4);
        ArrayList<DeviceInfo> infoList = new ArrayList<>();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEquipmentIds(devices);
        infoList.add(deviceInfo);
        sqlCondition.setDeviceInfoList(infoList);
        sqlCondition.setMaxCount(1);
        sqlCondition.setValidOnly(true);
        sqlCondition.setSortType(1);
        sqlCondition.setStartDate(startTime);
        sqlCondition.setEndDate(endTime);
        ArrayList<VitalData> vDatas = VitalDataManager.getInstance(context).getVitalData(sqlCondition).getDataList();
        // A value in the window writes both keys. With no value, earlier obesity data gives
        // NODATA; otherwise NULL goes to both keys while nothing real is stored, and NODATA is
        // written when something real is stored.
        if (vDatas != null && !vDatas.isEmpty()) {
            String classification = getClassification(context, 292, vDatas.get(0).getValue(), -1);
            if (classification != null) {
                sendClassificationProperty("OB_C_L7", classification);
                DebugLog.verbose(TAG, "sendObesityAndBodyShapeLastClassificationProperty() propertyNAME = OB_C_L7 value = " + classification);
                sendClassificationProperty("OB_C_L", classification);
                DebugLog.verbose(TAG, "sendObesityAndBodyShapeLastClassificationProperty() propertyNAME = OB_C_L value = " + classification);
            }
        } else if (obesityDataFlag) {
            sendClassificationProperty("OB_C_L7", "NODATA");
            DebugLog.verbose(TAG, "sendObesityAndBodyShapeLastClassificationProperty() propertyNAME = OB_C_L7 value = NODATA");
        } else if (isNullOrMissingPref(context, "OB_C_L7")) {
            sendClassificationProperty("OB_C_L7", "NULL");
            DebugLog.verbose(TAG, "sendObesityAndBodyShapeLastClassificationProperty() propertyNAME = OB_C_L7 value = NULL");
            sendClassificationProperty("OB_C_L", "NULL");
            DebugLog.verbose(TAG, "sendObesityAndBodyShapeLastClassificationProperty() propertyNAME = OB_C_L value = NULL");
        } else {
            sendClassificationProperty("OB_C_L7", "NODATA");
            DebugLog.verbose(TAG, "sendObesityAndBodyShapeLastClassificationProperty() propertyNAME = OB_C_L7 value = NODATA");
        }

        int[] bodyFatDeviceList = {259};
        int[] bmiDeviceList = {262};
        long searchEnd = endTime;
        int loopCount = 0;
        long bodyFatValue = 0;
        long bmiValue = 0;
        // 新しい順に体脂肪率を検索し、同時に測定されたBMIを探す
        while (true) {
            // Searches backwards from the window's end one body fat row at a time (sort type 1,
            // valid rows only) for a BMI measured at the same millisecond. Each miss moves the end
            // to one millisecond before that row. It stops at the window start or after 100
            // misses. Example: body fat at 10:00 with no BMI and body fat at 08:00 with a BMI →
            // the 08:00 pair is used.
            ArrayList<VitalData> bodyFatList = queryVitalData(context, bodyFatDeviceList, null, startTime, searchEnd, 1, true);
            if (bodyFatList.isEmpty()) {
                break;
            }
            VitalData bodyFatData = bodyFatList.get(0);
            bodyFatValue = bodyFatData.getValue();
            ArrayList<VitalData> bmiList = queryVitalData(context, bmiDeviceList, bodyFatData, bodyFatData.getMeasuredDate(),
                    bodyFatData.getMeasuredDate() + 1, 1, true);
            if (!bmiList.isEmpty()) {
                bmiValue = bmiList.get(0).getValue();
                break;
            }
            searchEnd = bodyFatData.getMeasuredDate() - 1;
            if (searchEnd <= startTime) {
                break;
            }
            loopCount++;
            if (loopCount >= 100) {
                break;
            }
        }

        // Without any body fat value, the latest BMI alone is looked up, so the single-value case
        // can be told apart from no data.
        if (bodyFatValue == 0) {
            ArrayList<VitalData> bmiList = queryVitalData(context, bmiDeviceList, null, startTime, endTime, 1, true);
            if (!bmiList.isEmpty()) {
                bmiValue = bmiList.get(0).getValue();
            }
        }

        // Both values write the code to both keys, or DATA SHORTAGE to the seven-day key when no
        // code applies.
        if (bmiValue > 0 && bodyFatValue > 0) {
            String classification = getClassification(context, 259, bmiValue, bodyFatValue);
            if (classification != null) {
                sendClassificationProperty("BT_C_L7", classification);
                DebugLog.verbose(TAG, "sendObesityAndBodyShapeLastClassificationProperty() propertyNAME = BT_C_L7 value = " + classification);
                sendClassificationProperty("BT_C_L", classification);
                DebugLog.verbose(TAG, "sendObesityAndBodyShapeLastClassificationProperty() propertyNAME = BT_C_L value = " + classification);
                return;
            }
            sendClassificationProperty("BT_C_L7", "DATA SHORTAGE");
            DebugLog.verbose(TAG, "sendObesityAndBodyShapeLastClassificationProperty() propertyNAME = BT_C_L7 value = DATA SHORTAGE");
            return;
        }
        // Neither value: NODATA when the first step found both values. Otherwise NULL goes to both
        // keys when nothing real is stored and the gender is unknown or no data was seen. NODATA
        // is written when nothing real is stored but gender is known, and DATA SHORTAGE when a
        // real value is stored.
        if (bodyTypeSentFlag && bmiValue == 0 && bodyFatValue == 0) {
            sendClassificationProperty("BT_C_L7", "NODATA");
            DebugLog.verbose(TAG, "sendObesityAndBodyShapeLastClassificationProperty() propertyNAME = BT_C_L7 value = NODATA");
            return;
        }
        if (!bodyTypeSentFlag && bmiValue == 0 && bodyFatValue == 0) {
            boolean isNullPref = isNullOrMissingPref(context, "BT_C_L7");
            int gender = dataExistFlag ? SettingManager.getInstance().getUserSetting(context).getGender() : -1;
            if (isNullPref && gender == -1) {
                sendClassificationProperty("BT_C_L7", "NULL");
                DebugLog.verbose(TAG, "sendObesityAndBodyShapeLastClassificationProperty() propertyNAME = BT_C_L7 value = NULL");
                sendClassificationProperty("BT_C_L", "NULL");
                DebugLog.verbose(TAG, "sendObesityAndBodyShapeLastClassificationProperty() propertyNAME = BT_C_L value = NULL");
                return;
            }
            if (isNullPref) {
                sendClassificationProperty("BT_C_L7", "NODATA");
                DebugLog.verbose(TAG, "sendObesityAndBodyShapeLastClassificationProperty() propertyNAME = BT_C_L7 value = NODATA");
                return;
            }
            sendClassificationProperty("BT_C_L7", "DATA SHORTAGE");
            DebugLog.verbose(TAG, "sendObesityAndBodyShapeLastClassificationProperty() propertyNAME = BT_C_L7 value = DATA SHORTAGE");
            return;
        }
        // One value only: DATA SHORTAGE when any data was seen, otherwise NULL while nothing real
        // is stored, and NODATA when something real is stored.
        if (dataExistFlag) {
            sendClassificationProperty("BT_C_L7", "DATA SHORTAGE");
            DebugLog.verbose(TAG, "sendObesityAndBodyShapeLastClassificationProperty() propertyNAME = BT_C_L7 value = DATA SHORTAGE");
            return;
        }
        if (isNullOrMissingPref(context, "BT_C_L7")) {
            sendClassificationProperty("BT_C_L7", "NULL");
            DebugLog.verbose(TAG, "sendObesityAndBodyShapeLastClassificationProperty() propertyNAME = BT_C_L7 value = NULL");
            return;
        }
        sendClassificationProperty("BT_C_L7", "NODATA");
        DebugLog.verbose(TAG, "sendObesityAndBodyShapeLastClassificationProperty() propertyNAME = BT_C_L7 value = NODATA");
    }

    /**
     * Sends strings of the form "package_registNo-transNo" for each registered device that has a
     * BLE setting with the same equipment id and serial. Example: regist number 2 and trans number
     * 5 → "pkg_2-5"; a -1 number is replaced by BleSetting.getIntervalText(0). Duplicates are
     * removed while keeping the first occurrence, and an empty list is still sent.
     */
    public static void sendUserDeviceBleSettings(Context context) {
        ArrayList<String> sendStrList = new ArrayList<>();
        ArrayList<EquipmentSettingData> equipmentDataList = Utility.getRegisteredEquipmentList(context);
        if (equipmentDataList == null || equipmentDataList.isEmpty()) {
            DebugLog.debug(TAG, "sendUserPropertyUserDeviceBleSettings() registered equipment data list is empty so empty use device ble setting list property");
            AmplitudeManager.getInstance(context).sendUserPropertyList("Use_Device_BLE_Settings", sendStrList);
            return;
        }

        // BLE設定一覧を取得
        List<BleSetting.DeviceRecoSet> bleList = BleSetting.parseDeviceRecoSets(
                SettingManager.getInstance().getSettingInfo(context).getPin());

        // 取得した登録機器リストに対してBLE設定を取得
        for (EquipmentSettingData equipmentData : equipmentDataList) {
            int equipmentId = equipmentData.getEquipmentId();
            String deviceId = equipmentData.getDeviceSerialId();
            for (BleSetting.DeviceRecoSet bleData : bleList) {
                if (bleData != null && equipmentId == bleData.getEquipmentId() &&
                        TextUtils.equals(deviceId, bleData.getSerialId())) {
                    String equipmentName = DataUtil.getPackageName(equipmentId);
                    // Only null triggers the default package here; if the result is still empty
                    // after the fallback, the device is skipped.
                    if (equipmentName == null) {
                        equipmentName = DataUtil.getDefaultPackageName(equipmentId);
                    }
                    if (TextUtils.isEmpty(equipmentName)) {
                        continue;
                    }
                    String sendStr = equipmentName + "_";

                    int connectionInterval = bleData.getRegistNo();
                    if (connectionInterval != -1) {
                        sendStr += connectionInterval;
                    } else {
                        sendStr += BleSetting.getIntervalText(0);
                    }

                    sendStr += "-";

                    int advertisingInterval = bleData.getTransNo();
                    if (advertisingInterval != -1) {
                        sendStr += advertisingInterval;
                    } else {
                        sendStr += BleSetting.getIntervalText(0);
                    }
                    DebugLog.debug(TAG, "sendUserPropertyUserDeviceBleSettings() use device ble setting = " + sendStr);
                    sendStrList.add(sendStr);
                }
            }
        }

        // 重複項目は除去
        if (!sendStrList.isEmpty()) {
            sendStrList = new ArrayList<>(new LinkedHashSet<>(sendStrList));
        }

        AmplitudeManager.getInstance(context).sendUserPropertyList("Use_Device_BLE_Settings", sendStrList);
    }

    /**
     * Each classification code goes to Amplitude as a string property and to Braze as a string
     * attribute under the same key.
     */
    public static void sendClassificationProperty(String key, String value) {
        Context context = IxdadexConnectApplication.getAppContext();
        AmplitudeManager.getInstance(context).sendUserPropertyString(key, value);
        BrazeManager.getInstance(context).setStringAttribute(key, value);
    }

    /**
     * eventName must hold one %s. It is filled with "First " during the first boot and with ""
     * otherwise, and both trackers get the same name and all three values.
     */
    public static void sendDeviceEventWithFirstPrefix(Context context, String eventName, int value, int value2, int value3) {
        String name;
        if (Utility.isFirstBoot(context)) {
            name = String.format(eventName, "First ");
        } else {
            name = String.format(eventName, "");
        }
        AmplitudeManager.getInstance(context).sendDeviceEvent(name, value, value2, value3);
        BrazeManager.getInstance(context).sendDeviceEvent(name, value, value2, value3);
    }

    /**
     * For each non-cooperating content, YES requires that the content is in the contents setting,
     * marked used in the usage map, available, and on the dashboard. NO applies when it is listed
     * and mapped but fails one of the other conditions, and NOT_SET applies otherwise. Example:
     * listed and mapped true, but dashboard off → NO.
     */
    public static synchronized void sendUsedAppProperty() {
        Context context = IxdadexConnectApplication.getAppContext();
        HashMap usageMap = SettingManager.getInstance().getAppManageSetting(context).getUsedAppMap();
        ArrayList<ContentsInfo> contents = SettingManager.getInstance().getContentsSetting(context).getContents();
        int areaId = SettingManager.getInstance().getAppManageSetting(context).getAreaId();
        ArrayList<ContentsAppInfo> allContents = Utility.getAllContentsAppInfoList();
        for (ContentsAppInfo content : allContents) {
            if (!Utility.isCooperateApp(content)) {
                String key = content.getUuid();
                TRK_PROP_USED usageStatus = TRK_PROP_USED.NOT_SET;
                boolean dashboardOn = false;
                boolean contentsUsed = false;
                for (ContentsInfo contentInfo : contents) {
                    if (TextUtils.equals(contentInfo.getUuid(), key)) {
                        dashboardOn = contentInfo.isDashboardOn();
                        contentsUsed = true;
                        break;
                    }
                }
                if (contentsUsed && usageMap.containsKey(key)) {
                    usageStatus = TRK_PROP_USED.NO;
                    if ((Boolean) usageMap.get(key) && Utility.isContentsAppAvailable(content) && dashboardOn) {
                        usageStatus = TRK_PROP_USED.YES;
                    }
                }

                JSONObject firebaseContentInfo = content.getFirebaseInfo();
                JSONObject amplitudeContentInfo = content.getAmplitudeInfo();
                JSONObject brazeContentInfo = content.getBrazeInfo();

                try {
                    String firebaseContentStatus = firebaseContentInfo.getString("keyOfUsageStatus");
                    if (!TextUtils.isEmpty(firebaseContentStatus)) {
                        FirebaseAnalyticsManager.getInstance(context).sendUserProperty2(firebaseContentStatus, usageStatus.getFirebaseValue());
                    }
                } catch (JSONException ex) {
                    DebugLog.warn(TAG, "sendUserPropertyUsedApp() (Firebase) Exception continue): " + ex.getMessage());
                }

                try {
                    String amplitudeContentStatus = amplitudeContentInfo.getString("keyOfUsageStatus");
                    if (!TextUtils.isEmpty(amplitudeContentStatus)) {
                        AmplitudeManager.getInstance(context).sendUserPropertyString(amplitudeContentStatus, usageStatus.getAmplitudeValue());
                    }
                } catch (JSONException ex) {
                    DebugLog.warn(TAG, "sendUserPropertyUsedApp() (Amplitude) Exception continue): " + ex.getMessage());
                }

                try {
                    String brazeContentStatus = brazeContentInfo.getString("keyOfUsageStatus");
                    if (!TextUtils.isEmpty(brazeContentStatus)) {
                        BrazeManager.getInstance(context).setBooleanAttribute(brazeContentStatus, usageStatus.isBrazeEnabled());
                    }
                } catch (JSONException ex) {
                    DebugLog.warn(TAG, "sendUserPropertyUsedApp() (Braze) Exception continue): " + ex.getMessage());
                }
            }
        }

        // For area ids 1021 and 1003, the Firebase HEALTHGIFT property is also set to NOTSET.
        if (areaId == 1021 || areaId == 1003) {
            FirebaseAnalyticsManager.getInstance(context).sendUserProperty2("HEALTHGIFT", "NOTSET");
        }
    }

    /**
     * Counts the distinct categories among registered devices; a device for which
     * EcgUtil.hasFunction(id, 1) is true counts as category 16 instead of its own. Example: two
     * devices of category 1 and one such device → {1, 16} → 2.
     */
    public static void sendRegisteredDeviceCategoriesNum(Context context) {
        DebugLog.debug(TAG, "sendRegisteredDeviceCategoriesNum() start");

        HashSet<Integer> categorySet = new HashSet<>();
        ArrayList<EquipmentSettingData> equipmentList = Utility.getRegisteredEquipmentList(context);
        if (equipmentList != null && !equipmentList.isEmpty()) {
            for (EquipmentSettingData equipment : equipmentList) {
                if (EcgUtil.hasFunction(equipment.getEquipmentId(), 1)) {
                    categorySet.add(16);
                    continue;
                }
                categorySet.add(equipment.getCategoryId());
            }
        }

        DebugLog.debug(TAG, "sendRegisteredDeviceCategoriesNum() categoriesNum = " + categorySet.size());

        AmplitudeManager.getInstance(context).sendUserPropertyInt("Registered_Device_Categories_Num", categorySet.size());
        BrazeManager.getInstance(context).setIntAttribute("Registered_Device_Categories_Num", categorySet.size());
    }

    /**
     * canceled chooses the Account_Type parameter: "Mail" when true and "TEL" when false.
     * sendFirebaseEventOne runs before the Firebase event is logged.
     */
    public static void sendCloudCreateTempAccount(Context context, boolean canceled) {
        Bundle params = new Bundle();
        if (canceled) {
            params.putString("Account_Type", "Mail");
        } else {
            params.putString("Account_Type", "TEL");
        }
        sendFirebaseEventOne();
        FirebaseAnalyticsManager.getInstance(context).sendLogEvent2("Cloud_Create_Temp_Account_Comp", params);

        String eventNameForAmplitude = "Complete Register Cloud Account";
        AmplitudeManager.getInstance(context).sendPlainEvent(eventNameForAmplitude);
        BrazeManager.getInstance(context).sendEvent(eventNameForAmplitude);
    }

    public static void sendTapReminderMissed(Context contexts) {
        AmplitudeManager.getInstance(contexts).sendPlainEvent("Tap Reminder Missed Measurement Data Transfer");
    }

    /**
     * Classifies a token error as type 01–08 and sends it with trace info. A null token is 01, an
     * empty one 02, a hash equal to the previous one 03, and a hash different from the latest one
     * 04. Otherwise the value from OgscCloud.getUserId is compared as an expiry time: 0 → 08,
     * already past → 05, within refreshMarginMs before it → 06, earlier → 07. Example: expiry T,
     * margin M, now between T−M and T → 06. All exceptions are caught and logged.
     */
    public static void sendWrongTokenError(int errNum, OgscCloudUser mSnapshot) {
        try {
            String errorType;
            Context context = IxdadexConnectApplication.getAppContext();

            String accessToken = SettingManager.getInstance().getCloudSetting(context).getAccessToken();

            // Hashing runs before the null check; concatenation turns a null token into "null", so
            // the call does not throw.
            String hashedToken = TrackingUtility.hashToken(accessToken);
            if (accessToken == null) {
                errorType = "WRONG_TOKEN_ERROR_TYPE01";
            } else if (accessToken.isEmpty()) {
                errorType = "WRONG_TOKEN_ERROR_TYPE02";
            } else if (hashedToken.equals(SettingManager.getInstance().getAppManageSetting(context).getPreviousHashedToken())) {
                errorType = "WRONG_TOKEN_ERROR_TYPE03";
            } else if (!hashedToken.equals(SettingManager.getInstance().getAppManageSetting(context).getLatestHashedToken())) {
                errorType = "WRONG_TOKEN_ERROR_TYPE04";
            } else {
                long expireTime = OgscCloud.getUserId();
                if (expireTime == 0) {
                    errorType = "WRONG_TOKEN_ERROR_TYPE08";
                } else if (System.currentTimeMillis() > expireTime) {
                    errorType = "WRONG_TOKEN_ERROR_TYPE05";
                } else if (System.currentTimeMillis() >= expireTime - OgscCloudUser.refreshMarginMs) {
                    errorType = "WRONG_TOKEN_ERROR_TYPE06";
                } else {
                    errorType = "WRONG_TOKEN_ERROR_TYPE07";
                }
            }

            String msg;
            // A system "auto_time" value of "0" is recorded as ATime=OFF; any other value, or no
            // value, counts as ON.
            if ("0".equals(Settings.System.getString(context.getContentResolver(), "auto_time"))) {
                msg = "errNum=" + errNum + ", ATime=OFF";
            } else {
                msg = "errNum=" + errNum + ", ATime=ON";
            }

            int areaId = SettingManager.getInstance().getAppManageSetting(context).getAreaId();
            String areaName = "";

            ResidentAreaConfig areaConfig = ConfigManager.getInstance().getResidentAreaConfig();
            if (areaConfig != null) {
                ArrayList<ResidentAreaInfo> areaList = areaConfig.getAreaList();
                int areaLength = areaList.size();
                // Linear search for the area name; it stays empty when the id is not in the
                // config.
                for (int areaIndex = 0; areaIndex < areaLength; areaIndex++) {
                    if (areaList.get(areaIndex).getAreaId() == areaId) {
                        areaName = areaList.get(areaIndex).getAreaName();
                        break;
                    }
                }
            }

            // The device's default time zone id is appended to the trace.
            msg += "AreaName=" + areaName + "ZoneId=" + ZoneId.systemDefault().toString();

            Bundle bundle = new Bundle();
            bundle.putString("Error_No", errorType);
            bundle.putString("TraceInfo", msg);
            DebugLog.error(TAG, "sendWrongTokenError() errorType=" + errorType + ", msg=" + msg);

            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendOtherEventDeveloper2(
                    "cloud_split_index", "cloud_sync", bundle);
        } catch (Exception e) {
            DebugLog.error(TAG, "sendWrongTokenError() Exception : " + e.getMessage());
        }
    }

    /**
     * Stores the time of the earliest valid, non-manual measurement of the listed device ids:
     * sorted by START_DATE_UTC with sort type 0, one row. Amplitude gets it with the row's device
     * category and Braze without. When nothing is found and the preference exists, it is set to -1
     * so sendFirstCdDeviceMeasuredDateProperty reports -1 days. The cursor is closed on every
     * path.
     */
    public static void sendCompleteFirstTimeCdDeviceMeasuredDate(Context context) {
        Condition condition = new Condition(-1);
        ArrayList<DeviceInfo> deviceInfoList = new ArrayList<>();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEquipmentIds(new int[]{1, 257, 513, 2305, 1025, 1281, 1537, 4098, 4865});
        deviceInfoList.add(deviceInfo);
        condition.setOrderColumn("START_DATE_UTC");
        condition.setSortType(0);
        condition.setDeviceInfoList(deviceInfoList);
        condition.setLimit(1);
        condition.setIncludeManual(false);
        condition.setValidOnly(true);
        ArrayList<String> columns = new ArrayList<>();
        columns.add("START_DATE_UTC");
        columns.add("DEVICE_ID");
        condition.setColumns(columns);
        Cursor cursor = null;
        try {
            cursor = VitalDataManager.getInstance(context).queryVitalDataCursor(condition, true);
            if (cursor != null && cursor.moveToFirst()) {
                long date = cursor.getLong(cursor.getColumnIndexOrThrow("START_DATE_UTC"));
                String pkg = Utility.getDeviceCategory(cursor.getInt(cursor.getColumnIndexOrThrow("DEVICE_ID")));
                // A time of 0 or less is not sent.
                if (date > 0) {
                    AmplitudeManager.getInstance(context).setFirstCdDeviceMeasuredDate(date, pkg);
                    BrazeManager.getInstance(context).setFirstCdDeviceMeasuredDate(date);
                }
            } else {
                DebugLog.debug(TAG, "sendCompleteFirstTimeCDDeviceMeasuredDate no data");
                SharedPreferences sharedPreferences = context.getSharedPreferences(
                        "braze_custom_attributes", Context.MODE_PRIVATE);
                if (sharedPreferences != null
                        && sharedPreferences.contains("Complete_First_Time_CD_Device_Measured_Date")) {
                    SharedPreferences.Editor sharedPrefEditor = sharedPreferences.edit();
                    sharedPrefEditor.putLong("Complete_First_Time_CD_Device_Measured_Date", -1);
                    sharedPrefEditor.apply();
                }
            }
        } catch (IllegalArgumentException e) {
            DebugLog.error(TAG, "sendAnotherFirstEquipmentDataTransferDate() getEquipmentSetting IllegalArgumentException : " + e.getMessage());
        } catch (Exception e) {
            DebugLog.error(TAG, "sendAnotherFirstEquipmentDataTransferDate() getEquipmentSetting Exception : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void sendTapReminderMissedView(Context contexts) {
        AmplitudeManager.getInstance(contexts).sendPlainEvent("View Reminder Missed Measurement");
    }

    /**
     * Counts the cooperating apps whose map value is true; a null map gives 0.
     */
    public static void sendAppLinkNum() {
        Context context = IxdadexConnectApplication.getAppContext();

        HashMap map = SettingManager.getInstance().getCooperateAppSetting(context).getCooperateAppMap();
        int appLinkNum = 0;
        if (map != null) {
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry obj = (Map.Entry) it.next();
                if ((Boolean) obj.getValue()) {
                    appLinkNum++;
                }
            }
        }
        AmplitudeManager.getInstance(context).sendUserPropertyInt("App_Link_Num", appLinkNum);
        BrazeManager.getInstance(context).setIntAttribute("App_Link_Num", appLinkNum);
    }

    /**
     * Only one event is possible: the first-dashboard Firebase event, when noticeEvent is true and
     * FirebaseAnalyticsManager.shouldTrackTransfer("Dashboard") agrees. markFlagSent runs before
     * the event is sent, so a second call does not send it again.
     */
    public static synchronized void sendAllMeasurementCount(boolean noticeEvent, Context context) {
        if (context == null) {
            context = IxdadexConnectApplication.getAppContext();
        }
        Bundle params = new Bundle();

        DebugLog.info(TAG, "getAllMeasurementCount() end1");
        if (noticeEvent && FirebaseAnalyticsManager.shouldTrackTransfer("Dashboard")) {
            FirebaseAnalyticsManager.markFlagSent("Dashboard");
            String eventName = FirebaseAnalyticsManager.prependFirst("Dashboard");
            FirebaseAnalyticsManager.getInstance(context).sendLogEvent2(eventName, params);
        }
    }

    /**
     * Panel taps are reported by setting-index name; indexes without a name send nothing.
     */
    public static void sendDashboardPanelName(Context context, int settingIndex) {
        String name = Utility.getSettingIndexName(context, settingIndex);
        if (!TextUtils.isEmpty(name)) {
            AmplitudeManager.getInstance(context).sendDashboardPanelName(name);
        }
    }

    /**
     * Checks five packages in the cooperating-app map. SAMSUNG_HEALTH, GOOGLE_FIT and
     * GOOGLE_HEALTH go to all three trackers, with an ON/OFF property each in Amplitude. The two
     * packages jp.co.mti.bbt and jp.lalu.android are added only to Braze's Connect_Apps array.
     */
    public static void sendConnectApps() {
        Context context = IxdadexConnectApplication.getAppContext();
        ArrayList<String> useLinkApps = new ArrayList<>();  // Brazeのユーザプロパティとして送るapp list
        ArrayList<String> firebaseAppsStr = new ArrayList<>(); // Firebaseに送る連携apps List
        HashMap map = SettingManager.getInstance().getCooperateAppSetting(context).getCooperateAppMap();
        String samsungHealthStats = "OFF";
        String googleFitStats = "OFF";
        String googleHealthStats = "OFF";
        if (map.containsKey("com.sec.android.app.shealth") &&
                (Boolean) map.get("com.sec.android.app.shealth")) {
            useLinkApps.add("SAMSUNG_HEALTH");
            firebaseAppsStr.add("SAMSUNG_HEALTH");
            samsungHealthStats = "ON";
        }
        if (map.containsKey("com.google.android.apps.fitness") &&
                (Boolean) map.get("com.google.android.apps.fitness")) {
            useLinkApps.add("GOOGLE_FIT");
            firebaseAppsStr.add("GOOGLE_FIT");
            googleFitStats = "ON";
        }
        if (map.containsKey("com.google.android.apps.healthdata") &&
                (Boolean) map.get("com.google.android.apps.healthdata")) {
            useLinkApps.add("GOOGLE_HEALTH");
            firebaseAppsStr.add("GOOGLE_HEALTH");
            googleHealthStats = "ON";
        }
        if (map.containsKey("jp.co.mti.bbt") && (Boolean) map.get("jp.co.mti.bbt")) {
            useLinkApps.add("LUNALUNA");
        }
        if (map.containsKey("jp.lalu.android") && (Boolean) map.get("jp.lalu.android")) {
            useLinkApps.add("LALUNE");
        }

        AmplitudeManager.getInstance(context).sendUserPropertyString("Google_Fit_Use", googleFitStats);
        AmplitudeManager.getInstance(context).sendUserPropertyString("Samsung_Health_Use", samsungHealthStats);
        AmplitudeManager.getInstance(context).sendUserPropertyString("Google_Health_Use", googleHealthStats);
        BrazeManager.getInstance(context).setArrayAttribute("Connect_Apps", useLinkApps);
        FirebaseAnalyticsManager.getInstance(context).setConnectAppsProperty(context, firebaseAppsStr);
    }

    /**
     * Anything other than BACKGROUND, including null, is reported as "Foreground".
     */
    public static String getAppStatusEventValue(IxdadexConnectApplication.AppStatus appStatus) {
        String strAppStatus;
        if (IxdadexConnectApplication.AppStatus.BACKGROUND.equals(appStatus)) {
            strAppStatus = "Background";
        } else {
            strAppStatus = "Foreground";
        }

        DebugLog.debug(TAG, "getAppStatusEventValue() strAppStatus = " + strAppStatus);
        return strAppStatus;
    }

    /**
     * Credentials error on sign-out, sent as CREDENTIALS_ERROR_TYPE01 under the
     * "cloud_user_Credentials_error" developer event.
     */
    public static void sendSignOutCredentialsError(int errNum) {
        String errorType = "CREDENTIALS_ERROR_TYPE01";
        String msg = "errNum=" + errNum;

        Bundle bundle = new Bundle();
        bundle.putString("Error_No", errorType);
        bundle.putString("TraceInfo", msg);
        DebugLog.error(TAG, "sendSignOutError() errorType=" + errorType + ", msg=" + msg);
        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendOtherEventDeveloper2("cloud_user_Credentials_error", "cloud_sync", bundle);
    }

    /**
     * 条件を指定してVitalDataを1件検索する
     * @param context 実行のcontext
     * @param typeArray 機種IDの配列
     * @param baseData 基準になるVitalData（nullの場合は指定しない）
     * @param startTime 開始日時（0の場合は指定しない）
     * @param endTime 終了日時（0の場合は指定しない）
     * @param sortType ソート種別
     * @param validOnly 検索条件フラグ
     * @return 検索結果
     */
    private static ArrayList<VitalData> queryVitalData(Context context,
                                                       int[] typeArray,
                                                       VitalData baseData,
                                                       long startTime,
                                                       long endTime,
                                                       int sortType,
                                                       boolean validOnly) {
        Condition condition = new Condition(4);
        ArrayList<DeviceInfo> deviceList = new ArrayList<>();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEquipmentIds(typeArray);
        // With a base row, the query is narrowed to that row's device id, serial, device index and
        // user number; this is how a BMI from the same measurement as a body fat row is found.
        if (baseData != null) {
            deviceInfo.setDeviceId(baseData.getEquipmentId());
            deviceInfo.setSerialNumber(baseData.getSerialId());
            deviceInfo.setDeviceIndex(baseData.getDeviceIndex());
            condition.setUserNumberTo(baseData.getUserNumber());
            condition.setUserNumberFrom(baseData.getUserNumber());
        }
        deviceList.add(deviceInfo);
        condition.setDeviceInfoList(deviceList);
        // 0 means "not set" for both bounds, so a real time of 0 cannot be used as a bound.
        if (startTime != 0) {
            condition.setStartDate(startTime);
        }
        if (endTime != 0) {
            condition.setEndDate(endTime);
        }
        // At most one row comes back; callers read index 0 only after checking that the list is
        // not empty.
        condition.setMaxCount(1);
        condition.setSortType(sortType);
        condition.setValidOnly(validOnly);
        return VitalDataManager.getInstance(context).getVitalData(condition).getDataList();
    }

    public static void sendTapBpDataList(Context context, String pulsePattern) {
        AmplitudeManager.getInstance(context).sendBpMeasurementErrorEvent("Tap BP Measurement %sError Data List",
                getBpPulseIntervalNames(pulsePattern));
    }

    /**
     * 測定値から分類コードを求める
     * 1: 血圧(最高, 最低), 259: 体型(BMI, 体脂肪率), 292: 肥満度(BMI)
     */
    private static String getClassification(Context context, int equipmentId, long value1, long value2) {
        DebugLog.verbose(TAG, "getClassification() Start. value1 = " + value1 + " value2 = " + value2);

        String classification;
        if (equipmentId == 1) {
            // Blood pressure rules are tried top to bottom, and the first match wins. Example:
            // 118/72 → HT01; 150/80 → HT+2 through the first value; 130/95 → HT+2 through the
            // second value, because the HT+3 test (≥160 or ≥100) comes first and fails.
            if (value1 < 115 && value2 < 75) {
                classification = "HT00";
            } else if (value1 >= 115 && value1 <= 124 && value2 < 75) {
                classification = "HT01";
            } else if (value1 >= 160 || value2 >= 100) {
                classification = "HT+3";
            } else if ((value1 >= 145 && value1 <= 159) || (value2 >= 90 && value2 <= 99)) {
                classification = "HT+2";
            } else if ((value1 >= 135 && value1 <= 144) || (value2 >= 85 && value2 <= 89)) {
                classification = "HT+1";
            } else if ((value1 >= 125 && value1 <= 134) || (value2 >= 75 && value2 <= 84)) {
                classification = "HT02";
            } else {
                classification = null;
            }
        } else if (equipmentId == 259) {
            // Body type needs gender 0 or 1. Any other value gives null, which the callers turn
            // into DATA SHORTAGE.
            int sex = SettingManager.getInstance().getUserSetting(context).getGender();
            if (sex == 0) {
                // Per the method doc, value1 is the BMI and value2 the body fat; the first match
                // wins. Example for gender 0: 200 and 250 fit no earlier rule, and BT00 matches
                // (185–249 and 230–279). On whole numbers, the "<= 184.9" tests behave like "<=
                // 184".
                if (value1 <= 184.9 && value2 <= 179) {
                    classification = "BT-3";
                } else if (value1 <= 184.9 && value2 >= 180 && value2 <= 279) {
                    classification = "BT-2";
                } else if (value1 >= 185 && value1 <= 219 && value2 <= 179) {
                    classification = "BT01";
                } else if (value1 >= 185 && value1 <= 219 && value2 >= 180 && value2 <= 229) {
                    classification = "BT-1";
                } else if (value1 <= 219 && value2 >= 280) {
                    classification = "BT+1";
                } else if (value1 >= 185 && value1 <= 249 && value2 >= 230 && value2 <= 279) {
                    classification = "BT00";
                } else if (value1 >= 220 && value1 <= 249 && value2 <= 229) {
                    classification = "BT02";
                } else if (value1 >= 220 && value1 <= 249 && value2 >= 280) {
                    classification = "BT+2";
                } else if (value1 >= 250 && value2 <= 229) {
                    classification = "BT03";
                } else if (value1 >= 250 && value2 >= 230 && value2 <= 279) {
                    classification = "BT+3";
                } else if (value1 >= 250 && value2 >= 280) {
                    classification = "BT+4";
                } else {
                    classification = null;
                }
            } else if (sex == 1) {
                // Gender 1 uses the same BMI bands with lower body fat limits (99/149/199 instead
                // of 179/229/279). Example: 230 and 120 → BT02 (220–249 and ≤ 149).
                if (value1 <= 184.9 && value2 <= 99) {
                    classification = "BT-3";
                } else if (value1 <= 184.9 && value2 >= 100 && value2 <= 199) {
                    classification = "BT-2";
                } else if (value1 >= 185 && value1 <= 219 && value2 <= 99) {
                    classification = "BT01";
                } else if (value1 >= 185 && value1 <= 219 && value2 >= 100 && value2 <= 149) {
                    classification = "BT-1";
                } else if (value1 <= 219 && value2 >= 200) {
                    classification = "BT+1";
                } else if (value1 >= 185 && value1 <= 249 && value2 >= 150 && value2 <= 199) {
                    classification = "BT00";
                } else if (value1 >= 220 && value1 <= 249 && value2 <= 149) {
                    classification = "BT02";
                } else if (value1 >= 220 && value1 <= 249 && value2 >= 200) {
                    classification = "BT+2";
                } else if (value1 >= 250 && value2 <= 149) {
                    classification = "BT03";
                } else if (value1 >= 250 && value2 >= 150 && value2 <= 199) {
                    classification = "BT+3";
                } else if (value1 >= 250 && value2 >= 200) {
                    classification = "BT+4";
                } else {
                    classification = null;
                }
            } else {
                classification = null;
            }
        } else if (equipmentId == 292) {
            // Obesity uses only the first value, in bands of 50 from 250 upward. Example: 262 →
            // OB+1 (250 ≤ 262 < 300); 180 → OB-1.
            if (value1 < 185) {
                classification = "OB-1";
            } else if (value1 >= 185 && value1 < 250) {
                classification = "OB00";
            } else if (value1 >= 250 && value1 < 300) {
                classification = "OB+1";
            } else if (value1 >= 300 && value1 < 350) {
                classification = "OB+2";
            } else if (value1 >= 350 && value1 < 400) {
                classification = "OB+3";
            } else if (value1 >= 400) {
                classification = "OB+4";
            } else {
                classification = null;
            }
        } else {
            classification = null;
        }
        DebugLog.verbose(TAG, "getClassification() End. value = " + classification);
        return classification;
    }

    public static void sendTapBpDataList(Context context, HashMap errorMap) {
        AmplitudeManager.getInstance(context).sendBpMeasurementErrorEvent("Tap BP Measurement %sError Data List",
                getErrorCaseNames(errorMap));
    }

    public static void sendFirebaseSessionEnd() {
        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendSessionEnd();
    }

    /**
     * ON when at least one reminder has type 0; a null list counts as OFF.
     */
    public static void sendReminderTakingMedicine() {
        boolean hasReminderTakingMedicine = false;

        Context context = IxdadexConnectApplication.getAppContext();
        ArrayList<ReminderItem> reminderList = SettingManager.getInstance().getAppManageSetting(context).getReminderList();
        if (reminderList != null) {
            for (ReminderItem reminder : reminderList) {
                if (reminder.getType() == 0) {
                    hasReminderTakingMedicine = true;
                    break;
                }
            }
        }

        AmplitudeManager.getInstance(context).sendUserPropertyString("Reminder_Taking_Medicine",
                hasReminderTakingMedicine ? "ON" : "OFF");
        BrazeManager.getInstance(context).setBooleanAttribute("Reminder_Taking_Medicine",
                hasReminderTakingMedicine);
    }

    /**
     * Tracking consent from the app-manage setting: on → ON, explicitly off → OFF, neither →
     * NOTSET. Only Firebase receives it.
     */
    public static void sendAppManageStatus() {
        Context context = IxdadexConnectApplication.getAppContext();
        AppManageSetting setting = SettingManager.getInstance().getAppManageSetting(context);

        String flag;
        if (setting.isTrackingOn()) {
            flag = "ON";
        } else if (setting.isTrackingOff()) {
            flag = "OFF";
        } else {
            flag = "NOTSET";
        }

        FirebaseAnalyticsManager.getInstance(context).setAppManageProperty(flag);
    }

    /**
     * Error-map variant of sendViewBpMeasurementError, with the same exception handling.
     */
    public static void sendViewBpMeasurementError(Context context, HashMap errorMap) {
        try {
            AmplitudeManager.getInstance(context).sendBpMeasurementErrorEvent("View BP Measurement %sError", getErrorCaseNames(errorMap));
        } catch (Exception e) {
            DebugLog.error(TAG, "sendScreenEventBPMeasurementErrorEvent() has exception = " + e);
        }
    }

    /**
     * Firebase always gets the History_Taking screen. Amplitude and Braze get a per-category name
     * for codes 0–3, and any other code falls back to "View History Taking".
     */
    public void sendMedicalQuestionScreen(int categoryType) {
        Context context = IxdadexConnectApplication.getAppContext();

        String eventName;
        switch (categoryType) {
            case 0:
                eventName = "View MedCon Symp";
                break;
            case 1:
                eventName = "View MedCon Hist";
                break;
            case 2:
                eventName = "View MedCon CurDis";
                break;
            case 3:
                eventName = "View MedCon CurMed";
                break;
            default:
                eventName = "View History Taking";
        }
        FirebaseAnalyticsManager.getInstance(context).sendEvent2("Scr", "History_Taking", null);
        AmplitudeManager.getInstance(context).sendEventWithParams(eventName, null);
        BrazeManager.getInstance(context).sendEventWithProperties(eventName, null);
    }

    /**
     * Like sendScreenEventInternal, but the caller supplies the event number, and there is no
     * fragment-parent check and no first-view prefix or flag. It runs on screenExecutor, so it
     * keeps its order with the other screen events.
     */
    public void sendDynamicScreenEvent(final Object object, final int screenEventNo, final Bundle bundle) {
        screenExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Context context = IxdadexConnectApplication.getAppContext();
                if (context == null) {
                    return;
                }

                initScreenMap();
                if (screenMap == null) {
                    DebugLog.error(TAG, "sendDynamicCalledScreenEvent() screen maps is null");
                    return;
                }

                String keyName = object.getClass().getName();

                String screenName = getScreenName(keyName, screenEventNo);
                if (TextUtils.isEmpty(screenName)) {
                    DebugLog.info(TAG, "sendDynamicCalledScreenEvent() not setting screen name is " + keyName);
                    return;
                }

                // Firebaseスクリーンイベント設定
                Bundle accumulate = FirebaseAnalyticsManager.getInstance(context).createScreenEventParameter3(object, screenEventNo, bundle, context);
                if (!(object instanceof ContentsIntroductionActivity) || accumulate != null) {
                    FirebaseAnalyticsManager.getInstance(context).sendEvent2("Scr", screenName, accumulate);
                }

                String amplitudeEventText = AmplitudeManager.getInstance(context).getScreenName(screenName);
                if (!TextUtils.isEmpty(amplitudeEventText)) {
                    JSONObject properties = AmplitudeManager.getInstance(context).createScreenProperties(object, bundle);
                    if (!(object instanceof ContentsIntroductionActivity) || properties != null) {
                        AmplitudeManager.getInstance(context).sendEventWithParams(amplitudeEventText, properties);
                    }
                }

                BrazeManager.getInstance(context).trackScreen(screenName, object, bundle);
            }
        });
    }

    /**
     * Firebase gets the Purpose_Of_Use screen; Amplitude and Braze get the same view event name
     * with no properties.
     */
    public void sendPurposeOfUseScreen(boolean conf) {
        Context context = IxdadexConnectApplication.getAppContext();

        FirebaseAnalyticsManager.getInstance(context).sendEvent2("Scr", "Purpose_Of_Use", null);

        String eventNameForAmplitude = "View Purpose Of Use";
        AmplitudeManager.getInstance(context).sendEventWithParams(eventNameForAmplitude, null);
        BrazeManager.getInstance(context).sendEventWithProperties(eventNameForAmplitude, null);
    }

    /**
     * Sets the time on the first call, or whenever it is still 0 or negative, and returns the
     * stored value otherwise. The method is not synchronized.
     */
    public long getSessionStartTime() {
        if (sessionStartTime <= 0) {
            sessionStartTime = System.currentTimeMillis();
        }
        return sessionStartTime;
    }

    /**
     * The region input view goes to Amplitude and Braze without properties.
     */
    public void sendViewRegionInput() {
        Context context = IxdadexConnectApplication.getAppContext();
        String eventNameForAmplitude = "View Region Input";
        AmplitudeManager.getInstance(context).sendEventWithParams(eventNameForAmplitude, null);
        BrazeManager.getInstance(context).sendEventWithProperties(eventNameForAmplitude, null);
    }

    /**
     * Only Firebase receives the count.
     */
    public void sendTrackingEventCount(Context context, int weightEquipmentNum) {
        FirebaseAnalyticsManager.getInstance(context).sendEventCount(weightEquipmentNum);
    }

    /**
     * Spot-arm error views carry a status string to Amplitude only.
     */
    public void sendViewErrorSpotArm(String status) {
        AmplitudeManager.getInstance(IxdadexConnectApplication.getAppContext()).sendErrorSpotArmEvent("View Error Spot Arm", status);
    }

    /**
     * Event form of sendLocationPermissionNum, with the level from getLocationPermissionNum.
     */
    public void sendLocationPermissionNumEvent(Context context) {
        int locationPermissionNum = getLocationPermissionNum(context);
        AmplitudeManager.getInstance(context).sendLocationPermissionEvent(locationPermissionNum);
    }

    /**
     * The crash is reported to Amplitude and Braze; Firebase is not told here.
     */
    public void sendErrorEventsAppCrash() {
        Context context = IxdadexConnectApplication.getAppContext();
        AmplitudeManager.getInstance(context).sendAppCrashEvent();
        BrazeManager.getInstance(context).sendEvent("Error Events App Crash");
    }

    /**
     * Forced and normal update dialogs differ in their Firebase option and event names. Firebase
     * also receives the installed version, the update version and Value 1.
     */
    public synchronized void sendAppVersionUpNotification(boolean forcedUpdate) {
        Context context = IxdadexConnectApplication.getAppContext();
        String options;
        String amplitudeEventName;
        String eventNameForBraze;

        if (forcedUpdate) {
            options = "show_dialog_for_forced_app_update";
            amplitudeEventName = "View App Forced Version Up Notification";
            eventNameForBraze = "View App Forced Version Up Notification";
        } else {
            options = "show_dialog_for_normal_app_update";
            amplitudeEventName = "View App Version Up Notification";
            eventNameForBraze = "View App Version Up Notification";
        }
        Bundle bundle = new Bundle();
        bundle.putInt("Value", 1);
        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendAppStatusInspection(
                options, Utility.getAppVersion(context), Utility.getUpdateVersion(), bundle);

        AmplitudeManager.getInstance(context).sendPlainEvent(amplitudeEventName);
        BrazeManager.getInstance(context).sendEvent(eventNameForBraze);
    }

    /**
     * Amplitude and Braze only.
     */
    public void sendCancelBlePairing() {
        Context context = IxdadexConnectApplication.getAppContext();
        AmplitudeManager.getInstance(context).sendCancelBlePairing();
        BrazeManager.getInstance(context).sendEvent("Cancel Events BLE Pairing");
    }

    /** sendCancelBlePairing on the instance. */
    public static void sendCancelBlePairingEvent() {
        // Static entry point that forwards to the singleton's sendCancelBlePairing.
        getInstance().sendCancelBlePairing();
    }


    /**
     * Package name for an equipment id. It falls back to the default package only when the lookup
     * returns null; an empty string is returned as it is.
     */
    public String getPackageName(int equipmentId) {
        String packageName = DataUtil.getPackageName(equipmentId);
        if (packageName == null) {
            return DataUtil.getDefaultPackageName(equipmentId);
        }
        return packageName;
    }

    /**
     * The error case goes to Amplitude; Braze gets only the generic "Error Events BLE Pairing".
     */
    public void trackRegistrationError(String errorCase) {
        Context context = IxdadexConnectApplication.getAppContext();
        AmplitudeManager.getInstance(context).sendBlePairingError(errorCase);
        BrazeManager.getInstance(context).sendEvent("Error Events BLE Pairing");
    }

    /**
     * Only Braze is told; automatic transfers use their own "Background" event name.
     */
    public void sendErrorEventsBleDataTransfer(int errorNum, ResultInfo result, boolean isAutoDataTransfer) {
        Context context = IxdadexConnectApplication.getAppContext();
        if (isAutoDataTransfer) {
            BrazeManager.getInstance(context).sendEvent("Error Events BLE Data Transfer Background");
            return;
        }
        BrazeManager.getInstance(context).sendEvent("Error Events BLE Data Transfer");
    }

    /**
     * The notification setting goes to all three trackers unchanged.
     */
    public void sendNotificationSetting(boolean isEnabled) {
        Context context = IxdadexConnectApplication.getAppContext();
        FirebaseAnalyticsManager.getInstance(context).sendNotificationSetting(isEnabled);
        AmplitudeManager.getInstance(context).sendNotificationSetting(isEnabled);
        BrazeManager.getInstance(context).sendNotificationSetting(isEnabled);
    }

    /**
     * A null context falls back to the application context.
     */
    public void sendErrorEventsBleSoEcg(Context context) {
        if (context == null) {
            context = IxdadexConnectApplication.getAppContext();
        }
        AmplitudeManager.getInstance(context).sendSoEcgTransferError();
        BrazeManager.getInstance(context).sendEvent("Error Events BLE Data Transfer SO ECG");
    }

    /**
     * Firebase and Amplitude get the value with their own event names; Braze gets only the name.
     */
    public void sendAddContents(int eventValue, Context context) {
        FirebaseAnalyticsManager.getInstance(context).sendAddEvent(eventValue, "Add_Contents");
        AmplitudeManager.getInstance(context).sendAddEvent(eventValue, "Add Contents");
        BrazeManager.getInstance(context).sendEvent("Add Contents");
    }

    /**
     * Amplitude receives the app name, which may be null. Braze gets it as "Connect_App_Name" when
     * it is known, and otherwise the bare event.
     */
    public void sendCompleteInitialSettingsCoopApp(CooperateAppItems connectApp) {
        Context context = IxdadexConnectApplication.getAppContext();
        String connectAppName = getCooperateAppName(connectApp);
        AmplitudeManager.getInstance(context).sendCompleteInitialSettingsCoopApp(connectAppName);

        String eventNameForBraze = "Complete Initial Settings MC Connect App";
        if (connectAppName != null) {
            BrazeManager.getInstance(context).sendEventWithProperty(eventNameForBraze, "Connect_App_Name", connectAppName);
            return;
        }
        BrazeManager.getInstance(context).sendEvent(eventNameForBraze);
    }

    /**
     * Same pattern as sendAddContents, for devices.
     */
    public void sendAddDevice(int eventValue, Context context) {
        FirebaseAnalyticsManager.getInstance(context).sendAddEvent(eventValue, "Add_Device");
        AmplitudeManager.getInstance(context).sendAddEvent(eventValue, "Add Device");
        BrazeManager.getInstance(context).sendEvent("Add Device");
    }

    /**
     * Completion of the purpose-of-use step, sent to Amplitude and Braze without properties.
     */
    public void sendPurposeOfUseComplete(boolean confirmed) {
        Context context = IxdadexConnectApplication.getAppContext();
        AmplitudeManager.getInstance(context).sendEventWithParams("Complete Purpose Of Use", null);
        BrazeManager.getInstance(context).sendEventWithProperties("Complete Purpose Of Use", null);
    }

    /**
     * Content names come from each content's tracker-specific JSON; an empty name skips that
     * tracker. Dashboard taps and other taps use different event names, and Braze is not told.
     */
    public synchronized void sendDashboardContent(boolean isDashboard, String contentUuid, Context context) {
        String firebaseContentName = getContentName(TRACKER.FIREBASE, contentUuid);
        String amplitudeContentName = getContentName(TRACKER.AMPLITUDE, contentUuid);
        if (isDashboard) {
            if (!TextUtils.isEmpty(firebaseContentName)) {
                FirebaseAnalyticsManager.getInstance(context).sendContentEvent(firebaseContentName, "Dashboard_Content");
            }
            if (!TextUtils.isEmpty(amplitudeContentName)) {
                AmplitudeManager.getInstance(context).sendContentEvent(amplitudeContentName, "Tap Dashboard Content");
            }
        } else {
            if (!TextUtils.isEmpty(firebaseContentName)) {
                FirebaseAnalyticsManager.getInstance(context).sendContentEvent(firebaseContentName, "Content");
            }
            if (!TextUtils.isEmpty(amplitudeContentName)) {
                AmplitudeManager.getInstance(context).sendContentEvent(amplitudeContentName, "Tap Content");
            }
        }
    }

    /** sendDashboardContent on the instance. */
    public static void sendContentTap(boolean isDashboard, String contentUuid, Context context) {
        // Static entry point for sendDashboardContent on the singleton.
        getInstance().sendDashboardContent(isDashboard, contentUuid, context);
    }


    /**
     * Amplitude and Braze only.
     */
    public void sendCloudSignOutDialog() {
        Context context = IxdadexConnectApplication.getAppContext();
        AmplitudeManager.getInstance(context).sendCloudSignOutDialog();
        BrazeManager.getInstance(context).sendEvent("View Cloud Sign-Out Dialog");
    }

    /**
     * The same tap goes to all three trackers under their own naming.
     */
    public void sendEcWebsite(Context context) {
        FirebaseAnalyticsManager.getInstance(context).sendTapEventWithParams("EC_Website", null);
        AmplitudeManager.getInstance(context).sendPlainEvent("Tap EC Website");
        BrazeManager.getInstance(context).sendEvent("Tap EC Website");
    }

    /**
     * Only category 1 is sent; for other categories the names looked up first are discarded.
     */
    public void sendDeviceSelect(int equipmentId, int categoryId) {
        Context context = IxdadexConnectApplication.getAppContext();

        String eventValue = Utility.getEquipmentName(equipmentId);
        String screenTrack = Utility.getDeviceCategory(equipmentId);
        if (categoryId != 1) {
            return;
        }
        FirebaseAnalyticsManager.getInstance(context).sendDeviceSelect(eventValue, screenTrack, getPackageName(equipmentId));
    }

    /**
     * A null context falls back to the application context.
     */
    public void sendOutputMeasuredData(Context context) {
        if (context == null) {
            context = IxdadexConnectApplication.getAppContext();
        }
        AmplitudeManager.getInstance(context).sendOutputMeasuredData();
        BrazeManager.getInstance(context).sendEvent("Output Measured Data");
    }

    /**
     * A null context falls back to the application context; all three trackers are told.
     */
    public void sendCompleteTmSTransfer(Context context) {
        if (context == null) {
            context = IxdadexConnectApplication.getAppContext();
        }
        FirebaseAnalyticsManager.getInstance(context).sendCompleteTmSTransfer();
        AmplitudeManager.getInstance(context).sendCompleteTmSTransfer();
        BrazeManager.getInstance(context).sendEvent("Complete TM_S Transfer");
    }

    public void sendSettingEvent(int status, boolean bpValue, boolean manualValue, boolean wnValue, boolean sbpValue) {
        Context context = IxdadexConnectApplication.getAppContext();
        FirebaseAnalyticsManager.getInstance(context).sendSettingEvent(status, bpValue, manualValue, wnValue, sbpValue);
        AmplitudeManager.getInstance(context).sendSettingEvent(status, bpValue, manualValue, wnValue, sbpValue);
        BrazeManager.getInstance(context).sendSettingEvent(status, bpValue, manualValue, wnValue, sbpValue);
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    /**
     * Nothing is sent when Utility.isTrackingAllowed refuses. Equipment id -1 sends the event
     * without properties; any other id attaches the device category and package name.
     */
    public void sendEventTrackingNotify(String eventName, int equipmentId) {
        Context context = IxdadexConnectApplication.getAppContext();
        if (!Utility.isTrackingAllowed(context)) {
            return;
        }

        JSONObject eventProperties = null;
        if (equipmentId != -1) {
            eventProperties = new JSONObject();
            String device = Utility.getDeviceCategory(equipmentId);
            String pkg = getPackageName(equipmentId);
            try {
                eventProperties.put("Device_Category", device);
                eventProperties.put("Package_Name", pkg);
            } catch (JSONException e) {
                DebugLog.error(TAG, "sendEventTrackingNotify(): JSON Error: " + e.getMessage());
            }
        }
        AmplitudeManager.getInstance(context).sendEventWithParams(eventName, eventProperties);
    }

    /** sendEventTrackingNotify on the instance. */
    public static void sendEventTrackingNotify2(String eventName, int equipmentId) {
        // Static entry point for sendEventTrackingNotify on the singleton.
        getInstance().sendEventTrackingNotify(eventName, equipmentId);
    }


    /**
     * The five flags go to all three trackers unchanged.
     */
    public void sendSettingsFlags(boolean isFTUE, boolean isBravo, boolean isBettier, boolean isJcp, boolean isMergin) {
        Context context = IxdadexConnectApplication.getAppContext();
        FirebaseAnalyticsManager.getInstance(context).sendSettingsFlags(isFTUE, isBravo, isBettier, isJcp, isMergin);
        AmplitudeManager.getInstance(context).sendSettingsFlags(isFTUE, isBravo, isBettier, isJcp, isMergin);
        BrazeManager.getInstance(context).sendSettingsFlags(isFTUE, isBravo, isBettier, isJcp, isMergin);
    }

    /**
     * Each tracker gets the remove event only if the content has a name for that tracker.
     */
    public void sendRemoveContent(String contentUuid) {
        String firebaseContent = getContentName(TRACKER.FIREBASE, contentUuid);
        String amplitudeContent = getContentName(TRACKER.AMPLITUDE, contentUuid);
        String brazeContent = getContentName(TRACKER.BRAZE, contentUuid);

        Context context = IxdadexConnectApplication.getAppContext();

        if (!TextUtils.isEmpty(firebaseContent)) {
            FirebaseAnalyticsManager.getInstance(context).sendRemoveContent(firebaseContent);
        }
        if (!TextUtils.isEmpty(amplitudeContent)) {
            AmplitudeManager.getInstance(context).sendRemoveContent(amplitudeContent);
        }
        if (!TextUtils.isEmpty(brazeContent)) {
            BrazeManager.getInstance(context).sendRemoveContent(brazeContent);
        }
    }

    /**
     * Braze gets only the hypertension count and the first-launch flag.
     */
    public void sendEventWithCount(int hyperTension, int diabetes, boolean firstLaunch, boolean isSettingChange) {
        Context context = IxdadexConnectApplication.getAppContext();
        FirebaseAnalyticsManager.getInstance(context).sendEventWithCount(hyperTension, diabetes, firstLaunch);
        AmplitudeManager.getInstance(context).sendEventWithCount(hyperTension, diabetes, firstLaunch, isSettingChange);
        BrazeManager.getInstance(context).sendEventWithCount(hyperTension, firstLaunch);
    }

    public void sendCompleteTargetGoal(Context context, int targetGoal) {
        AmplitudeManager.getInstance(context).sendTargetGoalEvent(context, "Complete Target And Goal Setting", targetGoal);
    }

    /**
     * The next getOrCreateScreenUuid for this name creates a new uuid.
     */
    public void removeScreenUuid(String screenName) {
        screenUuidByName.remove(screenName);
    }

    /**
     * The Wi-Fi status goes to both trackers; Amplitude also gets the app status.
     */
    public void sendAppStatusEvent(int wifiStatus, String ipAddress, IxdadexConnectApplication.AppStatus appStatus) {
        Context context = IxdadexConnectApplication.getAppContext();
        FirebaseAnalyticsManager.getInstance(context).sendDataTransferCompletedBackground(wifiStatus, ipAddress);
        AmplitudeManager.getInstance(context).sendDataTransferCompletedEvent(wifiStatus, true, false, appStatus);
    }

    public void sendViewTargetGoal(Context context, int targetGoal) {
        AmplitudeManager.getInstance(context).sendTargetGoalEvent(context, "View Target And Goal Setting", targetGoal);
    }

    /**
     * The next getUuid for this user creates or binds a new uuid.
     */
    public void removeUuid(String userUuid) {
        uuidByKey.remove(userUuid);
    }

    /**
     * Firebase gets both values; Amplitude only the manual input value.
     */
    public void sendCountEvent(Context context, int manualInputValue, int countType) {
        FirebaseAnalyticsManager.getInstance(context).sendCountEvent(manualInputValue, countType);
        AmplitudeManager.getInstance(context).sendCountEvent(manualInputValue);
    }

    /**
     * Mail output of the ECG report goes to all three trackers.
     */
    public void sendOutputEcgMail() {
        Context context = IxdadexConnectApplication.getAppContext();
        FirebaseAnalyticsManager.getInstance(context).sendOutputEcgMail();
        AmplitudeManager.getInstance(context).sendOutputEcgMail();
        BrazeManager.getInstance(context).sendEvent("Output ECG History Report Mail");
    }

    /**
     * Print output of the ECG report goes to all three trackers.
     */
    public void sendOutputEcgPrint() {
        Context context = IxdadexConnectApplication.getAppContext();
        FirebaseAnalyticsManager.getInstance(context).sendOutputEcgPrint();
        AmplitudeManager.getInstance(context).sendOutputEcgPrint();
        BrazeManager.getInstance(context).sendEvent("Output ECG History Report Print");
    }

    /**
     * Firebase gets the raw id, package and packet counts. Amplitude and Braze get only the device
     * type EcgUtil derives from the equipment id.
     */
    public void sendEcgDeviceEvent(int equipmentId, String alivePackageName, int analysisPacketOld, int dataPacketOld, int analysisPacketNew, int dataPacketNew) {
        Context context = IxdadexConnectApplication.getAppContext();
        FirebaseAnalyticsManager.getInstance(context).sendEcgDeviceEvent(equipmentId, alivePackageName, analysisPacketOld, dataPacketOld, analysisPacketNew, dataPacketNew);

        int deviceType = EcgUtil.getEcgDeviceSelectTypeFromVarietyInfo(equipmentId);
        AmplitudeManager.getInstance(context).sendEcgDeviceEvent(deviceType);
        BrazeManager.getInstance(context).sendEcgDeviceEvent(deviceType);
    }

    /**
     * As sendEcgDeviceEvent, with the device type derived from deviceFlag.
     */
    public void sendEcgDeviceFlag(int deviceFlag, boolean isSubDataAvailable) {
        Context context = IxdadexConnectApplication.getAppContext();
        FirebaseAnalyticsManager.getInstance(context).sendEcgDeviceFlag(deviceFlag, isSubDataAvailable);

        int deviceType = EcgUtil.getEcgDeviceSelectTypeFromVarietyInfo(deviceFlag);
        AmplitudeManager.getInstance(context).sendEcgDeviceEvent(deviceType);
        BrazeManager.getInstance(context).sendEcgDeviceEvent(deviceType);
    }

    /**
     * Sends the earliest UPDATE_DATE_UTC among the ids in ExportCsvUtil.equipmentMap, leaving out
     * the three excluded ids. It goes only to a tracker whose check (isPropertyUpdatedToday,
     * isAttributeSaved) returned false, and nothing is queried when both are true. A date of 0 or
     * less is not sent, and the cursor is closed on every path.
     */
    public synchronized void sendAnotherFirstEquipmentDataTransferDate(Context context) {
        if (context == null) {
            context = IxdadexConnectApplication.getAppContext();
        }

        boolean isAmplitudeUpdate = AmplitudeManager.getInstance(context).isPropertyUpdatedToday("Complete_First_Data_Transfer_Date", true);
        boolean isBrazeUpdate = BrazeManager.getInstance(context).isAttributeSaved("Complete_First_Data_Transfer_Date", true);

        // The log prints the negated flags, which tell whether an update is due.
        DebugLog.info(TAG, "sendAnotherFirstEquipmentDataTransferDate() : isAmplitudeUpdate : " + !isAmplitudeUpdate);
        DebugLog.info(TAG, "sendAnotherFirstEquipmentDataTransferDate() : isBrazeUpdate : " + !isBrazeUpdate);

        if (!isAmplitudeUpdate || !isBrazeUpdate) {
            Integer[] excludedEquipmentIds = {1026, 61441, 61442};
            ArrayList<Integer> equipmentIds = new ArrayList<>();
            for (Integer category : ExportCsvUtil.equipmentMap.keySet()) {
                // Arrays.asList on an Integer[] gives a List<Integer>, so contains compares the
                // boxed ids by value.
                if (!Arrays.asList(excludedEquipmentIds).contains(category)) {
                    equipmentIds.add(category);
                }
            }

            int[] equipmentList = new int[equipmentIds.size()];
            for (int i = 0; i < equipmentIds.size(); i++) {
                equipmentList[i] = equipmentIds.get(i);
            }
            Condition condition = new Condition(-1);
            ArrayList<DeviceInfo> deviceInfoList = new ArrayList<>();
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setEquipmentIds(equipmentList);
            deviceInfoList.add(deviceInfo);
            condition.setOrderColumn("UPDATE_DATE_UTC");
            condition.setSortType(0);
            condition.setDeviceInfoList(deviceInfoList);
            ArrayList<String> cols = new ArrayList<>();
            cols.add("UPDATE_DATE_UTC");
            condition.setColumns(cols);
            Cursor cursor = null;
            try {
                cursor = VitalDataManager.getInstance(context).queryVitalDataCursor(condition, false);
                if (cursor != null && cursor.moveToFirst()) {
                    long date = cursor.getLong(cursor.getColumnIndexOrThrow("UPDATE_DATE_UTC"));
                    if (date > 0) {
                        if (!isAmplitudeUpdate) {
                            AmplitudeManager.getInstance(context).setFirstDataTransferDate(date);
                        }
                        if (!isBrazeUpdate) {
                            BrazeManager.getInstance(context).setFirstDataTransferDate(date);
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                DebugLog.error(TAG, "sendAnotherFirstEquipmentDataTransferDate() getEquipmentSetting IllegalArgumentException : " + e.getMessage());
            } catch (Exception e) {
                DebugLog.error(TAG, "sendAnotherFirstEquipmentDataTransferDate() getEquipmentSetting Exception : " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Firebase and Amplitude get the app name, which may be null; Braze adds it as a property only
     * when it is known.
     */
    public void sendViewCoopAppSettings(CooperateAppItems connectApp) {
        Context context = IxdadexConnectApplication.getAppContext();
        String connectAppName = getCooperateAppName(connectApp);
        FirebaseAnalyticsManager.getInstance(context).sendViewCoopAppSettings(connectAppName);
        AmplitudeManager.getInstance(context).sendViewInitialSettingsCoopApp(connectAppName);

        String eventNameForBraze = "View Initial Settings MC Connect App";
        if (connectAppName != null) {
            BrazeManager.getInstance(context).sendEventWithProperty(eventNameForBraze, "Connect_App_Name", connectAppName);
            return;
        }
        BrazeManager.getInstance(context).sendEvent(eventNameForBraze);
    }

    /**
     * A null reminder list is NOTSET and an empty list OFF. Otherwise the value is ON only when
     * ReminderManager reports reminders enabled, and Braze gets true only in that case.
     */
    public synchronized void sendReminderStatus() {
        Context context = IxdadexConnectApplication.getAppContext();
        String firebaseFlag;
        String amplitudeFlag;
        boolean brazeFlag = false;

        ArrayList reminderList = SettingManager.getInstance().getAppManageSetting(context).getReminderList();
        if (reminderList == null) {
            firebaseFlag = "NOTSET";
            amplitudeFlag = "NOTSET";
        } else if (reminderList.size() == 0) {
            firebaseFlag = "OFF";
            amplitudeFlag = "OFF";
        } else if (ReminderManager.getInstance().isReminderEnabled(context)) {
            firebaseFlag = "ON";
            amplitudeFlag = "ON";
            brazeFlag = true;
        } else {
            firebaseFlag = "OFF";
            amplitudeFlag = "OFF";
        }
        FirebaseAnalyticsManager.getInstance(context).setReminderProperty(firebaseFlag);
        AmplitudeManager.getInstance(context).setReminderProperty(amplitudeFlag);
        BrazeManager.getInstance(context).setReminder(brazeFlag);
    }

    /**
     * Same pattern as sendAnotherFirstEquipmentDataTransferDate, reading the earliest
     * UPDATE_DATE_UTC from the equipment settings with additional condition 4. Unlike that method,
     * a date of 0 is sent as well.
     */
    public synchronized void sendAnotherFirstEquipmentRegisteredDate(Context context) {
        if (context == null) {
            context = IxdadexConnectApplication.getAppContext();
        }
        boolean isAmplitudeUpdate = AmplitudeManager.getInstance(context).isPropertyUpdatedToday("Complete_First_Register_Device_Date", false);
        boolean isBrazeUpdate = BrazeManager.getInstance(context).isAttributeSaved("Complete_First_Register_Device_Date", false);
        DebugLog.info(TAG, "sendAnotherFirstEquipmentRegisteredDate() : isAmplitudeUpdate : " + !isAmplitudeUpdate);
        DebugLog.info(TAG, "sendAnotherFirstEquipmentRegisteredDate() : isBrazeUpdate : " + !isBrazeUpdate);

        if (!isAmplitudeUpdate || !isBrazeUpdate) {
            EquipmentSettingCondition condition = new EquipmentSettingCondition();
            condition.setEquipmentId(-1);
            condition.setDeviceSerialId(null);
            condition.setUserNumber(-1);

            // 最小値でソート
            condition.setOrderColumn("UPDATE_DATE_UTC");
            condition.setSortType(0);

            SparseArray additionalEquipmentCondition = new SparseArray<>();
            additionalEquipmentCondition.put(4, null);
            condition.setAdditionalConditions(additionalEquipmentCondition);

            ArrayList<String> cols = new ArrayList<>();
            cols.add("UPDATE_DATE_UTC");
            condition.setColumns(cols);
            condition.setLimit(1);
            Cursor cursor = null;
            try {
                cursor = VitalDataManager.getInstance(context).queryEquipmentSettingCursor(condition);
                if (cursor != null && cursor.moveToFirst()) {
                    long date = cursor.getLong(cursor.getColumnIndexOrThrow("UPDATE_DATE_UTC"));
                    if (!isAmplitudeUpdate) {
                        AmplitudeManager.getInstance(context).setFirstRegisterDeviceDate(date);
                    }
                    if (!isBrazeUpdate) {
                        BrazeManager.getInstance(context).setFirstRegisterDeviceDate(date);
                    }
                }
            } catch (IllegalArgumentException e) {
                DebugLog.error(TAG, "sendAnotherFirstEquipmentRegisteredDate() getEquipmentSetting IllegalArgumentException : " + e.getMessage());
            } catch (Exception e) {
                DebugLog.error(TAG, "sendAnotherFirstEquipmentRegisteredDate() getEquipmentSetting Exception : " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Sets the first registration date to the current time in Amplitude and Braze, without
     * checking for an existing value.
     */
    public void trackFirstRegistration(Context context) {
        if (context == null) {
            context = IxdadexConnectApplication.getAppContext();
        }
        long currentTime = System.currentTimeMillis();
        AmplitudeManager.getInstance(context).setFirstRegisterDeviceDate(currentTime);
        BrazeManager.getInstance(context).setFirstRegisterDeviceDate(currentTime);
    }

    /**
     * Retry and first attempt use different Amplitude event names.
     */
    public void sendSettingFileDownload(boolean isRetry) {
        Context context = IxdadexConnectApplication.getAppContext();
        String eventName = isRetry ? "Tap Retry Setting File Download" : "Tap Setting File Download";
        AmplitudeManager.getInstance(context).sendPlainEvent(eventName);
    }

    /**
     * 1 means active and 0 inactive. The status is saved only when Amplitude reports the event as
     * sent, so after a failed send the next sendBleSettingStatus still sees the old status and
     * sends again.
     */
    public synchronized void sendBleSettingActive(boolean isBleSettingActive) {
        Context context = IxdadexConnectApplication.getAppContext();

        String eventName;
        int status;
        if (isBleSettingActive) {
            eventName = "BLE Setting Active";
            status = 1;
        } else {
            eventName = "BLE Setting Inactive";
            status = 0;
        }

        if (AmplitudeManager.getInstance(context).sendSettingStatusEvent(eventName)) {
            SettingManager.getInstance().saveBleSettingStatus(context, status);
        }
    }

    public void trackHelp(Context context) {
        AmplitudeManager.getInstance(context).sendPlainEvent("Tap Help Dashboard");
    }

    /**
     * Same pattern as sendBleSettingActive, for notification permission.
     */
    public synchronized void sendNotificationSettingActive(boolean isNotificationActive) {
        Context context = IxdadexConnectApplication.getAppContext();

        String eventName;
        int status;
        if (isNotificationActive) {
            eventName = "Notification Setting Active";
            status = 1;
        } else {
            eventName = "Notification Setting Inactive";
            status = 0;
        }

        if (AmplitudeManager.getInstance(context).sendSettingStatusEvent(eventName)) {
            SettingManager.getInstance().saveNotificationSettingStatus(context, status);
        }
    }

    /**
     * The BP alert dialog view goes to Amplitude with the category and both case lists.
     */
    public void sendBpAlertDialogView(int categoryId, ArrayList bpCases, ArrayList appCases) {
        AmplitudeManager.getInstance(IxdadexConnectApplication.getAppContext()).sendAlertDialogEvent("View BP Alert Dialog",
                categoryId, bpCases, appCases);
    }

    /**
     * commonUuidをリセットする。
     */
    public void resetCommonUuid() {
        commonUuid = null;
    }

    /**
     * Returns the tracker's "contentName" from the content's JSON. It returns "" instead, never
     * null, when the uuid is empty or unknown, the tracker has no section, or the key is missing.
     */
    public String getContentName(TRACKER tracker, String contentUuid) {
        if (TextUtils.isEmpty(contentUuid)) {
            return "";
        }

        ContentsAppInfo contentsAppInfo = Utility.findContentsAppInfo(contentUuid);
        if (contentsAppInfo == null) {
            return "";
        }
        JSONObject content;
        switch (tracker) {
            case FIREBASE:
                content = contentsAppInfo.getFirebaseContent();
                break;
            case AMPLITUDE:
                content = contentsAppInfo.getAmplitudeContent();
                break;
            case BRAZE:
                content = contentsAppInfo.getBrazeContent();
                break;
            default:
                content = null;
                break;
        }
        if (content == null) {
            return "";
        }
        String contentName;
        try {
            contentName = content.getString("contentName");
        } catch (JSONException jex) {
            DebugLog.warn(TAG, "convertUuidToContent() Exception : " + jex.getMessage());
            return "";
        }
        if (contentName != null) {
            return contentName;
        }
        return "";
    }

    /**
     * Sends an event only when the Bluetooth state differs from the saved status (0 inactive, 1
     * active). Any other stored value sends the current state. Example: saved 1 with Bluetooth now
     * off → "BLE Setting Inactive", and 0 is saved if the send succeeds.
     */
    public synchronized void sendBleSettingStatus() {
        Context context = IxdadexConnectApplication.getAppContext();
        boolean isBleSettingActive = Utility.isBluetoothEnabled();
        switch (SettingManager.getInstance().getAppManageSetting(context).getBleSettingStatus()) {
            case 0:
                if (isBleSettingActive) {
                    sendBleSettingActive(true);
                }
                break;
            case 1:
                if (!isBleSettingActive) {
                    sendBleSettingActive(false);
                }
                break;
            default:
                sendBleSettingActive(isBleSettingActive);
                break;
        }
    }

    /**
     * eventName must hold one %s, which isAppInit fills with "First " or "". With neither
     * equipment nor category, the plain event goes to both trackers. Otherwise Amplitude gets the
     * JSON, and Braze gets one or two properties, or nothing when the category is empty.
     */
    public synchronized void sendFirstRegisterDeviceViewEvent(boolean isAppInit, int equipmentId, int categoryType, String eventName) {
        // URLスキーム起動中はトラッキングしない
        if (ViewController.isUrlSchemeRunning()) {
            DebugLog.info(TAG, "sendFirstRegisterDeviceViewEvent() No Tracking because UrlScheme");
            return;
        }

        if (TextUtils.isEmpty(eventName)) {
            DebugLog.info(TAG, "sendFirstRegisterDeviceViewEvent() No Tracking, because empty eventName");
            return;
        }

        String eventNameForAmplitude = isAppInit ? String.format(eventName, "First ") : String.format(eventName, "");

        try {
            Context context = IxdadexConnectApplication.getAppContext();
            JSONObject equipmentInfo = createFirstRegistEventProperty(equipmentId, categoryType);
            if (equipmentInfo == null) {
                AmplitudeManager.getInstance(context).sendPlainEvent(eventNameForAmplitude);
                BrazeManager.getInstance(context).sendEvent(eventNameForAmplitude);
            } else {
                AmplitudeManager.getInstance(context).sendEventWithParams(eventNameForAmplitude, equipmentInfo);
                if (equipmentInfo.has("Device_Category")) {
                    String deviceCategory = equipmentInfo.getString("Device_Category");
                    if (!TextUtils.isEmpty(deviceCategory)) {
                        if (equipmentInfo.has("Package_Name") && !equipmentInfo.isNull("Package_Name")) {
                            String packageName = equipmentInfo.getString("Package_Name");
                            BrazeManager.getInstance(context).sendEventWithTwoProperties(eventNameForAmplitude,
                                    "Device_Category", deviceCategory, "Package_Name", packageName);
                        } else {
                            BrazeManager.getInstance(context).sendEventWithProperty(eventNameForAmplitude,
                                    "Device_Category", deviceCategory);
                        }
                    }
                }
            }
        } catch (JSONException jex) {
            DebugLog.error(TAG, "sendFirstRegisterDeviceViewEvent() JSONException : " + jex.getMessage());
        } catch (Exception ex) {
            DebugLog.error(TAG, "sendFirstRegisterDeviceViewEvent() Exception : " + ex.getMessage());
        }
    }

    /** sendFirstRegisterDeviceViewEvent on the instance. */
    public static void sendFirstRegisterDeviceView(boolean isAppInit, int equipmentId, int categoryType, String eventName) {
        getInstance().sendFirstRegisterDeviceViewEvent(isAppInit, equipmentId, categoryType, eventName);
    }

    /**
     * A forced update takes precedence over the update-activity flag; the third case is the "not
     * now" choice of a normal update. Only Firebase and Amplitude are told.
     */
    public synchronized void sendAppVersionUpTap(boolean isForcedVersionUp, boolean isAppUpdateActivity) {
        String eventName;
        String eventNameForAmplitude;

        Context context = IxdadexConnectApplication.getAppContext();
        if (isForcedVersionUp) {
            eventName = "start_forced_app_update";
            eventNameForAmplitude = "Tap App Forced Version Up";
        } else if (isAppUpdateActivity) {
            eventName = "start_normal_app_update";
            eventNameForAmplitude = "Tap App Version Up";
        } else {
            eventName = "postpone_normal_app_update";
            eventNameForAmplitude = "Tap App Version Up Not Now";
        }

        Bundle bundle = new Bundle();
        bundle.putInt("Value", 1);
        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendAppStatusInspection(
                eventName, Utility.getAppVersion(context), Utility.getUpdateVersion(), bundle);
        AmplitudeManager.getInstance(context).sendPlainEvent(eventNameForAmplitude);
    }

    /**
     * Returns the same uuid for a screen name until removeScreenUuid is called; an empty stored
     * value counts as absent.
     */
    public String getOrCreateScreenUuid(String screenName) {
        String screenUuid = (String) screenUuidByName.get(screenName);
        if (TextUtils.isEmpty(screenUuid)) {
            screenUuid = UUID.randomUUID().toString();
            screenUuidByName.put(screenName, screenUuid);
        }
        return screenUuid;
    }

    /**
     * Same logic as sendBleSettingStatus, for notification permission.
     */
    public synchronized void sendNotificationStatus() {
        Context context = IxdadexConnectApplication.getAppContext();
        boolean isNotificationActive = Utility.isNotificationEnabled(context);

        switch (SettingManager.getInstance().getAppManageSetting(context).getNotificationSettingStatus()) {
            case 0:
                if (isNotificationActive) {
                    sendNotificationSettingActive(true);
                }
                break;
            case 1:
                if (!isNotificationActive) {
                    sendNotificationSettingActive(false);
                }
                break;
            default:
                sendNotificationSettingActive(isNotificationActive);
                break;
        }
    }

    /**
     * The properties come from AmplitudeManager.createDataTransferProperty2 for the equipment id.
     */
    public void sendViewDeviceDisplaySettings(Context context, int equipmentId) {
        JSONObject eventProperties = AmplitudeManager.createDataTransferProperty2(equipmentId);
        AmplitudeManager.getInstance(context).sendEventWithParams("View Device Display Settings", eventProperties);
    }

    /**
     * Both ids -1 means there is nothing to describe, so it returns null and the caller sends a
     * plain event. An equipment id takes precedence: package name and device category are set, and
     * the category id is ignored. A category alone gives its name with "_B" appended. Example:
     * equipment -1, category 3 → {"Device_Category": getCategoryName(3) + "_B"}.
     */
    public JSONObject createFirstRegistEventProperty(int equipmentId, int categoryType) throws JSONException {
        if (equipmentId == -1 && categoryType == -1) {
            DebugLog.info(TAG, "createFirstRegistEventProperty() Not exist equipmentId & categoryId");
            return null;
        }

        JSONObject params = new JSONObject();
        if (equipmentId != -1) {
            params.put("Package_Name", getPackageName(equipmentId));
            params.put("Device_Category", Utility.getDeviceCategory(equipmentId));
            return params;
        }
        if (categoryType != -1) {
            params.put("Device_Category", Utility.getCategoryName(categoryType) + "_B");
        }
        return params;
    }

    /**
     * Three cases. Common without a user: one shared uuid, created on first use. Common with a
     * user: an already mapped user keeps its uuid, otherwise the user is bound to the shared one.
     * Not common: each user gets its own random uuid, and no user gives null. Example:
     * getUuid(true, "u1"), then resetCommonUuid, then getUuid(true, "u2") → u1 keeps the old
     * shared uuid and u2 gets the new one.
     */
    public String getUuid(boolean isCommon, String userUuid) {
        if (isCommon) {
            if (TextUtils.isEmpty(userUuid)) {
                if (TextUtils.isEmpty(commonUuid)) {
                    commonUuid = UUID.randomUUID().toString();
                }
            } else {
                String userIdUuid = (String) uuidByKey.get(userUuid);
                if (!TextUtils.isEmpty(userIdUuid)) {
                    return userIdUuid;
                }
                if (TextUtils.isEmpty(commonUuid)) {
                    commonUuid = UUID.randomUUID().toString();
                }
                uuidByKey.put(userUuid, commonUuid);
            }
            return commonUuid;
        }
        if (TextUtils.isEmpty(userUuid)) {
            return null;
        }
        String uuidForSend = (String) uuidByKey.get(userUuid);
        if (TextUtils.isEmpty(uuidForSend)) {
            uuidForSend = UUID.randomUUID().toString();
            uuidByKey.put(userUuid, uuidForSend);
        }
        return uuidForSend;
    }

    /**
     * The Index array is added only when the list is not empty. Any exception, including one from
     * a null list, is logged and the event is not sent.
     */
    public void sendSaveDisplaySetting(Context context, int equipmentId, ArrayList displaySettings) {
        try {
            JSONObject eventProperties = AmplitudeManager.createDataTransferProperty2(equipmentId);
            if (displaySettings.size() > 0) {
                eventProperties.put("Index", new JSONArray(displaySettings));
            }
            AmplitudeManager.getInstance(context).sendEventWithParams("Tap Save Device Display Settings", eventProperties);
        } catch (Exception e) {
            DebugLog.error(TAG, "sendSaveDisplaySetting() Exception : " + e);
        }
    }

    /**
     * The intent's extras become the bundle that decides the event number and the properties. A
     * null intent gives a null bundle, for which getScreenEventNo returns 1 for most screens.
     */
    public void sendScreenEvent(Activity activity, Intent intent) {
        DebugLog.info(TAG, "sendScreenEvent() start activity=" + activity.getClass().getName());
        Bundle bundle = ((intent != null) ? intent.getExtras() : null);
        sendScreenEventInternal(activity, bundle);
    }

    /**
     * Counts the rows for equipment id 6 with query type 3 and closes the cursor before sending.
     * Nothing is sent when no cursor comes back.
     */
    public void sendIhbCount() {
        Context context = IxdadexConnectApplication.getAppContext();

        int[] deviceList = {6};
        Cursor cursor = VitalDataManager.getInstance(context).queryCursorByEquipment(deviceList, 3);

        if (cursor != null) {
            int value = cursor.getCount();
            cursor.close();
            AmplitudeManager.getInstance(context).sendUserPropertyInt("IHB_Num", value);
            BrazeManager.getInstance(context).setIntAttribute("IHB_Num", value);
        }
    }

    /**
     * Fragment variant; inside sendScreenEventInternal this bundle is also used to compute the
     * host activity's screen name.
     */
    public void sendScreenEvent(Fragment fragment, Intent intent) {
        DebugLog.info(TAG, "sendScreenEvent() start fragment=" + fragment.getClass().getName());
        Bundle bundle = ((intent != null) ? intent.getExtras() : null);
        sendScreenEventInternal(fragment, bundle);
    }

    /**
     * Only sets the switch; the trackers follow it once applySetting runs.
     */
    public void setTrackingEnabled(boolean enabled) {
        trackingEnabled = enabled;
    }

    /**
     * Takes names from the given content list, or from all enabled bundle ids when the list is
     * null or empty. Contents without a name for the tracker are dropped.
     */
    public String[] getContentNames(TRACKER tracker, Context context, ArrayList contentsList) {
        List<String> contentUuids = new ArrayList<>();

        if (contentsList != null && !contentsList.isEmpty()) {
            for (ContentsInfo contentsInfo : (ArrayList<ContentsInfo>) contentsList) {
                if (!TextUtils.isEmpty(contentsInfo.getUuid())) {
                    contentUuids.add(contentsInfo.getUuid());
                }
            }
        } else {
            contentUuids = Utility.getEnabledBundleIds(context);
        }

        List<String> contentNames = new ArrayList<>();
        for (String contentUuid : contentUuids) {
            String contentName = getContentName(tracker, contentUuid);
            if (!TextUtils.isEmpty(contentName)) {
                contentNames.add(contentName);
            }
        }

        return contentNames.toArray(new String[contentNames.size()]);
    }

    /**
     * The yes/no answer goes to all three trackers under their own event names.
     */
    public void sendFirstHaveIxdadexDevice(boolean isYes) {
        Context context = IxdadexConnectApplication.getAppContext();

        if (isYes) {
            FirebaseAnalyticsManager.getInstance(context).sendTapEventWithParams("First_Have_IXDADEX_Device_Yes", null);
            AmplitudeManager.getInstance(context).sendPlainEvent("Tap First Have IXDADEX Device Yes");
            BrazeManager.getInstance(context).sendEvent("Tap First Have IXDADEX Device Yes");
            return;
        }
        FirebaseAnalyticsManager.getInstance(context).sendTapEventWithParams("First_Have_IXDADEX_Device_No", null);
        AmplitudeManager.getInstance(context).sendPlainEvent("Tap First Have IXDADEX Device No");
        BrazeManager.getInstance(context).sendEvent("Tap First Have IXDADEX Device No");
    }

    /**
     * Selects which tracker section of a content's JSON getContentName reads.
     */
    public enum TRACKER {
        FIREBASE,
        AMPLITUDE,
        BRAZE
    }

    /**
     * Usage status per tracker. Firebase and Amplitude take the strings, and Braze takes a boolean
     * that is true only for YES.
     */
    public enum TRK_PROP_USED {
        NOT_SET("NOTSET", "NOTSET", false),
        YES("ON", "ON", true),
        NO("OFF", "OFF", false);

        private String firebaseValue;
        private String amplitudeValue;
        private boolean brazeEnabled;

        TRK_PROP_USED(String firebaseValue, String amplitudeValue, boolean brazeEnabled) {
            this.firebaseValue = firebaseValue;
            this.amplitudeValue = amplitudeValue;
            this.brazeEnabled = brazeEnabled;
        }

        public String getAmplitudeValue() {
            return amplitudeValue;
        }

        public boolean isBrazeEnabled() {
            return brazeEnabled;
        }

        public String getFirebaseValue() {
            return firebaseValue;
        }
    }

    /**
     * Static and shared by every caller. It is null until initScreenMap parses the XML, and stays
     * null when that parse fails.
     */
    private static ConcurrentHashMap screenMap;
    /**
     * Filled in the static block below; maps ECG recording errors to error number strings.
     */
    public static Map errorCodes;

    /**
     * Source file names of screens mapped to numbers, filled in the static block below.
     */
    public static final HashMap screenFileNumbers;

    static {
        // 心電図記録エラーとエラー番号の対応
        (errorCodes = new HashMap<>()).put(RecordingError.UNKNOWN, "910");
        // Errors not listed here have no entry in the map.
        errorCodes.put(RecordingError.BLUETOOTH_OFF, "913");
        errorCodes.put(RecordingError.TRIANGLE_BATTERY, "915");
        errorCodes.put(RecordingError.TRIANGLE_CONNECTION, "916");
        errorCodes.put(RecordingError.MAINS_NOISE_EARLY, "917");
        errorCodes.put(RecordingError.MIC_PERMISSION_EKG, "929");
        errorCodes.put(RecordingError.MIC_PERMISSION_VOICE, "930");
        errorCodes.put(RecordingError.NFC_ON, "931");
        errorCodes.put(RecordingError.LOCATION_OFF, "932");
        errorCodes.put(RecordingError.LOCATION_PERMISSION, "933");

        // ソースファイル名と番号の対応
        screenFileNumbers = new HashMap() {{
            // The numbers run from 1 to 153, each used once.
            put("AbstractInputBaseActivity.java", 1);
            put("AfibListActivity.java", 2);
            put("AlertDialogActivity.java", 3);
            put("AllDataWritingForHealthConnectActivity.java", 4);
            put("AppTermOfUseActivity.java", 5);
            put("AppTutorialActivity.java", 6);
            put("BasalThermoCooperateAppActivity.java", 7);
            put("BaseActivity.java", 8);
            put("BaseEcgRecordActivity.java", 9);
            put("BaseTargetSettingActivity.java", 10);
            put("BleScanNoticeActivity.java", 11);
            put("CloudAuthenticateNumberActivity.java", 12);
            put("CloudChangeAddressActivity.java", 13);
            put("CloudChangeTelNumberActivity.java", 14);
            put("CloudChangeUserNameActivity.java", 15);
            put("CloudCreateAccountActivity.java", 16);
            put("CloudDeleteAccountActivity.java", 17);
            put("CloudResetPasswordActivity.java", 18);
            put("CloudResultQuestionActivity.java", 19);
            put("CloudSecretQuestionActivity.java", 20);
            put("CloudServiceAppealActivity.java", 21);
            put("CloudServiceTopActivity.java", 22);
            put("CloudSignInActivity.java", 23);
            put("CloudSyncActivity.java", 24);
            put("CloudSyncFirstActivity.java", 25);
            put("CloudSyncFragmentActivity.java", 26);
            put("CloudTopActivity.java", 27);
            put("CompleteCooperateHealthConnectActivity.java", 28);
            put("CompleteInputHistoryTakingActivity.java", 29);
            put("ContactUsActivity.java", 30);
            put("ContactUsSplashActivity.java", 31);
            put("ContentsIntroductionActivity.java", 32);
            put("ContentsLibraryActivity.java", 33);
            put("CooperateAppActivity.java", 34);
            put("CooperateAppBaseActivity.java", 35);
            put("CooperateAppSettingActivity.java", 36);
            put("CooperateAppSwitchActivity.java", 37);
            put("CooperateAppSwitchForHealthConnectActivity.java", 38);
            put("CooperateAppTermActivity.java", 39);
            put("DashboardActivity.java", 40);
            put("DataMigrationCloudServiceActivity.java", 41);
            put("DataMigrationCompletedActivity.java", 42);
            put("DataMigrationCompletedForOhcActivity.java", 43);
            put("DataMigrationNotCompletedActivity.java", 44);
            put("DeepLinkStartActivity.java", 45);
            put("DeviceAdvertiseGuidanceActivity.java", 46);
            put("DeviceHowToScanActivity.java", 47);
            put("DevicePairingActivity.java", 48);
            put("DevicePossessionActivity.java", 49);
            put("DeviceSettingActivity.java", 50);
            put("DeviceSettingB2BActivity.java", 51);
            put("DeviceSyncActivity.java", 52);
            put("DeviceTutorialActivity.java", 53);
            put("DeviceTypeHelpActivity.java", 54);
            put("DeviceUpdateSettingActivity.java", 55);
            put("DeviceUpdateSettingGuidanceActivity.java", 56);
            put("EcgIntensitySelectActivity.java", 57);
            put("EcgMeasurementChartActivity.java", 58);
            put("EcgMeasurementInfoActivity.java", 59);
            put("EcgMeasurementInfoForIxdadexActivity.java", 60);
            put("EcgMeasurementInfoListActivity.java", 61);
            put("EcgMeasurementReportExportActivity.java", 62);
            put("EcgMemoActivity.java", 63);
            put("EcgRecordingActivity.java", 64);
            put("EcgRecordingTutorialActivity.java", 65);
            put("EcgStatusSelectActivity.java", 66);
            put("EcgSymptomsSelectActivity.java", 67);
            put("EmailVerificationResendActivity.java", 68);
            put("EmailVerificationSendDoneActivity.java", 69);
            put("ExportDataConfirmActivity.java", 70);
            put("ExportDataSettingActivity.java", 71);
            put("FaqActivity.java", 72);
            put("FaqAllActivity.java", 73);
            put("GraphActivity.java", 74);
            put("GraphSettingActivity.java", 75);
            put("GraphSettingNoticeActivity.java", 76);
            put("GrayDummyActivity.java", 77);
            put("GroupCodeConfirmActivity.java", 78);
            put("GroupCodeStartActivateActivity.java", 79);
            put("HelpMenuActivity.java", 80);
            put("HelpMenuConfigVersionActivity.java", 81);
            put("HelpMenuTestActivity.java", 82);
            put("InAppBrowserActivity.java", 83);
            put("InputActivityMeterConfirmActivity.java", 84);
            put("InputAreaActivity.java", 85);
            put("InputBirthdayActivity.java", 86);
            put("InputBodyTemperatureAlarmActivity.java", 87);
            put("InputGenderActivity.java", 88);
            put("InputGroupCodeActivity.java", 89);
            put("InputHeightActivity.java", 90);
            put("InputMainActivity.java", 91);
            put("InputStrideActivity.java", 92);
            put("InputUserAttrActivity.java", 93);
            put("InputWeightActivity.java", 94);
            put("LicenseListActivity.java", 95);
            put("LicenseShowActivity.java", 96);
            put("LocationNoticeActivity.java", 97);
            put("ManualInputActivity.java", 98);
            put("MeasuredDataActivity.java", 99);
            put("MeasuredDataDetailListActivity.java", 100);
            put("MeasuredDataEditActivity.java", 101);
            put("MeasuredDataListActivity.java", 102);
            put("MenstruationStartActivity.java", 103);
            put("NoticeInfoActivity.java", 104);
            put("NoticeInfoListActivity.java", 105);
            put("IxdadexWebViewActivity.java", 106);
            put("IxdadexWebViewBaseActivity.java", 107);
            put("OptionMenuActivity.java", 108);
            put("PairingGuidanceActivity.java", 109);
            put("PanelSettingActivity.java", 110);
            put("PermissionsRationaleActivity.java", 111);
            put("PersonalInfoActivity.java", 112);
            put("PINCocdeGuidanceActivity.java", 113);
            put("PortableEcgRecordingActivity.java", 114);
            put("PrivacyPolicyActivity.java", 115);
            put("RegistAppLocationActivity.java", 116);
            put("RegistDeviceConfirmActivity.java", 117);
            put("RegistrationHelpActivity.java", 118);
            put("RegistUserIDActivity.java", 119);
            put("ReminderEditActivity.java", 120);
            put("RequestDSPWebViewActivity.java", 121);
            put("ScanPairingDeviceSelectActivity.java", 122);
            put("SelectDeviceActivity.java", 123);
            put("SelectDeviceCategoryActivity.java", 124);
            put("SelectDeviceFaqListActivity.java", 125);
            put("SelectDeviceModelClassesActivity.java", 126);
            put("SelectOtherDeviceActivity.java", 127);
            put("SettingDisplayMainPanelActivity.java", 128);
            put("SettingDisplayPanelActivity.java", 129);
            put("SplashScreenActivity.java", 130);
            put("SpO2TransferActivity.java", 131);
            put("TargetValueSettingActivity.java", 132);
            put("ThermometerTransferActivity.java", 133);
            put("ThermometerTransferGuidanceActivity.java", 134);
            put("UndatedListActivity.java", 135);
            put("UpdateConfigConfirmActivity.java", 136);
            put("UrlSchemeActivity.java", 137);
            put("UrlSchemeAllDeviceDataTransActivity.java", 138);
            put("UrlSchemeAllDeviceDataTransProgressActivity.java", 139);
            put("UrlSchemeBaseActivity.java", 140);
            put("UrlSchemeCooperateAppActivity.java", 141);
            put("UrlSchemeDeviceAdvertiseGuidanceActivity.java", 142);
            put("UrlSchemeDeviceDataTransActivity.java", 143);
            put("UrlSchemeDeviceListActivity.java", 144);
            put("UrlSchemeDeviceRegistActivity.java", 145);
            put("UrlSchemeFirstBootActivity.java", 146);
            put("UrlSchemeReminderActivity.java", 147);
            put("UrlSchemeSelectDeviceListActivity.java", 148);
            put("UrlSchemeThermometerTransferGuidanceActivity.java", 149);
            put("UserConsentActivity.java", 150);
            put("WeightAddFilterActivity.java", 151);
            put("AbstractDevicePairingActivity.java", 152);
            put("AbstractGuidanceActivity.java", 153);
        }};
    }

    /**
     * Screen file name to the number sendErrorDialogInfo writes in its trace instead of the name.
     * File names not listed are written as they are.
     */
    public static final Map screenFileIds = new HashMap();

    /**
     * Content names of the given dashboard panels, looked up by each panel's key. Without panels,
     * the names of the enabled contents are returned, as getContentNames does.
     */
    public String[] getActiveContents(TRACKER tracker, Context context, List panels) {
        // Elements are cast to PanelInfo, and each panel's key is used as a content uuid. An empty
        // list returns an empty array, unlike null.
        if (panels == null) {
            return getContentNames(tracker, context, null);
        }
        List<String> contentNames = new ArrayList<>();
        for (Object panel : panels) {
            String contentName = getContentName(tracker, ((PanelInfo) panel).getPanelKey());
            if (!TextUtils.isEmpty(contentName)) {
                contentNames.add(contentName);
            }
        }
        return contentNames.toArray(new String[contentNames.size()]);
    }

    /** Loads the tracking switch from the app setting into the single instance. */
    public static void initialize(Context context) {
        // A null context falls back to the application context. Only the stored switch is read;
        // the trackers are not told until applySetting runs.
        if (context == null) {
            context = IxdadexConnectApplication.getAppContext();
        }
        getInstance().setTrackingEnabled(SettingManager.getInstance().getAppSetting(context).isTrackingEnabled());
    }

    /**
     * Reads the setting again through the application context.
     */
    public static void initialize() {
        initialize(IxdadexConnectApplication.getAppContext());
    }

    /**
     * Same call as initialize(), under another name.
     */
    public static void reloadSetting() {
        initialize(IxdadexConnectApplication.getAppContext());
    }

    /** Hands the tracking switch on to Firebase, Amplitude and Braze. */
    public static void applySetting(Context context) {
        // Uses the switch as it is, so without an earlier initialize or forceAgreement the initial
        // false is applied.
        boolean enabled = getInstance().isTrackingEnabled();
        FirebaseAnalyticsManager.getInstance(context).initAnalytics(enabled);
        AmplitudeManager.getInstance(context).enableLogging(enabled);
        BrazeManager.getInstance(context).setLoggingEnabled(enabled);
    }

    /** The user has just agreed to tracking: it is on from now, before the setting is read again. */
    public static void forceAgreement() {
        // Only the in-memory switch changes; the stored setting is not written.
        getInstance().setTrackingEnabled(true);
    }

    /**
     * Applies the current switch, then runs the full user-property refresh, which returns early
     * when the terms are not accepted.
     */
    public void initializeTracking(Context context) {
        applySetting(context);
        sendTrackUserProfile(context);
    }

    /**
     * The setting is read first and then applied to the trackers.
     */
    public void startTracking(Context context) {
        initialize(context);
        applySetting(context);
    }

    /** Tracking follows the terms of use: accepted terms turn it on, as the agreement screen does. */
    public void setTermsAccepted(boolean accepted) {
        // Accepting does not force tracking on; the switch takes the stored app setting. Refusing
        // turns it off.
        if (accepted) {
            setTrackingEnabled(SettingManager.getInstance().getAppSetting(IxdadexConnectApplication.getAppContext()).isTrackingEnabled());
        } else {
            setTrackingEnabled(false);
        }
    }

    /**
     * The context is not used; the default Amplitude instance is asked to upload its queued
     * events.
     */
    public static void flush(Context context) {
        com.amplitude.api.Amplitude.getInstance().uploadEvents();
    }

    /**
     * Firebase gets the device name, category and package. Amplitude gets the transfer properties
     * plus Display_Mode, and Braze only the event name.
     */
    public void trackNearLowBattery(int equipmentId, int displayMode) {
        Context context = IxdadexConnectApplication.getAppContext();
        FirebaseAnalyticsManager.getInstance(context).sendLowBatteryEvent(Utility.getDeviceName(equipmentId),
                Utility.getDeviceCategory(equipmentId), getPackageName(equipmentId));
        JSONObject properties = AmplitudeManager.createDataTransferProperty2(equipmentId);
        try {
            properties.put("Display_Mode", displayMode);
        } catch (JSONException e) {
            DebugLog.error(TAG, "trackNearLowBattery() JSONException : " + e.getMessage());
        }
        AmplitudeManager.getInstance(context).sendEventWithParams("View Low Battery", properties);
        BrazeManager.getInstance(context).sendEvent("View Low Battery");
    }

    /**
     * The code goes to Firebase as Error_Code and to Amplitude through the spot-arm error event.
     */
    public void trackBpImmediateError(String errorCode) {
        Context context = IxdadexConnectApplication.getAppContext();
        Bundle bundle = new Bundle();
        bundle.putString("Error_Code", errorCode);
        FirebaseAnalyticsManager.getInstance(context).sendDiaEvent("BP_Measurement_Error", bundle);
        AmplitudeManager.getInstance(context).sendErrorSpotArmEvent("View BP Measurement Error", errorCode);
    }

    /**
     * The dialog view goes to Amplitude only.
     */
    public static void trackTransMonitorShown(Context context) {
        AmplitudeManager.getInstance(context).sendPlainEvent("View Transfer Monitor Dialog");
    }

    public static void trackTransMonitorAction(Context context) {
        AmplitudeManager.getInstance(context).sendPlainEvent("Tap Transfer Monitor Setting");
    }

    public static void trackTransMonitorStopped(Context context) {
        AmplitudeManager.getInstance(context).sendPlainEvent("Tap Transfer Monitor Stop");
    }

    /** Number of unread notices and messages, as the badge shows it. */
    public static void trackBadgeCount(Context context) {
        // Amplitude receives the count as a string and Braze as an int.
        int badgeCount = SettingManager.getInstance().getAppManageSetting(context).getBadgeCount();
        AmplitudeManager.getInstance(context).sendUserPropertyString("Unread_Message_Count", String.valueOf(badgeCount));
        BrazeManager.getInstance(context).setIntAttribute("Unread_Message_Count", badgeCount);
    }

    /**
     * Same as sendTrackCloud with the application context.
     */
    public static void sendCloudSettingStatus() {
        sendTrackCloud(IxdadexConnectApplication.getAppContext());
    }

    /**
     * Amplitude gets the equipment id; Braze gets only the event name.
     */
    public void trackEquipmentRemove(Context context, int equipmentId, int userId) {
        AmplitudeManager.getInstance(context).sendDeleteDeviceCompletedEvent(equipmentId);
        BrazeManager.getInstance(context).sendEvent("Complete Delete Device");
    }

    /** Access log: the hashed install id and the latest access token. */
    public void trackAccessLog(boolean enabled) {
        // Nothing happens when disabled. Otherwise the hashed install id is sent and the hash
        // history of the access token is updated.
        if (!enabled) {
            return;
        }
        Context context = IxdadexConnectApplication.getAppContext();
        sendHashId(context);
        saveLatestAccessToken(context);
    }

    /**
     * FirebaseAnalyticsManager derives the launch type from the activity's intent.
     */
    public static void trackLaunch(Activity activity) {
        FirebaseAnalyticsManager manager = FirebaseAnalyticsManager.getInstance(activity.getApplicationContext());
        manager.sendDevStartApp2(manager.getLaunchType(activity.getIntent()));
    }

    /** All data has been written to Health Connect. */
    public static void sendRecordingCompleteEvent() {
        // Only Firebase is told.
        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendGHealthTransferCompleted();
    }

    public static void trackGoogleFitFinish() {
        AmplitudeManager.getInstance(IxdadexConnectApplication.getAppContext()).sendPlainEvent("Complete Google Fit Finish");
    }

    /**
     * Firebase and Amplitude get the five entry flags; Braze gets only the event.
     */
    public void sendEcgInputEvent(boolean symptoms, boolean conditions, boolean posture, boolean position, boolean note) {
        Context context = IxdadexConnectApplication.getAppContext();
        FirebaseAnalyticsManager.getInstance(context).sendFdkEcgResultDone(symptoms, conditions, posture, position, note);
        AmplitudeManager.getInstance(context).sendTapEcgResultDoneEvent(symptoms, conditions, posture, position, note);
        BrazeManager.getInstance(context).sendTapFdkResultDone();
    }

    /** The ECG record of this measure category has been saved. */
    public static void sendSaveEvent(Context context, int measureCategory) {
        // Amplitude and Braze both receive the measure category.
        AmplitudeManager.getInstance(context).sendEcgRecordingCompletedEvent(measureCategory);
        BrazeManager.getInstance(context).sendCompleteEcgRecording(measureCategory);
    }

    /**
     * Firebase gets all six values; Amplitude gets only the result and the detail.
     */
    public void sendEcgEvent(int analysisResult, int analysisDetail, int qrsCount, int hrSd, int heartRate, int hrAverage) {
        Context context = IxdadexConnectApplication.getAppContext();
        Bundle bundle = new Bundle();
        bundle.putInt("Analysis_Result", analysisResult);
        bundle.putInt("Analysis_Detail", analysisDetail);
        bundle.putInt("QRS_Count", qrsCount);
        bundle.putInt("HR_SD", hrSd);
        bundle.putInt("Heart_Rate", heartRate);
        bundle.putInt("HR_Average", hrAverage);
        FirebaseAnalyticsManager.getInstance(context).sendEveEvent("ECG_Analysis_Result", bundle);
        JSONObject properties = new JSONObject();
        try {
            properties.put("Analysis_Result", analysisResult);
            properties.put("Analysis_Detail", analysisDetail);
        } catch (JSONException e) {
            DebugLog.error(TAG, "sendEcgEvent() JSONException : " + e.getMessage());
        }
        AmplitudeManager.getInstance(context).sendEventWithParams("Complete ECG Analysis", properties);
    }

    /**
     * Lead_Type is "Six-Lead" when leadsOn is true and "Single-Lead" otherwise.
     */
    public void sendEcgSelectEvent(int deviceId, boolean leadsOn) {
        Context context = IxdadexConnectApplication.getAppContext();
        JSONObject properties = AmplitudeManager.createDataTransferProperty2(deviceId);
        try {
            properties.put("Lead_Type", leadsOn ? "Six-Lead" : "Single-Lead");
        } catch (JSONException e) {
            DebugLog.error(TAG, "sendEcgSelectEvent() JSONException : " + e.getMessage());
        }
        AmplitudeManager.getInstance(context).sendEventWithParams("Select ECG Device", properties);
    }

    /**
     * Only Firebase is told.
     */
    public void trackDelete(Context context, int deviceClassId) {
        FirebaseAnalyticsManager.getInstance(context).sendEcgHistoryDeleteResult(deviceClassId);
    }

    /**
     * The graph is reported by its index name from Utility.getGraphIndexName.
     */
    public static void trackGraphTermSwitchOn(Context context, int graphId) {
        AmplitudeManager.getInstance(context).sendCompleteGraphAutoScaleEvent(Utility.getGraphIndexName(context, graphId));
    }

    /** Manual input is used with no device registered. */
    public static void trackNoDevice() {
        // Firebase and Amplitude only.
        Context context = IxdadexConnectApplication.getAppContext();
        FirebaseAnalyticsManager.getInstance(context).sendFirstManualInputSetupCompleted();
        AmplitudeManager.getInstance(context).sendPlainEvent("Complete First Manual Input Setup");
    }

    /** The first boot ended inside a URL scheme transfer: the user profile is sent on the worker thread. */
    public void reserveFirstBootCompleted(final Context context) {
        // Queued behind any pending screen events on the same worker thread.
        screenExecutor.submit(new Runnable() {
            @Override
            public void run() {
                sendTrackUserProfile(context);
            }
        });
    }

    /** The app was launched by a URL scheme data transfer (launch type 6). */
    public void reserveAppLaunch(final Context context) {
        // Same queue, so this Firebase launch event follows any screen events already submitted.
        screenExecutor.submit(new Runnable() {
            @Override
            public void run() {
                FirebaseAnalyticsManager.getInstance(context).sendDevStartApp2("6");
            }
        });
    }

    /**
     * Counts as the first registration when there is no list or at most one registered device.
     */
    public void sendDeviceCountEvent(Context context, int equipmentId, int userId) {
        ArrayList registeredList = Utility.getRegisteredEquipmentList(context);
        boolean isFirst = registeredList == null || registeredList.size() <= 1;
        AmplitudeManager.getInstance(context).sendDeviceRegisteredEvent(equipmentId, userId, isFirst, false);
        BrazeManager.getInstance(context).sendDeviceRegisterEvent(isFirst, equipmentId);
    }

    /**
     * Device registration: value is the local device number. The event counts as the first of
     * this model when no registered device has the same model id.
     */
    public void sendEquipmentRegistrationEvent(int equipmentId, int value, boolean isSaved, boolean registered) {
        // All three trackers get !registered as the first-of-model flag, and value is passed
        // through as the device number.
        Context context = IxdadexConnectApplication.getAppContext();
        FirebaseAnalyticsManager.getInstance(context).sendDeviceAddCompleted(equipmentId, value, !registered);
        AmplitudeManager.getInstance(context).sendDeviceRegisteredEvent(equipmentId, value, !registered, false);
        BrazeManager.getInstance(context).sendDeviceRegisterEvent(!registered, equipmentId);
    }

    /** An ECG record of this device class was confirmed, with which optional entries were filled. */
    public void trackMeasurementConfirmed(int deviceClass, boolean symptoms, boolean intensity, boolean memo, boolean heartRate) {
        // The same device class and flags go to all three trackers.
        Context context = IxdadexConnectApplication.getAppContext();
        FirebaseAnalyticsManager.getInstance(context).sendResultDone(deviceClass, symptoms, intensity, memo, heartRate);
        AmplitudeManager.getInstance(context).sendTapResultDoneEvent(deviceClass, symptoms, intensity, memo, heartRate);
        BrazeManager.getInstance(context).sendTapResultDone(deviceClass, symptoms, intensity, memo, heartRate);
    }
}
