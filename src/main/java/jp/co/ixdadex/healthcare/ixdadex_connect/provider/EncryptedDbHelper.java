/*
 * Base for the app's SQLCipher open helpers: every subclass opens its database with the same
 * password and the same key hook, and supplies only its context, name, cursor factory and schema
 * version.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.content.Context;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import net.zetetic.database.sqlcipher.SQLiteConnection;
import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

abstract class EncryptedDbHelper  extends SQLiteOpenHelper {

    /**
     * Read once, when the class loads, from Utility.getHealthcareName(); the constructor takes no
     * password, so a subclass cannot pass a different one.
     */
    static final String password = Utility.getHealthcareName();

    static final SQLiteDatabaseHook cipherHook = new SQLiteDatabaseHook() {
        @Override
        public void preKey(SQLiteConnection db) {
            // not implemented
        }

        @Override
        public void postKey(SQLiteConnection db) {
            // Runs after the key is applied, so the file is read with the compatibility-3 cipher
            // settings and SQLCipher logging is turned off.
            db.executeRaw("PRAGMA cipher_compatibility = 3;", null, null);
            db.executeRaw("PRAGMA cipher_log_level = NONE;", null, null);
        }
    };

    /**
     *  @param context context instance.
     *  @param name name of the database
     * @param cursorFactory cursor factory  instance.
     * @param dbVersion version.
     */
    protected EncryptedDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int dbVersion) {
        super(context, name, password, cursorFactory, dbVersion, 0, null, cipherHook, false);
    }

}
