package com.torbedor.readBasics.net.network.response;

/**
 * A failed request: code is the HTTP status, or -1 when no reply came; msg says why.
 */
public class ExceptionResponse {
    public int code;
    public String msg;

    public ExceptionResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
