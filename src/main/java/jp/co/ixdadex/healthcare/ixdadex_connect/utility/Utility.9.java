package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import ble.BleErrors;
import cloud.CloudErrorCodes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.InputUserAttribute;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.TermsAgreeHistoryLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ShareSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.shealth.SHealthConnection;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.shealth.SHealthPermission;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
    private static long lastCheckTime;
    private static final String logTag = DebugLog.createTag(Utility.class);
    private static final Map cache = new HashMap<>();

    public static int getPixelDimension(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static String getVendorName() {
        return "vendornheltcare".replace("nhelt", createHashCode2("nhelt"));
    }

    public static boolean isNotificationEnabled(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager.areNotificationsEnabled();
    }


    /**
     * WebViewを扱うパネルがすでに登録されているかどうかを判定します。
     *
     * @param applicationId 対象アプリのapplicationID
     * @return true=登録あり false=登録なし
     */
    public static boolean isWebViewPanelRegistered(int applicationId) {
        Iterator iterator = SettingManager.getInstance()
                .getPanelSetting(IxdadexConnectApplication.getContext()).getPanels().iterator();

        while (iterator.hasNext()) {
            PanelInfo panelInfo = (PanelInfo) iterator.next();
            for (DeviceDisplayInfo deviceDisplayInfo : (ArrayList<DeviceDisplayInfo>) panelInfo.getDeviceInfoList()) {
                // 以下の条件を満たすものがあればすでに登録ずみ
                if (deviceDisplayInfo.getDeviceType() == Integer.MAX_VALUE - applicationId
                        && deviceDisplayInfo.getDeviceName().equals("0000000000000000" + applicationId)
                        && deviceDisplayInfo.getModelCode() == applicationId + 1) {
                    DebugLog.logVerboseLogcat(logTag, "isPanelRegisteredWebViewPanel() already exists. applicationId = " + applicationId);
                    return true;
                }
            }
        }
        return false;
    }

    public static Bundle jsonStringToBundle2(String data) {
        JSONObject json = null;
        if (data != null && !data.isEmpty()) {
            try {
                json = new JSONObject(data);
            } catch (JSONException e) {
                DebugLog.logErrorMessage(logTag, "jsonStringToBundle() error. : " + e.getMessage());
            }
            return jsonObjectToBundle2(json);
        }
        return null;
    }

    /**
     * DBのポータブル心電計データの不正データを訂正する
     */
    public static void applyPortableEcgDataPatch(Context context) {
        final String targetEcgDataDate = "20240401054427";

        DebugLog.logVerboseLogcat(logTag,"updatePortableEcgDataPatch() Start ");

        SettingManager settingManager = SettingManager.getInstance();
        if (settingManager == null) {
            DebugLog.logErrorMessage(logTag,"updatePortableEcgDataPatch() SettingManager.getInstance = null");
            return;
        }

        // Non-guest accounts are marked as done straight away, so the correction runs only for
        // guest accounts.
        if (!settingManager.getAppManageSetting(context).isEnabledForGuests()) {
            settingManager.updateSettingState(IxdadexConnectApplication.getContext(), true);
            return;
        }

        ArrayList equipmentSettingList = getRegisteredEquipmentSettings(context);
        for (EquipmentSettingData equipmentSetting : (ArrayList<EquipmentSettingData>) equipmentSettingList) {
            // Only the first registered device of type 183 is handled. Every path inside this
            // branch returns, so later devices of that type are never looked at.
            if (equipmentSetting.getDeviceType() == 183) {
                Condition conditionInstance = new Condition(1);
                ArrayList<DeviceInfo> devices = new ArrayList<>();
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setDeviceType(183);
                deviceInfo.setSerialId("0000081F0200FB84D717");
                deviceInfo.setUserNumber(1);
                deviceInfo.setVitalTypes(EcgUtil.ECG_VITAL_TYPES);
                devices.add(deviceInfo);
                conditionInstance.setDeviceList(devices);
                // Start and end index id are both 35, and start and end date are the same value,
                // so the search covers one exact record position and timestamp.
                conditionInstance.setEndIndexId(35);
                conditionInstance.setStartIndexId(35);
                conditionInstance.setStartDate(Long.parseLong(targetEcgDataDate));
                conditionInstance.setEndDate(Long.parseLong(targetEcgDataDate));

                VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
                ArrayList<VitalParseData> vitalDataList = vitalDataManager.searchVitalData(conditionInstance);

                // A null result returns without updateSettingState, so the correction stays
                // pending and runs again next time. An empty result counts as done.
                if (vitalDataList == null) {
                    DebugLog.logDebugLogcat(logTag,"updatePortableEcgDataPatch() vitalDataList = null");
                    return;
                } else if (vitalDataList.size() == 0) {
                    settingManager.updateSettingState(IxdadexConnectApplication.getContext(), true);
                    return;
                }

                DebugLog.logDebugLogcat(logTag, "updatePortableEcgDataPatch() vitalDataList.size = "
                        + vitalDataList.size());
                DebugLog.logDebugLogcat(logTag, "=============編集前============");
                for (VitalParseData vitalParseData : vitalDataList) {
                    DebugLog.logDebugLogcat(logTag, "updatePortableEcgDataPatch() vitalParseData.getIndexId = " + vitalParseData.getEquipmentType());
                    DebugLog.logDebugLogcat(logTag, "updatePortableEcgDataPatch() vitalParseData.getUpdateDateUtc = " + vitalParseData.getUpdateTime());
                    // 更新日時を1加算する
                    long updateTime = vitalParseData.getUpdateTime();
                    // Raising the update time by exactly one is the only change made to each row
                    // before it is written back.
                    updateTime = updateTime + 1;
                    vitalParseData.setUpdateTime(updateTime);
                }
                DebugLog.logDebugLogcat(logTag, "=============編集後============");
                for (VitalParseData vitalParseData : vitalDataList) {
                    DebugLog.logDebugLogcat(logTag, "updatePortableEcgDataPatch() vitalParseData.getIndexId = " + vitalParseData.getEquipmentType());
                    DebugLog.logDebugLogcat(logTag, "updatePortableEcgDataPatch() vitalParseData.getUpdateDateUtc = " + vitalParseData.getUpdateTime());
                }

                int result = vitalDataManager.updateVitalData(vitalDataList, true);
                // A non-zero result leaves the state unset, so the whole correction is tried again
                // later.
                if (result == 0 ) {
                    // データの修正が正常にできていたら修正完了とする
                    settingManager.updateSettingState(IxdadexConnectApplication.getContext(), true);
                }

                DebugLog.logVerboseLogcat(logTag,"updatePortableEcgDataPatch() End ");
                return;
            }
        }

        // 対象機器が登録されていない場合も修正完了とする
        settingManager.updateSettingState(IxdadexConnectApplication.getContext(), true);
    }

    /**
     * 体温測定値範囲判定
     * @param dispValue 測定値
     * @param indexId   インデックスID
     * @return 下限未満の場合 -1、上限超過の場合 1、範囲内の場合 0
     */
    static public int judgeValueRange(float dispValue, int indexId) {

        // 小数点第2位を四捨五入する
        dispValue = ((long) (dispValue * 100) + 5L) / 10L / 10.0F;
        // Rounds to one decimal before comparing, e.g. 37.25 gives 3725, plus 5 is 3730, /10 is
        // 373, /10.0 is 37.3. Both bounds are inclusive, so 32.0 and 42.0 count as in range. Any
        // indexId other than 12288 is judged against the Fahrenheit limits.
        if(indexId == 12288) {    // 摂氏
            if ((float) 32.0 > dispValue) {
                return -1;
            }
            if ((float) 42.0 < dispValue) {
                return 1;
            }
        } else {    // 華氏
            if ((float) 89.6 > dispValue) {
                return -1;
            }
            if ((float) 107.6 < dispValue) {
                return 1;
            }
        }

        return 0;
    }

    /**
     * ResultInfoを取得する
     */
    public static ResultInfo getResultInfo(StatusInfo statusInfo) {
        ResultInfo resultInfo = null;
        // 通信ライブラリから返ってくるステータスコードを対応するエラーコードに置き換える
        int errorCode = 104;
        long code = statusInfo.getCode();
        if(BleErrors.currentSysCommand == code || BleErrors.previousSysCommand == code ||
                BleErrors.nextSysCommand == code) {
            errorCode = 102;
        }
        else if(BleErrors.status101 == code || BleErrors.status101Alt == code) {
            errorCode = 101;
        }
        else if(BleErrors.status100 == code) {
            errorCode = 100;
        }
        else if(BleErrors.status108 == code) {
            errorCode = 108;
        }
        else if(9 == code || 10 == code) {
            errorCode = 103;
        }
        else if(BleErrors.status601 == code) {
            errorCode = 601;
        }
        else if(BleErrors.status600 == code) {
            errorCode = 600;
        }
        else if(BleErrors.wlExBlockList == code) {
            errorCode = 107;
        }
        // クラウドのエラーコードを当てる
        else if(CloudErrorCodes.code950.longValue() == code) {
            errorCode = 950;
        }
        else if(CloudErrorCodes.code951.longValue() == code) {
            errorCode = 951;
        }
        else if(CloudErrorCodes.code952.longValue() == code) {
            errorCode = 952;
        }
        else if(CloudErrorCodes.code953.longValue() == code) {
            errorCode = 953;
        }
        else if(CloudErrorCodes.code954.longValue() == code) {
            errorCode = 954;
        }
        else if(CloudErrorCodes.code955.longValue() == code) {
            errorCode = 955;
        }
        else if(CloudErrorCodes.code956.longValue() == code) {
            errorCode = 956;
        }
        else if(CloudErrorCodes.code957.longValue() == code) {
            errorCode = 957;
        }
        else if(CloudErrorCodes.code958.longValue() == code) {
            errorCode = 958;
        }
        else if(CloudErrorCodes.code959.longValue() == code) {
            errorCode = 959;
        }
        else if(CloudErrorCodes.code960.longValue() == code) {
            errorCode = 960;
        }
        else if(CloudErrorCodes.code961.longValue() == code) {
            errorCode = 961;
        }
        // The raw status code is kept in the message through toPaddedHexString with width 16, so
        // it can still be traced when the mapping falls back to 104.
        String message = toPaddedHexString(code, 16);
        resultInfo = new ResultInfo(errorCode, message);
        return resultInfo;
    }

    /**
     * カンマ区切りの文字列を取得し、ArrayList型で取得する
     * @param key キー
     * @return ArrayList型文字列
     */
    public static ArrayList getSplitStringList(Context context, String key) {
        ArrayList list = new ArrayList<>();
        String str = getSettingString(context, key);
        if(str != null) {
            // String.split drops trailing empty strings, so "a,b," gives [a, b]. An empty setting
            // gives one empty element, and a missing setting gives an empty list.
            String[] array = str.split(",");
            for(String item : array) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 機器登録済リストの中から、対象デバイスのリストを作成する
     */
    public static ArrayList getEquipmentData4(Context context, int equipmentId, String serialId, int userId) {
        VitalDataManager dataManager = VitalDataManager.getInstance(context);
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setEquipmentId(equipmentId);
        condition.setSerialId(serialId);
        // Any user id of 0 or below becomes -1, the same value this class uses elsewhere for an
        // unrestricted user id.
        condition.setUserId((userId <= 0) ? -1 : userId);
        condition.setColumns(null);
        ArrayList equipList = null;
        try {
            equipList = dataManager.searchEquipmentSettings(condition);
            if(equipList == null) {
                DebugLog.logErrorMessage(logTag, "OgscDashboard getEquipmentData() get equipment info is failed");
            }
        } catch(IllegalArgumentException e) {
            DebugLog.logErrorMessage(logTag, "OgscDashboard getEquipmentData() getEquipmentSetting " + e.getMessage());
            e.printStackTrace();
        } catch(SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "OgscDashboard getEquipmentData() getEquipmentSetting " + e.getMessage());
        }
        // Returns null when the search fails or throws. Callers must check for it.
        return equipList;
    }

    /**
     * 指定した値を指定した最大値に対してスケーリングした値で取得する
     * @param value       値
     * @param inputRange  入力の最大値
     * @param outputRange スケーリング後の最大値
     * @return             スケーリングした値
     */
    public static int scaleValue(int value, int inputRange, int outputRange) {
        int scaledValue;
        // A non-positive inputRange returns 0, which also avoids dividing by zero. Negative values
        // give 0, and values at or above inputRange clamp to outputRange.
        if (inputRange > 0) {
            if (value >= 0) {
                if (value < inputRange) {
                    // Integer arithmetic truncates, e.g. value 50, inputRange 200, outputRange 100
                    // gives 5000/200 = 25, and 1/3 of 100 gives 33. value * outputRange must fit
                    // in an int.
                    scaledValue = value * outputRange / inputRange;
                } else {
                    scaledValue = outputRange;
                }
            } else {
                scaledValue = 0;
            }
        } else {
            scaledValue = 0;
        }
        return scaledValue;
    }

    /**
     * 指定されたカテゴリのデバイスが登録されているか
     * @param category 検索するカテゴリ
     * @return true:カテゴリ内のデバイスが登録されている。false:カテゴリ内のデバイスが登録されていない。
     */
    public static boolean hasRegisteredDeviceOfCategory2(int category) {
        ArrayList equipmentSettingList = getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());
        if (equipmentSettingList == null) {
            return false;
        }
        for (EquipmentSettingData equipmentSettingData :
                ( ArrayList<EquipmentSettingData>)equipmentSettingList) {
            // Returns on the first device of the category. A null list counts as none registered.
            if (equipmentSettingData.getCategory() == category) {
                DebugLog.logDebugLogcat(logTag, "hasRegisteredDeviceOfCategory() "
                        + "category " + category + " device is registered");
                return true;
            }
        }
        return false;
    }

    /**
     * カテゴリ1の登録済機器がすべて対応機種かを判定する
     *
     * @param context
     * @return 非対応の機器がないもしくはDB情報が取得できなかった場合 true
     *          非対応の機器がある場合                                false
     */
    public static boolean isAllCategory1Supported(Context context) {
        boolean result = true;

        ArrayList<EquipmentSettingData> equipment = getRegisteredEquipmentSettings(context);
        // If the registered list cannot be read, the result is true. Devices outside category 1
        // are ignored, and the loop stops at the first unsupported category-1 device.
        if (equipment != null) {
            for (EquipmentSettingData data : equipment) {
                if (data.getCategory() != 1) {
                    continue;
                }

                if (!isUserIndexRangeA(data.getDeviceType())) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 指定されたデバイスコードのいずれかが有効かチェックする
     *
     * @param deviceCodes 検査対象となるデバイスコードのリスト
     * @return 有効な機器が1つでも存在すればtrue、存在しなければfalse
     */
    public static boolean hasAnyValidDevice(ArrayList<Integer> deviceCodes) {
        // An empty list returns false. The first code found in the panels returns true.
        for (int deviceCode : deviceCodes) {
            if (isDeviceCodeInPanels(deviceCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ユーザ属性更新のためのJSON文字列を生成する
     *
     * @param updateInfo 今回変更のあった項目名とデータ
     * @param iso8601    添付する時刻
     * @return 生成したJSON文字列
     */
    public static String buildUserAttributesJson(Set<String> updateInfo, String iso8601) {

        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();

        StringBuffer sb = new StringBuffer();
        sb.append("{");
        // Pairing-step attributes are written first, then help-menu attributes, each followed by a
        // comma. "updated" is always appended last, so no trailing comma is left. A name in both
        // lists appears twice.
        for (InputUserAttribute attr : (ArrayList<InputUserAttribute>) regionalConfig.getPairingSteps()) {
            String name = attr.getUserName();
            String value = getAnswerFromSet(updateInfo, name);
            if (value == null) {
                value = "NOTSET";
            }
            sb.append("\"" + name + "\"" + ":" + "\"" + value + "\",");
        }
        for (InputUserAttribute attr : (ArrayList<InputUserAttribute>) regionalConfig.getHelpMenus()) {
            String name = attr.getUserName();
            String value = getAnswerFromSet(updateInfo, name);
            if (value == null) {
                value = "NOTSET";
            }
            sb.append("\"" + name + "\"" + ":" + "\"" + value + "\",");
        }

        // Null or empty iso8601 still writes the key, e.g. {"a":"x","b":"NOTSET","updated":""}.
        if (TextUtils.isEmpty(iso8601)) {
            sb.append("\"updated\"" + ":" + "\"" + "" + "\"");
        } else {
            sb.append("\"updated\"" + ":" + "\"" + iso8601 + "\"");
        }

        sb.append("}");
        return sb.toString();
    }

    /**
     * ShareSettingデータの更新を行う
     *
     * @param context
     * @param termVersion バージョン
     * @param agreeState  同意状態
     */
    public static void updateRegisterState(Context context, String termVersion, boolean agreeState) {

        SettingManager settingManager = SettingManager.getInstance();

        ShareSetting shareSetting = settingManager.getShareSetting(context);
        HashMap<String, Boolean> shareMap = shareSetting.getSharedMap();
        // The count is taken before the new value is stored, so the analytics event fires only
        // when no version had been agreed to before. For example, {v1:false} with agreeState true
        // sends it, but {v1:true} does not.
        final int alreadyAgreeedCount = countTrueValues(shareMap);
        shareMap.remove(termVersion);
        shareMap.put(termVersion, agreeState);
        if (agreeState && 0 == alreadyAgreeedCount) {

            // =========================== アナリティクスイベント送信 =================================
            AmplitudeManager.getInstance(context).sendEventWithParams(
                    "Complete Register Connect App", null);
            BrazeManager.getInstance(context).sendEvent("Complete Register Connect App");
            // ========================================================================================

        }
        // The updated map is set on the in-memory ShareSetting and also saved, so both stay in
        // step.
        shareSetting.setSharedMap(shareMap);

        // ShareSettingへの保存
        settingManager.saveShareSetting(context, shareMap);

        // =========================== アナリティクストラッキング ======================
        TrackingUtility.sendTrackRegisterState();
        // ========================================================================================
    }

    /**
     * Healthcareデータの連携許可設定
     * @param context   context
     * @return  指定された種別の組み合わせのいずれかで該当する機器が存在するか否か
     */
    public static boolean isHealthDataPermitted(Context context) {
        boolean ret = false;
        ArrayList equipmentSettingListExcept10144 = getCompatibleSettingDataListExcept10144();
        // The equipment checks run only when the compatible list is non-empty. Any one row of
        // types matching is enough.
        if (equipmentSettingListExcept10144 != null && equipmentSettingListExcept10144.size() > 0) {

            int types[][] = {
                    {91, 38},
                    {124, 62},
            };
            for (int row = 0; row < types.length; row++) {
                if (true == checkExistEquipment2(context, false, types[row])) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    public static String parseSegmentPrefix(String imageUri) {
        // URL末尾のファイル名を「-」で分割し、先頭の2要素を「-」で連結して返す
        // 該当しない場合は null を返す

        final String missingResource = null;

        if (imageUri == null || imageUri.isEmpty()) {
            return missingResource;
        }

        if (!imageUri.contains("/")) {
            return missingResource;
        }
        // Only the part after the last slash is examined. split drops trailing empties, so
        // "img/b/" yields "b".
        String[] arrayUrlSlash = imageUri.split("/");
        String bcp47String = arrayUrlSlash[arrayUrlSlash.length - 1];

        // ファイル名に「-」があるか
        if (!bcp47String.contains("-")) {
            return missingResource;
        }

        String[] hyphenParts = bcp47String.split("-");
        // At least three hyphen-separated parts are required, e.g. "img/en-US-top.png" gives
        // "en-US", but "img/en-US.png" gives null.
        if (hyphenParts.length <= 2) {
            return missingResource;
        }
        bcp47String = hyphenParts[0] + "-" + hyphenParts[1];
        return bcp47String;
    }

    /**
     * JSON文字列のセットから、指定した項目の回答を取得する
     *
     * @param dataSet JSON文字列のセット
     * @param key     項目名
     * @return 取得した値 keyに該当する値がない場合は　null
     */
    public static String getAnswerFromSet(final Set<String> dataSet, final String key) {
        if (dataSet != null) {
            // Entries that are not valid JSON, or lack the item or answer keys, are logged and
            // skipped. The first entry whose item matches wins, in the set's iteration order.
            for (String json : dataSet) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    if (jsonObj.getString(AppManageSetting.JSON_KEY_ITEM).equals(key)) {
                        return jsonObj.getString(AppManageSetting.JSON_KEY_ANSWER);
                    }
                } catch (JSONException e) {
                    DebugLog.logErrorMessage(logTag,"getAppAnswerItemList() JSONException");
                }
            }

        }

        // A null set, or no matching entry, returns null. Callers substitute their own default.
        return null;
    }

    /**
     * 機器情報を返す
     */
    public static ArrayList getEquipmentInfo2(IndexDataInfo indexDataInfo) {
        ArrayList equipController = new ArrayList<>();
        if (indexDataInfo == null) {
            DebugLog.logErrorMessage(logTag, "getEquipmentInfo() indexDataInfo is null.");
            // Null input returns null, while no matches returns an empty list, so callers must
            // handle both.
            return null;
        }

        //機器設定情報を全て取得
        ArrayList equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentList();
        // DBからの機器設定情報を取得
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setEquipmentId(-1);
        condition.setSerialId(null);
        condition.setUserId(-1);
        VitalDataManager dataManager = VitalDataManager.getInstance(IxdadexConnectApplication.getContext());
        ArrayList equipmentSettingData = dataManager.searchEquipmentSettings(condition);

        int[] dataIdList = indexDataInfo.getIntValues();
        int beforeEquipmentId = 0;
        String beforeDeviceSerialId = "";
        // Duplicates are skipped only when they are consecutive, so this relies on the search
        // returning rows for the same type and serial next to each other. The initial 0 and "" let
        // the first row through unless it has type 0 and an empty serial.
        for(int i = 0; i < equipmentSettingData.size(); i++) {
            EquipmentSettingData subEquipmentSettingData = (EquipmentSettingData)equipmentSettingData.get(i);
            if(subEquipmentSettingData.getDeviceKind() == 4) {
                // 直前と同じ機種・シリアルIDの機器は重複して処理しない
                if(subEquipmentSettingData.getDeviceType() != beforeEquipmentId ||
                        !subEquipmentSettingData.getDeviceSerialId().equals(beforeDeviceSerialId)) {
                    beforeEquipmentId = subEquipmentSettingData.getDeviceType();
                    beforeDeviceSerialId = subEquipmentSettingData.getDeviceSerialId();
                    // A row is added once per matching EquipmentInfo entry, so a device id listed
                    // twice in the config adds the same row twice.
                    for(int j = 0; j < equipmentInfoList.size(); j++) {
                        EquipmentInfo equipmentInfo = (EquipmentInfo)equipmentInfoList.get(j);
                        if(subEquipmentSettingData.getDeviceType() == equipmentInfo.getEquipmentId()) {
                            if (true == containsDataItem(equipmentInfo, dataIdList)) {
                                equipController.add(subEquipmentSettingData);
                            }
                        }
                    }
                }
            }
        }

        return equipController;
    }

    /**
     * 指定した機種・シリアルIDに一致する機器情報をリストに格納して返す
     */
    public static ArrayList getMatchingEquipmentData(Context context, int deviceType, String serialId) {
        ArrayList list = new ArrayList<>();
        ArrayList<EquipmentSettingData> settingData = getRegisteredEquipmentSettings(context);
        if (settingData != null) {
            for (int i = 0; i < settingData.size(); i++) {
                if ((settingData.get(i).getDeviceType() == deviceType )&&
                        settingData.get(i).getDeviceSerialId().equals(serialId)) {
                    // Each match becomes a new object carrying only user number, device type and
                    // serial id. One entry is added per registered user of that device.
                    EquipmentSettingData addData = new EquipmentSettingData();
                    addData.setUserNumber(settingData.get(i).getUserNumber());
                    addData.setDeviceType(deviceType);
                    addData.setDeviceSerialId(serialId);
                    list.add(addData);
                }
            }
        }

        return list;
    }

    /**
     * ヘルプメニューの各項目について判定を行い、該当する項目があるかを返す
     *
     * @return true :該当する項目がある / false:該当する項目がない
     */
    public static boolean hasAnyValidAttribute() {
        boolean findAnyAttribute = false;

        ArrayList<InputUserAttribute> helpMenu = ConfigManager.getInstance().getRegionalConfig().getHelpMenus();



        int find = -1;
        // Stops at the first help-menu index whose answer is not registered. An empty help menu
        // gives false.
        for (int i = 0 ; i < helpMenu.size() ; i++ ) {
            boolean findTemp = isAppAnswerNotRegistered(0, i);
            if (findTemp) {
                find = i;
                break;
            }
        }

        if (find>=0) {
            findAnyAttribute = true;
        }

        return findAnyAttribute;
    }

    /**
     * 指定したシリアルIDの機器がすでに登録されている機器として存在するかチェックする
     *
     * @return true: すでに登録されている / false: 新規に登録する機器である
     */
    public static boolean hasRegisteredEquipment(Context context, String serialId) {

        VitalDataManager dataManager = VitalDataManager.getInstance(context);

        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setEquipmentId(-1);
        condition.setSerialId(serialId);
        condition.setUserId(-1);

        SparseArray<String> columns = new SparseArray<String>();
        // Column 9 set to "1" narrows the search beyond the serial id, so only rows with that
        // value count as registered.
        columns.put(9, String.valueOf(1));
        condition.setColumns(columns);

        try {
            // 登録済の機器情報取得
            ArrayList equipmentList = dataManager.searchEquipmentSettings(condition);
            // An empty result, or any search error, is reported as not registered, so the device
            // is treated as new.
            if (equipmentList.size() == 0) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(logTag, "Utility getRegisterdEquipmentCount() getEquipmentSetting " + e.getMessage());
            return false;
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "Utility getRegisterdEquipmentCount() getEquipmentSetting " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * SHealthPermissionがAcquiredがあるかどうかを取得
     * @param  sHealthConnection SHealthConnection
     * @return boolean     true:Acquiredあり false:Acquiredなし
     */
    public static boolean isSHealthPermissionAcquired(SHealthConnection sHealthConnection) {
        // A missing or disconnected connection reports no permission, without creating
        // SHealthPermission.
        if (sHealthConnection == null) {
            DebugLog.logErrorMessage(logTag ,"isPermissionAcquiredSHealth() SHealthConnection is null.");
            return false;
        }
        if (sHealthConnection.isConnected() == false) {
            DebugLog.logErrorMessage(logTag, "isPermissionAcquiredSHealth() Not connected to SHealth.");
            return false;
        }

        SHealthPermission sHealthPermission = new SHealthPermission(sHealthConnection.getHealthDataStore());

        return sHealthPermission.isAnyPermissionAcquired();
    }

    /***
     * 利用規約の同意情報を、SharedPreferenceからDBに移行する。
     *
     * <p>一度移行処理が完了したら <code>app_manage_setting/key_completed_agree_history_log_pref_to_db</code>
     * に移行完了フラグが保存されるため、二回目以降の起動時に移行作業は行われない。</p>
     *
     * <p>移行処理が正常に完了したら、SharedPreferenceに保存されている情報は削除するが、
     * 移行完了フラグは削除されることはないため、二回目以降の起動時に移行作業は行われない。</p>
     *
     * @param context
     */
    private static void migrateTermsAgreeHistory(Context context) {

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        boolean onCompleteFlag = pref.getBoolean("key_completed_agree_history_log_pref_to_db", false);
        // Once the flag is true, this method does nothing on every later call.
        if (!onCompleteFlag) {

            boolean guestAccount = SettingManager.getInstance().getAppManageSetting(context).isEnabledForGuests();
            // Non-guest accounts are never migrated, so they are only flagged as complete.
            if (!guestAccount) {
                // 移行対象ではないため、完了フラグを保存して終了する
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("key_completed_agree_history_log_pref_to_db", true);
                editor.apply();
                return;
            }

            //移行処理が必要かどうか判定する
            ConfigManager config = ConfigManager.getInstance();
            // If the database is not ready, the method returns without setting the flag, so
            // migration is tried again on a later call.
            if (config.isDatabaseReady()) {
                // A stored Application_ToU value is taken as proof of an earlier migration, so
                // only the flag is saved.
                String application_tou = VitalDataManager.getInstance(context).getSettingValue("Application_ToU");
                if (application_tou == null || application_tou.isEmpty()) {
                    // 一度も移行処理が行われていないと判断できるので、移行処理を行う

                } else {
                    // 移行処理が過去に一度は完了していると判断できるので、なにもせず終了する

                    // 完了フラグを保存
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("key_completed_agree_history_log_pref_to_db", true);
                    editor.apply();
                    return;
                }


            } else {
                // DBの準備ができていない場合なにもせず終了する
                return;
            }

            ArrayList<TermsAgreeHistoryLogData> list = new ArrayList<>();

            VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
            long agreeDate;

            if (pref.contains("key_agree_app_terms_version")) {

                String terms = pref.getString("key_agree_app_terms_version", "");

                if (!TextUtils.isEmpty(terms)) {

                    String agreeDateStr = pref.getString("key_agree_app_terms_date", "");
                    if(!TextUtils.isEmpty(agreeDateStr)) {
                        try {
                            // An unreadable app-terms date is stored as 0 rather than stopping the
                            // migration.
                            agreeDate = convertStringToUtc2(agreeDateStr);
                        } catch (NumberFormatException e) {
                            DebugLog.logErrorMessage(logTag,"NumberFormatException:"+ e.getMessage());
                            agreeDate = 0L;
                        }
                    } else {
                        agreeDate = 0L;
                    }


                    TermsAgreeHistoryLogData todbData = new TermsAgreeHistoryLogData();
                    todbData.setTermsType("Application_ToU");
                    todbData.setVersion(terms);
                    todbData.setAgreeDate(agreeDate);

                    list.add(todbData);
                }
            }

            if (pref.contains("key_agree_privacy_policy_version")) {

                String terms = pref.getString("key_agree_privacy_policy_version", "");

                if (!TextUtils.isEmpty(terms)) {

                    String agreeDateStr = pref.getString("key_agree_privacy_policy_date", "");
                    if(!TextUtils.isEmpty(agreeDateStr)) {
                        agreeDate = convertStringToUtc2(agreeDateStr);
                    } else {
                        agreeDate = 0L;
                    }

                    TermsAgreeHistoryLogData todbData = new TermsAgreeHistoryLogData();
                    todbData.setTermsType("Privacy_Policy");
                    todbData.setVersion(terms);
                    todbData.setAgreeDate(agreeDate);

                    list.add(todbData);
                }
            }

            if (pref.contains("key_agree_cloud_terms_version")) {

                String terms = pref.getString("key_agree_cloud_terms_version", "");

                if (!TextUtils.isEmpty(terms)) {

                    String agreeDateStr = pref.getString("key_agree_cloud_terms_date", "");
                    if(!TextUtils.isEmpty(agreeDateStr)) {
                        agreeDate = convertStringToUtc2(agreeDateStr);
                    } else {
                        agreeDate = 0L;
                    }

                    TermsAgreeHistoryLogData todbData = new TermsAgreeHistoryLogData();
                    todbData.setTermsType("Cloud_ToU");
                    todbData.setVersion(terms);
                    todbData.setAgreeDate(agreeDate);

                    list.add(todbData);
                }
            }

            // When no notification consent is stored, or it is empty, the regional default is
            // recorded with agree date 0. The Marketing record is always added.
            String marketingTerm = Utility.getRegionalValueOrOff();
            if (pref.contains("key_notification_consent")) {

                String terms = pref.getString("key_notification_consent", "");

                if (!TextUtils.isEmpty(terms)) {

                    marketingTerm = terms;
                    String agreeDateStr = pref.getString("key_notification_consent_date", "");
                    if(!TextUtils.isEmpty(agreeDateStr)) {
                        agreeDate = convertStringToUtc2(agreeDateStr);
                    } else {
                        agreeDate = 0L;
                    }

                } else {
                    agreeDate = 0L;
                }

            } else {
                agreeDate = 0L;
            }
            TermsAgreeHistoryLogData notificationData = new TermsAgreeHistoryLogData();
            notificationData.setTermsType("Marketing");
            notificationData.setVersion(marketingTerm);
            notificationData.setAgreeDate(agreeDate);
            list.add(notificationData);

            if (list.size()>0) {
                int result = vitalDataManager.saveTermsAgreeHistory(list);
                // The flag is set and all legacy keys are removed in one apply, and only after the
                // database save succeeds. On failure everything stays in preferences and the flag
                // stays false, so migration repeats later.
                if (result == 0) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("key_completed_agree_history_log_pref_to_db", true);
                    editor.remove("key_agree_app_terms_version");
                    editor.remove("key_agree_app_terms_date");
                    editor.remove("key_agree_privacy_policy_version");
                    editor.remove("key_agree_privacy_policy_date");
                    editor.remove("key_agree_cloud_terms_version");
                    editor.remove("key_agree_cloud_terms_date");
                    editor.remove("key_notification_consent");
                    editor.remove("key_notification_consent_date");
                    editor.apply();

                } else {
                    DebugLog.logErrorMessage(logTag, "saveTermsAgreeHistoryLog result = " + result);
                }
            }
        }
    }
}
