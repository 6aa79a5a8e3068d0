/*
 * Builds DataModel objects from database cursors: vital rows become VitalData entries,
 * registered-device rows become RegisteredEquipment entries, and the caller's Condition (plus, for
 * the error check, a history list) is attached as given. Each builder first resolves its column
 * names to cursor positions through getColumnIndexes. It then walks the cursor forward with
 * moveToNext and reads each row by stepping through those positions in list order, so the order of
 * the column arrays is the read order. A missing column makes a builder log and return null, which
 * the public methods treat as "leave that list unset". The cursors are read here but never closed.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.model;

import android.database.Cursor;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Keeps no per-instance state; the column arrays are shared constants, so one instance can serve
 * any number of calls.
 */
public class DataModelCreator {
    /** ログ用タグ */
    private static final String LOG_TAG = DebugLog.describeClass(DataModelCreator.class);

    /**
     * VitalDataテーブル用DB項目
     */
    private static final String[] vitalDataColumns = new String[]{
            "table_name",
            "DEVICE_ID",
            "DEVICE_SERIAL_ID",
            "DEVICE_USER_ID",
            "START_DATE_UTC",
            "END_DATE_UTC",
            "START_DATE_LOCAL",
            "END_DATE_LOCAL",
            "DATA_VALUE",

            "EXPONENT",
            "UNIT_ID",
            "TIMEZONE_ID",
            "SEQUENCE_NUMBER",
            "TRANSFER_START_DATE",
            "UPDATE_DATE_UTC",
            "DELETE_FLAG",
            "RESERVE_3",
            "RESERVE_2",
            "RESERVE_1"
    };

    /**
     * DATA_TEXT列を含むVitalData用DB項目
     */
    private static final String[] vitalDataColumnsWithText = new String[]{
            "table_name",
            "DEVICE_ID",
            "DEVICE_SERIAL_ID",
            "DEVICE_USER_ID",
            "START_DATE_UTC",
            "END_DATE_UTC",
            "START_DATE_LOCAL",
            "END_DATE_LOCAL",
            "DATA_VALUE",
            "DATA_TEXT",

            "EXPONENT",
            "UNIT_ID",
            "TIMEZONE_ID",
            "SEQUENCE_NUMBER",
            "TRANSFER_START_DATE",
            "UPDATE_DATE_UTC",
            "DELETE_FLAG",
            "RESERVE_3",
            "RESERVE_2",
            "RESERVE_1"
    };

    /**
     * 機器設定用DB項目
     */
    private static final String[] equipmentColumns = new String[]{
            "DEVICE_ID",
            "DEVICE_SERIAL_ID",
            "DEVICE_USER_ID",
            "DATA_VALUE"
    };

    /**
     * Reads every remaining row into a VitalData list. It returns null if any column of
     * vitalDataColumns is absent, or, on a device-type-16 row, any column of
     * vitalDataColumnsWithText. The mapping is purely positional: for example START_DATE_LOCAL
     * (slot 6) feeds setUpdateDate and END_DATE_LOCAL (slot 7) feeds setSyncDate. Reordering
     * either array therefore changes which column feeds which setter.
     */
    private ArrayList createVitalDataList2(Cursor cursor) {
        // DBに登録されているカラムのインデックスを設定する
        ArrayList columnIndexes = getColumnIndexes(cursor, vitalDataColumns);

        if (null == columnIndexes) {
            DebugLog.logErrorMessage(LOG_TAG, "createVitalDataList() getColumnIndex() is failed");
            return null;
        }

        // This is 19, the size of vitalDataColumns. A list of any other size means an earlier
        // type-16 row swapped in the 20-entry DATA_TEXT list, and the non-16 branch uses this to
        // swap back.
        final int grabColCount = columnIndexes.size();
        ArrayList vitalDataList = new ArrayList();

        // Reading starts from the cursor's current position, so rows a caller has already stepped
        // past are not included.
        while (cursor.moveToNext()) {
            VitalData vitalData = new VitalData();
            // The slot counter restarts at 0 for each row, so every row is read from table_name
            // onward.
            int colIndex = 0;

            // Slot 0 is table_name; the number left after stripping its prefix becomes the index
            // id.
            String dataType = cursor.getString((int) columnIndexes.get(colIndex++));

            // Only the first matching prefix, tested in this order, is stripped, and replaceFirst
            // removes just its first occurrence. For example, "UNPROCESSED_VITAL_12" gives "12"
            // and "CONTINUOUS_VITAL7" gives "7", while a name with none of the three longer
            // prefixes loses only "VITAL_".
            if (dataType.contains("UNPROCESSED_VITAL_")) {
                dataType = dataType.replaceFirst("UNPROCESSED_VITAL_", "");
            } else if (dataType.contains("TMP_GET_VITAL_DATA_CONNECT_")) {
                dataType = dataType.replaceFirst("TMP_GET_VITAL_DATA_CONNECT_", "");
            } else if (dataType.contains("CONTINUOUS_VITAL")) {
                dataType = dataType.replaceFirst("CONTINUOUS_VITAL", "");
            } else {
                dataType = dataType.replaceFirst("VITAL_", "");
            }
            // parseInt throws NumberFormatException unless a decimal integer remains after
            // stripping, and that exception ends the whole list build.
            vitalData.setIndexId(Integer.parseInt(dataType));

            vitalData.setEquipmentId(cursor.getInt((int) columnIndexes.get(colIndex++)));
            vitalData.setSerialId(cursor.getString((int) columnIndexes.get(colIndex++)));
            vitalData.setUserId(cursor.getInt((int) columnIndexes.get(colIndex++)));
            vitalData.setStartDate(cursor.getLong((int) columnIndexes.get(colIndex++)));
            vitalData.setEndDate(cursor.getLong((int) columnIndexes.get(colIndex++)));
            vitalData.setUpdateDate(cursor.getLong((int) columnIndexes.get(colIndex++)));
            vitalData.setSyncDate(cursor.getLong((int) columnIndexes.get(colIndex++)));

            // The device type code derived from the index id chooses the column layout used for
            // the rest of this row.
            final int equipmentCode = Utility.getDeviceTypeCode(Integer.parseInt(dataType));
            // 機器種別16はDATA_TEXT列を含むインデックスに取り直す
            if (equipmentCode == 16) {
                // The positions are re-resolved on every type-16 row. Slots 0 to 8 are identical
                // in both arrays, so the positions already read stay valid and colIndex (now 8)
                // continues at DATA_VALUE and then DATA_TEXT. Every later column sits one slot
                // further along than in the plain list.
                columnIndexes = getColumnIndexes(cursor, vitalDataColumnsWithText);
                if (null == columnIndexes) {
                    DebugLog.logErrorMessage(LOG_TAG, "createVitalDataList() getColumnIndex() is failed");
                    return null;
                }
                // DATA_VALUE becomes the measurement and DATA_TEXT the memo, which leaves colIndex
                // at 10, pointing at EXPONENT.
                vitalData.setMeasurement(cursor.getInt((int) columnIndexes.get(colIndex++)));
                vitalData.setMemo(cursor.getString((int) columnIndexes.get(colIndex++)));
            } else {
                // DATA_TEXT列を含むインデックスに切り替わっていれば元に戻す
                if (columnIndexes.size() != grabColCount) {
                    // Without this swap back, a non-16 row that follows a type-16 row would read
                    // every column from EXPONENT onward one slot too late.
                    columnIndexes = getColumnIndexes(cursor, vitalDataColumns);
                    if (null == columnIndexes) {
                        DebugLog.logErrorMessage(LOG_TAG, "createVitalDataList() getColumnIndex() is failed");
                        return null;
                    }
                }
                vitalData.setMeasurement(cursor.getInt((int) columnIndexes.get(colIndex++)));
            }

            // From here, both layouts read in the same order: EXPONENT, UNIT_ID, TIMEZONE_ID (as a
            // string into setComment), SEQUENCE_NUMBER, TRANSFER_START_DATE, UPDATE_DATE_UTC,
            // DELETE_FLAG and RESERVE_3.
            vitalData.setUnitType(cursor.getInt((int) columnIndexes.get(colIndex++)));
            vitalData.setResultType(cursor.getInt((int) columnIndexes.get(colIndex++)));
            vitalData.setComment(cursor.getString((int) columnIndexes.get(colIndex++)));
            vitalData.setRevision(cursor.getInt((int) columnIndexes.get(colIndex++)));
            vitalData.setCreateDate(cursor.getLong((int) columnIndexes.get(colIndex++)));
            vitalData.setModifyDate(cursor.getLong((int) columnIndexes.get(colIndex++)));
            vitalData.setFlags(cursor.getInt((int) columnIndexes.get(colIndex++)));

            vitalData.setSource(cursor.getInt((int) columnIndexes.get(colIndex++)));

            final int deviceTypeCode = Utility.getDeviceTypeCode(Integer.parseInt(dataType));
            // RESERVE_2 is stored as the category for device type code 2 and as the server id for
            // every other code.
            if (deviceTypeCode == 2) {
                vitalData.setCategory(cursor.getInt((int) columnIndexes.get(colIndex++)));
            } else {
                vitalData.setServerId(cursor.getInt((int) columnIndexes.get(colIndex++)));
            }
            // RESERVE_1 is the last slot (18, or 19 in the DATA_TEXT layout). It is read as a
            // string and converted to the state through Utility.parseCodeToInt.
            final int DataContract = Utility.parseCodeToInt(cursor.getString((int) columnIndexes.get(colIndex++)));
            vitalData.setState(DataContract);

            vitalDataList.add(vitalData);
        }
        return vitalDataList;
    }

    /**
     * Resolves each name to its position in the cursor's result set, keeping the array's order. It
     * stops at the first name getColumnIndex reports as -1, logs that name and returns null, so
     * callers get either a complete list or none. An empty name array yields an empty list.
     */
    private ArrayList getColumnIndexes(Cursor cursor, String[] column) {
        // DBに登録されているカラムのインデックスを設定する
        ArrayList columnIndexes = new ArrayList();
        int columnIndex;

        for (String col : column) {
            columnIndex = cursor.getColumnIndex(col);
            if (-1 == columnIndex) {
                DebugLog.logErrorMessage(LOG_TAG, "getColumnIndex() " + col + " is not exist database columns");
                return null;
            } else {
                columnIndexes.add(columnIndex);
            }
        }
        return columnIndexes;
    }

    /**
     * データモデル生成(DB使用版)
     *
     * @param condition VitalDataを取得した時のCondition
     * @param vitalDataCursor DBから取得したVitalDataテーブルのデータを格納しているCursor
     * @param equipmentCursor DBから取得した機器データを格納しているCursor
     * @return DataModelオブジェクトを返却
     */
    public DataModel createDataModel2(Condition condition,
                                      Cursor vitalDataCursor,
                                      Cursor equipmentCursor) {
        DataModel model = new DataModel();
        // The condition is set whatever state the cursors are in, so a model is returned in every
        // case, never null.
        model.setCondition(condition);

        // A null or closed cursor, or a list build that returns null, leaves the vital list unset
        // on the model instead of failing the call.
        if (null != vitalDataCursor && !vitalDataCursor.isClosed()) {
            ArrayList vitalDataList = createVitalDataList2(vitalDataCursor);
            if (null != vitalDataList) {
                model.setVitalDataList(vitalDataList);
            }
        } else {
            DebugLog.logDebugLogcat(LOG_TAG, "createDataModel() VitalData's cursor is invalid.");
        }

        // This is handled independently of the vital cursor, so either list may be present without
        // the other.
        if (null != equipmentCursor && !equipmentCursor.isClosed()) {
            ArrayList equipmentList = createRegisteredEquipmentList2(equipmentCursor);
            if (null != equipmentList) {
                model.setSummaryList(equipmentList);
            }
        } else {
            DebugLog.logErrorMessage(LOG_TAG, "createDataModel() EquipmentData's cursor is invalid.");
        }

        return model;
    }

    /**
     * データ異常チェック用データモデル
     * @param condition 検索条件
     * @param vitalDataCursor VitalDataカーソル
     * @param errDataCheckHistoryList 転送結果データリスト
     * @return 作成したデータモデル
     */
    public DataModel createDataModelForErrDataCheck2(Condition condition,
                                                     Cursor vitalDataCursor,
                                                     ArrayList errDataCheckHistoryList) {
        DebugLog.logInfo(LOG_TAG, "createDataModelForErrDataCheck()");

        DataModel model = new DataModel();
        model.setCondition(condition);

        if (null != vitalDataCursor && !vitalDataCursor.isClosed()) {
            ArrayList vitalDataList = createVitalDataList2(vitalDataCursor);
            if (null != vitalDataList) {
                model.setVitalDataList(vitalDataList);
            }
        } else {
            DebugLog.logErrorMessage(LOG_TAG, "createDataModelForErrDataCheck() VitalData's cursor is invalid.");
        }

        // The history list is attached exactly as passed, null included, whether or not the vital
        // list was built.
        model.setHistoryList(errDataCheckHistoryList);

        return model;
    }

    /**
     * 登録機器データに設定データを作成
     *
     * @param cursor DBから取得した機器データを格納しているCursor
     * @return 登録機器のArrayListを返却
     */
    public ArrayList createRegisteredEquipmentList2(Cursor cursor) {
        // DBに登録されているカラムのインデックスを設定する
        ArrayList columnsIndexes = getColumnIndexes(cursor, equipmentColumns);

        // A missing DEVICE_ID, DEVICE_SERIAL_ID, DEVICE_USER_ID or DATA_VALUE column returns null
        // before any row is read.
        if (null == columnsIndexes) {
            DebugLog.logErrorMessage(LOG_TAG, "createRegisteredEquipmentList() getColumnIndex() is failed");
            return null;
        }

        ArrayList equipmentList = new ArrayList();
        Map<String, Integer> equipModel;
        // Maps each equipment type to a map from serial id to registration state. It lives only
        // for this call, so numbering restarts at 1 on every call.
        SparseArray<Map<String, Integer>> eqModelList = new SparseArray<>();

        while (cursor.moveToNext()) {
            int colIndex = 0;

            RegisteredEquipment equipment = new RegisteredEquipment();
            // The mapping is positional: DEVICE_ID feeds the equipment type, DEVICE_SERIAL_ID the
            // serial, DEVICE_USER_ID the user, and DATA_VALUE (read below) the selection.
            equipment.setEquipmentType(cursor.getInt((int) columnsIndexes.get(colIndex++)));
            equipment.setSerialId(cursor.getString((int) columnsIndexes.get(colIndex++)));
            equipment.setUserId(cursor.getInt((int) columnsIndexes.get(colIndex++)));

            // 機器種別ごとにSerialIdをMapで保存する
            final int equipType = equipment.getEquipmentType();
            final String equipSerial = equipment.getSerialId();
            // Distinct serials within one equipment type are numbered in order of first
            // appearance, and a repeated serial gets its earlier number back. For example, rows
            // (type 5, "A"), (5, "B"), (5, "A"), (7, "C") get 1, 2, 1, 1.
            if (eqModelList.indexOfKey(equipType) >= 0) {
                equipModel = eqModelList.get(equipType);
                if (equipModel.containsKey(equipSerial)) {
                    // SerialIdの同一判定からMapのキーをSerialIdとする
                    // Mapのvalueに設定されているRegistrationStateをEquipmentに設定
                    equipment.setRegistrationState(equipModel.get(equipSerial));
                } else {
                    // Map上で同一のキーがなければサイズ+1の値をvalueにセットし、
                    // 新規にキーとvalueを追加して、Model/Equipmentにも設定
                    final int modelVal = equipModel.size();
                    // size() counts the serials already numbered for this type, so the new serial
                    // gets size + 1; with "A" and "B" present, "C" gets 3.
                    equipModel.put(equipSerial, Integer.valueOf(modelVal + 1));
                    eqModelList.put(equipType, equipModel);
                    equipment.setRegistrationState(Integer.valueOf(modelVal + 1));
                }
            } else {
                // 新規にMap<>を作っておく
                final int constVal = 1;
                equipModel = new HashMap<>();
                equipModel.put(equipSerial, Integer.valueOf(constVal));
                eqModelList.put(equipType, equipModel);
                equipment.setRegistrationState(Integer.valueOf(constVal));
            }

            // Only the exact string "1" in DATA_VALUE selects the device; any other text, or a
            // null value, leaves it unselected.
            if (String.valueOf(1).equals(
                    cursor.getString((int) columnsIndexes.get(colIndex++)))) {
                equipment.setSelected(true);
            } else {
                equipment.setSelected(false);
            }

            equipmentList.add(equipment);
        }
        return equipmentList;
    }
}
