/*
 * A lazy singleton over one private SharedPreferences file, with typed get and set pairs. The
 * instance is made by double-checked locking on a volatile field. The preferences object is
 * fetched on first use through ContextUtils, so the app context must be available before any get
 * or set. Each setter saves with apply(), which updates memory at once and writes the file in the
 * background.
 */
package com.torbedor.utils.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.utils.ContextUtils;

/**
 * The app's general key-value store (one SharedPreferences file).
 */
public class SPHelperTemp {
    public static final String SP_NAME = "com.torbedor.sp_temp";

    private static volatile SPHelperTemp sInstance;
    private SharedPreferences mSp;

    private SPHelperTemp() {
    }

    public static SPHelperTemp getInstance() {
        if (sInstance == null) {
            synchronized (SPHelperTemp.class) {
                if (sInstance == null) {
                    sInstance = new SPHelperTemp();
                }
            }
        }
        return sInstance;
    }

    private SharedPreferences sp() {
        // This is not locked, so two threads may both fetch, but getSharedPreferences returns the
        // same object for one name within a process.
        if (mSp == null) {
            mSp = ContextUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return mSp;
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
