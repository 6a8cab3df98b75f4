package com.torbedor.app.shortplay.login.bean;

/**
 * The app server's reply envelope {"code":int,"msg":str,"body":...}; subclasses declare body.
 */
public class BaseResponse {
    public int code;
    public String msg;
}
