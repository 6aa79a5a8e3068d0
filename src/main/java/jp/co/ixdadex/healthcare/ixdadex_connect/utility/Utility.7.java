package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentCategoryInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectDeviceItemList;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
    private static long lastCheckTime;
    private static final String logTag = DebugLog.getTag(Utility.class);

    public static boolean isTransferTypeTargetDevice(int equipmentId) {
        EquipmentInfo equipmentInfo = getEquipmentInfoById(equipmentId);
        return equipmentInfo != null && equipmentInfo.getEquipmentId() != 251
                && (equipmentInfo.getTransferType() == 8 || equipmentInfo.getTransferType() == 16);
    }

    public static Boolean isAppSettingEnabled(Context context) {
        boolean isAppSetting = false;
        AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(context);
        boolean containsKey = appManageSetting.isEnabledForGuests();
        if ((containsKey) && (appManageSetting.getTotalCount() > 0)) {
            isAppSetting = true;
        }
        return isAppSetting;
    }

    public static int updateEquipmentSetting(int equipmentId, long lastUseDate){
        int result;

        Context context = IxdadexConnectApplication.getContext();
        result = SettingManager.getInstance().updateEquipmentLastUseDate(context, equipmentId, lastUseDate);
        TrackingUtility.sendTrackRegion();

        return result;
    }

    public static void resetSettings(Context context){
        SettingManager.getInstance().updateSetting(context, null);
    }

    public static int updateSettingBySerial(String serialId, long lastUseDate){
        int result;

        Context context = IxdadexConnectApplication.getContext();
        result = SettingManager.getInstance().updateSerialLastUseDate(context, serialId, lastUseDate);
        TrackingUtility.sendTrackGoalValue();

        return result;
    }

    public static int[] parseIntArray(final String source, final String delimiter, final int conversionDefault) {
        final String[] stringArray = splitString(source, delimiter);
        final int length = stringArray.length;
        final int[] intArray = new int[length];

        for(int i=0; i<length; i++) {
            try {
                intArray[i] = Integer.parseInt(stringArray[i]);
            } catch (NumberFormatException nfe) {
                intArray[i] = conversionDefault;
            }
        }

        return intArray;
    }

    /**
     * drawableリソースを参照するファイルURLを作成する
     */
    public static String getDrawableFileUrl(Context context, int resId, String extension) {
        return new StringBuilder(128).append("file:///android_res/drawable/")
                .append(context.getResources().getResourceEntryName(resId)).append(".").append(extension).toString();
    }

    /**
     * Splits a string into multiple parts based on a specified delimiter.
     * @param src The string to be split.
     * @param delim Delimiter. Not a regular expression!
     * @return String[] - array of split substrings
     */
    private static String[] splitString(final String src, final String delim) {
        List<String> result = new ArrayList<String>();
        int position = 0;
        String next_token;

        // Return empty array for string with no length
        if ((src == null) || (src.length() == 0)) {
            return result.toArray(new String[] {});
        }
        if ((delim != null) && (!TextUtils.isEmpty(delim))) { // 空文字の場合は区切り文字無しで全文を格納する。
            int match_index;
            int count = 1 ;
            int delim_length = delim.length();
            int src_length = src.length();
            while ((count < src_length) && ((match_index = src.indexOf(delim, position)) >= 0)) {
                result.add(src.substring(position, match_index));
                position = match_index + delim_length;
                count++;
            }
        }

        next_token = src.substring(position);
        result.add(next_token);

        return result.toArray(new String[] {});

    }

    /**
     * デバイスの型番ImageNameを返す
     * @param equipmentId  機器ID
     * @return modelImageName(String)
     */
    public static String findDeviceModel(int equipmentId) {
        String modelImageName = null;

        ArrayList<EquipmentInfo> equipInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();

        if (equipInfoList != null && !equipInfoList.isEmpty()) {
            EquipmentInfo foundEquipInfo = null;
            for (EquipmentInfo equipmentInfo: equipInfoList) {
                if (equipmentId == equipmentInfo.getEquipmentId()) {
                    foundEquipInfo = equipmentInfo;
                    break;
                }
            }

            if (foundEquipInfo != null) {
                modelImageName = foundEquipInfo.getModelImageName();
            } else {
                DebugLog.logErrorMessage(logTag, "getDeviceModel() failed to get equipment info. device id = " + equipmentId);
            }
        } else {
            DebugLog.logErrorMessage(logTag, "getDeviceModel() failed to get equipment info list");
        }

        return modelImageName;
    }

    public static ArrayList getCategoryEquipmentList() {
        ArrayList<EquipmentInfo> targetEquipmentInfoList = new ArrayList<EquipmentInfo>();

        ArrayList<EquipmentInfo> equipInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();       // 端末定義
        ArrayList<EquipmentCategoryInfo> equipmentCategoryInfoList = DataUtil.getResidentAreaList();

        if (equipmentCategoryInfoList.size() > 0) {
            for (EquipmentCategoryInfo equipmentCategoryInfo : equipmentCategoryInfoList) {
                int categoryId = equipmentCategoryInfo.getId();
                SelectDeviceItemList deviceItemList = new SelectDeviceItemList();
                deviceItemList.addDevicesByCategory(categoryId);

                for (int i = 0; i < deviceItemList.getCount2(); i++) {
                    int deviceId = deviceItemList.getDeviceId(i);
                    for (EquipmentInfo equipmentInfo : equipInfoList) {
                        if (equipmentInfo.getEquipmentId() == deviceId) {
                            if(equipmentInfo.getCategoryId() == 4) {
                                targetEquipmentInfoList.add(equipmentInfo);
                            }
                        }
                    }
                }
            }
        }

        return targetEquipmentInfoList;
    }

    //言語別の値を抽出
    public static String getLocalizedValue(HashMap param, String logMsg) {
        String value = null;

        if((param != null) && !param.isEmpty()){
            //設定言語での判定
            value = (String) param.get(getLocaleCode());
            if (value == null || value.isEmpty()) {
                //デフォルトの言語での判定
                value = (String) param.get(getDefaultLangTag());

                if((value==null || value.isEmpty()) && (logMsg != null)) {
                    value = (String) param.get(logMsg);
                }

                //デフォルトの言語でもnullの場合は、定義されていると思われるcountry codeでの判定
                if (value == null || value.isEmpty()) {
                    value = (String) param.get(getDefaultLanguageCode());

                    //定義されていないcuntry codeの場合は、再度、デフォルトが取れるかチェック
                    if (value == null || value.isEmpty()) {
                        value = (String) param.get("en-us");
                    }
                }
            }
        } else {
            DebugLog.logErrorMessage(logTag, "info is null or empty.");
        }

        return value;
    }

    //JSONから言語別の値を抽出
    public static String getLocalizedJsonValue(JSONObject json, String key) {
        String value = null;

        if (json == null) {
            DebugLog.logErrorMessage(logTag, "json is null");
            return null;
        }

        //設定言語での判定
        String localeCode = getLocaleCode();
        try {
            value = json.getString(localeCode);
        } catch (JSONException e) {
            DebugLog.logDebugLogcat(logTag, "JSONException : " + e.getMessage());
        }

        if (value == null) {
            //デフォルトの言語での判定
            String defaultLangTag = getDefaultLangTag();
            try {
                value = json.getString(defaultLangTag);
            } catch (JSONException e) {
                DebugLog.logDebugLogcat(logTag, "JSONException : " + e.getMessage());
            }

            if (value == null && key != null) {
                try {
                    value = json.getString(key);
                } catch (JSONException e) {
                    DebugLog.logDebugLogcat(logTag, "JSONException : " + e.getMessage());
                }
            }

            if (value == null || value.isEmpty()) {
                String languageCode = getDefaultLanguageCode();
                try {
                    value = json.getString(languageCode);
                } catch (JSONException e) {
                    DebugLog.logDebugLogcat(logTag, "JSONException : " + e.getMessage());
                }

                if (value == null || value.isEmpty()) {
                    try {
                        value = json.getString("en-us");
                    } catch (JSONException e) {
                        DebugLog.logDebugLogcat(logTag, "JSONException : " + e.getMessage());
                    }
                }
            }
        }

        return value;
    }

    //空、"-1"、"^BLE"で始まる値以外を有効とする
    public static boolean isValidIdString(String value) {
        if (value != null && !value.isEmpty() && !"-1".equals(value)) {
            return !value.matches("^\\^BLE.*");
        }
        return false;
    }

    //最終チェック時間が2秒以内かどうか
    public static boolean isRecentlyChecked() {
        long currentTime = System.currentTimeMillis();
        long timeDifference = currentTime - lastCheckTime;
        return timeDifference < 2000;
    }

    /**
     * 登録済みの機器設定リストにOCRが存在するとTRUEを返却する
     */
    public static boolean hasOcrSetting() {
        ArrayList<EquipmentSettingData> equipmentSettingList = getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());
        if(equipmentSettingList != null) {
            for (int i=0; i < equipmentSettingList.size(); i++) {
                String deviceSerialId = equipmentSettingList.get(i).getDeviceSerialId();
                if(isOcrCategoryName(deviceSerialId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * OCRの機器設定リストを取得する
     * @return : equipmentSettingArray
     */
    public static ArrayList getOcrSettingList() {
        ArrayList<EquipmentSettingData> equipmentSettingArray = new ArrayList<>();
        ArrayList<EquipmentSettingData> equipmentSettingList = getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());

        if((equipmentSettingList != null) && (equipmentSettingList.size() > 0)) {
            for (EquipmentSettingData equipmentSettingData : equipmentSettingList) {
                String deviceSerialId = equipmentSettingData.getDeviceSerialId();
                if(isOcrCategoryName(deviceSerialId)) {
                    equipmentSettingArray.add(equipmentSettingData);
                }
            }
        }
        return equipmentSettingArray;
    }

    public static boolean isOcrModeEnabled() {

        ArrayList<EquipmentInfo> equipmentInfoList = new ArrayList<EquipmentInfo>();

        ArrayList<EquipmentCategoryInfo> equipmentCategoryInfoList = new ArrayList<>();

        try{
            equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
            equipmentCategoryInfoList = DataUtil.getResidentAreaList();

        }catch (Exception e){
            DebugLog.logVerboseLogcat(logTag, "isOcrModeFromEquipmentInfoList() Exception : " + e.getMessage());
            return false;
        }

        boolean isOcrMode = false;

        if (equipmentCategoryInfoList.size() > 0) {
            for (int i=0; i< equipmentCategoryInfoList.size(); i++) {
                int categoryId = equipmentCategoryInfoList.get(i).getId();
                SelectDeviceItemList deviceItemList = new SelectDeviceItemList();
                deviceItemList.addDevicesByCategory(categoryId);

                for (int j=0; j<deviceItemList.getCount2(); j++) {
                    int deviceId = deviceItemList.getDeviceId(j);
                    for (EquipmentInfo equipmentInfo : equipmentInfoList) {
                        if (equipmentInfo.getEquipmentId() == deviceId) {
                            if(equipmentInfo.getCategoryId() == 4)
                                isOcrMode = true;
                            else
                                return false;
                            break;
                        }
                    }
                }
            }
        }
        return isOcrMode;
    }


    public static boolean isOcrCategory (int equipmentId) {
        boolean isOcr = false;

        int category = DataUtil.getEquipmentValue(equipmentId);

        if(category == 4) {
            isOcr = true;
        }

        return isOcr;
    }

    public static boolean isFunctionEnabledDevice(int equipmentId) {
        EquipmentInfo equipmentInfo = getEquipmentInfoById(equipmentId);
        return (EquipmentId.FUNCTION_TARGET_LIST.contains(equipmentId) || isHbf4Device(equipmentId))
                && equipmentInfo != null && equipmentInfo.isFunctionEnabled();
    }

    public static boolean isEquipmentFlagSet3(int deviceId) {
        EquipmentInfo equipmentInfo = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfo(deviceId);
        if (equipmentInfo == null) {
            return false;
        }else{
            return (equipmentInfo.getTotalLevels() == 1);
        }
    }

    /**
     * クラウド同期フラグの補正を行う
     * @param context : Context
     *
     */
    public static void applyPreliminaryPatch(Context context) {
        DebugLog.logVerboseLogcat(logTag, "updateCloudPreliminaryPatch() Start ");

        String[] serialIdArray = {"08c7f8feffbf5f00", "08c7f8feffbf5f00"};      //serial ID
        int[] userNumberInDevice = {1,1};
        int[] seqNumArray = {3482, 3490};
        String[] dateArray = {"20241029061814", "20241031003154"};

        SettingManager setting_data = SettingManager.getInstance();
        if (setting_data == null) {
            DebugLog.logErrorMessage(logTag, "updateCloudPreliminaryPatch() SettingManager.getInstance = null");
            return;
        }

        AppManageSetting appSetting = setting_data.getAppManageSetting(context);
        boolean value_sync = appSetting.isEnabledForGuests();
        if (!value_sync) {
            setting_data.setCloudPreliminaryPatchDone(IxdadexConnectApplication.getContext(), true);
            return;
        }

        ArrayList<EquipmentSettingData> dataSettingList = getAllEquipmentSettingDataList2(context);

        // 機器ID 95 の設定がある場合のみ補正する
        boolean chCAN = false;
        for (EquipmentSettingData data : dataSettingList) {
            if (data.getDeviceType() == 95) {
                chCAN = true;
                break;
            }
        }

        if (!chCAN) {
            setting_data.setCloudPreliminaryPatchDone(IxdadexConnectApplication.getContext(), true);
            return;
        }

        ArrayList vitalParseDataList2 = new ArrayList<>();
        for (int deviceIndex = 0; deviceIndex < serialIdArray.length; deviceIndex++) {
            int[] index_array2 = {1,2,3,6,7,8,10,11,12,13,14,15};
            Condition parseSearchCondition = new Condition(1);
            ArrayList<DeviceInfo> deviceInfoArray = new ArrayList<DeviceInfo>();

            DeviceInfo devInfo = new DeviceInfo();
            devInfo.setEquipmentId(95);
            devInfo.setSerialId(serialIdArray[deviceIndex]);
            devInfo.setUserId(userNumberInDevice[deviceIndex]);
            devInfo.setIndexList(index_array2);

            deviceInfoArray.add(devInfo);
            parseSearchCondition.setDeviceList(deviceInfoArray);

            parseSearchCondition.setStartIndex(seqNumArray[deviceIndex]);
            parseSearchCondition.setEndIndex(seqNumArray[deviceIndex]);
            parseSearchCondition.setStartTime(Long.parseLong(dateArray[deviceIndex]));
            parseSearchCondition.setEndTime(Long.parseLong(dateArray[deviceIndex] + "1"));


            DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch serialId[" + deviceIndex +  "] =" +  serialIdArray[deviceIndex]);
            DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch userNumberInDevice[" + deviceIndex +  "] =" +  userNumberInDevice[deviceIndex]);
            DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch SeqNum[" + deviceIndex +  "] =" +  seqNumArray[deviceIndex]);
            DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch date[" + deviceIndex +  "] =" +  dateArray[deviceIndex]);

            ArrayList<VitalData> vitalDataList = VitalDataManager.getInstance(context).searchVitalData(parseSearchCondition).getVitalDataList();

            if (vitalDataList == null) {
                DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch() vitalDataList = null");
                return;
            } else if (vitalDataList.isEmpty()) {
                DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch() vitalDataList = " + vitalDataList.size());
                setting_data.setCloudPreliminaryPatchDone(IxdadexConnectApplication.getContext(), true);
                return;
            } else {
                DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch() vitalDataList.size = " + vitalDataList.size());
            }

            DebugLog.logDebugLogcat(logTag, "=============編集前============");
            for (VitalData vitalData : vitalDataList) {
                DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch() vitalData.getIndexId = " + vitalData.getIndexId());
                DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch() vitalData.getUpdateDateUtc = " + vitalData.getModifyDate());

                long date1 = vitalData.getModifyDate() + 1;
                vitalData.setModifyDate(date1);
                vitalData.setDeviceId(findDeviceModel(95));
            }

            DebugLog.logDebugLogcat(logTag, "=============編集後============");
            for (VitalData vitalData : vitalDataList) {
                DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch() vitalData.getIndexId = " + vitalData.getIndexId());
                DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch() vitalData.getUpdateDateUtc = " + vitalData.getModifyDate());
            }


            vitalParseDataList2.addAll(toVitalParseData3(vitalDataList));
        }
        int ret = VitalDataManager.getInstance(context).updateVitalDataList(vitalParseDataList2);

        if (ret == 0) {
            setting_data.setCloudPreliminaryPatchDone(IxdadexConnectApplication.getContext(), true);
        }

        DebugLog.logVerboseLogcat(logTag, "updateCloudPreliminaryPatch() End ");
    }

    /**
     * 順不同でパネルリストを比較する
     * @param appManageSettingInfoList1 : 設定リスト1
     * @param appManageSettingInfoList2 : 設定リスト2
     * @return if same return true
     */
    public static boolean isSamePanelList(ArrayList<PanelInfo> appManageSettingInfoList1, ArrayList<PanelInfo> appManageSettingInfoList2) {
        boolean isSame = true;

        if (appManageSettingInfoList1 == null && appManageSettingInfoList2 == null) {
            return isSame;
        }

        if (appManageSettingInfoList1 == null || appManageSettingInfoList2 == null || appManageSettingInfoList1.size() != appManageSettingInfoList2.size()) {
            isSame = false;
            return isSame;
        }
        //順不同の比較
        loop:
        for (PanelInfo panelInfo1 : appManageSettingInfoList1) {
            for (PanelInfo panelInfo2 : appManageSettingInfoList2) {
                if (panelInfo1.isSameIndex(panelInfo2.getPanelId())) {
                    continue loop;
                }
            }
            isSame = false;
            break loop;
        }
        return isSame;
    }


    /**
     * float型の復号を行う
     * @param encodeData : 暗号化されたfloat型データ
     * @return float型 暗号化された情報を復号したデータ 取得失敗時 -1を返す
     */
    public static float decryptFloat(String encodeData) {
        float resultData = -1;
        String dataAES256 = null;

        String key = IxdadexConnectApplication.getContext().getResources().getString(R.string.aes_key);
        String iv = IxdadexConnectApplication.getContext().getResources().getString(R.string.aes_iv);

        // 暗号化文字列（Base64形式）を用意する
        byte[] base64Decorded = null;
        if (encodeData != null && !TextUtils.isEmpty(encodeData)) {

            // 秘密鍵の作成.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(Charset.defaultCharset()), "AES");

            // IVの設定
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(Charset.defaultCharset()));

            base64Decorded = Base64.decode(encodeData, Base64.DEFAULT);

            try {
                // AESで復号
                Cipher decrypt = Cipher.getInstance("AES/CBC/PKCS5Padding");
                decrypt.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
                byte[] decodedByte = decrypt.doFinal(base64Decorded);

                dataAES256 = new String(decodedByte, Charset.defaultCharset());
            } catch (NoSuchAlgorithmException e) {
                DebugLog.logErrorMessage(logTag, "floatDecrypt() NoSuchAlgorithmException :" + e.getMessage());
            } catch (InvalidKeyException e) {
                DebugLog.logErrorMessage(logTag, "floatDecrypt() InvalidKeyException :" + e.getMessage());
            } catch (NoSuchPaddingException e) {
                DebugLog.logErrorMessage(logTag, "floatDecrypt() NoSuchPaddingException :" + e.getMessage());
            } catch (BadPaddingException e) {
                DebugLog.logErrorMessage(logTag, "floatDecrypt() BadPaddingException :" + e.getMessage());
            } catch (IllegalBlockSizeException e) {
                DebugLog.logErrorMessage(logTag, "floatDecrypt() IllegalBlockSizeException :" + e.getMessage());
            } catch (InvalidAlgorithmParameterException e) {
                DebugLog.logErrorMessage(logTag, "floatDecrypt() InvalidAlgorithmParameterException :" + e.getMessage());
            }
        }

        if ((dataAES256 != null) && !TextUtils.isEmpty(dataAES256)) {
            resultData = Float.parseFloat(dataAES256);
        }
        return resultData;
    }

    /**
     * 4文字目から5文字分を変換した文字列に置き換える
     */
    public static String restoreSegment(String targetStr) {

        if(TextUtils.isEmpty(targetStr)) {
            return "";
        }

        //期待stringとreplaceStringを取得
        String expectedString = targetStr.substring(4,9);

        String  resultString = targetStr.replace(expectedString, createHashCode2(expectedString));

        return resultString;
    }

    // 秒数を時分秒に換算して日時の数値に加算する
    public static long addDurationToDateTime(long startTime, long durationSecond){

        long resultTime = 0;

        long hour = durationSecond / 3600;
        long minSecond  = durationSecond % 3600;
        long min = minSecond / 60;
        long sec = minSecond % 60;

        resultTime = startTime + (hour*10000) + (min*100) + sec;

        return resultTime;
    }


    public static String getHealthcareName() {

        String source = "omronhelthcare";

        String str = "nhelt";
        String str2 = createHashCode2(str);
        String correctStr = source.replace(str, str2);


        return correctStr;
    }

    public static boolean areIntArraysEqual(int[] array1, int[] array2) {

        //sort
        final int[] array1a = distinctSortedInts(array1);
        final int[] array2a = distinctSortedInts(array2);

        return Arrays.equals(array1a, array2a);
    }

    public static boolean hasOcrEquipment() {

        SelectDeviceItemList deviceItemList = new SelectDeviceItemList();
        deviceItemList.addDevicesByCategory(0);

        for (int i = 0; i < deviceItemList.getCount2(); i++) {
            final int serialIdx = deviceItemList.getDeviceType(i);
            if (serialIdx == 4) {
                return true;
            }
        }
        return false;
    }


    /**
     * 機器設定のフラグがONか判定する
     * @param targetFlag : 検索に使うflag
     */
    public static boolean isSettingFlagOn(Context context, int equipmentId, String targetFlag) {
        // 機器設定情報を取得
        ArrayList<EquipmentSettingData> equipmentDataList = getEquipmentData5(context, equipmentId, targetFlag);

        boolean resultFlag = false;


        for (EquipmentSettingData equipmentData : equipmentDataList) {

            int key = equipmentData.getSettingFlag();
            if(key == 268439574){
                String value = equipmentData.getSettingValue();

                if(TextUtils.equals(value, String.valueOf(0))) {
                    resultFlag = false;
                }else {
                    resultFlag = true;
                }

                return resultFlag;
            }
        }
        Integer settingItems = ConfigManager.getInstance().getEquipmentWeightFilteringSetting(equipmentId).getValue();
        if(settingItems == null || settingItems != 0) {
            resultFlag = true;
        }

        return resultFlag;
    }

    public static void applyClaims527Patch(Context context) {
        DebugLog.logVerboseLogcat(logTag, "updateCloudPreliminaryPatchCLAIMS527All() Start ");

        if (!Utility.hasCloudSettingValue(context)) {
            SettingManager.getInstance().setCloudPreliminaryPatchAllDone(context, true);
            return;
        }

        if (!VitalDataManager.getInstance(context).hasVitalData(294)
                && !VitalDataManager.getInstance(context).hasVitalData(295)
                && !VitalDataManager.getInstance(context).hasVitalData(296)
                && !VitalDataManager.getInstance(context).hasVitalData(297)) {
            SettingManager.getInstance().setCloudPreliminaryPatchAllDone(context, true);
            return;

        }

        ArrayList<EquipmentSettingData> dataSettingList =  getAllEquipmentSettingDataList2(context);

        if(dataSettingList == null)
        {
            DebugLog.logErrorMessage(logTag, "setSyncFlagOff() getAllEquipmentSettingDataList failed");
            return;
        }

        if (dataSettingList.size() <= 1) {
            SettingManager.getInstance().setCloudPreliminaryPatchAllDone(context, true);
            return;
        }

        if (VitalDataManager.getInstance(context).resetSyncFlag(1727136000000L) == 0) {
            SettingManager.getInstance().setCloudPreliminaryPatchAllDone(context, true);
        }

        DebugLog.logVerboseLogcat(logTag, "updateCloudPreliminaryPatchCLAIMS527All() End ");
    }

    public static boolean containsDevice(DeviceInfo[] deviceList, DeviceInfo deviceInfo) {
        if(deviceList == null) {
            return false;
        }

        for(DeviceInfo info : deviceList) {
            // 機器IDと製造番号が一致する項目があれば等しいと判定
            if(isSameDevice(info, deviceInfo)) {
                return true;
            }
        }

        return false;

    }


    private static boolean isSameDevice(DeviceInfo left, DeviceInfo right) {
        if ((left.getEquipmentId() != right.getEquipmentId()) || (!left.getSerialId().equals(right.getSerialId()))) {
            return false;
        }

        return true;
    }

    public static String joinWithComma(ArrayList<String> paramList) {
        StringBuffer ret = new StringBuffer();
        String param;
        boolean flg = true;

        if(paramList != null) {
            for(int i = 0; i < paramList.size(); i++) {
                param = paramList.get(i);
                if(flg) {
                    flg = false;
                } else {
                    ret.append(",");
                }

                ret.append(param);
            }
            return ret.toString();
        }
        return "";
    }

    public static String getDateDifferenceString(Calendar startCalendar, Calendar endCalendar, int minusDay) {

        int dateDifference = getDaysBetween(startCalendar, endCalendar, minusDay);

        return formatDisplayCount(dateDifference);
    }


    public static String getDeviceName(int deviceType) {

        //端末名取得
        String countryCode = DataUtil.getAreaCode3();
        String deviceName = ConfigManager.getInstance().getOtherDeviceType2(countryCode, deviceType);

        if(deviceName == null){
            deviceName = Utility.findDeviceModel(deviceType);
        }

        return deviceName;
    }


    /**
     * json形式の文字列をArrayListに変換して返す
     * @param jsonString JSON形式の文字列
     * @return ArrayList<String>
     */
    public static ArrayList<String> parseJsonStringList(String jsonString) {
        ArrayList<String> resultList = new ArrayList<>(); // 結果格納用リスト

        if (!jsonString.isEmpty()) {
            try {
                // 文字列からJSONArrayを生成
                JSONArray jsonArray = new JSONArray(jsonString);

                // jsonArray からリストへの復元
                for (int i = 0; i < jsonArray.length(); i++) {
                    resultList.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                DebugLog.logErrorMessage(logTag, "getWebServiceNameList() : " + e.getMessage());
                e.printStackTrace();
            }
        }
        return resultList;
    }

    public static boolean isValidEmail(String checkString) {

        if(TextUtils.isEmpty(checkString)){
            return false;
        }else {
            return Patterns.EMAIL_ADDRESS.matcher(checkString).matches();
        }
    }



    /**
     * OCRカテゴリーか判定
     * @param category : 端末のカテゴリ
     * @return boolean : true OCR端末
     */
    public static boolean isOcrCategoryName (String category) {
        boolean isOcr = false;

        if("OCR".equals(category)){
            isOcr = true;
        }

        return isOcr;
    }

}
