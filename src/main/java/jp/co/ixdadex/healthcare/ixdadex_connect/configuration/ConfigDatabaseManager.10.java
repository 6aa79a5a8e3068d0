package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.util.SparseArray;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.AppUpdateNoticeMsgDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.BaseDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CategoryNameListConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CooperateAppDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.DefinitionDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.DeviceListConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentNearLowBatteryData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentWeightFilteringSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.IndexNameListDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.InformationDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.NoticeInfoDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonGuideCodeHelpDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.ResidentAreaDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.TerminalCustomConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UnitNameListDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UpdateInfoDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.WebRootDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import net.zetetic.database.sqlcipher.SQLiteDatabase;

/*
 * A manager class that acts as mediator between sqLite database and various
 * configuration information models.
 */
public class ConfigDatabaseManager {

    // Constants
    private static final String                             logTag                      = DebugLog.describeClass(ConfigDatabaseManager.class);

    // Members
    private ConfigDatabaseOpenHelper                        openHelper;
    /**
     * Raw map. Null means it has not been built; insertConfig resets it to null when a device list
     * update arrives.
     */
    private ConcurrentHashMap                               cache;
    private Context                                         context;

    /***********************************************************************************************
     * SQL Database Management : Retrieve data from SQL Database
     **********************************************************************************************/

    /**
    *-------------------------------------------------------------------------
    * Method to retrieves Equipment Near low battery data
    *-------------------------------------------------------------------------
    * 
    * @param deviceId
    * @return {@link EquipmentNearLowBatteryData}
    */

    public EquipmentNearLowBatteryData getNearLowBatteryData(int deviceId) {
        // The int ID is appended as a numeric literal, so no quoting or binding is involved.
        SQLiteDatabase database = openHelper.getReadableDatabase ();
        // Set query template
        StringBuilder sql = new StringBuilder();
        // Query row mapping
        sql.append("select EQUIPMENT_ID,NOTIFY_NEAR_BATTERY_LOW,MONITORING_INDEX,NEAR_BATTERY_LOW_THRESHOLD,NOTIFICATION_INTERVAL,BATTERY_TYPE,BATTERY_ALERT_MSG_NO from EQUIPMENT_NEAR_LOW_BATTERY_CONFIG");
        // Set query selection condition
        sql.append(" where ")
                .append("EQUIPMENT_ID")
                .append(" = ")
                .append(String.valueOf(deviceId));

        // Never returns null. With no matching row, the fields keep the constructor's defaults;
        // with several matching rows, the last row read wins.
        EquipmentNearLowBatteryData configData = new EquipmentNearLowBatteryData();
        Cursor dbCursor = null;
        try {
            // Execute query
            dbCursor = database.rawQuery(sql.toString(), null);
            // Set retrieval columns from query result set
            while (dbCursor.moveToNext()) {
                // Column no. Column name
                // 0 : EQUIPMENT_ID
                // 1 : NOTIFY_NEAR_BATTERY_LOW
                // 2 : MONITORING_INDEX
                // 3 : NEAR_BATTERY_LOW_THRESHOLD
                // 4 : NOTIFICATION_INTERVAL
                // 5 : BATTERY_TYPE
                // 6 : BATTERY_ALERT_MSG_NO
                configData.setBatteryLevel(dbCursor.getInt(0));
                configData.setLowBatteryTitle(dbCursor.getString(1));
                configData.setLowBatteryMessage(dbCursor.getString(2));
                configData.setWarningLevel(dbCursor.getInt(3));
                configData.setCriticalLevel(dbCursor.getInt(4));
                configData.setThresholdLevel(dbCursor.getInt(5));
                configData.setIconPath(dbCursor.getString(6));

            }

        } finally {
            // close the cursor after its use
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return configData;
    }

    /**
    * -------------------------------------------------------------------------
    * Method which retrieves all index information and returns it as
    * IndexNameListConfig
    * -------------------------------------------------------------------------
    * 
    * @return the index name list configuration
    */
    IndexNameListConfig createIndexNameListConfig() {
        SQLiteDatabase database = openHelper.getReadableDatabase ();
        ArrayList<IndexInfo> indexInfoList = new ArrayList<IndexInfo>();
        Cursor dbCursor = null;
        try {
            // Execute query
            dbCursor = database.rawQuery("select INDEX_ID,PANEL_ENABLED from INDEX_INFO", null);
            // Set retrieval columns from query result set
            while (dbCursor.moveToNext()) {
                // 0 : INDEX_ID
                // 1 : PANEL_ENABLED
                boolean panelEnabled = false;
                int indexId = dbCursor.getInt(0);
                // Any non-zero value counts as enabled, not only 1.
                if (dbCursor.getInt(1) != 0) {
                    panelEnabled = true;
                }
                IndexInfo indexInfo = new IndexInfo();
                // Use message IDs when available, otherwise the localized names
                HashMap messageIds = getIndexMessageIds(indexId);
                // Exactly one of the two is set: message IDs take precedence, and names are filled
                // only when no message IDs exist.
                if (messageIds.isEmpty()) {
                    indexInfo.setIndexNames(getIndexNames(indexId));
                } else {
                    indexInfo.setIndexMessageIds(messageIds);
                }
                indexInfo.setIndexId(indexId);
                indexInfo.setPanelEnabled(panelEnabled);
                indexInfoList.add(indexInfo);
            }
        } finally {
            // close the cursor after its use
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        IndexNameListConfig indexNameListConfig = new IndexNameListConfig();
        indexNameListConfig.setIndexInfoList(indexInfoList);
        indexNameListConfig.setVersion(getConfigVersion(19));
        return indexNameListConfig;
    }

    /**
    * -------------------------------------------------------------------------
    * Method to retrieve the other device type of an equipment in an area
    * -------------------------------------------------------------------------
    * 
    * @param areaCode the area code
    * @param deviceId the equipment ID
    * @return the other device type, or null if none is registered
    */
    public String getOtherDeviceType(String areaCode, int deviceId) {
        SQLiteDatabase database = openHelper.getReadableDatabase ();
        // Both values are bound as strings, so the numeric ID is compared in its text form.
        String[] selectionArgs = {areaCode, String.valueOf(deviceId)};
        String otherDeviceType = null;
        Cursor dbCursor = null;
        try {
            // Execute query
            dbCursor = database.rawQuery("select OTHER_DEVICE_TYPE from EQUIPMENTOTHERDEVICETYPES_INFO where AREA_CODE =? and EQUIPMENT_ID =?",
                    selectionArgs);
            // Only the first matching row is used; further rows are ignored.
            if (dbCursor.moveToNext()) {
                otherDeviceType = dbCursor.getString(0);
            }
        } finally {
            // close the cursor after its use
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        DebugLog.logDebugLogcat(logTag, "createEquipmentConfig() otherDeviceType :" + otherDeviceType);
        return otherDeviceType;
    }

    /**
    * -------------------------------------------------------------------------
    * Method which retrieves the regional language data for communication
    * situations
    * -------------------------------------------------------------------------
    * 
    * @return the configuration, or null if the query failed
    */
    RegionalLanguageDataForCommunicationSituationConfig createLanguageDataForCommunicationSituationConfig() {
        // Unlike the other readers here, a query failure is caught and reported as null rather
        // than thrown. Other exception types still propagate.
        SQLiteDatabase database = openHelper.getReadableDatabase ();
        ArrayList<RegionalLanguageDataForCommunicationSituationInfo> infoList = new ArrayList<RegionalLanguageDataForCommunicationSituationInfo>();
        Cursor dbCursor = null;
        try {
            // Execute query
            dbCursor = database.rawQuery("select LANGUAGE_CODE,TITLE,LETTER_BODY from REGIONAL_LANGUAGE_COMMUNICATION_SITUATION_CONFIG",
                    null);
            // Set retrieval columns from query result set
            while (dbCursor.moveToNext()) {
                // 0 : LANGUAGE_CODE
                // 1 : TITLE
                // 2 : LETTER_BODY
                String languageCode = dbCursor.getString(0);
                String title = dbCursor.getString(1);
                String letterBody = dbCursor.getString(2);
                RegionalLanguageDataForCommunicationSituationInfo info = new RegionalLanguageDataForCommunicationSituationInfo();
                info.setLanguageCode(languageCode);
                info.setTitle(title);
                info.setLetterBody(letterBody);
                infoList.add(info);
            }
        } catch (SQLiteException sqlExp) {
            DebugLog.logErrorMessage(logTag,
                    "createLanguageDataForCommunicationSituationConfig() SQLiteException : " + sqlExp.toString());
            // Rows read before the failure are discarded. The finally block still closes the
            // cursor before this return completes.
            return null;
        } finally {
            // close the cursor after its use
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        // On success the config is never null, and it holds an empty list when the table has no
        // rows.
        RegionalLanguageDataForCommunicationSituationConfig config = new RegionalLanguageDataForCommunicationSituationConfig();
        config.setInfoList(infoList);
        return config;
    }

    /**
    * -------------------------------------------------------------------------
    * Method to retrieve the weight filtering setting of an equipment
    * -------------------------------------------------------------------------
    * 
    * @param deviceId the equipment ID
    * @return {@link EquipmentWeightFilteringSettingData}
    */
    public EquipmentWeightFilteringSettingData getWeightFilteringSettingData(int deviceId) {
        SQLiteDatabase database = openHelper.getReadableDatabase ();
        // Set query template
        StringBuilder sql = new StringBuilder();
        // Query row mapping
        sql.append("select EQUIPMENT_ID,DEFAULT_VALUE,THRESHOLD_KG,THRESHOLD_LB_STONE from EQUIPMENT_WEIGHT_FILTERING_SETTING");
        // Set query selection condition
        sql.append(" where ")
                .append("EQUIPMENT_ID")
                .append(" = ")
                .append(deviceId);

        // Same contract as the battery lookup: never null, defaults when no row matches, last
        // matching row wins.
        EquipmentWeightFilteringSettingData settingData = new EquipmentWeightFilteringSettingData();
        Cursor dbCursor = null;
        try {
            // Execute query
            dbCursor = database.rawQuery(sql.toString(), null);
            // Set retrieval columns from query result set
            while (dbCursor.moveToNext()) {
                // 0 : EQUIPMENT_ID
                // 1 : DEFAULT_VALUE
                // 2 : THRESHOLD_KG
                // 3 : THRESHOLD_LB_STONE
                settingData.setEquipmentId(dbCursor.getInt(0));
                settingData.setDefaultValue(dbCursor.getInt(1));
                settingData.setThresholdKg(dbCursor.getString(2));
                settingData.setThresholdLbStone(dbCursor.getString(3));
            }
        } finally {
            // close the cursor after its use
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return settingData;
    }

    /*******************************************************************************
     * ModelDefinitionConfig Management
     ****************************************************************************/
    /**
    * -------------------------------------------------------------------------
    * Method which retrieves all the device configuration and returns a list
    * filled with ModelDefinitionConfig
    * -------------------------------------------------------------------------
    * 
    * @return Sparse Array The list of all model definition information
    */
    SparseArray<ModelDefinitionConfig> loadModelDefinitionConfigs() {
        // Model Definition configuration list
        SparseArray<ModelDefinitionConfig> modelDefinitionConfigList = new SparseArray<ModelDefinitionConfig>();
        // Initialize type to equipment ID map
        createTypeIdMap2 ();
        // Return empty list in case cache is not available
        if (cache == null) {
            DebugLog.logDebugLogcat(logTag, "createModelDefinitionConfig() return Empty modelDefinitionConfigList");
            return modelDefinitionConfigList;
        }
        // Get read-only DB Instance
        SQLiteDatabase database = openHelper.getReadableDatabase ();
        // Set query template
        StringBuilder sql = new StringBuilder();
        // Query row mapping
        sql.append("select TYPE,SECTION_NAME,DEFINITION_KEY,DEFINITION_VALUE from MODELDEFINITION_CONFIG");

        Cursor dbCursor = null;
        try {
            // Execute query
            dbCursor = database.rawQuery(sql.toString(), null);
            // Set retrieval columns from query result set
            while (dbCursor.moveToNext()) {
                String type = dbCursor.getString(0);
                String section = dbCursor.getString(1);
                String key = dbCursor.getString(2);
                String value = dbCursor.getString(3);
                // Each definition row fans out to every equipment ID mapped to its TYPE. Rows
                // whose type maps to no ID are dropped, and null IDs in the list are skipped.
                List<Integer> equipmentList = getEquipmentIdListFromType2(type);
                if ((equipmentList == null) || equipmentList.isEmpty()) {
                    continue;
                }
                for (Integer deviceId : equipmentList) {
                    if (deviceId == null) {
                        continue;
                    }
                    // Keyed by equipment ID, so the rows of all types sharing that ID merge into
                    // one config.
                    ModelDefinitionConfig modelDefinitionInfo = modelDefinitionConfigList.get(deviceId);
                    if (modelDefinitionInfo == null) {
                        modelDefinitionInfo = new ModelDefinitionConfig();
                        modelDefinitionConfigList.put(deviceId, modelDefinitionInfo);
                    }

                    Bundle definitionBundle = modelDefinitionInfo.getDefinitionBundle();
                    if (definitionBundle == null) {
                        definitionBundle = new Bundle();
                        modelDefinitionInfo.setDefinitionBundle(definitionBundle);
                    }
                    // Sections are nested bundles inside the definition bundle. A later row with
                    // the same section and key overwrites the earlier value, so the last one read
                    // is kept.
                    Bundle sectionBundle = definitionBundle.getBundle(section);
                    if (sectionBundle == null) {
                        sectionBundle = new Bundle();
                    }
                    sectionBundle.putString(key, value);
                    // Re-putting is required for a newly created section and has no effect on an
                    // existing one.
                    definitionBundle.putBundle(section, sectionBundle);
                    // Set again on every row for this equipment ID, so the value comes from the
                    // last row processed for that ID.
                    modelDefinitionInfo.setName(getConfigFileVersion(3,
                            deviceId));
                }
            }

        } finally {
            // close the cursor after its use
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return modelDefinitionConfigList;
    }
    /***********************************************************************************************
     * Communication Situation DB Management : Write configuration data to SQL Database
     **********************************************************************************************/
    /**
    * -------------------------------------------------------------------------
    * 
    * @param configList processConfigs
    * -------------------------------------------------------------------------
    */
    HashSet<Integer>                             insertConfig(CopyOnWriteArrayList configList) {
        // The whole list is written inside one transaction. setTransactionSuccessful is reached
        // only after the loop and both deferred batches finish, so any exception rolls back every
        // table already cleared or filled for earlier models in the same list.
        SQLiteDatabase database = openHelper.getWritableDatabase ();
        database.beginTransaction();
        // Stays null unless the list holds an UpdateInfoDataModel, so callers must accept a null
        // return. If several update models arrive, the last one's result is returned.
        HashSet<Integer> updateEquipments = null;
        try {
            // Separated List initialization
            List<DefinitionDataModel> definitionDataModelList = new ArrayList<DefinitionDataModel>();
            // Definition and app-update models are only collected in the loop and written after
            // it. This way each of their tables is cleared once, however many of those models the
            // list holds.
            List<AppUpdateNoticeMsgDataModel> appUpdateNoticeMsgDataModelList = new ArrayList<AppUpdateNoticeMsgDataModel>();

            for (BaseDataModel base : (Iterable<BaseDataModel>) configList) {
                // Exact class comparison, not instanceof. Every other item, including unrecognised
                // types and subclasses of the notice and information models, triggers one progress
                // broadcast against the total list size.
                if (!((base.getClass() == NoticeInfoDataModel.class) || (base.getClass() == InformationDataModel.class))) {
                    MainController.getInstance(IxdadexConnectApplication.getAppContext())
                    		.broadcastDescFileProgress(ConfigManager.DESCFILE_DOWNLOADSTATUS.ProgressStateUpdateFileProcessStep, -1, configList.size());
                }

                // Each branch ends in continue, so an item is handled by the first type it
                // matches, in this order. Items matching no branch are skipped without a write or
                // an error.
                if (base instanceof AppUpdateNoticeMsgDataModel) {
                    appUpdateNoticeMsgDataModelList.add((AppUpdateNoticeMsgDataModel) base);
                    continue;
                }
                // For each model type, the tables it owns are emptied right before its rows are
                // inserted, so the stored data reflects only the latest model of that type.
                if (base instanceof CategoryNameListConfigDataModel) {
                    dropTable("CATEGORYNAMELIST_CONFIG", database);
                    database.delete("CATEGORYNAMELIST_MESSAGE_ID", null, null);
                    insertCategoryNameListMessageIds(database, (CategoryNameListConfigDataModel) base);
                    continue;
                }
                if (base instanceof DeviceListConfigDataModel) {
                    database.delete("EQUIPMENT_INFO", null, null);
                    database.delete("EQUIPMENT_LANGUAGE", null, null);
                    database.delete("EQUIPMENT_USERINPUTINFO", null, null);
                    database.delete("EQUIPMENT_SETTINGORDER", null, null);
                    database.delete("EQUIPMENT_DISPLAYSETTING", null, null);
                    dropTable("EQUIPMENT_DISPLAYSETTINGLANGUAGE", database);
                    database.delete("EQUIPMENT_DISPLAYSETTING_MESSAGE_ID", null, null);
                    database.delete("EQUIPMENT_UNITSETTING", null, null);
                    database.delete("EQUIPMENT_UNITSETTINGLANGUAGE", null, null);
                    database.delete("EQUIPMENT_VITALDATAINFO", null, null);
                    database.delete("EQUIPMENT_UNITCONVERT", null, null);
                    database.delete("EQUIPMENT_CUSTOMCONFIG", null, null);
                    database.delete("EQUIPMENTOTHERDEVICETYPES_INFO", null, null);
                    database.delete("EQUIPMENT_WEBLINKURLLIST", null, null);
                    // Reset cache so that latest data is fetched
                    cache = null;
                    insertDeviceListConfig(database, (DeviceListConfigDataModel) base);
                    continue;
                }
                if (base instanceof IndexNameListDataModel) {
                    database.delete("INDEX_INFO", null, null);
                    dropTable("INDEX_LANGUAGE", database);
                    database.delete("INDEX_LANGUAGE_MESSAGE_ID", null, null);
                    saveIndexNameList(database, (IndexNameListDataModel) base);
                    continue;
                }
                if (base instanceof RegionalConfigDataModel) {
                    database.delete("REGIONAL_CONFIG", null, null);
                    database.delete("REGIONAL_LANGUAGE", null, null);
                    database.delete("REGIONAL_HEIGHT_CONFIG", null, null);
                    database.delete("REGIONAL_WEIGHT_CONFIG", null, null);
                    database.delete("REGIONAL_STRIDE_CONFIG", null, null);
                    database.delete("REGIONAL_SP_APPLICATION_CONFIG", null, null);
                    database.delete("REGIONAL_GENERIC_WEB_PANEL_CONFIG", null, null);
                    database.delete("REGIONAL_INPUT_HT_INFO", null, null);
                    database.delete("REGIONAL_INPUT_POU_INFO", null, null);
                    database.delete("SECRET_QUESTION_LANGUAGE", null, null);
                    database.delete("REGIONAL_LANGUAGE_COMMUNICATION_SITUATION_CONFIG", null, null);
                    database.delete("REGIONAL_MIGRATION_FAQ", null, null);
                    database.delete("REGIONAL_USERCONSENT_CONFIG", null, null);
                    database.delete("REGIONAL_USERCONSENT_LINK_URL", null, null);
                    database.delete("REGIONAL_DEVICEREGIST_COMPLETE_MSG", null, null);
                    database.delete("REGIONAL_NOTIFICATION_CONFIG", null, null);
                    database.delete("REGIONAL_NOTIFICATION_FAQ", null, null);
                    replaceRegionalConfigTables(database, (RegionalConfigDataModel) base);
                    continue;
                }
                if (base instanceof RegionCommonConfigDataModel) {
                    database.delete("REGIONCOMMON_CONFIG", null, null);
                    database.delete("REGIONCOMMON_LANGUAGE", null, null);
                    database.delete("REGIONCOMMON_UNITCONVERT", null, null);
                    database.delete("REGIONCOMMON_DEVICESETTING", null, null);
                    database.delete("REGIONCOMMON_GRAPHSETTING", null, null);
                    database.delete("REGIONCOMMON_FAQ", null, null);
                    database.delete("REGIONCOMMON_CLOUD_FAQ", null, null);
                    database.delete("REGIONCOMMON_GRAPHHELP", null, null);
                    database.delete("REGIONCOMMON_OCR_FAQ", null, null);
                    database.delete("REGIONCOMMON_WHITELIST", null, null);
                    database.delete("REGIONCOMMON_URLSCHEME", null, null);
                    database.delete("REGIONCOMMON_HELP_MENU", null, null);
                    database.delete("REGIONCOMMON_HELP_URL", null, null);
                    database.delete("REGIONCOMMON_RANGE_FOR_GOOGLE_HEALTH_CONNECT", null, null);
                    database.delete("REGIONCOMMON_AFIB_HELP_URL", null, null);
                    database.delete("REGIONCOMMON_DEVICE", null, null);
                    writeRegionCommonConfig(database, (RegionCommonConfigDataModel) base);
                    continue;
                }
                if (base instanceof ResidentAreaDataModel) {
                    database.delete("RESIDENTAREA_CONFIG", null, null);
                    database.delete("RESIDENTAREACATEGORY_INFO", null, null);
                    database.delete("RESIDENTAREAEQUIPMENT_INFO", null, null);
                    insertResidentAreaConfig(database, (ResidentAreaDataModel) base);
                    continue;
                }
                if (base instanceof TerminalCustomConfigDataModel) {
                    database.delete("TERMINALCUSTOM_CONFIG", null, null);
                    database.delete("VARIETY_DEFAULT_SETTING_INFO", null, null);
                    insertTerminalCustomConfig(database, (TerminalCustomConfigDataModel) base);
                    continue;
                }
                if (base instanceof UnitNameListDataModel) {
                    database.delete("UNIT_INFO", null, null);
                    insertUnitNameList(database, (UnitNameListDataModel) base);
                    continue;
                }
                if (base instanceof UpdateInfoDataModel) {
                    database.delete("UPDATE_INFO", null, null);
                    updateEquipments = insertUpdateInfo(database, (UpdateInfoDataModel) base);
                    // Equipment Guide Information
                    if (!((UpdateInfoDataModel) base).getEquipmentGuideInfoList().isEmpty()) {
                        database.delete("EQUIPMENTGUIDE_INFO", null, null);
                        saveEquipmentGuideInfo(database, ((UpdateInfoDataModel) base).getEquipmentGuideInfoList());
                    }
                    // Equipment Top Information
                    if (!((UpdateInfoDataModel) base).getEquipmentTopInfoList().isEmpty()) {
                        database.delete("EQUIPMENTTOP_INFO", null, null);
                        saveEquipmentTopInfo(database, ((UpdateInfoDataModel) base).getEquipmentTopInfoList());
                    }
                    continue;
                }
                if (base instanceof NoticeInfoDataModel) {
                    // delete only same language code data
                    database.delete("NOTICE_INFO", "LANGUAGE_CODE=?"
                            ,new String[] { ((NoticeInfoDataModel) base).getLanguageCode() });
                    saveNoticeInfo(database, (NoticeInfoDataModel) base);
                    continue;
                }
                if (base instanceof InformationDataModel) {
                    // Equipment Guide Information
                    database.delete("EQUIPMENTGUIDE_INFO", null, null);
                    saveInformation(database, (InformationDataModel) base);
                    continue;
                }
                if (base instanceof DefinitionDataModel) {
                    definitionDataModelList.add((DefinitionDataModel) base);
                    continue;
                }
                if (base instanceof CooperateAppDataModel) {
                    database.delete("COOPERATEAPP_CONFIG", null, null);
                    database.delete("COOPERATEAPP_COMMON_CONFIG", null, null);
                    database.delete("COOPERATEAPP_LANGUAGE", null, null);
                    database.delete("GROUPCODE_CONFIG", null, null);
                    database.delete("GROUPINFO_CONFIG", null, null);
                    database.delete("COOPERATEAPP_SCHEMES", null, null);
                    insertCooperateAppData(database, (CooperateAppDataModel) base);
                    continue;
                }
                if (base instanceof WebRootDataModel) {
                    database.delete("WEB_ROOT_CONFIG", null, null);
                    insertWebRootConfig(database, (WebRootDataModel) base);
                    continue;
                }
                if (base instanceof RegionCommonGuideCodeHelpDataModel) {
                    database.delete("REGIONCOMMON_GUIDECODE_HELP_INFO", null, null);
                    insertRegionCommonGuideCodeHelpData(database, (RegionCommonGuideCodeHelpDataModel) base);
                    continue;
                }
            }
            // The table is cleared once as soon as any definition model arrived, even if none
            // passes isValid. A list holding only invalid definitions therefore leaves
            // MODELDEFINITION_CONFIG empty.
            if (!definitionDataModelList.isEmpty()) {
                // Do this just once. So delete table here
                database.delete("MODELDEFINITION_CONFIG", null, null);
                for (DefinitionDataModel definition : definitionDataModelList) {
                    if (definition.isValid()) {
                        saveDefinitions(database, definition);
                    }
                }
            }
            if (!appUpdateNoticeMsgDataModelList.isEmpty()) {
                // Delete current configuration file data before insert
                database.delete("APPUPDATEMESSAGE_CONFIG", null, null);
                
                for(AppUpdateNoticeMsgDataModel appUpdateNoticeMsg: appUpdateNoticeMsgDataModelList){
                    insertAppUpdateNoticeMessage(database, appUpdateNoticeMsg);
                }
            }
            database.setTransactionSuccessful();
        } catch (NullPointerException noExp){
            DebugLog.logErrorMessage(logTag, "insertConfig() NullPointerException:" + noExp.getMessage());
            noExp.printStackTrace();
            throw new SQLiteException("insertConfig() NullPointerException:" + noExp.getMessage());
        } catch (IllegalArgumentException iaExp){
            DebugLog.logErrorMessage(logTag, "insertConfig() IllegalArgumentException:" + iaExp.getMessage());
            iaExp.printStackTrace();
            throw new SQLiteException("insertConfig() IllegalArgumentException:" + iaExp.getMessage());
        } catch (SQLiteDiskIOException | SQLiteFullException inSqExp){
            DebugLog.logErrorMessage(logTag, "insertConfig() SQLiteDiskIOException:" + inSqExp.getMessage());
            inSqExp.printStackTrace();
            throw new SQLiteDiskIOException("insertConfig() SQLiteDiskIOException:" + inSqExp.getMessage());
        }catch (Exception exp){
            DebugLog.logErrorMessage(logTag, "insertConfig() Exception:" + exp.getMessage());
            exp.printStackTrace();
            throw new SQLiteException("insertConfig() Exception:" + exp.getMessage());
        }finally {
            // Runs on success and failure alike, committing only if the transaction was marked
            // successful.
            database.endTransaction();
        }
        return updateEquipments;
    }

}
