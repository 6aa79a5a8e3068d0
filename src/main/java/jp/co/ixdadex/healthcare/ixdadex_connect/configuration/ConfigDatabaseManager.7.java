package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.BaseDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.ResidentAreaCategoryInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.ResidentAreaData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.ResidentAreaDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.ResidentAreaEquipmentInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.TerminalCustomConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.TerminalCustomConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UnitInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UnitNameListDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UpdateInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UpdateInfoDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.VarietyDefaultSettingInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.WebRootData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.WebRootDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteStatement;

/**
 * Reads and writes the configuration tables. Read methods take a readable database from openHelper
 * themselves. Write methods use the handle the caller passes in and open no transaction, so rows
 * already executed stay written if a later row throws, unless the caller wraps the call in one.
 */
public class ConfigDatabaseManager {
    private static final String logTag = DebugLog.getLogTag(ConfigDatabaseManager.class);
    private ConfigDatabaseOpenHelper openHelper;
    private Context context;



    /**
     * Groups rows by link label: one config per distinct label, with each row's country mapped to
     * its URL. The query must return country, label, URL and default URL as columns 0 to 3, and it
     * must have no placeholders because no arguments are bound. On SQLiteException the rows read
     * so far are returned, never null.
     */
    private ArrayList getRegionalUserConsentLinkUrlList(final String sql) {

        ArrayList<RegionalUserConsentLinkUrlConfig> list = new ArrayList<RegionalUserConsentLinkUrlConfig>();
        boolean isCreated = false;

        // Get database for select
        SQLiteDatabase db = this.openHelper.getReadableDatabase();

        // Select
        Cursor cursor = null;
        String[] selectionArgs = new String[0];

        try {
            cursor = db.rawQuery(sql, selectionArgs);
            String country;
            String linkLabel;
            String linkUrl;
            String defaultUrl;
            while (cursor.moveToNext()) {

                country = cursor.getString(0);
                linkLabel = cursor.getString(1);
                linkUrl = cursor.getString(2);
                defaultUrl = cursor.getString(3);

                // Reset for every row so a match found for an earlier row does not stop a new
                // label from getting its own config.
                isCreated = false;

                for (RegionalUserConsentLinkUrlConfig config : list) {

                    // Labels are unique in the list, so at most one config matches. A repeated
                    // country under the same label overwrites the earlier URL.
                    if (config.getLinkLabel().equals(linkLabel)) {

                        HashMap<String, String> linkUrlMap = config.getLinkUrlMap();
                        linkUrlMap.put(country, linkUrl);
                        isCreated = true;
                    }
                }

                // Only the first row of a label sets the default URL; default URLs on later rows
                // with that label are ignored.
                if (!isCreated) {

                    RegionalUserConsentLinkUrlConfig config = new RegionalUserConsentLinkUrlConfig();
                    config.setLinkLabel(linkLabel);
                    config.setDefaultLinkUrl(defaultUrl);

                    HashMap<String, String> linkUrlMap = new HashMap<String, String>();
                    linkUrlMap.put(country, linkUrl);
                    config.setLinkUrlMap(linkUrlMap);

                    list.add(config);
                }
            }

        } catch (SQLiteException e) {

            String[] logErrorMessage = new String[1];
            logErrorMessage[0] = "createRegionalUserConsentLinkURLList() SQLiteException : " + e.getMessage();
            DebugLog.logErrorMessage(logTag, logErrorMessage);
        } finally {
            if (cursor != null) {

                cursor.close();
            }
        }

        return list;
    }


    /**
     * Uses REPLACE, so a row whose key already exists is deleted and inserted again. Rows absent
     * from the model are left in place. Any exception propagates after the finally block closes
     * the three statements.
     */
    private void replaceResidentAreaConfigs(SQLiteDatabase sqDatabase, ResidentAreaDataModel residentAreaDataModel) {

        SQLiteStatement sqStatement = null;
        SQLiteStatement txtInsert1 = null;
        SQLiteStatement txtInsert2 = null;
        try{
            StringBuilder sqBuilder = null;
            // Each column list must match its placeholder count below: 4, 7 and 4.
            final String REPLACEHEADERRESIDENTAREACONFIG = "replace into RESIDENTAREA_CONFIG(AREA_ID,AREA_NAME,AREA_CODE,SHOW_LIST_VIEW)";
            final String REPLACEHEADERRESIDENTAREACATEGORY = "replace into RESIDENTAREACATEGORY_INFO(AREA_ID,CATEGORY_ID,CATEGORY_ORDER,REGISTRATION_MODE,BLESCAN_LOCALNAME,CUSTOM_BP_REGISTRATION_FLOW,SCAN_RETENTION)";
            final String REPLACEHEADERRESIDENTAREAEQUIPMENT = "replace into RESIDENTAREAEQUIPMENT_INFO(AREA_ID,CATEGORY_ID,EQUIPMENT_ID,DISPLAY_ORDER)";
//--- Insert data
            sqBuilder = new StringBuilder(REPLACEHEADERRESIDENTAREACONFIG);
            sqBuilder.append(" values(?,?,?,?);");
            txtInsert1 = sqDatabase.compileStatement(sqBuilder.toString());
            Integer intValue2;
            for(ResidentAreaData residentAreaData2 : (ArrayList<ResidentAreaData>) residentAreaDataModel.getPrefectures()){
                txtInsert1.bindLong(1,(long)residentAreaData2.getAreaId().intValue());
                txtInsert1.bindString(2,residentAreaData2.getAreaName());
                txtInsert1.bindString(3,residentAreaData2.getAreaCode());
                // A missing sort order is stored as 2 in SHOW_LIST_VIEW.
                if(residentAreaData2.getSortOrder() == null){
                    intValue2 = 2;
                }else {
                    intValue2 = residentAreaData2.getSortOrder();
                }
                txtInsert1.bindLong(4,(long)intValue2.intValue());
                txtInsert1.executeUpdateDelete();
                // Statements are compiled once and reused per row. Clearing stops a value from one
                // row carrying into the next.
                txtInsert1.clearBindings();
            }
            sqBuilder = new StringBuilder(REPLACEHEADERRESIDENTAREACATEGORY);
            sqBuilder.append(" values(?,?,?,?,?,?,?);");
            txtInsert2 = sqDatabase.compileStatement(sqBuilder.toString());
            for(ResidentAreaCategoryInfoData residentAreaCategoryInfoData : (ArrayList<ResidentAreaCategoryInfoData>) residentAreaDataModel.getCities()){
                // Category code and sort order are unboxed without a null check, so a null in
                // either throws NullPointerException.
                txtInsert2.bindLong(1,(long)residentAreaCategoryInfoData.getCategoryCode().intValue());
                intValue2 = residentAreaCategoryInfoData.getSortOrder();
                txtInsert2.bindLong(2,(long)intValue2.intValue());
                // The sort order is bound to CATEGORY_ID. 65535 is 0xFFFF, the id that
                // getResidentCategoryInfo selects and getCategoryInfoList excludes. For that row
                // CATEGORY_ORDER is stored as -1 instead of the max count.
                if(intValue2.intValue() == 65535){
                    intValue2 = -1;
                }else {
                    intValue2 = residentAreaCategoryInfoData.getMaxCount();
                }
                txtInsert2.bindLong(3,(long)intValue2.intValue());
                intValue2 = residentAreaCategoryInfoData.getMinCount();
                // A missing min count is stored as 0.
                if(intValue2 == null){
                    intValue2 = 0;
                }
                txtInsert2.bindLong(4,(long)intValue2.intValue());
                txtInsert2.bindString(5,residentAreaCategoryInfoData.getLabel());
                txtInsert2.bindLong(6,(long)residentAreaCategoryInfoData.getLevel());
                // A missing display limit is stored as 5.
                if(residentAreaCategoryInfoData.getDisplayLimit() != null){
                    txtInsert2.bindLong(7,(long)residentAreaCategoryInfoData.getDisplayLimit().intValue());
                }else {
                    txtInsert2.bindLong(7,(long)5);
                }
                txtInsert2.executeUpdateDelete();
                txtInsert2.clearBindings();
            }
            sqBuilder = new StringBuilder(REPLACEHEADERRESIDENTAREAEQUIPMENT);
            sqBuilder.append(" values(?,?,?,?);");
            sqStatement = sqDatabase.compileStatement(sqBuilder.toString());

            // Every value here is unboxed, so a null field throws NullPointerException.
            for(ResidentAreaEquipmentInfoData residentAreaEquipmentInfoData : (ArrayList<ResidentAreaEquipmentInfoData>) residentAreaDataModel.getDistricts()){
                sqStatement.bindLong(1,(long)residentAreaEquipmentInfoData.getModel().intValue());
                sqStatement.bindLong(2,(long)residentAreaEquipmentInfoData.getRevision().intValue());
                sqStatement.bindLong(3,(long)residentAreaEquipmentInfoData.getKind().intValue());
                sqStatement.bindLong(4,(long)residentAreaEquipmentInfoData.getSeries().intValue());
                sqStatement.executeUpdateDelete();
                sqStatement.clearBindings();
            }


        } finally{
            if(txtInsert1 != null){
                txtInsert1.close();
            }
            if(txtInsert2 != null){
                txtInsert2.close();
            }
            if (sqStatement != null) {
                sqStatement.close();
            }
        }
    }

    /**
     * Builds one config per row, in query order. The query must return its six columns in the
     * order read below and have no placeholders. On SQLiteException the rows read so far are
     * returned, never null.
     */
    private ArrayList getRegionalUserConsentList(final String sql) {

        ArrayList<RegionalUserConsentConfig> list = new ArrayList<RegionalUserConsentConfig>();

        // Get database for select
        SQLiteDatabase db = this.openHelper.getReadableDatabase();

        // Select
        Cursor cursor = null;
        String[] selectionArgs = new String[0];

        try {

            cursor = db.rawQuery(sql, selectionArgs);
            int consentId;
            String consentTitle;
            String consentText;
            String consentUrl;
            int consentStatus;
            int consentVersion;
            while (cursor.moveToNext()) {

                consentId = cursor.getInt(0);
                consentTitle = cursor.getString(1);
                consentText = cursor.getString(2);
                consentUrl = cursor.getString(3);
                consentStatus = cursor.getInt(4);
                consentVersion = cursor.getInt(5);

                RegionalUserConsentConfig config = new RegionalUserConsentConfig();
                config.setConsentId(consentId);
                config.setConsentTitle(consentTitle);
                config.setConsentText(consentText);
                config.setConsentUrl(consentUrl);
                config.setConsentStatus(consentStatus);
                config.setConsentVersion(consentVersion);

                list.add(config);
            }

        } catch (SQLiteException e) {

            String[] logErrorMessage = new String[1];
            logErrorMessage[0] = "createRegionalUserConsentList() SQLiteException : " + e.getMessage();
            DebugLog.logErrorMessage(logTag, logErrorMessage);
        } finally {
            if (cursor != null) {

                cursor.close();
            }
        }

        return list;
    }

    /**
     * Writes one TERMINALCUSTOM_CONFIG row per custom config. It then writes every variety default
     * setting from all configs in one pass, only after all config rows are done.
     */
    private void replaceTerminalCustomConfigs(SQLiteDatabase sqDatabase, TerminalCustomConfigDataModel terminalCustomConfigDataModel) {

        ArrayList<VarietyDefaultSettingInfoData> varietyDefaultInfoList = new ArrayList<VarietyDefaultSettingInfoData>();
        SQLiteStatement sqStatement = null;
        TerminalCustomConfigDataModel terminalCustomConfigDataModel2;
        try{
            final String REPLACEHEADERTERMINALCUSTOMCONFIG = "replace into TERMINALCUSTOM_CONFIG(TERMINAL,OS_VERSION,BLEUNSTABLECONNECTION_TIMEOUT,BLEUNSTABLECONNECTIONRETRY_COUNT,BLECONNECTION_LIMIT,BLEPARALLELCONNECTION_LIMIT,BLEOSMESSAGE_FROMBLUETOOTH,BLECONNECTIONOPTIMIZATION_TIMEOUT,BLEGUARD_TIMEOUT,BLECALLCREATEBOND_FLAG,BLECALLCREATEBOND_DETAILS,BLECALLCREATEBOND_LIMIT,BLECALLREMOVEBOND_FLAG,BLECALLREMOVEBOND_DETAILS,BLECALLREFRESH_FLAG,BLECALLREFRESH_DETAILS,OHQBLOCKCOMWRITE_TIMEINTERVAL,AUTOPAIRING_FLAG,AUTOPAIRING_DETAILS,AUTOPINCODEINPUT_FLAG,AUTOPINCODEINPUT_DETAILS)";
            StringBuilder sqlBuilder = new StringBuilder(REPLACEHEADERTERMINALCUSTOMCONFIG);
            sqlBuilder.append(" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");

            terminalCustomConfigDataModel2 = terminalCustomConfigDataModel;
            sqStatement = sqDatabase.compileStatement(sqlBuilder.toString());
            for(TerminalCustomConfigData terminalCustomConfigData : (ArrayList<TerminalCustomConfigData>) terminalCustomConfigDataModel2.getCustomConfigs()){
                // Column 1 gets the model-level terminal id for every row, not a per-config value.
                sqStatement.bindString(1,terminalCustomConfigDataModel2.getTerminalId());
                sqStatement.bindString(2,terminalCustomConfigData.getTerminalName());
                sqStatement.bindLong(3,(long)terminalCustomConfigData.getVolumeLevel().intValue());
                sqStatement.bindLong(4,(long)terminalCustomConfigData.getBrightnessLevel().intValue());
                sqStatement.bindLong(5,(long)terminalCustomConfigData.getSleepTimer().intValue());
                sqStatement.bindLong(6,(long)terminalCustomConfigData.getVibrationLevel().intValue());
                sqStatement.bindLong(7,(long)terminalCustomConfigData.getSoundLevel().intValue());
                sqStatement.bindLong(8,(long)terminalCustomConfigData.getBacklightTime().intValue());
                sqStatement.bindLong(9,(long)terminalCustomConfigData.getAutoOffTime().intValue());
                sqStatement.bindLong(10,(long)terminalCustomConfigData.getDateFormat().intValue());
                sqStatement.bindString(11,terminalCustomConfigData.getScreenSaver());
                sqStatement.bindLong(12,(long)terminalCustomConfigData.getPowerSaveMode().intValue());
                sqStatement.bindLong(13,(long)terminalCustomConfigData.getTimeFormat().intValue());
                sqStatement.bindString(14,terminalCustomConfigData.getRingtone());
                sqStatement.bindLong(15,(long)terminalCustomConfigData.getUnitSystem().intValue());
                sqStatement.bindString(16,terminalCustomConfigData.getWallpaper());
                sqStatement.bindLong(17,(long)terminalCustomConfigData.getLanguageId().intValue());
                sqStatement.bindLong(18,(long)terminalCustomConfigData.getRingVolume().intValue());
                sqStatement.bindString(19,terminalCustomConfigData.getThemeName());
                sqStatement.bindLong(20,(long)terminalCustomConfigData.getFontSize().intValue());
                sqStatement.bindString(21,terminalCustomConfigData.getFontName());
                sqStatement.executeUpdateDelete();
                sqStatement.clearBindings();

                // Configs without variety settings add nothing. With no configs at all, an empty
                // list is still passed on and no variety rows are written.
                if(terminalCustomConfigData.getVarietyDefaultSettings() != null){
                    varietyDefaultInfoList.addAll(terminalCustomConfigData.getVarietyDefaultSettings());
                }
            }
            replaceVarietyDefaultSettings(sqDatabase,varietyDefaultInfoList);

        } finally {
            if(sqStatement != null){
                sqStatement.close();
            }
        }
    }

    /**
     * Returns every category of the area except 0xFFFF, ordered by CATEGORY_ORDER, each with its
     * equipment ids. SQLiteException is not caught here and reaches the caller.
     */
    private ArrayList getCategoryInfoList(final int prefectureId) {

        // Get database for select
        SQLiteDatabase db = this.openHelper.getReadableDatabase();
        ArrayList<EquipmentCategoryInfo> list = new ArrayList<EquipmentCategoryInfo>();

        // Select
        Cursor cursor = null;
        String[] selectionArgs = {prefectureId+""};

        try {
            int[] equipmentIds;
//--- Category list id order(Except 65535)
            cursor = db.rawQuery("select CATEGORY_ID,REGISTRATION_MODE,BLESCAN_LOCALNAME,CUSTOM_BP_REGISTRATION_FLOW,SCAN_RETENTION from RESIDENTAREACATEGORY_INFO where AREA_ID =? and CATEGORY_ID <> 0xFFFF  ORDER BY CATEGORY_ORDER",selectionArgs);
            while (cursor.moveToNext()) {

                int category_id = cursor.getInt(0);
                int registration_mode = cursor.getInt(1);
                String ble_local_name = cursor.getString(2);
                int custom_flow = cursor.getInt(3);
                int scan_retation = cursor.getInt(4);
                // Runs a second query while this cursor is still open. This means one extra query
                // per category row.
                equipmentIds = this.getEquipmentIds(prefectureId,category_id);

                EquipmentCategoryInfo equipmentCategoryInfo = new EquipmentCategoryInfo();
                equipmentCategoryInfo.setId(category_id);
                equipmentCategoryInfo.setIds(equipmentIds);
                equipmentCategoryInfo.setCount(registration_mode);
                equipmentCategoryInfo.setName(ble_local_name);
                equipmentCategoryInfo.setSortOrder(custom_flow);
                equipmentCategoryInfo.setLevel(scan_retation);

                list.add(equipmentCategoryInfo);
            }

        } finally {
            if (cursor != null) {

                cursor.close();
            }
        }

        return list;
    }


    private void replaceUnitNames(SQLiteDatabase sqDatabase, UnitNameListDataModel unitNameListDataModel) {

        SQLiteStatement sqStatement = null;
        try {
            StringBuilder sqBuilder = null;
            final String REPLACEHEADERUNITINFO = "replace into UNIT_INFO(UNIT_ID,UNIT_NAME)";
            sqBuilder = new StringBuilder(REPLACEHEADERUNITINFO);
            sqBuilder.append(" values(?,?);");
            sqStatement = sqDatabase.compileStatement(sqBuilder.toString());
            for(UnitInfoData unitInfoData : (ArrayList<UnitInfoData>) unitNameListDataModel.getUnitNames()){
                sqStatement.bindLong(1,(long)unitInfoData.getUnitId().intValue());
                sqStatement.bindString(2,unitInfoData.getUnitName());
                sqStatement.executeUpdateDelete();
                sqStatement.clearBindings();
            }
        }finally{
            if (sqStatement != null) {
                sqStatement.close();
            }
        }
    }

    /**
     * Reads only the 0xFFFF category of the area. If there is no such row, a new, unset
     * EquipmentCategoryInfo is returned rather than null. Only the first matching row is used.
     */
    private EquipmentCategoryInfo getResidentCategoryInfo(final int prefectureId) {

        // Get database for select
        SQLiteDatabase db = this.openHelper.getReadableDatabase();
        EquipmentCategoryInfo equipmentCategoryInfo = new EquipmentCategoryInfo();

        // Select
        Cursor cursor = null;
        String[] selectionArgs = {prefectureId+""};

        int[] equipmentIds;
        try {

//--- Get resident category
            cursor = db.rawQuery("select CATEGORY_ID,REGISTRATION_MODE,BLESCAN_LOCALNAME,CUSTOM_BP_REGISTRATION_FLOW,SCAN_RETENTION from RESIDENTAREACATEGORY_INFO where AREA_ID =? and CATEGORY_ID = 0xFFFF ",selectionArgs);

            if (cursor.moveToNext()) {

                int category_id = cursor.getInt(0);
                int registration_mode = cursor.getInt(1);
                String ble_local_name = cursor.getString(2);
                int custom_flow = cursor.getInt(3);
                int scan_retation = cursor.getInt(4);
                equipmentIds = this.getEquipmentIds(prefectureId,category_id);

                equipmentCategoryInfo.setId(category_id);
                equipmentCategoryInfo.setIds(equipmentIds);
                equipmentCategoryInfo.setCount(registration_mode);
                equipmentCategoryInfo.setName(ble_local_name);
                equipmentCategoryInfo.setSortOrder(custom_flow);
                equipmentCategoryInfo.setLevel(scan_retation);
            }

        } finally {
            if (cursor != null) {

                cursor.close();
            }
        }

        return equipmentCategoryInfo;
    }

    /**
     * Writes every unit to UPDATE_INFO, then one DEFINE_HEAD row for each unit returned by
     * checkConfigUpdate2, then a DEFINE_HEAD row for kind 22. Returns the info kinds written to
     * DEFINE_HEAD, so the set always contains 22. An id repeated across rows appears once in the
     * set.
     */
    private HashSet replaceUpdateInfo(SQLiteDatabase sqDatabase, UpdateInfoDataModel updateInfoDataModel) {

        int infoKind;
        HashSet hashSet = new HashSet();
        SQLiteStatement createUpdate = null;
        SQLiteStatement uiStatement = null;
        int equipmentId;
        int versionCode;
        String version2;
        Integer intValue;
        try{
            // Column lists must match the 10 and 4 placeholders appended below.
            final String REPLACEHEADERUPDATEINFO = "replace into UPDATE_INFO(INFO_KIND,DEVICE_MODEL,EQUIPMENT_ID,OS_TYPE,MIN_VERSION,MAX_VERSION,LATEST_VERSION,FILE_URL,MANDATORY,CHECK_SUM)";
            final String REPLACEHEADERUI = "replace into DEFINE_HEAD(INFO_KIND,FILE_VERSION,DL_INTERVAL,EQUIPMENT_ID)";
            StringBuilder sqBuilder = new StringBuilder(REPLACEHEADERUPDATEINFO);
            sqBuilder.append(" values(?,?,?,?,?,?,?,?,?,?);");
            createUpdate = sqDatabase.compileStatement(sqBuilder.toString());
            sqBuilder = new StringBuilder(REPLACEHEADERUI);
            sqBuilder.append(" values(?,?,?,?);");
            uiStatement = sqDatabase.compileStatement(sqBuilder.toString());

            for(UpdateInfoData updateInfoData : (ArrayList<UpdateInfoData>) updateInfoDataModel.getUnitList()){
                equipmentId = updateInfoData.getUpdateId();
                versionCode = updateInfoData.getVersionCodeOrDefault();
                String packageName = updateInfoData.getPackageName();
                createUpdate.bindLong(1,(long)equipmentId);
                createUpdate.bindString(2,updateInfoData.getVersionName());
                createUpdate.bindLong(3,(long)versionCode);
                createUpdate.bindString(4,updateInfoData.getMinOsVersion());
                createUpdate.bindString(5,updateInfoData.getReleaseDateOrDefault());
                createUpdate.bindString(6,updateInfoData.getDownloadUrlOrDefault());
                createUpdate.bindString(7,packageName);
                createUpdate.bindString(8,updateInfoData.getReleaseNotesOrDefault());

                // A missing force-update value is stored as NULL, not as a default.
                if(updateInfoData.getForceUpdate() != null){
                    createUpdate.bindLong(9,(long)updateInfoData.getForceUpdate().intValue());
                }else{
                    createUpdate.bindNull(9);
                }

                createUpdate.bindString(10,updateInfoData.getChecksum());
                createUpdate.executeUpdateDelete();
                createUpdate.clearBindings();
            }


            // Only the units in this returned list get a DEFINE_HEAD row. UPDATE_INFO has already
            // been written for every unit by this point.
            ArrayList<UpdateInfoData> updateInfoList = ConfigManager.getInstance().checkConfigUpdate2(updateInfoDataModel);
            for(UpdateInfoData updateInfoData2 : updateInfoList){

                infoKind = updateInfoData2.getUpdateId();
                equipmentId = infoKind;
                versionCode = updateInfoData2.getVersionCodeOrDefault();
                String packageName = updateInfoData2.getPackageName();

                hashSet.add(infoKind);
                uiStatement.bindLong(1,(long)equipmentId);
                uiStatement.bindString(2,packageName);
                // For unit rows, DL_INTERVAL gets the default value and EQUIPMENT_ID gets the
                // version code. The kind 22 row below fills these two columns the other way round.
                uiStatement.bindLong(3,(long)BaseDataModel.DEFAULT_VALUE.intValue());
                uiStatement.bindLong(4,(long)versionCode);
                uiStatement.executeUpdateDelete();
                uiStatement.clearBindings();
            }

            // Define head row of info kind 22, taken from the model itself
            hashSet.add(Integer.valueOf(22));
            uiStatement.bindLong(1,(long)22);
            version2 = updateInfoDataModel.getVersion2();
            uiStatement.bindString(2,version2);
            intValue  = updateInfoDataModel.getVersionCode();
            if (intValue != null) {
                equipmentId = intValue.intValue();
                uiStatement.bindLong(3,(long)equipmentId);
            } else {
                uiStatement.bindLong(3,(long)BaseDataModel.DEFAULT_VALUE.intValue());
            }
            uiStatement.bindLong(4,(long)BaseDataModel.DEFAULT_VALUE.intValue());
            uiStatement.executeUpdateDelete();
            uiStatement.clearBindings();
            // The finally block closes both statements after this value has been computed.
            return hashSet;
        }finally {
            if (createUpdate != null) {
                createUpdate.close();
            }
            if (uiStatement != null) {
                uiStatement.close();
            }
        }

    }

    /**
     * The list is raw and is cast per element; anything other than VarietyDefaultSettingInfoData
     * throws ClassCastException.
     */
    private void replaceVarietyDefaultSettings(SQLiteDatabase sqDatabase, ArrayList list) {

        SQLiteStatement sqStatement = null;
        try {
            StringBuilder sqBuilder = null;
            final String REPLACEHEADERUPDATEINFO = "replace into VARIETY_DEFAULT_SETTING_INFO(TERMINAL,OS_VERSION,VARIETY_NAME,DEVICE_REGISTER_METHOD,DATA_TRANSFER_METHOD)";
            sqBuilder = new StringBuilder(REPLACEHEADERUPDATEINFO);
            sqBuilder.append(" values(?,?,?,?,?);");
            sqStatement = sqDatabase.compileStatement(sqBuilder.toString());
            for(VarietyDefaultSettingInfoData varietyDefaultSettingInfoData : (ArrayList<VarietyDefaultSettingInfoData>)list){
                sqStatement.bindString(1,varietyDefaultSettingInfoData.getName());
                sqStatement.bindString(2,varietyDefaultSettingInfoData.getValue());
                sqStatement.bindString(3,varietyDefaultSettingInfoData.getCategory());
                // A missing min or max value is stored as NULL, not as a default.
                if(varietyDefaultSettingInfoData.getMinValue() == null){
                    sqStatement.bindNull(4);
                }else{
                    sqStatement.bindLong(4,(long)varietyDefaultSettingInfoData.getMinValue().intValue());
                }
                if(varietyDefaultSettingInfoData.getMaxValue() == null){
                    sqStatement.bindNull(5);
                }else {
                    sqStatement.bindLong(5,(long)varietyDefaultSettingInfoData.getMaxValue().intValue());
                }
                sqStatement.executeUpdateDelete();
                sqStatement.clearBindings();
            }

        } finally{
            if (sqStatement != null) {
                sqStatement.close();
            }
        }
    }


    /**
     * Returns the equipment ids of one area and category, ordered by DISPLAY_ORDER. It returns a
     * zero-length array when nothing matches, never null. Exceptions propagate.
     */
    private int[] getEquipmentIds(int prefecture, int category) {

        // Get database for select
        SQLiteDatabase db = this.openHelper.getReadableDatabase();

        // Select
        Cursor cursor = null;
        int[] ids;
        String[] selectionArgs = new String[2];
        String sqlStatement;

        try {
            int index;
            selectionArgs[0] = prefecture+"";
            selectionArgs[1] = category+"";
            sqlStatement = "select EQUIPMENT_ID from RESIDENTAREAEQUIPMENT_INFO where AREA_ID =? and CATEGORY_ID =? order by DISPLAY_ORDER";
            cursor = db.rawQuery(sqlStatement, selectionArgs);
            // The array is sized from the cursor's row count before iterating, so every slot is
            // filled exactly once.
            ids = new int[cursor.getCount()];
            index = 0;

            while(cursor.moveToNext()) {
                ids[index] = cursor.getInt(0);
                ++index;
            }

        } finally {
            if (cursor != null) {

                cursor.close();
            }
        }

        return ids;
    }

    /**
     * Writes one WEB_ROOT_CONFIG row per web root. SQLiteException is only logged at verbose
     * level: rows already written stay, and the remaining roots are skipped.
     */
    private void replaceWebRoots(SQLiteDatabase sqDatabase, WebRootDataModel webRootDataModel) {

        SQLiteStatement sqStatement = null;
        final String REPLACE_WEB_ROOT = "replace into WEB_ROOT_CONFIG(ROOT_TYPE,FILE_URL) values(?,?);";
        String[] logVerboseMessage;
        try{
            sqStatement = sqDatabase.compileStatement(REPLACE_WEB_ROOT);
            for(WebRootData webRootData : (ArrayList<WebRootData>) webRootDataModel.getWebRoots()){
                // Root type is the second-to-last path segment of the URL
                String strs[] = webRootData.getRootPath().split("/");
                String rootType = strs[strs.length - 2];
                logVerboseMessage = new String[1];
                logVerboseMessage[0] = "insertWebRoot():" + webRootData.getRootPath();
                DebugLog.logVerboseLogcat(logTag, logVerboseMessage);
                sqStatement.bindString(1,rootType);
                sqStatement.bindString(2,webRootData.getRootPath());
                sqStatement.executeUpdateDelete();
                sqStatement.clearBindings();
            }

        } catch(SQLiteException e){
            logVerboseMessage = new String[1];
            logVerboseMessage[0] = ""+e.toString();
            DebugLog.logVerboseLogcat(logTag, logVerboseMessage);
        }finally{
            if (sqStatement != null) {
                sqStatement.close();
            }
        }
    }

    /**
     * Maps EQUIPMENT_SETTINGORDER columns 0 to 18 onto setters by position. The select list, the
     * getInt indices and the setter calls must be kept in the same order. If no row matches, a
     * new, unset SettingItemInfo is returned.
     */
    private SettingItemInfo getEquipmentSettingOrder(final int equipmentId) {

        SettingItemInfo settingItemInfo = new SettingItemInfo();

        // Get database for select
        SQLiteDatabase db = this.openHelper.getReadableDatabase();

        // Select
        Cursor cursor = null;
        String[] selectionArgs = { equipmentId + "" };

        try {

            cursor = db.rawQuery("select AREA_ORDER,USERID_ORDER,STRIDE_ORDER,STRIDE_UNIT,DISPLAYSETTING_ORDER,UNITSETTING_ORDER,SLEEP_ALARM_ORDER,SLEEP_FORMAT_TIME_ORDER,SLEEP_AUTO_LIGHTING_ORDER,BODY_TEMPERATURE_ALARM_ORDER,BODY_TEMPERATURE_BUZZER_ORDER,BODY_TEMPERATURE_BACKLIGHT_ORDER,WEIGHT_REDUCTION_TARGET_ORDER,ACTIVITY_CONSUMPTION_CALORIE_TARGET_ORDER,ECG_FILTER_TYPE_ORDER,ECG_RECORDING_DURATION_ORDER,ECG_FREQUENCY_ORDER,WEIGHT_FILTERING_ORDER,ATHLETE_MEASUREMENT_MODE_ORDER from EQUIPMENT_SETTINGORDER where EQUIPMENT_ID =?", selectionArgs);

            // If several rows share the equipment id, each overwrites the previous one and the
            // last row wins. The item lists are loaded again for every row.
            while(cursor.moveToNext()){

                int areaOrder = cursor.getInt(0);
                int userOrder = cursor.getInt(1);
                int strideOrder = cursor.getInt(2);
                int strideUnit = cursor.getInt(3);
                int displaySettingOrder = cursor.getInt(4);
                int unitSettingOrder = cursor.getInt(5);
                int sleepAlarmOrder = cursor.getInt(6);
                int sleepFormatTimeOrder = cursor.getInt(7);
                int sleepAutoLightingOrder = cursor.getInt(8);
                int bodyTemperatureAlarmOrder = cursor.getInt(9);
                int bodyTemperatureBuzzerOrder = cursor.getInt(10);
                int bodyTemperatureBacklightOrder = cursor.getInt(11);
                int weightReductionTargetOrder = cursor.getInt(12);
                int activityConsumptionCalorieTargetOrder = cursor.getInt(13);
                int ecgFilterTypeOrder = cursor.getInt(14);
                int ecgRecordingDurationOrder = cursor.getInt(15);
                int ecgFrequencyOrder = cursor.getInt(16);
                int weightFilteringOrder = cursor.getInt(17);
                int athleteMeasurementModeOrder = cursor.getInt(18);

                ArrayList displaySettingItems = loadDisplaySettingItems(equipmentId);
                ArrayList unitSettingItems = getUnitSettingItemInfoList(equipmentId);

                settingItemInfo.setItemType(areaOrder);
                settingItemInfo.setItemId(userOrder);
                settingItemInfo.setItemPadding(strideOrder);
                settingItemInfo.setItemGroup(strideUnit);
                settingItemInfo.setItemState(displaySettingOrder);
                settingItemInfo.setItemMinValue(unitSettingOrder);
                settingItemInfo.setItemOptions(displaySettingItems);
                settingItemInfo.setItemChoices(unitSettingItems);
                settingItemInfo.setItemCount(sleepAlarmOrder);
                settingItemInfo.setItemWidth(sleepFormatTimeOrder);
                settingItemInfo.setItemLevel(sleepAutoLightingOrder);
                settingItemInfo.setItemHeight(bodyTemperatureAlarmOrder);
                settingItemInfo.setItemColor(bodyTemperatureBuzzerOrder);
                settingItemInfo.setItemMargin(bodyTemperatureBacklightOrder);
                settingItemInfo.setItemMaxValue(weightReductionTargetOrder);
                settingItemInfo.setItemDefault(activityConsumptionCalorieTargetOrder);
                settingItemInfo.setItemMinLimit(ecgFilterTypeOrder);
                settingItemInfo.setItemMaxLimit(ecgRecordingDurationOrder);
                settingItemInfo.setItemStep(ecgFrequencyOrder);
                settingItemInfo.setItemUnit(weightFilteringOrder);
                settingItemInfo.setItemScale(athleteMeasurementModeOrder);
            }

        } finally {
            if (cursor != null) {

                cursor.close();
            }
        }

        return settingItemInfo;
    }


}
