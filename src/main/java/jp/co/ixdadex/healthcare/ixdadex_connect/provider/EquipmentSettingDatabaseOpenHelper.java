/*
 * Defines the encrypted OGSC_INFO.db file and its DEVICE_INFO table, which holds at most one value
 * row for each device, serial, device user and data id. The schema script runs only from onCreate,
 * when the file is first created.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.content.Context;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * 機器ごとのG情報保存実現する為のHelperクラス.
 */
public class EquipmentSettingDatabaseOpenHelper extends EncryptedDbHelper {
	/** ログ出力用 */
	private static final String logTag = DebugLog.describeClass(EquipmentSettingDatabaseOpenHelper.class);
	
	/** コンストラクタ */
    public EquipmentSettingDatabaseOpenHelper(Context aContext) {
		super(aContext, "OGSC_INFO.db", null, 1);
	}

    void createEquipmentTable2(SQLiteDatabase db) {
        // A second plain insert with the same DEVICE_ID, DEVICE_SERIAL_ID, DEVICE_USER_ID and
        // DEVICE_DATA_ID fails with a constraint error.
        String sql = "CREATE TABLE IF NOT EXISTS DEVICE_INFO("
                + "DEVICE_ID integer not null,"
                + "DEVICE_SERIAL_ID text not null,"
                + "DEVICE_USER_ID integer not null,"
                + "DEVICE_DATA_ID integer not null,"
                + "_ID integer not null primary key autoincrement,"
                + "DATA_VALUE text not null,"
                + "EXPONENT integer not null,"
                + "UNIT_ID integer not null,"
                + "SYNC_FLAG integer not null,"
                + "UPDATE_DATE_UTC integer not null,"
                + "DELETE_FLAG integer not null,"
                + "unique(" +
                "DEVICE_ID,"
                + "DEVICE_SERIAL_ID,"
                + "DEVICE_USER_ID,"
                + "DEVICE_DATA_ID)"
                + ");";
		DebugLog.logDb(logTag, "createEquipmentTable() execSQL: " + sql);
		db.execSQL(sql);
		
		// This statement has no IF NOT EXISTS, so running it again on a database that already has
		// index1 throws.
		sql = "CREATE INDEX index1 ON DEVICE_INFO("
				+ "DEVICE_ID,"
				+ "DEVICE_SERIAL_ID,"
				+ "DEVICE_USER_ID,"
                + "DEVICE_DATA_ID"
				+ ");";
		DebugLog.logDb(logTag, "createEquipmentTable() execSQL: " + sql);
		db.execSQL(sql);
	}
	
	@Override
    public void onCreate(SQLiteDatabase db) {
		createEquipmentTable2(db);
	}
	
	/**
	 * Nothing runs on upgrade. Version 1 is fixed in the constructor, and raising that number
	 * alone would leave the schema unchanged.
	 */
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
