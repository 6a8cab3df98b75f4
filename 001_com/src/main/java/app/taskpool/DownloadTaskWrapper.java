package app.taskpool;

import videosource.DownloadSource;

/**
 * A chunk download kept in the pool under the file it writes.
 */
public class DownloadTaskWrapper {
    public final String path;
    public final DownloadSource download;

    public DownloadTaskWrapper(String path, DownloadSource download) {
        this.path = path;
        this.download = download;
    }

    public String getPath() {
        return path;
    }

    public DownloadSource getDownload() {
        return download;
    }
}
