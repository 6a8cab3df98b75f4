/*
 * Supplies an empty default body for a downloader listener's progress callback, with the listener
 * as first argument; calling it does nothing.
 */
package download.progress;

import com.ss.ttvideoengine.download.DownloadTask;
import com.ss.ttvideoengine.download.Downloader;
import com.ss.ttvideoengine.download.IDownloaderListener;

public final class DownloadProgressHelper {
    // 默认实现为空
    public static void $default$downloaderProgress(IDownloaderListener iDownloaderListener, Downloader downloader, DownloadTask downloadTask, long current, long total) {
    }

}
