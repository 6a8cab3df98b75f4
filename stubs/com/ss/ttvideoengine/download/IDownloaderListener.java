// Stand-in for TTVideoEngine's download listener: progress of a task of a downloader, in bytes.
package com.ss.ttvideoengine.download;

public interface IDownloaderListener {
    void downloaderProgress(Downloader downloader, DownloadTask task, long current, long total);
}
