package app.videocache;

import java.io.IOException;

/**
 * Reads a cached chunk: bytes from offset within the chunk into buffer; 0 while none is there yet,
 * -1 at its end.
 */
public interface CacheListener {
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close();
}
