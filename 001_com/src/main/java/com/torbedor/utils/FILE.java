/*
 * Wraps java.io file operations in static helpers that report failure through boolean, zero or
 * empty results and log caught IOExceptions through LOG. Deletion recurses through
 * deleteDirectory, copyFolder recurses and hands single files to copyFile, and copyFile and
 * readData release their streams through close.
 */
package com.torbedor.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * File helpers; none of them throws.
 */
public class FILE {

    public static boolean isExist(String path) {
        // Null and empty paths return false before any File is built.
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean isDirExist(String path) {
        return path != null && path.length() > 0 && new File(path).isDirectory();
    }

    /**
     * Deletes a file or an empty folder.
     */
    public static boolean delete(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        // File.delete removes a folder only when it is empty, so a non-empty folder returns false
        // here.
        return file.exists() && file.delete();
    }

    /**
     * Deletes a file, or a folder with everything in it; false when nothing was there.
     */
    public static boolean deleteFileSafe(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            return deleteDirectory(file);
        }
        return file.delete();
    }

    public static boolean deleteFileSafe(String path) {
        return path != null && deleteFileSafe(new File(path));
    }

    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // listFiles returns null on an I/O error; the folder itself is then still tried.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        // Failures on children are not counted; the result is only whether the folder itself went,
        // which fails if anything is left inside.
        return dir.delete();
    }

    /**
     * Length in bytes; 0 when the file is missing.
     */
    public static long getSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        // Folders also give 0, since only regular files report a length here.
        return file.isFile() ? file.length() : 0;
    }

    public static boolean createDir(String dir) {
        if (dir == null || dir.length() == 0) {
            return false;
        }
        File file = new File(dir);
        // An existing folder counts as success; mkdirs also creates missing parents.
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * Creates the folders of a path; a path not ending in "/" names a file, whose parent folders
     * are created.
     */
    public static boolean createDirWithFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        if (path.endsWith(File.separator)) {
            return createDir(path);
        }
        // For a bare name such as "a.txt" there is no parent, which counts as success.
        File parent = new File(path).getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            LOG.e(e);
        }
    }

    /**
     * Copies every file and folder under fromDir into toDir (created when missing).
     */
    public static boolean copyFolder(String fromDir, String toDir) {
        File from = new File(fromDir);
        if (!from.isDirectory()) {
            return false;
        }
        File to = new File(toDir);
        // The target is created with its parents when missing; a failure there stops the copy.
        if (!to.isDirectory() && !to.mkdirs()) {
            return false;
        }
        File[] children = from.listFiles();
        // A null listing is treated as an empty folder and reported as success.
        if (children == null) {
            return true;
        }
        boolean ok = true;
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                // &= keeps copying after a failure, but one failed child makes the whole result
                // false.
                ok &= copyFolder(child.getAbsolutePath(), target.getAbsolutePath());
            } else {
                ok &= copyFile(child, target);
            }
        }
        return ok;
    }

    public static boolean copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            // FileOutputStream truncates an existing target file, so it is overwritten.
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8192-byte chunks until read returns -1 at the end of the file.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            LOG.e(e);
            return false;
        } finally {
            // Both streams are closed whatever happened, each through close, so one failing close
            // does not skip the other.
            close(in);
            close(out);
        }
    }

    public static boolean isApk(String fileName) {
        return fileName != null && fileName.toLowerCase().endsWith(".apk");
    }

    /**
     * The last path segment, e.g. "b.txt" for "/a/b.txt".
     */
    public static String getName(String path) {
        if (path == null) {
            return "";
        }
        // Only '/' is a separator; with none, lastIndexOf gives -1 and the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Reads len bytes from offset of the file into buf at bufOffset; false unless all were read.
     */
    public static boolean readData(String path, long offset, int len, byte[] buf, int bufOffset) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            file.seek(offset);
            // readFully throws EOFException when the file ends before len bytes are read, which
            // lands in the catch and returns false.
            file.readFully(buf, bufOffset, len);
            return true;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        } finally {
            close(file);
        }
    }

    /**
     * Renames (moves) a file, replacing an existing target.
     */
    public static boolean rename(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        File src = new File(from);
        if (!src.exists()) {
            return false;
        }
        File dst = new File(to);
        if (dst.exists()) {
            // An existing target is deleted first, since how File.renameTo treats an existing
            // target differs by platform.
            dst.delete();
        }
        return src.renameTo(dst);
    }
}
