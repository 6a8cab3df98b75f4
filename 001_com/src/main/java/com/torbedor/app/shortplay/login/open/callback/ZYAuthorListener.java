/*
 * Callback contract for an authorization attempt: onCancel names the platform, and onSucceed
 * passes the platform, a result code and the user info.
 */
package com.torbedor.app.shortplay.login.open.callback;

import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo;
import com.torbedor.app.shortplay.login.open.config.ZYPlatformMedia;

public interface ZYAuthorListener {
    void onCancel(ZYPlatformMedia zyPlatformMedia);

    void onSucceed(ZYPlatformMedia zyPlatformMedia, int code, ZYUserInfo zyUserInfo);
}
