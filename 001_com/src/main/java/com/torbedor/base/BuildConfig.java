package com.torbedor.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final String APP_VERSION = "101090009";
    public static final boolean BETA = false;
    public static final String BUILD_TYPE = "publish";
    public static final String CUSTOMER_ID = "341209";
    public static final String CUSTOMER_IDS = "341201,341202,341203,341204,341205,341206,341207,341208";
    public static final boolean DEBUG = false;
    public static final boolean DG_CONFIG = false;
    public static final int DG_VALUE = 3;
    public static final String FLAVOR = "AMarket";
    public static final String FOLDER_NAME = "iReader";
    public static final boolean IGNORE_LOGIN_CHECK = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.torbedor.base";
    public static final boolean LOG_DEBUG = false;
    public static final int PLGUIN_API_VERSION = 7720200;
    public static final String PLGUIN_API_VERSION_NAME = "7.72.0";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
