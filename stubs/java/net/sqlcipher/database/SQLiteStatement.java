/*
 * Stand-in for net.sqlcipher.database.SQLiteStatement (SQLCipher for Android,
 * net.zetetic:android-database-sqlcipher). SQLCipher's native library cannot load on the JVM, so
 * this stand-in hands every call on to android.database.sqlite.SQLiteStatement, which Robolectric
 * runs for real. Only the members the app calls exist (in SQLCipher the bind methods and close
 * come from SQLiteProgram).
 */
package net.sqlcipher.database;

/**
 * A compiled statement, backed by a plain android.database.sqlite.SQLiteStatement.
 */
public class SQLiteStatement {

    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    public void execute() {
        statement.execute();
    }

    public void close() {
        statement.close();
    }
}
