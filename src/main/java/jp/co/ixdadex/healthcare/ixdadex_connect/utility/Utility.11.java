package jp.co.ixdadex.healthcare.ixdadex_connect.utility;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.NoticeMessageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentWebLinkUrlData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.MeasurementMode;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.HealthConnectJournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.LocationCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredInfo;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

    private static final String		    logTag						    = DebugLog.makeTag(Utility.class);

    /**
     * Decrypts a Base64 AES string and parses the result as an int.
     *
     * @param str encrypted value
     * @return decrypted int, or -1 if it could not be decrypted
     */
    public static int decryptInt(String str) {
        Context context	    = IxdadexConnectApplication.getContext();
        String key1 = context.getResources().getString(R.string.systemconfig_01);
        String iv1  = context.getResources().getString(R.string.systemconfig_02);
        byte[] wPassByte    = null;
        String wPassKey     = null;

        if (str != null && !TextUtils.isEmpty(str)) {
            SecretKeySpec skey = new SecretKeySpec(key1.getBytes(Charset.defaultCharset()), "AES");
            IvParameterSpec param = new IvParameterSpec(iv1.getBytes(Charset.defaultCharset()));

            byte[] bytes = Base64.decode(str, Base64.DEFAULT);

            try {
                Cipher encrypt = Cipher.getInstance("AES/CBC/PKCS5Padding");
                encrypt.init(Cipher.DECRYPT_MODE, skey, param);

                wPassByte = encrypt.doFinal(bytes);
                wPassKey = new String(wPassByte, Charset.defaultCharset());

            } catch (final NoSuchAlgorithmException e) {
                DebugLog.error(logTag, "intDecrypt() NoSuchAlgorithmException :" + e.getMessage());
            } catch (final InvalidKeyException e) {
                DebugLog.error(logTag, "intDecrypt() InvalidKeyException :" + e.getMessage());
            } catch (final NoSuchPaddingException e) {
                DebugLog.error(logTag, "intDecrypt() NoSuchPaddingException :" + e.getMessage());
            } catch (final BadPaddingException e) {
                DebugLog.error(logTag, "intDecrypt() BadPaddingException :" + e.getMessage());
            } catch (final IllegalBlockSizeException e) {
                DebugLog.error(logTag, "intDecrypt() IllegalBlockSizeException :" + e.getMessage());
            } catch (final InvalidAlgorithmParameterException e) {
                DebugLog.error(logTag, "intDecrypt() InvalidAlgorithmParameterException :" + e.getMessage());
            }
        }

        if (wPassKey != null && !TextUtils.isEmpty(wPassKey)) {
            return Integer.parseInt(wPassKey);
        }
        return -1;
    }

    /**
     * Check if there is health data
     *
     * @return
     */
    public static boolean isExistHealthData2() {
        // Current time plus a 600 second margin
        Calendar now = Calendar.getInstance();
        now.add(Calendar.SECOND, 600);
        long error_time = now.getTimeInMillis();

        HealthConnectJournalDataManager journalManager = HealthConnectJournalDataManager.getInstance(IxdadexConnectApplication.getContext());

        boolean isExist = false;
        ArrayList list = journalManager.getJournalDataByRange(
                513, 0L, error_time, false, true);
        if (list != null && !list.isEmpty()) {
            isExist = true;
        }

        DebugLog.debug(logTag, "isExistHealthData() isExist = " + isExist);
        return isExist;
    }

    /**
     * check localized description of the regional config
     *
     * @return true:地域設定の説明文あり
     */
    public static boolean isRegionalConfigSet() {
        boolean isSet = false;

        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();

        if (regionalConfig != null) {
            String localizedDescriptionJson = regionalConfig.getLocalizedDescriptionJson();

            if (localizedDescriptionJson != null && !localizedDescriptionJson.isEmpty()) {
                isSet = true;
            }
        }
        return isSet;
    }

    /**
     * This method compares the specified object with the target.
     * Add a null check.
     * @param target
     * @param other
     * @return
     */
    public static boolean isEqual(Object target, Object other) {
        boolean isequal = true;
        if (target != null) {
            isequal = target.equals(other);
        } else {
            if (other != null) {
                isequal = false;
            }
        }
        return isequal;
    }

    /**
     *
     * @param strBirthDay
     * @return
     */
    public static int calcAge2(String strBirthDay) {
        if (strBirthDay.length() == 0) {
            // default 30
            return 30;
        }
        Date birthDate = null;
        int age = 0;
        SimpleDateFormat simpleDateFormat;
        String formatStr = "yyyyMMdd";

        simpleDateFormat = new SimpleDateFormat(formatStr);

        try {
            birthDate = simpleDateFormat.parse(strBirthDay);
        } catch (ParseException e) {
            DebugLog.error(logTag, "calcAge() : " + e.getMessage());
            e.printStackTrace();
            // default 30
            return 30;
        }

        Date now = new Date();

        Calendar calNow		= Calendar.getInstance();

        calNow.setTime(now);

        int calcBirthDay	= Integer.parseInt(simpleDateFormat.format(birthDate));
        int calcNowDay		= Integer.parseInt(simpleDateFormat.format(calNow.getTime()));

        age = (calcNowDay - calcBirthDay) / 10000;

        return age;
    }

    private static String getWeekdayName(Context context, String weekday) {
        String weekdayName = "";
        if (weekday.equals("Sun")) {
            weekdayName = context.getResources().getString(R.string.end_lightbox_date_sun);
        } else if (weekday.equals("Mon")) {
            weekdayName = context.getResources().getString(R.string.end_lightbox_date_mon);
        } else if (weekday.equals("Tue")) {
            weekdayName = context.getResources().getString(R.string.end_lightbox_date_tue);
        } else if (weekday.equals("Wed")) {
            weekdayName = context.getResources().getString(R.string.end_lightbox_date_wed);
        } else if (weekday.equals("Thu")) {
            weekdayName = context.getResources().getString(R.string.end_lightbox_date_thu);
        } else if (weekday.equals("Fri")) {
            weekdayName = context.getResources().getString(R.string.end_lightbox_date_fri);
        } else if (weekday.equals("Sat")) {
            weekdayName = context.getResources().getString(R.string.end_lightbox_date_sat);
        }
        return weekdayName;
    }
    public static LinkedHashMap getAppNameMap2(String appInfoJson) {
        JSONObject tmpJson = null;
        LinkedHashMap appNameMap = new LinkedHashMap();
        try {
            JSONObject whitelistJson = new JSONObject(appInfoJson);
            Iterator iteratorFirst = whitelistJson.keys();

            while (iteratorFirst.hasNext()) {
                String key = (String) iteratorFirst.next();
                tmpJson = new JSONObject(whitelistJson.getString(key));

                Iterator iteratorSecond = tmpJson.keys();

                while (iteratorSecond.hasNext()) {
                    String pkgName = (String) iteratorSecond.next();
                    String appName = tmpJson.getString(pkgName);
                    appNameMap.put(pkgName, appName);
                }
            }
        } catch (final JSONException e) {
            DebugLog.error(logTag, "getAppNameMap() : " + e.getMessage());
            e.printStackTrace();
        }
        return appNameMap;
    }

    /**
     * Returns the setting data of the given user index, or null if the equipment is deleted.
     *
     * @param context
     * @param kind
     * @param deviceId
     * @param userIndex
     * @return
     */
    public static EquipmentSettingData getEquipmentSettingDataSpecify2 (Context context, int kind, String deviceId, int userIndex) {
        EquipmentSettingData outData = null;
        ArrayList<EquipmentSettingData> settingDataList = getEquipmentData5(context, kind, deviceId);
        String delDeviceId = String.valueOf(0);

        for (int index = 0; index < settingDataList.size(); ++index) {
            EquipmentSettingData settingData = (EquipmentSettingData) settingDataList.get(index);
            if (settingData.getUserIndex() == 0) {
                delDeviceId = settingData.getDeviceId();
                continue;
            }

            if (settingData.getUserIndex() == userIndex) {
                outData = settingData;
            }
        }

        if (TextUtils.equals(delDeviceId, String.valueOf(0))) {
            DebugLog.warn(logTag, "getEquipmentSettingDataSpecify() specify equipment is delete.");
            outData = null;
        }

        return outData;
    }

    /**
     * Returns the equipment infos of the registered equipment.
     *
     * @return
     */
    public static ArrayList getRegisteredEquipmentInfoList2(Context context) {
        ArrayList outList = new ArrayList();
        ArrayList<EquipmentSettingData> dataList = getRegisteredEquipmentSettings(context);

        // EquipmentSettingDataが一件も無かった場合
        if (dataList == null || dataList.isEmpty()) {
            DebugLog.error(logTag, "getRegisteredEquipmentInfoList() settingDataList is null or empty.");
            return outList;
        }

        // 機器設定を取得する
        ArrayList<EquipmentInfo> configInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
        if (configInfoList == null) {
            DebugLog.error(logTag, "getRegisteredEquipmentInfoList() configInfoList is null.");
            return outList;
        }

        for (EquipmentSettingData data : dataList) {
            int dataDeviceType = data.getEquipmentId();
            for (EquipmentInfo info : configInfoList) {
                if (info.getEquipmentId() == dataDeviceType) {
                    // 一致した場合はリストに追加
                    outList.add(info);
                    break;
                }
            }
        }

        return outList;
    }

    /**
     * set target equipment is specific equipment.
     * @return true is specific, false is not specific.
     */
    public static boolean isSpecificEquipment(final int equipmentType){
        final EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById(equipmentType);
        return (equipmentInfo != null
                && equipmentInfo.getTimeout () == 0
                && equipmentInfo.getEquipmentCategory ()== 0x10);
    }

    /**
     * check if the equipment is on the panel or not
     */
    public static boolean isEquipmentInPanel(int equipmentType) {
        SettingManager settingManager = SettingManager.getInstance();
        ArrayList<PanelInfo> panelInfoList = settingManager.getPanelConfig(IxdadexConnectApplication.getContext()).getPanelInfoList();

        // panel loop
        for (PanelInfo  panelInfo : panelInfoList) {
            // device loop
            for (DeviceDisplayInfo deviceDisplayInfo : panelInfo.getDisplayInfoList()) {
                int[] indexCodes = deviceDisplayInfo.getIndexCodes();

                for (int type : indexCodes) {
                    int deviceTypeCode = Utility.getDeviceTypeCode(type);
                    if (deviceTypeCode == equipmentType) {
                        return true;
                    }
                }

            }
        }

        return false;
    }

    /**
     * 各地域設定フラグのget処理
     *
     * @return boolean(ON:regional_flag=1. OFF:regional_flag=0)
     */
    public static boolean isRegionalFlagOn() {
        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        if (regionalConfig != null && regionalConfig.getRegionalFlag() == 1) {
            // ON
            return true;
        } else {
            // OFF
            return false;
        }
    }

    /**
     * Converts a comma delimited String to a list of Integers.
     *
     * @param listStr - String of comma delimited integers, ex: "0x1234, 0x1235"
     * @return
     */
    public static ArrayList parseHexList(String listStr) {
        ArrayList<Integer> intList = new ArrayList<>();
        if(!TextUtils.isEmpty(listStr)) {
            String[] strArr = listStr.split(",");
            for(String str : strArr){
                intList.add(new Integer(Utility.parseHexInt(str.trim())));
            }
        }
        return intList;
    }

    /**
     * Calculate the number of days between two dates, plus a margin.
     *
     * @param beforeDate
     * @param afterDate
     * @param mergin
     * @return
     */
    public static int getDaysBetween(Calendar beforeDate, Calendar afterDate, int mergin) {
        long maximumMillis;
        long minimumMillis;

        Calendar maximum = (Calendar) beforeDate.clone();
        TimeUtil.clearTime(maximum);
        maximumMillis = maximum.getTimeInMillis();
        Calendar minimum = (Calendar) afterDate.clone();
        TimeUtil.clearTime(minimum);
        minimumMillis = minimum.getTimeInMillis();

        long diff = maximumMillis - minimumMillis;
        int days = (int) (diff / TimeUnit.DAYS.toMillis(1));
        days += mergin;

        return days;
    }

    /**
     * extract model code from device id
     *
     * @return modelCode
     */
    public static String extractModelCode(String deviceId) {
        String modelCode = "UNKNOWN";
        if (deviceId.length() == 28) {
            modelCode = deviceId.substring(12, 20);
        } else if (deviceId.length() > 2) {
            modelCode = deviceId.substring(0, deviceId.length() - 2);
        }
        return modelCode;
    }

    /**
     * アプリバージョンの取得
     * @param context
     * @return
     */
    public static String getAppVersion(Context context) {

        String versionName = "";

        if (context != null) {

            try {
                PackageInfo packageInfo;
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                } else {
                    DebugLog.info(logTag, "appVersion not set. PackageInfo = null.");
                }

            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.error(logTag, "appVersion not set." + e);
                e.printStackTrace();
            }

        }
        return versionName;
    }

    /**
     * Returns the setting data of the given user index.
     *
     * @param context
     * @param kind
     * @param deviceId
     * @param userIndex
     * @return
     */
    public static EquipmentSettingData getEquipmentSettingData(Context context, int kind, String deviceId, int userIndex) {
        EquipmentSettingData outData = null;
        ArrayList<EquipmentSettingData> settingDataList = getEquipmentData5(context, kind, deviceId);

        for (int index = 0; index < settingDataList.size(); ++index) {
            if (settingDataList.get(index).getUserIndex() == userIndex) {
                outData = settingDataList.get(index);
            }
        }

        return outData;
    }

    public static EquipmentSettingData getFirstMatchingSettingData() {
        Context context = IxdadexConnectApplication.getContext();

        ArrayList<EquipmentSettingData> dataArray   = getRegisteredEquipmentSettings(context);

        if( dataArray != null ){
            if (dataArray.size() > 0) {
                for (EquipmentSettingData item : dataArray) {
                    // take first match equipmentInfo from data array
                    int dataType = item.getEquipmentId();
                    if ( hasEquipmentWithType6(dataType) ) {
                        return item;
                    }
                }
            }
        }

        return null;
    }

    public static boolean isModeBit4Set(long modeFlag) {
        MeasurementMode mode = new MeasurementMode( modeFlag );
        if (mode.getUserNo() != 0) {
            return false;
        }
        if (mode.hasBit(4)) {
            return true;
        }
        return false;
    }

    public static boolean isVitalDataAvailable(int equipmentType) {
        VitalDataManager manager = VitalDataManager.getInstance(IxdadexConnectApplication.getContext());
        EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById(equipmentType);
        if (equipmentInfo != null && equipmentInfo.isTypeOne() &&
                (manager.hasData(264) ||
                manager.hasTempData(264))) {
            return true;
        }
        return false;
    }

    public static boolean isPrivateSpace2(Context context) {
        String tag = Utility.logTag;

        DebugLog.debug(tag, "isPrivateSpace() start");

        UserManager userManager = (UserManager)context.getSystemService(Context.USER_SERVICE);
        if (userManager == null) {
            return false;
        }

        boolean isProfile   = false;
        boolean isManaged   = false;
        boolean isRet   = false;
        // プライベートスペース判断 ※API level 34より後のみ
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            isProfile = userManager.isProfile();
            isManaged = userManager.isManagedProfile();

            DebugLog.debug(tag, "isPrivateSpace() isProfile = " + isProfile + " isManaged = " + isManaged);

            // プライベートスペース判定：isProfile = true and isManaged = false
            if (isProfile && !isManaged) {
                isRet = true;
            }
        }

        DebugLog.debug(tag, "isPrivateSpace() isPrivateSpace = " + isRet);
        return isRet;
    }

    /**
     * change decimal representation to int.
     *
     * @param value  - String to convert, ex: "1234"
     * @return -1 on parse error
     */
    public static int parseDecimalInt(String value) {
        int returnValue = -1;
        try {
            returnValue = (int) Long.parseLong(value, 10);
        } catch (NumberFormatException e) {
            DebugLog.error(logTag, "parseInt() parse error: " + e.getMessage());
            e.printStackTrace();
        }
        return returnValue;
    }


    /**
     * Counts the notices whose id is not in the checked set.
     *
     * @param checkedNoticeIdSet
     * @return
     */
    public static int countNewNotices(Set checkedNoticeIdSet) {
        int newNoticeCount = 0;
        ArrayList<NoticeMessageConfig> noticeMsgConfigList = getActiveNoticeMessages(false);

        if (checkedNoticeIdSet == null) {
            return noticeMsgConfigList.size();
        }

        for (final NoticeMessageConfig noticeMsgConfig : noticeMsgConfigList) {
            if (checkedNoticeIdSet.contains(String.valueOf(noticeMsgConfig.getNoticeId())) == false) {
                newNoticeCount++;
            }
        }

        return newNoticeCount;
    }

    /**
     * Joins array elements into a String with comma separators.
     *
     * @param values
     * @return String of comma delimited values, ex: "0x1234,0x1235"
     */
    public static String joinWithComma(String[] values) {
        StringBuffer sb = new StringBuffer();

        if(values==null || values.length==0){
            return "";
        }

        boolean isFirst = true;
        synchronized (values) {
            for (String str : values) {
                if (isFirst == false) {
                    sb.append(",");
                }
                sb.append(str);
                isFirst = false;
            }
        }
        return sb.toString();
    }

    /**
     * key用のアプリバージョン取得
     * version.version ⇒ version_version
     * @param context
     * @return
     */
    public static String getAppVersionForKey(Context context) {
        String appVersion = getAppVersion(context).replaceAll("\\.", "_");
        return appVersion;
    }

    /**
     * Returns the registered setting data whose model name matches.
     *
     * @param equipmentNameEquipmentNameHead
     * @return
     */
    public static EquipmentSettingData findSettingDataByName(String equipmentNameEquipmentNameHead) {
        EquipmentSettingData outData = null;
        ArrayList<EquipmentSettingData> dataArray   = getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());

        if( dataArray != null ) {
            if (dataArray.size() > 0) {
                for (EquipmentSettingData item : dataArray) {
                    // take equipmentInfo from data array
                    int dataType = item.getEquipmentId();
                    String equipmentName = getEquipmentModelName(dataType);
                    if(( equipmentName != null )&&( equipmentName.equals(equipmentNameEquipmentNameHead))) {
                        outData = item;
                        return outData;
                    }
                }
            }
        }

        return outData;
    }

    public static EquipmentSettingData findSettingDataType6() {
        EquipmentSettingData outData = null;
        ArrayList<EquipmentSettingData> dataArray = getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());

        if (dataArray != null) {
            if (dataArray.size() > 0) {
                for (EquipmentSettingData item : dataArray) {
                    // take equipmentInfo from data array
                    int deviceType = item.getDeviceCategory();
                    if (deviceType == 6) {
                        outData = item;
                        return outData;
                    }
                }
            }
        }

        return outData;
    }

    /**
     * check bit 1 as 1
     *
     *
     * @return
     */
    public static boolean isModeBit1Set(long modeFlag) {
        MeasurementMode mode = new MeasurementMode( modeFlag );
        if( mode.getUserNo()!= 0 ){
            return false;
        }
        if( mode.hasBit(1) ){
            return true;
        }
        return false;
    }

    /**
     * 全体設定の設定状態解除を確認
     *
     * @param context
     * @return 設定無効時は true を返す
     */
    public static boolean isSettingDisabled(Context context) {
        boolean isDisabled = false;
        if (!SettingManager.getInstance().getSettingsInfo(context).isSettingActive()) {
            isDisabled = true; // 設定状態が有効ではない場合
        }
        return isDisabled;
    }

    /**
     * check target model is for Putao model.
     *
     * @return ture/false
     */
    public static boolean isPutaoModel(final String model){
        boolean modify = false;
        if("putaoPF2".equals(model)){
            modify = true;
        }
        return modify;
    }

    /**
     * change hex representation to int.
     *
     * @param intStr  - String to convert, ex: "0x0008"
     * @return
     */
    public static int parseHexInt(String intStr) {
        String retStr = intStr.replaceAll("^0x","");
        int returnInt = -1;
        try {
            returnInt = (int) Long.parseLong(retStr, 16);
        } catch (NumberFormatException e) {
            DebugLog.error(logTag, "parseIntHex() parse error: " + e.getMessage());
            e.printStackTrace();
        }
        return returnInt;
    }

    /**
     * 値の単位を変換する。
     *
     * @param value  変換する値
     * @param symbol 単位コード
     * @return 変換後の値（未対応の単位コードは0）
     */
    public static float convertUnit(final float value, final int symbol) {
        float result = 0;
        switch(symbol) {
            case 4098:
                // (体)Kg→Kg、そのまま
                result = value;
                break;
            case 4160:
                // (体)Kg→lb
                result = UnitConvertUtil.convertKgToLb(value);
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * 値を単位コードに合わせて変換する
     *
     * @param value
     * @param symbol
     * @return 変換後の値（未対応の単位コードは0）
     */
    public static float convertValue(final float value, final int symbol) {
        // 変換された値
        float result = 0;

        switch(symbol) {
            case 8195:
                // Cm→Cm、そのまま
                result = value;
                break;
            case 8208:
                // Cm→Inch
                result = UnitConvertUtil.convertCmToInch(value);
                break;
            case 8224:
                // 整数部の取得
                int intValue = (int) value;

                // 小数部を100倍した値を取得
                int numValue = (int) ((value - intValue) * 100.0F);

                result = UnitConvertUtil.convertCmToInch(intValue * 14 + numValue);
                break;
        }

        return result;
    }

    /**
     * Unicodeのテキストを文字列に変換する。
     *
     * @param unicodeText
     * @return
     */
    public static String convertTextFromUnicode(String unicodeText) {
        if (unicodeText == null || unicodeText.isEmpty()) {
            DebugLog.debug(logTag, " convertTextFromUnicode unicodeText is empty ");
            return "";
        }
        String[] unis = unicodeText.split("\\\\u");

        if (unis.length <= 1) {
            DebugLog.error(logTag, " convertTextFromUnicode codeStrs length = " + unis.length);
            return "";
        }
        int[] codes = new int[unis.length - 1];
        for (int i = 0; i < codes.length; ++i) {
            codes[i] = Integer.parseInt(unis[i + 1], 16);
        }

        return new String(codes, 0, codes.length);
    }

    /**
     * 該当する要素をlocaleから見つける、それが無かったら既定ロケール、
     * それも無かったら言語コード、それも無かったらen-usから取得する
     *
     * @param info
     * @return
     */
    public static ArrayList getLocalizedList(HashMap info) {
        if (info == null || info.isEmpty()) {
            DebugLog.error(logTag, "info is null or empty.");
            return null;
        }

        ArrayList outList = (ArrayList) info.get(getLocaleCode());

        // まずはlocaleから確認
        if (outList == null) {
            // 既定locale確認
            outList = (ArrayList) info.get(getDefaultLangTag());
            if (outList == null) {
                // Language Code確認
                outList = (ArrayList) info.get(getDefaultLanguageCode());
                if (outList == null) {
                    // en-us確認
                    outList = (ArrayList) info.get("en-us");
                }
            }

        }

        return outList;
    }

    /**
     * Webリンクurlを取得する
     *
     * @param kind
     * @param urlKind
     * @return Webリンクurl
     */
    public static String getWebLinkUrl(final int kind, final int urlKind) {

        String weblink = "";

        // 設定ファイルからWebリンクのデータを取得
        ArrayList list = null;
        list = ConfigManager.getInstance().getWebLinkUrlList();

        // 指定ロケールから探す
        weblink = findWebLinkUrl(kind, urlKind, getLocaleCode(), list);
        if (weblink != null) {
            return weblink;
        }

        // 既定ロケールLangTagから探す
        weblink = findWebLinkUrl(kind, urlKind, getDefaultLangTag(), list);
        if (weblink != null) {
            return weblink;
        }

        // 既定ロケールから探す
        weblink = findWebLinkUrl(kind, urlKind, getDefaultLanguageCode(), list);
        if (weblink != null) {
            return weblink;
        }

        // 無ければen-usから探す
        weblink = findWebLinkUrl(kind, urlKind, "en-us", list);
        return weblink;
    }

    /**
     * 種別・url種別・言語が一致するWebリンクurlを探す。
     * 無ければurl種別3999で探す。
     *
     * @param kind
     * @param urlKind
     * @param language
     * @param list
     * @return Webリンクurl、見つからなければnull
     */
    public static String findWebLinkUrl(int kind, int urlKind, String language, ArrayList list) {
        if (list != null) {
            for (EquipmentWebLinkUrlData data : (ArrayList<EquipmentWebLinkUrlData>) list) {
                if (kind == data.getKind().intValue() && urlKind == data.getUrlKind().intValue() && language.equals(data.getLanguage())) {
                    return data.getUrl();
                }
            }
            for (EquipmentWebLinkUrlData data : (ArrayList<EquipmentWebLinkUrlData>) list) {
                if (kind == data.getKind().intValue() && 3999 == data.getUrlKind().intValue() && language.equals(data.getLanguage())) {
                    return data.getUrl();
                }
            }
        }
        return null;
    }

    /**
     * Returns the registered setting data of compatible models, or null if there is none.
     *
     * @return
     */
    public static ArrayList<EquipmentSettingData> getCompatibleSettingDataList() {
        ArrayList<EquipmentSettingData> outList = null;
        ArrayList<EquipmentSettingData>	dataArray	= getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());

        if( dataArray != null ){
            if (dataArray.size() > 0) {
                for (EquipmentSettingData item : dataArray) {
                    int dataDeviceType = item.getEquipmentId();

                    // 機器種別が対応機種かどうか
                    if( isModelHbf3(dataDeviceType)) {
                        // null ならば ArrayList を新規で作成
                        if( outList == null ){
                            outList = new ArrayList();
                        }
                        // 一致した場合はリストに追加
                        outList.add(item);
                    }
                }
            }
        }
        return outList;
    }

    /**
     * Same as getCompatibleSettingDataList() but without equipment 10144.
     *
     * @return
     */
    public static ArrayList<EquipmentSettingData> getFilteredCompatibleSettingDataList() {
        ArrayList<EquipmentSettingData> outList = null;
        ArrayList<EquipmentSettingData>	dataArray	= getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());

        if( dataArray != null ){
            if (dataArray.size() > 0) {
                for (EquipmentSettingData item : dataArray) {
                    int dataDeviceType = item.getEquipmentId();

                    // 対応機種かつ10144以外
                    if( isModelHbf3(dataDeviceType) && dataDeviceType != 10144) {
                        if( outList == null ){
                            outList = new ArrayList();
                        }
                        outList.add(item);
                    }
                }
            }
        }
        return outList;
    }

    /**
     * Checks whether the equipment can be added.
     *
     * @param reservedDeviceType
     * @param displayPanelList
     * @param registeredEquipmentInfo
     * @return
     */
    public static boolean isEquipmentAddable(int reservedDeviceType,ArrayList displayPanelList, RegisteredEquipmentInfo registeredEquipmentInfo) {
        ArrayList<RegisteredInfo> registeredInfoList;
        ArrayList<DeviceDisplayInfo> deviceDisplayInfoList;
        Iterator it;

        if( !isUserIndexRangeA(reservedDeviceType) ){
            return true;
        }

        registeredInfoList = registeredEquipmentInfo.registeredInfoList;
        Iterator registeredInfoIt = registeredInfoList.iterator();

        while (registeredInfoIt.hasNext()) {
            if (((RegisteredInfo)registeredInfoIt.next()).deviceType == reservedDeviceType) {
                return false;
            }
        }

        Iterator panelIt = displayPanelList.iterator();

        while (panelIt.hasNext()) {

            deviceDisplayInfoList = ((PanelInfo) panelIt.next()).getAddableDisplayInfoList();
            // device loop
            it = deviceDisplayInfoList.iterator();
            while (it.hasNext()) {
                if (((DeviceDisplayInfo)it.next()).getDeviceType() == reservedDeviceType) {
                    return true;
                }
            }


        }
        return false;
    }

    /**
     * Google Fit パッケージ名判定処理
     *
     * @param pkg パッケージ名
     * @return ture/false
     */
    public static boolean isGoogleFitPackage(final String pkg){
        return "com.google.android.apps.fitness".equals(pkg);
    }

    /**
     * 地域コードが1013かどうか
     *
     * @param context
     * @return true:地域コード1013
     */
    public static boolean isLocationCode1013(Context context) {
        if (SettingManager.getInstance().getSettingsInfo(context).getLocationCode() == 1013) {
            return true;
        }

        return false;
    }

    /**
     * convert Long numbers from string to long data
     * @param longStr numbers as string
     * @return convert result, -1 on NumberFormatException error
     */
    public static long parseLongSafe(String longStr) {
        long returnLong = -1;
        try {
            returnLong = Long.parseLong(longStr, 10);
        } catch (NumberFormatException e) {
            DebugLog.error(logTag, "parseLong() parse error: " + e.getMessage());
            e.printStackTrace();
        }
        return returnLong;
    }

    /**
     *
     * @param syncDate
     * @return
     */
    public static long convertStringToUtc2(String syncDate) {
        long returnLong = 0L;
        DateFormat dfUtc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        dfUtc.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date date = dfUtc.parse(syncDate);
            returnLong = date.getTime();
        } catch (ParseException e) {
            DebugLog.error(logTag, "convertStringToUtc() error. : " + e.getMessage());

        }
        return returnLong;
    }

    /**
     * 地域コードの取得
     * @param context
     * @return 地域コード
     */
    public static String getLocationCode(Context context) {
        SettingManager settingManager = SettingManager.getInstance();
        return LocationCode.getCodeString(settingManager.getSettingsInfo(context).getLocationCode());
    }

    /**
     * 機内モードかどうか
     *
     * @param context
     * @return true:機内モードON
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1;
    }

    /**
     * Health Connect パッケージ名判定処理
     *
     * @param pkg パッケージ名
     * @return ture/false
     */
    public static boolean isHealthConnectPackage(final String pkg){
        return "com.google.android.apps.healthdata".equals(pkg);
    }

    /**
     * 地域設定の二つの値が両方とも設定されているか
     *
     * @return TRUE:両方とも空でない
     */
    public static Boolean isRegionalValuePairSet() {
        Boolean result = Boolean.FALSE;
        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        String primaryText = regionalConfig.getPrimaryText();
        String secondaryText = regionalConfig.getSecondaryText();
        if (primaryText != null && !primaryText.isEmpty() && secondaryText != null && !secondaryText.isEmpty()) {
            result = Boolean.TRUE;
        }
        return result;
    }

}
