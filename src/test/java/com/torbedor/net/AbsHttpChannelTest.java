/*
 * Tests resumable downloads of HttpChannel against the local server. The first case has the first
 * 20000 of 50000 bytes on disk and is finished by a "bytes=20000-" request. The second case maps a
 * chunk file onto bytes 10000..19999 of the resource; the chunk already holds 4000 bytes, so only
 * the rest is fetched. download() installs a listener, starts getUrlFileContinue, waits for the
 * finish or error event and returns the file's bytes.
 */
package com.torbedor.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.network.net.HttpChannel;
import com.torbedor.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import localserver.AppServer;

@RunWith(AppTestRunner.class)
public class AbsHttpChannelTest {

    private static byte[] download(HttpChannel channel, String url, File file, AtomicReference<DATA_ON_RECV> first) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Object> result = new AtomicReference<>();
        channel.setOnHttpEventListener((ch, what, data) -> {
            // Event 4 carries a DATA_ON_RECV; compareAndSet keeps only the first one.
            if (what == 4) {
                first.compareAndSet(null, (DATA_ON_RECV) data);
            } else if (what == 7 || what == 0) {
                result.set(what == 7 ? data : "error " + data);
                done.countDown();
            }
        });
        channel.getUrlFileContinue(url, file.getPath());
        // Waits at most 10 seconds for either end event.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(file.getPath(), result.get());
        return Files.readAllBytes(file.toPath());
    }

    /** Engine: a download resumes after the bytes on disk, as the caller's Range asks. */
    @Test
    public void fileContinueResumesFromRange() throws Exception {
        AppServer server = AppTestRunner.server();
        byte[] movie = new byte[50_000];
        // A fixed seed gives the same 50000 bytes each run.
        new Random(7).nextBytes(movie);
        server.putFile("movie.bin", movie);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/movie.bin");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), Arrays.copyOf(movie, 20_000));

        HttpChannel channel = new HttpChannel();
        channel.setRequestProperty("Range", "bytes=20000-");
        AtomicReference<DATA_ON_RECV> first = new AtomicReference<>();
        assertArrayEquals(movie, download(channel, "https://cdn.alpha.example/download/movie.bin", file, first));
        // 50000 - 20000 = 30000: the first receive event reports the length of the requested part,
        // not of the whole file.
        assertEquals(30_000, first.get().contentLength);
        // The server records header names in lower case, so the Range header is looked up as
        // "range".
        assertEquals("bytes=20000-", server.lastRequest("/download/movie.bin").headers.get("range"));

        // A chunk file holds bytes 10000..19999 of the resource (base range), resumed after 4000.
        File chunk = new File(file.getParentFile(), "movie.chunk1");
        // The chunk holds resource bytes 10000..13999, 4000 bytes, which is why the next request
        // starts at 14000.
        Files.write(chunk.toPath(), Arrays.copyOfRange(movie, 10_000, 14_000));
        HttpChannel chunkChannel = new HttpChannel();
        chunkChannel.setRequestProperty("Range", "bytes=14000-19999");
        // With the base range 10000..19999, offsets in the chunk file map to resource bytes from
        // 10000 on.
        chunkChannel.setFileContinueBaseRange(10_000, 19_999);
        // copyOfRange's end is exclusive, so this is bytes 10000..19999: 4000 already in the chunk
        // plus 6000 fetched.
        assertArrayEquals(Arrays.copyOfRange(movie, 10_000, 20_000),
                download(chunkChannel, "https://cdn.alpha.example/download/movie.bin", chunk, new AtomicReference<>()));
    }
}
