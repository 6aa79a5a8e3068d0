package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import net.zetetic.database.sqlcipher.SQLiteDatabase;

import org.json.JSONException;

/**
 * Reads equipment and regional settings from the configuration database through openHelper. Each
 * loader runs one query, copies the rows into value objects and closes its cursor in a finally
 * block, so the cursor is released even when reading a row throws.
 */
public class ConfigDatabaseManager {
    /***********************************************************************
     * private constants for DB access
     **********************************************************************/
    private static final String logTag = DebugLog.describeClass(ConfigDatabaseManager.class);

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


    /***********************************************************************
     * class members
     **********************************************************************/
    private ConcurrentHashMap<String,Integer> cache;
    /**
     * Source of every database handle in this class. The loaders close their cursors but never the
     * database they get from it.
     */
    private ConfigDatabaseOpenHelper openHelper;

    /**
     * Load the equipment data from DB which has custom config information table.
     * @param equipmentId  the equipment id
     * @return CustomInfo class includes the custom config information
     */
    private CustomInfo loadCustomInfo(int equipmentId) {

        // Returned even when no row matches, so callers receive a CustomInfo left as its
        // constructor made it rather than null.
        CustomInfo data = new CustomInfo();
        SQLiteDatabase database = openHelper.getReadableDatabase_2();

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
        SQLiteDatabase database = openHelper.getReadableDatabase_2();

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
        SQLiteDatabase database = openHelper.getReadableDatabase_2();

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
        SQLiteDatabase database = openHelper.getReadableDatabase_2();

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
    private HashMap loadDeviceScanErrorHelpUrls( int equipmentId ) {
        // Keyed by language code; a repeated code keeps the later row's URL.
        HashMap deviceScanErrorHelpUrls = new HashMap();
        SQLiteDatabase database = openHelper.getReadableDatabase_2();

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
        SQLiteDatabase database = openHelper.getReadableDatabase_2();

        String[] whereArgs = new String[]{String.valueOf(weightAreaId)};
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQueryWeightInputInfo, whereArgs);
            while (cursor.moveToNext()) {
                unitType = cursor.getInt( WEIGHT_INPUT_INFO_RANGE_UNIT );
                // The stored bounds are text, converted by convertUnitStringToFloat2 according to
                // the unit just read. The unit must therefore be read before these three columns.
                minWeight = convertUnitStringToFloat2(unitType, cursor.getString(WEIGHT_INPUT_INFO_RANGEMIN));
                maxWeight = convertUnitStringToFloat2(unitType, cursor.getString(WEIGHT_INPUT_INFO_RANGEMAX));
                defaultWeight = convertUnitStringToFloat2(unitType, cursor.getString(WEIGHT_INPUT_INFO_WEIGHT_DEFAULT));

                WeightInputInfo weightInputInfo = new WeightInputInfo();
                weightInputInfo.setMinWeight( minWeight );
                weightInputInfo.setMaxWeight( maxWeight );
                weightInputInfo.setDefaultWeight( defaultWeight );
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
        SQLiteDatabase database = openHelper.getReadableDatabase_2();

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
        SQLiteDatabase database = openHelper.getReadableDatabase_2();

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
        SQLiteDatabase database = openHelper.getReadableDatabase_2();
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
                // The display trigger column holds JSON text. A parse failure ends the whole load
                // through the JSONException branch below.
                genericWebPanelInfo.setIndexOfDisplayTrigger(Utility.parseJsonInt(cursor.getString(INDEX_OF_DISPLAY_TRIGGER)));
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
                genericWebPanelInfo.setServiceStartDate(cursor.getString(CONTENT_SERVICE_START_DATE));
                genericWebPanelInfo.setServiceEndDate(cursor.getString(CONTENT_SERVICE_END_DATE));
                genericWebPanelInfos.add(genericWebPanelInfo);
            }
            return false;
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "createGenericWebPanelInfoList() SQLiteException : " + e.getMessage());
            // Reported to analytics through the SQL-exception event, the same event used for the
            // JSON failure below.
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendSqlExceptionEvent(e);
            return true;
        } catch (JSONException ex) {
            DebugLog.logErrorMessage(logTag, "createGenericWebPanelInfoList() JSONException : " + ex.getMessage());
            // A JSON parse failure is reported through the same SQL-exception event as a database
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
        ArrayList inputHtItems = createUserAttributesAnswerInfoList2(selectQueryInputHtItems);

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
        ArrayList inputHtItems = createUserAttributesQuestionInfoList2(selectQueryDistinctInputHtItems);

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
        SQLiteDatabase database = openHelper.getReadableDatabase_2();

        String[] whereArgs = new String[]{String.valueOf(heightAreaId)};
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQueryHeightInputInfo, whereArgs);
            while (cursor.moveToNext()) {
                unitType = cursor.getInt( HEIGHT_INPUT_INFO_RANGE_UNIT );
                // The unit is read first because each bound is converted according to it, the same
                // way as for weight.
                minHeight = convertUnitStringToFloat2(unitType, cursor.getString(HEIGHT_INPUT_INFO_RANGEMIN));
                maxHeight = convertUnitStringToFloat2(unitType, cursor.getString(HEIGHT_INPUT_INFO_RANGEMAX));
                defaultHeight = convertUnitStringToFloat2(unitType, cursor.getString(HEIGHT_INPUT_INFO_HEIGHT_DEFAULT));

                HeightInputInfo heightInputInfo = new HeightInputInfo();
                heightInputInfo.setMinHeight( minHeight );
                heightInputInfo.setMaxHeight( maxHeight );
                heightInputInfo.setDefaultHeight( defaultHeight );
                heightInputInfos.put( unitType, heightInputInfo );
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return heightInputInfos;
    }


}
