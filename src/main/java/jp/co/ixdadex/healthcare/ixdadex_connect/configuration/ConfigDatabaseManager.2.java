package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;
import android.text.TextUtils;
import java.util.Iterator;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.DeviceListConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentCustomConfigData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentDeviceDefaultData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentDisplaySettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentDisplaySettingNameData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentEcgVideoUrlData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentEcgWebLinkData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentLanguageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentMeasurementDeviceErrorData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentNearLowBatteryData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentOtherDeviceTypesInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentSettingOrderData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentUnitConvertData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentUnitSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentUnitSettingNameData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentUserInputInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentVitalDataInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentWebLinkUrlData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentWeightFilteringSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteStatement;

/**
 * Configuration Database helper Class
 */
public class ConfigDatabaseManager {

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

                if (userInputInfoData.getInputArea() != null) {
                    userInputStatement.bindLong(18,  userInputInfoData.getInputArea());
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

                if (settingOrderData.getGoalOrder() != null) {
                    settingOrderStatement.bindLong(16,  settingOrderData.getGoalOrder());
                } else {
                    settingOrderStatement.bindNull(16);
                }

                if (settingOrderData.getDistanceOrder() != null) {
                    settingOrderStatement.bindLong(17,  settingOrderData.getDistanceOrder());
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

                if (settingOrderData.getAthleteModeOrder() != null) {
                    settingOrderStatement.bindLong(20,  settingOrderData.getAthleteModeOrder());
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
                Iterator<String> languageCodes = ecgWebLinkDataRow.getLanguageCodes().iterator();
                while (languageCodes.hasNext()) {
                    String lang = languageCodes.next();
                    // Positions 3 to 14 each take replaceLanguage2 of a field and the current
                    // code. bindString needs each result to be non-null.
                    ecgWebLinkStatement.bindLong(1,  ecgWebLinkDataRow.getLinkId());
                    ecgWebLinkStatement.bindString(2, lang);
                    ecgWebLinkStatement.bindString(3, replaceLanguage2(ecgWebLinkDataRow.getWebUrl(), lang));
                    ecgWebLinkStatement.bindString(4, replaceLanguage2(ecgWebLinkDataRow.getAppUrl(), lang));
                    ecgWebLinkStatement.bindString(5, replaceLanguage2(ecgWebLinkDataRow.getHelpUrl(), lang));
                    ecgWebLinkStatement.bindString(6, replaceLanguage2(ecgWebLinkDataRow.getShareUrl(), lang));
                    ecgWebLinkStatement.bindString(7, replaceLanguage2(ecgWebLinkDataRow.getFaqUrl(), lang));
                    ecgWebLinkStatement.bindString(8, replaceLanguage2(ecgWebLinkDataRow.getNoticeUrl(), lang));
                    ecgWebLinkStatement.bindString(9, replaceLanguage2(ecgWebLinkDataRow.getContactUrl(), lang));
                    ecgWebLinkStatement.bindString(10, replaceLanguage2(ecgWebLinkDataRow.getTermsUrl(), lang));
                    ecgWebLinkStatement.bindString(11, replaceLanguage2(ecgWebLinkDataRow.getPrivacyUrl(), lang));
                    ecgWebLinkStatement.bindString(12, replaceLanguage2(ecgWebLinkDataRow.getFooterText(), lang));
                    ecgWebLinkStatement.bindString(13, replaceLanguage2(ecgWebLinkDataRow.getCopyrightText(), lang));
                    ecgWebLinkStatement.bindString(14, replaceLanguage2(ecgWebLinkDataRow.getButtonLabel(), lang));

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
                        ecgWebLinkStatement.bindString(15, replaceLanguage2(ecgWebLinkDataRow.getHeaderText(), lang));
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
                long lowIndexKey = nearLowBatteryDataRow.getEquipmentId();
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

}
