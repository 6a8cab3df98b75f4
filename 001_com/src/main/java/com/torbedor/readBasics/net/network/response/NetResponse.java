package com.torbedor.readBasics.net.network.response;

/**
 * A successful reply: body is the text (String listener) or the JSON parsed into the listener's
 * type; code and msg are the HTTP status and its message.
 */
public class NetResponse<T> {
    public T body;
    public int code;
    public String msg;

    public NetResponse(T body, int code, String msg) {
        this.body = body;
        this.code = code;
        this.msg = msg;
    }
}
