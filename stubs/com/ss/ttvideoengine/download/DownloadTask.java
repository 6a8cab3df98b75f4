// Stand-in for TTVideoEngine's download task: this engine downloads nothing; the type is only passed to download listeners.
package com.ss.ttvideoengine.download;

public class DownloadTask {
}
