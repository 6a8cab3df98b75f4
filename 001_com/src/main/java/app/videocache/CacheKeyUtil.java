package app.videocache;

import com.torbedor.utils.MD5;

/**
 * The cache file name of a video URL: its MD5.
 */
public class CacheKeyUtil {

    public static String getKey(String url) {
        return MD5.getMD5(url == null ? "" : url);
    }
}
