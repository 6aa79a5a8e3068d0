package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.AverageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.B2bGroupData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputStruct;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * Reads and writes the measurements of OGSC_VITAL.db (one VITAL_&lt;index id&gt; table per index, made on first
 * use and kept in VitalTableRegistry), its user profile log (USER_PROFILE_LOG) and the terms-agreement history
 * of OGSC_LOG.db; equipment settings are read and written through EquipmentSettingDatabaseManager.
 *
 * Columns and fields are paired as VitalParseData.toVitalData / VitalData.toParseData pair them:
 * DEVICE_ID = userNo, DEVICE_SERIAL_ID = equipmentModel, DEVICE_USER_ID = category, START_DATE_UTC =
 * startDateTime, END_DATE_UTC = endDateTime, START_DATE_LOCAL = startNumber, END_DATE_LOCAL = endNumber,
 * DATA_VALUE = measureCount, EXPONENT = measureSource, UNIT_ID = timeDiv, TIMEZONE_ID = timeZone,
 * SEQUENCE_NUMBER = dataFlag, UPDATE_DATE_UTC = updateTime, TRANSFER_START_DATE = measureDateTime,
 * DELETE_FLAG = dataStatus, DEVICE_TYPE = note, RESERVE_1 = memo, RESERVE_2 = resultCode, RESERVE_3 = sourceCode.
 *
 * Result codes: 0 success, 11 a record with the same key is already stored, 700 the database could not be
 * opened or an SQL error, 701 disk I/O failure or a full disk.
 */
public class VitalDataManager extends DatabaseManagerBase {

    private static final String logTag = DebugLog.describeClass(VitalDataManager.class);

    private static VitalDataManager instance;

    /** Helper of OGSC_LOG.db (terms-agreement history). */
    private final LogDatabaseOpenHelper logHelper;

    private static final String KEY_WHERE = "DEVICE_ID=? and DEVICE_SERIAL_ID=? and DEVICE_USER_ID=? and START_DATE_UTC=? and SEQUENCE_NUMBER=?";

    private VitalDataManager(Context context) {
        super();
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.openHelper = new VitalDatabaseOpenHelper(this.context);
        this.logHelper = new LogDatabaseOpenHelper(this.context);
    }

    public static synchronized VitalDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new VitalDataManager(context);
        }
        return instance;
    }

    public static VitalDataManager getManager(Context context) {
        return getInstance(context);
    }

    // ---------------------------------------------------------------------------------------------
    // Measurements
    // ---------------------------------------------------------------------------------------------

    /**
     * Stores each VitalParseData row in the table of its index. A row whose key (device, serial, user, start
     * UTC, sequence number) is already stored is replaced, so a row with dataStatus 1 marks the stored record
     * deleted.
     */
    public synchronized int saveVitalDataList(ArrayList vitalDataList) {
        return storeRows(vitalDataList, 0);
    }

    public int saveVitalDataList(ArrayList vitalDataList, boolean sync) {
        return storeRows(vitalDataList, sync ? 0 : 1);
    }

    /** Stores the rows already marked synced, so they are not sent to the cloud. */
    public int saveVitalDataNoSync(ArrayList vitalDataList) {
        return storeRows(vitalDataList, 1);
    }

    public int registerVitalData(ArrayList vitalDataList) {
        return storeRows(vitalDataList, 0);
    }

    public int insertVitalParseDataList(ArrayList vitalDataList) {
        return storeRows(vitalDataList, 0);
    }

    public int updateVitalParseDataList(ArrayList vitalDataList) {
        return storeRows(vitalDataList, 0);
    }

    public int updateVitalParseData(VitalParseData vitalData) {
        ArrayList<VitalParseData> list = new ArrayList<>();
        list.add(vitalData);
        return storeRows(list, 0);
    }

    private synchronized int storeRows(ArrayList rows, int syncFlag) {
        if (rows == null) {
            return 0;
        }
        int result = openDatabase(1);
        if (result != 0) {
            return result;
        }
        ArrayList<VitalParseData> stored = new ArrayList<>();
        database.beginTransaction();
        try {
            for (Object row : rows) {
                VitalParseData data = row instanceof VitalData ? ((VitalData) row).toParseData() : (VitalParseData) row;
                stored.add(data);
                // ECG indexes (device type code 16) keep their text (uuid, symptoms text, memo) in DATA_TEXT.
                boolean text = Utility.getDeviceTypeCode(data.getEquipmentType()) == 16;
                if (text && !VitalTableRegistry.getInstance().containsTable(1, data.getEquipmentType())) {
                    ((VitalDatabaseOpenHelper) openHelper).createIndexDataTableText2(database, data.getEquipmentType());
                }
                String table = ensureTable(database, data.getEquipmentType());
                ContentValues values = new ContentValues();
                values.put("DEVICE_ID", data.getUserNo());
                values.put("DEVICE_SERIAL_ID", data.getEquipmentModel() == null ? "" : data.getEquipmentModel());
                values.put("DEVICE_USER_ID", data.getCategory());
                values.put("START_DATE_UTC", data.getStartDateTime());
                values.put("SEQUENCE_NUMBER", data.getDataFlag());
                values.put("DEVICE_TYPE", data.getNote() == null ? "" : data.getNote());
                values.put("END_DATE_UTC", data.getEndDateTime());
                values.put("TRANSFER_START_DATE", data.getMeasureDateTime());
                values.put("START_DATE_LOCAL", data.getStartNumber());
                values.put("END_DATE_LOCAL", data.getEndNumber());
                values.put("TIMEZONE_ID", data.getTimeZone() == null ? "" : data.getTimeZone());
                values.put("DATA_VALUE", data.getMeasureCount());
                if (text) {
                    // Rows from the cloud carry their text as memo (CloudServerApi.setVitalDataFromCloudEcg2).
                    values.put("DATA_TEXT", !TextUtils.isEmpty(data.getUserName()) ? data.getUserName() : data.getMemo() == null ? "" : data.getMemo());
                }
                values.put("EXPONENT", data.getMeasureSource());
                values.put("UNIT_ID", data.getTimeDiv());
                values.put("SYNC_FLAG", syncFlag);
                values.put("UPDATE_DATE_UTC", data.getUpdateTime());
                values.put("LINKAGE_FLAG", new byte[0]);
                values.put("DELETE_FLAG", data.getDataStatus());
                values.put("RESERVE_1", data.getMemo() == null ? "" : data.getMemo());
                values.put("RESERVE_2", data.getResultCode());
                values.put("RESERVE_3", data.getSourceCode());
                if (database.replace(table, null, values) < 0) {
                    return 700;
                }
            }
            database.setTransactionSuccessful();
            if (syncFlag == 0) {
                // Readings stored or changed on this device are journaled for the linked apps (Health Connect,
                // Google Fit / Samsung Health), whose export workers send them on.
                HealthConnectJournalDataManager.getInstance(context).saveJournalData(stored, 0, 0, 0);
                JournalDataManager.getInstance(context).saveJournalData(stored, 0);
            }
            return 0;
        } catch (SQLException e) {
            return writeError("storeRows()", e);
        } finally {
            database.endTransaction();
        }
    }

    /** A failed write, logged under the method's name: 701 for a full or failing disk, 700 for any other SQL error. */
    private int writeError(String method, SQLException e) {
        boolean disk = e instanceof SQLiteDiskIOException || e instanceof SQLiteFullException;
        DebugLog.logErrorMessage(logTag, method + (disk ? " " : " SQLException = ") + e.getMessage());
        return disk ? 701 : 700;
    }

    /** The names of the vital tables (null when none is made), registered from the database first if need be. */
    private String[] vitalTables() {
        VitalTableRegistry registry = VitalTableRegistry.getInstance();
        if (!registry.hasTable(1)) {
            DatabaseMaintenance.registerTables(database);
        }
        return registry.getTableNames(1);
    }

    /** Makes the VITAL_&lt;index&gt; table on first use and records it in the registry. */
    private String ensureTable(SQLiteDatabase db, int indexId) {
        VitalTableRegistry registry = VitalTableRegistry.getInstance();
        if (!registry.hasTable(1)) {
            DatabaseMaintenance.registerTables(db);
        }
        if (!registry.containsTable(1, indexId)) {
            ((VitalDatabaseOpenHelper) openHelper).createIndexDataTable2(db, indexId);
            registry.addTable(1, indexId, "VITAL_" + indexId);
        }
        return "VITAL_" + indexId;
    }

    /**
     * Returns 11 when a not-deleted record with the key of one of the rows to insert (dataStatus 0) is
     * already stored, 0 otherwise.
     */
    public int checkDuplicateVitalData(ArrayList vitalDataList) {
        if (vitalDataList == null) {
            return 0;
        }
        int result = openDatabase(0);
        if (result != 0) {
            return result;
        }
        VitalTableRegistry registry = VitalTableRegistry.getInstance();
        if (!registry.hasTable(1)) {
            DatabaseMaintenance.registerTables(database);
        }
        for (Object row : vitalDataList) {
            VitalParseData data = (VitalParseData) row;
            if (data.getDataStatus() != 0 || !registry.containsTable(1, data.getEquipmentType())) {
                continue;
            }
            Cursor cursor = database.rawQuery("select count(*) from VITAL_" + data.getEquipmentType()
                    + " where " + KEY_WHERE + " and DELETE_FLAG=0", new String[]{
                    String.valueOf(data.getUserNo()), data.getEquipmentModel() == null ? "" : data.getEquipmentModel(),
                    String.valueOf(data.getCategory()), String.valueOf(data.getStartDateTime()),
                    String.valueOf(data.getDataFlag())});
            try {
                if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                    return 11;
                }
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    public int checkDuplicate(ArrayList vitalDataList) {
        return checkDuplicateVitalData(vitalDataList);
    }

    /**
     * The not-deleted records of the condition's devices and indexes (every stored index when the condition
     * names no device), with START_DATE_LOCAL between its start and end times and, where set, START_DATE_UTC
     * between its start and end milliseconds; newest first when its sort order is 0. Start and end index,
     * when set, pick that range of the sorted rows.
     */
    public synchronized ArrayList<VitalData> getVitalDataList(Condition condition) {
        ArrayList<VitalData> list = new ArrayList<>();
        Cursor cursor = getVitalDataCursor(condition);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(readVitalData(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The rows of getVitalDataList as a cursor (getSelectColumns' columns, then MIN_BLOOD_PRESSURE and
     * table_name), empty when no table of the condition's indexes is stored yet, or null when the database does not
     * open (or without a condition). The caller closes it.
     */
    public synchronized Cursor getVitalDataCursor(Condition condition) {
        if (condition == null || openDatabase(0) != 0) {
            return null;
        }
        VitalTableRegistry registry = VitalTableRegistry.getInstance();
        if (!registry.hasTable(1)) {
            DatabaseMaintenance.registerTables(database);
        }
        StringBuilder sql = new StringBuilder();
        ArrayList<String> args = new ArrayList<>();
        for (int[] indexAndDevice : selectedIndexes(condition)) {
            int indexId = indexAndDevice[0];
            if (!registry.containsTable(1, indexId)) {
                continue;
            }
            // The ECG upload batch (CloudServerApi.getPendingList) takes the ECG records only.
            if (condition.isEcgData() && !Constants.ECG_DATA_INDEX_LIST.contains(indexId)) {
                continue;
            }
            if (sql.length() > 0) {
                sql.append(" union all ");
            }
            // The columns of getSelectColumns in its order, then MIN_BLOOD_PRESSURE and table_name, as the
            // measured-data list copies them by position and the graphs read them; systolic rows carry the
            // diastolic value of the same record.
            String minBloodPressure = indexId == 1 && registry.containsTable(1, 2)
                    ? "(select d.DATA_VALUE from VITAL_2 d where d.DEVICE_ID=tbl.DEVICE_ID and d.DEVICE_SERIAL_ID=tbl.DEVICE_SERIAL_ID"
                    + " and d.DEVICE_USER_ID=tbl.DEVICE_USER_ID and d.START_DATE_UTC=tbl.START_DATE_UTC"
                    + " and d.SEQUENCE_NUMBER=tbl.SEQUENCE_NUMBER and d.DELETE_FLAG=0)" : "0";
            // The ECG upload batch also takes the rows' text (the uuid row's is the recording's uuid, sent as "uuid").
            // A reading without a time (START_DATE_LOCAL 0) passes whatever the range for the queries that ask for it: a
            // search type set (the measured-data list's) or unit 2 (a partner's groupType, VitalDataContentProvider), as
            // HealthConnectJournalDatabaseManager.buildWhereClause lets it through for the reserve1 modes that ask for it;
            // the others (export, graphs, uploads) get dated rows only, also from a range starting at 0, but for a range
            // ending before any date (yyyyMMddHHmmss: the undated ECG list's, an undated reading's details), which
            // selects those readings alone.
            sql.append("select ").append(getSelectColumns()).append(condition.isEcgData() ? "tbl.DATA_TEXT," : "").append(minBloodPressure).append(" as MIN_BLOOD_PRESSURE,'VITAL_")
                    .append(indexId).append("' as table_name from (select *,").append(indexId)
                    .append(" as INDEX_ID from VITAL_").append(indexId).append(") tbl where DELETE_FLAG=0 and (")
                    .append(condition.getSearchType() >= 0 || condition.getUnit() == 2 ? "START_DATE_LOCAL=0 or " : condition.getEndTime() >= 19700101000000L ? "START_DATE_LOCAL<>0 and " : "")
                    .append("START_DATE_LOCAL>=? and START_DATE_LOCAL<=?)");
            args.add(String.valueOf(condition.getStartTime()));
            args.add(String.valueOf(condition.getEndTime()));
            // The cloud upload batches (CloudServerApi.getVitalDataForDivided2, getPendingList) take the rows not sent yet.
            if (condition.isDividedData() || condition.isEcgData()) {
                sql.append(" and SYNC_FLAG=0");
            }
            if (condition.getStartMillis() > 0) {
                sql.append(" and START_DATE_UTC>=?");
                args.add(String.valueOf(condition.getStartMillis()));
            }
            if (condition.getEndMillis() > 0) {
                sql.append(" and START_DATE_UTC<=?");
                args.add(String.valueOf(condition.getEndMillis()));
            }
            // Start and end index bound the records' sequence numbers (one record when both are its number).
            if (condition.getStartIndex() >= 0 && condition.getEndIndex() >= condition.getStartIndex()) {
                sql.append(" and SEQUENCE_NUMBER>=? and SEQUENCE_NUMBER<=?");
                args.add(String.valueOf(condition.getStartIndex()));
                args.add(String.valueOf(condition.getEndIndex()));
            }
            DeviceInfo device = indexAndDevice[1] >= 0 ? (DeviceInfo) condition.getDeviceList().get(indexAndDevice[1]) : null;
            if (device != null) {
                if (device.getEquipmentId() >= 0) {
                    sql.append(" and DEVICE_ID=?");
                    args.add(String.valueOf(device.getEquipmentId()));
                }
                if (device.getSerialId() != null && !device.getSerialId().isEmpty()) {
                    sql.append(" and DEVICE_SERIAL_ID=?");
                    args.add(device.getSerialId());
                }
                if (device.getUserId() >= 0) {
                    sql.append(" and DEVICE_USER_ID=?");
                    args.add(String.valueOf(device.getUserId()));
                }
            }
        }
        if (sql.length() == 0) {
            return new MatrixCursor(new String[0]);
        }
        String direction = condition.getSortOrder() == 0 ? " desc" : " asc";
        sql.append(" order by START_DATE_LOCAL").append(direction).append(", SEQUENCE_NUMBER").append(direction);
        return database.rawQuery(sql.toString(), args.toArray(new String[0]));
    }

    public ArrayList<VitalData> queryVitalDataList(Condition condition) {
        return getVitalDataList(condition);
    }

    /** The records of getVitalDataList as VitalParseData. */
    public synchronized ArrayList<VitalParseData> getVitalParseDataList(Condition condition) {
        ArrayList<VitalParseData> list = new ArrayList<>();
        for (VitalData data : getVitalDataList(condition)) {
            VitalParseData parseData = data.toParseData();
            // The row's text (memo, symptom and situation texts, uuid), which VitalData does not carry.
            Cursor text = database.rawQuery("select DATA_TEXT from VITAL_" + data.getIndexId() + " where _id=?",
                    new String[]{String.valueOf(data.getServerId())});
            try {
                if (text.moveToFirst()) {
                    parseData.setUserName(text.getString(0));
                }
            } finally {
                text.close();
            }
            list.add(parseData);
        }
        return list;
    }

    /** Pairs of (index id, position in the condition's device list, or -1 for any device). */
    private ArrayList<int[]> selectedIndexes(Condition condition) {
        ArrayList<int[]> pairs = new ArrayList<>();
        ArrayList devices = condition.getDeviceList();
        if (devices == null || devices.isEmpty()) {
            String[] tables = VitalTableRegistry.getInstance().getTableNames(1);
            if (tables != null) {
                for (String table : tables) {
                    pairs.add(new int[]{Integer.parseInt(table.substring(6)), -1});
                }
            }
            return pairs;
        }
        for (int i = 0; i < devices.size(); i++) {
            int[] indexes = ((DeviceInfo) devices.get(i)).getIndexList();
            if (indexes == null) {
                continue;
            }
            for (int indexId : indexes) {
                pairs.add(new int[]{indexId, i});
            }
        }
        return pairs;
    }

    private VitalData readVitalData(Cursor cursor) {
        VitalData data = new VitalData();
        data.setIndexId(cursor.getInt(cursor.getColumnIndexOrThrow("INDEX_ID")));
        data.setEquipmentId(cursor.getInt(cursor.getColumnIndexOrThrow("DEVICE_ID")));
        data.setSerialId(cursor.getString(cursor.getColumnIndexOrThrow("DEVICE_SERIAL_ID")));
        data.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("DEVICE_USER_ID")));
        data.setStartDate(cursor.getLong(cursor.getColumnIndexOrThrow("START_DATE_UTC")));
        data.setEndDate(cursor.getLong(cursor.getColumnIndexOrThrow("END_DATE_UTC")));
        data.setUpdateDate(cursor.getLong(cursor.getColumnIndexOrThrow("START_DATE_LOCAL")));
        data.setSyncDate(cursor.getLong(cursor.getColumnIndexOrThrow("END_DATE_LOCAL")));
        data.setMeasurement(cursor.getLong(cursor.getColumnIndexOrThrow("DATA_VALUE")));
        data.setUnitType(cursor.getInt(cursor.getColumnIndexOrThrow("EXPONENT")));
        data.setResultType(cursor.getInt(cursor.getColumnIndexOrThrow("UNIT_ID")));
        data.setComment(cursor.getString(cursor.getColumnIndexOrThrow("TIMEZONE_ID")));
        data.setSeqNum(cursor.getInt(cursor.getColumnIndexOrThrow("SEQUENCE_NUMBER")));
        data.setModifyDate(cursor.getLong(cursor.getColumnIndexOrThrow("UPDATE_DATE_UTC")));
        data.setCreateDate(cursor.getLong(cursor.getColumnIndexOrThrow("TRANSFER_START_DATE")));
        data.setFlags(cursor.getInt(cursor.getColumnIndexOrThrow("DELETE_FLAG")));
        data.setCategory(cursor.getInt(cursor.getColumnIndexOrThrow("RESERVE_2")));
        data.setSource(cursor.getInt(cursor.getColumnIndexOrThrow("RESERVE_3")));
        // RESERVE_1 as DataModelCreator reads it: 1 marks a reading taken without a time.
        data.setState(Utility.parseCodeToInt(cursor.getString(cursor.getColumnIndexOrThrow("RESERVE_1"))));
        data.setServerId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        if (cursor.getColumnIndex("DATA_TEXT") >= 0) {
            data.setStringData(cursor.getString(cursor.getColumnIndex("DATA_TEXT")));
        }
        return data;
    }

    /**
     * Marks the given records deleted (DELETE_FLAG 1) and due for sync (SYNC_FLAG 0).
     */
    public synchronized int deleteVitalData(ArrayList vitalDataList) {
        ContentValues values = new ContentValues();
        values.put("DELETE_FLAG", 1);
        values.put("SYNC_FLAG", 0);
        values.put("UPDATE_DATE_UTC", System.currentTimeMillis());
        return changeRecords(vitalDataList, values);
    }

    /** Removes the given records from their tables. */
    public synchronized int physicalDeleteVital(ArrayList vitalDataList) {
        return changeRecords(vitalDataList, null);
    }

    private int changeRecords(ArrayList vitalDataList, ContentValues values) {
        if (vitalDataList == null) {
            return 0;
        }
        int result = openDatabase(1);
        if (result != 0) {
            return result;
        }
        VitalTableRegistry registry = VitalTableRegistry.getInstance();
        if (!registry.hasTable(1)) {
            DatabaseMaintenance.registerTables(database);
        }
        database.beginTransaction();
        try {
            for (Object row : vitalDataList) {
                VitalData data = row instanceof VitalParseData ? ((VitalParseData) row).toVitalData() : (VitalData) row;
                if (!registry.containsTable(1, data.getIndexId())) {
                    continue;
                }
                String[] key = {String.valueOf(data.getEquipmentId()), data.getSerialId() == null ? "" : data.getSerialId(),
                        String.valueOf(data.getUserId()), String.valueOf(data.getStartDate()),
                        String.valueOf(data.getSeqNum())};
                if (values == null) {
                    database.delete("VITAL_" + data.getIndexId(), KEY_WHERE, key);
                } else {
                    database.update("VITAL_" + data.getIndexId(), values, KEY_WHERE, key);
                }
            }
            database.setTransactionSuccessful();
            return 0;
        } catch (SQLException e) {
            return writeError("changeRecords()", e);
        } finally {
            database.endTransaction();
        }
    }

    /** Whether a not-deleted record of that index is stored. */
    public boolean hasVitalData(int indexId) {
        return hasVitalData(new int[]{indexId});
    }

    /** Whether a not-deleted record of any of those indexes is stored. */
    public synchronized boolean hasVitalData(int[] indexIds) {
        if (indexIds == null || openDatabase(0) != 0) {
            return false;
        }
        VitalTableRegistry registry = VitalTableRegistry.getInstance();
        if (!registry.hasTable(1)) {
            DatabaseMaintenance.registerTables(database);
        }
        for (int indexId : indexIds) {
            if (!registry.containsTable(1, indexId)) {
                continue;
            }
            Cursor cursor = database.rawQuery("select count(*) from VITAL_" + indexId + " where DELETE_FLAG=0", null);
            try {
                if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                    return true;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    public boolean hasIndexData(int indexId) {
        return hasVitalData(indexId);
    }

    /**
     * getVitalDataList wrapped in a DataModel, which the screens read with getVitalDataList/getDataList, with the
     * registered equipment as its summary list (as DataModelCreator.createDataModel2 builds it).
     */
    public DataModel getVitalData(Condition condition) {
        DataModel dataModel = new DataModel();
        dataModel.setCondition(condition);
        ArrayList equipmentList = DataUtil.getEquipmentSettingList(context);
        if (equipmentList != null) {
            dataModel.setSummaryList(equipmentList);
        }
        ArrayList<VitalData> list = getVitalDataList(condition);
        if (condition != null && condition.getType() == 1) {
            // Type 1 asks for the latest data: the newest record of each index (the rows come newest first).
            java.util.HashSet<Integer> seen = new java.util.HashSet<>();
            list.removeIf(data -> !seen.add(data.getIndexId()));
        }
        dataModel.setVitalDataList(list);
        return dataModel;
    }

    public DataModel getDataModel(Condition condition) {
        return getVitalData(condition);
    }

    /** The DataModel of every stored record (Condition type 1). */
    public DataModel getDataModel() {
        return getVitalData(new Condition(1));
    }

    public DataModel findDataModel(Condition condition) {
        return getVitalData(condition);
    }

    public DataModel getDataModelByCondition(Condition condition) {
        return getVitalData(condition);
    }

    public DataModel search(Condition condition) {
        return getVitalData(condition);
    }

    public DataModel searchVitalData(Condition condition) {
        return getVitalData(condition);
    }

    public DataModel queryVitalData(Condition condition) {
        return getVitalData(condition);
    }

    public DataModel getVitalDataResult(Condition condition) {
        return getVitalData(condition);
    }

    /**
     * The ECG record's wave row (4113) under the condition's device and bounds, or null: the one row the wave file
     * needs beside the info rows the condition lists (EcgUtil.saveEcgFileFromVitalData).
     */
    public VitalParseData getVitalParseData(Condition condition) {
        DeviceInfo device = (DeviceInfo) condition.getDeviceList().get(0);
        int[] indexes = device.getIndexList();
        device.setIndexList(new int[]{4113});
        ArrayList<VitalParseData> list = getVitalParseDataList(condition);
        device.setIndexList(indexes);
        return list.isEmpty() ? null : list.get(0);
    }

    public Cursor queryVitalDataCursor(Condition condition, boolean newestFirst) {
        return getVitalDataCursor(condition);
    }

    public Cursor getVitalDataWithUri(Condition condition, Uri uri) {
        return getVitalDataCursor(condition);
    }

    public Cursor getVitalDataTimeDiv(Condition condition, Uri uri) {
        return getVitalDataWithUri(condition, uri);
    }

    /**
     * The ECG rows of the condition's indexes with DATA_TEXT, and the index as table_name (the ECG list
     * switches on it), the rows of one record next to each other, newest first. The caller closes it.
     */
    public synchronized Cursor getEcgVitalData(Condition condition) {
        if (condition == null || openDatabase(0) != 0) {
            return null;
        }
        if (!VitalTableRegistry.getInstance().hasTable(1)) {
            DatabaseMaintenance.registerTables(database);
        }
        StringBuilder sql = new StringBuilder();
        ArrayList<String> args = new ArrayList<>();
        for (int[] indexAndDevice : selectedIndexes(condition)) {
            if (Utility.getDeviceTypeCode(indexAndDevice[0]) != 16 || !VitalTableRegistry.getInstance().containsTable(1, indexAndDevice[0])) {
                continue;
            }
            sql.append(sql.length() > 0 ? " union all " : "").append("select ").append(getSelectColumns())
                    .append("tbl.DATA_TEXT,").append(indexAndDevice[0]).append(" as table_name from (select *,").append(indexAndDevice[0])
                    .append(" as INDEX_ID from VITAL_").append(indexAndDevice[0]).append(") tbl where START_DATE_LOCAL>=? and START_DATE_LOCAL<=?");
            args.add(String.valueOf(condition.getStartTime()));
            args.add(String.valueOf(condition.getEndTime()));
        }
        if (sql.length() == 0) {
            return null;
        }
        sql.append(" order by START_DATE_LOCAL desc, DEVICE_ID, DEVICE_SERIAL_ID, DEVICE_USER_ID, SEQUENCE_NUMBER");
        return database.rawQuery(sql.toString(), args.toArray(new String[0]));
    }

    public Cursor getEcgCorrectedVitalData(Condition condition) {
        return getVitalDataCursor(condition);
    }

    /** How many records the condition selects (the caller sets it for corrected data). */
    public int getCorrectedDateCount(Condition condition) {
        return getVitalDataList(condition).size();
    }

    /**
     * The not-deleted records of the given indexes, newest START_DATE_UTC first, START_DATE_UTC as column 0;
     * null when none of the tables is stored.
     */
    public synchronized Cursor queryVitalData(int[] indexIds, int mode) {
        if (indexIds == null || openDatabase(0) != 0) {
            return null;
        }
        VitalTableRegistry registry = VitalTableRegistry.getInstance();
        if (!registry.hasTable(1)) {
            DatabaseMaintenance.registerTables(database);
        }
        StringBuilder sql = new StringBuilder();
        for (int indexId : indexIds) {
            if (!registry.containsTable(1, indexId)) {
                continue;
            }
            if (sql.length() > 0) {
                sql.append(" union all ");
            }
            sql.append("select START_DATE_UTC, DEVICE_ID, DEVICE_SERIAL_ID, DEVICE_USER_ID, SEQUENCE_NUMBER, DATA_VALUE, ")
                    .append(indexId).append(" as INDEX_ID from VITAL_").append(indexId).append(" where DELETE_FLAG=0");
        }
        if (sql.length() == 0) {
            return null;
        }
        sql.append(" order by START_DATE_UTC desc");
        return database.rawQuery(sql.toString(), null);
    }

    public Cursor queryCursorByEquipment(int[] indexIds, int mode) {
        return queryVitalData(indexIds, mode);
    }

    /** The latest not-deleted record of that index, or null. */
    public VitalData getLatestVitalData(int indexId, Long before) {
        Condition condition = new Condition(1);
        DeviceInfo device = new DeviceInfo();
        device.setIndexList(new int[]{indexId});
        ArrayList<DeviceInfo> devices = new ArrayList<>();
        devices.add(device);
        condition.setDeviceList(devices);
        for (VitalData data : getVitalDataList(condition)) {
            if (before == null || data.getStartDate() < before) {
                return data;
            }
        }
        return null;
    }

    /** Stores the rows, marked synced when syncFlag is 1 (rows that came from the cloud). */
    public int registerVitalData(ArrayList vitalDataList, int syncFlag) {
        return storeRows(vitalDataList, syncFlag);
    }

    /** Stores an ECG recording's rows and its correction rows together. */
    public int registerVitalData(ArrayList vitalDataList, ArrayList correctionList) {
        ArrayList<Object> all = new ArrayList<>(vitalDataList == null ? new ArrayList<>() : vitalDataList);
        if (correctionList != null) {
            all.addAll(correctionList);
        }
        return storeRows(all, 0);
    }

    public int insertVitalData(ArrayList vitalDataList) {
        return storeRows(vitalDataList, 0);
    }

    public int insertVitalDataList(ArrayList vitalDataList, int syncFlag) {
        return storeRows(vitalDataList, syncFlag);
    }

    /** Stores the rows a cloud sync has handled (sent, or kept on this device only) as synced (SYNC_FLAG 1). */
    public int saveVitalParseData(ArrayList vitalDataList, int syncFlag) {
        return storeRows(vitalDataList, 1);
    }

    public int saveVitalDataFromCloud(ArrayList vitalDataList) {
        return storeRows(vitalDataList, 1);
    }

    public int saveVitalData(ArrayList vitalDataList, boolean sync) {
        return saveVitalDataList(vitalDataList, sync);
    }

    public int saveVitalData(int deviceId, ArrayList vitalDataList) {
        return storeRows(vitalDataList, 0);
    }

    public int updateVitalData(ArrayList vitalDataList, boolean sync) {
        return saveVitalDataList(vitalDataList, sync);
    }

    public int updateVitalDataList(ArrayList vitalDataList) {
        return storeRows(vitalDataList, 0);
    }

    public int updateVitalDataList(ArrayList vitalDataList, boolean sync) {
        return saveVitalDataList(vitalDataList, sync);
    }

    /**
     * Parses a device transfer bundle into VitalParseData rows; null when the bundle is invalid.
     */
    public ArrayList parseVitalData(int deviceId, Bundle data) {
        VitalDataParser parser = new VitalDataParser();
        if (parser.initializeLibraryBundle2(data) != 0) {
            return null;
        }
        ArrayList<Object> rows = new ArrayList<>();
        while (parser.hasNextBundle()) {
            ArrayList next = parser.getNextLibraryBundle2(deviceId);
            if (next == null) {
                return null;
            }
            rows.addAll(next);
        }
        return rows;
    }

    /** Parses a device transfer bundle and stores its rows; 2 when the bundle is invalid. */
    public int saveVitalData(int deviceId, String serialId, Bundle data, int[] errorCounts) {
        ArrayList rows = parseVitalData(deviceId, data);
        if (rows == null) {
            return 2;
        }
        return storeRows(rows, 0);
    }

    /**
     * The measured-data screen's delete: it hands one record of the measurement shown, and the whole
     * measurement (its rows in every vital table under the same key) is marked deleted.
     */
    public synchronized int deleteVitalData(int mode, String serialId, ArrayList vitalDataList) {
        int result = openDatabase(1);
        if (result != 0 || vitalDataList == null) {
            return result;
        }
        if (!VitalTableRegistry.getInstance().hasTable(1)) {
            DatabaseMaintenance.registerTables(database);
        }
        String[] tables = VitalTableRegistry.getInstance().getTableNames(1);
        ArrayList<VitalData> rows = new ArrayList<>();
        for (Object row : vitalDataList) {
            VitalData data = row instanceof VitalParseData ? ((VitalParseData) row).toVitalData() : (VitalData) row;
            for (int i = 0; tables != null && i < tables.length; i++) {
                VitalData copy = data.clone();
                copy.setIndexId(Integer.parseInt(tables[i].substring(6)));
                rows.add(copy);
            }
        }
        return deleteVitalData(rows);
    }

    /**
     * The stored rows with the key of parseData except the sequence number (device, serial, user, start UTC),
     * from the table of that index, or of every stored index when recordType is 65535.
     */
    public synchronized ArrayList<VitalParseData> findVitalData(VitalParseData parseData, int recordType) {
        ArrayList<VitalParseData> found = new ArrayList<>();
        if (parseData == null || openDatabase(0) != 0) {
            return found;
        }
        VitalTableRegistry registry = VitalTableRegistry.getInstance();
        if (!registry.hasTable(1)) {
            DatabaseMaintenance.registerTables(database);
        }
        String[] tables = VitalTableRegistry.getInstance().getTableNames(1);
        if (tables == null) {
            return found;
        }
        for (String table : tables) {
            int indexId = Integer.parseInt(table.substring(6));
            if (recordType != 65535 && indexId != recordType) {
                continue;
            }
            Cursor cursor = database.rawQuery("select " + indexId + " as INDEX_ID, * from " + table
                    + " where DEVICE_ID=? and DEVICE_SERIAL_ID=? and DEVICE_USER_ID=? and START_DATE_UTC=?", new String[]{
                    String.valueOf(parseData.getUserNo()), parseData.getEquipmentModel() == null ? "" : parseData.getEquipmentModel(),
                    String.valueOf(parseData.getCategory()), String.valueOf(parseData.getStartDateTime())});
            try {
                while (cursor.moveToNext()) {
                    found.add(readVitalData(cursor).toParseData());
                }
            } finally {
                cursor.close();
            }
        }
        return found;
    }

    /** Whether a record of that sequence number, start time and value is already stored. */
    public synchronized boolean isDuplicateVital(int sequence, Calendar startTime, long value, int step) {
        if (startTime == null || openDatabase(0) != 0) {
            return false;
        }
        String[] tables = vitalTables();
        if (tables == null) {
            return false;
        }
        for (String table : tables) {
            Cursor cursor = database.rawQuery("select count(*) from " + table
                    + " where SEQUENCE_NUMBER=? and START_DATE_UTC=? and DATA_VALUE=? and DELETE_FLAG=0", new String[]{
                    String.valueOf(sequence), String.valueOf(startTime.getTimeInMillis()), String.valueOf(value)});
            try {
                if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                    return true;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    public boolean hasDataForTypes(int[] indexIds) {
        return hasVitalData(indexIds);
    }

    public boolean existsVitalData(int[] indexIds) {
        return hasVitalData(indexIds);
    }

    public boolean existsVitalData(int deviceId, int indexId) {
        return hasVitalData(indexId);
    }

    public boolean checkDataType(int indexId) {
        return hasVitalData(indexId);
    }

    public boolean isSelectableDataType(int[] indexIds) {
        return hasVitalData(indexIds);
    }

    /** Whether a weight (index 0x0101) record is stored. */
    public boolean hasWeightTransferData() {
        return hasVitalData(0x0101);
    }

    /** Whether the table of that index stands in the database. */
    public synchronized boolean isIndexSupported(int indexId) {
        if (openDatabase(0) != 0) {
            return false;
        }
        VitalTableRegistry registry = VitalTableRegistry.getInstance();
        if (!registry.hasTable(1)) {
            DatabaseMaintenance.registerTables(database);
        }
        return registry.containsTable(1, indexId);
    }

    public boolean isAnyIndexSupported(int[] indexIds) {
        for (int indexId : indexIds) {
            if (isIndexSupported(indexId)) {
                return true;
            }
        }
        return false;
    }

    /** Whether OGSC_VITAL.db can be opened. */
    public boolean isDatabaseReady() {
        return openDatabase(0) == 0;
    }

    /** The column list of a vital table row as the measured-data list reads it ("tbl." prefixed, ending in a comma). */
    public String getSelectColumns() {
        return "tbl.DEVICE_ID,tbl.DEVICE_SERIAL_ID,tbl.DEVICE_USER_ID,tbl.START_DATE_UTC,tbl.SEQUENCE_NUMBER,tbl.END_DATE_UTC,tbl.START_DATE_LOCAL,tbl.END_DATE_LOCAL,tbl.TIMEZONE_ID,tbl.DATA_VALUE,tbl.EXPONENT,tbl.UNIT_ID,tbl._id,tbl.TRANSFER_START_DATE,tbl.UPDATE_DATE_UTC,tbl.DELETE_FLAG,tbl.RESERVE_2,tbl.DEVICE_TYPE,tbl.RESERVE_1,tbl.RESERVE_3,tbl.SYNC_FLAG,tbl.INDEX_ID,";
    }

    /**
     * Moves a measurement to a new time in every vital table: the rows of the record (device = count, serial =
     * name, user = level, START_DATE_LOCAL = timeFrom, sequence number = extra, as the details screen reads them) get
     * the new local date, timeTo as UTC start and end, label as zone and timeLast as update time, and are due for
     * sync again.
     */
    public int updateVitalDataDateTime(IndexDataInfo info, String localDate) {
        return moveRecord(null, info, localDate, false);
    }

    /** As updateVitalDataDateTime, only in the tables of indexes whose device type is listed. */
    public int updateVitalDataByTypes(ArrayList<Integer> deviceTypes, IndexDataInfo info, String localDate) {
        return moveRecord(deviceTypes, info, localDate, false);
    }

    /**
     * As updateVitalDataByTypes, but the rows at the old time stay, marked deleted, and copies are stored at
     * the new time, so the deletion is synced too.
     */
    public int updateVitalDataWithDeleteFlag(ArrayList<Integer> deviceTypes, IndexDataInfo info, String localDate) {
        return moveRecord(deviceTypes, info, localDate, true);
    }

    private synchronized int moveRecord(ArrayList<Integer> deviceTypes, IndexDataInfo info, String localDate,
                                        boolean keepDeleted) {
        long newLocal;
        try {
            newLocal = Long.parseLong(localDate);
        } catch (NumberFormatException e) {
            return 1000;
        }
        int result = openDatabase(1);
        if (result != 0) {
            return result;
        }
        String[] tables = vitalTables();
        if (tables == null) {
            return 0;
        }
        String where = "DEVICE_ID=? and DEVICE_SERIAL_ID=? and DEVICE_USER_ID=? and START_DATE_LOCAL=? and SEQUENCE_NUMBER=? and DELETE_FLAG=0";
        String[] whereArgs = {String.valueOf(info.getCount()), info.getName() == null ? "" : info.getName(),
                String.valueOf(info.getLevel()), String.valueOf(info.getTimeFrom()), String.valueOf(info.getExtra())};
        ContentValues moved = new ContentValues();
        moved.put("START_DATE_LOCAL", newLocal);
        moved.put("END_DATE_LOCAL", newLocal);
        moved.put("START_DATE_UTC", info.getTimeTo());
        moved.put("END_DATE_UTC", info.getTimeTo());
        moved.put("TIMEZONE_ID", info.getLabel() == null ? "" : info.getLabel());
        moved.put("UPDATE_DATE_UTC", info.getTimeLast());
        moved.put("SYNC_FLAG", 0);
        if (info.getIndex() == 1) { // a reading taken without a time, given one: the edit screen marks it dated (2)
            moved.put("RESERVE_1", "2");
        }
        database.beginTransaction();
        try {
            for (String table : tables) {
                int indexId = Integer.parseInt(table.substring(6));
                if (deviceTypes != null && !deviceTypes.contains(Utility.getDeviceTypeCode(indexId))) {
                    continue;
                }
                if (!keepDeleted) {
                    database.update(table, moved, where, whereArgs);
                    continue;
                }
                ArrayList<ContentValues> copies = new ArrayList<>();
                Cursor cursor = database.rawQuery("select * from " + table + " where " + where, whereArgs);
                try {
                    while (cursor.moveToNext()) {
                        ContentValues copy = new ContentValues();
                        android.database.DatabaseUtils.cursorRowToContentValues(cursor, copy);
                        copy.remove("_id");
                        copy.putAll(moved);
                        copies.add(copy);
                    }
                } finally {
                    cursor.close();
                }
                ContentValues deleted = new ContentValues();
                deleted.put("DELETE_FLAG", 1);
                deleted.put("SYNC_FLAG", 0);
                deleted.put("UPDATE_DATE_UTC", info.getTimeLast());
                database.update(table, deleted, where, whereArgs);
                for (ContentValues copy : copies) {
                    database.replace(table, null, copy);
                }
            }
            database.setTransactionSuccessful();
            return 0;
        } catch (SQLException e) {
            return writeError("moveRecord()", e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * One AverageData per period of the condition's range (START_DATE_LOCAL from its start time up to its end
     * time, oldest first; a period is getSequence() days, one day by default): the mean of that period's
     * not-deleted values of the index, each scaled by its exponent, or 0 for a period without values.
     */
    public synchronized ArrayList<AverageData> getDailyAverages(int indexId, Condition condition) {
        ArrayList<AverageData> list = new ArrayList<>();
        for (long[] day : days(condition)) {
            list.add(new AverageData(indexId, day[0], day[1], dayAverage(indexId, day[0], day[1]), 0f, 0f, 0f));
        }
        return list;
    }

    public ArrayList<AverageData> getAverageDataList(int indexId, Condition condition) {
        return getDailyAverages(indexId, condition);
    }

    public ArrayList<AverageData> getAverageListByType(int indexId, Condition condition) {
        return getDailyAverages(indexId, condition);
    }

    public ArrayList<AverageData> getAverageListForType(int indexId, Condition condition) {
        return getDailyAverages(indexId, condition);
    }

    public ArrayList<AverageData> getIndexAverageList(int indexId, Condition condition) {
        return getDailyAverages(indexId, condition);
    }

    /** Per-period averages of the index of the vital data the condition was built from. */
    public ArrayList<AverageData> getAverageList(Condition condition) {
        return getDailyAverages(condition.getVitalIndexId(), condition);
    }

    /** The per-period mean values of the condition's vital index, oldest first (0 for a period without values). */
    public synchronized ArrayList<Float> getDailyValues(Condition condition) {
        ArrayList<Float> values = new ArrayList<>();
        for (long[] day : days(condition)) {
            values.add(dayAverage(condition.getVitalIndexId(), day[0], day[1]));
        }
        return values;
    }

    /** Per-period averages of blood pressure: systolic (index 1) as upper, diastolic (2) as lower, pulse (3). */
    public synchronized ArrayList<AverageData> getBloodPressureAverages(Condition condition) {
        ArrayList<AverageData> list = new ArrayList<>();
        for (long[] day : days(condition)) {
            list.add(new AverageData(1, day[0], day[1], 0f, dayAverage(1, day[0], day[1]),
                    dayAverage(2, day[0], day[1]), dayAverage(3, day[0], day[1])));
        }
        return list;
    }

    /** [start, end) pairs of local long times (yyyyMMddHHmmss), one per period of the condition's range. */
    private static ArrayList<long[]> days(Condition condition) {
        ArrayList<long[]> days = new ArrayList<>();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US);
        format.setLenient(false);
        Calendar day = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        try {
            day.setTime(format.parse(String.valueOf(condition.getStartTime())));
            end.setTime(format.parse(String.valueOf(condition.getEndTime())));
        } catch (java.text.ParseException e) {
            return days;
        }
        // A condition groups its range in periods of getSequence() days (1 by default; the weekly condition
        // of type 14 keeps its group size there).
        int periodDays = Math.max(1, condition.getSequence());
        while (day.before(end)) {
            long start = Long.parseLong(format.format(day.getTime()));
            day.add(Calendar.DAY_OF_YEAR, periodDays);
            days.add(new long[]{start, Long.parseLong(format.format(day.getTime()))});
        }
        return days;
    }

    private float dayAverage(int indexId, long dayStart, long dayEnd) {
        if (openDatabase(0) != 0) {
            return 0f;
        }
        VitalTableRegistry registry = VitalTableRegistry.getInstance();
        if (!registry.hasTable(1)) {
            DatabaseMaintenance.registerTables(database);
        }
        if (!registry.containsTable(1, indexId)) {
            return 0f;
        }
        Cursor cursor = database.rawQuery("select DATA_VALUE, EXPONENT from VITAL_" + indexId
                + " where DELETE_FLAG=0 and START_DATE_LOCAL>=? and START_DATE_LOCAL<?",
                new String[]{String.valueOf(dayStart), String.valueOf(dayEnd)});
        try {
            double sum = 0;
            int count = 0;
            while (cursor.moveToNext()) {
                sum += cursor.getLong(0) * Math.pow(10, cursor.getInt(1));
                count++;
            }
            return count == 0 ? 0f : (float) (sum / count);
        } finally {
            cursor.close();
        }
    }

    /** The not-deleted records not yet sent to the cloud (SYNC_FLAG 0), oldest first. */
    public ArrayList<VitalData> getUnsyncedVitalDataList() {
        return readUnsynced(0);
    }

    public ArrayList<VitalData> getUnsyncedList() {
        return readUnsynced(0);
    }

    public ArrayList<VitalData> getPendingSyncList() {
        return readUnsynced(0);
    }

    /** Marks every measurement updated at or after the given UTC time (ms) as not synced, so it is sent again. */
    public synchronized int resetSyncFlag(long updatedSince) {
        int result = openDatabase(1);
        if (result != 0) {
            return result;
        }
        String[] tables = vitalTables();
        if (tables == null) {
            return 0;
        }
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("SYNC_FLAG", 0);
            for (String table : tables) {
                database.update(table, values, "UPDATE_DATE_UTC>=?", new String[]{String.valueOf(updatedSince)});
            }
            database.setTransactionSuccessful();
            return 0;
        } catch (SQLException e) {
            DebugLog.logErrorMessage(logTag, "resetSyncFlag() SQLException = " + e.getMessage());
            return 700;
        } finally {
            database.endTransaction();
        }
    }

    /** Dated records only, as getVitalDataCursor gives the uploads: one without a time would go up dated "0000". */
    private synchronized ArrayList<VitalData> readUnsynced(int deleteFlag) {
        return readAllTables("where SYNC_FLAG=0 and DELETE_FLAG=? and START_DATE_LOCAL<>0 order by START_DATE_UTC", new String[]{String.valueOf(deleteFlag)});
    }

    /** The records of every vital table that match the where clause (values bound from args). */
    private synchronized ArrayList<VitalData> readAllTables(String where, String[] args) {
        ArrayList<VitalData> list = new ArrayList<>();
        if (openDatabase(0) != 0) {
            return list;
        }
        String[] tables = vitalTables();
        if (tables == null) {
            return list;
        }
        for (String table : tables) {
            Cursor cursor = database.rawQuery("select " + table.substring(6) + " as INDEX_ID, * from " + table
                    + " " + where, args);
            try {
                while (cursor.moveToNext()) {
                    list.add(readVitalData(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    /** Marks the given records sent to the cloud (SYNC_FLAG 1). */
    public synchronized int markSynced(ArrayList vitalDataList) {
        ContentValues values = new ContentValues();
        values.put("SYNC_FLAG", 1);
        return changeRecords(vitalDataList, values);
    }

    // ---------------------------------------------------------------------------------------------
    // Cloud file sync (CLOUD_FILE_SYNC in OGSC_VITAL.db, made on first use)
    // ---------------------------------------------------------------------------------------------

    /** The file-sync entries in that cloud sync status. */
    public synchronized ArrayList<CloudFileSyncData> getCloudFileSyncDataList(int syncStatus) {
        if (openDatabase(1) != 0) {
            return new ArrayList<>();
        }
        return readFileSync("CLOUD_SYNC_STATUS=?", new String[]{String.valueOf(syncStatus)});
    }

    /** The file-sync entries that match the where clause (values bound from args), in stored order. */
    private ArrayList<CloudFileSyncData> readFileSync(String where, String[] args) {
        ArrayList<CloudFileSyncData> list = new ArrayList<>();
        ((VitalDatabaseOpenHelper) openHelper).createFileSyncTable2(database);
        Cursor cursor = database.rawQuery("select INDEX_ID, DEVICE_ID, DEVICE_SERIAL_ID, DEVICE_USER_ID, START_DATE_UTC,"
                + " SEQUENCE_NUMBER, START_DATE_LOCAL, CLOUD_UPLOAD_ID, CLOUD_DOWNLOAD_ID, CLOUD_SYNC_STATUS,"
                + " UPDATE_DATE_UTC, ADDITIONAL_INFO from CLOUD_FILE_SYNC where " + where + " order by _id", args);
        try {
            while (cursor.moveToNext()) {
                CloudFileSyncData data = new CloudFileSyncData();
                data.setIndexId(cursor.getInt(0));
                data.setDeviceId(cursor.getInt(1));
                data.setDeviceSerialId(cursor.getString(2));
                data.setDeviceUserId(cursor.getInt(3));
                data.setStartDateUtc(cursor.getLong(4));
                data.setSequenceNumber(cursor.getInt(5));
                data.setStartDateLocal(cursor.getLong(6));
                data.setCloudUploadId(cursor.getString(7));
                data.setCloudDownloadId(cursor.getString(8));
                data.setCloudSyncStatus(cursor.getInt(9));
                data.setUpdateDateUtc(cursor.getLong(10));
                data.setAdditionalInfo(cursor.getString(11));
                // The uuid names the wave's object, which syncCloudFiles downloads by getDeviceIdText.
                data.setDeviceIdText(cursor.getString(11));
                list.add(data);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The file-sync entry of the condition's first device (equipment id and serial) whose measurement start
     * (START_DATE_UTC) is the condition's start date; null when none is stored.
     */
    public synchronized CloudFileSyncData getCloudFileSyncData(Condition condition) {
        ArrayList<DeviceInfo> devices = condition.getDeviceInfoList();
        if (devices == null || devices.isEmpty() || openDatabase(1) != 0) {
            return null;
        }
        DeviceInfo device = devices.get(0);
        ArrayList<CloudFileSyncData> list = readFileSync("DEVICE_ID=? and DEVICE_SERIAL_ID=? and START_DATE_UTC=?",
                new String[]{String.valueOf(device.getEquipmentId()), device.getSerialId() == null ? "" : device.getSerialId(),
                        String.valueOf(condition.getStartMillis())});
        return list.isEmpty() ? null : list.get(0);
    }

    public ArrayList<CloudFileSyncData> getFileSyncList(int syncStatus) {
        return getCloudFileSyncDataList(syncStatus);
    }

    public ArrayList<CloudFileSyncData> getFileSyncListByStatus(int syncStatus) {
        return getCloudFileSyncDataList(syncStatus);
    }

    /** Stores file-sync entries; an entry with the same record key (index, device, serial, user, start, sequence) is replaced. */
    public synchronized int updateCloudFileSyncData(ArrayList fileSyncList) {
        if (fileSyncList == null) {
            return 0;
        }
        int result = openDatabase(1);
        if (result != 0) {
            return result;
        }
        ((VitalDatabaseOpenHelper) openHelper).createFileSyncTable2(database);
        database.beginTransaction();
        try {
            for (Object row : fileSyncList) {
                CloudFileSyncData data = (CloudFileSyncData) row;
                ContentValues values = new ContentValues();
                values.put("INDEX_ID", data.getIndexId());
                values.put("DEVICE_ID", data.getDeviceId());
                values.put("DEVICE_SERIAL_ID", data.getDeviceSerialId() == null ? "" : data.getDeviceSerialId());
                values.put("DEVICE_USER_ID", data.getDeviceUserId());
                values.put("START_DATE_UTC", data.getStartDateUtc());
                values.put("SEQUENCE_NUMBER", data.getSequenceNumber());
                values.put("START_DATE_LOCAL", data.getStartDateLocal());
                values.put("CLOUD_UPLOAD_ID", data.getCloudUploadId());
                values.put("CLOUD_DOWNLOAD_ID", data.getCloudDownloadId());
                values.put("CLOUD_SYNC_STATUS", data.getCloudSyncStatus());
                values.put("UPDATE_DATE_UTC", data.getUpdateDateUtc());
                values.put("ADDITIONAL_INFO", data.getAdditionalInfo());
                if (database.replace("CLOUD_FILE_SYNC", null, values) < 0) {
                    return 700;
                }
            }
            database.setTransactionSuccessful();
            return 0;
        } catch (SQLException e) {
            return writeError("updateCloudFileSyncData()", e);
        } finally {
            database.endTransaction();
        }
    }

    public int updateFileSyncData(ArrayList fileSyncList) {
        return updateCloudFileSyncData(fileSyncList);
    }

    /** As updateCloudFileSyncData; the flag does not change what is stored. */
    public int updateSyncStatus(ArrayList fileSyncList, boolean flag) {
        return updateCloudFileSyncData(fileSyncList);
    }

    /** Stores records from the cloud (with that sync flag) and then their file-sync entries. */
    public int saveCloudVitalData(ArrayList vitalDataList, int syncFlag, ArrayList fileSyncList) {
        int result = storeRows(vitalDataList, syncFlag);
        if (result != 0) {
            return result;
        }
        return updateCloudFileSyncData(fileSyncList);
    }

    // ---------------------------------------------------------------------------------------------
    // Equipment settings (EquipmentSettingDatabaseManager)
    // ---------------------------------------------------------------------------------------------

    private EquipmentSettingDatabaseManager equipment() {
        return EquipmentSettingDatabaseManager.getInstance(context);
    }

    public ArrayList<EquipmentSettingData> getEquipmentSetting(EquipmentSettingCondition condition) {
        return equipment().getEquipmentSetting5(condition);
    }

    public ArrayList<EquipmentSettingData> getEquipmentSetting5(EquipmentSettingCondition condition) {
        return equipment().getEquipmentSetting5(condition);
    }

    public ArrayList<EquipmentSettingData> getEquipmentSettingData(EquipmentSettingCondition condition) {
        return equipment().getEquipmentSetting5(condition);
    }

    public ArrayList<EquipmentSettingData> getEquipmentSettingDataList(EquipmentSettingCondition condition) {
        return equipment().getEquipmentSetting5(condition);
    }

    public ArrayList<EquipmentSettingData> getEquipmentSettingList(EquipmentSettingCondition condition) {
        return equipment().getEquipmentSetting5(condition);
    }

    public ArrayList<EquipmentSettingData> getEquipmentSettings(EquipmentSettingCondition condition) {
        return equipment().getEquipmentSetting5(condition);
    }

    public ArrayList<EquipmentSettingData> getEquipmentSettingsByCondition(EquipmentSettingCondition condition) {
        return equipment().getEquipmentSetting5(condition);
    }

    public ArrayList<EquipmentSettingData> queryEquipmentSettings(EquipmentSettingCondition condition) {
        return equipment().getEquipmentSetting5(condition);
    }

    public ArrayList<EquipmentSettingData> searchEquipmentSettings(EquipmentSettingCondition condition) {
        return equipment().getEquipmentSetting5(condition);
    }

    public ArrayList<EquipmentSettingData> selectEquipmentSettingData(EquipmentSettingCondition condition) {
        return equipment().getEquipmentSetting5(condition);
    }

    public ArrayList<EquipmentSettingData> findLogData(EquipmentSettingCondition condition) {
        return equipment().getEquipmentSetting5(condition);
    }

    /** The last-written setting of each registered device; null when none. */
    public EquipmentSettingData[] getAllEquipmentSettingData() {
        return equipment().getDevmodelRegdateList2();
    }

    public EquipmentSettingData[] getEquipmentSettingDataList() {
        return equipment().getDevmodelRegdateList2();
    }

    public Cursor queryEquipmentSettingCursor(EquipmentSettingCondition condition) {
        return equipment().getOldestEquipmentSetting2(condition);
    }

    /** Stores the settings a device transfer bundle holds; 0 on success, 2 when the bundle is invalid. */
    public int registerEquipment(int equipmentId, String serialId, Bundle settings) {
        try {
            equipment().saveEquipmentSetting2(equipmentId, serialId, settings, 0);
            return 0;
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(logTag, "registerEquipment() " + e);
            return 2;
        } catch (SQLiteDiskIOException | SQLiteFullException e) {
            return 701;
        } catch (SQLException e) {
            return 700;
        }
    }

    public int registerEquipmentSettings(int equipmentId, String serialId, Bundle settings) {
        return registerEquipment(equipmentId, serialId, settings);
    }

    public int saveEquipmentSetting(int equipmentId, String serialId, Bundle settings) {
        return registerEquipment(equipmentId, serialId, settings);
    }

    public int updateEquipmentSetting(int equipmentId, String serialId, Bundle settings) {
        return registerEquipment(equipmentId, serialId, settings);
    }

    /** Inserts or overwrites the given setting rows. */
    public int updateEquipmentSetting(ArrayList settings) {
        try {
            return equipment().saveEquipmentSettingProcess2(settings);
        } catch (SQLiteDiskIOException | SQLiteFullException e) {
            return 701;
        } catch (SQLException e) {
            return 700;
        }
    }

    public int updateEquipmentSettingData(ArrayList settings) {
        return updateEquipmentSetting(settings);
    }

    /** Inserts or overwrites the given setting rows as they are (the repaired and added ones). */
    public int updateEquipmentSettingList(ArrayList settings) {
        try {
            return equipment().saveEquipmentSettingIllegalRecord2(settings);
        } catch (IllegalArgumentException e) {
            return 2;
        } catch (SQLiteDiskIOException | SQLiteFullException e) {
            return 701;
        } catch (SQLException e) {
            return 700;
        }
    }

    public int insertEquipmentSetting(ArrayList settings) {
        return updateEquipmentSetting(settings);
    }

    public int insertEquipmentSettings(ArrayList settings) {
        return updateEquipmentSetting(settings);
    }

    /** Saves the cloud's setting rows: inserts new ones, overwrites a stored one unless it is newer. */
    public int saveEquipmentSettings(ArrayList settings) {
        try {
            equipment().saveEquipmentSettingList(settings);
            return 0;
        } catch (IllegalArgumentException e) {
            return 2;
        } catch (SQLiteDiskIOException | SQLiteFullException e) {
            return 701;
        } catch (SQLException e) {
            return 700;
        }
    }

    /** Turns the cloud sync flag of the OCR settings on or off. */
    public void setOcrCloudSync(boolean enableSync) {
        equipment().updateOcrSyncFlag2(enableSync);
    }

    /** Whether the device's own setting row (data id 0) is stored; also true when it cannot be read. */
    public boolean hasPanelInfoData(int equipmentId, String serialId, int userId) {
        return equipment().hasPanelInfoData2(equipmentId, serialId, userId);
    }

    /** The device's stored settings grouped by the user number on the device. */
    public HashMap<Integer, ArrayList<EquipmentSettingData>> getUserEquivalentMap(EquipmentSettingCondition condition) {
        HashMap<Integer, ArrayList<EquipmentSettingData>> map = new HashMap<>();
        for (EquipmentSettingData data : equipment().getEquipmentSetting5(condition)) {
            ArrayList<EquipmentSettingData> userSettings = map.get(data.getUserId());
            if (userSettings == null) {
                userSettings = new ArrayList<>();
                map.put(data.getUserId(), userSettings);
            }
            userSettings.add(data);
        }
        return map;
    }

    /** Deletes the settings of each given device user (equipment id, serial id and user id). */
    public int removeEquipmentSettingData(ArrayList settings) {
        return equipment().deleteEquipmentSettings2((ArrayList<EquipmentSettingData>) settings);
    }

    /** The equipment settings not sent to the cloud yet (SYNC_FLAG 0). */
    public ArrayList<EquipmentSettingData> getUnsyncedEquipmentSettingDataList() {
        return equipment().getEquipmentSettingForCloud2();
    }

    public int runPatchForUpdateSyncFlag() {
        return equipment().clearSyncFlag2();
    }

    public int runPatchForHuaweiBgTransferDisable() {
        return equipment().disableBackgroundTransfer();
    }

    // The file-sync, synced-record and existence operations under the names CloudServerApi and Utility use.
    public int updateFileSyncDataList(ArrayList fileSyncList, boolean flag) {
        return updateSyncStatus(fileSyncList, flag);
    }

    /**
     * Marks the records the ECG upload sent synced (CloudServerApi.filterPending's rows, which carry the UTC start as
     * measureDate and the sequence number as sequenceNumber), then stores their file-sync entries.
     */
    public int updateSyncedVitalData(ArrayList vitalDataList, int syncFlag, ArrayList fileSyncList) {
        ArrayList<VitalData> sent = new ArrayList<>();
        for (Object row : vitalDataList) {
            VitalData data = ((VitalParseData) row).toVitalData();
            data.setStartDate(((VitalParseData) row).getMeasureDate());
            data.setDataFlag((int) ((VitalParseData) row).getSequenceNumber());
            sent.add(data);
        }
        int result = markSynced(sent);
        return result != 0 ? result : updateCloudFileSyncData(fileSyncList);
    }

    public boolean hasData(int indexId) {
        return hasVitalData(indexId);
    }

    // ---------------------------------------------------------------------------------------------
    // User profile log (USER_PROFILE_LOG in OGSC_VITAL.db). UserProfileLogData carries PROFILE_TYPE as
    // userName, DATA_VALUE as updateDate, EXPONENT as sex, UNIT_ID as age, IDENTIFIER as nickname and
    // UPDATE_DATE_UTC as birthDate, as Utility.getUserProfileLogData and the cloud download fill them.
    // ---------------------------------------------------------------------------------------------

    /** The latest not-deleted profile entry of that type, or null. */
    public synchronized UserProfileLogData getUserProfileLog(String profileType) {
        ArrayList<UserProfileLogData> list = readProfiles("PROFILE_TYPE=? and DELETE_FLAG=0", new String[]{profileType});
        return list.isEmpty() ? null : list.get(0);
    }

    public UserProfileLogData getUserProfile(String profileType) {
        return getUserProfileLog(profileType);
    }

    public UserProfileLogData getUserProfileData(String profileType) {
        return getUserProfileLog(profileType);
    }

    public UserProfileLogData getUserProfileLogData(String profileType) {
        return getUserProfileLog(profileType);
    }

    public UserProfileLogData findProfileLogData(String profileType) {
        return getUserProfileLog(profileType);
    }

    public UserProfileLogData getProfileLogData(String profileType) {
        return getUserProfileLog(profileType);
    }

    public UserProfileLogData selectUserProfile(String profileType) {
        return getUserProfileLog(profileType);
    }

    /** The latest not-deleted entry of each profile type. */
    public synchronized ArrayList<UserProfileLogData> getUserProfileDataList() {
        ArrayList<UserProfileLogData> latest = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        for (UserProfileLogData data : readProfiles("DELETE_FLAG=0", null)) {
            if (!types.contains(data.getUserName())) {
                types.add(data.getUserName());
                latest.add(data);
            }
        }
        return latest;
    }

    /** The not-deleted entries not yet sent to the cloud (SYNC_FLAG 0), for the log upload. */
    public synchronized ArrayList<UserProfileLogData> getUnsyncedUserProfileLogs() {
        return readProfiles("SYNC_FLAG=0 and DELETE_FLAG=0", null);
    }

    /** The not-deleted entries of that profile type, newest first. */
    public synchronized ArrayList<UserProfileLogData> getVitalDataList(String profileType) {
        return readProfiles("PROFILE_TYPE=? and DELETE_FLAG=0", new String[]{profileType});
    }

    private ArrayList<UserProfileLogData> readProfiles(String where, String[] args) {
        ArrayList<UserProfileLogData> list = new ArrayList<>();
        if (openDatabase(0) != 0) {
            return list;
        }
        Cursor cursor = database.rawQuery("select PROFILE_TYPE, DATA_VALUE, EXPONENT, UNIT_ID, IDENTIFIER, UPDATE_DATE_UTC,"
                + " SYNC_FLAG, DELETE_FLAG from USER_PROFILE_LOG where " + where + " order by UPDATE_DATE_UTC desc, _id desc", args);
        try {
            while (cursor.moveToNext()) {
                UserProfileLogData data = new UserProfileLogData();
                data.setUserName(cursor.getString(0));
                data.setUpdateDate(cursor.getLong(1));
                data.setSex(cursor.getInt(2));
                data.setAge(cursor.getInt(3));
                data.setNickname(cursor.getString(4));
                data.setBirthDate(cursor.getLong(5));
                data.setHeightUnit(cursor.getInt(6));
                data.setWeightUnit(cursor.getInt(7));
                list.add(data);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Stores profile entries; an entry with the same type, identifier and update time is replaced. Entries from
     * the cloud (synced true) are stored as synced, local ones as due for upload.
     */
    public synchronized int saveUserProfileLogs(ArrayList profileList, boolean synced) {
        if (profileList == null) {
            return 0;
        }
        int result = openDatabase(1);
        if (result != 0) {
            return result;
        }
        database.beginTransaction();
        try {
            for (Object row : profileList) {
                UserProfileLogData data = (UserProfileLogData) row;
                ContentValues values = new ContentValues();
                values.put("PROFILE_TYPE", data.getUserName());
                values.put("DATA_VALUE", data.getUpdateDate());
                values.put("EXPONENT", data.getSex());
                values.put("UNIT_ID", data.getAge());
                values.put("IDENTIFIER", data.getNickname() == null ? Utility.getOrCreateInstallId(SettingManager.getInstance()) : data.getNickname());
                values.put("UPDATE_DATE_UTC", data.getBirthDate() > 0 ? data.getBirthDate() : System.currentTimeMillis());
                values.put("SYNC_FLAG", synced ? 1 : 0);
                values.put("DELETE_FLAG", data.getWeightUnit());
                if (database.replace("USER_PROFILE_LOG", null, values) < 0) {
                    return 700;
                }
            }
            database.setTransactionSuccessful();
            return 0;
        } catch (SQLException e) {
            return writeError("saveUserProfileLogs()", e);
        } finally {
            database.endTransaction();
        }
    }

    public int saveUserProfileLogData(ArrayList profileList, boolean synced) {
        return saveUserProfileLogs(profileList, synced);
    }

    public int saveUserProfileLogDataList(ArrayList profileList, boolean synced) {
        return saveUserProfileLogs(profileList, synced);
    }

    public int updateProfileLogs(ArrayList profileList, boolean synced) {
        return saveUserProfileLogs(profileList, synced);
    }

    public int updateUserProfileData(ArrayList profileList, boolean synced) {
        return saveUserProfileLogs(profileList, synced);
    }

    /** Stores a profile value (one decimal: EXPONENT -1) with its unit as a new entry of that type. */
    public int saveUserProfile(String profileType, float value, int unit) {
        UserProfileLogData data = new UserProfileLogData();
        data.setUserName(profileType);
        data.setUpdateDate(Math.round(value * 10));
        data.setSex(-1);
        data.setAge(unit);
        data.setBirthDate(System.currentTimeMillis());
        ArrayList<UserProfileLogData> list = new ArrayList<>();
        list.add(data);
        return saveUserProfileLogs(list, false);
    }

    public int saveVitalData(String profileType, float value, int unit) {
        return saveUserProfile(profileType, value, unit);
    }

    // ---------------------------------------------------------------------------------------------
    // Terms-agreement history (OGSC_LOG.db)
    // ---------------------------------------------------------------------------------------------

    /** Version of the latest not-deleted agreement of that terms type, or null when none is stored. */
    public synchronized String getAgreementVersion(String termsType) {
        String[] latest = latestAgreement(termsType);
        return latest == null ? null : latest[0];
    }

    public String getAgreedVersion(String termsType) {
        return getAgreementVersion(termsType);
    }

    public String getTermsAgreeVersion(String termsType) {
        return getAgreementVersion(termsType);
    }

    public String getStringValue(String termsType) {
        return getAgreementVersion(termsType);
    }

    public String getValue(String termsType) {
        return getAgreementVersion(termsType);
    }

    public String getSettingValue(String termsType) {
        return getAgreementVersion(termsType);
    }

    public String getUserProfileValue(String termsType) {
        return getAgreementVersion(termsType);
    }

    public String getConfigValue(String termsType) {
        return getAgreementVersion(termsType);
    }

    /** Agreement date (ms) of the latest not-deleted agreement of that terms type, or null. */
    public synchronized String getConsentDate(String termsType) {
        String[] latest = latestAgreement(termsType);
        return latest == null ? null : latest[1];
    }

    // ---------------------------------------------------------------------------------------------
    // Transfer logs (DATA_LOG in OGSC_LOG.db): DEVICE_ID = deviceId, DEVICE_SERIAL_ID = deviceSerialId,
    // DEVICE_USER_ID = deviceUserId, GET_DATE_UTC = startDateUtc, _ID = sequenceNumber,
    // TRANSFER_START_DATE = lastModified, DATA_LOG = bundleId (as UTF-8 bytes).
    // ---------------------------------------------------------------------------------------------

    /** Every stored transfer log, oldest first; null when the database cannot be read. */
    public synchronized ArrayList<LogData> getLogDataList() {
        ArrayList<LogData> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = logHelper.getReadableDatabase();
            cursor = db.rawQuery("select DEVICE_ID, DEVICE_SERIAL_ID, DEVICE_USER_ID, GET_DATE_UTC, _ID, TRANSFER_START_DATE, DATA_LOG"
                    + " from DATA_LOG order by _ID asc", null);
            while (cursor.moveToNext()) {
                LogData log = new LogData();
                log.setDeviceId(cursor.getInt(0));
                log.setDeviceSerialId(cursor.getString(1));
                log.setDeviceUserId(cursor.getInt(2));
                log.setStartDateUtc(cursor.getLong(3));
                log.setSequenceNumber(cursor.getInt(4));
                log.setLastModified(cursor.getLong(5));
                byte[] data = cursor.getBlob(6);
                log.setBundleId(data == null ? null : new String(data, java.nio.charset.StandardCharsets.UTF_8));
                list.add(log);
            }
            return list;
        } catch (SQLException e) {
            DebugLog.logErrorMessage(logTag, "getLogDataList() SQLException = " + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Deletes the transfer logs with these ids once they have been sent; 0, or 700 on an SQL error. */
    public synchronized int removeSyncedLogData(long[] sequenceNumbers) {
        if (sequenceNumbers == null) {
            return 0;
        }
        SQLiteDatabase db;
        try {
            db = logHelper.getWritableDatabase();
        } catch (SQLException e) {
            DebugLog.logErrorMessage(logTag, "removeSyncedLogData() SQLException = " + e.getMessage());
            return 700;
        }
        db.beginTransaction();
        try {
            for (long sequenceNumber : sequenceNumbers) {
                db.delete("DATA_LOG", "_ID=?", new String[]{String.valueOf(sequenceNumber)});
            }
            db.setTransactionSuccessful();
            return 0;
        } catch (SQLException e) {
            DebugLog.logErrorMessage(logTag, "removeSyncedLogData() SQLException = " + e.getMessage());
            return 700;
        } finally {
            db.endTransaction();
        }
    }

    /** The B2B group of each stored measurement (B2B_VITAL_INFO in OGSC_VITAL.db); null when it cannot be read. */
    public synchronized ArrayList<B2bGroupData> getB2bGroupDataList() {
        ArrayList<B2bGroupData> list = new ArrayList<>();
        if (openDatabase(1) != 0) {
            return null;
        }
        ((VitalDatabaseOpenHelper) openHelper).createB2bVitalInfoTable(database);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select DEVICE_ID, DEVICE_SERIAL_ID, DEVICE_USER_ID, START_DATE_UTC, SEQUENCE_NUMBER, GROUP_CODE, GROUP_ACCOUNT"
                    + " from B2B_VITAL_INFO", null);
            while (cursor.moveToNext()) {
                B2bGroupData data = new B2bGroupData();
                data.setRow(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getLong(3), cursor.getInt(4),
                        cursor.getString(5), cursor.getString(6));
                list.add(data);
            }
            return list;
        } catch (SQLException e) {
            DebugLog.logErrorMessage(logTag, "getB2bGroupDataList() SQLException = " + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // ECG file sync logs (ECG_FILE_SYNC_LOG in OGSC_VITAL.db). The log fields carry the columns as
    // CloudServerApi fills them: LOG_DATE_UTC = syncLogId, IDENTIFIER = fileName (install id),
    // UUID = filePath (additional info), START_DATE_UTC = fileSize (update date), OBJECT_ID = cloudFileId,
    // SYNC_DIRECTION = errorMessage, SYNC_STATUS = deviceSerialId, ERROR_INFO = deviceId,
    // UPDATE_COUNT = syncType.
    // ---------------------------------------------------------------------------------------------

    /** Stores the logs (one row per install id, additional info, update date and direction); synced marks them as already on the cloud. */
    public synchronized int saveEcgFileSyncLogs(ArrayList logs, boolean synced) {
        if (logs == null || logs.isEmpty()) {
            return 0;
        }
        int result = openDatabase(1);
        if (result != 0) {
            return result;
        }
        ((VitalDatabaseOpenHelper) openHelper).createEcgFileSyncLogTable2(database);
        database.beginTransaction();
        try {
            for (Object row : logs) {
                EcgFileSyncLogData log = (EcgFileSyncLogData) row;
                ContentValues values = new ContentValues();
                values.put("LOG_DATE_UTC", log.getSyncLogId());
                values.put("IDENTIFIER", log.getFileName() == null ? "" : log.getFileName());
                values.put("UUID", log.getFilePath() == null ? "" : log.getFilePath());
                values.put("START_DATE_UTC", log.getFileSize());
                values.put("OBJECT_ID", log.getCloudFileId());
                values.put("SYNC_DIRECTION", log.getErrorMessage() == null ? "" : log.getErrorMessage());
                values.put("SYNC_STATUS", log.getDeviceSerialId() == null ? "" : log.getDeviceSerialId());
                values.put("ERROR_INFO", log.getDeviceId());
                values.put("SYNC_FLAG", synced ? 1 : 0);
                values.put("DELETE_FLAG", 0);
                values.put("UPDATE_COUNT", log.getSyncType());
                if (database.replace("ECG_FILE_SYNC_LOG", null, values) < 0) {
                    return 700;
                }
            }
            database.setTransactionSuccessful();
            return 0;
        } catch (SQLException e) {
            return writeError("saveEcgFileSyncLogs()", e);
        } finally {
            database.endTransaction();
        }
    }

    /** The not-deleted logs not yet sent to the cloud (SYNC_FLAG 0), for the log upload. */
    public synchronized ArrayList<EcgFileSyncLogData> getUnsyncedEcgFileSyncLogs() {
        ArrayList<EcgFileSyncLogData> list = new ArrayList<>();
        if (openDatabase(1) != 0) {
            return list;
        }
        ((VitalDatabaseOpenHelper) openHelper).createEcgFileSyncLogTable2(database);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select LOG_DATE_UTC, IDENTIFIER, UUID, START_DATE_UTC, OBJECT_ID, SYNC_DIRECTION, SYNC_STATUS, ERROR_INFO, UPDATE_COUNT"
                    + " from ECG_FILE_SYNC_LOG where SYNC_FLAG=0 and DELETE_FLAG=0 order by LOG_DATE_UTC, _id", null);
            while (cursor.moveToNext()) {
                list.add(ecgFileSyncLog(cursor));
            }
        } catch (SQLException e) {
            DebugLog.logErrorMessage(logTag, "getUnsyncedEcgFileSyncLogs() SQLException = " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** The stored log of this install id, additional info, update date and direction; null when there is none. */
    public synchronized EcgFileSyncLogData getEcgFileSyncLog(String installId, String additionalInfo, long updateDate, String direction) {
        if (openDatabase(1) != 0) {
            return null;
        }
        ((VitalDatabaseOpenHelper) openHelper).createEcgFileSyncLogTable2(database);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select LOG_DATE_UTC, IDENTIFIER, UUID, START_DATE_UTC, OBJECT_ID, SYNC_DIRECTION, SYNC_STATUS, ERROR_INFO, UPDATE_COUNT"
                    + " from ECG_FILE_SYNC_LOG where IDENTIFIER=? and UUID=? and START_DATE_UTC=? and SYNC_DIRECTION=? and DELETE_FLAG=0",
                    new String[]{installId == null ? "" : installId, additionalInfo == null ? "" : additionalInfo,
                            String.valueOf(updateDate), direction == null ? "" : direction});
            if (!cursor.moveToFirst()) {
                return null;
            }
            return ecgFileSyncLog(cursor);
        } catch (SQLException e) {
            DebugLog.logErrorMessage(logTag, "getEcgFileSyncLog() SQLException = " + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static EcgFileSyncLogData ecgFileSyncLog(Cursor cursor) {
        EcgFileSyncLogData log = new EcgFileSyncLogData();
        log.setSyncLogId(cursor.getLong(0));
        log.setFileName(cursor.getString(1));
        log.setFilePath(cursor.getString(2));
        log.setFileSize(cursor.getLong(3));
        log.setCloudFileId(cursor.getString(4));
        log.setErrorMessage(cursor.getString(5));
        log.setDeviceSerialId(cursor.getString(6));
        log.setDeviceId(cursor.getString(7));
        log.setSyncType(cursor.getInt(8));
        return log;
    }

    private String[] latestAgreement(String termsType) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = logHelper.getReadableDatabase();
            cursor = db.rawQuery("select TERMS_VERSION, AGREE_DATE from TERMS_AGREE_HISTORY_LOG"
                    + " where TERMS_TYPE=? and DELETE_FLAG=0 order by AGREE_DATE desc, _ID desc limit 1", new String[]{termsType});
            if (cursor.moveToFirst()) {
                return new String[]{cursor.getString(0), String.valueOf(cursor.getLong(1))};
            }
            return null;
        } catch (SQLException e) {
            DebugLog.logErrorMessage(logTag, "latestAgreement() SQLException = " + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The not-deleted agreements of that terms type, oldest first. */
    public synchronized ArrayList<TermsAgreeHistoryLogData> getConsentRecords(String termsType) {
        return readTermsLogs("TERMS_TYPE=? and DELETE_FLAG=0", new String[]{termsType});
    }

    /** The not-deleted agreements not yet sent to the cloud (SYNC_FLAG 0), oldest first, for the log upload. */
    public synchronized ArrayList<TermsAgreeHistoryLogData> getUnsyncedTermsLogs() {
        return readTermsLogs("SYNC_FLAG=0 and DELETE_FLAG=0", null);
    }

    /** Marks the given agreements sent to the cloud (SYNC_FLAG 1). */
    public int markTermsLogsSynced(ArrayList dataList) {
        for (Object row : dataList) {
            ((TermsAgreeHistoryLogData) row).setSyncFlag(1);
        }
        return insertTermsAgreeHistoryLog(dataList);
    }

    private ArrayList<TermsAgreeHistoryLogData> readTermsLogs(String where, String[] args) {
        ArrayList<TermsAgreeHistoryLogData> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = logHelper.getReadableDatabase();
            cursor = db.rawQuery("select TERMS_TYPE, TERMS_VERSION, IDENTIFIER, APP_VERSION, COUNTRY_CODE, AGREE_DATE,"
                    + " SYNC_FLAG, DELETE_FLAG from TERMS_AGREE_HISTORY_LOG where " + where
                    + " order by AGREE_DATE, _ID", args);
            while (cursor.moveToNext()) {
                TermsAgreeHistoryLogData data = new TermsAgreeHistoryLogData();
                data.setTermsType(cursor.getString(0));
                data.setTermsVersion(cursor.getString(1));
                data.setIdentifier(cursor.getString(2));
                data.setAppVersion(cursor.getString(3));
                data.setCountryCode(cursor.getString(4));
                data.setAgreeDate(cursor.getLong(5));
                data.setSyncFlag(cursor.getInt(6));
                data.setDeleteFlag(cursor.getInt(7));
                list.add(data);
            }
        } catch (SQLException e) {
            DebugLog.logErrorMessage(logTag, "readTermsLogs() SQLException = " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** Records the agreement to that version of the terms type now, by this installation. */
    public int setConfigValue(String termsType, String version) {
        TermsAgreeHistoryLogData data = new TermsAgreeHistoryLogData();
        data.setTermsType(termsType);
        data.setTermsVersion(version);
        data.setIdentifier(Utility.getOrCreateInstallId(SettingManager.getInstance()));
        data.setAgreeDate(System.currentTimeMillis());
        ArrayList<TermsAgreeHistoryLogData> list = new ArrayList<>();
        list.add(data);
        return insertTermsAgreeHistoryLog(list);
    }

    public int updateAgreement(String termsType, String version) {
        return setConfigValue(termsType, version);
    }

    public String getSpAppSetting(String termsType) {
        return getAgreementVersion(termsType);
    }

    /** Stores agreement rows (TermsAgreeHistoryLogData); a row with the same type, identifier and date is replaced. */
    /**
     * Stores one communication log of a transfer (the bundle State.saveEquipmentLog queues:
     * equipment_id, serial_id, user_id, start_time, log_time, binary_data) as a DATA_LOG row of
     * OGSC_LOG.db. 0 on success, 700 on an SQL error, 701 when the disk is full or fails.
     */
    public synchronized int saveLog(Bundle log) {
        SQLiteDatabase db;
        try {
            db = logHelper.getWritableDatabase();
        } catch (SQLException e) {
            DebugLog.logErrorMessage(logTag, "saveLog() SQLException = " + e.getMessage());
            return 700;
        }
        ContentValues values = new ContentValues();
        values.put("DEVICE_ID", log.getInt("equipment_id"));
        values.put("DEVICE_SERIAL_ID", log.getString("serial_id", "-1"));
        values.put("DEVICE_USER_ID", log.getInt("user_id"));
        values.put("GET_DATE_UTC", log.getLong("log_time"));
        values.put("TRANSFER_START_DATE", log.getLong("start_time"));
        byte[] data = log.getByteArray("binary_data");
        values.put("DATA_LOG", data == null ? new byte[0] : data);
        try {
            return db.insert("DATA_LOG", null, values) < 0 ? 700 : 0;
        } catch (SQLException e) {
            return writeError("saveLog()", e);
        }
    }

    public synchronized int insertTermsAgreeHistoryLog(ArrayList dataList) {
        if (dataList == null) {
            return 0;
        }
        SQLiteDatabase db;
        try {
            db = logHelper.getWritableDatabase();
        } catch (SQLException e) {
            DebugLog.logErrorMessage(logTag, "insertTermsAgreeHistoryLog() SQLException = " + e.getMessage());
            return 700;
        }
        db.beginTransaction();
        try {
            for (Object row : dataList) {
                TermsAgreeHistoryLogData data = (TermsAgreeHistoryLogData) row;
                ContentValues values = new ContentValues();
                values.put("TERMS_TYPE", data.getTermsType());
                values.put("TERMS_VERSION", data.getTermsVersion());
                values.put("IDENTIFIER", data.getIdentifier() == null ? Utility.getOrCreateInstallId(SettingManager.getInstance()) : data.getIdentifier());
                // The agreeing screens leave these to the store, as the identifier: the cloud's copy of the log carries them.
                values.put("APP_VERSION", data.getAppVersion() == null ? Utility.getAppVersion(context) : data.getAppVersion());
                values.put("COUNTRY_CODE", data.getCountryCode() == null ? Utility.getTrackCountryCode() : data.getCountryCode());
                values.put("AGREE_DATE", data.getAgreeDate());
                values.put("SYNC_FLAG", data.getSyncFlag());
                values.put("DELETE_FLAG", data.getDeleteFlag());
                if (db.replace("TERMS_AGREE_HISTORY_LOG", null, values) < 0) {
                    return 700;
                }
            }
            db.setTransactionSuccessful();
            return 0;
        } catch (SQLException e) {
            return writeError("insertTermsAgreeHistoryLog()", e);
        } finally {
            db.endTransaction();
        }
    }

    public int insertTermsAgreeHistory(ArrayList dataList) {
        return insertTermsAgreeHistoryLog(dataList);
    }

    public int saveTermsAgreeHistory(ArrayList dataList) {
        return insertTermsAgreeHistoryLog(dataList);
    }

    public int saveTermsAgreeHistoryLogs(ArrayList dataList) {
        return insertTermsAgreeHistoryLog(dataList);
    }

    // ---------------------------------------------------------------------------------------------
    // Members the app core calls under these names (round 2)
    // ---------------------------------------------------------------------------------------------

    /** Rows of an ECG transfer parsed by getSelectedNickname, stored by saveEcgVitalData. */
    private ArrayList pendingEcgRows;

    /** The user ids a device screen last chose (DeviceSyncActivity clears it with null). */
    private ArrayList userIdCache;

    /** The registration input of the pairing guidance. */
    private InputStruct inputStruct;

    public void setUserIdCache(ArrayList userIds) {
        this.userIdCache = userIds;
    }

    public void setInputStruct(InputStruct inputStruct) {
        this.inputStruct = inputStruct;
    }

    /**
     * One-time patch: every stored measurement is due for sync again, so the records of the indexes
     * added in this version reach the cloud. Thin evidence: which indexes are new is not recorded, so all are reset.
     */
    public int resetFlagSyncForVitalDataOfNewIndex() {
        return resetSyncFlag(0L);
    }

    /** One-time patch: gives the OCR device rows the sync flag clearSyncFlag2 gives them (synced unless the region option is on). */
    public int runPatchForUpdateOcrSyncFlag() {
        if (ConfigManager.getInstance().getRegionalConfig() == null) {
            // No regional config yet (first start): nothing has been stored that the patch could touch.
            return 0;
        }
        try {
            return equipment().updateOcrSyncFlag2(!Utility.isRegionOption());
        } catch (SQLException | IllegalArgumentException e) {
            DebugLog.logErrorMessage(logTag, "runPatchForUpdateOcrSyncFlag() " + e.getMessage());
            return 700;
        }
    }

    // This manager keeps no cache of regional, setting, weight, status or transfer data: these do nothing.
    public void resetRegionalData() {
    }

    public void initSettingCache() {
    }

    public void resetUserWeightData() {
    }

    public void flushVitalData() {
    }

    public void updateStatusNormal() {
    }

    public void reset() {
    }

    public void refresh() {
    }

    /** This manager keeps no temporary records: nothing to clear. */
    public void clearTemporaryData() {
    }

    /** This manager keeps no temporary records, so none of that index is held. */
    public boolean hasTempData(int indexId) {
        return false;
    }

    /** Tells the observers of the vital data content URI (cursors of VitalDataContentProvider) that the data changed. */
    public void notifyDataUpdated() {
        context.getContentResolver().notifyChange(
                Uri.parse("content://" + VitalDataContentProvider.CONTENTPRIVIDER + "/data"), null);
    }

    public void notifyDataChanged(Condition condition) {
        notifyDataUpdated();
    }

    public boolean isActivityDataAvailable() {
        return isDatabaseReady();
    }

    /** Stores a group of activity records that came from the cloud (synced); true when stored. */
    public boolean insertActivityData(ArrayList vitalDataList) {
        return storeRows(vitalDataList, 1) == 0;
    }

    /** Stores records that came from the cloud, marked synced. */
    public int storeGenericVitalData(ArrayList vitalDataList) {
        return storeRows(vitalDataList, 1);
    }

    public int processVitalData(ArrayList<VitalParseData> vitalDataList) {
        return storeRows(vitalDataList, 1);
    }

    /** Whether the cloud records can be imported: none of them is already stored (not deleted). */
    public boolean isImportable(ArrayList<VitalParseData> vitalDataList) {
        return checkDuplicateVitalData(vitalDataList) == 0;
    }

    /** Thin evidence: the weight goal has no table of its own; the user profile entries not yet synced are counted. */
    public ArrayList<UserProfileLogData> getUnsyncedWeightGoalDataList() {
        return readProfiles("SYNC_FLAG=0 and DELETE_FLAG=0", null);
    }

    /** The device setting rows to send to the cloud (not yet synced). */
    public ArrayList<EquipmentSettingData> getLatestSettingDataList() {
        ArrayList<EquipmentSettingData> list = getUnsyncedEquipmentSettingDataList();
        return list == null ? new ArrayList<EquipmentSettingData>() : list;
    }

    public int updateLatestSettingData(ArrayList settings) {
        return updateEquipmentSetting(settings);
    }

    /**
     * The file-sync entries of that device whose upload id is one of the given UUIDs; each carries
     * that id as its uuid. Thin evidence: the upload id is taken as the file's UUID.
     */
    public synchronized ArrayList<CloudFileSyncData> getCloudFileSyncDataList(long deviceId, ArrayList<String> uuidList) {
        ArrayList<CloudFileSyncData> list = new ArrayList<>();
        if (uuidList == null || uuidList.isEmpty() || openDatabase(1) != 0) {
            return list;
        }
        ((VitalDatabaseOpenHelper) openHelper).createFileSyncTable2(database);
        StringBuilder marks = new StringBuilder();
        String[] args = new String[uuidList.size() + 1];
        args[0] = String.valueOf(deviceId);
        for (int i = 0; i < uuidList.size(); i++) {
            marks.append(i == 0 ? "?" : ",?");
            args[i + 1] = uuidList.get(i);
        }
        Cursor cursor = database.rawQuery("select INDEX_ID, DEVICE_SERIAL_ID, DEVICE_USER_ID, START_DATE_UTC,"
                + " SEQUENCE_NUMBER, CLOUD_UPLOAD_ID, CLOUD_SYNC_STATUS from CLOUD_FILE_SYNC where DEVICE_ID=?"
                + " and CLOUD_UPLOAD_ID in (" + marks + ") order by _id", args);
        try {
            while (cursor.moveToNext()) {
                CloudFileSyncData data = new CloudFileSyncData();
                data.setIndexId(cursor.getInt(0));
                data.setDeviceId((int) deviceId);
                data.setDeviceSerialId(cursor.getString(1));
                data.setDeviceUserId(cursor.getInt(2));
                data.setStartDateUtc(cursor.getLong(3));
                data.setSequenceNumber(cursor.getInt(4));
                data.setCloudUploadId(cursor.getString(5));
                data.setUuid(cursor.getString(5));
                data.setCloudSyncStatus(cursor.getInt(6));
                list.add(data);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The stored pound (unit 8208) record of the same measurement (device, serial, user, start time), or null. */
    public synchronized VitalData getPoundWeightData(VitalData vitalData) {
        if (vitalData == null || !isIndexSupported(vitalData.getIndexId())) {
            return null;
        }
        String table = "VITAL_" + vitalData.getIndexId();
        Cursor cursor = database.rawQuery("select " + vitalData.getIndexId() + " as INDEX_ID, * from " + table
                + " where DEVICE_ID=? and DEVICE_SERIAL_ID=? and DEVICE_USER_ID=? and START_DATE_UTC=?"
                + " and UNIT_ID=8208 and DELETE_FLAG=0", new String[]{String.valueOf(vitalData.getEquipmentId()),
                vitalData.getSerialId() == null ? "" : vitalData.getSerialId(), String.valueOf(vitalData.getUserId()),
                String.valueOf(vitalData.getStartDate())});
        try {
            return cursor.moveToFirst() ? readVitalData(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** The not-deleted records of every index measured at that time (START_DATE_UTC). */
    public synchronized ArrayList<VitalData> getVitalDataByMeasureTime(long measureTime) {
        return readAllTables("where START_DATE_UTC=? and DELETE_FLAG=0", new String[]{String.valueOf(measureTime)});
    }

    /** Whether any not-deleted record is stored in any vital table. */
    private synchronized boolean hasAnyVitalData() {
        if (openDatabase(0) != 0) {
            return false;
        }
        String[] tables = vitalTables();
        if (tables == null) {
            return false;
        }
        for (String table : tables) {
            Cursor cursor = database.rawQuery("select count(*) from " + table + " where DELETE_FLAG=0", null);
            try {
                if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                    return true;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    // Thin evidence: the vital tables keep no time-slot or sleep column, so the slot/nocturnal flags
    // cannot narrow these checks; they tell whether such records are stored at all.
    public boolean existsTimeSlotData(int timeSlot, int guidanceId) {
        return hasAnyVitalData();
    }

    public boolean existsBpSubVitalData(Boolean[] timeSlotFlags, boolean nocturnal) {
        return hasAnyVitalData();
    }

    public boolean existsSubVitalData(int[] indexIds, Boolean[] timeSlotFlags) {
        return hasVitalData(indexIds);
    }

    public boolean isExistVitalNocturnal(Boolean[] selectedFlags, boolean nocturnal) {
        return hasAnyVitalData();
    }

    /** The start of the communication the transfer bundle records ("communicationStartTime"), in ms as text; null when absent. */
    public String getCommunicationStartTime(Bundle measurementData, int deviceId) {
        Object start = measurementData == null ? null : measurementData.get("communicationStartTime");
        return start instanceof Calendar ? String.valueOf(((Calendar) start).getTimeInMillis()) : null;
    }

    /**
     * Parses an ECG transfer bundle and holds its rows for saveEcgVitalData; returns the user's nickname.
     * Thin evidence: the bundle names no user, so the app user's nickname is given.
     */
    public String getSelectedNickname(int deviceId, Bundle measurementData) {
        pendingEcgRows = parseVitalData(deviceId, measurementData);
        return SettingManager.getInstance().getUserSetting(context).getNickname();
    }

    /** Stores the ECG rows getSelectedNickname parsed; 2 when its bundle was invalid. */
    public int saveEcgVitalData(int deviceId, String nickname) {
        ArrayList rows = pendingEcgRows;
        pendingEcgRows = null;
        if (rows == null) {
            return 2;
        }
        return storeRows(rows, 0);
    }

    /** The transfer's communication info with the equipment id added (what the transfer analytics event sends). */
    public Bundle getTransferSummary(int equipmentId, Bundle communicationInfo) {
        Bundle summary = communicationInfo == null ? new Bundle() : new Bundle(communicationInfo);
        summary.putInt("equipment_id", equipmentId);
        return summary;
    }

    /** Marks deleted (and due for sync) every record of the device's latest measurement (its newest START_DATE_UTC). */
    public synchronized int deleteLatestMeasurement(int equipmentId, String serialId) {
        int result = openDatabase(1);
        if (result != 0) {
            return result;
        }
        String[] tables = vitalTables();
        if (tables == null) {
            return 0;
        }
        String[] device = new String[]{String.valueOf(equipmentId), serialId == null ? "" : serialId};
        long latest = Long.MIN_VALUE;
        for (String table : tables) {
            Cursor cursor = database.rawQuery("select max(START_DATE_UTC) from " + table
                    + " where DEVICE_ID=? and DEVICE_SERIAL_ID=? and DELETE_FLAG=0", device);
            try {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    latest = Math.max(latest, cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        if (latest == Long.MIN_VALUE) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("DELETE_FLAG", 1);
        values.put("SYNC_FLAG", 0);
        try {
            for (String table : tables) {
                database.update(table, values, "DEVICE_ID=? and DEVICE_SERIAL_ID=? and START_DATE_UTC=?",
                        new String[]{device[0], device[1], String.valueOf(latest)});
            }
            return 0;
        } catch (SQLException e) {
            DebugLog.logErrorMessage(logTag, "deleteLatestMeasurement() SQLException = " + e.getMessage());
            return 700;
        }
    }
}
