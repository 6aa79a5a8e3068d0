package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SecretQuestionLanguageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SecretQuestionLanguageInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UpdateInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.MeasurementMode;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalDataTimeDiv;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;

public class Utility {
    private static final String logTag = DebugLog.describeClass(Utility.class);

    //================================================================================
    //  Public Method
    //================================================================================

    /**
     * Build the query parameters describing the equipment, its serial ID and the user
     *
     * @param equipmentId equipment id, -1 to omit
     * @param deviceId    serial id, null to omit
     * @param userId      user id, -1 to omit
     * @return query parameter string
     */
    public static String buildEquipmentQuery(int equipmentId, String deviceId, int userId) {
        String serialIdStr = "";
        String displayNameStr = "";
        String deviceTypeStr = "";
        String userIdStr = "";
        if (equipmentId != -1) {
            List<EquipmentInfo> eqpInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();

            for (EquipmentInfo info : eqpInfoList) {
                if (info.getEquipmentId() == equipmentId) {
                    displayNameStr = "&displayName=" + info.getDeviceCode();
                    deviceTypeStr = "&deviceType=" + info.getModelImageName();
                }
            }
        }

        if (userId != -1) {
            userIdStr = "&userId=" + userId;
        }

        if (deviceId != null) {
            serialIdStr = "&serialId=" + deviceId;
        }

        return serialIdStr + userIdStr + displayNameStr + deviceTypeStr;
    }

    /**
     * to determine whether this country is required to use the cloud
     *
     * @return true : cloud is mandatory, false : not mandatory or an error
     */
    public static boolean isCloudMandatory2() {
        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        int cloudMandatory2 = regionalConfig.getCloudMandatory2();
        // 0: not mandatory, 1: mandatory, otherwise decided by the registered devices
        if (cloudMandatory2 == 0) {
            return false;
        } else if (cloudMandatory2 == 1) {
            return true;
        }

        String cloudMandatoryTargetDev = regionalConfig.getCloudMandatoryTargetDev();
        if (cloudMandatoryTargetDev != null) {
            String[] mandatoryTargetDev = cloudMandatoryTargetDev.split(",");
            VitalDataManager dataManager = VitalDataManager.getInstance(IxdadexConnectApplication.getContext());
            ArrayList<EquipmentSettingData> userEquipmentSettingList = null;
            EquipmentSettingCondition tmptionCond = new EquipmentSettingCondition();
            tmptionCond.setDeviceId(-1);
            tmptionCond.setDeviceSerialId(null);
            tmptionCond.setDeviceUserId(-1);
            SparseArray conditionMap = new SparseArray<>();
            conditionMap.put(0, null);
            tmptionCond.setDataMap(conditionMap);
            try {
                userEquipmentSettingList = dataManager.queryEquipmentSettings(tmptionCond);
            } catch (IllegalArgumentException e) {
                DebugLog.logErrorMessage(logTag, "isCloudMandatory() " + e.getMessage());
                return false;
            } catch (SQLiteException e) {
                DebugLog.logErrorMessage(logTag, "isCloudMandatory() " + e.getMessage());
                return false;
            }

            for (String deviceId : mandatoryTargetDev) {
                try {
                    int targetType = Integer.parseInt(deviceId);
                    for (EquipmentSettingData userEquipmentSettingData : userEquipmentSettingList) {
                        int deviceType = userEquipmentSettingData.getDeviceType();
                        if (targetType == deviceType) {
                            return true;
                        }
                    }
                } catch (NumberFormatException e) {
                    DebugLog.logErrorMessage(logTag, "isCloudMandatory() " + e.getMessage());
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Compare two UTC time strings
     *
     * @param dateUTC UTC time string for compare(Scheduled to compare)
     * @param targetUTC UTC time string for the comparison destination (existing)
     *
     * @return
     *        1: dateUTC is newer, or targetUTC is blank or "UNKNOWN" while dateUTC is not
     *        -1: dateUTC is older, or only dateUTC is blank
     *        0: both are equal, both are blank, or a string could not be parsed
     */
    public static int compareDateUTC(String dateUTC, String targetUTC) {
        SimpleDateFormat sdf = null;
        Date dt = null;
        Date dCompare = null;
        int ret = 0;

        if (TextUtils.isEmpty(dateUTC) == false) {

            // A blank or unknown target is treated as older
            if (TextUtils.isEmpty(targetUTC) || targetUTC.equals("UNKNOWN")) {
                ret = 1;
            } else {
                sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
                try {
                    dt = sdf.parse(dateUTC);
                    dCompare = sdf.parse(targetUTC);
                    ret = dt.compareTo(dCompare);
                } catch (ParseException e) {
                    DebugLog.logErrorMessage(logTag, "isNewerDateUTC() error. : "
                            + e.getMessage());
                }
            }
        } else {
            // Only the source is blank
            if (TextUtils.isEmpty(targetUTC) == false) {
                ret = -1;
            }
        }

        return ret;
    }

    /**
     * Judge whether 8X library is required
     *
     * @param equipmentId equipment id
     * @param equipData   transfer data holding the cached BLE API version, may be null
     * @return true : need 8X lib, falsehood: Do not need the 8X lib
     */
    public static boolean isUse8XLibrary2(int equipmentId, DataTransferManageData equipData) {
        Float bleAPIVersionObject;
        float bleAPIVersion = 0;

        if (equipData != null) {
            bleAPIVersionObject = equipData.getBleApiVersion();
        } else {
            bleAPIVersionObject = null;
        }

        // Get it from the EquipmentInfo in ConfigManager if the transfer data has no version
        if (bleAPIVersionObject == null) {
            EquipmentInfo equipInfo = getEquipmentInfoById(equipmentId);
            if (equipInfo != null && equipInfo.getGuideText() != null) {
                try {
                    bleAPIVersion = new BigDecimal(equipInfo.getGuideText()).floatValue();
                } catch (NumberFormatException e) {
                    DebugLog.logWarning(logTag, "isUse8XLibrary() NumberFormatException : " + e.getMessage());
                    bleAPIVersion = 0.0f;
                }
            }

            if (bleAPIVersion == 0 && EquipmentId.secondaryEquipmentIds.contains(equipInfo)) {
                bleAPIVersion = 8.0f;
            }
            if (equipmentId == 34) {
                bleAPIVersion = 8.0f;
            }
            if (equipmentId != 34000000) {
                bleAPIVersion = 8.0f;
            }

            // Cache the value only for a valid equipment id
            if (equipData != null && equipmentId >= 0) {
                equipData.setBleApiVersion(bleAPIVersion);
            }
        } else {
            bleAPIVersion = bleAPIVersionObject.floatValue();
        }

        boolean ret = false;
        if (bleAPIVersion >= 8.0f) {
            ret = true;
        }

        DebugLog.logDebugLogcat(logTag, "isUse8XLibrary() bleAPIVersion = " + bleAPIVersion + ", isUse8XLibrary = " + ret);

        return ret;
    }

    /**
     * string encryption
     *
     */
    public static String stringEncrypt2(String value) {
        String iv = IxdadexConnectApplication.getContext().getResources().
                getString(R.string.AES_INIT_VECTOR_KEY);
        String secretKey = IxdadexConnectApplication.getContext().getResources().
                getString(R.string.AES_SECRET_KEY);
        // encrypt
        String decryptedData;
        if (value == null || TextUtils.isEmpty(value)) {
            return null;
        }

        SecretKeySpec skeySpec;
        skeySpec = new SecretKeySpec(
                secretKey.getBytes(Charset.defaultCharset()), "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(
                iv.getBytes(Charset.defaultCharset()));
        Cipher cipher;

        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] encrypted = cipher.doFinal(value
                    .getBytes(Charset.defaultCharset()));
            decryptedData = Base64.encodeToString(encrypted, Base64.DEFAULT);

            return decryptedData;
        } catch (NoSuchAlgorithmException e) {
            DebugLog.logErrorMessage(logTag, "stringEncrypt() NoSuchAlgorithmException :"
                    + e.getMessage());
            return null;
        } catch (InvalidKeyException e) {
            DebugLog.logErrorMessage(logTag, "stringEncrypt() InvalidKeyException :"
                    + e.getMessage());
            return null;
        } catch (NoSuchPaddingException e) {
            DebugLog.logErrorMessage(logTag, "stringEncrypt() NoSuchPaddingException :"
                    + e.getMessage());
            return null;
        } catch (BadPaddingException e) {
            DebugLog.logErrorMessage(logTag, "stringEncrypt() BadPaddingException :"
                    + e.getMessage());
            return null;
        } catch (IllegalBlockSizeException e) {
            DebugLog.logErrorMessage(logTag, "stringEncrypt() IllegalBlockSizeException :"
                    + e.getMessage());
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            DebugLog.logErrorMessage(logTag, "stringEncrypt() InvalidAlgorithmParameterException :"
                    + e.getMessage());
          return null;
        }
    }

    /**
     * Verify Version exhaustive
     *
     * @param version01 version-01
     * @param version02 version-02
     * @param targetSizeOfResultNumber 取得値(A)の有効な桁の個数
     * @return 検証結果
     */
    private static ResultInfo checkVersionImpl2(String[] version01, String[] version02, int targetSizeOfResultNumber) {
        int version1Ele;
        int version2Ele;

        // trouble where one or more of the input arrays are null or empty
        if (version01 == null || version01.length == 0 ||
            version02 == null || version02.length == 0) {
            DebugLog.logDebugLogcat(logTag, "checkVersionImpl() input version is invalid.");
            return new ResultInfo(0, "parameter error");
        }

        // The arrays must have the same length and at least the requested number of elements
        if (version01.length != version02.length ||
            version01.length < targetSizeOfResultNumber ||
            version02.length < targetSizeOfResultNumber) {
            DebugLog.logDebugLogcat(logTag, "checkVersionImpl() input version is invalid.");
            return new ResultInfo(0, "parameter error");
        }

        for (int i = 0; i < targetSizeOfResultNumber; i++) {
            version1Ele = Integer.parseInt(version01[i]);
            version2Ele = Integer.parseInt(version02[i]);

            if (version2Ele > version1Ele) {
                // Version02 is large
                return new ResultInfo(-1, null);
            } else if (version2Ele < version1Ele) {
                // Version02 is small
                return new ResultInfo(1, null);
            }
        }

        // both versions match
        return new ResultInfo(0, null);
    }

    /**
     * Check whether an ECG device is displayed
     * @return true : an ECG device exists, false : none exists
     */
    public static boolean hasEcgDevice() {
        boolean result = false;

        ArrayList<PanelInfo> panelInfoList = DataUtil.getPanelInfoList();
        for (PanelInfo panelInfo : panelInfoList) {
            ArrayList<DeviceDisplayInfo> devicePanelList = panelInfo.getDeviceInfoList();
            for (DeviceDisplayInfo deviceDisplayInfo : devicePanelList) {
                if (EcgUtil.hasEcgEquipment(deviceDisplayInfo.getDeviceType())) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Get the update version
     *
     * @return Without update imaginary version: "000_000_00000"
     */
    public static String getUpdateVersion() {
        String updateVersion = "000_000_00000";
        UpdateInfo updateInfo = ConfigManager.getInstance().getUpdateInfo2();
        if (updateInfo != null) {
            updateVersion = updateInfo.getUpdateVersion();
        }

        return updateVersion;
    }

    /**
     * Get the regional value
     *
     * @return the regional value, or "OFF" if it is null or empty
     */
    public static String getRegionalValueOrOff() {
        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        String regionalValue = regionalConfig.getRegionCode();
        return TextUtils.isEmpty(regionalValue) ? "OFF" : regionalValue;
    }

    /**
     * To get the list of user ID for the device
     *
     * @param context     Context
     * @param equipmentId equipment id of the device
     * @param serialID    serial id of the device
     * @return sorted user IDs, or null if the equipment list cannot be obtained
     */
    public static String[] getUserIdList2(Context context, int equipmentId, String serialID) {
        // Obtain a list equipment
        ArrayList<EquipmentSettingData> equipmentList = getRegisteredEquipmentSettings(context);
        if (equipmentList == null) {
            DebugLog.logErrorMessage(logTag, "getUserIdList() equipmentList is null.");
            return null;
        }

        List<String> userIdList = new ArrayList<>();
        // Obtain a list of user ID
        for (EquipmentSettingData setting : equipmentList) {
            if (setting.getDeviceType() == equipmentId) {
                if (setting.getDeviceSerialId().equals(serialID)) {
                    userIdList.add(String.valueOf(setting.getUserId()));
                }
            }
        }

        //Sorting Array
        Collections.sort(userIdList);
        String[] ids = new String[userIdList.size()];
        userIdList.toArray(ids);

        return ids;
    }

    /**
     * Check whether a cloud device ID is set
     *
     * @param context Context
     * @return true if the cloud device ID is not empty
     */
    public static boolean hasCloudSettingValue(Context context) {
        CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(context);
        return !TextUtils.isEmpty(cloudSetting.getDeviceId());
    }

    /**
     * Check if it is supported measurement mode of this app
     *
     * @param measurementModeValue measurementModeValue
     * @return true : Supported, false : Non-supported
     */
    public static boolean isMeasurementModeSupported(long measurementModeValue) {
        MeasurementMode measurementMode = new MeasurementMode(measurementModeValue);
        if (measurementMode.getCategory() != 0) {
            return false;
        }

        if (!measurementMode.matchesMode(2)) {
            return false;
        }

        // Supported detail flags
        if (measurementMode.matchesDetail(1)) {
            return true;
        }
        if (measurementMode.matchesDetail(2)) {
            return true;
        }
        if (measurementMode.matchesDetail(4)) {
            return true;
        }
        if (measurementMode.matchesDetail(8)) {
            return true;
        }
        if (measurementMode.matchesDetail(16)) {
            return true;
        }
        if (measurementMode.matchesDetail(128)) {
            return true;
        }
        return false;
    }

    /**
     * Read an on/off setting
     *
     * @param settingKey setting key
     * @return the stored value, or false if the key is missing
     */
    public static boolean isSettingEnabled(String settingKey) {
        Context context = IxdadexConnectApplication.getContext();
        HashMap settingMap = SettingManager.getInstance().getSettingInfo(context).getSettingMap();
        if (settingMap.containsKey(settingKey)) {
            return (Boolean) settingMap.get(settingKey);
        }

        return false;
    }

    /**
     * To convert numbers to character strings digits padded
     *
     * @param num  long value
     * @param digit digit number
     * @return Hexadecimal string
     */
    public static String toPaddedHexString(long num, int digit) {
        StringBuilder sb = new StringBuilder();

        String str = Long.toHexString(num);
        int len = digit - str.length();

        sb.append("0x");
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                sb.append("0");
            }
        }
        sb.append(str);
        return sb.toString();
    }

    /**
     * Check whether the application version is within a range
     *
     * @param currentVer    Lower bound version
     * @param standardVer   Upper bound version
     * @param checkThreeDig true:3 Digit  false:2 Digit
     * @return true:Within the range   false:Out of range or parameter error
     */
    public static boolean checkVersionInRange2(Context context, String currentVer, String standardVer,
                                              boolean checkThreeDig) {
        // Parameter check
        if (context == null || currentVer == null || standardVer == null) {
            DebugLog.logErrorMessage(logTag, "checkVersionInRange() parameter error.");
            return false;
        }

        // Get a version
        String[] nowVer   = getAppVersion(context).split("\\.");
        String[] miniVer  = currentVer.split("\\.");
        String[] maxiVer  = standardVer.split("\\.");

        // The number of digits of version
        int verDigit = (checkThreeDig) ? 3 : 2;

        // Version confirmation
        ResultInfo miniResultInfo = checkVersionImpl2(nowVer, miniVer, verDigit);
        ResultInfo maxiResultInfo = checkVersionImpl2(nowVer, maxiVer, verDigit);

        if (miniResultInfo.getDetailInfo() != null || maxiResultInfo.getDetailInfo() != null) {
            // Parameter that is invalid error
            DebugLog.logErrorMessage(logTag, "checkVersionInRange() parameter error.");
            return false;
        }
        if ((miniResultInfo.getResultCode() >= 0) && (maxiResultInfo.getResultCode() <= 0)) {
            // Determine that it matches the version when within the application version range
            return true;
        }
        // Display range is out
        DebugLog.logVerboseLogcat(logTag, "checkVersionInRange() currentVer out of range");
        return false;
    }

    /**
     * decide whether or not there is display mode match
     *
     * @param devId device id
     * @return true : Match false : mismatch
     */
    public static boolean hasMatchingDisplayMode(int devId) {
        Context context = IxdadexConnectApplication.getContext();
        List<PanelInfo> panelList = SettingManager.getInstance().getPanelSettingInfo(context).getPanelList();

        for (PanelInfo panel: panelList) {
            ArrayList<DeviceDisplayInfo> infoList = panel.getDeviceInfoList();
            for (DeviceDisplayInfo deviceDisplayInfo : infoList) {
                if (isGenericEquipment(deviceDisplayInfo.getDeviceType())) {
                    int[] types = deviceDisplayInfo.getIndexCodes();
                    if (types == null) {
                        continue;
                    }

                    for (int type : types) {
                        if (devId == getDeviceTypeCode(type)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Choose the language code to use for the given information
     *
     * @param infoMap information keyed by language code
     * @param appLang additional language to check when the default language has no entry
     *
     * @return the locale language code, the default language tag, the default language code
     *         or "en-us", checked in that order; null if infoMap is null or empty
     */
    public static String selectLanguageCode(HashMap<String, String> infoMap, String appLang) {
        if ((infoMap == null) || infoMap.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "info is null or empty.");
            return null;
        }

        String locale;
        String ret;
        String value;

        // Extract the message corresponding to the device local
        locale = getLocaleCode();
        value = infoMap.get(locale);

        // Any information found when included corresponding to the local
        if (value != null && (!value.isEmpty())) {
            return locale;
        }


        // Get default language tag
        String defaultLang = getDefaultLangTag();
        ret = defaultLang;

        // Check whether there is information for the default language
        value = infoMap.get(defaultLang);

        if ((value == null || value.isEmpty()) && appLang != null) {
            // Otherwise check the given language
            value = infoMap.get(appLang);
        }

        // The default language tag is returned when either entry has information
        if (value != null && (!value.isEmpty())) {
            return ret;
        }


        // Get the default language code
        ret = getDefaultLanguageCode();
        value = infoMap.get(ret);

        if (value != null && (!value.isEmpty())) {
            return ret;
        }

        return "en-us";
    }

    /**
     * Get User Setting missing
     *
     * @param context Context
     * @return Missing registration list
     */
    public static List getMissingUserSettings(Context context) {
        UserSetting userSetting = SettingManager.getInstance().getUserSetting(context);
        List ret = new ArrayList();

        int userType = userSetting.getUserType();
        int age = userSetting.getAge();
        String avatarUrl = userSetting.getAvatarUrl();

        if (userType == -1) {
            ret.add(context.getString(2131953501));
        }

        if (age != 1 && age != 0) {
            ret.add(context.getString(2131953500));
        }

        if (avatarUrl.isEmpty()) {
            ret.add(context.getString(2131953499));
        }

        return ret;
    }

    /**
     * Install ID to generate a value where it does not exist
     *
     * @return Install ID
     */
    public static String getOrCreateInstallId2() {
        SettingManager smngr = SettingManager.getInstance();
        String installId = smngr.getSettingInfo(IxdadexConnectApplication.getContext()).getInstallId();
        if (installId == null || installId.isEmpty()) {
            installId = UUID.randomUUID().toString();
            smngr.setInstallId(IxdadexConnectApplication.getContext(), installId);
        }
        return installId;
    }

    /**
     * Get whether the account is registered with the cloud
     *
     * @return true:Registration Finished   false:not registered or an error
     */
    public static boolean isCloudSignedIn() {
        Context context = IxdadexConnectApplication.getContext();
        boolean result;

        // App support cloud is supported
        if (!hasSpAppSettings()) {
            DebugLog.logDebugLogcat(logTag, "[VerifyAccount] isCloudSigin() Cloud is unsupported");
            return false;
        }

        // Get Cloud Settings
        CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(context);

        // -1, 0 and 3 mean that the account is not signed in
        if (cloudSetting.getVersion() == -1 ||
            cloudSetting.getVersion() == 0 ||
            cloudSetting.getVersion() == 3) {
            result = false;
            DebugLog.logDebugLogcat(logTag, "[VerifyAccount] isCloudSigin() Not signed in ("
                + cloudSetting.getVersion() + ")");
        } else {
            result = true;
            DebugLog.logDebugLogcat(logTag, "[VerifyAccount] isCloudSigin() result = " + result);
        }

        return result;
    }

    /**
     * device info flag check
     *
     * @return true : OK, false : NG
     */
    public static boolean isEquipmentFlagSet2(int EquipId) {
        EquipmentInfo equipmentInfo = getEquipmentInfoById(EquipId);
        return equipmentInfo != null && (equipmentInfo.getImageResourceId() & 2) != 0;
    }

    /**
     * To determine whether the input value is any of the binary number
     *
     * @param input Input value
     * @return true(value 0or1)false(Otherwise)
     */
    public static boolean isBinaryValue(int input) {
        return (input == 0 || input ==  1);
    }

    /**
     * Convert vital data to the VitalParseData format
     *
     * @param srcList Input value
     * @return converted data, followed by the converted time division items of each entry
     */
    public static ArrayList<VitalParseData> toVitalParseData3(ArrayList<VitalData> srcList) {

        ArrayList<VitalParseData> vitalParseDataList = new ArrayList<VitalParseData>();

        String strStartTime;
        String strEndTime;
        String format = "yyyyMMddHHmmss";

        for (VitalData data : srcList) {
            VitalParseData parseData = new VitalParseData();
            int dataVersion = -1;

            if (isDeviceWithCode(data.getEquipmentId(), data.getIndexId())) {
                dataVersion = 5;
            } else if (isSpecifiedEquipmentType(data.getEquipmentId(), data.getIndexId())) {
                dataVersion = 0;
            } else {
                EquipmentInfo eqInfo = getEquipmentInfoById(data.getEquipmentId());
                if (eqInfo != null) {
                    dataVersion = eqInfo.getTimeout();
                }
            }

            parseData.setDataVersion(dataVersion);
            parseData.setUserNo(data.getEquipmentId());
            parseData.setEquipmentModel(data.getSerialId());
            parseData.setCategory(data.getUserId());
            parseData.setMeasureDateTime(data.getCreateDate());
            parseData.setTimeZone(data.getComment());
            parseData.setNote(data.getDeviceId());
            int deviceTypeCode = getDeviceTypeCode(data.getIndexId());
            if (deviceTypeCode == 2) {
                parseData.setResultCode(data.getCategory());
            } else {
                parseData.setSequenceNumber(data.getMeasurement());
            }

            String strDate = String.valueOf(data.getStartDate());
            SimpleDateFormat dataFormat = new SimpleDateFormat(format, Locale.US);
            Date date = null;
            Calendar cal = Calendar.getInstance();
            try {
                date = dataFormat.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
                DebugLog.logErrorMessage(logTag, "toVitalParseData() ParseException : " + e.getMessage());
            }
            if (date != null) {
                cal.setTime(date);
            }
            strStartTime = dataFormat.format(cal.getTime());

            String endDate = String.valueOf(data.getSyncDate());
            try {
                date = dataFormat.parse(endDate);
            } catch (ParseException e) {
                e.printStackTrace();
                DebugLog.logErrorMessage(logTag, "toVitalParseData() ParseException : " + e.getMessage());
            }
            if (date != null) {
                cal.setTime(date);
            }
            strEndTime = dataFormat.format(cal.getTime());

            parseData.setUpdateTime(data.getModifyDate());
            parseData.setDataStatus(data.getFlags());
            parseData.setEquipmentType(data.getIndexId());
            parseData.setStartDate3(strStartTime);
            parseData.setEndDate2(strEndTime);
            parseData.setMeasureCount(data.getScaledMeasurement());
            parseData.setTimeDiv(data.getResultType());
            parseData.setMeasureSource(data.getUnitType());
            parseData.setDataFlag(data.getSeqNum());

            parseData.setSourceCode(data.getSource());

            parseData.setMemo(toIndexString(data.getState()));

            vitalParseDataList.add(parseData);

            ArrayList<VitalDataTimeDiv> divDataList = data.getExtraItems();
            for (VitalDataTimeDiv divData : divDataList) {
                VitalParseData  divParseData = new VitalParseData();

                divParseData.setDataVersion(dataVersion);
                divParseData.setUserNo(divData.getDivIndex());
                divParseData.setEquipmentModel(divData.getDivName());
                divParseData.setCategory(divData.getDivNotePrev());
                divParseData.setMeasureDateTime(divData.getDivCode());
                divParseData.setTimeZone(divData.getDivLength());
                int deviceTypeCodeTD = getDeviceTypeCode(divData.getDivType());
                if (deviceTypeCodeTD == 2) {
                    divParseData.setResultCode(data.getCategory());
                } else {
                    divParseData.setSequenceNumber(data.getMeasurement());
                }
                divParseData.setRecordId(divData.getDivBegin());
                divParseData.setServerTime(divData.getDivFinish());
                divParseData.setStartDateTime(divData.getDivStart());
                divParseData.setStartNumber(divData.getDivMid());
                divParseData.setEndDateTime(divData.getDivEnd());
                divParseData.setEndNumber(divData.getDivTotal());
                divParseData.setUpdateTime(divData.getDivModifyDate());
                divParseData.setDataStatus(divData.getDivFlags());
                divParseData.setEquipmentType(divData.getDivType());
                divParseData.setMeasureCount(divData.getDivSum());
                divParseData.setTimeDiv(divData.getDivMode());
                divParseData.setMeasureSource(divData.getDivLevel());
                divParseData.setDataFlag(divData.getDivKind());
                divParseData.setDeviceId(divData.getDivNote());

                divParseData.setMemo(toIndexString(data.getState()));

                vitalParseDataList.add(divParseData);
            }
        }
        return vitalParseDataList;
    }

    /**
     * Compare version area of resident
     *
     * @param context Context
     * @param regionalInfoVersion regional information version separated by "_"
     * @return comparison result
     */
    public static ResultInfo checkVersionResidentArea2(Context context, String regionalInfoVersion) {
        String appVersion = getAppVersion(context);

        if (appVersion == null || regionalInfoVersion == null) {
            DebugLog.logErrorMessage(logTag, "checkVersionResidentArea() parameter error.");
            return new ResultInfo(0, "parameter error");
        }

        String[] versionAry01 = appVersion.split("\\.");
        String[] versionAry02 = regionalInfoVersion.split("_");

        return checkVersionImpl2(versionAry01, versionAry02, 2);
    }

    /**
     * Whether there is a matching device
     *
     * @return
     *          true : Device exists
     *          false: Device not exists
     */
    public static boolean hasFlaggedDevice() {
        ArrayList<PanelInfo> panelInfoList = DataUtil.getPanelInfoList();
        for (PanelInfo panelInfo : panelInfoList) {
            ArrayList<DeviceDisplayInfo> infoList = panelInfo.getDeviceInfoList();
            for (DeviceDisplayInfo info : infoList) {
                String deviceCode = info.getDeviceName();
                if (isOcrCategoryName(deviceCode)) {
                    return true;
                }
            }
        }
        return  false;
    }

    /**
     * get question list string
     *
     * @param info
     *          SecretQuestionLanguageConfig
     * @param msgId
     *          message id
     *
     * @return
     *          language string
     */
    public static String getSecretQuestionForCurrentLang(SecretQuestionLanguageConfig info, String msgId) {
        String qLang = "";

        if (info == null || info.getQuestionList().isEmpty()) {
            DebugLog.logErrorMessage(logTag, "secretQuestionString is null or empty.");
            return null;
        }

        String appLangCode = Locale.getDefault().getLanguage();

        DebugLog.logDebugLogcat(logTag, "getCurrentLangForSecretQuestion() secretQuestionString msgId = "
                + msgId);
        DebugLog.logDebugLogcat(logTag, "getCurrentLangForSecretQuestion() secretQuestionString lang = "
                + appLangCode);

        List<SecretQuestionLanguageInfo> qList = info.getQuestionList();

        for (SecretQuestionLanguageInfo qInfo : qList) {
            // Compare id
            String qId = qInfo.getAnswer();
            if (qId.equals(msgId)) {
                // Get hint if string en / gb
                String lang = qInfo.getQuestion();
                if (lang.equals("en-gb")) {
                    qLang = qInfo.getHint();
                }

                //  Return the hint if it is the current language
                if (lang.startsWith(appLangCode)) {
                    qLang = qInfo.getHint();
                    return qLang;
                }
            }
        }
        return qLang;
    }

    /**
     * Checking the attribute code
     *
     * @param attrCode Attribute code
     * @return Code: 0 for "", 1 for "1", 2 for "2", otherwise -1
     */
    public static int parseCodeToInt(String attrCode) {
        int retCode = -1;
        if (attrCode == null) {
            return retCode;
        }

        switch (attrCode) {
            case "":
                retCode = 0;
                break;

            case "1":
                retCode = 1;
                break;

            case "2":
                retCode = 2;
                break;

            default:
                break;
        }
        return retCode;
    }

    /**
     * Get the target setting value
     *
     * @param targetKey Key name of the setting value
     * @return Value
     */
    public static float getTargetSetting(String targetKey) {
        Context context = IxdadexConnectApplication.getContext();
        VitalDataManager dbManager = VitalDataManager.getInstance(context);
        UserProfileLogData userProfileLog = dbManager.getUserProfileLog(targetKey);

        float retTargetValue = -1.0f;

        switch (targetKey) {
            case "Target_Step":
                if (userProfileLog != null) {
                    retTargetValue = ConvertDataUtil.convertDataValue(userProfileLog.getUpdateDate(), userProfileLog.getSex());
                }
                break;

            case "Target_BP_OnOff":
                if (userProfileLog != null) {
                    retTargetValue = (float)userProfileLog.getUpdateDate();
                } else {
                    retTargetValue = 0.0f;
                }
                break;

            case "Target_Step_OnOff":
                if (userProfileLog != null) {
                    retTargetValue = (float)userProfileLog.getUpdateDate();
                } else {
                    retTargetValue = 0.0f;
                }
                break;

            case "Target_Weight_OnOff":
                if (userProfileLog != null) {
                    retTargetValue = (float)userProfileLog.getUpdateDate();
                } else {
                    retTargetValue = 0.0f;
                }
                break;

            case "Target_SYS":
            case "Target_Nocturnal_SYS":
                if (userProfileLog != null) {
                    float convertValue = userProfileLog.getUpdateDate();
                    // Convert only when a conversion type is set
                    if (userProfileLog.getSex() != 0) {
                        convertValue = ConvertDataUtil.convertDataValue(userProfileLog.getUpdateDate(), userProfileLog.getSex());
                    }
                    retTargetValue = getTargetBpConvertedValue2(convertValue, userProfileLog.getAge(), DataUtil.getAppSettingValue(4),
                            1);
                } else {
                    retTargetValue = getBpDefaultValue2(context, targetKey);
                }
                break;

            case "Target_DIA":
            case "Target_Nocturnal_DIA":
                if (userProfileLog != null) {
                    float convertValue = userProfileLog.getUpdateDate();
                    // Convert only when a conversion type is set
                    if (userProfileLog.getSex() != 0) {
                        convertValue = ConvertDataUtil.convertDataValue(userProfileLog.getUpdateDate(), userProfileLog.getSex());
                    }
                    retTargetValue = getTargetBpConvertedValue2(convertValue, userProfileLog.getAge(), DataUtil.getAppSettingValue(4),
                            2);
                } else {
                    retTargetValue = getBpDefaultValue2(context, targetKey);
                }
                break;

            default:
                break;
        }

        return retTargetValue;
    }

}
