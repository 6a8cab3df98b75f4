package com.torbedor.net.httpserver;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Serves one request of the local HTTP proxy: writes the whole reply (status line, headers,
 * body) for uri, from byte offset (-1 for the whole resource) to end.
 */
public interface IHttpStream {
    boolean writeStream(OutputStream outputStream, String uri, int offset, int end) throws IOException;

    boolean acceptRange();
}
