package com.torbedor.app.shortplay.login.bean;

/**
 * The reply envelope {"code","msg","body"} under the name the login-side beans import; the request
 * library's class holds the fields.
 */
public class BaseResponse extends com.torbedor.readBasics.net.network.response.BaseResponse {
}
