package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import androidx.health.connect.client.aggregate.AggregationResultGroupedByDuration;
import androidx.health.connect.client.records.StepsRecord;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;
import android.util.SparseArray;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect.HealthConnectDataConvertUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalDataTimeDiv;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteStatement;

/**
 * Every method works on the single database handle inherited from DatabaseManagerBase, so all
 * callers of the singleton share it. The query builders put Condition values and table names into
 * the SQL text by string concatenation rather than by bound parameters, while the journal and
 * permission writers use compiled statements with bound values.
 */
public class HealthConnectJournalDatabaseManager extends DatabaseManagerBase {
    private static final String LOG_TAG = DebugLog.describeClass(HealthConnectJournalDatabaseManager.class );
    /**
     * Set once under the class lock in getInstance and never cleared, so the Context passed on the
     * first call is the one kept; contexts passed on later calls are ignored.
     */
    private static HealthConnectJournalDatabaseManager instance = null;

    /**
     * Ordered SQL that runs through runCleanupStatements, which replaces {COLUMN_NAME_1} with
     * RESERVE_2. The statements rebuild the temporary VALIDATED_STEPS table from the
     * TMP_GET_VITAL_DATA_CONNECT_513 rows whose RESERVE_2 is above 0. They then delete rows
     * flagged as deleted and rows outranked by a higher SEQUENCE_NUMBER with the same device,
     * serial, user and START_DATE_UTC. Example: three rows sharing that key with sequence numbers
     * 1, 2 and 3 leave only the row with 3.
     */
    String[] cleanupStatements;

    /**
     * コンストラクタ
     * @param context
     */
    private HealthConnectJournalDatabaseManager(Context context) {
        super();
        // The DROP has to stay first because CREATE TEMP TABLE ... AS has no IF NOT EXISTS and
        // fails when VALIDATED_STEPS is left from an earlier run. The CREATE also needs
        // TMP_GET_VITAL_DATA_CONNECT_513 to exist; otherwise execSQL throws and the DELETE never
        // runs.
        cleanupStatements = new String[] {
                "DROP TABLE IF EXISTS VALIDATED_STEPS;"
                , "CREATE TEMP TABLE VALIDATED_STEPS AS SELECT * FROM TMP_GET_VITAL_DATA_CONNECT_513 WHERE {COLUMN_NAME_1} > 0;"
                , "DELETE  FROM VALIDATED_STEPS" +
                "  WHERE EXISTS (" +
                "                SELECT 'X'" +
                "                FROM (" +
                "                      SELECT DEVICE_ID" +
                "                      , DEVICE_SERIAL_ID" +
                "                      , DEVICE_USER_ID" +
                "                      , START_DATE_UTC" +
                "                      , MAX(SEQUENCE_NUMBER) SEQUENCE_NUMBER" +
                "                      FROM VALIDATED_STEPS" +
                "                      GROUP BY DEVICE_ID" +
                "                      , DEVICE_SERIAL_ID" +
                "                      , DEVICE_USER_ID" +
                "                      , START_DATE_UTC) SUMMARY" +
                "                WHERE SUMMARY.DEVICE_ID      = VALIDATED_STEPS.DEVICE_ID" +
                "                AND SUMMARY.DEVICE_SERIAL_ID = VALIDATED_STEPS.DEVICE_SERIAL_ID" +
                "                AND SUMMARY.DEVICE_USER_ID   = VALIDATED_STEPS.DEVICE_USER_ID" +
                "                AND SUMMARY.START_DATE_UTC   = VALIDATED_STEPS.START_DATE_UTC" +
                "                AND SUMMARY.SEQUENCE_NUMBER  > VALIDATED_STEPS.SEQUENCE_NUMBER) OR DELETE_FLAG = 1; "
        };
        this.context = context;
        // The open helper goes into the inherited openHelper field. The read paths of this class
        // pass that field to getDatabaseOrThrow2.
        openHelper = new HealthConnectJournalDatabaseOpenHelper(context);
    }

    /**
     * 静的インスタンス取得メソッド
     * @param context
     * @return static HealthConnectJournalDatabaseManager
     */
    public static synchronized HealthConnectJournalDatabaseManager getInstance(Context context) {
        // The native sqlcipher library loads once, inside the lock and before the constructor
        // builds the open helper, so no helper is created without the library present. The null
        // check and the assignment both run under the class lock, so concurrent first calls still
        // produce one instance.
        if (instance == null) {
            // ライブラリを読み込む
            System.loadLibrary("sqlcipher");
            instance = new HealthConnectJournalDatabaseManager(context);
        }
        return instance;
    }

    /**
     * Builds the INSERT ... SELECT that fills GET_VITAL_DATA_TMP on the read path, or returns null
     * when the union part comes out empty. A null condition is logged and rejected with
     * IllegalArgumentException before any SQL is built.
     */
    private String getSaveToTempTableQuery2(SQLiteDatabase db, Condition condition) {
        if (condition == null) {
            // 条件エラーの場合例外
            DebugLog.logErrorMessage(LOG_TAG, "getSaveToTempTableQuery() IllegalArgumentException. condition is null");
            throw new IllegalArgumentException();
        }

        String sql = "";
        // Only the index 513 read table is queried. buildUnionQuery also writes the literal 513 as
        // INDEX_ID for every selected row, so this name and that literal have to change together.
        String[] arrayTargetTableNameLeft = {
                "TMP_GET_VITAL_DATA_CONNECT_513"
        };
        // The where clause names columns as tbl.<name>, which matches the alias buildUnionQuery
        // gives each source table.
        String whereCondition = buildWhereClause(condition);
        String[] arrayWhere = {
                whereCondition
        };

        // buildSummaryOrderBy adds no limit or offset, so every matching row is copied; paging is
        // applied later, in the order by of buildVitalDataSelectSql.
        String orderBy = buildSummaryOrderBy(condition);
        String reserve2Condition = buildReserve2Condition(condition);
        sql = buildUnionQuery(new String[][]{arrayTargetTableNameLeft}, arrayWhere, orderBy, reserve2Condition, condition);
        // クエリが作成できない場合、nullを返す
        if (0 < sql.length()) {
            // The 19 target columns follow the exact order of buildUnionQuery's select list: 17
            // tbl columns, then INDEX_ID, then ERROR_NUM. SELECT * maps them by position, so
            // adding or moving a column in one list without the other shifts values into the wrong
            // columns. DELETE_FLAG is not in the list and has no default in GET_VITAL_DATA_TMP, so
            // it is left NULL in the copied rows.
            sql = "INSERT INTO "
                    + "GET_VITAL_DATA_TMP" + "("
                    + "DEVICE_ID, "
                    + "DEVICE_SERIAL_ID, "
                    + "DEVICE_USER_ID, "
                    + "START_DATE_UTC, "
                    + "END_DATE_UTC" + ", "
                    + "START_DATE_LOCAL, "
                    + "END_DATE_LOCAL, "
                    + "DATA_VALUE, "
                    + "EXPONENT, "
                    + "UNIT_ID, "
                    + "SEQUENCE_NUMBER, "
                    + "TIMEZONE_ID, "
                    + "UPDATE_DATE_UTC, "
                    + "TRANSFER_START_DATE, "
                    + "RESERVE_1, "
                    + "RESERVE_2, "
                    + "RESERVE_3,"
                    + "INDEX_ID,"
                    + "ERROR_NUM) "
                    + "SELECT * FROM (" + sql + ") " + orderBy + ";";
        }else{
            // Callers treat null as nothing to load: getVitalDataList drops the temp table and
            // returns null, and getVitalData returns null.
            sql = null;
        }
        return sql;
    }

    /**
     * Builds the join that reads the TMP_GET_VITAL_DATA_CONNECT_513_TIMEDIV rows whose key matches
     * a row already copied into GET_VITAL_DATA_TMP.
     */
    private String buildTimeDivDataQuery(SQLiteDatabase db, Condition condition){
        String sql = "";

        // 件数制限をクリアしてwhere句とorder by句を作成し、元に戻す
        int tempCondition = condition.getLimit();
        int tempOffset = condition.getOffset();
        // buildOrderByClause appends the condition's limit and offset. Paging meant for the vital
        // rows would otherwise cut off time-div rows that belong to vital rows on the page. The
        // saved values are restored right after, so the caller's Condition is unchanged when this
        // returns normally.
        condition.setLimit(0);
        condition.setOffset(0);
        String where = buildWhereClause(condition);
        String orderBy = buildOrderByClause(condition);
        condition.setLimit(tempCondition);
        condition.setOffset(tempOffset);
        // Fixed at 513 to match the table that getSaveToTempTableQuery2 copies from, so the
        // INDEX_ID equality in the join matches what was stored in GET_VITAL_DATA_TMP.
        int indexId = 513;
        String[] arrayTargetTableNameLeft = {
                "TMP_GET_VITAL_DATA_CONNECT_" + indexId + "_TIMEDIV"
        };
        int[] arrayIndexIdLeft = {
                indexId
        };

        sql = buildInnerJoinQuery(arrayTargetTableNameLeft, where, orderBy, arrayIndexIdLeft);
        return sql;
    }

    /**
     * Appends the time-div rows for the current GET_VITAL_DATA_TMP contents to the caller's
     * timeDivDataList. It returns false when the query is empty, when a TIME_DIV_COLUMNS column is
     * missing from the result, or when SQLite throws. It returns true even when nothing was read,
     * for example when the condition's time-div mode is not 1. GET_VITAL_DATA_TMP must be filled
     * before this runs, because the join reads it.
     */
    private boolean getTimeDivData2(Condition condition, ArrayList timeDivDataList) {
        // データベースを取得
        getDatabaseOrThrow2(openHelper, 1);

        // クエリの組み立て
        String sql = buildTimeDivDataQuery(database, condition);
        if(sql == null || sql.isEmpty()){
            return false;
        }

        Cursor cursor = null;
        try {
            // The result holds DatabaseMaintenance.JOIN_SELECT_COLUMNS plus INDEX_ID.
            // getColumnIndexes then checks that every TIME_DIV_COLUMNS name is among them.
            cursor = database.rawQuery(sql, null);

            // データベースのインデックス値を取得する
            ArrayList indexs = getColumnIndexes(cursor, DatabaseMaintenance.TIME_DIV_COLUMNS);

            // カラムが足りず失敗の場合。
            if(indexs == null){
                return false;
            }

            if (cursor != null) {
                readTimeDivIfRequested(condition, cursor, indexs, timeDivDataList);
            }

        } catch (SQLiteException e) {
            //例外処理
            DebugLog.logDebugLogcat(LOG_TAG,"getTimeDivData() SQLiteException = " + e.getMessage());
            e.printStackTrace();
            // Besides the log, the failure is reported to analytics with only the exception's
            // class name, and the method returns false instead of throwing.
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendFailUnsyncHourData(e.getClass().getName());
            return false;
        } finally {
            if (cursor != null) {
                // Closing in finally releases the cursor on the early false return and on the
                // exception path alike.
                cursor.close();
            }
        }
        return true;
    }

    /**
     * タイムテーブルとGET_VITAL_DATA_TMPを内部結合するクエリを組み立てる。
     *
     * @param tempTableName 対象テーブル名
     * @param whereCondition where句(未使用)
     * @param orderBy orderBy句
     * @param indexIds テーブルに対するインデックスID
     * @return SQLクエリ
     */
    private String buildInnerJoinQuery(String[] tempTableName, String whereCondition, String orderBy, int[] indexIds) {
        StringBuilder unionSqlBuilder = new StringBuilder();
        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("select ").append("*").append(" from ").append("(");
        String prefixTableForColumn = "";
        for (int index = 0; index < tempTableName.length; index++) {
            // UNION ALL句処理
            if (0 < unionSqlBuilder.length()) {
                unionSqlBuilder.append(" union all ");
            }
            unionSqlBuilder.append("select ");
            //select句
            for(int i = 0 ; i< DatabaseMaintenance.JOIN_SELECT_COLUMNS.length ; i++){
                // Each column is qualified with the time-div table name because GET_VITAL_DATA_TMP
                // has columns with the same names, and an unqualified name would be ambiguous in
                // the join.
                prefixTableForColumn = tempTableName[index] + ".";
                unionSqlBuilder.append(prefixTableForColumn).append(DatabaseMaintenance.JOIN_SELECT_COLUMNS[i]).append(", ");
            }

            // The column loop leaves a trailing ", ", which this INDEX_ID literal completes into a
            // valid select list.
            unionSqlBuilder.append(indexIds[index]).append(" as ").append("INDEX_ID").append(" ");

            // The time-div table is the left side of an inner join, so only time-div rows with a
            // matching GET_VITAL_DATA_TMP row are returned. appendJoinCondition ends with " and ",
            // and the INDEX_ID equality after it closes that predicate.
            unionSqlBuilder.append("from ")
                    .append(tempTableName[index]).append(" ");

            // 内部結合の追加
            unionSqlBuilder.append(" inner join ").append("GET_VITAL_DATA_TMP").append(" ")
                    .append("on").append(" ");

            // join条件を作成
            appendJoinCondition(tempTableName[index], unionSqlBuilder);

            // インデックスIDが一致するデータのみを抽出する
            unionSqlBuilder.append("GET_VITAL_DATA_TMP").append(".")
                    .append("INDEX_ID").append(" = ")
                    .append(indexIds[index]);
        }
        // 最後にORDER BY句を付けてクエリーを完成させる
        sqlBuilder.append(unionSqlBuilder.toString())
                .append(")").append(orderBy).append(";");

        return sqlBuilder.toString();
    }

    /**
     * カーソルからタイムテーブルデータを読み込む。
     *
     * @param cursor カーソル
     * @param dataIndexs カラムのインデックス
     * @param timeDivDataList 読み込んだデータを格納するリスト
     */
    private void readTimeDivRows(Cursor cursor, int[] dataIndexs, ArrayList timeDivDataList){
        VitalDataTimeDiv vitalDataTimeDiv;
        while (cursor.moveToNext()) {
            vitalDataTimeDiv = new VitalDataTimeDiv();
            // データベースからの取出し・格納を行う
            vitalDataTimeDiv.setDeviceId(cursor.getInt(dataIndexs[0]));
            vitalDataTimeDiv.setDeviceSerialId(cursor.getString(dataIndexs[2]));
            vitalDataTimeDiv.setDeviceUserId(cursor.getInt(dataIndexs[3]));
            vitalDataTimeDiv.setStartDateUtc(cursor.getLong(dataIndexs[4]));
            vitalDataTimeDiv.setActualStartDateUtc(cursor.getLong(dataIndexs[5]));
            vitalDataTimeDiv.setEndDateUtc(cursor.getLong(dataIndexs[10]));
            vitalDataTimeDiv.setSeqNum(cursor.getInt(dataIndexs[15]));

            // タイムテーブルデータオブジェクトを格納
            timeDivDataList.add(vitalDataTimeDiv);
        }
    }

    /**
     * Runs the final select on GET_VITAL_DATA_TMP, turns its rows into VitalData, then attaches
     * time-div entries to them. When a VITAL_DATA_COLUMNS column is missing, it drops the temp
     * table and returns null. On an SQLiteException it drops the temp table and rethrows.
     * Otherwise the temp table is left for the caller to drop.
     */
    private ArrayList getVitalDataForWebView2(String sql, ArrayList timeDivDataList, Condition condition) {

        ArrayList vitalDataList = new ArrayList();
        Cursor cursor = null;
        try {
            // データベースを取得
            getDatabaseOrThrow2(openHelper, 0);

            DebugLog.logDb(LOG_TAG, "getVitalDataForWebView() query: " + sql);
            DebugLog.logVerboseLogcat(LOG_TAG, "getVitalDataForWebView() sql=" + sql);
            // SELECTの実行
            cursor = database.rawQuery(sql, null);

            // データベースのインデックス値を取得する
            ArrayList indexs = getColumnIndexes(cursor, DatabaseMaintenance.VITAL_DATA_COLUMNS);

            // カラムが足りず失敗の場合。
            if (indexs == null) {
                dropVitalDataTmpTable(database);
                return null;
            }
            // readVitalDataRows consumes every row the select returns, so any limit and offset
            // from the order by has already been applied by SQLite.
            vitalDataList = readVitalDataRows(cursor, indexs);

            int vitalDataSize = vitalDataList.size();
            if (vitalDataSize < 0) {
                dropVitalDataTmpTable(database);
                return vitalDataList;

            } else {
                int timeDivSize = timeDivDataList.size();
                if (0 < timeDivSize) {

                    VitalData vitalData;
                    int vitalDataPosition;
                    VitalDataTimeDiv timeDiv;
                    boolean matchFlag;
                    // timeDivの位置はvitalDataをまたいで引き継ぐ
                    int timeDivPosition = 0;

                    // The merge is one forward pass. Each vital row takes the consecutive time-div
                    // entries that match its five-field key, and the first mismatch moves on to
                    // the next vital row without rewinding. Example: vital rows A and B with
                    // entries a1, a2, b1 give A {a1, a2} and B {b1}. Both lists must be sorted in
                    // the same key order; an entry that matches no vital row when its turn comes
                    // stops attaching for every later vital row.
                    for (vitalDataPosition = 0; vitalDataPosition < vitalDataSize; vitalDataPosition++) {
                        vitalData = (VitalData) vitalDataList.get(vitalDataPosition);

                        // 一致するtimeDivが続く間、vitalDataに追加する
                        for (; timeDivPosition < timeDivSize; timeDivPosition++) {
                            timeDiv = (VitalDataTimeDiv) timeDivDataList.get(timeDivPosition);

                            // The serial ID is compared by calling equals on the vital row's
                            // value, so that value must not be null; the other four fields are
                            // compared as numbers.
                            matchFlag = (vitalData.getEquipmentId() == timeDiv.getDeviceId() &&
                                    vitalData.getDeviceSerialId().equals(timeDiv.getDeviceSerialId()) &&
                                    vitalData.getDeviceUserId() == timeDiv.getDeviceUserId() &&
                                    vitalData.getStartDateUtc() == timeDiv.getStartDateUtc() &&
                                    vitalData.getSeqNum() == timeDiv.getSeqNum());
                            if (!matchFlag) {
                                break;
                            }
                            vitalData.getTimeDivList().add(timeDiv);
                        }
                    }
                }
            }
        } catch (SQLiteException e) {
            //例外処理
            DebugLog.logErrorMessage(LOG_TAG, "getVitalDataForWebView() SQLiteException = " + e.getMessage());
            e.printStackTrace();
            // GET_VITAL_DATA_TMPのtableを削除
            dropVitalDataTmpTable(database);
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return vitalDataList;
    }

    /**
     * Builds the final select over GET_VITAL_DATA_TMP, using the condition's full order by
     * including its limit and offset. Rows copied in by buildUnionQuery always carry ERROR_NUM 0,
     * so the error-free filter keeps all of them.
     */
    private String buildVitalDataSelectSql(Condition condition) {
        StringBuilder stringBuilder = new StringBuilder();

        final String sql = "select "
                + "INDEX_ID, DEVICE_ID, DEVICE_SERIAL_ID, DEVICE_USER_ID, START_DATE_UTC, END_DATE_UTC, START_DATE_LOCAL, END_DATE_LOCAL, DATA_VALUE, EXPONENT, UNIT_ID, TIMEZONE_ID, SEQUENCE_NUMBER, UPDATE_DATE_UTC, TRANSFER_START_DATE, DELETE_FLAG, RESERVE_1, RESERVE_2, RESERVE_3, ERROR_NUM"
                + " from "
                + "GET_VITAL_DATA_TMP";

        String orderBy = buildOrderByClause(condition);

        stringBuilder.append(sql);
        // IS NULL is tested as well because a NULL ERROR_NUM would fail the = 0 comparison on its
        // own.
        if(condition.isErrorFreeOnly()){
            stringBuilder.append(" where ");
            stringBuilder.append("(");
            stringBuilder.append("ERROR_NUM");
            stringBuilder.append(" IS NULL OR ");
            stringBuilder.append("ERROR_NUM");
            stringBuilder.append("  = 0 )");
        }
        stringBuilder.append(orderBy);
        stringBuilder.append(";");

        return stringBuilder.toString();
    }

    /**
     * Builds a VitalData from the current row of a per-index read table. Each column is looked up
     * by name, so this works with select * whatever the column order. The index argument becomes
     * the index ID and decides where RESERVE_2 goes: device type code 2 for that index stores it
     * as the step reserve value, and any other code as the plain reserve value. META_DATA_VALUES
     * is read only when the result has that column, which the TMP_GET_VITAL_DATA_CONNECT_ tables
     * created here do not.
     */
    private VitalData parseVitalData(Cursor cursor, int index){

        VitalData vitalData = new VitalData();

        // カラム名からインデックス値を取得し、取り出す
        vitalData.setIndexId(index);
        vitalData.setTimezoneId(cursor.getString(cursor.getColumnIndex("TIMEZONE_ID")));
        vitalData.setDeviceId(cursor.getInt(cursor.getColumnIndex("DEVICE_ID")));
        vitalData.setDeviceSerialId(cursor.getString(cursor.getColumnIndex("DEVICE_SERIAL_ID")));
        vitalData.setDeviceUserId(cursor.getInt(cursor.getColumnIndex("DEVICE_USER_ID")));
        vitalData.setStartDateUtc(cursor.getLong(cursor.getColumnIndex("START_DATE_UTC")));
        vitalData.setEndDateUtc(cursor.getLong(cursor.getColumnIndex("END_DATE_UTC")));
        vitalData.setStartDateLocal(cursor.getLong(cursor.getColumnIndex("START_DATE_LOCAL")));
        vitalData.setEndDateLocal(cursor.getLong(cursor.getColumnIndex("END_DATE_LOCAL")));
        vitalData.setDataValue(cursor.getLong(cursor.getColumnIndex("DATA_VALUE")));
        vitalData.setExponent(cursor.getInt(cursor.getColumnIndex("EXPONENT")));
        vitalData.setUnitId(cursor.getInt(cursor.getColumnIndex("UNIT_ID")));
        vitalData.setSeqNum(cursor.getInt(cursor.getColumnIndex("SEQUENCE_NUMBER")));
        vitalData.setUpdateDateUtc(cursor.getLong(cursor.getColumnIndex("UPDATE_DATE_UTC")));
        vitalData.setTransferStartDate(cursor.getLong(cursor.getColumnIndex("TRANSFER_START_DATE")));
        vitalData.setDeleteFlag(cursor.getInt(cursor.getColumnIndex("DELETE_FLAG")));

        if (Utility.getDeviceTypeCode(index) == 2) {
            vitalData.setStepReserve2(cursor.getInt(cursor.getColumnIndex("RESERVE_2")));

        } else {
            vitalData.setReserve2(cursor.getInt(cursor.getColumnIndex("RESERVE_2")));
        }
        vitalData.setReserve3(cursor.getInt(cursor.getColumnIndex("RESERVE_3")));

        int metaDataColIndex = cursor.getColumnIndex("META_DATA_VALUES");
        if (metaDataColIndex >= 0) {
            vitalData.setMetaDataValues(cursor.getString(metaDataColIndex));
        }
        return vitalData;
    }

    /**
     * Reads every row into VitalData through dataIndexs in DatabaseMaintenance.VITAL_DATA_COLUMNS
     * order. Slot 0 is read as the index ID, 1 to 15 as the device, date, value and flag fields,
     * 16 as ERROR_NUM, 17 as RESERVE_2 and 18 as RESERVE_3. Unlike parseVitalData, the index ID
     * comes from the row itself, and through its device type code it chooses the setter that
     * receives RESERVE_2.
     */
    private ArrayList readVitalDataRows(Cursor cursor, ArrayList dataIndexs){
        ArrayList<VitalData> vitalDataList = new ArrayList<VitalData>();
        VitalData vitalData;
        while (cursor.moveToNext()) {
            vitalData = new VitalData();

            // データベースのインデックス値を取得し、取り出す
            int index = cursor.getInt((int)dataIndexs.get(0));
            vitalData.setIndexId(index);
            vitalData.setDeviceId(cursor.getInt((int)dataIndexs.get(1)));
            vitalData.setDeviceSerialId(cursor.getString((int)dataIndexs.get(2)));
            vitalData.setDeviceUserId(cursor.getInt((int)dataIndexs.get(3)));
            vitalData.setStartDateUtc(cursor.getLong((int)dataIndexs.get(4)));
            vitalData.setEndDateUtc(cursor.getLong((int)dataIndexs.get(5)));
            vitalData.setStartDateLocal(cursor.getLong((int)dataIndexs.get(6)));
            vitalData.setEndDateLocal(cursor.getLong((int)dataIndexs.get(7)));
            vitalData.setDataValue(cursor.getLong((int)dataIndexs.get(8)));
            vitalData.setExponent(cursor.getInt((int)dataIndexs.get(9)));
            vitalData.setUnitId(cursor.getInt((int)dataIndexs.get(10)));
            vitalData.setTimezoneId(cursor.getString((int)dataIndexs.get(11)));
            vitalData.setSeqNum(cursor.getInt((int)dataIndexs.get(12)));
            vitalData.setUpdateDateUtc(cursor.getLong((int)dataIndexs.get(13)));
            vitalData.setTransferStartDate(cursor.getLong((int)dataIndexs.get(14)));
            vitalData.setDeleteFlag(cursor.getInt((int)dataIndexs.get(15)));

            // WebView用追加のカラム
            String errorNum = cursor.getString((int)dataIndexs.get(16));
            // ERROR_NUM is read as text so that NULL and empty values both map to 0. Any other
            // text goes through Integer.parseInt, which throws NumberFormatException for
            // non-numeric content. Example: "3" gives 3 and NULL gives 0.
            if(!TextUtils.isEmpty(errorNum) && !errorNum.equals("")) {
                vitalData.setErrorNum(Integer.parseInt(errorNum));
            }else{
                vitalData.setErrorNum(0);
            }

            if (Utility.getDeviceTypeCode(index) == 2) {
                vitalData.setStepReserve2(cursor.getInt((int)dataIndexs.get(17)));
            } else {
                vitalData.setReserve2(cursor.getInt((int)dataIndexs.get(17)));
            }
            vitalData.setReserve3(cursor.getInt((int)dataIndexs.get(18)));

            // vitalDataList配列にvitalDataオブジェクトを追加
            vitalDataList.add(vitalData);
        }
        return vitalDataList;
    }

    /**
     * Converts the boxed column positions to an int array, then reads rows only when the time-div
     * mode is 1. With any other mode the cursor is left unread and the list unchanged, yet
     * getTimeDivData2 still returns true.
     */
    private void readTimeDivIfRequested(Condition condition, Cursor cursor, ArrayList indexs, ArrayList timeDivDataList){
        // インデックス配列をint型に変換
        int indexSize = indexs.size();
        int[] dataIndexs = new int[indexSize];
        for (int i = 0; i < indexSize; i++) {
            dataIndexs[i] = (int) indexs.get(i);
        }

        // タイムデータの取得条件を満たすか確認
        if (condition.getTimeDivMode() != 1){
            return;
        }

        // タイムテーブルデータの取得
        readTimeDivRows(cursor, dataIndexs, timeDivDataList);

    }

    /**
     * ジャーナルデータ取得のSQL構文の組み立てを行う
     * @param indexId インデックス(-1で全件)
     * @param cooperateCondition 連携ステータス(nullで条件なし)
     * @param limitNum 取得上限数(-1で無制限)
     * @param storeTransfer trueの場合START_DATE_UTC順、falseの場合_id順
     * @return SQLクエリー文
     */
    private String buildJournalSelectSql(int indexId, Integer cooperateCondition, int limitNum, boolean storeTransfer){
        // Example: indexId 513, cooperateCondition 1, limitNum 10 and storeTransfer true give ...
        // where INDEX_ID='513' and COOPERATE_CONDITION='1' order by START_DATE_UTC asc limit 10; .
        // getJournalDataByIndex reads the select list by position 0 to 12, so its order must not
        // change.
        StringBuilder sb = new StringBuilder("select _id,DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,START_DATE_UTC,SEQUENCE_NUMBER,INDEX_ID,BUNDLE_ID,TIMEZONE_ID,COOPERATE_CONDITION,UPDATE_DATE_UTC,UNCOMPLETED_WRITING_FLAG,TRANSFER_START_DATE from JOURNAL_DATA_FOR_HEALTH_CONNECT");
        // The filter values are written as quoted literals. SQLite applies the column's numeric
        // affinity to the text operand, so '513' compares equal to the stored integer 513.
        if (indexId != -1) {
            sb.append(" where ").append("INDEX_ID").append("='")
                    .append(indexId).append("'");
            if (cooperateCondition != null) {
                sb.append(" and ").append("COOPERATE_CONDITION").append("='").append(cooperateCondition).append("'");
            }
        }else{
            // 全条件
            if (cooperateCondition != null) {
                sb.append(" where ").append("COOPERATE_CONDITION").append("='").append(cooperateCondition).append("'");
            }

        }
        sb.append(" order by ");
        if(storeTransfer){
            sb.append("START_DATE_UTC");
        }else {
            sb.append("_id");
        }
        // 昇順取得
        sb.append(" asc");

        // 取得上限数が設定されている場合、その上限数分取得するようにSQL文を設定
        if (limitNum != -1) {
            // Only -1 means no limit. A value of 0 would produce "limit 0" and return no rows.
            sb.append(" limit ").append(limitNum);
        }
        sb.append(";");
        return sb.toString();
    }

    /***
     * JOURNAL_TABLE_HEALTH_CONNECT_PERMISSION_DATEからクラス名と更新日時を取得
     * @return HashMap<String, Long>
     */
    public HashMap getPermittedDateMap() {
        // データベースオープン
        if (0 != openDatabase(0)) {
            // Null marks an open failure, which callers can tell apart from an empty map.
            DebugLog.logErrorMessage(LOG_TAG, "getJournalHealthConnectPermittedDateMap() get database is failed!");
            return null;
        }

        Cursor cursor = null;
        HashMap<String, Long> permittedDateMap = null;
        try {

            // The map is created only after rawQuery returns, so an SQLiteException from the query
            // itself leaves the result null, while one during reading returns the entries gathered
            // so far. A class name that appears twice keeps the value of the later row.
            cursor = database.rawQuery("select PERMITTED_CLASS_NAME,UPDATE_DATE_UTC from JOURNAL_TABLE_HEALTH_CONNECT_PERMISSION_DATE", null);
            permittedDateMap = new HashMap<String, Long>();

            while (cursor.moveToNext()) {
                // NAMEをキーにtimeを保持しているmapにする
                String name = cursor.getString(0);
                long date = cursor.getLong(1);
                permittedDateMap.put(name,date);
            }
        } catch (SQLiteException e) {
            //例外処理
            DebugLog.logErrorMessage(LOG_TAG, "getJournalHealthConnectPermittedDateMap() SQLiteException = " + e.getMessage());
        } finally {
            // カーソルを閉じる
            if (cursor != null) {
                cursor.close();
            }
        }
        return permittedDateMap;

    }

    /***
     * Health Connectデータ権限拒否カウント取得
     * @return 権限の拒否カウント
     */
    public int getPermissionDenyCount() {
        // データベースオープン
        if (0 != openDatabase(0)) {
            DebugLog.logErrorMessage(LOG_TAG, "getJournalHealthConnectPermissionDenyCount() get database is failed!");
            // An open failure returns 2 instead of a count read from the table.
            return 2;
        }

        // Reads every row and keeps the count of the last one visited. The query has no order by,
        // so with several rows the result is whichever row SQLite returns last. An empty table or
        // an SQLiteException leaves 0.
        int permissionDenyCount = 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select UPDATE_DATE_UTC,PERMISSION_DENY_COUNT from JOURNAL_TABLE_PERMISSION_DENY_COUNT", null);
            // カーソルを使ってカウントを取得
            while (cursor.moveToNext()) {
                cursor.getLong(0);
                permissionDenyCount = cursor.getInt(1);
            }
        } catch (SQLiteException e) {
            //例外処理
            DebugLog.logErrorMessage(LOG_TAG, "getJournalHealthConnectPermissionDenyCount() SQLiteException = " + e.getMessage());
        } finally {
            // カーソルを閉じる
            if (cursor != null) {
                cursor.close();
            }
        }

        return permissionDenyCount;
    }

    /***
     * ジャーナルデータ取得
     * @param indexId インデックス
     * @param cooperateCondition 連携ステータス
     * @param limitNum 指定数
     * @param storeTransfer ストア転送フラグ
     * @return ArrayList<JournalForHealthConnectData> ジャーナルデータリスト
     */
    public ArrayList getJournalDataByIndex(int indexId, Integer cooperateCondition, int limitNum, boolean storeTransfer) {
        // データベースオープン
        if (0 != openDatabase(0)) {
            // Returns null, not an empty list, when the database cannot be opened.
            DebugLog.logErrorMessage(LOG_TAG, "getJournalForHealthConnectDataByIndex() get database is failed!");
            return null;
        }
        Cursor cursor = null;
        ArrayList<JournalForHealthConnectData> journalList = null;
        // Collects the _id of each row whose START_DATE_UTC or UPDATE_DATE_UTC is 0. Those rows
        // are left out of the result and deleted by _id once the cursor is closed.
        ArrayList<Integer> deleteJournalIdList = new ArrayList<Integer>();
        try {
            /* SQL文作成 */
            String sql = buildJournalSelectSql(indexId, cooperateCondition, limitNum, storeTransfer);
            cursor = database.rawQuery(sql, null);

            // The list is created only after the query runs, so a query that throws returns null,
            // while a failure during reading returns the rows gathered so far.
            journalList = new ArrayList<JournalForHealthConnectData>();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                int deviceId = cursor.getInt(1);
                String deviceSerialId = cursor.getString(2);
                int deviceUserId = cursor.getInt(3);
                long startDate = cursor.getLong(4);
                if(startDate == 0){
                    DebugLog.logVerboseLogcat(LOG_TAG, "getJournalForHealthConnectDataByIndex() Not have startDate is excluded.");
                    deleteJournalIdList.add(Integer.valueOf(id));
                    continue;
                }
                int seqNum = cursor.getInt(5);
                int indexID = cursor.getInt(6);
                String bundleId = cursor.getString(7);
                String timezoneId = cursor.getString(8);
                int condition = cursor.getInt(9);
                long updateDate = cursor.getLong(10);
                int uncompletedFlag = cursor.getInt(11);
                long transferStartDate = cursor.getLong(12);

                // A row with no update time is handled like a row with no start time: it is
                // skipped and queued for deletion.
                if(updateDate == 0){
                    DebugLog.logVerboseLogcat(LOG_TAG, "getJournalForHealthConnectDataByIndex() Not have startDate is excluded.");
                    deleteJournalIdList.add(Integer.valueOf(id));
                    continue;
                }

                JournalForHealthConnectData journalData = new JournalForHealthConnectData();
                journalData.setId(id);
                journalData.setDeviceId(deviceId);
                journalData.setDeviceSerialId(deviceSerialId);
                journalData.setDeviceUserId(deviceUserId);
                journalData.setStartDateUtc(startDate);
                journalData.setSequenceNumber(seqNum);
                journalData.setIndexId(indexID);
                journalData.setBundleId(bundleId);
                journalData.setTimezoneId(timezoneId);
                journalData.setCooperateCondition(condition);
                journalData.setUpdateDateUtc(updateDate);
                journalData.setUncompletedWritingFlag(uncompletedFlag);
                journalData.setTransferStartDate(transferStartDate);

                journalList.add(journalData);
            }
        } catch (SQLiteException e) {
            //例外処理
            DebugLog.logErrorMessage(LOG_TAG, "getJournalForHealthConnectDataByIndex() SQLiteException = " + e.getMessage());
        } finally {
            // カーソルを閉じる
            if (cursor != null) {
                cursor.close();
            }
        }
        // The deletion runs after the read has finished and its cursor is closed.
        // deleteJournalData3 opens the database again and uses its own transaction. Any exception
        // there is only logged, so the returned list is the same whether the cleanup succeeds or
        // not.
        try {
            // 不正なデータを削除する
            if(0<deleteJournalIdList.size()){
                int[] deleteArray = new int[deleteJournalIdList.size()];
                for (int i = 0; i < deleteJournalIdList.size(); i++) {
                    deleteArray[i] = deleteJournalIdList.get(i).intValue();
                }
                int delResult = deleteJournalData3(deleteArray);
                if(delResult == 0) {
                    DebugLog.logVerboseLogcat(LOG_TAG, "getJournalForHealthConnectDataByIndex() Delete invalid data success.");
                }else{
                    DebugLog.logVerboseLogcat(LOG_TAG, "getJournalForHealthConnectDataByIndex() Delete invalid data unsuccessful.");
                }
            }

        }catch (Exception e){
            DebugLog.logErrorMessage(LOG_TAG, "getJournalForHealthConnectDataByIndex() : " + e.getMessage());
        }

        return journalList;
    }

    /***
     * 権限拒否カウントを保存
     * @param UpdateTimeUtc 更新日時
     * @param permissionDenyCount 権限拒否カウント
     * @return int 0 or other error code
     */
    public int replacePermissionDenyCount(long UpdateTimeUtc,int permissionDenyCount) {
        // データベースのオープン
        DebugLog.logDb(LOG_TAG, "replaceHealthConnectPermissionDenyCountSQL() start");
        int result = openDatabase(1);
        if(result != 0){
            // データベースのオープンに失敗。
            DebugLog.logErrorMessage(LOG_TAG, "replaceHealthConnectPermissionDenyCountSQL() get database is failed!");
            return result;
        }

        // SQLの準備
        SQLiteStatement insertStatement = database.compileStatement(
                "replace into JOURNAL_TABLE_PERMISSION_DENY_COUNT(UPDATE_DATE_UTC,PERMISSION_DENY_COUNT) values(?,?);"
        );

        // The statement is compiled before the try, so a compile error reaches the caller as an
        // exception instead of a code. REPLACE INTO inserts the row, first removing any row it
        // clashes with on a unique key. setTransactionSuccessful runs only after the insert
        // finishes, so endTransaction in finally commits that case and rolls back every caught
        // error.
        database.beginTransaction();
        int ret = 0;
        try{

            insertStatement.bindLong(1, UpdateTimeUtc);
            insertStatement.bindLong(2, permissionDenyCount);
            insertStatement.executeInsert();

            database.setTransactionSuccessful();
            DebugLog.logDebugLogcat(LOG_TAG, "replaceHealthConnectPermissionDenyCountSQL() insert completed.");
        } catch (SQLiteDiskIOException | SQLiteFullException diskOrFullException) {
            // The disk I/O and full exceptions come before the SQLException catch because they are
            // its subclasses, and Java rejects a subclass catch placed after its superclass.
            ret = 701; // 容量オーバーエラー
            DebugLog.logErrorMessage(LOG_TAG, "replaceHealthConnectPermissionDenyCountSQL() SQLiteDiskIOException or SQLiteFullException = " + diskOrFullException.getMessage());
            diskOrFullException.printStackTrace();
        }catch (SQLException sqle) {
            ret = 700;
            DebugLog.logErrorMessage(LOG_TAG, "replaceHealthConnectPermissionDenyCountSQL() SQLException = " + sqle.getMessage());
            sqle.printStackTrace();
        } catch (IllegalArgumentException iae) {
            ret = 700;
            DebugLog.logErrorMessage(LOG_TAG, "replaceHealthConnectPermissionDenyCountSQL() IllegalArgumentException = " + iae.getMessage());
            iae.printStackTrace();
        } finally {
            database.endTransaction();

            if(insertStatement != null){
                insertStatement.close();
            }

        }
        DebugLog.logDb(LOG_TAG, "replaceHealthConnectPermissionDenyCountSQL() end result = " + ret);
        return ret;
    }


    /***
     * クラス名と更新日時をDBに保存する。
     * @param permittedDates HashMap<String, Long>
     * @return int 0 or other error code
     */
    public int replacePermittedDates(HashMap<String, Long> permittedDates) {
        // データベースのオープン
        DebugLog.logDb(LOG_TAG, "replaceHealthConnectPermittedDateSQL() start");
        int result = openDatabase(1);
        if(result != 0){
            // データベースのオープンに失敗。
            DebugLog.logErrorMessage(LOG_TAG, "replaceHealthConnectPermittedDateSQL() get database is failed!");
            return result;
        }

        // SQLの準備
        SQLiteStatement insertStatement = database.compileStatement(
                "replace into JOURNAL_TABLE_HEALTH_CONNECT_PERMISSION_DATE(PERMITTED_CLASS_NAME,UPDATE_DATE_UTC) values(?,?);"
        );

        // Every key is written in one transaction, so one failing write rolls back all of them,
        // and an empty map commits nothing and returns 0. The same statement is rebound for each
        // key, with columnNum reset to 1 so the class name and the time always go to parameters 1
        // and 2.
        database.beginTransaction();
        int ret = 0;
        try{
            Set<String> keys = permittedDates.keySet();
            int columnNum = 0;
            for(String key: keys) {
                columnNum=1;
                insertStatement.bindString(columnNum,key);
                columnNum++;
                // A null Long for a key throws NullPointerException when unboxed. No catch handles
                // it, so it passes to the caller after the finally block ends the transaction
                // without committing.
                insertStatement.bindLong(columnNum, permittedDates.get(key));
                insertStatement.executeInsert();
            }
            database.setTransactionSuccessful();
            DebugLog.logDebugLogcat(LOG_TAG, "replaceHealthConnectPermittedDateSQL() insert completed.");
        } catch (SQLiteDiskIOException | SQLiteFullException diskOrFullException) {
            ret = 701; // 容量オーバーエラー
            DebugLog.logErrorMessage(LOG_TAG, "replaceHealthConnectPermittedDateSQL() SQLiteDiskIOException or SQLiteFullException = " + diskOrFullException.getMessage());
            diskOrFullException.printStackTrace();
        }catch (SQLException sqle) {
            ret = 700;
            DebugLog.logErrorMessage(LOG_TAG, "replaceHealthConnectPermittedDateSQL() SQLException = " + sqle.getMessage());
            sqle.printStackTrace();
        } catch (IllegalArgumentException iae) {
            ret = 700;
            DebugLog.logErrorMessage(LOG_TAG, "replaceHealthConnectPermittedDateSQL() IllegalArgumentException = " + iae.getMessage());
            iae.printStackTrace();
        } finally {
            database.endTransaction();

            if(insertStatement != null){
                insertStatement.close();
            }

        }
        DebugLog.logDb(LOG_TAG, "replaceHealthConnectPermittedDateSQL() end result = " + ret);
        return ret;
    }

    /***
     * ジャーナルデータを保存(追加または更新)
     * @param journalDataList 保存対象のジャーナルリスト
     * @param flag 4の場合は更新日時と転送開始日時も一致判定に含め、追加のみ行う
     * @return int 0 or other error code
     */
    public int saveJournalData(ArrayList<JournalForHealthConnectData> journalDataList, int flag) {
        // Journal rows are saved in two steps: separateJournalData2 sorts them into new rows and
        // existing rows, then the inserts and the updates each run in their own transaction.
        int result = openDatabase(1);
        if (result != 0) {
            DebugLog.logErrorMessage(LOG_TAG, "saveJournalDataForHealthConnect() get database is failed!");
            return result;
        }

        ArrayList<JournalForHealthConnectData> insertJournalDataList = new ArrayList<>();
        ArrayList<JournalForHealthConnectData> updateJournalDataList = new ArrayList<>();
        int ret = separateJournalData2(database, journalDataList, insertJournalDataList, updateJournalDataList, flag);
        // When nothing is to be written, the separation step's code is returned: 700 if any lookup
        // failed, 0 otherwise.
        if (insertJournalDataList.isEmpty() && updateJournalDataList.isEmpty()) {
            return ret;
        }
        if (!insertJournalDataList.isEmpty()) {
            ret = insertJournalData(insertJournalDataList);
        }
        // ret holds only the code of the last step that ran. When both lists are non-empty, the
        // update's code is returned and an insert failure code is replaced. The inserts are
        // committed before the updates start, so a failed update does not undo them.
        if (!updateJournalDataList.isEmpty()) {
            ret = updateJournalData(updateJournalDataList);
        }
        DebugLog.logDb(LOG_TAG, "saveJournalDataForHealthConnect() return ResultCode = " + ret);
        return ret;
    }

    /**
     * Sorts each journal row by looking up stored rows with the same key, and drops rows whose
     * START_DATE_UTC is 0. For serial ID "OCR", or any flag other than 4, the key is device,
     * serial, user, start time, sequence number, index and bundle ID. No match means insert, one
     * match means update, and more than one means neither. With flag 4, the update time and
     * transfer start time join the key, and a match is only logged, so rows are added but never
     * updated. An SQLiteException on one row sets 700 and the loop continues with the next row.
     */
    private int separateJournalData2(SQLiteDatabase database, ArrayList<JournalForHealthConnectData> journalDataList, ArrayList<JournalForHealthConnectData> insertJournalDataList,
                                     ArrayList<JournalForHealthConnectData> updateJournalDataList, int flag){
        int ret = 0;
        for(JournalForHealthConnectData data : journalDataList){

            if(data.getStartDateUtc() == 0){
                DebugLog.logVerboseLogcat(LOG_TAG, "separateJournalData() Not have startDate is excluded.");
                continue;
            }

            Cursor cursor = null;
            try {
                // The "OCR" check comes before the flag check, so OCR rows follow the
                // insert-or-update rule even when flag is 4.
                if(TextUtils.equals(data.getDeviceSerialId(), "OCR")){
                    cursor = database.rawQuery("select _id from JOURNAL_DATA_FOR_HEALTH_CONNECT where DEVICE_ID=? and DEVICE_SERIAL_ID=? and DEVICE_USER_ID=? and START_DATE_UTC=? and SEQUENCE_NUMBER=? and INDEX_ID=? and BUNDLE_ID=?;",
                            new String[]{
                                    // where
                                    String.valueOf(data.getDeviceId())
                                    ,data.getDeviceSerialId()
                                    ,String.valueOf(data.getDeviceUserId())
                                    ,String.valueOf(data.getStartDateUtc())
                                    ,String.valueOf(data.getSequenceNumber())
                                    ,String.valueOf(data.getIndexId())
                                    ,data.getBundleId()
                            });

                    if (0 == cursor.getCount()) {
                        // 該当データが無ければ追加
                        insertJournalDataList.add(data);
                    } else if(cursor.getCount() == 1){
                        updateJournalDataList.add(data);
                    }
                }else {
                    if(flag != 4) {

                        cursor = database.rawQuery("select _id from JOURNAL_DATA_FOR_HEALTH_CONNECT where DEVICE_ID=? and DEVICE_SERIAL_ID=? and DEVICE_USER_ID=? and START_DATE_UTC=? and SEQUENCE_NUMBER=? and INDEX_ID=? and BUNDLE_ID=?;",
                                new String[]{
                                        // where
                                        String.valueOf(data.getDeviceId())
                                        ,data.getDeviceSerialId()
                                        ,String.valueOf(data.getDeviceUserId())
                                        ,String.valueOf(data.getStartDateUtc())
                                        ,String.valueOf(data.getSequenceNumber())
                                        ,String.valueOf(data.getIndexId())
                                        ,data.getBundleId()
                                });

                        if (0 == cursor.getCount()) {
                            // 該当データが無ければ追加
                            insertJournalDataList.add(data);
                        } else if (cursor.getCount() == 1) {
                            // 該当データがあれば更新
                            updateJournalDataList.add(data);
                        }
                    }else {
                        // Example for flag 4: a stored row equal in all seven key columns but with
                        // a different UPDATE_DATE_UTC gives no match. The new row is then inserted
                        // beside it, and both rows share the seven-column key.
                        cursor = database.rawQuery("select _id from JOURNAL_DATA_FOR_HEALTH_CONNECT where DEVICE_ID=? and DEVICE_SERIAL_ID=? and DEVICE_USER_ID=? and START_DATE_UTC=? and SEQUENCE_NUMBER=? and INDEX_ID=? and BUNDLE_ID=? and UPDATE_DATE_UTC=? and TRANSFER_START_DATE=?;",
                                new String[]{
                                        // where
                                        String.valueOf(data.getDeviceId())
                                        ,data.getDeviceSerialId()
                                        ,String.valueOf(data.getDeviceUserId())
                                        ,String.valueOf(data.getStartDateUtc())
                                        ,String.valueOf(data.getSequenceNumber())
                                        ,String.valueOf(data.getIndexId())
                                        ,data.getBundleId()
                                        ,String.valueOf(data.getUpdateDateUtc())
                                        ,String.valueOf(data.getTransferStartDate())
                                });

                        if (0 == cursor.getCount()) {
                            // 該当データが無ければ追加
                            insertJournalDataList.add(data);
                        }else if(cursor.getCount() == 1){
                            DebugLog.logVerboseLogcat(LOG_TAG, "separateJournalData() already exist journal data so can not update");
                        }
                    }
                }

            }catch (SQLiteException e) {
                //例外処理
                DebugLog.logErrorMessage(LOG_TAG, "separateJournalData() SQLiteException :" + e.getMessage());
                ret = 700;
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ret;
    }

    /**
     * Inserts every given row with one compiled statement in one transaction. Any caught failure
     * rolls back all rows of the call and returns 701 for disk I/O or full errors, 700 otherwise.
     * The twelve parameters are bound in the column order of the statement text, so adding a
     * column means changing both the text and the bind sequence.
     */
    private int insertJournalData(ArrayList<JournalForHealthConnectData> journalDataList){
        int ret = 0;
        SQLiteStatement insertStatement =
                database.compileStatement(
                        "insert into JOURNAL_DATA_FOR_HEALTH_CONNECT(DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,START_DATE_UTC,SEQUENCE_NUMBER,INDEX_ID,BUNDLE_ID,TIMEZONE_ID,COOPERATE_CONDITION,UPDATE_DATE_UTC,UNCOMPLETED_WRITING_FLAG,TRANSFER_START_DATE) values(?,?,?,?,?,?,?,?,?,?,?,?);"
                );

        database.beginTransaction();
        try {

            for(JournalForHealthConnectData journalData : journalDataList){
                // columnNum restarts at 1 for each row because the same statement is executed
                // again per row, not extended with more rows.
                int columnNum = 1;
                insertStatement.bindLong(columnNum, journalData.getDeviceId());
                insertStatement.bindString(++columnNum,  journalData.getDeviceSerialId());
                insertStatement.bindLong(++columnNum,  journalData.getDeviceUserId());
                insertStatement.bindLong(++columnNum,  journalData.getStartDateUtc());
                insertStatement.bindLong(++columnNum,  journalData.getSequenceNumber());
                insertStatement.bindLong(++columnNum,  journalData.getIndexId());
                insertStatement.bindString(++columnNum, journalData.getBundleId());
                insertStatement.bindString(++columnNum,  journalData.getTimezoneId());
                insertStatement.bindLong(++columnNum,  journalData.getCooperateCondition());
                insertStatement.bindLong(++columnNum,  journalData.getUpdateDateUtc());
                insertStatement.bindLong(++columnNum,  journalData.getUncompletedWritingFlag());
                insertStatement.bindLong(++columnNum,  journalData.getTransferStartDate());

                insertStatement.executeInsert();
            }

            database.setTransactionSuccessful();
            DebugLog.logDebugLogcat(LOG_TAG, "journalInsertSQL() insert completed.");
        } catch (SQLiteDiskIOException | SQLiteFullException diskOrFullException) {
            ret = 701; // 容量オーバーエラー
            DebugLog.logErrorMessage(LOG_TAG, "journalInsertSQL() SQLiteDiskIOException or SQLiteFullException = " + diskOrFullException.getMessage());
            diskOrFullException.printStackTrace();
        }catch (SQLException sqle) {
            ret = 700;
            DebugLog.logErrorMessage(LOG_TAG, "journalInsertSQL() SQLException = " + sqle.getMessage());
            sqle.printStackTrace();
        } catch (IllegalArgumentException iae) {
            ret = 700;
            DebugLog.logErrorMessage(LOG_TAG, "journalInsertSQL() IllegalArgumentException = " + iae.getMessage());
            iae.printStackTrace();
        } finally {
            //トランザクションを終了
            database.endTransaction();

            if (insertStatement != null) {
                insertStatement.close();
            }
        }
        return ret;
    }


    /**
     * Sets cooperate condition, update time and uncompleted-writing flag on rows that match the
     * seven key columns separateJournalData2 used to classify them. Parameters 1 to 3 are the new
     * values and 4 to 10 the key, in the order of the statement text. All rows share one
     * transaction, so one failure rolls them all back.
     */
    private int updateJournalData(ArrayList<JournalForHealthConnectData> journalDataList) {
        int ret = 0;
        SQLiteStatement updateStatement =
                database.compileStatement(
                        "update JOURNAL_DATA_FOR_HEALTH_CONNECT set COOPERATE_CONDITION=?, UPDATE_DATE_UTC=?, UNCOMPLETED_WRITING_FLAG=? where DEVICE_ID=? and DEVICE_SERIAL_ID=? and DEVICE_USER_ID=? and START_DATE_UTC=? and SEQUENCE_NUMBER=? and INDEX_ID=? and BUNDLE_ID=?;"
                );

        database.beginTransaction();
        try {

            for (JournalForHealthConnectData journalData : journalDataList) {
                int columnNum = 1;
                updateStatement.bindLong(columnNum, journalData.getCooperateCondition());
                updateStatement.bindLong(++columnNum, journalData.getUpdateDateUtc());
                updateStatement.bindLong(++columnNum, journalData.getUncompletedWritingFlag());
                updateStatement.bindLong(++columnNum, journalData.getDeviceId());
                updateStatement.bindString(++columnNum, journalData.getDeviceSerialId());
                updateStatement.bindLong(++columnNum, journalData.getDeviceUserId());
                updateStatement.bindLong(++columnNum, journalData.getStartDateUtc());
                updateStatement.bindLong(++columnNum, journalData.getSequenceNumber());
                updateStatement.bindLong(++columnNum, journalData.getIndexId());
                updateStatement.bindString(++columnNum, journalData.getBundleId());

                updateStatement.executeInsert();

            }

            database.setTransactionSuccessful();
            DebugLog.logDebugLogcat(LOG_TAG, "saveJournalDataForHealthConnect() update completed.");
        } catch (SQLiteDiskIOException | SQLiteFullException diskOrFullException) {
            ret = 701; // 容量オーバーエラー
            DebugLog.logErrorMessage(LOG_TAG, "saveJournalDataForHealthConnect() SQLiteDiskIOException or SQLiteFullException = " + diskOrFullException.getMessage());
            diskOrFullException.printStackTrace();
        }catch (SQLException sqle) {
            ret = 700;
            DebugLog.logErrorMessage(LOG_TAG, "saveJournalDataForHealthConnect() SQLException = " + sqle.getMessage());
            sqle.printStackTrace();
        } catch (IllegalArgumentException iae) {
            ret = 700;
            DebugLog.logErrorMessage(LOG_TAG, "saveJournalDataForHealthConnect() IllegalArgumentException = " + iae.getMessage());
            iae.printStackTrace();
        } finally {
            //トランザクションを終了
            database.endTransaction();

            if (updateStatement != null) {
                updateStatement.close();
            }
        }

        return ret;
    }

    /***
     * インデックスIDを指定してジャーナルを削除(nullの場合は全削除)
     * @param idArray インデックスID
     * @return int 0 or other error code
     */
    public int deleteJournalDataByIndex(int[] idArray) {
        // データベースのオープン
        int ret = openDatabase(1);
        if(ret != 0){
            // データベースのオープンに失敗。
            DebugLog.logErrorMessage(LOG_TAG, "deleteJournalDataForHealthConnect() get database is failed!");
            return ret;
        }

        // Deletes journal rows by INDEX_ID values, not by _id. A null array clears the whole
        // table, while an empty array deletes nothing and still returns 0. All deletions share one
        // transaction, so a failure keeps every row.
        SQLiteStatement statement = null;

        // トランザクションを開始
        database.beginTransaction();
        try {
            if(idArray != null) {
                //削除処理
                String strDelJournal = "delete from JOURNAL_DATA_FOR_HEALTH_CONNECT where INDEX_ID=?;";
                statement = database.compileStatement(strDelJournal);
                // One compiled statement is rebound for each index value, so the whole array uses
                // a single compilation.
                for (int id : idArray) {
                    int columnNum = 1;
                    statement.bindLong(columnNum, id);
                    statement.executeUpdateDelete();
                }
            }else{
                // 全削除
                database.delete("JOURNAL_DATA_FOR_HEALTH_CONNECT", null, null);
            }

            database.setTransactionSuccessful();
        } catch (SQLiteDiskIOException | SQLiteFullException diskOrFullException) {
            ret = 701; // 容量オーバーエラー
            DebugLog.logErrorMessage(LOG_TAG, "deleteJournalDataForHealthConnect() SQLiteDiskIOException or SQLiteFullException = " + diskOrFullException.getMessage());
            diskOrFullException.printStackTrace();
        } catch (SQLException sqle) {
            ret = 700;
            DebugLog.logErrorMessage(LOG_TAG, "deleteJournalDataForHealthConnect() SQLException = " + sqle.getMessage());
            sqle.printStackTrace();
        } finally {
            //トランザクションを終了
            database.endTransaction();

            if(statement != null){
                statement.close();
            }

        }
        DebugLog.logDb(LOG_TAG, "deleteJournalDataForHealthConnect() return ResultCode = " + ret);
        return ret; // 結果を返す
    }

    /***
     * 指定されたクラス名の許可日時情報を削除
     * @param classNameArray クラス名の配列(nullまたは空の場合は全削除)
     * @return int 0 or other error code
     */
    public int deletePermittedDates(ArrayList<String> classNameArray) {
        // データベースのオープン
        int ret = openDatabase(1);
        if(ret != 0){
            // データベースのオープンに失敗。
            DebugLog.logErrorMessage(LOG_TAG, "deleteHealthConnectPermittedDateSQL() get database is failed!");
            return ret;
        }

        // Unlike deleteJournalDataByIndex, an empty list here clears the whole table, the same as
        // null. The named classes are deleted in one shared transaction, and a name that is not in
        // the table deletes nothing.
        SQLiteStatement statement = null;

        // トランザクションを開始
        database.beginTransaction();
        try {
            if (classNameArray != null && !classNameArray.isEmpty()) {
                //削除処理
                String strDelJournal = "delete from JOURNAL_TABLE_HEALTH_CONNECT_PERMISSION_DATE where PERMITTED_CLASS_NAME=?;";
                statement = database.compileStatement(strDelJournal);

                // columnNum is set once outside the loop because only parameter 1 is bound, and
                // each bind replaces the previous name before the next execution.
                int columnNum = 1;
                for (String className : classNameArray) {
                    statement.bindString(columnNum, className);
                    statement.executeUpdateDelete();
                }
            }else{
                // 指定なしの場合全削除
                database.delete("JOURNAL_TABLE_HEALTH_CONNECT_PERMISSION_DATE", null, null);
            }

            database.setTransactionSuccessful();
        } catch (SQLiteDiskIOException | SQLiteFullException diskOrFullException) {
            ret = 701; // 容量オーバーエラー
            DebugLog.logErrorMessage(LOG_TAG, "deleteHealthConnectPermittedDateSQL() SQLiteDiskIOException or SQLiteFullException = " + diskOrFullException.getMessage());
            diskOrFullException.printStackTrace();
        } catch (SQLException sqle) {
            ret = 700;
            DebugLog.logErrorMessage(LOG_TAG, "deleteHealthConnectPermittedDateSQL() SQLException = " + sqle.getMessage());
            sqle.printStackTrace();
        } finally {
            //トランザクションを終了
            database.endTransaction();

            if(statement != null){
                statement.close();
            }

        }
        DebugLog.logDb(LOG_TAG, "deleteHealthConnectPermittedDateSQL() return ResultCode = " + ret);
        return ret; // 結果を返す
    }

    /***
     * 権限拒否カウントの削除
     * @return int 0 or other error code
     */
    public int deletePermissionDenyCount() {
        // データベースのオープン
        int ret = openDatabase(1);
        if(ret != 0){
            // データベースのオープンに失敗。
            DebugLog.logErrorMessage(LOG_TAG, "deleteHealthConnectPermissionDenyCountSQL() get database is failed!");
            return ret;
        }

        // トランザクションを開始
        database.beginTransaction();
        // Clears every row of the deny count table. No statement is compiled, so finally has only
        // the transaction to end.
        try {
            // 全削除
            database.delete("JOURNAL_TABLE_PERMISSION_DENY_COUNT", null, null);
            database.setTransactionSuccessful();
        } catch (SQLiteDiskIOException | SQLiteFullException diskOrFullException) {
            ret = 701; // 容量オーバーエラー
            DebugLog.logErrorMessage(LOG_TAG, "deleteHealthConnectPermissionDenyCountSQL() SQLiteDiskIOException or SQLiteFullException = " + diskOrFullException.getMessage());
            diskOrFullException.printStackTrace();
        } catch (SQLException sqle) {
            ret = 700;
            DebugLog.logErrorMessage(LOG_TAG, "deleteHealthConnectPermissionDenyCountSQL() SQLException = " + sqle.getMessage());
            sqle.printStackTrace();
        } finally {
            //トランザクションを終了
            database.endTransaction();

        }
        DebugLog.logDb(LOG_TAG, "deleteHealthConnectPermissionDenyCountSQL() return ResultCode = " + ret);
        return ret; // 結果を返す
    }

    /***
     * _idを指定してジャーナルデータを削除
     * @param idArray ジャーナルID
     * @return int 0 or other error code
     */
    public int deleteJournalData3(int[] idArray) {
        DebugLog.logInfo(LOG_TAG, "deleteJournalData()");

        // データベースのオープン
        int ret = openDatabase(1);
        if(ret != 0){
            // データベースのオープンに失敗。
            DebugLog.logErrorMessage(LOG_TAG, "deleteJournalData() get database is failed!");
            return ret;
        }

        // Deletes journal rows by primary key _id, as queued by getJournalDataByIndex. A null
        // array deletes nothing, commits an empty transaction and returns 0, unlike
        // deleteJournalDataByIndex where null clears the table.
        SQLiteStatement statement = null;

        // トランザクションを開始
        database.beginTransaction();
        try {
            if(idArray != null) {
                //削除処理
                String strDelJournal = "delete from JOURNAL_DATA_FOR_HEALTH_CONNECT where _id=?;";
                statement = database.compileStatement(strDelJournal);
                for (int id : idArray) {
                    int columnNum = 1;
                    statement.bindLong(columnNum, id);
                    statement.executeUpdateDelete();
                }
            }

            database.setTransactionSuccessful();
        } catch (SQLiteDiskIOException | SQLiteFullException diskOrFullException) {
            ret = 701; // 容量オーバーエラー
            DebugLog.logErrorMessage(LOG_TAG, "deleteJournalData() SQLiteDiskIOException or SQLiteFullException = " + diskOrFullException.getMessage());
            diskOrFullException.printStackTrace();
        } catch (SQLException sqle) {
            ret = 700;
            DebugLog.logErrorMessage(LOG_TAG, "deleteJournalData() SQLException = " + sqle.getMessage());
            sqle.printStackTrace();
        } finally {
            //トランザクションを終了
            database.endTransaction();

            if(statement != null){
                statement.close();
            }

        }
        DebugLog.logDb(LOG_TAG, "deleteJournalData() return ResultCode = " + ret);
        return ret; // 結果を返す
    }

    /**
     * 対象テーブルからGET_VITAL_DATA_TMPへ取り込むクエリを組み立てる。
     *
     * @param arrayTargetTableName 対象テーブル名
     * @return SQLクエリ
     */
    private String buildUnionQuery(String[][] arrayTargetTableName, String[] arrayWhereCondition, String orderBy, String reserve2Condition, Condition condition) {
        // Builds one select per table name, joined by union all, for the INSERT into
        // GET_VITAL_DATA_TMP. The outer array groups tables, and every table of group g uses
        // arrayWhereCondition[g], so that array needs one entry per group. Each select lists 17
        // tbl columns, then the literal 513 as INDEX_ID and 0 as ERROR_NUM, matching the insert
        // column list. Example for one table: select tbl.DEVICE_ID, ..., tbl.RESERVE_3, 513 as
        // INDEX_ID, 0 as ERROR_NUM from TMP_GET_VITAL_DATA_CONNECT_513 as tbl where
        // <where><reserve2 condition><join condition>.
        StringBuilder unionSqlBuilder = new StringBuilder();
        int tableName_loopCount;
        int tableName_ary_loopCount;
        for (tableName_loopCount = 0; tableName_loopCount < arrayTargetTableName.length; tableName_loopCount++) {
            for (tableName_ary_loopCount = 0; tableName_ary_loopCount < arrayTargetTableName[tableName_loopCount].length; tableName_ary_loopCount++) {

                // 先頭の時はunionをつけない
                if(0 < unionSqlBuilder.length() ){
                    // The union all separator is added only once something is already in the
                    // builder, so the first select has none.
                    unionSqlBuilder.append(" union all ");
                }
                // select句
                unionSqlBuilder.append("select tbl.DEVICE_ID,tbl.DEVICE_SERIAL_ID,tbl.DEVICE_USER_ID,tbl.START_DATE_UTC,tbl.END_DATE_UTC,tbl.START_DATE_LOCAL,tbl.END_DATE_LOCAL,tbl.DATA_VALUE,tbl.EXPONENT,tbl.UNIT_ID,tbl.SEQUENCE_NUMBER,tbl.TIMEZONE_ID,tbl.UPDATE_DATE_UTC,tbl.TRANSFER_START_DATE,tbl.RESERVE_1,tbl.RESERVE_2,tbl.RESERVE_3");

                //index_id
                unionSqlBuilder.append(", ").append("513").append(" as ")
                        .append("INDEX_ID");

                // エラーナンバーの追加
                unionSqlBuilder.append(", ").append("0")
                        .append(" as ").append("ERROR_NUM");

                // from句
                unionSqlBuilder.append(" from ")
                        .append(arrayTargetTableName[tableName_loopCount][tableName_ary_loopCount])
                        .append(" as ").append("tbl");

                // where句
                unionSqlBuilder.append(" where ")
                        .append(arrayWhereCondition[tableName_loopCount])
                        .append(reserve2Condition);

                // TABLE Join句
                unionSqlBuilder.append(DatabaseMaintenance.TABLE_JOIN_CONDITION.replace("{TABLE_NAME}", "tbl"));
            }
        }

        // An empty outer array gives an empty string, which getSaveToTempTableQuery2 turns into
        // null.
        return unionSqlBuilder.toString();
    }

    /**
     * This order is used for the INSERT ... SELECT into GET_VITAL_DATA_TMP and, unlike
     * buildOrderByClause, adds no limit or offset. Direction 1 with mode 0 gives " order by
     * START_DATE_LOCAL desc, SEQUENCE_NUMBER desc". Mode 4 sorts on
     * START_DATE_UTC.
     */
    private String buildSummaryOrderBy(Condition condition){
        // The prefix stays empty because this order by follows the outer SELECT * FROM (...),
        // where the tbl alias of the inner selects is not in scope. The unsynced-only branch
        // ignores direction and mode, sorting by user, serial, start UTC and sequence number
        // ascending.
        StringBuilder orderByBuilder = new StringBuilder();
        orderByBuilder.append(" order by ");

        String tableName;

        if(condition.isUnsyncedOnly()){
            orderByBuilder.append("DEVICE_USER_ID").append(" asc");
            orderByBuilder.append(", ");
            orderByBuilder.append("DEVICE_SERIAL_ID").append(" asc");
            orderByBuilder.append(", ");
            orderByBuilder.append("START_DATE_UTC").append(" asc");
            orderByBuilder.append(", ");
            orderByBuilder.append("SEQUENCE_NUMBER").append(" asc");
            orderByBuilder.append(" ");
        }else {
            // Any direction other than 0 sorts descending; for example, 2 also gives " desc".
            String direction = (condition.getOrderDirection() != 0) ? " desc" : " asc";

            tableName = "";
            if (condition.getOrderMode() == 4) {
                orderByBuilder.append(tableName + "START_DATE_UTC");
            } else {
                orderByBuilder.append(tableName + "START_DATE_LOCAL");
            }

            orderByBuilder.append(direction);
            orderByBuilder.append(", ");

            orderByBuilder.append(tableName + "SEQUENCE_NUMBER")
                    .append(direction);
        }

        return orderByBuilder.toString();
    }

    /**
     * Passes false, so ACTUAL_START_DATE_UTC appears in the order only when the order mode is 5.
     */
    private String buildOrderByClause(Condition condition) {
        return buildOrderByClauseDetailed(condition, false);
    }

    /**
     * OrderByクエリ処理を作成します。
     *
     * @param condition 検索条件
     * @param isCanMeasure trueの場合は、ACTUAL_START_DATE_UTCもソート条件に加える。
     * @return orderByクエリー
     */
    private String buildOrderByClauseDetailed(Condition condition, boolean isCanMeasure) {
        // Example: direction 0, mode 0, no extra column, prefix allowed, limit 10 and offset 0
        // give " order by tbl.START_DATE_LOCAL asc, tbl.DEVICE_ID asc, tbl.DEVICE_SERIAL_ID asc,
        // tbl.SEQUENCE_NUMBER asc, tbl.DEVICE_USER_ID asc, tbl.START_DATE_UTC asc limit 10". With
        // mode 4 the prefix is dropped and START_DATE_UTC leads, so it is not appended again at
        // the end.
        StringBuilder orderByBuilder = new StringBuilder();

        orderByBuilder.append(" order by ");
        String tableName;

        // The unsynced-only order is always ascending and unprefixed, but the limit and offset
        // below are still added to it.
        if(condition.isUnsyncedOnly()){
            orderByBuilder.append("START_DATE_UTC").append(" asc");
            orderByBuilder.append(", ");
            orderByBuilder.append("DEVICE_SERIAL_ID").append(" asc");
            orderByBuilder.append(", ");
            orderByBuilder.append("SEQUENCE_NUMBER").append(" asc");
            orderByBuilder.append(" ");
        }else {
            String direction = (condition.getOrderDirection() != 0) ? " desc" : " asc";

            // Modes 4 and 7 and the without-prefix flag leave column names bare. Otherwise every
            // column gets the tbl. prefix, which only resolves in a query that aliases its source
            // as tbl.
            if (condition.getOrderMode() != 4 && condition.getOrderMode() != 7 && !condition.isWithoutTablePrefix()) {
                tableName = "tbl.";
            } else {
                tableName = "";
            }
            switch (condition.getOrderMode()) {
                case 4:
                    orderByBuilder.append(tableName + "START_DATE_UTC");
                    break;
                case 5:
                    orderByBuilder.append(tableName + "ACTUAL_START_DATE_UTC");
                    break;
                case 6:
                    orderByBuilder.append(tableName + "END_DATE_LOCAL");
                    break;
                default:
                    orderByBuilder.append(tableName + "START_DATE_LOCAL");
                    break;
            }

            orderByBuilder.append(direction);

            // The extra column from the condition gets the same prefix and direction and is
            // inserted unquoted, ahead of the fixed tie-breakers.
            if (!TextUtils.isEmpty(condition.getExtraOrderColumn())) {
                orderByBuilder.append(", ");
                orderByBuilder.append(tableName).append(condition.getExtraOrderColumn())
                        .append(direction);
            }

            orderByBuilder.append(", ");
            orderByBuilder.append(tableName + "DEVICE_ID")
                    .append(direction);

            orderByBuilder.append(", ");
            orderByBuilder.append(tableName + "DEVICE_SERIAL_ID")
                    .append(direction);

            orderByBuilder.append(", ");
            orderByBuilder.append(tableName + "SEQUENCE_NUMBER")
                    .append(direction);

            if(isCanMeasure){
                String columnName = tableName + "ACTUAL_START_DATE_UTC";
                // The check stops a second ACTUAL_START_DATE_UTC when mode 5 has already put it
                // first.
                if (orderByBuilder.indexOf(columnName) == -1){
                    // 対象カラムが存在しない時
                    orderByBuilder.append(", ");
                    orderByBuilder.append(columnName)
                            .append(direction);
                }
            }

            orderByBuilder.append(", ");
            orderByBuilder.append(tableName + "DEVICE_USER_ID")
                    .append(direction);

            String COL_START_DATE_UTC = tableName + "START_DATE_UTC";
            // The search is by substring. With an empty prefix and mode 5, the leading
            // ACTUAL_START_DATE_UTC already contains START_DATE_UTC, so the column is not added.
            // With the tbl. prefix, "tbl.START_DATE_UTC" is not found in
            // "tbl.ACTUAL_START_DATE_UTC" and is added.
            if (orderByBuilder.indexOf(COL_START_DATE_UTC) == -1){
                // 対象カラムが存在しない時
                orderByBuilder.append(", ");
                orderByBuilder.append(COL_START_DATE_UTC)
                        .append(direction);
            }
        }

        int limit = condition.getLimit();
        if (limit > 0) {
            orderByBuilder.append(" limit ");
            orderByBuilder.append(limit);
        }

        if (condition.getOffset() > 0) {
            // SQLite accepts OFFSET only after LIMIT, so an offset without a limit is written with
            // limit -1, which SQLite reads as no limit. Example: limit 0 and offset 20 give "
            // limit -1 offset 20".
            if (limit <= 0) {
                orderByBuilder.append(" limit ");
                orderByBuilder.append(-1);
            }
            orderByBuilder.append(" offset ");
            orderByBuilder.append(condition.getOffset());
        }

        return orderByBuilder.toString();
    }

    /**
     * WHERE句を作成します。
     *
     * @param condition 検索条件
     * @return WHERE句
     */
    private String buildWhereClause(Condition condition) {
        // Builds the filter for a source table aliased tbl. Example: reserve1 mode 0, local time,
        // start 100, end 200, end exclusive, deleted rows excluded and no other option set give
        // "(tbl.START_DATE_LOCAL=0 or (tbl.START_DATE_LOCAL>=100 and tbl.START_DATE_LOCAL<200))
        // and tbl.DELETE_FLAG=0".
        StringBuilder whereBuilder = new StringBuilder();

        String tableName;
        boolean isUTC = condition.isUtcSearch();
        whereBuilder.append("(");
        // Reserve1 modes 0 and 3 also let rows whose start time is 0 pass regardless of the date
        // range. With mode 3 those rows must still have RESERVE_1 = '1', added by
        // appendReserve1Condition.
        if(condition.getReserve1Mode() == 3 || condition.getReserve1Mode() == 0) {
            tableName = "tbl";
            whereBuilder.append(tableName).append(".");
            if (isUTC) {
                whereBuilder.append("START_DATE_UTC");
            } else {
                whereBuilder.append("START_DATE_LOCAL");
            }
            whereBuilder.append("=").append(0).append(" or ");
        }

        whereBuilder.append("(");
        // 開始日時に対する条件
        tableName = "tbl";
        whereBuilder.append(tableName).append(".");

        if (isUTC) {
            whereBuilder.append("START_DATE_UTC");
        } else {
            whereBuilder.append("START_DATE_LOCAL");
        }

        whereBuilder.append(">=").append(condition.getStartDate())
                .append(" and ");

        whereBuilder.append(tableName).append(".");
        if (isUTC) {
            whereBuilder.append("START_DATE_UTC");
        } else {
            whereBuilder.append("START_DATE_LOCAL");
        }
        // Only the end bound depends on the inclusive flag; the start bound is always inclusive.
        if (condition.isEndDateInclusive()) {
            whereBuilder.append("<=");
        } else {
            whereBuilder.append("<");
        }
        whereBuilder.append(condition.getEndDate()).append(")");

        whereBuilder.append(")");

        // Unsynced-only replaces both the delete filter and the synced filter: it keeps rows with
        // SYNC_FLAG 0 whether or not they are flagged deleted.
        if( condition.isUnsyncedOnly()) {
            whereBuilder.append(" and ").append("tbl")
                    .append(".")
                    .append("SYNC_FLAG").append("=").append(0);
        }else{
            if (!condition.isIncludeDeleted()) {
                whereBuilder.append(" and ").append("tbl")
                        .append(".")
                        .append("DELETE_FLAG")
                        .append("=")
                        .append(0);
            }

            if (condition.isSyncedOnly()) {
                whereBuilder.append(" and ").append("tbl")
                        .append(".")
                        .append("SYNC_FLAG")
                        .append("=")
                        .append(1);
            }
        }

        // Integer.MIN_VALUE, -2147483648, marks a missing DATA_VALUE, and rows holding it are
        // removed when the condition asks for that.
        if(condition.isExcludeMissingValue()) {
            // 欠損値以外を返す場合
            whereBuilder.append(" and ").append("tbl")
                    .append(".").append("DATA_VALUE")
                    .append("<>").append(Integer.MIN_VALUE);
        }

        appendReserve1Condition(whereBuilder, condition);

        int sequenceNumber = condition.getMinSequenceNumber();
        // A value of -1 turns a sequence bound off, while 0 and larger values apply; both bounds
        // are inclusive. Example: min 5 with max -1 adds only " and tbl.SEQUENCE_NUMBER>=5".
        if (sequenceNumber > -1) {
            whereBuilder.append(" and ").append("tbl")
                    .append(".").append("SEQUENCE_NUMBER").append(">=")
                    .append(sequenceNumber);
        }

        sequenceNumber = condition.getMaxSequenceNumber();
        if (sequenceNumber > -1) {
            whereBuilder.append(" and ").append("tbl")
                    .append(".").append("SEQUENCE_NUMBER").append("<=")
                    .append(sequenceNumber);
        }

        long transferStartDate = condition.getTransferStartDate();
        // The transfer start date is a strict lower bound and is skipped when 0 or negative.
        if(0 < transferStartDate){
            whereBuilder.append(" and ")
                    .append("tbl")
                    .append(".")
                    .append("TRANSFER_START_DATE")
                    .append(">")
                    .append(transferStartDate);
        }
        DebugLog.logVerboseLogcat(LOG_TAG, "where condition -> " + whereBuilder.toString());

        return whereBuilder.toString();
    }

    /**
     * RESERVE_2が0より大きいデータに限定する条件句を作成する。
     * @param condition 検索条件
     * @return String 条件句
     */
    private String buildReserve2Condition(Condition condition){
        // Returns either " and tbl.RESERVE_2>0" or an empty string, so buildUnionQuery can append
        // the result to the where clause without checking it.
        StringBuilder stringBuilder = new StringBuilder();
        if(condition.isReserve2PositiveOnly()) {
            stringBuilder.append(" and ").append("tbl")
                    .append(".").append("RESERVE_2")
                    .append(">").append(0);
        }
        return stringBuilder.toString();
    }

    /**
     * Adds a RESERVE_1 text comparison for modes 1 to 3 and nothing for any other mode. Mode 1
     * uses !=, which in SQL also excludes rows whose RESERVE_1 is NULL. The read tables declare
     * RESERVE_1 not null with default ''.
     */
    private void appendReserve1Condition(StringBuilder stringBuilder, Condition condition){
        switch (condition.getReserve1Mode()){
            case 1: // RESERVE_1が"1"以外
                stringBuilder.append(" and ").append("tbl")
                        .append(".").append("RESERVE_1")
                        .append("!='").append("1")
                        .append("' ");
                break;
            case 2: // RESERVE_1が空文字
                stringBuilder.append(" and ").append("tbl")
                        .append(".").append("RESERVE_1")
                        .append("='").append("")
                        .append("' ");
                break;
            case 3: // RESERVE_1が"1"
                stringBuilder.append(" and ").append("tbl")
                        .append(".").append("RESERVE_1")
                        .append("='").append("1")
                        .append("' ");
                break;
            default: // その他
                break;
        }
    }

    /**
     * Appends equality on the five key columns between GET_VITAL_DATA_TMP and the given table,
     * ending with " and ", so the caller must append one more predicate. These five columns form
     * the unique key of each TMP_GET_VITAL_DATA_CONNECT_ table. The _TIMEDIV key adds
     * ACTUAL_START_DATE_UTC, so one copied vital row can match several time-div rows.
     */
    private void appendJoinCondition(String tableName, StringBuilder stringBuilder){
        stringBuilder.append("GET_VITAL_DATA_TMP")
                .append(".").append("DEVICE_ID").append(" = ")
                .append(tableName).append(".").append("DEVICE_ID").append(" and ")
                .append("GET_VITAL_DATA_TMP")
                .append(".").append("DEVICE_SERIAL_ID").append(" = ")
                .append(tableName).append(".").append("DEVICE_SERIAL_ID").append(" and ")
                .append("GET_VITAL_DATA_TMP")
                .append(".").append("DEVICE_USER_ID").append(" = ")
                .append(tableName).append(".").append("DEVICE_USER_ID").append(" and ")
                .append("GET_VITAL_DATA_TMP")
                .append(".").append("START_DATE_UTC").append(" = ")
                .append(tableName).append(".").append("START_DATE_UTC").append(" and ")
                .append("GET_VITAL_DATA_TMP")
                .append(".").append("SEQUENCE_NUMBER").append(" = ")
                .append(tableName).append(".").append("SEQUENCE_NUMBER").append(" and ");

    }

    /**
     * VALIDATED_STEPSテーブルの作成・整理を行う
     *
     * @param db データベース
     */
    private void runCleanupStatements(SQLiteDatabase db) {
        // Runs the cleanup statements in array order, without a transaction of its own, skipping
        // empty entries. The first failing statement throws out of execSQL and the remaining ones
        // do not run, so a missing TMP_GET_VITAL_DATA_CONNECT_513 stops getVitalDataList at this
        // step.
        for (int i=0 ; i < cleanupStatements.length; i++) {
            String sql = cleanupStatements[i];
            if (!sql.isEmpty()) {
                // {COLUMN_NAME_1}部分をRESERVE_2に置き換える
                db.execSQL(sql.replace("{COLUMN_NAME_1}", "RESERVE_2"));
            }
        }
    }

    /**
     * Returns the cursor positions of the named columns in the order of the names, so callers read
     * slot k for column k. The first missing name makes the whole result null rather than a
     * partial list.
     */
    private ArrayList getColumnIndexes(Cursor cursor, String[] columnNames){
        ArrayList indexes = new ArrayList<>();
        for (int i=0 ; i<columnNames.length ; i++) {
            int index = cursor.getColumnIndex(columnNames[i]);
            // カラムが含まれていない場合は終了
            if (-1 == index) {
                DebugLog.logDebugLogcat("WrapperApi", "getColumnIndex() " + columnNames[i] + " is not exist database columns");
                return null;
            }
            indexes.add(index);
        }
        return indexes;
    }

    /**
     * Drops GET_VITAL_DATA_TMP in its own transaction. The statement has no IF EXISTS, so the
     * table must exist when this runs; createTempVitalDataTable creates it.
     */
    public void dropVitalDataTmpTable(SQLiteDatabase db){
        // データベースのオープン
        getDatabaseOrThrow2(openHelper ,1);
        database.beginTransaction();
        db.execSQL("DROP TABLE GET_VITAL_DATA_TMP;");
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * GET_VITAL_DATA_TMPにデータを取り込み、条件に合うデータを取得する
     * @param condition 検索条件
     * @return VitalDataのリスト
     */
    ArrayList getVitalDataList(Condition condition) {
        // Runs the full read in order. It recreates GET_VITAL_DATA_TMP, rebuilds VALIDATED_STEPS,
        // copies matching rows into the temp table, reads time-div rows when the condition asks
        // for them, then selects, merges and drops the temp table. Every later step reads the temp
        // table, so it must be created first and dropped last. The boolean from getTimeDivData2 is
        // not checked here, so a failed time-div read leaves the rows without time-div entries.
        getDatabaseOrThrow2(openHelper, 1);
        database.beginTransaction();
        createTempVitalDataTable(database);
        database.setTransactionSuccessful();
        database.endTransaction();
        // The cleanup statements run after the temp table's transaction has ended, without a
        // transaction of their own.
        runCleanupStatements(database);
        String sql = getSaveToTempTableQuery2(database, condition);
        if (sql == null) {
            dropVitalDataTmpTable(database);
            return null;
        }
        saveToVitalTable2(sql);
        ArrayList timeDivDataList = new ArrayList<>();
        if (condition.isTimeDivRequired()) {
            getTimeDivData2(condition, timeDivDataList);
        }
        String selectSql = buildVitalDataSelectSql(condition);
        if (selectSql.isEmpty()) {
            dropVitalDataTmpTable(database);
            return null;
        }
        ArrayList vitalDataList = getVitalDataForWebView2(selectSql, timeDivDataList, condition);
        dropVitalDataTmpTable(database);
        return vitalDataList;
    }

    /**
     * 読み込み用テーブルから期間内のデータを取得する
     * @param indexId インデックス
     * @param startDateUtc 開始日時
     * @param endDateUtc 終了日時
     * @param isAll falseの場合は1件のみ取得
     * @param isAsc trueの場合は昇順
     * @return VitalDataのリスト
     */
    public ArrayList getVitalDataForRead(int indexId, long startDateUtc, long endDateUtc, boolean isAll, boolean isAsc) {
        // Reads one per-index table directly, without the temp-table path. Both date bounds are
        // inclusive and deleted rows are left out. With isAll false only the first row in the
        // chosen order is returned, for example the newest row when isAsc is false. An
        // SQLiteException is logged and gives an empty or partial list, not null.
        if (openDatabase(0) != 0) {
            DebugLog.logErrorMessage(LOG_TAG, "getVitalDataForHealthConnectRead() get database is failed");
            return null;
        }
        Cursor cursor = null;
        ArrayList<VitalData> vitalDataList = new ArrayList<>();
        // A missing per-index table is logged and returns null, which callers can tell apart from
        // an empty list.
        if (tableExists(database, "TMP_GET_VITAL_DATA_CONNECT_" + indexId)) {
            String sql = "select * from TMP_GET_VITAL_DATA_CONNECT_" + indexId + " where START_DATE_UTC >= " + startDateUtc
                    + " and START_DATE_UTC <= " + endDateUtc + " and DELETE_FLAG = 0 order by START_DATE_UTC"
                    + (isAsc ? " asc" : " desc");
            if (!isAll) {
                sql = sql + " limit 1";
            }
            try {
                cursor = database.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    // Each row is parsed by column name with this call's indexId, so the RESERVE_2
                    // placement follows the requested index.
                    vitalDataList.add(parseVitalData(cursor, indexId));
                }
            } catch (SQLiteException e) {
                DebugLog.logErrorMessage(LOG_TAG, "getVitalDataForHealthConnectRead() SQLiteException = " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (!vitalDataList.isEmpty()) {
                DebugLog.logDebugLogcat(LOG_TAG, "getVitalDataForHealthConnectRead() End. vitalDataList size = " + vitalDataList.size());
                DebugLog.logInfo(LOG_TAG, "getVitalDataForHealthConnectRead() End. vitalDataList size = " + vitalDataList.size());
            } else {
                DebugLog.logDebugLogcat(LOG_TAG, "getVitalDataForHealthConnectRead() End. vitalDataList is Empty.");
                DebugLog.logInfo(LOG_TAG, "getVitalDataForHealthConnectRead() End. vitalDataList is Empty.");
            }
            return vitalDataList;
        }
        DebugLog.logErrorMessage(LOG_TAG, "getVitalDataForHealthConnectRead() get table is failed");
        return null;
    }

    /**
     * 読み込み用テーブルから現在時刻+600秒までのデータを取得するカーソルを返す
     * @param indexId インデックス
     * @return カーソル
     */
    public Cursor getVitalDataCursorForRead(int indexId) {
        // Returns an open cursor that the caller must close. The upper bound is the current time
        // plus 600 seconds in epoch milliseconds. Example: a current time of 1,000,000 ms gives a
        // bound of 1,600,000 ms. Returns null when opening fails or the table is missing; query
        // errors are logged and rethrown.
        if (openDatabase(0) != 0) {
            DebugLog.logErrorMessage(LOG_TAG, "getVitalDataForHealthConnectReadCursor() get database is failed");
            return null;
        }
        if (tableExists(database, "TMP_GET_VITAL_DATA_CONNECT_" + indexId)) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, 600);
            long limitTime = calendar.getTimeInMillis();
            // The select adds a constant 0 as MIN_BLOOD_PRESSURE and the table name as a text
            // column. Locale.US keeps %d from producing locale-specific digits, so the literal
            // matches the table name built by concatenation.
            String sql = "select " + String.format(Locale.US,
                    "DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,START_DATE_UTC,SEQUENCE_NUMBER,END_DATE_UTC,START_DATE_LOCAL,END_DATE_LOCAL,TIMEZONE_ID,DATA_VALUE,EXPONENT,UNIT_ID,_id,TRANSFER_START_DATE,UPDATE_DATE_UTC,DELETE_FLAG,RESERVE_3,RESERVE_2,RESERVE_1,DEVICE_TYPE,0 as MIN_BLOOD_PRESSURE,'TMP_GET_VITAL_DATA_CONNECT_%d' as table_name",
                    Integer.valueOf(indexId)) + " from TMP_GET_VITAL_DATA_CONNECT_" + indexId + " where START_DATE_UTC <= "
                    + limitTime + " and DELETE_FLAG = 0 order by START_DATE_UTC desc";
            try {
                return database.rawQuery(sql, null);
            } catch (IllegalArgumentException iae) {
                DebugLog.logErrorMessage(LOG_TAG, "getVitalDataForHealthConnectReadCursor() IllegalArgumentException = " + iae.getMessage());
                throw iae;
            } catch (SQLiteDiskIOException | SQLiteFullException diskOrFullException) {
                DebugLog.logErrorMessage(LOG_TAG, "getVitalDataForHealthConnectReadCursor() SQLiteDiskIOException or SQLiteFullException = " + diskOrFullException.getMessage());
                throw diskOrFullException;
            } catch (SQLiteException e) {
                DebugLog.logErrorMessage(LOG_TAG, "getVitalDataForHealthConnectReadCursor() SQLiteException = " + e.getMessage());
                throw e;
            }
        }
        DebugLog.logErrorMessage(LOG_TAG, "getVitalDataForHealthConnectReadCursor() get table is failed");
        return null;
    }

    /**
     * Executes the INSERT ... SELECT from getSaveToTempTableQuery2 in one transaction. On an
     * SQLiteException it logs, drops GET_VITAL_DATA_TMP and returns normally without throwing.
     */
    void saveToVitalTable2(String sql){
        // データベースの取得
        getDatabaseOrThrow2(openHelper ,1);
        database.beginTransaction();
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql);
            statement.executeInsert();
            // トランザクションは成功状態にセット
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            //例外処理
            DebugLog.logDebugLogcat(LOG_TAG, "saveToVitalTable() SQLiteException = " + e.getMessage());
            e.printStackTrace();
            dropVitalDataTmpTable(database);
            e.printStackTrace();
        } finally {
            if (statement != null) {
                statement.close();
            }
            // トランザクションを終了
            database.endTransaction();
        }
    }

    /**
     * HealthConnect用にテーブルを作成する
     * @param indexID インデックス
     * @param condition true : タイムテーブルも作成する
     * @return int 処理の結果
     */
    public int createHealthConnectDB2(int indexID, boolean condition) {
        // データベースのオープン
        int result = openDatabase(1);
        // Recreates the tables for one index. The read table and its _TIMEDIV table are dropped
        // first, then the read table is created, and the _TIMEDIV table too when condition is
        // true. All stored rows of that index are therefore discarded. dropTempTables returns only
        // 0 or its open result, so the second check fails only when reopening fails.
        if(result != 0){
            // データベースのオープンに失敗。
            DebugLog.logErrorMessage(LOG_TAG, "createHealthConnectDB() get database is failed. return ResultCode = " + result);
            return result; // 結果を返す
        }

        result = dropTempTables(indexID);

        if(result != 0){
            DebugLog.logErrorMessage(LOG_TAG, "createHealthConnectDB() get database is failed. return ResultCode = " + result);
            return result; // 結果を返す
        }
        createTmpVitalTable(database, indexID);

        if (condition) {
            createTimeDivTable(database, indexID);
        }
        return result;
    }



    /**
     * Vital rows of the Health Connect read table that match the condition: fills
     * GET_VITAL_DATA_TMP, reads the time-div rows for them and returns the final select. Null when
     * no query can be built or the time-div read fails.
     */
    public ArrayList getVitalData(Condition condition) {
        // Unlike getVitalDataList, this path has no transaction around the temp-table setup, skips
        // the cleanup statements and always reads time-div rows. It leaves GET_VITAL_DATA_TMP in
        // place on success, and the next createTempVitalDataTable call drops and recreates it.
        getDatabaseOrThrow2(openHelper, 1);
        createTempVitalDataTable(database);
        String sql = getSaveToTempTableQuery2(database, condition);
        if (sql == null || sql.isEmpty()) {
            return null;
        }
        database.execSQL(sql);
        ArrayList timeDivDataList = new ArrayList();
        if (!getTimeDivData2(condition, timeDivDataList)) {
            return null;
        }
        return getVitalDataForWebView2(buildVitalDataSelectSql(condition), timeDivDataList, condition);
    }

    /**
     * 一時テーブル作成処理(GET_VITAL_DATA_TMP)
     */
    public void createTempVitalDataTable(SQLiteDatabase db){

        // 既存のテーブルを削除
        String tableName = "GET_VITAL_DATA_TMP";
        // Dropping first means every call starts with an empty table. As a TEMPORARY table it
        // lives in SQLite's temp schema for this connection, not in the main database file.
        // RESERVE_1, RESERVE_2, RESERVE_3 and ERROR_NUM have defaults, while DELETE_FLAG has none,
        // so rows inserted without it hold NULL.
        db.execSQL("DROP TABLE IF EXISTS " + tableName + ";");

        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TEMPORARY TABLE IF NOT EXISTS ")
                .append(tableName)
                .append("(")
                .append("INDEX_ID integer,DEVICE_ID integer,DEVICE_SERIAL_ID text,DEVICE_USER_ID integer,START_DATE_UTC integer,SEQUENCE_NUMBER integer,DEVICE_TYPE text,_id integer not null primary key autoincrement,END_DATE_UTC integer,TRANSFER_START_DATE integer,START_DATE_LOCAL integer,END_DATE_LOCAL integer,TIMEZONE_ID text,DATA_VALUE integer,EXPONENT integer,UNIT_ID integer,SYNC_FLAG integer,UPDATE_DATE_UTC integer,LINKAGE_FLAG blob,DELETE_FLAG integer,RESERVE_1 text default '',RESERVE_2 integer default 0,RESERVE_3 integer default 0,ERROR_NUM integer default 0")
                .append(");");
        final String sql = sb.toString();
        db.execSQL(sql);
    }

    /**
     * Counts entries of type table with the given name in sqlite_master. Temporary tables such as
     * GET_VITAL_DATA_TMP are listed in the temp schema's own master table instead, so this returns
     * false for them. The count is read as text and parsed, and any non-zero value gives true.
     */
    public static boolean tableExists(SQLiteDatabase db, String tableName){
        boolean d = false;
        Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type='table' and name=" + '"' + tableName + '"' + ";", null);
        cursor.moveToFirst();
        if (Integer.parseInt(cursor.getString(0)) != 0) d = true;
        cursor.close();
        return d;
    }

    /**
     * HealthConnectData用のTMPテーブル(TMP_GET_VITAL_DATA_CONNECT_インデックス)とインデックスを作成する
     *
     * @param indexID インデックス
     */
    public void createTmpVitalTable(SQLiteDatabase db, int indexID){
        // startトランザクション
        db.beginTransaction();

        // Creates the per-index read table and its index in one transaction, leaving an existing
        // table untouched. Because of the unique key on device, serial, user, start UTC and
        // sequence number, a plain insert of an existing key fails. In
        // insertRecordForHealthConnect2 that failure fails the whole multi-row statement for the
        // index. Every column is declared not null, so each bound value must be present.
        db.execSQL("CREATE TABLE IF NOT EXISTS TMP_GET_VITAL_DATA_CONNECT_" + indexID
                + "(DEVICE_ID integer not null,DEVICE_SERIAL_ID text not null,DEVICE_USER_ID integer not null,START_DATE_UTC integer not null,SEQUENCE_NUMBER integer not null,DEVICE_TYPE text not null,_id integer not null primary key autoincrement,END_DATE_UTC integer not null,TRANSFER_START_DATE integer not null,START_DATE_LOCAL integer not null,END_DATE_LOCAL integer not null,TIMEZONE_ID text not null,DATA_VALUE integer not null,EXPONENT integer not null,UNIT_ID integer not null,SYNC_FLAG integer not null,UPDATE_DATE_UTC integer not null,LINKAGE_FLAG blob not null,DELETE_FLAG integer not null,RESERVE_1 text default '' not null,RESERVE_2 integer default 0 not null,RESERVE_3 integer default 0 not null,unique(DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,START_DATE_UTC,SEQUENCE_NUMBER));");

        // インデックス作成処理
        String indexSql = "CREATE INDEX IF NOT EXISTS index_" + indexID + " ON TMP_GET_VITAL_DATA_CONNECT_" + indexID
                + "(DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,START_DATE_LOCAL,SEQUENCE_NUMBER);";
        DebugLog.logDb(LOG_TAG, "createIndexDataTempTableHealthConnect() sql = " ,indexSql);
        // The index name carries the index number, so each read table gets its own index under IF
        // NOT EXISTS.
        db.execSQL(indexSql);

        // endトランザクション
        database.setTransactionSuccessful();
        database.endTransaction();
    }


    /**
     * HealthConnect用タイムテーブル(TMP_GET_VITAL_DATA_CONNECT_インデックス_TIMEDIV)とインデックスを作成する
     * @param indexID インデックス
     */
    void createTimeDivTable(SQLiteDatabase db, int indexID){

        // Creates the per-index _TIMEDIV table and its index in one transaction. Its unique key
        // adds ACTUAL_START_DATE_UTC to the five vital key columns, so one vital row can own
        // several time-div rows that differ by actual start. Unlike the read table, it has
        // DATA_PERIOD and META_DATA_VALUES, and DATA_VALUE may be NULL.
        db.beginTransaction();

        final String createSql = "CREATE TABLE IF NOT EXISTS TMP_GET_VITAL_DATA_CONNECT_" + indexID
                + "_TIMEDIV(DEVICE_ID integer not null,DEVICE_SERIAL_ID text not null,DEVICE_USER_ID integer not null,START_DATE_UTC integer not null,ACTUAL_START_DATE_UTC integer not null,SEQUENCE_NUMBER integer not null,DEVICE_TYPE text not null,_id integer not null primary key autoincrement,END_DATE_UTC integer not null,TRANSFER_START_DATE integer not null,START_DATE_LOCAL integer not null,END_DATE_LOCAL integer not null,TIMEZONE_ID text not null,DATA_PERIOD integer not null,DATA_VALUE integer,META_DATA_VALUES text not null,EXPONENT integer not null,UNIT_ID integer not null,SYNC_FLAG integer not null,UPDATE_DATE_UTC integer not null,LINKAGE_FLAG blob not null,DELETE_FLAG integer not null,RESERVE_1 text default '' not null,RESERVE_2 integer default 0 not null,RESERVE_3 integer default 0 not null,unique(DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,START_DATE_UTC,ACTUAL_START_DATE_UTC,SEQUENCE_NUMBER));";
        DebugLog.logDb(LOG_TAG, "createIndexDataTimeDivTableForHealthConnect() sql = " , createSql);
        db.execSQL(createSql);

        // インデックス作成処理
        String indexSql = "CREATE INDEX IF NOT EXISTS index_health_connect ON TMP_GET_VITAL_DATA_CONNECT_" + indexID
                + "_TIMEDIV(DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,START_DATE_LOCAL,SEQUENCE_NUMBER);";
        DebugLog.logDb(LOG_TAG, "createIndexDataTimeDivTableForHealthConnect() sql = " ,indexSql);
        db.execSQL(indexSql);

        // endトランザクション
        database.setTransactionSuccessful();
        database.endTransaction();
    }


    /***
     * VitalDataの保存
     * @param vitalDataList 保存対象のリスト
     * @return 0 or other error code
     */
    public int saveEquipmentVitalData(ArrayList<VitalParseData> vitalDataList) {
        // データベースのオープン
        int result = openDatabase(1);
        if(result != 0){
            // データベースのオープンに失敗
            DebugLog.logErrorMessage(LOG_TAG, "saveEquipmentStepsVitalData() get database is failed. return ResultCode = " + result);
            return result; // 結果を返す
        }
        // Hands the list straight to saveVitalDataProcess, which routes each item by its index ID
        // and time-div flag.
        return  saveVitalDataProcess(database, vitalDataList);
    }

    /***
     * Health Connectから取得した集計データの保存
     * @param records 保存対象のリスト
     * @param isStepsData 歩数フラグ
     * @return 0 or other error code
     */
    public int saveHealthConnectVitalData2(List<AggregationResultGroupedByDuration> records, boolean isStepsData){
        int result = 0;

        // A null or empty list returns 2 before the database is opened.
        if(records == null || records.size() == 0){
            DebugLog.logErrorMessage(LOG_TAG, "saveHealthConnectVitalData() No device setting data list. return ResultCode = 2");
            return 2;
        }

        // データベースのオープン
        result = openDatabase(1);
        if(result != 0){
            // データベースのオープンに失敗
            DebugLog.logErrorMessage(LOG_TAG, "saveHealthConnectVitalData() get database is failed. return ResultCode = " + result);
            return result; // 結果を返す
        }

        ArrayList<VitalParseData> vitalDataList = new ArrayList<>();
        VitalParseData vitalParseData;
        // One creation time is shared by every row built in this call.
        long createTime = Calendar.getInstance().getTimeInMillis();

        //開始日のローカルミリ秒
        long startDateLocal = 0;
        //開始日のUTCミリ秒
        long startDateUTC = 0;
        //終了日のローカルミリ秒
        long endDateLocal = 0;
        //終了日のUTCミリ秒
        long endDateUTC = 0;

        // Steps records are folded into days. Each day yields 24 hourly rows followed by one
        // summary row whose value is the day's step total. The records must arrive in time order:
        // a day is flushed when a record's date differs from the current one, and a date that
        // comes back later starts over as a new day.
        if(isStepsData){
            long statusStepsSum = 0;

            // 1時間ごとのデータ(24個)
            VitalParseData[] statusHourStepsData = new VitalParseData[24];

            LocalDate currentLocalDate = null;

            for(AggregationResultGroupedByDuration data : records) {

                ZoneId id = ZoneId.systemDefault();
                String timezoneID = id.getId();

                // The standard offset ignores daylight saving, so day boundaries are midnight at
                // standard time. The hour slot further down uses the zone's full rules through
                // atZone.
                ZoneOffset dateTimeOffset = id.getRules().getStandardOffset(data.getStartTime());

                // 初回データ時に基準値を保存しておく
                if(currentLocalDate == null){

                    try {
                        // Example: a start of 15:30 UTC with a standard offset of +09:00 is local
                        // 00:30, so the day starts at 15:00 UTC on the same UTC day and ends 24
                        // hours later.
                        Instant dayStart = data.getStartTime().atOffset(dateTimeOffset).toLocalDate().atTime(0,0).atOffset(dateTimeOffset).toInstant();
                        Instant dayEnd = dayStart.plus(1, ChronoUnit.DAYS);

                        // 1日の始まり
                        startDateLocal = TimeUtil.toDateTimeLong(dayStart);
                        startDateUTC = dayStart.toEpochMilli();

                        // 1日の終わり
                        endDateLocal = TimeUtil.toDateTimeLong(dayEnd);
                        endDateUTC = dayEnd.toEpochMilli();

                        // currentLocalDate is the key for spotting a day change. It is built with
                        // the same standard offset as the comparison below, so the two agree.
                        currentLocalDate = data.getStartTime().atOffset(dateTimeOffset).toLocalDate();

                        LocalDate stepsLocalDate = data.getStartTime().atZone(id).toLocalDate();

                        // The first day's hourly rows get a date from atZone, the full zone rules,
                        // while later days pass currentLocalDate, which comes from the standard
                        // offset.
                        statusHourStepsData = HealthConnectDataConvertUtility.createHourlyParseData(createTime, startDateLocal, startDateUTC, stepsLocalDate);
                    } catch (NumberFormatException | ArithmeticException e) {
                        DebugLog.logErrorMessage(LOG_TAG, "saveHealthConnectStepsVitalData() NumberFormatException:" + e.getMessage());
                        // A conversion failure on the first record skips that record and leaves
                        // currentLocalDate null, so the next record tries to open the day again.
                        continue;
                    }

                }
                else if(!currentLocalDate.equals(data.getStartTime().atOffset(dateTimeOffset).toLocalDate())
                ){

                    // Flushes the finished day: its 24 hourly rows, then a summary row with the
                    // day total, the day bounds, the timezone ID and source type 100.
                    vitalDataList.addAll(Arrays.asList(statusHourStepsData));

                    //その日のサマリデータ
                    vitalParseData = HealthConnectDataConvertUtility.createVitalParseData();
                    vitalParseData.setDataValue(statusStepsSum);
                    vitalParseData.setCreatedTime(createTime);
                    vitalParseData.setTimezoneId(timezoneID);
                    vitalParseData.setStartDateLocal(startDateLocal);
                    vitalParseData.setEndDateLocal(endDateLocal);
                    vitalParseData.setStartDateUtc(startDateUTC);
                    vitalParseData.setEndDateUtc(endDateUTC);
                    vitalParseData.setSourceType(100);

                    vitalDataList.add(vitalParseData);

                    //リセット
                    statusStepsSum = 0;

                    // The new day's bounds come from this record. On a conversion failure
                    // currentLocalDate is reset to null, so the next record opens a fresh day, and
                    // this record's steps are not counted.
                    try {
                        Instant dayStart = data.getStartTime().atOffset(dateTimeOffset).toLocalDate().atTime(0,0).atOffset(dateTimeOffset).toInstant();
                        Instant dayEnd = dayStart.plus(1, ChronoUnit.DAYS);

                        // 1日の始まり
                        startDateLocal = TimeUtil.toDateTimeLong(dayStart);
                        startDateUTC = dayStart.toEpochMilli();

                        // 1日の終わり
                        endDateLocal = TimeUtil.toDateTimeLong(dayEnd);
                        endDateUTC = dayEnd.toEpochMilli();

                        currentLocalDate = data.getStartTime().atOffset(dateTimeOffset).toLocalDate();
                        statusHourStepsData = HealthConnectDataConvertUtility.createHourlyParseData(createTime, startDateLocal, startDateUTC, currentLocalDate);
                    } catch (NumberFormatException | ArithmeticException e) {
                        DebugLog.logErrorMessage(LOG_TAG, "saveHealthConnectStepsVitalData() NumberFormatException:" + e.getMessage());
                        currentLocalDate = null;
                        continue;
                    }


                }

                // 開始時刻の時間帯を求める
                Instant instant = data.getStartTime();
                // The hour slot comes from the start time in the system zone. Example: a local
                // start of 08:45:10 gives slot 8.
                LocalDateTime dateTimeForSegment = instant.atZone(id).toLocalDateTime();

                LocalDateTime forSegmentAdjustFrom = dateTimeForSegment.withSecond(0).withNano(0);
                LocalDateTime forSegmentAdjustTo = forSegmentAdjustFrom.withMinute(0).withSecond(0).withNano(0);

                int currentHour = forSegmentAdjustTo.getHour();

                // Only records with a value under StepsRecord.COUNT_TOTAL change the hour slot and the day sum.
                if(data.getResult().get(StepsRecord.COUNT_TOTAL) != null){

                    // Example: a COUNT_TOTAL of 120 in slot 8 sets that slot's value to 120, its
                    // metadata to "[[120,60,513]]", and adds 120 to the day total. A second record
                    // for the same hour replaces the slot value but still adds to the total.
                    long value = data.getResult().get(StepsRecord.COUNT_TOTAL);

                    statusHourStepsData[currentHour].setDataValue(value);
                    statusHourStepsData[currentHour].setMetaDataValues("[[" + value + ",60,513]]");
                    statusStepsSum += value;

                }

                // 最後のデータ時にその日の歩数を保存しておく
                if(data.getStartTime() == records.get(records.size()-1).getStartTime()){

                    // The last day is flushed when this record's start Instant is the same object
                    // as the last record's; == compares references, not time values.
                    vitalDataList.addAll(Arrays.asList(statusHourStepsData));

                    //その日のサマリデータ
                    vitalParseData = HealthConnectDataConvertUtility.createVitalParseData();
                    vitalParseData.setDataValue(statusStepsSum);
                    vitalParseData.setCreatedTime(createTime);
                    vitalParseData.setTimezoneId(timezoneID);
                    vitalParseData.setStartDateLocal(startDateLocal);
                    vitalParseData.setEndDateLocal(endDateLocal);
                    vitalParseData.setStartDateUtc(startDateUTC);
                    vitalParseData.setEndDateUtc(endDateUTC);
                    vitalParseData.setSourceType(100);

                    vitalDataList.add(vitalParseData);

                }
            }

        }else{
            // 歩数以外
            for(AggregationResultGroupedByDuration data : records) {

                // Each non-steps record becomes one row. The end UTC comes from a(), and the value
                // is 0 when nothing is stored under StepsRecord.COUNT_TOTAL.
                long currentStartDateLocalTime = 0;
                // Times are converted before anything else, so a record whose conversion throws is
                // skipped without adding a row.
                long currentStartDateUTCTime = 0;
                long currentEndtDateLocalTime = 0;
                long currentEndDateUTCTime = 0;

                try {
                    currentStartDateLocalTime = TimeUtil.toDateTimeLong(data.getStartTime());
                    currentStartDateUTCTime = data.getStartTime().toEpochMilli();

                    currentEndtDateLocalTime = TimeUtil.toDateTimeLong(data.getEndTime());
                    currentEndDateUTCTime = data.getEndTime().toEpochMilli();
                } catch (NumberFormatException | ArithmeticException e) {
                    DebugLog.logErrorMessage(LOG_TAG, "saveHealthConnectStepsVitalData() NumberFormatException:" + e.getMessage());
                    continue;
                }

                ZoneId id = ZoneId.systemDefault();
                String timezoneID = id.getId();

                vitalParseData = HealthConnectDataConvertUtility.createVitalParseData();

                if(data.getResult().get(StepsRecord.COUNT_TOTAL) != null) {
                    vitalParseData.setDataValue(data.getResult().get(StepsRecord.COUNT_TOTAL));
                }else{
                    vitalParseData.setDataValue(0L);
                }
                vitalParseData.setCreatedTime(createTime);
                vitalParseData.setTimezoneId(timezoneID);
                vitalParseData.setStartDateLocal(currentStartDateLocalTime);
                vitalParseData.setEndDateLocal(currentEndtDateLocalTime);
                vitalParseData.setStartDateUtc(currentStartDateUTCTime);
                vitalParseData.setEndDateUtc(currentEndDateUTCTime);
                vitalParseData.setSourceType(100);

                vitalDataList.add(vitalParseData);
            }
        }

        // All rows built here are saved in one call, so they commit or roll back together.
        return saveVitalDataProcess(database,vitalDataList);
    }

    /**
     * Groups rows by index ID into two maps, read-table rows and time-div rows, and inserts the
     * read-table groups before the time-div groups. Both insert methods open nested transactions
     * inside this one, and this method marks success only when both return 0. A time-div failure
     * therefore also rolls back the read-table rows already inserted. Any other exception becomes
     * 1000.
     */
    private int saveVitalDataProcess(SQLiteDatabase db, ArrayList<VitalParseData> vitalDataList){
        int result = 0;

        // トランザクション開始
        db.beginTransaction();
        try{

            VitalParseData vitalParseData;

            SparseArray<ArrayList<VitalParseData>> tmpVitalDataArray = new SparseArray<ArrayList<VitalParseData>>();
            SparseArray<ArrayList<VitalParseData>> tmpVitalDataTimeDivArray = new SparseArray<ArrayList<VitalParseData>>();

            // インデックスごとにデータを整理
            for(int i=0 ; i<vitalDataList.size() ; i++){
                vitalParseData = vitalDataList.get(i);

                int categoryCode = vitalParseData.getIndexId();

                SparseArray<ArrayList<VitalParseData>> targetDataArray;
                // The time-div flag picks the table family, and the index ID picks the table
                // number within it.
                if(vitalParseData.isTimeDiv()){
                    // タイムテーブル
                    targetDataArray = tmpVitalDataTimeDivArray;
                }else{
                    // 通常のテーブル
                    targetDataArray = tmpVitalDataArray;
                }

                // インデックスに対するデータのリストを取得
                ArrayList<VitalParseData> list = targetDataArray.get(categoryCode);
                if(list == null){
                    list = new ArrayList<VitalParseData>();
                    targetDataArray.put(categoryCode, list);
                }
                list.add(vitalParseData);
            }

            // 通常のテーブルおよびタイムテーブルのそれぞれのINSERT
            result = insertRecordForHealthConnect2(db, tmpVitalDataArray);
            // Returning from inside the try still runs finally, which sees the non-zero result and
            // ends the transaction without marking it successful.
            if(result != 0){
                DebugLog.logErrorMessage(LOG_TAG, "saveVitalDataProcessHealthConnect() insertRecordForHealthConnect fail. return ResultCode =" + result);
                return result;
            }
            result = insertRecordInTimeDivForHealthConnect2(db, tmpVitalDataTimeDivArray);
            if(result != 0){
                DebugLog.logErrorMessage(LOG_TAG, "saveVitalDataProcessHealthConnect() insertRecordInTimeDivForHealthConnect fail. return ResultCode =" + result);
                return result;
            }
        }
        catch (Exception e) {
            result = 1000;
            DebugLog.logErrorMessage(LOG_TAG, "saveVitalDataProcessHealthConnect() Exception = " + e.toString());
            e.printStackTrace();
        } finally {
            //トランザクションを終了
            if(result == 0){
                // エラーになっていない場合のみtransactionSuccessfulを呼び出す
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        }
        DebugLog.logDb(LOG_TAG, "saveVitalDataProcessHealthConnect() return ResultCode = " + result);
        return result;
    }

    /**
     * Writes each index group with one multi-row INSERT into TMP_GET_VITAL_DATA_CONNECT_<key>, in
     * ascending key order as SparseArray keeps its keys. Each row takes 21 parameters and the
     * counter runs on across rows, so row r, counted from 0, starts at parameter 21r+1. Example: 3
     * rows need 63 parameters, and the third row starts at 43. The parameter count grows with the
     * group, so a group's size is bounded by SQLite's maximum number of host parameters per
     * statement.
     */
    private int insertRecordForHealthConnect2(SQLiteDatabase db, SparseArray sparseArray){

        int ret = 0;

        int size = sparseArray.size();
        if(size == 0){
            return 0;
        }

        ArrayList<Integer> indexList = new ArrayList<>();

        for(int i=0 ; i<sparseArray.size(); i++){
            indexList.add(sparseArray.keyAt(i));

        }

        StringBuilder sb = new StringBuilder();
        SQLiteStatement statement = null;

        // When called from saveVitalDataProcess this transaction is nested, and the groups are
        // kept only if every group succeeds.
        db.beginTransaction();
        try {
            for(Integer key : indexList){

                ArrayList<VitalParseData> vitalDataList = (ArrayList<VitalParseData>)sparseArray.get(key);

                // 複数行をまとめてinsertするSQL文を作成
                sb.setLength(0);
                // Binding must follow this column list, which ends with RESERVE_2, RESERVE_3,
                // RESERVE_1, unlike the time-div list, where RESERVE_1 comes first.
                sb.append(
                        String.format(Locale.US,
                                "insert into TMP_GET_VITAL_DATA_CONNECT_%d(DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,START_DATE_UTC,SEQUENCE_NUMBER,DEVICE_TYPE,END_DATE_UTC,TRANSFER_START_DATE,START_DATE_LOCAL,END_DATE_LOCAL,TIMEZONE_ID,DATA_VALUE,EXPONENT,UNIT_ID,SYNC_FLAG,UPDATE_DATE_UTC,LINKAGE_FLAG,DELETE_FLAG,RESERVE_2,RESERVE_3,RESERVE_1) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                key));
                for(int cnt = 1; cnt < vitalDataList.size(); cnt++){
                    sb.append(" , (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
                }
                sb.append(";");
                String sql = sb.toString();
                statement = db.compileStatement(sql);

                // vitalデータの内容をステートメントにセットします。列番号は行をまたいで続く
                int column = 1;
                VitalParseData vitalParseData;

                for(int i=0 ; i<vitalDataList.size() ; i++){
                    vitalParseData = vitalDataList.get(i);

                    //DEVICE_ID
                    statement.bindLong(column, vitalParseData.getEquipmentId());
                    //DEVICE_SERIAL_ID
                    column++;
                    statement.bindString(column, vitalParseData.getDeviceSerialId());
                    //DEVICE_USER_ID
                    column++;
                    statement.bindLong(column, vitalParseData.getDeviceUserId());
                    //START_DATE_UTC
                    column++;
                    statement.bindLong(column, vitalParseData.getStartDateUtc());
                    //SEQUENCE_NUMBER
                    column++;
                    statement.bindLong(column, vitalParseData.getSeqNum());
                    //DEVICE_TYPE
                    column++;
                    statement.bindString(column, vitalParseData.getDeviceTypeName());
                    //END_DATE_UTC
                    column++;
                    statement.bindLong(column, vitalParseData.getEndDateUtc());
                    //TRANSFER_START_DATE
                    column++;
                    statement.bindLong(column, vitalParseData.getTransferStartDate());
                    //START_DATE_LOCAL
                    column++;
                    statement.bindLong(column, vitalParseData.getStartDateLocal());
                    //END_DATE_LOCAL
                    column++;
                    statement.bindLong(column, vitalParseData.getEndDateLocal());
                    //TIMEZONE_ID
                    column++;
                    statement.bindString(column, vitalParseData.getTimezoneId());
                    //DATA_VALUE
                    column++;
                    statement.bindLong(column, vitalParseData.getDataValue());
                    //EXPONENT
                    column++;
                    statement.bindLong(column, vitalParseData.getExponent());
                    //UNIT_ID
                    column++;
                    statement.bindLong(column, vitalParseData.getUnitId());
                    //SYNC_FLAG
                    column++;
                    // SYNC_FLAG and LINKAGE_FLAG are always bound 0, so new rows are the ones
                    // buildWhereClause's unsynced-only filter selects.
                    statement.bindLong(column, 0L);
                    //UPDATE_DATE_UTC
                    column++;
                    statement.bindLong(column, vitalParseData.getUpdateDateUtc());
                    //LINKAGE_FLAG
                    column++;
                    statement.bindLong(column, 0L);
                    //DELETE_FLAG
                    column++;
                    statement.bindLong(column, vitalParseData.getDeleteFlag());

                    //RESERVE_2
                    if(Utility.isModelHbf3(vitalParseData.getEquipmentId())){
                        // RESERVE_2 gets the fixed value 16777218 for equipment IDs that
                        // Utility.isModelHbf3 accepts. The following branches give the step
                        // reserve value for an index with device type code 2, and the plain
                        // reserve value for every other row.
                        column++;
                        statement.bindLong(column, 16777218L);
                    }else if(Utility.getDeviceTypeCode(vitalParseData.getIndexId()) == 2){
                        column++;
                        statement.bindLong(column, vitalParseData.getStepReserve2());
                    }else{
                        column++;
                        statement.bindLong(column, vitalParseData.getReserve2());
                    }

                    //RESERVE_3
                    if(Utility.isCategory19NotType6(vitalParseData.getEquipmentId())){
                        column++;
                        statement.bindLong(column,  vitalParseData.getAltReserve3());
                    }else{
                        column++;
                        statement.bindLong(column,  vitalParseData.getReserve3());
                    }

                    //RESERVE_1
                    column++;
                    statement.bindString(column,  vitalParseData.getReserve1());
                    // 次の行の先頭列へ
                    column++;
                }

                DebugLog.logDb(LOG_TAG, "insertRecordForHealthConnect() executeInsert: " + sb);
                // A result of -1 stops the loop with 700. The statement is then still open and is
                // closed in finally.
                long updateResult = statement.executeInsert();
                if (updateResult == -1L){
                    DebugLog.logErrorMessage(LOG_TAG, "insertRecordForHealthConnect() replace is failed. return ResultCode = 700");
                    ret = 700;
                    break;
                }

                // ステートメントを閉じる。
                statement.close();
                // Setting the field to null after closing keeps finally from closing the same
                // statement a second time.
                statement = null;
            }
            if(ret == 0){
                db.setTransactionSuccessful();
            }
        } catch (SQLiteDiskIOException | SQLiteFullException diskOrFullException) {
            DebugLog.logErrorMessage(LOG_TAG, "insertRecordForHealthConnect() SQLiteDiskIOException or SQLiteFullException = " + diskOrFullException.getMessage());
            diskOrFullException.printStackTrace();
            ret = 701; // 容量オーバーエラー
        }catch (SQLException sqle) {
            DebugLog.logErrorMessage(LOG_TAG, "insertRecordForHealthConnect() SQLException = " + sqle.getMessage());
            sqle.printStackTrace();
            ret = 700;
        } catch (IllegalArgumentException iae) {
            DebugLog.logErrorMessage(LOG_TAG, "insertRecordForHealthConnect() IllegalArgumentException = " + iae.getMessage());
            iae.printStackTrace();
            ret = 700;
        } finally {
            //トランザクションを終了
            db.endTransaction();
            if(statement != null){
                statement.close();
            }
        }
        DebugLog.logDb(LOG_TAG, "insertRecordForHealthConnect() return ResultCode = " + ret);
        return ret;
    }

    /**
     * HealthConnect用タイムテーブルへデータを保存する
     * @param db　インサート先DB
     * @param sparseArray インデックスごとのデータリスト
     * @return result コード
     */
    private int insertRecordInTimeDivForHealthConnect2(SQLiteDatabase db, SparseArray sparseArray){

        // Uses the same multi-row scheme as insertRecordForHealthConnect2, for the _TIMEDIV
        // tables. Each row takes 24 parameters, so row r starts at 24r+1; two rows need 48, the
        // second starting at 25. An empty map runs no statement, commits an empty transaction and
        // returns 0. RESERVE_1 comes before RESERVE_2 and RESERVE_3 here, and RESERVE_3 has no
        // equipment-specific case.
        int ret = 0;

        ArrayList<Integer> indexList = new ArrayList<>();

        for(int i=0 ; i<sparseArray.size(); i++){
            indexList.add(sparseArray.keyAt(i));
        }
        StringBuilder sb = new StringBuilder();
        SQLiteStatement statement = null;

        db.beginTransaction();
        try {
            for(Integer key : indexList){

                ArrayList<VitalParseData> vitalDataList = (ArrayList<VitalParseData>)sparseArray.get(key);

                // 複数行をまとめてinsertするSQL文を作成
                sb.setLength(0);
                // ACTUAL_START_DATE_UTC, DATA_PERIOD and META_DATA_VALUES are bound from each
                // item, and the table declares all three not null.
                sb.append(
                        String.format(Locale.US,
                                "insert into TMP_GET_VITAL_DATA_CONNECT_%d_TIMEDIV(DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,START_DATE_UTC,ACTUAL_START_DATE_UTC,SEQUENCE_NUMBER,DEVICE_TYPE,END_DATE_UTC,TRANSFER_START_DATE,START_DATE_LOCAL,END_DATE_LOCAL,TIMEZONE_ID,DATA_PERIOD,DATA_VALUE,META_DATA_VALUES,EXPONENT,UNIT_ID,SYNC_FLAG,UPDATE_DATE_UTC,LINKAGE_FLAG,DELETE_FLAG,RESERVE_1,RESERVE_2,RESERVE_3) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                key));
                for(int cnt = 1; cnt < vitalDataList.size(); cnt++){
                    sb.append(" , (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
                }
                sb.append(";");
                String sql = sb.toString();
                statement = db.compileStatement(sql);

                // vitalデータの内容をステートメントにセットします。列番号は行をまたいで続く
                int column = 1;
                VitalParseData vitalParseData;

                for(int i=0 ; i<vitalDataList.size() ; i++){
                    vitalParseData = vitalDataList.get(i);

                    //DEVICE_ID
                    statement.bindLong(column, vitalParseData.getEquipmentId());
                    //DEVICE_SERIAL_ID
                    column++;
                    statement.bindString(column, vitalParseData.getDeviceSerialId());
                    //DEVICE_USER_ID
                    column++;
                    statement.bindLong(column, vitalParseData.getDeviceUserId());
                    //START_DATE_UTC
                    column++;
                    statement.bindLong(column, vitalParseData.getStartDateUtc());
                    //ACTUAL_START_DATE_UTC
                    column++;
                    statement.bindLong(column, vitalParseData.getActualStartDateUtc());
                    //SEQUENCE_NUMBER
                    column++;
                    statement.bindLong(column, vitalParseData.getSeqNum());
                    //DEVICE_TYPE
                    column++;
                    statement.bindString(column, vitalParseData.getDeviceTypeName());
                    //END_DATE_UTC
                    column++;
                    statement.bindLong(column, vitalParseData.getEndDateUtc());
                    //TRANSFER_START_DATE
                    column++;
                    statement.bindLong(column, vitalParseData.getTransferStartDate());
                    //START_DATE_LOCAL
                    column++;
                    statement.bindLong(column, vitalParseData.getStartDateLocal());
                    //END_DATE_LOCAL
                    column++;
                    statement.bindLong(column, vitalParseData.getEndDateLocal());
                    //TIMEZONE_ID
                    column++;
                    statement.bindString(column, vitalParseData.getTimezoneId());
                    //DATA_PERIOD
                    column++;
                    statement.bindLong(column, vitalParseData.getDataPeriod());
                    //DATA_VALUE
                    column++;
                    statement.bindLong(column, vitalParseData.getDataValue());
                    //META_DATA_VALUES
                    column++;
                    statement.bindString(column, vitalParseData.getMetaDataValues());
                    //EXPONENT
                    column++;
                    statement.bindLong(column, vitalParseData.getExponent());
                    //UNIT_ID
                    column++;
                    statement.bindLong(column, vitalParseData.getUnitId());
                    //SYNC_FLAG
                    column++;
                    statement.bindLong(column, 0L);
                    //UPDATE_DATE_UTC
                    column++;
                    statement.bindLong(column, vitalParseData.getUpdateDateUtc());
                    //LINKAGE_FLAG
                    column++;
                    statement.bindLong(column, 0L);
                    //DELETE_FLAG
                    column++;
                    statement.bindLong(column, vitalParseData.getDeleteFlag());

                    //RESERVE_1
                    column++;
                    statement.bindString(column,  vitalParseData.getReserve1());
                    //RESERVE_2
                    if(Utility.getDeviceTypeCode(vitalParseData.getIndexId()) == 2){
                        column++;
                        statement.bindLong(column, vitalParseData.getStepReserve2());
                    }else{
                        column++;
                        statement.bindLong(column, vitalParseData.getReserve2());
                    }

                    //RESERVE_3
                    column++;
                    statement.bindLong(column,  vitalParseData.getReserve3());
                    // 次の行の先頭列へ
                    column++;
                }

                DebugLog.logDb(LOG_TAG, "insertRecordInTimeDivForHealthConnect() executeInsert: " + sb);
                long updateResult = statement.executeInsert();
                if (updateResult == -1L){
                    DebugLog.logErrorMessage(LOG_TAG, "insertRecordInTimeDivForHealthConnect() replace is failed. return ResultCode = 700");
                    ret = 700;
                    break;
                }

                // ステートメントを閉じる。
                statement.close();
                statement = null;
            }
            if(ret == 0){
                db.setTransactionSuccessful();
            }
        } catch (SQLiteDiskIOException | SQLiteFullException diskOrFullException) {
            DebugLog.logErrorMessage(LOG_TAG, "insertRecordInTimeDivForHealthConnect() SQLiteDiskIOException or SQLiteFullException = " + diskOrFullException.getMessage());
            diskOrFullException.printStackTrace();
            ret = 701; // 容量オーバーエラー
        }catch (SQLException sqle) {
            DebugLog.logErrorMessage(LOG_TAG, "insertRecordInTimeDivForHealthConnect() SQLException = " + sqle.getMessage());
            sqle.printStackTrace();
            ret = 700;
        } catch (IllegalArgumentException iae) {
            DebugLog.logErrorMessage(LOG_TAG, "insertRecordInTimeDivForHealthConnect() IllegalArgumentException = " + iae.getMessage());
            iae.printStackTrace();
            ret = 700;
        } finally {
            //トランザクションを終了
            db.endTransaction();
            if(statement != null){
                statement.close();
            }
        }
        DebugLog.logDb(LOG_TAG, "insertRecordInTimeDivForHealthConnect() return ResultCode = " + ret);
        return ret;
    }

    /**
     * Drops the read table and the _TIMEDIV table of one index in one transaction. Each is dropped
     * only when tableExists finds it, since the DROP statements have no IF EXISTS. Dropping a
     * table also removes its indexes. Returns the open error code or 0.
     */
    public int dropTempTables(int indexId){
        // データベースのオープン
        int result = openDatabase(1);
        if (result != 0) {
            // データベースのオープンに失敗
            DebugLog.logErrorMessage(LOG_TAG, "deleteIndexDataTimeDivTempTableHealthConnect() get database is failed. return ResultCode = " + result);
            return result; // 結果を返す
        }
        // startトランザクション
        database.beginTransaction();

        // The existence check runs inside the same transaction as the drops, so both tables are
        // checked and dropped together.
        if(tableExists(database, "TMP_GET_VITAL_DATA_CONNECT_" + indexId)){
            database.execSQL("DROP TABLE TMP_GET_VITAL_DATA_CONNECT_" + indexId + ";");
        }

        if(tableExists(database, "TMP_GET_VITAL_DATA_CONNECT_" + indexId + "_TIMEDIV")){
            database.execSQL("DROP TABLE TMP_GET_VITAL_DATA_CONNECT_" + indexId + "_TIMEDIV;");
        }
        // endトランザクション
        database.setTransactionSuccessful();
        database.endTransaction();

        return 0;
    }
}
