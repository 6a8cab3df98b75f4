/*
 * Sends the two account-deletion verification requests and turns the server reply into a token or
 * an error. One request uses a phone number plus SMS code; the other uses a third-party platform
 * code. Both build the shared base params, add user and session fields, sign them against the
 * request path, and post them as a form to the host from ZYLoginURL. Each reply goes through
 * disposeResponse, and the result is passed to the caller's Callback on the main thread through
 * ZYQueuedWork.
 */
package com.torbedor.app.shortplay.login.open.loader;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.torbedor.app.shortplay.login.bean.Token;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.app.shortplay.login.open.config.ZYLoginURL;
import com.torbedor.app.shortplay.login.open.utils.ZYQueuedWork;
import com.torbedor.network.ZYParmaUtils;
import com.torbedor.readBasics.net.network.NetworkClient;
import com.torbedor.readBasics.net.network.callback.RequestListener;
import com.torbedor.readBasics.net.network.exception.BaseException;
import com.torbedor.readBasics.net.network.response.ExceptionResponse;
import com.torbedor.readBasics.net.network.response.NetResponse;
import com.torbedor.utils.AESUtils;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.ZYUrlParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CancelVerifyLoader {
    public static final String TAG = "CancelVerifyLoader";


    public static void verifyPhoneCode(String phone, String code, final Callback callback) {

        // Starts from the common parameter map built from P1. The request-specific fields are
        // added on top of it.
        Map<String, String> params = ZYParmaUtils.buildParamsMap(ZYUrlParamUtil.getP1());

        params.put("zysid", ZYLoginUtil.getZYsid());
        params.put("app_id", ZYPlatformUtil.getAPPId());
        params.put("p_code", code);
        params.put("user_id", ZYLoginUtil.getVisitorId());

        // The phone number is not sent in plain text. It is wrapped as a JSON object with a
        // "phone" key and AES-encrypted. If encryption throws, the exception is swallowed and data
        // stays null.
        String data = null;
        Map<String, String> dataMap = new HashMap<>();
        try {
            dataMap.put("phone", phone);
            data = AESUtils.encrypt(new Gson().toJson(dataMap), "AES_KEY_PLACEHOLDER");
        } catch (Exception e) {
        }
        params.put("data", data);

        // The signature header covers every entry in params, including data. Any field added to
        // params after this line would not be signed.
        Map<String, String> header = ZYUrlParamUtil.getSignHeader(ZYLoginURL.URL_PATH_PHONE_CODE_VERIFY, params, null);

        // The host comes from ZYLoginURL.getHost at call time, so it follows whatever init set.
        // "data" is passed again after the map, with the same value.
        NetworkClient.post(ZYLoginURL.URL_PATH_PHONE_CODE_VERIFY).baseUrl(ZYLoginURL.getHost())
                .params(params)
                .params("data", data)
                .headers(header).
                executeForm(new RequestListener<String>() {
                    @Override
                    public void onFailure(ExceptionResponse exceptionResponse, BaseException e) {
                        // Transport-level failures pass the network layer's own code and message
                        // straight to the callback, without going through disposeResponse.
                        CancelVerifyLoader.onFailure(exceptionResponse.code, exceptionResponse.msg, callback);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        disposeResponse(response, callback);
                                           }
                });
    }


    /**
     * platCode is sent as "platform" and code as "code". The running app's package name is added
     * as well. Unlike verifyPhoneCode, nothing in this request is encrypted.
     */
    public static void verifyThirdPlate(String platCode, String code, final Callback callback) {

        Map<String, String> params = ZYParmaUtils.buildParamsMap(ZYUrlParamUtil.getP1());
        params.put("user_id", ZYLoginUtil.getVisitorId());
        params.put("zysid", ZYLoginUtil.getZYsid());
        params.put("code", code);
        params.put("pkg_name", APPUtil.getPackageName(ContextUtils.getContext()));
        params.put("platform", platCode);
        params.put("app_id", ZYPlatformUtil.getAPPId());

        Map<String, String> header = ZYUrlParamUtil.getSignHeader(ZYLoginURL.URL_PATH_THIRD_PLATE_VERIFY, params, null);

        NetworkClient.post(ZYLoginURL.URL_PATH_THIRD_PLATE_VERIFY).baseUrl(ZYLoginURL.getHost())
                .params(params)
                .headers(header).
                executeForm(new RequestListener<String>() {
                    @Override
                    public void onFailure(ExceptionResponse exceptionResponse, BaseException e) {
                        CancelVerifyLoader.onFailure(exceptionResponse.code, exceptionResponse.msg, callback);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        disposeResponse(response, callback);
                                           }
                });
    }


    /**
     * Success needs code 0 and a non-empty body. The body is parsed with fastjson into Token, and
     * only its token field is passed on. For example, {"code":0,"body":"{\"token\":\"abc\"}"}
     * gives onSucceed("abc"). {"code":0,"body":""} gives onFailure(0, "请求失败"), because msg is
     * missing and falls back to its default. A reply with no code yields -1.
     */
    public static void disposeResponse(NetResponse<String> response, Callback callback) {
        try {
            JSONObject jsonObject = new JSONObject(response.body);
            int code = jsonObject.optInt("code", -1);
            String msg = jsonObject.optString("msg", "请求失败");
            String body = jsonObject.optString("body", "");
            if (code == 0 && !TextUtils.isEmpty(body)) {
                Token token = JSON.parseObject(body,Token.class);
                onSucceed(token.token, callback);
            } else {
                onFailure(code, msg, callback);
            }
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
            onFailure(-1, "请求异常",callback);
        }
    }

    /**
     * With a null callback the result is dropped. Otherwise the call is posted to the main thread,
     * so the caller does not handle it on the network thread.
     */
    public static void onFailure(int code, String msg,Callback callback) {
        if(callback == null) return;
        ZYQueuedWork.runInMain(()-> callback.onFailure(code, msg));
    }

    public static void onSucceed(String token,Callback callback) {
        if(callback == null) return;
        ZYQueuedWork.runInMain(()-> callback.onSucceed(token));
    }

    /**
     * Results reach the caller through these two methods, always on the main thread.
     */
    public interface Callback {

        void onFailure(int code, String msg);

        void onSucceed(String token);
    }

}
