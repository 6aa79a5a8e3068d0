package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import jp.co.ixdadex.healthcare.ixdadex_connect.AreaCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.InputUserAttribute;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PointEx;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.WebViewUtility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers shared across the app. The class holds no state besides the log tag.
 */
public class Utility {

    //
	// Constant
	//
    /**
     * For Log Print
     */
    private static final String logTag = DebugLog.describeClass(Utility.class);

    /**
     * Convert from a device code to expand code
     *
     * @param code  a device code
     * @return int expand code (code + 10000)
     */
    public static int toExtendedCode(int code) {
        // The offset is added as is. For example, 183 gives 10183, and a code near
        // Integer.MAX_VALUE wraps negative.
        return (code + 10000 );
    }



    /**
     * Checks if the Wi-Fi network is active.
     *
     * @param context The application context
     *
     * @return true if a Wi-Fi network is active and validated, otherwise false
     */
    public static boolean isWifiActive2(final Context context) {
        // A null context gives false instead of throwing.
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "isWifiActive() parameter error");
            return false;
        }

        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            DebugLog.logErrorMessage(logTag, "isWifiActive() ConnectivityManager is null");
            return false;
        }

        // Only the first network with Wi-Fi transport decides the result. If it is not validated,
        // false is returned and later Wi-Fi networks are not checked.
        for (final Network network : cm.getAllNetworks()) {
            final NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if ((capabilities != null) && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        }
        // No networks, or none with Wi-Fi transport, gives false.
        return false;
    }


    /**
     * Applies the CLAIMS537 patch to the stored vital data of device 183.
     *
     * @param context The application context
     */
    public static void updateCloudPreliminaryPatchCLAIMS5372(Context context) {
        DebugLog.logVerboseLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537() Start ");

        //今回の変更対象
        int[] userNumberInDevice = new int[] {1};
        String[] serialId = new String[] {"0000051F02005084D717"};
        int[] SeqNum = new int[] {11};
        String[] date = new String[] {"20241003143838"};

        // The done flag is set when no patch is required, when no device 183 is registered, or
        // when no matching record exists. Each of these exits stops later calls from repeating the
        // work.
        SettingManager settingManager = SettingManager.getInstance();
        if(settingManager == null) {
            DebugLog.logErrorMessage(logTag,"updateCloudPreliminaryPatchCLAIMS537() SettingManager.getInstance = null");
            return;
        }
        //パッチが不要なとき、処理しない
        if(!settingManager.getAppSetting(context).isCloudPreliminaryPatchRequired()) {
            //CLAIMS537の対応をしたフラグをtrueにする
            settingManager.setCloudPreliminaryPatchDone(IxdadexConnectApplication.getContext(),true);
            return;
        }

        //デバイスの登録を確認する
        ArrayList<EquipmentSettingData> equipmentList = Utility.getAllEquipmentSettingDataList2(context);
        //対象機器が登録されていないならなにもしない
        if(equipmentList.isEmpty()) {
            //CLAIMS537の対応をしたフラグをtrueにする
            settingManager.setCloudPreliminaryPatchDone(IxdadexConnectApplication.getContext(),true);
            return;
        }

        boolean findFlag = false;
        for(EquipmentSettingData data : equipmentList) {
            if(data.getDeviceType() == 183) {
                findFlag = true;
                break;
            }
        }

        if(!findFlag) { //対象機器が登録されていないならなにもしない
            //CLAIMS537の対応をしたフラグをtrueにする
            settingManager.setCloudPreliminaryPatchDone(IxdadexConnectApplication.getContext(),true);
            return;
        }



        ArrayList<VitalParseData> vitalDataList = new ArrayList<VitalParseData>();
        int[] typearray = EcgUtil.ecgVitalTypes;

        //VitalDataの取得を分岐
        //1.取得するtypeの指定
        int indexFlags = 1;
        //2.取得するデータの指定
        final Condition condition = new Condition(indexFlags);


        final ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEquipmentId(183);
        deviceInfo.setSerialId(serialId[0]);

        //取得するユーザの指定
        deviceInfo.setUserId(userNumberInDevice[0]);
        //取得するVitalDataTypeの指定
        deviceInfo.setIndexList(typearray);
        deviceList.add(deviceInfo);

        condition.setDeviceList(deviceList);

        //3.取得するデータのid番号の範囲の指定
        condition.setStartIndex(SeqNum[0]);
        condition.setEndIndex(SeqNum[0]);

        //4.取得するデータのタイムスタンプの範囲の指定
        condition.setStartTime(Long.parseLong(date[0]));
        condition.setEndTime(Long.parseLong(date[0]));

        DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537 serialId[0] =" + serialId[0] );
        DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537 userNumberInDevice[0] =" + userNumberInDevice[0] );
        DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537 SeqNum[0] =" + SeqNum[0]);
        DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537 date[0] =" + date[0] );

        //条件に合うVitalDataを取得する
        vitalDataList = VitalDataManager.getInstance(context).getVitalDataList(condition);
        // A null query result returns without setting the done flag, unlike the empty case below,
        // so the patch is tried again later.
        if(vitalDataList == null) {
            DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537() vitalDataList = null");
            return;
        }
        if(vitalDataList.isEmpty()) {
            DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537() vitalDataList = " + vitalDataList.size());
            //CLAIMS537の対応をしたフラグをtrueにする
            settingManager.setCloudPreliminaryPatchDone(IxdadexConnectApplication.getContext(),true);
            return;
        }

        DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537() vitalDataList.size = " +vitalDataList.size());


        DebugLog.logDebugLogcat(logTag,"=============編集前============");
        for(VitalParseData vitalParseData : vitalDataList) {
            DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537() vitalParseData.getIndexId = " + vitalParseData.getEquipmentType());
            DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537() vitalParseData.getUpdateDateUtc = " + vitalParseData.getUpdateTime());

            // Each matched record gets an update time one higher than before, for example 1000
            // becomes 1001. Its note is replaced with the model found for device 183.
            vitalParseData.setUpdateTime(vitalParseData.getUpdateTime() + 1L );
            vitalParseData.setNote(findDeviceModel(183));
        }

        DebugLog.logDebugLogcat(logTag,"=============編集後============");
        for(VitalParseData vitalData : vitalDataList) {
            DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537() vitalData.getIndexId = " + vitalData.getEquipmentType());
            DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537() vitalData.getUpdateDateUtc = " + vitalData.getUpdateTime());
        }

        //Upload対象になるVitalDataListに代入する
        ArrayList<VitalParseData> uploadVitalDataList = new ArrayList<VitalParseData>();
        // The new list holds the same objects that were edited above, not copies.
        uploadVitalDataList.addAll(vitalDataList);


        // The done flag is set only when updateVitalDataList returns 0. Any other result leaves it
        // unset, so the whole patch runs again on the next call.
        if(VitalDataManager.getInstance(context).updateVitalDataList(uploadVitalDataList, true) == 0) {
            //結果が0のとき、対応フラグをtrueにする
            settingManager.setCloudPreliminaryPatchDone(IxdadexConnectApplication.getContext(),true);
        }

        DebugLog.logVerboseLogcat(logTag,"updateCloudPreliminaryPatch() End ");

    }

    /**
     * Returns the query parameters of the language, the country and the OS.
     *
     * @return Query string, or an empty string if the language or the country is unknown
     */
    public static String buildLocaleQuery() {
        final String lang = WebViewUtility.getLang();
        final int residentAreaCode = SettingManager.getInstance().getAppSetting(IxdadexConnectApplication.getContext()).getResidentAreaCode();
        final ResidentAreaInfo residentAreaInfo = ConfigManager.getInstance().getResidentAreaInfo2(residentAreaCode);
        final String country = (residentAreaInfo != null) ? residentAreaInfo.getAreaCode() : "";
        // Both the language and the country must be non-empty. Otherwise an empty string is
        // returned, so callers can append it without a check.
        if (TextUtils.isEmpty(lang) || TextUtils.isEmpty(country)) {
            return "";
        }

        // The OS type is kept as a string and parsed to an int only to fill the %d placeholder.
        final String osType = "0"; // Android
        final String locale = IxdadexConnectApplication.getContext().getString(2131952153) + "_" + country;
        // The country value fills both country and countryOfResidence. The locale is the app
        // string resource joined to the country with an underscore. OS version is the SDK level,
        // for example 34.
        return String.format("lang=%s&country=%s&locale=%s&countryOfResidence=%s&osType=%d&osVersion=%d",
                lang, country, locale, country, Integer.parseInt(osType), Build.VERSION.SDK_INT);
    }

    /**
     * Get equipment type code from subject equipment infos
     *
     * @return Array of equipment type code
     */
    public static ArrayList<Integer> getEquipmentTypeCodes(final Context context) {
        ArrayList<Integer> retAry = new ArrayList<>();
        boolean isIpAvailable = false;
        ArrayList<Integer> regCategoryIds = new ArrayList<>();
        ArrayList equipmentInfoList = Utility.getRegisteredEquipmentInfoList2(context);
        if(equipmentInfoList != null && !equipmentInfoList.isEmpty())
        {
            EquipmentInfo equipmentInfo;
            for (Object o : equipmentInfoList) {
                equipmentInfo = (EquipmentInfo) o;
                // Category ids are kept once each, so repeated equipment of one category adds its
                // code only once.
                if (regCategoryIds.contains(equipmentInfo.getCategoryId()) == false) {
                    regCategoryIds.add(equipmentInfo.getCategoryId());
                }
                // In the registered-equipment path, one equipment with the flag set is enough to
                // make isIpAvailable true.
                if (Utility.isEquipmentFlagSet2(equipmentInfo.getReportCode())) {
                    isIpAvailable = true;
                }
            }
        }
        else
        {
            PanelInfo panelInfo;
            final SettingManager settingManager = SettingManager.getInstance();
            ArrayList<PanelInfo> panelInfoList = settingManager.getAppPanelInfo(context).getPanelInfoList();
            for (Object o : panelInfoList) {
                panelInfo = (PanelInfo) o;
                ArrayList<DeviceDisplayInfo> deviceDisplayInfoList = panelInfo.getDisplayInfoList();
                // Every panel must hold at least one display info, because the first entry is read
                // without a size check.
                final DeviceDisplayInfo deviceDisplayInfo = deviceDisplayInfoList.get(0);
                final int deviceType = deviceDisplayInfo.getDeviceType();
                EquipmentInfo equipmentInfo = getEquipmentInfoById(deviceType);

                if (equipmentInfo != null) {
                    int categoryId = equipmentInfo.getCategoryId();
                    if (!regCategoryIds.contains(categoryId)) {
                        regCategoryIds.add(categoryId);
                    }
                }
                // In the panel path each matching panel overwrites isIpAvailable, so the last
                // matching panel decides the value.
                if (Utility.isEquipmentFlagSet2(deviceType)) {
                    isIpAvailable = Utility.hasBpVitalNocturnal(context);
                }
            }
        }
        // Category 0 gives code 0, plus code 1 when isIpAvailable is true. Category 1 gives 2 and
        // category 2 gives 3. Any other category adds nothing.
        for(Integer regCategoryId : regCategoryIds) {
            switch (regCategoryId) {
                case 0:
                    retAry.add(0);
                    if(isIpAvailable){
                        retAry.add(1);
                    }
                    break;
                case 1:
                    retAry.add(2);
                    break;
                case 2:
                    retAry.add(3);
                    break;
            }
        }

        if(!retAry.isEmpty()) {
            // The result is in ascending order. For example, categories [2, 0] with isIpAvailable
            // true give [0, 1, 3].
            Collections.sort(retAry);
        }
        return retAry;
    }

    /**
     * The list of InputUserAttribute is obtained by using a key.
     *
     * @param userRecordKey The user record key
     * @return the list of InputUserAttribute
     */
    public static ArrayList<InputUserAttribute> getInputUserAttributesByKey(final String userRecordKey) {
        ArrayList<InputUserAttribute> inputUserAttributeList = new ArrayList<>();

        ArrayList<InputUserAttribute> userAttributeList = ConfigManager.getInstance().getRegionalConfig().getInputUserAttributeList();
        for (InputUserAttribute inputUserAttribute : userAttributeList) {
            // The match is exact and case-sensitive. Every attribute with this name is returned,
            // so the list can hold several entries or none.
            if (inputUserAttribute.getUserName().equals(userRecordKey)) {
                inputUserAttributeList.add(inputUserAttribute);
            }
        }
        return inputUserAttributeList;
    }

    /**
     * Get screen width.
     *
     * @param context Context instance
     * @return Screen width of pixels
     */
    public static int getScreenWidth(Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        // Find the width of the device's screen display
        PointEx size = new PointEx();
        display.getSize(size);
        return size.getMinValue();
    }


    /**
     * Checks for no restrictions.
     *
     * @return true if no restrictions, otherwise false
     */
    public static boolean isUnrestrictedSetting() {
        Context context = IxdadexConnectApplication.getContext();
        SettingManager settingManager = SettingManager.getInstance();

        // All four restrictions, region, account, sync and share, must be off for true.
        if (!settingManager.getAppSetting(context).isRegionRestricted() && !settingManager.getAppSetting(context).isAccountRestricted() &&
                !settingManager.getAppSetting(context).isSyncRestricted() && !settingManager.getAppSetting(context).isShareRestricted()) {
            return true;
        }

        return false;
    }

    /**
     * Is OHE.
     *
     * @return true if OHE, otherwise false.
     */
    public static boolean isOheArea() {
        final String strAreaCode3 = DataUtil.getAreaCode3();

        // A null or empty area code gives false before the map lookup.
        if (TextUtils.isEmpty(strAreaCode3)) {
            return false;
        }
        final String strArea2 = (String) AreaCode.areaCodeByCountry.get(strAreaCode3);
        if (strArea2.equals("OHE")) {
            return true;
        }
        return false;
    }
    
     /**
     * A JSON array is converted to a Bundle list.
     *
     * @param array The json array
     * @return the Bundle list
     */
    public static ArrayList<Bundle> jsonArrayToBundleList(final JSONArray array) {
        // A null array returns null, not an empty list.
        if (array == null) {
            DebugLog.logErrorMessage(logTag, "jsonArrayToBundle() array is null.");
            return null;
        }

        final ArrayList<Bundle> bundleList = new ArrayList<Bundle>();
        for (int cnt = 0, length = array.length(); cnt < length; cnt++) {
            // optJSONObject gives null for elements that are not objects. That null is added as
            // is, so list positions match the array indexes.
            final JSONObject jsonObj = array.optJSONObject(cnt);
            final Bundle bundle = jsonObjectToBundle2(jsonObj);
            bundleList.add(bundle);
        }
        return bundleList;
    }

    /**
     * Apply Equipment Setting.
     *
     * @param context  ApplicationContext
     * @param settings EquipmentSettingData list
     */
    public static void applyEquipmentSettings(final Context context, final ArrayList<EquipmentSettingData> settings) {
        // A null settings list is ignored.
        if (settings != null) {
            for (final EquipmentSettingData esd : settings) {
                // Only setting flag 16 with a non-empty value sets the program id. The value must
                // be a decimal integer, or parseInt throws NumberFormatException. If several
                // entries match, the last one wins.
                if (esd.getSettingFlag() == 16 &&
                        esd.getSettingValue() != null) {
                    if (!esd.getSettingValue().isEmpty()) {
                        SettingManager.getInstance().setProgramId(context,Integer.parseInt(esd.getSettingValue()));
                    }
                }
            }
        }
    }    

    /**
     * Array of String using boolean to convert to a string of comma-separated. <br />
     *
     * @param flags the array of boolean to be converted
     * @return The string which is separated by comma
     */
    public static String booleanArrayToString(final boolean[] flags) {
        final StringBuffer sb = new StringBuffer();

        // A null or empty array gives an empty string.
        if (flags == null || flags.length == 0) {
            return "";
        }

        // Locking on the array serializes this read with other code that locks the same array
        // instance.
        synchronized (flags) {
            // Add the first item to separate ","
            boolean firstLoop = true;
            for (boolean flag : flags) {
                if(firstLoop == false){
                    sb.append(",");
                }
                firstLoop = false;
                // For example, {true, false} gives "true,false", with no spaces and no trailing
                // comma.
                sb.append(String.valueOf(flag));
            }
        }
        return sb.toString();
    }       

    /**
     * Get device code to be added the panel from subject equipment infos
     *
     * @return Array of device code
     */
    public static ArrayList<Integer> getAddPanelIndexList(final int[] indexList) {
        ArrayList<Integer> deviceList = new ArrayList<>();
        // A null input gives an empty list, not null.
        if (indexList == null) {
        	DebugLog.logWarning(logTag, "getAddPanelIndex() indexList is null.");
        	return deviceList;
        }
        // Only the supported device codes are added
        for (int i = 0; i < indexList.length; i++) {
            switch (indexList[i]) {
                case 1:
                case 3:
                case 257:
                case 259:
                case 260:
                case 261:
                case 262:
                case 263:
                case 264:
                case 281:
                case 292:
                case 302:
                case 303:
                case 305:
                case 513:
                case 514:
                case 516:
                case 518:
                case 544:
                case 545:
                case 546:
                case 548:
                case 576:
                case 579:
                case 1025:
                case 1026:
                case 1027:
                case 1028:
                case 1029:
                case 1030:
                case 1031:
                case 1281:
                case 1537:
                case 2305:
                case 4143:
                case 4866:
                case 61441:
                case 61442:
                    deviceList.add(indexList[i]);
                    break;

                default:
                    break;
            }
        }

        return deviceList;
    }
    
    /**
     * Returns a list of EquipmentSettingData whose sync flag is 2.
     *
     * @return The EquipmentSettingList whose sync flag is 2
     */
    public static ArrayList<EquipmentSettingData> getSettingDataByType(final Context context) {
        ArrayList<EquipmentSettingData> allEquipmentList = getRegisteredEquipmentSettings(context);
        ArrayList<EquipmentSettingData> equipmentSettingList = new ArrayList<EquipmentSettingData>();

        for (final EquipmentSettingData equipmentSetting : allEquipmentList) {
            // Only registered equipment with sync flag 2 is kept. Others, and an empty source,
            // give an empty list.
            if (equipmentSetting.getSyncFlag() == 2) {
                equipmentSettingList.add(equipmentSetting);
            }
        }
        return equipmentSettingList;
    }     
    
    /**
     * Convert Health Permissions to Vital Type to save health connect data
     *
     * @param healthPermissions The health Permissions
     * @return Array of Vital Type
     */
    public static ArrayList<Integer> mapHealthPermissionsToCodes(Set<String> healthPermissions) {
        ArrayList<Integer> vitalTypeList = new ArrayList<>();

        // The set must not be null. Unknown permissions are ignored, and the output order follows
        // the set's iteration order.
        if(!healthPermissions.isEmpty()){
            for (String healthPermission : healthPermissions) {
                switch (healthPermission){
                    // Every code produced here (1, 3, 257, 259, 260, 1281) is also in the
                    // supported list of getAddPanelIndexList.
                    case "android.permission.health.WRITE_HEART_RATE":
                        vitalTypeList.add(3);
                        break;
                    case "android.permission.health.WRITE_BASAL_METABOLIC_RATE":
                        vitalTypeList.add(260);
                        break;
                    case "android.permission.health.WRITE_BLOOD_PRESSURE":
                        vitalTypeList.add(1);
                        break;
                    case "android.permission.health.WRITE_WEIGHT":
                        vitalTypeList.add(257);
                        break;
                    case "android.permission.health.WRITE_BODY_FAT":
                        vitalTypeList.add(259);
                        break;
                    case "android.permission.health.WRITE_BASAL_BODY_TEMPERATURE":
                        vitalTypeList.add(1281);
                        break;
                }
            }
        }
        return vitalTypeList;
    }    
  
    /**
     * Get area code value(AreaCodes) by using country code(ISO 3166-1 alpha-3)
     *
     * @param code  country code(ISO 3166-1 alpha-3)
     * @return Area code value
     */
    public static String getAreaCodeValue(final String code) {
        return (String)AreaCode.areaCodeByCountry.get(code);
    }    
    
    /**
     * Checks for no restrictions.
     *
     * @return true if no restrictions, otherwise false
     */
    public static boolean isUnrestrictedSettingBasic() {
        Context context = IxdadexConnectApplication.getContext();
        SettingManager settingManager = SettingManager.getInstance();

        // Same as isUnrestrictedSetting, except that region restriction is not checked.
        if (!settingManager.getAppSetting(context).isAccountRestricted() && !settingManager.getAppSetting(context).isSyncRestricted() && !settingManager.getAppSetting(context).isShareRestricted()) {
            return true;
        }

        return false;
    }

    /**
     * Checks whether device code exists in panelInfoList
     * @param deviceCode  device code to find
     * @return boolean whether deviceCode is found
     */
    public static boolean isDeviceCodeInPanels(int deviceCode) {
        // Codes 65535 and 0 count as present without looking at the panels.
        if (deviceCode == 65535 || deviceCode == 0) {
            return true;
        }
        Context context = IxdadexConnectApplication.getContext();
        SettingManager settingManager = SettingManager.getInstance();
        ArrayList<PanelInfo> panelInfoList = settingManager.getAppPanelInfo(context).getPanelInfoList();
        for (PanelInfo panelInfo : panelInfoList) {
            // This loop reads getDeviceInfoList. getEquipmentTypeCodes reads getDisplayInfoList
            // instead.
            for (DeviceDisplayInfo deviceDisplayInfo : (ArrayList<DeviceDisplayInfo>) panelInfo.getDeviceInfoList()) {
                int[] indexCodes = deviceDisplayInfo.getIndexCodes();
                for (int i = 0; i < indexCodes.length; i++) {
                    if (deviceCode == indexCodes[i]) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * A JSON object is converted to a Bundle.
     *
     * @param json The json obj
     * @return the Bundle
     */
    public static Bundle jsonObjectToBundle2(final JSONObject json) {
        // A null object returns null. Callers above skip the key in that case.
        if (json == null) {
            DebugLog.logErrorMessage(logTag, "jsonObjectToBundle() json is null.");
            return null;
        }

        final Bundle bundle = new Bundle();
        @SuppressWarnings("unchecked") final Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            final String key = iter.next();
            // A JSON null is stored as a null string, so the key still exists in the Bundle.
            if (json.isNull(key)) {
                bundle.putString(key, null);
                continue;
            }

            final Object value = json.opt(key);
            if (value instanceof JSONObject) {
                final Bundle child = jsonObjectToBundle2((JSONObject) value);
                if (child != null) {
                    bundle.putBundle(key, child);
                }

            } else if (value instanceof JSONArray) {
                // A JSON array always becomes a list of Bundles. Elements that are not objects
                // become null entries, so an array of numbers turns into a list of nulls of the
                // same length.
                final ArrayList<Bundle> array = jsonArrayToBundleList((JSONArray) value);
                if (array != null) {
                    bundle.putParcelableArrayList(key, array);
                }

            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);

            } else if (value instanceof String) {
                bundle.putString(key, (String) value);

            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);

            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);

            }
        }
        return bundle;
    }  
    
    /**
     * The user setting is updated.
     *
     * @param userId The user id
     * @param birth The user birth
     *
     * @return the result of the update
     */
    public static int updateSettingAndTrack( final int userId, final long birth ) {
        Context context = IxdadexConnectApplication.getContext();
        final SettingManager settingMngr = SettingManager.getInstance();
        final int result = settingMngr.updateUserBirth(context, userId, birth );
        // The tracking call is made whatever the update result is.
        TrackingUtility.sendTrackGender();
        return result;
    }    
    
    /**
     * Array of String using double to convert to a string of comma-separated. <br />
     *
     * @param datas the array of double to be converted
     * @return The string which is separated by comma
     */
    public static String doubleArrayToString(double[] datas) {
        final StringBuffer sb = new StringBuffer();
        
        // A null or empty array gives an empty string.
        if (datas == null || datas.length == 0) {
            return "";
        }
        
        synchronized (datas) {
            // Add the first item to separate ","
            boolean firstLoop = true;
            for (double data : datas) {
            	if(firstLoop == false){
                    sb.append(",");
                }
                firstLoop = false;
                // For example, {1.0, 2.5} gives "1.0,2.5". String.valueOf prints whole values with
                // ".0".
                sb.append(String.valueOf(data));
            }
        }
        return sb.toString();
    }  
    
    /**
     * Get All of equipment setting data methods method. This method gets All of equipment setting data by the equipment setting condition.
     *
     * @param context Context
     * @return Arraylist of equipment setting data
     */
    public static ArrayList<EquipmentSettingData> getAllEquipmentSettingDataList2(Context context) {

        final VitalDataManager vitalDataMgr = VitalDataManager.getInstance(context);
        
        final EquipmentSettingCondition condition = new EquipmentSettingCondition();
        // Device id -1, a null serial and user id -1 are passed with a data map that holds only
        // key 0 mapped to null.
        condition.setDeviceId(-1);
        condition.setDeviceSerialId(null);
        condition.setDeviceUserId(-1);
        
        final SparseArray dataMaps = new SparseArray<>();
        dataMaps.put(0, null);
        
        condition.setDataMap(dataMaps);    	
        
        try {
            return vitalDataMgr.getEquipmentSetting(condition);

        } catch (final IllegalArgumentException iae) {
            DebugLog.logErrorMessage(logTag, "Utility getAllEquipmentSettingDataList() getEquipmentSetting " + iae.getMessage());
            return null;
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "Utility getAllEquipmentSettingDataList() getEquipmentSetting " + e.getMessage());
            return null;
        }
    }    
	
    /**
     * Get Equipment data methods method. This method gets equipment data by the passed parameter.
     *
     * @param context Context
     * @param deviceId Device id of equipment
     * @param serialId Serial Id of equipment
     * @return Arraylist of equipment data
     */
    public static ArrayList<EquipmentSettingData> getEquipmentData5(Context context, int deviceId, String serialId) {

        final VitalDataManager vitalDataMgr = VitalDataManager.getInstance(context);
        
        final EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setDeviceId(deviceId);
        condition.setDeviceSerialId(serialId);
        // Only the user id is -1 here, and the data map is null, unlike
        // getAllEquipmentSettingDataList2.
        condition.setDeviceUserId(-1);
        
        ArrayList<EquipmentSettingData> equipmentList = null;
        condition.setDataMap(null);        

        try {
            equipmentList = vitalDataMgr.getEquipmentSetting(condition);
            if (equipmentList == null) {
                DebugLog.logErrorMessage(logTag, "OgscDashboard getEquipmentData() get equipment info is failed");
            }
        } catch (final IllegalArgumentException iae) {
            DebugLog.logErrorMessage(logTag, "OgscDashboard getEquipmentData() getEquipmentSetting " + iae.getMessage());
            iae.printStackTrace();
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "OgscDashboard getEquipmentData() getEquipmentSetting " + e.getMessage());
        }
        
        // Null is returned when the query returns null or throws either caught exception.
        return equipmentList;
    }               

}
