package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CooperateAppLanguageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.IndexLanguageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import net.zetetic.database.sqlcipher.SQLiteConnection;
import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;
import net.zetetic.database.sqlcipher.SQLiteStatement;

/**
 * Opens, creates and upgrades the encrypted config database.
 */
public class ConfigDatabaseOpenHelper extends SQLiteOpenHelper {
    
    // Log tag
    private static final String logTag = DebugLog.describeClass(ConfigDatabaseOpenHelper.class);

    /**
     * Used as the database password in the constructor. The same value must come back on every
     * launch, or the existing encrypted file cannot be opened. Being static final, it is computed
     * once, when the class is initialised.
     */
    static final String databaseKey = Utility.getHealthcareName();
    
    /**
     * One hook object is shared by every helper instance. SQLCipher calls preKey before the key is
     * applied to a connection and postKey after it.
     */
    static final SQLiteDatabaseHook cipherHook = new SQLiteDatabaseHook() {
        @Override
        public void preKey(SQLiteConnection database) {
        }

        @Override
        public void postKey(SQLiteConnection database) {
            // Makes the connection use the SQLCipher 3 compatibility settings. The existing file
            // is written with those settings, so changing this value would stop that file from
            // being read.
            database.executeRaw("PRAGMA cipher_compatibility = 3;", null, null);
            // Turns off SQLCipher's own log output for this connection, after keying so it covers
            // everything that follows.
            database.executeRaw("PRAGMA cipher_log_level = NONE;", null, null);
        }
    };

    /**
     * Constructor
     * 
     * @param mContext : the reference of context for access to system level service
     */
    public ConfigDatabaseOpenHelper(Context mContext) {
        // Arguments in order are: the file name, the password, no cursor factory, schema version
        // 47, a minimum supported version of 0, no custom error handler, the cipher hook, and
        // write-ahead logging off. onUpgrade only runs steps up to the version passed here.
        // Raising this number therefore needs a new guarded step at the end of onUpgrade, plus the
        // same change in the matching create statement.
        super(mContext, "OGSC_CONFIG.db", databaseKey, null, 47, 0, null, cipherHook, false);
    }

    private void createEquipmentInfoTable(SQLiteDatabase db) {
        // One row per (EQUIPMENT_ID, CATEGORY_ID) pair, so one piece of equipment can appear under
        // several categories. The columns that updatedb steps add are listed here with the same
        // defaults. ALTER appends new columns at the end, though, so column order in a fresh table
        // differs from an upgraded one, and reads must go by column name rather than position.
        String sql = "create table if not exists EQUIPMENT_INFO(EQUIPMENT_ID integer not null,_ID integer primary key autoincrement,DISPLAY_NAME text not null,DISPLAY_SUBNAME text,TYPE text not null,CATEGORY_ID integer not null,VARIETY_NAME text ,STANDARD integer not null,MAX_ID text not null,DEVICE_REGIST integer not null,CLASSIFIED_ID integer not null,INTERNALCLASSIFIED_ID integer not null,BLESCAN_LOCALNAME text not null,BACKGROUND integer not null,INDEX_INFO text not null,DISPLAY_ORDER integer not null,REGISTSCAN_MAXTIMEOUT integer not null,REGISTSCAN_MINTIMEOUT integer not null,DEVICESCAN_TIMEOUT integer not null,DEVICECONNECT_TIMEOUT integer not null,PIN_CODE_INPUT integer not null,BLE_CHIP_NAME text ,SSP_MODE text ,GROUP_NAME text ,LEVEL_INFO text ,WEIGHT_ACCURACY integer ,OCR_INFO text ,LEVEL_TYPE integer ,REGISTRATION_TYPE text ,SEQ_CHECK integer not null default 0 ,AFIB_DEVICE integer not null default 0,GUIDE_FOLDERNAME text ,GUIDE_FILEPREFIX text ,SUB_CATEGORY integer not null default 0,BG_RETRY_MAX integer not null default 5,SONIC_LIBRARY_MODEL_ID integer not null default -1,MEASURMENT_UNITS integer not null default 0,DECIMAL_POINTS integer not null default -1,MEASUREMENT_POSITION integer not null default 0,MEASUREMENT_TYPE integer not null default -1,SONIC_TRANSFER_TIMEOUT integer not null default -1,SONIC_SCREEN_TRANSITION_WAIT_TIMEOUT integer not null default -1,RESTRICTED_DEVICE_TYPE text ,DUPLICATE_DATA_MONITORING_INTERVAL integer default -1,UTILITY_FREQUENCY integer not null default 0,REGULATORY_INFORMATION text ,OVERWRITE_REGISTRATION_MESSAGE text ,AUTOMATIC_TRANSITION_FOR_PAIRING integer not null default 0 ,LCD_TYPE integer not null default 0 ,BLE_SCAN_LOCAL_NAME_FOR_PAIRING text ,CONTINUOUS_REGISTRATION integer not null default 0 ,WEIGHT_FILTERING_DEVICE integer not null default 0 ,WEIGHT_REDUCTION_TARGET_RESET_DEVICE integer not null default 0 ,DEVICE_MODEL_CLASSES text ,DISPLAY_DIFF_AND_LAST_TIME integer not null default 0 ,SALES_AREA text ,MONITORING_MEASUREMENT_ERROR integer not null default 0 ,LEVEL_GRAPH_INDEX text,AFIB_DEVICE_TYPE integer not null default 0 ,HAS_PPW_DATA integer not null default 0 ,HAS_PPI_DATA integer not null default 0 ,BLE_API_VERSION text ,unique(EQUIPMENT_ID,CATEGORY_ID));";
        DebugLog.logDatabase(logTag, "createEquipmentInfoTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionCommonOcrFaqTable(SQLiteDatabase db) {
        // Holds one FAQ URL per language code. The unique LANGUAGE_CODE rejects a second row for
        // the same language.
        String sql = "create table if not exists REGIONCOMMON_OCR_FAQ(LANGUAGE_CODE text not null unique,_ID integer primary key autoincrement,FAQ_URL text not null);";
        DebugLog.logDatabase(logTag, "createRegionCommonOcrFaqTable()", sql);
        db.execSQL(sql);
    }

    private void createEquipmentLanguageTable(SQLiteDatabase db) {
        // One row per equipment and language. MEASUREMENT_ERROR_HELP_URL and
        // DEVICE_SCAN_ERROR_HELP_URL are added by updatedb29 and updatedb37 with defaults, because
        // an existing table needs a default for a NOT NULL column.
        String sql = "create table if not exists EQUIPMENT_LANGUAGE(LANGUAGE_CODE text not null,_ID integer primary key autoincrement,EQUIPMENT_ID integer not null,GUIDANCEFILE_URL text not null,MEASUREMENT_ERROR_HELP_URL text not null,DEVICE_SCAN_ERROR_HELP_URL text not null,unique(EQUIPMENT_ID,LANGUAGE_CODE));";
        DebugLog.logDatabase(logTag, "createEquipmentLanguageTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionCommonRangeForGoogleHealthConnect(SQLiteDatabase db) {
        // Has no _ID column, and INDEX_ID is unique, so each index has at most one
        // WRITE_MIN/WRITE_MAX pair. Rows are reached by INDEX_ID or the implicit rowid.
        String sql = "create table if not exists REGIONCOMMON_RANGE_FOR_GOOGLE_HEALTH_CONNECT(INDEX_ID integer not null,WRITE_MIN integer not null,WRITE_MAX integer not null,unique(INDEX_ID));";
        DebugLog.logDatabase(logTag, "createRegionCommonRangeForGoogleHealthConnect()", sql);
        db.execSQL(sql);
    }

    private void createEquipmentMeasurementErrorTable(SQLiteDatabase db) {
        // Keyed by equipment, language and error item together. updatedb36 creates the table from
        // this full statement, which is why updatedb39 checks for DLG_NOTIFICATION_MSG_ID before
        // adding it. Unlike most create methods, this one does not log its SQL.
        db.execSQL("create table if not exists EQUIPMENT_MEASUREMENT_ERROR(EQUIPMENT_ID integer not null,LANGUAGE_CODE text not null,NOTIFY_ERROR_ITEM_ID text not null,_ID integer primary key autoincrement,MSG_ID text not null,DLG_MSG_ID text not null,NOTIFY_ERROR_ITEM_URL text not null,DLG_NOTIFICATION_MSG_ID text not null,unique(EQUIPMENT_ID,LANGUAGE_CODE,NOTIFY_ERROR_ITEM_ID))");
    }

    private void createRegionCommonUnitConvertTable(SQLiteDatabase db) {
        // The unique pair is ordered, so converting unit 1 to unit 2 and unit 2 to unit 1 are
        // separate rows, each with its own FORMULA text.
        String sql = "create table if not exists REGIONCOMMON_UNITCONVERT(FROM_UNITID integer not null,_ID integer primary key autoincrement,TO_UNITID integer not null,FORMULA text not null,unique(FROM_UNITID,TO_UNITID));";
        DebugLog.logDatabase(logTag, "createRegionCommonUnitConvertTable()", sql);
        db.execSQL(sql);
    }

    private void createEquipmentSettingOrderTable(SQLiteDatabase db) {
        // One row per EQUIPMENT_ID. Every order column is nullable, which lets updatedb4, 22, 26
        // and 47 add them by ALTER without a default.
        String sql = "create table if not exists EQUIPMENT_SETTINGORDER(EQUIPMENT_ID integer not null unique,_ID integer primary key autoincrement,AREA_ORDER integer,USERID_ORDER integer,STRIDE_ORDER integer,STRIDE_UNIT integer,DISPLAYSETTING_ORDER integer,UNITSETTING_ORDER integer,SLEEP_ALARM_ORDER integer,SLEEP_FORMAT_TIME_ORDER integer,SLEEP_AUTO_LIGHTING_ORDER integer,BODY_TEMPERATURE_ALARM_ORDER integer,BODY_TEMPERATURE_BUZZER_ORDER integer,BODY_TEMPERATURE_BACKLIGHT_ORDER integer,WEIGHT_REDUCTION_TARGET_ORDER integer,ACTIVITY_CONSUMPTION_CALORIE_TARGET_ORDER integer,ECG_FILTER_TYPE_ORDER integer,ECG_RECORDING_DURATION_ORDER integer,ECG_FREQUENCY_ORDER integer,WEIGHT_FILTERING_ORDER integer,ATHLETE_MEASUREMENT_MODE_ORDER integer);";
        DebugLog.logDatabase(logTag, "createEquipmentSettingOrderTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionCommonUrlSchemeTable(SQLiteDatabase db) {
        // One row per COMMON_TEXT value, holding the display time as an integer.
        String sql = "create table if not exists REGIONCOMMON_URLSCHEME(COMMON_TEXT text not null unique,_ID integer primary key autoincrement,RESULT_DISPLAY_TIME integer not null);";
        DebugLog.logDatabase(logTag, "createRegionCommonUrlSchemeTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionCommonWhiteListTable(SQLiteDatabase db) {
        // A single-column list. The unique constraint rejects a URL already present, and with no
        // _ID, rows are reached by value or rowid.
        String sql = "create table if not exists REGIONCOMMON_WHITELIST(WHITE_LIST_URL text not null,unique(WHITE_LIST_URL));";
        DebugLog.logDatabase(logTag, "createRegionCommonWhiteListTable()", sql);
        db.execSQL(sql);
    }

    private void createEquipmentTopInfoTable(SQLiteDatabase db) {
        // Maps each equipment and language pair to one local file path.
        String sql = "create table if not exists EQUIPMENTTOP_INFO(EQUIPMENT_ID integer not null,LANGUAGE_CODE text not null,_ID integer primary key autoincrement,LOCALFILE_PATH text not null,unique(EQUIPMENT_ID,LANGUAGE_CODE));";
        DebugLog.logDatabase(logTag, "createEquipmentTopInfoTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionalConfigTable(SQLiteDatabase db) {
        // One row per AREA_ID. DISABLE_REVIEW_INDUCE, MANUAL_INPUT, SYNC_MANUAL_DATA and
        // SELECT_BTEMPERATURE_UNIT are NOT NULL without a default here, while their upgrade steps
        // add them with defaults. Inserts into a freshly created table must therefore supply these
        // four, whereas an upgraded table fills them in.
        String sql = "create table if not exists REGIONAL_CONFIG(AREA_ID integer not null unique,_ID integer primary key autoincrement,CONTACT_EMAIL text not null,CLOUD_URL text,CLOUD_APPID text,CLOUD_APPKEY text,CLOUD_TIMEOUT integer,APPTERMS_VERSION text,CLOUDTERMS_VERSION text,HEIGHT_UNIT integer not null,WEIGHT_UNIT integer not null,SELECT_DISTANCE_UNIT text not null,SELECT_WEIGHT_UNIT text not null,SELECT_HEIGHT_UNIT text not null,SELECT_BLOODPRESSURE_UNIT text not null,SELECT_BLOODGLUCOSE_UNIT text not null,SELECT_FIRSTDAY text not null,SYNC_INTERVAL text,DEFAULT_LANGUAGE text,SELECT_NETWORK_SETTING text not null,CLOUD_COUNTRY_CODE text,CLOUD_ACCOUNT_TYPE integer,MAIL_ATTACHED_TYPE integer,PRIVACYPOLICY_VERSION text,DEFAULT_CONTENT_LANGUAGE text,PRIVACYPOLICY_NEED_AGREE integer,CONTACTEMAIL_BODY_RESID text,STARTUP_URL text,SELECT_BTEMPERATURE_UNIT text not null, BLOOD_PRESSURE_KPA_MIN text , BLOOD_PRESSURE_KPA_MAX text , BLOOD_PRESSURE_MMHG_MIN text , BLOOD_PRESSURE_MMHG_MAX text , SECRET_QUESTION_1 text , SECRET_QUESTION_2 text , DISABLE_REVIEW_INDUCE integer not null,MARKETING_INFO_AGREE text , COMMUNICATION_SITUATION integer not null default 0 , COMMUNICATION_SITUATION_CONTACT_EMAIL text , CLOUD_DISP_SKIP_BUTTON integer not null default 1, NOCTURNAL_BLOOD_PRESSURE_KPA_MIN text, NOCTURNAL_BLOOD_PRESSURE_KPA_MAX text, NOCTURNAL_BLOOD_PRESSURE_MMHG_MIN text, NOCTURNAL_BLOOD_PRESSURE_MMHG_MAX text, CONTACT_BLE_LIB_UUID integer not null default 0, MANUAL_INPUT integer not null,SYNC_MANUAL_DATA integer not null,USER_INPUT_INFO_VISIBLE text,FREQUENCY_INPUT text,FREQUENCY_DEFAULT text,DEVICE_NOT_DISP text,SYNC_OCR_DATA integer not null default 0,CLOUD_MANDATORY integer not null  default 0,CLOUD_MANDATORY_TARGET_DEV text,INPUT_USER_ATTRIBUTES_ENABLE integer not null default 0,INPUT_USER_ATTRIBUTES_CODE integer not null default 0,MIGRATION_EXECUTION integer not null default 0,MIGRATION_START_DATE text,MIGRATION_END_DATE text,MIGRATION_PRIVACY_POLICY_VER text,NOTE_FOR_PASSWORD_RESET text,NOTE_FOR_EMAIL_VERIFICATION text,USERCONSENT_VERSION text,DEVICE_PORTAL_SITE_URL text,DSP_SHARING_URL text,USERCONSENT_VERSION_THIS_APP_MSG_ID text);";
        DebugLog.logDatabase(logTag, "createRegionalConfigTable()", sql);
        db.execSQL(sql);
    }

    private void createEquipmentUnitConvertTable(SQLiteDatabase db) {
        // Same idea as the common unit-convert table, but scoped per equipment. The key is the
        // equipment plus the ordered from/to pair.
        String sql = "create table if not exists EQUIPMENT_UNITCONVERT(EQUIPMENT_ID integer not null,FROM_UNITID integer not null,_ID integer primary key autoincrement,TO_UNITID integer not null,FORMULA text not null,unique(EQUIPMENT_ID,FROM_UNITID,TO_UNITID));";
        DebugLog.logDatabase(logTag, "createEquipmentUnitConvertTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionalDeviceRegistCompleteMsgTable(SQLiteDatabase db) {
        // Holds at most one completion message id per equipment.
        String sql = "create table if not exists REGIONAL_DEVICEREGIST_COMPLETE_MSG(_ID integer primary key autoincrement,EQUIPMENT_ID integer not null,MESSAGE_ID text not null,unique(EQUIPMENT_ID));";
        DebugLog.logDatabase(logTag, "createRegionalDeviceRegistCompleteMsgTable()", sql);
        db.execSQL(sql);
    }

    private void createEquipmentUnitSettingLanguageTable(SQLiteDatabase db) {
        // Holds one display name per equipment, setting and language.
        String sql = "create table if not exists EQUIPMENT_UNITSETTINGLANGUAGE(EQUIPMENT_ID integer not null,SETTING_ID integer not null,LANGUAGE_CODE text not null,_ID integer primary key autoincrement,DISPLAYSETTING_NAME text not null,unique(EQUIPMENT_ID,SETTING_ID,LANGUAGE_CODE));";
        DebugLog.logDatabase(logTag, "createEquipmentUnitSettingLanguageTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionalGenericWebPanelConfigTable(SQLiteDatabase db) {
        // PANEL_ID is nullable. updatedb13 creates this table from the full statement, so
        // updatedb32, 33 and 36 check a column of each group with isColumnExist before adding that
        // group.
        String sql = "create table if not exists REGIONAL_GENERIC_WEB_PANEL_CONFIG(PANEL_ID integer,_ID integer primary key autoincrement,PANEL_URL text,WEB_URL text,INDEX_OF_DISPLAY_TRIGGER text,CONTENT_UUID text\u3000unique,CONTENT_ORDER integer,CONTENT_TITLE text,CONTENT_OVERVIEW text,CONTENT_CONTENTS_CATEGORY text,CONTENT_MAGNIFICATION_RATIO integer,CONTENT_ADD_FAVORITE integer,CONTENT_NEED_CLOUD integer,CONTENT_IS_PAID_CONTENT integer,CONTENT_FIREBASE_EVENTS text,CONTENT_FIREBASE_USER_PROPERTIES text,CONTENT_AMPLITUDE_EVENTS text,CONTENT_AMPLITUDE_USER_PROPERTIES text,CONTENT_BRAZE_EVENTS text,CONTENT_BRAZE_USER_PROPERTIES text,CONTENT_SERVICE_START_DATE text,CONTENT_SERVICE_END_DATE text);";
        DebugLog.logDatabase(logTag, "createRegionalGenericWebPanelConfigTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionalHeightConfigTable(SQLiteDatabase db) {
        // One row per area and height unit. The range limits and the default are stored as text,
        // not numbers.
        String sql = "create table if not exists REGIONAL_HEIGHT_CONFIG(AREA_ID integer not null,HEIGHT_RANGEUNIT integer not null,_ID integer primary key autoincrement,HEIGHT_RANGEMIN text not null,HEIGHT_RANGEMAX text not null,HEIGHT_DEFAULT text not null,unique(AREA_ID,HEIGHT_RANGEUNIT));";
        DebugLog.logDatabase(logTag, "createRegionalHeightConfigTable()", sql);
        db.execSQL(sql);
    }

    private void createEquipmentUnitSettingTable(SQLiteDatabase db) {
        // One row per equipment and setting id. The IS_* and order columns are NOT NULL with no
        // default, so every insert has to give them.
        String sql = "create table if not exists EQUIPMENT_UNITSETTING(EQUIPMENT_ID integer not null,SETTING_ID integer not null,_ID integer primary key autoincrement,INPUT_UNIT integer,IS_DISPLAY integer not null,DISPLAY_ORDER integer not null,IS_EDIT integer not null,DEFAULT_EDIT integer not null,unique(EQUIPMENT_ID,SETTING_ID));";
        DebugLog.logDatabase(logTag, "createEquipmentUnitSettingTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionalLanguageCommunicationSituationConfigTable(SQLiteDatabase db) {
        // Holds at most one title and letter body per language code.
        String sql = "create table if not exists REGIONAL_LANGUAGE_COMMUNICATION_SITUATION_CONFIG(LANGUAGE_CODE text not null unique,_ID integer primary key autoincrement,TITLE text,LETTER_BODY text);";
        DebugLog.logDatabase(logTag, "createRegionalLanguageCommunicationSituationConfigTable()", sql);
        db.execSQL(sql);
    }

    private void createEquipmentUserInputInfoTable(SQLiteDatabase db) {
        // One row per EQUIPMENT_ID. IS_BIRTH_SKIP and IS_FREQUENCY are NOT NULL without a default
        // here, while updatedb9 adds IS_BIRTH_SKIP as nullable and updatedb22 adds IS_FREQUENCY
        // with default 0. Inserts that must also work on a fresh table have to supply both.
        String sql = "create table if not exists EQUIPMENT_USERINPUTINFO(EQUIPMENT_ID integer not null unique,_ID integer primary key autoincrement,IS_BIRTHDAY integer not null, BIRTHDAY_MAX text,BIRTHDAY_MIN text,IS_HEIGHT integer not null,HEIGHT_MAX integer,HEIGHT_MIN integer,HEIGHT_UNIT integer,IS_WEIGHT integer not null,WEIGHT_MAX integer,WEIGHT_MIN integer,WEIGHT_UNIT integer,IS_GENDER integer not null,IS_STRIDE integer not null,STRIDE_MAX integer,STRIDE_MIN integer,STRIDE_UNIT integer,IS_AREA integer,AREA_MAX integer,AREA_MIN integer,IS_BODY_TEMPERATURE_ALARM integer,IS_WEIGHT_REDUCTION_TARGET integer,IS_PAIRING_GUIDANCE_SELECTION integer,IS_BIRTH_SKIP integer not null,IS_FREQUENCY integer not null,IS_GENDER_SKIP integer,IS_ATHLETE_MEASUREMENT_MODE integer);";
        DebugLog.logDatabase(logTag, "createEquipmentUserInputInfoTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionalLanguageTable(SQLiteDatabase db) {
        // One row per language. The CLOUDTERMS columns are the only nullable ones besides the key.
        String sql = "create table if not exists REGIONAL_LANGUAGE(LANGUAGE_CODE text not null unique,_ID integer primary key autoincrement,APPTERMS_URL text not null,APPTERMS_UPDATEMSG text not null,CLOUDTERMS_URL text,CLOUDTERMS_UPDATEMSG text,NOTICEMESSAGE_URL text not null,NOTICEMESSAGE_DOWNLOAD text not null,PRIVACYPOLICY_URL text not null);";
        DebugLog.logDatabase(logTag, "createRegionalLanguageTable()", sql);
        db.execSQL(sql);
    }

    private void createEquipmentVitalDataInfoTable(SQLiteDatabase db) {
        // One row per equipment and index. SECTION defaults to 0, the same default updatedb16 uses
        // when adding it.
        String sql = "create table if not exists EQUIPMENT_VITALDATAINFO(EQUIPMENT_ID integer not null,INDEX_ID integer not null,_ID integer primary key autoincrement,INPUT_UNIT integer,DISPLAY_ORDER integer not null,SECTION integer not null default 0,unique(EQUIPMENT_ID,INDEX_ID));";
        DebugLog.logDatabase(logTag, "createEquipmentVitalDataInfoTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionalMigrationFaqTable(SQLiteDatabase db) {
        // One FAQ URL per language and URL type, so a language can hold several URLs of different
        // types.
        String sql = "create table if not exists REGIONAL_MIGRATION_FAQ(LANGUAGE_CODE text not null,_ID integer primary key autoincrement,URL_TYPE text not null,FAQ_URL text not null,unique(LANGUAGE_CODE,URL_TYPE));";
        DebugLog.logDatabase(logTag, "createRegionalMigrationFaqTable()", sql);
        db.execSQL(sql);
    }

    private void createEquipmentWebLinkUrlDataList(SQLiteDatabase db) {
        // Has no _ID column. Each equipment, language and error code maps to one URL.
        String sql = "create table if not exists EQUIPMENT_WEBLINKURLLIST(EQUIPMENT_ID integer not null,LANGUAGE_CODE text not null,ERROR_CODE integer not null,URL text not null,unique(EQUIPMENT_ID,LANGUAGE_CODE,ERROR_CODE));";
        DebugLog.logDatabase(logTag, "createEquipmentWebLinkUrlDataList()", sql);
        db.execSQL(sql);
    }

    private void createRegionalNotificationConfigTable(SQLiteDatabase db) {
        // A notification id can appear once per category, with its on/off flag stored as an
        // integer.
        String sql = "create table if not exists REGIONAL_NOTIFICATION_CONFIG(NOTIFICATION_ID text not null,_ID integer primary key autoincrement,CATEGORY_ID integer not null,NOTIFICATION_ON integer not null, unique(NOTIFICATION_ID,CATEGORY_ID));";
        DebugLog.logDatabase(logTag, "createRegionalNotificationConfigTable()", sql);
        db.execSQL(sql);
    }

    private void createGroupCodeConfigTable(SQLiteDatabase db) {
        // A group code may map to several bundle ids, but each pair appears only once.
        String sql = "create table if not exists GROUPCODE_CONFIG(GROUP_CODE text not null,BUNDLE_ID text not null,_ID integer primary key autoincrement,unique(GROUP_CODE,BUNDLE_ID));";
        DebugLog.logDatabase(logTag, "createGroupCodeConfigTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionalNotificationFaqTable(SQLiteDatabase db) {
        // One URL per FAQ id and language pair.
        String sql = "create table if not exists REGIONAL_NOTIFICATION_FAQ(FAQ_ID text not null,_ID integer primary key autoincrement,LANGUAGE_CODE text not null,FAQ_URL text not null, unique(FAQ_ID,LANGUAGE_CODE));";
        DebugLog.logDatabase(logTag, "createRegionalNotificationFaqTable()", sql);
        db.execSQL(sql);
    }

    private void updatedb41(SQLiteDatabase db) {
        // setTransactionSuccessful runs only after the ALTER returns. If the ALTER throws,
        // endTransaction rolls it back and the exception leaves the method before the table create
        // below runs.
        db.beginTransaction();
        try {
            db.execSQL("alter table EQUIPMENT_INFO add LEVEL_GRAPH_INDEX text ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aLEVEL_GRAPH_INDEX");
        } finally {
            db.endTransaction();
        }
        // Runs outside that transaction. Because it uses create-if-not-exists, it does nothing
        // when the table already exists.
        createCooperateAppSchemesTable(db);
    }

    private void createRegionalSpAppSettingConfigTable(SQLiteDatabase db) {
        // One row per APPLICATION_ID. updatedb8 creates the table from this full statement, which
        // is why updatedb13, 27, 32, 33, 36 and 39 look for a column with isColumnExist before
        // adding it.
        String sql = "create table if not exists REGIONAL_SP_APPLICATION_CONFIG(APPLICATION_ID integer not null unique,PANEL_URL text,_ID integer primary key autoincrement,WEB_URL text,INDEX_ID integer,ALARM_NOTIFICATION_URL text,INDEX_OF_DISPLAY_TRIGGER text,CONTENT_UUID text\u3000unique,CONTENT_ORDER integer,CONTENT_TITLE text,CONTENT_OVERVIEW text,CONTENT_CONTENTS_CATEGORY text,CONTENT_MAGNIFICATION_RATIO integer,CONTENT_ADD_FAVORITE integer,CONTENT_NEED_CLOUD integer,CONTENT_IS_PAID_CONTENT integer,CONTENT_FIREBASE_EVENTS text,CONTENT_FIREBASE_USER_PROPERTIES text,CONTENT_AMPLITUDE_EVENTS text,CONTENT_AMPLITUDE_USER_PROPERTIES text,CONTENT_BRAZE_EVENTS text,CONTENT_BRAZE_USER_PROPERTIES text,CONTENT_SERVICE_START_DATE text,CONTENT_SERVICE_END_DATE text,JS_ACCESS_DEFAULT integer not null default 0,JS_ACCESS_ITEMS text);";
        DebugLog.logDatabase(logTag, "createRegionalSpAppSettingConfigTable()", sql);
        db.execSQL(sql);
    }

    private void updatedb42(SQLiteDatabase db) {
        // Version 42 only adds the REGIONAL_INPUT_HT_INFO table.
        createInputHTInfoTable(db);
    }

    private void createGroupInfoConfigTable(SQLiteDatabase db) {
        // One row per group code, with contract start and end dates stored as text.
        String sql = "create table if not exists GROUPINFO_CONFIG(GROUP_CODE text not null,_ID integer primary key autoincrement,GROUP_CONTRACT_STARTDATE text not null,GROUP_CONTRACT_ENDDATE text not null,unique(GROUP_CODE));";
        DebugLog.logDatabase(logTag, "createGroupInfoConfigTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionalStrideConfigTable(SQLiteDatabase db) {
        // One row per area and stride unit, with the range limits stored as text.
        String sql = "create table if not exists REGIONAL_STRIDE_CONFIG(AREA_ID integer not null,STRIDE_RANGEUNIT integer not null,_ID integer primary key autoincrement,STRIDE_RANGEMIN text not null,STRIDE_RANGEMAX text not null,unique(AREA_ID,STRIDE_RANGEUNIT));";
        DebugLog.logDatabase(logTag, "createRegionalStrideConfigTable()", sql);
        db.execSQL(sql);
    }

    private void updatedb43(SQLiteDatabase db) {
        // Each NOT NULL column gets default 0, because SQLite's ADD COLUMN refuses NOT NULL
        // without a non-null default. BLE_API_VERSION is nullable and needs none.
        db.execSQL("alter table EQUIPMENT_INFO add AFIB_DEVICE_TYPE integer not null default 0 ");
        db.execSQL("alter table EQUIPMENT_INFO add HAS_PPW_DATA integer not null default 0 ");
        db.execSQL("alter table EQUIPMENT_INFO add HAS_PPI_DATA integer not null default 0 ");
        db.execSQL("alter table EQUIPMENT_INFO add BLE_API_VERSION text ");
        // Both tables are new at version 43, and createConfigTable also creates them for a fresh
        // file.
        createRegionCommonAfibHelpUrlTable(db);
        createRegionCommonDeviceTable(db);
    }

    private void createRegionalUserConsentLinkURLTable(SQLiteDatabase db) {
        // This full form already includes CONSENT_URL_TITLE_MSG_ID. A table built from it must
        // never go through updatedb45, whose unchecked ALTER would find the column present.
        String sql = "create table if not exists REGIONAL_USERCONSENT_LINK_URL(_ID integer primary key autoincrement,LANGUAGE_CODE text not null,CONSENT_ID text not null,CONSENT_URL text not null, CONSENT_URL_TITLE_MSG_ID text, unique(CONSENT_ID,LANGUAGE_CODE));";
        DebugLog.logDatabase(logTag, "createRegionalUserConsentLinkURLTable()", sql);
        db.execSQL(sql);
    }

    private void updatedb44(SQLiteDatabase db) {
        // Builds the table without CONSENT_URL_TITLE_MSG_ID on purpose, because updatedb45 adds
        // that column right after. Example: an upgrade from 43 to 47 runs this step, then 45 adds
        // the column. Calling the full create method here instead would make 45's ALTER fail.
        db.execSQL("create table if not exists REGIONAL_USERCONSENT_LINK_URL(_ID integer primary key autoincrement,LANGUAGE_CODE text not null,CONSENT_ID text not null,CONSENT_URL text not null, unique(CONSENT_ID,LANGUAGE_CODE));");
    }

    private void createRegionalUserConsentTable(SQLiteDatabase db) {
        // One consent row per area and terms type. CONSENT_ORDER is stored alongside as an
        // integer.
        String sql = "create table if not exists REGIONAL_USERCONSENT_CONFIG(AREA_ID integer not null,_ID integer primary key autoincrement,CONSENT_ID text not null,CONSENT_TERMS_TYPE text not null,CONSENT_TEXT text not null,CONSENT_TYPE integer not null,CONSENT_ORDER integer not null, unique(AREA_ID,CONSENT_TERMS_TYPE));";
        DebugLog.logDatabase(logTag, "createRegionalUserConsentTable()", sql);
        db.execSQL(sql);
    }

    private void updatedb45(SQLiteDatabase db) {
        // Neither ALTER checks isColumnExist, so both columns must be absent when version 45 runs.
        // For the second one, updatedb44 guarantees that.
        db.execSQL("alter table REGIONAL_CONFIG add USERCONSENT_VERSION_THIS_APP_MSG_ID text ");
        db.execSQL("alter table REGIONAL_USERCONSENT_LINK_URL add CONSENT_URL_TITLE_MSG_ID text ");
    }

    private void createIndexInfoTable(SQLiteDatabase db) {
        // One row per INDEX_ID, with a NOT NULL panel-enabled flag.
        String sql = "create table if not exists INDEX_INFO(INDEX_ID integer not null unique,_ID integer primary key autoincrement,PANEL_ENABLED integer not null);";
        DebugLog.logDatabase(logTag, "createIndexInfoTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionalWeightConfigTable(SQLiteDatabase db) {
        // One row per area and weight unit. The limits and the default are stored as text.
        String sql = "create table if not exists REGIONAL_WEIGHT_CONFIG(AREA_ID integer not null,WEIGHT_RANGEUNIT integer not null,_ID integer primary key autoincrement,WEIGHT_RANGEMIN text not null,WEIGHT_RANGEMAX text not null,WEIGHT_DEFAULT text not null,unique(AREA_ID,WEIGHT_RANGEUNIT));";
        DebugLog.logDatabase(logTag, "createRegionalWeightConfigTable()", sql);
        db.execSQL(sql);
    }

    /**
     * Step to version 46. Files that got EQUIPMENT_WEBLINK_FOR_ACK from updatedb22 already have
     * this column, so it is checked before adding.
     */
    private void updatedb46(SQLiteDatabase db) {
        DebugLog.logVerboseLogcat("HelpKM_test", "updatedb46() start");

        // EQUIPMENT_WEBLINK_FOR_ACK table add column KARDIA_MOBILE_SINGLELEAD_URL
        if (!isColumnExist(db, "EQUIPMENT_WEBLINK_FOR_ACK", "KARDIA_MOBILE_SINGLELEAD_URL")) {
            // The column is nullable text, so ALTER needs no default.
            db.execSQL("alter table EQUIPMENT_WEBLINK_FOR_ACK add KARDIA_MOBILE_SINGLELEAD_URL text");
        }

        DebugLog.logVerboseLogcat("HelpKM_test", "updatedb46() end");
    }

    private void createIndexLanguageMessageIdTable(SQLiteDatabase db) {
        // One message id per index and equipment pair.
        String sql = "create table if not exists INDEX_LANGUAGE_MESSAGE_ID(_ID integer primary key autoincrement,INDEX_ID integer not null,EQUIPMENT_ID integer not null,MESSAGE_ID text not null,unique(INDEX_ID,EQUIPMENT_ID));";
        DebugLog.logDatabase(logTag, "createIndexLanguageMessageIdTable()", sql);
        db.execSQL(sql);
    }

    private void createResidentAreaCategoryInfoTable(SQLiteDatabase db) {
        // One row per category and area. REGISTRATION_MODE and BLESCAN_LOCALNAME have no default
        // here, while updatedb16 adds them with defaults, so fresh-table inserts must supply both.
        String sql = "create table if not exists RESIDENTAREACATEGORY_INFO(AREA_ID integer not null,_ID integer primary key autoincrement,CATEGORY_ID integer not null,CATEGORY_ORDER integer not null,REGISTRATION_MODE integer not null,BLESCAN_LOCALNAME text not null,CUSTOM_BP_REGISTRATION_FLOW integer not null default 0 ,SCAN_RETENTION integer not null default 5 ,unique(CATEGORY_ID,AREA_ID));";
        DebugLog.logDatabase(logTag, "createResidentAreaCateogoryInfoTable()", sql);
        db.execSQL(sql);
    }

    private void updatedb47(SQLiteDatabase db) {
        // Both ALTERs share one transaction. If the second throws, the first is rolled back as
        // well, so a file reaches version 47 with both columns or with neither.
        db.beginTransaction();
        try {
            db.execSQL("alter table EQUIPMENT_SETTINGORDER add ATHLETE_MEASUREMENT_MODE_ORDER integer ");
            db.execSQL("alter table EQUIPMENT_USERINPUTINFO add IS_ATHLETE_MEASUREMENT_MODE integer ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful");
        } finally {
            db.endTransaction();
        }
    }

    private void createIndexLanguageTable(SQLiteDatabase db) {
        // This is the three-key form that updatedb9 rebuilds the table into. The same INDEX_ID may
        // repeat across languages and equipment.
        String sql = "create table if not exists INDEX_LANGUAGE(LANGUAGE_CODE text not null,_ID integer primary key autoincrement,INDEX_ID integer not null,INDEX_NAME text not null,EQUIPMENT_ID integer not null,unique(LANGUAGE_CODE,INDEX_ID,EQUIPMENT_ID));";
        DebugLog.logDatabase(logTag, "createIndexLanguageTable()", sql);
        db.execSQL(sql);
    }

    private void createResidentAreaConfigTable(SQLiteDatabase db) {
        // One row per AREA_ID. SHOW_LIST_VIEW has no default here, while updatedb16 adds it with
        // default 2.
        String sql = "create table if not exists RESIDENTAREA_CONFIG(AREA_ID integer not null unique,_ID integer primary key autoincrement,AREA_NAME text not null,AREA_CODE text not null,SHOW_LIST_VIEW integer not null);";
        DebugLog.logDatabase(logTag, "createResidentAreaConfigTable()", sql);
        db.execSQL(sql);
    }

    /**
     * GROUPCODE_CONFIG,GROUPINFO_CONFIG table add
     *
     * @param db
     */
    private void updatedb5(SQLiteDatabase db) {
        createGroupCodeConfigTable(db);
        createGroupInfoConfigTable(db);
    }

    private void createInputHTInfoTable(SQLiteDatabase db) {
        // Has no unique key other than _ID, so rows with the same VIEW_ID and ANSWER_ID are not
        // merged. QUESTION_TYPE and ANSWER_TYPE default to 0.
        String sql = "create table if not exists REGIONAL_INPUT_HT_INFO(_ID integer primary key autoincrement,VIEW_ID text not null,FA_PROPERTY text ,AMPLITUDE_PROPERTY text ,AMPLITUDE_ARRAY_PROPERTY text ,BRAZE_PROPERTY text ,BRAZE_ARRAY_PROPERTY text ,VIEW_ORDER integer not null,TITLE_RES_ID text not null,QUESTION_RES_ID text not null,QUESTION_TYPE integer not null default 0,ANSWER_ID text not null,ANSWER_ORDER integer not null,ANSWER_TYPE integer not null default 0,ANSWER_RES_ID text not null);";
        DebugLog.logDatabase(logTag, "createInputHTInfoTable()", sql);
        db.execSQL(sql);
    }

    private void createResidentEquipmentInfoTable(SQLiteDatabase db) {
        // Lists each piece of equipment at most once per category and area. DISPLAY_ORDER sets its
        // position.
        String sql = "create table if not exists RESIDENTAREAEQUIPMENT_INFO(AREA_ID integer not null,CATEGORY_ID integer not null,_ID integer primary key autoincrement,EQUIPMENT_ID integer not null,DISPLAY_ORDER integer not null,unique(EQUIPMENT_ID,CATEGORY_ID,AREA_ID));";
        DebugLog.logDatabase(logTag, "createResidentEquipmentInfoTable()", sql);
        db.execSQL(sql);
    }

    /**
     * GROUP_NAME column add
     *
     * @param db
     */
    private void updatedb6(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // A single nullable column, added in its own transaction block.
            db.execSQL("alter table EQUIPMENT_INFO add GROUP_NAME text ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aGROUP_NAME");
        } finally {
            db.endTransaction();
        }
    }

    private void createSecretQuestionLanguageTable(SQLiteDatabase db) {
        // LANGUAGE_CODE is nullable, and SQLite treats NULLs in a unique key as distinct. Several
        // rows with the same MSG_ID and a NULL language therefore never conflict.
        String sql = "create table if not exists SECRET_QUESTION_LANGUAGE(MSG_ID integer not null,LANGUAGE_CODE text,_ID integer primary key autoincrement,QUESTION_DETAIL text,unique(MSG_ID,LANGUAGE_CODE));";
        DebugLog.logDatabase(logTag, "createSecretQuestionLanguageTable()", sql);
        db.execSQL(sql);
    }

    /**
     * LEVEL_INFO, WEIGHT_ACCURACY and OCR_INFO columns add
     *
     * @param db
     */
    private void updatedb7(SQLiteDatabase db) {
        // Each column has its own begin, success and end block. If one ALTER throws, its block is
        // rolled back, and the exception ends the method before the next block starts.
        db.beginTransaction();
        try {
            db.execSQL("alter table EQUIPMENT_INFO add LEVEL_INFO text ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aLEVEL_INFO");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try {
            db.execSQL("alter table EQUIPMENT_INFO add WEIGHT_ACCURACY integer ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aWEIGHT_ACCURACY");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try {
            db.execSQL("alter table EQUIPMENT_INFO add OCR_INFO text ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aOCR_INFO");
        } finally {
            db.endTransaction();
        }

        // REGIONCOMMON_OCR_FAQ : Table create
        createRegionCommonOcrFaqTable(db);
    }

    private void createInputUserAttributesTable(SQLiteDatabase db) {
        // Uses the same column list as REGIONAL_INPUT_HT_INFO. It also has no unique key beyond
        // _ID.
        String sql = "create table if not exists REGIONAL_INPUT_POU_INFO(_ID integer primary key autoincrement,VIEW_ID text not null,FA_PROPERTY text ,AMPLITUDE_PROPERTY text ,AMPLITUDE_ARRAY_PROPERTY text ,BRAZE_PROPERTY text ,BRAZE_ARRAY_PROPERTY text ,VIEW_ORDER integer not null,TITLE_RES_ID text not null,QUESTION_RES_ID text not null,QUESTION_TYPE integer not null default 0,ANSWER_ID text not null,ANSWER_ORDER integer not null,ANSWER_TYPE integer not null default 0,ANSWER_RES_ID text not null);";
        DebugLog.logDatabase(logTag, "createInputUserAttributesTable()", sql);
        db.execSQL(sql);
    }

    private void createTerminalCustomConfigTable(SQLiteDatabase db) {
        // One row per terminal and OS version pair. All the tuning columns are nullable.
        String sql = "create table if not exists TERMINALCUSTOM_CONFIG(TERMINAL text not null,OS_VERSION text not null,_ID integer primary key autoincrement,BLEUNSTABLECONNECTION_TIMEOUT integer,BLEUNSTABLECONNECTIONRETRY_COUNT integer,BLECONNECTION_LIMIT integer,BLEPARALLELCONNECTION_LIMIT integer,BLEOSMESSAGE_FROMBLUETOOTH integer,BLECONNECTIONOPTIMIZATION_TIMEOUT integer,BLEGUARD_TIMEOUT integer,BLECALLCREATEBOND_FLAG integer,BLECALLCREATEBOND_DETAILS text,BLECALLCREATEBOND_LIMIT integer,BLECALLREMOVEBOND_FLAG integer,BLECALLREMOVEBOND_DETAILS text,BLECALLREFRESH_FLAG integer,BLECALLREFRESH_DETAILS text,OHQBLOCKCOMWRITE_TIMEINTERVAL integer,AUTOPAIRING_FLAG integer,AUTOPAIRING_DETAILS text,AUTOPINCODEINPUT_FLAG integer,AUTOPINCODEINPUT_DETAILS text,unique(TERMINAL,OS_VERSION));";
        DebugLog.logDatabase(logTag, "createTerminalCustomConfigTable()", sql);
        db.execSQL(sql);
    }

    /**
     * Blood pressure range columns and LEVEL_TYPE column add
     *
     * @param db
     */
    private void updatedb8(SQLiteDatabase db) {
        // Created from the full current statement, so later steps check isColumnExist before
        // adding columns to this table.
        createRegionalSpAppSettingConfigTable(db);
        // All five ALTERs share one transaction, and setTransactionSuccessful comes only after the
        // last. A failure on any of them rolls back all five, even though earlier ones have
        // already logged success.
        db.beginTransaction();
        try {
            db.execSQL("alter table REGIONAL_CONFIG add BLOOD_PRESSURE_KPA_MIN text ");
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aBLOOD_PRESSURE_KPA_MIN");
            db.execSQL("alter table REGIONAL_CONFIG add BLOOD_PRESSURE_KPA_MAX text ");
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aBLOOD_PRESSURE_KPA_MAX");
            db.execSQL("alter table REGIONAL_CONFIG add BLOOD_PRESSURE_MMHG_MIN text ");
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aBLOOD_PRESSURE_MMHG_MIN");
            db.execSQL("alter table REGIONAL_CONFIG add BLOOD_PRESSURE_MMHG_MAX text ");
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aBLOOD_PRESSURE_MMHG_MAX");
            db.execSQL("alter table EQUIPMENT_INFO add LEVEL_TYPE integer ");
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aLEVEL_TYPE");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void createModelDefinitionTable(SQLiteDatabase db) {
        // Stores key/value text pairs, unique per type, section and key.
        String sql = "create table if not exists MODELDEFINITION_CONFIG(TYPE text not null,SECTION_NAME text not null,_ID integer primary key autoincrement,DEFINITION_KEY text not null,DEFINITION_VALUE text not null,unique(TYPE,SECTION_NAME,DEFINITION_KEY));";
        DebugLog.logDatabase(logTag, "createModelDefinitionTable()", sql);
        db.execSQL(sql);
    }

    private void createUnitInfoTable(SQLiteDatabase db) {
        // Maps each UNIT_ID to one name.
        String sql = "create table if not exists UNIT_INFO(UNIT_ID integer not null unique,_ID integer primary key autoincrement,UNIT_NAME text not null);";
        DebugLog.logDatabase(logTag, "createUnitInfoTable()", sql);
        db.execSQL(sql);
    }

    /**
     * INDEX_LANGUAGE table recreation with EQUIPMENT_ID
     *
     * @param db
     */
    private void updatedb9(SQLiteDatabase db) {
        // Added as nullable, unlike the NOT NULL form in the create statement.
        db.execSQL("alter table EQUIPMENT_USERINPUTINFO add IS_BIRTH_SKIP integer ");

        // retrieving data SQL statement
        String  retrieveIndexlanguageSql = "select LANGUAGE_CODE,_ID,INDEX_ID,INDEX_NAME from INDEX_LANGUAGE";
        DebugLog.logVerboseLogcat(logTag, "sql = " + retrieveIndexlanguageSql);

        // The rows are copied into memory first because the table is dropped before they are
        // written back.
        IndexLanguageData indexLanguageData;
        ArrayList<IndexLanguageData> indexLanguageDataList = new ArrayList<IndexLanguageData>();
        
        Cursor      cursor                   = null;
        try {
            // Get data
            cursor = db.rawQuery(retrieveIndexlanguageSql, null);
            
            // retrieving data
            while(cursor.moveToNext()) {
                DebugLog.logVerboseLogcat(logTag, "LANGUAGE_CODE = " + cursor.getString(0));
                DebugLog.logVerboseLogcat(logTag, "_ID = " + cursor.getString(1));
                DebugLog.logVerboseLogcat(logTag, "INDEX_ID = " + cursor.getString(2));
                DebugLog.logVerboseLogcat(logTag, "INDEX_NAME = " + cursor.getString(3));
            
                indexLanguageData = new IndexLanguageData();
                // Only language code, index id and name are kept; _ID is read just for logging.
                // Integer.parseInt throws NumberFormatException for non-numeric or null text,
                // which nulls the object so the row is skipped. For example, "12" becomes 12,
                // while "12a" drops that row.
                try {
                    indexLanguageData.setLanguageCode(cursor.getString(0));
                    indexLanguageData.setIndexId(Integer.parseInt(cursor.getString(2)));
                    indexLanguageData.setIndexName(cursor.getString(3));
                } catch (NumberFormatException e) {
                    indexLanguageData = null;
                }
            
                if (indexLanguageData != null) {
                    indexLanguageDataList.add(indexLanguageData);
                }  
            }  
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The old table has no EQUIPMENT_ID. Dropping and recreating gives it the three-column
        // unique key. The drop has no "if exists", so INDEX_LANGUAGE must be present.
        db.execSQL("drop table INDEX_LANGUAGE");
        DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. delete\uff1aCOOPERATEAPP_LANGUAGE");
        createIndexLanguageTable(db);

        SQLiteStatement sqLiteStatement = null;
        try {
            // "replace into" overwrites a row whose (LANGUAGE_CODE, INDEX_ID, EQUIPMENT_ID)
            // matches one already written, so among duplicates the last one read wins. _ID is not
            // bound, so the rows get new ids.
            sqLiteStatement = db.compileStatement("replace into INDEX_LANGUAGE(LANGUAGE_CODE,INDEX_ID,INDEX_NAME,EQUIPMENT_ID) values(?,?,?,?);");

            // write data
            for(IndexLanguageData idata : indexLanguageDataList) {
                DebugLog.logVerboseLogcat(logTag, "indexLanguageData.setLanguageId() = " + idata.getLanguageId());
                DebugLog.logVerboseLogcat(logTag, "indexLanguageData.setIndexId()    = " + idata.getIndexId());
                DebugLog.logVerboseLogcat(logTag, "indexLanguageData.setIndexName()  = " + idata.getIndexName());

                sqLiteStatement.bindString(1,idata.getLanguageCode());
                sqLiteStatement.bindLong(2,idata.getIndexId());
                sqLiteStatement.bindString(3,idata.getIndexName());
                // Every copied row gets EQUIPMENT_ID 0, since the old rows carry no equipment.
                sqLiteStatement.bindLong(4,0);
                sqLiteStatement.executeUpdateDelete();
                // Clears the bindings so no value from one row is left on the statement for the
                // next.
                sqLiteStatement.clearBindings();
            }
        } finally {
            if (sqLiteStatement != null) {
                sqLiteStatement.close();
            }
        }

        // The whitelist table is new at version 9.
        createRegionCommonWhiteListTable(db);
    }

    private void createUpdateInfoTable(SQLiteDatabase db) {
        // The unique key includes nullable columns, and SQLite treats NULLs as distinct. Two rows
        // with the same INFO_KIND but a NULL DEVICE_MODEL, for example, do not conflict, so a
        // replace would add a row rather than overwrite.
        String sql = "create table if not exists UPDATE_INFO(INFO_KIND integer not null,DEVICE_MODEL text,EQUIPMENT_ID integer,OS_TYPE text,MIN_VERSION text,MAX_VERSION text,_ID integer primary key autoincrement,LATEST_VERSION text,FILE_URL text not null,MANDATORY integer,CHECK_SUM text not null,unique(INFO_KIND,DEVICE_MODEL,EQUIPMENT_ID,OS_TYPE,MIN_VERSION,MAX_VERSION));";
        DebugLog.logDatabase(logTag, "createUpdateInfoTable()", sql);
        db.execSQL(sql);
    }

    private void createAppUpdateMessageConfigTable(SQLiteDatabase db) {
        // Holds one update message per language code.
        String sql = "create table if not exists APPUPDATEMESSAGE_CONFIG(LANGUAGE_CODE text not null unique,_ID integer primary key autoincrement,UPDATE_MESSAGE text not null);";
        DebugLog.logDatabase(logTag, "createAppUpdateMesssageConfigTable()", sql);
        db.execSQL(sql);
    }

    private void createEquipmentNearLowBatteryConfigTable(SQLiteDatabase db) {
        // One row per equipment. The threshold and the interval are stored as integers.
        db.execSQL("create table if not exists EQUIPMENT_NEAR_LOW_BATTERY_CONFIG(_ID integer primary key autoincrement,EQUIPMENT_ID integer not null,NOTIFY_NEAR_BATTERY_LOW text not null,MONITORING_INDEX text not null,NEAR_BATTERY_LOW_THRESHOLD integer not null,NOTIFICATION_INTERVAL integer not null,BATTERY_TYPE integer not null,BATTERY_ALERT_MSG_NO text not null,unique(EQUIPMENT_ID))");
    }

    private void createVarietyDefaultSettingTable(SQLiteDatabase db) {
        // One row per terminal, OS version and variety name. Both method columns are nullable.
        String sql = "create table if not exists VARIETY_DEFAULT_SETTING_INFO(_ID integer primary key autoincrement,TERMINAL text not null,OS_VERSION text not null,VARIETY_NAME text not null,DEVICE_REGISTER_METHOD integer ,DATA_TRANSFER_METHOD integer ,unique(TERMINAL,OS_VERSION,VARIETY_NAME));";
        DebugLog.logDatabase(logTag, "createVarietyDefaultSettingTable()", sql);
        db.execSQL(sql);
    }

    private void createCategoryNameListConfigMessageIdTable(SQLiteDatabase db) {
        // Maps each category to at most one message id.
        String sql = "create table if not exists CATEGORYNAMELIST_MESSAGE_ID(_ID integer primary key autoincrement,CATEGORY_ID integer not null,MESSAGE_ID text not null,unique(CATEGORY_ID));";
        DebugLog.logDatabase(logTag, "createCategoryNameListConfigMessageIdTable()", sql);
        db.execSQL(sql);
    }

    private void createNoticeInfoTable(SQLiteDatabase db) {
        // One row per notice and language. The dates are integers. WARNING_FLAG defaults to 0 and
        // DIALOG_FLAG to 1, the same defaults updatedb25 uses when adding them.
        String sql = "create table if not exists NOTICE_INFO(NOTICE_ID integer not null,LANGUAGE_CODE text not null,_ID integer primary key autoincrement,OPEN_DATE integer not null,END_DATE integer not null,TITLE text,UPDATE_DATE integer not null,WARNING_FLAG integer not null default 0,CONTENT text,DIALOG_FLAG integer not null default 1,LINK_URL text,unique(NOTICE_ID,LANGUAGE_CODE));";
        DebugLog.logDatabase(logTag, "createNoticeInfoTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionalWebRootConfigTable(SQLiteDatabase db) {
        // Only _ID is unique, so the same ROOT_TYPE can appear in several rows.
        String sql = "create table if not exists WEB_ROOT_CONFIG(_ID integer primary key autoincrement,ROOT_TYPE text not null,FILE_URL text);";
        DebugLog.logDatabase(logTag, "createRegionalWebRootConfigTable()", sql);
        db.execSQL(sql);
    }

    private void createCategoryNameListConfigTable(SQLiteDatabase db) {
        // Holds one name per category and language.
        String sql = "create table if not exists CATEGORYNAMELIST_CONFIG(LANGUAGE_CODE text not null,_ID integer primary key autoincrement,CATEGORY_ID integer not null,CATEGORY_NAME text not null,unique(CATEGORY_ID,LANGUAGE_CODE));";
        DebugLog.logDatabase(logTag, "createCategoryNameListConfigTable()", sql);
        db.execSQL(sql);
    }

    private void createOtherDeviceTypesInfoTable(SQLiteDatabase db) {
        // Has no _ID column. One other-device type per area code and equipment.
        String sql = "create table if not exists EQUIPMENTOTHERDEVICETYPES_INFO(AREA_CODE text not null,EQUIPMENT_ID integer not null,OTHER_DEVICE_TYPE text not null,unique(AREA_CODE,EQUIPMENT_ID));";
        DebugLog.logDatabase(logTag, "createOtherDeviceTypesInfoTable()", sql);
        db.execSQL(sql);
    }

    private void createEquipmentWeightFilteringSettingTable(SQLiteDatabase db) {
        // One row per equipment. The kg and lb/stone thresholds are kept as text.
        db.execSQL("create table if not exists EQUIPMENT_WEIGHT_FILTERING_SETTING(_ID integer primary key autoincrement,EQUIPMENT_ID integer not null,DEFAULT_VALUE integer not null,THRESHOLD_KG text not null,THRESHOLD_LB_STONE text not null,unique(EQUIPMENT_ID))");
    }

    private void createProtocolDefinitionTable(SQLiteDatabase db) {
        // Same shape and key as MODELDEFINITION_CONFIG, but in a separate table.
        String sql = "create table if not exists PROTOCOLDEFINITION_CONFIG(TYPE text not null,SECTION_NAME text not null,_ID integer primary key autoincrement,DEFINITION_KEY text not null,DEFINITION_VALUE text not null,unique(TYPE,SECTION_NAME,DEFINITION_KEY));";
        DebugLog.logDatabase(logTag, "createProtocolDefinitionTable()", sql);
        db.execSQL(sql);
    }

    /**
     * Delete the Help directory in files/config/Common and the Help directories under each device folder in files/config/Device.
     */
    private void deleteOfflineHelpDirectory() {
        // The base path is the application's internal files directory, taken from the application
        // context rather than a passed-in one.
        String deleteDirPath = IxdadexConnectApplication.getContext().getFilesDir().getAbsolutePath();
        // Runs before the Device walk, so the common help folder is handled even when the device
        // folder cannot be listed.
        Utility.deleteDirectory(new File(deleteDirPath + "/config/Common/Help"));

        deleteDirPath = deleteDirPath + "/config/Device";
        File deviceDir = new File(deleteDirPath);

        // listFiles returns null when the path is not a directory or cannot be read. The method
        // then logs and stops.
        File[] list = deviceDir.listFiles();

        if (list == null) {
            DebugLog.logVerboseLogcat(logTag, "deleteOfflineHelpDirectory() not File list");
            return;
        }

        // Walks two levels below config/Device and removes a Help folder inside each second-level
        // entry. For example, it removes files/config/Device/a/b/Help. First-level entries that
        // are plain files give a null list and are skipped.
        for (File file : list) {
            File[] fileList = file.listFiles();

            if (fileList != null) {
                for (File helpfile : fileList) {
                    deleteDirPath = helpfile.getAbsoluteFile() + "/Help";
                    Utility.deleteDirectory(new File(deleteDirPath));
                }
            }
        }
    }

    private void createCooperateAppCommonConfigTable(SQLiteDatabase db) {
        // Has no key besides _ID. COOPERATION_FOR_MC defaults to 0.
        String sql = "create table if not exists COOPERATEAPP_COMMON_CONFIG(_ID integer primary key autoincrement,COOPERATION_FOR_MC integer not null default 0);";
        DebugLog.logDatabase(logTag, "createCooperateAppCommonCOnfigTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionCommonAfibHelpUrlTable(SQLiteDatabase db) {
        // Has no _ID column. Each language and help id pair maps to one URL.
        String sql = "create table if not exists REGIONCOMMON_AFIB_HELP_URL(LANGUAGE_CODE text not null,HELP_ID text not null,URL text not null,unique(LANGUAGE_CODE,HELP_ID));";
        DebugLog.logDatabase(logTag, "createRegionCommonAfibHelpUrlTable()", sql);
        db.execSQL(sql);
    }

    /**
     * Check if specified column exists in table
     *
     * @param db
     * @param table
     * @param column
     */
    protected static boolean isColumnExist(SQLiteDatabase db, String table, String column) {
        // The answer comes from text matching against the table's stored CREATE statement in
        // SQLITE_MASTER. SQLite rewrites that text when ADD COLUMN runs, so this works for fresh
        // and upgraded tables alike.
        boolean result = false;

        String[] param = new String[2];
        param[0] = table;
        // LIKE with % on both sides matches the column name anywhere in the statement, and it
        // ignores ASCII case. A name that is part of a longer column name, such as UNIT inside
        // HEIGHT_UNIT, therefore counts as present.
        param[1] = "%" + column + "%";

        Cursor cursor = null;
        try {
            // Acquire table information
            cursor = db.rawQuery("select * from SQLITE_MASTER where name=? and sql like ?", param);

            // The first SQLITE_MASTER column is the object type, which is filled for any matching
            // row. The result is true exactly when a row matched. A missing table gives false, and
            // the caller's ALTER will then fail.
            if (cursor.moveToNext() && cursor.getString(0) != null) {
                result = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        DebugLog.logVerboseLogcat(logTag, "isColumnExist() return : " + result);
        return result;
    }

    private void createCooperateAppConfigTable(SQLiteDatabase db) {
        // Unique per bundle id and app id. SP_APP_ID is NOT NULL without a default here, while
        // updatedb31 adds it with default 0, so fresh-table inserts must supply it.
        String sql = "create table if not exists COOPERATEAPP_CONFIG(BUNDLE_ID text not null,APP_ID text not null,_ID integer primary key autoincrement,IMAGE_FILE text,INSTALL_URL text,OPEN_URL text,TARGETOS_MINVERSION text not null,TARGETOS_MAXVERSION text,DISPLAY_ORDER integer not null,APP_TYPE integer not null,FINGER_PRINT text,URL_SCHEME text,DELETE_FLG integer,TERMS_OF_USE text,SUPPORT_CATEGORY text,TRANSITION_URL_FOR_COOPERATION text,SP_APP_ID integer not null,unique(BUNDLE_ID,APP_ID));";
        DebugLog.logDatabase(logTag, "createCooperateAppConfigTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionCommonCloudFaqTable(SQLiteDatabase db) {
        // Holds one cloud FAQ URL per language.
        String sql = "create table if not exists REGIONCOMMON_CLOUD_FAQ(LANGUAGE_CODE text not null unique,_ID integer primary key autoincrement,FAQ_URL text not null);";
        DebugLog.logDatabase(logTag, "createRegionCommonCloudFaqTable()", sql);
        db.execSQL(sql);
    }

    /**
     * SECRET_QUESTION_1, SECRET_QUESTION_2 columns and SECRET_QUESTION_LANGUAGE table add
     *
     * @param db
     */
    private void updatedb10(SQLiteDatabase db) {
        // REGIONAL_CONFIG：Columnadditional 
        db.execSQL("alter table REGIONAL_CONFIG add SECRET_QUESTION_1 text ");
        // Nullable text columns, so no defaults are needed.
        DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aSECRET_QUESTION_1");
        db.execSQL("alter table REGIONAL_CONFIG add SECRET_QUESTION_2 text ");
        DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aSECRET_QUESTION_2");

        // SECRET_QUESTION_LANGUAGE : Table create 
        createSecretQuestionLanguageTable(db);
    }

    private void createCooperateAppLanguageTable(SQLiteDatabase db) {
        // This is the form updatedb3 rebuilds. A language can appear once per bundle id.
        String sql = "create table if not exists COOPERATEAPP_LANGUAGE(LANGUAGE_CODE text not null,_ID integer primary key autoincrement,BUNDLE_ID text not null,APP_NAME text not null,unique(BUNDLE_ID,LANGUAGE_CODE));";
        DebugLog.logDatabase(logTag, "createCooperateAppLanguageTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionCommonConfigTable(SQLiteDatabase db) {
        // One row per COMMON_TEXT. The columns after SENDMAIL_COUNT are nullable, matching the
        // unchecked ALTERs in updatedb13.
        String sql = "create table if not exists REGIONCOMMON_CONFIG(COMMON_TEXT text not null unique,_ID integer primary key autoincrement,SENDMAIL_COUNT integer not null , ERROR_CODE_LIST text ,DETECTION_COUNT1 integer ,DETECTION_COUNT2 integer ,ERROR_COUNT_DAY integer ,INTERVAL_DAY integer);";
        DebugLog.logDatabase(logTag, "createRegionCommonConfigTable()", sql);
        db.execSQL(sql);
    }

    /**
     * DISABLE_REVIEW_INDUCE and SUPPORT_CATEGORY columns add
     *
     * @param db
     */
    private void updatedb11(SQLiteDatabase db) {
        // The default 0 is needed because a NOT NULL column cannot be added to an existing table
        // without one.
        db.execSQL("alter table REGIONAL_CONFIG add DISABLE_REVIEW_INDUCE integer not null default 0");
        db.execSQL("alter table COOPERATEAPP_CONFIG add SUPPORT_CATEGORY text ");
    }

    private void createCooperateAppSchemesTable(SQLiteDatabase db) {
        // Each scheme string appears once. This is the table that updatedb41 creates.
        String sql = "create table if not exists COOPERATEAPP_SCHEMES(COOPERATEAPP_SCHEME text not null,_ID integer not null primary key autoincrement,unique(COOPERATEAPP_SCHEME));";
        DebugLog.logDatabase(logTag, "createCooperateAppSchemesTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionCommonDeviceSettingTable(SQLiteDatabase db) {
        // One sync flag per device data id.
        String sql = "create table if not exists REGIONCOMMON_DEVICESETTING(DEVICE_DATA_ID integer not null unique,_ID integer primary key autoincrement,IS_SYNC integer not null);";
        DebugLog.logDatabase(logTag, "createRegionCommonDeviceSettingTable()", sql);
        db.execSQL(sql);
    }

    private void updatedb12(SQLiteDatabase db) {
        // Creates the new table first. The ALTERs that follow are unchecked, so those columns must
        // not exist yet.
        createVarietyDefaultSettingTable(db);
        db.execSQL("alter table EQUIPMENT_INFO add VARIETY_NAME text ");
        db.execSQL("alter table REGIONAL_CONFIG add MARKETING_INFO_AGREE text ");
        // Create-if-not-exists leaves an existing EQUIPMENT_INFO untouched, so the ALTERs before
        // and after keep working on the same table.
        createEquipmentInfoTable(db);
        db.execSQL("alter table EQUIPMENT_INFO add REGISTRATION_TYPE text ");
    }

    private void createDefineHeadTable(SQLiteDatabase db) {
        // One row per INFO_KIND and EQUIPMENT_ID. FILE_VERSION is text and DL_INTERVAL is
        // nullable.
        String sql = "create table if not exists DEFINE_HEAD(INFO_KIND integer not null,_ID integer primary key autoincrement,FILE_VERSION text not null,DL_INTERVAL integer,EQUIPMENT_ID integer not null,unique(INFO_KIND,EQUIPMENT_ID));";
        DebugLog.logDatabase(logTag, "createDefineHeadTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionCommonDeviceTable(SQLiteDatabase db) {
        // Has no unique key and no _ID, so every insert adds another row instead of replacing one.
        String sql = "create table if not exists REGIONCOMMON_DEVICE(STORAGE_PERIOD_PPW_DATA integer not null,STORAGE_PERIOD_PPI_DATA integer not null);";
        DebugLog.logDatabase(logTag, "createRegionCommonDeviceTable()", sql);
        db.execSQL(sql);
    }

    private void updatedb13(SQLiteDatabase db) {
        // COMMUNICATION_SITUATION is NOT NULL and needs its default. The REGIONCOMMON_CONFIG
        // columns below are nullable.
        db.execSQL("alter table REGIONAL_CONFIG add COMMUNICATION_SITUATION integer not null default 0");
        db.execSQL("alter table REGIONAL_CONFIG add COMMUNICATION_SITUATION_CONTACT_EMAIL text");
        db.execSQL("alter table REGIONCOMMON_CONFIG add ERROR_CODE_LIST text");
        db.execSQL("alter table REGIONCOMMON_CONFIG add DETECTION_COUNT1 integer");
        db.execSQL("alter table REGIONCOMMON_CONFIG add DETECTION_COUNT2 integer");
        db.execSQL("alter table REGIONCOMMON_CONFIG add ERROR_COUNT_DAY integer");
        db.execSQL("alter table REGIONCOMMON_CONFIG add INTERVAL_DAY integer");
        // These three tables are created from their full statements. That is why later steps check
        // the generic web panel table before adding columns.
        createRegionalLanguageCommunicationSituationConfigTable(db);
        createRegionalGenericWebPanelConfigTable(db);
        createRegionalWebRootConfigTable(db);
        db.execSQL("alter table EQUIPMENT_INFO add SEQ_CHECK integer not null default 0 ");
        // updatedb8 creates REGIONAL_SP_APPLICATION_CONFIG from a statement that already has
        // ALARM_NOTIFICATION_URL, so the column is added only when it is missing.
        if (!isColumnExist(db, "REGIONAL_SP_APPLICATION_CONFIG", "ALARM_NOTIFICATION_URL")) {
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add ALARM_NOTIFICATION_URL text ");
        }
        // The current REGIONCOMMON_LANGUAGE statement already includes this column. A table built
        // from it needs no ALTER, and the check skips it.
        if (!isColumnExist(db, "REGIONCOMMON_LANGUAGE", "NOTIFICATION_FUNC_URL")) {
            db.execSQL("alter table REGIONCOMMON_LANGUAGE add NOTIFICATION_FUNC_URL text ");
        }
    }

    private void updatedb14(SQLiteDatabase db) {
        // The default 1 fills existing rows and satisfies NOT NULL.
        db.execSQL("alter table REGIONAL_CONFIG add CLOUD_DISP_SKIP_BUTTON integer not null default 1");
    }

    private void createRegionCommonEcgTable(SQLiteDatabase db) {
        // One row per COMMON_TEXT. The four text order columns are the ones updatedb37 adds with
        // defaults when they are missing.
        String sql = "create table if not exists REGIONCOMMON_ECG(COMMON_TEXT text not null unique,_ID integer primary key autoincrement,SYMPTOMS_ORDER integer not null,SYMPTOMS_ORDER_8010T text not null,SITUATION_ORDER_8010T text not null,POSTURE_ORDER_8010T text not null,POSITIONS_ORDER_8010T text not null);";
        DebugLog.logDatabase(logTag, "createRegionCommonEcgTable()", sql);
        db.execSQL(sql);
    }

    private void updatedb15(SQLiteDatabase db) {
        // Creates the URL scheme table, then adds AFIB_DEVICE with default 0.
        createRegionCommonUrlSchemeTable(db);
        db.execSQL("alter table EQUIPMENT_INFO add AFIB_DEVICE integer not null default 0 ");
    }

    private void createRegionCommonFaqTable(SQLiteDatabase db) {
        // Holds one FAQ URL per error code and language.
        String sql = "create table if not exists REGIONCOMMON_FAQ(ERROR_CODE integer not null,LANGUAGE_CODE text not null,_ID integer primary key autoincrement,FAQ_URL text not null,unique(ERROR_CODE,LANGUAGE_CODE));";
        DebugLog.logDatabase(logTag, "createRegionCommonFaqTable()", sql);
        db.execSQL(sql);
    }

    private void updatedb16(SQLiteDatabase db) {
        String[] nocturnalColumns = {"NOCTURNAL_BLOOD_PRESSURE_KPA_MIN", "NOCTURNAL_BLOOD_PRESSURE_KPA_MAX",
                "NOCTURNAL_BLOOD_PRESSURE_MMHG_MIN", "NOCTURNAL_BLOOD_PRESSURE_MMHG_MAX"};
        // Builds one ALTER per name. For example, the first becomes "alter table REGIONAL_CONFIG
        // add NOCTURNAL_BLOOD_PRESSURE_KPA_MIN text".
        for (String column : nocturnalColumns) {
            db.execSQL(String.format("alter table REGIONAL_CONFIG add %s text", column));
        }
        db.execSQL("alter table EQUIPMENT_INFO add GUIDE_FOLDERNAME text ");
        db.execSQL("alter table EQUIPMENT_INFO add GUIDE_FILEPREFIX text ");
        db.execSQL("alter table EQUIPMENT_INFO add SUB_CATEGORY integer not null default 0");
        db.execSQL("alter table EQUIPMENT_VITALDATAINFO add SECTION integer not null default 0 ");
        createOtherDeviceTypesInfoTable(db);
        createRegionCommonGuideCodeHelpInfoTable(db);
        // These NOT NULL columns get defaults so existing rows stay valid. The create statements
        // have the first two without defaults.
        db.execSQL("alter table RESIDENTAREACATEGORY_INFO add REGISTRATION_MODE integer not null default 0 ");
        db.execSQL("alter table RESIDENTAREACATEGORY_INFO add BLESCAN_LOCALNAME text not null default \"\" ");
        db.execSQL("alter table RESIDENTAREA_CONFIG add SHOW_LIST_VIEW integer not null default 2 ");
    }

    private void updatedb17(SQLiteDatabase db) {
        // Default 0 for existing rows.
        db.execSQL("alter table REGIONAL_CONFIG add CONTACT_BLE_LIB_UUID integer not null default 0 ");
    }

    private void createRegionCommonGraphHelpTable(SQLiteDatabase db) {
        String sql = "create table if not exists REGIONCOMMON_GRAPHHELP(GRAPHHELP_ID integer not null unique,_ID integer primary key autoincrement,GRAPHHELP_URL text not null);";
        DebugLog.logDatabase(logTag, "createRegionCommonGraphHelpTable()", sql);
        db.execSQL(sql);
    }

    private void updatedb18(SQLiteDatabase db) {
        // Existing rows get 5, matching the create statement's default.
        db.execSQL("alter table EQUIPMENT_INFO add BG_RETRY_MAX integer not null default 5");
    }

    private void createEquipmentDefaultConfigEcgTable(SQLiteDatabase db) {
        // One default ECG configuration row per equipment.
        db.execSQL("create table if not exists EQUIPMENT_DEFAULTCONFIG_ECG(_ID integer primary key autoincrement,ECG_DEVICE_DEFAULT text not null,ECG_LEADS_CONFIG_DEFAULT integer not null,ECG_FILTER_TYPE_DEFAULT integer not null,ECG_DURATION_DEFAULT text not null,EQUIPMENT_ID integer not null,unique(EQUIPMENT_ID))");
    }

    private void updatedb19(SQLiteDatabase db) {
        // Both columns are NOT NULL, so the ALTERs below give default 0.
        DebugLog.logVerboseLogcat(logTag, "updatedb19() start");

        // REGIONAL_CONFIG：Columnadditional
        db.execSQL("alter table REGIONAL_CONFIG add MANUAL_INPUT integer not null default 0 ");
        db.execSQL("alter table REGIONAL_CONFIG add SYNC_MANUAL_DATA integer not null default 0 ");

        DebugLog.logVerboseLogcat(logTag, "updatedb19() end");
    }

    private void createEquipmentVideoUrlInfoEcgTable(SQLiteDatabase db) {
        // One video URL per language and equipment.
        db.execSQL("create table if not exists EQUIPMENT_VIDEOURLINFO_ECG(_ID integer primary key autoincrement,LANGUAGE_CODE text not null,VIDEO_URL text not null,EQUIPMENT_ID integer not null,unique(LANGUAGE_CODE,EQUIPMENT_ID))");
    }

    private void createRegionCommonGraphSettingTable(SQLiteDatabase db) {
        // The Y-axis bounds are stored as text, one pair per index and unit.
        String sql = "create table if not exists REGIONCOMMON_GRAPHSETTING(INDEX_ID integer not null,UNIT_ID integer not null,_ID integer primary key autoincrement,YAXIS_MIN text not null,YAXIS_MAX text not null,unique(INDEX_ID,UNIT_ID));";
        DebugLog.logDatabase(logTag, "createRegionCommonGraphSettingTable()", sql);
        db.execSQL(sql);
    }

    /**
     * Called only when the stored version is exactly 1. Each of the seven nullable REGIONAL_CONFIG
     * columns is added in its own transaction block, and then the cloud FAQ table is created.
     */
    private void updatedb2(SQLiteDatabase db) {
        db.beginTransaction();
        try{
            db.execSQL("alter table REGIONAL_CONFIG add CLOUD_COUNTRY_CODE text ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aCLOUD_COUNTRY_CODE");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try{
            db.execSQL("alter table REGIONAL_CONFIG add CLOUD_ACCOUNT_TYPE integer ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aCLOUD_ACCOUNT_TYPE");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try{
            db.execSQL("alter table REGIONAL_CONFIG add MAIL_ATTACHED_TYPE integer ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aMAIL_ATTACHED_TYPE");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try{
            db.execSQL("alter table REGIONAL_CONFIG add PRIVACYPOLICY_VERSION text ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aPRIVACYPOLICY_VERSION");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try{
            db.execSQL("alter table REGIONAL_CONFIG add DEFAULT_CONTENT_LANGUAGE text ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aDEFAULT_CONTENT_LANGUAGE");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try{
            db.execSQL("alter table REGIONAL_CONFIG add PRIVACYPOLICY_NEED_AGREE integer ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aPRIVACYPOLICY_NEED_AGREE");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try{
            db.execSQL("alter table REGIONAL_CONFIG add CONTACTEMAIL_BODY_RESID text ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aCONTACTEMAIL_BODY_RESID");
        } finally {
            db.endTransaction();
        }

        createRegionCommonCloudFaqTable(db);
    }

    private void createRegionCommonGuideCodeHelpInfoTable(SQLiteDatabase db) {
        // Each local file path appears once, whatever its guide code or language.
        String sql = "create table if not exists REGIONCOMMON_GUIDECODE_HELP_INFO(LOCALFILE_PATH text not null,_ID integer primary key autoincrement,GUIDE_CODE text not null,LANGUAGE_CODE text not null,unique(LOCALFILE_PATH));";
        DebugLog.logDatabase(logTag, "createRegionCommonGuideCodeHelpInfoTable()", sql);
        db.execSQL(sql);
    }

    private void updatedb20(SQLiteDatabase db) {
        db.execSQL("alter table REGIONAL_CONFIG add USER_INPUT_INFO_VISIBLE text");
    }

    private void createEquipmentWeblinkForAckTable(SQLiteDatabase db) {
        // Already includes TRIANGLE_SINGLE_LEAD_URL, TRIANGLE_SIX_LEAD_URL and
        // KARDIA_MOBILE_SINGLELEAD_URL, which updatedb28 and updatedb46 check for. LANGUAGE_CODE
        // is nullable in the unique key, so NULL-language rows never conflict.
        db.execSQL("create table if not exists EQUIPMENT_WEBLINK_FOR_ACK(_ID integer primary key autoincrement,EQUIPMENT_ID integer not null,LANGUAGE_CODE text,DEFAULT_URL text,MICROPHONE_ACCESS_URL text,ELECTRICAL_INTERFERENCE_URL text,TOO_SHORT_URL text,UNREADABLE_URL text,NFC_ON_URL text,BLUETOOTH_ERROR_URL text,TRIANGLE_NOT_FOUND_URL text,REPLACE_BATTERY_URL text,LOCATION_PERMISSION_URL text,TRIANGLE_SINGLE_LEAD_URL text,TRIANGLE_SIX_LEAD_URL text,KARDIA_MOBILE_SINGLELEAD_URL text,unique(EQUIPMENT_ID,LANGUAGE_CODE))");
    }

    private void updatedb21(SQLiteDatabase db) {
        // Integer settings default to -1 or 0 so that rows existing before version 21 get a value.
        db.execSQL("alter table EQUIPMENT_INFO add SONIC_LIBRARY_MODEL_ID integer not null default -1 ");
        db.execSQL("alter table EQUIPMENT_INFO add MEASURMENT_UNITS integer not null default 0 ");
        db.execSQL("alter table EQUIPMENT_INFO add DECIMAL_POINTS integer not null default -1 ");
        db.execSQL("alter table EQUIPMENT_INFO add MEASUREMENT_POSITION integer not null default 0 ");
        db.execSQL("alter table EQUIPMENT_INFO add MEASUREMENT_TYPE integer not null default -1 ");
        db.execSQL("alter table EQUIPMENT_INFO add SONIC_TRANSFER_TIMEOUT integer not null default -1 ");
        db.execSQL("alter table EQUIPMENT_INFO add SONIC_SCREEN_TRANSITION_WAIT_TIMEOUT integer not null default -1 ");
        db.execSQL("alter table EQUIPMENT_INFO add RESTRICTED_DEVICE_TYPE text");
        // Nullable, but still defaults to -1 for existing and new rows.
        db.execSQL("alter table EQUIPMENT_INFO add DUPLICATE_DATA_MONITORING_INTERVAL integer default -1 ");
        createEquipmentWebLinkUrlDataList(db);
    }

    private void createEquipmentCustomConfigTable(SQLiteDatabase db) {
        // One row per equipment, OS version and OS type. The timeouts and retry counts are NOT
        // NULL with no default.
        String sql = "create table if not exists EQUIPMENT_CUSTOMCONFIG(EQUIPMENT_ID integer not null,OS_TYPE text not null,OS_VERSION text not null,_ID integer primary key autoincrement,CONNECTION_TIMEOUT integer not null,FIRSTCONNECTION_TIMEOUT integer not null,SYSTEMCOMMUNICATION_TIMEOUT integer not null,SYSTEMCOMMUNICATION_RETRYCOUNT integer not null,COMMUNICATIONPREPARATION_TIMEOUT integer not null,DUPLICATE_CONNECTION integer not null,WLCOMMANDSEND_TIMEOUT integer not null,WLCOMMANDSEND_RETRYCOUNT integer not null,CONNECTIONCANCELDELAY_TIME integer not null,TIMEUPDATE_RULE integer not null,BG_INTERVAL text,unique(EQUIPMENT_ID,OS_VERSION,OS_TYPE));";
        DebugLog.logDatabase(logTag, "createEquipmentCustomConfigTable()", sql);
        db.execSQL(sql);
    }

    private void updatedb22(SQLiteDatabase db) {
        // These four tables are created from their full current statements, which is why later
        // steps check for columns in REGIONCOMMON_ECG and EQUIPMENT_WEBLINK_FOR_ACK.
        createEquipmentDefaultConfigEcgTable(db);
        createRegionCommonEcgTable(db);
        createEquipmentVideoUrlInfoEcgTable(db);
        createEquipmentWeblinkForAckTable(db);
        db.execSQL("alter table REGIONAL_CONFIG add FREQUENCY_INPUT text");
        db.execSQL("alter table REGIONAL_CONFIG add FREQUENCY_DEFAULT text");
        db.execSQL("alter table REGIONAL_CONFIG add DEVICE_NOT_DISP text");
        db.execSQL("alter table EQUIPMENT_INFO add REGULATORY_INFORMATION text");
        db.execSQL("alter table EQUIPMENT_USERINPUTINFO add IS_FREQUENCY integer not null default 0 ");
        // Each settings-order column has its own transaction block. A throw in one block stops the
        // method before the next.
        db.beginTransaction();
        try {
            db.execSQL("alter table EQUIPMENT_SETTINGORDER add ECG_FILTER_TYPE_ORDER integer ");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.beginTransaction();
        try {
            db.execSQL("alter table EQUIPMENT_SETTINGORDER add ECG_RECORDING_DURATION_ORDER integer ");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.beginTransaction();
        try {
            db.execSQL("alter table EQUIPMENT_SETTINGORDER add ECG_FREQUENCY_ORDER integer ");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void createEquipmentDisplaySettingLanguageTable(SQLiteDatabase db) {
        // Holds one display name per equipment, setting and language.
        String sql = "create table if not exists EQUIPMENT_DISPLAYSETTINGLANGUAGE(EQUIPMENT_ID integer not null,SETTING_ID integer not null,LANGUAGE_CODE text not null,_ID integer primary key autoincrement,DISPLAYSETTING_NAME text not null,unique(EQUIPMENT_ID,SETTING_ID,LANGUAGE_CODE));";
        DebugLog.logDatabase(logTag, "createEquipmentDisplaySettingLanguageTable()", sql);
        db.execSQL(sql);
    }

    private void updatedb23(SQLiteDatabase db) {
        // The NOT NULL integer columns get default 0, and the text columns are nullable.
        db.execSQL("alter table EQUIPMENT_INFO add OVERWRITE_REGISTRATION_MESSAGE text");
        db.execSQL("alter table EQUIPMENT_INFO add AUTOMATIC_TRANSITION_FOR_PAIRING integer not null default 0");
        db.execSQL("alter table EQUIPMENT_INFO add LCD_TYPE integer not null default 0");
        db.execSQL("alter table EQUIPMENT_INFO add BLE_SCAN_LOCAL_NAME_FOR_PAIRING text");
        db.execSQL("alter table EQUIPMENT_INFO add CONTINUOUS_REGISTRATION integer not null default 0");
        createEquipmentNearLowBatteryConfigTable(db);
    }

    private void updatedb24(SQLiteDatabase db) {
        // The ALTER on REGIONCOMMON_LANGUAGE is unchecked, so APPHELP_COOPERATION_URL must not
        // already be in that table when version 24 runs.
        createCooperateAppCommonConfigTable(db);
        db.execSQL("alter table COOPERATEAPP_CONFIG add TRANSITION_URL_FOR_COOPERATION text");
        db.execSQL("alter table REGIONCOMMON_LANGUAGE add APPHELP_COOPERATION_URL text");
    }

    private void updatedb25(SQLiteDatabase db) {
        db.execSQL("alter table NOTICE_INFO add TITLE text");
        // UPDATE_DATE and the flags are NOT NULL, so each needs a default for the notices already
        // stored.
        db.execSQL("alter table NOTICE_INFO add UPDATE_DATE integer not null default 0");
        db.execSQL("alter table NOTICE_INFO add WARNING_FLAG integer not null default 0");
        db.execSQL("alter table NOTICE_INFO add CONTENT text");
        db.execSQL("alter table NOTICE_INFO add DIALOG_FLAG integer not null default 1");
        db.execSQL("alter table NOTICE_INFO add LINK_URL text");
        db.execSQL("alter table REGIONAL_CONFIG add SYNC_OCR_DATA integer not null default 0 ");
    }

    private void createRegionCommonHelpMenuTable(SQLiteDatabase db) {
        // Has no _ID column. Each item appears once per menu, with its order and message id.
        String sql = "create table if not exists REGIONCOMMON_HELP_MENU(MENU_ID text not null,ITEM_ID text not null,ITEM_ORDER integer not null,MSG_ID text not null,unique(MENU_ID,ITEM_ID));";
        DebugLog.logDatabase(logTag, "createRegionCommonHelpMenuTable()", sql);
        db.execSQL(sql);
    }

    private void updatedb26(SQLiteDatabase db) {
        // CLOUD_MANDATORY and WEIGHT_FILTERING_DEVICE are NOT NULL with default 0. The other two
        // columns are nullable.
        db.execSQL("alter table REGIONAL_CONFIG add CLOUD_MANDATORY integer not null default 0");
        db.execSQL("alter table REGIONAL_CONFIG add CLOUD_MANDATORY_TARGET_DEV text");
        db.execSQL("alter table EQUIPMENT_INFO add WEIGHT_FILTERING_DEVICE integer not null default 0");
        db.execSQL("alter table EQUIPMENT_USERINPUTINFO add IS_GENDER_SKIP integer ");
        createEquipmentWeightFilteringSettingTable(db);
        db.beginTransaction();
        try {
            db.execSQL("alter table EQUIPMENT_SETTINGORDER add WEIGHT_FILTERING_ORDER integer ");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void createEquipmentDisplaySettingMessageIdTable(SQLiteDatabase db) {
        // The unique key includes MESSAGE_ID, so one equipment and setting pair can hold several
        // message ids.
        String sql = "create table if not exists EQUIPMENT_DISPLAYSETTING_MESSAGE_ID(EQUIPMENT_ID integer not null,SETTING_ID integer not null,_ID integer primary key autoincrement,MESSAGE_ID text not null,unique(EQUIPMENT_ID,SETTING_ID,MESSAGE_ID));";
        DebugLog.logDatabase(logTag, "createEquipmentDisplaySettingMessageIdTable()", sql);
        db.execSQL(sql);
    }

    private void updatedb27(SQLiteDatabase db) {
        // Creates the attributes table before the REGIONAL_CONFIG columns that refer to it by
        // name.
        createInputUserAttributesTable(db);
        db.execSQL("alter table REGIONAL_CONFIG add INPUT_USER_ATTRIBUTES_ENABLE integer not null default 0");
        db.execSQL("alter table REGIONAL_CONFIG add INPUT_USER_ATTRIBUTES_CODE integer not null default 0");
        db.execSQL("alter table REGIONAL_CONFIG add MIGRATION_EXECUTION integer not null default 0 ");
        db.execSQL("alter table REGIONAL_CONFIG add MIGRATION_START_DATE text");
        db.execSQL("alter table REGIONAL_CONFIG add MIGRATION_END_DATE text");
        db.execSQL("alter table REGIONAL_CONFIG add MIGRATION_PRIVACY_POLICY_VER text");
        db.execSQL("alter table REGIONAL_CONFIG add NOTE_FOR_PASSWORD_RESET text");
        db.execSQL("alter table REGIONAL_CONFIG add NOTE_FOR_EMAIL_VERIFICATION text");
        createRegionalMigrationFaqTable(db);
        // updatedb8 creates this table with INDEX_OF_DISPLAY_TRIGGER already present, so the
        // column is added only when it is missing.
        if (!isColumnExist(db, "REGIONAL_SP_APPLICATION_CONFIG", "INDEX_OF_DISPLAY_TRIGGER")) {
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add INDEX_OF_DISPLAY_TRIGGER text");
        }
    }

    private void createEquipmentDisplaySettingTable(SQLiteDatabase db) {
        // One row per equipment and setting. ORDER_ID has no default here, while updatedb34 adds
        // it with default -1, so fresh-table inserts must supply it.
        String sql = "create table if not exists EQUIPMENT_DISPLAYSETTING(EQUIPMENT_ID integer not null,SETTING_ID integer not null,_ID integer primary key autoincrement,IS_DISPLAY integer not null,DISPLAY_ORDER integer not null,IS_EDIT integer not null,DEFAULT_EDIT integer not null,IS_SORTABLE integer not null default -1,ORDER_ID integer not null,unique(EQUIPMENT_ID,SETTING_ID));";
        DebugLog.logDatabase(logTag, "createEquipmentDisplaySettingTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionCommonHelpUrlTable(SQLiteDatabase db) {
        // Has no _ID column. URL is nullable, so an item can be listed without a link.
        String sql = "create table if not exists REGIONCOMMON_HELP_URL(LANGUAGE_CODE text not null,MENU_ID text not null,ITEM_ID text not null,URL text,unique(LANGUAGE_CODE,MENU_ID,ITEM_ID));";
        DebugLog.logDatabase(logTag, "createRegionCommonHelpUrlTable()", sql);
        db.execSQL(sql);
    }

    private void updatedb28(SQLiteDatabase db) {
        // Files that got EQUIPMENT_WEBLINK_FOR_ACK from updatedb22 already have these two
        // columns, so they are checked before adding.
        if (!isColumnExist(db, "EQUIPMENT_WEBLINK_FOR_ACK", "TRIANGLE_SINGLE_LEAD_URL")) {
            db.execSQL("alter table EQUIPMENT_WEBLINK_FOR_ACK add TRIANGLE_SINGLE_LEAD_URL text");
            db.execSQL("alter table EQUIPMENT_WEBLINK_FOR_ACK add TRIANGLE_SIX_LEAD_URL text");
        }
    }

    private void createEquipmentGuideInfoTable(SQLiteDatabase db) {
        // Unique per local file path and equipment, so the same file can serve several pieces of
        // equipment.
        String sql = "create table if not exists EQUIPMENTGUIDE_INFO(EQUIPMENT_ID integer not null,GUIDE_CODE text not null,LANGUAGE_CODE text not null,_ID integer primary key autoincrement,LOCALFILE_PATH text not null,unique(LOCALFILE_PATH,EQUIPMENT_ID));";
        DebugLog.logDatabase(logTag, "createEquipmentGuideInfoTable()", sql);
        db.execSQL(sql);
    }

    private void createRegionCommonLanguageTable(SQLiteDatabase db) {
        // One row per language. NOTIFICATION_FUNC_URL and APPHELP_COOPERATION_URL are already
        // here, so updatedb13 skips its check-guarded add, while updatedb24's unchecked ALTER
        // needs an older form of the table.
        String sql = "create table if not exists REGIONCOMMON_LANGUAGE(LANGUAGE_CODE text not null unique,_ID integer primary key autoincrement,APPHELP_URL text not null,NOTIFICATION_FUNC_URL text,APPHELP_COOPERATION_URL text);";
        DebugLog.logDatabase(logTag, "createRegionCommonLanguageTable()", sql);
        db.execSQL(sql);
    }

    public void updatedb30(SQLiteDatabase db) {
        // Version 30 only adds these three message-id tables.
        createCategoryNameListConfigMessageIdTable(db);
        createIndexLanguageMessageIdTable(db);
        createEquipmentDisplaySettingMessageIdTable(db);
    }

    public void updatedb31(SQLiteDatabase db) {
        // The default 0 fills existing rows and satisfies NOT NULL.
        db.execSQL("alter table COOPERATEAPP_CONFIG add SP_APP_ID integer not null default 0 ");
    }

    public void updatedb32(SQLiteDatabase db) {
        db.execSQL("alter table REGIONAL_CONFIG add DEVICE_PORTAL_SITE_URL text ");
        // A single column stands for its whole group. If CONTENT_UUID is present, all nine columns
        // are assumed present and none are added, so these columns must always arrive together.
        if (!isColumnExist(db, "REGIONAL_SP_APPLICATION_CONFIG", "CONTENT_UUID")) {
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add CONTENT_UUID text ");
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add CONTENT_ORDER integer ");
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add CONTENT_TITLE text ");
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add CONTENT_OVERVIEW text ");
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add CONTENT_CONTENTS_CATEGORY text ");
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add CONTENT_MAGNIFICATION_RATIO integer ");
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add CONTENT_ADD_FAVORITE integer ");
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add CONTENT_NEED_CLOUD integer ");
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add CONTENT_IS_PAID_CONTENT integer ");
        }
        // The same rule applies to the generic web panel table, where INDEX_OF_DISPLAY_TRIGGER
        // stands for all ten columns below it.
        if (!isColumnExist(db, "REGIONAL_GENERIC_WEB_PANEL_CONFIG", "INDEX_OF_DISPLAY_TRIGGER")) {
            db.execSQL("alter table REGIONAL_GENERIC_WEB_PANEL_CONFIG add INDEX_OF_DISPLAY_TRIGGER text");
            db.execSQL("alter table REGIONAL_GENERIC_WEB_PANEL_CONFIG add CONTENT_UUID text ");
            db.execSQL("alter table REGIONAL_GENERIC_WEB_PANEL_CONFIG add CONTENT_ORDER integer ");
            db.execSQL("alter table REGIONAL_GENERIC_WEB_PANEL_CONFIG add CONTENT_TITLE text ");
            db.execSQL("alter table REGIONAL_GENERIC_WEB_PANEL_CONFIG add CONTENT_OVERVIEW text ");
            db.execSQL("alter table REGIONAL_GENERIC_WEB_PANEL_CONFIG add CONTENT_CONTENTS_CATEGORY text ");
            db.execSQL("alter table REGIONAL_GENERIC_WEB_PANEL_CONFIG add CONTENT_MAGNIFICATION_RATIO integer ");
            db.execSQL("alter table REGIONAL_GENERIC_WEB_PANEL_CONFIG add CONTENT_ADD_FAVORITE integer ");
            db.execSQL("alter table REGIONAL_GENERIC_WEB_PANEL_CONFIG add CONTENT_NEED_CLOUD integer ");
            db.execSQL("alter table REGIONAL_GENERIC_WEB_PANEL_CONFIG add CONTENT_IS_PAID_CONTENT integer ");
        }
        createRegionCommonHelpMenuTable(db);
        createRegionCommonHelpUrlTable(db);
    }

    public void updatedb33(SQLiteDatabase db) {
        createRegionalDeviceRegistCompleteMsgTable(db);
        // CONTENT_FIREBASE_EVENTS stands for the six event and user-property columns. Each table
        // is checked separately because each may have been created from its full statement.
        if (!isColumnExist(db, "REGIONAL_SP_APPLICATION_CONFIG", "CONTENT_FIREBASE_EVENTS")) {
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add CONTENT_FIREBASE_EVENTS text ");
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add CONTENT_FIREBASE_USER_PROPERTIES text ");
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add CONTENT_AMPLITUDE_EVENTS text ");
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add CONTENT_AMPLITUDE_USER_PROPERTIES text ");
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add CONTENT_BRAZE_EVENTS text ");
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add CONTENT_BRAZE_USER_PROPERTIES text ");
        }
        if (!isColumnExist(db, "REGIONAL_GENERIC_WEB_PANEL_CONFIG", "CONTENT_FIREBASE_EVENTS")) {
            db.execSQL("alter table REGIONAL_GENERIC_WEB_PANEL_CONFIG add CONTENT_FIREBASE_EVENTS text ");
            db.execSQL("alter table REGIONAL_GENERIC_WEB_PANEL_CONFIG add CONTENT_FIREBASE_USER_PROPERTIES text ");
            db.execSQL("alter table REGIONAL_GENERIC_WEB_PANEL_CONFIG add CONTENT_AMPLITUDE_EVENTS text ");
            db.execSQL("alter table REGIONAL_GENERIC_WEB_PANEL_CONFIG add CONTENT_AMPLITUDE_USER_PROPERTIES text ");
            db.execSQL("alter table REGIONAL_GENERIC_WEB_PANEL_CONFIG add CONTENT_BRAZE_EVENTS text ");
            db.execSQL("alter table REGIONAL_GENERIC_WEB_PANEL_CONFIG add CONTENT_BRAZE_USER_PROPERTIES text ");
        }
    }

    public void updatedb34(SQLiteDatabase db) {
        // ORDER_ID is given default -1 here so that rows already stored get a value.
        db.execSQL("alter table EQUIPMENT_INFO add DEVICE_MODEL_CLASSES text");
        db.execSQL("alter table EQUIPMENT_INFO add DISPLAY_DIFF_AND_LAST_TIME integer not null default 0 ");
        db.execSQL("alter table EQUIPMENT_INFO add SALES_AREA text ");
        db.execSQL("alter table RESIDENTAREACATEGORY_INFO add CUSTOM_BP_REGISTRATION_FLOW integer not null default 0 ");
        db.execSQL("alter table EQUIPMENT_DISPLAYSETTING add IS_SORTABLE integer not null default -1 ");
        db.execSQL("alter table EQUIPMENT_DISPLAYSETTING add ORDER_ID integer not null default -1 ");
    }

    public void updatedb35(SQLiteDatabase db) {
        // Existing equipment rows get 0.
        db.execSQL("alter table EQUIPMENT_INFO add MONITORING_MEASUREMENT_ERROR integer not null default 0 ");
    }

    public void updatedb36(SQLiteDatabase db) {
        // The table is created with DLG_NOTIFICATION_MSG_ID already present. updatedb39 therefore
        // checks for it before adding it.
        createEquipmentMeasurementErrorTable(db);
        if (!isColumnExist(db, "REGIONAL_SP_APPLICATION_CONFIG", "CONTENT_SERVICE_START_DATE")) {
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add CONTENT_SERVICE_START_DATE text ");
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add CONTENT_SERVICE_END_DATE text ");
        }
        if (!isColumnExist(db, "REGIONAL_GENERIC_WEB_PANEL_CONFIG", "CONTENT_SERVICE_START_DATE")) {
            db.execSQL("alter table REGIONAL_GENERIC_WEB_PANEL_CONFIG add CONTENT_SERVICE_START_DATE text ");
            db.execSQL("alter table REGIONAL_GENERIC_WEB_PANEL_CONFIG add CONTENT_SERVICE_END_DATE text ");
        }
        createRegionalNotificationConfigTable(db);
        createRegionalNotificationFaqTable(db);
    }

    public void updatedb37(SQLiteDatabase db) {
        // Each NOT NULL column needs a default to be added by ALTER. Files that got REGIONCOMMON_ECG
        // from updatedb22 already have these columns, so they are checked before adding.
        if (!isColumnExist(db, "REGIONCOMMON_ECG", "SYMPTOMS_ORDER_8010T")) {
            db.execSQL("alter table REGIONCOMMON_ECG add SYMPTOMS_ORDER_8010T text not null default \"\" ");
            db.execSQL("alter table REGIONCOMMON_ECG add SITUATION_ORDER_8010T text not null default \"\" ");
            db.execSQL("alter table REGIONCOMMON_ECG add POSTURE_ORDER_8010T text not null default \"\" ");
            db.execSQL("alter table REGIONCOMMON_ECG add POSITIONS_ORDER_8010T text not null default \"\" ");
        }
        // The ALTER is unchecked, so DEVICE_SCAN_ERROR_HELP_URL must be absent from
        // EQUIPMENT_LANGUAGE when version 37 runs.
        db.execSQL("alter table EQUIPMENT_LANGUAGE add DEVICE_SCAN_ERROR_HELP_URL text not null default \"\" ");
    }

    public void updatedb38(SQLiteDatabase db) {
        // The default 5 matches the create statement's default for new rows.
        db.execSQL("alter table RESIDENTAREACATEGORY_INFO add SCAN_RETENTION integer not null default 5 ");
    }

    public void updatedb39(SQLiteDatabase db) {
        // JS_ACCESS_DEFAULT stands for both columns. When it is present, JS_ACCESS_ITEMS is
        // assumed present too.
        if (!isColumnExist(db, "REGIONAL_SP_APPLICATION_CONFIG", "JS_ACCESS_DEFAULT")) {
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add JS_ACCESS_DEFAULT integer not null default 0 ");
            db.execSQL("alter table REGIONAL_SP_APPLICATION_CONFIG add JS_ACCESS_ITEMS text ");
        }
        db.execSQL("alter table REGIONAL_CONFIG add DSP_SHARING_URL text ");
        // updatedb36 created this table with the column in its full statement, so it is added only
        // when it is missing.
        if (!isColumnExist(db, "EQUIPMENT_MEASUREMENT_ERROR", "DLG_NOTIFICATION_MSG_ID")) {
            db.execSQL("alter table EQUIPMENT_MEASUREMENT_ERROR add DLG_NOTIFICATION_MSG_ID text not null default \"\" ");
        }
    }

    public void updatedb40(SQLiteDatabase db) {
        // Version 40 only adds the index range table.
        createRegionCommonRangeForGoogleHealthConnect(db);
    }

    /**
     * Create all config tables
     *
     * @param db
     */
    void createConfigTable(SQLiteDatabase db) {
        // A null db is logged and raised as SQLiteException, so callers see the same exception
        // type as other database failures.
        if (db == null) {
            DebugLog.logErrorMessage(logTag, "createConfigTable() NullPointerException db is null");
            throw new SQLiteException("createConfigTable() NullPointerException");
        }
        // None of these statements uses foreign keys, so the order does not matter. Each one is
        // create-if-not-exists, so calling this on a complete file changes nothing and only
        // missing tables get created.
        createDefineHeadTable(db);
        createIndexInfoTable(db);
        createCategoryNameListConfigTable(db);
        createAppUpdateMessageConfigTable(db);
        createIndexLanguageTable(db);
        createRegionalConfigTable(db);
        createRegionalLanguageTable(db);
        createRegionalHeightConfigTable(db);
        createRegionalWeightConfigTable(db);
        createRegionalStrideConfigTable(db);
        createRegionCommonConfigTable(db);
        createRegionCommonDeviceSettingTable(db);
        createRegionCommonGraphSettingTable(db);
        createRegionCommonGraphHelpTable(db);
        createRegionCommonFaqTable(db);
        createRegionCommonLanguageTable(db);
        createRegionCommonCloudFaqTable(db);
        createRegionCommonUnitConvertTable(db);
        createResidentAreaCategoryInfoTable(db);
        createResidentAreaConfigTable(db);
        createResidentEquipmentInfoTable(db);
        createEquipmentInfoTable(db);
        createEquipmentLanguageTable(db);
        createEquipmentUserInputInfoTable(db);
        createEquipmentSettingOrderTable(db);
        createEquipmentDisplaySettingTable(db);
        createEquipmentDisplaySettingLanguageTable(db);
        createEquipmentUnitSettingTable(db);
        createEquipmentUnitSettingLanguageTable(db);
        createEquipmentVitalDataInfoTable(db);
        createEquipmentUnitConvertTable(db);
        createEquipmentCustomConfigTable(db);
        createTerminalCustomConfigTable(db);
        createUnitInfoTable(db);
        createUpdateInfoTable(db);
        createModelDefinitionTable(db);
        createProtocolDefinitionTable(db);
        createEquipmentGuideInfoTable(db);
        createEquipmentTopInfoTable(db);
        createNoticeInfoTable(db);
        createCooperateAppConfigTable(db);
        createCooperateAppLanguageTable(db);
        createGroupCodeConfigTable(db);
        createGroupInfoConfigTable(db);
        createRegionCommonOcrFaqTable(db);
        createRegionalSpAppSettingConfigTable(db);
        createRegionCommonWhiteListTable(db);
        createSecretQuestionLanguageTable(db);
        createVarietyDefaultSettingTable(db);
        createRegionalLanguageCommunicationSituationConfigTable(db);
        createRegionalGenericWebPanelConfigTable(db);
        createRegionalWebRootConfigTable(db);
        createRegionCommonUrlSchemeTable(db);
        createOtherDeviceTypesInfoTable(db);
        createEquipmentWebLinkUrlDataList(db);
        createRegionCommonGuideCodeHelpInfoTable(db);
        createEquipmentDefaultConfigEcgTable(db);
        createRegionCommonEcgTable(db);
        createEquipmentVideoUrlInfoEcgTable(db);
        createEquipmentWeblinkForAckTable(db);
        createCooperateAppCommonConfigTable(db);
        createEquipmentNearLowBatteryConfigTable(db);
        createEquipmentWeightFilteringSettingTable(db);
        createInputUserAttributesTable(db);
        createRegionalMigrationFaqTable(db);
        createRegionalUserConsentTable(db);
        createCategoryNameListConfigMessageIdTable(db);
        createIndexLanguageMessageIdTable(db);
        createEquipmentDisplaySettingMessageIdTable(db);
        createRegionCommonHelpMenuTable(db);
        createRegionCommonHelpUrlTable(db);
        createRegionalDeviceRegistCompleteMsgTable(db);
        createEquipmentMeasurementErrorTable(db);
        createRegionalNotificationConfigTable(db);
        createRegionalNotificationFaqTable(db);
        createRegionCommonRangeForGoogleHealthConnect(db);
        createCooperateAppSchemesTable(db);
        createInputHTInfoTable(db);
        createRegionCommonAfibHelpUrlTable(db);
        createRegionCommonDeviceTable(db);
        createRegionalUserConsentLinkURLTable(db);
    }

    /**
     * Creates no tables. The helper records the new file at version 47, so onUpgrade never runs
     * for it. In this class, the full table set comes from createConfigTable.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each guard "oldVersion < N && N <= newVersion" runs step N once for every N in
        // (oldVersion, newVersion]. For example, 44 to 47 runs steps 45, 46 and 47. Steps must
        // stay in ascending order because later steps change tables or columns that earlier ones
        // create, such as 45 altering the table from 44.
        DebugLog.logVerboseLogcat(logTag, "Upgrading config database version from " + oldVersion + " to " + newVersion);

        // An existing file is at least version 1 by the time onUpgrade is called, so checking
        // equality with 1 here acts the same as the "< 2" form used below.
        if(oldVersion == 1) {
            updatedb2(db);
        }

        // COOPERATEAPP_LANGUAGE table recreation
        if(oldVersion < 3 && 3 <= newVersion) {
            updatedb3(db);
        }

        if(oldVersion < 4 && 4 <= newVersion) {
            updatedb4(db);
        }

        // GROUPCODE_CONFIG, GROUPINFO_CONFIG table add
        if (oldVersion < 5 && 5 <= newVersion) {
            updatedb5(db);
        }
        
        // GROUP_NAME column add
        if (oldVersion < 6 && 6 <= newVersion) {
            updatedb6(db);
        }
        
        // LEVEL_INFO column add
        if (oldVersion < 7 && 7 <= newVersion) {
            updatedb7(db);
        }

        // LEVEL_TYPE column add
        if (oldVersion < 8 && 8 <= newVersion) {
            updatedb8(db);
        }
        
        // INDEX_LANGUAGE table recreation
        if (oldVersion < 9 && 9 <= newVersion) {
            updatedb9(db);
        }
        
        // REGIONALCONFIG add SECRET_QUESTION_1,SECRET_QUESTION_2,SECRET_QUESTION_LANGUAGE table
        if (oldVersion < 10 && 10 <= newVersion) {
            updatedb10(db);
        }
        
        // REGIONALCONFIG add DISABLE_REVIEW_INDUCE
        if (oldVersion < 11 && 11 <= newVersion) {
            updatedb11(db);
        }
        
        if (oldVersion < 12 && 12 <= newVersion) {
            updatedb12(db);
        }

        if (oldVersion < 13 && 13 <= newVersion) {
            updatedb13(db);
        }

        if (oldVersion < 14 && 14 <= newVersion) {
            updatedb14(db);
        }

        if (oldVersion < 15 && 15 <= newVersion) {
            updatedb15(db);
        }

        if (oldVersion < 16 && 16 <= newVersion) {
            updatedb16(db);
        }
        
        if (oldVersion < 17 && 17 <= newVersion) {
            updatedb17(db);
        }

        if (oldVersion < 18 && 18 <= newVersion) {
            updatedb18(db);
        }

        if (oldVersion < 19 && 19 <= newVersion) {
            updatedb19(db);
        }

        if (oldVersion < 20 && 20 <= newVersion) {
            updatedb20(db);
        }

        if (oldVersion < 21 && 21 <= newVersion) {
            updatedb21(db);
        }

        if (oldVersion < 22 && 22 <= newVersion) {
            updatedb22(db);
        }

        if (oldVersion < 23 && 23 <= newVersion) {
            updatedb23(db);
        }

        if (oldVersion < 24 && 24 <= newVersion) {
            updatedb24(db);
        }

        if (oldVersion < 25 && 25 <= newVersion) {
            updatedb25(db);
        }

        if (oldVersion < 26 && 26 <= newVersion) {
            updatedb26(db);
        }

        if (oldVersion < 27 && 27 <= newVersion) {
            updatedb27(db);
        }

        if (oldVersion < 28 && 28 <= newVersion) {
            updatedb28(db);
        }

        if(oldVersion < 29 && 29 <= newVersion) {
            updatedb29(db);
        }

        if (oldVersion < 30 && 30 <= newVersion) {
            updatedb30(db);
        }

        if (oldVersion < 31 && 31 <= newVersion) {
            updatedb31(db);
        }

        if (oldVersion < 32 && 32 <= newVersion) {
            updatedb32(db);
        }

        if (oldVersion < 33 && 33 <= newVersion) {
            updatedb33(db);
        }

        if (oldVersion < 34 && 34 <= newVersion) {
            updatedb34(db);
        }

        if (oldVersion < 35 && 35 <= newVersion) {
            updatedb35(db);
        }

        if (oldVersion < 36 && 36 <= newVersion) {
            updatedb36(db);
        }

        if (oldVersion < 37 && 37 <= newVersion) {
            updatedb37(db);
        }

        if (oldVersion < 38 && 38 <= newVersion) {
            updatedb38(db);
        }

        if (oldVersion < 39 && 39 <= newVersion) {
            updatedb39(db);
        }

        if (oldVersion < 40 && 40 <= newVersion) {
            updatedb40(db);
        }

        if (oldVersion < 41 && 41 <= newVersion) {
            updatedb41(db);
        }

        if (oldVersion < 42 && 42 <= newVersion) {
            updatedb42(db);
        }

        if (oldVersion < 43 && 43 <= newVersion) {
            updatedb43(db);
        }

        if (oldVersion < 44 && 44 <= newVersion) {
            updatedb44(db);
        }

        if (oldVersion < 45 && 45 <= newVersion) {
            updatedb45(db);
        }

        if (oldVersion < 46 && 46 <= newVersion) {
            updatedb46(db);
        }

        // The last step must match the version passed in the constructor. Otherwise, files at the
        // new version would miss its changes.
        if (oldVersion < 47 && 47 <= newVersion) {
            updatedb47(db);
        }
    }

    /**
     * COOPERATEAPP_LANGUAGE table is recreated and its data is copied back.
     *
     * @param db
     */
    private void updatedb3(SQLiteDatabase db) {
        // The rows are held in memory because COOPERATEAPP_LANGUAGE is dropped before they are
        // written back.
        ArrayList<CooperateAppLanguageData> cooperateAppLanguageDataList = new ArrayList<CooperateAppLanguageData>();

        // retrieving data SQL statement
        String retrieveCooperateAppLanguageSql = "select LANGUAGE_CODE,_ID,BUNDLE_ID,APP_NAME from COOPERATEAPP_LANGUAGE";
        DebugLog.logVerboseLogcat(logTag, "sql = " + retrieveCooperateAppLanguageSql);

        Cursor cursor = null;
        try {
            // Get data
            cursor = db.rawQuery(retrieveCooperateAppLanguageSql, null);

            // retrieving data
            while (cursor.moveToNext()) {
                DebugLog.logVerboseLogcat(logTag, "LANGUAGE_CODE = " + cursor.getString(0));
                DebugLog.logVerboseLogcat(logTag, "_ID = " + cursor.getString(1));
                DebugLog.logVerboseLogcat(logTag, "BUNDLE_ID = " + cursor.getString(2));
                DebugLog.logVerboseLogcat(logTag, "APP_NAME = " + cursor.getString(3));

                CooperateAppLanguageData cooperateAppLanguageData = new CooperateAppLanguageData();
                // Only language code, bundle id and name are kept. _ID is read for the log but not
                // copied.
                cooperateAppLanguageData.setLanguageCode(cursor.getString(0));
                cooperateAppLanguageData.setBundleId(cursor.getString(2));
                cooperateAppLanguageData.setName(cursor.getString(3));
                cooperateAppLanguageDataList.add(cooperateAppLanguageData);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The drop runs in its own transaction. Without "if exists", the table must be present, or
        // the step throws.
        db.beginTransaction();
        try {
            db.execSQL("drop table COOPERATEAPP_LANGUAGE");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. delete\uff1aCOOPERATEAPP_LANGUAGE");
        } finally {
            db.endTransaction();
        }

        // Recreates the table with the unique (BUNDLE_ID, LANGUAGE_CODE) key before the copy.
        createCooperateAppLanguageTable(db);

        SQLiteStatement sqLiteStatement = null;
        try {
            // "replace into" lets a later row with the same bundle id and language overwrite an
            // earlier one, so duplicates collapse to the last one read. _ID is not bound, so new
            // ids are assigned.
            sqLiteStatement = db.compileStatement("replace into COOPERATEAPP_LANGUAGE(LANGUAGE_CODE,BUNDLE_ID,APP_NAME) values(?,?,?);");

            // write data
            for (CooperateAppLanguageData cooperateAppLanguageData : cooperateAppLanguageDataList) {
                DebugLog.logVerboseLogcat(logTag, "cooperateAppLanguageData.getLanguageCode() = " + cooperateAppLanguageData.getLanguageCode());
                DebugLog.logVerboseLogcat(logTag, "cooperateAppLanguageData.getBundleId() = " + cooperateAppLanguageData.getBundleId());
                DebugLog.logVerboseLogcat(logTag, "cooperateAppLanguageData.getName() = " + cooperateAppLanguageData.getName());

                sqLiteStatement.bindString(1, cooperateAppLanguageData.getLanguageCode());
                sqLiteStatement.bindString(2, cooperateAppLanguageData.getBundleId());
                sqLiteStatement.bindString(3, cooperateAppLanguageData.getName());
                sqLiteStatement.executeUpdateDelete();
                sqLiteStatement.clearBindings();
            }
        } finally {
            if (sqLiteStatement != null) {
                sqLiteStatement.close();
            }
        }
    }

    /**
     * Columns for pairing guidance, body temperature, sleep and weight reduction target add,
     * EQUIPMENTHELP_INFO table drop and offline help directories delete
     *
     * @param db
     */
    private void updatedb4(SQLiteDatabase db) {
        db.beginTransaction();
        try{
            // Each column is added in a separate transaction block. A failure rolls back only that
            // block, and the exception ends the method before the next block.
            db.execSQL("alter table EQUIPMENT_USERINPUTINFO add IS_PAIRING_GUIDANCE_SELECTION integer ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aIS_PAIRING_GUIDANCE_SELECTION");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try{
            db.execSQL("alter table EQUIPMENT_USERINPUTINFO add IS_BODY_TEMPERATURE_ALARM integer ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aIS_BODY_TEMPERATURE_ALARM");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try{
            db.execSQL("alter table EQUIPMENT_USERINPUTINFO add IS_WEIGHT_REDUCTION_TARGET integer ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aIS_BODY_TEMPERATURE_ALARM");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try{
            db.execSQL("alter table EQUIPMENT_SETTINGORDER add SLEEP_ALARM_ORDER integer ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aSLEEP_ALARM_ORDER");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try{
            db.execSQL("alter table EQUIPMENT_SETTINGORDER add SLEEP_FORMAT_TIME_ORDER integer ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aSLEEP_FORMAT_TIME_ORDER");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try{
            db.execSQL("alter table EQUIPMENT_SETTINGORDER add SLEEP_AUTO_LIGHTING_ORDER integer ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aSLEEP_AUTO_LIGHTING_ORDER");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try{
            db.execSQL("alter table EQUIPMENT_SETTINGORDER add BODY_TEMPERATURE_ALARM_ORDER integer ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aBODY_TEMPERATURE_ALARM_ORDER");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try{
            db.execSQL("alter table EQUIPMENT_SETTINGORDER add BODY_TEMPERATURE_BUZZER_ORDER integer ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aBODY_TEMPERATURE_BUZZER_ORDER");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try{
            db.execSQL("alter table EQUIPMENT_SETTINGORDER add BODY_TEMPERATURE_BACKLIGHT_ORDER integer ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aBODY_TEMPERATURE_BACKLIGHT_ORDER");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try{
            db.execSQL("alter table EQUIPMENT_SETTINGORDER add WEIGHT_REDUCTION_TARGET_ORDER integer ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aWEIGHT_REDUCTION_TARGET_ORDER");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try{
            db.execSQL("alter table EQUIPMENT_SETTINGORDER add ACTIVITY_CONSUMPTION_CALORIE_TARGET_ORDER integer ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aACTIVITY_CONSUMPTION_CALORIE_TARGET_ORDER");
        } finally {
            db.endTransaction();
        }

        // REGIONALCONFIG：Columnadditional 
        db.beginTransaction();
        try{
            db.execSQL("alter table REGIONAL_CONFIG add STARTUP_URL text ");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aSTARTUP_URL");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try{
            // NOT NULL text needs a default so that existing area rows stay valid. The create
            // statement has no default here.
            db.execSQL("alter table REGIONAL_CONFIG add SELECT_BTEMPERATURE_UNIT text not null default 768");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. Column\uff1aSELECT_TEMPERATURE_UNIT");
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try{
            // The drop has no "if exists", so EQUIPMENTHELP_INFO must be present when version 4
            // runs.
            db.execSQL("drop table EQUIPMENTHELP_INFO");
            db.setTransactionSuccessful();
            DebugLog.logVerboseLogcat(logTag, "Upgrading config database successful. delete\uff1aEQUIPMENTHELP_INFO");
        } finally {
            db.endTransaction();
        }

        // The help folders on disk are removed only after every schema block has returned. This
        // file deletion is not part of any database transaction.
        deleteOfflineHelpDirectory();
    }

    public void updatedb29(SQLiteDatabase db) {
        // Both NOT NULL columns carry defaults for existing rows. USERCONSENT_VERSION is nullable,
        // and the consent table is created last.
        db.execSQL("alter table EQUIPMENT_LANGUAGE add MEASUREMENT_ERROR_HELP_URL text not null default \"\" ");
        db.execSQL("alter table EQUIPMENT_INFO add WEIGHT_REDUCTION_TARGET_RESET_DEVICE integer not null default 0");
        db.execSQL("alter table REGIONAL_CONFIG add USERCONSENT_VERSION text ");
        createRegionalUserConsentTable(db);
    }
}
