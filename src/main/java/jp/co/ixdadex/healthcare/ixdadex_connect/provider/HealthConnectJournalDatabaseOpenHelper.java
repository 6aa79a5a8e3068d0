/*
 * Defines the schema of the Health Connect journal database file, which is opened through
 * EncryptedDbHelper with the SQLCipher SQLiteDatabase type. onCreate builds three tables: journal
 * rows, permission dates keyed by class name, and permission deny counts. Each CREATE statement is
 * logged word for word before execSQL runs it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.content.Context;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public class HealthConnectJournalDatabaseOpenHelper extends EncryptedDbHelper {
	private static final String logTag = DebugLog.getLogTag(HealthConnectJournalDatabaseOpenHelper.class);

	public HealthConnectJournalDatabaseOpenHelper(Context context) {
		// Schema version 1. onUpgrade contains no statements, so raising the version alone changes
		// no existing table.
		super(context, "OGSC_HEALTH_CONNECT_JOURNAL.db", null, 1);
	}

	void createJournalDataTable(SQLiteDatabase db) {
		// The logged text repeats the executed SQL, so a schema change has to be made in both
		// strings to keep the log accurate.
		DebugLog.verbose(logTag, "createJournalForHealthConnectTable() ",
				"CREATE TABLE IF NOT EXISTS JOURNAL_DATA_FOR_HEALTH_CONNECT(" +
						"_id integer not null primary key autoincrement," +
						"DEVICE_ID integer not null," +
						"DEVICE_SERIAL_ID text not null," +
						"DEVICE_USER_ID integer not null," +
						"START_DATE_UTC integer not null," +
						"SEQUENCE_NUMBER integer not null," +
						"INDEX_ID integer not null," +
						"BUNDLE_ID text not null," +
						"TIMEZONE_ID text," +
						"COOPERATE_CONDITION integer not null default 0, " +
						"UPDATE_DATE_UTC integer not null," +
						"UNCOMPLETED_WRITING_FLAG integer not null default 0, " +
						"TRANSFER_START_DATE integer not null," +
						"unique(DEVICE_ID," +
						"DEVICE_SERIAL_ID," +
						"DEVICE_USER_ID," +
						"START_DATE_UTC," +
						"SEQUENCE_NUMBER," +
						"INDEX_ID," +
						"BUNDLE_ID)" +
						");");

		// The seven-column unique key means a second row for the same reading, index and bundle
		// conflicts with the first. IF NOT EXISTS makes a repeat call harmless but never adds
		// columns to an existing table.
		db.execSQL("CREATE TABLE IF NOT EXISTS JOURNAL_DATA_FOR_HEALTH_CONNECT(" +
				"_id integer not null primary key autoincrement," +
				"DEVICE_ID integer not null," +
				"DEVICE_SERIAL_ID text not null," +
				"DEVICE_USER_ID integer not null," +
				"START_DATE_UTC integer not null," +
				"SEQUENCE_NUMBER integer not null," +
				"INDEX_ID integer not null," +
				"BUNDLE_ID text not null," +
				"TIMEZONE_ID text," +
				"COOPERATE_CONDITION integer not null default 0, " +
				"UPDATE_DATE_UTC integer not null," +
				"UNCOMPLETED_WRITING_FLAG integer not null default 0, " +
				"TRANSFER_START_DATE integer not null," +
				"unique(DEVICE_ID," +
				"DEVICE_SERIAL_ID," +
				"DEVICE_USER_ID," +
				"START_DATE_UTC," +
				"SEQUENCE_NUMBER," +
				"INDEX_ID," +
				"BUNDLE_ID)" +
				");");
	}

	void createPermittedDateTable(SQLiteDatabase db) {
		DebugLog.verbose(logTag, "createJournalHealthConnectPermissionDateTable() start");
		DebugLog.verbose(logTag, "createJournalHealthConnectPermittedDateTable() ",
				"CREATE TABLE IF NOT EXISTS JOURNAL_TABLE_HEALTH_CONNECT_PERMISSION_DATE(" +
						"_id integer not null primary key autoincrement," +
						"PERMITTED_CLASS_NAME text not null," +
						"UPDATE_DATE_UTC integer not null," +
						"unique(PERMITTED_CLASS_NAME)" +
						");");

		// The unique PERMITTED_CLASS_NAME keeps one permission-date row per class name.
		db.execSQL("CREATE TABLE IF NOT EXISTS JOURNAL_TABLE_HEALTH_CONNECT_PERMISSION_DATE(" +
				"_id integer not null primary key autoincrement," +
				"PERMITTED_CLASS_NAME text not null," +
				"UPDATE_DATE_UTC integer not null," +
				"unique(PERMITTED_CLASS_NAME)" +
				");");
	}

	void createPermissionDenyCountTable(SQLiteDatabase db) {
		DebugLog.verbose(logTag, "createJournalHealthConnectPermissionDenyCountTable() start");
		DebugLog.verbose(logTag, "createJournalHealthConnectPermissionDenyCountTable() ",
				"CREATE TABLE IF NOT EXISTS JOURNAL_TABLE_PERMISSION_DENY_COUNT(" +
						"_id integer not null primary key autoincrement," +
						"UPDATE_DATE_UTC integer not null," +
						"PERMISSION_DENY_COUNT integer not null" +
						");");

		// This table has no unique constraint, so several deny-count rows can coexist.
		db.execSQL("CREATE TABLE IF NOT EXISTS JOURNAL_TABLE_PERMISSION_DENY_COUNT(" +
				"_id integer not null primary key autoincrement," +
				"UPDATE_DATE_UTC integer not null," +
				"PERMISSION_DENY_COUNT integer not null" +
				");");
	}

	void createAllTables(SQLiteDatabase db) {
		// The tables have no foreign keys between them, so the order of these three calls does not
		// matter.
		createJournalDataTable(db);
		createPermittedDateTable(db);
		createPermissionDenyCountTable(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createAllTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

	}
}
