package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.text.TextUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.InputUserAttributeData;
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
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.SecretQuestionLanguageConfigData;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteStatement;

/**
 * Writes a RegionalConfigDataModel into the regional configuration tables of a SQLCipher database,
 * using one compiled "replace into" statement per table.
 */
public class ConfigDatabaseManager {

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

                if (null != regionalConfigData.getNocturnalKpaMax()) {
                    regionalConfigStatement.bindString(41, regionalConfigData.getNocturnalKpaMax());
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

}
