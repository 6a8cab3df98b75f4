/*
 * Exchanges an authorization code from a third-party login platform for the app's own user
 * account. loginThird builds a form of device, visitor and app fields, signs it with
 * ZYUrlParamUtil.getSignHeader and posts it to the loginByOAuthWithCode path on the login host.
 * The reply is parsed the same way as in LoginLoader: code 0 with a non-empty body becomes a
 * ZYUserInfo, and anything else becomes a failure. Both outcomes reach the Callback on the main
 * thread.
 */
package com.torbedor.app.shortplay.login.open.loader;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo;
import com.torbedor.app.shortplay.login.open.config.ZYLoginURL;
import com.torbedor.app.shortplay.login.open.utils.ZYQueuedWork;
import com.torbedor.network.ZYParmaUtils;
import com.torbedor.readBasics.net.network.NetworkClient;
import com.torbedor.readBasics.net.network.callback.RequestListener;
import com.torbedor.readBasics.net.network.exception.BaseException;
import com.torbedor.readBasics.net.network.response.ExceptionResponse;
import com.torbedor.readBasics.net.network.response.NetResponse;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.DeviceInfor;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.ZYUrlParamUtil;

import java.util.Map;

import org.json.JSONObject;

public class LoginThirdLoader {

    public static final String TAG = "ZYLogin";

    /**
     * loginType is sent as the platform field and code as the code field. rgt, flag and type carry
     * the same fixed values on every call.
     */
    public static void loginThird(String loginType, String code, final Callback callback) {
        String pkgName = ContextUtils.getContext().getPackageName();
        Map params = ZYParmaUtils.buildParamsMap(ZYUrlParamUtil.getP1());
        params.put("zyeid", ZYLoginUtil.getZYeid());
        params.put("rgt", "7");
        params.put("flag", "1");
        params.put("type", "0");
        params.put("pkg_name", pkgName);
        params.put("code", code);
        params.put("platform", loginType);
        params.put("visitor_id", ZYLoginUtil.getVisitorId());
        params.put("device_no", ZYUrlParamUtil.getP1());
        // The device model is URL-encoded before it goes into the form.
        params.put("device", DeviceInfor.urlEncode(DeviceInfor.mModelNumber));
        params.put("app_id", ZYPlatformUtil.getAPPId());

        // Signed over the finished params map, so every field must be added before this call.
        Map head = ZYUrlParamUtil.getSignHeader("/taiji_user/login/loginByOAuthWithCode", params, null);

        // Path and host are given separately here through baseUrl, whereas LoginLoader joins them
        // into one URL string.
        NetworkClient.post("/taiji_user/login/loginByOAuthWithCode")
                .baseUrl(ZYLoginURL.getHost())
                .params(params)
                .headers(head)
                .executeForm(new RequestListener<String>() {
                    @Override
                    public void onFailure(ExceptionResponse response, BaseException e) {
                        LoginThirdLoader.onFailure(response.code, response.msg, callback);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> netResponse) {
                        try {
                            JSONObject jsonObject = new JSONObject(netResponse.body);
                            // A missing code becomes -1, and a missing msg gets this class's own
                            // default text, so the failure branch receives both.
                            int code = jsonObject.optInt("code", -1);
                            String msg = jsonObject.optString("msg", "登录失败");
                            String body = jsonObject.optString("body", "");
                            if (code == 0 && !TextUtils.isEmpty(body)) {
                                LoginThirdLoader.onSucceed(JSON.parseObject(body, ZYUserInfo.class), callback);
                            } else {
                                LoginThirdLoader.onFailure(code, msg, callback);
                            }
                        } catch (Exception e) {
                            LOG.E(TAG, e.getMessage());
                            LoginThirdLoader.onFailure(-1, "登录异常", callback);
                        }
                    }
                });
    }

    /**
     * Same shape as LoginLoader.Callback but a separate type, so a listener written for one cannot
     * be passed to the other.
     */
    public interface Callback {
        void onFailure(int code, String msg);

        void onSucceed(ZYUserInfo userInfo);
    }

    /**
     * Drops the result when callback is null; otherwise posts it to the main thread through
     * ZYQueuedWork.
     */
    public static void onFailure(final int code, final String msg, final Callback callback) {
        if (callback == null) {
            return;
        }
        ZYQueuedWork.runInMain(() -> callback.onFailure(code, msg));
    }

    public static void onSucceed(final ZYUserInfo userInfo, final Callback callback) {
        if (callback == null) {
            return;
        }
        ZYQueuedWork.runInMain(() -> callback.onSucceed(userInfo));
    }
}
