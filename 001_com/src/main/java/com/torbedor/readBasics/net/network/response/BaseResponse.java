package com.torbedor.readBasics.net.network.response;

/**
 * The app reply envelope's code and msg. Subclasses declare their own body field.
 */
public class BaseResponse {
    public int code;
    public String msg;
}
