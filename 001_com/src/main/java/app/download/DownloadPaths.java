/*
 * Builds file paths for downloads, cache entries, fonts and skins from the directories PATH
 * reports, returning an empty string for a null or empty name. It also holds the shared counter
 * that DownloadTask2 uses to number tasks in creation order.
 */
package app.download;

import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;
import com.torbedor.utils.MD5;
import com.torbedor.utils.PATH;
import com.torbedor.utils.Util;

import app.plugin.update.PluginPaths;

import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadPaths {
    /**
     * Incremented as each DownloadTask2 is built, so the first task gets 1.
     */
    public static final AtomicInteger sequence = new AtomicInteger();
    // 下载文件路径
    @Deprecated
    public static final String marketDir = PATH.getMarketDir();
    public static final String cacheDir = PATH.getCacheDir();
    public static final String dbPath = PATH.getMarketDir() + "DB_FileDownload_1119.db";
    /**
     * Formats to one decimal place, so 3.14159 becomes "3.1".
     */
    public static final DecimalFormat SIZE_FORMAT = new DecimalFormat("0.0");

    public static final String marketPath(String fileName) {
        return PATH.getMarketDir() + fileName;
    }

    /**
     * Names the cache entry by String.hashCode, so "a" maps to cacheDir + "97"; the hash can be
     * negative, and different names can share one entry.
     */
    public static final String cachePathByHashCode(String fileName) {
        return fileName != null && !fileName.equals("") ? cacheDir + fileName.hashCode() : "";
    }

    public static final String cachePathByHash(String fileName) {
        return fileName != null && !fileName.equals("") ? cacheDir + fileName.hashCode() : "";
    }

    public static final String cachePathByMd5(String fileName) {
        return fileName != null && !fileName.equals("") ? cacheDir + MD5.getMD5(fileName) : "";
    }

    /**
     * The name pluginwebdiff_pdf, in any letter case, maps into the plugin directory, which is
     * created first; an exception there is logged, and the name then falls through to the market
     * directory. Names that FILE.isApk accepts get a trailing "i", so a legalized name book.apk
     * yields a path ending in book.apki, while a name already ending in "apki" is left as is.
     */
    public static final String downloadPathFor(String fileName) {
        if (fileName != null && !fileName.equals("")) {
            try {
                if (fileName.equalsIgnoreCase("pluginwebdiff_pdf")) {
                    FILE.createDir(PluginPaths.getPluginRootDir("pluginwebdiff_pdf"));
                    return PluginPaths.getPluginPath("pluginwebdiff_pdf");
                }
            } catch (Exception e) {
                LOG.e(e);
            }

            if (FILE.isApk(fileName)) {
                String fileInPath = marketPath(Util.getLegalFileName(fileName));
                if (fileInPath.endsWith("apki")) {
                    return fileInPath;
                } else {
                    fileInPath = fileInPath + "i";
                    return fileInPath;
                }
            } else {
                return marketPath(Util.getLegalFileName(fileName));
            }
        } else {
            return "";
        }
    }

    public static final String fontPath(String fileName) {
        return fileName != null && !fileName.equals("") ? PATH.getFontDir() + fileName + ".ttf" : "";
    }

    public static final String skinPath(String fileName) {
        return fileName != null && !fileName.equals("") ? PATH.getSkinDir() + fileName : "";
    }
}
