/*
 * Downloads one video URL into a local file and serves that file's bytes to a reader while the
 * download is still running. start() builds a DownloadChannel, adds a Range header when a range
 * was set, and resumes into either the final path or its ".tmp" sibling. The listener turns
 * channel events into shared state: a content-type error flag and a finished flag. read() polls
 * the file on disk and uses those flags to decide whether to wait, end or throw. When a temp file
 * is used, a finished download is renamed to the final path.
 */
package app.download2;

import android.text.TextUtils;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.INetWork;
import com.torbedor.net.OnHttpEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import videosource.DownloadSource;

import app.videocache.CacheListener;
import app.videocache.FileCache;

import app.httpchannel.DownloadChannel;

public class DownloadTask2 implements DownloadSource, CacheListener {

    public Object lock = new Object();
    public Map<String, String> headers;
    public String url;
    public String filePath;
    public String tempFilePath;
    public Map<String, Object> extras;
    public int startOffset;
    public int endOffset;
    public boolean hasRange;
    public boolean useTempFile;
    public DownloadChannel channel;
    /**
     * Set by the header callback when the response is not video; read() then throws instead of
     * waiting for data. Volatile so that read() sees a write made on another thread.
     */
    public volatile boolean contentTypeError;
    public FileInputStream inputStream;
    /**
     * Polled by read() to tell a finished or failed download from one that is still filling the
     * file. Volatile for the same cross-thread visibility.
     */
    public volatile boolean finished;
    public INetWork network;

    public DownloadTask2(INetWork network) {
        this.network = network;
        headers = new HashMap<>();
        extras = new HashMap<>();
    }

    @Override
    public Object getExtra(String key) {
        return extras.get(key);
    }

    public String getTempPath() {
        return tempFilePath;
    }

    @Override
    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }

    @Override
    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public void setRange(int startOffset, int endOffset) {
        this.hasRange = true;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    /**
     * With useTempFile the download writes to path + ".tmp" and is renamed to path when done.
     * Without it, tempFilePath keeps its old value, which is null if it was never set.
     */
    public void setSource(String url, String path, boolean useTempFile) {
        this.url = url;
        this.filePath = path;
        this.useTempFile = useTempFile;
        if (useTempFile) {
            tempFilePath = path + ".tmp";
        }
    }

    @Override
    public void start() {
        openChannel();
        if (hasRange) {
            int startOffset = this.startOffset;
            int endOffset = this.endOffset;
            // Resume example: startOffset 100, endOffset 500 and a 150-byte temp file give
            // "bytes=250-500". With a 450-byte temp file, 550 >= 500, so the temp file is deleted
            // and the request falls back to "bytes=100-500". An endOffset of 0 leaves the range
            // open-ended, as in "bytes=250-".
            if (useTempFile && FileCache.exists(tempFilePath)) {
                startOffset += (int) FileCache.length(tempFilePath);
                if (endOffset != 0 && startOffset >= endOffset) {
                    FileCache.delete(tempFilePath);
                    startOffset = this.startOffset;
                }
            }
            String range = "bytes=" + startOffset + "-";
            if (endOffset != 0) {
                range = range + endOffset;
            }
            this.channel.setRequestProperty("Range", range);
        }

        boolean isEnable = true;
        try {
            File file = new File(this.useTempFile ? this.tempFilePath : this.filePath);
            // A missing target file is created first. If createNewFile returns false, the
            // IOException leads to onFailure, which only marks the task finished. An existing file
            // goes straight to the resumable download.
            if ((!file.exists() ? file.createNewFile() : isEnable)) {
                this.channel.setFileContinueBaseRange(this.startOffset, this.endOffset);
                this.channel.getUrlFileContinue(this.url, useTempFile ? tempFilePath : filePath);
                return;
            }
            throw new IOException();
        } catch (Exception e) {
            onFailure();
        }
    }

    private void openChannel() {
        // Without a range there is nothing to resume from, so any leftover temp file is removed.
        // Cancelling the previous channel keeps a single channel feeding this listener.
        if (!hasRange && useTempFile) {
            FileCache.delete(tempFilePath);
        }
        if (channel != null) {
            channel.cancel();
            channel = null;
        }

        channel = new DownloadChannel(network);
        channel.setOnHttpEventListener(listener);
    }

    public OnHttpEventListener listener = new OnHttpEventListener() {
        @Override
        public void onHttpEvent(AbsHttpChannel channel, int what, Object data) {
            switch (what) {
                // 响应头已返回
                case AbsHttpChannel.EVENT_ON_RESPONSE_HEADER: {
                    // Header events for the channel's location status are ignored, so the
                    // content-type check only runs on the other responses.
                    if (channel.isLocaltionStatus()) {
                        return;
                    }
                    HashMap<String, String> headerFields = (HashMap<String, String>) data;
                    String contentType = headerFields.get("content-type");
                    // The lookup uses the lowercase "content-type" key. Any value containing
                    // "video" passes; a missing or other type sets the error and cancels the
                    // channel.
                    if (!TextUtils.isEmpty(contentType) && contentType.contains("video")) {
                        return;
                    }
                    contentTypeError = true;
                    channel.cancel();
                    break;
                }
                // 请求出错
                case AbsHttpChannel.EVENT_ON_ERROR: {
                    onFailure();
                    break;
                }
                // 文件下载完成
                case AbsHttpChannel.EVENT_ON_FINISH_FILE: {
                    onDownloadDone();
                    break;
                }
                case AbsHttpChannel.EVENT_ON_FILE_PROGRESS: {
                    onIdle();
                    break;
                }
            }
        }
    };

    @Override
    public void pause() {
        if (channel != null) {
            channel.cancel();
        }
    }

    @Override
    public void stopChannel() {
        if (channel != null) {
            channel.cancel();
        }
    }

    @Override
    public void cancel() {
        // Unlike pause() and stopChannel(), which only cancel, this also asks the channel to
        // delete its file.
        if (channel != null) {
            channel.cancel();
            channel.deleteFile();
        }
    }

    @Override
    public void close() {
        if (channel != null) {
            channel.cancel();
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Marking the task finished lets a read() that finds no data return -1 instead of sleeping
        // again.
        markFinished();
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    /**
     * On each call the file is reopened and skipped to offset, then up to length bytes go into
     * buffer starting at index 0. The caller's offset is therefore a file position, not a buffer
     * index.
     */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int byteCount = 0;
        String filePath = null;
        // The final file is preferred once it exists, which happens after the rename in
        // onDownloadDone. Until then the growing temp file is read.
        if (FileCache.exists(this.filePath)) {
            filePath = this.filePath;
        } else if (FileCache.exists(tempFilePath)) {
            filePath = tempFilePath;
        }

        if (filePath != null) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            inputStream = new FileInputStream(filePath);
            // Data is read only when the file already holds more than offset bytes and the skip
            // lands exactly on offset. Otherwise byteCount stays 0.
            if (inputStream.available() > offset && offset == inputStream.skip(offset)) {
                byteCount = inputStream.read(buffer, 0, length);
            }
            if (byteCount == -1 && filePath == this.filePath) {
                byteCount = -1;
            }
        }

        // 暂无数据时，等待下载继续或结束
        if (byteCount == 0 || byteCount == -1) {
            if (contentTypeError) {
                throw new IOException("video content-type err");
            }
            if (finished) {
                return -1;
            }
            // While the download is still running, an empty read waits one second and then returns
            // its count of 0 or -1, so the caller retries.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return byteCount;
    }

    private void onFailure() {
        markFinished();
    }

    private void markFinished() {
        finished = true;
    }

    /**
     * The task is marked finished before the rename, so a reader may see finished while only the
     * temp file exists. A missing temp file falls through to onFailure.
     */
    private void onDownloadDone() {
        markFinished();
        if (!useTempFile) {
            return;
        }
        if (!FileCache.exists(tempFilePath)) {
            onFailure();
            return;
        }
        FileCache.rename(tempFilePath, filePath);
    }

    private void onIdle() {

    }
}
