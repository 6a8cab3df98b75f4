package app.videocache;

import java.io.File;

/**
 * File helpers of the video cache. A chunk is complete once its final file exists (its download
 * renames the .tmp file to it when done).
 */
public class FileCache {

    public static boolean exists(String path) {
        return path != null && new File(path).isFile();
    }

    public static long length(String path) {
        return exists(path) ? new File(path).length() : 0;
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean rename(String from, String to) {
        if (!exists(from) || to == null) {
            return false;
        }
        File target = new File(to);
        if (target.exists()) {
            target.delete();
        }
        return new File(from).renameTo(target);
    }

    public static boolean isComplete(String path) {
        return length(path) > 0;
    }
}
