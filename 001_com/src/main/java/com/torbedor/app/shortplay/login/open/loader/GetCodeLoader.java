/*
 * Requests an SMS verification code for a phone number and reports failures both to the caller and
 * to a monitoring service. The phone is AES-encrypted into a "data" param, alongside the scene
 * flag, channel, device model and app id. The whole map is signed against the send-SMS path and
 * posted as a form. A reply with code 0 is success. Any other code, a transport failure or an
 * unparseable reply calls onFailure on the main thread, and then report sends the params, code and
 * message to MonitorUtil.
 */
package com.torbedor.app.shortplay.login.open.loader;

import android.util.Log;

import com.google.gson.Gson;
import com.torbedor.app.shortplay.login.open.config.ZYLoginURL;
import com.torbedor.app.shortplay.login.open.utils.ZYQueuedWork;
import com.torbedor.network.ZYParmaUtils;
import com.torbedor.readBasics.net.network.NetworkClient;
import com.torbedor.readBasics.net.network.callback.RequestListener;
import com.torbedor.readBasics.net.network.exception.BaseException;
import com.torbedor.readBasics.net.network.response.ExceptionResponse;
import com.torbedor.readBasics.net.network.response.NetResponse;
import com.torbedor.utils.AESUtils;
import com.torbedor.utils.DeviceInfor;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.ZYUrlParamUtil;
import com.torbedor.utils.monitor.MonitorUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCodeLoader {
    public static final String TAG = "ZYLogin";


    /**
     * @param phone 手机号
     * @param flag  验证码场景id
     * @param callback 结果回调
     */
    public static void getCode(String phone, int flag,final Callback callback) {

        LOG.D(TAG,"GetCodeLoader  getCode start");
        Map<String, String> params = ZYParmaUtils.buildParamsMap(ZYUrlParamUtil.getP1());
        params.put("rgt", "7");
        // The scene id is sent as its decimal string, so flag 2 becomes "2".
        params.put("flag",String.valueOf(flag));
        params.put("channel_id", ZYPlatformUtil.getChannelId());
        // The device model is URL-encoded before it enters the params and so the signature.
        params.put("device", DeviceInfor.urlEncode(DeviceInfor.mModelNumber));
        params.put("app_id", ZYPlatformUtil.getAPPId());
        String data = null;
        try {
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("phone", phone);
            // The phone goes in as a JSON object with a "phone" key, AES-encrypted. If this
            // throws, the stack trace is logged and data stays null.
            data = AESUtils.encrypt(new Gson().toJson(dataMap), "AES_KEY_PLACEHOLDER");
        } catch (Exception e) {
            LOG.E(TAG,"GetCodeLoader  getCode error " + Log.getStackTraceString(e));
        }
        params.put("data", data);
        // The signature covers every param present now, including data.
        Map<String, String> header = ZYUrlParamUtil.getSignHeader(ZYLoginURL.URL_PATH_SEND_SMS, params, null);

        // Unlike the verification loaders, the full URL (host plus path) is passed to post, and no
        // baseUrl is set.
        NetworkClient.post(ZYLoginURL.getHost() + ZYLoginURL.URL_PATH_SEND_SMS).
                params(params).
                headers(header).
                params("data", data).
                executeForm(new RequestListener<String>() {
            @Override
            public void onFailure(ExceptionResponse exceptionResponse, BaseException e) {
                LOG.D(TAG,"GetCodeLoader  获取验证失败 exceptionResponse " + (exceptionResponse == null ? "" : "code "+exceptionResponse.code+" msg "+exceptionResponse.msg));
                GetCodeLoader.onFailure(exceptionResponse.code, exceptionResponse.msg, callback);
                // The failure is reported after the callback has been queued. report reads the
                // params map captured from getCode.
                report(params, exceptionResponse.code, exceptionResponse.msg);
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                // Only the code decides the outcome. Code 0 counts as success even when the body
                // is empty, unlike CancelVerifyLoader.disposeResponse.
                try {
                    JSONObject jsonObject = new JSONObject(response.body);
                    int code = jsonObject.optInt("code", -1);
                    String msg = jsonObject.optString("msg", "发送失败");
                    String body = jsonObject.optString("body", "");
                    LOG.D(TAG,"GetCodeLoader "+ "获取验证成功 code " + code + "msg " + msg);
                    if (code == 0) {
                        GetCodeLoader.onSucceed(callback);
                    } else {
                        GetCodeLoader.onFailure(code, msg, callback);
                        report(params, code, msg);

                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed is treated as code -1, both for the callback
                    // and for the monitor report.
                    LOG.E(TAG, e.getMessage());
                    GetCodeLoader.onFailure(-1, "请求异常", callback);
                    report(params, -1, "请求异常");
                }
            }
        });
    }

    /**
     * With a null callback nothing is logged or delivered. Otherwise the result is logged and then
     * posted to the main thread.
     */
    public static void onFailure(int code, String msg, Callback callback) {
        if (callback == null) return;
        LOG.D(TAG,"callback " + " onFailure code " + code +"msg " + msg);

        ZYQueuedWork.runInMain(() -> callback.onFailure(code, msg));
    }

    public static void onSucceed(Callback callback) {
        if (callback == null) return;
        LOG.D(TAG,"callback " + " onSucceed");

        ZYQueuedWork.runInMain(() -> callback.onSucceed());
    }

    // 上报验证码发送失败信息
    public static void report(Map<String,String> head,int code ,String  message) {
        // Builds the monitor payload: the full send-SMS URL, the request params as text under
        // "head", and the message and code. It is sent under fixed event names.
        Map<String,String> map = new HashMap<>();
        map.put("url", ZYLoginURL.getHost() + ZYLoginURL.URL_PATH_SEND_SMS);
        map.put("head", head.toString());
        map.put("message ", message);
        map.put("code ", String.valueOf(code));
        MonitorUtil.reportCustomErr("get_message_send_failed", "get_message_send_code", map);
    }


    /**
     * Results reach the caller through these two methods on the main thread. Success carries no
     * data.
     */
    public interface Callback {

        void onFailure(int code, String msg);

        void onSucceed();
    }

}
