package com.torbedor.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's folders. Every getter ends with "/". FOLDER_NAME names the app folder on external
 * storage and is set before init().
 */
public class PATH {
    public static String FOLDER_NAME = "iReader";

    private static String sBaseDir;
    private static String sInsideDir;

    /**
     * Fixes the external app folder (inside the app's external files dir, else its files dir) and
     * creates the folders.
     */
    public static synchronized void init() {
        Context context = ContextUtils.getContext();
        File external = null;
        File inside = null;
        if (context != null) {
            external = context.getExternalFilesDir(null);
            inside = context.getFilesDir();
        }
        if (inside == null) {
            inside = new File(SDCARD.getStorageDir() + FOLDER_NAME);
        }
        if (external == null) {
            external = inside;
        }
        sBaseDir = withSlash(new File(external, FOLDER_NAME).getAbsolutePath());
        sInsideDir = withSlash(inside.getAbsolutePath());
        for (String dir : new String[]{getCacheDir(), getMarketDir(), getPluginBaseDir(), getInsidePluginPath(),
                getDexCacheParentDirectPath(), getFontDir(), getSkinDir()}) {
            FILE.createDir(dir);
        }
    }

    private static String withSlash(String dir) {
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    private static String baseDir() {
        if (sBaseDir == null) {
            init();
        }
        return sBaseDir;
    }

    private static String insideDir() {
        if (sInsideDir == null) {
            init();
        }
        return sInsideDir;
    }

    public static String getCacheDir() {
        return baseDir() + "cache/";
    }

    /**
     * Downloaded APKs and the download database.
     */
    public static String getMarketDir() {
        return baseDir() + "market/";
    }

    /**
     * Downloaded plugins before they are moved inside.
     */
    public static String getPluginBaseDir() {
        return baseDir() + "plugins/";
    }

    public static String getFontDir() {
        return baseDir() + "fonts/";
    }

    public static String getSkinDir() {
        return baseDir() + "skins/";
    }

    /**
     * Installed plugins, in the app's private files.
     */
    public static String getInsidePluginPath() {
        return insideDir() + "plugins/";
    }

    public static String getDexCacheParentDirectPath() {
        return insideDir() + "dex_cache/";
    }
}
