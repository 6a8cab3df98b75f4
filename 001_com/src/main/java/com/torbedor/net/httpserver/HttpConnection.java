/*
 * Builds the reply heads of the local HTTP proxy: each method joins the status line and headers,
 * ends them with Connection: close and a blank line, and writes them flushed as US-ASCII.
 */
package com.torbedor.net.httpserver;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the status line and headers of the local HTTP proxy's replies.
 */
public class HttpConnection {

    /** 200 with the whole resource. */
    public static void sendOkResponse(OutputStream out, int contentLength, String contentType) throws IOException {
        // The caller writes the body after this; Accept-Ranges lets clients ask for byte ranges.
        write(out, "HTTP/1.1 200 OK\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + contentLength + "\r\n"
                + "Accept-Ranges: bytes\r\n"
                + "Connection: close\r\n\r\n");
    }

    /** 206 with bytes start..end (inclusive) of a resource of total bytes. */
    public static void sendOkResponse(OutputStream out, int contentLength, String contentType,
                                      int start, int end, int total) throws IOException {
        // The end is inclusive, so start 0, end 99 and total 1000 give bytes 0-99/1000, a span of
        // 100 bytes.
        write(out, "HTTP/1.1 206 Partial Content\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + contentLength + "\r\n"
                + "Content-Range: bytes " + start + "-" + end + "/" + total + "\r\n"
                + "Accept-Ranges: bytes\r\n"
                + "Connection: close\r\n\r\n");
    }

    public static void send404Response(OutputStream out, String uri) throws IOException {
        // The length counts UTF-8 bytes, not characters, so a non-ASCII uri still gets a matching
        // length.
        byte[] body = ("Not found: " + uri).getBytes(StandardCharsets.UTF_8);
        write(out, "HTTP/1.1 404 Not Found\r\n"
                + "Content-Type: text/plain; charset=utf-8\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n");
        // The body follows the head that write has already flushed.
        out.write(body);
        out.flush();
    }

    private static void write(OutputStream out, String head) throws IOException {
        // Under US-ASCII, any other character in a header becomes '?'.
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }
}
