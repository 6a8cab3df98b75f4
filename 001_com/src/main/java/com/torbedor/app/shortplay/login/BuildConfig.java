package com.torbedor.app.shortplay.login;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.torbedor.app.shortplay.login";
  public static final String BUILD_TYPE = "publish";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Field from the product flavor: AMarket
  public static final String FLAVOR = "AMarket";

  public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

  public static final String UMENG_AUTH_SECRET = "YOUR_UMENG_AUTH_SECRET";
}
