package com.torbedor.app.shortplay.login.bean;

/**
 * One answer of the one-click login SDK: its result code, the carrier token (code 600000 only)
 * and its message.
 */
public class QuickLoginBean {

    private final String code;
    private final String token;
    private final String msg;

    public QuickLoginBean(String code, String token, String msg) {
        this.code = code;
        this.token = token;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getMsg() {
        return msg;
    }
}
