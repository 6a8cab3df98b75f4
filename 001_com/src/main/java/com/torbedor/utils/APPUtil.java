package com.torbedor.utils;

import android.content.Context;

/**
 * Build values of the running app, filled in by the Application before anything reads them.
 */
public class APPUtil {
    public static String APPLICATION_ID = "";
    public static int VERSION_CODE;
    public static String VERSION_NAME = "";
    public static String INNER_VERSION_CODE = "";
    public static boolean IS_DEBUG;
    public static boolean IS_TOUFANG;
    public static boolean IS_DG_CONFIG;
    public static String CUSTOMER_ID = "";
    public static int PLGUIN_API_VERSION;
    public static int VERSION_MINE;
    public static int VERSION_BOOKSTORE;
    public static int VERSION_BOOKSHELF;
    public static int VERSION_READER;
    public static int VERSION_BOOKDETAILS;
    public static int VERSION_SEARCH;
    public static int VERSION_FIND;
    /**
     * True once the Application's background start-up step has run.
     */
    public static volatile boolean mCalledOnCreate;

    /**
     * The context's package name, else APPLICATION_ID.
     */
    public static String getPackageName(Context context) {
        if (context != null) {
            return context.getPackageName();
        }
        return APPLICATION_ID;
    }
}
