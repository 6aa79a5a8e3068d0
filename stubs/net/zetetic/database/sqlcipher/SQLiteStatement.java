/*
 * Stand-in for net.zetetic:sqlcipher-android's SQLiteStatement (SQLCipher; its native code does not load on the JVM).
 * Compiled over the AAR's class; hands each call on to android.database.sqlite.SQLiteStatement.
 * Only the members the app calls are present.
 */
package net.zetetic.database.sqlcipher;

public final class SQLiteStatement {

    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void clearBindings() {
        statement.clearBindings();
    }

    public void execute() {
        statement.execute();
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public void close() {
        statement.close();
    }
}
