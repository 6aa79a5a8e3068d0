package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.ImageDecoder;
import android.graphics.Point;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.ImageView;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CategoryInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentCategoryInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.NoticeMessageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.CooperateAppNotificationHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;

public class Utility {

    private static final String logTag = DebugLog.createTag(Utility.class);

    /**
     * Pairs a registered item with the category id it sorts under. The position field holds that
     * category id, not an index into a list.
     */
    private static class RankedRegisteredInfo {
        private int position;
        private RegisteredInfo info;

        public RankedRegisteredInfo(RegisteredInfo info, int pos) {
            this.info = info;
            this.position = pos;
        }

        public int getPosition() {
            return position;
        }

        public RegisteredInfo getInfo() {
            return info;
        }
    }

    public static boolean executeOgscMigration(Context context,boolean isForce) {

        boolean isExecuted = false;
        DebugLog.info(logTag, "preExecuteOGSCMigration() isForce : " + isForce);

        if (isForce) {
            isExecuted = executeOgscMigration(context);
        } else {
            float migratedVersion = SettingManager.getInstance().getAppSettingInfo(context).getOgscMigratedVersion();
            DebugLog.info(logTag, "preExecuteOGSCMigration() Migrated version : " + migratedVersion);
            DebugLog.info(logTag, "preExecuteOGSCMigration() Now ver : " + 9.1F);

            // The version is recorded only after a successful run, so a failed migration is tried
            // again next time. A forced run never updates the recorded version.
            if (migratedVersion < 9.1F) {
                isExecuted = executeOgscMigration(context);
                if (isExecuted) {
                    SettingManager.getInstance().setOgscMigratedVersion(context, 9.1F);
                }
            }
        }

        DebugLog.info(logTag, "preExecuteOGSCMigration() Excecute result : " + isExecuted);
        return isExecuted;
    }



    public static void cancelShareAppSetting(Context context, String bundleID) {
        // Does nothing when the setting is already false. Otherwise it clears the state and adds
        // the share item before showing the notification.
        if (!getBooleanSettingValue(context, bundleID)) {
            return;
        }


        DebugLog.warn(logTag, "cancelShareAppSetting() bundleId="+bundleID);

        updateRegisterState(context, bundleID, false);

        addShareItem(context, bundleID);

        new CooperateAppNotificationHelper(context).showNotification();
    }

    public static ArrayList convertToVitalParseData(ArrayList list, IndexDataInfo info, String str, int i) {
        String name = info.getName();
        int count = info.getCount();
        int level = info.getLevel();
        int extra = info.getExtra();
        String  label = info.getLabel();
        long timeFirst = info.getTimeFirst();
        long timeLast = info.getTimeLast();
        EquipmentInfo info2 = getEquipmentInfoById(count);
        if (info2 == null) {
            DebugLog.error(logTag, "convertToVitalParseData() info is null.");
            // Returns null, not an empty list, when the equipment or its model cannot be resolved.
            return null;
        }
        int timeout1 = info2.getTimeout();
        String deviceType = findDeviceModel( count);
        if (deviceType == null) {
            DebugLog.error(logTag, "convertToVitalParseData() deviceType is null.");
            return null;
        }
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext())
        {
            // Each list element must be an Integer timestamp, or the cast throws. An empty list
            // gives an empty result.
            int timeStamp = ((Integer) it.next()).intValue();
            VitalParseData ex = new VitalParseData();
            ex.setEquipmentId(count);
            ex.setName( name);
            ex.setLevel( level);
            ex.setDataKey( str, label);
            ex.setExtra( extra);
            ex.setDeviceType( deviceType);
            // str serves as both the serial id and part of the data key.
            ex.setSerialId( str);
            ex.setTimeLast( timeLast);
            ex.setTimeFirst( timeFirst);
            ex.setDataType( i);
            ex.setTimeStamp( timeStamp);
            ex.setLabel( label);
            ex.setTimeout( timeout1);
            arrayList.add(ex);
        }
        return arrayList;
    }


    public static List getEnabledBundleIds(Context context) {
        final List<String> enabledBundleIds = new ArrayList<>();
        for (ContentsInfo contentsInfo : (ArrayList<ContentsInfo>) SettingManager.getInstance().getContentsSetting(context).getContentsInfoList()) {
            if (contentsInfo.isEnabled()) {
                String bundleId = contentsInfo.getBundleId();
                // Enabled entries with an empty bundle id are left out. Order follows the settings
                // list.
                if(!TextUtils.isEmpty(bundleId)) {
                    enabledBundleIds.add(bundleId);
                }
            }
        }
        return enabledBundleIds;
    }


    /**
     * Returns the next free cell (x = column, y = row) in the panel layout.
     * @param currentType panel category
     * @param registeredEquipment occupied cells per row and column
     * @param isFullData true to place in the first column only
     * @return the position of the next free cell
     */
    public static Point getLayoutPosition(int currentType, boolean[][] registeredEquipment, boolean isFullData) {
        Point pos = new Point();
        if (currentType == 3) {
            int line1;
            // line1 ends as the last row whose column 0 is occupied, or -1 if none is. For type 3,
            // every row needs at least two columns.
            for (line1 = registeredEquipment.length - 1; line1 > -1 && !registeredEquipment[line1][0]; line1--) {
            }

            if (isFullData) {
                pos.x = 0;
                pos.y = line1 + 1;
                return pos;
            }

            int line2;
            for (line2 = registeredEquipment.length - 1; line2 > -1 && !registeredEquipment[line2][1]; line2--) {
            }
            // The shorter column gets the next cell. For example, rows {T,T},{T,F} give line1 = 1
            // and line2 = 0, so the result is x = 1, y = 1.
            if (line1 > line2) {
                pos.x = 1;
                pos.y = line2 + 1;
            } else if (line1 < line2) {
                pos.x = 0;
                pos.y = line1 + 1;
            } else {
                if (registeredEquipment.length == 1) {
                    if (registeredEquipment[0][0] || registeredEquipment[0][1]) {
                        if (registeredEquipment[0][0] && registeredEquipment[0][1]) {
                            pos.x = 0;
                            pos.y = 1;
                        } else {
                            pos.x = 0;
                            pos.y = 1;
                        }
                    } else {
                        pos.x = 0;
                        pos.y = 0;
                    }
                } else {
                    // When both columns end on the same row, placement starts a new row in column
                    // 0. With zero rows this gives (0,0).
                    pos.x = 0;
                    pos.y = registeredEquipment.length;
                }
            }
        } else {
            pos.x = 0;
            pos.y = registeredEquipment.length;
        }
        return pos;
    }

    public static String buildDeviceIdQuery() {
        String deviceCodeStr = null;
        Context context = IxdadexConnectApplication.getAppContext();
        ArrayList<EquipmentSettingData> settings
                = getRegisteredEquipmentSettings(context);
        if (settings != null && settings.size() > 0) {

            for (EquipmentSettingData setting : settings) {
                int deviceID = setting.getEquipmentId();
                EquipmentInfo info = DataUtil.getEquipmentInfo( deviceID);
                String deviceCode = info.getExtraDescription();
                if (!TextUtils.isEmpty(deviceCode)) {
                    // The first code opens the string with "?" and later ones add "&". For
                    // example, ids 5 ("abc") and 7 ("x") give "?deviceid_5=abc&deviceid_7=x".
                    if (TextUtils.isEmpty(deviceCodeStr)) {
                        deviceCodeStr = new StringBuilder("?").toString();
                    } else {
                        deviceCodeStr = new StringBuilder(deviceCodeStr).append("&").toString();
                    }
                    deviceCodeStr += String.format("deviceid_%s=", deviceID);
                    deviceCodeStr += deviceCode;
                }
            }
        } else {
            // With no registered equipment, the panel configuration is used instead.
            ArrayList<PanelInfo> infos = DataUtil.getPanelInfoList();
            for (PanelInfo info : infos) {
                for (DeviceDisplayInfo deviceInfo : (ArrayList<DeviceDisplayInfo>) info.getDeviceInfoList()) {
                    int deviceID = deviceInfo.getEquipmentId();
                    EquipmentInfo equipmentInfo = DataUtil.getEquipmentInfo(deviceID);
                    if (equipmentInfo != null) {
                        String deviceCode = equipmentInfo.getExtraDescription();
                        if (!TextUtils.isEmpty(deviceCode)) {
                            deviceCodeStr = new StringBuilder("?").toString();
                            deviceCodeStr += String.format("deviceid_%s=", deviceID);
                            deviceCodeStr += deviceCode;
                        }
                    }
                }
            }
        }

        // Null when no device has a non-empty extra description.
        return deviceCodeStr;
    }


    // The manufacturer check is evaluated but not used; always reports false.
    public static boolean isHuawei(){
        Build.MANUFACTURER.equals("HUAWEI");
        return false;
    }

    public static boolean isHealthConnectSdkVersion17OrHigher() {
        boolean flag = false;
        // SdkExtensions.getExtensionVersion is not available below API level 30 (R), so those
        // devices report false without calling it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        } else if (SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 17) {
            flag = true;
        }

        DebugLog.debug(logTag, "isGoogleHealthConnectSdkVer17orHigher() flag:" + flag);
        return flag;
    }


    public static boolean isDeviceRegistered(Context context, int equipmentID) {
        ArrayList<EquipmentSettingData> settings = getAllEquipmentSettingDataList(context);
        if (settings == null) {
            DebugLog.error(logTag, "isRegisterdDevice() AllEquipmentSettingDataList is null");
            return false;
        }
        for (EquipmentSettingData setting : settings) {
            int id = setting.getEquipmentId();
            EquipmentInfo info = getEquipmentInfoById(id);
            if (info == null) {
                DebugLog.error(logTag, "isRegisterdDevice() Not found equipment info");
                continue;
            }
            // Compares the argument against each registered device's image resource id, not its
            // equipment id.
            if (info.getImageResourceId() == equipmentID) {
                return true;
            }
        }

        return false;
    }

    public static boolean registerEquipmentSetting(int userId, int equipmentId, String serialId, Context context) {
        boolean isEquipmentSettingExist = false;
        boolean result = true;

        for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) getEquipmentData(context, equipmentId, serialId)) {
            // Only type-35 rows with value "0" for this user are switched to "1". A failed update
            // makes the result false, but the loop still handles the remaining rows.
            if (data.getSettingType() == 35 && data.getSettingValue().equals("0") && data.getUserId() == userId) {
                ArrayList arrayList = new ArrayList();
                data.setSettingValue("1");
                data.setUpdateTime(Calendar.getInstance().getTimeInMillis());
                arrayList.add(data);
                if (VitalDataManager.getInstance(context).updateEquipmentSetting(arrayList) != 0) {
                    result = false;
                }
                isEquipmentSettingExist = true;
            }
        }


        // A new row is inserted only when no matching row was updated. A failed insert returns
        // false at once.
        if (!isEquipmentSettingExist){

            EquipmentSettingData equipmentSettingData3 = new EquipmentSettingData();
            ArrayList arrayList6 = new ArrayList();
            equipmentSettingData3.setEquipmentId(equipmentId);
            equipmentSettingData3.setSerialId(serialId);
            equipmentSettingData3.setUserId(userId);
            equipmentSettingData3.setSettingType(35);

            equipmentSettingData3.setSettingValue("1");
            equipmentSettingData3.setUploadStatus(0);
            equipmentSettingData3.setSyncStatus(0);

            equipmentSettingData3.setUpdateTime(Calendar.getInstance().getTimeInMillis());


            arrayList6.add(equipmentSettingData3);
            if (VitalDataManager.getInstance(context).insertEquipmentSetting(arrayList6) != 0)
            {
                return false;
            }
        }
        return result;
    }

    /**
     * Rebuilds equipmentList in category order and overwrites each item's detail with its model
     * name. Both the items and the passed object are changed in place, and the same object is
     * returned.
     */
    public static RegisteredEquipmentInfo sortRegisteredEquipmentInfo(RegisteredEquipmentInfo registeredEquipmentInfo) {
        List<RegisteredInfo> sortedEquipmentList = new ArrayList<>();
        Map<String, RankedRegisteredInfo> tmpSortedEquipmentList = new TreeMap<String, RankedRegisteredInfo>();
        // caches the category of each equipment id
        SparseIntArray sortIndexList = new SparseIntArray();
        for (RegisteredInfo regItem : (ArrayList<RegisteredInfo>) registeredEquipmentInfo.equipmentList) {
            int equipmentID = regItem.registrationId;
            int sortIndex = sortIndexList.get(equipmentID, -1);
            if (sortIndex == -1) {
                sortIndex = DataUtil.getCategoryId(equipmentID);
                sortIndexList.append(equipmentID, sortIndex);
            }

            String sortName = new StringBuffer().append(regItem.detail).append(regItem.level).append(regItem.kind).toString();
                // The TreeMap key is detail, level and kind joined with no separator. Entries that
                // produce the same key replace earlier ones, and entries within a category come
                // out in the key's string order.
                tmpSortedEquipmentList.put(sortName, new RankedRegisteredInfo(regItem, sortIndex));
        }

        // order by the configured category order
        ArrayList<CategoryInfo> categoryInfoList = ConfigManager.getInstance().getCategoryConfig().getCategoryList();
        // Categories are visited in config order. An entry whose category id is not in the config
        // list is left out of the result.
        for (CategoryInfo categoryInfo : categoryInfoList) {
            for (RankedRegisteredInfo tmpRegItem : tmpSortedEquipmentList.values()) {
                if (categoryInfo.getCategoryId() == tmpRegItem.getPosition()) {
                    sortedEquipmentList.add(tmpRegItem.getInfo());
                }
            }
        }

        // caches the model name of each equipment id
        SparseArray<String> nameList = new SparseArray<String>();
        ArrayList<RegisteredInfo> sortedEquipmentList2 = new ArrayList<>();

        for (RegisteredInfo regItem : sortedEquipmentList) {
            int registrationId = regItem.registrationId;
            // An empty string means the name is not cached yet, so an empty model name is looked
            // up again every time.
            String modelName = nameList.get(registrationId, "");
            if (TextUtils.isEmpty(modelName)) {
                modelName = DataUtil.getModelName(registrationId);
                nameList.append(registrationId, modelName);
            }
            RegisteredInfo item = regItem;
            item.detail = modelName;
            sortedEquipmentList2.add(item);
        }

        registeredEquipmentInfo.equipmentList = sortedEquipmentList2;
        return registeredEquipmentInfo;
    }

    /**
     * UTF-8形式の文字列をUnicode(Escaped形式)の文字列に変換する
     * @param str Unicode(Escaped)に変換する文字列
     * @return Unicode(Escaped形式)の文字列
     */
    public static String toUnicodeEscape(String str) {
        // Null or empty input returns null, not "".
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        StringBuilder chrList = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            chrList.append("\\u");
            // 文字に16bit(64*1024)をbit単位のOR演算して文字列化しUnicodeの形式にする
            chrList.append(Integer.toHexString(0x10000 | str.charAt(i)).substring(1));
        }
        return chrList.toString();
    }

    public static ArrayList<NoticeMessageConfig> getActiveNoticeMessages(boolean skipDeleted) {
        ArrayList<NoticeMessageConfig> activeMessages = new ArrayList<NoticeMessageConfig>();
        ArrayList<NoticeMessageConfig> messages = ConfigManager.getInstance().getNoticeMessageList(getLocaleCode());
        if (messages == null || messages.size() == 0) {
            // Never null; an empty list is returned when no messages are configured.
            return activeMessages;
        }
        long now = TimeUtil.toMillis(new Date());
        for (NoticeMessageConfig message : messages) {
            long receiveStartDate = message.getStartDate();
            long receiveEndDate = message.getEndDate();
            // Both ends of the window are inclusive.
            if (now >= receiveStartDate && now <= receiveEndDate) {
                if (skipDeleted) {
                    if (message.isValid()) {
                        activeMessages.add(message);
                    }
                } else {
                    activeMessages.add(message);
                }
            }
        }

        return activeMessages;
    }

    public static String appendQueryParams(String url) {
        // For example, "a?x=1" becomes "a?x=1&" plus the locale query, and "a" becomes "a?" plus
        // it.
        return url + (url.contains("?") ? "&" : "?") + buildLocaleQuery();
    }

    public static String getReminderRepeatText(LinkedHashMap<String, Boolean> setting) {
        Context context = IxdadexConnectApplication.getAppContext();
        if (setting == null) {
            DebugLog.error(logTag, "reminder repeat data is null");
            return "";
        }
        boolean isAllRepeat = true;
        for (String key : ReminderItem.getWeekdayNames()) {
            // Every weekday name must be a key, otherwise "" is returned. A null value for a key
            // throws on unboxing.
            if (!setting.containsKey(key)) {
                DebugLog.error(logTag, "reminder repeat data is abnormal");
                return "";
            }
            if (false==setting.get(key)) {
                isAllRepeat = false;
            }
        }
        if (isAllRepeat) {
            return context.getResources().getString(2131952827);
        }
        StringBuffer repeatString = new StringBuffer();
        // Output follows the map's insertion order, with only true days joined by ",".
        for(Map.Entry<String, Boolean> entry : setting.entrySet()) {
            if(entry.getValue() == true) {
                if(!TextUtils.isEmpty( repeatString.toString())) {
                    repeatString.append(",");
                }
                repeatString.append(getWeekdayName(context, (String)entry.getKey()));
            }
        }
        return repeatString.toString();
    }

    public static int compareFirmwareVersion(String newVersion, String nowVersion) {
        // An empty current version counts as older, so the new one wins.
        if (TextUtils.isEmpty(nowVersion)) {
            return 1;
        }
        return compareDateUTC(newVersion, parseUpdatedDate(nowVersion));
    }

    public static boolean isTargetModelType(int modelType) {
        if (modelType == 513 || modelType == 514 || modelType == 516
                || modelType == 518 || modelType == 548
                || modelType == 576 || modelType == 579
                || modelType == 545 || modelType == 546
                || modelType == 1028 || modelType == 1029
                || modelType == 1030) {
            return true;
        }
        return false;
    }

    public static boolean isSpecialEquipmentRegistered() {
        Integer autoMeasureModelId = getRegisteredDeviceIdOfType6();
        if (autoMeasureModelId == null) {
            return false;
        }
        ArrayList<EquipmentCategoryInfo> specialCategories = DataUtil.getEquipmentCategoryList();
        for (EquipmentCategoryInfo categoryInfo : specialCategories) {
            // Only category 19 is checked. The loop stops after the first entry with that id.
            if(categoryInfo.getId() != 19) {
                continue;
            }
            int[] autoMeasureModelIds = categoryInfo.getIds();
            for (int modelId : autoMeasureModelIds) {
                // The Integer unboxes here; null was already handled above.
                if (modelId == autoMeasureModelId) {
                    return true;
                }
            }
            break;
        }
        return false;
    }



    public static int removeEquipment(Context c, int equipmentId, String serialId, int userId) {

        EquipmentSettingData equipmentSettingData= new EquipmentSettingData();
        ArrayList<EquipmentSettingData>  arrayList = new ArrayList<EquipmentSettingData>();
        DebugLog.debug(logTag, "removeEquipment() param  EquipmentId : "+equipmentId);
        DebugLog.debug(logTag, "removeEquipment() param  SerialId : "+serialId);
        DebugLog.debug(logTag, "removeEquipment() param  UserId : "+userId);

        equipmentSettingData.setEquipmentId(equipmentId);
        equipmentSettingData.setSerialId(serialId);
        equipmentSettingData.setUserId(userId);
        equipmentSettingData.setSettingType(0);
        equipmentSettingData.setSettingValue(String.valueOf(0));
        equipmentSettingData.setUploadStatus(0);
        equipmentSettingData.setSyncStatus(0);

        arrayList.add(equipmentSettingData);
        final Context context = c;
        // The update runs on the calling thread. Removal from the equipment handler and clearing
        // of cached data happen only when it returns 0.
        final int result = VitalDataManager.getInstance(c).updateEquipmentSetting(arrayList);


        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {

                if (result == 0){
                    StateMachine.getInstance(context).getEquipmentHandler().removeEquipment(context,equipmentId, serialId, userId);
                    DataUtil.clearEquipmentData(equipmentId, serialId);


                }
                // The result is always posted to MainController, including on failure. This is the
                // only place the caller learns the outcome.
                ResultInfo resultInfo = new ResultInfo( result, null);
                MainController.getInstance(context).onRemoveEquipmentResult(resultInfo, equipmentId, serialId, userId);

            }
        });

        // Always 0; the real result arrives through onRemoveEquipmentResult.
        return 0;
    }

    public static void checkAddDeleteContents(Context context) {
        ContentsInfo contentsInfo;
        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        if (regionalConfig == null || regionalConfig.isError()) {
            DebugLog.error(logTag, "checkAddDeleteContents() regionalConfig is null or Exception");
            return;
        }
        // Migration and the delete check run before the region checks, so the settings read below
        // reflect them.
        migrateTempContentsPanel(context);
        checkDeleteContents(context);
        ArrayList<ContentsAppInfo> contentsConfigInfoList = getContentsAppInfoList();
        for (ContentsAppInfo contentsInfo2 : contentsConfigInfoList) {
            ArrayList<Integer> regionIds = contentsInfo2.getRegionIds();
            // Region id 0 is skipped before 65534 is checked, so a list holding both is skipped.
            if (regionIds.contains(0)) {
                continue;
            }
            if (regionIds.contains(65534)) {
                if (!hasCloudSettingValue(context) && isContentsEnabled(context, contentsInfo2)) {
                    String debugInfo = buildDebugInfo(12, contentsInfo2.getBundleId(), false);
                    SettingManager.getInstance().updateContentsLinkState(contentsInfo2.getBundleId(), false, debugInfo);
                    String debugInfo2 = buildDebugInfo(27, contentsInfo2.getBundleId(), false);
                    MainController.getInstance(context).notifyContentsChanged(context, contentsInfo2.getBundleId(), false, contentsInfo2.getAppType(), debugInfo2);
                }
            } else if (!isContentsAvailable(context, contentsInfo2)) {
                if (isContentsEnabled(context, contentsInfo2)) {
                    String debugInfo3 = buildDebugInfo(13, contentsInfo2.getBundleId(), false);
                    SettingManager.getInstance().updateContentsEnableState(contentsInfo2.getBundleId(), false, debugInfo3);
                    String debugInfo4 = buildDebugInfo(26, contentsInfo2.getBundleId(), false);
                    MainController.getInstance(context).notifyContentsChanged(context, contentsInfo2.getBundleId(), false, contentsInfo2.getAppType(), debugInfo4);
                }
            } else {
                // Searches a copy of the settings list. contentsInfo ends as the first entry with
                // the same bundle id, or null if there is none.
                ArrayList contentsInfoList = new ArrayList(SettingManager.getInstance().getContentsSetting(context).getContentsInfoList());
                Iterator it = contentsInfoList.iterator();
                while (true) {
                    if (it.hasNext()) {
                        contentsInfo = (ContentsInfo) it.next();
                        if (contentsInfo2.getBundleId().equals(contentsInfo.getBundleId())) {
                            break;
                        }
                    } else {
                        contentsInfo = null;
                        break;
                    }
                }
                if (contentsInfo != null) {
                    // A registered date of 0 means the entry is known but not yet registered, so
                    // it is announced as enabled (14). An entry that is missing entirely is
                    // announced with 15.
                    if (contentsInfo.getRegisteredDate() == 0) {
                        String debugInfo5 = buildDebugInfo(14, contentsInfo2.getBundleId(), true);
                        MainController.getInstance(context).notifyContentsChanged(context, contentsInfo2.getBundleId(), true, contentsInfo2.getAppType(), debugInfo5);
                    }
                } else {
                    String debugInfo6 = buildDebugInfo(15, contentsInfo2.getBundleId(), true);
                    MainController.getInstance(context).notifyContentsChanged(context, contentsInfo2.getBundleId(), true, contentsInfo2.getAppType(), debugInfo6);
                }
            }
        }
    }


    public static String formatIcalDateTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        Calendar mCalendar = Calendar.getInstance();
        // A negative time means the current time. Formatting is in GMT, so the literal 'Z' holds.
        // For example, 0 gives "19700101T000000Z".
        if (time >= 0) {
            mCalendar.setTimeInMillis(time);
        }
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(mCalendar.getTime());
    }

    public static ArrayList getEquipmentSettings(Context context,int deviceID, String serialNo){
        VitalDataManager dm = null;

        try {
            dm = VitalDataManager.getInstance(context);
            EquipmentSettingCondition conditions = new EquipmentSettingCondition();
            conditions.setEquipmentId(deviceID);
            conditions.setSerialId(serialNo);
            conditions.setSettingType(0);
            SparseArray<String> values = new SparseArray<String>();
            // Selects rows of setting type 0 whose value for key 9 is "1".
            values.put(9, String.valueOf(1));
            conditions.setSettingValues(values);
            return dm.getEquipmentSetting(conditions);
        } catch (IllegalArgumentException e) {
            DebugLog.error(logTag, "getBgTransferOn() getEquipmentSetting " + e.getMessage());
        } catch (SQLiteException e) {
            DebugLog.error(logTag, "getBgTransferOn() getEquipmentSetting " + e.getMessage());
        } catch (NullPointerException e) {
            DebugLog.error(logTag, "getBgTransferOn() getEquipmentSetting " + e.getMessage());
        }
        // Null when the query throws one of the caught exceptions.
        return null;
    }


    public static AnimatedImageDrawable getGifAnimationDrawable(Context context, ImageView imageView, int animationImageSrcId) {
        AnimatedImageDrawable gifDrawable2 = null;
        // ImageDecoder needs API level 28 or higher.
        ImageDecoder.Source source = ImageDecoder.createSource(context.getResources(), animationImageSrcId);
        Drawable drawable= null;
        try {
            drawable = ImageDecoder.decodeDrawable(source);
        } catch (IOException e) {
            DebugLog.error(logTag, "getGifAnimationDrawable() " + e.getMessage());
            return null;
        }

        if (drawable != null){
            // The drawable is set on the view before the cast. A resource that does not decode to
            // an AnimatedImageDrawable throws ClassCastException after the view is already
            // updated.
            imageView.setImageDrawable(drawable);
            gifDrawable2 = (AnimatedImageDrawable)drawable;
        }else {
            DebugLog.error(logTag, "getGifAnimationDrawable() is null");
            return null;
        }

        return gifDrawable2;
    }

    public static String getEquipmentModelName(int equipmentId) {
        ArrayList<EquipmentInfo> equipmentInfos = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
        for (EquipmentInfo info : equipmentInfos) {
            if (info.getEquipmentId() == equipmentId) {
                return info.getTitle();
            }
        }
        // Returns the first match by equipment id, or null.
        return null;
    }


    public static Boolean getContentsFlag(Context context,String contentsKey){
        // Returns null when the key is absent, so callers must not unbox the result directly.
        return (Boolean) SettingManager.getInstance().getContentsFlagSetting(context).getFlagMap().get(contentsKey);
    }

    // 1028 and 1030 count only when the event code is not 4
    public static boolean isTargetEquipmentEvent(int requestId, int eventCode) {
        switch (requestId) {
            case 1:
            case 2:
            case 3:
            case 302:
            case 303:
            case 513:
            case 514:
            case 545:
            case 546:
            case 1281:
            case 1282:
            case 257:
            case 275:
            case 277:
            case 279:
            case 281:
            case 283:
            case 285:
            case 287:
            case 292:
            case 305:
            case 516:
            case 518:
            case 548:
            case 576:
            case 579:
            case 1537:
            case 2305:
            case 4866:
            case 61442:
            case 259:
            case 260:
            case 261:
            case 262:
            case 263:
            case 264:
            case 1029:
                return true;
            case 1028:
            case 1030:
                return eventCode != 4;
            default:
                return false;
        }
    }

    public static boolean hasEquipmentOfType(int packageType) {
        ArrayList<EquipmentSettingData> settings = getRegisteredEquipmentSettings(IxdadexConnectApplication.getAppContext());
        if (settings == null) {
            return false;
        }
        for (EquipmentSettingData setting : settings) {
            if (setting.getPackageType() == packageType) {
                return true;
            }
            // Type 16 also matches any ECG equipment, whatever its package type.
            if (packageType == 16 && EcgUtil.isEcgEquipment( setting.getEquipmentId())) {
                return true;
            }
        }
        return false;
    }

    public static int[] distinctSortedInts(int[] a) {
        // Works on a clone, so the input is left unchanged. For example, {3,1,3,2} gives {1,2,3},
        // and an empty array gives an empty array.
        int[] array = a.clone();
        Arrays.sort(array);
        int size = 0;
        for (int i = 0; i < array.length; i++) {
            if (i == 0 || array[i] != array[i - 1]) {
                array[size] = array[i];
                size++;
            }
        }
        return Arrays.copyOf(array, size);
    }

    public static boolean hasAnyTargetDevice(Context context) {
        ArrayList<EquipmentSettingData> settings = getAllEquipmentSettingDataList(context);
        // A missing settings list counts as no target device.
        if (settings == null) {
            DebugLog.error(logTag, "");
            return false;
        }
        for (EquipmentSettingData setting : settings) {
            if (isEquipmentFlagEnabled( setting.getEquipmentId())) {
                return true;
            }
        }
        return false;
    }


}
