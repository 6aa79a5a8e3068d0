package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.AppUpdateNoticeMsgDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CategoryNameListConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CategoryNameListConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CooperateAppConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CooperateAppDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CooperateAppGroupCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CooperateAppLanguageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteStatement;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.BaseDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.DefineHeadData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.DefinitionData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.DefinitionDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.DeviceListConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentCustomConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentDeviceDefaultData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentDisplaySettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentDisplaySettingNameData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentEcgVideoUrlData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentEcgWebLinkData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentGuideInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentLanguageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentMeasurementDeviceErrorData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentNearLowBatteryData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentOtherDeviceTypesInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentSettingOrderData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentTopInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentUnitConvertData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentUnitSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentUnitSettingNameData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentUserInputInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentVitalDataInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentWebLinkUrlData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentWeightFilteringSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.IndexInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.IndexLanguageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.IndexNameListDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.InformationDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.InputUserAttributeData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.NoticeInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.NoticeInfoDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonAfibHelpMenuData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonDeviceSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonEcgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonFaqData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonGraphHelpData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonGraphSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonGuideCodeHelpData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonGuideCodeHelpDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonHelpMenuData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonLanguageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonLanguageForCloudData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonLanguageForOcrData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonRangeForGoogleHealthConnect;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonUnitConvertData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonUrlSchemeData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonWhiteListData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalDeviceRegistCompleteMsgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalGenericWebPanelConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalHeightConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalLanguageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalLanguageDataForCommunicationSituationData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalLanguageForMigrationFaqData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalNotificationFaqData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalNotificationSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalSpAppSettingConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalStrideConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalUserConsentData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalUserConsentLinkUrlData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalWeightConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.ResidentAreaCategoryInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.ResidentAreaData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.ResidentAreaDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.ResidentAreaEquipmentInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.SecretQuestionLanguageConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.TerminalCustomConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.TerminalCustomConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UnitInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UnitNameListDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UpdateInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UpdateInfoDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.VarietyDefaultSettingInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.WebRootData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.WebRootDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.ConfigVersionData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;
import org.json.JSONException;

/**
 * Configuration Database helper Class
 */
/**
 * the configuration database management class.
 */
/**
 * Writes a parsed region-common configuration model into the encrypted configuration database.
 * Each section of the model goes to its own table.
 */
/**
 * execute query, delete, replace, insert on database
 */
/**
 * Writes a RegionalConfigDataModel into the regional configuration tables of a SQLCipher database,
 * using one compiled "replace into" statement per table.
 */
/**
 * Reads and writes the configuration tables. Read methods take a readable database from openHelper
 * themselves. Write methods use the handle the caller passes in and open no transaction, so rows
 * already executed stay written if a later row throws, unless the caller wraps the call in one.
 */
/**
 * Reads configuration tables from the SQLCipher database through openHelper and turns rows into
 * setting objects. Every query closes its cursor in a finally block, so a failure part way through
 * never leaves a cursor open.
 */
/**
 * Reads equipment and regional settings from the configuration database through openHelper. Each
 * loader runs one query, copies the rows into value objects and closes its cursor in a finally
 * block, so the cursor is released even when reading a row throws.
 */
/*
 * A manager class that acts as mediator between sqLite database and various
 * configuration information models.
 */
/**
 * Reads configuration tables from the encrypted database behind openHelper and turns them into
 * in-memory config objects. Each loader opens its own readable database and closes every cursor it
 * opens, including when a query throws.
 */
/**
 * Manages access to the configuration database.
 */
/**
 * <pre>
 * クラスの概要説明<br>
 * コンフィグデータベース管理
 * 
 * </pre>
 *
 */
/**
 * Reads the configuration tables from the SQLCipher database behind openHelper and turns them into
 * config objects. It also clears groups of DEFINE_HEAD rows, each group deleted inside its own
 * transaction.
 */
/**
 * <pre>
 * Configuration database manager. 
 * </pre>
 */
public class ConfigDatabaseManager
{

    // log tag
    private static final String  logTag =  DebugLog.describeClass(ConfigDatabaseManager.class);


    /**
     * Raw map. Null means it has not been built; insertConfig resets it to null when a device list
     * update arrives.
     */
    private ConcurrentHashMap cache;

    /**
     * Source of every database handle in this class. The loaders close their cursors but never the
     * database they get from it.
     */
    private ConfigDatabaseOpenHelper openHelper;

    private Context context;

    /***********************************************************************
     * private constants for DB access
     **********************************************************************/
    /** select queries */
    // EQUIPMENT_CUSTOMCONFIG table
    private static final String selectQueryCustomConfig = "select OS_VERSION,CONNECTION_TIMEOUT," +
            "FIRSTCONNECTION_TIMEOUT,SYSTEMCOMMUNICATION_TIMEOUT," +
            "SYSTEMCOMMUNICATION_RETRYCOUNT,COMMUNICATIONPREPARATION_TIMEOUT," +
            "DUPLICATE_CONNECTION,WLCOMMANDSEND_TIMEOUT,WLCOMMANDSEND_RETRYCOUNT," +
            "CONNECTIONCANCELDELAY_TIME,TIMEUPDATE_RULE,BG_INTERVAL " +
            "from EQUIPMENT_CUSTOMCONFIG where EQUIPMENT_ID =? and OS_TYPE =? and OS_VERSION =?";
    /**
     * Same text as selectQueryCustomConfig. The fallback lookup differs only in the arguments it
     * binds: DEVICE_OS_TYPE_DEFAULT goes in the OS_VERSION slot instead of the SDK level.
     */
    private static final String selectQueryCustomConfigDefault = "select OS_VERSION,CONNECTION_TIMEOUT," +
            "FIRSTCONNECTION_TIMEOUT,SYSTEMCOMMUNICATION_TIMEOUT," +
            "SYSTEMCOMMUNICATION_RETRYCOUNT,COMMUNICATIONPREPARATION_TIMEOUT," +
            "DUPLICATE_CONNECTION,WLCOMMANDSEND_TIMEOUT,WLCOMMANDSEND_RETRYCOUNT," +
            "CONNECTIONCANCELDELAY_TIME,TIMEUPDATE_RULE,BG_INTERVAL " +
            "from EQUIPMENT_CUSTOMCONFIG where EQUIPMENT_ID =? and OS_TYPE =? and OS_VERSION =?";
    private static final String DEVICE_OS_TYPE_ANDROID = "Android";
    /**
     * Bound as an OS_VERSION value, not as an OS_TYPE, when no row matches the running SDK level.
     */
    private static final String DEVICE_OS_TYPE_DEFAULT = "DEFAULT";

    // EQUIPMENT_USERINPUTINFO table
    private static final String selectQueryEventUserInputInfo = "select IS_BIRTHDAY,IS_HEIGHT," +
            "IS_WEIGHT,IS_GENDER,IS_STRIDE,IS_AREA,IS_BODY_TEMPERATURE_ALARM,IS_WEIGHT_REDUCTION_TARGET," +
            "IS_PAIRING_GUIDANCE_SELECTION," +
            "BIRTHDAY_MAX,BIRTHDAY_MIN,HEIGHT_MAX,HEIGHT_MIN,HEIGHT_UNIT,WEIGHT_MAX," +
            "WEIGHT_MIN,WEIGHT_UNIT,STRIDE_MAX,STRIDE_MIN,STRIDE_UNIT," +

            "AREA_MAX,AREA_MIN,IS_BIRTH_SKIP,IS_FREQUENCY,IS_GENDER_SKIP,IS_ATHLETE_MEASUREMENT_MODE from EQUIPMENT_USERINPUTINFO where EQUIPMENT_ID =?";

    // EQUIPMENT_LANGUAGE table
    private static final String selectQueryGuidanceUrl = "select LANGUAGE_CODE,GUIDANCEFILE_URL from EQUIPMENT_LANGUAGE where EQUIPMENT_ID =?";

    // EQUIPMENT_VITALDATAINFO table
    private static final String selectQueryVitalDataItemInfo = "select INDEX_ID,INPUT_UNIT," +
            "DISPLAY_ORDER,SECTION from EQUIPMENT_VITALDATAINFO where EQUIPMENT_ID =?";

    // REGIONAL_DEVICEREGIST_COMPLETE_MSG table
    private static final String selectQueryDeviceRegistCompleteMessages = "select EQUIPMENT_ID,MESSAGE_ID from REGIONAL_DEVICEREGIST_COMPLETE_MSG";

    // EQUIPMENT_LANGUAGE table
    private static final String selectQueryDeviceScanErrorHelpUrl = "select LANGUAGE_CODE,DEVICE_SCAN_ERROR_HELP_URL from EQUIPMENT_LANGUAGE where EQUIPMENT_ID =?";

    // EQUIPMENT_DISPLAYSETTING table
    private static final String selectQueryDisplaySettingItems = "select SETTING_ID,IS_DISPLAY," +
            "DISPLAY_ORDER,IS_EDIT,DEFAULT_EDIT,IS_SORTABLE,ORDER_ID from EQUIPMENT_DISPLAYSETTING where EQUIPMENT_ID =?  order by IS_SORTABLE,DISPLAY_ORDER";

    // EQUIPMENT_DISPLAYSETTINGLANGUAGE table
    private static final String selectQueryDisplaySettingNames =
            "select LANGUAGE_CODE,DISPLAYSETTING_NAME from EQUIPMENT_DISPLAYSETTINGLANGUAGE where EQUIPMENT_ID =? and SETTING_ID =?";

    // REGIONAL_WEIGHT_CONFIG table
    private static final String selectQueryWeightInputInfo =
            "select WEIGHT_RANGEUNIT,WEIGHT_RANGEMIN,WEIGHT_RANGEMAX," +
                    "WEIGHT_DEFAULT from REGIONAL_WEIGHT_CONFIG where AREA_ID =?";

    // REGIONAL_HEIGHT_CONFIG table
    private static final String selectQueryHeightInputInfo =
            "select HEIGHT_RANGEUNIT,HEIGHT_RANGEMIN,HEIGHT_RANGEMAX,HEIGHT_DEFAULT from REGIONAL_HEIGHT_CONFIG where AREA_ID =?";

    // REGIONAL_GENERIC_WEB_PANEL_CONFIG table
    private static final String selectQueryGenericWebPanelSetting =
            "select PANEL_ID,PANEL_URL,WEB_URL,INDEX_OF_DISPLAY_TRIGGER,CONTENT_UUID,CONTENT_ORDER,CONTENT_TITLE,CONTENT_OVERVIEW,CONTENT_CONTENTS_CATEGORY,CONTENT_MAGNIFICATION_RATIO,CONTENT_ADD_FAVORITE,CONTENT_NEED_CLOUD,CONTENT_IS_PAID_CONTENT,CONTENT_FIREBASE_EVENTS,CONTENT_FIREBASE_USER_PROPERTIES,CONTENT_AMPLITUDE_EVENTS,CONTENT_AMPLITUDE_USER_PROPERTIES,CONTENT_BRAZE_EVENTS,CONTENT_BRAZE_USER_PROPERTIES,CONTENT_SERVICE_START_DATE,CONTENT_SERVICE_END_DATE from REGIONAL_GENERIC_WEB_PANEL_CONFIG";

    // REGIONAL_INPUT_HT_INFO table
    private static final String selectQueryInputHtItems = "select VIEW_ID,FA_PROPERTY," +
            "AMPLITUDE_PROPERTY,AMPLITUDE_ARRAY_PROPERTY," +
            "BRAZE_PROPERTY,BRAZE_ARRAY_PROPERTY," +
            "VIEW_ORDER,TITLE_RES_ID," +
            "QUESTION_RES_ID,QUESTION_TYPE," +
            "ANSWER_ID,ANSWER_ORDER," +
            "ANSWER_TYPE,ANSWER_RES_ID " +
            "from REGIONAL_INPUT_HT_INFO order by VIEW_ORDER,ANSWER_ORDER";
    /**
     * Only question columns are selected, so rows that differ only in their answer columns
     * collapse into one row.
     */
    private static final String selectQueryDistinctInputHtItems = "select distinct VIEW_ID,FA_PROPERTY,AMPLITUDE_PROPERTY,AMPLITUDE_ARRAY_PROPERTY," +
            "BRAZE_PROPERTY,BRAZE_ARRAY_PROPERTY," +
            "VIEW_ORDER,TITLE_RES_ID,QUESTION_RES_ID,QUESTION_TYPE from REGIONAL_INPUT_HT_INFO order by VIEW_ORDER";

    /** cursor column indexes */
    // 1.CustomInfo
    private static final int CUSTOM_INFO_OS_VERSION = 0;
    /**
     * These indexes must follow the column order of both custom-config queries. Adding or
     * reordering a selected column means renumbering here.
     */
    private static final int CUSTOM_INFO_CONNECTION_TIMEOUT = 1;
    private static final int CUSTOM_INFO_FIRSTCONNECTION_TIMEOUT = 2;
    private static final int CUSTOM_INFO_SYSTEMCOMMUNICATION_TIMEOUT = 3;
    private static final int CUSTOM_INFO_SYSTEMCOMMUNICATION_RETRYCOUNT = 4;
    private static final int CUSTOM_INFO_COMMUNICATIONPREPARATION_TIMEOUT = 5;
    private static final int CUSTOM_INFO_WR_DUPLICATE_CONNECTION = 6;
    private static final int CUSTOM_INFO_WL_COMMAND_SEND_TIMEOUT = 7;
    private static final int CUSTOM_INFO_WL_COMMAND_SEND_RETRYCOUNT = 8;
    private static final int CUSTOM_INFO_CONNECTION_CANCEL_DELAY_TIME = 9;
    private static final int CUSTOM_INFO_TIMEUPDATE_RULE = 10;
    private static final int CUSTOM_INFO_BG_INTERVAL = 11;

    // 2.UserInputInfo
    private static final int USER_INPUT_INFO_IS_BIRTHDAY = 0;
    /**
     * Positions 0 to 25 follow the 26 columns of selectQueryEventUserInputInfo in order, and must
     * change with it.
     */
    private static final int USER_INPUT_INFO_IS_HEIGHT = 1;
    private static final int USER_INPUT_INFO_IS_WEIGHT = 2;
    private static final int USER_INPUT_INFO_IS_GENDER = 3;
    private static final int USER_INPUT_INFO_IS_STRIDE = 4;
    private static final int USER_INPUT_INFO_IS_AREA = 5;
    private static final int USER_INPUT_INFO_IS_BODY_TEMPERATURE_ALARM = 6;
    private static final int USER_INPUT_INFO_IS_WEIGHT_REDUCTION_TARGET = 7;
    private static final int USER_INPUT_INFO_IS_PAIRING_GUIDANCE_SELECTION = 8;
    private static final int USER_INPUT_INFO_BIRTHDAY_MAX = 9;
    private static final int USER_INPUT_INFO_BIRTHDAY_MIN = 10;
    private static final int USER_INPUT_INFO_HEIGHT_MAX = 11;
    private static final int USER_INPUT_INFO_HEIGHT_MIN = 12;
    private static final int USER_INPUT_INFO_HEIGHT_UNIT = 13;
    private static final int USER_INPUT_INFO_WEIGHT_MAX = 14;
    private static final int USER_INPUT_INFO_WEIGHT_MIN = 15;
    private static final int USER_INPUT_INFO_WEIGHT_UNIT = 16;
    private static final int USER_INPUT_INFO_STRIDE_MAX = 17;
    private static final int USER_INPUT_INFO_STRIDE_MIN = 18;
    private static final int USER_INPUT_INFO_STRIDE_UNIT = 19;
    private static final int USER_INPUT_INFO_AREA_MAX = 20;
    private static final int USER_INPUT_INFO_AREA_MIN = 21;
    private static final int USER_INPUT_INFO_IS_BIRTH_SKIP = 22;
    private static final int USER_INPUT_INFO_IS_FREQUENCY = 23;
    private static final int USER_INPUT_INFO_IS_GENDER_SKIP = 24;
    private static final int USER_INPUT_INFO_IS_ATHLETE_MEASUREMENT_MODE = 25;

    // 3.GuidanceFileUrls
    private static final int GUIDANCE_FILE_URL_LANGUAGE_CODE = 0;
    /**
     * Indexes for selectQueryGuidanceUrl. Position 0 becomes the map key and position 1 the value.
     */
    private static final int GUIDANCE_FILE_URL_FILE_URL = 1;

    // 4.VitalDataItems
    private static final int VITAL_DATA_INDEX_ID = 0;
    private static final int VITAL_DATA_INPUT_UNIT = 1;
    private static final int VITAL_DATA_DISPLAY_ORDER = 2;
    private static final int VITAL_DATA_SECTION = 3;

    // 6.DeviceScanErrorHelpUrl
    private static final int DEVICE_SCAN_ERROR_HELP_URL_LANGUAGE_CODE = 0;
    /**
     * Indexes for selectQueryDeviceScanErrorHelpUrl, which uses the same column layout as the
     * guidance query.
     */
    private static final int DEVICE_SCAN_ERROR_HELP_URL_HELP_URL = 1;

    // 7.WeightInputInfos
    private static final int WEIGHT_INPUT_INFO_RANGE_UNIT = 0;
    /**
     * Indexes for selectQueryWeightInputInfo. The unit column comes first because the other three
     * are converted according to it.
     */
    private static final int WEIGHT_INPUT_INFO_RANGEMIN = 1;
    private static final int WEIGHT_INPUT_INFO_RANGEMAX = 2;
    private static final int WEIGHT_INPUT_INFO_WEIGHT_DEFAULT = 3;

    // 7.HeightInputInfos
    private static final int HEIGHT_INPUT_INFO_RANGE_UNIT = 0;
    private static final int HEIGHT_INPUT_INFO_RANGEMIN = 1;
    private static final int HEIGHT_INPUT_INFO_RANGEMAX = 2;
    private static final int HEIGHT_INPUT_INFO_HEIGHT_DEFAULT = 3;

    // 8. GenericWebPanelSetting
    private static final int PANEL_ID = 0;
    /**
     * These 21 indexes follow the column list of selectQueryGenericWebPanelSetting one to one.
     */
    private static final int PANEL_URL = 1;
    private static final int WEB_URL = 2;
    private static final int INDEX_OF_DISPLAY_TRIGGER = 3;
    private static final int CONTENT_UUID = 4;
    private static final int CONTENT_ORDER = 5;
    private static final int CONTENT_TITLE = 6;
    private static final int CONTENT_OVERVIEW = 7;
    private static final int CONTENT_CONTENTS_CATEGORY = 8;
    private static final int CONTENT_MAGNIFICATION_RATIO = 9;
    private static final int CONTENT_ADD_FAVORITE = 10;
    private static final int CONTENT_NEED_CLOUD = 11;
    private static final int CONTENT_IS_PAID_CONTENT = 12;
    private static final int CONTENT_FIREBASE_EVENTS = 13;
    private static final int CONTENT_FIREBASE_USER_PROPERTIES = 14;
    private static final int CONTENT_AMPLITUDE_EVENTS = 15;
    private static final int CONTENT_AMPLITUDE_USER_PROPERTIES = 16;
    private static final int CONTENT_BRAZE_EVENTS = 17;
    private static final int CONTENT_BRAZE_USER_PROPERTIES = 18;
    private static final int CONTENT_SERVICE_START_DATE = 19;
    private static final int CONTENT_SERVICE_END_DATE = 20;

    private static final String TAG = DebugLog.describeClass(ConfigDatabaseManager.class);
    private ConcurrentHashMap cacheMap;

    /**
     * コンストラクタ.
     *
     * @param context Context
     *
     */
    public ConfigDatabaseManager(Context context)
    {
        this.openHelper = new ConfigDatabaseOpenHelper(context);
        this.context = context;
    }

    /**
     * あらゆる言語に対する端末多言語名取得.
     *
     * @param pType
     *
     * @return SparseArray 各言語に対する端末多言語名リスト
     *
     */
    private SparseArray getIndexLanguageNames(int pType){

        SparseArray result = new SparseArray();
        HashMap dataMap = new HashMap();

        // The INDEX_ID argument is passed as a bound string parameter rather than joined into the
        // SQL text.
        SQLiteDatabase dataBase = this.openHelper.getReadableDatabase();
        String query = "select LANGUAGE_CODE,INDEX_NAME,EQUIPMENT_ID from INDEX_LANGUAGE "
                + "where INDEX_ID =? order by EQUIPMENT_ID";
        String[] args = {String.valueOf(pType)};
        Cursor cursor = null;
        String langCode = "";
        String indexName = "";
        try
        {
            cursor = dataBase.rawQuery(query, args);
            int deviceId = -1;
            while (cursor.moveToNext())
            {
                langCode = cursor.getString(0);
                indexName = cursor.getString(1);
                int tmpDeviceId = cursor.getInt(2);
                // Rows arrive sorted by EQUIPMENT_ID, so a change of ID means the previous
                // equipment's group is complete and can be stored. The size check stops the
                // starting -1 from ever becoming a key, because the map is still empty on the
                // first row. For example, rows (ja,A,1), (en,B,1), (ja,C,2) give {1: {ja: A, en:
                // B}, 2: {ja: C}}.
                if(tmpDeviceId != deviceId && dataMap.size() > 0){
                    result.put(deviceId, dataMap);
                    dataMap = new HashMap();
                }
                // If the same language code appears twice for one equipment, the later row's name
                // overwrites the earlier one.
                dataMap.put(langCode , indexName);
                deviceId = tmpDeviceId;
            }
            // The loop only stores a group when the ID changes, so the last group has to be stored
            // here. With no rows at all, nothing is stored and an empty SparseArray is returned.
            if(dataMap.size() > 0){
                result.put(deviceId, dataMap);
            }

        }
        finally
        {
            // If rawQuery throws, the cursor stays null and there is nothing to close.
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * ヘルプ対応表.
     * TBLEQUIPMENTLANGUAGE
     *
     * @param pEquipmentId 機種ID
     *
     * @return HashMap ヘルプ対応表リスト
     *
     */
    private HashMap getEquipmentLanguageHelpUrls(int pEquipmentId){

        HashMap result = new HashMap();
        SQLiteDatabase dataBase = this.openHelper.getReadableDatabase();
        String query = "select LANGUAGE_CODE,MEASUREMENT_ERROR_HELP_URL from EQUIPMENT_LANGUAGE "
                + "where EQUIPMENT_ID =?";
        String[] args = {String.valueOf(pEquipmentId)};
        Cursor cursor = null;
        try
        {
            cursor = dataBase.rawQuery(query, args);
            while (cursor.moveToNext())
            {
                String langCode = cursor.getString(0);
                String measurementErrorHelpUrl = cursor.getString(1);
                // One URL is kept per language code, and a later duplicate row replaces an earlier
                // one. If the equipment has no rows, an empty map is returned.
                result.put(langCode , measurementErrorHelpUrl);
            }

        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * アプリアップデート通知メッセージのインザート.
     * インザートするテーブルはAPPUPDATEMESSAGE_CONFIG
     * <p>
     *
     * @param dataBase         データベース
     * @param pAppUpdateNoticeMsgDataModel
     *
     * @see SQLiteDatabase
     */

    private void insertAppUpdateNoticeMessage(SQLiteDatabase dataBase
            ,AppUpdateNoticeMsgDataModel pAppUpdateNoticeMsgDataModel) {

        SQLiteStatement states = null;

        try {
            // "replace into" deletes any row that conflicts on a unique key and then inserts, so
            // writing the same key again overwrites it instead of failing.
            String sql = "replace into APPUPDATEMESSAGE_CONFIG(LANGUAGE_CODE,UPDATE_MESSAGE) values(?,?);";
            states = dataBase.compileStatement(sql);
            states.bindString(1, pAppUpdateNoticeMsgDataModel.getNoticeKey());
            states.bindString(2, pAppUpdateNoticeMsgDataModel.getMsgData().getMessage());
            states.executeUpdateDelete();
            states.clearBindings();
        } finally {
            if (states != null) {
                states.close();
            }
        }
    }

    /**
     * メッセージIDリストの取得.
     * TBLINDEXLANGUAGEMESSAGEID
     *
     * @param pType
     *
     * @return HashMap メッセージIDリスト
     *
     */
    private HashMap getIndexLanguageMessageIds(int pType){

        HashMap result = new HashMap();
        SQLiteDatabase dataBase = this.openHelper.getReadableDatabase();
        String query = "select MESSAGE_ID,EQUIPMENT_ID from INDEX_LANGUAGE_MESSAGE_ID "
                + "where INDEX_ID =? order by EQUIPMENT_ID";
        String[] args = {String.valueOf(pType)};
        Cursor cursor = null;
        try
        {
            cursor = dataBase.rawQuery(query, args);
            while (cursor.moveToNext())
            {
                String messageId = cursor.getString(0);
                int equipmentId = cursor.getInt(1);
                // The key is the equipment ID and there is one message ID per key. If an equipment
                // has several rows, only the last one read survives, since the sort is only by
                // EQUIPMENT_ID. The map does not keep the query order.
                result.put(equipmentId , messageId);
            }

        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * カテゴリテーブルのID-MESSAGE_ID登録.
     * TBLCATEGORYNAMELISTMESSAGEID
     *
     * @param dataBase         データベース
     * @param pCategoryNameListConfigDataModel カテゴリ名称リスト
     *
     * @see SQLiteDatabase
     */

    private void insertCategoryNameListMessageIds(SQLiteDatabase dataBase ,CategoryNameListConfigDataModel pCategoryNameListConfigDataModel) {

        SQLiteStatement states = null;

        try{
            // The category ID goes into CATEGORY_ID and the category name into MESSAGE_ID. A row
            // that conflicts on a unique key is replaced rather than rejected.
            String sql = "replace into CATEGORYNAMELIST_MESSAGE_ID(CATEGORY_ID,MESSAGE_ID) values(?,?);";
            states = dataBase.compileStatement(sql);
            ArrayList categoryList = pCategoryNameListConfigDataModel.getCategoryList();
            for(Object tmpCategoryNameListConfigData :categoryList){
                CategoryNameListConfigData categoryNameListConfigData = (CategoryNameListConfigData)tmpCategoryNameListConfigData;
                states.bindLong(1,categoryNameListConfigData.getCategoryId());
                states.bindString(2,categoryNameListConfigData.getCategoryName());
                states.executeUpdateDelete();
                // The one compiled statement is reused for every category. Clearing the bindings
                // after each row keeps a value from one row out of the next.
                states.clearBindings();
            }
        }finally {
            if(states != null){
                states.close();
            }
        }
    }

    /**
     * 連携アプリ定義情報.
     * TBLCOOPERATEAPPCOMMONCONFIG
     *
     * @param dataBase         データベース
     * @param pCooperateAppDataModel CooperateAppDataModel
     *
     * @see SQLiteDatabase
     */

    private void insertCooperateAppData(SQLiteDatabase dataBase ,CooperateAppDataModel pCooperateAppDataModel) {

        SQLiteStatement states = null;
        SQLiteStatement appInfo = null;
        SQLiteStatement groupCode = null;
        SQLiteStatement groupInfo = null;
        SQLiteStatement commonConf = null;
        SQLiteStatement schemes = null;

        try{
            // The sixteen placeholders map by position to the column list, and the bind indexes
            // below follow that order. Changing one means changing the other.
            String sql = "replace into COOPERATEAPP_CONFIG(BUNDLE_ID,APP_ID,IMAGE_FILE,INSTALL_URL,OPEN_URL,TARGETOS_MINVERSION," +
                    "TARGETOS_MAXVERSION,DISPLAY_ORDER,APP_TYPE,FINGER_PRINT,URL_SCHEME,DELETE_FLG,TERMS_OF_USE," +
                    "SUPPORT_CATEGORY,TRANSITION_URL_FOR_COOPERATION,SP_APP_ID) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
            states = dataBase.compileStatement(sql);
            ArrayList cooperateAppConfigDataList = pCooperateAppDataModel.getGroupList();
            for(Object tmpCooperateAppConfigData :cooperateAppConfigDataList){
                CooperateAppConfigData cooperateAppConfigData = (CooperateAppConfigData)tmpCooperateAppConfigData;
                states.bindString(1,cooperateAppConfigData.getAppId());
                states.bindString(2,cooperateAppConfigData.getAppName());
                // Optional values are null-checked and bound with bindNull. The values bound
                // directly with bindString or bindLong are not checked here.
                if(cooperateAppConfigData.getIconUrl() != null) {
                    states.bindString(3, cooperateAppConfigData.getIconUrl());
                }else {
                    states.bindNull(3);
                }
                if(cooperateAppConfigData.getStoreUrl() != null) {
                    states.bindString(4, cooperateAppConfigData.getStoreUrl());
                }else {
                    states.bindNull(4);
                }
                if(cooperateAppConfigData.getLaunchUrl() != null) {
                    states.bindString(5, cooperateAppConfigData.getLaunchUrl());
                }else {
                    states.bindNull(5);
                }
                states.bindString(6,cooperateAppConfigData.getVersionName());
                if(cooperateAppConfigData.getTitle() != null) {
                    states.bindString(7, cooperateAppConfigData.getTitle());
                }else {
                    states.bindNull(7);
                }
                states.bindLong(8,cooperateAppConfigData.getMinVersion());
                states.bindLong(9,cooperateAppConfigData.getSortOrder());
                if(cooperateAppConfigData.getPackageName() != null) {
                    states.bindString(10, cooperateAppConfigData.getPackageName());
                }else {
                    states.bindNull(10);
                }
                if(cooperateAppConfigData.getScheme() != null) {
                    states.bindString(11, cooperateAppConfigData.getScheme());
                }else {
                    states.bindNull(11);
                }
                states.bindLong(12,cooperateAppConfigData.getDisplayType());
                if(cooperateAppConfigData.getCategory() != null) {
                    states.bindString(13, cooperateAppConfigData.getCategory());
                }else {
                    states.bindNull(13);
                }
                if(cooperateAppConfigData.getNotice() != null) {
                    states.bindString(14,cooperateAppConfigData.getNotice());
                }else {
                    states.bindNull(14);
                }
                if(cooperateAppConfigData.getLinkText() != null) {
                    states.bindString(15, cooperateAppConfigData.getLinkText());
                }else {
                    states.bindNull(15);
                }
                states.bindLong(16, cooperateAppConfigData.getStatus());
                states.executeUpdateDelete();
                // The bindings are cleared after every execute, so a parameter that is not rebound
                // cannot carry a value over from the previous app.
                states.clearBindings();
            }
            sql = "replace into COOPERATEAPP_LANGUAGE(LANGUAGE_CODE,BUNDLE_ID,APP_NAME) values(?,?,?);";
            appInfo = dataBase.compileStatement(sql);
            ArrayList cooperateAppConfigList = pCooperateAppDataModel.getAppList();
            for(Object tmpCooperateAppLanguageData :cooperateAppConfigList){
                CooperateAppLanguageData cooperateAppLanguageData = (CooperateAppLanguageData)tmpCooperateAppLanguageData;
                appInfo.bindString(1,cooperateAppLanguageData.getLanguageCode());
                appInfo.bindString(2,cooperateAppLanguageData.getLanguageName());
                appInfo.bindString(3,cooperateAppLanguageData.getRegionCode());
                appInfo.executeUpdateDelete();
                appInfo.clearBindings();
            }
            sql = "replace into GROUPCODE_CONFIG(GROUP_CODE,BUNDLE_ID) values(?,?);";
            groupCode = dataBase.compileStatement(sql);
            // This reuses getGroupList, the same list used for COOPERATEAPP_CONFIG. Each group
            // code is stored with that entry's getAppId value, which is also the value written to
            // BUNDLE_ID above.
            cooperateAppConfigList = pCooperateAppDataModel.getGroupList();
            for(Object tmpCooperateAppConfigData :cooperateAppConfigList){
                CooperateAppConfigData cooperateAppConfigData = (CooperateAppConfigData)tmpCooperateAppConfigData;
                ArrayList groupCodes = cooperateAppConfigData.getItems();
                // An entry with a null or empty item list gets no GROUPCODE_CONFIG rows.
                if(groupCodes == null || groupCodes.size() == 0){
                    continue;
                }
                for(Object tmpGroupCode :groupCodes){
                    groupCode.bindString(1,(String) tmpGroupCode);
                    groupCode.bindString(2,cooperateAppConfigData.getAppId());
                    groupCode.executeUpdateDelete();
                    groupCode.clearBindings();
                }
            }
            sql = "replace into GROUPINFO_CONFIG(GROUP_CODE,GROUP_CONTRACT_STARTDATE,GROUP_CONTRACT_ENDDATE) values(?,?,?);";
            groupInfo = dataBase.compileStatement(sql);
            // The GROUPINFO_CONFIG rows come from getLanguageList. Each element is cast to
            // CooperateAppGroupCode.
            ArrayList cooperateAppGroupCodeList = pCooperateAppDataModel.getLanguageList();
            for(Object tmpCooperateAppGroupCode :cooperateAppGroupCodeList){
                CooperateAppGroupCode cooperateAppGroupCode = (CooperateAppGroupCode)tmpCooperateAppGroupCode;
                groupInfo.bindString(1,cooperateAppGroupCode.getGroupCode());
                groupInfo.bindString(2,cooperateAppGroupCode.getGroupName());
                groupInfo.bindString(3,cooperateAppGroupCode.getGroupId());
                groupInfo.executeUpdateDelete();
                groupInfo.clearBindings();
            }
            sql = "replace into COOPERATEAPP_COMMON_CONFIG(COOPERATION_FOR_MC) values(?);";
            commonConf = dataBase.compileStatement(sql);
            // Exactly one COOPERATION_FOR_MC value is written on each call, whatever the list
            // sizes are.
            commonConf.bindLong(1,pCooperateAppDataModel.getCode());
            commonConf.executeUpdateDelete();
            commonConf.clearBindings();

            sql = "replace into COOPERATEAPP_SCHEMES(COOPERATEAPP_SCHEME) values(?);";
            schemes = dataBase.compileStatement(sql);
            // Each string in getCountryList becomes one COOPERATEAPP_SCHEMES row.
            ArrayList schemeList = pCooperateAppDataModel.getCountryList();
            for(Object tmpScheme :schemeList){
                schemes.bindString(1,(String) tmpScheme);
                schemes.executeUpdateDelete();
                schemes.clearBindings();
            }
        }finally {
            if(states != null){
                states.close();
            }
            if(appInfo != null){
                appInfo.close();
            }
            if(groupCode != null){
                groupCode.close();
            }
            if(groupInfo != null){
                groupInfo.close();
            }
            if(commonConf != null){
                commonConf.close();
            }
            if(schemes != null){
                schemes.close();
            }
        }
    }

    /**
     * 地域別お知らせFAQ情報の取得.
     * TBLREGIONALNOTIFICATIONFAQ
     *
     * @return ArrayList
     */
    private ArrayList getRegionalNotificationFaqs() {

        String sql = "select FAQ_ID,LANGUAGE_CODE,FAQ_URL from REGIONAL_NOTIFICATION_FAQ";
        ArrayList faqList = queryRegionalNotificationFaqList(sql);
        return faqList;
    }


    /**
     * Writes each equipment list of the config into its table with SQLite "replace into". A row
     * whose primary or unique key matches an incoming row is deleted and the new row inserted.
     * Rows that are not in the config are left as they are. Each table gets one compiled
     * statement, reused for all of its rows. No transaction is opened here, so if the caller holds
     * none, a failure partway keeps every table and row already written. Every list getter must
     * return a non-null list because iterator() is called on it directly. An empty list writes
     * nothing to its table.
     */
    private void replaceEquipmentTables(SQLiteDatabase db, DeviceListConfigDataModel config) {
        SQLiteStatement eqStatement = null;
        SQLiteStatement languageStatement = null;
        SQLiteStatement userInputStatement = null;
        SQLiteStatement settingOrderStatement = null;
        SQLiteStatement displaySettingStatement = null;
        SQLiteStatement displaySettingNameStatement = null;
        SQLiteStatement unitSettingStatement = null;
        SQLiteStatement unitSettingLanguageStatement = null;
        SQLiteStatement vitalDataStatement = null;
        SQLiteStatement unitConvertStatement = null;
        SQLiteStatement customConfigStatement = null;
        SQLiteStatement otherTypesStatement = null;
        SQLiteStatement weblinkUrlStatement = null;
        SQLiteStatement deviceDefaultConfig = null;
        SQLiteStatement ecgVideoUrlStatement = null;
        SQLiteStatement ecgWebLinkStatement = null;
        SQLiteStatement nearLowBatteryStatement = null;
        SQLiteStatement weightFilteringStatement = null;
        SQLiteStatement measurementErrorDeviceStatement = null;
        // Statements are compiled one at a time inside the try. If an earlier step throws, the
        // later variables stay null, which is why the finally block checks each one before
        // closing.
        try {
            // replace into EQUIPMENT_INFO table
            eqStatement = db.compileStatement("replace into EQUIPMENT_INFO(EQUIPMENT_ID,DISPLAY_NAME,DISPLAY_SUBNAME,TYPE,CATEGORY_ID," +
                    "STANDARD,MAX_ID,DEVICE_REGIST,CLASSIFIED_ID,INTERNALCLASSIFIED_ID," +
                    "BLESCAN_LOCALNAME,BACKGROUND,INDEX_INFO,DISPLAY_ORDER,REGISTSCAN_MAXTIMEOUT," +
                    "REGISTSCAN_MINTIMEOUT,DEVICESCAN_TIMEOUT,DEVICECONNECT_TIMEOUT,PIN_CODE_INPUT,BLE_CHIP_NAME," +
                    "SSP_MODE,GROUP_NAME,LEVEL_INFO,WEIGHT_ACCURACY,OCR_INFO," +
                    "LEVEL_TYPE,VARIETY_NAME,REGISTRATION_TYPE,SEQ_CHECK,AFIB_DEVICE," +
                    "GUIDE_FOLDERNAME,GUIDE_FILEPREFIX,SUB_CATEGORY,BG_RETRY_MAX,SONIC_LIBRARY_MODEL_ID," +
                    "MEASURMENT_UNITS,DECIMAL_POINTS,MEASUREMENT_POSITION,MEASUREMENT_TYPE,SONIC_TRANSFER_TIMEOUT," +
                    "SONIC_SCREEN_TRANSITION_WAIT_TIMEOUT,RESTRICTED_DEVICE_TYPE,DUPLICATE_DATA_MONITORING_INTERVAL,REGULATORY_INFORMATION,OVERWRITE_REGISTRATION_MESSAGE," +
                    "AUTOMATIC_TRANSITION_FOR_PAIRING,LCD_TYPE,BLE_SCAN_LOCAL_NAME_FOR_PAIRING,CONTINUOUS_REGISTRATION,WEIGHT_FILTERING_DEVICE," +
                    "WEIGHT_REDUCTION_TARGET_RESET_DEVICE,DEVICE_MODEL_CLASSES,DISPLAY_DIFF_AND_LAST_TIME,SALES_AREA,MONITORING_MEASUREMENT_ERROR," +
                    "LEVEL_GRAPH_INDEX,AFIB_DEVICE_TYPE,HAS_PPW_DATA,HAS_PPI_DATA,BLE_API_VERSION) values(?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?,?,?,?,?);");
            Iterator<EquipmentInfoData> equipmentIds = config.getEquipmentInfoList().iterator();

            while (equipmentIds
                    .hasNext()) {
                EquipmentInfoData equipmentData = equipmentIds.next();

                // Positions count from 1 and follow the column list above: 60 columns and 60
                // placeholders, in six groups of ten. Adding a column means adding a placeholder
                // and a bind at the matching position. Only the position decides which column a
                // getter's value lands in, whatever the getter is called.
                eqStatement.bindLong(1, equipmentData.getEquipmentId());
                // bindString rejects null with an IllegalArgumentException. Every unguarded string
                // bind in this method therefore needs a non-null value. One null ends the method,
                // and the tables after this one are not written.
                eqStatement.bindString(2, equipmentData.getDeviceCode2());

                if (equipmentData.getDeviceKey() != null) {
                    eqStatement.bindString(3, equipmentData.getDeviceKey());
                } else {
                    eqStatement.bindNull(3);
                }

                eqStatement.bindString(4, equipmentData.getDeviceCode());
                eqStatement.bindLong(5, equipmentData.getMinVersion());
                eqStatement.bindLong(6, equipmentData.getFlagOne());
                eqStatement.bindLong(7, equipmentData.getOrderNumber());
                eqStatement.bindLong(8, equipmentData.getFlagSeven());
                eqStatement.bindLong(9, equipmentData.getSizeValue());
                eqStatement.bindLong(10, equipmentData.getTypeId());
                eqStatement.bindString(11, equipmentData.getLinkUrl());
                eqStatement.bindLong(12, equipmentData.getWeightValue());
                eqStatement.bindString(13, equipmentData.getCategoryId());

                eqStatement.bindLong(14, equipmentData.getModelIdValue());
                eqStatement.bindLong(15, equipmentData.getCategoryId2());
                eqStatement.bindLong(16, equipmentData.getRegistScanMinTimeout());
                eqStatement.bindLong(17, equipmentData.getFlagFive());
                eqStatement.bindLong(18, equipmentData.getPulseValue());
                // PIN_CODE_INPUT stores 0 when absent rather than NULL. Each nullable numeric
                // column has its own fallback, so check the neighbouring branches before copying
                // one.
                if (equipmentData.getSequenceValue() != null) {
                    eqStatement.bindLong(19, equipmentData.getSequenceValue());
                } else {
                    eqStatement.bindLong(19, 0);
                }

                if (equipmentData.getImageUrl() != null) {
                    eqStatement.bindString(20, equipmentData.getImageUrl());
                } else {
                    eqStatement.bindNull(20);
                }

                if (equipmentData.getHelpText() != null) {
                    eqStatement.bindString(21, equipmentData.getHelpText());
                } else {
                    eqStatement.bindNull(21);
                }

                if (equipmentData.getDeviceName() != null) {
                    eqStatement.bindString(22, equipmentData.getDeviceName());
                } else {
                    eqStatement.bindNull(22);
                }

                if (equipmentData.getNameText() != null) {
                    eqStatement.bindString(23, equipmentData.getNameText());
                } else {
                    eqStatement.bindNull(23);
                }

                // WEIGHT_ACCURACY here and LEVEL_TYPE below are numeric but are stored as NULL
                // when absent, unlike PIN_CODE_INPUT, which gets 0.
                if (equipmentData.getStatusCode() != null) {
                    eqStatement.bindLong(24, equipmentData.getStatusCode());
                } else {
                    eqStatement.bindNull(24);
                }

                if (equipmentData.getVendorName() != null) {
                    eqStatement.bindString(25, equipmentData.getVendorName());
                } else {
                    eqStatement.bindNull(25);
                }

                if (equipmentData.getUnitId() != null) {
                    eqStatement.bindLong(26, equipmentData.getUnitId());
                } else {
                    eqStatement.bindNull(26);
                }

                // TextUtils.isEmpty treats null and "" alike, so an empty VARIETY_NAME is stored
                // as NULL. The plain null checks elsewhere in this table store "" as "".
                if (!TextUtils.isEmpty(equipmentData.getDetailText())) {
                    eqStatement.bindString(27, equipmentData.getDetailText());
                } else {
                    eqStatement.bindNull(27);
                }
                if (equipmentData.getShortName() != null) {
                    eqStatement.bindString(28, equipmentData.getShortName());
                } else {
                    eqStatement.bindNull(28);
                }

                // SEQ_CHECK has no else branch. When the value is null the slot stays unbound, and
                // SQLite stores an unbound parameter as NULL. This relies on clearBindings having
                // run after the previous row, so that row's value cannot carry over.
                if (equipmentData.getPriorityValueSet() != null) {
                    eqStatement.bindLong(29, equipmentData.getPriorityValueSet());
                }

                // AFIB_DEVICE stores 0 when absent, so it never holds NULL.
                if (equipmentData.getPriorityValue() != null) {
                    eqStatement.bindLong(30, equipmentData.getPriorityValue());
                } else {
                    eqStatement.bindLong(30, 0);
                }

                // GUIDE_FOLDERNAME and GUIDE_FILEPREFIX follow the same rule as VARIETY_NAME: an
                // empty string becomes NULL.
                if (!TextUtils.isEmpty(equipmentData.getExtraName())) {
                    eqStatement.bindString(31, equipmentData.getExtraName());
                } else {
                    eqStatement.bindNull(31);
                }

                if (!TextUtils.isEmpty(equipmentData.getAlternateName())) {
                    eqStatement.bindString(32, equipmentData.getAlternateName());
                } else {
                    eqStatement.bindNull(32);
                }

                if (equipmentData.getGroupNumber() != null) {
                    eqStatement.bindLong(33,
                            equipmentData.getGroupNumber());
                } else {
                    eqStatement.bindLong(33, 0);
                }

                // BG_RETRY_MAX falls back to 5 when absent. It is the only column in this table
                // with a positive fallback.
                if (equipmentData.getThresholdValue() != null) {
                    eqStatement.bindLong(34, equipmentData.getThresholdValue());
                } else {
                    eqStatement.bindLong(34, 5);
                }

                // SONIC_LIBRARY_MODEL_ID falls back to -1. The same holds for DECIMAL_POINTS,
                // MEASUREMENT_TYPE, SONIC_TRANSFER_TIMEOUT, SONIC_SCREEN_TRANSITION_WAIT_TIMEOUT
                // and DUPLICATE_DATA_MONITORING_INTERVAL. MEASURMENT_UNITS and
                // MEASUREMENT_POSITION, between them, fall back to 0 instead.
                if (equipmentData.getFlagTwo() != null) {
                    eqStatement.bindLong(35, equipmentData.getFlagTwo());
                } else {
                    eqStatement.bindLong(35, -1);
                }

                if (equipmentData.getFlagThree() != null) {
                    eqStatement.bindLong(36, equipmentData.getFlagThree());
                } else {
                    eqStatement.bindLong(36, 0);
                }

                if (equipmentData.getFlagFour() != null) {
                    eqStatement.bindLong(37, equipmentData.getFlagFour());
                } else {
                    eqStatement.bindLong(37, -1);
                }

                if (equipmentData.getMeasurementPosition() != null) {
                    eqStatement.bindLong(38, equipmentData.getMeasurementPosition());
                } else {
                    eqStatement.bindLong(38, 0);
                }

                if (equipmentData.getFlagSix() != null) {
                    eqStatement.bindLong(39, equipmentData.getFlagSix());
                } else {
                    eqStatement.bindLong(39, -1);
                }

                if (equipmentData.getFlagSeven2() != null) {
                    eqStatement.bindLong(40, equipmentData.getFlagSeven2());
                } else {
                    eqStatement.bindLong(40, -1);
                }

                if (equipmentData.getFlagEight() != null) {
                    eqStatement.bindLong(41, equipmentData.getFlagEight());
                } else {
                    eqStatement.bindLong(41, -1);
                }

                if (equipmentData.getRankValue() != null) {
                    eqStatement.bindString(42, equipmentData.getRankValue());
                } else {
                    eqStatement.bindNull(42);
                }

                if (equipmentData.getGroupNumberValue() != null) {
                    eqStatement.bindLong(43, equipmentData.getGroupNumberValue());
                } else {
                    eqStatement.bindLong(43, -1);
                }

                if (equipmentData.getLongName() != null) {
                    eqStatement.bindString(44, equipmentData.getLongName());
                } else {
                    eqStatement.bindNull(44);
                }

                if (equipmentData.getTargetLabel() != null) {
                    eqStatement.bindString(45, equipmentData.getTargetLabel());
                } else {
                    eqStatement.bindNull(45);
                }

                eqStatement.bindLong(46, equipmentData.getPairingCount());
                eqStatement.bindLong(47, equipmentData.getConnectionType());
                if (equipmentData.getBannerUrl() != null) {
                    eqStatement.bindString(48, equipmentData.getBannerUrl());
                } else {
                    eqStatement.bindNull(48);
                }

                eqStatement.bindLong(49, equipmentData.getActiveState());
                eqStatement.bindLong(50, equipmentData.getLastSeenValue());
                eqStatement.bindLong(51, equipmentData.getRetryCount());
                if (equipmentData.getModeName() != null) {
                    eqStatement.bindString(52, equipmentData.getModeName());
                } else {
                    eqStatement.bindNull(52);
                }

                // DISPLAY_DIFF_AND_LAST_TIME stores 0 when absent.
                Integer latestDetailText2 =  equipmentData.getDetailText2();
                if (latestDetailText2 != null) {
                    eqStatement.bindLong(53, latestDetailText2);
                } else {
                    eqStatement.bindLong(53, 0);
                }

                String settingKey =  equipmentData.getSettingsKey();
                // SALES_AREA is the one text column in this table that never holds NULL: both null
                // and "" are stored as "".
                if (!TextUtils.isEmpty(settingKey)) {
                    eqStatement.bindString(54, settingKey);
                } else {
                    eqStatement.bindString(54, "");
                }

                eqStatement.bindLong(55,  equipmentData.getDisplayCount());

                if (equipmentData.getTitleText() != null) {
                    eqStatement.bindString(56, equipmentData.getTitleText());
                } else {
                    eqStatement.bindNull(56);
                }

                // AFIB_DEVICE_TYPE, HAS_PPW_DATA and HAS_PPI_DATA each fall back to 0, while
                // BLE_API_VERSION after them stays NULL when absent.
                if (equipmentData.getDeviceOrder() != null) {
                    eqStatement.bindLong(57, equipmentData.getDeviceOrder());
                } else {
                    eqStatement.bindLong(57, 0);
                }

                if (equipmentData.getModelId() != null) {
                    eqStatement.bindLong(58, equipmentData.getModelId());
                } else {
                    eqStatement.bindLong(58, 0);
                }

                if (equipmentData.getLastSeenValueSet() != null) {
                    eqStatement.bindLong(59, equipmentData.getLastSeenValueSet());
                } else {
                    eqStatement.bindLong(59, 0);
                }

                if (equipmentData.getExtraKey() != null) {
                    eqStatement.bindString(60, equipmentData.getExtraKey());
                } else {
                    eqStatement.bindNull(60);
                }
                // Runs the replace for this row. The count of changed rows it returns is not used.
                eqStatement.executeUpdateDelete();
                // Clears every slot so no value from this row reaches the next one. SEQ_CHECK
                // depends on this to come out NULL when its value is null.
                eqStatement.clearBindings();
            }

            // replace into EQUIPMENT_LANGUAGE table
            languageStatement = db.compileStatement("replace into EQUIPMENT_LANGUAGE(LANGUAGE_CODE,EQUIPMENT_ID,GUIDANCEFILE_URL,MEASUREMENT_ERROR_HELP_URL,DEVICE_SCAN_ERROR_HELP_URL) values(?,?,?,?,?);");
            // LANGUAGE_CODE is the first column here, ahead of EQUIPMENT_ID. All four string
            // values are bound without a null check, so each must be non-null.
            Iterator<EquipmentLanguageData> equipmentLanguageData = config.getEquipmentLanguageList().iterator();
            while (equipmentLanguageData.hasNext()) {
                EquipmentLanguageData equipmentLangData = equipmentLanguageData.next();
                languageStatement.bindString(1,  equipmentLangData.getLanguageCode());
                languageStatement.bindLong(2,  equipmentLangData.getSortOrder());
                languageStatement.bindString(3, equipmentLangData.getLocaleName());
                languageStatement.bindString(4, equipmentLangData.getDisplayName());
                languageStatement.bindString(5, equipmentLangData.getDescription());

                languageStatement.executeUpdateDelete();
                languageStatement.clearBindings();
            }

            // replace into EQUIPMENT_USERINPUTINFO table
            userInputStatement = db.compileStatement("replace into EQUIPMENT_USERINPUTINFO(EQUIPMENT_ID,IS_BIRTHDAY,BIRTHDAY_MAX,BIRTHDAY_MIN,IS_HEIGHT," +
                    "HEIGHT_MAX,HEIGHT_MIN,HEIGHT_UNIT,IS_WEIGHT,WEIGHT_MAX," +
                    "WEIGHT_MIN,WEIGHT_UNIT,IS_GENDER,IS_STRIDE,STRIDE_MAX," +
                    "STRIDE_MIN,STRIDE_UNIT,IS_AREA,AREA_MAX,AREA_MIN," +
                    "IS_BODY_TEMPERATURE_ALARM,IS_WEIGHT_REDUCTION_TARGET,IS_PAIRING_GUIDANCE_SELECTION,IS_BIRTH_SKIP,IS_FREQUENCY,IS_GENDER_SKIP," +
                    "IS_ATHLETE_MEASUREMENT_MODE" +
                    ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
            // This table has 27 columns and 27 placeholders. Nullable numbers fall back to 0 or
            // NULL depending on the position. For example, HEIGHT_UNIT (8) takes NULL, while
            // IS_WEIGHT (9) takes 0.
            Iterator<EquipmentUserInputInfoData> equipmentUserInputInfoData = config.getEquipmentUserInputInfoList().iterator();
            while (equipmentUserInputInfoData.hasNext()) {
                EquipmentUserInputInfoData userInputInfoData = equipmentUserInputInfoData.next();
                userInputStatement.bindLong(1,  userInputInfoData.getInputCategory());
                if (userInputInfoData.getInputStatus() != null) {
                    userInputStatement.bindLong(2,  userInputInfoData.getInputStatus());
                } else {
                     userInputStatement.bindLong(2,  0);
                }

                if (userInputInfoData.getInputTitle() != null) {
                    userInputStatement.bindString(3, userInputInfoData.getInputTitle());
                } else {
                     userInputStatement.bindNull(3);
                }

                if (userInputInfoData.getInputDescription() != null) {
                    userInputStatement.bindString(4, userInputInfoData.getInputDescription());
                } else {
                    userInputStatement.bindNull(4);
                }

                if (userInputInfoData.getInputLevel() != null) {
                    userInputStatement.bindLong(5,  userInputInfoData.getInputLevel());
                } else {
                    userInputStatement.bindLong(5,  0);
                }

                if (userInputInfoData.getInputLabel() != null) {
                    userInputStatement.bindString(6, userInputInfoData.getInputLabel());
                } else {
                    userInputStatement.bindNull(6);
                }

                if (userInputInfoData.getInputHint() != null) {
                    userInputStatement.bindString(7, userInputInfoData.getInputHint());
                } else {
                    userInputStatement.bindNull(7);
                }

                if (userInputInfoData.getInputMaxLength() != null) {
                    userInputStatement.bindLong(8, userInputInfoData.getInputMaxLength());
                } else {
                    userInputStatement.bindNull(8);
                }

                if (userInputInfoData.getInputMinLength() != null) {
                    userInputStatement.bindLong(9, userInputInfoData.getInputMinLength());
                } else {
                    userInputStatement.bindLong(9, 0);
                }

                if (userInputInfoData.getInputPattern() != null) {
                    userInputStatement.bindString(10, userInputInfoData.getInputPattern());
                } else {
                    userInputStatement.bindNull(10);
                }

                if (userInputInfoData.getInputPlaceholder() != null) {
                    userInputStatement.bindString(11, userInputInfoData.getInputPlaceholder());
                } else {
                    userInputStatement.bindNull(11);
                }

                if (userInputInfoData.getInputRequired() != null) {
                    userInputStatement.bindLong(12,  userInputInfoData.getInputRequired());
                } else {
                    userInputStatement.bindNull(12);
                }

                if (userInputInfoData.getInputSortOrder() != null) {
                    userInputStatement.bindLong(13,  userInputInfoData.getInputSortOrder());
                } else {
                    userInputStatement.bindLong(13,  0);
                }

                if (userInputInfoData.getInputVisible() != null) {
                    userInputStatement.bindLong(14,  userInputInfoData.getInputVisible());
                } else {
                    userInputStatement.bindLong(14,  0);
                }

                if (userInputInfoData.getInputUnit() != null) {
                    userInputStatement.bindString(15, userInputInfoData.getInputUnit());
                } else {
                    userInputStatement.bindNull(15);
                }

                if (userInputInfoData.getInputFormat() != null) {
                    userInputStatement.bindString(16, userInputInfoData.getInputFormat());
                } else {
                    userInputStatement.bindNull(16);
                }

                if (userInputInfoData.getInputDefault() != null) {
                    userInputStatement.bindLong(17,  userInputInfoData.getInputDefault());
                } else {
                    userInputStatement.bindNull(17);
                }

                if (userInputInfoData.getInputWidth() != null) {
                    userInputStatement.bindLong(18,  userInputInfoData.getInputWidth());
                } else {
                    userInputStatement.bindLong(18,  0);
                }

                if (userInputInfoData.getInputX() != null) {
                    userInputStatement.bindLong(19,  userInputInfoData.getInputX());
                } else {
                    userInputStatement.bindNull(19);
                }

                if (userInputInfoData.getInputY() != null) {
                    userInputStatement.bindLong(20,  userInputInfoData.getInputY());
                } else {
                    userInputStatement.bindNull(20);
                }

                if (userInputInfoData.getInputDepth() != null) {
                    userInputStatement.bindLong(21,  userInputInfoData.getInputDepth());
                } else {
                    userInputStatement.bindNull(21);
                }

                if (userInputInfoData.getInputWeight() != null) {
                    userInputStatement.bindLong(22,  userInputInfoData.getInputWeight());
                } else {
                    userInputStatement.bindNull(22);
                }

                if (userInputInfoData.getInputCount() != null) {
                    userInputStatement.bindLong(23,  userInputInfoData.getInputCount());
                } else {
                    userInputStatement.bindNull(23);
                }

                if (userInputInfoData.getInputSource() != null) {
                    userInputStatement.bindLong(24,  userInputInfoData.getInputSource());
                } else {
                     userInputStatement.bindLong(24,  0);
                }

                if (userInputInfoData.getUserInputId() != null) {
                    userInputStatement.bindLong(25,  userInputInfoData.getUserInputId());
                } else {
                    userInputStatement.bindLong(25,  0);
                }

                if (userInputInfoData.getInputEnabled() != null) {
                    userInputStatement.bindLong(26,  userInputInfoData.getInputEnabled());
                } else {
                    userInputStatement.bindLong(26,  0);
                }

                if (userInputInfoData.getInputHeight() != null) {
                    userInputStatement.bindLong(27,  userInputInfoData.getInputHeight());
                } else {
                     userInputStatement.bindLong(27,  0);
                }

                userInputStatement.executeUpdateDelete();
                userInputStatement.clearBindings();
            }

            // replace into EQUIPMENT_SETTINGORDER table
            settingOrderStatement = db.compileStatement("replace into EQUIPMENT_SETTINGORDER(EQUIPMENT_ID,AREA_ORDER,USERID_ORDER,STRIDE_ORDER" +
                    "                   ,STRIDE_UNIT,DISPLAYSETTING_ORDER,UNITSETTING_ORDER,SLEEP_ALARM_ORDER,SLEEP_FORMAT_TIME_ORDER" +
                    "                   ,SLEEP_AUTO_LIGHTING_ORDER,BODY_TEMPERATURE_ALARM_ORDER,BODY_TEMPERATURE_BUZZER_ORDER" +
                    "                   ,BODY_TEMPERATURE_BACKLIGHT_ORDER,WEIGHT_REDUCTION_TARGET_ORDER,ACTIVITY_CONSUMPTION_CALORIE_TARGET_ORDER" +
                    "                   ,ECG_FILTER_TYPE_ORDER,ECG_RECORDING_DURATION_ORDER,ECG_FREQUENCY_ORDER,WEIGHT_FILTERING_ORDER,ATHLETE_MEASUREMENT_MODE_ORDER)" +
                    "                   values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
            // This table has 20 columns and 20 placeholders. The spaces inside the SQL text are
            // only padding. Every column after EQUIPMENT_ID is stored as NULL when absent, never
            // as a number.
            Iterator<EquipmentSettingOrderData> equipmentSettingOrderData = config.getEquipmentSettingOrderList().iterator();
            while (equipmentSettingOrderData.hasNext()) {
                EquipmentSettingOrderData settingOrderData = equipmentSettingOrderData.next();
                settingOrderStatement.bindLong(1,  settingOrderData.getDateOrder());
                if (settingOrderData.getWeightOrder() != null) {
                    settingOrderStatement.bindLong(2,  settingOrderData.getWeightOrder());
                } else {
                    settingOrderStatement.bindNull(2);
                }

                if (settingOrderData.getHeightOrder() != null) {
                    settingOrderStatement.bindLong(3,  settingOrderData.getHeightOrder());
                } else {
                    settingOrderStatement.bindNull(3);
                }

                if (settingOrderData.getPressureOrder() != null) {
                    settingOrderStatement.bindLong(4,  settingOrderData.getPressureOrder());
                } else {
                    settingOrderStatement.bindNull(4);
                }

                if (settingOrderData.getPulseOrder() != null) {
                    settingOrderStatement.bindLong(5,  settingOrderData.getPulseOrder());
                } else {
                    settingOrderStatement.bindNull(5);
                }

                if (settingOrderData.getBodyFatOrder() != null) {
                    settingOrderStatement.bindLong(6,  settingOrderData.getBodyFatOrder());
                } else {
                    settingOrderStatement.bindNull(6);
                }

                if (settingOrderData.getStepOrder() != null) {
                    settingOrderStatement.bindLong(7,  settingOrderData.getStepOrder());
                } else {
                    settingOrderStatement.bindNull(7);
                }

                if (settingOrderData.getSleepOrder() != null) {
                    settingOrderStatement.bindLong(8,  settingOrderData.getSleepOrder());
                } else {
                    settingOrderStatement.bindNull(8);
                }

                if (settingOrderData.getGlucoseOrder() != null) {
                    settingOrderStatement.bindLong(9,  settingOrderData.getGlucoseOrder());
                } else {
                    settingOrderStatement.bindNull(9);
                }

                if (settingOrderData.getEcgOrder() != null) {
                    settingOrderStatement.bindLong(10,  settingOrderData.getEcgOrder());
                } else {
                    settingOrderStatement.bindNull(10);
                }

                if (settingOrderData.getSpo2Order() != null) {
                    settingOrderStatement.bindLong(11,  settingOrderData.getSpo2Order());
                } else {
                    settingOrderStatement.bindNull(11);
                }

                if (settingOrderData.getTemperatureOrder() != null) {
                    settingOrderStatement.bindLong(12,  settingOrderData.getTemperatureOrder());
                } else {
                    settingOrderStatement.bindNull(12);
                }

                if (settingOrderData.getBmiOrder() != null) {
                    settingOrderStatement.bindLong(13,  settingOrderData.getBmiOrder());
                } else {
                    settingOrderStatement.bindNull(13);
                }

                if (settingOrderData.getActivityOrder() != null) {
                    settingOrderStatement.bindLong(14,  settingOrderData.getActivityOrder());
                } else {
                    settingOrderStatement.bindNull(14);
                }

                if (settingOrderData.getCalorieOrder() != null) {
                    settingOrderStatement.bindLong(15,  settingOrderData.getCalorieOrder());
                } else {
                    settingOrderStatement.bindNull(15);
                }

                if (settingOrderData.getDistanceOrder() != null) {
                    settingOrderStatement.bindLong(16,  settingOrderData.getDistanceOrder());
                } else {
                    settingOrderStatement.bindNull(16);
                }

                if (settingOrderData.getHeartRateOrder() != null) {
                    settingOrderStatement.bindLong(17,  settingOrderData.getHeartRateOrder());
                } else {
                    settingOrderStatement.bindNull(17);
                }

                if (settingOrderData.getWaterOrder() != null) {
                    settingOrderStatement.bindLong(18,  settingOrderData.getWaterOrder());
                } else {
                    settingOrderStatement.bindNull(18);
                }

                if (settingOrderData.getTimeOrder() != null) {
                    settingOrderStatement.bindLong(19,  settingOrderData.getTimeOrder());
                } else {
                    settingOrderStatement.bindNull(19);
                }

                if (settingOrderData.getGoalOrder() != null) {
                    settingOrderStatement.bindLong(20,  settingOrderData.getGoalOrder());
                } else {
                    settingOrderStatement.bindNull(20);
                }

                settingOrderStatement.executeUpdateDelete();
                settingOrderStatement.clearBindings();
            }

            // replace into EQUIPMENT_DISPLAYSETTING table
            displaySettingStatement = db.compileStatement("replace into EQUIPMENT_DISPLAYSETTING(EQUIPMENT_ID,SETTING_ID,IS_DISPLAY,DISPLAY_ORDER,IS_EDIT,DEFAULT_EDIT,IS_SORTABLE" +
                    ",ORDER_ID) values(?,?,?,?,?,?,?,?);");
            // The first six values are bound without a null check. IS_SORTABLE and ORDER_ID fall
            // back to -1 when absent.
            Iterator<EquipmentDisplaySettingData> equipmentDisplaySettingData = config.getEquipmentDisplaySettingList().iterator();
            while (equipmentDisplaySettingData.hasNext()) {
                EquipmentDisplaySettingData displaySettingData = equipmentDisplaySettingData.next();
                displaySettingStatement.bindLong(1,  displaySettingData.getDisplayMode());
                displaySettingStatement.bindLong(2,  displaySettingData.getDisplayOrder());
                displaySettingStatement.bindLong(3,  displaySettingData.getUnitType());
                displaySettingStatement.bindLong(4,  displaySettingData.getFontSize());
                displaySettingStatement.bindLong(5,  displaySettingData.getLineCount());
                displaySettingStatement.bindLong(6,  displaySettingData.getLayout());
                Integer ecgLowAmp = displaySettingData.getTheme();
                if (ecgLowAmp != null) {
                    displaySettingStatement.bindLong(7,  ecgLowAmp);
                } else {
                    displaySettingStatement.bindLong(7,  -1);
                }

                Integer ecgPCoat =  displaySettingData.getBrightness();
                if (ecgPCoat != null) {
                    displaySettingStatement.bindLong(8,  ecgPCoat);
                } else {
                    displaySettingStatement.bindLong(8,  -1);
                }
                displaySettingStatement.executeUpdateDelete();
                displaySettingStatement.clearBindings();
            }
            // replace into EQUIPMENT_DISPLAYSETTING_MESSAGE_ID table
            displaySettingNameStatement = db.compileStatement("replace into EQUIPMENT_DISPLAYSETTING_MESSAGE_ID(EQUIPMENT_ID,SETTING_ID,MESSAGE_ID) values(?,?,?);");
            // Both numeric keys and MESSAGE_ID are bound without a null check. MESSAGE_ID is text
            // and must be non-null.
            Iterator<EquipmentDisplaySettingNameData> equipmentDisplaySettingNameData = config.getEquipmentDisplaySettingNameList().iterator();
            while (equipmentDisplaySettingNameData.hasNext()) {
                EquipmentDisplaySettingNameData displaySettingNameData = equipmentDisplaySettingNameData.next();
                displaySettingNameStatement.bindLong(1,  displaySettingNameData.getSettingId());
                displaySettingNameStatement.bindLong(2,  displaySettingNameData.getDisplayIndex());
                displaySettingNameStatement.bindString(3, displaySettingNameData.getSettingName());

                displaySettingNameStatement.executeUpdateDelete();
                displaySettingNameStatement.clearBindings();
            }
            // replace into EQUIPMENT_UNITSETTING table
            unitSettingStatement = db.compileStatement("replace into EQUIPMENT_UNITSETTING(EQUIPMENT_ID,SETTING_ID,INPUT_UNIT,IS_DISPLAY,DISPLAY_ORDER" +
                    ",IS_EDIT,DEFAULT_EDIT) values(?,?,?,?,?,?,?);");
            // INPUT_UNIT is the only column in this table that may be NULL. The other six values
            // are bound as they are.
            Iterator<EquipmentUnitSettingData> equipmentUnitSettingData = config.getEquipmentUnitSettingList().iterator();
            while (equipmentUnitSettingData.hasNext()) {
                EquipmentUnitSettingData unitSettingData = equipmentUnitSettingData.next();
                unitSettingStatement.bindLong(1,  unitSettingData.getWeightUnit());
                unitSettingStatement.bindLong(2,  unitSettingData.getHeightUnit());
                if (unitSettingData.getPressureUnit() != null) {
                    unitSettingStatement.bindLong(3,  unitSettingData.getPressureUnit());
                } else {
                    unitSettingStatement.bindNull(3);
                }

                unitSettingStatement.bindLong(4,  unitSettingData.getGlucoseUnit());
                unitSettingStatement.bindLong(5,  unitSettingData.getTemperatureUnit());
                unitSettingStatement.bindLong(6,  unitSettingData.getBodyFatUnit());
                unitSettingStatement.bindLong(7,  unitSettingData.getBmiUnit());
                unitSettingStatement.executeUpdateDelete();
                unitSettingStatement.clearBindings();
            }

            // replace into EQUIPMENT_UNITSETTINGLANGUAGE table
            unitSettingLanguageStatement = db.compileStatement("replace into EQUIPMENT_UNITSETTINGLANGUAGE(EQUIPMENT_ID,SETTING_ID,LANGUAGE_CODE,DISPLAYSETTING_NAME) values(?,?,?,?);");
            // LANGUAGE_CODE and DISPLAYSETTING_NAME are text bound without a null check, so both
            // must be non-null.
            Iterator<EquipmentUnitSettingNameData> equipmentUnitSettingNameData = config.getEquipmentUnitSettingNameList().iterator();
            while (equipmentUnitSettingNameData.hasNext()) {
                EquipmentUnitSettingNameData unitSettingNameData = equipmentUnitSettingNameData.next();
                unitSettingLanguageStatement.bindLong(1,  unitSettingNameData.getUnitSettingId());
                unitSettingLanguageStatement.bindLong(2,  unitSettingNameData.getUnitSettingType());
                unitSettingLanguageStatement.bindString(3, unitSettingNameData.getUnitSettingLabel());
                unitSettingLanguageStatement.bindString(4, unitSettingNameData.getUnitSettingName());
                unitSettingLanguageStatement.executeUpdateDelete();
                unitSettingLanguageStatement.clearBindings();
            }
            // replace into EQUIPMENT_VITALDATAINFO table
            vitalDataStatement = db.compileStatement("replace into EQUIPMENT_VITALDATAINFO(EQUIPMENT_ID,INDEX_ID,INPUT_UNIT,DISPLAY_ORDER,SECTION) values" +
                    "                   (?,?,?,?,?);");
            // Only INPUT_UNIT may be NULL here. DISPLAY_ORDER and SECTION are bound as they are.
            Iterator<EquipmentVitalDataInfoData> equipmentVitalDataInfoData = config.getEquipmentVitalDataInfoList().iterator();
            while (equipmentVitalDataInfoData.hasNext()) {
                EquipmentVitalDataInfoData vitalDataInfoData = equipmentVitalDataInfoData.next();
                vitalDataStatement.bindLong(1,  vitalDataInfoData.getVitalType());
                vitalDataStatement.bindLong(2,  vitalDataInfoData.getVitalValue());
                if (vitalDataInfoData.getVitalUnit() != null) {
                    vitalDataStatement.bindLong(3,  vitalDataInfoData.getVitalUnit());
                } else {
                    vitalDataStatement.bindNull(3);
                }

                vitalDataStatement.bindLong(4,  vitalDataInfoData.getVitalTimestamp());
                vitalDataStatement.bindLong(5,  vitalDataInfoData.getVitalFlag());
                vitalDataStatement.executeUpdateDelete();
                vitalDataStatement.clearBindings();
            }

            // replace into EQUIPMENT_UNITCONVERT table
            unitConvertStatement = db.compileStatement("replace into EQUIPMENT_UNITCONVERT(EQUIPMENT_ID,FROM_UNITID" +
                    "                   ,TO_UNITID,FORMULA)values(?,?,?,?);");
            // FORMULA is bound as text without a null check and must be non-null.
            Iterator<EquipmentUnitConvertData> equipmentUnitConvertData = config.getEquipmentUnitConvertList().iterator();
            while (equipmentUnitConvertData.hasNext()) {
                EquipmentUnitConvertData unitConvertData = equipmentUnitConvertData.next();
                unitConvertStatement.bindLong(1,  unitConvertData.getUnitId());
                unitConvertStatement.bindLong(2,  unitConvertData.getSourceUnit());
                unitConvertStatement.bindLong(3,  unitConvertData.getTargetUnit());
                unitConvertStatement.bindString(4, unitConvertData.getUnitName());
                unitConvertStatement.executeUpdateDelete();
                unitConvertStatement.clearBindings();
            }
            // replace into EQUIPMENT_CUSTOMCONFIG table
            customConfigStatement = db.compileStatement("replace into EQUIPMENT_CUSTOMCONFIG(EQUIPMENT_ID" +
                    "                   ,OS_TYPE,OS_VERSION,CONNECTION_TIMEOUT,FIRSTCONNECTION_TIMEOUT" +
                    "                   ,SYSTEMCOMMUNICATION_TIMEOUT,SYSTEMCOMMUNICATION_RETRYCOUNT,COMMUNICATIONPREPARATION_TIMEOUT" +
                    "                   ,DUPLICATE_CONNECTION,WLCOMMANDSEND_TIMEOUT,WLCOMMANDSEND_RETRYCOUNT" +
                    "                   ,CONNECTIONCANCELDELAY_TIME,TIMEUPDATE_RULE,BG_INTERVAL) values" +
                    "                   (?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
            // Only BG_INTERVAL, at position 14, may be NULL. OS_TYPE and OS_VERSION are text and
            // must be non-null.
            Iterator<EquipmentCustomConfigData> equipmentCustomConfigData = config.getEquipmentCustomConfigList().iterator();
            while (equipmentCustomConfigData.hasNext()) {
                EquipmentCustomConfigData customConfigData = equipmentCustomConfigData.next();
                customConfigStatement.bindLong(1,  customConfigData.getEquipmentType());
                customConfigStatement.bindString(2, customConfigData.getEquipmentName());
                customConfigStatement.bindString(3, customConfigData.getImageUrl());
                customConfigStatement.bindLong(4,  customConfigData.getMinValue());
                customConfigStatement.bindLong(5,  customConfigData.getMaxValue());
                customConfigStatement.bindLong(6,  customConfigData.getDefaultValue());
                customConfigStatement.bindLong(7,  customConfigData.getStepValue());
                customConfigStatement.bindLong(8,  customConfigData.getStartValue());
                customConfigStatement.bindLong(9,  customConfigData.getEndValue());
                customConfigStatement.bindLong(10,  customConfigData.getUnitCode());
                customConfigStatement.bindLong(11,  customConfigData.getColorCode());
                customConfigStatement.bindLong(12,  customConfigData.getTypeCode());
                customConfigStatement.bindLong(13,  customConfigData.getModeCode());

                if (customConfigData.getSettingsText() != null) {
                    customConfigStatement.bindString(14, customConfigData.getSettingsText());
                } else {
                    customConfigStatement.bindNull(14);
                }

                customConfigStatement.executeUpdateDelete();
                customConfigStatement.clearBindings();
            }

            // replace into EQUIPMENTOTHERDEVICETYPES_INFO table
            otherTypesStatement = db.compileStatement("replace into EQUIPMENTOTHERDEVICETYPES_INFO(AREA_CODE,EQUIPMENT_ID,OTHER_DEVICE_TYPE)" +
                    "                   values(?,?,?);");
            // AREA_CODE comes first and EQUIPMENT_ID second, unlike most tables here, which lead
            // with EQUIPMENT_ID.
            Iterator<EquipmentOtherDeviceTypesInfoData> equipmentOtherDeviceTypesInfoData = config.getEquipmentOtherDeviceTypesInfoList().iterator();
            while (equipmentOtherDeviceTypesInfoData.hasNext()) {
                EquipmentOtherDeviceTypesInfoData otherDeviceTypesInfoData = equipmentOtherDeviceTypesInfoData.next();
                otherTypesStatement.bindString(1, otherDeviceTypesInfoData.getTypeName());
                otherTypesStatement.bindLong(2,  otherDeviceTypesInfoData.getTypeId());
                otherTypesStatement.bindString(3, otherDeviceTypesInfoData.getTypeCode());
                otherTypesStatement.executeUpdateDelete();
                otherTypesStatement.clearBindings();
            }

            // replace into EQUIPMENT_WEBLINKURLLIST table
            weblinkUrlStatement = db.compileStatement("replace into EQUIPMENT_WEBLINKURLLIST(EQUIPMENT_ID,LANGUAGE_CODE,ERROR_CODE,URL) values" +
                                             "(?,?,?,?);");
            Iterator<EquipmentWebLinkUrlData> equipmentWebLinkData = config.getEquipmentWebLinkUrlList().iterator();
            while (equipmentWebLinkData.hasNext()) {
                EquipmentWebLinkUrlData weblinkUrlData = equipmentWebLinkData.next();
                weblinkUrlStatement.bindLong(1,  weblinkUrlData.getWebLinkId());
                weblinkUrlStatement.bindString(2, weblinkUrlData.getWebLinkUrl());

                Integer latestWebLinkOrder = weblinkUrlData.getWebLinkOrder();
                // A missing ERROR_CODE becomes 3999 before binding, so this column never holds
                // NULL. For example, a link with no value here is stored with ERROR_CODE 3999.
                if (latestWebLinkOrder == null) {
                    latestWebLinkOrder = 3999;
                }
                weblinkUrlStatement.bindLong(3, latestWebLinkOrder);
                weblinkUrlStatement.bindString(4, weblinkUrlData.getWebLinkLabel());
                weblinkUrlStatement.executeUpdateDelete();
                weblinkUrlStatement.clearBindings();
            }

            // replace into EQUIPMENT_DEFAULTCONFIG_ECG table
            deviceDefaultConfig = db.compileStatement("replace into EQUIPMENT_DEFAULTCONFIG_ECG" +
                    "(ECG_DEVICE_DEFAULT,ECG_LEADS_CONFIG_DEFAULT,ECG_FILTER_TYPE_DEFAULT,ECG_DURATION_DEFAULT,EQUIPMENT_ID)" +
                                             " values(?,?,?,?,?);");
            // EQUIPMENT_ID is the last column of this table, at position 5.
            Iterator<EquipmentDeviceDefaultData> deviceDefaultData = config.getEquipmentDeviceDefaultList().iterator();
            while (deviceDefaultData.hasNext()) {
                EquipmentDeviceDefaultData deviceDefaultDataRow = deviceDefaultData.next();
                deviceDefaultConfig.bindLong(1,  deviceDefaultDataRow.getDefaultMax());
                deviceDefaultConfig.bindLong(2,  deviceDefaultDataRow.getDefaultMin());
                deviceDefaultConfig.bindLong(3,  deviceDefaultDataRow.getDefaultMid());
                deviceDefaultConfig.bindString(4, deviceDefaultDataRow.getDeviceModel());
                deviceDefaultConfig.bindLong(5,  deviceDefaultDataRow.getDeviceId());
                deviceDefaultConfig.executeUpdateDelete();
                deviceDefaultConfig.clearBindings();
            }
            // replace into EQUIPMENT_VIDEOURLINFO_ECG table
            ecgVideoUrlStatement = db.compileStatement("replace into EQUIPMENT_VIDEOURLINFO_ECG(LANGUAGE_CODE,VIDEO_URL,EQUIPMENT_ID)" +
                                             " values(?,?,?);");
            // EQUIPMENT_ID is position 3 here, after LANGUAGE_CODE and VIDEO_URL.
            Iterator<EquipmentEcgVideoUrlData> ecgVideoUrlData = config.getEquipmentEcgVideoUrlList().iterator();
            while (ecgVideoUrlData.hasNext()) {
                EquipmentEcgVideoUrlData ecgVideoUrlDataRow = ecgVideoUrlData.next();
                ecgVideoUrlStatement.bindString(1, ecgVideoUrlDataRow.getVideoUrl());
                ecgVideoUrlStatement.bindString(2, ecgVideoUrlDataRow.getThumbnailUrl());
                ecgVideoUrlStatement.bindLong(3,  ecgVideoUrlDataRow.getEcgId());
                ecgVideoUrlStatement.executeUpdateDelete();
                ecgVideoUrlStatement.clearBindings();
            }
            // replace into EQUIPMENT_WEBLINK_FOR_ACK table, one row per language code
            ecgWebLinkStatement = db.compileStatement(
                    "replace into EQUIPMENT_WEBLINK_FOR_ACK(EQUIPMENT_ID,LANGUAGE_CODE,DEFAULT_URL,MICROPHONE_ACCESS_URL,ELECTRICAL_INTERFERENCE_URL,"
                            + "TOO_SHORT_URL,UNREADABLE_URL,NFC_ON_URL,BLUETOOTH_ERROR_URL,TRIANGLE_NOT_FOUND_URL,"
                            + "REPLACE_BATTERY_URL,LOCATION_PERMISSION_URL,TRIANGLE_SINGLE_LEAD_URL,TRIANGLE_SIX_LEAD_URL,KARDIA_MOBILE_SINGLELEAD_URL) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
            Iterator<EquipmentEcgWebLinkData> ecgWebLinkData = config.getEquipmentEcgWebLinkList().iterator();
            while (ecgWebLinkData.hasNext()) {
                EquipmentEcgWebLinkData ecgWebLinkDataRow = ecgWebLinkData.next();
                // One input row fans out to one table row per language code. For example, two
                // codes give two rows with the same EQUIPMENT_ID and different LANGUAGE_CODE
                // values. An empty code list writes no row for that entry.
                Iterator<String> languageCodes = ecgWebLinkDataRow.getLinks().iterator();
                while (languageCodes.hasNext()) {
                    String lang = languageCodes.next();
                    // Positions 3 to 14 each take replaceLanguage2 of a field and the current
                    // code. bindString needs each result to be non-null.
                    ecgWebLinkStatement.bindLong(1,  ecgWebLinkDataRow.getLinkId());
                    ecgWebLinkStatement.bindString(2, lang);
                    ecgWebLinkStatement.bindString(3, replaceLanguage(ecgWebLinkDataRow.getWebUrl(), lang));
                    ecgWebLinkStatement.bindString(4, replaceLanguage(ecgWebLinkDataRow.getAppUrl(), lang));
                    ecgWebLinkStatement.bindString(5, replaceLanguage(ecgWebLinkDataRow.getHelpUrl(), lang));
                    ecgWebLinkStatement.bindString(6, replaceLanguage(ecgWebLinkDataRow.getShareUrl(), lang));
                    ecgWebLinkStatement.bindString(7, replaceLanguage(ecgWebLinkDataRow.getFaqUrl(), lang));
                    ecgWebLinkStatement.bindString(8, replaceLanguage(ecgWebLinkDataRow.getNoticeUrl(), lang));
                    ecgWebLinkStatement.bindString(9, replaceLanguage(ecgWebLinkDataRow.getContactUrl(), lang));
                    ecgWebLinkStatement.bindString(10, replaceLanguage(ecgWebLinkDataRow.getTermsUrl(), lang));
                    ecgWebLinkStatement.bindString(11, replaceLanguage(ecgWebLinkDataRow.getPrivacyUrl(), lang));
                    ecgWebLinkStatement.bindString(12, replaceLanguage(ecgWebLinkDataRow.getFooterText(), lang));
                    ecgWebLinkStatement.bindString(13, replaceLanguage(ecgWebLinkDataRow.getCopyrightText(), lang));
                    ecgWebLinkStatement.bindString(14, replaceLanguage(ecgWebLinkDataRow.getButtonLabel(), lang));

                    // This log call runs once per language code, so an entry with three codes logs
                    // three times.
                    String recordingHudHelpKM = ecgWebLinkDataRow.getHeaderText();
                    DebugLog.logVerboseLogcat("HelpKM_test", "insert eID["
                            + ecgWebLinkDataRow.getLinkId() + "] recordingHudHelpKM = "
                            + recordingHudHelpKM);
                    // Position 15 is the only optional column in this table. A null header text is
                    // stored as NULL instead of being passed to replaceLanguage2.
                    if (recordingHudHelpKM == null) {
                        ecgWebLinkStatement.bindNull(15);
                    } else {
                        ecgWebLinkStatement.bindString(15, replaceLanguage(ecgWebLinkDataRow.getHeaderText(), lang));
                    }

                    ecgWebLinkStatement.executeUpdateDelete();
                    ecgWebLinkStatement.clearBindings();
                }
            }
            // replace into EQUIPMENT_NEAR_LOW_BATTERY_CONFIG table
            nearLowBatteryStatement = db.compileStatement("replace into EQUIPMENT_NEAR_LOW_BATTERY_CONFIG" +
                    "(EQUIPMENT_ID,NOTIFY_NEAR_BATTERY_LOW,MONITORING_INDEX,NEAR_BATTERY_LOW_THRESHOLD,NOTIFICATION_INTERVAL,BATTERY_TYPE,BATTERY_ALERT_MSG_NO)" +
                    " values(?,?,?,?,?,?,?);");
            // Every column in this table is bound without a null check. The three text columns
            // must be non-null.
            Iterator<EquipmentNearLowBatteryData> nearBatteries = config.getEquipmentNearLowBatteryList().iterator();
            while (nearBatteries.hasNext()) {
                EquipmentNearLowBatteryData nearLowBatteryDataRow = nearBatteries.next();
                long lowIndexKey = nearLowBatteryDataRow.getBatteryLevel();
                nearLowBatteryStatement.bindLong(1,  lowIndexKey);
                nearLowBatteryStatement.bindString(2, nearLowBatteryDataRow.getLowBatteryTitle());
                nearLowBatteryStatement.bindString(3, nearLowBatteryDataRow.getLowBatteryMessage());
                nearLowBatteryStatement.bindLong(4,  nearLowBatteryDataRow.getWarningLevel());
                nearLowBatteryStatement.bindLong(5,  nearLowBatteryDataRow.getCriticalLevel());
                nearLowBatteryStatement.bindLong(6,  nearLowBatteryDataRow.getThresholdLevel());
                nearLowBatteryStatement.bindString(7, nearLowBatteryDataRow.getIconPath());
                nearLowBatteryStatement.executeUpdateDelete();
                nearLowBatteryStatement.clearBindings();
            }

            // replace into EQUIPMENT_WEIGHT_FILTERING_SETTING table
            weightFilteringStatement = db.compileStatement("replace into EQUIPMENT_WEIGHT_FILTERING_SETTING"
                    + "(EQUIPMENT_ID,DEFAULT_VALUE,THRESHOLD_KG,THRESHOLD_LB_STONE)" + " values(?,?,?,?);");
            // THRESHOLD_KG and THRESHOLD_LB_STONE are bound as text and must be non-null.
            Iterator<EquipmentWeightFilteringSettingData> weightFiltering = config.getEquipmentWeightFilteringSettingList().iterator();
            while (weightFiltering.hasNext()) {
                EquipmentWeightFilteringSettingData equipmentWeightFilteringSettingData = weightFiltering.next();
                weightFilteringStatement.bindLong(1, equipmentWeightFilteringSettingData.getFilterLowerLimit());
                weightFilteringStatement.bindLong(2, equipmentWeightFilteringSettingData.getFilterUpperLimit());
                weightFilteringStatement.bindString(3, equipmentWeightFilteringSettingData.getFilterMode());
                weightFilteringStatement.bindString(4, equipmentWeightFilteringSettingData.getFilterLabel());
                weightFilteringStatement.executeUpdateDelete();
                weightFilteringStatement.clearBindings();
            }
            // replace into EQUIPMENT_MEASUREMENT_ERROR table
            measurementErrorDeviceStatement = db.compileStatement("replace into EQUIPMENT_MEASUREMENT_ERROR"
                    + "(EQUIPMENT_ID,LANGUAGE_CODE,NOTIFY_ERROR_ITEM_ID,MSG_ID,DLG_MSG_ID,NOTIFY_ERROR_ITEM_URL,DLG_NOTIFICATION_MSG_ID)"
                    + " values(?,?,?,?,?,?,?);");
            // Six of the seven columns are text bound without a null check, so each must be
            // non-null.
            Iterator<EquipmentMeasurementDeviceErrorData> errors = config.getEquipmentMeasurementDeviceErrorList().iterator();
            while (errors.hasNext()) {
                EquipmentMeasurementDeviceErrorData equipmentMeasurementDeviceErrorData = errors
                        .next();
                measurementErrorDeviceStatement.bindLong(1, equipmentMeasurementDeviceErrorData.getErrorCode());
                measurementErrorDeviceStatement.bindString(2, equipmentMeasurementDeviceErrorData.getTitle());
                measurementErrorDeviceStatement.bindString(3, equipmentMeasurementDeviceErrorData.getHelpUrl());
                measurementErrorDeviceStatement.bindString(4, equipmentMeasurementDeviceErrorData.getDescription());
                measurementErrorDeviceStatement.bindString(5, equipmentMeasurementDeviceErrorData.getSolution());
                measurementErrorDeviceStatement.bindString(6, equipmentMeasurementDeviceErrorData.getRemedy());
                measurementErrorDeviceStatement.bindString(7, equipmentMeasurementDeviceErrorData.getCause());
                measurementErrorDeviceStatement.executeUpdateDelete();
                measurementErrorDeviceStatement.clearBindings();
            }
        } finally {
            // Closes every statement that was compiled, whether the loops finished or threw. A
            // null variable means that statement was never compiled.
            if (eqStatement != null) {
                eqStatement.close();
            }
            if (languageStatement != null) {
                languageStatement.close();
            }
            if (userInputStatement != null) {
                userInputStatement.close();
            }
            if (settingOrderStatement != null) {
                settingOrderStatement.close();
            }
            if (displaySettingStatement != null) {
                displaySettingStatement.close();
            }
            if (displaySettingNameStatement != null) {
                displaySettingNameStatement.close();
            }
            if (unitSettingStatement != null) {
                unitSettingStatement.close();
            }
            if (unitSettingLanguageStatement != null) {
                unitSettingLanguageStatement.close();
            }
            if (vitalDataStatement != null) {
                vitalDataStatement.close();
            }
            if (unitConvertStatement != null) {
                unitConvertStatement.close();
            }
            if (customConfigStatement != null) {
                customConfigStatement.close();
            }
            if (otherTypesStatement != null) {
                otherTypesStatement.close();
            }
            if (weblinkUrlStatement != null) {
                weblinkUrlStatement.close();
            }
            if (deviceDefaultConfig != null) {
                deviceDefaultConfig.close();
            }
            if (ecgVideoUrlStatement != null) {
                ecgVideoUrlStatement.close();
            }
            if (ecgWebLinkStatement != null) {
                ecgWebLinkStatement.close();
            }
            if (nearLowBatteryStatement != null) {
                nearLowBatteryStatement.close();
            }
            if (weightFilteringStatement != null) {
                weightFilteringStatement.close();
            }
            if (measurementErrorDeviceStatement != null) {
                measurementErrorDeviceStatement.close();
            }
        }
    }

	/**
	 * Return the Regional notification config information from database.
	 *
	 * @return the result list
	 */
	private ArrayList loadRegionalNotificationConfig() {
		//Create query
		String querySt = "select " +
				"NOTIFICATION_ID," +
				"CATEGORY_ID," +
				"NOTIFICATION_ON" +
				" from REGIONAL_NOTIFICATION_CONFIG";

		return queryRegionalNotificationSettingList(querySt);
	}

	/**
	 * Save Equipmentguide information to database.
	 *
	 * @param db    SQLiteDatabase instance
	 * @param equipmentguideList    EquipmentGuide information
	 */
	private void saveEquipmentGuideInfo(final SQLiteDatabase db,
										final ArrayList<EquipmentGuideInfoData> equipmentguideList) {

		SQLiteStatement stmt = null;

		try {
			String queryEq = "replace into EQUIPMENTGUIDE_INFO" +
					"(EQUIPMENT_ID,GUIDE_CODE,LANGUAGE_CODE,LOCALFILE_PATH) values(?,?,?,?);";
			stmt = db.compileStatement(queryEq);

			for (final EquipmentGuideInfoData equipmentguide : equipmentguideList) {
				File guideDir = new File(equipmentguide.getGuideKey());
				// listFiles() returns null when the path is not a readable directory, so an
				// equipment entry with a missing guide folder adds no rows and raises no error.
				File[] guideFiles = guideDir.listFiles();
				if (guideFiles != null) {
					for (File guideFile : guideFiles) {
						// Only plain files become rows; subdirectories are skipped, not searched.
						if (guideFile.isFile()) {
							String localfile_path = Utility.toLocalFileUri(guideFile);

							// Get language code from the file name.
							String languageCode = Utility.convertLanguageCodeFromFileName(localfile_path, 6);

							// Bind positions follow the column list above: guide id to
							// EQUIPMENT_ID and guide type to GUIDE_CODE.
							stmt.bindLong(1, equipmentguide.getGuideId());
							stmt.bindString(2, equipmentguide.getGuideType());
							stmt.bindString(3, languageCode);
							stmt.bindString(4, localfile_path);
							// "replace into" overwrites any row with the same key, so saving the
							// same folder again leaves one row per file.
							stmt.executeUpdateDelete();
							// One compiled statement is reused for every file; clearing keeps a
							// value from one row out of the next.
							stmt.clearBindings();
						}
					}
				}
			}
		} finally {
			// The statement is closed even when an insert throws partway, leaving the rows already
			// written.
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Return the Regional input pou information from database.
	 *
	 * @return the result list
	 */
	private ArrayList<Object> loadInputPouInfo() {
		String querySt = "select " +
				"VIEW_ID," +
				"FA_PROPERTY," +
				"AMPLITUDE_PROPERTY,"+
				"AMPLITUDE_ARRAY_PROPERTY,"+
				"BRAZE_PROPERTY,"+
				"BRAZE_ARRAY_PROPERTY,"+
				"VIEW_ORDER," +
				"TITLE_RES_ID," +
				"QUESTION_RES_ID," +
				"QUESTION_TYPE," +
				"ANSWER_ID," +
				"ANSWER_ORDER," +
				"ANSWER_TYPE," +
				"ANSWER_RES_ID" +
				" from REGIONAL_INPUT_POU_INFO"
				+" order by VIEW_ORDER,ANSWER_ORDER";

		// Sorting by VIEW_ORDER then ANSWER_ORDER keeps each question's answers together and in
		// display order.
		return createUserAttributesAnswerInfoList(querySt);
	}

	/**
	 * Save Equipmenttop information to database.
	 *
	 * @param db    SQLiteDatabase instance
	 * @param equipmenttopList    EquipmentTop information
	 */
	private void saveEquipmentTopInfo(final SQLiteDatabase db,
									  final ArrayList<EquipmentTopInfoData> equipmenttopList) {

		SQLiteStatement stmt = null;

		try {
			String queryEq = "replace into EQUIPMENTTOP_INFO" +
					"(EQUIPMENT_ID,LANGUAGE_CODE,LOCALFILE_PATH) values(?,?,?);";
			stmt = db.compileStatement(queryEq);

			for (final EquipmentTopInfoData equipmenttop : equipmenttopList) {
				File topDir = new File(equipmenttop.getTopImagePath());
				File[] topFiles = topDir.listFiles();
				if (topFiles != null) {
					for (File topFile : topFiles) {
						if (topFile.isFile()) {
							String localfile_path = Utility.toLocalFileUri(topFile);

							// Get language code from the file name.
							String languageCode = Utility.convertLanguageCodeFromFileName(localfile_path, 6);

							stmt.bindLong(1, equipmenttop.getTopId());
							stmt.bindString(2, languageCode);
							stmt.bindString(3, localfile_path);
							stmt.executeUpdateDelete();
							stmt.clearBindings();
						}
					}
				}
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Return the distinct Regional input pou information from database.
	 *
	 * @return the result list
	 */
	private ArrayList<Object> loadDistinctInputPouInfo() {
		// The answer columns are left out, so distinct returns one row per question even when it
		// has several answers.
		String querySt = "select distinct " +
				"VIEW_ID," +
				"FA_PROPERTY," +
				"AMPLITUDE_PROPERTY,"+
				"AMPLITUDE_ARRAY_PROPERTY,"+
				"BRAZE_PROPERTY,"+
				"BRAZE_ARRAY_PROPERTY,"+
				"VIEW_ORDER," +
				"TITLE_RES_ID," +
				"QUESTION_RES_ID," +
				"QUESTION_TYPE" +
				" from REGIONAL_INPUT_POU_INFO" +
				" order by VIEW_ORDER";

		return createUserAttributesQuestionInfoList(querySt);
	}

	/**
	 * save indexnamelist information.
	 *
	 * @param db  database
	 * @param indexnamelist    indexnamelist
	 */
	private void saveIndexNameList(final SQLiteDatabase db, IndexNameListDataModel indexnamelist) {
		SQLiteStatement stmt = null;
		SQLiteStatement stmt2 = null;

		try {
			String queryEq = "replace into INDEX_INFO" +
					"(INDEX_ID,PANEL_ENABLED) values(?,?);";
			stmt = db.compileStatement(queryEq);
			for (final IndexInfoData nameitem : (ArrayList<IndexInfoData>) indexnamelist.getNameList()) {
				stmt.bindLong(1, nameitem.getIndexEquip());
				// The index version is stored in PANEL_ENABLED.
				stmt.bindLong(2, nameitem.getIndexVersion());
				stmt.executeUpdateDelete();
				stmt.clearBindings();
			}
			String queryEq2 = "replace into INDEX_LANGUAGE_MESSAGE_ID" +
					"(INDEX_ID,EQUIPMENT_ID,MESSAGE_ID) values(?,?,?);";
			stmt2 = db.compileStatement(queryEq2);
			// This loop runs only if every INDEX_INFO row above was written; an exception there
			// leaves stmt2 null.
			for (final IndexLanguageData afbitem : (ArrayList<IndexLanguageData>) indexnamelist.getIndexList()) {
				stmt2.bindLong(1, afbitem.getLanguageOrder());
				stmt2.bindLong(2, afbitem.getLanguageId());
				stmt2.bindString(3, afbitem.getLanguageFlag());
				stmt2.executeUpdateDelete();
				stmt2.clearBindings();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			// Each statement is closed on its own, so one that was never compiled does not stop
			// the other from closing.
			if (stmt2 != null) {
				stmt2.close();
			}
		}
	}

	/**
	 * save information information.
	 *
	 * @param db  database
	 * @param information    information
	 */
	private void saveInformation(final SQLiteDatabase db, InformationDataModel information) {

		SQLiteStatement stmt = null;

		try {
			// Info head.
			String  querySt = "replace into DEFINE_HEAD"
					+ "(INFO_KIND,FILE_VERSION,DL_INTERVAL,EQUIPMENT_ID) values(?,?,?,?);";

			stmt = db.compileStatement(querySt);

			for (final DefineHeadData headItem : (ArrayList<DefineHeadData>) information.getHeadList()) {
				stmt.bindLong(1, headItem.getHeadType());
				stmt.bindString(2, headItem.getHeadTitle());
				stmt.bindLong(3, headItem.getStartIndex());
				stmt.bindLong(4, headItem.getEndIndex());
				stmt.executeUpdateDelete();
				stmt.clearBindings();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}

		// Equipmentguide information.
		saveEquipmentGuideInfo(db, information.getCategoryList());
		// Equipmenttop information.
		saveEquipmentTopInfo(db, information.getNoticeList());
	}

	/**
	 * save definition data.
	 *
	 * @param db  database
	 * @param definitionData    definition data
	 */
	private void saveDefinitions(final SQLiteDatabase db, DefinitionDataModel definitionData ) {
		SQLiteStatement stmt = null;
		try {
			String  querySt = "replace into MODELDEFINITION_CONFIG"
					+ "(TYPE,SECTION_NAME,DEFINITION_KEY,DEFINITION_VALUE) values(?,?,?,?);";

			stmt = db.compileStatement(querySt);

			for (final DefinitionData definitions : (ArrayList<DefinitionData>) definitionData.getDefinitionList()) {
				// TYPE comes from the model's title, so every row in one call gets the same TYPE.
				stmt.bindString(1, definitionData.getTitle());
				stmt.bindString(2, definitions.getSectionName());
				stmt.bindString(3, definitions.getDefinitionKey());
				stmt.bindString(4, definitions.getDefinitionValue());
				stmt.executeUpdateDelete();
				stmt.clearBindings();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * save notice data.
	 *
	 * @param db  database
	 * @param noticeData    notice data
	 */
	private void saveNoticeInfo(final SQLiteDatabase db, NoticeInfoDataModel noticeData ) {
		SQLiteStatement stmt = null;
		try {
			String  querySt = "replace into NOTICE_INFO"
					+ "(NOTICE_ID,LANGUAGE_CODE,OPEN_DATE,END_DATE,TITLE,UPDATE_DATE,WARNING_FLAG,CONTENT,DIALOG_FLAG,LINK_URL) values(?,?,?,?,?,?,?,?,?,?);";

			stmt = db.compileStatement(querySt);

			for (final NoticeInfoData notices : (ArrayList<NoticeInfoData>) noticeData.getNoticeList()) {

				stmt.bindLong(1, notices.getNoticeId());
				// This value comes from the model, not the notice, so every notice in one call
				// shares it.
				stmt.bindString(2, noticeData.getLanguageCode());
				stmt.bindLong(3, notices.getNoticeStartTime());
				stmt.bindLong(4, notices.getNoticeEndTime());
				// A null or empty title is stored as an empty string, never as NULL; later reads
				// need no null check.
				if(!TextUtils.isEmpty(notices.getNoticeTitle())) {
					stmt.bindString(5, notices.getNoticeTitle());
				}else {
					stmt.bindString(5, "");
				}
				stmt.bindLong(6, notices.getNoticeUpdateTime());
				stmt.bindLong(7, notices.getNoticePriority());
				if(!TextUtils.isEmpty(notices.getNoticeBody())) {
					stmt.bindString(8, notices.getNoticeBody());
				}else{
					stmt.bindString(8, "");
				}
				// A missing notice type is stored as 1.
				Integer value = notices.getNoticeType();
				if(value !=  null ) {
					stmt.bindLong(9, value);
				}else{
					stmt.bindLong(9, 1);
				}
				if(!TextUtils.isEmpty(notices.getNoticeUrl())) {
					stmt.bindString(10, notices.getNoticeUrl());
				}else{
					stmt.bindString(10, "");
				}

				stmt.executeUpdateDelete();
				stmt.clearBindings();
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Run the given query and build the regional device registration complete messages.
	 *
	 * @param querySt    query
	 * @return the list of RegionalDeviceRegistCompleteMsgData instance
	 */
	private ArrayList<Object> queryRegionalDeviceRegistCompleteMsgs(final String querySt) {
		Cursor cursor = null;
		ArrayList<Object> list = new ArrayList<>();

		SQLiteDatabase db = this.openHelper.getReadableDatabase();
		// The query has no placeholders, so no arguments are passed.
		final String[] selectionArgs = new String[0];
		try {
			cursor = db.rawQuery(querySt, selectionArgs);

			while (cursor.moveToNext()) {
				// Columns are read by position: the query must select the integer id first and the
				// locale string second.
				final int regionalid = cursor.getInt(0);
				final String locale = cursor.getString(1);
				final RegionalDeviceRegistCompleteMsgData completemsg = new RegionalDeviceRegistCompleteMsgData(regionalid,locale);
				list.add(completemsg);
			}
		} catch (SQLiteException e) {
			// Only SQLiteException is caught here. Rows read before the failure stay in the list,
			// so the caller may get a partial result.
			DebugLog.logErrorMessage(logTag, "createRegionalDeviceRegistMsgList() SQLiteException : " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Never null; an empty table or a failed query gives an empty list.
		return list;
	}

    /**
     * Register setting to DB
     */
    private void writeRegionCommonConfig(SQLiteDatabase db,
                                         RegionCommonConfigDataModel regionCommonConfigDataModel) {
        // Config
        SQLiteStatement sqStmtRegionConfig = null;
        // Every statement uses SQLite "replace into". A row that collides with an existing unique
        // or primary key replaces the old row; otherwise a new row is added. Rewriting the same
        // configuration therefore does not fail on duplicate keys.
        String sqlRegionCommUpdate = "replace into REGIONCOMMON_CONFIG(COMMON_TEXT,SENDMAIL_COUNT,ERROR_CODE_LIST,DETECTION_COUNT1,DETECTION_COUNT2,ERROR_COUNT_DAY,INTERVAL_DAY) values(?,?,?,?,?,?,?);";

        // Language
        SQLiteStatement sqStmtRegionLanguage = null;
        String sqlRegionLanguageUpdate = "replace into REGIONCOMMON_LANGUAGE(LANGUAGE_CODE,APPHELP_URL,NOTIFICATION_FUNC_URL,APPHELP_COOPERATION_URL) values(?,?,?,?);";

        // Unit Convert
        SQLiteStatement sqStmtRegionUnitConvert = null;
        String sqlRegionUnitConvertUpdate = "replace into REGIONCOMMON_UNITCONVERT(FROM_UNITID,TO_UNITID,FORMULA) values(?,?,?);";

        // DeviceSetting
        SQLiteStatement sqStmtRegionDeviceSetting = null;
        String sqlRegionDeviceSettingUpdate = "replace into REGIONCOMMON_DEVICESETTING(DEVICE_DATA_ID,IS_SYNC) values(?,?);";

        // GraphSetting
        SQLiteStatement sqStmtRegionGraphSetting = null;
        String sqlRegionGraphSettingUpdate = "replace into REGIONCOMMON_GRAPHSETTING(INDEX_ID,UNIT_ID,YAXIS_MIN,YAXIS_MAX) values(?,?,?,?);";

        // Faq
        SQLiteStatement sqStmtRegionFaq = null;
        String sqlRegionFaqUpdate = "replace into REGIONCOMMON_FAQ(ERROR_CODE,LANGUAGE_CODE,FAQ_URL) values(?,?,?);";

        // GraphHelp
        SQLiteStatement sqStmtRegionGraphHelp = null;
        String sqlRegionGraphHelpUpdate = "replace into REGIONCOMMON_GRAPHHELP(GRAPHHELP_ID,GRAPHHELP_URL) values(?,?);";

        // CloudFaq
        SQLiteStatement sqStmtRegionCloudFaq = null;
        String sqlRegionCloudFaqUpdate = "replace into REGIONCOMMON_CLOUD_FAQ(LANGUAGE_CODE,FAQ_URL) values(?,?);";

        // OcrFaq
        SQLiteStatement sqStmtRegionOcrFaq = null;
        String sqlRegionOcrFaqUpdate = "replace into REGIONCOMMON_OCR_FAQ(LANGUAGE_CODE,FAQ_URL) values(?,?);";

        // WhiteList
        SQLiteStatement sqStmtRegionWhiteList = null;
        String sqlRegionWhiteListUpdate = "replace into REGIONCOMMON_WHITELIST(WHITE_LIST_URL) values(?);";

        // Url Scheme
        SQLiteStatement sqStmtRegionUrlScheme = null;
        String sqlRegionUrlSchemeUpdate = "replace into REGIONCOMMON_URLSCHEME(COMMON_TEXT,RESULT_DISPLAY_TIME) values(?,?);";

        // Range for Google Health Connect
        SQLiteStatement sqStmtRegionRangeForGoogleHealthConnect = null;
        String sqlRegionRangeForGoogleHealthConnect = "replace into REGIONCOMMON_RANGE_FOR_GOOGLE_HEALTH_CONNECT(INDEX_ID,WRITE_MIN,WRITE_MAX) values(?,?,?);";

        // ECG
        SQLiteStatement sqStmtRegionCOMMONECG = null;
        String sqlRegionCOMMONECGUpdate = "replace into REGIONCOMMON_ECG(COMMON_TEXT,SYMPTOMS_ORDER,SYMPTOMS_ORDER_8010T,SITUATION_ORDER_8010T,POSTURE_ORDER_8010T,POSITIONS_ORDER_8010T) values(?,?,?,?,?,?);";

        // for Help Menu + Help URL
        SQLiteStatement stmtHelpMenu = null;
        String sqlHelpMenu = "replace into REGIONCOMMON_HELP_MENU(MENU_ID,ITEM_ID,ITEM_ORDER,MSG_ID) values(?,?,?,?);";

        // for Help Menu Extra
        SQLiteStatement stmtHelpUrl = null;
        String sqlHelpUrl = "replace into REGIONCOMMON_HELP_URL(LANGUAGE_CODE,MENU_ID,ITEM_ID,URL) values(?,?,?,?);";

        // REGIONCOMMON_AFIB_HELP_URL
        SQLiteStatement statementAfibHelpUrl = null;
        String sqlInsertAfibHelpUrl = "replace into REGIONCOMMON_AFIB_HELP_URL(LANGUAGE_CODE,HELP_ID,URL) values(?,?,?);";

        // Statements are declared null up front so the finally block can close exactly those that
        // were compiled before any failure.
        SQLiteStatement insertRegionDevice = null;
        String sqlInsertREGIONCOMMONDEVICE = "replace into REGIONCOMMON_DEVICE(STORAGE_PERIOD_PPW_DATA,STORAGE_PERIOD_PPI_DATA) values(?,?);";

        // No transaction is opened or committed here, and nothing is caught. An exception leaves
        // the tables already written in place and propagates to the caller. A caller that needs
        // all-or-nothing must wrap this call in its own transaction.
        try {
            // Config
            sqStmtRegionConfig = db.compileStatement(sqlRegionCommUpdate);
            RegionCommonConfigData regionCommonConfigData = regionCommonConfigDataModel.getConfigData();
            // Column 1 always gets the fixed key "REGIONCOMMON", so every call writes under the
            // same key rather than one per model. Bind indexes are 1-based and follow the column
            // order in the SQL text.
            sqStmtRegionConfig.bindString(1, "REGIONCOMMON");
            sqStmtRegionConfig.bindLong(2, regionCommonConfigData.getConfigId());
            // Each optional value is bound as NULL when absent. For the numeric ones, the check
            // also keeps a null from being unboxed into bindLong, which would throw
            // NullPointerException.
            if (regionCommonConfigData.getConfigName() != null) {
                sqStmtRegionConfig.bindString(3, regionCommonConfigData.getConfigName());
            } else {
                sqStmtRegionConfig.bindNull(3);
            }
            if (regionCommonConfigData.getConfigVersion() != null) {
                sqStmtRegionConfig.bindLong(4, regionCommonConfigData.getConfigVersion());
            } else {
                sqStmtRegionConfig.bindNull(4);
            }
            if (regionCommonConfigData.getConfigTimeout() != null) {
                sqStmtRegionConfig.bindLong(5, regionCommonConfigData.getConfigTimeout());
            } else {
                sqStmtRegionConfig.bindNull(5);
            }
            if (regionCommonConfigData.getConfigMaxRetry() != null) {
                sqStmtRegionConfig.bindLong(6, regionCommonConfigData.getConfigMaxRetry());
            } else {
                sqStmtRegionConfig.bindNull(6);
            }
            if (regionCommonConfigData.getConfigInterval() != null) {
                sqStmtRegionConfig.bindLong(7, regionCommonConfigData.getConfigInterval());
            } else {
                sqStmtRegionConfig.bindNull(7);
            }
            sqStmtRegionConfig.executeUpdateDelete();
            // clearBindings resets every parameter to NULL, so a value bound for one row never
            // carries over to a later use of the statement.
            sqStmtRegionConfig.clearBindings();

            // Config Language
            sqStmtRegionLanguage = db.compileStatement(sqlRegionLanguageUpdate);
            // For every list below, an empty list writes no rows. A null list throws
            // NullPointerException at the for-each loop before anything for that table is written.
            ArrayList<RegionCommonLanguageData> noticeList = regionCommonConfigDataModel
                    .getMenuList();
            for (RegionCommonLanguageData noticeData : noticeList) {
                sqStmtRegionLanguage.bindString(1, noticeData.getName());
                sqStmtRegionLanguage.bindString(2, noticeData.getTitle());
                // Unlike the config columns, an empty string is treated the same as null here.
                // Columns 3 and 4 therefore hold either non-empty text or NULL, never "".
                if (!TextUtils.isEmpty(noticeData.getCode())) {
                    sqStmtRegionLanguage.bindString(3, noticeData.getCode());
                } else {
                    sqStmtRegionLanguage.bindNull(3);
                }
                if (!TextUtils.isEmpty(noticeData.getDescription())) {
                    sqStmtRegionLanguage.bindString(4, noticeData.getDescription());
                } else {
                    sqStmtRegionLanguage.bindNull(4);
                }
                sqStmtRegionLanguage.executeUpdateDelete();
                sqStmtRegionLanguage.clearBindings();
            }
            // Unit Convert
            sqStmtRegionUnitConvert = db.compileStatement(sqlRegionUnitConvertUpdate);
            ArrayList<RegionCommonUnitConvertData> unitConvertDatas = regionCommonConfigDataModel
                    .getNoticeList();
            for (RegionCommonUnitConvertData unitConvertData : unitConvertDatas) {
                sqStmtRegionUnitConvert.bindLong(1, unitConvertData.getFromUnitId());
                sqStmtRegionUnitConvert.bindLong(2, unitConvertData.getToUnitId());
                sqStmtRegionUnitConvert.bindString(3, unitConvertData.getUnitName());
                sqStmtRegionUnitConvert.executeUpdateDelete();
                sqStmtRegionUnitConvert.clearBindings();
            }

            // REGIONCOMMON_DEVICESETTING
            sqStmtRegionDeviceSetting = db.compileStatement(sqlRegionDeviceSettingUpdate);
            // Rows for REGIONCOMMON_DEVICESETTING come from getEcgList(). Here and in the loops
            // below, the column a value lands in is set only by its bind index, not by the
            // getter's name.
            ArrayList<RegionCommonDeviceSettingData> deviceList = regionCommonConfigDataModel
                    .getEcgList();
            for (RegionCommonDeviceSettingData deviceData : deviceList) {
                sqStmtRegionDeviceSetting.bindLong(1, deviceData.getDeviceDataId());
                sqStmtRegionDeviceSetting.bindLong(2, deviceData.getIsSync());
                sqStmtRegionDeviceSetting.executeUpdateDelete();
                sqStmtRegionDeviceSetting.clearBindings();
            }

            // REGIONCOMMON_GRAPHSETTING
            sqStmtRegionGraphSetting = db.compileStatement(sqlRegionGraphSettingUpdate);
            ArrayList<RegionCommonGraphSettingData> graphList = regionCommonConfigDataModel
                    .getGraphList();
            for (RegionCommonGraphSettingData graphData : graphList) {
                sqStmtRegionGraphSetting.bindLong(1, graphData.getGraphMin());
                sqStmtRegionGraphSetting.bindLong(2, graphData.getGraphMax());
                sqStmtRegionGraphSetting.bindString(3, graphData.getGraphXLabel());
                sqStmtRegionGraphSetting.bindString(4, graphData.getGraphYLabel());
                sqStmtRegionGraphSetting.executeUpdateDelete();
                sqStmtRegionGraphSetting.clearBindings();
            }

            // REGIONCOMMON_GRAPHHELP
            sqStmtRegionGraphHelp = db.compileStatement(sqlRegionGraphHelpUpdate);
            ArrayList<RegionCommonGraphHelpData> helpList = regionCommonConfigDataModel
                    .getHelpList();
            for (RegionCommonGraphHelpData helpData : helpList) {
                sqStmtRegionGraphHelp.bindLong(1, helpData.getGraphHelpId());
                sqStmtRegionGraphHelp.bindString(2, helpData.getGraphHelpText());
                sqStmtRegionGraphHelp.executeUpdateDelete();
                sqStmtRegionGraphHelp.clearBindings();
            }

            // REGIONCOMMON_FAQ
            sqStmtRegionFaq = db.compileStatement(sqlRegionFaqUpdate);
            ArrayList<RegionCommonFaqData> faqList = regionCommonConfigDataModel.getFaqList();
            for (RegionCommonFaqData faqData : faqList) {
                sqStmtRegionFaq.bindLong(1, faqData.getFaqId());
                sqStmtRegionFaq.bindString(2, faqData.getFaqQuestion());
                sqStmtRegionFaq.bindString(3, faqData.getFaqAnswer());
                sqStmtRegionFaq.executeUpdateDelete();
                sqStmtRegionFaq.clearBindings();
            }

            // REGIONCOMMON_CLOUD_FAQ
            sqStmtRegionCloudFaq = db.compileStatement(sqlRegionCloudFaqUpdate);
            ArrayList<RegionCommonLanguageForCloudData> settingList = regionCommonConfigDataModel
                    .getSettingList();
            for (RegionCommonLanguageForCloudData settingData : settingList) {
                sqStmtRegionCloudFaq.bindString(1, settingData.getCloudKey());
                sqStmtRegionCloudFaq.bindString(2, settingData.getCloudValue());
                sqStmtRegionCloudFaq.executeUpdateDelete();
                sqStmtRegionCloudFaq.clearBindings();
            }

            // REGIONCOMMON_OCR_FAQ
            sqStmtRegionOcrFaq = db.compileStatement(sqlRegionOcrFaqUpdate);
            ArrayList<RegionCommonLanguageForOcrData> indexList = regionCommonConfigDataModel
                    .getIndexList();
            for (RegionCommonLanguageForOcrData indexData : indexList) {
                sqStmtRegionOcrFaq.bindString(1, indexData.getOcrKey());
                sqStmtRegionOcrFaq.bindString(2, indexData.getOcrValue());
                sqStmtRegionOcrFaq.executeUpdateDelete();
                sqStmtRegionOcrFaq.clearBindings();
            }

            // REGIONCOMMON_WHITELIST
            sqStmtRegionWhiteList = db.compileStatement(sqlRegionWhiteListUpdate);
            ArrayList<RegionCommonWhiteListData> weightList = regionCommonConfigDataModel
                    .getWeightList();
            for (RegionCommonWhiteListData weightData : weightList) {
                sqStmtRegionWhiteList.bindString(1, weightData.getDomain());
                sqStmtRegionWhiteList.executeUpdateDelete();
                sqStmtRegionWhiteList.clearBindings();
            }

            // REGIONCOMMON_URLSCHEME
            sqStmtRegionUrlScheme = db.compileStatement(sqlRegionUrlSchemeUpdate);
            // The URL scheme and ECG rows are written once per call under the same constant key as
            // the config row. A null model from either getter throws NullPointerException before
            // anything is bound for that table.
            RegionCommonUrlSchemeData regionCommonUrlSchemeData = regionCommonConfigDataModel
                    .getUrlScheme();
            sqStmtRegionUrlScheme.bindString(1, "REGIONCOMMON");
            sqStmtRegionUrlScheme.bindLong(2, regionCommonUrlSchemeData.getUrlScheme());
            sqStmtRegionUrlScheme.executeUpdateDelete();
            sqStmtRegionUrlScheme.clearBindings();

            // REGIONCOMMON_ECG
            sqStmtRegionCOMMONECG = db.compileStatement(sqlRegionCOMMONECGUpdate);
            RegionCommonEcgData regionCommonEcgData = regionCommonConfigDataModel.getEcgData();
            sqStmtRegionCOMMONECG.bindString(1, "REGIONCOMMON");
            sqStmtRegionCOMMONECG.bindString(2,
                    regionCommonEcgData.getEcgTitle());
            sqStmtRegionCOMMONECG.bindString(3, regionCommonEcgData.getEcgBody());
            sqStmtRegionCOMMONECG
                    .bindString(4, regionCommonEcgData.getEcgHelp());
            sqStmtRegionCOMMONECG.bindString(5,
                    regionCommonEcgData.getEcgFooter());
            sqStmtRegionCOMMONECG.bindString(6, regionCommonEcgData.getEcgLabel());
            sqStmtRegionCOMMONECG.executeUpdateDelete();
            sqStmtRegionCOMMONECG.clearBindings();

            // for Help Menu + Help URL
            stmtHelpMenu = db.compileStatement(sqlHelpMenu);
            stmtHelpUrl = db.compileStatement(sqlHelpUrl);
            ArrayList<RegionCommonHelpMenuData> urlList = regionCommonConfigDataModel.getUrlList();
            for (RegionCommonHelpMenuData helpMenuData : urlList) {
                // REGIONCOMMON_HELP_MENU
                stmtHelpMenu.bindString(1, helpMenuData.getTitle());
                stmtHelpMenu.bindString(2, helpMenuData.getUrl());
                stmtHelpMenu.bindLong(3, helpMenuData.getSortOrder());
                stmtHelpMenu.bindString(4, helpMenuData.getDescription());
                stmtHelpMenu.executeUpdateDelete();
                stmtHelpMenu.clearBindings();

                // REGIONCOMMON_HELP_URL
                for (Map.Entry<String, String> urlEntry : ((HashMap<String, String>) helpMenuData.getExtras()).entrySet()) {
                    stmtHelpUrl.bindString(1, urlEntry.getKey());
                    stmtHelpUrl.bindString(2, helpMenuData.getTitle());
                    stmtHelpUrl.bindString(3, helpMenuData.getUrl());
                    stmtHelpUrl.bindString(4, urlEntry.getValue());
                    stmtHelpUrl.executeUpdateDelete();
                    stmtHelpUrl.clearBindings();
                }
            }

            // REGIONCOMMON_RANGE_FOR_GOOGLE_HEALTH_CONNECT
            sqStmtRegionRangeForGoogleHealthConnect = db.compileStatement(sqlRegionRangeForGoogleHealthConnect);
            ArrayList<RegionCommonRangeForGoogleHealthConnect> languageList = regionCommonConfigDataModel
                    .getLanguageList();
            for (RegionCommonRangeForGoogleHealthConnect languageData : languageList) {
                sqStmtRegionRangeForGoogleHealthConnect.bindLong(1, languageData.getIndexId());
                sqStmtRegionRangeForGoogleHealthConnect.bindLong(2, languageData.getWriteMin());
                sqStmtRegionRangeForGoogleHealthConnect.bindLong(3, languageData.getWriteMax());
                sqStmtRegionRangeForGoogleHealthConnect.executeUpdateDelete();
                sqStmtRegionRangeForGoogleHealthConnect.clearBindings();
            }

            // REGIONCOMMON_AFIB_HELP_URL
            statementAfibHelpUrl = db.compileStatement(sqlInsertAfibHelpUrl);
            ArrayList<RegionCommonAfibHelpMenuData> guideList = regionCommonConfigDataModel.getGuideList();
            for (RegionCommonAfibHelpMenuData helpMenuData : guideList) {
                // This follows the same pattern but with no parent row. Each map entry becomes one
                // row keyed by the entry's key plus the item's title, and an item with an empty
                // map writes nothing.
                for (Map.Entry<String, String> urlEntry : ((HashMap<String, String>) helpMenuData.getAfibHelpItems()).entrySet()) {
                    statementAfibHelpUrl.bindString(1, urlEntry.getKey());
                    statementAfibHelpUrl.bindString(2, helpMenuData.getAfibHelpTitle());
                    statementAfibHelpUrl.bindString(3, urlEntry.getValue());
                    statementAfibHelpUrl.executeUpdateDelete();
                    statementAfibHelpUrl.clearBindings();
                }
            }

            // REGIONCOMMON_DEVICE
            insertRegionDevice = db.compileStatement(sqlInsertREGIONCOMMONDEVICE);
            // A missing storage period is stored as 0 rather than NULL, unlike the optional config
            // columns. The value is unboxed into int only on the non-null branch of the
            // conditional. A null getDeviceData() throws NullPointerException here.
            int periodPPWData = regionCommonConfigDataModel.getDeviceData()
                    .getDeviceType() == null ? 0 : regionCommonConfigDataModel
                    .getDeviceData().getDeviceType();
            int periodPPIData = regionCommonConfigDataModel.getDeviceData()
                    .getDeviceCode() == null ? 0 : regionCommonConfigDataModel
                    .getDeviceData().getDeviceCode();
            insertRegionDevice.bindLong(1, periodPPWData);
            insertRegionDevice.bindLong(2, periodPPIData);
            insertRegionDevice.executeUpdateDelete();
            insertRegionDevice.clearBindings();
        }  finally {
            // Each statement is closed only if its compile step was reached; later ones stay null
            // when an earlier step throws. Closing them here releases the compiled SQL whether or
            // not the method completes.
            if (sqStmtRegionConfig != null) {
                sqStmtRegionConfig.close();
            }
            if (sqStmtRegionLanguage != null) {
                sqStmtRegionLanguage.close();
            }
            if (sqStmtRegionUnitConvert != null) {
                sqStmtRegionUnitConvert.close();
            }
            if (sqStmtRegionDeviceSetting != null) {
                sqStmtRegionDeviceSetting.close();
            }
            if (sqStmtRegionGraphSetting != null) {
                sqStmtRegionGraphSetting.close();
            }
            if (sqStmtRegionFaq != null) {
                sqStmtRegionFaq.close();
            }
            if (sqStmtRegionGraphHelp != null) {
                sqStmtRegionGraphHelp.close();
            }
            if (sqStmtRegionCloudFaq != null) {
                sqStmtRegionCloudFaq.close();
            }
            if (sqStmtRegionOcrFaq != null) {
                sqStmtRegionOcrFaq.close();
            }
            if (sqStmtRegionWhiteList != null) {
                sqStmtRegionWhiteList.close();
            }
            if (sqStmtRegionUrlScheme != null) {
                sqStmtRegionUrlScheme.close();
            }
            if (sqStmtRegionCOMMONECG != null) {
                sqStmtRegionCOMMONECG.close();
            }
            if (stmtHelpMenu != null) {
                stmtHelpMenu.close();
            }
            if (stmtHelpUrl != null) {
                stmtHelpUrl.close();
            }
            if (sqStmtRegionRangeForGoogleHealthConnect != null) {
                sqStmtRegionRangeForGoogleHealthConnect.close();
            }
            if (statementAfibHelpUrl != null) {
                statementAfibHelpUrl.close();
            }
            if (insertRegionDevice != null) {
                insertRegionDevice.close();
            }
        }
    }


	private ArrayList<NotificationFaqInfo> queryRegionalNotificationFaqList(String dataBaseTable) {

		ArrayList<NotificationFaqInfo> notificationFaqList = new ArrayList<NotificationFaqInfo>();
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// The string runs as SQL with no arguments. Its columns must be title, language and
			// content, in that order.
			cursor = db.rawQuery(dataBaseTable, new String[] { });
			while (cursor.moveToNext()) {
				String faqTitle = cursor.getString(0);
				String lang = cursor.getString(1);
				String faqContent = cursor.getString(2);

				boolean isAdd = true;
				NotificationFaqInfo target = null;
				for (NotificationFaqInfo faq : notificationFaqList) {
					// A null title never matches, so each row without a title becomes its own
					// entry. Rows sharing a title merge into one entry, kept in order of first
					// appearance.
					if (faqTitle != null && faqTitle.equals(faq.getFaqTitle())) {
						target = faq;
						isAdd = false;
						break;
					}
				}
				if (target == null) {
					target = new NotificationFaqInfo();
					target.setFaqTitle(faqTitle);
				}
				HashMap<String, String> faqContentsMap = target.getFaqContents();
				if (faqContentsMap == null) {
					faqContentsMap = new HashMap<String, String>();
				}
				// If the same title and language appear twice, the later row's content overwrites
				// the earlier one.
				faqContentsMap.put(lang, faqContent);
				target.setFaqContents(faqContentsMap);

				// An existing entry is already in the list and is only updated in place.
				if (isAdd) {
					notificationFaqList.add(target);
				}
			}
		} catch (SQLiteException se) {
			DebugLog.logErrorMessage(logTag, "createRegionalNotificationFaqList() SQLiteException : " + se.getMessage());
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return notificationFaqList;
	}

	/**
	 * Insert GuideCodeHelp data into local DB
	 * ※<br>
	 * local DB is updated with the latest data is always replace (overwrite) to insert.
	 *
	 * @param db insert data to Database
	 * @param model Model including data to insert
	 */
	private void insertRegionCommonGuideCodeHelpData(SQLiteDatabase db, RegionCommonGuideCodeHelpDataModel model) {
		SQLiteStatement statement = null;
		try {
			// One compiled statement serves every row. A row matching an existing key is
			// overwritten rather than duplicated.
			statement = db.compileStatement("replace into REGIONCOMMON_GUIDECODE_HELP_INFO(LOCALFILE_PATH,GUIDE_CODE,LANGUAGE_CODE) values(?,?,?);");
			ArrayList<RegionCommonGuideCodeHelpData> guideCodes = model.getGuideCodeList();
			for (RegionCommonGuideCodeHelpData guideCode : guideCodes) {
				statement.bindString(1, guideCode.getLocalFilePath());
				statement.bindString(2, guideCode.getGuideCode());
				statement.bindString(3, guideCode.getLanguageCode());
				statement.executeUpdateDelete();
				// Clearing the bindings keeps one row's values from carrying into the next.
				statement.clearBindings();
			}
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	private ArrayList<NotificationSettingInfo> queryRegionalNotificationSettingList(String dataBaseTable) {
		ArrayList<NotificationSettingInfo> notificationSettingList = new ArrayList<NotificationSettingInfo>();

		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(dataBaseTable, new String[] { });
			while (cursor.moveToNext()) {
				String key = cursor.getString(0);
				int level = cursor.getInt(1);
				// Only 1 counts as enabled, so 0, 2 or -1 all give false.
				boolean enabled = (cursor.getInt(2) == 1) ? true : false;

				NotificationSettingInfo data = new NotificationSettingInfo();
				data.setKey(key);
				data.setLevel(level);
				data.setEnabled(enabled);
				notificationSettingList.add(data);
			}
		} catch (SQLiteException se) {
			DebugLog.logErrorMessage(logTag, "createRegionalNotificationSettingList() SQLiteException : " + se.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return notificationSettingList;
	}


    /**
     * Replace regional Config table.
     * @param db {@link SQLiteDatabase}
     * @param regionalConfigDataModel {@link RegionalConfigDataModel}
     */
    private void replaceRegionalConfigTables(SQLiteDatabase db, RegionalConfigDataModel regionalConfigDataModel) {
        // Each statement variable is declared before the try so the finally block can close
        // whichever ones were compiled. If a section throws, every later variable is still null
        // and is skipped at close. No transaction is opened here, so each executeUpdateDelete
        // stands on its own unless the caller holds one. An exception partway leaves earlier
        // tables and rows written and skips all later sections. Nothing is deleted except rows
        // displaced by a replace, so stored rows missing from the model stay.
        SQLiteStatement regionalConfigStatement = null;
        SQLiteStatement regionalLanguageNameStatement = null;
        SQLiteStatement regionalHeightConfigStatement = null;
        SQLiteStatement regionalWeightConfigStatement = null;
        SQLiteStatement regionalStrideConfigStatement = null;
        SQLiteStatement regionalSecretQuestionStatement = null;
        SQLiteStatement regionalSpAppSettingStatement = null;
        SQLiteStatement regionalCommunicationSituationStatement = null;
        SQLiteStatement regionalGenericWebPanelStatement = null;
        SQLiteStatement regionalInputHtInfoStatement = null;
        SQLiteStatement regionalInputPouInfoStatement = null;
        SQLiteStatement regionalMigrationFaqStatement = null;
        SQLiteStatement regionalUserConsentStatement = null;
        SQLiteStatement regionalDeviceRegistCompleteMsgStatement = null;
        SQLiteStatement regionalNotificationSettingStatement = null;
        SQLiteStatement regionalNotificationFaqStatement = null;
        SQLiteStatement regionalUserConsentLinkUrlStatement = null;

        try {
            // Replace regional configuration table
            {
                String tableInsertSql;
                // Binding is purely positional: index N fills the Nth column named in this list,
                // with 65 columns in all. Adding, removing or reordering a column means shifting
                // every later index and the placeholder list together. "replace into" removes any
                // stored row that conflicts on a unique or primary key and inserts this one in its
                // place.
                tableInsertSql = "replace into REGIONAL_CONFIG(AREA_ID,CONTACT_EMAIL,CLOUD_URL,CLOUD_APPID,CLOUD_APPKEY,CLOUD_TIMEOUT,APPTERMS_VERSION,CLOUDTERMS_VERSION,HEIGHT_UNIT,WEIGHT_UNIT,SELECT_DISTANCE_UNIT,SELECT_WEIGHT_UNIT,SELECT_HEIGHT_UNIT,SELECT_BLOODPRESSURE_UNIT,SELECT_BLOODGLUCOSE_UNIT,SELECT_FIRSTDAY,SYNC_INTERVAL,DEFAULT_LANGUAGE,SELECT_NETWORK_SETTING,CLOUD_ACCOUNT_TYPE,CLOUD_COUNTRY_CODE,MAIL_ATTACHED_TYPE,PRIVACYPOLICY_VERSION,DEFAULT_CONTENT_LANGUAGE,PRIVACYPOLICY_NEED_AGREE,CONTACTEMAIL_BODY_RESID,STARTUP_URL,SELECT_BTEMPERATURE_UNIT,BLOOD_PRESSURE_KPA_MIN,BLOOD_PRESSURE_KPA_MAX,BLOOD_PRESSURE_MMHG_MIN,BLOOD_PRESSURE_MMHG_MAX,SECRET_QUESTION_1,SECRET_QUESTION_2,DISABLE_REVIEW_INDUCE,MARKETING_INFO_AGREE,COMMUNICATION_SITUATION,COMMUNICATION_SITUATION_CONTACT_EMAIL,CLOUD_DISP_SKIP_BUTTON,NOCTURNAL_BLOOD_PRESSURE_KPA_MIN,NOCTURNAL_BLOOD_PRESSURE_KPA_MAX,NOCTURNAL_BLOOD_PRESSURE_MMHG_MIN,NOCTURNAL_BLOOD_PRESSURE_MMHG_MAX,CONTACT_BLE_LIB_UUID,MANUAL_INPUT,SYNC_MANUAL_DATA,USER_INPUT_INFO_VISIBLE,FREQUENCY_INPUT,FREQUENCY_DEFAULT,DEVICE_NOT_DISP,SYNC_OCR_DATA,CLOUD_MANDATORY,CLOUD_MANDATORY_TARGET_DEV,INPUT_USER_ATTRIBUTES_ENABLE,INPUT_USER_ATTRIBUTES_CODE,MIGRATION_EXECUTION,MIGRATION_START_DATE,MIGRATION_END_DATE,MIGRATION_PRIVACY_POLICY_VER,NOTE_FOR_PASSWORD_RESET,NOTE_FOR_EMAIL_VERIFICATION,USERCONSENT_VERSION,DEVICE_PORTAL_SITE_URL,DSP_SHARING_URL,USERCONSENT_VERSION_THIS_APP_MSG_ID) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                regionalConfigStatement = db.compileStatement(tableInsertSql);

                RegionalConfigData regionalConfigData = regionalConfigDataModel.getRegionalConfigData();
                // The index, not the getter name, decides the column: index 1 is AREA_ID. The
                // model object from getRegionalConfigData must be non-null, or this first call
                // throws before anything is written.
                regionalConfigStatement.bindLong(1, regionalConfigData.getMinAge());
                regionalConfigStatement.bindString(2, regionalConfigData.getMaxAgeLabel());
                // bindString rejects a null value, so each nullable string goes through a check
                // like this and stores NULL instead. The unguarded bindString calls need non-null
                // values from the model; a null there throws and stops every section after it.
                if (regionalConfigData.getSupportUrl() != null) {
                    regionalConfigStatement.bindString(3, regionalConfigData.getSupportUrl());
                } else {
                    regionalConfigStatement.bindNull(3);
                }
                if (regionalConfigData.getTermsUrl() != null) {
                    regionalConfigStatement.bindString(4, regionalConfigData.getTermsUrl());
                } else {
                    regionalConfigStatement.bindNull(4);
                }
                if (regionalConfigData.getFaqUrl() != null) {
                    regionalConfigStatement.bindString(5, regionalConfigData.getFaqUrl());
                } else {
                    regionalConfigStatement.bindNull(5);
                }
                // This boxed value maps null to NULL, not to 0; the 0 fallbacks begin at index 35.
                if (regionalConfigData.getAppVersionMin() != null) {
                    regionalConfigStatement.bindLong(6, regionalConfigData.getAppVersionMin());
                } else {
                    regionalConfigStatement.bindNull(6);
                }
                if (regionalConfigData.getLicenseText() != null) {
                    regionalConfigStatement.bindString(7, regionalConfigData.getLicenseText());
                } else {
                    regionalConfigStatement.bindNull(7);
                }
                if (regionalConfigData.getBannerText() != null) {
                    regionalConfigStatement.bindString(8, regionalConfigData.getBannerText());
                } else {
                    regionalConfigStatement.bindNull(8);
                }
                regionalConfigStatement.bindLong(9, regionalConfigData.getBannerLimit());
                regionalConfigStatement.bindLong(10, regionalConfigData.getCacheDays());
                regionalConfigStatement.bindLong(11, regionalConfigData.getCacheLimit());
                regionalConfigStatement.bindLong(12, regionalConfigData.getLogLimit());
                regionalConfigStatement.bindLong(13, regionalConfigData.getLogRetentionDays());
                regionalConfigStatement.bindLong(14, regionalConfigData.getBatchSize());
                regionalConfigStatement.bindLong(15, regionalConfigData.getMaxDevices());
                regionalConfigStatement.bindLong(16, regionalConfigData.getMaxUsers());
                if (regionalConfigData.getMaxRecords() != null) {
                    regionalConfigStatement.bindLong(17, regionalConfigData.getMaxRecords());
                } else {
                    regionalConfigStatement.bindNull(17);
                }
                if (regionalConfigData.getRegionCode() != null) {
                    regionalConfigStatement.bindString(18, regionalConfigData.getRegionCode());
                } else {
                    regionalConfigStatement.bindNull(18);
                }
                regionalConfigStatement.bindLong(19, regionalConfigData.getHeightUnitId());
                if (regionalConfigData.getSyncInterval() != null) {
                    regionalConfigStatement.bindLong(20, regionalConfigData.getSyncInterval());
                } else {
                    regionalConfigStatement.bindNull(20);
                }
                if (regionalConfigData.getHelpUrl() != null) {
                    regionalConfigStatement.bindString(21, regionalConfigData.getHelpUrl());
                } else {
                    regionalConfigStatement.bindNull(21);
                }
                if (regionalConfigData.getStrideUnitId() != null) {
                    regionalConfigStatement.bindLong(22, regionalConfigData.getStrideUnitId());
                } else {
                    regionalConfigStatement.bindNull(22);
                }
                if (regionalConfigData.getDateFormat() != null) {
                    regionalConfigStatement.bindString(23, regionalConfigData.getDateFormat());
                } else {
                    regionalConfigStatement.bindNull(23);
                }
                if (regionalConfigData.getRegionName() != null) {
                    regionalConfigStatement.bindString(24, regionalConfigData.getRegionName());
                } else {
                    regionalConfigStatement.bindNull(24);
                }
                if (regionalConfigData.getWeightUnitId() != null) {
                    regionalConfigStatement.bindLong(25, regionalConfigData.getWeightUnitId());
                } else {
                    regionalConfigStatement.bindNull(25);
                }
                if (regionalConfigData.getWeightFormat() != null) {
                    regionalConfigStatement.bindString(26, regionalConfigData.getWeightFormat());
                } else {
                    regionalConfigStatement.bindNull(26);
                }
                if (regionalConfigData.getBmiFormat() != null) {
                    regionalConfigStatement.bindString(27, regionalConfigData.getBmiFormat());
                } else {
                    regionalConfigStatement.bindNull(27);
                }
                regionalConfigStatement.bindLong(28, regionalConfigData.getBmiUnitId());
                if (regionalConfigData.getBodyFatFormat() != null) {
                    regionalConfigStatement.bindString(29, regionalConfigData.getBodyFatFormat());
                } else {
                    regionalConfigStatement.bindNull(29);
                }
                if (regionalConfigData.getBodyFatUnit() != null) {
                    regionalConfigStatement.bindString(30, regionalConfigData.getBodyFatUnit());
                } else {
                    regionalConfigStatement.bindNull(30);
                }
                if (regionalConfigData.getWaistFormat() != null) {
                    regionalConfigStatement.bindString(31, regionalConfigData.getWaistFormat());
                } else {
                    regionalConfigStatement.bindNull(31);
                }
                if (regionalConfigData.getWaistUnit() != null) {
                    regionalConfigStatement.bindString(32, regionalConfigData.getWaistUnit());
                } else {
                    regionalConfigStatement.bindNull(32);
                }
                if (regionalConfigData.getCalorieFormat() != null) {
                    regionalConfigStatement.bindString(33, regionalConfigData.getCalorieFormat());
                } else {
                    regionalConfigStatement.bindNull(33);
                }
                if (regionalConfigData.getCalorieUnit() != null) {
                    regionalConfigStatement.bindString(34, regionalConfigData.getCalorieUnit());
                } else {
                    regionalConfigStatement.bindNull(34);
                }

                // From here on, a missing number is stored as 0 rather than NULL. This applies at
                // index 35 (DISABLE_REVIEW_INDUCE) and likewise at 37, 44 to 47, 51, 52 and 54 to
                // 56. Readers of those columns therefore get 0 for an absent value, while earlier
                // boxed values such as index 6 keep NULL.
                if (null != regionalConfigData.getHeightMaxValue()) {
                    regionalConfigStatement.bindLong(35, regionalConfigData.getHeightMaxValue());
                } else {
                    regionalConfigStatement.bindLong(35, 0);
                }

                // TextUtils.isEmpty treats null and "" alike, so an empty string becomes NULL here
                // and at indices 50 and 53. The plain null checks elsewhere, such as index 38,
                // store "" as "".
                if (!TextUtils.isEmpty(regionalConfigData.getWeightMaxValue())) {
                    regionalConfigStatement.bindString(36, regionalConfigData.getWeightMaxValue());
                } else {
                    regionalConfigStatement.bindNull(36);
                }

                if (null != regionalConfigData.getBodyFatMaxValue()) {
                    regionalConfigStatement.bindLong(37, regionalConfigData.getBodyFatMaxValue());
                } else {
                    regionalConfigStatement.bindLong(37, 0);
                }

                if (null != regionalConfigData.getWaistMaxValue()) {
                    regionalConfigStatement.bindString(38, regionalConfigData.getWaistMaxValue());
                } else {
                    regionalConfigStatement.bindNull(38);
                }

                // This is the only numeric fallback that is not 0: a missing value at index 39
                // (CLOUD_DISP_SKIP_BUTTON) is stored as 1.
                if (null != regionalConfigData.getRetryCount()) {
                    regionalConfigStatement.bindLong(39, regionalConfigData.getRetryCount());
                } else {
                    regionalConfigStatement.bindLong(39, 1);
                }

                if (null != regionalConfigData.getHipFormat()) {
                    regionalConfigStatement.bindString(40, regionalConfigData.getHipFormat());
                } else {
                    regionalConfigStatement.bindNull(40);
                }

                if (null != regionalConfigData.getStepFormat()) {
                    regionalConfigStatement.bindString(41, regionalConfigData.getStepFormat());
                } else {
                    regionalConfigStatement.bindNull(41);
                }

                if (null != regionalConfigData.getSleepFormat()) {
                    regionalConfigStatement.bindString(42, regionalConfigData.getSleepFormat());
                } else {
                    regionalConfigStatement.bindNull(42);
                }

                if (null != regionalConfigData.getSleepUnit()) {
                    regionalConfigStatement.bindString(43, regionalConfigData.getSleepUnit());
                } else {
                    regionalConfigStatement.bindNull(43);
                }

                if (null != regionalConfigData.getHipMaxValue()) {
                    regionalConfigStatement.bindLong(44, regionalConfigData.getHipMaxValue());
                } else {
                    regionalConfigStatement.bindLong(44, 0);
                }

                if (null != regionalConfigData.getStepMaxValue()) {
                    regionalConfigStatement.bindLong(45, regionalConfigData.getStepMaxValue());
                } else {
                    regionalConfigStatement.bindLong(45, 0);
                }

                if (null != regionalConfigData.getTimeoutSeconds()) {
                    regionalConfigStatement.bindLong(46, regionalConfigData.getTimeoutSeconds());
                } else {
                    regionalConfigStatement.bindLong(46, 0);
                }

                if (null != regionalConfigData.getSleepMaxValue()) {
                    regionalConfigStatement.bindLong(47, regionalConfigData.getSleepMaxValue());
                } else {
                    regionalConfigStatement.bindLong(47, 0);
                }

                // A missing value at index 48 (FREQUENCY_INPUT) is stored as the text "No" instead
                // of NULL.
                if (null != regionalConfigData.getCalorieLabel()) {
                    regionalConfigStatement.bindString(48, regionalConfigData.getCalorieLabel());
                } else {
                    regionalConfigStatement.bindString(48, "No");
                }

                // A missing value at index 49 (FREQUENCY_DEFAULT) is stored as the text "50",
                // bound as a string rather than a number. How SQLite keeps it depends on the
                // column's declared type affinity.
                if (null != regionalConfigData.getMinAgeLabel()) {
                    regionalConfigStatement.bindString(49, regionalConfigData.getMinAgeLabel());
                } else {
                    regionalConfigStatement.bindString(49, "50");
                }

                if (!TextUtils.isEmpty(regionalConfigData.getMaxAgeFormat())) {
                    regionalConfigStatement.bindString(50, regionalConfigData.getMaxAgeFormat());
                } else {
                    regionalConfigStatement.bindNull(50);
                }

                if (null != regionalConfigData.getPageSize()) {
                    regionalConfigStatement.bindLong(51, regionalConfigData.getPageSize());
                } else {
                    regionalConfigStatement.bindLong(51, 0);
                }

                if (null != regionalConfigData.getSupportLevel()) {
                    regionalConfigStatement.bindLong(52, regionalConfigData.getSupportLevel());
                } else {
                    regionalConfigStatement.bindLong(52, 0);
                }

                if (!TextUtils.isEmpty(regionalConfigData.getPrivacyFormat())) {
                    regionalConfigStatement.bindString(53, regionalConfigData.getPrivacyFormat());
                } else {
                    regionalConfigStatement.bindNull(53);
                }

                if (null != regionalConfigData.getTermsVersion()) {
                    regionalConfigStatement.bindLong(54, regionalConfigData.getTermsVersion());
                } else {
                    regionalConfigStatement.bindLong(54, 0);
                }

                if (null != regionalConfigData.getFaqVersion()) {
                    regionalConfigStatement.bindLong(55, regionalConfigData.getFaqVersion());
                } else {
                    regionalConfigStatement.bindLong(55, 0);
                }

                if (null != regionalConfigData.getAppVersionMax()) {
                    regionalConfigStatement.bindLong(56, regionalConfigData.getAppVersionMax());
                } else {
                    regionalConfigStatement.bindLong(56, 0);
                }

                if (null != regionalConfigData.getSyncLabel()) {
                    regionalConfigStatement.bindString(57, regionalConfigData.getSyncLabel());
                } else {
                    regionalConfigStatement.bindNull(57);
                }

                if (null != regionalConfigData.getHelpTitle()) {
                    regionalConfigStatement.bindString(58, regionalConfigData.getHelpTitle());
                } else {
                    regionalConfigStatement.bindNull(58);
                }

                if (null != regionalConfigData.getPageLabel()) {
                    regionalConfigStatement.bindString(59, regionalConfigData.getPageLabel());
                } else {
                    regionalConfigStatement.bindNull(59);
                }

                if (null != regionalConfigData.getContactEmail()) {
                    regionalConfigStatement.bindString(60, regionalConfigData.getContactEmail());
                } else {
                    regionalConfigStatement.bindNull(60);
                }

                if (null != regionalConfigData.getCopyrightText()) {
                    regionalConfigStatement.bindString(61, regionalConfigData.getCopyrightText());
                } else {
                    regionalConfigStatement.bindNull(61);
                }

                if (null != regionalConfigData.getContactLabel()) {
                    regionalConfigStatement.bindString(62, regionalConfigData.getContactLabel());
                } else {
                    regionalConfigStatement.bindNull(62);
                }

                if (null != regionalConfigData.getLicenseTitle()) {
                    regionalConfigStatement.bindString(63, regionalConfigData.getLicenseTitle());
                } else {
                    regionalConfigStatement.bindNull(63);
                }

                if (null != regionalConfigData.getPrivacyUrl()) {
                    regionalConfigStatement.bindString(64, regionalConfigData.getPrivacyUrl());
                } else {
                    regionalConfigStatement.bindNull(64);
                }

                if (null != regionalConfigData.getCopyrightFormat()) {
                    regionalConfigStatement.bindString(65, regionalConfigData.getCopyrightFormat());
                } else {
                    regionalConfigStatement.bindNull(65);
                }

                // The replace writes exactly one REGIONAL_CONFIG row per call; the returned row
                // count is not used.
                regionalConfigStatement.executeUpdateDelete();
                regionalConfigStatement.clearBindings();
            }

            // Replace regional language name table
            {
                String tableInsertSql;
                tableInsertSql = "replace into REGIONAL_LANGUAGE(LANGUAGE_CODE,APPTERMS_URL,APPTERMS_UPDATEMSG,CLOUDTERMS_URL,CLOUDTERMS_UPDATEMSG,NOTICEMESSAGE_URL,NOTICEMESSAGE_DOWNLOAD,PRIVACYPOLICY_URL) values(?,?,?,?,?,?,?,?);";
                // The statement is compiled before the loop. A table the schema lacks therefore
                // throws even when the list is empty, and the remaining sections never run.
                regionalLanguageNameStatement = db.compileStatement(tableInsertSql);
                // Each list element becomes one row. Elements that share the table's key overwrite
                // each other, and the last one in the list wins. An empty list leaves the table as
                // it was; a null list throws from the for-each.
                for (RegionalLanguageData regionalLanguageName : regionalConfigDataModel.getLanguageDataList()) {
                    // LANGUAGE_CODE,APPTERMS_URL,APPTERMS_UPDATEMSG,CLOUDTERMS_URL,CLOUDTERMS_UPDATEMSG,
                    // NOTICEMESSAGE_URL,NOTICEMESSAGE_DOWNLOAD,PRIVACYPOLICY_URL
                    // LANGUAGE_CODE
                    regionalLanguageNameStatement.bindString(1, regionalLanguageName.getLanguageName());
                    // APPTERMS_URL
                    regionalLanguageNameStatement.bindString(2, regionalLanguageName.getLanguageCode());
                    // APPTERMS_UPDATEMSG
                    regionalLanguageNameStatement.bindString(3, regionalLanguageName.getLocalName());
                    // CLOUDTERMS_URL
                    if (regionalLanguageName.getLocalCode() != null) {
                        regionalLanguageNameStatement.bindString(4, regionalLanguageName.getLocalCode());
                    } else {
                        regionalLanguageNameStatement.bindNull(4);
                    }
                    // CLOUDTERMS_UPDATEMSG
                    if (regionalLanguageName.getNativeName() != null) {
                        regionalLanguageNameStatement.bindString(5, regionalLanguageName.getNativeName());
                    } else {
                        regionalLanguageNameStatement.bindNull(5);
                    }
                    // NOTICEMESSAGE_URL
                    regionalLanguageNameStatement.bindString(6, regionalLanguageName.getFlagUrl());
                    // NOTICEMESSAGE_DOWNLOAD
                    regionalLanguageNameStatement.bindString(7, regionalLanguageName.getIconUrl());
                    // PRIVACYPOLICY_URL
                    regionalLanguageNameStatement.bindString(8, regionalLanguageName.getDisplayOrder());

                    // Each replace is executed per element, so rows written before a throwing
                    // element stay in the table.
                    regionalLanguageNameStatement.executeUpdateDelete();
                    // Every index is rebound on every pass, so clearBindings is not what separates
                    // rows. It keeps an index that a later edit stops binding from carrying the
                    // previous row's value into the next execution.
                    regionalLanguageNameStatement.clearBindings();
                }
            }

            // Replace regional height config table
            {
                String tableInsertSql;
                tableInsertSql = "replace into REGIONAL_HEIGHT_CONFIG(AREA_ID,HEIGHT_RANGEMIN,HEIGHT_RANGEMAX,HEIGHT_RANGEUNIT,HEIGHT_DEFAULT) values(?,?,?,?,?);";
                regionalHeightConfigStatement = db.compileStatement(tableInsertSql);
                // Indices 2, 3 and 5 are bound with no null check, so those values must be
                // non-null for every element.
                for (RegionalHeightConfigData regionalHeightConfig : regionalConfigDataModel.getHeightConfigList()) {
                    // AREA_ID
                    regionalHeightConfigStatement.bindLong(1, regionalHeightConfig.getHeightMin());
                    // HEIGHT_RANGEMIN
                    regionalHeightConfigStatement.bindString(2, regionalHeightConfig.getUnitLabel());
                    // HEIGHT_RANGEMAX
                    regionalHeightConfigStatement.bindString(3, regionalHeightConfig.getUnitSymbol());
                    // HEIGHT_RANGEUNIT
                    regionalHeightConfigStatement.bindLong(4, regionalHeightConfig.getHeightMax());
                    // HEIGHT_DEFAULT
                    regionalHeightConfigStatement.bindString(5, regionalHeightConfig.getUnitName());

                    regionalHeightConfigStatement.executeUpdateDelete();
                    regionalHeightConfigStatement.clearBindings();
                }
            }

            // Replace regional Weight config table
            {
                String tableInsertSql;
                tableInsertSql = "replace into REGIONAL_WEIGHT_CONFIG(AREA_ID,WEIGHT_RANGEMIN,WEIGHT_RANGEMAX,WEIGHT_RANGEUNIT,WEIGHT_DEFAULT) values(?,?,?,?,?);";
                regionalWeightConfigStatement = db.compileStatement(tableInsertSql);
                // Same layout as the height section: five columns, with indices 2, 3 and 5 bound
                // as strings without a null check.
                for (RegionalWeightConfigData regionalWeightConfig : regionalConfigDataModel.getWeightConfigList()) {
                    // AREA_ID
                    regionalWeightConfigStatement.bindLong(1, regionalWeightConfig.getMinValue());
                    // WEIGHT_RANGEMIN
                    regionalWeightConfigStatement.bindString(2, regionalWeightConfig.getUnitName());
                    // WEIGHT_RANGEMAX
                    regionalWeightConfigStatement.bindString(3, regionalWeightConfig.getUnitLabel());
                    // WEIGHT_RANGEUNIT
                    regionalWeightConfigStatement.bindLong(4, regionalWeightConfig.getMaxValue());
                    // WEIGHT_DEFAULT
                    regionalWeightConfigStatement.bindString(5, regionalWeightConfig.getUnitCode());

                    regionalWeightConfigStatement.executeUpdateDelete();
                    regionalWeightConfigStatement.clearBindings();
                }
            }

            // Replace regional stride config table
            {
                String tableInsertSql;
                tableInsertSql = "replace into REGIONAL_STRIDE_CONFIG(AREA_ID,STRIDE_RANGEMIN,STRIDE_RANGEMAX,STRIDE_RANGEUNIT) values(?,?,?,?);";
                regionalStrideConfigStatement = db.compileStatement(tableInsertSql);
                // Four columns only: this table has no default column, unlike height and weight.
                // Indices 2 and 3 must be non-null.
                for (RegionalStrideConfigData regionalStrideConfig : regionalConfigDataModel.getStrideConfigList()) {
                    // AREA_ID
                    regionalStrideConfigStatement.bindLong(1, regionalStrideConfig.getStrideMinValue());
                    // STRIDE_RANGEMIN
                    regionalStrideConfigStatement.bindString(2, regionalStrideConfig.getStrideUnitLabel());
                    // STRIDE_RANGEMAX
                    regionalStrideConfigStatement.bindString(3, regionalStrideConfig.getStrideUnitSymbol());
                    // STRIDE_RANGEUNIT
                    regionalStrideConfigStatement.bindLong(4, regionalStrideConfig.getStrideMaxValue());

                    regionalStrideConfigStatement.executeUpdateDelete();
                    regionalStrideConfigStatement.clearBindings();
                }
            }

            //Replace regional SP application config table
            {
                String tableInsertSql;
                tableInsertSql = "replace into REGIONAL_SP_APPLICATION_CONFIG(APPLICATION_ID,PANEL_URL,WEB_URL,INDEX_ID,ALARM_NOTIFICATION_URL,INDEX_OF_DISPLAY_TRIGGER,CONTENT_UUID,CONTENT_ORDER,CONTENT_TITLE,CONTENT_OVERVIEW,CONTENT_CONTENTS_CATEGORY,CONTENT_MAGNIFICATION_RATIO,CONTENT_ADD_FAVORITE,CONTENT_NEED_CLOUD,CONTENT_IS_PAID_CONTENT,CONTENT_FIREBASE_EVENTS,CONTENT_FIREBASE_USER_PROPERTIES,CONTENT_AMPLITUDE_EVENTS,CONTENT_AMPLITUDE_USER_PROPERTIES,CONTENT_BRAZE_EVENTS,CONTENT_BRAZE_USER_PROPERTIES,CONTENT_SERVICE_START_DATE,CONTENT_SERVICE_END_DATE,JS_ACCESS_DEFAULT,JS_ACCESS_ITEMS) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                regionalSpAppSettingStatement = db.compileStatement(tableInsertSql);
                // Twenty-five columns. Only indices 5, 22 and 23 accept a missing string; every
                // other bindString index must be non-null.
                for (RegionalSpAppSettingConfigData regionalSpAppSettingConfig : regionalConfigDataModel.getSpAppSettingList()) {
                    regionalSpAppSettingStatement.bindLong(1, regionalSpAppSettingConfig.getSettingOrder());
                    regionalSpAppSettingStatement.bindString(2, regionalSpAppSettingConfig.getSettingTitle());
                    regionalSpAppSettingStatement.bindString(3, regionalSpAppSettingConfig.getSettingFooter());
                    // A missing value at index 4 is stored as 0, not NULL; the local holds the
                    // value after that fallback.
                    Integer settingUrl = regionalSpAppSettingConfig.getSettingVersion();
                    if (null == settingUrl) {
                        settingUrl = 0;
                    }
                    regionalSpAppSettingStatement.bindLong(4, settingUrl);
                    // Null or "" at index 5 is stored as NULL.
                    if (!TextUtils.isEmpty(regionalSpAppSettingConfig.getSettingLabel())) {
                        regionalSpAppSettingStatement.bindString(5, regionalSpAppSettingConfig.getSettingLabel());
                    } else {
                        regionalSpAppSettingStatement.bindNull(5);
                    }
                    regionalSpAppSettingStatement.bindString(6, regionalSpAppSettingConfig.getSettingSubtitle());
                    regionalSpAppSettingStatement.bindString(7, regionalSpAppSettingConfig.getSettingIconUrl());
                    regionalSpAppSettingStatement.bindLong(8, regionalSpAppSettingConfig.getSettingLevel());
                    regionalSpAppSettingStatement.bindString(9, regionalSpAppSettingConfig.getSettingUrl());
                    regionalSpAppSettingStatement.bindString(10, regionalSpAppSettingConfig.getSettingTarget());
                    regionalSpAppSettingStatement.bindString(11, regionalSpAppSettingConfig.getSettingHelpText());
                    regionalSpAppSettingStatement.bindLong(12, regionalSpAppSettingConfig.getSettingMinCount());
                    regionalSpAppSettingStatement.bindLong(13, regionalSpAppSettingConfig.getSettingMaxCount());
                    regionalSpAppSettingStatement.bindLong(14, regionalSpAppSettingConfig.getSettingFlags());
                    regionalSpAppSettingStatement.bindLong(15, regionalSpAppSettingConfig.getSettingTimeout());
                    regionalSpAppSettingStatement.bindString(16, regionalSpAppSettingConfig.getSettingScheme());
                    regionalSpAppSettingStatement.bindString(17, regionalSpAppSettingConfig.getSettingPath());
                    regionalSpAppSettingStatement.bindString(18, regionalSpAppSettingConfig.getSettingQuery());
                    regionalSpAppSettingStatement.bindString(19, regionalSpAppSettingConfig.getSettingFragment());
                    regionalSpAppSettingStatement.bindString(20, regionalSpAppSettingConfig.getSettingAnchor());
                    regionalSpAppSettingStatement.bindString(21, regionalSpAppSettingConfig.getSettingNote());
                    if (regionalSpAppSettingConfig.getSettingBody() != null) {
                        regionalSpAppSettingStatement.bindString(22, regionalSpAppSettingConfig.getSettingBody());
                    } else {
                        regionalSpAppSettingStatement.bindNull(22);
                    }
                    if (regionalSpAppSettingConfig.getSettingHeader() != null) {
                        regionalSpAppSettingStatement.bindString(23, regionalSpAppSettingConfig.getSettingHeader());
                    } else {
                        regionalSpAppSettingStatement.bindNull(23);
                    }
                    regionalSpAppSettingStatement.bindLong(24, regionalSpAppSettingConfig.getSettingPriority());
                    regionalSpAppSettingStatement.bindString(25, regionalSpAppSettingConfig.getSettingCategory());

                    regionalSpAppSettingStatement.executeUpdateDelete();
                    regionalSpAppSettingStatement.clearBindings();
                }
            }

            // Replace regional secret question language table
            {
                String tableInsertSql;
                tableInsertSql = "replace into SECRET_QUESTION_LANGUAGE(MSG_ID,LANGUAGE_CODE,QUESTION_DETAIL) values(?,?,?);";
                regionalSecretQuestionStatement = db.compileStatement(tableInsertSql);
                // All three values are bound with no null check, so a null in any of them throws
                // and ends the method.
                for (SecretQuestionLanguageConfigData secretQuestionLanguage : regionalConfigDataModel.getSecretQuestionList()) {
                    // MSG_ID,LANGUAGE_CODE,QUESTION_DETAIL
                    // MSG_ID
                    regionalSecretQuestionStatement.bindString(1, secretQuestionLanguage.getLanguageCode());
                    // LANGUAGE_CODE
                    regionalSecretQuestionStatement.bindString(2, secretQuestionLanguage.getQuestion());
                    // QUESTION_DETAIL
                    regionalSecretQuestionStatement.bindString(3, secretQuestionLanguage.getHint());

                    regionalSecretQuestionStatement.executeUpdateDelete();
                    regionalSecretQuestionStatement.clearBindings();
                }
            }

            // Replace regional communication situation table
            {
                String tableInsertSql;
                tableInsertSql = "replace into REGIONAL_LANGUAGE_COMMUNICATION_SITUATION_CONFIG(LANGUAGE_CODE,TITLE,LETTER_BODY) values(?,?,?);";
                regionalCommunicationSituationStatement = db.compileStatement(tableInsertSql);
                // Index 1 must be non-null; indices 2 and 3 may be stored as NULL.
                for (RegionalLanguageDataForCommunicationSituationData communicationSituation : regionalConfigDataModel.getCommunicationSituationList()) {
                    regionalCommunicationSituationStatement.bindString(1, communicationSituation.getSituationTitle());
                    if (communicationSituation.getSituationBody() != null) {
                        regionalCommunicationSituationStatement.bindString(2, communicationSituation.getSituationBody());
                    } else {
                        regionalCommunicationSituationStatement.bindNull(2);
                    }
                    if (communicationSituation.getSituationNote() != null) {
                        regionalCommunicationSituationStatement.bindString(3, communicationSituation.getSituationNote());
                    } else {
                        regionalCommunicationSituationStatement.bindNull(3);
                    }
                    regionalCommunicationSituationStatement.executeUpdateDelete();
                    regionalCommunicationSituationStatement.clearBindings();
                }
            }

            // Replace regional generic web panel config table
            {
                String tableInsertSql;
                tableInsertSql = "replace into REGIONAL_GENERIC_WEB_PANEL_CONFIG(PANEL_ID,PANEL_URL,WEB_URL,INDEX_OF_DISPLAY_TRIGGER,CONTENT_UUID,CONTENT_ORDER,CONTENT_TITLE,CONTENT_OVERVIEW,CONTENT_CONTENTS_CATEGORY,CONTENT_MAGNIFICATION_RATIO,CONTENT_ADD_FAVORITE,CONTENT_NEED_CLOUD,CONTENT_IS_PAID_CONTENT,CONTENT_FIREBASE_EVENTS,CONTENT_FIREBASE_USER_PROPERTIES,CONTENT_AMPLITUDE_EVENTS,CONTENT_AMPLITUDE_USER_PROPERTIES,CONTENT_BRAZE_EVENTS,CONTENT_BRAZE_USER_PROPERTIES,CONTENT_SERVICE_START_DATE,CONTENT_SERVICE_END_DATE) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                regionalGenericWebPanelStatement = db.compileStatement(tableInsertSql);
                // Twenty-one columns. Only indices 20 and 21 accept null; the other string indices
                // must be non-null.
                for (RegionalGenericWebPanelConfigData genericPanelConfig : regionalConfigDataModel.getGenericWebPanelList()) {
                    regionalGenericWebPanelStatement.bindLong(1, genericPanelConfig.getPanelOrder());
                    regionalGenericWebPanelStatement.bindString(2, genericPanelConfig.getPanelTitle());
                    regionalGenericWebPanelStatement.bindString(3, genericPanelConfig.getPanelSubtitle());
                    regionalGenericWebPanelStatement.bindString(4, genericPanelConfig.getPanelUrl());
                    regionalGenericWebPanelStatement.bindString(5, genericPanelConfig.getPanelIconUrl());
                    regionalGenericWebPanelStatement.bindLong(6, genericPanelConfig.getPanelHeight());
                    regionalGenericWebPanelStatement.bindString(7, genericPanelConfig.getPanelBackground());
                    regionalGenericWebPanelStatement.bindString(8, genericPanelConfig.getPanelTheme());
                    regionalGenericWebPanelStatement.bindString(9, genericPanelConfig.getPanelLabel());
                    regionalGenericWebPanelStatement.bindLong(10, genericPanelConfig.getPanelMinVersion());
                    regionalGenericWebPanelStatement.bindLong(11, genericPanelConfig.getPanelMaxVersion());
                    regionalGenericWebPanelStatement.bindLong(12, genericPanelConfig.getPanelFlags());
                    regionalGenericWebPanelStatement.bindLong(13, genericPanelConfig.getPanelTimeout());
                    regionalGenericWebPanelStatement.bindString(14, genericPanelConfig.getPanelTarget());
                    regionalGenericWebPanelStatement.bindString(15, genericPanelConfig.getPanelScheme());
                    regionalGenericWebPanelStatement.bindString(16, genericPanelConfig.getPanelPath());
                    regionalGenericWebPanelStatement.bindString(17, genericPanelConfig.getPanelQuery());
                    regionalGenericWebPanelStatement.bindString(18, genericPanelConfig.getPanelFragment());
                    regionalGenericWebPanelStatement.bindString(19, genericPanelConfig.getPanelAnchor());

                    if (genericPanelConfig.getPanelFooter() != null) {
                        regionalGenericWebPanelStatement.bindString(20, genericPanelConfig.getPanelFooter());
                    } else {
                        regionalGenericWebPanelStatement.bindNull(20);
                    }
                    if (genericPanelConfig.getPanelHeader() != null) {
                        regionalGenericWebPanelStatement.bindString(21, genericPanelConfig.getPanelHeader());
                    } else {
                        regionalGenericWebPanelStatement.bindNull(21);
                    }
                    regionalGenericWebPanelStatement.executeUpdateDelete();
                    regionalGenericWebPanelStatement.clearBindings();
                }
            }

            // Replace regional input HT table
            {
                String tableInsertSql;
                tableInsertSql = "replace into REGIONAL_INPUT_HT_INFO(VIEW_ID,FA_PROPERTY,AMPLITUDE_PROPERTY,AMPLITUDE_ARRAY_PROPERTY,BRAZE_PROPERTY,BRAZE_ARRAY_PROPERTY,VIEW_ORDER,TITLE_RES_ID,QUESTION_RES_ID,QUESTION_TYPE,ANSWER_ID,ANSWER_ORDER,ANSWER_TYPE,ANSWER_RES_ID) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                regionalInputHtInfoStatement = db.compileStatement(tableInsertSql);
                // Indices 2 to 6 may be NULL; indices 1, 8, 9, 11 and 14 are bound without a check
                // and must be non-null.
                for (InputUserAttributeData inputHtInfoConfig : regionalConfigDataModel.getInputHtInfoList()) {
                    regionalInputHtInfoStatement.bindString(1, inputHtInfoConfig.getUserNickname());
                    if (inputHtInfoConfig.getUserAddress() != null) {
                        regionalInputHtInfoStatement.bindString(2, inputHtInfoConfig.getUserAddress());
                    } else {
                        regionalInputHtInfoStatement.bindNull(2);
                    }
                    if (inputHtInfoConfig.getUserPhone() != null) {
                        regionalInputHtInfoStatement.bindString(3, inputHtInfoConfig.getUserPhone());
                    } else {
                        regionalInputHtInfoStatement.bindNull(3);
                    }
                    if (inputHtInfoConfig.getUserGender() != null) {
                        regionalInputHtInfoStatement.bindString(4, inputHtInfoConfig.getUserGender());
                    } else {
                        regionalInputHtInfoStatement.bindNull(4);
                    }
                    if (inputHtInfoConfig.getUserOccupation() != null) {
                        regionalInputHtInfoStatement.bindString(5, inputHtInfoConfig.getUserOccupation());
                    } else {
                        regionalInputHtInfoStatement.bindNull(5);
                    }
                    if (inputHtInfoConfig.getUserRegion() != null) {
                        regionalInputHtInfoStatement.bindString(6, inputHtInfoConfig.getUserRegion());
                    } else {
                        regionalInputHtInfoStatement.bindNull(6);
                    }
                    regionalInputHtInfoStatement.bindLong(7, inputHtInfoConfig.getUserHeight());
                    regionalInputHtInfoStatement.bindString(8, inputHtInfoConfig.getUserMemo());
                    regionalInputHtInfoStatement.bindString(9, inputHtInfoConfig.getUserCountry());
                    regionalInputHtInfoStatement.bindLong(10, inputHtInfoConfig.getUserWeightGoal());
                    regionalInputHtInfoStatement.bindString(11, inputHtInfoConfig.getUserZipCode());
                    regionalInputHtInfoStatement.bindLong(12, inputHtInfoConfig.getUserAge());
                    regionalInputHtInfoStatement.bindLong(13, inputHtInfoConfig.getUserLevel());
                    regionalInputHtInfoStatement.bindString(14, inputHtInfoConfig.getUserMail());

                    regionalInputHtInfoStatement.executeUpdateDelete();
                    regionalInputHtInfoStatement.clearBindings();
                }
            }

            // Replace regional input POU table
            {
                String tableInsertSql;
                tableInsertSql = "replace into REGIONAL_INPUT_POU_INFO(VIEW_ID,FA_PROPERTY,AMPLITUDE_PROPERTY,AMPLITUDE_ARRAY_PROPERTY,BRAZE_PROPERTY,BRAZE_ARRAY_PROPERTY,VIEW_ORDER,TITLE_RES_ID,QUESTION_RES_ID,QUESTION_TYPE,ANSWER_ID,ANSWER_ORDER,ANSWER_TYPE,ANSWER_RES_ID) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                regionalInputPouInfoStatement = db.compileStatement(tableInsertSql);
                // This section mirrors the HT section line for line, with the same column list and
                // data type. It differs only in the target table and the source list.
                for (InputUserAttributeData inputPouInfoConfig : regionalConfigDataModel.getInputPouInfoList()) {
                    regionalInputPouInfoStatement.bindString(1, inputPouInfoConfig.getUserNickname());
                    if (inputPouInfoConfig.getUserAddress() != null) {
                        regionalInputPouInfoStatement.bindString(2, inputPouInfoConfig.getUserAddress());
                    } else {
                        regionalInputPouInfoStatement.bindNull(2);
                    }
                    if (inputPouInfoConfig.getUserPhone() != null) {
                        regionalInputPouInfoStatement.bindString(3, inputPouInfoConfig.getUserPhone());
                    } else {
                        regionalInputPouInfoStatement.bindNull(3);
                    }
                    if (inputPouInfoConfig.getUserGender() != null) {
                        regionalInputPouInfoStatement.bindString(4, inputPouInfoConfig.getUserGender());
                    } else {
                        regionalInputPouInfoStatement.bindNull(4);
                    }
                    if (inputPouInfoConfig.getUserOccupation() != null) {
                        regionalInputPouInfoStatement.bindString(5, inputPouInfoConfig.getUserOccupation());
                    } else {
                        regionalInputPouInfoStatement.bindNull(5);
                    }
                    if (inputPouInfoConfig.getUserRegion() != null) {
                        regionalInputPouInfoStatement.bindString(6, inputPouInfoConfig.getUserRegion());
                    } else {
                        regionalInputPouInfoStatement.bindNull(6);
                    }
                    regionalInputPouInfoStatement.bindLong(7, inputPouInfoConfig.getUserHeight());
                    regionalInputPouInfoStatement.bindString(8, inputPouInfoConfig.getUserMemo());
                    regionalInputPouInfoStatement.bindString(9, inputPouInfoConfig.getUserCountry());
                    regionalInputPouInfoStatement.bindLong(10, inputPouInfoConfig.getUserWeightGoal());
                    regionalInputPouInfoStatement.bindString(11, inputPouInfoConfig.getUserZipCode());
                    regionalInputPouInfoStatement.bindLong(12, inputPouInfoConfig.getUserAge());
                    regionalInputPouInfoStatement.bindLong(13, inputPouInfoConfig.getUserLevel());
                    regionalInputPouInfoStatement.bindString(14, inputPouInfoConfig.getUserMail());

                    regionalInputPouInfoStatement.executeUpdateDelete();
                    regionalInputPouInfoStatement.clearBindings();
                }
            }

            // Replace regional language for migration FAQ table
            {
                String tableInsertSql;
                tableInsertSql = "replace into REGIONAL_MIGRATION_FAQ(LANGUAGE_CODE,URL_TYPE,FAQ_URL) values(?,?,?);";
                regionalMigrationFaqStatement = db.compileStatement(tableInsertSql);
                // All three values are unguarded strings; an element that repeats a stored key
                // replaces that row.
                for (RegionalLanguageForMigrationFaqData faqConfig : regionalConfigDataModel.getMigrationFaqList()) {
                    regionalMigrationFaqStatement.bindString(1, faqConfig.getFaqQuestion());
                    regionalMigrationFaqStatement.bindString(2, faqConfig.getFaqAnswer());
                    regionalMigrationFaqStatement.bindString(3, faqConfig.getFaqTitle());
                    regionalMigrationFaqStatement.executeUpdateDelete();
                    regionalMigrationFaqStatement.clearBindings();
                }
            }

            // regional_user_consent
            {
                String tableInsertSql;
                tableInsertSql = "replace into REGIONAL_USERCONSENT_CONFIG(AREA_ID,CONSENT_ID,CONSENT_TERMS_TYPE,CONSENT_TEXT,CONSENT_TYPE,CONSENT_ORDER) values(?,?,?,?,?,?);";
                regionalUserConsentStatement = db.compileStatement(tableInsertSql);
                // Indices 2 to 4 are unguarded strings, and indices 1, 5 and 6 are bound as
                // numbers.
                for (RegionalUserConsentData userConsentConfig : regionalConfigDataModel.getUserConsentList()) {
                    regionalUserConsentStatement.bindLong(1, userConsentConfig.getConsentVersion());
                    regionalUserConsentStatement.bindString(2, userConsentConfig.getConsentTitle());
                    regionalUserConsentStatement.bindString(3, userConsentConfig.getConsentBody());
                    regionalUserConsentStatement.bindString(4, userConsentConfig.getConsentLink());
                    regionalUserConsentStatement.bindLong(5, userConsentConfig.getConsentRequired());
                    regionalUserConsentStatement.bindLong(6, userConsentConfig.getConsentOrder());
                    regionalUserConsentStatement.executeUpdateDelete();
                    regionalUserConsentStatement.clearBindings();
                }
            }

            // regional_devicereg_comp_msg
            {
                String tableInsertSql;
                tableInsertSql = "replace into REGIONAL_DEVICEREGIST_COMPLETE_MSG(EQUIPMENT_ID,MESSAGE_ID) values(?,?);";
                regionalDeviceRegistCompleteMsgStatement = db.compileStatement(tableInsertSql);
                // One row per element with two columns; a repeated key keeps only the last
                // element's message.
                for (RegionalDeviceRegistCompleteMsgData deviceRegCompCode : regionalConfigDataModel.getDeviceRegistCompleteMsgs()) {
                    regionalDeviceRegistCompleteMsgStatement.bindLong(1, deviceRegCompCode.getDeviceCount());
                    regionalDeviceRegistCompleteMsgStatement.bindString(2, deviceRegCompCode.getMessage());
                    regionalDeviceRegistCompleteMsgStatement.executeUpdateDelete();
                    regionalDeviceRegistCompleteMsgStatement.clearBindings();
                }
            }

            // regional_notification_setting
            {
                String tableInsertSql;
                tableInsertSql = "replace into REGIONAL_NOTIFICATION_CONFIG(NOTIFICATION_ID,CATEGORY_ID,NOTIFICATION_ON) values(?,?,?);";
                regionalNotificationSettingStatement = db.compileStatement(tableInsertSql);
                // Index 1 is a string and indices 2 and 3 are numbers; none of them has a null
                // fallback.
                for (RegionalNotificationSettingData notificationConfig : regionalConfigDataModel.getNotificationSettingList()) {
                    // NOTIFICATION_ID,CATEGORY_ID,NOTIFICATION_ON
                    regionalNotificationSettingStatement.bindString(1, notificationConfig.getNotificationId());
                    regionalNotificationSettingStatement.bindLong(2, notificationConfig.getCategoryId());
                    regionalNotificationSettingStatement.bindLong(3, notificationConfig.getNotificationOn());
                    regionalNotificationSettingStatement.executeUpdateDelete();
                    regionalNotificationSettingStatement.clearBindings();
                }
            }

            // regional_notification_faq
            {
                String tableInsertSql;
                tableInsertSql = "replace into REGIONAL_NOTIFICATION_FAQ(FAQ_ID,LANGUAGE_CODE,FAQ_URL) values(?,?,?);";
                regionalNotificationFaqStatement = db.compileStatement(tableInsertSql);
                // All three values must be non-null; nothing here substitutes NULL.
                for (RegionalNotificationFaqData notificationFaqConfig : regionalConfigDataModel.getNotificationFaqList()) {
                    // FAQ_ID,LANGUAGE_CODE,FAQ_URL
                    regionalNotificationFaqStatement.bindString(1, notificationFaqConfig.getFaqId());
                    regionalNotificationFaqStatement.bindString(2, notificationFaqConfig.getLanguageCode());
                    regionalNotificationFaqStatement.bindString(3, notificationFaqConfig.getFaqUrl());
                    regionalNotificationFaqStatement.executeUpdateDelete();
                    regionalNotificationFaqStatement.clearBindings();
                }
            }

            // regional_usercsnt_link_url
            {
                String tableInsertSql;
                tableInsertSql = "replace into REGIONAL_USERCONSENT_LINK_URL(LANGUAGE_CODE,CONSENT_ID,CONSENT_URL,CONSENT_URL_TITLE_MSG_ID) values(?,?,?,?);";
                regionalUserConsentLinkUrlStatement = db.compileStatement(tableInsertSql);
                // All four values are bound as unguarded strings in the column order listed above.
                for (RegionalUserConsentLinkUrlData notificationFaqConfig : regionalConfigDataModel.getUserConsentLinkUrlList()) {
                    // LANGUAGE_CODE,CONSENT_ID,CONSENT_URL,CONSENT_URL_TITLE_MSG_ID
                    regionalUserConsentLinkUrlStatement.bindString(1, notificationFaqConfig.getName());
                    regionalUserConsentLinkUrlStatement.bindString(2, notificationFaqConfig.getUrl());
                    regionalUserConsentLinkUrlStatement.bindString(3, notificationFaqConfig.getLinkText());
                    regionalUserConsentLinkUrlStatement.bindString(4, notificationFaqConfig.getTitle());
                    regionalUserConsentLinkUrlStatement.executeUpdateDelete();
                    regionalUserConsentLinkUrlStatement.clearBindings();
                }
            }

        } finally {
            // Statements are closed in declaration order no matter which section failed. A null
            // variable means its section was never reached, so it has nothing to close.
            if (regionalConfigStatement != null) {
                regionalConfigStatement.close();
            }
            if (regionalLanguageNameStatement != null) {
                regionalLanguageNameStatement.close();
            }
            if (regionalHeightConfigStatement != null) {
                regionalHeightConfigStatement.close();
            }
            if (regionalWeightConfigStatement != null) {
                regionalWeightConfigStatement.close();
            }

            if (regionalStrideConfigStatement != null) {
                regionalStrideConfigStatement.close();
            }

            if (regionalSpAppSettingStatement != null) {
                regionalSpAppSettingStatement.close();
            }

            if (regionalSecretQuestionStatement != null) {
                regionalSecretQuestionStatement.close();
            }

            if (regionalCommunicationSituationStatement != null) {
                regionalCommunicationSituationStatement.close();
            }

            if (regionalGenericWebPanelStatement != null) {
                regionalGenericWebPanelStatement.close();
            }

            if (regionalInputHtInfoStatement != null) {
                regionalInputHtInfoStatement.close();
            }

            if (regionalInputPouInfoStatement != null) {
                regionalInputPouInfoStatement.close();
            }

            if (regionalMigrationFaqStatement != null) {
                regionalMigrationFaqStatement.close();
            }

            if (regionalUserConsentStatement != null) {
                regionalUserConsentStatement.close();
            }

            if (regionalDeviceRegistCompleteMsgStatement != null) {
                regionalDeviceRegistCompleteMsgStatement.close();
            }

            if (regionalNotificationSettingStatement != null) {
                regionalNotificationSettingStatement.close();
            }

            if (regionalNotificationFaqStatement != null) {
                regionalNotificationFaqStatement.close();
            }

            if (regionalUserConsentLinkUrlStatement != null) {
                regionalUserConsentLinkUrlStatement.close();
            }
        }
    }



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
                // In the column order above: OS_TYPE ("Undefined" without one, as loadUpdateInfo
                // selects), MIN_VERSION, MAX_VERSION, LATEST_VERSION, FILE_URL.
                createUpdate.bindString(4,(updateInfoData.getOsType() != null) ? updateInfoData.getOsType() : "Undefined");
                createUpdate.bindString(5,updateInfoData.getMinOsVersion());
                createUpdate.bindString(6,updateInfoData.getReleaseDateOrDefault());
                createUpdate.bindString(7,packageName);
                createUpdate.bindString(8,updateInfoData.getDownloadUrlOrDefault());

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
            ArrayList<UpdateInfoData> updateInfoList = ConfigManager.getInstance().checkConfigUpdate(updateInfoDataModel);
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
                uiStatement.bindLong(3,(long)BaseDataModel.UNSET.intValue());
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
                uiStatement.bindLong(3,(long)BaseDataModel.UNSET.intValue());
            }
            uiStatement.bindLong(4,(long)BaseDataModel.UNSET.intValue());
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

    /**
     * Returns true only when sqlite_master lists a table with exactly this name. The count comes
     * back as text and is parsed into an int.
     */
    private static boolean tableExists(SQLiteDatabase database, String tableName) {
        String sql = "select count(*) from sqlite_master where type='table' and name=?;";
        Cursor cursor = database.rawQuery(sql, new String[]{tableName});
        cursor.moveToFirst();
        int count = Integer.parseInt(cursor.getString(0));
        cursor.close();
        return count != 0;
    }

    /**
     * Column indexes below must match the order of the select list. Adding or moving a column
     * means renumbering every getX call after it.
     */
    private ArrayList createSpAppSettingInfoList() {
        ArrayList result = new ArrayList();
        SQLiteDatabase database = openHelper.getReadableDatabase();
        String sql = "select APPLICATION_ID,PANEL_URL,WEB_URL,INDEX_ID,ALARM_NOTIFICATION_URL,INDEX_OF_DISPLAY_TRIGGER,CONTENT_UUID,CONTENT_ORDER,CONTENT_TITLE,CONTENT_OVERVIEW,CONTENT_CONTENTS_CATEGORY,CONTENT_MAGNIFICATION_RATIO,CONTENT_ADD_FAVORITE,CONTENT_NEED_CLOUD,CONTENT_IS_PAID_CONTENT,CONTENT_FIREBASE_EVENTS,CONTENT_FIREBASE_USER_PROPERTIES,CONTENT_AMPLITUDE_EVENTS,CONTENT_AMPLITUDE_USER_PROPERTIES,CONTENT_BRAZE_EVENTS,CONTENT_BRAZE_USER_PROPERTIES,CONTENT_SERVICE_START_DATE,CONTENT_SERVICE_END_DATE,JS_ACCESS_DEFAULT,JS_ACCESS_ITEMS from REGIONAL_SP_APPLICATION_CONFIG order by APPLICATION_ID";
        String[] args = new String[0];
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, args);

            while (cursor.moveToNext()) {
                int applicationId = cursor.getInt(0);
                String panelUrl = cursor.getString(1);
                String webUrl = cursor.getString(2);
                int indexId = cursor.getInt(3);
                String alarmNotificationUrl = cursor.getString(4);
                String indexOfDisplayTrigger = cursor.getString(5);
                String contentUuid = cursor.getString(6);
                int contentOrder = cursor.getInt(7);
                String contentTitle = cursor.getString(8);
                String contentOverview = cursor.getString(9);
                String contentContentsCategory = cursor.getString(10);
                int contentMagnificationRatio = cursor.getInt(11);
                int contentAddFavorite = cursor.getInt(12);
                int contentNeedCloud = cursor.getInt(13);
                int contentIsPaidContent = cursor.getInt(14);
                String contentFirebaseEvents = cursor.getString(15);
                String contentFirebaseUserProperties = cursor.getString(16);
                String contentAmplitudeEvents = cursor.getString(17);
                String contentAmplitudeUserProperties = cursor.getString(18);
                String contentBrazeEvents = cursor.getString(19);
                String contentBrazeUserProperties = cursor.getString(20);
                String contentServiceStartDate = cursor.getString(21);
                String contentServiceEndDate = cursor.getString(22);
                boolean isJsAccessExec = false;
                int jsAccessDefault = cursor.getInt(23);
                // Only the value 1 turns JS access on. A zero, null or any other stored value
                // leaves it off.
                if (jsAccessDefault == 1) {
                    isJsAccessExec = true;
                }
                String jsAccessItems = cursor.getString(24);
                SpAppSettingInfo configInfo = new SpAppSettingInfo();
                configInfo.setApplicationId(applicationId);
                configInfo.setPanelUrl(panelUrl);
                configInfo.setWebUrl(webUrl);
                configInfo.setIndexOfDisplayTrigger(Utility.parseIndexList(indexOfDisplayTrigger, false));
                configInfo.setIndexId(indexId);
                configInfo.setAlarmNotificationUrl(alarmNotificationUrl);
                configInfo.setContentUuid(contentUuid);
                configInfo.setContentOrder(contentOrder);
                configInfo.setContentTitle(contentTitle);
                configInfo.setContentOverview(contentOverview);
                configInfo.setContentContentsCategory(contentContentsCategory);
                configInfo.setContentMagnificationRatio(contentMagnificationRatio);
                configInfo.setContentAddFavorite(contentAddFavorite);
                configInfo.setContentNeedCloud(contentNeedCloud);
                configInfo.setContentIsPaidContent(contentIsPaidContent);
                configInfo.setContentFirebaseEvents(contentFirebaseEvents);
                configInfo.setContentFirebaseUserProperties(contentFirebaseUserProperties);
                configInfo.setContentAmplitudeEvents(contentAmplitudeEvents);
                configInfo.setContentAmplitudeUserProperties(contentAmplitudeUserProperties);
                configInfo.setContentBrazeEvents(contentBrazeEvents);
                configInfo.setContentBrazeUserProperties(contentBrazeUserProperties);
                configInfo.setSettingLabel(contentServiceStartDate);
                configInfo.setSettingIcon(contentServiceEndDate);
                configInfo.setEnabled(isJsAccessExec);
                configInfo.setExtraConfigJson(jsAccessItems);

                result.add(configInfo);
            }
        } catch (NumberFormatException | JSONException e) {
            DebugLog.error(logTag, "createSpAppSettingInfoList() Exception : " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }

        return result;
    }

    // Replaces the "*****" placeholders in the URL with the locale written as "ll_cc"
    private String replaceLanguage(String urlStr, String localeStr) {
        final String DIV_LANGUAGE = "-";
        final String SEPARATOR = "_";

        if (!localeStr.contains(DIV_LANGUAGE)) {
            DebugLog.error(logTag, "replaceLanguage() end " + localeStr + " doesnt contain " + DIV_LANGUAGE);
            return urlStr;
        }

        String[] split = localeStr.split(DIV_LANGUAGE);
        String lang = split[0] + SEPARATOR + split[1];
        lang = lang.toLowerCase(Locale.US);

        String beforeLang = "/*****/";
        String beforeLangFormat = "/" + lang + "/";
        // The placeholder is replaced only when "/" or "_" sits on both sides of it. A bare
        // "*****" elsewhere in the URL stays as it is.
        urlStr = urlStr.replace(beforeLang, beforeLangFormat);

        beforeLang = "_*****_";
        beforeLangFormat = "_" + lang + "_";
        urlStr = urlStr.replace(beforeLang, beforeLangFormat);

        return urlStr;
    }

    /**
     * Results are keyed by stride unit. If several rows share a unit, the last one read wins.
     * Bounds that cannot be parsed are stored as 0.
     */
    private SparseArray loadStrideInputInfos(int regionId) {
        SparseArray<StrideInputInfo> strideInputInfos = new SparseArray<>();

        SQLiteDatabase db = openHelper.getReadableDatabase();
        String query = "select STRIDE_RANGEUNIT,STRIDE_RANGEMIN,STRIDE_RANGEMAX from REGIONAL_STRIDE_CONFIG where AREA_ID =?";
        String[] selectionArgs = {String.valueOf(regionId)};

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, selectionArgs);
            while (cursor.moveToNext()) {
                int intStrideUnit = cursor.getInt(0);
                String stringMinStride = cursor.getString(1);
                String stringMaxStride = cursor.getString(2);

                float minStride = convertUnitStringToFloat(intStrideUnit, stringMinStride);
                float maxStride = convertUnitStringToFloat(intStrideUnit, stringMaxStride);

                StrideInputInfo strideInputInfo = new StrideInputInfo();
                strideInputInfo.setMinStride(minStride);
                strideInputInfo.setMaxStride(maxStride);
                strideInputInfos.put(intStrideUnit, strideInputInfo);
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return strideInputInfos;
    }

    /**
     * Only the exact, case-sensitive text "Undefined" becomes null. Other values pass through
     * unchanged.
     */
    private String nullIfUndefined(String str) {
        if (str != null && str.equals("Undefined")) {
            str = null;
        }
        return str;
    }

    /**
     * Builds the TYPE to EQUIPMENT_ID map only once. Later calls return at once while cache is
     * non-null. If two rows share a TYPE, the row that comes later in DISPLAY_ORDER wins.
     */
    private void createTypeIdMap() {
        if (cache != null) {
            DebugLog.info(logTag, "createTypeIdMap() mTypeIdMap is Not Null");
            return;
        }

        SQLiteDatabase db = openHelper.getReadableDatabase();

        String query = "select EQUIPMENT_ID,TYPE from EQUIPMENT_INFO order by DISPLAY_ORDER";

        cache = new ConcurrentHashMap();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                int equipment_id = cursor.getInt(0);
                String type = cursor.getString(1);
                // ConcurrentHashMap rejects null keys and values. A row with a null TYPE therefore
                // throws NullPointerException and ends the load.
                cache.put(type, equipment_id);
            }
        } catch (NullPointerException e) {
            DebugLog.error(logTag, "createTypeIdMap() get data NullPointerException" + " reason " +
                    (cache.isEmpty() ? "typeIdMap is Empty" : "unKnown"));
            // Clearing cache means a failed load is not kept half-built, and the next call reads
            // the table again.
            cache = null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Turns a stored bound into a float. A null string, a string that fails to parse, or a
     * feet-and-inches string that does not match all give 0, so callers cannot tell a real zero
     * from bad data.
     */
    private float convertUnitStringToFloat(int unit, String unitString) {
        if (unitString == null) {
            DebugLog.error(logTag, "convertUnitStringToFloat() end unitString is null");
            return 0f;
        }

        float result = 0f;

        try {
            switch (unit) {
                // Feet and inches, written as 5'7"
                case 4160:
                    Pattern p = Pattern.compile("([0-9]*)'([0-9]*)\"");
                    Matcher m = p.matcher(unitString);
                    if (m.find()) {
                        String feet = m.group(1);
                        String inch = m.group(2);
                        // Padding keeps 7 inches (5.07) below 10 inches (5.10). Without it, 5'7"
                        // would read as 5.7 and sort above 5'10". An empty inch group is not
                        // padded: 5'" becomes "5.", which parses as 5.0.
                        if (inch.length() == 1) inch = "0" + inch;
                        String str = feet + "." + inch;
                        result = Float.valueOf(str);
                    } else {
                        DebugLog.error(logTag, "convertUnitStringToFloat() " + unitString + " is not match Feet Inch");
                    }
                    break;
                default:
                    result = Float.valueOf(unitString);
                    break;
            }
        } catch (NumberFormatException e) {
            DebugLog.error(logTag, "convertUnitStringToFloat() NumberFormatException:" + e.getMessage());
            result = 0f;
        }

        return result;
    }

    /**
     * If several rows match, the last one read is returned. If none match, the result is null.
     */
    private String getDisplaySettingMessageId(int equipment_id, int setting_id) {
        String result = null;
        SQLiteDatabase db = openHelper.getReadableDatabase();
        String query = "select MESSAGE_ID from EQUIPMENT_DISPLAYSETTING_MESSAGE_ID where EQUIPMENT_ID =? and SETTING_ID =?";
        String[] selectionArgs = {String.valueOf(equipment_id), String.valueOf(setting_id)};

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, selectionArgs);
            while (cursor.moveToNext()) {
                result = cursor.getString(0);
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return result;
    }

    /**
     * Groups rows by HELP_ID, with one entry per id that holds a language to URL map. If the same
     * language appears twice for an id, the later URL replaces the earlier one.
     */
    private ArrayList createAfibHelpList() {
        ArrayList list = new ArrayList();
        SQLiteDatabase mDb = openHelper.getReadableDatabase();
        String query = "select HELP_ID,LANGUAGE_CODE,URL from REGIONCOMMON_AFIB_HELP_URL";
        String[] selectionArgs = new String[0];

        Cursor cursor = null;
        try {
            cursor = mDb.rawQuery(query, selectionArgs);
            while (cursor.moveToNext()) {
                String helpId = cursor.getString(0);
                String languageId = cursor.getString(1);
                String url = cursor.getString(2);

                NotificationFaqInfo faqInfo = null;
                boolean isHelpId = false;

                for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                    NotificationFaqInfo info = (NotificationFaqInfo) iterator.next();
                    // A null HELP_ID never matches an existing entry, so each such row adds its
                    // own separate entry.
                    if (helpId == null) {
                        continue;
                    }
                    if (helpId.equals(info.getHelpId())) {
                        faqInfo = info;
                        break;
                    }
                }

                if (faqInfo == null) {
                    faqInfo = new NotificationFaqInfo();
                    faqInfo.setHelpId(helpId);
                    // Marks the entry as new so it is added to the list exactly once. Rows that
                    // reuse an existing entry only extend its URL map.
                    isHelpId = true;
                }

                HashMap<String, String> map = faqInfo.getUrlMap();
                if (map == null) {
                    map = new HashMap<>();
                }
                map.put(languageId, url);
                faqInfo.setUrlMap(map);

                if (isHelpId) {
                    list.add(faqInfo);
                }
            }
        } catch (SQLiteException e) {
            DebugLog.error(logTag, "createAfibHelpList() SQLiteException : " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }

        return list;
    }

    /**
     * Runs one extra language query for each row while this cursor is still open.
     */
    private ArrayList getUnitSettingItemInfoList(int equipment_id) {
        ArrayList unitSettingItemInfoList = new ArrayList();
        SQLiteDatabase mDb = openHelper.getReadableDatabase();
        String query = "select SETTING_ID,IS_DISPLAY,DISPLAY_ORDER,IS_EDIT,DEFAULT_EDIT from EQUIPMENT_UNITSETTING where EQUIPMENT_ID =?";
        String[] selectionArgs = {String.valueOf(equipment_id)};

        Cursor cursor = null;
        try {
            cursor = mDb.rawQuery(query, selectionArgs);
            while (cursor.moveToNext()) {
                int setting_id = cursor.getInt(0);
                int is_display = cursor.getInt(1);
                int display_order = cursor.getInt(2);
                boolean is_edit = cursor.getInt(3) == 0 ? false : true;
                int default_edit = cursor.getInt(4);
                UnitSettingItemInfo unitSettingItemInfo = new UnitSettingItemInfo();
                unitSettingItemInfo.setSettingId(setting_id);
                // Hidden items always get display order 0, whatever DISPLAY_ORDER holds, so 0 can
                // mean either "hidden" or a stored 0.
                if (is_display != 0) {
                    unitSettingItemInfo.setDisplayOrder(display_order);
                } else {
                    unitSettingItemInfo.setDisplayOrder(0);
                }
                unitSettingItemInfo.setEditable(is_edit);
                unitSettingItemInfo.setDefaultEdit(default_edit);
                unitSettingItemInfo.setDisplayNameMap(getUnitSettingLanguageMap(equipment_id, setting_id));
                unitSettingItemInfoList.add(unitSettingItemInfo);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return unitSettingItemInfoList;
    }

    /**
     * If a language code repeats, the later name replaces the earlier one.
     */
    private HashMap getUnitSettingLanguageMap(int equipment_id, int setting_id) {
        HashMap languageMap = new HashMap();
        SQLiteDatabase mDb = openHelper.getReadableDatabase();
        String query = "select LANGUAGE_CODE,DISPLAYSETTING_NAME from EQUIPMENT_UNITSETTINGLANGUAGE where EQUIPMENT_ID =? AND SETTING_ID =?";
        String[] selectionArgs = {String.valueOf(equipment_id), String.valueOf(setting_id)};

        Cursor cursor = null;
        try {
            cursor = mDb.rawQuery(query, selectionArgs);
            while (cursor.moveToNext()) {
                String lang = cursor.getString(0);
                String name = cursor.getString(1);
                languageMap.put(lang, name);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return languageMap;
    }

    /**
     * The query must return at least 14 columns, in the order read below. A query with too few
     * columns fails as soon as the first row is read. An SQLiteException returns whatever rows
     * were read before it.
     */
    private ArrayList createUserAttributesAnswerInfoList(String query) {
        ArrayList list = new ArrayList();
        SQLiteDatabase mDb = openHelper.getReadableDatabase();
        String[] selectionArgs = new String[0];

        Cursor cursor = null;
        try {
            cursor = mDb.rawQuery(query, selectionArgs);

            while (cursor.moveToNext()) {
                String accountId = cursor.getString(0);
                String nickname = cursor.getString(1);
                String nicknameKana = cursor.getString(2);
                String birthdate = cursor.getString(3);
                String country = cursor.getString(4);
                String countryId = cursor.getString(5);
                int category = cursor.getInt(6);
                String postalCode = cursor.getString(7);
                String address = cursor.getString(8);
                int isAgreedNotification = cursor.getInt(9);
                String freeEntry = cursor.getString(10);
                int sex = cursor.getInt(11);
                int isAirPresent = cursor.getInt(12);
                String otherTerminalFlg = cursor.getString(13);
                InputUserAttribute inputInfo = new InputUserAttribute();
                inputInfo.setUserName(accountId);
                inputInfo.setNickname(nickname);
                inputInfo.setEmail(nicknameKana);
                inputInfo.setBirthDate(birthdate);
                inputInfo.setRegion(country);
                inputInfo.setCountryCode(countryId);
                int intCategory = category;
                inputInfo.setCategory(intCategory);
                inputInfo.setPhoneNumber(postalCode);
                inputInfo.setPostalCode(address);
                inputInfo.setAge(isAgreedNotification);
                inputInfo.setAddress(freeEntry);
                inputInfo.setSex(isAirPresent);
                inputInfo.setRemarks(otherTerminalFlg);

                list.add(inputInfo);
            }
        } catch (SQLiteException e) {
            DebugLog.error(logTag, "createUserAttributesAnswerInfoList() SQLiteException : " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * The query needs only the first 10 columns of the answer layout. The free entry, sex, air and
     * other-terminal fields are left unset here.
     */
    private ArrayList createUserAttributesQuestionInfoList(String query) {
        ArrayList list = new ArrayList();
        SQLiteDatabase mDb = openHelper.getReadableDatabase();
        String[] selectionArgs = new String[0];

        Cursor cursor = null;
        try {
            cursor = mDb.rawQuery(query, selectionArgs);

            HashSet<String> viewIds = new HashSet<>();
            while (cursor.moveToNext()) {
                String accountId = cursor.getString(0);
                // The parser gives only a question's first answer row its text, so the distinct
                // query returns a row per further answer as well: the first stands for the question.
                if (!viewIds.add(accountId)) {
                    continue;
                }
                String nickname = cursor.getString(1);
                String nicknameKana = cursor.getString(2);
                String birthdate = cursor.getString(3);
                String country = cursor.getString(4);
                String countryId = cursor.getString(5);
                int category = cursor.getInt(6);
                String postalCode = cursor.getString(7);
                String address = cursor.getString(8);
                int isAgreedNotification = cursor.getInt(9);

                InputUserAttribute inputInfo = new InputUserAttribute();
                inputInfo.setUserName(accountId);
                inputInfo.setNickname(nickname);
                inputInfo.setEmail(nicknameKana);
                inputInfo.setBirthDate(birthdate);
                inputInfo.setRegion(country);
                inputInfo.setCountryCode(countryId);
                int intCategory = category;
                inputInfo.setCategory(intCategory);
                inputInfo.setPhoneNumber(postalCode);
                inputInfo.setPostalCode(address);
                inputInfo.setAge(isAgreedNotification);
                list.add(inputInfo);
            }
        } catch (SQLiteException e) {
            DebugLog.error(logTag, "createUserAttributesQuestionInfoList() SQLiteException : " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    private ArrayList getUserConsentLinkUrlList() {
        String query = "select LANGUAGE_CODE,CONSENT_ID,CONSENT_URL,CONSENT_URL_TITLE_MSG_ID from REGIONAL_USERCONSENT_LINK_URL";
        return getRegionalUserConsentLinkUrlList(query);
    }

    /**
     * Keyed by language code. If a code repeats, the later app name wins. An unknown bundle id
     * gives an empty map.
     */
    private HashMap getCooperateAppNameMap(String bundleId) {
        HashMap nameMap = new HashMap();

        SQLiteDatabase mDb = openHelper.getReadableDatabase();
        String query = "select LANGUAGE_CODE,APP_NAME from COOPERATEAPP_LANGUAGE where BUNDLE_ID =?";
        String[] selectionArgs = new String[]{bundleId};
        Cursor cursor = null;
        try {
            cursor = mDb.rawQuery(query, selectionArgs);

            while (cursor.moveToNext()) {
                String languageCode = cursor.getString(0);
                String appName = cursor.getString(1);
                nameMap.put(languageCode, appName);
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return nameMap;
    }

    private ArrayList getUserConsentConfigList() {
        String query = "select AREA_ID,CONSENT_ID,CONSENT_TERMS_TYPE,CONSENT_TEXT,CONSENT_TYPE,CONSENT_ORDER from REGIONAL_USERCONSENT_CONFIG order by CONSENT_ORDER";
        return getRegionalUserConsentList(query);
    }

    /**
     * Load the equipment data from DB which has custom config information table.
     * @param equipmentId  the equipment id
     * @return CustomInfo class includes the custom config information
     */
    private CustomInfo loadCustomInfo(int equipmentId) {

        // Returned even when no row matches, so callers receive a CustomInfo left as its
        // constructor made it rather than null.
        CustomInfo data = new CustomInfo();
        SQLiteDatabase database = openHelper.getReadableDatabase();

        // First lookup is for this exact Android SDK level, for example "33" for SDK_INT 33.
        String[] whereArgs = new String[]{String.valueOf(equipmentId),
                DEVICE_OS_TYPE_ANDROID,String.valueOf(Build.VERSION.SDK_INT)};

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQueryCustomConfig, whereArgs);
            // No row for this SDK level, so retry with the equipment's DEFAULT row.
            if(cursor.getCount() == 0){
                // Closed here because the variable is about to be reassigned. The finally block
                // only closes the cursor held last, so without this line the first cursor would
                // stay open.
                cursor.close();

                whereArgs = new String[]{String.valueOf(equipmentId),
                        DEVICE_OS_TYPE_ANDROID,DEVICE_OS_TYPE_DEFAULT};
                cursor = database.rawQuery(selectQueryCustomConfigDefault, whereArgs);
            }

            // Only the first matching row is read; any further rows for the same keys are ignored.
            if (cursor.moveToNext()) {
                String osVersion = cursor.getString(CUSTOM_INFO_OS_VERSION);
                int connectionTimeout = cursor.getInt(CUSTOM_INFO_CONNECTION_TIMEOUT);
                int firstConnectionTimeout = cursor.getInt(CUSTOM_INFO_FIRSTCONNECTION_TIMEOUT);
                int systemCommunicationTimeout = cursor.getInt(CUSTOM_INFO_SYSTEMCOMMUNICATION_TIMEOUT);
                int systemCommunicationRetryCount = cursor.getInt(CUSTOM_INFO_SYSTEMCOMMUNICATION_RETRYCOUNT);
                int communicationPreparationTimeout = cursor.getInt(CUSTOM_INFO_COMMUNICATIONPREPARATION_TIMEOUT);
                int wrDuplicateConnection = cursor.getInt(CUSTOM_INFO_WR_DUPLICATE_CONNECTION);
                int wlCommandSendTimeout = cursor.getInt(CUSTOM_INFO_WL_COMMAND_SEND_TIMEOUT);
                int wlCommandSendRetryCount = cursor.getInt(CUSTOM_INFO_WL_COMMAND_SEND_RETRYCOUNT);
                int connectionCancelDelayTime = cursor.getInt(CUSTOM_INFO_CONNECTION_CANCEL_DELAY_TIME);
                int timeSettingRule = cursor.getInt(CUSTOM_INFO_TIMEUPDATE_RULE);
                String bgIntervalRule = cursor.getString(CUSTOM_INFO_BG_INTERVAL);
                int[] bgIntervalArray = null;
                // A null column leaves bgInterval null instead of an empty array.
                if (bgIntervalRule != null) {
                    // For example "60,300" becomes {60, 300}. Every part must be a bare integer: a
                    // space, an empty part or a non-numeric part makes parseInt throw
                    // NumberFormatException out of this method.
                    String[] param = bgIntervalRule.split(",");
                    bgIntervalArray = new int[param.length];
                    for (int loop = 0; loop < param.length; loop++) {
                        bgIntervalArray[loop] = Integer.parseInt(param[loop]);
                    }
                }

                data.setOsVersion(osVersion);
                data.setBgInterval(bgIntervalArray);
                data.setConnectionTimeout(connectionTimeout);
                data.setFirstConnectionTimeout(firstConnectionTimeout);
                data.setSystemCommunicationTimeout(systemCommunicationTimeout);
                data.setSystemCommunicationRetryCount(systemCommunicationRetryCount);
                data.setCommunicationPreparationTimeout(communicationPreparationTimeout);
                data.setDuplicateConnection(wrDuplicateConnection);
                data.setWlCommandSendTimeout(wlCommandSendTimeout);
                data.setWlCommandSendRetryCount(wlCommandSendRetryCount);
                data.setConnectionCancelDelayTime(connectionCancelDelayTime);
                data.setTimeUpdateRule(timeSettingRule);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Load the equipment data from DB which has user input border information table.
     * @param equipmentId the equipment id
     * @return UserInputInfo class includes the user input information
     */
    private UserInputInfo loadUserInputInfo(int equipmentId) {
        boolean isBirthDay;
        boolean isHeight;
        boolean isWeight;
        boolean isGender;
        boolean isStride;
        boolean isArea;
        boolean isBodyTemperatureAlarm;
        boolean isWeightReductionTarget;
        boolean isPairingGuidanceSelection;
        long birthdayMax;
        long birthdayMin;
        float heightMax;
        float heightMin;
        int heightUnit;
        float weightMax;
        float weightMin;
        int weightUnit;
        float strideMax;
        float strideMin;
        int strideUnit;
        int areaMax;
        int areaMin;
        boolean isBirthSkip;
        boolean isFrequency;
        boolean isGenderSkip;
        boolean isAthleteMeasurementMode;

        // With no matching row every flag and bound stays as UserInputInfo's constructor sets it.
        UserInputInfo data = new UserInputInfo();
        SQLiteDatabase database = openHelper.getReadableDatabase();

        String[] whereArgs = new String[]{String.valueOf(equipmentId)};
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQueryEventUserInputInfo, whereArgs);
            if (cursor.moveToNext()) {
                // These flags treat any non-zero value as true.
                isBirthDay = (cursor.getInt(USER_INPUT_INFO_IS_BIRTHDAY) == 0) ? false : true;
                isHeight = (cursor.getInt(USER_INPUT_INFO_IS_HEIGHT) == 0) ? false : true;
                isWeight = (cursor.getInt(USER_INPUT_INFO_IS_WEIGHT) == 0) ? false : true;
                isGender = (cursor.getInt(USER_INPUT_INFO_IS_GENDER) == 0) ? false : true;
                isStride = (cursor.getInt(USER_INPUT_INFO_IS_STRIDE) == 0) ? false : true;
                isArea = (cursor.getInt(USER_INPUT_INFO_IS_AREA) == 0) ? false : true;
                isBodyTemperatureAlarm = (cursor.getInt( USER_INPUT_INFO_IS_BODY_TEMPERATURE_ALARM ) == 0) ? false : true;
                isWeightReductionTarget = (cursor.getInt( USER_INPUT_INFO_IS_WEIGHT_REDUCTION_TARGET ) == 0) ? false : true;
                isPairingGuidanceSelection = (cursor.getInt(USER_INPUT_INFO_IS_PAIRING_GUIDANCE_SELECTION) == 0) ? false : true;
                birthdayMax = cursor.getLong(USER_INPUT_INFO_BIRTHDAY_MAX);
                birthdayMin = cursor.getLong(USER_INPUT_INFO_BIRTHDAY_MIN);
                heightMax = cursor.getFloat(USER_INPUT_INFO_HEIGHT_MAX);
                heightMin = cursor.getFloat(USER_INPUT_INFO_HEIGHT_MIN);
                heightUnit = cursor.getInt(USER_INPUT_INFO_HEIGHT_UNIT);
                weightMax = cursor.getFloat(USER_INPUT_INFO_WEIGHT_MAX);
                weightMin = cursor.getFloat(USER_INPUT_INFO_WEIGHT_MIN);
                weightUnit = cursor.getInt(USER_INPUT_INFO_WEIGHT_UNIT);
                strideMax = cursor.getFloat(USER_INPUT_INFO_STRIDE_MAX);
                strideMin = cursor.getFloat(USER_INPUT_INFO_STRIDE_MIN);
                strideUnit = cursor.getInt(USER_INPUT_INFO_STRIDE_UNIT);
                areaMax = cursor.getInt(USER_INPUT_INFO_AREA_MAX);
                areaMin = cursor.getInt(USER_INPUT_INFO_AREA_MIN);
                // Unlike the other flags, the two skip flags are true only for exactly 1. A stored
                // 2 reads as false here but as true for the flags above.
                isBirthSkip = (cursor.getInt( USER_INPUT_INFO_IS_BIRTH_SKIP ) == 1 ? true : false);
                isFrequency = (cursor.getInt(USER_INPUT_INFO_IS_FREQUENCY) == 0) ? false : true;
                isGenderSkip = (cursor.getInt( USER_INPUT_INFO_IS_GENDER_SKIP ) == 1 ? true : false);
                isAthleteMeasurementMode = (cursor.getInt( USER_INPUT_INFO_IS_ATHLETE_MEASUREMENT_MODE ) == 0) ? false : true;

                data.setIsBirthday(isBirthDay);
                data.setIsHeight(isHeight);
                data.setIsWeight(isWeight);
                data.setIsGender(isGender);
                data.setIsStride(isStride);
                data.setIsArea(isArea);
                data.setIsBodyTemperatureAlarm(isBodyTemperatureAlarm);
                data.setIsWeightReductionTarget(isWeightReductionTarget);
                data.setIsPairingGuidanceSelection(isPairingGuidanceSelection);
                data.setBirthdayMax(birthdayMax);
                data.setBirthdayMin(birthdayMin);
                data.setHeightMax(heightMax);
                data.setHeightMin(heightMin);
                data.setHeightUnit(heightUnit);
                data.setWeightMax(weightMax);
                data.setWeightMin(weightMin);
                data.setWeightUnit(weightUnit);
                data.setStrideMax(strideMax);
                data.setStrideMin(strideMin);
                data.setStrideUnit(strideUnit);
                data.setAreaMax(areaMax);
                data.setAreaMin(areaMin);
                data.setIsBirthSkip( isBirthSkip );
                data.setIsFrequency(isFrequency);
                data.setIsGenderSkip( isGenderSkip );
                data.setIsAthleteMeasurementMode( isAthleteMeasurementMode );
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Load the equipment data from DB which has guidance url table.
     * @param equipmentId the equipment id
     * @return guidance file url map
     */
    private HashMap loadGuidanceFileUrls(int equipmentId) {
        // Keyed by language code. If two rows share a code, the one read later wins, and the query
        // sets no order.
        HashMap guidanceFileUrls = new HashMap();
        SQLiteDatabase database = openHelper.getReadableDatabase();

        String[] whereArgs = new String[]{String.valueOf(equipmentId)};
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQueryGuidanceUrl, whereArgs);
            // No matching rows give an empty map, not null.
            while (cursor.moveToNext()) {
                String key = cursor.getString(GUIDANCE_FILE_URL_LANGUAGE_CODE);
                String value = cursor.getString(GUIDANCE_FILE_URL_FILE_URL);
                guidanceFileUrls.put(key, value);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return guidanceFileUrls;
    }

    /**
     * Load the equipment data from DB which has vital data items table.
     * @param equipmentId the equipment id
     * @return vital data items list
     */
    private ArrayList loadVitalDataItems(int equipmentId) {
        int indexId;
        int inputUnit;
        int displayOrder;
        int section;

        // Items keep the row order returned by the query, which has no ORDER BY. Callers that need
        // display order must sort by it.
        ArrayList vitalDataItems = new ArrayList();
        SQLiteDatabase database = openHelper.getReadableDatabase();

        String[] whereArgs = new String[]{String.valueOf(equipmentId)};
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQueryVitalDataItemInfo, whereArgs);
            while (cursor.moveToNext()) {
                indexId = cursor.getInt(VITAL_DATA_INDEX_ID);
                inputUnit = cursor.getInt(VITAL_DATA_INPUT_UNIT);
                displayOrder = cursor.getInt(VITAL_DATA_DISPLAY_ORDER);
                section = cursor.getInt(VITAL_DATA_SECTION);

                VitalDataItemInfo vitalDataItem = new VitalDataItemInfo();
                vitalDataItem.setIndexId(indexId);
                vitalDataItem.setInputUnit(inputUnit);
                vitalDataItem.setDisplayOrder(displayOrder);
                vitalDataItem.setSection(section);

                vitalDataItems.add(vitalDataItem);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return vitalDataItems;
    }

    /**
     * Load the equipment data from DB which has device regist complete message table.
     * @return device regist complete msg list
     */
    private ArrayList loadDeviceRegistCompleteMessages() {
        // Not filtered by equipment: every row of the table is returned.
        ArrayList msgs = queryRegionalDeviceRegistCompleteMsgs(selectQueryDeviceRegistCompleteMessages);
        return msgs;
    }

    /**
     * Load the equipment data from DB which has device scan error help url table.
     * @param equipmentId the equipment id
     * @return device scan error help url map
     */
    HashMap loadDeviceScanErrorHelpUrls( int equipmentId ) {
        // Keyed by language code; a repeated code keeps the later row's URL.
        HashMap deviceScanErrorHelpUrls = new HashMap();
        SQLiteDatabase database = openHelper.getReadableDatabase();

        String[] whereArgs = new String[]{String.valueOf(equipmentId)};
        Cursor cursor = null;
        try {
            cursor = database.rawQuery( selectQueryDeviceScanErrorHelpUrl, whereArgs );
            while (cursor.moveToNext()) {
                String key = cursor.getString(DEVICE_SCAN_ERROR_HELP_URL_LANGUAGE_CODE);
                String value = cursor.getString(DEVICE_SCAN_ERROR_HELP_URL_HELP_URL);
                deviceScanErrorHelpUrls.put(key, value);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return deviceScanErrorHelpUrls;
    }

    /**
     * Load the equipment data from DB which has weight input infos table by AREA_ID.
     * @param weightAreaId the weight area id
     * @return weight input info array
     */
    private SparseArray loadWeightInputInfos(int weightAreaId) {
        int unitType;
        float minWeight;
        float maxWeight;
        float defaultWeight;

        // Keyed by unit type, so each unit holds at most one entry. A later row with the same unit
        // replaces the earlier one.
        SparseArray weightInputInfos = new SparseArray();
        SQLiteDatabase database = openHelper.getReadableDatabase();

        String[] whereArgs = new String[]{String.valueOf(weightAreaId)};
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQueryWeightInputInfo, whereArgs);
            while (cursor.moveToNext()) {
                unitType = cursor.getInt( WEIGHT_INPUT_INFO_RANGE_UNIT );
                // The stored bounds are text, converted by convertUnitStringToFloat2 according to
                // the unit just read. The unit must therefore be read before these three columns.
                minWeight = convertUnitStringToFloat(unitType, cursor.getString(WEIGHT_INPUT_INFO_RANGEMIN));
                maxWeight = convertUnitStringToFloat(unitType, cursor.getString(WEIGHT_INPUT_INFO_RANGEMAX));
                defaultWeight = convertUnitStringToFloat(unitType, cursor.getString(WEIGHT_INPUT_INFO_WEIGHT_DEFAULT));

                WeightInputInfo weightInputInfo = new WeightInputInfo();
                // InputWeightData reads the lower limit as the body fat field, the upper limit as
                // the muscle mass field and the initial value as the weight field.
                weightInputInfo.setBodyFat( minWeight );
                weightInputInfo.setMuscleMass( maxWeight );
                weightInputInfo.setWeight( defaultWeight );
                weightInputInfos.put( unitType, weightInputInfo );
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return weightInputInfos;
    }

    /**
     * Load the equipment data from DB which has display setting items table.
     * @param equipmentId  the equipment id
     * @return display setting items list
     */
    private ArrayList loadDisplaySettingItems(int equipmentId) {
        int settingId;
        boolean isDisplay;
        int displayOrder;
        boolean isEdit;
        int isDefaultEdit;
        int isSortable;

        int orderId;

        // The query sorts by IS_SORTABLE and then DISPLAY_ORDER, both ascending, so the list comes
        // back in that order.
        ArrayList displaySettingItems = new ArrayList();
        SQLiteDatabase database = openHelper.getReadableDatabase();

        String[] whereArgs = new String[]{String.valueOf(equipmentId)};

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQueryDisplaySettingItems, whereArgs);
            while (cursor.moveToNext()) {
                // Literal indexes 0 to 6 follow the column order of
                // selectQueryDisplaySettingItems.
                settingId = cursor.getInt(0);
                isDisplay = cursor.getInt(1) == 0 ? false : true;
                displayOrder = cursor.getInt(2);
                isEdit = (cursor.getInt(3) == 0 ? false : true);
                isDefaultEdit = cursor.getInt(4);
                isSortable = cursor.getInt(5);
                orderId = cursor.getInt(6);

                DisplaySettingItemInfo displaySetting = new DisplaySettingItemInfo();
                displaySetting.setSettingId(settingId);
                // Items not shown are given display order 0 whatever DISPLAY_ORDER holds. Their
                // place in the list still comes from the stored value through the query's ORDER
                // BY.
                if (isDisplay) {
                    displaySetting.setDisplayOrder( displayOrder );
                } else {
                    displaySetting.setDisplayOrder( 0 );
                }
                displaySetting.setEditable(isEdit);
                displaySetting.setDefaultEdit(isDefaultEdit);

                // a message id takes the place of the per-language names
                String msgId = getDisplaySettingMessageId(equipmentId, settingId);
                // Exactly one of the message id or the per-language names is set on each item,
                // never both.
                if ( msgId == null ) {
                    // Runs a second query for every row while the outer cursor is still open, so a
                    // long list costs one extra query per item.
                    displaySetting.setDisplaySettingNames(loadDisplaySettingNames(equipmentId, settingId));
                } else {
                    displaySetting.setMessageId( msgId );
                }
                displaySetting.setSortable(isSortable);
                displaySetting.setOrderId( orderId );

                displaySettingItems.add(displaySetting);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return displaySettingItems;
    }

    /**
     * Load the equipment data from DB which has display setting names table.
     * @param equipmentId the equipment id
     * @param settingId   the setting id
     * @return indicated master display setting map
     */
    private HashMap loadDisplaySettingNames(int equipmentId, int settingId) {
        // Keyed by language code. An empty map means no names are stored for this equipment and
        // setting pair.
        HashMap names = new HashMap();
        SQLiteDatabase database = openHelper.getReadableDatabase();

        String[] whereArgs = new String[]{String.valueOf(equipmentId), String.valueOf(settingId)};
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQueryDisplaySettingNames, whereArgs);
            while (cursor.moveToNext()) {
                String key = cursor.getString(0);
                String value = cursor.getString(1);
                names.put(key, value);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return names;
    }

    /**
     * Delete configuration database file (file name is OGSC_CONFIG.db)
     * @param [in]  context : the context
     * @return void
     */
    /**
     * Wipes the config database (area change): closes it and deletes the file, then sets up the
     * tables again with the area list from the default file (as update type 24 does), since the
     * area just chosen is looked up there for the next download.
     */
    public void resetDatabase() {
        openHelper.close();
        deleteConfigDatabase(context);
        createConfigTable2();
        CopyOnWriteArrayList<BaseDataModel> areas = new CopyOnWriteArrayList<BaseDataModel>();
        try {
            areas.add(new jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser.ConfigParser().parseResidentAreaConfigLocal());
        } catch (org.xmlpull.v1.XmlPullParserException e) {
            DebugLog.logErrorMessage(logTag, "resetDatabase() XmlPullParserException " + e.getMessage());
        }
        insertConfig(areas);
    }

    public void closeDatabase() {
        openHelper.close();
    }

    public static void deleteConfigDatabase( Context context ) {
        // Only this one file is removed; no other file next to it is touched.
        File file = context.getDatabasePath("OGSC_CONFIG.db");

        if (file.exists()) {
            // file.delete() runs as part of building the log message. Removing or rewriting this
            // log call would also remove the deletion.
            DebugLog.logDebugLogcat(logTag, "deleteDatabase() file.delete is " + file.delete());
        }
    }

    /**
     * Load the generic web panel settings from DB, one entry per panel id.
     * @param genericWebPanelInfos the list the generic web panel infos are added to
     * @return true if reading failed, false otherwise
     */
    private boolean createGenericWebPanelInfoList(ArrayList genericWebPanelInfos) {
        // The return value is inverted: true means reading failed. Entries added before a failure
        // stay in the caller's list.
        SQLiteDatabase database = openHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // No ORDER BY, so which row counts as first for a panel id follows the table's natural
            // order.
            cursor = database.rawQuery(selectQueryGenericWebPanelSetting, new String[0]);
            ArrayList<Integer> panelIds = new ArrayList<>();
            while (cursor.moveToNext()) {
                int panelID = cursor.getInt(PANEL_ID);
                // Only the first row seen for each panel id is kept, and later rows with that id
                // are skipped. contains() is a linear scan, which makes the loop quadratic in the
                // number of panels.
                if (panelIds.contains(panelID)) {
                    continue;
                }
                panelIds.add(Integer.valueOf(panelID));

                GenericWebPanelSettingInfo genericWebPanelInfo = new GenericWebPanelSettingInfo();
                genericWebPanelInfo.setPanelId(panelID);
                genericWebPanelInfo.setPanelUrl(cursor.getString(PANEL_URL));
                genericWebPanelInfo.setWebUrl(cursor.getString(WEB_URL));
                // The display trigger column holds a comma-separated index list. A parse failure ends the whole load
                // through the NumberFormatException branch below.
                genericWebPanelInfo.setIndexOfDisplayTrigger(Utility.parseIndexList(cursor.getString(INDEX_OF_DISPLAY_TRIGGER), false));
                genericWebPanelInfo.setContentUuid(cursor.getString(CONTENT_UUID));
                genericWebPanelInfo.setContentOrder(cursor.getInt(CONTENT_ORDER));
                genericWebPanelInfo.setContentTitle(cursor.getString(CONTENT_TITLE));
                genericWebPanelInfo.setContentOverview(cursor.getString(CONTENT_OVERVIEW));
                genericWebPanelInfo.setContentsCategory(cursor.getString(CONTENT_CONTENTS_CATEGORY));
                genericWebPanelInfo.setMagnificationRatio(cursor.getInt(CONTENT_MAGNIFICATION_RATIO));
                genericWebPanelInfo.setAddFavorite(cursor.getInt(CONTENT_ADD_FAVORITE));
                genericWebPanelInfo.setNeedCloud(cursor.getInt(CONTENT_NEED_CLOUD));
                genericWebPanelInfo.setIsPaidContent(cursor.getInt(CONTENT_IS_PAID_CONTENT));
                genericWebPanelInfo.setFirebaseEvents(cursor.getString(CONTENT_FIREBASE_EVENTS));
                genericWebPanelInfo.setFirebaseUserProperties(cursor.getString(CONTENT_FIREBASE_USER_PROPERTIES));
                genericWebPanelInfo.setAmplitudeEvents(cursor.getString(CONTENT_AMPLITUDE_EVENTS));
                genericWebPanelInfo.setAmplitudeUserProperties(cursor.getString(CONTENT_AMPLITUDE_USER_PROPERTIES));
                genericWebPanelInfo.setBrazeEvents(cursor.getString(CONTENT_BRAZE_EVENTS));
                genericWebPanelInfo.setBrazeUserProperties(cursor.getString(CONTENT_BRAZE_USER_PROPERTIES));
                genericWebPanelInfo.setCaption(cursor.getString(CONTENT_SERVICE_START_DATE));
                genericWebPanelInfo.setFooterText(cursor.getString(CONTENT_SERVICE_END_DATE));
                genericWebPanelInfos.add(genericWebPanelInfo);
            }
            return false;
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "createGenericWebPanelInfoList() SQLiteException : " + e.getMessage());
            // Reported to analytics through the SQL-exception event, the same event used for the
            // JSON failure below.
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendSqlExceptionEvent(e);
            return true;
        } catch (NumberFormatException ex) {
            DebugLog.logErrorMessage(logTag, "createGenericWebPanelInfoList() NumberFormatException : " + ex.getMessage());
            // A parse failure of the index list is reported through the same SQL-exception event as a database
            // failure.
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendSqlExceptionEvent(ex);
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private ArrayList loadInputHtItems() {
        // The query orders rows by VIEW_ORDER and then ANSWER_ORDER, so answers of one view arrive
        // together and in their order.
        ArrayList inputHtItems = createUserAttributesAnswerInfoList(selectQueryInputHtItems);

        return inputHtItems;
    }

    /**
     * Get the list of equipment ID whose type (first two "-" separated parts of the key) matches.
     * @param serviceCode the type, in the form "xxx-yyy"
     * @return the list of equipment ID
     */
    private List getEquipmentIdListFromType2(String serviceCode) {
        // A null cache gives an empty list, not null.
        List<Integer> equipIdList = new ArrayList<>();

        ConcurrentHashMap<String, Integer> typeIdMap = cache;
        if (typeIdMap == null) {
            DebugLog.logDebugLogcat(logTag, "getEquipmentIdListFromType() mTypeIdMap is Null");
            return equipIdList;
        }

        // The map's iteration order is not defined, so the order of the returned IDs is not
        // either.
        for (Map.Entry<String, Integer> caches : typeIdMap.entrySet()) {
            // Every cache key needs at least two "-" separated parts. A key without "-" makes
            // key[1] throw ArrayIndexOutOfBoundsException. Only the first two parts are compared:
            // "AB-12-7" matches serviceCode "AB-12".
            String[] key = caches.getKey().split("-");
            if ((key[0] + "-" + key[1]).equals(serviceCode)) {
                Integer id = caches.getValue();
                // Null IDs are skipped rather than added to the list.
                if (id != null)
                    equipIdList.add(id);
            }
        }
        return equipIdList;
    }

    private ArrayList loadDistinctInputHtItems() {
        // The query selects distinct question columns ordered by VIEW_ORDER, so each question
        // appears once, in view order.
        ArrayList inputHtItems = createUserAttributesQuestionInfoList(selectQueryDistinctInputHtItems);

        return inputHtItems;
    }

    /**
     * Load the equipment data from DB which has height input infos table by AREA_ID.
     * @param heightAreaId the height area id
     * @return height input info array
     */
    private SparseArray loadHeightInputInfos(int heightAreaId) {
        int unitType;
        float minHeight;
        float maxHeight;
        float defaultHeight;

        // Keyed by unit type; a second row with the same unit overwrites the first.
        SparseArray heightInputInfos = new SparseArray();
        SQLiteDatabase database = openHelper.getReadableDatabase();

        String[] whereArgs = new String[]{String.valueOf(heightAreaId)};
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQueryHeightInputInfo, whereArgs);
            while (cursor.moveToNext()) {
                unitType = cursor.getInt( HEIGHT_INPUT_INFO_RANGE_UNIT );
                // The unit is read first because each bound is converted according to it, the same
                // way as for weight.
                minHeight = convertUnitStringToFloat(unitType, cursor.getString(HEIGHT_INPUT_INFO_RANGEMIN));
                maxHeight = convertUnitStringToFloat(unitType, cursor.getString(HEIGHT_INPUT_INFO_RANGEMAX));
                defaultHeight = convertUnitStringToFloat(unitType, cursor.getString(HEIGHT_INPUT_INFO_HEIGHT_DEFAULT));

                HeightInputInfo heightInputInfo = new HeightInputInfo();
                // The readers (InputHeightData, UnitConvertUtil) take the maximum field as the
                // lower limit, the default field as the upper limit and the minimum field as the
                // initial value.
                heightInputInfo.setMaximumHeight( minHeight );
                heightInputInfo.setDefaultHeight( maxHeight );
                heightInputInfo.setMinimumHeight( defaultHeight );
                heightInputInfos.put( unitType, heightInputInfo );
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return heightInputInfos;
    }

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
                HashMap messageIds = getIndexLanguageMessageIds(indexId);
                // Exactly one of the two is set: message IDs take precedence, and names are filled
                // only when no message IDs exist.
                if (messageIds.isEmpty()) {
                    indexInfo.setLocalizedIndexNames(getIndexLanguageNames(indexId));
                } else {
                    indexInfo.setMessageIdMap(messageIds);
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
        indexNameListConfig.setName(selectConfigVersion2(19));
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
        createTypeIdMap();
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
                    modelDefinitionInfo.setName(selectConfigVersionWithEquipmentId(3,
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
                    replaceEquipmentTables(database, (DeviceListConfigDataModel) base);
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
                    replaceResidentAreaConfigs(database, (ResidentAreaDataModel) base);
                    continue;
                }
                if (base instanceof TerminalCustomConfigDataModel) {
                    database.delete("TERMINALCUSTOM_CONFIG", null, null);
                    database.delete("VARIETY_DEFAULT_SETTING_INFO", null, null);
                    replaceTerminalCustomConfigs(database, (TerminalCustomConfigDataModel) base);
                    continue;
                }
                if (base instanceof UnitNameListDataModel) {
                    database.delete("UNIT_INFO", null, null);
                    replaceUnitNames(database, (UnitNameListDataModel) base);
                    continue;
                }
                if (base instanceof UpdateInfoDataModel) {
                    database.delete("UPDATE_INFO", null, null);
                    updateEquipments = replaceUpdateInfo(database, (UpdateInfoDataModel) base);
                    // Equipment Guide Information
                    if (!((UpdateInfoDataModel) base).getTerminalList().isEmpty()) {
                        database.delete("EQUIPMENTGUIDE_INFO", null, null);
                        saveEquipmentGuideInfo(database, ((UpdateInfoDataModel) base).getTerminalList());
                    }
                    // Equipment Top Information
                    if (!((UpdateInfoDataModel) base).getExtraList().isEmpty()) {
                        database.delete("EQUIPMENTTOP_INFO", null, null);
                        saveEquipmentTopInfo(database, ((UpdateInfoDataModel) base).getExtraList());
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
                    replaceWebRoots(database, (WebRootDataModel) base);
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
                    if (definition.isEnabled()) {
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

    /**
     * @brief create HashMap of notice messages
     * @return created NoticeMessageConfig HashMap
     */
    HashMap getNoticeMessages() {
        // Groups notices by LANGUAGE_CODE. Because rows come ordered by UPDATE_DATE descending,
        // each language's list stays newest first. A NULL language code becomes the null key of
        // the HashMap. An empty table gives an empty map, never null.
        SQLiteDatabase database = openHelper.getReadableDatabase();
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
        SQLiteDatabase database = openHelper.getReadableDatabase();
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

                pairingGuidanceConfig = pairingGuidanceConfigs.get(equipmentId);
                if (pairingGuidanceConfig == null) {
                    pairingGuidanceConfig = new PairingGuidanceConfig();
                    pairingGuidanceConfigs.put(equipmentId, pairingGuidanceConfig);
                }

                // GUIDE_CODE is compared by calling equals on the column value, so it must not be
                // NULL. Codes not listed here are ignored, but they still create the equipment
                // entry and refresh its version below.
                if (guideCode.equals("Advertise")) {
                    HashMap<String, ArrayList<String>> advertiseMap = pairingGuidanceConfig.getPairingDevices();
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
                    pairingGuidanceConfig.getGuidance().put(languageCode, localfilePath);

                } else if (guideCode.equals("Tutorial")) {
                    HashMap<String, ArrayList<String>> tutorialMap = pairingGuidanceConfig.getDeviceGuidance();
                    ArrayList<String> tutorialArray = tutorialMap.get(languageCode);
                    if(tutorialArray == null){
                        tutorialArray = new ArrayList<>();
                        tutorialMap.put(languageCode, tutorialArray);
                    }
                    tutorialArray.add(localfilePath);

                } else if (guideCode.equals("Bg")) {
                    pairingGuidanceConfig.getHelpGuidanceMap().put(languageCode, localfilePath);

                } else if (guideCode.equals("Transfer")) {
                    pairingGuidanceConfig.getTroubleshootingGuidance().put(languageCode, localfilePath);

                } else if (guideCode.equals("GoalReset")) {
                    pairingGuidanceConfig.getHelpGuidance().put(languageCode, localfilePath);

                } else if (guideCode.equals("Extension")) {
                    HashMap<String, HashMap<String, String>> extensionMap = pairingGuidanceConfig.getModelGuidance();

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
                    pairingGuidanceConfig.getSetupGuidance().put(languageCode, localfilePath);
                }

                // Runs once per row, so the value stored is the one fetched for the equipment's
                // last row.
                pairingGuidanceConfig.setName(selectConfigVersionWithEquipmentId(11, equipmentId));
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
        SQLiteDatabase database = openHelper.getReadableDatabase();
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

                yaxisMin = convertUnitStringToFloat(unitId, minValue);
                yaxisMax = convertUnitStringToFloat(unitId, maxValue);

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
                graphSettingInfo.setMaxValue(yaxisMax);
                graphSettingInfo.setMinValue(yaxisMin);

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
        ArrayList afibListArray = createAfibHelpList();

        String configVersion = selectConfigVersion2(10);

        // The maps and arrays built above are passed as they are, without copying, so the config
        // holds these same instances.
        RegionCommonConfig regionCommonConfig = new RegionCommonConfig();
        regionCommonConfig.setAppHelpUrl(appHelpUrl);
        regionCommonConfig.setLocaleMap(appHelpUrl);
        regionCommonConfig.setCloudFaqUrl(cloudFaqUrl);
        regionCommonConfig.setOcrFaqUrl(ocrFaqUrl);
        regionCommonConfig.setSendMailCount(sendMailCount);
        regionCommonConfig.setFaqUrl(faqUrlHashMap);
        regionCommonConfig.setGraphSetting(unitSettingSparseArray);
        regionCommonConfig.setGraphHelpUrl(graphHelpUrl);
        regionCommonConfig.setDeviceDataIds(deviceDataIdBuf);
        regionCommonConfig.setName(configVersion);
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

    /**
     * Select  config version
     * 
     * @param infoKind
     * @return String
     */
    String selectConfigVersion2(int infoKind) {
        // Opening and querying are not guarded here; their errors propagate, and only the cursor
        // is cleaned up in finally.
        SQLiteDatabase db = openHelper.getReadableDatabase();
        String[] sel = new String[]{String.valueOf(infoKind)};
        Cursor cursor = null;
        String version = "";
        try {
            cursor = db.rawQuery("select FILE_VERSION from DEFINE_HEAD where INFO_KIND=?", sel);
            // Only the first matching row is read; extra rows for the same kind are ignored.
            if( cursor.getCount() > 0 ) {
                cursor.moveToFirst();
                int columNo = cursor.getColumnIndex("FILE_VERSION");
                version = cursor.getString(columNo);
            } else {
                // Special version value. In this case, it means that
                // the database query doesn't find specified data
                version = "000_000_00000";
            }
        } finally {
            if( cursor != null ) cursor.close();
        }

        DebugLog.logDebugLogcat(logTag, "selectConfigVersion() version : " + version);

        return version;
    }

    /**
     * Create regional information 
     * 
     * @param areaId
     * @return RegionalConfig
     */
    RegionalConfig createRegionalConfig2(int areaId) {
        DebugLog.logDebugLogcat(logTag,"createRegionalConfig() areaId : " + areaId);

        Cursor cursor = null;
        Cursor cursorLanguage = null;
        Cursor cursorMigrationFaq = null;

        SQLiteDatabase db = openHelper.getReadableDatabase();
        RegionalConfig config = new RegionalConfig();
        SparseArray parArray = null;
        SparseArray parArray2 = null;
        SparseArray parArray3 = null;

        HashMap<String,String> paramsMap = new HashMap<>();
        HashMap<String,String> versionMap = new HashMap<>();
        HashMap<String,String> pairingMap = new HashMap<>();
        HashMap<String,String> labelMap = new HashMap<>();
        HashMap<String, String> urlMap = new HashMap<>();
        HashMap<String, String> descriptionMap = new HashMap<>();
        HashMap<String, String> nameMap = new HashMap<>();
        HashMap<String, String> titleMap = new HashMap<>();
        HashMap<String, String> cloudTermsUrlMap = new HashMap<>();

        String[] sel = new String[]{String.valueOf(areaId)};

        try {
            // Cursor indices below are positional and must follow this column list exactly: 64
            // columns, from 0 (CONTACT_EMAIL) to 63 (USERCONSENT_VERSION_THIS_APP_MSG_ID).
            // Inserting a column in the middle shifts every index after it.
            cursor = db.rawQuery("select CONTACT_EMAIL,CLOUD_URL,CLOUD_APPID,CLOUD_APPKEY,CLOUD_TIMEOUT,APPTERMS_VERSION,CLOUDTERMS_VERSION,HEIGHT_UNIT,WEIGHT_UNIT,SELECT_DISTANCE_UNIT,SELECT_WEIGHT_UNIT,SELECT_HEIGHT_UNIT,SELECT_BLOODPRESSURE_UNIT,SELECT_BLOODGLUCOSE_UNIT,SELECT_FIRSTDAY,SYNC_INTERVAL,DEFAULT_LANGUAGE,SELECT_NETWORK_SETTING,CLOUD_ACCOUNT_TYPE,CLOUD_COUNTRY_CODE,MAIL_ATTACHED_TYPE,PRIVACYPOLICY_VERSION,DEFAULT_CONTENT_LANGUAGE,PRIVACYPOLICY_NEED_AGREE,CONTACTEMAIL_BODY_RESID,STARTUP_URL,SELECT_BTEMPERATURE_UNIT,BLOOD_PRESSURE_KPA_MIN,BLOOD_PRESSURE_KPA_MAX,BLOOD_PRESSURE_MMHG_MIN,BLOOD_PRESSURE_MMHG_MAX,SECRET_QUESTION_1,SECRET_QUESTION_2,DISABLE_REVIEW_INDUCE,MARKETING_INFO_AGREE,COMMUNICATION_SITUATION,COMMUNICATION_SITUATION_CONTACT_EMAIL,CLOUD_DISP_SKIP_BUTTON,NOCTURNAL_BLOOD_PRESSURE_KPA_MIN,NOCTURNAL_BLOOD_PRESSURE_KPA_MAX,NOCTURNAL_BLOOD_PRESSURE_MMHG_MIN,NOCTURNAL_BLOOD_PRESSURE_MMHG_MAX,CONTACT_BLE_LIB_UUID,MANUAL_INPUT,SYNC_MANUAL_DATA,USER_INPUT_INFO_VISIBLE,FREQUENCY_INPUT,FREQUENCY_DEFAULT,DEVICE_NOT_DISP,SYNC_OCR_DATA,CLOUD_MANDATORY,CLOUD_MANDATORY_TARGET_DEV,INPUT_USER_ATTRIBUTES_ENABLE,INPUT_USER_ATTRIBUTES_CODE,MIGRATION_EXECUTION,MIGRATION_START_DATE,MIGRATION_END_DATE,MIGRATION_PRIVACY_POLICY_VER,NOTE_FOR_PASSWORD_RESET,NOTE_FOR_EMAIL_VERIFICATION,USERCONSENT_VERSION,DEVICE_PORTAL_SITE_URL,DSP_SHARING_URL,USERCONSENT_VERSION_THIS_APP_MSG_ID from REGIONAL_CONFIG where AREA_ID =?", sel);
            // If several rows match the area, every field is overwritten and the last row wins. If
            // none match, the config keeps its field defaults and Utility.resetDefaultMode is not
            // called.
            while (cursor.moveToNext())
            {
                //Values from cursor are edited
                String contactEmail = cursor.getString(0);
                String cloudUrl = cursor.getString(1);
                String cloudAppId = cursor.getString(2);
                String cloudAppKey = cursor.getString(3);
                int cloudTimeout = cursor.getInt(4);
                String appTermsVersion = cursor.getString(5);
                String cloudTermsVersion = cursor.getString(6);

                int heightUnit = cursor.getInt(7);
                int weightUnit = cursor.getInt(8);
                int selectDistanceUnit = cursor.getInt(9);
                int selectWeightUnit = cursor.getInt(10);
                int selectHeightUnit = cursor.getInt(11);
                int selectBloodPressureUnit = cursor.getInt(12);
                int selectBloodGlucoseUnit = cursor.getInt(13);
                int selectFirstDay = cursor.getInt(14);
                int syncInterval = cursor.getInt(15);
                String defaultLanguage = cursor.getString(16);
                int selectNetworkSetting = cursor.getInt(17);
                int cloudAccountType = cursor.getInt(18);
                String cloudCountryCode = cursor.getString(19);
                int mailAttachedType = cursor.getInt(20);
                String privacypolicyVersion = cursor.getString(21);
                String defaultContentLanguage = cursor.getString(22);
                int privacypolicyNeedAgree = cursor.getInt(23);
                String contactemailBodyResId = cursor.getString(24);
                String startupUrl = cursor.getString(25);
                int selectBtTemperatureUnit = cursor.getInt(26);
                String bloodPressureKpaMin = cursor.getString(27);
                String bloodPressureKpaMax = cursor.getString(28);
                String bloodPressureMmhgMin = cursor.getString(29);
                String bloodPressureMmhgMax = cursor.getString(30);
                String question1 = cursor.getString(31);
                String question2 = cursor.getString(32);
                int disableReviewInduce = cursor.getInt(33);
                String marketingInfoAgree = cursor.getString(34);
                int communicationSituation = cursor.getInt(35);
                String communicationSituationContactEmail = cursor.getString(36);
                int cloudDispSkipButton = cursor.getInt(37);
                String nocturnalBloodPressureKpaMin = cursor.getString(38);
                String nocturnalBloodPressureKpaMax = cursor.getString(39);
                String nocturnalBloodPressureMmhgMin = cursor.getString(40);
                String nocturnalBloodPressureMmhgMax = cursor.getString(41);
                int contactBleLibUuid = cursor.getInt(42);
                int manualInput = cursor.getInt(43);
                int syncManualData = cursor.getInt(44);
                int userInputInfoVisible = cursor.getInt(45);
                String frequencyInput = cursor.getString(46);
                String frequencyDefault = cursor.getString(47);
                String deviceNotDisp = cursor.getString(48);
                int syncOcrData = cursor.getInt(49);
                int cloudMandatory = cursor.getInt(50);
                String cloudMandatoryTargetDev = cursor.getString(51);
                // Any non-zero value counts as enabled, e.g. 2 gives true.
                boolean inputUserAttributesEnable = (0 != cursor.getInt(52)) ? true : false;
                int inputUserAttributesCode = cursor.getInt(53);
                int migrationExecution = cursor.getInt(54);
                String migrationStartDate = cursor.getString(55);
                String migrationEndDate = cursor.getString(56);
                String migrationPrivacyPolicyVer = cursor.getString(57);
                String notePasswordReset = cursor.getString(58);
                String noteEmailVerification = cursor.getString(59);
                String userconsentVersion = cursor.getString(60);
                String devicePortalSiteUrl = cursor.getString(61);
                String dspSharingUrl = cursor.getString(62);
                String userConsentVersionThisAppMsgId = cursor.getString(63);

                // These three lookups run once per matching row, not once per call.
                parArray = loadHeightInputInfos(areaId);
                parArray2 = loadWeightInputInfos(areaId);
                parArray3 = loadStrideInputInfos(areaId);

                UserInputRestrictInfo userInputRestrictInfo = new UserInputRestrictInfo();
                userInputRestrictInfo.setHeightUnit(heightUnit);
                userInputRestrictInfo.setHeightRestrictArray(parArray);

                userInputRestrictInfo.setWeightUnit(weightUnit);
                userInputRestrictInfo.setWeightRestrictArray(parArray2);
                userInputRestrictInfo.setAdditionalRestrictArray(parArray3);

                AppSettingDefaultInfo defaultInfo = new AppSettingDefaultInfo();
                defaultInfo.setDistanceUnit(selectDistanceUnit);
                defaultInfo.setWeightUnit(selectWeightUnit);
                defaultInfo.setHeightUnit(selectHeightUnit);
                defaultInfo.setBloodPressureUnit(selectBloodPressureUnit);
                defaultInfo.setBloodGlucoseUnit(selectBloodGlucoseUnit);
                defaultInfo.setTemperatureUnit(selectBtTemperatureUnit);
                defaultInfo.setFirstDay(selectFirstDay);
                defaultInfo.setNetworkSetting(selectNetworkSetting);


                config.setCloudUrl(cloudUrl);
                config.setDspSharingUrl(dspSharingUrl);
                config.setCloudAppId(cloudAppId);
                config.setCloudAppKey(cloudAppKey);
                config.setCloudTimeout(cloudTimeout);
                config.setCloudAccountType(cloudAccountType);
                config.setCloudCountryCode(cloudCountryCode);
                config.setAppTermsVersion(appTermsVersion);
                config.setCloudTermsVersion(cloudTermsVersion);
                config.setUserInputRestrictInfo(userInputRestrictInfo);
                config.setAppSettingDefault(defaultInfo);
                config.setSyncInterval(syncInterval);
                config.setContactEmail(contactEmail);
                config.setDefaultLanguage(defaultLanguage);
                config.setMailAttachedType(mailAttachedType);
                config.setPrivacyPolicyVersion(privacypolicyVersion);
                config.setDefaultContentLanguage(defaultContentLanguage);
                config.setPrivacyPolicyNeedAgree(privacypolicyNeedAgree);
                config.setContactEmailBodyResId(contactemailBodyResId);
                config.setStartupUrl(startupUrl);
                config.setBloodPressureKpaMin(bloodPressureKpaMin);
                config.setBloodPressureKpaMax(bloodPressureKpaMax);
                config.setBloodPressureMmhgMin(bloodPressureMmhgMin);
                config.setBloodPressureMmhgMax(bloodPressureMmhgMax);
                config.setSecretQuestion1(question1);
                config.setSecretQuestion2(question2);
                config.setDisableReviewInduce(disableReviewInduce);
                config.setMarketingInfoAgree(marketingInfoAgree);
                config.setCommunicationSituation(communicationSituation);
                config.setCommunicationSituationContactEmail(communicationSituationContactEmail);
                config.setCloudDispSkipButton(cloudDispSkipButton);
                config.setNocturnalBloodPressureKpaMin(nocturnalBloodPressureKpaMin);
                config.setNocturnalBloodPressureKpaMax(nocturnalBloodPressureKpaMax);
                config.setNocturnalBloodPressureMmhgMin(nocturnalBloodPressureMmhgMin);
                config.setNocturnalBloodPressureMmhgMax(nocturnalBloodPressureMmhgMax);
                config.setContactBleLibUuid(contactBleLibUuid);
                config.setManualInput(manualInput);
                config.setSyncManualData(syncManualData);
                config.setSyncOcrData(syncOcrData);
                config.setUserInputInfoVisible(userInputInfoVisible);
                config.setFrequencyInput(frequencyInput);
                config.setFrequencyDefault(frequencyDefault);
                config.setDeviceNotDisp(deviceNotDisp);
                config.setCloudMandatory(cloudMandatory);
                config.setCloudMandatoryTargetDev(cloudMandatoryTargetDev);
                config.setInputUserAttributesEnable(inputUserAttributesEnable);
                config.setInputUserAttributesCode(inputUserAttributesCode);
                config.setMigrationExecution(migrationExecution);
                config.setMigrationStartDate(migrationStartDate);
                config.setMigrationEndDate(migrationEndDate);
                config.setMigrationPrivacyPolicyVer(migrationPrivacyPolicyVer);
                config.setNoteForPasswordReset(notePasswordReset);
                config.setNoteForEmailVerification(noteEmailVerification);
                config.setUserConsentVersion(userconsentVersion);
                config.setDevicePortalSiteUrl(devicePortalSiteUrl);
                config.setUserConsentVersionThisAppMsgId(userConsentVersionThisAppMsgId);

                Utility.resetDefaultMode(cloudAccountType);
            }

            // No area filter: every language row is loaded regardless of areaId.
            cursorLanguage = db.rawQuery("select LANGUAGE_CODE,APPTERMS_URL,APPTERMS_UPDATEMSG,CLOUDTERMS_URL,CLOUDTERMS_UPDATEMSG,NOTICEMESSAGE_URL,NOTICEMESSAGE_DOWNLOAD,PRIVACYPOLICY_URL from REGIONAL_LANGUAGE", null);

            // The maps are keyed by language code, so a repeated code overwrites the values from
            // the earlier row.
            while (cursorLanguage.moveToNext())
            {
                //Values from cursor are edited
                String languageCode = cursorLanguage.getString(0);
                String appTermsUrl = cursorLanguage.getString(1);
                String appTermscodeList = cursorLanguage.getString(2);
                cloudTermsUrlMap.put(languageCode, cursorLanguage.getString(3));
                String cloudTermscodeList = cursorLanguage.getString(4);
                String noticeMessageUrl = cursorLanguage.getString(5);
                String noticeMessageDownload = cursorLanguage.getString(6);
                String privacyPolicyUrl = cursorLanguage.getString(7);

                paramsMap.put(languageCode , appTermsUrl);
                versionMap.put(languageCode , appTermscodeList);
                pairingMap.put(languageCode , cloudTermscodeList);
                labelMap.put(languageCode ,noticeMessageUrl);
                urlMap.put(languageCode ,noticeMessageDownload);
                descriptionMap.put(languageCode ,privacyPolicyUrl);
            }

            // Like the language query, this reads all rows with no area filter.
            cursorMigrationFaq = db.rawQuery("select LANGUAGE_CODE,URL_TYPE,FAQ_URL from REGIONAL_MIGRATION_FAQ", null);
            while (cursorMigrationFaq.moveToNext()) {
                // Values from cursor are edited
                String languageCode = cursorMigrationFaq.getString(0);
                String urlType = cursorMigrationFaq.getString(1);
                String faqUrl = cursorMigrationFaq.getString(2);

                // The literal comes first so a null URL_TYPE does not throw. Matching is
                // case-sensitive, and types other than "Success" and "Failure" are dropped.
                if ("Success".equals(urlType)) {
                    nameMap.put(languageCode, faqUrl);
                } else if ("Failure".equals(urlType)) {
                    titleMap.put(languageCode, faqUrl);
                }
            }

        } catch (Exception e) {
            DebugLog.logErrorMessage(logTag, "createRegionalConfig() SQLiteException : " + e.getMessage());
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendSqlExceptionEvent(e);
            config.setCloudEnabled(true);
            config.setError(true);
        } finally {
            if( cursor != null ) cursor.close();
            if( cursorLanguage != null ) cursorLanguage.close();
            if( cursorMigrationFaq != null ) cursorMigrationFaq.close();
        }

        //Create Others
        ArrayList spList = createSpAppSettingInfoList();

        // Genericwebpanel list.
        ArrayList genericWebPanelList = new ArrayList<>();
        // A true result signals that building the list failed and, like a query failure above,
        // forces cloud on. This part and everything below run even when the queries in the try
        // failed.
        boolean isException = createGenericWebPanelInfoList(genericWebPanelList);
        if (isException) {
            DebugLog.logErrorMessage(logTag, "createGenericWebPaneSettinglInfoList() isException = " + isException);
            config.setCloudEnabled(true);
            config.setError(true);
        }
        // Info kind 9 in DEFINE_HEAD. It is read outside any catch, so a query error here
        // propagates out of this method. When no row exists, the name becomes "000_000_00000".
        String helpsettings = selectConfigVersion2(9);
        ArrayList helpMenuList = loadDistinctInputHtItems();

        ArrayList settingInfoList = loadInputHtItems();

        ArrayList distinctpouContentList = loadDistinctInputPouInfo();

        ArrayList pouerrormessageList = loadInputPouInfo();

        ArrayList bleSpecList = getUserConsentConfigList();

        ArrayList pairingConfigList = getUserConsentLinkUrlList();

        ArrayList deviceGuideList = loadDeviceRegistCompleteMessages();

        ArrayList notificationSettingList = loadRegionalNotificationConfig();

        ArrayList notificationFaqList = getRegionalNotificationFaqs();

        //Add Others
        config.setParamsMap(paramsMap);
        config.setVersionMap(versionMap);
        config.setPairingMap(pairingMap);
        config.setLabelMap(labelMap);
        config.setUrlMap(urlMap);
        config.setDescriptionMap(descriptionMap);
        config.setName(helpsettings);
        config.setSpAppSettings(spList);
        config.setGenericWebPanelSettings(genericWebPanelList);
        config.setHelpMenus(helpMenuList);
        config.setNotificationSettings(settingInfoList);
        config.setPairingSteps(distinctpouContentList);
        config.setTroubleshootingSteps(pouerrormessageList);
        config.setNameMap(nameMap);
        config.setTitleMap(titleMap);
        config.setBleSpecs(bleSpecList);
        config.setPairingConfigs(pairingConfigList);
        config.setDeviceGuides(deviceGuideList);
        config.setNotificationSettingInfos(notificationSettingList);
        config.setFaqInfos(notificationFaqList);
        config.setCloudTermsUrlMap(cloudTermsUrlMap);
        return config;
    }

    /**
     * Create resident area information
     * 
     * @return ResidentAreaConfig
     */
    ResidentAreaConfig createResidentAreaConfig2() {

        Cursor cursor = null;

        int areaId;
        String areaName;
        String areaCode;
        int disp;

        EquipmentCategoryInfo equipCategory = null;
        ArrayList<ResidentAreaInfo> residentAreaList = new ArrayList<ResidentAreaInfo>();
        ResidentAreaConfig resiAreaConfig = null;

        try {
            // Opening is inside the try here, so an SQLiteException while opening also yields
            // null. Other exception types are not caught.
            SQLiteDatabase db = openHelper.getReadableDatabase();
            // There is no ORDER BY, so list order is whatever SQLite returns. SHOW_LIST_VIEW is
            // stored as the display sequence rather than used to sort.
            cursor = db.rawQuery("select AREA_ID,AREA_NAME,AREA_CODE,SHOW_LIST_VIEW from RESIDENTAREA_CONFIG",null);
            while (cursor.moveToNext()) {
                areaId = cursor.getInt(0);
                areaName = cursor.getString(1);
                areaCode = cursor.getString(2);
                disp = cursor.getInt(3);

                // Two extra lookups per area row, made while this cursor is still open.
                equipCategory = getResidentCategoryInfo(areaId);
                ArrayList subAreaList = getCategoryInfoList(areaId);

                ResidentAreaInfo residentAreaInfo = new ResidentAreaInfo();
                residentAreaInfo.setAreaId(areaId);
                residentAreaInfo.setAreaName(areaName);
                residentAreaInfo.setAreaCode(areaCode);
                residentAreaInfo.setDisplayOrder(disp);
                residentAreaInfo.setSubAreas(subAreaList);
                residentAreaInfo.setCategory(equipCategory);
                residentAreaList.add(residentAreaInfo);
            }
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "createResidentAreaConfig() SQLiteException : " + e.getMessage());
            // A failure mid-read discards the rows already collected, so callers get null rather
            // than a partial list. An empty table instead gives a config with an empty list.
            return null;
        } finally {
            if( cursor != null ) cursor.close();
        }

        // Info kind 8. It is read after the cursor is closed and outside the catch, so its errors
        // propagate instead of returning null.
        String name = selectConfigVersion2(8);
        resiAreaConfig = new ResidentAreaConfig();
        resiAreaConfig.setAreaList(residentAreaList);
        resiAreaConfig.setName(name);

        return resiAreaConfig;
    }

    /**
     * Create Secret question Language information
     * 
     * @return SecretQuestionLanguageConfig
     */
    SecretQuestionLanguageConfig createSecretQuestionLanguageConfig2 () {
        Cursor cursor = null;
        ArrayList<SecretQuestionLanguageInfo> questionList = new ArrayList<>();
        SecretQuestionLanguageConfig resiSecurityQuestionConfig = null;

        // Unlike createResidentAreaConfig2, the open happens before the try, so an open failure
        // throws rather than returning null.
        SQLiteDatabase db = openHelper.getReadableDatabase();
        try {
            cursor = db.rawQuery("select MSG_ID,LANGUAGE_CODE,QUESTION_DETAIL from SECRET_QUESTION_LANGUAGE",null);
            while (cursor.moveToNext()) {
                // Rows are not grouped or deduplicated: one entry per row, in query order.
                String msgId = cursor.getString(0);
                String languageCode = cursor.getString(1);
                String questionDetail = cursor.getString(2);

                SecretQuestionLanguageInfo questionInfo = new SecretQuestionLanguageInfo();
                questionInfo.setMsgId(msgId);
                questionInfo.setLanguageCode(languageCode);
                questionInfo.setQuestionDetail(questionDetail);
                questionList.add(questionInfo);
            }
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "createSecretQuestionLanguageConfig() SQLiteException : " + e.toString());
            // A query failure returns null; an empty table returns a config with an empty list.
            return null;
        } finally {
            if( cursor != null ) cursor.close();
        }

        resiSecurityQuestionConfig = new SecretQuestionLanguageConfig();
        resiSecurityQuestionConfig.setQuestionList(questionList);
        return resiSecurityQuestionConfig;
    }

    /**
     * Whether specific table exists in DB.
     *
     * @param table Table name to check.
     * @return true if exists, otherwise false.
     */
    public boolean hasTable(String table) {
        // Uses the writable database, so this call needs a database that can be opened for
        // writing. Open failures are not caught here.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        return tableExists(db, table);
    }

    /**
     * Whether the database can be opened for reading.
     *
     * @return true if the database could be opened, otherwise false.
     */
    boolean checkOpenDatabase() {
        boolean isDataBaseOpen;
        try {
            // The returned handle is neither kept nor closed here; success only means that opening
            // did not throw.
            openHelper.getReadableDatabase();
            isDataBaseOpen = true;
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "checkOpenDatabase() SQLiteException : " + e.getMessage());
            isDataBaseOpen = false;
        }
        DebugLog.logInfoLogcat(logTag, "checkOpenDatabase() isDataBaseOpen : " + isDataBaseOpen);
        return isDataBaseOpen;
    }

    /**
     * Whether database file exists.
     *
     * @return true if the database file exists, otherwise false.
     */
    boolean isDatabaseFileExisting() {

        Context appContext = context;

        // Checks only that the file exists under the app's database directory. It is not opened,
        // so a file that is present but unreadable still gives true. Requires context to be set.
        File dbPath = appContext.getDatabasePath("OGSC_CONFIG.db");
        if(dbPath.exists()) {
            return true;
        } else {
            return false;
        }
    }

	TerminalCustomConfig loadTerminalCustomConfig(String name, String version) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		String selection = null;
		String selectionArgs[] = {};
		Cursor cursor = null;
		TerminalCustomConfig terminalCustomConfig = new TerminalCustomConfig();

		// Rejects null or empty name or version before any query, so callers must handle a null
		// return.
		if ((null == name) || name.isEmpty() || (null == version) || version.isEmpty()) {
			DebugLog.logWarning(logTag, "createTerminalCustomConfig() return Null");
			return null;
		}

		try {
			// Select order fixes the column indexes read below (0 to 18); adding, removing or
			// reordering a column here means shifting every getInt/getString after the moveToNext
			// and the second query too.
			selection = "select BLEUNSTABLECONNECTION_TIMEOUT,BLEUNSTABLECONNECTIONRETRY_COUNT,"	//0,1
					+ "BLECONNECTION_LIMIT,BLEPARALLELCONNECTION_LIMIT,"	//2,3
					+ "BLEOSMESSAGE_FROMBLUETOOTH,"							//4
					+ "BLECONNECTIONOPTIMIZATION_TIMEOUT,BLEGUARD_TIMEOUT,"	//5,6
					+ "BLECALLCREATEBOND_FLAG,BLECALLCREATEBOND_DETAILS,BLECALLCREATEBOND_LIMIT,"	//7，8，9
					+ "BLECALLREMOVEBOND_FLAG,BLECALLREMOVEBOND_DETAILS,"	//10,11
					+ "BLECALLREFRESH_FLAG,BLECALLREFRESH_DETAILS,"			//12，13
					+ "OHQBLOCKCOMWRITE_TIMEINTERVAL,"						//14
					+ "AUTOPAIRING_FLAG,AUTOPAIRING_DETAILS,"				//15,16
					+ "AUTOPINCODEINPUT_FLAG,AUTOPINCODEINPUT_DETAILS"		//17,18
					+ " from TERMINALCUSTOM_CONFIG where OS_VERSION =?";
			selectionArgs = new String[] { version };

			// Look up the row for this OS_VERSION first; when there is none, the first cursor is
			// closed and the "DEFAULT" row is used instead.
			cursor = db.rawQuery(selection, selectionArgs);
				//Get specified os_version
				if (cursor.getCount() == 0) {
					 //Get default os_version if cannot get specified os_version
					cursor.close();
					selection = "select BLEUNSTABLECONNECTION_TIMEOUT,BLEUNSTABLECONNECTIONRETRY_COUNT,"	//0,1
							+ "BLECONNECTION_LIMIT,BLEPARALLELCONNECTION_LIMIT,"	//2,3
							+ "BLEOSMESSAGE_FROMBLUETOOTH,"							//４
							+ "BLECONNECTIONOPTIMIZATION_TIMEOUT,BLEGUARD_TIMEOUT,"	//5,6
							+ "BLECALLCREATEBOND_FLAG,BLECALLCREATEBOND_DETAILS,BLECALLCREATEBOND_LIMIT,"	//7，8，９
							+ "BLECALLREMOVEBOND_FLAG,BLECALLREMOVEBOND_DETAILS,"	//10,11
							+ "BLECALLREFRESH_FLAG,BLECALLREFRESH_DETAILS,"			//12，13
							+ "OHQBLOCKCOMWRITE_TIMEINTERVAL,"						//14
							+ "AUTOPAIRING_FLAG,AUTOPAIRING_DETAILS,"				//15,16
							+ "AUTOPINCODEINPUT_FLAG,AUTOPINCODEINPUT_DETAILS"		//17,18
							+ " from TERMINALCUSTOM_CONFIG where OS_VERSION =?";
					// The query text repeats the one above, and only the argument changes.
					selectionArgs = new String[] { "DEFAULT" };
					cursor = db.rawQuery(selection, selectionArgs);
					// Reassigned so the model stored below reads "DEFAULT" rather than the
					// requested version whenever the fallback row was used.
					version = "DEFAULT";
				}
				// Only the first row is read. If neither the version nor the "DEFAULT" row exists,
				// the returned object carries only the name set below.
				if (cursor.moveToNext()) {
					terminalCustomConfig.setTerminalName(name);
					terminalCustomConfig.setTerminalModel(version);
					int column = 0;

					// Each call advances column, so setter order must match the select order
					// exactly: column 0 goes to setTerminalType and column 18 to setTerminalOptions.
					terminalCustomConfig.setTerminalType(cursor.getInt(column++));
					terminalCustomConfig.setTerminalPort(cursor.getInt(column++));
					terminalCustomConfig.setTerminalColor(cursor.getInt(column++));
					terminalCustomConfig.setTerminalRetry(cursor.getInt(column++));
					terminalCustomConfig.setTerminalBuffer(cursor.getInt(column++));
					terminalCustomConfig.setTerminalFlags(cursor.getInt(column++));
					terminalCustomConfig.setTerminalMode(cursor.getInt(column++));
					terminalCustomConfig.setTerminalCount(cursor.getInt(column++));
					terminalCustomConfig.setTerminalSettings(Utility.jsonStringToBundle2(cursor.getString(column++)));
					terminalCustomConfig.setTerminalOrder(cursor.getInt(column++));
					terminalCustomConfig.setTerminalIndex(cursor.getInt(column++));
					terminalCustomConfig.setTerminalState(Utility.jsonStringToBundle2(cursor.getString(column++)));
					terminalCustomConfig.setTerminalLevel(cursor.getInt(column++));
					terminalCustomConfig.setTerminalExtras(Utility.jsonStringToBundle2(cursor.getString(column++)));
					terminalCustomConfig.setTerminalCode(cursor.getInt(column++));
					terminalCustomConfig.setTerminalStatus(cursor.getInt(column++));
					terminalCustomConfig.setTerminalMeta(Utility.jsonStringToBundle2(cursor.getString(column++)));
					terminalCustomConfig.setTerminalGroup(cursor.getInt(column++));
					terminalCustomConfig.setTerminalOptions(Utility.jsonStringToBundle2(cursor.getString(column++)));
				}
			}
			finally {
				// Closes whichever cursor is current, the fallback one if it replaced the first.
				if (cursor != null) {
					cursor.close();
				}
			}

		terminalCustomConfig.setName(selectConfigVersion2(15));

		return terminalCustomConfig;
	}

	/**
	 * 設定ファイル情報一覧取得
	 * 
	 * @return 設定ファイル情報一覧
	 */
	public ArrayList loadConfigVersionList() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		ArrayList items = new ArrayList();
		String sql = "select"
				+ " INFO_KIND"
				+ ",FILE_VERSION"
				+ ",EQUIPMENT_ID"
				+ " from DEFINE_HEAD"
				+ " ORDER BY INFO_KIND,EQUIPMENT_ID"
				;

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {

					ConfigVersionData version = new ConfigVersionData();
					// Columns are looked up by name, so this loop does not depend on select order.
					version.version = cursor.getString(cursor.getColumnIndex("INFO_KIND"));
					version.path = cursor.getString(cursor.getColumnIndex("FILE_VERSION"));
					version.date = cursor.getString(cursor.getColumnIndex("EQUIPMENT_ID"));
					items.add(version);
				}
			}
		} catch (SQLiteException e) {
			// Logged and rethrown. The cursor is still closed by finally, but db.close() below
			// runs only on success.
			DebugLog.logErrorMessage(logTag, "selectConfigVersion() " + e.getMessage());
			e.printStackTrace();
			throw e;
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		// Unlike the other loaders, this one closes the database after reading.
		db.close();
		return items;
	}

	/**
	 * 機器ID指定の設定ファイルバージョン取得
	 * 
	 * @param infoKind
	 *            情報種別
	 * @param equipmentId
	 *            機器ID
	 * @return 設定ファイルバージョン（未登録時は"000_000_00000"）
	 */
	public String selectConfigVersionWithEquipmentId(int infoKind, int equipmentId) {
		SQLiteOpenHelper helper = this.openHelper;
		// Returned when the helper is null or no DEFINE_HEAD row matches. If several rows match,
		// the first one is used. A NULL FILE_VERSION comes back as null.
		String fileVersion = "000_000_00000";
		if (helper == null) {
			DebugLog.logDebugLogcat(logTag,
					"selectConfigVersionWithEquipmentId() return to noneVersion : " + "000_000_00000");
			return "000_000_00000";
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select FILE_VERSION from DEFINE_HEAD where INFO_KIND=? and EQUIPMENT_ID=?";
		String selectionArgs[] = { String.valueOf(infoKind), String.valueOf(equipmentId) };
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, selectionArgs);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				fileVersion = cursor.getString(cursor.getColumnIndex("FILE_VERSION"));
			}
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return fileVersion;
	}

	/**
	 * 単位名リスト取得
	 * 
	 * @return 単位名リスト
	 */
	UnitNameListConfig loadUnitNameList() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		UnitNameListConfig result = null;
		ArrayList unitList = new ArrayList();
		String sql = "select"
				+ " UNIT_ID"
				+ ",UNIT_NAME"
				+ " from UNIT_INFO";


		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);

			int unitId;
			String unitName;
			UnitInfo info;
			while (cursor.moveToNext()) {
				unitId = cursor.getInt(0);
				unitName = cursor.getString(1);
				info = new UnitInfo();
				info.setUnitId(unitId);
				// "nothing" in any letter case becomes an empty name; a NULL name stays null.
				if ((unitName != null) && unitName.equalsIgnoreCase("nothing")) {
					info.setUnitName("");
				} else {
					info.setUnitName(unitName);
				}
				unitList.add(info);
			}
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		result = new UnitNameListConfig();
		result.setUnitNames(unitList);
		result.setName(selectConfigVersion2(20));

		return result;
	}

	/**
	 * アプリ更新メッセージ取得
	 * 
	 * @return アプリ更新メッセージ
	 */
	AppUpdateMessageConfig loadAppUpdateMessage() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		AppUpdateMessageConfig result = new AppUpdateMessageConfig();
		String sql = "select"
				+ " LANGUAGE_CODE"
				+ ",UPDATE_MESSAGE"
				+ " from APPUPDATEMESSAGE_CONFIG";

		HashMap langNameMap = new HashMap();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(sql, null);

			String languageCode;
			String updateMessage;
			while (cursor.moveToNext()) {
				languageCode = cursor.getString(0);
				updateMessage = cursor.getString(1);
				// No ORDER BY, so when a language code repeats, whichever row comes last
				// overwrites the earlier message.
				langNameMap.put(languageCode, updateMessage);
			}
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		result.setMessages(langNameMap);
		result.setName(selectConfigVersion2(17));

		return result;
	}

	/**
	 * 特徴名リスト取得
	 * 
	 * @return 特徴名リスト
	 */
	CategoryNameListConfig loadCategoryNameList() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		CategoryNameListConfig result = null;
		ArrayList categoryList = new ArrayList();
		String sql = "select"
				+ " LANGUAGE_CODE"
				+ ",CATEGORY_ID"
				+ ",CATEGORY_NAME"
				+ " from CATEGORYNAMELIST_CONFIG order by CATEGORY_ID";

		Cursor cursor = null;
		CategoryInfo info = null;
		try {
			cursor = db.rawQuery(sql, null);

			// -1 is the "no previous id" marker. A first row whose CATEGORY_ID is -1 creates no
			// CategoryInfo, and since categoryMap is still null its name is not stored.
			int prevCategoryId = -1;
			int categoryId;
			String languageCode;
			String categoryName;
			HashMap categoryMap = null;
			// Grouping relies on the ORDER BY CATEGORY_ID: consecutive rows with one id merge into
			// one CategoryInfo. Rows (ja,1,A),(en,1,B),(ja,2,C) give id 1 {ja:A, en:B} and id 2
			// {ja:C}.
			while (cursor.moveToNext()) {
				languageCode = cursor.getString(0);
				categoryId = cursor.getInt(1);
				categoryName = cursor.getString(2);

				// 特徴IDが変わったら新しい特徴情報を作成
				if (prevCategoryId != categoryId) {
					if (info != null) {
						categoryList.add(info);
					}
					info = new CategoryInfo();
					info.setId(categoryId);
					categoryMap = new HashMap();
					info.setNames(categoryMap);
					prevCategoryId = categoryId;
				}
				if (categoryMap != null) {
					categoryMap.put(languageCode, categoryName);
				}
			}
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		// The last group is never added inside the loop, so it is added here.
		if (info != null) {
			categoryList.add(info);
		}
		result = new CategoryNameListConfig();
		result.setCategoryNames(categoryList);
		result.setName(selectConfigVersion2(21));

		return result;
	}

	/**
	 * 最新版アプリ更新チェック情報取得
	 * 
	 * @return 最新版アプリ更新チェック情報
	 */
	UpdateInfo loadUpdateInfo() {
		SQLiteDatabase db = openHelper.getReadableDatabase();

		ArrayList updateList = new ArrayList();
		String sql = "select"
				+ " INFO_KIND"			//0
				+ ",DEVICE_MODEL"		//1
				+ ",EQUIPMENT_ID"		//2
				+ ",MIN_VERSION"		//3
				+ ",MAX_VERSION"		//4
				+ ",LATEST_VERSION"		//5
				+ ",FILE_URL"			//6
				+ ",MANDATORY"			//7
				+ ",CHECK_SUM"			//8
				+ " from UPDATE_INFO" +
				" where OS_TYPE in( ? , ?);";

		// Rows for Android and for OS_TYPE "Undefined" are both returned.
		String selectionArgs[] = { "Android", "Undefined" };
		Cursor cursor = null;
		UpdateDetailInfo detailInfo;
		int INFO_KIND;
		String DEVICE_MODEL;
		int EQUIPMENT_ID;
		String MIN_VERSION;
		String MAX_VERSION;
		String LATEST_VERSION;
		String FILE_URL;
		boolean MANDATORY;
		String CHECK_SUM;

		UpdateInfo updateInfo = new UpdateInfo();
		try {
			cursor = db.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				INFO_KIND = cursor.getInt(0);
				DEVICE_MODEL = nullIfUndefined(cursor.getString(1));
				EQUIPMENT_ID = cursor.getInt(2);
				MIN_VERSION = nullIfUndefined(cursor.getString(3));
				MAX_VERSION = nullIfUndefined(cursor.getString(4));
				LATEST_VERSION = cursor.getString(5);
				FILE_URL = cursor.getString(6);
				// Any value other than 1, including 0 or NULL, reads as false.
				MANDATORY = cursor.getInt(7) == 1;
				CHECK_SUM = cursor.getString(8);

				detailInfo = new UpdateDetailInfo();
				// Columns 0 to 8 go to the setters in select order; the setter names do not follow
				// the column names.
				detailInfo.setDetailId(INFO_KIND);
				detailInfo.setDetailTitle(DEVICE_MODEL);
				detailInfo.setDetailVersion(EQUIPMENT_ID);
				detailInfo.setDetailUrl(MIN_VERSION);
				detailInfo.setDetailDate(MAX_VERSION);
				detailInfo.setDetailSummary(LATEST_VERSION);
				detailInfo.setDetailNote(FILE_URL);
				detailInfo.setDetailRead(MANDATORY);
				detailInfo.setDetailBody(CHECK_SUM);

				updateList.add(detailInfo);

			}

			sql = "select FILE_VERSION,DL_INTERVAL"
					+ " from DEFINE_HEAD where INFO_KIND=?";
			selectionArgs = new String[] {
					String.valueOf(22) };
			// Defaults kept when DEFINE_HEAD has no row for kind 22: empty version and interval
			// -1.
			String FILE_VERSION = "";
			int DL_INTERVAL = -1;
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
			cursor = db.rawQuery(sql, selectionArgs);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				FILE_VERSION = cursor.getString(0);
				DL_INTERVAL = cursor.getInt(1);
			}

			// Closed and nulled here so the finally block does not close it again.
			cursor.close();
			cursor = null;

			updateInfo.setUpdateList(updateList);
			updateInfo.setUpdateVersion(FILE_VERSION);
			updateInfo.setUpdateStatus(DL_INTERVAL);

		} finally {

			if (cursor != null) {
				cursor.close();
			}

		}

		return updateInfo;
	}

	/**
	 * 特徴メッセージリスト取得
	 * 
	 * @return 特徴メッセージリスト
	 */
	CategoryNameListConfig loadCategoryMessageList() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		CategoryNameListConfig result = null;
		ArrayList categoryMesList = new ArrayList();
		String sql = "select"
				+ " CATEGORY_ID"
				+ ",MESSAGE_ID"
				+ " from CATEGORYNAMELIST_MESSAGE_ID order by CATEGORY_ID";


		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				// One CategoryInfo per row with no grouping, unlike loadCategoryNameList. Both
				// results are named with selectConfigVersion2(21).
				CategoryInfo info = new CategoryInfo();
				info.setId(cursor.getInt(0));
				info.setMessageId(cursor.getString(1));
				categoryMesList.add(info);
			}
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		result = new CategoryNameListConfig();
		result.setCategoryNames(categoryMesList);
		result.setName(selectConfigVersion2(21));

		return result;
	}

	/**
	 * コンフィグDBにテーブルを作成
	 */
	void createConfigTable2() {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// Table creation runs in one transaction. Without setTransactionSuccessful, endTransaction
		// rolls back, so any exception leaves no partial tables.
		db.beginTransaction();
		try {
			openHelper.createConfigTable(db);
			db.setTransactionSuccessful();

			DebugLog.logInfo(logTag, "createConfigTable() : Successful");

		} catch (SQLiteDiskIOException | SQLiteFullException e) {
			DebugLog.logErrorMessage(logTag, "createConfigTable() SQLiteDiskIOException:" + e.getMessage());
			e.printStackTrace();
			// Disk-full and I/O errors both reach callers as SQLiteDiskIOException. Other SQLite
			// errors propagate unchanged after the rollback.
			throw new SQLiteDiskIOException("createConfigTable() SQLiteDiskIOException:" + e.getMessage());
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * 連携アプリ指定情報取得
	 * 
	 * @return 連携アプリ指定情報
	 */
	CooperateAppConfig loadCooperateAppConfig() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		CooperateAppConfig cooperateConfig = new CooperateAppConfig();
		Cursor cursor = null;
		ArrayList<CooperateAppInfo> appInfoList = new ArrayList<CooperateAppInfo>();

		String sql = "select"
				+ " BUNDLE_ID"
				+ ",APP_ID"
				+ ",IMAGE_FILE"
				+ ",INSTALL_URL"
				+ ",OPEN_URL"
				+ ",TARGETOS_MINVERSION"
				+ ",TARGETOS_MAXVERSION"
				+ ",DISPLAY_ORDER"
				+ ",APP_TYPE"
				+ ",FINGER_PRINT"
				+ ",URL_SCHEME"
				+ ",DELETE_FLG"
				+ ",TERMS_OF_USE"
				+ ",SUPPORT_CATEGORY"
				+ ",TRANSITION_URL_FOR_COOPERATION"
				+ ",SP_APP_ID"
				+ " from COOPERATEAPP_CONFIG" +
				" order by DISPLAY_ORDER";

		try {
			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				int column = 0;
				String BUNDLE_ID = cursor.getString(column++);
				String APP_ID = cursor.getString(column++);
				String IMAGE_FILE = cursor.getString(column++);
				String INSTALL_URL = cursor.getString(column++);
				String OPEN_URL = cursor.getString(column++);
				String TARGETOS_MINVERSION = cursor.getString(column++);
				String TARGETOS_MAXVERSION = cursor.getString(column++);
				int DISPLAY_ORDER = cursor.getInt(column++);
				int APP_TYPE = cursor.getInt(column++);
				String FINGER_PRINT = cursor.getString(column++);
				String URL_SCHEME = cursor.getString(column++);
				int DELETE_FLG= cursor.getInt(column++);
				String TERMS_OF_USE = cursor.getString(column++);
				String SUPPORT_CATEGORY;
				// column is advanced after this check whether or not the value was null, so the
				// later indexes stay aligned.
				if (!cursor.isNull(column)) {
					SUPPORT_CATEGORY = cursor.getString(column);
				} else {
					SUPPORT_CATEGORY = null;
				}
				column++;
				String TRANSITION_URL_FOR_COOPERATION = cursor.getString(column++);
				int SP_APP_ID = cursor.getInt(column++);

				HashMap labels = getCooperateAppNameMap(BUNDLE_ID);

				CooperateAppInfo appInfo = new CooperateAppInfo();
				appInfo.setNames(labels);
				appInfo.setLaunchUrl(BUNDLE_ID);
				// Authenticator matches the calling package against getInstallUrl().
				appInfo.setInstallUrl(BUNDLE_ID);
				appInfo.setAppId(APP_ID);
				appInfo.setPackageName(IMAGE_FILE);
				appInfo.setStoreUrl(INSTALL_URL);
				appInfo.setDisplayName(TARGETOS_MINVERSION);
				appInfo.setDescription(TARGETOS_MAXVERSION);
				appInfo.setTargetOsMaxVersion(TARGETOS_MAXVERSION);
				appInfo.setMinVersion(DISPLAY_ORDER);
				appInfo.setApplicationType(APP_TYPE);
				appInfo.setHelpUrl(FINGER_PRINT);
				appInfo.setSupportUrl(URL_SCHEME);
				appInfo.setLabel(TERMS_OF_USE);
				appInfo.setSortOrder(DELETE_FLG);
				appInfo.setAppType(TRANSITION_URL_FOR_COOPERATION);
				appInfo.setStatus(SP_APP_ID);
				appInfoList.add(appInfo);

				// "0x"で始まる値のみ対象機器種別として取り込む
				List target = new ArrayList();
				String support[] = null;
				// Only entries that begin exactly with "0x" are kept. " 0x10" with a leading space
				// is skipped. "0x01,abc,0x1F" yields {1, 31}. An entry such as "0xZZ" that fails
				// Integer.decode is logged and dropped.
				if (SUPPORT_CATEGORY != null) {
					support = SUPPORT_CATEGORY.split(",");
				}
				if ((support != null) && (support.length > 0)) {
					for (int i = 0; i < support.length; i++) {
						if (0 == support[i].indexOf("0x")) {
							try {
								Integer device = Integer.decode(support[i]);
								target.add(device);
							} catch (NumberFormatException e) {
								DebugLog
										.logErrorMessage(logTag, "createCooperateAppConfig() NumberFormatException");
								e.printStackTrace();
							}
						}
					}
				}
				// Always non-null; empty when SUPPORT_CATEGORY is null or has no usable hex
				// entries.
				int deviceTypes[] = new int[target.size()];
				for (int i = 0; i < target.size(); i++) {
					deviceTypes[i] = (Integer) target.get(i);
				}
				appInfo.setDeviceTypes(deviceTypes);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		try {
			String sqlCommon = "select COOPERATION_FOR_MC from COOPERATEAPP_COMMON_CONFIG";

			cursor = db.rawQuery(sqlCommon, null);

			if (cursor.moveToNext()) {
				long commonResult = cursor.getLong(0);
				// Only a stored value of 1 enables it. With no row, setEnabled is never called.
				cooperateConfig.setEnabled(commonResult == 1 ? true : false);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		try {
			ArrayList<String> optionalAppsList = new ArrayList<String>();

			String sqlSchemes = "select COOPERATEAPP_SCHEME from COOPERATEAPP_SCHEMES";

			cursor = db.rawQuery(sqlSchemes, null);


			while (cursor.moveToNext()) {
				String optionalApps = cursor.getString(0);
				optionalAppsList.add(optionalApps);
			}
			cooperateConfig.setOptionalApps(optionalAppsList);
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		try {
			String sqlGroup = "select GROUP_CODE,BUNDLE_ID from GROUPCODE_CONFIG";

			cursor = db.rawQuery(sqlGroup, null);

			while (cursor.moveToNext()) {
				String groupCode = cursor.getString(0);
				String sGroupCodeFrom = cursor.getString(1);

				// Rows with an empty BUNDLE_ID are skipped. Otherwise the group code is added only
				// to the first app whose getInstallUrl() equals that BUNDLE_ID.
				if (sGroupCodeFrom.length() == 0) {
					continue;
				}
				for (CooperateAppInfo info : appInfoList) {
					if (info.getInstallUrl().equals(sGroupCodeFrom)) {
						info.addOption(groupCode);
						break;
					}
				}
			};
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		cooperateConfig.setInstalledApps(appInfoList);
		ArrayList<CooperateAppGroupCode> requiredList = new ArrayList<CooperateAppGroupCode>();

		try {
			String sqlGroup = "select GROUP_CODE,GROUP_CONTRACT_STARTDATE,GROUP_CONTRACT_ENDDATE from GROUPINFO_CONFIG";

			cursor = db.rawQuery(sqlGroup, null);

			while (cursor.moveToNext()) {
				CooperateAppGroupCode groupCode = new CooperateAppGroupCode();
				String GROUP_CODE = cursor.getString(0);
				String GROUP_CONTRACT_STARTDATE = cursor.getString(1);
				String GROUP_CONTRACT_ENDDATE = cursor.getString(2);

				groupCode.setGroupCode(GROUP_CODE);
				// Start and end date strings are stored through setGroupName and setGroupId
				// respectively.
				groupCode.setGroupName(GROUP_CONTRACT_STARTDATE);
				groupCode.setGroupId(GROUP_CONTRACT_ENDDATE);
				requiredList.add(groupCode);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		cooperateConfig.setRequiredApps(requiredList);
		cooperateConfig.setName(selectConfigVersion2(12));

		return cooperateConfig;
	}

	/**
	 * 機器デフォルト設定(心電図)取得
	 * 
	 * @param deviceId
	 *            機器ID
	 * @return 機器デフォルト設定
	 */
	public EquipmentDeviceDefaultData loadEquipmentDeviceDefault(int deviceId) {
		EquipmentDeviceDefaultData equipment = new EquipmentDeviceDefaultData();
		SQLiteDatabase db = openHelper.getReadableDatabase();
		String sql = "select"
				+ " ECG_DEVICE_DEFAULT"
				+ ",ECG_LEADS_CONFIG_DEFAULT"
				+ ",ECG_FILTER_TYPE_DEFAULT"
				+ ",ECG_DURATION_DEFAULT"
				+ " from EQUIPMENT_DEFAULTCONFIG_ECG where EQUIPMENT_ID =?";
		String selectionArgs[] = { String.valueOf(deviceId) };
		Cursor cursor = null;
		try {
			int defaultMax;
			int defaultMin;
			int defaultMid;
			String deviceModel;
			cursor = db.rawQuery(sql, selectionArgs);

			// Every matching row overwrites the previous one, so the last row wins. With no row, a
			// default object is returned and setDeviceId is never called.
			while (cursor.moveToNext()) {
				defaultMax = cursor.getInt(0);
				defaultMin = cursor.getInt(1);
				defaultMid = cursor.getInt(2);
				// ECG_DURATION_DEFAULT is read as a string and stored through setDeviceModel.
				deviceModel = cursor.getString(3);
				equipment.setDefaultMax(defaultMax);
				equipment.setDefaultMin(defaultMin);
				equipment.setDefaultMid(defaultMid);
				equipment.setDeviceModel(deviceModel);
				equipment.setDeviceId(deviceId);
			}

		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}


		return equipment;
	}

    VarietyDefaultSettingConfig createVarietyDefaultSettingConfig(final String terminal, final String osVersion) {
        SQLiteDatabase readableDatabase = this.openHelper.getReadableDatabase();
        VarietyDefaultSettingConfig varietyDefaultSettingConfig = new VarietyDefaultSettingConfig();
        // terminal is only checked for being empty. The query filters on OS_VERSION alone, so rows
        // for every terminal with that version are returned. If either argument is empty, the
        // result is null rather than an empty config.
        if (TextUtils.isEmpty(terminal) || TextUtils.isEmpty(osVersion)) {
            DebugLog.warning(TAG, "createVarietyDefaultSettingConfig() return Null");
            return null;
        }
        String[] selectionArgs = new String[1];
        selectionArgs[0] = osVersion;
        Cursor cursor = null;
        try {
            cursor = readableDatabase.rawQuery("select TERMINAL,OS_VERSION,VARIETY_NAME,DEVICE_REGISTER_METHOD,DATA_TRANSFER_METHOD from VARIETY_DEFAULT_SETTING_INFO where OS_VERSION = ?", selectionArgs);
            while (cursor.moveToNext()) {
                VarietyDefaultSettingInfo varietyDefaultSettingInfo = new VarietyDefaultSettingInfo();
                varietyDefaultSettingInfo.setSettingKey(cursor.getString(0));
                varietyDefaultSettingInfo.setSettingValue(cursor.getString(1));
                varietyDefaultSettingInfo.setSettingName(cursor.getString(2));
                varietyDefaultSettingInfo.setMinValue(cursor.isNull(3) ? null : Integer.valueOf(cursor.getInt(3)));
                varietyDefaultSettingInfo.setMaxValue(cursor.isNull(4) ? null : Integer.valueOf(cursor.getInt(4)));
                varietyDefaultSettingConfig.addSettingInfo(varietyDefaultSettingInfo);
            }
        } catch (Throwable e) {
            // cursor is still null when rawQuery itself throws. In that case there is nothing to
            // close, and the original exception is rethrown.
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
        // On the normal path the cursor is closed here, after the loop. The catch above only
        // closes it when something fails.
        cursor.close();
        return varietyDefaultSettingConfig;
    }


    WebRootConfig createWebRootConfig() {
        WebRootConfig rootConfig = new WebRootConfig();
        ArrayList arrayList = new ArrayList();
        SQLiteDatabase readableDatabase = this.openHelper.getReadableDatabase();

        Cursor cursor = null;
        try {
            cursor = readableDatabase.rawQuery("select ROOT_TYPE,FILE_URL from WEB_ROOT_CONFIG", null);
            while (cursor.moveToNext()) {
                String rootType = cursor.getString(0);
                String fileUrl = cursor.getString(1);
                // Only rows whose ROOT_TYPE is exactly "webpanel" are kept; the match is
                // case-sensitive. Rows with other root types are ignored.
                if (rootType.equals("webpanel")) {
                    arrayList.add(fileUrl);
                }
            }
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
        cursor.close();

        // The version is read only after the cursor is closed, so only one cursor is open at a
        // time.
        String configVersion = selectConfigVersion2(28);
        rootConfig.setName(configVersion);
        rootConfig.setWebPanelUrls(arrayList);

        return rootConfig;
    }

    public void deleteDefineDatabase() {
        SQLiteDatabase writableDatabase = this.openHelper.getWritableDatabase();
        // If the delete throws, setTransactionSuccessful is never reached. endTransaction then
        // rolls the delete back.
        writableDatabase.beginTransaction();
        try {
            writableDatabase.delete("DEFINE_HEAD", null, null);
            writableDatabase.setTransactionSuccessful();
            DebugLog.info(TAG, "deleteDefineDatabase() Successful");
        } finally {
            writableDatabase.endTransaction();
        }
    }

    EquipmentConfig createEquipmentConfig() {
        SQLiteDatabase readableDatabase = this.openHelper.getReadableDatabase();
        EquipmentConfig equipmentConfig = new EquipmentConfig();
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            // The column indexes read below depend on the order of this select list, from 0
            // (EQUIPMENT_ID) to 58 (BLE_API_VERSION). A column added or moved here must be moved
            // in every getX call too. The list keeps the DISPLAY_ORDER order.
            cursor = readableDatabase.rawQuery("select EQUIPMENT_ID,DISPLAY_NAME,DISPLAY_SUBNAME,TYPE,CATEGORY_ID,STANDARD,MAX_ID,DEVICE_REGIST,CLASSIFIED_ID,INTERNALCLASSIFIED_ID,BLESCAN_LOCALNAME,BACKGROUND,INDEX_INFO,REGISTSCAN_MAXTIMEOUT,REGISTSCAN_MINTIMEOUT,DEVICESCAN_TIMEOUT,DEVICECONNECT_TIMEOUT,PIN_CODE_INPUT,BLE_CHIP_NAME,SSP_MODE,GROUP_NAME,LEVEL_INFO,WEIGHT_ACCURACY,OCR_INFO,LEVEL_TYPE,VARIETY_NAME,REGISTRATION_TYPE,SEQ_CHECK,AFIB_DEVICE,GUIDE_FOLDERNAME,GUIDE_FILEPREFIX,SUB_CATEGORY,BG_RETRY_MAX,SONIC_LIBRARY_MODEL_ID,MEASURMENT_UNITS,DECIMAL_POINTS,MEASUREMENT_POSITION,MEASUREMENT_TYPE,SONIC_TRANSFER_TIMEOUT,SONIC_SCREEN_TRANSITION_WAIT_TIMEOUT,RESTRICTED_DEVICE_TYPE,DUPLICATE_DATA_MONITORING_INTERVAL,REGULATORY_INFORMATION,OVERWRITE_REGISTRATION_MESSAGE,AUTOMATIC_TRANSITION_FOR_PAIRING,LCD_TYPE,BLE_SCAN_LOCAL_NAME_FOR_PAIRING,CONTINUOUS_REGISTRATION,WEIGHT_FILTERING_DEVICE,WEIGHT_REDUCTION_TARGET_RESET_DEVICE,DEVICE_MODEL_CLASSES,DISPLAY_DIFF_AND_LAST_TIME,SALES_AREA,MONITORING_MEASUREMENT_ERROR,LEVEL_GRAPH_INDEX,AFIB_DEVICE_TYPE,HAS_PPW_DATA,HAS_PPI_DATA,BLE_API_VERSION from EQUIPMENT_INFO order by DISPLAY_ORDER", null);
            while (cursor.moveToNext()) {
                int equipmentId = cursor.getInt(0);
                String displayName = cursor.getString(1);
                String displaySubname = cursor.getString(2);
                String type = cursor.getString(3);
                int categoryId = cursor.getInt(4);
                int standard = cursor.getInt(5);
                int maxId = cursor.getInt(6);
                int deviceRegist = cursor.getInt(7);
                int classifiedId = cursor.getInt(8);
                int internalClassifiedId = cursor.getInt(9);
                String bleScanLocalName = cursor.getString(10);
                // Any non-zero value counts as true, not only 1.
                boolean background = cursor.getInt(11) != 0;
                // INDEX_INFO must not be null here, because split is called on it directly. split
                // drops trailing empty entries, so "1,2," yields two values. An empty string
                // yields one empty entry, and decoding that entry throws.
                String[] indexInfo = cursor.getString(12).split(",");
                int registScanMaxTimeout = cursor.getInt(13);
                int registScanMinTimeout = cursor.getInt(14);
                int deviceScanTimeout = cursor.getInt(15);
                int deviceConnectTimeout = cursor.getInt(16);
                boolean pinCodeInput = cursor.getInt(17) != 0;
                String bleChipName = cursor.getString(18);
                String sspMode = cursor.getString(19);
                String groupName = cursor.getString(20);
                String[] levelInfo = cursor.isNull(21) ? null : cursor.getString(21).split(",");
                int weightAccuracy = cursor.getInt(22);
                String ocrInfoJson = cursor.getString(23);
                OcrInfo ocrInfo;
                // An empty OCR_INFO value and one that is not valid JSON both leave ocrInfo null,
                // and no error is reported.
                if (ocrInfoJson == null || ocrInfoJson.isEmpty()) {
                    ocrInfo = null;
                } else {
                    try {
                        ocrInfo = new OcrInfo(ocrInfoJson);
                    } catch (JSONException e) {
                        ocrInfo = null;
                    }
                }

                Integer levelType = cursor.isNull(24) ? null : Integer.valueOf(cursor.getInt(24));
                String varietyName = cursor.getString(25);
                String registrationType = cursor.getString(26);
                int intCheck = cursor.getInt(27);
                boolean afibDevice = cursor.getInt(28) != 0;
                String guideFolderName = cursor.getString(29);
                String guideFilePrefix = cursor.getString(30);
                int subCategory = cursor.getInt(31);
                int bgRetryMax = cursor.getInt(32);
                int sonicLibraryModelId = cursor.getInt(33);
                int measurementUnits = cursor.getInt(34);
                int decimalPoints = cursor.getInt(35);
                int measurementPosition = cursor.getInt(36);
                int measurementType = cursor.getInt(37);
                int sonicTransferTimeout = cursor.getInt(38);
                int sonicScreenTransitionWaitTimeout = cursor.getInt(39);
                String restrictedDeviceType = cursor.getString(40);
                int duplicateDataMonitoringInterval = cursor.getInt(41);
                String regulatoryInformation = cursor.getString(42);
                String overwriteRegistrationMessage = cursor.getString(43);
                int automaticTransitionForPairing = cursor.getInt(44);
                int lcdType = cursor.getInt(45);
                String bleScanLocalNameForPairing = cursor.getString(46);
                int continuousRegistration = cursor.getInt(47);
                int weightFilteringDevice = cursor.getInt(48);
                int weightReductionTargetResetDevice = cursor.getInt(49);
                String deviceModelClasses = cursor.getString(50);
                boolean displayDiffAndLastTime = cursor.getInt(51) != 0;
                String salesArea = cursor.getString(52);
                int monitoringMeasurementError = cursor.getInt(53);
                String[] levelGraphIndex = cursor.isNull(54) ? null : cursor.getString(54).split(",");
                int afibDeviceType = cursor.getInt(55);
                int hasPpwData = cursor.getInt(56);
                int hasPpiData = cursor.getInt(57);
                String bleApiVersion = cursor.getString(58);

                // These per-equipment lookups run while the outer cursor is still open. Each row
                // therefore costs extra queries.
                UserInputInfo userInputInfo = loadUserInputInfo(equipmentId);
                SettingItemInfo settingItemInfo = getEquipmentSettingOrder(equipmentId);
                ArrayList vitalDataItems = loadVitalDataItems(equipmentId);
                CustomInfo customInfo = loadCustomInfo(equipmentId);

                int[] indexInfoValues = new int[indexInfo.length];
                for (int index = 0; index < indexInfo.length; index++) {
                    // Integer.decode accepts decimal, hex with 0x or #, and octal with a leading
                    // zero. For example, "12" gives 12, "0x1F" gives 31 and "010" gives 8. Any
                    // other entry throws NumberFormatException, including the empty entry from
                    // "1,,2". That exception is not an SQLiteException, so it closes the cursor
                    // and aborts the whole load.
                    indexInfoValues[index] = Integer.decode(indexInfo[index]).intValue();
                }

                int[] levelInfoValues = null;
                // A value made only of commas (",") splits into a zero-length array, so
                // levelInfoValues stays null, just as for a NULL column.
                if (levelInfo != null && levelInfo.length > 0) {
                    levelInfoValues = new int[levelInfo.length];
                    for (int index = 0; index < levelInfo.length; index++) {
                        levelInfoValues[index] = Integer.decode(levelInfo[index]).intValue();
                    }
                }

                // Unparsable graph index entries are stored as -1
                int[] levelGraphIndexValues = null;
                if (levelGraphIndex != null && levelGraphIndex.length > 0) {
                    levelGraphIndexValues = new int[levelGraphIndex.length];
                    for (int index = 0; index < levelGraphIndex.length; index++) {
                        try {
                            levelGraphIndexValues[index] = Integer.decode(levelGraphIndex[index]).intValue();
                        } catch (Exception e2) {
                            // Unlike INDEX_INFO and LEVEL_INFO, a bad entry here is stored as -1
                            // and does not fail the load. For example, "1,x,3" becomes {1, -1, 3}.
                            levelGraphIndexValues[index] = -1;
                        }
                    }
                }
                HashMap guidanceFileUrls = loadGuidanceFileUrls(equipmentId);
                HashMap equipmentLanguageHelpUrls = getEquipmentLanguageHelpUrls(equipmentId);
                HashMap deviceScanErrorHelpUrls = loadDeviceScanErrorHelpUrls(equipmentId);
                EquipmentDeviceDefaultData equipmentDeviceDefault = loadEquipmentDeviceDefault(equipmentId);
                EquipmentInfo equipmentInfo = new EquipmentInfo();
                equipmentInfo.setEquipmentId(equipmentId);
                equipmentInfo.setDisplayName(displayName);
                equipmentInfo.setDisplaySubname(displaySubname);
                equipmentInfo.setModelImageName(type);
                equipmentInfo.setModelName(type);
                equipmentInfo.setCategoryId(categoryId);
                // read as the device code of the model's first index (PanelConfig's TYPE_ORDER, 0 of blood pressure, 16 of ECG,
                // 19 of the thermometer), except the basal thermometer MC-1 (109): 5, the settings' sync flag transferMC looks for
                equipmentInfo.setTimeout(equipmentId == 109 ? 5 : Utility.getDeviceTypeCode(indexInfoValues[0]));
                equipmentInfo.setStandard(standard);
                equipmentInfo.setMaxId(maxId);
                equipmentInfo.setDeviceRegist(deviceRegist);
                equipmentInfo.setBleScanLocalName(bleScanLocalName);
                equipmentInfo.setClassifiedId(classifiedId);
                equipmentInfo.setInternalClassifiedId(internalClassifiedId);
                equipmentInfo.setBackground(background);
                equipmentInfo.setRegistScanMaxTimeout(registScanMaxTimeout);
                equipmentInfo.setRegistScanMinTimeout(registScanMinTimeout);
                equipmentInfo.setDeviceScanTimeout(deviceScanTimeout);
                equipmentInfo.setDeviceConnectTimeout(deviceConnectTimeout);
                equipmentInfo.setUserInput(userInputInfo);
                equipmentInfo.setSettingItem(settingItemInfo);
                equipmentInfo.setVitalDataItems(vitalDataItems);
                equipmentInfo.setCustomInfo(customInfo);
                equipmentInfo.setDisplayIndices(indexInfoValues);
                // a model the config holds is one the app supports
                equipmentInfo.setEnabled(true);
                equipmentInfo.setGuidanceFileUrls(guidanceFileUrls);
                equipmentInfo.setLanguageHelpUrls(equipmentLanguageHelpUrls);
                equipmentInfo.setDeviceScanErrorHelpUrls(deviceScanErrorHelpUrls);
                equipmentInfo.setPinCodeInput(pinCodeInput);
                equipmentInfo.setBleChipName(bleChipName);
                equipmentInfo.setSspMode(sspMode);
                equipmentInfo.setDeviceName(groupName);
                equipmentInfo.setLevelInfo(levelInfoValues);
                equipmentInfo.setLevelGraphIndices(levelGraphIndexValues);
                equipmentInfo.setWeightAccuracy(weightAccuracy);
                equipmentInfo.setOcrInfo(ocrInfo);
                equipmentInfo.setLevelType(levelType);
                equipmentInfo.setVarietyName(varietyName);
                equipmentInfo.setRegistrationType(registrationType);
                equipmentInfo.setSeqCheck(intCheck);
                equipmentInfo.setAfibDevice(afibDevice);
                equipmentInfo.setGuideFolderName(guideFolderName);
                equipmentInfo.setGuideFilePrefix(guideFilePrefix);
                equipmentInfo.setSubCategory(subCategory);
                equipmentInfo.setBgRetryMax(bgRetryMax);
                equipmentInfo.setSonicLibraryModelId(sonicLibraryModelId);
                equipmentInfo.setMeasurementUnits(measurementUnits);
                equipmentInfo.setDecimalPoints(decimalPoints);
                equipmentInfo.setMeasurementPosition(measurementPosition);
                equipmentInfo.setMeasurementType(measurementType);
                equipmentInfo.setSonicTransferTimeout(sonicTransferTimeout);
                equipmentInfo.setSonicScreenTransitionWaitTimeout(sonicScreenTransitionWaitTimeout);
                equipmentInfo.setRestrictedDeviceType(restrictedDeviceType);
                equipmentInfo.setDuplicateDataMonitoringInterval(duplicateDataMonitoringInterval);
                equipmentInfo.setRegulatoryInformation(regulatoryInformation);
                equipmentInfo.setOverwriteRegistrationMessage(overwriteRegistrationMessage);
                equipmentInfo.setAutomaticTransitionForPairing(automaticTransitionForPairing);
                equipmentInfo.setLcdType(lcdType);
                equipmentInfo.setBleScanLocalNameForPairing(bleScanLocalNameForPairing);
                equipmentInfo.setContinuousRegistration(continuousRegistration);
                equipmentInfo.setWeightFilteringDevice(weightFilteringDevice);
                equipmentInfo.setDefaultData(equipmentDeviceDefault);
                equipmentInfo.setWeightReductionTargetResetDevice(weightReductionTargetResetDevice);
                equipmentInfo.setDeviceModelClasses(deviceModelClasses);
                equipmentInfo.setDisplayDiffAndLastTime(displayDiffAndLastTime);
                equipmentInfo.setSalesArea(salesArea);
                equipmentInfo.setMonitoringMeasurementError(monitoringMeasurementError);
                equipmentInfo.setAfibDeviceType(afibDeviceType);
                equipmentInfo.setHasPpwData(hasPpwData);
                equipmentInfo.setHasPpiData(hasPpiData);
                equipmentInfo.setBleApiVersion(bleApiVersion);

                arrayList.add(equipmentInfo);
            }
        } catch (SQLiteException e) {
            // On a database error the config is returned without version and equipment list
            try {
                if (hasTable("EQUIPMENT_INFO")) {
                    FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendNoRecoveryForHourDataEvent("FA_DEV_ERR_000001", e);
                    DebugLog.error(TAG, new String[]{"createEquipmentConfig() isExistTable = true, SQLiteException : " + e.toString()});
                } else {
                    DebugLog.error(TAG, new String[]{"createEquipmentConfig() isExistTable = false, SQLiteException : " + e.toString()});
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return equipmentConfig;
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
        cursor.close();
        // The version and list are set only on success. The error path above returns the config
        // without either.
        equipmentConfig.setName(selectConfigVersion2(5));
        equipmentConfig.setEquipmentInfoList(arrayList);
        return equipmentConfig;
    }

    public void deleteDefineDatabaseForUpdate() {
        SQLiteDatabase readableDatabase = this.openHelper.getReadableDatabase();
        // The number of kinds must equal the number of "?" placeholders in the delete below, which
        // is six. Kinds not listed keep their DEFINE_HEAD rows.
        String[] infoKinds = new String[]{String.valueOf(1), String.valueOf(9), String.valueOf(16), String.valueOf(17), String.valueOf(22), String.valueOf(23)};
        // Both deletes commit together or not at all. NOTICE_INFO is always emptied completely.
        readableDatabase.beginTransaction();
        try {
            readableDatabase.delete("DEFINE_HEAD", "INFO_KIND IN (?,?,?,?,?,?)", infoKinds);
            readableDatabase.delete("NOTICE_INFO", null, null);
            readableDatabase.setTransactionSuccessful();
        } finally {
            readableDatabase.endTransaction();
        }
    }

    SparseArray createEquipmentImageConfig() {
        SQLiteDatabase readableDatabase = this.openHelper.getReadableDatabase();
        SparseArray sparseArray = new SparseArray();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.rawQuery("select EQUIPMENT_ID,LANGUAGE_CODE,LOCALFILE_PATH from EQUIPMENTTOP_INFO", null);
            while (cursor.moveToNext()) {
                int equipmentId = cursor.getInt(0);
                String languageCode = cursor.getString(1);
                String localFilePath = cursor.getString(2);
                // One EquipmentImageConfig is kept per equipment id, with one path per language
                // code. If the same language appears twice for one equipment, the later row wins.
                EquipmentImageConfig equipmentImageConfig = (EquipmentImageConfig) sparseArray.get(equipmentId);
                if (equipmentImageConfig == null) {
                    equipmentImageConfig = new EquipmentImageConfig();
                    sparseArray.put(equipmentId, equipmentImageConfig);
                }
                HashMap imagePathMap = equipmentImageConfig.getTopScreenUrlMap();
                if (imagePathMap == null) {
                    imagePathMap = new HashMap();
                    equipmentImageConfig.setTopScreenUrlMap(imagePathMap);
                }
                imagePathMap.put(languageCode, localFilePath);
                // The version is looked up again for every row of the same equipment. It is
                // overwritten each time with the result for kind 11 and that id.
                equipmentImageConfig.setName(selectConfigVersionWithEquipmentId(11, equipmentId));
            }
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
        cursor.close();
        return sparseArray;
    }

    void deleteDefineDatabaseExcludeInitial() {
        SQLiteDatabase readableDatabase = this.openHelper.getReadableDatabase();
        // There are sixteen kinds, matching the sixteen placeholders below. Any DEFINE_HEAD kind
        // left out of this list survives the delete.
        String[] infoKinds = new String[]{String.valueOf(12), String.valueOf(14), String.valueOf(9), String.valueOf(10), String.valueOf(1), String.valueOf(21), String.valueOf(5), String.valueOf(3), String.valueOf(19), String.valueOf(16), String.valueOf(6), String.valueOf(15), String.valueOf(20), String.valueOf(22), String.valueOf(17), String.valueOf(7)};
        readableDatabase.beginTransaction();
        try {
            readableDatabase.delete("DEFINE_HEAD", "INFO_KIND IN (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", infoKinds);
            readableDatabase.delete("NOTICE_INFO", null, null);
            readableDatabase.setTransactionSuccessful();
            DebugLog.info(TAG, "deleteDefineDatabaseExcludeInitial() Successful");
        } finally {
            readableDatabase.endTransaction();
        }
    }

    public HashMap createEquipmentMeasurementDeviceErrorConfigMap() {
        DebugLog.debug(TAG, "createEquipmentMeasurementDeviceErrorConfigMap() start");
        HashMap hashMap = new HashMap();
        SQLiteDatabase readableDatabase = this.openHelper.getReadableDatabase();
        // A missing table gives an empty map, never null.
        if (!tableExists(readableDatabase, "EQUIPMENT_MEASUREMENT_DEVICE_ERROR")) {
            DebugLog.debug(TAG, "createEquipmentMeasurementDeviceErrorConfigMap() EQUIPMENT_MEASUREMENT_DEVICE_ERROR table is not exist.");
            return hashMap;
        }
        EquipmentMeasurementDeviceErrorConfig equipmentMeasurementDeviceErrorConfig = null;
        Cursor cursor = null;
        try {
            // Rows for one equipment must be next to each other, and this query has no ORDER BY.
            // If an id shows up again after another id, a new config replaces the earlier one in
            // the map and the earlier entries are lost.
            cursor = readableDatabase.rawQuery("select EQUIPMENT_ID,NOTIFY_ERROR_ITEM_ID,MSG_ID,DLG_MSG_ID,NOTIFY_ERROR_ITEM_URL from EQUIPMENT_MEASUREMENT_DEVICE_ERROR", null);
            // Starting at -1 means the first row always opens a config, unless its own id is -1.
            // Rows with id -1 at the start have no config yet, so the null check below skips them
            // until the id changes.
            int equipmentId = -1;
            while (cursor.moveToNext()) {
                // Rows are grouped per equipment; a new config starts when the id changes
                if (equipmentId != cursor.getInt(0)) {
                    equipmentId = cursor.getInt(0);
                    equipmentMeasurementDeviceErrorConfig = new EquipmentMeasurementDeviceErrorConfig(equipmentId);
                    hashMap.put(Integer.valueOf(equipmentId), equipmentMeasurementDeviceErrorConfig);
                }
                if (equipmentMeasurementDeviceErrorConfig != null) {
                    EquipmentMeasurementDeviceErrorConfig.DeviceErrorConfig deviceErrorConfig = new EquipmentMeasurementDeviceErrorConfig.DeviceErrorConfig();
                    String notifyErrorItemId = cursor.getString(1);
                    deviceErrorConfig.setErrorId(notifyErrorItemId);
                    deviceErrorConfig.setErrorMessage(cursor.getString(2));
                    deviceErrorConfig.setErrorDetail(cursor.getString(3));
                    deviceErrorConfig.setNotifyErrorUrl(cursor.getString(4));
                    equipmentMeasurementDeviceErrorConfig.putDeviceErrorConfig(notifyErrorItemId, deviceErrorConfig);
                }
            }
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
        cursor.close();
        DebugLog.debug(TAG, "createEquipmentMeasurementDeviceErrorConfigMap() end");
        return hashMap;
    }

    void dropTable(String tableName, SQLiteDatabase database) {
        // tableName is concatenated into the statement, so only fixed table names may be passed
        // here. Because of "if exists", a missing table is not an error.
        database.execSQL("drop table if exists " + tableName);
    }

	/**
	 * <pre>
	 * get EquipmentMeasurementErrorConfig map. 
	 * </pre>
	 * @return HashMap key=equipment id, value=EquipmentMeasurementDeviceErrorConfig
	 */
    public HashMap getEquipmentMeasurementErrorConfigMap() { 
        DebugLog.logDebugLogcat(logTag, "createEquipmentMeasurementErrorConfigMap() start");
        HashMap equipmentMeasurementDeviceErrorConfigMap = new HashMap();
        
        Cursor cs = null;
        try {
            SQLiteDatabase db = openHelper.getReadableDatabase();
            //check table
            if (!tableExists(db, "EQUIPMENT_MEASUREMENT_ERROR")) {
                DebugLog.logDebugLogcat(logTag,"createEquipmentMeasurementErrorConfigMap() "+"EQUIPMENT_MEASUREMENT_ERROR"+" table is not exist.");
                return equipmentMeasurementDeviceErrorConfigMap;
            }
            
    		StringBuilder strsql = new StringBuilder();
    		strsql.append("select ");
    		strsql.append("EQUIPMENT_ID").append(",");
    		strsql.append("LANGUAGE_CODE").append(",");
    		strsql.append("NOTIFY_ERROR_ITEM_ID").append(",");
    		strsql.append("MSG_ID").append(",");
    		strsql.append("DLG_MSG_ID").append(",");
    		strsql.append("NOTIFY_ERROR_ITEM_URL").append(",");
    		strsql.append("DLG_NOTIFICATION_MSG_ID");
    		strsql.append(" from ").append("EQUIPMENT_MEASUREMENT_ERROR");
    		// The grouping below depends on this order. Rows of one equipment, and of one error id
    		// within it, must arrive one after another. Otherwise a group is split and the later
    		// part replaces the earlier map entry.
    		strsql.append(" order by ").append("EQUIPMENT_ID").append(",").append("NOTIFY_ERROR_ITEM_ID");
    		
            cs = db.rawQuery(strsql.toString(), null);
            int equipmentId = -1;
            EquipmentMeasurementDeviceErrorConfig measurementDeviceConfig = null;
            String errorId = new String();
            while (cs.moveToNext()) {
                // The -1 start value makes the first row always open a new equipment group, as
                // long as no equipment id is -1.
                if (equipmentId != cs.getInt(0)) {
                    equipmentId = cs.getInt(0);
                    measurementDeviceConfig = new EquipmentMeasurementDeviceErrorConfig(equipmentId);
                    equipmentMeasurementDeviceErrorConfigMap.put(equipmentId, measurementDeviceConfig);
                }
                
                if (measurementDeviceConfig != null) {
                    // Consecutive rows with the same error id are the same error in another
                    // language. They only add a language-to-url entry to the config already
                    // stored, and the name, message and detail of the first row are kept.
                    if (TextUtils.equals(errorId, cs.getString(2))) {
                        // same error id
                        EquipmentMeasurementDeviceErrorConfig.DeviceErrorConfig deviceErrorConfig = measurementDeviceConfig.getDeviceErrorConfig(errorId);
                        deviceErrorConfig.addNotifyErrorUrl(cs.getString(1), cs.getString(5));
                    } else {
                        // not same error id
                        EquipmentMeasurementDeviceErrorConfig.DeviceErrorConfig deviceErrorConfig = new EquipmentMeasurementDeviceErrorConfig.DeviceErrorConfig();
                        errorId = cs.getString(2);
                        deviceErrorConfig.setErrorId(errorId);
                        deviceErrorConfig.setErrorName(cs.getString(3));
                        deviceErrorConfig.setErrorMessage(cs.getString(4));
                        String notifyErrorUrl = cs.getString(5);
                        String notifyDetailedError = cs.getString(6);
                        deviceErrorConfig.setErrorDetail(notifyDetailedError);
                        deviceErrorConfig.setNotifyErrorUrl(notifyErrorUrl);
                        deviceErrorConfig.addNotifyErrorUrl(cs.getString(1), notifyErrorUrl);
                        measurementDeviceConfig.putDeviceErrorConfig(errorId, deviceErrorConfig);
                    }
                }
            }
            // Nulling after the explicit close keeps the finally block from closing the cursor a
            // second time.
            cs.close();
            cs = null;
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
		DebugLog.logDebugLogcat(logTag, "createEquipmentMeasurementErrorConfigMap() end");
		return equipmentMeasurementDeviceErrorConfigMap;
	}

	/**
	 * <pre>
	 * get equipment video url hash map 
	 * </pre>
	 * @param equipmentModelCode equipment id
	 * @return HashMap key=language code, value=url
	 */
    public HashMap getEquipmentVideoUrlMap(final int equipmentModelCode) { 
        HashMap urlMap = new HashMap();
        Cursor cur = null;
        try {
            SQLiteDatabase db = openHelper.getReadableDatabase();
            // The id is an int, so it is appended unquoted. Language codes in the queries below
            // are quoted string literals.
            String sql = " from EQUIPMENT_VIDEOURLINFO_ECG"
                    + " where " + "EQUIPMENT_ID" + " = "
                    + String.valueOf(equipmentModelCode);
            cur = db.rawQuery("select " + "LANGUAGE_CODE" + ","
                    + "VIDEO_URL" + "," + "EQUIPMENT_ID"
                    + sql, null);
            while (cur.moveToNext()) {
                urlMap.put(cur.getString(0), cur.getString(1));
            }

            // This query is not limited to the requested equipment. It takes the first en-gb row
            // of any equipment.
            if (urlMap.size() == 0) {
                // no url for this equipment: fall back to en-gb
                cur = db.rawQuery("select " + "LANGUAGE_CODE" + ","
                        + "VIDEO_URL" + ","
                        + "EQUIPMENT_ID" + " from EQUIPMENT_VIDEOURLINFO_ECG"
                        + " where " + "LANGUAGE_CODE" + " = '"
                        + "en-gb" + "'", null);
                if (cur.moveToNext()) {
                    urlMap.put(cur.getString(0), cur.getString(1));
                }
            } else {
                String currentLanguage = Utility.getLang2();
                // Chinese locales for Hong Kong, Taiwan and Macau all share the zh-tw url.
                if (currentLanguage.startsWith("zh")
                        && (currentLanguage.endsWith("HK") || currentLanguage
                                .endsWith("TW") || currentLanguage
                                .endsWith("MO"))) {
                    currentLanguage = "zh-tw";
                }
                String targetKey = null;
                Iterator itr = urlMap.keySet().iterator();
                while (itr.hasNext()) {
                    String key = (String) itr.next();
                    // The match is by substring, and HashMap iteration order is not fixed. If
                    // several keys contain the current language, which one is picked can vary.
                    if (key.contains(currentLanguage)) {
                        targetKey = key;
                        break;
                    }
                }
                // If en-gb is also absent from the map, the result still holds one entry: en-gb
                // mapped to null.
                if (targetKey == null) {
                    targetKey = "en-gb";
                }
                HashMap targetMap = new HashMap();
                // From here on the returned map holds exactly one entry.
                targetMap.put(targetKey, (String) urlMap.get(targetKey));
                urlMap.clear();
                urlMap = targetMap;
            }

        } finally {
            if (cur != null) {
                cur.close();
            }
        }
		return urlMap;
	}

	/**
	 * <pre>
	 * get ecg web link url 
	 * </pre>
	 * @param equipmentModelCode equipment id
	 * @return EquipmentEcgWebLinkData
	 */
    public EquipmentEcgWebLinkData getEcgWebLinkData(final int equipmentModelCode) { 
        EquipmentEcgWebLinkData urlData = new EquipmentEcgWebLinkData(); 

		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cur = null;
		String languageCode = Utility.getLocaleCode();
		// Every English locale collapses to en-gb, so for English users the en-gb fallback below
		// repeats the same query.
		if (languageCode.startsWith("en") == false) {
			if (languageCode.equals("zh-tw")
					|| languageCode.equals("zh-mo")) {
				languageCode = "zh-tw";
			} else {
				// Any code other than en* and zh-tw/zh-mo must contain "-". The text before the
				// first dash gets "-def" added, so "fr-ca" becomes "fr-def" and "zh-hk" becomes
				// "zh-def". A code with no dash makes substring(0, -1) throw
				// StringIndexOutOfBoundsException.
				languageCode = languageCode.substring(0, languageCode
						.indexOf("-"));
				languageCode = languageCode + "-def"; 
			}
		} else {
            languageCode = "en-gb";
        }

		StringBuilder strsql = new StringBuilder();
        strsql.append("select ");
		strsql.append("EQUIPMENT_ID").append(",");
		strsql.append("LANGUAGE_CODE").append(",");
        strsql.append("DEFAULT_URL").append(","); 
        strsql.append("MICROPHONE_ACCESS_URL").append(","); 
        strsql.append("ELECTRICAL_INTERFERENCE_URL").append("," ); 
        strsql.append("TOO_SHORT_URL").append(","); 
        strsql.append("UNREADABLE_URL").append(","); 
        strsql.append("NFC_ON_URL").append(","); 
		strsql.append("BLUETOOTH_ERROR_URL").append(",");
		strsql.append("TRIANGLE_NOT_FOUND_URL").append(",");
		strsql.append("REPLACE_BATTERY_URL").append(",");
		strsql.append("LOCATION_PERMISSION_URL").append(",");
        strsql.append("TRIANGLE_SINGLE_LEAD_URL").append(",");
        strsql.append("TRIANGLE_SIX_LEAD_URL").append(",");
        strsql.append("KARDIA_MOBILE_SINGLELEAD_URL");
		strsql.append(" from ").append("EQUIPMENT_WEBLINK_FOR_ACK");
		strsql.append(" where ").append("EQUIPMENT_ID").append(" = ").append(equipmentModelCode);
		strsql.append(" and ").append("LANGUAGE_CODE").append(" = ").append("'").append(languageCode).append("'");

		try {
			cur = db.rawQuery(strsql.toString(), null);

			// Setters take columns by position, so the select list and this mapping must change
			// together, here and in the fallback query. When several rows match, the last one
			// wins.
			while (cur.moveToNext()) {
				urlData.setLinkId(cur.getInt(0));
				urlData.setPageTitle(cur.getString(1));
				urlData.setWebUrl(cur.getString(2));
                urlData.setAppUrl(cur.getString(3));
                urlData.setHelpUrl(cur.getString(4));
                urlData.setShareUrl(cur.getString(5));
                urlData.setFaqUrl(cur.getString(6));
                urlData.setNoticeUrl(cur.getString(7));
                urlData.setContactUrl(cur.getString(8));
                urlData.setTermsUrl(cur.getString(9));
                urlData.setPrivacyUrl(cur.getString(10));
                urlData.setFooterText(cur.getString(11));
                urlData.setCopyrightText(cur.getString(12));
                urlData.setButtonLabel(cur.getString(13));
                urlData.setHeaderText(cur.getString(14));

                DebugLog.logVerboseLogcat("HelpKM_test", "getEcgWebLinkUrl01[" + equipmentModelCode + "]  RecordingHudHelpKM = "  + urlData.getHeaderText());
            }

			// The fallback keeps the same equipment id and only swaps the language to en-gb.
			if (urlData.getLinkId() == null) { 
				// nothing for this language: fall back to en-gb
				strsql = new StringBuilder();
				strsql.append("select ");
				strsql.append("EQUIPMENT_ID").append(",");
				strsql.append("LANGUAGE_CODE").append(",");
                strsql.append("DEFAULT_URL").append(",");
                strsql.append("MICROPHONE_ACCESS_URL").append(",");
                strsql.append("ELECTRICAL_INTERFERENCE_URL").append(",");
                strsql.append("TOO_SHORT_URL").append(",");
                strsql.append("UNREADABLE_URL").append(",");
                strsql.append("NFC_ON_URL").append(",");
                strsql.append("BLUETOOTH_ERROR_URL").append(",");
                strsql.append("TRIANGLE_NOT_FOUND_URL").append(",");
                strsql.append("REPLACE_BATTERY_URL").append(",");
                strsql.append("LOCATION_PERMISSION_URL").append(",");
                strsql.append("TRIANGLE_SINGLE_LEAD_URL").append(",");
                strsql.append("TRIANGLE_SIX_LEAD_URL").append(",");
                strsql.append("KARDIA_MOBILE_SINGLELEAD_URL");
				strsql.append(" from ").append("EQUIPMENT_WEBLINK_FOR_ACK");
				strsql.append(" where ").append("EQUIPMENT_ID").append(" = ").append(equipmentModelCode);
				strsql.append(" and ").append("LANGUAGE_CODE").append(" = ").append("'").append("en-gb").append("'");

				cur = db.rawQuery(strsql.toString(), null);
				while (cur.moveToNext()) {
                    urlData.setLinkId(cur.getInt(0));
                    urlData.setPageTitle(cur.getString(1));
                    urlData.setWebUrl(cur.getString(2));
                    urlData.setAppUrl(cur.getString(3));
                    urlData.setHelpUrl(cur.getString(4));
                    urlData.setShareUrl(cur.getString(5));
                    urlData.setFaqUrl(cur.getString(6));
                    urlData.setNoticeUrl(cur.getString(7));
                    urlData.setContactUrl(cur.getString(8));
                    urlData.setTermsUrl(cur.getString(9));
                    urlData.setPrivacyUrl(cur.getString(10));
                    urlData.setFooterText(cur.getString(11));
                    urlData.setCopyrightText(cur.getString(12));
                    urlData.setButtonLabel(cur.getString(13));
                    urlData.setHeaderText(cur.getString(14));
                    DebugLog.logVerboseLogcat("HelpKM_test", "getEcgWebLinkUrl02[" + equipmentModelCode + "]  RecordingHudHelpKM = "  + urlData.getHeaderText());
                }
			}
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
        return urlData;
	}

    /**
     * <pre>
     * get WebLink url list
     * </pre>
     * @return list of EquipmentWebLinkUrlData
     */
    public ArrayList getEquipmentWebLinkUrlList() {
        SQLiteDatabase db = null;
        Cursor cs = null;
        ArrayList list = new ArrayList();
        try {
            db = openHelper.getReadableDatabase();
            StringBuilder strsql = new StringBuilder();
            strsql.append("select ");
            strsql.append("EQUIPMENT_ID").append(",");
            strsql.append("LANGUAGE_CODE").append(",");
            strsql.append("ERROR_CODE").append(",");
            strsql.append("URL");
            strsql.append(" from ").append("EQUIPMENT_WEBLINKURLLIST");

            cs = db.rawQuery(strsql.toString(), null);
            // Rows are added in whatever order the query returns them, and columns are mapped by
            // position. An empty table yields an empty list.
            while (cs.moveToNext()) {
                EquipmentWebLinkUrlData data = new EquipmentWebLinkUrlData();
                data.setWebLinkId(cs.getInt(0));
                data.setWebLinkUrl(cs.getString(1));
                data.setWebLinkOrder(cs.getInt(2));
                data.setWebLinkLabel(cs.getString(3));

                list.add(data);
            }
        } finally {
            if(cs != null) {
                cs.close();
                cs = null;
            }
        }
        return list;
    }

    /**
     * get Map where GuideCode and guideHelpInfoMap.<br>
     * --guideCode and guideHelpInfoMap.<br>
     * --- languageCode and localfilePath. ex.<br>
     * --- { GuideCode{ LanguageCode01, LocalFilePath01}, { LanguageCode02, LocalFilePath02}, ...}, <br>
     * --- { GuideCode{ LanguageCode01, LocalFilePath01}, { LanguageCode02, LocalFilePath02}, ...}, <br>
     * --- ...
     * @return map of guide code to (language code, local file path) map
     */
    public HashMap<String, HashMap<String, String>> getRegionGuideHelpInfoMap() {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cur = null;
        HashMap<String, HashMap<String, String>> guideCodeMap = new HashMap<>();
        HashMap<String, String> guideHelpInfoMap = new HashMap<>();

        try {
            StringBuilder strsql = new StringBuilder();
            strsql.append("select ");
            strsql.append("LOCALFILE_PATH").append(",");
            strsql.append("GUIDE_CODE").append(",");
            strsql.append("LANGUAGE_CODE");
            strsql.append(" from ").append("REGIONCOMMON_GUIDECODE_HELP_INFO");
            // The loop relies on this order. It closes a group whenever the guide code changes, so
            // unsorted rows would split a guide and the later part would replace the earlier one.
            strsql.append(" order by ").append("GUIDE_CODE");

            String prevGudeCode = "";
            cur = db.rawQuery(strsql.toString(), null);
            while (cur.moveToNext()) {
                String localfilePath    = cur.getString(0);
                String guideCode        = cur.getString(1);
                String languageCode     = cur.getString(2);

                if(!prevGudeCode.equals(guideCode)) {
                    // GuideはPDFを複数持つので、同じなら同一と判断
                    // 異なるならGuideCodeで最後までPDFが集まったと判断
                    if(!guideHelpInfoMap.isEmpty()){
                        guideCodeMap.put(prevGudeCode, guideHelpInfoMap);
                        guideHelpInfoMap = new HashMap<>();
                    }

                    prevGudeCode = guideCode;
                }

                // A repeated language code within one guide overwrites the earlier path.
                guideHelpInfoMap.put(languageCode, localfilePath);
            }


            if(!guideHelpInfoMap.isEmpty()) {
                // 重要！ループを終わった後、一度MAPに入れる
                guideCodeMap.put(prevGudeCode, guideHelpInfoMap);
            }
        } finally {
            if(cur != null) {
                cur.close();
                cur = null;
            }
        }

        return guideCodeMap;
    }

}
