package com.torbedor.app.shortplay.login.author;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torbedor.router.api.Router;
import com.torbedor.shortplay.ad.api.IAdCfgProvider;
import com.torbedor.utils.LOG;

/**
 * Third-party authorization. WeChat: a SendAuth request goes to the WeChat app, whose answer
 * reaches wxapi.WXEntryActivity and comes back through weixinResultCallBack.
 */
public class AuthorHelper {

    public static final String TAG = "Author";
    public static final String WEIXIN = "weixin";

    /**
     * The request waiting for WeChat's answer; a newer request replaces it.
     */
    private static IAuthorListener sPendingListener;

    /**
     * The app key of a platform. WeChat's app id is the one the ad config provider holds.
     */
    public static String platformKey(Context context, String platform) {
        if (WEIXIN.equals(platform)) {
            Object provider = Router.getInstance().getProvider("/plugin/plugin/ADCfgProvider");
            if (provider instanceof IAdCfgProvider) {
                return ((IAdCfgProvider) provider).getWxAppId();
            }
        }
        return "";
    }

    public static void thirdAuthor(Activity activity, String authorType, IAuthorListener listener) {
        if (listener == null) {
            return;
        }
        if (activity == null || !WEIXIN.equals(authorType)) {
            listener.onAuthor(authorType, IAuthorListener.STATUS_AUTHOR_ERROR, null, "不支持的授权方式");
            return;
        }
        IWXAPI api = WXHelper.registerWx(activity);
        if (!WXHelper.isWXAppInstalled(activity, api)) {
            listener.onAuthor(authorType, IAuthorListener.STATUS_AUTHOR_ERROR, null, "未安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        synchronized (AuthorHelper.class) {
            sPendingListener = listener;
        }
        if (!api.sendReq(req)) {
            synchronized (AuthorHelper.class) {
                sPendingListener = null;
            }
            listener.onAuthor(authorType, IAuthorListener.STATUS_AUTHOR_ERROR, null, "微信授权请求发送失败");
        }
    }

    /**
     * Hands a WeChat answer to the waiting request. Returns false when it is no authorization
     * answer or nobody waits for it.
     */
    public static boolean weixinResultCallBack(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp)) {
            return false;
        }
        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        IAuthorListener listener;
        synchronized (AuthorHelper.class) {
            if (sPendingListener == null) {
                LOG.E(TAG, "weixinResultCallBack no pending authorization");
                return false;
            }
            listener = sPendingListener;
            sPendingListener = null;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            AuthorToken token = new AuthorToken();
            token.mUid = authResp.code;
            token.mAuthCode = authResp.code;
            listener.onAuthor(WEIXIN, IAuthorListener.STATUS_AUTHOR_SUCCESS, token, "");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onAuthor(WEIXIN, IAuthorListener.STATUS_AUTHOR_CANCEL, null, resp.errStr);
        } else {
            listener.onAuthor(WEIXIN, IAuthorListener.STATUS_AUTHOR_ERROR, null, resp.errStr);
        }
        return true;
    }
}
