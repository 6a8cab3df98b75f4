/*
 * A static wrapper over one private SharedPreferences file, FILE_NAME, shared by every caller in
 * the process. init must run first to store a Context in mContext. Until then, every write does
 * nothing, every typed read returns its default, contains returns false and getAll returns null.
 * Writes use apply, which updates the in-memory values at once and writes to disk in the
 * background.
 */
package com.torbedor.iReader.app.identity.oaid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

/**
 * 在 Application 初始化一次就好
 */
public class SPUtils {
    public static final String FILE_NAME = "com.torbedor.shortplay.SharedPreferences.temp";
    /**
     * Only the application Context is stored, so no Activity or Service is held through this
     * static field.
     */
    public static Context mContext = null; //避免内存泄漏


    public static void init(Context context) {
        if (context == null) return;
        mContext = context.getApplicationContext();
    }

    /**
     * 保存数据
     */
    public static void put(String key, Object object) {
        if (key == null || TextUtils.isEmpty(key)) return;

        if (mContext == null) return;

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) return;
        // Only String, Integer, Boolean, Float and Long keep their type. Anything else is stored
        // through toString, for example a Double 1.5 becomes the string "1.5", and getFloat on
        // that key then throws ClassCastException. A null object reaches object.toString() and
        // throws NullPointerException.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, ((Integer) object));
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) object));
        } else if (object instanceof Float) {
            editor.putFloat(key, ((Float) object));
        } else if (object instanceof Long) {
            editor.putLong(key, ((Long) object));
        } else {
            editor.putString(key, object.toString());
        }

        editor.apply();
    }


    /**
     * Each typed getter returns its default when the key is empty or init has not run.
     * SharedPreferences throws ClassCastException if the stored value has a different type.
     */
    public static String getString(String key, String defaultObject) {

        if (key == null || TextUtils.isEmpty(key)) return defaultObject;

        if (mContext == null) return defaultObject;

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(key, defaultObject);
    }

    public static int getInt(String key, int defaultObject) {

        if (key == null || TextUtils.isEmpty(key)) return defaultObject;

        if (mContext == null) return defaultObject;

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getInt(key, defaultObject);
    }

    public static boolean getBoolean(String key, boolean defaultObject) {

        if (key == null || TextUtils.isEmpty(key)) return defaultObject;

        if (mContext == null) return defaultObject;

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getBoolean(key, defaultObject);
    }

    /**
     * The boxed default is unboxed for SharedPreferences.getFloat, so a null default throws
     * NullPointerException once the key and the Context checks pass; getLong behaves the same.
     */
    public static Float getFloat(String key, Float defaultObject) {

        if (key == null || TextUtils.isEmpty(key)) return defaultObject;

        if (mContext == null) return defaultObject;

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getFloat(key, defaultObject);
    }

    public static Long getLong(String key, Long defaultObject) {

        if (key == null || TextUtils.isEmpty(key)) return defaultObject;

        if (mContext == null) return defaultObject;

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getLong(key, defaultObject);
    }

    /**
     * 移除某个key值已经对应的值
     */
    public static void remove(String key) {

        if (key == null || TextUtils.isEmpty(key)) return;

        if (mContext == null) return;

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) return;

        editor.remove(key);
        editor.apply();
    }

    /**
     * 清除所有数据
     */
    public static void clear() {

        if (mContext == null) return;

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) return;

        editor.clear();
        editor.apply();
    }

    /**
     * 查询某个key是否存在
     */
    public static boolean contains(String key) {

        // Unlike the other methods, contains does not check for a null or empty key before asking
        // SharedPreferences.
        if (mContext == null) return false;

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.contains(key);

    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll() {

        if (mContext == null) return null;

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // The returned map must not be modified.
        return sharedPreferences.getAll();
    }
}
