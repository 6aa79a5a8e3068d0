package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.SparseArray;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentDeviceDefaultData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import net.zetetic.database.sqlcipher.SQLiteDatabase;

import org.json.JSONException;

/**
 * Reads the configuration tables from the SQLCipher database behind openHelper and turns them into
 * config objects. It also clears groups of DEFINE_HEAD rows, each group deleted inside its own
 * transaction.
 */
public class ConfigDatabaseManager {
    private static final String TAG = DebugLog.makeTag(ConfigDatabaseManager.class);

    private ConfigDatabaseOpenHelper openHelper;

    private Context context;
    private ConcurrentHashMap cacheMap;

    VarietyDefaultSettingConfig createVarietyDefaultSettingConfig(final String terminal, final String osVersion) {
        SQLiteDatabase readableDatabase = this.openHelper.getReadableDatabase_2();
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
                varietyDefaultSettingInfo.setTerminal(cursor.getString(0));
                varietyDefaultSettingInfo.setOsVersion(cursor.getString(1));
                varietyDefaultSettingInfo.setVarietyName(cursor.getString(2));
                varietyDefaultSettingInfo.setDeviceRegisterMethod(cursor.isNull(3) ? null : Integer.valueOf(cursor.getInt(3)));
                varietyDefaultSettingInfo.setDataTransferMethod(cursor.isNull(4) ? null : Integer.valueOf(cursor.getInt(4)));
                varietyDefaultSettingConfig.addVarietyDefaultSettingInfo(varietyDefaultSettingInfo);
            }
        } catch (Throwable th) {
            // cursor is still null when rawQuery itself throws. In that case there is nothing to
            // close, and the original exception is rethrown.
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        // On the normal path the cursor is closed here, after the loop. The catch above only
        // closes it when something fails.
        cursor.close();
        return varietyDefaultSettingConfig;
    }


    WebRootConfig createWebRootConfig() {
        WebRootConfig rootConfig = new WebRootConfig();
        ArrayList arrayList = new ArrayList();
        SQLiteDatabase readableDatabase = this.openHelper.getReadableDatabase_2();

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
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        cursor.close();

        // The version is read only after the cursor is closed, so only one cursor is open at a
        // time.
        String configVersion = selectConfigVersion2(28);
        rootConfig.setConfigVersion(configVersion);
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
        SQLiteDatabase readableDatabase = this.openHelper.getReadableDatabase_2();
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
                SettingItemInfo settingItemInfo = loadSettingItemInfo(equipmentId);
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
                equipmentInfo.setType(type);
                equipmentInfo.setCategoryId(categoryId);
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
                equipmentInfo.setUserInputInfo(userInputInfo);
                equipmentInfo.setSettingItemInfo(settingItemInfo);
                equipmentInfo.setVitalDataItems(vitalDataItems);
                equipmentInfo.setCustomInfo(customInfo);
                equipmentInfo.setIndexInfo(indexInfoValues);
                equipmentInfo.setGuidanceFileUrls(guidanceFileUrls);
                equipmentInfo.setLanguageHelpUrls(equipmentLanguageHelpUrls);
                equipmentInfo.setDeviceScanErrorHelpUrls(deviceScanErrorHelpUrls);
                equipmentInfo.setPinCodeInput(pinCodeInput);
                equipmentInfo.setBleChipName(bleChipName);
                equipmentInfo.setSspMode(sspMode);
                equipmentInfo.setGroupName(groupName);
                equipmentInfo.setLevelInfo(levelInfoValues);
                equipmentInfo.setLevelGraphIndex(levelGraphIndexValues);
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
                equipmentInfo.setDeviceDefaultData(equipmentDeviceDefault);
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
        } catch (SQLiteException e4) {
            // On a database error the config is returned without version and equipment list
            try {
                if (hasTable("EQUIPMENT_INFO")) {
                    FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendNoRecoveryForHourDataEvent("FA_DEV_ERR_000001", e4);
                    DebugLog.error(TAG, new String[]{"createEquipmentConfig() isExistTable = true, SQLiteException : " + e4.toString()});
                } else {
                    DebugLog.error(TAG, new String[]{"createEquipmentConfig() isExistTable = false, SQLiteException : " + e4.toString()});
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return equipmentConfig;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        cursor.close();
        // The version and list are set only on success. The error path above returns the config
        // without either.
        equipmentConfig.setConfigVersion(selectConfigVersion2(5));
        equipmentConfig.setEquipmentInfoList(arrayList);
        return equipmentConfig;
    }

    public void deleteDefineDatabaseForUpdate() {
        SQLiteDatabase readableDatabase = this.openHelper.getReadableDatabase_2();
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
        SQLiteDatabase readableDatabase = this.openHelper.getReadableDatabase_2();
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
                HashMap imagePathMap = equipmentImageConfig.getImagePathMap();
                if (imagePathMap == null) {
                    imagePathMap = new HashMap();
                    equipmentImageConfig.setImagePathMap(imagePathMap);
                }
                imagePathMap.put(languageCode, localFilePath);
                // The version is looked up again for every row of the same equipment. It is
                // overwritten each time with the result for kind 11 and that id.
                equipmentImageConfig.setConfigVersion(getConfigFileVersion(11, equipmentId));
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        cursor.close();
        return sparseArray;
    }

    void deleteDefineDatabaseExcludeInitial() {
        SQLiteDatabase readableDatabase = this.openHelper.getReadableDatabase_2();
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
        SQLiteDatabase readableDatabase = this.openHelper.getReadableDatabase_2();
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
                    deviceErrorConfig.setNotifyErrorItemId(notifyErrorItemId);
                    deviceErrorConfig.setMsgId(cursor.getString(2));
                    deviceErrorConfig.setDlgMsgId(cursor.getString(3));
                    deviceErrorConfig.setNotifyErrorItemUrl(cursor.getString(4));
                    equipmentMeasurementDeviceErrorConfig.putDeviceErrorConfig(notifyErrorItemId, deviceErrorConfig);
                }
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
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

}
