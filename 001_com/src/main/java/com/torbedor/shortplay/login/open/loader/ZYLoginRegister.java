/*
 * Requests a visitor identity from the login server and hands the parsed result to the caller's
 * callback. register builds the shared device parameter map, derives signature headers from the
 * visitor path and those params, and posts them as a form to the host chosen by ZYLoginURL.
 * Network errors, non-zero codes, empty bodies and parse exceptions all end in onFailure; a usable
 * body ends in onSucceed. Both static helpers hand the listener call to CallbackDispatcher rather
 * than invoking it directly.
 */
package com.torbedor.shortplay.login.open.loader;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.readBasics.net.network.NetworkClient;
import com.torbedor.readBasics.net.network.callback.RequestListener;
import com.torbedor.readBasics.net.network.exception.BaseException;
import com.torbedor.readBasics.net.network.request.PostRequest;
import com.torbedor.readBasics.net.network.response.ExceptionResponse;
import com.torbedor.readBasics.net.network.response.NetResponse;
import com.torbedor.shortplay.login.open.bean.RegisterInfo;
import com.torbedor.shortplay.login.open.config.ZYLoginURL;
import com.torbedor.shortplay.login.open.utils.ZYAuxiliaryUtils;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ZYUrlParamUtil;

import java.util.Map;

import org.json.JSONObject;

import dispatch.CallbackDispatcher;

public class ZYLoginRegister {

    public static final String TAG = ZYLoginURL.TAG;

    public interface Callback {
        void onSucceed(RegisterInfo registerInfo);

        void onFailure(int code, String msg);
    }

    /**
     * A null callback drops the result silently; otherwise the failure is queued through
     * CallbackDispatcher, so the listener runs wherever that dispatcher runs its tasks.
     */
    public static void onFailure(final int code, final String msg, final Callback callback) {
        if (callback == null) return;
        CallbackDispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
            }
        });
    }

    public static void onSucceed(final RegisterInfo registerInfo, final Callback callback) {
        if (callback == null) return;
        CallbackDispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onSucceed(registerInfo);
            }
        });
    }

    /**
     * A null callback is logged and ends the method, so no request is sent at all.
     */
    public static void register(final Callback callback) {
        if (callback == null) {
            LOG.E(TAG, "ZYLoginRegister # register()  callback == null");
            return;
        }

        final String p1 = ZYUrlParamUtil.getP1();
        Map params = ZYAuxiliaryUtils.buildParamsMap(p1);

        // The headers are derived from the same path and params map that are sent below, so
        // changing params after this line would send values the headers were not built from.
        Map headers = ZYUrlParamUtil.getSignHeader(ZYLoginURL.URL_PATH_GET_VISITOR, null, params);

        PostRequest<String> post = NetworkClient.post(ZYLoginURL.URL_PATH_GET_VISITOR);
        post.baseUrl(ZYLoginURL.getHost())
                .params(params)
                .headers(headers)
                .executeForm(new RequestListener<String>() {
                    @Override
                    public void onFailure(ExceptionResponse response, BaseException e) {
                        // The exception message is only logged; the caller receives the response's
                        // code and msg instead.
                        String msg = e.getMessage();
                        int code = response.code;
                        String msg1 = response.msg;
                        LOG.E(TAG, "ZYLoginRegister # register() onFailure 获取i号失败：" + msg);
                        ZYLoginRegister.onFailure(code, msg1, callback);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        String result = response.body;
                        LOG.E(TAG, "ZYLoginRegister # register() onSuccess 获取i号成功");

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Missing fields fall back to -1, a default message and an empty body,
                            // so a reply with no code counts as a failure.
                            int code = jsonObject.optInt("code", -1);
                            String msg = jsonObject.optString("msg", "请求失败");
                            String body = jsonObject.optString("body", "");
                            // Success needs both code 0 and a non-empty body; for example,
                            // {"code":0,"body":""} goes to onFailure with code 0.
                            if (code == 0 && !TextUtils.isEmpty(body)) {
                                RegisterInfo registerInfo = JSON.parseObject(body, RegisterInfo.class);
                                LOG.E(TAG, "");
                                onSucceed(registerInfo, callback);
                            } else {
                                ZYLoginRegister.onFailure(code, msg, callback);
                            }
                        } catch (Exception e) {
                            LOG.E(TAG, e.getMessage());
                            ZYLoginRegister.onFailure(-1, "请求异常", callback);
                        }
                    }
                });
    }


}
