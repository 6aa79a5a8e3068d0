package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * Reads and writes the measurements of OGSC_VITAL.db (one VITAL_&lt;index id&gt; table per index, made on first
 * use and kept in VitalTableRegistry) and the terms-agreement history of OGSC_LOG.db.
 *
 * Columns and fields are paired as VitalParseData.toVitalData / VitalData.toParseData pair them:
 * DEVICE_ID = userNo, DEVICE_SERIAL_ID = equipmentModel, DEVICE_USER_ID = category, START_DATE_UTC =
 * startDateTime, END_DATE_UTC = endDateTime, START_DATE_LOCAL = startNumber, END_DATE_LOCAL = endNumber,
 * DATA_VALUE = measureCount, EXPONENT = measureSource, UNIT_ID = timeDiv, TIMEZONE_ID = timeZone,
 * SEQUENCE_NUMBER = dataFlag, UPDATE_DATE_UTC = updateTime, TRANSFER_START_DATE = measureDateTime,
 * DELETE_FLAG = dataStatus, DEVICE_TYPE = note, RESERVE_2 = resultCode, RESERVE_3 = sourceCode.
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
        database.beginTransaction();
        try {
            for (Object row : rows) {
                VitalParseData data = (VitalParseData) row;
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
                values.put("EXPONENT", data.getMeasureSource());
                values.put("UNIT_ID", data.getTimeDiv());
                values.put("SYNC_FLAG", syncFlag);
                values.put("UPDATE_DATE_UTC", data.getUpdateTime());
                values.put("LINKAGE_FLAG", new byte[0]);
                values.put("DELETE_FLAG", data.getDataStatus());
                values.put("RESERVE_2", data.getResultCode());
                values.put("RESERVE_3", data.getSourceCode());
                if (database.replace(table, null, values) < 0) {
                    return 700;
                }
            }
            database.setTransactionSuccessful();
            return 0;
        } catch (SQLiteDiskIOException | SQLiteFullException e) {
            DebugLog.logErrorMessage(logTag, "storeRows() " + e.getMessage());
            return 701;
        } catch (SQLException e) {
            DebugLog.logErrorMessage(logTag, "storeRows() SQLException = " + e.getMessage());
            return 700;
        } finally {
            database.endTransaction();
        }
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
     * names no device), with START_DATE_LOCAL between its start and end times; newest first when its sort
     * order is 0. Start and end index, when set, pick that range of the sorted rows.
     */
    public synchronized ArrayList<VitalData> getVitalDataList(Condition condition) {
        ArrayList<VitalData> list = new ArrayList<>();
        if (openDatabase(0) != 0) {
            return list;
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
            if (sql.length() > 0) {
                sql.append(" union all ");
            }
            sql.append("select ").append(indexId).append(" as INDEX_ID, * from VITAL_").append(indexId)
                    .append(" where DELETE_FLAG=0 and START_DATE_LOCAL>=? and START_DATE_LOCAL<=?");
            args.add(String.valueOf(condition.getStartTime()));
            args.add(String.valueOf(condition.getEndTime()));
            DeviceInfo device = indexAndDevice[1] >= 0 ? (DeviceInfo) condition.getDeviceList().get(indexAndDevice[1]) : null;
            if (device != null) {
                if (device.getEquipmentId() >= 0) {
                    sql.append(" and DEVICE_ID=?");
                    args.add(String.valueOf(device.getEquipmentId()));
                }
                if (device.getSerialId() != null) {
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
            return list;
        }
        String direction = condition.getSortOrder() == 0 ? " desc" : " asc";
        sql.append(" order by START_DATE_LOCAL").append(direction).append(", SEQUENCE_NUMBER").append(direction);
        if (condition.getStartIndex() >= 0 && condition.getEndIndex() >= condition.getStartIndex()) {
            sql.append(" limit ? offset ?");
            args.add(String.valueOf(condition.getEndIndex() - condition.getStartIndex() + 1));
            args.add(String.valueOf(condition.getStartIndex()));
        }
        Cursor cursor = database.rawQuery(sql.toString(), args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                list.add(readVitalData(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public ArrayList<VitalData> queryVitalDataList(Condition condition) {
        return getVitalDataList(condition);
    }

    /** The records of getVitalDataList as VitalParseData. */
    public ArrayList<VitalParseData> getVitalParseDataList(Condition condition) {
        ArrayList<VitalParseData> list = new ArrayList<>();
        for (VitalData data : getVitalDataList(condition)) {
            list.add(data.toParseData());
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
        data.setServerId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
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
        } catch (SQLiteDiskIOException | SQLiteFullException e) {
            DebugLog.logErrorMessage(logTag, "changeRecords() " + e.getMessage());
            return 701;
        } catch (SQLException e) {
            DebugLog.logErrorMessage(logTag, "changeRecords() SQLException = " + e.getMessage());
            return 700;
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

    public String getConfigValue(String termsType) {
        return getAgreementVersion(termsType);
    }

    /** Agreement date (ms) of the latest not-deleted agreement of that terms type, or null. */
    public synchronized String getConsentDate(String termsType) {
        String[] latest = latestAgreement(termsType);
        return latest == null ? null : latest[1];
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

    /** Stores agreement rows (TermsAgreeHistoryLogData); a row with the same type, identifier and date is replaced. */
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
                values.put("IDENTIFIER", data.getIdentifier());
                values.put("APP_VERSION", data.getAppVersion());
                values.put("COUNTRY_CODE", data.getCountryCode());
                values.put("AGREE_DATE", data.getAgreeDate());
                values.put("SYNC_FLAG", data.getSyncFlag());
                values.put("DELETE_FLAG", data.getDeleteFlag());
                if (db.replace("TERMS_AGREE_HISTORY_LOG", null, values) < 0) {
                    return 700;
                }
            }
            db.setTransactionSuccessful();
            return 0;
        } catch (SQLiteDiskIOException | SQLiteFullException e) {
            DebugLog.logErrorMessage(logTag, "insertTermsAgreeHistoryLog() " + e.getMessage());
            return 701;
        } catch (SQLException e) {
            DebugLog.logErrorMessage(logTag, "insertTermsAgreeHistoryLog() SQLException = " + e.getMessage());
            return 700;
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
}
