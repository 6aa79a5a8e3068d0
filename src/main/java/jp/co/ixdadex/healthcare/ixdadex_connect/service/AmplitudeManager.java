/*
 * Sends the app's analytics through one Amplitude client. Events pass through sendEventWithParams,
 * which drops them while logging is off. User properties pass through the typed sendUserProperty*
 * methods, which queue, deduplicate and then call identify(). A singleton shares the first
 * non-null context it is given, the area id and logging flag set by init(), and a pending Identify
 * for properties set before Amplitude has a user id. init() must run before sending, because the
 * area id starts at 0, which isGeoBlocked() treats as blocked. The typed property senders remember
 * each sent value in SharedPreferences together with the current day.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.amplitude.api.TrackingOptions;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ContentsIntroductionActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.GraphActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.RegistUserIDActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelKey;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.iab.InAppBrowserActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputAreaView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputBirthView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputChoiceGenderView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputStruct;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabContentsFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabHomeFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.StringUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeManager {

    private static final String TAG = DebugLog.describeClass(AmplitudeManager.class);

    /**
     * Created lazily by getInstance(). Nothing here resets it, so the state set by init() lives as
     * long as the process.
     */
    private static AmplitudeManager instance = null;

    /**
     * Used for SharedPreferences, settings lookups and Amplitude.initialize. It is set by the
     * first getInstance call that passes a non-null context; contexts passed later are ignored.
     */
    private static Context appContext = null;

    /**
     * ロギングが有効かどうかの判定
     */
    private boolean loggingEnabled = false;
    /**
     * 未送信データ保持する領域
     */
    private Identify unsentIdentify   = new Identify();

    /**
     * Read from AppManageSetting in init(); it is 0 before init() and when no setting exists.
     * isGeoBlocked() compares it against one fixed id, so with the default 0 every geo-blocking
     * gate treats the app as blocked.
     */
    private int areaId = 0;

    /**
     * Hands the pending Identify to Amplitude and starts a new, empty one. It runs before every
     * typed property send and before the first-registration event, so properties queued while no
     * user id existed reach Amplitude ahead of whatever is sent next. It checks no logging or
     * readiness flag itself.
     */
    private synchronized void flushUnsentIdentify() {

        // Locks the buffer as well as the instance, because storeUnsentProperty writes into the
        // buffer while synchronizing only on the buffer.
        synchronized (unsentIdentify) {
            // getUserPropertiesOperations() holds the JSON of the queued operations; an empty one
            // means nothing was queued since the last flush.
            if (unsentIdentify.getUserPropertiesOperations().length() > 0) {
                DebugLog.logVerboseLogcat(TAG, "send UnsentIdentify values : " + unsentIdentify.getUserPropertiesOperations());
                Amplitude.getInstance().identify(unsentIdentify);
                // A fresh buffer replaces the one just handed to identify(), so the same queued values
                // are never handed over twice. Nothing is handed over while its operations are empty.
                unsentIdentify = new Identify();
            }
        }
    }

    /**
     * Private, so the only instance comes from getInstance().
     */
    private AmplitudeManager() {
    }

    /**
     * Returns false only for area id 1013 and true for every other id, including the default 0, so
     * a blocked result is the usual case. For example, areaId 0 gives true and areaId 1013 gives
     * false.
     */
    private boolean isGeoBlocked() {
        DebugLog.logVerboseLogcat(TAG, "isGeoBlockCheck mAreaId : " + areaId);
        return areaId != 1013;
    }

    /**
     * Being synchronized and static, concurrent first calls still create only one instance. The
     * context is stored exactly as passed; it is not converted to the application context here.
     */
    public synchronized static AmplitudeManager getInstance(Context context) {

        if (appContext == null) {
            appContext = context;
        }

        if (instance == null) {
            instance = new AmplitudeManager();
        }
        return instance;
    }

    /**
     * 初期化（エリアIDの取得とロギングの有効/無効の設定）
     *
     * @param customerLogEnabled
     */
    public synchronized void init(boolean customerLogEnabled) {
        DebugLog.logVerboseLogcat(TAG, "init(" + customerLogEnabled + ") start");
        // Reads the setting through appContext, so getInstance must already have been called with
        // a non-null context.
        AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(appContext);
        // A missing setting falls back to area 0, which isGeoBlocked() treats as blocked, so
        // logging ends up disabled below.
        if (appManageSetting == null) {
            areaId = 0;
        } else {
            areaId = appManageSetting.getAreaId();
        }
        // Logging turns on only when the caller asks for it and the area is not blocked. Trace:
        // (true, area 1013) calls enableLogging(true). (true, area 0) calls enableLogging(false).
        // (false, any area) calls enableLogging(false), which returns early if logging was never
        // on.
        if (customerLogEnabled && isGeoBlocked()) {
            enableLogging(false);
        } else {
            enableLogging(customerLogEnabled);
        }
    }

    /**
     * Builds the first-time variant of a screen key: "Dashboard" becomes "First_Dashboard". A null
     * or empty name gives "" rather than a bare "First_".
     */
    public static String toFirstScreenName(String name) {
        if (name != null && !name.isEmpty()) {
            return "First_" + name;
        }
        return "";
    }

    /**
     * Routed through sendUserPropertyString, so the same queuing, logging gate and once-per-day
     * dedupe apply.
     */
    public void setUserGroupProperty(String userGroup) {
        sendUserPropertyString("User_Group", userGroup);
    }

    /**
     * Has two paths. The first registration is skipped entirely when geo-blocked; otherwise it is
     * sent from a new thread after waiting for Amplitude's user id. Later registrations are sent
     * at once with a Registration_Status. On both paths a currentUserID of 0 or below is reported
     * as User_ID 1.
     */
    public synchronized void sendDeviceRegisteredEvent(final int addEquipmentId, final int currentUserID, boolean isFirst, boolean isUnpairing) {
        if (isFirst) {
            if (isGeoBlocked()) {
                return;
            }

            // The wait runs on a new thread, so this synchronized method returns at once and
            // releases the instance lock. The thread's later calls to flushUnsentIdentify and
            // sendEventWithParams then take that lock themselves.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // トラッキング準備完了まで最大3秒待つ
                    long timeOut = System.currentTimeMillis() + 3000L;
                    // Polls every 10 ms until getUserId() is non-empty or 3000 ms have passed.
                    // After a timeout the event is still sent, with or without a user id. An
                    // interrupt is swallowed and the loop keeps polling.
                    while (!isTrackingReady() && timeOut > System.currentTimeMillis()) {
                        try {
                            Thread.sleep(10L);
                        } catch (InterruptedException e) {
                            //Do nothing
                        }
                    }
                    // Flushing first sends the properties queued before the user id existed, so
                    // they reach Amplitude ahead of the registration event.
                    flushUnsentIdentify();
                    JSONObject jsonObject = createDataTransferProperty2(addEquipmentId);
                    try {
                        // For example, currentUserID 3 gives User_ID 3, while 0 or -1 gives
                        // User_ID 1.
                        if (currentUserID > 0) {
                            jsonObject.put("User_ID", currentUserID);
                        } else {
                            jsonObject.put("User_ID", 1); //Default User
                        }
                    } catch (Exception ex) {
                        DebugLog.logErrorMessage(TAG,
                                "sendEventTypeEventAddDeviceCompleted() Failed first complete event property.");
                    }
                    sendEventWithParams("Complete First Register Device", jsonObject);
                }
            }).start();

        } else {
            // isUnpairing selects "Re_Reg" instead of "New". If a put fails, whatever was put
            // before it is still sent.
            JSONObject jsonObject = createDataTransferProperty2(addEquipmentId);
            try {
                if (isUnpairing) {
                    jsonObject.put("Registration_Status", "Re_Reg"); //再登録
                } else {
                    jsonObject.put("Registration_Status", "New"); //新規登録
                }
                if (currentUserID > 0) {
                    jsonObject.put("User_ID", currentUserID);
                } else {
                    jsonObject.put("User_ID", 1); //Default User
                }
            } catch (Exception ex) {
                DebugLog.logErrorMessage(TAG,
                        "sendEventTypeEventAddDeviceCompleted() Failed add complete event property.");
            }
            sendEventWithParams("Complete Register Add Device", jsonObject);
        }
    }

    public synchronized void sendDeleteDeviceCompletedEvent(int delEquipmentId) {
        // The properties come from createDataTransferProperty2, so an id of -1 sends the event
        // with an empty object.
        sendEventWithParams("Complete Delete Device", createDataTransferProperty2(delEquipmentId));
    }

    public synchronized void sendForegroundDataTransferEvent(boolean isSrIdVersion, boolean isSrTokenVersion, int equipmentId, String eventTypeName,
                                                String eventNameAmplitude, String errorCode, String action) {
        // While ViewController.isSignedIn() is true, nothing is sent. Otherwise Track_No and the
        // optional fields are filled in; any exception during that is logged, and the event still
        // goes out with the fields added so far.
        if (ViewController.isSignedIn()) {
            DebugLog.logVerboseLogcat(TAG, "sendDataTransferEvent() Not tracking because UrlScheme.");
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                // An id of -1 keeps the empty object, so there is no Package_Name and no
                // Device_Category.
                if (equipmentId != -1) {
                    jsonObject = createDataTransferProperty2(equipmentId);
                }
                String trackNo = "";
                // In the token version, Track_No is a per-screen uuid from getOrCreateScreenUuid,
                // and Bg_Status is added only for event names that TrackingUtility classifies as
                // background transfers. Otherwise getUuid chooses the id based on isSrIdVersion.
                if (isSrTokenVersion) {
                    trackNo = TrackingUtility.getInstance().getOrCreateScreenUuid(eventTypeName);
                    if (TrackingUtility.isBgTransferEventName(eventNameAmplitude)) {
                        jsonObject.put("Bg_Status", TrackingUtility.getAppStatusEventValue(IxdadexConnectApplication.getAppStatus()));
                    }
                } else {
                    trackNo = TrackingUtility.getInstance().getUuid(isSrIdVersion, eventTypeName);
                }
                jsonObject.put("Track_No", trackNo);
                // Error_Code and Action are optional: a null or empty string leaves the key out.
                if (!TextUtils.isEmpty(errorCode)) {
                    jsonObject.put("Error_Code", errorCode);
                }
                if (!TextUtils.isEmpty(action)) {
                    jsonObject.put("Action", action);
                }
            } catch (Exception e) {
                DebugLog.logErrorMessage(TAG,
                        "sendForeGroundDataTransferEvent() Exception : " + e.getMessage());
            }
            sendEventWithParams(eventNameAmplitude, jsonObject);
        }
    }

    public synchronized void sendDataTransferCompletedEvent(final int equipmentId, final boolean isBgMode, final boolean isSrToken, final IxdadexConnectApplication.AppStatus appStatus) {
        JSONObject jsonObject = createDataTransferProperty2(equipmentId);
        try {
            // Method and Action come in pairs. Background mode gives "Background" and "Bg", plus
            // Bg_Status from appStatus. Foreground gives "Dashboard" with "Pull" when isSrToken is
            // true, otherwise "Btn".
            if (isBgMode) {
                jsonObject.put("Method", "Background");
                jsonObject.put("Action", "Bg");
                jsonObject.put("Bg_Status", TrackingUtility.getAppStatusEventValue(appStatus));
            } else {
                jsonObject.put("Method", "Dashboard");
                if (isSrToken) {
                    jsonObject.put("Action", "Pull");
                } else {
                    jsonObject.put("Action", "Btn");
                }
            }
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "sendEventDataTransferCompleted() JSONException:" + e.getMessage());
            e.printStackTrace();
        }
        sendEventWithParams("Complete Data Transfer", jsonObject);
    }

    /**
     * UrlScheme経由のデータ転送完了イベントを送信
     *
     * @param equipmentId
     * @param isFirstTrackingInfo
     */
    public synchronized void sendUrlSchemeTransferCompletedEvent(int equipmentId, boolean isFirstTrackingInfo) {
        // Carries only Device_Category, without Package_Name. isFirstTrackingInfo chooses between
        // the first-time and the regular event name.
        JSONObject jsonObject = new JSONObject();
        String equipmentTypeStr = Utility.getDeviceCategoryName(equipmentId);
        try {
            jsonObject.put("Device_Category", equipmentTypeStr);
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "sendEventTypeEventDataTransferByURLSchemeCompleted()" +
                    " JSONException:" + e.getMessage());
        }
        String amplitudeEvent = isFirstTrackingInfo ? "Complete First Data Transfer URLscheme"
                : "Complete Data Transfer URLscheme";
        sendEventWithParams(amplitudeEvent, jsonObject);
    }

    /**
     * コンテンツ追加完了イベントを送信
     *
     * @param contentUuid
     */
    public synchronized void sendAddContentCompletedEvent(String contentUuid) {

        try {
            JSONObject jsonObject = new JSONObject();
            // A null or empty uuid sends nothing; only the log line records the skip.
            if (TextUtils.isEmpty(contentUuid)) {
                DebugLog.logDebugLogcat(TAG,
                        "sendEventTypeEventAddContentCompleted() Amplitude don't tracking because unknown content");
            } else {
                jsonObject.put("Content", contentUuid);
                sendEventWithParams("Complete Add Content", jsonObject);
            }
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG,
                    "sendEventTypeEventAddContentCompleted() JSONException:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public synchronized void sendPoBTransferCompletedEvent() {
        // With null params, the event is logged with no properties.
        sendEventWithParams("Complete PO_B Transfer", null);
    }

    public synchronized void sendCompleteInitialSettingsCoopApp(String connectAppId) {
        // Stays null when connectAppId is null, so the event is sent without properties rather
        // than with an empty object.
        JSONObject jsonObject = null;
        if (connectAppId != null) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("Connect_App_Name", connectAppId);
            } catch (JSONException e) {
                DebugLog.logErrorMessage(TAG, "sendEventCloseBasalSetting() JSONException:" + e.getMessage());
            }
        }
        sendEventWithParams("Complete Initial Settings MC Connect App", jsonObject);
    }

    public synchronized void sendViewInitialSettingsCoopApp(String connectAppId) {
        // Same shape as sendCompleteInitialSettingsCoopApp, under the view event name.
        JSONObject jsonObject = null;
        if (connectAppId != null) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("Connect_App_Name", connectAppId);
            } catch (JSONException e) {
                DebugLog.logErrorMessage(TAG, "sendEventViewBasalSetting() JSONException:" + e.getMessage());
            }
        }
        sendEventWithParams("View Initial Settings MC Connect App", jsonObject);
    }

    public synchronized void sendAppCrashEvent() {
        sendEventWithParams("Error Events App Crash", null);
    }

    public synchronized void sendBlePairingError(String errorCode) {
        String amplitudeEvent = "Error Events BLE Pairing";
        JSONObject jsonObject = null;
        // Without an error code the params stay null. If the put fails, an empty object is still
        // sent.
        if (!TextUtils.isEmpty(errorCode)) {
            try {
                jsonObject =  new JSONObject();
                jsonObject.put("Error_Code", errorCode);
            } catch (JSONException e) {
                DebugLog.logWarning(TAG, "sendEventBLEPairingError Exception : " + e + " so can not send Event.");
            }
        }

        sendEventWithParams(amplitudeEvent, jsonObject);
    }

    /**
     * Not synchronized itself, but sendEventWithParams takes the instance lock, so the send is
     * still serialized. The event name comes from the caller.
     */
    public void sendErrorSpotArmEvent(String amplitudeEvent, String errorCode) {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(errorCode)) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("Error_Code", errorCode);
            } catch (Exception e) {
                DebugLog.logErrorMessage(TAG, "sendErrorSpotArmEvent() Exception : " + e.getMessage());
            }
        }
        sendEventWithParams(amplitudeEvent, jsonObject);
    }

    public synchronized void sendCancelBlePairing() {
        sendEventWithParams("Cancel Events BLE Pairing", null);
    }

    public synchronized void sendSoEcgTransferError() {
        sendEventWithParams("Error Events BLE Data Transfer SO ECG", null);
    }

    /**
     * Maps body-composition alert keys to a Dashboard tap event; every other key goes to
     * sendTapBpAlertDashboardEvent. A null key throws NullPointerException at the switch.
     */
    public void sendAlertPanelEvent(AlertPanelKey alertPanelKey) {
        String amplitudeEvent;
        JSONObject jsonObject = new JSONObject();
        String weight = "None";
        String bodyFat = "None";
        // The decrease keys send Weight and Body_Fat, each as "Low" or "None". For example,
        // BODY_FAT_LOSS gives Weight "None" and Body_Fat "Low", and WEIGHT_BODY_FAT_LOSS gives
        // "Low" for both.
        switch (alertPanelKey) {
            case WEIGHT_LOSS:
                amplitudeEvent = "Tap BC Decrease Alert Dashboard";
                weight = "Low";
                break;
            case BODY_FAT_LOSS:
                amplitudeEvent = "Tap BC Decrease Alert Dashboard";
                bodyFat = "Low";
                break;
            case WEIGHT_BODY_FAT_LOSS:
                amplitudeEvent = "Tap BC Decrease Alert Dashboard";
                weight = "Low";
                bodyFat = "Low";
                break;
            case WEIGHT_GAIN:
                amplitudeEvent = "Tap BC Increase Alert Dashboard";
                // Setting the params to null makes the increase event skip the put block below, so
                // it carries no Weight or Body_Fat.
                jsonObject = null;
                break;
            default:
                // Returns here so the body-composition send below does not run a second time for
                // these keys.
                sendTapBpAlertDashboardEvent(alertPanelKey);
                return;
        }
        try {
            if (jsonObject != null) {
                jsonObject.put("Weight", weight);
                jsonObject.put("Body_Fat", bodyFat);
            }
            sendEventWithParams(amplitudeEvent, jsonObject);
        } catch (JSONException jsonException) {
            DebugLog.logErrorMessage(TAG, "sendAlertDashboardEvent Exception : " + jsonException + " so can not send Event.");
        }
    }

    public void sendTapBpAlertDashboardEvent(AlertPanelKey alertPanelKey) {
        String amplitudeEvent = "Tap BP Alert Dashboard";
        String sys, dia;
        // Each blood-pressure key sets SYS and DIA to "High", "Low" or "None". A key outside the
        // eight listed cases gives "None" for both, and the event is still sent. For example,
        // BP_ONLY_DIA_LOW gives SYS "None" and DIA "Low".
        switch (alertPanelKey) {
            case BP_SYS_HIGH_DIA_LOW:
                sys = "High";
                dia = "Low";
                break;
            case BP_SYS_LOW_DIA_HIGH:
                sys = "Low";
                dia = "High";
                break;
            case BP_BOTH_SYS_DIA_HIGH:
                sys = "High";
                dia = "High";
                break;
            case BP_BOTH_SYS_DIA_LOW:
                sys = "Low";
                dia = "Low";
                break;
            case BP_ONLY_SYS_HIGH:
                sys = "High";
                dia = "None";
                break;
            case BP_ONLY_SYS_LOW:
                sys = "Low";
                dia = "None";
                break;
            case BP_ONLY_DIA_HIGH:
                sys = "None";
                dia = "High";
                break;
            case BP_ONLY_DIA_LOW:
                sys = "None";
                dia = "Low";
                break;
            default:
                sys = "None";
                dia = "None";
                break;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SYS", sys);
            jsonObject.put("DIA", dia);
            sendEventWithParams(amplitudeEvent, jsonObject);
        } catch (JSONException jsonException) {
            DebugLog.logErrorMessage(TAG, "sendBpAlertDashboardEvent Exception : " + jsonException + " so can not send Event.");
        }
    }

    public synchronized void setFirstRegisterDeviceDate(long registerDate) {
        // Formats epoch milliseconds in UTC with the pattern "yyyy-MM-dd'T'HH:mm:ss", with no zone
        // suffix, then sends the text through the string property path. Sending the same timestamp
        // again on the same day is therefore suppressed by the daily dedupe.
        String registerDateStr = TimeUtil.formatDateWithZone(new Date(registerDate), "yyyy-MM-dd'T'HH:mm:ss", "UTC");
        String debugStr = "firstEquipmentRegisteredDateStr : " + registerDateStr;
        DebugLog.logVerboseLogcat(TAG, debugStr);

        String amplitudeProperty = "Complete_First_Register_Device_Date";
        sendUserPropertyString(amplitudeProperty, registerDateStr);
    }

    public synchronized void setFirstDataTransferDate(long transferDate) {
        // Formats and sends the same way as setFirstRegisterDeviceDate, under the
        // first-data-transfer property.
        String transferDateStr = TimeUtil.formatDateWithZone(new Date(transferDate), "yyyy-MM-dd'T'HH:mm:ss", "UTC");
        String debugStr = "firstEquipmentDataTransferStr : " + transferDateStr;
        DebugLog.logVerboseLogcat(TAG, debugStr);

        String amplitudeProperty = "Complete_First_Data_Transfer_Date";
        sendUserPropertyString(amplitudeProperty, transferDateStr);

    }

    /**
     * 機器種別に応じた Use_Device_* プロパティを送信
     *
     * @param equipmentId
     * @param value
     */
    public synchronized void setUseDeviceProperty(int equipmentId, String value) {
        // Picks one Use_Device_* property. The ECG category derived from the model type is checked
        // first, then the numeric category from findEquipmentId. For example, ECG category 3 gives
        // Use_Device_ECG_B. An ECG category outside 1–4, with category 19 and sub-category 6,
        // gives Use_Device_TM_S.
        EquipmentInfo equipmentInfo = Utility.getEquipmentInfo(equipmentId);
        int ecgCategory = EcgUtil.getEcgCategory(equipmentInfo.getModelType());
        if (ecgCategory == 1) {
            sendUseDeviceBpBEcgSProperty(value);
        } else if (ecgCategory == 2) {
            sendUseDeviceEcgSProperty(value);
        } else if (ecgCategory == 3 || ecgCategory == 4) {
            sendUseDeviceEcgBProperty(value);
        } else {
            // Integer.parseInt throws NumberFormatException on non-numeric text, and nothing here
            // catches it. Categories other than 0, 1, 2, 5, 6 and 19 send nothing.
            switch (Integer.parseInt(Utility.findEquipmentId(equipmentId))) {
                case 0:
                    sendUseDeviceBpBProperty(value);
                    break;
                case 1:
                    sendUseDeviceBcBProperty(value);
                    break;
                case 2:
                    sendUseDeviceAmBProperty(value);
                    break;
                case 5:
                    sendUseDeviceBtBProperty(value);
                    break;
                case 6:
                    sendUseDevicePoBProperty(value);
                    break;
                case 19:
                    // Category 19 splits on sub-category: 6 gives the TM_S property, and any other
                    // value gives the TM_B property.
                    if (equipmentInfo.getSubCategory() == 6) {
                        sendUseDeviceTmSProperty(value);
                    } else {
                        sendUseDeviceTmBProperty(value);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The Use_Device_* setters differ only in the property name. Each goes through
     * sendUserPropertyString, so an empty or null value sends nothing.
     */
    private synchronized void sendUseDeviceBpBProperty(String value) {
        String amplitudeProperty = "Use_Device_BP_B";
        sendUserPropertyString(amplitudeProperty, value);
    }

    public synchronized void sendUseDeviceBpMProperty(String value) {
        String amplitudeProperty = "Use_Device_BP_M";
        sendUserPropertyString(amplitudeProperty, value);
    }

    public synchronized void sendUseDevicePoBProperty(String value) {
        String amplitudeProperty = "Use_Device_PO_B";
        sendUserPropertyString(amplitudeProperty, value);
    }

    private synchronized void sendUseDeviceTmSProperty(String value) {
        String amplitudeProperty = "Use_Device_TM_S";
        sendUserPropertyString(amplitudeProperty, value);
    }

    public synchronized void sendCompleteTmSTransfer() {
        // Sent with null params, so it carries no properties.
        sendEventWithParams("Complete TM_S Transfer", null);
    }

    public synchronized void sendUseDeviceBpOProperty(String value) {
        String amplitudeProperty = "Use_Device_BP_O";
        sendUserPropertyString(amplitudeProperty, value);
    }

    public synchronized void sendUseDeviceBpBEcgSProperty(String value) {
        String amplitudeProperty = "Use_Device_BP_B_ECG_S";
        sendUserPropertyString(amplitudeProperty, value);
    }

    private synchronized void sendUseDeviceBtBProperty(String value) {
        String amplitudeProperty = "Use_Device_BT_B";
        sendUserPropertyString(amplitudeProperty, value);
    }

    private synchronized void sendUseDeviceTmBProperty(String value) {
        String amplitudeProperty = "Use_Device_TM_B";
        sendUserPropertyString(amplitudeProperty, value);
    }

    private synchronized void sendUseDeviceAmBProperty(String value) {
        String amplitudeProperty = "Use_Device_AM_B";
        sendUserPropertyString(amplitudeProperty, value);
    }

    private synchronized void sendUseDeviceBcBProperty(String value) {
        sendUserPropertyString("Use_Device_BC_B", value);
    }

    public synchronized void setCloudProperty(String value) {
        String amplitudeProperty = "Enable_Account";
        sendUserPropertyString(amplitudeProperty, value);
    }

    public synchronized void sendUseDeviceEcgBProperty(String value) {
        String amplitudeProperty = "Use_Device_ECG_B";
        sendUserPropertyString(amplitudeProperty, value);
    }

    public synchronized void sendUseDeviceEcgSProperty(String value) {
        String amplitudeProperty = "Use_Device_ECG_S";
        sendUserPropertyString(amplitudeProperty, value);
    }

    /**
     * Amplitude クライアントにオプションを設定
     */
    private void initAmplitudeClient() {
        // The options are handed to setTrackingOptions() before enableLogging calls initialize(), keeping that order on
        // every enable.
        TrackingOptions dBuilder = new TrackingOptions();
        // Chained calls on TrackingOptions, applied before the options are handed to setTrackingOptions().
        dBuilder.disableCity().disableIpAddress().disableLatLng();
        Amplitude.getInstance().setTrackingOptions(dBuilder);
    }

    public synchronized void sendOsPushNotificationProperty() {
        // Reads the notification permission on every call and reports "ON" or "OFF". A change is
        // sent even on the same day, because the stored entry holds the other value.
        sendUserPropertyString("Enable_OS_Push_Notification",
                Utility.isNotificationEnabled(appContext) ? "ON" : "OFF");
    }

    /**
     * Countryのセット
     *
     * @param countryCode 国コード
     */
    public void setCountryProperty(String countryCode) {
        DebugLog.logVerboseLogcat(TAG, "sendUserProperty() country = " + countryCode);
        String amplitudeProperty = "Country_App";
        // The country code is passed through as given; an empty code sends nothing because of the
        // string path's empty check.
        sendUserPropertyString(amplitudeProperty, countryCode);
    }

    /**
     * Regionのセット
     *
     * @param languageCode
     */
    public void setRegionProperty(String languageCode) {
        String amplitudeProperty = "Region_App";
        // The language code is stored under Region_App unchanged.
        sendUserPropertyString(amplitudeProperty, languageCode);
    }

    /**
     * WP EndPointのセット
     *
     * @param wp
     */
    public void setAreaCodeProperty(String wp) {
        // Utility.getAreaCodeValue maps the endpoint; an empty or null result sends nothing.
        String wpProperty = Utility.getAreaCodeValue(wp);
        if (!TextUtils.isEmpty(wpProperty)) {
            DebugLog.logVerboseLogcat(TAG, "sendUserPropertyWP() wp = " + wpProperty);
            String amplitudeProperty = "WP_Area";
            sendUserPropertyString(amplitudeProperty, wpProperty);
        }
    }

    private boolean isLoggingEnabled() {
        // Read by every send gate; the flag is set only in enableLogging.
        return loggingEnabled;
    }

    /**
     * Name of the SharedPreferences file that holds the last value sent for each property key.
     */
    private static final String SHARED_PREF_PROPERTY = "amplitude_properties";

    /**
     * Separates the value from the day in stored entries. For example, "ON" sent today is stored
     * as "ON###" followed by LocalDate.now() in yyyy-MM-dd form.
     */
    private static final String PROP_VALUE_SEPARATOR = "###";

    /**
     * Public, mutable raw list of four registration screen keys. Each key matches a screenNames
     * entry whose value holds a %s placeholder.
     */
    public static ArrayList registDeviceKeys = new ArrayList(
            Arrays.asList(new String[] {
                    "Regist_Device_Gender",
                    "Regist_Device_Birthday",
                    "Regist_Device_User_ID_Select",
                    "Regist_Device_Area"
            }));

    /**
     * Maps screen keys to event names for getScreenName. The four Regist_Device_* values contain
     * %s and are returned unformatted.
     */
    private Map screenNames = new HashMap() {

        {
            put("App_Setting", "View App Setting");
            put("Cloud_Create_Account", "View Register Cloud Account");
            put("Cloud_Overview", "View Cloud Account");
            put("Cloud_Sync_Cloud", "View Cloud Sync");
            put("Config_File_Update", "View Setting File Download");
            put("Connect_Apps_List", "View Connect App List");
            put("Dashboard", "View Dashboard");
            put("Device_List", "View Devices");
            put("Others", "View Others");
            put("Contents", "View Contents");
            put("Contents_Library", "View Contents Library");
            put("Information_List", "View Information List");
            put("Content_Detail", "View Content Detail");
            put("First_Have_IXDADEX_Device", "View First Have IXDADEX Device");
            put("First_Introduction", "View Introduction");
            put("Graph", "View Graph");
            put("Graph_Setting", "View Graph Setting");
            put("Help_Menu", "View Help");
            put("Measured_Data_List", "View Measured Data List");
            put("User_Personal_Information", "View User information");
            put("Webview", "View Webview");
            put("ECG_History", "View ECG History");
            put("SO_ECG_History_Analysis_Result", "View SO ECG History Analysis Result");
            put("ECG_History_Analysis_Result", "View ECG History Analysis Result");
            put("FDK_ECG_History_Analysis_Result", "View FDK ECG History Analysis Result");
            put("TM_S_Measure_Guidance", "View TM_S Measure Guidance");
            put("Reminder_Setting", "View Reminder Setting");
            put("Notification_Setting", "View Notification Setting");
            put("PO_B_Measure_Searching", "View PO_B Measure Searching");
            put("Edit_Panel_Display", "View Edit Panel Display");
            put("Edit_Panel_Sort_Category", "View Edit Panel Sort Category");
            put("Device_Setting", "View Device Settings");
            put("Regist_Device_Birthday", "View %sRegist Device Input Birthday");
            put("Regist_Device_Area", "View %sRegist Device Select Area");
            put("Regist_Device_Gender", "View %sRegist Device Select Gender");
            put("Regist_Device_User_ID_Select", "View %sRegist Device Select User ID");
        }
    };

    public boolean isTrackingReady() {
        // Ready means Amplitude reports a non-empty user id. While this is false and the area is
        // not blocked, the property senders queue instead of sending.
        return !TextUtils.isEmpty(Amplitude.getInstance().getUserId());
    }

    /**
     * Static builder shared by device events and screen properties. An id of -1 returns an empty
     * object. Otherwise Package_Name falls back to the default package for the id, and
     * Device_Category is added. The JSON put removes a key whose value is null, so a null default
     * leaves Package_Name out.
     */
    public static JSONObject createDataTransferProperty2(int equipmentId) {
        JSONObject property = new JSONObject();
        if (equipmentId != -1) {

            //Package_Name
            String packageName = DataUtil.getPackageName(equipmentId);

            if (packageName == null) {
                packageName = DataUtil.getDefaultPackageName(equipmentId);
            }

            try {
                property.put("Package_Name", packageName);
                //Device_Category
                property.put("Device_Category", Utility.getDeviceCategoryName(equipmentId));
            } catch (Exception e) {
                DebugLog.logErrorMessage(TAG, "createDataTransferProperty() Exception : " + e.getMessage());
            }
        }

        return property;
    }

    /**
     * errors must not be null, because isEmpty() is called on it. The event name is a format
     * pattern whose %s receives "Multiple " only when there is more than one error. Trace: ["E1"]
     * gives Error_Case "E1" and %s as "". ["E1","E2"] gives Error_Case ["E1","E2"] and %s as
     * "Multiple ". An empty list gives Error_Case [].
     */
    public void sendBpMeasurementErrorEvent(String amplitudeEventName, ArrayList<String> errors) {
        String amplitudeEvent;
        JSONObject jsonObject = new JSONObject();

        JSONArray jsonArray = new JSONArray(errors);
        try {
            if (errors.isEmpty()) {
                jsonObject.put("Error_Case", jsonArray);
                amplitudeEvent = String.format(amplitudeEventName, "");
            } else if (errors.size() == 1) {
                jsonObject.put("Error_Case", errors.get(0));
                amplitudeEvent = String.format(amplitudeEventName, "");
            } else {
                jsonObject.put("Error_Case", jsonArray);
                amplitudeEvent = String.format(amplitudeEventName, "Multiple ");
            }
            sendEventWithParams(amplitudeEvent, jsonObject);
        } catch (JSONException jsonException) {
            DebugLog.logErrorMessage(TAG, "sendBPMeasurementErrorDialogEvent Exception : " + jsonException + " so can not send Event.");
        }
    }


    public void sendBpMeasurementViewEvent(AlertPanelKey alertPanelKey) {
        String amplitudeEvent;
        String sys, dia;
        // Uses the same SYS/DIA mapping as sendTapBpAlertDashboardEvent, under the
        // measurement-view event name. It is called directly or from sendMeasurementAlertEvent's
        // default branch.
        switch (alertPanelKey) {
            case BP_SYS_HIGH_DIA_LOW:
                sys = "High";
                dia = "Low";
                break;
            case BP_SYS_LOW_DIA_HIGH:
                sys = "Low";
                dia = "High";
                break;
            case BP_BOTH_SYS_DIA_HIGH:
                sys = "High";
                dia = "High";
                break;
            case BP_BOTH_SYS_DIA_LOW:
                sys = "Low";
                dia = "Low";
                break;
            case BP_ONLY_SYS_HIGH:
                sys = "High";
                dia = "None";
                break;
            case BP_ONLY_SYS_LOW:
                sys = "Low";
                dia = "None";
                break;
            case BP_ONLY_DIA_HIGH:
                sys = "None";
                dia = "High";
                break;
            case BP_ONLY_DIA_LOW:
                sys = "None";
                dia = "Low";
                break;
            default:
                sys = "None";
                dia = "None";
                break;
        }
        amplitudeEvent = "View BP Measurement Alert";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SYS", sys);
            jsonObject.put("DIA", dia);
            sendEventWithParams(amplitudeEvent, jsonObject);
        } catch (JSONException jsonException) {
            DebugLog.logErrorMessage(TAG, "sendBpMeasurementAlertDialogEvent Exception : " + jsonException + " so can not send Event.");
        }
    }

    public void setAgeProperty(int age) {
        // The int path has no empty check: 0 is sent as "0" and deduplicated like any other value.
        sendUserPropertyInt("Age", age);
    }

    public void sendGenderProperty(String gender) {
        sendUserPropertyString("Gender", gender);
    }

    public void sendB2bUsersProperty(String b2bUsers) {
        sendUserPropertyString("B2B_Users", b2bUsers);
    }

    public void setReminderProperty(String reminder) {
        sendUserPropertyString("Reminder", reminder);
    }

    public void setMedicalUserProperty(String medicalUsers) {
        sendUserPropertyString("MEDICAL_Users", medicalUsers);
    }

    public void setFirstCdDeviceMeasuredDate(long measuredDate, String testId) {
        // The value is the UTC timestamp joined to testId with "_". A null testId becomes the text
        // "null" through string concatenation, and an empty formatted date skips the send.
        String firstCdDeviceMeasureDateStr = TimeUtil.formatDateWithZone(
                new Date(measuredDate), "yyyy-MM-dd'T'HH:mm:ss", "UTC");
        if (!TextUtils.isEmpty(firstCdDeviceMeasureDateStr)) {
            String firstCdDeviceMeasureDatePropStr =  firstCdDeviceMeasureDateStr + "_" + testId;
            sendUserPropertyString("Complete_First_Time_CD_Device_Measured_Date", firstCdDeviceMeasureDatePropStr);
        }
    }
    public void setFirstCdDeviceMeasuredDays(int usagePeriod) {
        sendUserPropertyInt("CD_Device_Usage_period", usagePeriod);
    }

    public void setPocUserProperty(String PocUsers) {
        sendUserPropertyString("POC_Users", PocUsers);
    }

    public void setLocationPermissionNum( int accessLocation) {
        // Converts the numeric setting with getLocationSettingName before sending, so 2 is stored
        // as "WHILE USING THE APP".
        sendUserPropertyString("Access_To_Location_Information", getLocationSettingName(accessLocation));
    }

    public void setFirstRegisterDeviceDays(int accountUsagePeriod) {
        sendUserPropertyInt("App_Usage_Period", accountUsagePeriod);
    }

    public void sendAlertDialogEvent(String amplitudeEventName, int pairingType,
                                       ArrayList<Integer> eventList, ArrayList<String> errorList) {
        String methodStr = "";
        JSONObject jsonObject = new JSONObject();

        try {
            // pairingType 0 gives Action "Auto" and 1 gives "Manual"; other values leave Action
            // out. The Alert list gets "Afib" when eventList holds 35, "IHB" when it holds 6, and
            // "Error" for a non-empty errorList, in that order. For example, eventList [6, 35]
            // with one error gives ["Afib","IHB","Error"]. When none of these apply, the Alert key
            // is omitted.
            switch (pairingType) {
            case 0:
                methodStr = "Auto";
                jsonObject.put("Action", methodStr);
                break;
            case 1:
                methodStr = "Manual";
                jsonObject.put("Action", methodStr);
                break;
            default:
                DebugLog.logWarning(TAG, "sendBpAlertDialogEvent() fromDialog is Unknown.");
                break;
            }
            ArrayList<String> alertList = new ArrayList<>();
            if (eventList != null) {
                if (eventList.contains(35)) {
                    alertList.add("Afib");
                }

                if (eventList.contains(6)) {
                    alertList.add("IHB");
                }
            }

            if (errorList != null && errorList.size() > 0) {
                alertList.add("Error");
            }

            if (alertList.size() > 0) {
                jsonObject.put("Alert", new JSONArray(alertList));
            }
        } catch (Exception e) {
            String errorMessage = "sendBpAlertDialogEvent() " + "Exception" + " : " + e.getMessage();
            DebugLog.logErrorMessage(TAG, errorMessage);
        }
        sendEventWithParams(amplitudeEventName, jsonObject);
    }

    public void sendDeviceEvent(String amplitudeEvent, int equipmentId, int msgId, int userId) {
        try {
            // User_ID is sent as given, without the default-to-1 rule used by the registration
            // events.
            JSONObject jsonObject = createDataTransferProperty2(equipmentId);
            jsonObject.put("Msg_ID", msgId);
            jsonObject.put("User_ID", userId);
            sendEventWithParams(amplitudeEvent, jsonObject);
        } catch (JSONException jsonException) {
            DebugLog.logErrorMessage(TAG, "sendRegistSelectUserIdDialogEvent Exception : " + jsonException + " so can not send Event.");
        }
    }

    /**
     * Measurement-view counterpart of sendAlertPanelEvent. It sends the same Weight/Body_Fat
     * values under view event names, and sends keys outside body composition to
     * sendBpMeasurementViewEvent.
     */
    public void sendMeasurementAlertEvent(AlertPanelKey alertPanelKey) {
        String amplitudeEvent;
        JSONObject jsonObject = new JSONObject();
        String weight = "None";
        String bodyFat = "None";
        switch (alertPanelKey) {
            case WEIGHT_LOSS:
                amplitudeEvent = "View BC Measurement Decrease Alert";
                weight = "Low";
                break;
            case BODY_FAT_LOSS:
                amplitudeEvent = "View BC Measurement Decrease Alert";
                bodyFat = "Low";
                break;
            case WEIGHT_BODY_FAT_LOSS:
                amplitudeEvent = "View BC Measurement Decrease Alert";
                weight = "Low";
                bodyFat = "Low";
                break;
            case WEIGHT_GAIN:
                amplitudeEvent = "View BC Measurement Increase Alert";
                jsonObject = null;
                break;
            default:
                sendBpMeasurementViewEvent(alertPanelKey);
                return;
        }
        try {
            if (jsonObject != null) {
                jsonObject.put("Weight", weight);
                jsonObject.put("Body_Fat", bodyFat);
            }
            sendEventWithParams(amplitudeEvent, jsonObject);
        } catch (JSONException jsonException) {
            DebugLog.logErrorMessage(TAG, "sendBpMeasurementAlertDialogEvent Exception : " + jsonException + " so can not send Event.");
        }
    }

    public void sendAlertPanelDismissed(AlertPanelKey alertPanelKey) {
        String amplitudeEvent;
        // The three decrease keys share one event; every other key, including all blood-pressure
        // keys, falls to the BP event.
        switch (alertPanelKey) {
        case WEIGHT_LOSS:
        case BODY_FAT_LOSS:
        case WEIGHT_BODY_FAT_LOSS:
            amplitudeEvent = "Set Do Not Show BC Measurement Decrease Alert";
            break;
        case WEIGHT_GAIN:
            amplitudeEvent = "Set Do Not Show BC Measurement Increase Alert";
            break;
        default:
            amplitudeEvent = "Set Do Not Show BP Measurement Alert";
            break;
        }
        sendNoParamEvent(amplitudeEvent);
    }

    public void sendLocationPermissionEvent(int setting) {
        // Sends only when the new setting differs from the stored one, then stores it, so repeated
        // reports of the same setting send once. The comparison must come before
        // setLocationAccessSetting; in the other order the values would always match.
        JSONObject jsonObject = new JSONObject();
        try {
            String locationSettingName = getLocationSettingName(setting);
            jsonObject.put("Setting", locationSettingName);
        } catch (Exception e) {
            DebugLog.logErrorMessage(TAG, "sendSetAccessLocationInfo() Exception : " + e);
        }

        // Uses the application's context here, not appContext.
        Context context = IxdadexConnectApplication.getContext();
        AppManageSetting appManageSetting =
                SettingManager.getInstance().getAppManageSetting(context);
        if (appManageSetting.getLocationAccessSetting() != setting) {
            String amplitudeEvent = "Set Access To Location Information";
            sendEventWithParams(amplitudeEvent, jsonObject);
        }
        SettingManager.getInstance().setLocationAccessSetting(context, setting);
    }

    public String getLocationSettingName(int accessLocation) {
        String locationSettingName;
        // 0, and any value outside 0–3, gives "NEVER". For example, 5 gives "NEVER".
        switch(accessLocation) {
        case 0:
            locationSettingName = "NEVER";
            break;
        case 1:
            locationSettingName = "ASK NEXT TIME";
            break;
        case 2:
            locationSettingName = "WHILE USING THE APP";
            break;
        case 3:
            locationSettingName = "ALWAYS";
            break;
        default:
            locationSettingName = "NEVER";
            break;
        }
        return locationSettingName;
    }

    public void sendTapBcAlertHelpEvent(AlertPanelKey alertPanelKey) {
        String amplitudeEvent;
        // Groups keys the same way as sendAlertPanelDismissed, for help taps.
        switch (alertPanelKey) {
        case WEIGHT_LOSS:
        case BODY_FAT_LOSS:
        case WEIGHT_BODY_FAT_LOSS:
            amplitudeEvent = "Tap BC Measurement Decrease Alert Help";
            break;
        case WEIGHT_GAIN:
            amplitudeEvent = "Tap BC Measurement Increase Alert Help";
            break;
        default:
            amplitudeEvent = "Tap BP Measurement Alert Help";
            break;
        }
        sendNoParamEvent(amplitudeEvent);
    }

    public void sendTargetGoalEvent(Context context, String amplitudeEvent, int indexType) {
        JSONObject jsonObject = new JSONObject();
        // Index is added only when getGraphIndexName returns a non-empty name; otherwise an empty
        // object is sent.
        try {
            String targetIndex = Utility.getGraphIndexName(context, indexType);
            if (!TextUtils.isEmpty(targetIndex)) {
                jsonObject.put("Index", targetIndex);
            }
        } catch (Exception e) {
            DebugLog.logErrorMessage(TAG, "sendTargetAndGoalSettingEvent() Exception : " + e);
        }
        sendEventWithParams(amplitudeEvent, jsonObject);
    }

    public void sendCompleteGraphAutoScaleEvent(String indexName) {
        DebugLog.logDebugLogcat(TAG, "sendCompleteGraphSettingAutoScaleEvent() start");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Index", indexName);
            sendEventWithParams("Complete Graph Setting Auto Scale", jsonObject);
        } catch (JSONException jsonException) {
            DebugLog.logErrorMessage(TAG, "sendCompleteGraphSettingAutoScaleEvent Exception : " + jsonException + " so can not send Event.");
        }
        DebugLog.logDebugLogcat(TAG, "sendCompleteGraphSettingAutoScaleEvent() end");

    }

    public void sendTapEcgResultDoneEvent(boolean isSymptoms, boolean isConditions, boolean isPosture, boolean isPosition, boolean isNote) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each flag becomes the string "TRUE" or "FALSE", not a JSON boolean.
            jsonObject.put("Symptoms", isSymptoms ? "TRUE" : "FALSE");
            jsonObject.put("Conditions", isConditions ? "TRUE" : "FALSE");
            jsonObject.put("Posture", isPosture ? "TRUE" : "FALSE");
            jsonObject.put("Position", isPosition ? "TRUE" : "FALSE");
            jsonObject.put("Note", isNote ? "TRUE" : "FALSE");
        } catch (Exception e) {
            DebugLog.logErrorMessage(TAG, "sendTapEcgResultDone() Exception : " + e);
        }
        sendEventWithParams("Tap FDK ECG Result Done", jsonObject);
    }

    public synchronized void sendSetReminderEvent() {
        sendEventWithParams("Set Reminder", null);
    }

    public synchronized void sendResetReminderEvent() {
        sendEventWithParams("Reset Reminder", null);
    }

    public synchronized void sendContentEvent(String contentUuid, String amplitudeEventName) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Needs both a non-empty uuid and a non-empty event name. A missing uuid is logged; a
            // missing event name is skipped silently.
            if (TextUtils.isEmpty(contentUuid)) {
                DebugLog.logDebugLogcat(TAG,
                        "sendTapEventContents() Amplitude don't tracking because unknown content");
            } else if(!TextUtils.isEmpty(amplitudeEventName)){
                jsonObject.put("Content", contentUuid);
                sendEventWithParams(amplitudeEventName, jsonObject);
            }
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG,
                    "sendTapEventContents() JSONException:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public synchronized void sendAddEvent(int type, String amplitudeEventName) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Type 0 gives "PLUS_BTN" and 1 gives "ADD_BTN"; other types return before sending. An
            // empty event name also sends nothing.
            switch (type) {
            case 0:
                jsonObject.put("Button", "PLUS_BTN");
                break;
            case 1:
                jsonObject.put("Button", "ADD_BTN");
                break;
            default:
                DebugLog.logDebugLogcat(TAG,
                        "Don't tracking because unknown btnType");
                return;
            }
            if(!TextUtils.isEmpty(amplitudeEventName)){
                sendEventWithParams(amplitudeEventName, jsonObject);
            }
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG,
                    "sendTapEventAddButton() JSONException:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public synchronized void sendTapResultDoneEvent(int measureCategory, boolean isSymptoms, boolean isActivity, boolean isNote, boolean isBpm) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Symptoms", isSymptoms ? "TRUE" : "FALSE");
            jsonObject.put("Activity", isActivity ? "TRUE" : "FALSE");
            jsonObject.put("Note", isNote ? "TRUE" : "FALSE");

            // Category 1 adds BPM and uses the SO event, and categories 2 or 3 use the plain
            // event. Any other category builds the object but sends nothing.
            if (measureCategory == 1) {
                jsonObject.put("BPM", isBpm ? "TRUE" : "FALSE");
                sendEventWithParams("Tap SO ECG Result Done", jsonObject);
            } else if (measureCategory == 3 || measureCategory == 2) {
                sendEventWithParams("Tap ECG Result Done", jsonObject);
            }
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG,
                    "sendTapEventResultDone() JSONException:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public synchronized void sendEcgRecordingCompletedEvent(int measureCategory) {
        // 1 gives the SO event, 4 the FDK event, and 2 or 3 the generic event; other categories
        // send nothing.
        if (measureCategory == 1) {
            sendEventWithParams("Complete SO ECG Recording", null);
        } else if (measureCategory == 4) {
            sendEventWithParams("Complete FDK ECG Recording", null);
        } else if (measureCategory == 3 || measureCategory == 2) {
            sendEventWithParams("Complete ECG Recording", null);
        }
    }

    public synchronized void sendOutputMeasuredData() {
        sendEventWithParams("Output Measured Data", null);
    }

    public synchronized void sendOutputEcgMail() {
        sendEventWithParams("Output ECG History Report Mail", null);
    }

    public synchronized void sendOutputEcgPrint() {
        sendEventWithParams("Output ECG History Report Print", null);
    }

    public synchronized void sendCloudSignOutDialog() {
        sendEventWithParams("View Cloud Sign-Out Dialog", null);
    }

    public String getScreenName(String amplitudeEvent) {
        // Returns null for keys not in screenNames, and the raw pattern for the entries that hold
        // %s.
        String name = (String)screenNames.get(amplitudeEvent);
        return name;
    }

    public JSONObject createScreenProperties(Object fragment, Bundle bundle) {
        JSONObject jsonObject = null;

        // Builds per-screen properties based on the runtime type of the screen object. A null
        // screen or bundle, or a type with no branch, returns null. The device-related branches
        // return early with createDataTransferProperty2's object.
        if ((fragment != null) && (bundle != null)) {
            // Active_Contents holds the joined content names. Home uses the display list from its
            // settings, while Contents passes null to getContentNames. A null join result is
            // replaced by "" before the put.
            if ((fragment instanceof TabHomeFragment) || (fragment instanceof TabContentsFragment)) {
                String[] contentUuidsArray = null;
                String contentNames = "";
                if (fragment instanceof TabHomeFragment) {
                    ArrayList displayContentList = SettingManager.getInstance().getHomeSetting(appContext).getDisplayContentList();
                    // A null or empty display list leaves contentUuidsArray null, and that null is
                    // handed to StringUtil.join.
                    if ((displayContentList != null) && !displayContentList.isEmpty()) {
                        contentUuidsArray = TrackingUtility.getInstance().getContentNames(TrackingUtility.TRACKER.AMPLITUDE, appContext, displayContentList);
                    }
                } else { //(fragment instanceof TabContentsFragment)
                    contentUuidsArray = TrackingUtility.getInstance().getContentNames(TrackingUtility.TRACKER.AMPLITUDE, appContext,null);
                }
                try {
                    contentNames = StringUtil.join(contentUuidsArray);
                    if (contentNames == null) {
                        contentNames = "";
                    }
                    jsonObject = new JSONObject();
                    jsonObject.put("Active_Contents", contentNames);
                } catch (JSONException e) {
                    DebugLog.logErrorMessage(TAG, "createScreenEventParameter() JSONException:" + e.getMessage());
                    e.printStackTrace();
                }
            }

            else if (fragment instanceof ContentsIntroductionActivity) {
                    // Content is added only when the uuid maps to a non-empty name; otherwise the
                    // result stays null.
                    String uuid = bundle.getString("uuid");
                    if (!TextUtils.isEmpty(uuid)) {
                        String contentName = TrackingUtility.getInstance().getContentName(TrackingUtility.TRACKER.AMPLITUDE, uuid);
                        try {
                            if (!TextUtils.isEmpty(contentName)) {
                                jsonObject = new JSONObject();
                                jsonObject.put("Content", contentName);
                            }
                        } catch (JSONException e) {
                            DebugLog.logErrorMessage(TAG, "createScreenEventParameter() JSONException:" + e.getMessage());
                            e.printStackTrace();
                        }
                    }

            } else if (fragment instanceof GraphActivity) {

                // Created up front, so a Graph screen returns an object even when panel_info is
                // missing or has no index types.
                jsonObject = new JSONObject();

                IndexDataInfo panelInfo = (IndexDataInfo) bundle.getSerializable("panel_info");
                if (panelInfo != null) {
                    int[] indexTypes = panelInfo.getIntValues();
                    if (indexTypes != null && indexTypes.length > 0) {
                        String indexName = Utility.getGraphIndexName(appContext, indexTypes[0]);
                        // Both modes default to -1 when the bundle lacks them.
                        int graphTimeMode = bundle.getInt("graph_time_mode", -1);
                        int graphModeFa = bundle.getInt("graph_mode_fa", -1);

                        // For this one index type, the display label is looked up with -1 instead
                        // of the bundle's time mode.
                        if (indexTypes[0] == 61442) {
                            graphTimeMode = -1;
                        }

                        String displayName = Utility.getLabelForIndex(appContext, graphTimeMode);
                        String typeName = Utility.getGraphModeName(graphModeFa);
                        String autoScale = TrackingUtility.getEnableGraphAutoScale(indexTypes, graphModeFa);
                        try {
                            jsonObject.put("Index", indexName);
                            jsonObject.put("Display", displayName);
                            jsonObject.put("Type", typeName);
                            if (!TextUtils.isEmpty(autoScale)) {
                                jsonObject.put("Auto_Scale", autoScale);
                            }
                        } catch (JSONException e) {
                            DebugLog.logErrorMessage(TAG, "createScreenEventParameter() JSONException:" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                } else {
                    DebugLog.logErrorMessage(TAG, "createScreenEventParameter() index is not get");
                }
            } else if (fragment instanceof InAppBrowserActivity) {
                // URL is added only when start_url is present in the bundle.
                String url = bundle.getString("start_url");
                if (url != null) {
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("URL", url);
                    } catch (JSONException e) {
                        DebugLog.logErrorMessage(TAG, "createScreenEventParameter() JSONException:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            } else if (fragment instanceof DeviceSettingActivity) {
                // A missing id becomes -1, which gives an empty object.
                int deviceID = bundle.getInt("ecg_select_device_id", -1);
                return createDataTransferProperty2(deviceID);
            } else if (fragment instanceof InformationInputBirthView
                    || fragment instanceof InformationInputAreaView
                    || fragment instanceof InformationInputChoiceGenderView) {
                // The device id comes from the InputStruct in the bundle when present, otherwise
                // from "device_id", and is -1 when neither exists.
                InputStruct obj = (InputStruct)bundle.getSerializable("input_user_information");
                int deviceID;
                if (obj != null) {
                    deviceID = obj.equipmentId;    // equipmentId には deviceId が格納されている
                } else {
                    deviceID = bundle.getInt("device_id", -1);
                }
                return createDataTransferProperty2(deviceID);
            } else if (fragment instanceof RegistUserIDActivity) {
                // Unlike the input views, this has no "device_id" fallback: without an InputStruct
                // the id is -1 and the result is empty.
                InputStruct obj = (InputStruct)bundle.getSerializable("input_user_information");
                int deviceID;
                if (obj != null) {
                    deviceID = obj.equipmentId;    // equipmentId には deviceId が格納されている
                } else {
                    deviceID = -1;
                }
                return createDataTransferProperty2(deviceID);
            }
        }
        return jsonObject;
    }

    /**
     * Enabling initializes the client: tracking options are applied first, then initialize() runs
     * with the device uuid from Utility as Amplitude's device id. Disabling reaches Amplitude only
     * if logging was on.
     */
    public synchronized void enableLogging(boolean customerLogEnabled) {

        // Enabling runs the client setup and initialize() every time it is called, even if logging is
        // already on.
        if (customerLogEnabled) {
            String amplitudeDeviceID = Utility.getOrCreateDeviceUuid();
            initAmplitudeClient();
            Amplitude.getInstance().initialize(appContext, "YOUR_AMPLITUDE_API_KEY", amplitudeDeviceID);
            DebugLog.logVerboseLogcat(TAG, "enableLogging() Amplitude initialize enter.");
        } else {
            // Disabling when logging was never enabled returns before enableLogging(false), so loggingEnabled
            // stays false and q is not called.
            if (loggingEnabled) {
                DebugLog.logVerboseLogcat(TAG, "enableLogging() Amplitude Logging disable.");
            } else {
                DebugLog.logVerboseLogcat(TAG, "enableLogging() Amplitude Need not to disable Logging, because not initialized.");
                return;
            }
        }
        // loggingEnabled is set only after enableLogging() has been called, so every send gate sees the new
        // state only once the client has been told.
        Amplitude.getInstance().enableLogging(customerLogEnabled);
        loggingEnabled = customerLogEnabled;
    }

    /**
     * Sends without checking loggingEnabled or readiness, and returns true in every case.
     */
    public boolean sendEventChecked(String eventName, JSONObject eventParams) {
        DebugLog.logVerboseLogcat(TAG, "sendEvent() eventName = " + eventName);
        if (eventParams != null) {
            DebugLog.logVerboseLogcat(TAG, "sendEvent() param = " + eventParams.toString());
        } else {
            DebugLog.logVerboseLogcat(TAG, "sendEvent() param is null.");
        }
        Amplitude.getInstance().logEvent(eventName, eventParams);
        return true;
    }

    /**
     * Returns false without sending while logging is disabled, so the caller can tell that the
     * event was dropped.
     */
    public synchronized boolean sendSettingStatusEvent(String eventName) {
        if (!isLoggingEnabled()) {
            return false;
        }
        Amplitude.getInstance().logEvent(eventName, null);
        return true;
    }

    /**
     * sendPlainEvent, logEvent and sendNoParamEvent all forward to sendEventWithParams with null
     * params, so they pass through the same logging gate.
     */
    public void sendPlainEvent(String eventName) {
        sendEventWithParams(eventName, (JSONObject)null);
    }

    public void logEvent(String eventName) {
        sendEventWithParams(eventName, (JSONObject)null);
    }

    public synchronized void sendNoParamEvent(String eventName) {
        sendEventWithParams(eventName, (JSONObject)null);
    }

    /**
     * Gates apply in this order. First, with no user id yet and the area not blocked, the value is
     * queued in the pending Identify. Second, with logging off, it is dropped. Third, the queue is
     * flushed. Fourth, null or empty values are skipped. Fifth, a value already sent today is
     * skipped. Trace: "ON" sent in the morning stores "ON###<today>"; "ON" again that day is
     * skipped, "OFF" is sent, and "ON" the next day is sent again.
     */
    public synchronized void sendUserPropertyString(String propertyName, String property) {
        DebugLog.logVerboseLogcat(TAG, "sendUserProperty() key = " + propertyName);
        DebugLog.logVerboseLogcat(TAG, "sendUserProperty() value(String) = " + property);

        // When the area is blocked, a missing user id does not queue; the value falls through to
        // the logging gate, which init() leaves off for blocked areas.
        if (!isTrackingReady() && !isGeoBlocked()) {
            storeUnsentProperty(propertyName, property);
            return;
        }

        if (!isLoggingEnabled()) {
            DebugLog.logVerboseLogcat(TAG,  "No tracking. (sendUserProperty)");
            return;
        }

        // Flushed before the new value, so the queued operations reach Amplitude first.
        flushUnsentIdentify();

        LocalDate today = LocalDate.now();
        if (!TextUtils.isEmpty(property)) {
            if (isSameValueSaved(propertyName, property + PROP_VALUE_SEPARATOR + today)) {
                DebugLog.logVerboseLogcat(TAG, "sendUserProperty() " + propertyName + " not sent because it has the same value.");
            } else {
                Identify eventProperty = new Identify();
                eventProperty.set(propertyName, property);
                Amplitude.getInstance().identify(eventProperty);
                // Saved only after identify(), so the stored entry matches what Amplitude was
                // handed; isSameValueSaved and isPropertyUpdatedToday then read it.
                saveLocalProperty(propertyName, property + PROP_VALUE_SEPARATOR + today);
                DebugLog.logVerboseLogcat(TAG, "sendUserProperty() " + propertyName + " has been sent.");
                DebugLog.logInfo(TAG, "sendUserProperty() " + propertyName + "set SharedPreference.");
            }
        }
    }

    public synchronized void sendUserPropertyList(String propertyName, ArrayList param) {
        // A null list returns at once. Elements that are not Strings make toArray throw
        // ArrayStoreException.
        if (param == null) {
            return;
        }
        String[] array = new String[param.size()];
        array = (String[]) param.toArray(array);
        sendUserPropertyArray(propertyName, array);
    }

    /**
     * Central event gate for most senders here. The params are logged before the gate, so dropped
     * events still appear in the verbose log.
     */
    public synchronized void sendEventWithParams(String eventName, JSONObject eventParams) {
        DebugLog.logVerboseLogcat(TAG, "sendEvent() eventName = " + eventName);
        if (eventParams != null) {
            DebugLog.logVerboseLogcat(TAG, "sendEvent() param = " + eventParams.toString());
        }
        if (!isLoggingEnabled()) {
            DebugLog.logVerboseLogcat(TAG,  "No tracking. (sendEvent)");
            return;
        }
        Amplitude.getInstance().logEvent(eventName, eventParams);
    }

    /**
     * Uses the same gate order as sendUserPropertyString but has no empty check. The int is
     * compared as its decimal text; for example, 42 is stored as "42###<today>".
     */
    public synchronized void sendUserPropertyInt(String propertyName, int property) {
        DebugLog.logVerboseLogcat(TAG, "sendUserProperty() key = " + propertyName);
        DebugLog.logVerboseLogcat(TAG, "sendUserProperty() value(int) = " + property);
        if (!isTrackingReady() && !isGeoBlocked()) {
            storeUnsentProperty(propertyName, property);
            return;
        }

        if (!isLoggingEnabled()) {
            DebugLog.logVerboseLogcat(TAG,  "No tracking. (sendUserProperty)");
            return;
        }

        flushUnsentIdentify();

        Identify eventProperty;
        LocalDate today = LocalDate.now();
        String valueStr = String.valueOf(property);
        if (isSameValueSaved(propertyName, valueStr + PROP_VALUE_SEPARATOR + today)) {
            DebugLog.logVerboseLogcat(TAG, "sendUserProperty() " + propertyName + " not sent because it has the same value.");
        } else {
            eventProperty = new Identify();
            eventProperty.set(propertyName, property);
            Amplitude.getInstance().identify(eventProperty);
            saveLocalProperty(propertyName, valueStr + PROP_VALUE_SEPARATOR + today);
            DebugLog.logVerboseLogcat(TAG, "sendUserProperty() " + propertyName + " has been sent.");
            DebugLog.logInfo(TAG, "sendUserProperty() " + propertyName + "set SharedPreference.");
        }
    }

    public synchronized void sendUserPropertyArray(String propertyName, String[] property) {
        // A null array returns before any logging. The dedupe uses the text from
        // Utility.joinWithComma, while identify() receives the array itself.
        if (property == null) {
            return;
        }
        String strObj = Utility.joinWithComma(property);
        DebugLog.logVerboseLogcat(TAG, "sendUserProperty() key = " + propertyName);
        DebugLog.logVerboseLogcat(TAG, "sendUserProperty() value(Array of String) = " + strObj);
        if (!isTrackingReady() && !isGeoBlocked()) {
            storeUnsentProperty(propertyName, property);
            return;
        }

        if (!isLoggingEnabled()) {
            DebugLog.logVerboseLogcat(TAG,  "No tracking. (sendUserProperty)");
            return;
        }

        flushUnsentIdentify();

        LocalDate today = LocalDate.now();
        if (isSameValueSaved(propertyName, strObj + PROP_VALUE_SEPARATOR + today)) {
            DebugLog.logVerboseLogcat(TAG, "sendUserProperty() " + propertyName + " not sent because it has the same value.");
        } else {
            Identify eventProperty = new Identify();
            eventProperty.set(propertyName, property);
            Amplitude.getInstance().identify(eventProperty);
            saveLocalProperty(propertyName, strObj + PROP_VALUE_SEPARATOR + today);
            DebugLog.logVerboseLogcat(TAG, "sendUserProperty() " + propertyName + " has been sent.");
            DebugLog.logInfo(TAG, "sendUserProperty() " + propertyName + "set SharedPreference.");
        }
    }

    /**
     * Generic setter with no readiness or logging gate. It flushes the queue, then sends unless
     * the stored value equals the new text exactly. Entries saved here carry no day suffix, so a
     * plain value does not match an entry written by the typed senders with "###<day>". A null
     * param throws NullPointerException at getClass(), and unsupported types return false without
     * sending.
     */
    public boolean sendUserPropertyAny(String key, Object param) {
        DebugLog.logVerboseLogcat(TAG, "sendUserProperty() key = " + key);
        DebugLog.logVerboseLogcat(TAG, "sendUserProperty() value = " + param);
        DebugLog.logVerboseLogcat(TAG, "sendUserProperty() : Class is " + param.getClass().getSimpleName());

        flushUnsentIdentify();

        String valueStr;
        Identify eventProperty = new Identify();
        // Each supported type is turned into comparison text: arrays through the Utility
        // *ArrayToString helpers, JSON values through toString(). The value is then set in the
        // Identify; a match returns true without sending.
        if (param instanceof int[]) {
            int[] arg = (int[]) param;
            valueStr = Utility.intArrayToString(arg);
            if (isSameValueSaved(key, valueStr)) {
                return true;
            }
            eventProperty.set(key, arg);
        } else if (param instanceof Integer) {
            Integer arg = (Integer) param;
            valueStr = String.valueOf(arg);
            if (isSameValueSaved(key, valueStr)) {
                return true;
            }
            eventProperty.set(key, arg);
        } else if (param instanceof String) {
            String arg = (String) param;
            valueStr = arg;
            if (isSameValueSaved(key, valueStr)) {
                return true;
            }
            eventProperty.set(key, arg);
        } else if (param instanceof String[]) {
            String[] arg = (String[]) param;
            valueStr = Utility.joinWithComma(arg);
            if (isSameValueSaved(key, valueStr)) {
                return true;
            }
            eventProperty.set(key, arg);
        } else if (param instanceof Boolean) {
            Boolean arg = (Boolean) param;
            valueStr = String.valueOf(arg);
            if (isSameValueSaved(key, valueStr)) {
                return true;
            }
            eventProperty.set(key, arg);
        } else if (param instanceof boolean[]) {
            boolean[] arg = (boolean[]) param;
            valueStr = Utility.booleanArrayToString(arg);
            if (isSameValueSaved(key, valueStr)) {
                return true;
            }
            eventProperty.set(key, arg);
        } else if (param instanceof Double) {
            Double arg = (Double) param;
            valueStr = String.valueOf(arg);
            if (isSameValueSaved(key, valueStr)) {
                return true;
            }
            eventProperty.set(key, arg);
        } else if (param instanceof double[]) {
            double[] arg = (double[]) param;
            valueStr = Utility.doubleArrayToString(arg);
            if (isSameValueSaved(key, valueStr)) {
                return true;
            }
            eventProperty.set(key, arg);
        } else if (param instanceof Float) {
            Float arg = (Float) param;
            valueStr = String.valueOf(arg);
            if (isSameValueSaved(key, valueStr)) {
                return true;
            }
            eventProperty.set(key, arg);
        } else if (param instanceof float[]) {
            float[] arg = (float[]) param;
            valueStr = Utility.floatArrayToString(arg);
            if (isSameValueSaved(key, valueStr)) {
                return true;
            }
            eventProperty.set(key, arg);
        } else if (param instanceof Long) {
            Long arg = (Long) param;
            valueStr = String.valueOf(arg);
            if (isSameValueSaved(key, valueStr)) {
                return true;
            }
            eventProperty.set(key, arg);
        } else if (param instanceof long[]) {
            long[] arg = (long[]) param;
            valueStr = Utility.longArrayToString(arg);
            if (isSameValueSaved(key, valueStr)) {
                return true;
            }
            eventProperty.set(key, arg);
        } else if (param instanceof JSONObject) {
            JSONObject arg = (JSONObject) param;
            valueStr = arg.toString();
            if (isSameValueSaved(key, valueStr)) {
                return true;
            }
            eventProperty.set(key, arg);
        } else if (param instanceof JSONArray) {
            JSONArray arg = (JSONArray) param;
            valueStr = arg.toString();
            if (isSameValueSaved(key, valueStr)) {
                return true;
            }
            eventProperty.set(key, arg);
        } else {
            DebugLog.logErrorMessage(TAG, "sendUserProperty() : " + param.getClass().getSimpleName() + " is Not support class");
            return false;
        }
        // Reached only for a supported type whose text differs from the stored entry.
        Amplitude.getInstance().identify(eventProperty);
        saveLocalProperty(key, valueStr);
        return true;
    }

    /**
     * 指定プロパティが本日アップデートされたかどうかを返す<br>
     * isIgnoreDateがfalseで値が保存されていればtrue、<br>
     * それ以外は保存されている日付が本日であればtrue、<br>
     * 該当項目がないか日付が本日でない場合false
     *
     * @param propertyName
     * @param isIgnoreDate
     * @return
     */
    public boolean isPropertyUpdatedToday(String propertyName, boolean isIgnoreDate) {
        // Works in two modes. With isIgnoreDate false, any stored entry whose part before "###" is
        // non-empty counts. With isIgnoreDate true, only the text after "###" is compared with
        // today's LocalDate. For example, "ON###<today>" gives true in both modes, while a queued
        // entry "ON" with no separator gives true for false and false for true.
        if (TextUtils.isEmpty(propertyName)){
            return false;
        }
        SharedPreferences sp = appContext.getSharedPreferences(SHARED_PREF_PROPERTY, Context.MODE_PRIVATE);
        if (sp == null) {
            return false;
        }
        if (sp.contains(propertyName)) {
            String value = sp.getString(propertyName,"");
            // split keeps the text before the first "###". An empty stored value gives "", falls
            // through to the date check, and fails there.
            if (!isIgnoreDate && !TextUtils.isEmpty(value.split(PROP_VALUE_SEPARATOR)[0])) {
                return true;
            }
            int index = value.indexOf(PROP_VALUE_SEPARATOR);
            if (index != -1) {
                index += PROP_VALUE_SEPARATOR.length();
                // A trailing "###" with no date leaves index at the end of the string, and that
                // case returns false.
                if (index < value.length()) {
                    String dateStr = value.substring(index);
                    return String.valueOf(LocalDate.now()).equals(dateStr);
                }
            }
        }
        return false;
    }

    /**
     * Stores property in local storage.
     *
     * @param key   key of shared preference.
     * @param value value of shared preference.
     */
    private void saveLocalProperty(String key, String value) {
        // A null or empty value is stored as "".
        value = TextUtils.isEmpty(value) ? "" : value;
        SharedPreferences.Editor editor = appContext.getSharedPreferences(SHARED_PREF_PROPERTY, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply() writes to disk asynchronously, but the in-memory preferences see the new value
        // at once, so a following isSameValueSaved call already matches.
        editor.apply();
    }

    private boolean isSameValueSaved(String propertyName, String value) {
        // Empty candidates never match, so they are never treated as duplicates. The default given
        // to getString is unused, because contains() is checked first.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        SharedPreferences sp = appContext.getSharedPreferences(SHARED_PREF_PROPERTY, Context.MODE_PRIVATE);
        if (sp.contains(propertyName)) {
            return value.equals(sp.getString(propertyName, value));
        } else {
            return false;
        }
    }

    /**
     * Holds the property in the unsent Identify and stores it locally.
     *
     * @param key   key of shared preference.
     * @param value value of shared preference.
     */
    private void storeUnsentProperty(String key, Object value) {
        // Only String, String[], Integer and JSONObject values are queued; any other type is
        // neither queued nor saved. The saved text has no "###<day>" suffix, so once ready, the
        // typed senders see a different stored value and send the property again.
        DebugLog.logVerboseLogcat(TAG, "setUnsentIdentify() propertyName = " + key);
        synchronized (unsentIdentify) {
            String valueString = null;

            if (value instanceof String) {
                valueString = (String) value;
                unsentIdentify.set(key, (String) value);
            } else if (value instanceof String[]) {
                String[] strArr = (String[]) value;
                valueString = Utility.joinWithComma(strArr);
                unsentIdentify.set(key, strArr);
            } else if (value instanceof Integer) {
                valueString = String.valueOf(((Integer) value).intValue());
                unsentIdentify.set(key, (Integer) value);
            } else if (value instanceof JSONObject) {
                valueString = ((JSONObject)value).toString();
                unsentIdentify.set(key, (JSONObject) value);
            }
            if (valueString != null) {
                saveLocalProperty(key, valueString);
            }
        }
    }

    public synchronized void sendRemoveContent(String content) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The content is put as given; a null value leaves the key out.
            jsonObject.put("Content", content);
            sendEventWithParams("Complete Remove Content", jsonObject);
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "sendRemoveContent() JSONException:" + e.getMessage());
        }
    }

    public synchronized void sendNotificationSetting(boolean isEnabled) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The state is sent as the string "ON" or "OFF".
            jsonObject.put("Status", isEnabled ? "ON" : "OFF");
            sendEventWithParams("Set Notification", jsonObject);
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "sendNotificationSetting() JSONException:" + e.getMessage());
        }
    }

    public void sendTapEcgAnalysisInfo(String eventName) {
        // Empty or null names send nothing.
        if (!TextUtils.isEmpty(eventName)) {
            sendNoParamEvent(eventName);
        }
    }

    public void sendTapEcgHistoryReport(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            sendNoParamEvent(eventName);
        }
    }

    public void sendDashboardEvent() {
        // Uses the screenNames entry, so the event name is "View Dashboard".
        sendNoParamEvent(getScreenName("Dashboard"));
    }

    public void setManualInputProperty(String value) {
        sendUserPropertyString("Manual_Input", value);
    }

    public void setOcrProperty(String value) {
        sendUserPropertyString("OCR", value);
    }

    public void setNotNotificationTargetProperty(String value) {
        sendUserPropertyString("Not_Notification_Target", value);
    }

    /**
     * Hands the user properties queued so far to Amplitude.
     */
    public void updateUserProperties() {
        // Runs no logging or readiness check, so whatever is queued is handed to Amplitude at
        // once.
        flushUnsentIdentify();
    }

    public synchronized void sendDashboardPanelName(String panelName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Panel_Name", panelName);
            sendEventWithParams("Tap Dashboard Panel", jsonObject);
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "sendDashboardPanelName() JSONException:" + e.getMessage());
        }
    }

    public synchronized void sendCountEvent(int manualInputValue) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The count is sent as a JSON number.
            jsonObject.put("Count", manualInputValue);
            sendEventWithParams("Complete Manual Input", jsonObject);
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "sendCountEvent() JSONException:" + e.getMessage());
        }
    }

    /**
     * History-taking answers; the first answer after install is sent as the "First" event.
     */
    public synchronized void sendEventWithCount(int hyperTension, int diabetes, boolean firstLaunch, boolean isSettingChange) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The two answers are sent as numbers, and Setting_Change as "ON" or "OFF".
            jsonObject.put("Hypertension", hyperTension);
            jsonObject.put("Diabetes", diabetes);
            jsonObject.put("Setting_Change", isSettingChange ? "ON" : "OFF");
            sendEventWithParams(firstLaunch ? "Complete First History Taking" : "Complete History Taking", jsonObject);
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "sendEventWithCount() JSONException:" + e.getMessage());
        }
    }

    public synchronized void sendSettingEvent(int status, boolean bpValue, boolean manualValue, boolean wnValue, boolean sbpValue) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Status is sent as a number, and the four flags as "ON" or "OFF".
            jsonObject.put("Status", status);
            jsonObject.put("BP", bpValue ? "ON" : "OFF");
            jsonObject.put("Manual_Input", manualValue ? "ON" : "OFF");
            jsonObject.put("WN", wnValue ? "ON" : "OFF");
            jsonObject.put("SBP", sbpValue ? "ON" : "OFF");
            sendEventWithParams("Complete Purpose Of Use", jsonObject);
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "sendSettingEvent() JSONException:" + e.getMessage());
        }
    }

    public synchronized void sendSettingsFlags(boolean isFTUE, boolean isBravo, boolean isBettier, boolean isJcp, boolean isMergin) {
        // Five separate property sends, each gated and deduplicated on its own; a flag already
        // sent today with the same value is skipped.
        sendUserPropertyString("FTUE", isFTUE ? "ON" : "OFF");
        sendUserPropertyString("Bravo", isBravo ? "ON" : "OFF");
        sendUserPropertyString("Bettier", isBettier ? "ON" : "OFF");
        sendUserPropertyString("JCP", isJcp ? "ON" : "OFF");
        sendUserPropertyString("Mergin", isMergin ? "ON" : "OFF");
    }

    /** Start time of the session in which the first data transfer happened. */
    public synchronized void setSessionTime(long sessionTime) {
        // The long is sent as decimal text through the string path, so it is deduplicated per day
        // like the other strings.
        sendUserPropertyString("First_Data_Transfer_Session_Time", String.valueOf(sessionTime));
    }

    public synchronized void setKm1Registration(String value) {
        sendUserPropertyString("KM1_Registration", value);
    }

    public synchronized void setKm6Registration(String value) {
        sendUserPropertyString("KM6_Registration", value);
    }

    /** ECG device chosen for recording, as the select type EcgUtil derives from the variety info. */
    public synchronized void sendEcgDeviceEvent(int deviceType) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The device type is sent as a JSON number.
            jsonObject.put("Device_Type", deviceType);
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "sendEcgDeviceEvent() JSONException:" + e.getMessage());
        }
        sendEventWithParams("Select ECG Device", jsonObject);
    }
}
