package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.SparseArray;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * Manages access to the configuration database.
 */
public class ConfigDatabaseManager {
    private final static String logTag = DebugLog.describeClass(ConfigDatabaseManager.class);

    private ConfigDatabaseOpenHelper openHelper;  //OpenHelper for ConfigDatabase

    private Context context;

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
                parArray = createHeightRestrictArray(areaId);
                parArray2 = createWeightRestrictArray(areaId);
                parArray3 = createAdditionalRestrictArray(areaId);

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
                config.setAppSettingDefaultInfo(defaultInfo);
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
        } finally {
            if( cursor != null ) cursor.close();
            if( cursorLanguage != null ) cursorLanguage.close();
            if( cursorMigrationFaq != null ) cursorMigrationFaq.close();
        }

        //Create Others
        ArrayList spList = createSpAppSettingInfoList2();

        // Genericwebpanel list.
        ArrayList genericWebPanelList = new ArrayList<>();
        // A true result signals that building the list failed and, like a query failure above,
        // forces cloud on. This part and everything below run even when the queries in the try
        // failed.
        boolean isException = createGenericWebPanelInfoList2(genericWebPanelList);
        if (isException) {
            DebugLog.logErrorMessage(logTag, "createGenericWebPaneSettinglInfoList() isException = " + isException);
            config.setCloudEnabled(true);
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
                equipCategory = createEquipmentCategoryInfo(areaId);
                ArrayList subAreaList = createSubResidentAreaList(areaId);

                ResidentAreaInfo residentAreaInfo = new ResidentAreaInfo();
                residentAreaInfo.setAreaId(areaId);
                residentAreaInfo.setAreaName(areaName);
                residentAreaInfo.setAreaCode(areaCode);
                residentAreaInfo.setDispSeq(disp);
                residentAreaInfo.setSubAreaList(subAreaList);
                residentAreaInfo.setEquipmentCategory(equipCategory);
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
        DebugLog.logInfoMessage(logTag, "checkOpenDatabase() isDataBaseOpen : " + isDataBaseOpen);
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
}
