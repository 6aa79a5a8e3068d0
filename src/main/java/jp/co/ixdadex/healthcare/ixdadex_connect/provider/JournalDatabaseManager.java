/*
 * Stores and serves journal records in the JOURNAL_DATA table of an encrypted SQLite database.
 * Writes go through saveJournalData, which first drops records without a start date and records
 * already stored, then inserts the rest in one transaction. getJournalData reads rows in _id
 * order, up to a limit and optionally for one bundle, and deletes any stored row with a zero start
 * date it meets. Every public operation first calls openDatabase on the inherited helper and
 * returns early if that fails. Each write runs inside a transaction that is committed only when
 * every statement succeeds. Result codes are 0 for success, 701 for disk-I/O or full-disk
 * failures, 700 for other database errors, or the nonzero code from openDatabase.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.DataBackupController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteStatement;

/**
 * Journal database manager class.
 */
public class JournalDatabaseManager extends DatabaseManagerBase {

	/** Log tag */
	private static final String TAG = DebugLog.describeClass(JournalDatabaseManager.class);

	/** The singleton instance */
	private static JournalDatabaseManager instance = null;

	/**
	 * Construct with context.
	 *
	 */
	private JournalDatabaseManager(Context context) {
		// The context and openHelper fields are inherited, so openDatabase can use this helper
		// later.
		super();

		// Construct JournalDatabaseOpenHelper class
		this.context = context;
		// The helper opens the database file and creates or upgrades its schema.
		this.openHelper = new JournalDatabaseOpenHelper(context);
	}

	/**
	 * Returns a singleton instance of this class.
	 *
	 * @param context
	 *            context object
	 * @return instance of this class
	 */
	public synchronized static JournalDatabaseManager getInstance(Context context) {
		// Synchronization makes the native library load and the construction happen once. Only the
		// context from the first call is kept; later calls return the same instance whatever
		// context they pass.
		if (instance == null) {
		    //Load so for database encryption
		    System.loadLibrary("sqlcipher");
			// The native library is loaded before the helper that depends on it is built.
			instance = new JournalDatabaseManager(context);
		}

		return instance;
	}

    /**
     * Save Journal data to database
     *
     * @return Result code
     */
    public int saveJournalData(ArrayList journalDataList) {
        // This stays 0 unless a catch below overwrites it, so a clean loop reports success.
        int resultCode = 0;

        // open database (for write)
        resultCode = openDatabase(1);
        // Nothing is filtered or inserted when the open fails; the open's code is passed back
        // unchanged.
        if (0 != resultCode) {
            DebugLog.error(TAG, "saveJournalData() get database is failed!");
            return resultCode;
        }

        // Eliminate duplicate.
        journalDataList = filterNewRecords(this.database, journalDataList);

        // The case that error occurs.
        if (null == journalDataList) {
            DebugLog.error(TAG, "saveJournalData() DB error. return ResultCode = 700");
            // filterNewRecords returns null only when its lookup query threw a SQLiteException, so
            // this reports that case as 700.
            return 700;
        }
        if (journalDataList.isEmpty()) {
            // Returning 0 when every record was filtered out means callers cannot tell "nothing
            // new" apart from "inserted". The caller's save task treats both as success.
            return 0;
        } else {

            // Parameter order matches the bind indexes below. Each record's userId goes to
            // DEVICE_ID, indexId to DEVICE_USER_ID and cooperateCondition to INDEX_ID.
            // getJournalData reverses exactly this mapping.
            String insertSql = "insert into "
                    + "JOURNAL_DATA"
                    + "("
                    + "DEVICE_ID" + "," //1
                    + "DEVICE_SERIAL_ID" + "," //2
                    + "DEVICE_USER_ID" + "," //3
                    + "START_DATE_UTC" + "," //4
                    + "SEQUENCE_NUMBER" + "," //5
                    + "INDEX_ID" + "," //6
                    + "BUNDLE_ID" + "," //7
                    + "TIMEZONE_ID" //8
                    + ")"
                    + " values(?,?,?,?,?,?,?,?)" + ";";

            // create statement
            SQLiteStatement statement = this.database.compileStatement(insertSql);

            //Start of transaction
            this.database.beginTransaction();

            // All records share one compiled statement and one transaction, so the batch is
            // all-or-nothing. If any insert throws, setTransactionSuccessful is skipped and
            // endTransaction in finally rolls back the earlier inserts of this call.
            try {
                // bind values for parameter
                for (JournalData journalData : (ArrayList<JournalData>)journalDataList) {
                    statement.bindLong(1, journalData.getUserId());
                    statement.bindString(2, journalData.getDeviceSerialId());
                    statement.bindLong(3, journalData.getIndexId());
                    statement.bindLong(4, journalData.getStartDateUtc());
                    statement.bindLong(5, journalData.getSequenceNumber());
                    statement.bindLong(6, journalData.getCooperateCondition());
                    statement.bindString(7, journalData.getBundleId());
                    statement.bindString(8, journalData.getTimezoneId());

                    // execute insert statement
                    statement.executeInsert();

                }

                this.database.setTransactionSuccessful();
            } catch (SQLiteDiskIOException | SQLiteFullException e) {
                DebugLog.error(TAG, "saveJournalData() SQLiteDiskIOException or "
                        + "SQLiteFullException = " + e.getMessage());
                e.printStackTrace();

                resultCode = 701;
            } catch (SQLException e) {
                DebugLog.error(TAG, "saveJournalData() SQLException = " + e.getMessage());
                e.printStackTrace();

                resultCode = 700;
            } catch (IllegalArgumentException e) {
                DebugLog.error(TAG, "saveJournalData() IllegalArgumentException = " + e.getMessage());
                e.printStackTrace();

                resultCode = 700;
            } finally {
                //End of transaction
                this.database.endTransaction();

                // close statement
                if (statement != null) {
                    statement.close();
                }
            }
        }

        DebugLog.debug(TAG, "saveJournalData() return ResultCode = " + resultCode);
        // The statement and transaction are closed whichever path was taken, so this value is the
        // only sign of failure.
        return resultCode;
    }

    /**
     * Narrows down only new journal data.
     *
     * @param database Database to use
     * @param journalDataList Journal data list
     * @return New journal data list
     */
    private ArrayList filterNewRecords(SQLiteDatabase database,
                                       ArrayList journalDataList) {

        // A record is kept only if it has a nonzero start date and no stored row matches it on the
        // seven columns of the table's unique key. Order is kept. Records that are identical to
        // each other within the same list are not compared with one another.
        ArrayList newJournalDataList = new ArrayList();

        for (JournalData journalData : (ArrayList<JournalData>)journalDataList) {

            // Exclusion of invalid data
            if (journalData.getStartDateUtc() == 0) {
                // A zero start date is dropped here before any query. getJournalData likewise
                // deletes stored rows with a zero start date.
                DebugLog.info(TAG, "makeInsertData() Not have startDate is excluded.");
                continue;
            }

            // all Columns of search condition
            String selection = "DEVICE_ID=?"
                    + " and DEVICE_SERIAL_ID=?"
                    + " and DEVICE_USER_ID=?"
                    + " and START_DATE_UTC=?"
                    + " and SEQUENCE_NUMBER=?"
                    + " and INDEX_ID=?"
                    + " and BUNDLE_ID=?";
            // The arguments follow the order of the selection placeholders and use the same
            // getter-to-column mapping as the insert. For example, a record with userId 5, indexId
            // 2 and cooperateCondition 257 is looked up as DEVICE_ID=5, DEVICE_USER_ID=2 and
            // INDEX_ID=257. Timezone is not part of the match.
            String [] selectionArgs = {
                    String.valueOf(journalData
                            .getUserId()),
                    journalData
                            .getDeviceSerialId(),
                    String.valueOf(journalData
                            .getIndexId()),
                    String.valueOf(journalData
                            .getStartDateUtc()),
                    String.valueOf(journalData
                            .getSequenceNumber()),
                    String.valueOf(journalData
                            .getCooperateCondition()),
                    journalData
                            .getBundleId() };


            Cursor cursor = null;
            try {
                StringBuilder sql = new StringBuilder();
                sql.append("select ");
                sql.append("_id");
                sql.append(" from ");
                sql.append("JOURNAL_DATA");
                sql.append(" where ");
                sql.append(selection);
                sql.append(";");
                cursor = database.rawQuery(sql.toString(), selectionArgs );
                // Any existing row with the same key makes the record a duplicate, and it is
                // skipped.
                if (cursor.getCount() == 0) {
                    newJournalDataList.add(journalData);
                }
            } catch (SQLiteException e) {
                DebugLog.error(TAG,
                        "makeInsertData() SQLiteException = " + e.getMessage());
                // One failed lookup discards the whole list. The caller then returns 700 without
                // inserting anything.
                newJournalDataList = null;
                return newJournalDataList;
            } finally {
                // close cursor
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return newJournalDataList;
    }

    /**
     * Get Journal data from database.
     *
     * @param maxSize the maximum number of read data
     * @param bundleId application logging with
     * @return An array of JournalData that were retrieved
     */
    public ArrayList getJournalData(int maxSize, String bundleId) {
        int resultCode = 0;
        // Mode 0 is the one the read path uses, while the write paths pass 1. On failure the
        // result is null, not an empty list.
        resultCode = openDatabase(0);
        if (0 != resultCode) {
            DebugLog.error(TAG, "getJournalData() get database is failed!");
            return null;
        }

        // The result stays null if rawQuery throws before the list is created at 558. If the
        // exception comes later, rows read so far are returned.
        ArrayList journalDataList = null;
        ArrayList deleteIds = new ArrayList();

        Cursor cursor = null;
        try {
            String sql = buildSelectQuery(maxSize, bundleId);
            // The argument array is present exactly when buildSelectQuery adds the "BUNDLE_ID=?"
            // placeholder, because both use TextUtils.isEmpty. This keeps placeholder and argument
            // count in step.
            String[] selectionArgs = TextUtils.isEmpty(bundleId) ? null : new String[]{bundleId};

            // Call query with SQL string
            cursor = database.rawQuery(sql, selectionArgs);

            journalDataList = new ArrayList();

            // Data exists
            while (cursor.moveToNext()) {

                    // Column positions follow the select list built by buildSelectQuery: _id,
                    // DEVICE_ID, DEVICE_SERIAL_ID, DEVICE_USER_ID, START_DATE_UTC,
                    // SEQUENCE_NUMBER, INDEX_ID, BUNDLE_ID, TIMEZONE_ID.
                    int indexId = cursor.getInt(0);
                    int deviceId = cursor.getInt(1);
                    String deviceSerialId = cursor.getString(2);
                    int deviceUserId = cursor.getInt(3);
                    long startDateUtc = cursor.getLong(4);
                    // Exclusion of invalid data
                    if (startDateUtc == 0) {
                        DebugLog.info(TAG, "getJournalData() Not have startDate is excluded.");
                        // Skipped rows still count toward the limit. With maxSize 10 and 3
                        // zero-date rows among the first 10, only 7 records come back, and the 3
                        // are deleted so a later call reaches further rows.
                        deleteIds.add(indexId);
                        continue;
                    }
                    int sequenceNumber = cursor.getInt(5);
                    int uniqueId = cursor.getInt(6);
                    String bundle = cursor.getString(7);
                    String timezone = cursor.getString(8);

                    JournalData journalData = new JournalData();
                    // The row's _id is carried in deviceId. Callers can pass it to
                    // deleteJournalData to remove the record after handling it.
                    journalData.setDeviceId(indexId);
                    journalData.setUserId(deviceId);
                    journalData.setDeviceSerialId(deviceSerialId);
                    journalData.setIndexId(deviceUserId);
                    journalData.setStartDateUtc(startDateUtc);
                    journalData.setSequenceNumber(sequenceNumber);
                    journalData.setCooperateCondition(uniqueId);
                    journalData.setBundleId(bundle);
                    journalData.setTimezoneId(timezone);

                    // Add to list
                    journalDataList.add(journalData);
                }
        } catch (SQLiteException e) {
            DebugLog.error(TAG, "getJournalData() SQLiteException = " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Deletion waits until the cursor is closed. A failed or throwing delete is only logged,
        // and the read records are returned regardless.
        try {
            // Delete invalid data
            if (deleteIds.size() > 0) {
                int [] ids = new int [deleteIds.size()];
                for (int i = 0; i < deleteIds.size(); i++) {
                    // The list holds boxed Integers from the autoboxed add above; the cast unboxes
                    // them.
                    ids[i] = (int)deleteIds.get(i);
                 }

                // Deleting also requests a backup when it succeeds.
                int r = deleteJournalData(ids);
                if(r == 0) {
                    DebugLog.info(TAG, "getJournalData() Delete invalid data success.");
                } else {
                    DebugLog.info(TAG, "getJournalData() Delete invalid data unsuccessful.");
                }
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "getJournalData() : " + e.getMessage());
        }

        return journalDataList;
    }

    /**
     * Build a query that selects the Journal data by the maximum value.
     * A non-empty bundle ID is bound as the only query argument.
     *
     * @param maxSize Data read maximum number
     * @param bundleId Application logging with
     * @return Select query string
     */
    private String buildSelectQuery(int maxSize, String bundleId) {
        // For bundle "x" and maxSize 50 this yields "select _id,...,TIMEZONE_ID from JOURNAL_DATA
        // where BUNDLE_ID=? order by _id asc limit 50;", and "x" is bound separately.
        StringBuilder builder = new StringBuilder();
        builder.append("select ");
        builder.append("_id");
        builder.append(",");
        builder.append("DEVICE_ID");
        builder.append(",");
        builder.append("DEVICE_SERIAL_ID");
        builder.append(",");
        builder.append("DEVICE_USER_ID");
        builder.append(",");
        builder.append("START_DATE_UTC");
        builder.append(",");
        builder.append("SEQUENCE_NUMBER");
        builder.append(",");
        builder.append("INDEX_ID");
        builder.append(",");
        builder.append("BUNDLE_ID");
        builder.append(",");
        builder.append("TIMEZONE_ID");
        builder.append(" from ");
        builder.append("JOURNAL_DATA");

        if (!TextUtils.isEmpty(bundleId)) {
            builder.append(" where ");
            builder.append("BUNDLE_ID");
            builder.append("=?");
        }

        builder.append(" order by ");
        builder.append("_id");
        builder.append(" asc");
        builder.append(" limit ");
        // maxSize is appended as a number, so it cannot inject text. In SQLite, 0 returns no rows
        // and a negative limit returns all rows.
        builder.append(maxSize);
        builder.append(";");

        return builder.toString();
    }

    /**
     * Batches delete Journal data specified by ID to database.
     *
     * @param indexId IDs to delete, or null to delete all
     * @return Result code
     */
    public int deleteJournalData(int[] indexId) {
        // Null means every row. An empty array deletes nothing but still commits, returns 0 and
        // requests a backup.
        int resultCode = 0;

        // open database (for write)
        resultCode = openDatabase(1);
        if (0 != resultCode) {
            DebugLog.error(TAG, "deleteJournalData() get database is failed!");
            return resultCode;
        }

        // Start transaction
        this.database.beginTransaction();

        SQLiteStatement statement = null;

        try {
            // Ids are deleted one by one with a single reused statement. An id with no matching
            // row affects nothing and is not an error.
            if( null != indexId ) {

                String sql = "delete from "
                        + "JOURNAL_DATA"
                        + " where "
                        + "_id"
                        + "=?"
                        + ";";
                statement = this.database.compileStatement(sql);

                for (int index : indexId) {
                    statement.bindLong(1, index);
                    statement.executeUpdateDelete();
                }
            } else {
                // A null whereClause deletes every row of the table.
                this.database.delete("JOURNAL_DATA", null, null);
            }

            // This is reached only if every delete succeeded. Otherwise endTransaction in finally
            // rolls back all deletes from this call.
            this.database.setTransactionSuccessful();

        } catch (SQLiteDiskIOException | SQLiteFullException e) {
            DebugLog.error(TAG, "deleteJournalData() SQLiteDiskIOException or "
                    + "SQLiteFullException = " + e.getMessage());
            e.printStackTrace();

            resultCode = 701;

        } catch (SQLException e) {
            DebugLog.error(TAG, "deleteJournalData() SQLException = " + e.getMessage());
            e.printStackTrace();

            resultCode = 700;

        } finally {
            //End of transaction
            this.database.endTransaction();

            // close Statement
            if (statement != null) {
                statement.close();
            }
        }

        if (0 == resultCode) {
            // A backup is requested only after a committed delete, never after a failure.
            DataBackupController.requestBackup();
        }

        DebugLog.debug(TAG, "deleteJournalData() return ResultCode = " + resultCode);

        return resultCode;
    }
}
