/*
 * Delivers login results to a ZYAuthorListener on the main thread through ZYQueuedWork. A success
 * is posted with a delay of 200, in ZYQueuedWork's units. If the privacy dialog has not been
 * agreed to, it first confirms network use and initializes the main module provider found through
 * Router, so that step finishes before the listener runs.
 */
package com.torbedor.app.shortplay.login.open.utils;

import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo;
import com.torbedor.app.shortplay.login.open.callback.ZYAuthorListener;
import com.torbedor.app.shortplay.login.open.config.ZYPlatformMedia;
import com.torbedor.base.router.IMainProvider;
import com.torbedor.router.api.Router;
import com.torbedor.utils.NetwarnConfirm;

public class ZYLoginResultUtils {
    public static final String TAG = "ZYLogin";

    public static void postCancel(ZYPlatformMedia platform, ZYAuthorListener listener) {
        ZYQueuedWork.runInMain(() -> {
            // A null listener still posts the task, which then does nothing.
            if (listener != null) {
                listener.onCancel(platform);
            }
        });
    }

    //platform  微信  微博。。。。。
    public static void postSuccess(ZYPlatformMedia platform, int code, ZYUserInfo userInfo, ZYAuthorListener listener) {
        ZYQueuedWork.runInMain(() -> {
            //未同意隐私弹窗时，确认联网并初始化主模块
            if (!NetwarnConfirm.isAgreePrivacyDialog()) {
                NetwarnConfirm.confirmNetConnect();
                Object object = Router.getInstance().getProvider("/main/main/MainProviderImpl");
                if (object instanceof IMainProvider) {
                    ((IMainProvider) object).init();
                }
            }
            if (listener != null) {
                listener.onSucceed(platform, code, userInfo);
            }
        }, 200);
    }
}
