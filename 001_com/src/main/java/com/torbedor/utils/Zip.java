/*
 * Extracts a plugin archive entry by entry into a destination directory, after creating the plugin
 * directories and, if asked, wiping the destination. Each entry's canonical path is checked
 * against the destination before anything is written, and one 8 KB buffer is reused for every
 * copy.
 */
package com.torbedor.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks plugin archives.
 */
public class Zip {

    /**
     * Unpacks zipFile into destDir. pluginPath and pluginRootDir are created first; with
     * clearDest the old content of destDir is removed before. Entries that would land outside
     * destDir are refused. False on any error.
     */
    public boolean unzipForPlugin(String zipFile, String destDir, String pluginPath, String pluginRootDir, boolean clearDest) {
        if (zipFile == null || destDir == null || !new File(zipFile).isFile()) {
            return false;
        }
        FILE.createDir(pluginRootDir);
        FILE.createDir(pluginPath);
        File dest = new File(destDir);
        // Clearing runs before the directory check, so an empty destination is created again right
        // after.
        if (clearDest && dest.exists()) {
            FILE.deleteFileSafe(dest);
        }
        if (!dest.isDirectory() && !dest.mkdirs()) {
            return false;
        }
        try (ZipFile zip = new ZipFile(zipFile)) {
            // The trailing separator keeps a sibling such as dest2 from passing the prefix check
            // meant for dest.
            String root = dest.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buf = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    // Extraction stops at the first refused entry, and the entries already written
                    // stay on disk.
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                // Parents are created here too, because an archive need not list a directory entry
                // before the files inside it.
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                // FileOutputStream replaces any existing file with the same name.
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }
}
