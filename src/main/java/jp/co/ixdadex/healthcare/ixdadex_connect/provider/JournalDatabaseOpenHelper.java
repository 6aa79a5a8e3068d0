/*
 * Creates and upgrades the schema of the encrypted journal database, opened through the inherited
 * helper with a fixed file name and schema version 2. onCreate builds the full current table,
 * while onUpgrade adds the timezone column to tables created under version 1.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.content.Context;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public class JournalDatabaseOpenHelper extends EncryptedDbHelper {

	/** Log tag */
	private static final String TAG = DebugLog.describeClass(JournalDatabaseOpenHelper.class);

	/**
	 * Construct with context
	 *
	 * @param context
	 */
	public JournalDatabaseOpenHelper(Context context) {
		// Raising this version number makes onUpgrade run for existing files with a lower version.
		super(context, "OGSC_JOURNAL.db", null,
				2);
	}

	/**
	 * Create all tables.
	 *
	 * @param db  SQLiteDatabase object.
	 */
	void createJournalTable(SQLiteDatabase db) {
		// The unique clause covers seven columns, excluding _id and TIMEZONE_ID. Inserting a row
		// equal to a stored one in all seven fails; JournalDatabaseManager filters such records
		// out first.
		String sql = "CREATE TABLE IF NOT EXISTS "
				+ "JOURNAL_DATA"
				+ "(" + "_id"
				+ " integer not null primary key autoincrement"
				+ "," + "DEVICE_ID" + " integer not null"
				+ "," + "DEVICE_SERIAL_ID" + " text not null"
				+ "," + "DEVICE_USER_ID" + " integer not null"
				+ "," + "START_DATE_UTC" + " integer not null"
				+ "," + "SEQUENCE_NUMBER" + " integer not null"
				+ "," + "INDEX_ID" + " integer not null"
				+ "," + "BUNDLE_ID" + " text not null"
				+ "," + "TIMEZONE_ID" + " text"
                + "," + "unique(" + "DEVICE_ID"
                + "," + "DEVICE_SERIAL_ID"
                + "," + "DEVICE_USER_ID"
                + "," + "START_DATE_UTC"
                + "," + "SEQUENCE_NUMBER"
                + "," + "INDEX_ID"
                + "," + "BUNDLE_ID"
                + ")"
				+ ");";

        DebugLog.debug(TAG, "createJournalTable() ", sql);
		db.execSQL(sql);

		// IF NOT EXISTS makes both statements harmless if run again on a database that already has
		// the table and index.
		sql = "CREATE INDEX IF NOT EXISTS index1"
            + " ON "
            + "JOURNAL_DATA"
            + "("
            + "DEVICE_ID"
            + "," + "DEVICE_SERIAL_ID"
            + "," + "DEVICE_USER_ID"
            + "," + "START_DATE_UTC"
            + "," + "SEQUENCE_NUMBER"
            + "," + "INDEX_ID"
            + "," + "BUNDLE_ID"
            + ");";

        DebugLog.debug(TAG, "createJournalTable() ", sql);
        db.execSQL( sql);
	}

	/**
	 * Called when it is necessary to create the database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// create tables
		createJournalTable(db);
	}

	/**
	 * Called when the database is upgraded. Version 2 adds the TIMEZONE_ID column.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			// Only TIMEZONE_ID is added here. Rows that existed before the upgrade get null for
			// it.
			db.execSQL("alter table JOURNAL_DATA add TIMEZONE_ID text ");
		}
	}
}
