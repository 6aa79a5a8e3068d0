/*
 * Opens the SQLCipher database through an EncryptedDbHelper and keeps the handle in the protected
 * database field for subclasses. openDatabase uses the openHelper field and reports the outcome as
 * a code. getDatabaseOrThrow2 takes the helper as an argument and rethrows any failure. Both turn
 * cipher memory security off on the newly opened database. openHelper must be assigned before
 * openDatabase is called.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * DBアクセスを行う処理の共通処理を集約
 */

public class DatabaseManagerBase {
	/** ログ出力用 */
	private static final String logTag = DebugLog.describeClass(DatabaseManagerBase.class);

	/** DB本体 */
	protected SQLiteDatabase database;

	/** DBオープンヘルパー */
	protected EncryptedDbHelper openHelper;

	/** コンテキスト */
	protected Context context;

	protected int lastResultCode;

	private static String databasePath = null;

	/**
	 * コンストラクタ
	 */
	public DatabaseManagerBase() {
		// DBデータ初期化
		this.database = null;
	}
	
	/**
	 * DBのオープン処理
	 * 
	 * @return DBアクセス結果
	 */
    protected int openDatabase(int requestMode){
		// The result codes are 0 when the database opened, 701 for a disk I/O failure or a full
		// disk, and 700 for a missing helper or any other SQLException. Exceptions outside
		// SQLException are not caught and propagate.
		int resultCode = 700;

		if (openHelper == null) {
			// 開くことができないため、エラーコードを返す
			DebugLog.logErrorMessage(DatabaseManagerBase.logTag, "getDatabase() mOpenHelper is null. return ResultCode = 700");
			return 700;
		}
		// A requestMode of 0 opens the database read-only. Any other value, including negative
		// ones, asks for a writable database.
		try {
			// 0:読み取り専用で開く
			if (requestMode == 0) {
                this.database = openHelper.getReadableDatabase();
			} else {
                this.database = openHelper.getWritableDatabase();
			}
            setMemorySecurity(false);
            return 0;

		} catch (SQLiteDiskIOException e) {
			// データベースディスク IO 操作 の失敗発生
			DebugLog.logErrorMessage(logTag, "getDatabase() SQLiteDiskIOException");
			e.printStackTrace();
			// SQLiteDiskIOException and SQLiteFullException extend SQLException, so they must be
			// caught before the general catch below. Both map to 701.
			resultCode = 701;
		} catch (SQLiteFullException e) {
			// データベースまたはディスクがいっぱい
			DebugLog.logErrorMessage(logTag, "getDatabase() SQLiteDiskIOException");
			e.printStackTrace();
			resultCode = 701;
		} catch (SQLException e) {
			// SQL実行時に問題が発生したことを示す例外
			DebugLog.logErrorMessage(logTag, "getDatabase() SQLException");
			e.printStackTrace();
        }

		return resultCode;
	}
	
	/**
	 * DBのオープン処理
	 */
	protected void getDatabaseOrThrow2(EncryptedDbHelper helper, int requestMode) throws SQLException {
		// The helper argument is used in place of openHelper and is not stored. If opening fails,
		// database keeps whatever it held before.
		try {
			// 0:読み取り専用で開く
			if (requestMode == 0) {
                this.database = helper.getReadableDatabase();
			} else {
                this.database = helper.getWritableDatabase();
			}
            setMemorySecurity(false);
		} catch (SQLiteDiskIOException e) {
			// データベースディスク IO 操作 の失敗発生
			DebugLog.logErrorMessage(logTag, "getDatabaseOrThrow() SQLiteDiskIOException");
			e.printStackTrace();
            throw e;
		} catch (SQLiteFullException e) {
			// データベースまたはディスクがいっぱい
			DebugLog.logErrorMessage(logTag, "getDatabaseOrThrow() SQLiteDiskIOException");
			e.printStackTrace();
            throw e;
		} catch (SQLException e) {
			// SQL実行時に問題が発生したことを示す例外
			DebugLog.logErrorMessage(logTag, "getDatabaseOrThrow() SQLException");
            e.printStackTrace();
            throw e;
        }
	}

    /**
     * メモリへのデータ残留防止設定
     */
    protected void setMemorySecurity(boolean memSecurity){
        String securityStr = (memSecurity?"ON":"OFF");
	    // Only "ON" or "OFF" can reach the statement. database must already be open, or this call
	    // throws NullPointerException.
	    database.execSQL("PRAGMA cipher_memory_security = " + securityStr);

    }

}
