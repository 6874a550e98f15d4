/*
 * Stand-in for net.sqlcipher.database.SQLiteOpenHelper (SQLCipher for Android,
 * net.zetetic:android-database-sqlcipher). SQLCipher's native library cannot load on the JVM, so
 * this stand-in hands every call on to android.database.sqlite.SQLiteOpenHelper, which Robolectric
 * runs for real. The password passed to getReadableDatabase/getWritableDatabase is accepted and
 * NOT used: the database file is not encrypted. Only the members the app calls exist.
 */
package net.sqlcipher.database;

import android.content.Context;

/**
 * Opens, creates and upgrades one database file, as android.database.sqlite.SQLiteOpenHelper
 * does, and hands the subclass the SQLCipher-typed database.
 */
public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;
    /**
     * The wrapper of the plain database the helper last opened, so every open of the same
     * handle (including the one passed to onCreate/onUpgrade) gives the same object.
     */
    private SQLiteDatabase current;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * The password is not used (see the top of this file).
     */
    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return wrap(helper.getReadableDatabase());
    }

    /**
     * The password is not used (see the top of this file).
     */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        return wrap(helper.getWritableDatabase());
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (current == null || current.getDelegate() != db) {
            current = new SQLiteDatabase(db);
        }
        return current;
    }
}
