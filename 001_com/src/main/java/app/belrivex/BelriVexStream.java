/*
 * Serves a video to a local HTTP proxy request by splitting the remote resource into 2 MB chunks
 * that are cached as separate files. writeStream takes the source URL from the "path" query
 * parameter, and serveVideo then resolves the total length. It looks in the memory map first, then
 * a length file on disk, then a HEAD request that it waits on for up to TIMEOUT_MS. It streams
 * either the whole body or everything from an offset to the end. At each chunk change,
 * getChunkReader hands back a file reader for a complete chunk, or else a download task from the
 * shared pool, and queues follow-on chunks. Pool lookups and task creation lock on the class, so
 * concurrent requests for one chunk share one task.
 */
package app.belrivex;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.INetWork;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.net.httpserver.HttpConnection;
import com.torbedor.net.httpserver.IHttpStream;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.download2.DownloadTask2;
import app.httpchannel.DownloadChannel;
import app.taskpool.DownloadTaskPool;
import app.taskpool.DownloadTaskWrapper;
import app.videocache.CacheFiles;
import app.videocache.CacheKeyUtil;
import app.videocache.CacheListener;
import app.videocache.CacheLog;
import app.videocache.FileCache;

/**
 * 视频代理流
 */
public class BelriVexStream implements IHttpStream {
    /** 每个缓存分片的大小 */
    public static final int CHUNK_SIZE = 1024 * 1024 * 2;

    /** 超过 20 秒，认为请求超时 */
    public static final int TIMEOUT_MS = 20000;

    /**
     * Used both for the HEAD request in getContentLength and for every chunk download task built
     * in createChunkTask.
     */
    public INetWork netWork;

    /** 预加载的分块数量 */
    public static int prefetchChunkCount = 0;

    /** 内存缓存以前从网络上获得的视频的 Content-Length */
    public Map<String, Integer> contentLengthCache;

    /**
     * The length cache is per instance, while prefetchChunkCount is static and shared by all
     * instances.
     */
    public BelriVexStream(INetWork netWork) {
        super();
        this.netWork = netWork;
        this.contentLengthCache = new ConcurrentHashMap<>();
    }

    /**
     * Writes the static field, so the value applies to every instance. With 0, the loop in
     * prefetchChunks never runs and no chunks are prefetched.
     */
    public void setPrefetchChunkCount(int chunkCount) {
        prefetchChunkCount = chunkCount;
    }

    /**
     * Returns true whenever streaming finishes, including when it stops on a caught read or write
     * error. Only a failure to get the length or a header write error propagates as IOException.
     */
    private boolean serveVideo(String source, String url, OutputStream out, int offset, int end)
            throws IOException {
        // An offset of -1 selects the whole-body path; any other offset streams from that byte to
        // the end of the resource.
        boolean isFullRequest = offset == -1;
        offset = isFullRequest ? 0 : offset;
        int contentLength = getContentLength(source);

        if (isFullRequest) {
            streamWhole(source, out, contentLength);
        } else {
            streamRange(source, out, contentLength, offset);
        }
        return true;

    }

    /**
     * Copies the body in reads of at most 32 KB, and no read ever crosses a chunk boundary. For
     * example, at totalCount 2,090,000 the chunk offset is 2,090,000 and only 7,152 bytes are
     * requested, so the next read starts chunk 1 at offset 0.
     */
    private void streamWhole(String source, OutputStream out, int contentLength) throws IOException {

        HttpConnection.sendOkResponse(out, contentLength, "video/mpeg4");

        int readLength = 1024 * 32;
        byte[] cache = new byte[readLength];

        int totalCount = 0;
        int readCount = 0;
        int chunkIndex = -1;

        CacheListener localChunkCache = null;

        try {
            while (totalCount < contentLength) {
                int currentChunkIndex = getChunkIndex(totalCount);
                // A new reader is fetched when the chunk index changes, or when the last read
                // returned -1. In the second case getChunkReader re-checks the same chunk, which
                // may now be a complete file or have a fresh task.
                if (chunkIndex != currentChunkIndex || readCount == -1) {
                    chunkIndex = currentChunkIndex;
                    // Only file readers are closed here. Download tasks stay in the pool, where
                    // other requests for the same chunk can reuse them.
                    if (localChunkCache instanceof LocalChunkReader) {
                        localChunkCache.close();
                    }
                    localChunkCache = getChunkReader(source, totalCount, contentLength);
                }

                // Each chunk file holds only its own slice, so the absolute position is reduced
                // modulo CHUNK_SIZE to a position inside that file.
                int chunkRealOffset = totalCount % CHUNK_SIZE;
                int readNeedLength = CHUNK_SIZE - chunkRealOffset;
                readNeedLength = readNeedLength > readLength ? readLength : readNeedLength;
                if (localChunkCache != null) {
                    readCount = localChunkCache.read(cache, chunkRealOffset, readNeedLength);
                    // A read of 0 or -1 leaves totalCount unchanged, so the loop tries the same
                    // position again.
                    if (readCount > 0) {
                        out.write(cache, 0, readCount);
                        totalCount += readCount;
                    }
                }

            }
            if (localChunkCache instanceof LocalChunkReader) {
                localChunkCache.close();
            }
        } catch (Exception e) {
            if (localChunkCache != null) {
                localChunkCache.close();
            }
        }
        out.close();
    }

    /**
     * Sends a header for the bytes from offset to contentLength - 1. For example, with
     * contentLength 5,000,000 and offset 3,000,000 the body is 2,000,000 bytes, covering bytes
     * 3,000,000 to 4,999,999 of 5,000,000. The loop then mirrors streamWhole, with offset as the
     * absolute read position.
     */
    private void streamRange(String source, OutputStream out, int contentLength, int offset) throws IOException {

        int cacheCount = contentLength - offset;

        HttpConnection.sendOkResponse(out, cacheCount, "video/mpeg4", offset, contentLength - 1, contentLength);

        int readLength = 1024 * 32;
        byte[] cache = new byte[readLength];
        int readCount = 0;
        int chunkIndex = -1;

        CacheListener localChunkCache = null;

        try {
            while (offset < contentLength) {
                int currentChunkIndex = getChunkIndex(offset);
                if (chunkIndex != currentChunkIndex || readCount == -1) {
                    chunkIndex = currentChunkIndex;
                    if (localChunkCache instanceof LocalChunkReader) {
                        localChunkCache.close();
                    }
                    localChunkCache = getChunkReader(source, offset, contentLength);
                }

                int chunkRealOffset = offset % CHUNK_SIZE;
                int readNeedLength = CHUNK_SIZE - chunkRealOffset;
                readNeedLength = readNeedLength > readLength ? readLength : readNeedLength;
                if (localChunkCache != null) {
                    readCount = localChunkCache.read(cache, chunkRealOffset, readNeedLength);
                    if (readCount > 0) {
                        out.write(cache, 0, readCount);
                        offset += readCount;
                    }
                }
            }
            if (localChunkCache instanceof LocalChunkReader) {
                localChunkCache.close();
            }
        } catch (Exception e) {
            if (localChunkCache != null) {
                localChunkCache.close();
            }
        }
        out.close();
    }

    /**
     * 请求视频 Content-Length
     */
    private int getContentLength(final String source) throws IOException {
        // A length read from the disk file is returned without being put in this map, so each call
        // re-reads the file until a network lookup fills the map.
        if (contentLengthCache.containsKey(source)) {
            return contentLengthCache.get(source);
        }

        int videoSize = readCachedLength(source);
        if (videoSize > 0) {
            return videoSize;
        }

        // 用于等待响应头返回的锁
        final Object lock = new Object();
        // A one-element array lets the anonymous listener set a flag that this method reads after
        // waking.
        final boolean[] responded = new boolean[1];

        AbsHttpChannel channel = new DownloadChannel(netWork);
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel channel, int type, Object object) {
                // 10 为收到响应头的事件
                if (type == 10) {
                    HashMap<String, Object> map = (HashMap<String, Object>) object;
                    synchronized (lock) {
                        // When channel.isLocaltionStatus() is true the event returns without
                        // setting the flag or notifying, so the waiter keeps waiting for a later
                        // header event or the timeout.
                        if (channel.isLocaltionStatus()) {
                            return;
                        }
                        String encoding = (String) map.get("content-type");
                        String contentLength = (String) map.get("content-length");
                        // A length is stored only when both headers are present and the content
                        // type contains "video". A length that fails to parse is dropped silently.
                        if (!TextUtils.isEmpty(contentLength)
                                && !TextUtils.isEmpty(encoding)
                                && encoding.contains("video")) {
                            try {
                                int size = Integer.parseInt(contentLength);
                                contentLengthCache.put(source, size);
                                writeCachedLength(source, size);
                            } catch (Exception e) {
                            }
                        }
                        // The flag is set even when no length was stored, so the caller wakes at
                        // once and then fails at the check below instead of waiting the full
                        // timeout.
                        responded[0] = true;
                        lock.notifyAll();
                    }
                }
            }
        });
        channel.getUrlHead(source);

        synchronized (lock) {
            try {
                // The header event may fire before this thread takes the lock. Checking the flag
                // first avoids waiting 20 seconds for a notify that has already happened.
                if (!responded[0]) {
                    lock.wait(TIMEOUT_MS);
                }
            } catch (InterruptedException e) {
            }
        }
        // A missing or zero length makes the whole request fail with IOException, and nothing has
        // been written to the client yet.
        if (!contentLengthCache.containsKey(source) || contentLengthCache.get(source) == 0) {
            throw new IOException();
        }
        return contentLengthCache.get(source);
    }

    /**
     * 获取视频 Content-Length 缓存
     * @return Content-Length 缓存
     */
    public int readCachedLength(String source) {
        // Returns 0 when the file is missing, empty or not an integer. Callers treat any value
        // that is not positive as "not cached".
        int cache = 0;
        File file = CacheFiles.getLengthFile(source);
        if (file == null || !file.exists()) {
            return cache;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String cacheString = reader.readLine();
            cache = Integer.parseInt(cacheString);
        } catch (Exception e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cache;
    }

    /**
     * 写入视频 Content-Length 缓存
     */
    public void writeCachedLength(String source, int cacheLength) {
        // Overwrites the length file with the decimal text of the value. Any failure is swallowed,
        // so the length is simply fetched again next time.
        File file;
        BufferedWriter writer = null;
        try {
            file = CacheFiles.getLengthFile(source);
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(String.valueOf(cacheLength));
        } catch (Exception e) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取视频分片缓存读取
     */
    private CacheListener getChunkReader(String source, int offset, int contentLength) throws IOException {
        // A complete chunk file is read directly. Otherwise the caller reads through a download
        // task that implements CacheListener.
        String chunkFilePath = getChunkFilePath(source, offset);
        // chunk 文件已存在，看是否完全写入
        if (FileCache.isComplete(chunkFilePath)) {
            prefetchChunks(source, offset, contentLength);
            LocalChunkReader localChunkReader = new LocalChunkReader(chunkFilePath);
            return localChunkReader;
        }

        DownloadTask2 task = null;
        // The same class lock guards prefetchChunks, so the look-up-then-add on the pool is never
        // interleaved between these two paths.
        synchronized (BelriVexStream.class) {
            // 查找分片下载任务
            DownloadTaskWrapper taskWrapper = DownloadTaskPool.getInstance().getTask(chunkFilePath);
            // 分片下载任务已完成/不存在
            if (taskWrapper == null || taskWrapper.getDownload().isFinished()) {
                taskWrapper = createChunkTask(source, chunkFilePath, offset);
                task = (DownloadTask2) taskWrapper.getDownload();
                DownloadTaskPool.getInstance().addTask(taskWrapper);
            } else {
                task = (DownloadTask2) taskWrapper.getDownload();
            }
        }
        // Prefetching runs after the current chunk's task is secured and outside the lock, because
        // prefetchChunks takes the lock itself for each chunk.
        prefetchChunks(source, offset, contentLength);

        return task;
    }

    /**
     * 获取文件缓存分片的文件地址
     */
    private String getChunkFilePath(String source, int offset) throws IOException {
        // Without a cache directory the request fails with IOException before any header is sent.
        File directory = CacheFiles.getCacheDir();
        if (directory == null) {
            throw new IOException();
        }
        // Every offset inside one 2 MB slice maps to the same name. For example, offset 5,000,000
        // gives index 2 and "<key>_2", and that path also serves as the pool key.
        int chunkIndex = getChunkIndex(offset);
        String chunkFileName = CacheKeyUtil.getKey(source) + "_" + chunkIndex;
        File chunkFile = new File(directory, chunkFileName);

        return chunkFile.getAbsolutePath();
    }

    /**
     * 创建下载分片任务
     * @param source 源资源
     * @param chunkFilePath 缓存地址
     * @param startOffset 开始下载的位置
     */
    private DownloadTaskWrapper createChunkTask(String source, String chunkFilePath, int startOffset) {
        // Aligns the download to the chunk boundary whatever the offset. For example, start
        // 5,000,000 gives index 2 and the inclusive range 4,194,304 to 6,291,455.
        int chunkIndex = getChunkIndex(startOffset);
        int downloadRangeStart = chunkIndex * CHUNK_SIZE;
        // 创建下载任务
        DownloadTask2 task = new DownloadTask2(netWork);
        task.setSource(source, chunkFilePath, true);
        task.setRange(downloadRangeStart, downloadRangeStart + CHUNK_SIZE - 1);
        // The task is started before it is wrapped and added to the pool, so it is already running
        // when other callers find it.
        task.start();

        return new DownloadTaskWrapper(chunkFilePath, task);
    }

    /**
     * Integer division, so offset 2,097,151 gives 0 and 2,097,152 gives 1. With -1, Java's
     * truncation toward zero gives 0.
     */
    private int getChunkIndex(int offset) {
        return offset / CHUNK_SIZE;
    }

    /**
     * 创建后续分片的下载任务
     */
    private void prefetchChunks(String source, int offset, int contentLength) throws IOException {
        // Offsets step by whole chunks from the current position, not from a chunk start. For
        // example, offset 3,000,000 with count 2 and length 6,000,000 queues chunk 2 at 5,097,152,
        // then stops because 7,097,152 is past the end.
        for (int i = 1; i < prefetchChunkCount + 1; i++) {
            CacheLog.debug("LOG", "cache next chip");
            int nextChunkOffset = offset + i * CHUNK_SIZE;
            if (nextChunkOffset >= contentLength) {
                break;
            }
            // 创建下载任务
            String filePath = getChunkFilePath(source, nextChunkOffset);
            if (FileCache.isComplete(filePath)) {
                continue;
            }

            synchronized (BelriVexStream.class) {
                DownloadTaskWrapper taskWrapper = DownloadTaskPool.getInstance().getTask(filePath);
                // Only absent tasks are created here. Any existing entry, finished or not, is left
                // as it is.
                if (taskWrapper == null) {
                    taskWrapper = createChunkTask(source, filePath, nextChunkOffset);
                    DownloadTaskPool.getInstance().addTask(taskWrapper);
                }
            }
        }
    }

    /**
     * Reads a completed chunk file through a FileChannel.
     */
    public class LocalChunkReader implements CacheListener {

        public FileChannel fileChannel;

        /**
         * If the file cannot be opened, fileChannel stays null and every read throws IOException,
         * which the streaming loop's catch handles.
         */
        public LocalChunkReader(String filePath) {
            try {
                fileChannel = new RandomAccessFile(filePath, "rw").getChannel();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (fileChannel == null) {
                throw new IOException();
            }

            // The offset is a position in the file, not in the buffer. The read fills the buffer
            // from index 0, which matches out.write(cache, 0, readCount), and returns -1 at end of
            // file.
            fileChannel.position(offset);
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
            return fileChannel.read(byteBuffer);
        }

        @Override
        public void close() {
            try {
                if (fileChannel != null) {
                    fileChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false after a 404 when "path" is absent or empty. Otherwise the chunk path is
     * computed first, which also throws when there is no cache directory.
     */
    @Override
    public boolean writeStream(OutputStream outputStream, String uri, int offset, int end) throws IOException {
        Uri url = Uri.parse(uri);
        String source = url.getQueryParameter("path");
        if (source == null || source.equals("")) {
            HttpConnection.send404Response(outputStream, uri);
            return false;
        } else {
            String filePath = getChunkFilePath(source, offset);
            return serveVideo(source, filePath, outputStream, offset, end);
        }
    }

    /**
     * Reporting range support lets the server pass a real offset instead of -1.
     */
    @Override
    public boolean acceptRange() {
        return true;
    }

    @Override
    public boolean isOpen() {
        return true;
    }
}
