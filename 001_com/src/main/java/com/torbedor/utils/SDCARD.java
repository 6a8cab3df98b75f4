/*
 * Reports the external storage root, whether it is mounted and how much free space it has.
 */
package com.torbedor.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * External storage state.
 */
public class SDCARD {
    /**
     * Below this many free bytes a download is not started.
     */
    public static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

    /**
     * The external storage root, ending with "/".
     */
    public static String getStorageDir() {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasFreeSpace() {
        // MIN_FREE_SPACE is 10 * 1024 * 1024 = 10,485,760 bytes; exactly that much still passes.
        return getFreeSpace() >= MIN_FREE_SPACE;
    }

    public static long getFreeSpace() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            // getAvailableBytes counts the bytes open to apps, not those held back for the system.
            return statFs.getAvailableBytes();
        } catch (Exception e) {
            // If StatFs throws, File.getUsableSpace on the same root is the fallback.
            return new File(getStorageDir()).getUsableSpace();
        }
    }
}
