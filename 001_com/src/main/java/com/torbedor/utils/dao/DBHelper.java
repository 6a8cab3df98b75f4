/*
 * Opens shortplay.db at schema version 1 through one shared helper, creating two tables on first
 * open from SQL that ShortPlayDbAdapter supplies.
 */
package com.torbedor.utils.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.utils.ContextUtils;

public class DBHelper extends SQLiteOpenHelper {
    public static volatile DBHelper instance;
    public DBHelper() {
        super(ContextUtils.getContext(), "shortplay.db", null, 1);
    }

    public static DBHelper getInstance() {
        // Double-checked locking: the volatile field lets this unlocked check see only a fully
        // built instance.
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ShortPlayDbAdapter.getInstance().getSQLCreateCollectionDramaList());
        db.execSQL(ShortPlayDbAdapter.getInstance().getSQLCreateDramaList());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * This empty override replaces the default, which throws when the version decreases.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
