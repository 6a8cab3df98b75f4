/*
 * Carries one HTTP call's status code, streams, content length and any exception.
 */
package com.torbedor.iReader.app.identity.http;

import java.io.InputStream;

public class RealResponse {
    public int code;
    public InputStream inputStream;
    public InputStream errorStream;
    public long contentLength;
    public Exception exception;
}
