package app.videocache;

import android.content.Context;

import com.torbedor.utils.ContextUtils;

import java.io.File;

/**
 * Where the video cache keeps its chunks and the content length of each video.
 */
public class CacheFiles {
    public static final String DIR_NAME = "video-cache";

    /**
     * Null when there is no context or the folder cannot be made.
     */
    public static File getCacheDir() {
        Context context = ContextUtils.getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), DIR_NAME);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public static File getLengthFile(String source) {
        File dir = getCacheDir();
        return dir == null ? null : new File(dir, CacheKeyUtil.getKey(source) + ".length");
    }
}
