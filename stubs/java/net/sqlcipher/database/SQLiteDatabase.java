/*
 * Stand-in for net.sqlcipher.database.SQLiteDatabase (SQLCipher for Android,
 * net.zetetic:android-database-sqlcipher). SQLCipher's native library cannot load on the JVM, so
 * this stand-in hands every call on to android.database.sqlite.SQLiteDatabase, which Robolectric
 * runs for real. The password the app passes when opening is accepted and NOT used: the database
 * file is not encrypted. Only the members the app calls exist.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

/**
 * An open database, backed by a plain android.database.sqlite.SQLiteDatabase.
 */
public class SQLiteDatabase {

    /**
     * Creates cursors. The app only passes null, so nothing is asked of it.
     */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * SQLCipher loads its native libraries here. The stand-in has none to load.
     */
    public static void loadLibs(Context context) {
    }

    /**
     * The plain database this one hands on to.
     */
    android.database.sqlite.SQLiteDatabase getDelegate() {
        return db;
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
        return new QueryCursor(db.rawQuery(sql, selectionArgs));
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(db.compileStatement(sql));
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    /**
     * A plain android cursor seen as a SQLCipher cursor.
     */
    private static class QueryCursor extends CursorWrapper implements net.sqlcipher.Cursor {
        QueryCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
