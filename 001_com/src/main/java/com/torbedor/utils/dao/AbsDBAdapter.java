/*
 * Gives subclasses one database handle and thin wrappers over SQLiteDatabase query, rawQuery,
 * insert, delete and update, each going through db(). Subclasses supply init, open and close, and
 * open() has to assign mDB, since db() returns whatever mDB holds after calling it.
 */
package com.torbedor.utils.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the table adapters: holds the open database and the plain SQLite calls on it. Each
 * call opens the database first when it is not open.
 */
public abstract class AbsDBAdapter {
    protected SQLiteDatabase mDB;

    public abstract void init();

    public abstract void open();

    public abstract void close();

    public boolean isOpen() {
        return mDB != null && mDB.isOpen();
    }

    protected SQLiteDatabase db() {
        if (!isOpen()) {
            // Clearing the handle first means a closed database is never handed out. If open()
            // does not set mDB, the wrapper that called db() fails with a NullPointerException.
            mDB = null;
            open();
        }
        return mDB;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return db().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * The SQL runs with no bound arguments, and the caller must close the returned Cursor.
     */
    public Cursor execRawQuery(String sql) {
        return db().rawQuery(sql, null);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db().insert(table, nullColumnHack, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db().delete(table, whereClause, whereArgs);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db().update(table, values, whereClause, whereArgs);
    }
}
