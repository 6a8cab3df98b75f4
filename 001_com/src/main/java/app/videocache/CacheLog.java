package app.videocache;

import com.torbedor.utils.LOG;

/**
 * The video cache's debug log.
 */
public class CacheLog {

    public static void debug(String tag, String msg) {
        LOG.D(tag, msg);
    }
}
