package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonRangeForGoogleHealthConnect;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * Reads configuration tables from the encrypted database behind openHelper and turns them into
 * in-memory config objects. Each loader opens its own readable database and closes every cursor it
 * opens, including when a query throws.
 */
public class ConfigDatabaseManager {

    /**
     * Debug Tag
     */
    private static final String logTag = DebugLog.describeClass(ConfigDatabaseManager.class);

    /** ConfigFileDB */
    private ConfigDatabaseOpenHelper openHelper;

    /**
     * @brief create HashMap of notice messages
     * @return created NoticeMessageConfig HashMap
     */
    HashMap getNoticeMessages() {
        // Groups notices by LANGUAGE_CODE. Because rows come ordered by UPDATE_DATE descending,
        // each language's list stays newest first. A NULL language code becomes the null key of
        // the HashMap. An empty table gives an empty map, never null.
        SQLiteDatabase database = openHelper.getReadableCipherDatabase();
        Cursor cursor = null;
        HashMap noticeMessageHashMap = new HashMap<String, ArrayList<NoticeMessageConfig>>();

        try {
            // extract data from DB
            final String NOTICE_SQL_GET_STR = "select NOTICE_ID,LANGUAGE_CODE,OPEN_DATE,END_DATE," +
                    "TITLE,UPDATE_DATE,WARNING_FLAG,CONTENT,DIALOG_FLAG," +
                    "LINK_URL from NOTICE_INFO order by UPDATE_DATE DESC";
            cursor = database.rawQuery(NOTICE_SQL_GET_STR, null);

            // create NoticeMessageConfig
            int noticeId;
            String languageCode;
            long openDate;
            long endDate;
            String title;
            long updateDate;
            boolean warningFlag;
            String content;
            boolean dialogFlag;
            String linkUrl;
            ArrayList<NoticeMessageConfig> noticeMessageArray = null;
            // The column indexes below follow the select list order, so changing the query's
            // column order means changing these getters too.
            while(cursor.moveToNext()) {

                noticeId = cursor.getInt(0);
                languageCode = cursor.getString(1);
                openDate = cursor.getLong(2);
                endDate = cursor.getLong(3);
                title = cursor.getString(4);
                updateDate = cursor.getLong(5);
                // Only a stored 1 counts as true; 0, 2 or any other value reads as false.
                warningFlag = (cursor.getLong(6) == 1 ? true : false);
                content = cursor.getString(7);
                dialogFlag = (cursor.getLong(8) == 1 ? true : false);
                linkUrl = cursor.getString(9);

                // The map is raw-typed, so this cast is unchecked. It holds only because this
                // method is the only writer and puts only ArrayList<NoticeMessageConfig> values.
                noticeMessageArray = (ArrayList<NoticeMessageConfig>)noticeMessageHashMap.get(languageCode);
                if (noticeMessageArray == null) {
                    noticeMessageArray = new ArrayList<>();
                    noticeMessageHashMap.put(languageCode, noticeMessageArray);
                }

                NoticeMessageConfig noticeMessageConfig = new NoticeMessageConfig();
                noticeMessageConfig.setNoticeId(noticeId);
                noticeMessageConfig.setOpenDate(openDate);
                noticeMessageConfig.setEndDate(endDate);
                noticeMessageConfig.setTitle(title);
                noticeMessageConfig.setUpdateDate(updateDate);
                noticeMessageConfig.setWarningFlag(warningFlag);
                noticeMessageConfig.setContent(content);
                noticeMessageConfig.setDialogFlag(dialogFlag);
                noticeMessageConfig.setLinkUrl(linkUrl);

                noticeMessageArray.add(noticeMessageConfig);
            }
        } catch (Throwable e) {
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return noticeMessageHashMap;
    }

    /**
     * create SparseArray of PairingGuidanceConfig
     * @return created PairingGuidanceConfig SparseArray
     */
    SparseArray getPairingGuidanceConfigs() {
        // Builds one PairingGuidanceConfig per EQUIPMENT_ID, keyed in a SparseArray. GUIDE_CODE
        // decides which map of that config receives the file path. Rows come ordered by
        // LOCALFILE_PATH. So the list-valued maps (Advertise, Tutorial) keep path order, and in
        // the single-valued maps the row with the greatest path wins for each language.
        SQLiteDatabase database = openHelper.getReadableCipherDatabase();
        Cursor cursor = null;
        SparseArray<PairingGuidanceConfig> pairingGuidanceConfigs = new SparseArray<>();

        try {
            // extract data from DB
            final String PAIRING_SQL_GET_STR = "select EQUIPMENT_ID,GUIDE_CODE," +
                    "LANGUAGE_CODE,LOCALFILE_PATH " +
                    "from EQUIPMENTGUIDE_INFO order by LOCALFILE_PATH";
            cursor = database.rawQuery(PAIRING_SQL_GET_STR, null);

            // create PairingGuidanceConfig
            int equipmentId;
            String guideCode;
            String languageCode;
            String localfilePath;
            PairingGuidanceConfig pairingGuidanceConfig;
            while(cursor.moveToNext()) {

                equipmentId = cursor.getInt(0);
                guideCode = cursor.getString(1);
                languageCode = cursor.getString(2);
                localfilePath = cursor.getString(3);

                pairingGuidanceConfig = (PairingGuidanceConfig) pairingGuidanceConfigs.get(equipmentId);
                if (pairingGuidanceConfig == null) {
                    pairingGuidanceConfig = new PairingGuidanceConfig();
                    pairingGuidanceConfigs.put(equipmentId, pairingGuidanceConfig);
                }

                // GUIDE_CODE is compared by calling equals on the column value, so it must not be
                // NULL. Codes not listed here are ignored, but they still create the equipment
                // entry and refresh its version below.
                if (guideCode.equals("Advertise")) {
                    HashMap<String, ArrayList<String>> advertiseMap = pairingGuidanceConfig.getAdvertiseMap();
                    ArrayList<String> advertiseArray = advertiseMap.get(languageCode);
                    if(advertiseArray == null){
                        advertiseArray = new ArrayList<>();
                        advertiseMap.put(languageCode, advertiseArray);
                    }
                    advertiseArray.add(localfilePath);

                } else if (guideCode.equals("Pair")) {
                    // "Pair" rows are only logged; their paths are dropped.
                    DebugLog.logVerboseLogcat(logTag, "createPairingGuidanceConfig() pairing guidance don't add");

                } else if (guideCode.equals("Pin")) {
                    // One path per language; a later row for the same language replaces the
                    // earlier one.
                    pairingGuidanceConfig.getPinMap().put(languageCode, localfilePath);

                } else if (guideCode.equals("Tutorial")) {
                    HashMap<String, ArrayList<String>> tutorialMap = pairingGuidanceConfig.getTutorialMap();
                    ArrayList<String> tutorialArray = tutorialMap.get(languageCode);
                    if(tutorialArray == null){
                        tutorialArray = new ArrayList<>();
                        tutorialMap.put(languageCode, tutorialArray);
                    }
                    tutorialArray.add(localfilePath);

                } else if (guideCode.equals("Bg")) {
                    pairingGuidanceConfig.getBgMap().put(languageCode, localfilePath);

                } else if (guideCode.equals("Transfer")) {
                    pairingGuidanceConfig.getTransferMap().put(languageCode, localfilePath);

                } else if (guideCode.equals("GoalReset")) {
                    pairingGuidanceConfig.getGoalResetMap().put(languageCode, localfilePath);

                } else if (guideCode.equals("Extension")) {
                    HashMap<String, HashMap<String, String>> extensionMap = pairingGuidanceConfig.getExtensionMap();

                    // the type code is the part of the file name before the first "_"
                    String typeCdoe  = (new File(localfilePath)).getName().split("_")[0];
                    if(!TextUtils.isEmpty(typeCdoe)) {
                        if(extensionMap.containsKey(typeCdoe)) {
                            // Within one type code a later row for the same language overwrites
                            // the earlier path.
                            extensionMap.get(typeCdoe).put(languageCode, localfilePath);
                        } else {
                            HashMap<String, String> bufMap = new HashMap<>();
                            bufMap.put(languageCode, localfilePath);
                            extensionMap.put(typeCdoe, bufMap);
                        }
                    }

                } else if (guideCode.equals("Setting")) {
                    pairingGuidanceConfig.getSettingMap().put(languageCode, localfilePath);
                }

                // Runs once per row, so the value stored is the one fetched for the equipment's
                // last row.
                pairingGuidanceConfig.setConfigVersion(getConfigFileVersion(11, equipmentId));
            }
        } catch (Throwable e) {
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pairingGuidanceConfigs;
    }

    /** create RegionCommonConfig
     * @return created RegionCommonConfig
     */
    RegionCommonConfig loadRegionCommonConfig() {

        // Collects every REGIONCOMMON_* table into one RegionCommonConfig. The single cursor
        // variable is reused: each section closes its cursor before the next query, and the
        // finally block closes whatever is still open, including the last one. Tables with no rows
        // leave their defaults: 0 for the counts, "" for errorCodeList, null for resultDisplayTime
        // and the ECG orders, and empty maps and lists.
        SQLiteDatabase database = openHelper.getReadableCipherDatabase();
        HashMap<String,String> appHelpUrl = new HashMap<String, String>();
        HashMap<String,String> notificationFuncUrl = new HashMap<String, String>();
        HashMap<String,String> cloudFaqUrl = new HashMap<String, String>();
        HashMap<String,String> ocrFaqUrl = new HashMap<String, String>();
        HashMap<String,String> appHelpCooperationUrl = new HashMap<String, String>();
        HashMap<String,ArrayList<HelpMenuInfo>> helpMenuItems = new HashMap<String, ArrayList<HelpMenuInfo>>();
        HashMap<Integer, RegionCommonRangeForGoogleHealthConnect> rangeForGoogleHealthConnectHashMap = new HashMap<Integer, RegionCommonRangeForGoogleHealthConnect>();
        String languageCode;
        String url;
        int errorCode;
        int index;
        float yaxisMin;
        float yaxisMax;
        String minValue;
        String maxValue;
        GraphSettingInfo graphSettingInfo;
        Cursor cursorCommon = null;
        Cursor cursor = null;
        Cursor urlSchemeCursor =null;
        Cursor ecgCursor =null;
        String symptoms8010t = null;
        String symptoms = null;
        String situation8010t = null;
        String posture8010t = null;
        String positions8010t = null;
        // "" means no menu or item has been seen yet. The first row then always differs and opens
        // a new group.
        String helpMenuId = "";
        String helpItemId = "";

        SparseArray<HashMap<String,String>> faqUrlHashMap = new SparseArray<>();
        SparseArray<SparseArray<GraphSettingInfo>> unitSettingSparseArray = new SparseArray<>();
        SparseArray<String> graphHelpUrl = new SparseArray<>();
        ArrayList<String> whitelistArray = new ArrayList<>();

        ArrayList<HelpMenuInfo> helpMenuInfoArrayList = new ArrayList<>();
        HelpMenuInfo helpMenuInfo = new HelpMenuInfo();
        HashMap<String,String> helpIdUrl = new HashMap<String, String>();
        int companyDataId;
        int[] deviceDataIdBuf;
        int unitId = 0;
        int intervalDay = 0;
        int sendMailCount =0;
        int detectionCount1 = 0;
        int detectionCount2 = 0;
        int errorCountDay = 0;
        String errorCodeList = "";
        Integer resultDisplayTime = null;
        int storagePeriodPpw = 0;
        int storagePeriodPpi = 0;

        try {
            // REGIONCOMMON_CONFIG
            final String APPHELP_SQL_GET_STR =
                    "select SENDMAIL_COUNT,ERROR_CODE_LIST,DETECTION_COUNT1,DETECTION_COUNT2,ERROR_COUNT_DAY,INTERVAL_DAY " +
                            "from REGIONCOMMON_CONFIG where COMMON_TEXT = 'REGIONCOMMON'";
            cursorCommon = database.rawQuery(APPHELP_SQL_GET_STR, null);

            // Only the first matching row is read; any further rows are ignored.
            if (cursorCommon.moveToNext()){
                sendMailCount = cursorCommon.getInt(0);
                errorCodeList = cursorCommon.getString(1);
                detectionCount1 = cursorCommon.getInt(2);
                detectionCount2 = cursorCommon.getInt(3);
                errorCountDay = cursorCommon.getInt(4);
                intervalDay = cursorCommon.getInt(5);
            }

            final String APPLANGUAGE_SQL_GET_STR =
                    "select LANGUAGE_CODE,APPHELP_URL,NOTIFICATION_FUNC_URL,APPHELP_COOPERATION_URL " +
                                    "from REGIONCOMMON_LANGUAGE";
            cursor = database.rawQuery(APPLANGUAGE_SQL_GET_STR, null);

            while(cursor.moveToNext()) {
                languageCode = cursor.getString(0);
                url = cursor.getString(1);
                String notificationUrl = cursor.getString(2);
                String appHelpCooperation = cursor.getString(3);
                appHelpUrl.put(languageCode, url);
                notificationFuncUrl.put(languageCode, notificationUrl);
                appHelpCooperationUrl.put(languageCode, appHelpCooperation);
            }
            // Closing here matters because the next assignment drops this reference, and finally
            // would only close the last cursor.
            cursor.close();

            // CLOUD_FAQ_URL
            final String CLOUD_FAQ_SQL_GET_STR =
                    "select LANGUAGE_CODE,FAQ_URL " +
                                    "from REGIONCOMMON_CLOUD_FAQ";
            cursor = database.rawQuery(CLOUD_FAQ_SQL_GET_STR, null);

            while(cursor.moveToNext()) {
                languageCode = cursor.getString(0);
                url = cursor.getString(1);
                cloudFaqUrl.put(languageCode, url);
            }
            cursor.close();

            // OCR_FAQ_URL
            final String OCR_FAQ_SQL_GET_STR =
                    "select LANGUAGE_CODE,FAQ_URL " +
                            "from REGIONCOMMON_OCR_FAQ";
            cursor = database.rawQuery(OCR_FAQ_SQL_GET_STR, null);

            while(cursor.moveToNext()) {
                languageCode = cursor.getString(0);
                url = cursor.getString(1);
                ocrFaqUrl.put(languageCode, url);
            }
            cursor.close();

            // extract data from DB
            final String DEVICESETTING_SQL_GET_STR =
                    "select DEVICE_DATA_ID " +
                            "from REGIONCOMMON_DEVICESETTING where IS_SYNC = '0'";
            cursor = database.rawQuery(DEVICESETTING_SQL_GET_STR, null);
            // Sized from the row count so every row fits. The ids keep the query's row order.
            deviceDataIdBuf = new int[cursor.getCount()];
            int count = 0;
            while(cursor.moveToNext()) {
                companyDataId = cursor.getInt(0);
                deviceDataIdBuf[count] = companyDataId;
                count++;
            }
            cursor.close();

            // create unitSettingSparseArray
            final String GRAPH_SETTING_SQL_STR =
                    "select INDEX_ID,UNIT_ID,YAXIS_MIN,YAXIS_MAX from REGIONCOMMON_GRAPHSETTING";
            cursor = database.rawQuery(GRAPH_SETTING_SQL_STR, null);

            // create SparseArray<GraphSettingInfo> per index
            while (cursor.moveToNext()) {
                index = cursor.getInt(0);
                unitId = cursor.getInt(1);
                minValue = cursor.getString(2);
                maxValue = cursor.getString(3);

                yaxisMin = convertUnitStringToFloat2(unitId, minValue);
                yaxisMax = convertUnitStringToFloat2(unitId, maxValue);

                // Two-level lookup: INDEX_ID, then UNIT_ID. A repeated (index, unit) pair reuses
                // the same GraphSettingInfo, so the later row's min and max replace the earlier
                // ones.
                SparseArray<GraphSettingInfo> settingArray = unitSettingSparseArray.get(index);
                // create settingArray
                if (settingArray == null) {
                    settingArray = new SparseArray<>();
                    unitSettingSparseArray.put(index, settingArray);
                }

                // look up GraphSettingInfo
                graphSettingInfo = settingArray.get(unitId);

                // create GraphSettingInfo
                if (graphSettingInfo == null) {
                    graphSettingInfo = new GraphSettingInfo();
                    settingArray.put(unitId, graphSettingInfo);
                }

                // update GraphSettingInfo
                graphSettingInfo.setYAxisMax(yaxisMax);
                graphSettingInfo.setYAxisMin(yaxisMin);

            }
            cursor.close();

            final String GRAPH_HELP_SQL_STR =
                    "select GRAPHHELP_ID,GRAPHHELP_URL from REGIONCOMMON_GRAPHHELP";
            cursor = database.rawQuery(GRAPH_HELP_SQL_STR, null);

            while(cursor.moveToNext()){
                int helpId = cursor.getInt(0);
                String helpUrl = cursor.getString(1);
                // A repeated GRAPHHELP_ID keeps the URL of the last row read.
                graphHelpUrl.put(helpId, helpUrl);
            }

            cursor.close();


            // create faqUrlHashMap
            final String ERROR_MESSAGE_SQL_STR =
                    "select ERROR_CODE,LANGUAGE_CODE,FAQ_URL " +
                            "from REGIONCOMMON_FAQ";
            cursor = database.rawQuery(ERROR_MESSAGE_SQL_STR, null);

            while (cursor.moveToNext()) {
                errorCode = cursor.getInt(0);
                languageCode = cursor.getString(1);
                url = cursor.getString(2);

                // create HashMap of FAQ URLs for the error code
                HashMap<String, String> faqUrl = faqUrlHashMap.get(errorCode);
                if (faqUrl == null) {
                    faqUrl = new HashMap<>();
                    faqUrlHashMap.put(errorCode, faqUrl);
                }
                faqUrl.put(languageCode, url);
            }
            cursor.close();

            // WHITELIST_INFO
            final String WHITELIST_SQL_GET_STR =
                    "select WHITE_LIST_URL from REGIONCOMMON_WHITELIST";
            cursor = database.rawQuery(WHITELIST_SQL_GET_STR, null);

            while(cursor.moveToNext()) {
                String whitelistUrl = cursor.getString(0);
                whitelistArray.add(whitelistUrl);
            }
            cursor.close();

            // resultDisplayTime
            final String URLSCHEME_SQL_GET_STR =
                    "select RESULT_DISPLAY_TIME from REGIONCOMMON_URLSCHEME " +
                            "where COMMON_TEXT = 'REGIONCOMMON'";
            urlSchemeCursor = database.rawQuery(URLSCHEME_SQL_GET_STR, null);

            if (urlSchemeCursor.moveToNext()) {
                // Left null when the table has no row, so callers can tell "not configured" from
                // 0.
                resultDisplayTime = urlSchemeCursor.getInt(0);
            }

            final String ECG_SQL_GET_STR =
                    "select SYMPTOMS_ORDER,SYMPTOMS_ORDER_8010T,SITUATION_ORDER_8010T," +
                    "POSTURE_ORDER_8010T,POSITIONS_ORDER_8010T from REGIONCOMMON_ECG";
            ecgCursor = database.rawQuery(ECG_SQL_GET_STR, null);

            // Only the first ECG row is used.
            if (ecgCursor.moveToNext()) {
                symptoms = ecgCursor.getString(0);
                symptoms8010t = ecgCursor.getString(1);
                situation8010t = ecgCursor.getString(2);
                posture8010t = ecgCursor.getString(3);
                positions8010t = ecgCursor.getString(4);
            }

            //HELP_MENU Table
            final String HELP_MENU_SQL_GET_STR = "select REGIONCOMMON_HELP_MENU.MENU_ID," +
                    "REGIONCOMMON_HELP_MENU.ITEM_ID," +
                    "REGIONCOMMON_HELP_MENU.ITEM_ORDER," +
                    "REGIONCOMMON_HELP_MENU.MSG_ID," +
                    "REGIONCOMMON_HELP_URL.LANGUAGE_CODE," +
                    "REGIONCOMMON_HELP_URL.URL " +
                    "from REGIONCOMMON_HELP_MENU inner join REGIONCOMMON_HELP_URL " +
                    "on REGIONCOMMON_HELP_MENU.MENU_ID = REGIONCOMMON_HELP_URL.MENU_ID and REGIONCOMMON_HELP_MENU.ITEM_ID = REGIONCOMMON_HELP_URL.ITEM_ID " +
                    "order by REGIONCOMMON_HELP_MENU.MENU_ID, REGIONCOMMON_HELP_MENU.ITEM_ORDER asc, REGIONCOMMON_HELP_MENU.ITEM_ID asc";
            cursor = database.rawQuery(HELP_MENU_SQL_GET_STR, null);

            // rows are sorted by menu and item, so a new list starts whenever the menu id changes
            while (cursor.moveToNext()) {
                String menu_id = cursor.getString(0);
                String item_id = cursor.getString(1);
                int item_order = cursor.getInt(2);
                String msgId = cursor.getString(3);
                String lang_code = cursor.getString(4);
                String link_url = cursor.getString(5);

                if (!helpMenuId.equals(menu_id)){
                    helpMenuId = menu_id;
                    helpMenuInfoArrayList = new ArrayList<>();
                    helpMenuItems.put(helpMenuId, helpMenuInfoArrayList);
                    // Resetting the item id forces a new HelpMenuInfo even when the first item of
                    // this menu has the same ITEM_ID as the previous menu's last item. Without the
                    // reset, those URLs would be added to the old menu's item.
                    helpItemId = "";
                }
                if (!helpItemId.equals(item_id)){
                    helpItemId = item_id;
                    helpMenuInfo = new HelpMenuInfo();
                    helpMenuInfo.setMenuId(helpMenuId);
                    helpMenuInfo.setItemId(helpItemId);
                    helpMenuInfo.setItemOrder(item_order);
                    helpMenuInfo.setMessageId(msgId);
                    helpIdUrl = new HashMap<>();
                    helpMenuInfo.setUrlMap(helpIdUrl);
                    helpMenuInfoArrayList.add(helpMenuInfo);
                }
                // Each joined row adds one language URL to the current item. Because of the inner
                // join, menu items with no URL rows never appear.
                helpIdUrl.put(lang_code, link_url);

            }
            cursor.close();

            final String RANGE_FOR_GOOGLE_HEALTH_CONNECT_SQL_GET_STR =
                    "select INDEX_ID,WRITE_MIN,WRITE_MAX " +
                    "from REGIONCOMMON_RANGE_FOR_GOOGLE_HEALTH_CONNECT";
            cursor = database.rawQuery(RANGE_FOR_GOOGLE_HEALTH_CONNECT_SQL_GET_STR, null);
            while (cursor.moveToNext()) {
                // A repeated INDEX_ID keeps only the last row's range.
                Integer indexId = cursor.getInt(0);
                Integer min = cursor.getInt(1);
                Integer max = cursor.getInt(2);
                RegionCommonRangeForGoogleHealthConnect data = new RegionCommonRangeForGoogleHealthConnect(indexId, min, max);
                rangeForGoogleHealthConnectHashMap.put(indexId, data);
            }
            cursor.close();

            final String REGIONCOMMON_DEVICE_SQL_GET_STR =
                    "select STORAGE_PERIOD_PPW_DATA,STORAGE_PERIOD_PPI_DATA " +
                    "from REGIONCOMMON_DEVICE";
            cursor = database.rawQuery(REGIONCOMMON_DEVICE_SQL_GET_STR, null);

            // Only the first row is read. This cursor is not closed in the try block; the finally
            // block closes it.
            if (cursor.moveToNext()) {
                storagePeriodPpw = cursor.getInt(0);
                storagePeriodPpi = cursor.getInt(1);
            }
        } catch (Throwable e) {
            throw e;
        } finally {
            if (cursorCommon != null) {
                cursorCommon.close();
            }
            if (cursor != null) {
                cursor.close();
            }

            if (urlSchemeCursor != null) {
                urlSchemeCursor.close();
            }
            if (ecgCursor != null) {
                ecgCursor.close();
            }
        }

        // Runs after every cursor of this method has been closed.
        ArrayList afibListArray = createAfibHelpList2();

        String configVersion = selectConfigVersion2(10);

        // The maps and arrays built above are passed as they are, without copying, so the config
        // holds these same instances.
        RegionCommonConfig regionCommonConfig = new RegionCommonConfig();
        regionCommonConfig.setAppHelpUrl(appHelpUrl);
        regionCommonConfig.setCloudFaqUrl(cloudFaqUrl);
        regionCommonConfig.setOcrFaqUrl(ocrFaqUrl);
        regionCommonConfig.setSendMailCount(sendMailCount);
        regionCommonConfig.setFaqUrl(faqUrlHashMap);
        regionCommonConfig.setGraphSetting(unitSettingSparseArray);
        regionCommonConfig.setGraphHelpUrl(graphHelpUrl);
        regionCommonConfig.setDeviceDataIds(deviceDataIdBuf);
        regionCommonConfig.setConfigVersion(configVersion);
        regionCommonConfig.setWhiteList(whitelistArray);
        regionCommonConfig.setErrorCodeList(errorCodeList);
        regionCommonConfig.setDetectionCount1(detectionCount1);
        regionCommonConfig.setDetectionCount2(detectionCount2);
        regionCommonConfig.setErrorCountDay(errorCountDay);
        regionCommonConfig.setIntervalDay(intervalDay);
        regionCommonConfig.setNotificationFuncUrl(notificationFuncUrl);
        regionCommonConfig.setResultDisplayTime(resultDisplayTime);
        regionCommonConfig.setSymptomsOrder(symptoms);
        regionCommonConfig.setSymptomsOrder8010T(symptoms8010t);
        regionCommonConfig.setSituationOrder8010T(situation8010t);
        regionCommonConfig.setPostureOrder8010T(posture8010t);
        regionCommonConfig.setPositionsOrder8010T(positions8010t);
        regionCommonConfig.setAppHelpCooperationUrl(appHelpCooperationUrl);
        regionCommonConfig.setHelpMenuItems(helpMenuItems);
        regionCommonConfig.setRangeForGoogleHealthConnect(rangeForGoogleHealthConnectHashMap);
        regionCommonConfig.setStoragePeriodPpwData(storagePeriodPpw);
        regionCommonConfig.setStoragePeriodPpiData(storagePeriodPpi);
        regionCommonConfig.setAfibHelpList(afibListArray);

        return regionCommonConfig;
    }

}
