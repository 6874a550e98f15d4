/*
 * Stand-in for net.sqlcipher.Cursor (SQLCipher for Android, net.zetetic:android-database-sqlcipher).
 * SQLCipher's native library cannot load on the JVM, so this stand-in hands every call on to
 * android.database.sqlite, which Robolectric runs for real. Only the members the app calls exist.
 */
package net.sqlcipher;

/**
 * A query result. As in SQLCipher, it is an android.database.Cursor; the app calls only the
 * android members (getColumnIndex, getString, getInt, getBlob, getCount, moveToFirst, moveToNext,
 * isClosed, close).
 */
public interface Cursor extends android.database.Cursor {
}
