package com.torbedor.app.shortplay.login.author;

/**
 * What an authorization hands back. For WeChat, mUid and mAuthCode hold the SendAuth code that the
 * server exchanges (loginByOAuthWithCode, checkThirdDelUser); WeChat gives no token or expiry.
 */
public class AuthorToken {
    public String mUid;
    public String mAccessToken;
    public long mExpiresIn;
    public String mAuthCode;
}
