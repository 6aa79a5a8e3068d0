/*
 * Collects the app's analytics reporting behind one singleton. Dozens of send and set methods
 * build Android Bundles of string and int parameters and pass them to FirebaseAnalytics through
 * three sinks: sendEvent2, sendLogEvent2 and sendUserProperty2. Event keys are category plus
 * label, and wrappers such as sendEveEvent, sendDiaEvent and sendTapEventWithParams fix the
 * category. sendOtherEventDeveloper2 also adds Action and Classification and drops the event in a
 * blocked area. getInstance must run first, because it stores the static Context that the send
 * paths hand to FirebaseAnalytics and builds the screen map from an XML resource. First-time
 * transfer events depend on bit flags kept in the stored AppManageSetting mode:
 * shouldTrackTransfer reads a bit and markFlagSent sets it, so the First_ prefix appears only
 * until that bit has been saved.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdabex.ecg.record.FilterType;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalUserConsentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.EcgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ContentsIntroductionActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceAdvertiseGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceUpdateSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgMeasurementChartActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.GraphActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.GraphSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.GraphSettingNoticeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.MeasuredDataActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.MeasuredDataDetailListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.MeasuredDataListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.NoticeInfoActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PINCocdeGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PairingGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.RegistDeviceConfirmActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.RegistUserIDActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.iab.InAppBrowserActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputAreaView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputBirthView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputBodyTemperatureAlarmView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputChoiceGenderView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputHeightView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputStrideView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputWeightTargetView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputWeightView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputStruct;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.measured.MeasuredDataListBaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.measured.MeasuredNotTimeDateOnlyFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.measured.MeasuredTabListFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabContentsFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabHomeFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.StringUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewBaseActivity;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A singleton with a private constructor, so instances come only from getInstance. The static
 * helpers (getTransferFlag, shouldTrackTransfer, markFlagSent, parseScreenMapXml2) read the shared
 * static appContext directly instead of going through an instance.
 */
public class FirebaseAnalyticsManager {

    private static final String logTag = DebugLog.describeClass(FirebaseAnalyticsManager.class);

    /**
     * Created lazily by getInstance under the class lock. Several send methods call getInstance
     * again, and that call returns this same object.
     */
    private static FirebaseAnalyticsManager instance = null;
    /**
     * Holds the Context from the first getInstance call that passes a non-null one.
     * getTransferFlag, shouldTrackTransfer and the hour-data senders return their neutral result
     * while it is still null. Every FirebaseAnalytics.getInstance call in the class is handed this
     * field.
     */
    private static Context appContext = null;

    /**
     * A raw map from a screen name to an inner map of eventNo (Integer) to the text of the
     * screenName element. It is filled once by parseScreenMapXml2 and stays null after a failed
     * parse, which makes the next getInstance call try again.
     */
    private static ConcurrentHashMap screenMap = null;

    // transfer flag 値
    public static final int FLAG_HISTORY_TAKING = Integer.parseInt("000001", 2);
    /**
     * Each constant is a single bit parsed from a base-2 string, so "000010" is 2 and "1000000" is
     * 64. FLAG_HISTORY_TAKING above is 1 and FLAG_BIT_128 is 128. They are OR-able masks tested
     * against the int mode stored in AppManageSetting.
     */
    public static final int DASHBOARD_FLAG = Integer.parseInt("000010", 2);
    public static final int FLAG_PURPOSE_OF_USE = Integer.parseInt("000100", 2);
    /**
     * getTransferFlag maps exactly four categories to these bits: Data_Transfer_Comp_Dashboard to
     * this 8, Data_Transfer_Comp_URL_Scheme to 16, Data_Transfer_Comp_Background to 32 and
     * Dashboard to 2. No category maps to the remaining constants.
     */
    public static final int DASHBOARD_TRANSFER_FLAG = Integer.parseInt("001000", 2);
    public static final int URL_SCHEME_TRANSFER_FLAG = Integer.parseInt("010000", 2);
    public static final int BACKGROUND_TRANSFER_FLAG = Integer.parseInt("100000", 2);
    public static final int FLAG_GRAPH = Integer.parseInt("1000000", 2);
    public static final int FLAG_BIT_128 = Integer.parseInt("10000000", 2);

    // トラッキング Value の既定値
    private static int defaultValue = 1;

    /**
     * Length limits applied before values are sent. User property values are cut at 36 characters,
     * and exception names, stack frames and other free text at 100. All three limits are public
     * non-final statics, so a change made by any caller affects every later send.
     */
    public static int userPropertyMaxLength = 36;   // userProperty文字数上限
    public static int maxLabelLength = 40;
    public static int maxTextLength = 100;          // トラッキング用テキスト文字数上限

    /**
     * Private so that getInstance is the only way to obtain the shared object.
     */
    private FirebaseAnalyticsManager() {
    }

    /**
     * 先頭に "First_" を付ける
     * @param aString 対象文字列
     * @return 付与後の文字列 (null・空の場合は空文字)
     */
    public static String prependFirst(String aString) {
        // Null and empty input both give "" instead of a bare "First_". For example,
        // prependFirst("Device_Add_Completed") gives "First_Device_Add_Completed", and sendEvent2
        // then adds the category in front of it.
        if(aString == null || aString.isEmpty()){
            return "";
        }
        return "First_" + aString;
    }

    /**
     * 末尾に "_First" を付ける
     * @param aString 対象文字列
     * @return 付与後の文字列 (null・空の場合は空文字)
     */
    public static String appendFirst(String aString) {
        // Follows the same empty rule as prependFirst, but adds the marker at the end, so "Log"
        // becomes "Log_First".
        if(aString == null || aString.isEmpty()){
            return "";
        }
        return aString + "_First";
    }

    /**
     * イベントキー生成 (category_label)
     * @param category カテゴリ
     * @param label ラベル
     * @return イベントキー
     */
    private String buildEventKey(String category, String label) {
        // A null or empty label leaves the category unchanged. So ("Dev_Start_App", null) logs
        // "Dev_Start_App", while ("Tap", "Home") logs "Tap_Home".
        return TextUtils.isEmpty(label) ? category : (category + "_" + label);
    }

    /**
     * Exception情報を取得する
     * @param e 例外
     * @return Exception名, 発生元メッセージ, スタックトレース情報の配列
     */
    public static String[] getExceptionInfo(Exception e){
        // Every slot starts as "Unknown", so a null exception, or a failure partway through the
        // try block, still gives a three-element array. The order is name, message, trace, and
        // callers read index 1 as Transition_Source and index 2 as TraceInfo.
        String exceptionName = "Unknown";
        String traceInfo = "Unknown";
        String transitionSource = "Unknown";
        if (e == null) {
            return new String[]{exceptionName, transitionSource, traceInfo};
        }
        try {
            // Exception名取得
            exceptionName = e.getClass().getName();

            // ixdadex_connect内で最初のスタックトレース要素取得
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            // Only the first frame from a class whose name contains ixdadex_connect is kept. If none
            // matches, traceInfo stays Unknown.
            for (StackTraceElement element : stackTraceElements) {
                if (element.getClassName().contains("ixdadex_connect")) {
                    traceInfo = element.toString();
                    break;
                }
            }

            // The name keeps its last maxTextLength (100) characters, while the trace and the
            // message keep their first.
            exceptionName = StringUtil.substringFromEnd2(exceptionName, maxTextLength);
            traceInfo = StringUtil.substringFromStart2(traceInfo, maxTextLength);
            transitionSource = StringUtil.substringFromStart2(e.getMessage(), maxTextLength);
        }
        catch(Exception ex){
            // A failure here is only logged. Slots already assigned keep their values and the
            // others stay "Unknown", so callers never get a null array.
            DebugLog.error(logTag, "createExceptionInfoData() Exception = " + ex.getMessage());
        }

        // Exception名, 発生元メッセージ, スタックトレース情報を格納した配列を返す。
        String[] resultExceptionInfoStr = {exceptionName, transitionSource, traceInfo};
        return resultExceptionInfoStr;
    }

    /**
     * 唯一のInstanceとするには同期制御が必要
     * @param context
     * @return
     */
    public synchronized static FirebaseAnalyticsManager getInstance(Context context) {

        // 最初に来たcontextが格納され,以降更新しない
        if (appContext == null) {
            // Only the first non-null context is stored. A later call with a different Context
            // leaves appContext unchanged, and a null argument leaves it null until some later
            // call supplies one.
            appContext = context;
        }

        // Creating the object inside this synchronized static method means concurrent first calls
        // still produce a single instance.
        if (instance == null) {
            instance = new FirebaseAnalyticsManager();
        }

        // Runs on every getInstance call but parses the XML only while screenMap is null. After a
        // successful parse it is a cheap check; after a failed parse each call retries.
        initScreenMap();

        return instance;
    }

    /**
     * デバイスIDの解決
     * @param object
     * @param bundle
     * @return
     */
    private synchronized int resolveDeviceId(Object object, Bundle bundle) {
        // -1 means no device could be resolved. The do/while(false) block lets each instanceof
        // branch break out with its own result. For matching objects the bundle must be non-null,
        // which createScreenEventParameter3 checks before calling.
        int deviceId = -1;
        do {
            if (object == null) {
                break;
            }

            // Registration-confirm screens carry the id as a plain int extra named "device_id",
            // with -1 as the default.
            if (object instanceof RegistDeviceConfirmActivity) {
                deviceId = bundle.getInt("device_id", -1);
                break;
            }

            // Pairing, PIN and user-id screens carry an InputStruct under
            // "input_user_information". Without it the result stays -1; these screens never fall
            // back to "device_id".
            if (object instanceof PairingGuidanceActivity
                    || object instanceof PINCocdeGuidanceActivity
                    || object instanceof RegistUserIDActivity) {
                InputStruct inputUserInformation = (InputStruct) bundle.getSerializable("input_user_information");
                if (inputUserInformation != null) {
                    deviceId = inputUserInformation.equipmentId;
                }
                break;
            }

            // The input views try the InputStruct first and fall back to the "device_id" int, so
            // either form of extra works for them.
            if ((object instanceof InformationInputAreaView)
                    || (object instanceof InformationInputWeightTargetView)
                    || (object instanceof InformationInputHeightView)
                    || (object instanceof InformationInputBodyTemperatureAlarmView)
                    || (object instanceof InformationInputBirthView)
                    || (object instanceof InformationInputWeightView)
                    || (object instanceof InformationInputChoiceGenderView)
                    || (object instanceof InformationInputStrideView)) {
                InputStruct inputUserInformation = (InputStruct) bundle.getSerializable("input_user_information");
                if (inputUserInformation != null) {
                    deviceId = inputUserInformation.equipmentId;
                } else {
                    deviceId = bundle.getInt("device_id", -1);
                }
                break;
            }

            // These two activities carry a RegisteredEquipmentInfo under "setting_equipment_info"
            // instead of either of the extras above.
            if (object instanceof DeviceAdvertiseGuidanceActivity
                    || object instanceof DeviceUpdateSettingActivity) {
                RegisteredEquipmentInfo settingEquipmentInfo = (RegisteredEquipmentInfo) bundle.getSerializable("setting_equipment_info");
                if (settingEquipmentInfo != null) {
                    deviceId = settingEquipmentInfo.getEquipmentId();
                }
                break;
            }

            // 上記以外のオブジェクトからはデバイスIDが解決できない
        } while (false);
        return deviceId;
    }

    /**
     * transfer flag 取得
     * @param category
     * @return
     */
    public static int getTransferFlag(String category){
        // -1 means "not a tracked transfer", and shouldTrackTransfer and markFlagSent both treat
        // it as a no-op. A null appContext also gives -1, so nothing is flagged before getInstance
        // has stored a context.
        int transferFlag = -1;

        if (appContext == null || category == null || category.isEmpty()) {
            return transferFlag;
        }

        // Exact, case-sensitive string match. Any other category, such as
        // "data_transfer_comp_dashboard" in lower case, falls to the default branch and keeps -1.
        switch(category){
            // ダッシュボード画面表示時
            case "Data_Transfer_Comp_Dashboard":
                transferFlag = DASHBOARD_TRANSFER_FLAG;
                break;
            // URLScheme起動時
            case "Data_Transfer_Comp_URL_Scheme":
                transferFlag = URL_SCHEME_TRANSFER_FLAG;
                break;
            // バックグラウンド転送時
            case "Data_Transfer_Comp_Background":
                transferFlag = BACKGROUND_TRANSFER_FLAG;
                break;
            // ダッシュボード画面表示時
            case "Dashboard":
                transferFlag = DASHBOARD_FLAG;
                break;
            default:
                break;
        }

        return transferFlag;
    }

    /**
     * @param context
     * @param regionalConfig
     * @return
     */
    private String getUserConsentAgreeVersion2(Context context, RegionalConfig regionalConfig) {
        // Returns the first non-empty agreed version found among the regional consent entries, or
        // "Unknown". regionalConfig must be non-null; both callers read it from ConfigManager
        // inside a try block that logs any exception.
        String userConsentAgreeVersion = "Unknown";

        // RegionalConfig から User Consent 情報取得
        ArrayList<RegionalUserConsentConfig> userConsents = regionalConfig.getBleSpecs();
        if(userConsents == null || userConsents.size() == 0 ){
            DebugLog.error(logTag, "getUserConsentAgreeVersion() User Consent From Regional Config Null");
            return userConsentAgreeVersion;
        }

        // Entries are looked up in list order and the loop stops at the first hit. With entries
        // [A, B] where only B has an agreed version, B's version is returned. If none match, the
        // empty result of the last lookup is replaced by "Unknown" below.
        for(RegionalUserConsentConfig userConsent : userConsents){
            // User Consent 同意バージョンを取得する
            userConsentAgreeVersion = VitalDataManager.getInstance(context).getAgreedVersion(userConsent.getConsentText());
            if (!TextUtils.isEmpty(userConsentAgreeVersion)) {
                break;
            }
        }
        if (TextUtils.isEmpty(userConsentAgreeVersion)) {
            userConsentAgreeVersion = "Unknown";
        }

        return userConsentAgreeVersion;
    }

    /**
     * 空の場合は "Unknown" を返す
     * @param value
     * @return
     */
    private String orUnknown(String value) {
        // Null and "" both become "Unknown", so the version parameters are never empty.
        return TextUtils.isEmpty(value) ? "Unknown" : value;
    }

    /**
     * 画面マップ初期化
     */
    private synchronized static void initScreenMap() {
        // Being synchronized static, this locks the class just as getInstance does, so only one
        // thread can parse. R.xml.firebase is parsed with appContext, which getInstance sets just
        // before calling here.
        if (screenMap == null) {
            DebugLog.debug(logTag, "initScreen() screen data map created.");
            screenMap = parseScreenMapXml2(appContext, R.xml.firebase);
        }
    }

    /**
     * データ転送イベント送信すべきか判定する
     * @param category カテゴリ名
     * @return true: 送信すべき false:送信すべきでない
     */
    public static boolean shouldTrackTransfer(String category){
        // True means this category's transfer bit is not yet stored, so the coming event is the
        // first of its kind. A null context, an empty category or an unmapped category gives
        // false.
        if(appContext == null || category == null || category.isEmpty()){
            return false;
        }
        int transferFlag = getTransferFlag(category);
        if(transferFlag == -1){
            return false;
        }
        // The bits live in the stored AppManageSetting mode, not in this class, and a negative
        // mode counts as no bits set. Example with category Data_Transfer_Comp_Dashboard: a mode
        // of 2 gives 2 & 8 = 0, so the result is true; a mode of 10 gives 8, so the result is
        // false.
        AppManageSetting appData = SettingManager.getInstance().getAppManageSetting(appContext);
        int sendflag = appData.getMode();
        return (sendflag < 0 || (sendflag & transferFlag) == 0);
    }

    /**
     * 画面Map生成
     * @param context コンテキスト
     * @param targetXmlResource リソース要素
     * @return 変換後の画面Map
     */
    private static ConcurrentHashMap parseScreenMapXml2(Context context, int targetXmlResource) {

        // return値定義
        ConcurrentHashMap returnMap = null;

        // Xmlリソース解析オブジェクト
        XmlResourceParser xmlResourceParser = null;

        // Reads the pull-parser events once. A <screen> start tag creates a fresh map, so a second
        // <screen> would discard everything read so far. Each <screenName name=.. eventNo=..> end
        // tag stores its text under map[name][eventNo]. Example: <screenName name="Home"
        // eventNo="2">Top</screenName> yields {"Home": {2: "Top"}}.
        try {
            // XmlResourceParser取得
            xmlResourceParser = context.getResources().getXml(targetXmlResource);

            // 最初のイベントタイプの取得
            int xmlEventType = xmlResourceParser.getEventType();

            // Per-element state carried from START_TAG through TEXT to END_TAG, and reset after
            // each screenName is stored.
            String screenKey = null;
            String screenValue = "";
            int screenId= 1;

            // リソースをすべて解析
            while (xmlEventType != XmlResourceParser.END_DOCUMENT) {
                if (XmlResourceParser.START_DOCUMENT == xmlEventType) {
                    DebugLog.debug(logTag, "parseScreenMapXml() Start Document");

                } else if (XmlResourceParser.START_TAG == xmlEventType) {
                    // 各タグによって分岐
                    switch (xmlResourceParser.getName()) {
                        case "screen":
                            // 画面Map初期化
                            returnMap = new ConcurrentHashMap();
                            break;

                        case "screenName":
                            screenKey = xmlResourceParser.getAttributeValue(null, "name");
                            // getAttributeIntValue returns the default 1 when eventNo is missing,
                            // so two unnumbered entries with the same name overwrite each other
                            // under key 1.
                            screenId = xmlResourceParser.getAttributeIntValue(null, "eventNo", 1);
                            break;

                        default:

                            break;
                    }

                } else if (XmlResourceParser.END_TAG == xmlEventType) {
                    if(xmlResourceParser.getName().equals("screenName")) {
                        // このタイミングでReturnMapに登録する
                        DebugLog.info(logTag, "parseScreenMapXml() Put " + screenKey + ":[" +
                                screenValue + "] eventNo <" + screenId + ">");

                        // A screenName that closes before any <screen> tag, or one without a name
                        // attribute, aborts the whole parse with null instead of returning a
                        // partial map.
                        if(returnMap == null){
                            DebugLog.error(logTag, "parseScreenMapXml() returnMap is null");
                            xmlResourceParser.close();
                            return null;
                        }
                        if(screenKey == null){
                            DebugLog.error(logTag, "parseScreenMapXml() parentKey is null");
                            xmlResourceParser.close();
                            return null;
                        }

                        ConcurrentHashMap putMap = null;
                        // Entries with the same name share one inner map. Name "A" with eventNo 1
                        // and eventNo 2 ends up as two keys of the same inner map.
                        if (returnMap.containsKey(screenKey)) {
                            putMap = (ConcurrentHashMap) returnMap.get(screenKey);
                        }
                        else {
                            putMap = new ConcurrentHashMap();
                        }
                        putMap.put(screenId, screenValue);
                        returnMap.put(screenKey, putMap);

                        // screenValue is reset to null, not to "". ConcurrentHashMap rejects null
                        // values with NullPointerException, so a later screenName with no text
                        // throws, and the catch below turns that into a null result. Only an
                        // element without text that comes before any other screenName stores "",
                        // because screenValue starts out empty.
                        screenValue = null;
                        screenKey = null;
                        screenId = 1;
                    }
                } else if (XmlResourceParser.TEXT == xmlEventType) {
                    // Text is captured only inside a named screenName element; text between any
                    // other tags is ignored.
                    if (screenKey != null) {
                        screenValue = xmlResourceParser.getText();
                    }
                }

                // 次のイベントタイプの取得
                xmlEventType = xmlResourceParser.next();
            }

        }
        catch (XmlPullParserException e) {
            // Every failure path ends in a null map: parse errors, I/O errors, a missing resource
            // and null pointers. initScreenMap then leaves screenMap null and tries again on the
            // next getInstance.
            DebugLog.error(logTag, "parseScreenMapXml() XmlPullParserException. xml parse error reason:" + e.getMessage());
            returnMap = null;
        }
        catch (IOException e) {
            DebugLog.error(logTag, "parseScreenMapXml() IOException. file io error reason:" + e.getMessage());
            returnMap = null;
        }
        catch (Resources.NotFoundException e) {
            DebugLog.error(logTag, "parseScreenMapXml() NotFoundException. resource not found error reason:" + e.getMessage());
            returnMap = null;
        }
        catch (NullPointerException e) {
            DebugLog.error(logTag, "parseScreenMapXml() NullPointerException. null pointer error reason:" + e.getMessage());
            returnMap = null;
        }
        finally {
            // Closes the parser on every path. The early returns above also close it themselves
            // before this block runs.
            if(xmlResourceParser != null) {
                xmlResourceParser.close();
            }
        }

        return returnMap;
    }

    /**
     * flag set on send
     * @param category
     */
    public static void markFlagSent(String category){
        // An unknown or empty category gives -1 and changes nothing, as does a null appContext,
        // because getTransferFlag checks it first.
        int transferFlag = getTransferFlag(category);
        if(transferFlag == -1){
            // 無視する
            return;
        }
        AppManageSetting appData = SettingManager.getInstance().getAppManageSetting(appContext);
        int flag = appData.getMode();
        // Uses the same condition as shouldTrackTransfer. addFlags adds the bit to the loaded
        // setting, and setTransferFlags persists the resulting getMode() value. Once the bit is
        // stored, repeated calls do not write again.
        if(flag < 0 || (flag & transferFlag) == 0){
            // 立てる
            appData.addFlags(transferFlag);
            // 保存する
            SettingManager.getInstance().setTransferFlags(appContext,appData.getMode());
        }
    }

    /**
     * 体重体組成計転送失敗ダイアログイベント送信
     */
    public synchronized void sendTmTransferFailed(){
        // Logged as "Dia_TM_S_Transfer_Failed" with no parameters, because sendDiaEvent adds the
        // Dia category.
        sendDiaEvent("TM_S_Transfer_Failed", null);
    }

    /**
     * 時間帯エラー用イベント送信
     * @param trigger イベントトリガー
     */
    public void sendInvalidTimezoneEvent(String trigger, int equipmentId){
        Bundle param = new Bundle();
        param.putString("Trigger", trigger);

        // equipmentId 10000 is reported as "ManualInput" without a name lookup. Any other id whose
        // name lookup comes back empty is reported as "UNKNOWN".
        if(equipmentId == 10000){
            param.putString("Device_Name", "ManualInput");
        }else {
            String deviceName = Utility.getDeviceName(equipmentId);
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = "UNKNOWN";
                param.putString("Device_Name", deviceName);
            } else {
                param.putString("Device_Name", deviceName);
            }
        }

        param.putInt("Value", defaultValue);//詳細

        // Goes through sendOtherEventDeveloper2. The logged key is "Eve_OGSC_Developer_Inspection"
        // with Action detected_invalid_timezone and Classification ogsc_inspection, and nothing is
        // sent in a blocked area.
        sendOtherEventDeveloper2("detected_invalid_timezone",
                "ogsc_inspection",
                param);
    }

    /**
     *
     * @param buttonName
     */
    public void sendTapEvent(String buttonName){
        // Logs "Tap_<buttonName>" with no parameters. A null or empty button name logs plain
        // "Tap".
        sendEvent2("Tap",
                buttonName, null);
    }

    /**
     * Sent as Eve_OGSC_Developer_Inspection with Action error_dialog, Classification
     * load_html_error and the error number, and dropped in a blocked area like every other
     * sendOtherEventDeveloper2 caller.
     */
    public void sendLoadHtmlErrorEvent(String errNo) {
        // error ログ出力
        DebugLog.info(logTag, "sendOtherEventDeveloperLoadHtmlError errNo = " + errNo);

        Bundle param = new Bundle();
        param.putString("Error_No", errNo);
        param.putInt("Value", defaultValue);//詳細

        sendOtherEventDeveloper2("error_dialog", "load_html_error", param);
    }

    /**
     *
     * @param buttonName
     */
    public void sendTapEventSecondary(String buttonName){
        // Produces the same key and parameters as sendTapEvent: "Tap_<buttonName>" with no bundle.
        sendEvent2("Tap",
                buttonName, null);
    }

    /**
     *  NO_RECOVERY_FOR_HOUR_DATA発生時に送ります。
     */
    public void sendNoRecoveryForHourDataEvent(String errNo, Exception e) {
        // Nothing is sent before getInstance has stored a context, or when no equipment of type 2
        // is registered; the second case is only logged.
        if (appContext == null) {
            return;
        }

        // Exception情報取得
        String[] exceptionInfoArray = getExceptionInfo(e);
        String exceptionName = exceptionInfoArray[0];
        String traceInfo = exceptionInfoArray[2];
        String transitionSource = exceptionInfoArray[1];

        // The type-2 registered equipment supplies Device_Name from its additional info and
        // Lot_Number from its formatted serial id.
        EquipmentSettingData additionalInfoEquipmentSettingData = Utility.getRegisteredEquipmentSettingByType(appContext, 2);
        if (additionalInfoEquipmentSettingData == null) {
            DebugLog.error(logTag, "sendOtherEventDeveloperNoRecoveryForHourData() settingData is null");
            return;
        }

        Bundle param = new Bundle();
        param.putString("Device_Name", additionalInfoEquipmentSettingData.getAdditionalInfo());
        param.putString("Lot_Number", Utility.formatLotNumber(additionalInfoEquipmentSettingData.getDeviceSerialId()));
        param.putString("Error_No", errNo);//エラーコード
        param.putInt("Value", defaultValue);//詳細
        param.putString("Exception", exceptionName);
        param.putString("TraceInfo", traceInfo);
        param.putString("Transition_Source", transitionSource);

        // getInstance returns this same singleton, so this equals calling sendOtherEventDeveloper2
        // directly, including the blocked-area check.
        FirebaseAnalyticsManager
                .getInstance(IxdadexConnectApplication.getAppContext())
                .sendOtherEventDeveloper2("no_recovery_for_hour_data", "verify_data", param);
    }

    /**
     * 心電記録完了ログ送信
     */
    public void sendEcgRecordingCompletion(int deviceId, boolean filterFlag){
        // Sends Eve_FDK_ECG_Recording_Completion with the device name and a Filter_Type of ON or
        // OFF taken straight from filterFlag.
        Bundle param = new Bundle();

        param.putString("Device_Name", Utility.getDeviceName(deviceId));

        if(filterFlag){
            param.putString("Filter_Type", "ON");
        } else {
            param.putString("Filter_Type", "OFF");
        }

        sendEveEvent("FDK_ECG_Recording_Completion", param);
    }

    /**
     * 時間データ復元時に送ります。
     */
    public void sendRecoveryHourDataEvent(int count) {
        if (appContext == null) {
            return;
        }

        String deviceName = "UNKNOWN";
        String lotNumber = "UNKNOWN";

        // Without registered type-2 equipment, device name and lot number both stay "UNKNOWN" and
        // the event is still sent.
        EquipmentSettingData equipmentSettingData = Utility.getRegisteredEquipmentSettingByType(appContext, 2);
        if (equipmentSettingData != null){
            deviceName = Utility.getDeviceName(equipmentSettingData.getDeviceType());
            lotNumber = Utility.formatLotNumber(equipmentSettingData.getDeviceSerialId());
        }

        Bundle param = new Bundle();
        param.putString("Device_Name", deviceName);
        param.putString("Lot_Number", lotNumber);
        // Unlike the other diagnostic sends, Value carries the caller's count instead of
        // defaultValue.
        param.putInt("Value", count);

        sendOtherEventDeveloper2("recovery_hour_data",
                "cloud_sync",
                param);
    }


    /**
     * エラー解析のための状態発生時に送ります。
     */
    public void sendErrorDialogInfo(int errCode){
        // Only error codes 2001 and 3014 produce an event; any other code is just logged. The
        // whole body sits in a try block, so a failure while building the trace is logged and
        // never reaches the caller.
        try{
            // 解析のための情報発行
            if(errCode != 2001 &&
                    errCode != 3014) {
                DebugLog.info(logTag, "sendErrorDialogInfo systemErrorCode = " + errCode);
                return;
            }

            // エラーが発生したスタックトレース情報の取得
            StringBuilder traceInfoBuffer = new StringBuilder();
            boolean firstRecordFlag = true;
            boolean spo2FragmentFlag = false; // 終端まで見てfragment の有無を判定する

            // A new Exception is created only to capture the current call stack. Its first frame
            // is this method, which the firstRecordFlag check skips.
            Exception ex = new Exception();
            for (StackTraceElement element : ex.getStackTrace()) {

                if(firstRecordFlag){
                    DebugLog.info(logTag, "sendErrorDialogInfo isFirst = true");
                    firstRecordFlag = false;
                    continue;
                }
                // ファイル名取得を試みる。ファイル名がnull の場合もある
                String fileName = element.getFileName();
                if(fileName == null){
                    fileName = "null";
                }else{
                    // ファイル名につくナンバリングを取得する
                    Integer screenFileName = (Integer) TrackingUtility.screenFileIds.get(fileName);
                    // File names found in TrackingUtility.screenFileIds are replaced by their
                    // numeric code, so a file mapped to 12 appends "12(<line>)". Unmapped names
                    // are kept as they are, and a missing file name becomes the text "null".
                    if(screenFileName != null){
                        // ロギング用コードに変換する
                        fileName = String.valueOf(screenFileName);
                        // 特定画面フラグをON
                        if(screenFileName.intValue() == 131){
                            // Finding code 131 anywhere in the walked frames turns on the device
                            // check below.
                            spo2FragmentFlag = true;
                        }
                    }
                }

                // Each frame appends "name(line)". The loop stops once the buffer reaches 100
                // characters, so the last frame can push it past the limit; the final truncation
                // trims that.
                traceInfoBuffer.append(fileName).append("(").append(element.getLineNumber()).append(")");
                if(traceInfoBuffer.length() >= maxTextLength){
                    break;
                }
            }

            String spo2DeviceInfo = "";

            // Device info is added only when the flagged frame was seen and something is missing.
            // No setting from findSettingDataType6 gives "SpO2Device=null,", a null type name
            // gives "DeviceType=null," and an empty one gives "DeviceType=empty,". A device with a
            // non-empty type name adds nothing.
            if(spo2FragmentFlag){
                EquipmentSettingData spo2DeviceData = Utility.findSettingDataType6();
                if(spo2DeviceData == null){
                    spo2DeviceInfo = "SpO2Device=null,";
                }else{
                    String spo2Device = Utility.getDeviceTypeName(spo2DeviceData.getDeviceType());
                    if(spo2Device == null){
                        spo2DeviceInfo = "DeviceType=null,";
                    }else if(spo2Device.isEmpty()){
                        spo2DeviceInfo = "DeviceType=empty,";
                    }
                }
            }

            // 実際に送付するメッセージ
            StringBuilder sendMessageBuffer = new StringBuilder();
            // Example: code 2001, no device info and trace "12(40)Bar.java(7)" give
            // "Err:2001,12(40)Bar.java(7)". That string is cut to its first 100 characters and
            // sent as TraceInfo of an undefined_error event.
            sendMessageBuffer.append("Err:").append(errCode).append(",").append(spo2DeviceInfo).append(traceInfoBuffer);
            String sendMessageStr = StringUtil.substringFromStart2(sendMessageBuffer.toString(), maxTextLength);

            sendUndefinedErrorEvent(sendMessageStr);

        }catch(Exception e){
            DebugLog.error(logTag, "sendErrorDialogInfo Exception : " + e.getMessage());
        }
    }

    /**
     *  DBアクセス例外発生時に送ります。
     */
    public void sendSqlExceptionEvent(Exception e) {
        // Exception情報取得
        String[] exceptionInfoArray = getExceptionInfo(e);
        // Indexes follow getExceptionInfo's order: 0 is the class name, 1 the message and 2 the
        // first frame whose class name contains ixdadex_connect.
        String exceptionName = exceptionInfoArray[0];
        String transitionSource = exceptionInfoArray[1];
        String traceInfo = exceptionInfoArray[2];

        Bundle param = new Bundle();
        param.putString("Exception", exceptionName);
        param.putString("TraceInfo", traceInfo);
        param.putString("Transition_Source", transitionSource);
        param.putInt("Value", defaultValue);//詳細

        // Sent with Action database_access and Classification sql_exception, and dropped in a
        // blocked area.
        sendOtherEventDeveloper2("database_access", "sql_exception", param);
    }

    /**
     * Err系イベント送信
     * @param action
     * @param bundle
     */
    public synchronized void sendErrorEvent(String action, Bundle bundle) {
        // Logs "Err_<action>"; the bundle may be null.
        sendEvent2("Err",
                action, bundle);
    }

    /**
     * 設定データアップロード時に送ります。
     */
    public void sendUploadErrorEvent(int count, Exception e) {
        // Exception情報取得
        String[] exceptionInfoArray = getExceptionInfo(e);
        String exceptionName = exceptionInfoArray[0];
        String transitionSource = exceptionInfoArray[1];
        String traceInfo = exceptionInfoArray[2];

        Bundle param = new Bundle();
        // Count is the caller's failure count, while Value stays the fixed defaultValue of 1.
        param.putInt("Count", count);//失敗カウント数
        param.putInt("Value", defaultValue);//詳細
        param.putString("Exception", exceptionName);
        param.putString("Transition_Source", transitionSource);
        param.putString("TraceInfo", traceInfo);

        sendOtherEventDeveloper2("setting_upload_data_exception",
                "cloud_sync", param);
    }

    /**
     * Analyticsに各種トラッキングを行う
     * @param category イベントカテゴリ名
     * @param aLabel　イベントラベル（イベントカテゴリに対し詳細に渡したい場合に指定する）
     */
    public void sendEvent2(String category, String aLabel, Bundle aBundle) {

        // The central sink for category/label events. The key is category_label, so ("Eve",
        // "Add_Content") gives "Eve_Add_Content", and aBundle may be null. getInstance must
        // already have stored appContext, because FirebaseAnalytics.getInstance is handed that
        // static field.
        String key = buildEventKey(category, aLabel);
        DebugLog.debug(logTag, "sendEvent() key = " + key);
        DebugLog.logInfoLogcat(logTag, "sendEvent() key = " + key);
        if (aBundle != null) {
            DebugLog.debug(logTag, "sendEvent() param = " + aBundle.toString());
        }

        FirebaseAnalytics.getInstance(appContext).logEvent(key, aBundle);
    }

    /**
     *
     * @param guidancePath
     */
    public void sendGuidanceNullEvent(String guidancePath){
        // error ログ出力
        DebugLog.info(logTag, "sendOtherEventDeveloperSpO2GuidanceNull guidancePath = " + guidancePath);

        Bundle param = new Bundle();
        // The path keeps its last 100 characters, so a long path loses its beginning. The event
        // uses the same Action and Classification as sendLoadHtmlErrorEvent; only the parameter
        // key, Guidance_Path instead of Error_No, tells the two apart.
        param.putString("Guidance_Path", StringUtil.substringFromEnd2(guidancePath, maxTextLength));
        param.putInt("Value", defaultValue);//詳細

        sendOtherEventDeveloper2("error_dialog", "load_html_error", param);
    }

    /**
     * トラッキング ペアリング成功
     * @param context コンテキスト
     * @param equipmentId デバイスID
     * @param localDeviceNo ローカルデバイス番号
     * @param isSimplePairing 1の場合、登録済み機器数で First_ を判定する
     */
    public void sendDeviceAddCompletedSmplPair(Context context, int equipmentId,
                                               int localDeviceNo, int isSimplePairing) {
        String action = "Device_Add_Completed_SmplPair";

        // The first-registration check runs only when isSimplePairing is 1. A registered list with
        // zero or one entries counts as first, giving "Eve_First_Device_Add_Completed_SmplPair".
        // Any other isSimplePairing value never adds the prefix.
        if (isSimplePairing == 1) {
            ArrayList list = Utility.getRegisteredEquipmentList(context);
            if (list == null || list.size() <= 1) {
                // First_(初めての登録)
                action = prependFirst(action);
            }
        }

        String deviceName = Utility.getDeviceName(equipmentId);
        String deviceCategory = Utility.getDeviceCategory(equipmentId);
        // The package name comes from TrackingUtility here, while sendRegisterDeviceEvent2 and
        // sendForegroundDataTransferEvent use DataUtil with a default fallback.
        String packageName = TrackingUtility.getInstance().getPackageName(equipmentId);

        Bundle param = new Bundle();
        param.putString("Device_Name", deviceName);
        param.putString("Device_Category", deviceCategory);
        param.putInt("Device_User_No", localDeviceNo);
        param.putString("Package_Name", packageName);

        sendEvent2("Eve", action, param);
    }

    /**
     * 不明なエラー
     * @param message メッセージ （どういうエラーか）
     */
    public void sendUndefinedErrorEvent(String message){

        // error ログ出力
        DebugLog.info(logTag, "sendOtherEventDeveloperUndefinedError traceInfo = " + message);

        // The message becomes TraceInfo as given and is not shortened here. sendErrorDialogInfo
        // cuts its message to 100 characters before calling.
        Bundle param = new Bundle();
        param.putString("TraceInfo", message); //トレースログ
        param.putInt("Value", defaultValue);//詳細

        sendOtherEventDeveloper2("error_dialog", "undefined_error", param);
    }

    /**
     * PO転送完了
     */
    public synchronized void sendPoTransferCompletion(){
        // Logged as "Eve_PO_B_Transfer_Completion" with no parameters.
        sendEveEvent("PO_B_Transfer_Completion", null);
    }

    /**
     * ユーザー操作にともなうトラッキング送信
     * @param value 種別
     * @param action アクション
     * @param param ユーザー判別のためパラメータ
     */
    public void sendUserOperationEvent(String value, String action, Bundle param){
        // param must be non-null and is modified in place. The value argument is stored as Action
        // and the action argument as Classification. Then Eve_OGSC_User_Operation is logged, with
        // no blocked-area check.
        param.putString("Action", value);
        param.putString("Classification", action);
        sendEveEvent("OGSC_User_Operation", param);
    }

    /**
     * 未登録機器検出(ペア無し)インストラクション表示
     * @param context コンテキスト
     * @param equipmentId
     * @param localDeviceNo ローカルデバイス番号
     */
    public void sendRegistDetectedSmplPairInst(Context context, int equipmentId, int localDeviceNo){
        // Here only an empty or missing registered list counts as first, giving
        // "Scr_First_Regist_Detected_SmplPair_Inst". A single registered device already drops the
        // prefix, unlike the one-entry rule in sendDeviceAddCompletedSmplPair.
        ArrayList list = Utility.getRegisteredEquipmentList(context);
        String action = "Regist_Detected_SmplPair_Inst";
        // First_(初めての登録)
        if (list == null || list.isEmpty()){
            action = prependFirst(action);
        }

        String deviceName = Utility.getDeviceName(equipmentId);
        String deviceCategory = Utility.getDeviceCategory(equipmentId);
        String packageName = TrackingUtility.getInstance().getPackageName(equipmentId);

        Bundle param = new Bundle();
        param.putString("Device_Name", deviceName);
        param.putString("Device_Category", deviceCategory);
        param.putString("Package_Name", packageName);

        sendEvent2("Scr", action, param);
    }

    /**
     * 通知起動 トラッキング
     * @param push 通知種別
     */
    public void sendNotificationLaunchEvent(String push){
        // Sent as Eve_OGSC_User_Operation with Action app_launched_via_notification,
        // Classification push_notification and the push kind under Push.
        String value = "app_launched_via_notification";
        String classification = "push_notification";
        Bundle param = new Bundle();
        param.putString("Push",push);
        param.putInt("Value", defaultValue);//詳細
        sendUserOperationEvent(value, classification, param);
    }

    /**
     * 体重体組成計転送完了
     */
    public synchronized void sendCompleteTmSTransfer(){
        // Logged as "Eve_TM_S_Transfer_Completion" with no parameters.
        sendEveEvent("TM_S_Transfer_Completion", null);
    }

    /**
     * STM データ転送
     * @param equipmentId デバイスID
     * @param trigger トリガー
     * @param state 計測種別
     */
    public void sendStmDataTransferEvent(int equipmentId, String trigger, String state){
        // トラッキング情報をbundle に設定
        Bundle bundle = new Bundle();
        // Trigger and measurement type are passed through as given. Action stm_data_transfer and
        // Classification device_registration are fixed by the call below.
        bundle.putString("Trigger", trigger);
        bundle.putString("Measurement_Type", state);
        String deviceName  = Utility.getDeviceName(equipmentId);
        bundle.putString("Device_Name", deviceName);
        bundle.putInt("Value", defaultValue);//詳細

        sendUserOperationEvent("stm_data_transfer", "device_registration", bundle);
    }

    /**
     * Eve系イベント送信
     * @param action
     * @param bundle
     */
    public synchronized void sendEveEvent(String action, Bundle bundle){
        // Prefixes every action with "Eve_". Many methods route through here, so the name
        // OGSC_Developer_Inspection is actually logged as "Eve_OGSC_Developer_Inspection".
        sendEvent2("Eve",
                action, bundle);
    }

    /**
     * STMデバイス登録イベント
     * @param equipmentId デバイスID
     * @param result 登録状態
     */
    public void sendStmDeviceRegistrationEvent(int equipmentId, String result){
        //トラッキング情報をbundle に設定
        Bundle bundle = new  Bundle();
        // Status carries the caller's result; Action stm_device_registration and Classification
        // device_registration are fixed.
        bundle.putString("Status", result);
        String deviceName  = Utility.getDeviceName(equipmentId);
        bundle.putString("Device_Name", deviceName);
        bundle.putInt("Value", defaultValue);//詳細

        sendUserOperationEvent("stm_device_registration", "device_registration", bundle);
    }

    /**
     * コンテンツ追加トラッキング
     * @param contents コンテンツ名
     */
    public synchronized void sendAddContentCompleted(String contents){
        // コンテンツ名が無い場合は送信しない
        if(TextUtils.isEmpty(contents)){
            DebugLog.info(logTag, "sendEventTypeEventAddContentCompleted() Firebase don't tracking because unknown content");
            return;
        }

        // Because of the check above, Eve_Add_Content always carries a non-empty Content; a null
        // or empty name sends nothing.
        Bundle param = new Bundle();
        param.putString("Content", contents);

        sendEvent2("Eve", "Add_Content", param);
    }

    /**
     * 開発者向け調査用トラッキングを送信
     *
     * @param classification Action に設定する値
     * @param action Classification に設定する値
     * @param param パラメータ (null の場合は送信しない)
     */
    public void logPatchEvent(String classification, String action, Bundle param) {
        // A null param means nothing is sent. A non-null one is modified in place, with
        // classification stored as Action and action as Classification, and is logged as
        // Eve_OGSC_Developer_Inspection.
        if(param == null){
            return;
        }

        param.putString("Action", classification);
        param.putString("Classification", action);
        sendEveEvent("OGSC_Developer_Inspection", param);
    }

    /**
     * 登録完了
     * @param equipmentId
     * @param localDeviceNo
     * @param isFirst
     */
    public synchronized void sendDeviceAddCompleted(int equipmentId, int localDeviceNo, boolean isFirst) {
        Bundle param = new Bundle();

        String deviceName = Utility.getDeviceName(equipmentId);
        String deviceCategory = Utility.getDeviceCategory(equipmentId);
        String packageName = TrackingUtility.getInstance().getPackageName(equipmentId);

        param.putString("Device_Name", deviceName);
        param.putString("Device_Category", deviceCategory);
        param.putInt("Device_User_No", localDeviceNo);
        param.putString("Package_Name", packageName);

        // isFirst chooses between "Eve_First_Device_Add_Completed" and "Eve_Device_Add_Completed";
        // the parameters are identical in both.
        if(isFirst){
            sendEveEvent(prependFirst("Device_Add_Completed"), param);
        }else{
            sendEveEvent("Device_Add_Completed", param);
        }
    }

    /**
     * 機器登録イベント送信
     * @param isFirst 初回登録か
     * @param equipmentId デバイスID
     * @param category デバイスカテゴリ
     * @param tapName ラベル
     * @param errorCode エラーコード
     */
    public synchronized void sendRegisterDeviceEvent2(boolean isFirst, int equipmentId, int category, String tapName, String errorCode) {
        // Nothing is logged while ViewController.isSignedIn() returns true, nor when both the
        // equipment id and the category are negative.
        if (ViewController.isSignedIn()) {
            DebugLog.debug(logTag, "sendRegisterDeviceEvent() No Tracking because UrlScheme");
            return;
        }
        if (equipmentId < 0 && category < 0) {
            DebugLog.debug(logTag, "sendRegisterDeviceEvent() No Tracking parameter error.");
            return;
        }

        // A negative category is derived from the equipment id through Utility.findEquipmentId,
        // whose result must parse as an int. Only categories 0 and 1 are tracked, except for the
        // Device_Select_OtherList tap, which passes with any category.
        if (category < 0) {
            category = Integer.parseInt(Utility.findEquipmentId(equipmentId));
        }
        if ( !TextUtils.equals(tapName, "Device_Select_OtherList")) {
            if (category != 0 && category != 1) {
                DebugLog.debug(logTag, "sendRegisterDeviceEvent() No Tracking Category : " + category);
                return;
            }
        }

        String eventName = "";

        // Name assembly: without an error code the name is "Log_First_Regist" or "Log_Add_Regist";
        // with one it is "Log_Regist". sendEvent2 then appends the tap name, so a repeat
        // registration tapped as "Device_Select" logs "Log_Add_Regist_Device_Select".
        if (TextUtils.isEmpty(errorCode)) {
            eventName += "Log";

            if(isFirst){
                eventName += "_First";
            }else{
                eventName += "_Add";
            }
        } else {
            // エラーコードがあった場合は _First / _Add は付けない
            eventName += "Log";
        }

        eventName += "_Regist";

        // アイテム登録実行
        Bundle param = new Bundle();

        String packageName = null;
        String deviceCategory = null;

        // equipmentId指定時
        if (equipmentId != -1) {

            // When an equipment id is given, Package_Name comes from DataUtil, falling back to
            // DataUtil's default, and Device_Category from Utility. Otherwise the category's name
            // with "_B" appended becomes Device_Category, so a name "X" gives "X_B".
            packageName = DataUtil.getPackageName(equipmentId);
            if (packageName == null) {
                // 取得できない場合
                packageName = DataUtil.getDefaultPackageName(equipmentId);
            }
            param.putString("Package_Name", packageName);

            deviceCategory = Utility.getDeviceCategory(equipmentId);
            param.putString("Device_Category", deviceCategory);

        // category指定時
        } else if (category != -1){
            deviceCategory = Utility.getCategoryName(category);
            deviceCategory += "_B";
            param.putString("Device_Category", deviceCategory);
        }

        // トラッキングNO
        SettingManager settingManager = SettingManager.getInstance();
        // Track_No is read from the stored AppManageSetting and sent only when non-empty.
        // Error_Code is likewise sent only when present.
        AppManageSetting appData = settingManager.getAppManageSetting(IxdadexConnectApplication.getAppContext());
        String trackNo = appData.getTrackNo();
        if (TextUtils.isEmpty(trackNo) == false) {
            param.putString("Track_No", trackNo);
        }

        if (TextUtils.isEmpty(errorCode) == false) {
            param.putString("Error_Code", errorCode);
        }

        // 登録
        // Parameter : Track_No, Device_Category, PackageName , Error_Code
        DebugLog.debug(logTag, "Register Event Tracking : " + eventName + "_" + tapName + ", [TrackNo] : " + trackNo + ", [DeviceCategory] : " + deviceCategory + ", [PackageName] : " + packageName + " [ErrorCode] : " + errorCode);
        sendEvent2(eventName, tapName, param);
    }

    /**
     * ダッシュボード画面表示時トラッキング
     * @param equipmentId
     * @param serialId
     * @param isPullRefresh
     */
    public synchronized void logDataTransfer(int equipmentId, String serialId, boolean isPullRefresh){
        // Bundleの用意
        Bundle bundle = new Bundle();

        // Analytics送信データの用意
        String deviceName = Utility.getDeviceName(equipmentId);
        String deviceCategory = Utility.getDeviceCategory(equipmentId);
        String packageName = TrackingUtility.getInstance().getPackageName(equipmentId);
        // The list from getUserIdList2 for this equipment id and serial is joined by
        // StringUtil.join into one Device_User_No string, unlike the int Device_User_No of the add
        // and delete events.
        String[] localDeviceNoList = Utility.getUserIdList2(appContext, equipmentId, serialId);

        //　送信
        bundle.putString("Device_Name", deviceName);
        bundle.putString("Device_Category", deviceCategory);
        String userNo = StringUtil.join(localDeviceNoList);
        bundle.putString("Device_User_No", userNo);
        bundle.putString("Package_Name", packageName);

        // Pull-to-refresh and the transfer button are the only two Transfer_Action values this
        // method sends.
        if(isPullRefresh){
            bundle.putString("Transfer_Action", "Pull_To_Refresh");
        }else{
            bundle.putString("Transfer_Action", "Transfer_Button");
        }

        String transferName = "Data_Transfer_Comp_Dashboard";
        // The first dashboard transfer is logged as "Eve_First_Data_Transfer_Comp_Dashboard".
        // markFlagSent stores bit 8 before the send, so every later call finds it set and logs
        // "Eve_Data_Transfer_Comp_Dashboard".
        if(shouldTrackTransfer(transferName)){
            // 送信したフラグを上げる
            markFlagSent(transferName);
            // prependFirstする
            transferName = prependFirst(transferName);
        }

        // 発行
        sendEveEvent(transferName, bundle);
    }

    /**
     * GHealth転送画面
     */
    public void sendGHealthTransferScreen(){
        // Screen event "Scr_App_Setting_GHealth_Transfer" with no parameters.
        sendEvent2("Scr",
                "App_Setting_GHealth_Transfer", null);
    }

    /**
     * ダッシュボード画面表示以外の転送トラッキング
     * （バックグランドアプリ転送）
     * @param equipmentId
     * @param serialId
     */
    public synchronized void sendDataTransferCompletedBackground(int equipmentId, String serialId){
        // Bundleの用意
        Bundle bundle = new Bundle();

        // Analytics送信データの用意
        String deviceName = Utility.getDeviceName(equipmentId);
        String deviceCategory = Utility.getDeviceCategory(equipmentId);
        String packageName = TrackingUtility.getInstance().getPackageName(equipmentId);
        String[] localDeviceNoList = Utility.getUserIdList2(appContext, equipmentId, serialId);

        //　送信
        bundle.putString("Device_Name", deviceName);
        bundle.putString("Device_Category", deviceCategory);
        String userNo = StringUtil.join(localDeviceNoList);
        bundle.putString("Device_User_No", userNo);
        // Transfer_Action is fixed to Background. The first such transfer stores bit 32 and gets
        // the First_ prefix, following the same pattern as logDataTransfer.
        bundle.putString("Transfer_Action", "Background");
        bundle.putString("Package_Name", packageName);

        String transferName = "Data_Transfer_Comp_Background";
        if(shouldTrackTransfer(transferName)){
            // 送信したフラグを上げる
            markFlagSent(transferName);
            // prependFirst する
            transferName = prependFirst(transferName);
        }

        // 発行
        sendEveEvent(transferName, bundle);
    }

    /**
     * マイク利用許諾画面
     */
    public void sendMicPermissionScreen(){
        // The "First" here is part of the literal label, not the result of a flag check, so every
        // call logs "Scr_SO_First_Mic_Permission".
        sendEvent2("Scr", "SO_First_Mic_Permission", null);
    }

    /**
     * URLSchemeからの転送時トラッキング
     * @param equipmentId
     * @param serialId
     */
    public synchronized void sendDataTransferCompletedUrlScheme(int equipmentId, String serialId, String userNos, String partnerAppName){

        // 情報の取得＋デバッグログ
        DebugLog.debug(logTag, "sendEventTypeEventDataTransferCompletedUrlScheme() userIds=" + userNos);

        // Bundleの用意
        Bundle bundle = new Bundle();

        // Analytics送信データの用意
        String deviceName = Utility.getDeviceName(equipmentId);
        String deviceCategory = Utility.getDeviceCategory(equipmentId);
        String packageName = TrackingUtility.getInstance().getPackageName(equipmentId);

        // Caller-supplied user numbers take precedence; only a null or empty string triggers the
        // lookup from equipment id and serial.
        if(TextUtils.isEmpty(userNos)){
            userNos = StringUtil.join(Utility.getUserIdList2(appContext, equipmentId, serialId));
        }

        //　送信
        bundle.putString("Device_Name", deviceName);
        bundle.putString("Device_Category", deviceCategory);

        bundle.putString("Device_User_No", userNos);
        bundle.putString("Connect_App_Name", partnerAppName);
        bundle.putString("Package_Name", packageName);

        String transferName = "Data_Transfer_Comp_URL_Scheme";

        // 転送済みフラグを上げる
        if(shouldTrackTransfer(transferName)){
            markFlagSent(transferName);
        }

        // 発行
        sendEveEvent(transferName, bundle);
    }

    /**
     * PO計測開始画面
     */
    public void sendPoMeasureConnectedScreen(){
        // Screen event "Scr_PO_B_Measure_Connected" with no parameters.
        sendEvent2("Scr", "PO_B_Measure_Connected", null);
    }

    /**
     * 削除完了
     */
    public synchronized void logDeviceDeleted(int equipmentId, int localDeviceNo){

        // Logs Eve_Device_Delete_Completed with the same four device fields as
        // sendDeviceAddCompleted.
        Bundle param = new Bundle();

        String deviceName = Utility.getDeviceName(equipmentId);
        String deviceCategory = Utility.getDeviceCategory(equipmentId);
        String packageName = TrackingUtility.getInstance().getPackageName(equipmentId);

        param.putString("Device_Name", deviceName);
        param.putString("Device_Category", deviceCategory);
        param.putInt("Device_User_No", localDeviceNo);
        param.putString("Package_Name", packageName);

        sendEveEvent("Device_Delete_Completed", param);
    }

    /**
     * 未登録機器検出画面
     * @param context
     * @param equipmentId -1 の場合は一覧表示
     */
    public void sendRegistDetectedScreen(Context context, int equipmentId) {
        // An empty or missing registered list marks the event as first. equipmentId -1 sends the
        // list variant with no parameters; any other id sends the single-device variant with name,
        // category and package. Example: no devices and id -1 give
        // "Scr_First_Regist_Detected_SmplPair_List".
        ArrayList list = Utility.getRegisteredEquipmentList(context);
        boolean isFirst = false;
        String action;
        if (list == null || list.isEmpty()){
            // 空判定true の場合はFirst_
            isFirst = true;
        }

        Bundle param = null;

        if(equipmentId == -1){
            if(isFirst){
                action = prependFirst("Regist_Detected_SmplPair_List");
            }else{
                action = "Regist_Detected_SmplPair_List";
            }
        }else{
            if(isFirst){
                action = prependFirst("Regist_Detected_SmplPair");
            }else{
                action = "Regist_Detected_SmplPair";
            }

            String deviceName = Utility.getDeviceName(equipmentId);
            String deviceCategory = Utility.getDeviceCategory(equipmentId);
            String packageName = TrackingUtility.getInstance().getPackageName(equipmentId);

            param = new Bundle();

            param.putString("Device_Name", deviceName);
            param.putString("Device_Category", deviceCategory);
            param.putString("Package_Name", packageName);
        }
        sendEvent2("Scr", action, param);
    }

    /**
     * ATCファイル同期エラー検知時
     * @param deviceName Object_ID
     * @param lotNumber File_Name
     * @param errorNo エラー番号
     * @param trigger Message
     */
    public void sendAtcFilesSyncError(String deviceName, String lotNumber, String errorNo, String trigger) {
        // Built by hand and passed straight to sendEveEvent, so no blocked-area check applies.
        // Parameter names differ from the keys: deviceName goes to Object_ID, lotNumber to
        // File_Name and trigger to Message.
        Bundle param = new Bundle();
        param.putString("Action", "detect_atc_files_sync_error");
        param.putString("Classification", "cloud_sync");
        param.putString("Object_ID", deviceName);
        param.putString("File_Name", lotNumber);
        param.putString("Error_No", errorNo);//エラーコード
        param.putString("Message", trigger);
        param.putInt("Value", defaultValue);//詳細

        sendEveEvent("OGSC_Developer_Inspection", param);
    }

    /**
     * FDK ECG Result Done
     * @param symptomFlag 症状フラグ
     * @param conditionFlag 状況フラグ
     * @param postureFlag 姿勢フラグ
     * @param positionFlag 測定箇所フラグ
     * @param memoFlag メモフラグ
     */
    public void sendFdkEcgResultDone(boolean symptomFlag, boolean conditionFlag, boolean postureFlag, boolean positionFlag, boolean memoFlag){

        // Each flag becomes the string "TRUE" or "FALSE", not a boolean parameter. With only
        // memoFlag set, Symptoms, Conditions, Posture and Position are "FALSE" and Note is "TRUE".
        Bundle param = new Bundle();
        if(symptomFlag){
            param.putString("Symptoms", "TRUE");
        }else{
            param.putString("Symptoms", "FALSE");
        }

        if(conditionFlag){
            param.putString("Conditions", "TRUE");
        }else{
            param.putString("Conditions", "FALSE");
        }

        if(postureFlag){
            param.putString("Posture", "TRUE");
        }else{
            param.putString("Posture", "FALSE");
        }

        if(positionFlag){
            param.putString("Position", "TRUE");
        }else{
            param.putString("Position", "FALSE");
        }

        if(memoFlag){
            param.putString("Note", "TRUE");
        }else{
            param.putString("Note", "FALSE");
        }

        sendEveEvent("FDK_ECG_Result_Done", param);
    }

    /**
     * ERR_S000006 検知時
     * @param classification Action
     * @param lotNumber Object_ID
     * @param errorNo エラー番号
     * @param aiAlert_unknown_unknown エラー番号に付加する値
     * @param errorTrigger Message
     */
    public void sendErr000006Event(String classification, String lotNumber, int errorNo, int aiAlert_unknown_unknown, String errorTrigger) {
        // Error_No is built as ERR_S000006_<errorNo>_<extra>, so 3 and 5 give "ERR_S000006_3_5".
        // Classification is fixed to ogsc_inspection, and this direct sendEveEvent call skips the
        // blocked-area check.
        Bundle param = new Bundle();
        param.putString("Action", classification);
        param.putString("Classification", "ogsc_inspection");
        param.putString("Object_ID", lotNumber);
        param.putString("Error_No", "ERR_S000006_" + errorNo + "_" + aiAlert_unknown_unknown);//エラーコード
        param.putString("Message", errorTrigger);
        param.putInt("Value", defaultValue);//詳細

        sendEveEvent("OGSC_Developer_Inspection", param);
    }

    /**
     *
     * @param buttonName
     * @param param
     */
    public synchronized void sendTapEventWithParams(String buttonName, Bundle param) {
        // Same key as sendTapEvent, "Tap_<buttonName>", with an optional bundle. Several
        // instance-synchronized methods route their taps through here.
        sendEvent2("Tap",
                buttonName, param);
    }

    /**
     * 心電履歴削除完了
     * @param equipmentId 種別
     */
    public synchronized void sendEcgHistoryDeleteResult(int equipmentId){
        // Id 1 gives the SO_ variant, ids 2 and 3 the plain ECG_ variant and id 4 the FDK_
        // variant; any other id sends nothing.
        if (equipmentId == 1) {
            sendEveEvent("SO_ECG_History_Delete_Result", null);
        } else if(equipmentId == 3
                || equipmentId == 2){
            sendEveEvent("ECG_History_Delete_Result", null);
        } else if (equipmentId == 4) {
            sendEveEvent("FDK_ECG_History_Delete_Result", null);
        }
    }

    /**
     * ＋ボタン押下などによるペアリング開始・再登録開始
     * @param btnType ボタンタイプ 0:+ボタン、1:追加ボタン
     * @param caption コンテンツ,ボタン押下
     */
    public synchronized void sendAddEvent(int btnType, String caption) {
        Bundle param = new Bundle();

        // Only type 0 (Plus_Btn) and type 1 (Add_Btn) are tracked; any other type returns before
        // the caption is checked. The caption becomes the tap label, so type 0 with caption "Home"
        // logs Tap_Home with Button Plus_Btn. An empty caption sends nothing.
        switch (btnType){
            case 0:
                param.putString("Button", "Plus_Btn");
                break;
            case 1:
                param.putString("Button", "Add_Btn");
                break;
            default:
                // error
                DebugLog.info(logTag, "Don't tracking because unknown btnType");
                return;
        }

        if(!TextUtils.isEmpty(caption)) {
            sendTapEventWithParams(caption, param);
        }
    }

    /**
     * 心電レポートメール送信トラッキング
     */
    public synchronized void sendOutputEcgMail(){
        // Logged as "Eve_ECG_History_Report_Mail" with no parameters.
        sendEveEvent("ECG_History_Report_Mail", null);
    }

    /**
     * コンテンツ付きタップ トラッキング
     * @param contents コンテンツ名
     * @param screenName ボタン名
     */
    public synchronized void sendContentEvent(String contents, String screenName) {

        // Both names are required. The screen name becomes the tap label and the content the
        // Content parameter, so ("A", "Panel") logs Tap_Panel with Content A.
        if(TextUtils.isEmpty(contents)){
            DebugLog.info(logTag, "sendTapEventContents() Firebase don't tracking because unknown content");
            return;
        }

        if(!TextUtils.isEmpty(screenName)) {
            Bundle param = new Bundle();
            param.putString("Content", contents);
            sendTapEventWithParams(screenName, param);
        }
    }

    /**
     * 心電レポート印刷トラッキング
     */
    public synchronized void sendOutputEcgPrint(){
        // Logged as "Eve_ECG_History_Report_Print" with no parameters.
        sendEveEvent("ECG_History_Report_Print", null);
    }

    /**
     * 登録機器削除トラッキング
     * @param equipmentId
     * @param deviceNo
     */
    public synchronized void sendDeviceDeleteTap(int equipmentId, int deviceNo) {
        // Logs Tap_Device_Delete with the device fields; deviceNo becomes Device_User_No as an
        // int.
        Bundle param = new Bundle();

        String deviceName = Utility.getDeviceName(equipmentId);
        String deviceCategory = Utility.getDeviceCategory(equipmentId);
        String packageName = TrackingUtility.getInstance().getPackageName(equipmentId);

        param.putString("Device_Name", deviceName);
        param.putString("Device_Category", deviceCategory);
        param.putInt("Device_User_No", deviceNo);
        param.putString("Package_Name", packageName);

        sendTapEventWithParams("Device_Delete", param);
    }

    /**
     * 心電記録完了
     * @param equipmentId      デバイスID
     * @param equipmentName    製品名
     * @param acInt            AC値設定
     * @param recordingSetting 記録時間設定
     * @param filterType       フィルタータイプ
     * @param deviceCanal      誘導数(6: Six-Lead)
     */
     public synchronized void sendEcgRecordingCompletionEvent(int equipmentId, String equipmentName, int acInt, int recordingSetting, int filterType, int deviceCanal){

         // filterType must be a key of EcgUtil.codeFilterTypeMap. The name() of the enum constant
         // found there is what is sent as Filter_Type.
         String filterTypeStr = EcgUtil.codeFilterTypeMap.get(filterType).name();

        Bundle param = new Bundle();
        String deviceName = Utility.getDeviceName(equipmentId);
        param.putString("Device_Name", deviceName);
        param.putInt("Ac_Setting", acInt);
        param.putInt("Recording_Duration_Setting", recordingSetting);

        param.putString("Filter_Type", filterTypeStr);

        // Only a deviceCanal of 6 is reported as Six-Lead; every other value, including 0, is
        // reported as Single-Lead.
        if(deviceCanal == 6){
            param.putString("Lead_Type", "Six-Lead");
        }else {
            param.putString("Lead_Type", "Single-Lead");
        }

        // A measure type of 1 from EcgUtil selects the SO_ event name; both names carry the same
        // parameters.
        if(EcgUtil.getMeasureType(equipmentId) == 1){
            sendEveEvent("SO_Recording_Completion", param);
        }else {
            sendEveEvent("ECG_Recording_Completion", param);
        }
     }

    /**
     * 既に登録済みの機器に対しての設定変更トラッキング
     * @param equipmentId デバイスID
     * @param backgroundValue バックグラウンド転送設定の初期値
     * @param timeValue バックグラウンド転送間隔の初期値
     * @param dataList 機器設定データ
     */
    public synchronized void sendDeviceSettingTap(int equipmentId, int backgroundValue, int timeValue, ArrayList<EquipmentSettingData> dataList) {

        Bundle param = new Bundle();

        String deviceName = Utility.getDeviceName(equipmentId);
        String deviceCategory = Utility.getDeviceCategory(equipmentId);

        param.putString("Device_Name", deviceName);
        param.putString("Device_Category", deviceCategory);

        EquipmentInfo equipmentInfo = Utility.getEquipmentInfo(equipmentId);

        // The background fields are added only when the equipment info exists and allows
        // background transfer; otherwise only name and category are sent.
        if(equipmentInfo != null) {

            if (equipmentInfo.isBackgroundTransferEnabled()) {

                // dataList must be non-null in that case. A data type of 9 replaces
                // backgroundValue and a type of 10 replaces timeValue, each parsed with
                // Integer.parseInt. A later entry of the same type wins, and the caller's values
                // remain when no entry matches.
                for (EquipmentSettingData data : dataList) {

                    if (data.getDataType() == 9) {

                        backgroundValue = Integer.parseInt(data.getValue());

                    } else if (data.getDataType() == 10) {

                        timeValue = Integer.parseInt(data.getValue());
                    }
                }

                String backgroundStr = "OFF";
                // Only 1 counts as ON; 0, 2 or any other value reports OFF.
                if (backgroundValue == 1) {
                    // background on

                    backgroundStr = "ON";
                } else {
                    // background off
                    backgroundStr = "OFF";

                }

                // The interval is formatted by Utility.getIntervalTimeFormat2 from timeValue as it
                // stands after the scan.
                String timeStr = Utility.getIntervalTimeFormat2(timeValue);

                param.putString("Background_Transfer", backgroundStr);
                param.putString("Background_Transfer_Interval_Time", timeStr);
            }
        }

        sendTapEventWithParams("Device_Setting", param);

    }

    /**
     * 制限対象の機器が存在するイベント
     * @param judgeEquipmentType 判定にかけた機種
     * @param bleEquipmentType クラウド側の機種
     * @param lotNumberCloud クラウド側のロット番号
     * @param removeLot 削除対象
     */
    public void sendDeviceEvent(int judgeEquipmentType, int bleEquipmentType, String lotNumberCloud, String removeLot) {
        Bundle param = new Bundle();

        // 判定にかけたequipmentTypeから機種名を取得
        EquipmentInfo judgeEquipment = EcgUtil.getEquipmentInfo(judgeEquipmentType);

        String judgeDeviceType = "";
        String judgeDeviceName = "";
        // A missing equipment info leaves the model type and device name as empty strings rather
        // than null.
        if (judgeEquipment != null) {
            judgeDeviceType = judgeEquipment.getModelType();
            judgeDeviceName = judgeEquipment.getDeviceName();
        }

        // 登録済み機器から同じ機種のロット番号を取得する
        String localLot = "";
        ArrayList<EquipmentSettingData> dataList = Utility.getEquipmentSettingList(IxdadexConnectApplication.getAppContext());

        if (dataList != null) {
            // The first registered setting whose device type equals judgeEquipmentType supplies
            // the local lot number; without a match Lot_Number_Local stays "".
            for (EquipmentSettingData setting : dataList) {

                if (setting.getDeviceType() == judgeEquipmentType) {
                    // 登録済みの機器のロット番号を取得できたらそれを使う
                    localLot = Utility.formatLotNumber(setting.getDeviceSerialId());
                    break;
                }
            }
        }

        // bleEquipmentType→機種名
        EquipmentInfo equipmentCloud = EcgUtil.getEquipmentInfo(bleEquipmentType);

        String bleDeviceName = "";
        if (equipmentCloud != null) {
            bleDeviceName = equipmentCloud.getDeviceName();
        }

        String cloudLot = Utility.formatLotNumber(lotNumberCloud);

        // Action and Classification are fixed, and the bundle goes straight to sendEveEvent, so no
        // blocked-area check applies.
        param.putString("Action", "restricted_devices"); //Action:固定
        param.putString("Classification", "cloud_sync");//Classification：固定
        param.putString("Restricted_device_Type", judgeDeviceType);
        param.putString("Device_Name_Local", judgeDeviceName);
        param.putString("Lot_Number_Local", localLot);
        param.putString("Delete_Device", removeLot);
        param.putString("Device_Name_Cloud", bleDeviceName);
        param.putString("Lot_Number_Cloud", cloudLot);

        param.putInt("Value", defaultValue);//詳細

        sendEveEvent("OGSC_Developer_Inspection", param);
    }

    /**
     * エクスポート実行
     * @param range
     * @param startDate
     * @param endDate
     */
    public synchronized void sendExportCsvTap(int range, Calendar startDate, Calendar endDate) {
        Bundle param = new Bundle();

        // Only year and month are kept, in yyyy/MM form; both Calendars must be non-null. range is
        // turned into the Category name by Utility.getCategoryName.
        String start = DateUtil.format(startDate.getTime(),"yyyy/MM");
        String end = DateUtil.format(endDate.getTime(), "yyyy/MM");

        // 日付指定・項目・データの取得
        param.putString("Category", Utility.getCategoryName(range));
        param.putString("Start", start);
        param.putString("End", end);

        sendTapEventWithParams("Export_CSV", param);
    }

    /**
     * BPMデータ転送エラーイベント
     */
    public synchronized void sendBpmTransferFailed(){
        // Logged as "Err_SO_BPM_Transfer_Failed" because it goes through sendErrorEvent.
        sendErrorEvent("SO_BPM_Transfer_Failed", null);
    }

    /**
     * PO計測タップ
     */
    public synchronized void logSpO2Start(){
        // Logs Tap_PO_B_Measure with no parameters.
        sendTapEventWithParams("PO_B_Measure", null);
    }

    /**
     *OcrStatus
     * @param equipmentId   デバイスID
     * @param equipmentName  製品名
     * @param action        OCR実行の動作
     */
    public synchronized void sendOcrStatusEvent(int equipmentId, String equipmentName, String action){
        // Logs Eve_OCR_Status with device name, category and the caller's OCR step as Action.
        Bundle param = new Bundle();
        String deviceName = Utility.getDeviceName(equipmentId);
        String deviceCategory = Utility.getDeviceCategory(equipmentId);
        param.putString("Device_Name", deviceName);
        param.putString("Device_Category", deviceCategory);
        param.putString("Action", action);

        sendEveEvent("OCR_Status", param);
    }

    /**
     * 測定結果入力完了
     * @param deviceCanal 1 の場合は BPM を付けて SO_Result_Done を送信
     * @param symptom 症状入力
     * @param posture 活動入力
     * @param memo    メモ入力
     * @param show5th BPM
     */
     public synchronized void sendResultDone(int deviceCanal, boolean symptom, boolean posture, boolean memo, boolean show5th){
         Bundle param = new Bundle();
         // フラグの状況を確認してOnかOffかで変更
         if(symptom){
             param.putString("Symptoms", "TRUE");
         }else{
             param.putString("Symptoms", "FALSE");
         }

         if(posture){
             param.putString("Activity", "TRUE");
         }else{
             param.putString("Activity", "FALSE");
         }

         if(memo){
             param.putString("Note", "TRUE");
         }else{
             param.putString("Note", "FALSE");
         }

         // A deviceCanal of 1 adds the BPM flag and sends SO_Result_Done. Any other value leaves
         // BPM out and sends ECG_Result_Done, so show5th has no effect there.
         if(deviceCanal == 1){

             if(show5th){
                 param.putString("BPM", "TRUE");
             }else{
                 param.putString("BPM", "FALSE");
             }

             sendEveEvent("SO_Result_Done", param);

         }else{

             sendEveEvent("ECG_Result_Done", param);
         }
     }

    /**
     * 心電履歴レポート選択画面
     */
    public synchronized void sendEcgHistorySelectReportScreen(){
        // Screen event "Scr_ECG_History_Select_Report" with no parameters.
        sendEvent2("Scr",
                "ECG_History_Select_Report", null);
    }

    /**
     * 体重体組成計タップ
     */
    public synchronized void logSonicStart(){
        // Logs Tap_TM_S_Measure with no parameters.
        sendTapEventWithParams("TM_S_Measure", null);
    }

    /**
     * URLScheme状態
     * @param partnerAppName 連携アプリ名
     * @param state status
     */
    public synchronized void sendUrlSchemeEvent(String partnerAppName, String state){
        // The state is sent as Action alongside the partner app name on Eve_URL_Scheme_Status.
        Bundle param = new Bundle();
        param.putString("Connect_App_Name", partnerAppName);
        param.putString("Action", state);

        sendEveEvent("URL_Scheme_Status", param);
    }

    /**
     * 利用規約同意系トラッキング送信
     * @param value Action
     * @param urlSchemeLicense URLScheme起動か
     * @param firstLicense 初回起動か
     * @param param
     */
    public void sendLicenseAgreementEvent(String value, boolean urlSchemeLicense, boolean firstLicense, Bundle param){
        // param must be non-null and is changed in place. The two booleans pick one of four
        // Trigger values: first launch from a URL scheme gives url_scheme_first_launch, first
        // launch alone normal_first_launch, URL scheme alone url_scheme_launch, and neither
        // normal_launch.
        param.putString("Action", value);
        param.putString("Classification", "licence_agreements");

        if (firstLicense == true) {
            if (urlSchemeLicense == true) {
                param.putString("Trigger", "url_scheme_first_launch");
            } else {
                param.putString("Trigger", "normal_first_launch");
            }
        } else {
            if (urlSchemeLicense == true) {
                param.putString("Trigger", "url_scheme_launch");
            } else {
                param.putString("Trigger", "normal_launch");
            }
        }

        param.putInt("Value", defaultValue);//詳細
        String countryCode = Utility.getTrackCountryCode();
        // Only a null country code is replaced with "UNKNOWN"; an empty one is sent as it is.
        if (countryCode == null) {
            countryCode = "UNKNOWN";
        }
        param.putString("Country_Code", countryCode);
        sendEveEvent("OGSC_User_Operation", param);
    }

    /**
     * 連携アプリ選択
     * @param partnerAppName アプリ名
     */
    public synchronized void sendViewCoopAppSettings(String partnerAppName){
        // A null or empty name becomes "none", so Connect_App_Name is always present.
        if(TextUtils.isEmpty(partnerAppName)){
            // パラメータ不明時はnoneとする
            partnerAppName = "none";
        }

        Bundle param = new Bundle();
        param.putString("Connect_App_Name", partnerAppName);
        sendEveEvent("MC_Connect_App_Select", param);
    }

    /**
     * ユーザープロパティ
     * トラッキング送信
     * @param key プロパティキー名
     * @param value プロパティ値
     */
    public void sendUserProperty2(String key, String value){

        // キーのログ
        DebugLog.debug(logTag, "sendUserProperty() key = " + key);
        DebugLog.logInfoLogcat(logTag, "sendUserProperty() key = " + key);

        // 値が上限を超えた場合は後半をイリプシスに変換する
        value = StringUtil.truncateWithSuffix(value, userPropertyMaxLength,"\u2026");

        // プロパティログ
        DebugLog.debug(logTag, "sendUserProperty() value = " + value);
        DebugLog.info("TRACKING_TEST","Firebase property[" + key + "] value = " + value);

        // Sets the property directly on the analytics instance for appContext after the value was
        // shortened to the 36-character limit with a trailing ellipsis.
        // StringUtil.truncateWithSuffix decides how the cut counts the suffix. No blocked-area
        // check is made here.
        FirebaseAnalytics.getInstance(appContext).setUserProperty(key, value);
    }

    /**
     * ScreenEvent用パラメータの生成
     *
     * @param object       呼び出し元オブジェクト
     * @param localDeviceNo ユーザー番号
     * @param aBundle      パラメータ取出し用引数
     * @return ScreenEvent用パラメータ (パラメータなしの場合 null)
     */
    public synchronized Bundle createScreenEventParameter3(Object object, int localDeviceNo, Bundle aBundle, Context context) {
        // null means the screen has no parameters. That covers a null object or bundle, an object
        // that matches none of the branches below, and branches whose extras are missing. The
        // device id is resolved before dispatch, so name, category and package are looked up even
        // for screens that never use them; an unresolved id is -1.
        Bundle param = null;

        // 前提条件判定
        if (object == null || aBundle == null) {
            return param;
        }
        // デバイスIDの解決
        int equipmentId = resolveDeviceId(object, aBundle);
        String deviceName = Utility.getDeviceName(equipmentId);
        String deviceCategory = Utility.getDeviceCategory(equipmentId);
        String packageName = TrackingUtility.getInstance().getPackageName(equipmentId);

        // objectによってparam生成
        do {
            // Dashboard tabs report their active contents as one joined string. The home tab
            // derives them from its configured panel list, while the contents tab passes null to
            // getActiveContents. A null join result becomes "".
            if ((object instanceof TabHomeFragment) || (object instanceof TabContentsFragment)) {
                String activeContents = "";
                if (object instanceof TabHomeFragment) {
                    // ダッシュボードのパネルを取得
                    java.util.List panelInfo = SettingManager.getInstance().getDashboardSetting(appContext).getPanelList();
                    String[] panels = null;
                    // An empty or missing panel list leaves panels null, and the null check after
                    // the join covers that case too.
                    if ((panelInfo != null) && (panelInfo.isEmpty() == false)) {
                        panels = TrackingUtility.getInstance().getActiveContents(TrackingUtility.TRACKER.FIREBASE, appContext, panelInfo);
                    }
                    activeContents = StringUtil.join(panels);
                    if (activeContents == null) {
                        // パネルが見つからない場合は空文字
                        activeContents = "";
                    }
                } else {
                    String[] panels = TrackingUtility.getInstance().getActiveContents(TrackingUtility.TRACKER.FIREBASE, appContext, null);
                    activeContents = StringUtil.join(panels);
                    if (activeContents == null) {
                        // パネルが見つからない場合は空文字
                        activeContents = "";
                    }
                }

                param = new Bundle();
                param.putString("Active_Contents", activeContents);
                break;
            }

            // A content screen adds Content only when the "uuid" extra maps to a non-empty content
            // name; otherwise null is returned.
            if (object instanceof ContentsIntroductionActivity) {
                String contId = aBundle.getString("uuid");
                if (!TextUtils.isEmpty(contId)) {
                    String contents = TrackingUtility.getInstance().getContentName(TrackingUtility.TRACKER.FIREBASE, contId);
                    if (!TextUtils.isEmpty(contents)) {
                        param = new Bundle();
                        param.putString("Content", contents);
                    }
                }
                break;
            }

            if (object instanceof RegistDeviceConfirmActivity) {
                param = new Bundle();
                param.putString("Package_Name", packageName);
                param.putString("Device_Category", deviceCategory);
                break;
            }

            if (object instanceof PairingGuidanceActivity
                    || object instanceof PINCocdeGuidanceActivity
                    || object instanceof RegistUserIDActivity ) {
                param = new Bundle();
                param.putString("Package_Name", packageName);
                param.putString("Device_Category", deviceCategory);
                break;
            }

            // These input views add package and category only for local device number 1 and return
            // null for any other number. InformationInputWeightTargetView is handled separately
            // below.
            if (object instanceof InformationInputAreaView
                    || object instanceof InformationInputHeightView
                    || object instanceof InformationInputBodyTemperatureAlarmView
                    || object instanceof InformationInputBirthView
                    || object instanceof InformationInputWeightView
                    || object instanceof InformationInputChoiceGenderView
                    || object instanceof InformationInputStrideView
            ) {
                if (localDeviceNo == 1) {
                    param = new Bundle();
                    param.putString("Package_Name", packageName);
                    param.putString("Device_Category", deviceCategory);
                }
                break;
            }

            // The weight-target view always returns a bundle: package and category for user number
            // 1, the device name otherwise.
            if (object instanceof InformationInputWeightTargetView) {
                if (localDeviceNo == 1) {
                    param = new Bundle();
                    param.putString("Package_Name", packageName);
                    param.putString("Device_Category", deviceCategory);
                }
                else {
                    param = new Bundle();
                    param.putString("Device_Name", deviceName);
                }
                break;
            }

            // Both activities get device name and category; only the update-setting screen also
            // gets Package_Name.
            if (object instanceof DeviceUpdateSettingActivity
                    || object instanceof DeviceAdvertiseGuidanceActivity) {
                param = new Bundle();
                if(object instanceof DeviceUpdateSettingActivity) {
                    param.putString("Package_Name", packageName);
                }
                param.putString("Device_Name", deviceName);
                param.putString("Device_Category", deviceCategory);
                break;
            }

            // The web view reports the location code and its area-code value only when
            // localDeviceNo is 1.
            if (object instanceof IxdadexWebViewActivity) {
                if (localDeviceNo == 1) {
                    param = new Bundle();
                    String country = Utility.getLocationCode(appContext);
                    String wp = Utility.getAreaCodeValue(country);
                    param.putString("Country", country);
                    param.putString("WP", wp);
                }
                break;
            }

            // Graph and measured-data screens always get a bundle. The first entry of the
            // IndexDataInfo indexes becomes Index; the two measured-data activities read it from
            // "measured_info" and the rest from "panel_info". A missing IndexDataInfo is logged
            // and Index is left out.
            if (object instanceof GraphActivity
                    || object instanceof GraphSettingActivity
                    || object instanceof GraphSettingNoticeActivity
                    || object instanceof MeasuredDataListActivity
                    || object instanceof MeasuredDataActivity
                    || object instanceof MeasuredDataListBaseFragment
                    || object instanceof MeasuredNotTimeDateOnlyFragment
                    || object instanceof MeasuredTabListFragment
                    || object instanceof MeasuredDataDetailListActivity ) {
                param = new Bundle();

                IndexDataInfo indexDataInfo = null;
                if (object instanceof MeasuredDataActivity
                        || object instanceof MeasuredDataDetailListActivity) {
                    indexDataInfo = (IndexDataInfo) aBundle.getSerializable("measured_info");
                }
                else {
                    indexDataInfo = (IndexDataInfo) aBundle.getSerializable("panel_info");
                }
                int index[] = null;
                if (indexDataInfo != null) {
                    index = indexDataInfo.getIndexes();
                    if (index != null ) {
                        param.putString("Index", Utility.getGraphIndexName(appContext, index[0]));
                    }
                } else {
                    DebugLog.error(logTag, "createScreenEventParameter() index is not get");
                }

                // Only GraphActivity adds Display, Type and, when non-empty, Auto_Scale. Missing
                // extras read as -1 before being turned into labels.
                if (object instanceof GraphActivity){
                    int graphTimeMode = aBundle.getInt("graph_time_mode", -1);
                    int graphMode = aBundle.getInt("graph_mode_fa", -1);
                    // When the first index is 61442, the time mode is forced to -1 before it
                    // becomes a label, whatever the extra held.
                    if(index != null && index[0] == 61442){
                        // この指標では時間モードを -1 扱いとする
                        graphTimeMode = -1;
                    }

                    String timeModeStr = Utility.getLabelForIndex(appContext, graphTimeMode);
                    String modeStr = Utility.getGraphModeName(graphMode);

                    param.putString("Display", timeModeStr);
                    param.putString("Type", modeStr);

                    String autoScale = TrackingUtility.getEnableGraphAutoScale(index, graphMode);
                    if(!TextUtils.isEmpty(autoScale)) {
                        param.putString("Auto_Scale", autoScale);
                    }

                }

                break;
            }

            // The in-app browser reports its start URL only when the "start_url" extra is present.
            if (object instanceof InAppBrowserActivity) {
                String url = aBundle.getString("start_url");
                DebugLog.debug(logTag, "createScreenEventParameter() WebView Start URL : " + url);
                if (url != null) {
                    param = new Bundle();
                    param.putString("URL", url);
                }
                break;
            }

            // ECG chart screens need the "ecg_data_model" extra. An inverted flag of 1 reports ON
            // under the key Invent; a filter type of 0 reports Original and any other value
            // Enhanced.
            if (object instanceof EcgMeasurementChartActivity) {

                EcgData ecgData = (EcgData)aBundle.getSerializable("ecg_data_model");

                if(ecgData != null){

                    param = new Bundle();

                    if(ecgData.getInvertedFlag() == 1){
                        param.putString("Invent", "ON");
                    } else {
                        param.putString("Invent", "OFF");
                    }

                    if(ecgData.getFilterType2() == 0){
                        param.putString("Filter", "Original");
                    }else{
                        param.putString("Filter", "Enhanced");
                    }

                }
                break;
            }

            // Notice screens always get WP, Country and Info_No; a missing info id extra is sent
            // as the string "-1".
            if (object instanceof NoticeInfoActivity) {
                param = new Bundle();
                String country = Utility.getLocationCode(appContext);
                String wp = Utility.getAreaCodeValue(country);
                int infoId = aBundle.getInt(NoticeInfoActivity.infoIdExtra, -1);
                param.putString("WP", wp);
                param.putString("Country", country);
                param.putString("Info_No", String.valueOf(infoId));
                break;
            }
        } while (false);

        return param;
    }

    /**
     * 体重計データ取込完了
     */
    public synchronized void sendWeightTransferEvent(boolean hasError){
        Bundle param = new Bundle();
        // hasError is reported as Excluded_Data "TRUE" or "FALSE" on Eve_Scale_Import_Data.
        if(hasError){
            // 除外データあり
            param.putString("Excluded_Data", "TRUE");

        }else{
            // 除外データ無し
            param.putString("Excluded_Data", "FALSE");
        }

        sendEveEvent("Scale_Import_Data", param);
    }

    /**
     * アカウント種別(ACCOUNT_TYPE) ユーザープロパティ送信
     */
    public void sendUserPropertyAccountType2(){
        // With no current user the value stays NOTSET, unless the show-data check at the end
        // replaces it.
        OgscCloudUser user = OgscCloudUser.getCurrentUser();
        String value = "NOTSET";
        if(user != null){

            RegionalConfig regional = ConfigManager.getInstance().getRegionalConfig();
            // A getSortOrder value of 1 forces MAIL and 2 forces TEL; any other value decides from
            // the user's own verification state.
            int authDisp = regional.getSortOrder();
            switch (authDisp){
                case 1:{
                    value = "MAIL";
                    break;
                }
                case 2:{
                    value = "TEL";
                    break;
                }
                default:{
                    value = "MAIL";

                    // メールアドレスと電話番号の存在確認
                    boolean verifiedMail = user.isMailVerified();
                    boolean verifiedTel = user.isTelVerified();
                    // Decision order: verified mail gives MAIL; otherwise a verified phone gives
                    // TEL; otherwise an existing unverified email keeps MAIL; otherwise a phone
                    // number alone gives TEL, and having neither gives NOTSET. Example: mail and
                    // phone both unverified, no email and a phone number present give TEL.
                    if(!verifiedMail){
                        if(verifiedTel){
                            value = "TEL";
                        } else if(TextUtils.isEmpty(user.getEmail())){
                            if(TextUtils.isEmpty(user.getTelNumber())){
                                DebugLog.warn(logTag, "sendUserPropertyAccountType() Both is not exist account info.");
                                value = "NOTSET";
                            }else{
                                value = "TEL";
                            }
                        }
                    }
                    break;
                }
            }
        }
        Context context = IxdadexConnectApplication.getAppContext();
        SettingManager sm = SettingManager.getInstance();
        // A show-data status of 3 replaces every earlier result with OFF, even when there is no
        // current user.
        if (sm.getUserVitalSetting(context).getShowDataStatus() == 3) {
            value = "OFF";
        }
        sendUserProperty2("ACCOUNT_TYPE", value);
    }

    /**
     * 初めての手動入力設定完了
     */
    public synchronized void sendFirstManualInputSetupCompleted(){
        // The "First" is part of the literal label, so every call logs
        // "Eve_First_Manual_Input_Setup_Completed".
        sendEvent2("Eve", "First_Manual_Input_Setup_Completed", null);

    }

    /**
     * Index11 ユーザープロパティの値の設定
     * @param value 種別
     */
    public void setPushMessageProperty(String value){
        // Stored as user property Index11 after the 36-character cut; the other setXxxProperty
        // methods below work the same way with their own keys.
        sendUserProperty2("Index11", value);
    }

    /**
     * LaunchType ユーザープロパティの値の設定（アプリ起動種別）
     * @param intent
     * @return
     */
    public String getLaunchType(Intent intent) {
        // Sorts the launching intent into "1", "5", "6" or "99". The do/while(false) block lets
        // each rule break out with its result, and "99" is the fallback.
        String LaunchType="99";

        do {
            if (intent == null) {
                LaunchType = "99";
                break;
            }

            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                // アプリ起動
                LaunchType = "1";
                break;
            }

            // 転送対象のequipmentIdがあれば "6"
            Integer equipmentType = (Integer) bundle.get("transfer_equipment_id");
            // Any "transfer_equipment_id" extra gives "6" before the web-view extras are looked
            // at. The casts expect an Integer and a String; an extra of another type would throw
            // ClassCastException.
            if (equipmentType != null) {
                LaunchType = "6";
                break;
            }

            String appUrl = (String) bundle.get(IxdadexWebViewBaseActivity.EXTRA_APP_URL);

            Integer appNo = (Integer) bundle.get(IxdadexWebViewBaseActivity.EXTRA_APP_NO);
            // The remaining cases depend on app number and URL. No number gives "99", -1 with no
            // URL gives "6", another number with no URL gives "5", and another number with a URL
            // gives "6". A number of -1 with a URL matches none of them and keeps "99".
            if (appNo == null) {
                LaunchType = "99";
                break;
            }
            if (appNo == -1 && TextUtils.isEmpty(appUrl)) {
                LaunchType = "6";
                break;
            }
            if (appNo != -1) {
                if (TextUtils.isEmpty(appUrl)) {
                    LaunchType = "5";
                    break;
                }

                LaunchType = "6";
            }
        } while(false);

        return LaunchType;
    }

    /**
     * フォアグラウンド転送イベント送信
     * @param command 転送種別
     * @param equipmentId
     * @param triggerState トラッキングNO取得用の状態
     * @param label イベントラベル
     * @param error エラーコード
     */
    public synchronized void sendForegroundDataTransferEvent(int command, int equipmentId, String triggerState, final String label, final String error) {

        // Urlスキーム中の転送の場合はトラッキングを行わない
        if (ViewController.isSignedIn()) {
            // メッセージ
            DebugLog.debug(logTag, "sendForeGroundDataTransferEvent() No Tracking because UrlScheme");
            return;
        }

        // 特定のカテゴリのみ
        if (equipmentId > 0) {
            // The category filter applies only to positive ids; for those, categories other than 0
            // and 1 are not tracked. An id of 0 or a negative id skips the check, as does the
            // signed-in early return above.
            int category = Integer.parseInt(Utility.findEquipmentId(equipmentId));
            if (category != 0 && category != 1) {
                // メッセージ
                DebugLog.debug(logTag, "sendForeGroundDataTransferEvent() No Tracking Category : " + category);
                return;
            }
        }

        String eventName = "";

        // Without an error the name gets the transfer suffix, so command 1 with label "Home" logs
        // "Log_DT_Pull_Home". With an error it is plain "Log_DT" plus the label. An unknown
        // command adds no suffix.
        if (TextUtils.isEmpty(error)) {
            eventName = "Log_DT"
                    + getTransferSuffix(command);
            } else {
            // エラーコードがあった場合は転送種別を付けない
            eventName = "Log_DT";
        }

        Bundle param = new Bundle();

        String deviceCategory = null;
        String pkgName = null;

        if (equipmentId != -1) {
            pkgName = DataUtil.getPackageName(equipmentId);
            if (pkgName == null) {
                // 取得できない場合
                pkgName = DataUtil.getDefaultPackageName(equipmentId);
            }
            param.putString("Package_Name", pkgName);

            deviceCategory = Utility.getDeviceCategory(equipmentId);
            param.putString("Device_Category", deviceCategory);
        }

        // パラメータをセット
        boolean isForeGround = false;
        // Command 0, the transfer button, counts as not foreground for the tracking-number lookup;
        // 1, 2 and any other value count as foreground.
        if (command == 0) {
            isForeGround = false;
        } else {
            isForeGround = true;
        }

        // The track number comes from TrackingUtility.getUuid for this mode and trigger state, not
        // from AppManageSetting as in sendRegisterDeviceEvent2, and is sent only when non-empty.
        String trackNo = TrackingUtility.getInstance().getUuid(isForeGround, triggerState);
        if (TextUtils.isEmpty(trackNo) == false) {
            param.putString("Track_No", trackNo);
        }

        // Error_Code（エラーがある場合）
        if (TextUtils.isEmpty(error) == false) {
            param.putString("Error_Code", error);
        }

        // メッセージ
        DebugLog.debug(logTag, "Transfer Event Tracking : " + eventName
                + (TextUtils.isEmpty(label) ? "" :  "_" + label)
                + ", [TrackNo] : " + trackNo
                + ", [DeviceCategory] : " + deviceCategory
                + ", [PackageName] : " + pkgName
                + " [ErrorCode] : " + error);

        sendEvent2(eventName, label, param);
    }

    /**
     * CONNECT_APPS(連携アプリ) ユーザープロパティの値の設定
     * @param context
     * @param connectAppList
     */
    public void setConnectAppsProperty(Context context, ArrayList<String> connectAppList) {
        // connectAppList must be non-null. When the joined value is null, the saved share-setting
        // set decides: any entry containing one of the three listed package-name fragments gives
        // OFF, and anything else gives NOTSET.
        String value = StringUtil.join(connectAppList.toArray(new String[connectAppList.size()]));
        if (value == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("share_setting", Context.MODE_PRIVATE);
            Set<String> hsSelectedPkg = sharedPreferences.getStringSet("key_share_setting_list", new HashSet<String>());
            value = "NOTSET";
            for(String pkg: hsSelectedPkg) {
                if (pkg.contains("com.sec.android.app.shealth")
                    || pkg.contains("com.google.android.apps.fitness")
                    || pkg.contains("com.google.android.apps.healthdata")) {
                    value = "OFF";
                    break;
                }
            }
        }
        sendUserProperty2("CONNECT_APPS", value);
    }

    /**
     * イベントを直接送信する
     * @param category イベント名
     * @param aBundle　イベントパラメータ
     */
    public void sendLogEvent2(String category, Bundle aBundle) {

        DebugLog.debug(logTag, "sendLogEvent() key = " + category);
        DebugLog.logInfoLogcat(logTag, "sendLogEvent() key = " + category);

        // category is used as the exact event name, with no label joining and no length check, so
        // "Session_Start" is logged as is.
        FirebaseAnalytics.getInstance(appContext).logEvent(category, aBundle);
    }

    /**
     * Index1 プロパティの値の設定
     * @param value 種別
     */
    public void setGenderProperty(String value){
        sendUserProperty2("Index1", value);
    }

    /**
     * 再開情報が見つからない場合の検知
     * @param deviceId
     * @param screenId
     * @param resumeIndex
     */
    public void sendNotFoundResumeInfo2(int deviceId, String screenId, int resumeIndex) {

        // A negative device id or resume index, or an empty screen id, only logs a warning.
        // Otherwise Message joins the three as deviceId_screenId_resumeIndex, so 4, "S1" and 2
        // give "4_S1_2".
        if (deviceId < 0 || TextUtils.isEmpty(screenId) || resumeIndex < 0) {
            // 不足する情報がある場合は診断ログを出すだけ
            DebugLog.warn(logTag, "sendNotFoundResumeInfo() Impossible tracking");
            return;
        }

        Bundle param = new Bundle();
        param.putString("Action", "detected_not_found_resume_info");
        param.putString("Classification", "ogsc_inspection");
        param.putString("Trigger", "ecg_measurement");
        param.putString("Message",deviceId + "_" + screenId + "_" + resumeIndex);
        param.putInt("Value", defaultValue);//詳細

        sendEveEvent("OGSC_Developer_Inspection", param);
    }

    /**
     * Index16 ユーザープロパティの値の設定
     * @param value
     */
    public void setNotNotificationTargetProperty(String value){
        sendUserProperty2("Index16", value);
    }

    /**
     * 転送種別に応じたイベント名の接尾辞
     * @param transferPattern
     * @return 該当する対象が無い場合は空を返す
     */
    public String getTransferSuffix(int transferPattern){
        String suffix = "";
        // 0 gives _Btn, 1 _Pull and 2 _Btn_All. Any other pattern gives "", leaving the event name
        // unchanged.
        switch (transferPattern){
            // 転送ボタン
            case 0:
                suffix = "_Btn";
                break;
            // プルダウン転送
            case 1:
                suffix = "_Pull";
                break;
            // 全転送ボタン
            case 2:
                suffix = "_Btn_All";
                break;
            default:
                break;
        }

        return suffix;
    }

    /**
     * アプリ状態の調査用トラッキング
     * @param category Action
     * @param status App_Version
     * @param launchType Config_Version
     * @param param
     */
    public void sendAppStatusInspection(String category, String status, String launchType, Bundle param) {
        // パラメータ設定
        param.putString("Action", category);
        // param must be non-null and is changed in place. category becomes Action, status
        // App_Version and launchType Config_Version, on Eve_OGSC_App_Status_Inspection.
        param.putString("App_Version", status);
        param.putString("Config_Version", launchType);

        sendEveEvent("OGSC_App_Status_Inspection", param);
    }

    /**
     * Index18 ユーザープロパティの値の設定
     * @param value
     */
    public void setAppManageProperty(String value){
        sendUserProperty2("Index18", value);
    }

    /**
     * ogsc_developer_inspection,(action種別)
     * @param category
     * @param classification
     */
    public void sendOtherEventDeveloper2(String category, final String classification, Bundle param) {

        // ブロック対象地域では送信しない
        if (this.isBlockedArea()) {
            // In a blocked area the event is dropped after logging, and param is left untouched.
            DebugLog.info(logTag, "sendOtherEventDeveloper() isBlockedArea so not send event");
            return;
        }

        // Action （必須）　Classification（必須）
        param.putString("Action", category);
        param.putString("Classification", classification);
        sendEveEvent("OGSC_Developer_Inspection", param);
    }

    /**
     * Index10 ユーザープロパティの値の設定
     * @param value
     */
    public void setCloudProperty(String value){
        sendUserProperty2("Index10", value);
    }

    /**
     * developer_inspection,(action種別)
     * @param action
     * @param classification
     * @param equipmentId
     * @param msg
     */
    public void sendDeveloperInspectionWithDevice(String action, String classification, int equipmentId, String msg, String errorNo, String trace, int level) {
        Bundle param = new Bundle();
        String deviceName = Utility.getDeviceName(equipmentId);

        // msg becomes Trigger and trace becomes Message, while level replaces defaultValue as
        // Value.
        param.putString("Action",action);
        param.putString("Classification",classification);
        param.putString("Device_Name",deviceName);
        param.putString("Trigger",msg);
        param.putString("Error_No",errorNo);
        param.putString("Message",trace);
        param.putInt("Value", level);

        sendEveEvent("OGSC_Developer_Inspection", param);
    }

    /**
     * Index7 ユーザープロパティの値の設定
     * @param value 種別
     */
    public void setAgeProperty(String value){
        sendUserProperty2("Index7", value);
    }

    /**
     * Tracking アナリティクスの初期化
     */
    public void initAnalytics(boolean useTracking) {
        DebugLog.debug(logTag, "init(" + useTracking + ") start");

        // ブロック対象地域では送信しない
        if (useTracking == true && isBlockedArea()) {
            // Net effect: collection is on only when useTracking is true and the area is not
            // blocked. Passing false always turns it off without checking the area.
            FirebaseAnalytics.getInstance(appContext).setAnalyticsCollectionEnabled(false);
         }
        else {
            FirebaseAnalytics.getInstance(appContext).setAnalyticsCollectionEnabled(useTracking);
        }
    }

    /**
     * developer_inspection,(action種別),_(トリガー)
     * @param action
     * @param classification
     * @param equipmentId
     * @param trigger
     */
    public void sendDeveloperInspectionWithTrigger(String action, String classification, int equipmentId, String trigger) {
        Bundle param = new Bundle();

        // Unlike most inspection events, no Value parameter is set here.
        String equpmentName = Utility.getDeviceName(equipmentId);
        param.putString("Action", action);
        param.putString("Classification", classification);
        param.putString("Device_Name", equpmentName);
        param.putString("Trigger", trigger);
        sendEveEvent("OGSC_Developer_Inspection", param);
    }

    /**
     * Index8 ユーザープロパティの値の設定
     * @param value 種別
     */
    public void setPocUserProperty(String value){
        sendUserProperty2("Index8", value);
    }


    public void sendBroadcastReceivedError(int retryCount, Exception e, Object obj) {
        // obj must be non-null, since its simple class name becomes Target_Class; retryCount goes
        // to Count.
        String[] exceptionInfoArray = getExceptionInfo(e);
        String exceptionName = exceptionInfoArray[0];
        String transitionSource = exceptionInfoArray[1];
        String traceInfo = exceptionInfoArray[2];

        Bundle param = new Bundle();
        param.putInt("Count", retryCount);

        param.putInt("Value", defaultValue);//詳細
        param.putString("Exception", exceptionName);
        param.putString("Transition_Source", transitionSource);
        param.putString("TraceInfo", traceInfo);
        param.putString("Target_Class",obj.getClass().getSimpleName());

        sendOtherEventDeveloper2("broadcast_received_error",
                "ogsc_inspection", param);
    }

    /**
     * Index14 ユーザープロパティの値の設定
     * @param value 種別
     */
    public void setReminderProperty(String value){
        sendUserProperty2("Index14", value);

    }

    /**
     * 対象地域判定
     */
    public boolean isBlockedArea() {

        // The area id is read from the stored AppManageSetting on every call, so a change takes
        // effect on the next send. Only area id 1001 counts as blocked.
        int areaId = SettingManager.getInstance().getAppManageSetting(appContext).getAreaId();

        DebugLog.debug(logTag, "isBlockedArea areaId : " + areaId);

        if (areaId == 1001) { // 1001はブロック対象
            return true;
        }
        return false;
    }

    /**
     * クラウドバイタル分割エラー
     * @param macAddress Index_Id
     */
    public void sendCloudVitalSplitError(String macAddress) {

        Bundle param = new Bundle();
        // The argument is stored under Index_Id, cut to its first 100 characters.
        param.putString("Index_Id", StringUtil.substringFromStart2(macAddress, maxTextLength));
        param.putInt("Value", defaultValue);

        sendOtherEventDeveloper2("cloud_vital_split_error", "cloud_sync", param);
    }

    /**
     * Index13 ユーザープロパティの値の設定
     * @param value 種別
     */
    public void setAreaCodeProperty(String value){
        sendUserProperty2("Index13", value);
    }

    /**
     * コンテンツ設定エラー
     * @param errorNo エラーコード
     * @param additinalInformation 追加情報
     */
    public void sendContentsSettingError(String errorNo, String additinalInformation){

        Bundle param = new Bundle();
        // The additional information is cut to its first 100 characters before it becomes
        // TraceInfo.
        additinalInformation = StringUtil.substringFromStart2(additinalInformation, maxTextLength);
        param.putString("Error_No", errorNo); //具体的エラー
        param.putString("TraceInfo", additinalInformation); //トレースログ
        param.putInt("Value", defaultValue); //詳細

        sendOtherEventDeveloper2("contents_setting_error",
                "contents_setting", param);

    }

    /**
     * Index12 ユーザープロパティの値の設定
     * 値＋国コード
     * @param value 種別
     */
    public void setUserGroupProperty(String value){
        // value must be non-null. A non-empty country code is appended after an underscore, so
        // "G1" and "XX" give "G1_XX", and sendUserProperty2 then cuts the result to 36 characters.
        StringBuilder sb = new StringBuilder(value);
        String countryCode = Utility.getTrackCountryCode();
        if ( TextUtils.isEmpty(countryCode) == false ){
            sb.append("_").append(countryCode);
        }
        sendUserProperty2("Index12", sb.toString());
    }

    /**
     * 未同期時間データ数取得失敗
     * @param e
     */
    public void sendFailUnsyncHourData(String e) {

        if (appContext == null) {
            return;
        }

        String deviceName = "UNKNOWN";
        String lotNumber = "UNKNOWN";

        // Device name comes from the equipment's additional info, and the raw serial id is
        // formatted below. Without type-2 equipment both stay "UNKNOWN", and the lot still passes
        // through formatLotNumber.
        EquipmentSettingData equipmentSettingData = Utility.getRegisteredEquipmentSettingByType(appContext, 2);
        if (equipmentSettingData != null){
            deviceName = equipmentSettingData.getAdditionalInfo();
            lotNumber = equipmentSettingData.getDeviceSerialId();
        }

        Bundle param = new Bundle();
        param.putString("Device_Name", deviceName);
        param.putString("Lot_Number", Utility.formatLotNumber(lotNumber));
        param.putString("Exception", e);
        param.putInt("Value", defaultValue);

        sendOtherEventDeveloper2("fail_to_count_unsync_hour_data",
                "verify_data", param);
    }

    /**
     * Index2 ユーザープロパティの値の設定
     * @param value 種別
     */
    public void setCountryProperty(String value){
        // The value is converted by Utility.getAreaCodeValue, and Index2 is set only when that
        // result is non-empty.
        String sendValue = Utility.getAreaCodeValue(value);
        if (! TextUtils.isEmpty(sendValue)) {
            sendUserProperty2("Index2", sendValue);
        }
    }

    /**
     * GHealth転送完了
     */
    public void sendGHealthTransferCompleted(){
        // Logged as "Eve_App_Setting_GHealth_Transfer_Comp" with no parameters.
        sendEvent2("Eve",
                "App_Setting_GHealth_Transfer_Comp", null);
    }

    /**
     * データ変換エラー
     * @param equipmentId
     * @param equipmentDataId
     * @param source
     * @param target
     */
    public void logDataTypeMismatch(int equipmentId, int equipmentDataId, String source, String target) {

        Bundle param = new Bundle();

        // Action data_parce_error and Classification migration; source and target become ParseFrom
        // and ParseTo.
        param.putString("Device_Name", Utility.getDeviceName(equipmentId));
        param.putInt("Equipment_Setting_Data_Id", equipmentDataId);
        param.putString("ParseFrom", source);
        param.putString("ParseTo", target);

        sendOtherEventDeveloper2("data_parce_error",
        "migration", param);
    }

    /**
     * 一部地域でライブラリトラッキングを無効化する
     */
    public void disableLibraryTrackingInBlockedArea() {
        Bundle param = new Bundle();
        // Only in a blocked area does this pass bleEnableTracking false to
        // OGSCManager.setParameter. Elsewhere it does nothing; it never turns tracking back on.
        if (isBlockedArea()) {
            DebugLog.debug(logTag, "block area, Library tracking disable.");
            param.putBoolean("bleEnableTracking", false);
            OGSCManager.setParameter(param);
        }
    }

    /**
     * Dev_Show_（種別ごと）
     * @param consentType ToU　PP　User コンセント種別
     */
    public void sendDevConsentScreen2(String consentType) {
        // Each known type adds an agreed version and a regional version, with "Unknown" for empty
        // values. An unknown non-empty type still logs Dev_Show_<type> with an empty bundle. A
        // null type makes the string switch throw, and the catch below logs that.
        try{
            RegionalConfig regional = ConfigManager.getInstance().getRegionalConfig();
            Bundle param = new Bundle();
            switch (consentType){
                case "ToU":
                    param.putString("ATVer",
                            orUnknown(VitalDataManager
                                    .getInstance(IxdadexConnectApplication.getAppContext())
                                    .getAgreedVersion("Application_ToU"))
                    );
                    param.putString("LTVer", orUnknown(regional.getAppTermsVersion()));
                    break;
                case "PP":
                    param.putString("APVer",
                            orUnknown(VitalDataManager
                                    .getInstance(IxdadexConnectApplication.getAppContext())
                                    .getAgreedVersion("Privacy_Policy"))
                    );
                    param.putString("LPVer", orUnknown(regional.getPrivacyPolicyVersion()));
                    break;
                case "User":
                    // The user-consent agreed version comes from the first matching regional entry
                    // and already defaults to "Unknown".
                    param.putString("AUVer",
                            getUserConsentAgreeVersion2(IxdadexConnectApplication.getAppContext(), regional)
                    );
                    param.putString("LUVer", orUnknown(regional.getUserConsentVersion()));
                    break;
            }

            if(!TextUtils.isEmpty(consentType)) {
                sendEvent2(String.format("Dev_Show_%s", consentType),
                        null,
                        param);
            }

        }catch (Exception e){
            // 例外検知時
            DebugLog.error(logTag, "sendDevConsentScreen() has exception = " + e);
        }
    }

    /**
     * ogsc_developer_inspection,(action種別)
     * @param action Classification
     * @param classification Trigger
     */
    public void sendVitalDataEvent(String action, String classification, int equipmentId, int index) {
        Bundle param = new Bundle();

        String deviceCategory = Utility.getDeviceName(equipmentId);

        param.putString("Trigger", classification);
        param.putString("Device_Name", deviceCategory);
        param.putString("Index_Id", String.valueOf(index));
        param.putInt("Value", defaultValue);//詳細

        sendOtherEventDeveloper2("detect_anomalies_in_vita_data",
                action, param);
    }

    /**
     * Dev_Show_ConfigUpdate
     * @param context
     */
    public void sendDevShowConfigUpdate2(Context context) {
        try{
            Bundle param = new Bundle();
            // CCVer and LCVer are both read from Utility.getUpdateVersion, each defaulting to
            // "Unknown".
            param.putString("CCVer", orUnknown(Utility.getUpdateVersion()));
            param.putString("LCVer", orUnknown(Utility.getUpdateVersion()));
            sendEvent2("Dev_Show_ConfigUpdate",
                    null,
                    param);
        }catch (Exception e){
            // 例外検知時
            DebugLog.error(logTag, "sendDevShowConfigUpdate() has exception = " + e);
        }
    }

    /**
     * 原因箇所が明確な場合の詳細情報ログ
     * @param trigger Action
     * @param classification 処理分類
     * @param deviceName 機器名
     * @param source 遷移元
     * @param errorCode エラーコード
     * @param message 補足情報
     */
    public void sendFileNotFoundError(String trigger,
                                         String classification,
                                         String deviceName,
                                         String source,
                                         String errorCode,
                                         String message) {

        Bundle param = new Bundle();

        // trigger becomes Action and source Transition_Source; the direct sendEveEvent call means
        // no blocked-area check.
        param.putString("Action", trigger);
        param.putString("Classification", classification);
        param.putString("Device_Name", deviceName);
        param.putString("Transition_Source", source);

        param.putString("Error_No", errorCode); //具体的エラー
        param.putString("Message", message); //トレースログ
        param.putInt("Value", defaultValue);//詳細

        sendEveEvent("OGSC_Developer_Inspection", param);
    }

    /**
     * Dev_Start_App（アプリ起動種別付き）
     * @param launchType アプリ起動種別
     */
    public void sendDevStartApp2(String launchType){
        // Sends every agreed and regional version in one Dev_Start_App event. CCVer is the raw
        // getUpdateVersion result, without the "Unknown" default used for the other fields. Any
        // exception, for example from a null regional config, is only logged.
        try{
            RegionalConfig regional = ConfigManager.getInstance().getRegionalConfig();
            String ccVersion = Utility.getUpdateVersion();
            Bundle param = new Bundle();
            param.putString("LaunchType2", launchType);
            param.putString("ATVer",
                    orUnknown(VitalDataManager
                            .getInstance(IxdadexConnectApplication.getAppContext())
                            .getAgreedVersion("Application_ToU"))
            );
            param.putString("LTVer", orUnknown(regional.getAppTermsVersion()));
            param.putString("APVer",
                    orUnknown(VitalDataManager
                            .getInstance(IxdadexConnectApplication.getAppContext())
                            .getAgreedVersion("Privacy_Policy"))
            );
            param.putString("LPVer", orUnknown(regional.getPrivacyPolicyVersion()));
            param.putString("AUVer",
                    getUserConsentAgreeVersion2(IxdadexConnectApplication.getAppContext(), regional)
            );
            param.putString("LUVer", orUnknown(regional.getUserConsentVersion()));
            param.putString("CCVer", ccVersion);
            sendEvent2("Dev_Start_App",
                    null,
                    param);
        }catch (Exception e){
            // 例外検知時
            DebugLog.error(logTag, "sendDevStartApp() has exception = " + e);
        }
    }

    /**
     * ファイルの処理にかかわるイベント検知
     * @param trigger 処理トリガ
     * @param classification 処理分類
     * @param status 実行ステータス
     * @param numOfFiles　処理したファイル個数
     */
    public void sendFileOperationStatus(String trigger,
                                        String classification,
                                        String status,
                                        int numOfFiles) {
        Bundle param = new Bundle();
        // ユーザー操作についての値入力
        param.putString("Action", trigger);
        param.putString("Classification", classification);
        // Logged as Eve_OGSC_User_Operation, with trigger as Action, plus status and an int
        // Num_Of_Files.
        param.putString("Status", status);
        param.putInt("Num_Of_Files", numOfFiles);
        param.putInt("Value", defaultValue);//詳細

        sendEveEvent("OGSC_User_Operation", param);
    }

    /**
     * Dia系イベント送信
     * @param action
     * @param param
     */
    public synchronized void sendDiaEvent(String action, Bundle param){
        // Prefixes the action with "Dia_", so Low_Battery is logged as "Dia_Low_Battery".
        sendEvent2("Dia",
                action, param);

    }

    /**
     * ユーザー操作にともなうトラッキング送信
     * @param action アクション
     * @param classification 分類
     * @param deviceName 機器名
     */
    public void sendUserOperationDevice(String action, String classification, String deviceName){

        Bundle param = new Bundle();

        // Logged as Eve_OGSC_User_Operation with the caller's device name as given.
        param.putString("Action", action);
        param.putString("Classification",classification);
        param.putString("Device_Name", deviceName);
        param.putInt("Value", defaultValue);//詳細

        sendEveEvent("OGSC_User_Operation", param);
    }

    /**
     * 低バッテリー
     * @param deviceName デバイス名
     * @param deviceCategory デバイスカテゴリ
     * @param packageName パッケージ
     */
    public synchronized void sendLowBatteryEvent(String deviceName, String deviceCategory, String packageName){
        // トラッキング情報をbundle に設定
        Bundle bundle = new Bundle();
        // The caller supplies name, category and package already resolved; the event is logged as
        // Dia_Low_Battery.
        bundle.putString("Device_Name", deviceName);
        bundle.putString("Device_Category", deviceCategory);
        bundle.putString("Package_Name", packageName);

        sendDiaEvent("Low_Battery", bundle);
    }

    /**
     * ファイル操作系のトラッキング送信
     * @param trigger 処理トリガ
     * @param classification 処理分類
     * @param equipmentId デバイス
     * @param lotNumber ロット番号
     * @param fileName　ファイル
     * @param errorNo エラーNo
     * @param msg 詳細
     */
    public void sendFileDeveloperError(String trigger,
                                       String classification,
                                       int equipmentId,
                                       String lotNumber,
                                       String fileName,
                                       String errorNo,
                                       String msg) {

        Bundle param = new Bundle();
        String deviceName = Utility.getDeviceName(equipmentId);
        // The lot number is formatted by Utility.formatLotNumber, and trigger becomes Action.
        String lotNo = Utility.formatLotNumber(lotNumber);

        param.putString("Action", trigger);
        param.putString("Classification", classification);
        param.putString("Device_Name", deviceName);
        param.putString("Lot_Number", lotNo);
        param.putString("File_Name", fileName);
        param.putString("Error_No", errorNo);
        param.putString("Message", msg);
        param.putInt("Value", defaultValue);//詳細

        sendEveEvent("OGSC_Developer_Inspection",
                param);
    }

    /**
     *  OS9BLE切断によるエラーログ
     * @param equipmentId
     */
    public synchronized void sendOs9BleDisconnection(int equipmentId){
        // トラッキング情報をbundle に設定
        Bundle bundle = new Bundle();
        String deviceName = Utility.getDeviceName(equipmentId);
        String deviceCategory = Utility.getDeviceCategory(equipmentId);
        bundle.putString("Device_Name", deviceName);
        bundle.putString("Device_Category", deviceCategory);

        // Logged as "Dia_Issue_OS9_BLE_Disconnection" with device name and category.
        sendDiaEvent("Issue_OS9_BLE_Disconnection", bundle);
    }


    /**
     * ユーザー操作にともなうトラッキング送信
     * @param action アクション
     * @param classification 分類
     * @param stiatus ステータス
     * @param triggerScreen Device_Name
     */
    public void sendUserOperationStatus(String action, String classification, String stiatus, String triggerScreen){

        Bundle param = new Bundle();

        // triggerScreen is stored as Device_Name; logPartnerDeviceEvent and sendNonBleDeviceEvent
        // pass a device name there.
        param.putString("Action", action);
        param.putString("Classification",classification);
        param.putString("Status", stiatus);
        param.putString("Device_Name", triggerScreen);
        param.putInt("Value", defaultValue);//詳細

        sendEveEvent("OGSC_User_Operation", param);
    }

    /**
     * PO接続通信エラー
     */
    public synchronized void sendPoCommunicationError(){
        // Logged as "Dia_PO_B_Error_Communication" with no parameters.
        sendDiaEvent("PO_B_Error_Communication", null);
    }

    /**
     *
     * @param trigger
     * @param classification
     * @param status
     * @param numOfFiles
     */
    public void sendFileOperationStatusAlt(String trigger, String classification, String status, int numOfFiles) {
        Bundle param = new Bundle();
        // ユーザー操作についての値入力
        param.putString("Action", trigger);
        // Builds exactly the same bundle and event as sendFileOperationStatus.
        param.putString("Classification", classification);
        param.putString("Status", status);
        param.putInt("Num_Of_Files", numOfFiles);
        param.putInt("Value", defaultValue);//詳細

        sendEveEvent("OGSC_User_Operation", param);
    }

    /**
     * 体重体組成計Otherデバイスイベント送信
     */
    public synchronized void sendTmOtherDevice(){
        // Logged as "Dia_TM_S_Other_Device" with no parameters.
        sendDiaEvent("TM_S_Other_Device", null);
    }

    /**
     * ファイル関連の開発者向けトラッキング送信
     * @param action アクション
     * @param classification 処理分類
     * @param fileName ファイル名
     * @param trigger トリガー
     * @param errorNo エラーNo
     * @param message 詳細
     */
    public void sendFileTriggerError(String action,
                                       String classification,
                                       String fileName,
                                       String trigger,
                                       String errorNo,
                                       String message) {
        Bundle param = new Bundle();
        // action becomes Action and trigger becomes Trigger; no blocked-area check applies.
        param.putString("Action", action);
        param.putString("Classification", classification);
        param.putString("File_Name", fileName);
        param.putString("Trigger", trigger);
        param.putString("Error_No", errorNo);
        param.putString("Message", message);
        param.putInt("Value", defaultValue);//詳細

        sendEveEvent("OGSC_Developer_Inspection", param);
    }

    public synchronized void sendRemoveContent(String contents) {
        Bundle param = new Bundle();
        // Unlike sendAddContentCompleted, a null or empty content is sent as it is.
        param.putString("Content", contents);
        sendEvent2("Eve", "Remove_Content", param);
    }

    public void sendNotificationSetting(boolean isEnabled) {
        Bundle param = new Bundle();
        // Logged as "Set_Notification" with Status ON or OFF.
        param.putString("Status", isEnabled ? "ON" : "OFF");
        sendEvent2("Set", "Notification", param);
    }

    public void sendTapEcgAnalysisInfo(String buttonName) {
        // An empty button name sends nothing; otherwise the key is Tap_<buttonName>.
        if (!TextUtils.isEmpty(buttonName)) {
            sendTapEvent(buttonName);
        }
    }

    public void sendTapEcgHistoryReport(String buttonName) {
        // Same rule as sendTapEcgAnalysisInfo: nothing for an empty name, otherwise
        // Tap_<buttonName>.
        if (!TextUtils.isEmpty(buttonName)) {
            sendTapEvent(buttonName);
        }
    }

    public void logPartnerDeviceEvent(int equipmentId, String result) {
        // Logged as Eve_OGSC_User_Operation with Action partner_device_registration and the result
        // as Status.
        sendUserOperationStatus("partner_device_registration", "device_registration", result, Utility.getDeviceName(equipmentId));
    }

    public void sendCountEvent(int manualInputValue, int countType) {
        Bundle param = new Bundle();
        // Logged as Eve_Manual_Input; manualInputValue becomes Count and countType Count_Type,
        // both as ints.
        param.putInt("Count", manualInputValue);
        param.putInt("Count_Type", countType);
        sendEvent2("Eve", "Manual_Input", param);
    }

    public void sendEventWithCount(int hyperTension, int diabetes, boolean firstLaunch) {
        Bundle param = new Bundle();
        param.putInt("Hypertension", hyperTension);
        param.putInt("Diabetes", diabetes);
        // firstLaunch picks Eve_First_History_Taking over Eve_History_Taking. The choice comes
        // from the caller; no transfer bit is read here.
        sendEvent2("Eve", firstLaunch ? prependFirst("History_Taking") : "History_Taking", param);
    }

    public void sendSettingEvent(int status, boolean bpValue, boolean manualValue, boolean wnValue, boolean sbpValue) {
        Bundle param = new Bundle();
        param.putInt("Status", status);
        // Each boolean becomes ON or OFF while status stays an int; the event is logged as
        // Eve_Purpose_Of_Use.
        param.putString("BP", bpValue ? "ON" : "OFF");
        param.putString("Manual_Input", manualValue ? "ON" : "OFF");
        param.putString("WN", wnValue ? "ON" : "OFF");
        param.putString("SBP", sbpValue ? "ON" : "OFF");
        sendEvent2("Eve", "Purpose_Of_Use", param);
    }

    public void sendSettingsFlags(boolean isFTUE, boolean isBravo, boolean isBettier, boolean isJcp, boolean isMergin) {
        // Sets five separate user properties, each ON or OFF.
        sendUserProperty2("FTUE", isFTUE ? "ON" : "OFF");
        sendUserProperty2("Bravo", isBravo ? "ON" : "OFF");
        sendUserProperty2("Bettier", isBettier ? "ON" : "OFF");
        sendUserProperty2("JCP", isJcp ? "ON" : "OFF");
        sendUserProperty2("Mergin", isMergin ? "ON" : "OFF");
    }

    /**
     * 測定一覧の Index 不整合
     * @param indexNames 見つからなかった Index (", " 区切り)
     */
    public void sendMeasureListIndexError(String indexNames) {
        Bundle param = new Bundle();
        // The index names are cut to their first 100 characters and sent under Index_Id with
        // Classification verify_data.
        param.putString("Index_Id", StringUtil.substringFromStart2(indexNames, maxTextLength));
        param.putInt("Value", defaultValue);//詳細
        sendOtherEventDeveloper2("measure_list_index_error", "verify_data", param);
    }

    /**
     * 心電計のパケット設定変更
     */
    public void sendEcgDeviceEvent(int equipmentId, String alivePackageName, int analysisPacketOld, int dataPacketOld, int analysisPacketNew, int dataPacketNew) {
        Bundle param = new Bundle();
        param.putString("Device_Name", Utility.getDeviceName(equipmentId));
        param.putString("Package_Name", alivePackageName);
        // Message joins the old and new packet values in the order old analysis, old data, new
        // analysis, new data, so 1, 2, 3 and 4 give "1_2_3_4".
        param.putString("Message", analysisPacketOld + "_" + dataPacketOld + "_" + analysisPacketNew + "_" + dataPacketNew);
        param.putInt("Value", defaultValue);//詳細
        sendOtherEventDeveloper2("ecg_device_packet", "ogsc_inspection", param);
    }

    /**
     * 心電計のサブデータ有無
     */
    public void sendEcgDeviceFlag(int deviceFlag, boolean isSubDataAvailable) {
        Bundle param = new Bundle();
        // deviceFlag is passed to Utility.getDeviceName as the equipment id.
        param.putString("Device_Name", Utility.getDeviceName(deviceFlag));
        param.putString("Status", isSubDataAvailable ? "ON" : "OFF");
        param.putInt("Value", defaultValue);//詳細
        sendOtherEventDeveloper2("ecg_device_flag", "ogsc_inspection", param);
    }

    /**
     * 機器選択タップ
     */
    public synchronized void sendDeviceSelect(String deviceName, String deviceCategory, String packageName) {
        Bundle param = new Bundle();
        param.putString("Device_Name", deviceName);
        param.putString("Device_Category", deviceCategory);
        param.putString("Package_Name", packageName);
        // Logs Tap_Device_Select with the caller's device fields.
        sendTapEventWithParams("Device_Select", param);
    }

    /**
     * 体重計の登録台数
     */
    public void sendEventCount(int count) {
        Bundle param = new Bundle();
        // Logged as Eve_Weight_Device_Count with the caller's count.
        param.putInt("Count", count);
        sendEveEvent("Weight_Device_Count", param);
    }

    public void updateUserId() {
        // The analytics user id is the device UUID from Utility.getOrCreateDeviceUuid.
        FirebaseAnalytics.getInstance(appContext).setUserId(Utility.getOrCreateDeviceUuid());
    }

    public void resetUserId() {
        // Clears the user id first, then resets the analytics data collected on the device.
        FirebaseAnalytics.getInstance(appContext).setUserId(null);
        FirebaseAnalytics.getInstance(appContext).resetAnalyticsData();
    }

    public void sendSessionStart() {
        // Goes through sendLogEvent2, so the event name is exactly Session_Start with no category
        // prefix.
        sendLogEvent2("Session_Start", null);
    }

    public void sendSessionEnd() {
        // Same as sendSessionStart, with the exact name Session_End.
        sendLogEvent2("Session_End", null);
    }

    /**
     * OCR 読み取り
     */
    public void logOcrScanEvent(int equipmentId, String serialId, String deviceInfo) {
        Bundle param = new Bundle();
        param.putString("Device_Name", Utility.getDeviceName(equipmentId));
        // deviceInfo is cut to its first 100 characters as Message, and the serial id becomes a
        // formatted Lot_Number.
        param.putString("Lot_Number", Utility.formatLotNumber(serialId));
        param.putString("Message", StringUtil.substringFromStart2(deviceInfo, maxTextLength));
        sendEveEvent("OCR_Scan", param);
    }

    /**
     * BLE 非対応機器の登録/削除
     */
    public void sendNonBleDeviceEvent(int equipmentId, String result) {
        // Logged as Eve_OGSC_User_Operation with Action non_ble_device_registration, the result as
        // Status and the device name.
        sendUserOperationStatus("non_ble_device_registration", "device_registration", result, Utility.getDeviceName(equipmentId));
    }
}
