package com.torbedor.app.shortplay.login.bean;

/**
 * The "body" of the cancel-verify replies: the token that /taiji_user/user/delUser takes.
 */
public class Token {
    public String token;
}
