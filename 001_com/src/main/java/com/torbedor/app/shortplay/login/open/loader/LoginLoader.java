/*
 * Sends three user-account requests to the login host and turns each JSON reply into a ZYUserInfo
 * or an error code for a caller-supplied Callback. getPhone goes through ZYNetWorkClient, while
 * loginByOneClick and loginBySMS build a signed form post with NetworkClient from the same params
 * map they send. Each success handler reads code, msg and body from the reply. Only code 0 with a
 * non-empty body counts as success; anything else, including a parse exception, becomes a failure.
 * Results reach the caller through onFailure and onSucceed, which post to the main thread via
 * ZYQueuedWork, and SMS login failures also go to monitoring through report.
 */
package com.torbedor.app.shortplay.login.open.loader;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo;
import com.torbedor.app.shortplay.login.open.config.ZYLoginURL;
import com.torbedor.app.shortplay.login.open.utils.ZYQueuedWork;
import com.torbedor.network.ZYNetWorkClient;
import com.torbedor.network.ZYParmaUtils;
import com.torbedor.readBasics.net.network.NetworkClient;
import com.torbedor.readBasics.net.network.callback.RequestListener;
import com.torbedor.readBasics.net.network.exception.BaseException;
import com.torbedor.readBasics.net.network.response.ExceptionResponse;
import com.torbedor.readBasics.net.network.response.NetResponse;
import com.torbedor.utils.AESUtils;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.ZYUrlParamUtil;
import com.torbedor.utils.monitor.MonitorUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginLoader {

    /**
     * Log tag used by the error logging in every request handler of this class.
     */
    public static final String TAG = "ZYLogin";

    /**
     * Fetches the user record for the user id held in ZYUrlParamUtil.mUsr, so that value must be
     * set before calling. The callback gets the parsed ZYUserInfo or a code and message.
     */
    public static void getPhone(final Callback callback) {
        HashMap<String, String> params = ZYParmaUtils.buildParamsMap(ZYUrlParamUtil.getP1());
        params.put("app_id", ZYPlatformUtil.getAPPId());
        params.put("user_id", ZYUrlParamUtil.mUsr);
        ZYNetWorkClient.getNetWorkData(ZYLoginURL.getHost(), "/taiji_user/user/getSimpleUser", params,
                new RequestListener<String>() {
                    @Override
                    public void onFailure(ExceptionResponse response, BaseException e) {
                        LoginLoader.onFailure(response.code, response.msg, callback);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> netResponse) {
                        try {
                            JSONObject jsonObject = new JSONObject(netResponse.body);
                            // A missing code falls back to -1 and a missing body to an empty
                            // string, so a reply lacking either field takes the failure branch.
                            int code = jsonObject.optInt("code", -1);
                            String msg = jsonObject.optString("msg", "请求失败");
                            String body = jsonObject.optString("body", "");
                            // Example: {"code":0,"body":""} fails with code 0 and the reply's msg,
                            // because an empty body yields no user object.
                            if (code == 0 && !TextUtils.isEmpty(body)) {
                                LoginLoader.onSucceed(JSON.parseObject(body, ZYUserInfo.class), callback);
                            } else {
                                LoginLoader.onFailure(code, msg, callback);
                            }
                        } catch (Exception e) {
                            LOG.E(TAG, e.getMessage());
                            LoginLoader.onFailure(-1, "请求异常", callback);
                        }
                    }
                });
    }

    /**
     * Logs in with a token from a one-click login flow; the app's package name is sent alongside
     * it.
     */
    public static void loginByOneClick(String token, final Callback callback) {
        String pkgName = ContextUtils.getContext().getPackageName();

        Map params = ZYParmaUtils.buildParamsMap(ZYUrlParamUtil.getP1());
        params.put("app_id", ZYPlatformUtil.getAPPId());
        params.put("visitor_id", ZYLoginUtil.getVisitorId());
        params.put("zyeid", ZYLoginUtil.getZYeid());
        params.put("zysid", ZYLoginUtil.getZYsid());
        params.put("device_no", ZYUrlParamUtil.getP1());
        params.put("token", token);
        params.put("verify_id", "YOUR_VERIFY_ID");
        params.put("pkg_name", pkgName);

        // The sign header is built from this path and the finished params map, so it must follow
        // every params.put above; the same map and path are then posted.
        Map mHead = ZYUrlParamUtil.getSignHeader("/taiji_user/login/loginByOneClick", params, null);

        NetworkClient.post(ZYLoginURL.getHost() + "/taiji_user/login/loginByOneClick")
                .params(params)
                .headers(mHead)
                .executeForm(new RequestListener<String>() {
                    @Override
                    public void onFailure(ExceptionResponse response, BaseException e) {
                        LoginLoader.onFailure(response.code, response.msg, callback);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> netResponse) {
                        try {
                            JSONObject jsonObject = new JSONObject(netResponse.body);
                            int code = jsonObject.optInt("code", -1);
                            String msg = jsonObject.optString("msg", "请求失败");
                            String body = jsonObject.optString("body", "");
                            if (code == 0 && !TextUtils.isEmpty(body)) {
                                LoginLoader.onSucceed(JSON.parseObject(body, ZYUserInfo.class), callback);
                            } else {
                                LoginLoader.onFailure(code, msg, callback);
                            }
                        } catch (Exception e) {
                            LOG.E(TAG, e.getMessage());
                            LoginLoader.onFailure(-1, "请求异常", callback);
                        }
                    }
                });
    }

    /**
     * Logs in with a phone number and the verification code pCode. The phone number is not sent as
     * a plain field; it is wrapped as {"phone": ...} JSON and AES-encrypted into the data field.
     */
    public static void loginBySMS(String phoneNumber,
                                  String pCode,
                                  final Callback callback
    ) {

        Map params = ZYParmaUtils.buildParamsMap(ZYUrlParamUtil.getP1());
        params.put("app_id", ZYPlatformUtil.getAPPId());
        params.put("p_code", pCode);
        params.put("visitor_id", ZYLoginUtil.getVisitorId());
        params.put("zyeid", ZYLoginUtil.getZYeid());
        params.put("zysid", ZYLoginUtil.getZYsid());
        params.put("device_no", ZYUrlParamUtil.getP1());
        Map<String, String> data = new HashMap<>();
        String encrypt = null;
        try {
            data.put("phone", phoneNumber);
            String jsonStr = new Gson().toJson(data);
            // If serialization or encryption throws, the exception is dropped and encrypt stays
            // null, and the request still goes out with that value.
            encrypt = AESUtils.encrypt(jsonStr, "YOUR_AES_KEY");
        } catch (Exception e) {
        }

        // data is added to params before signing so the encrypted value is part of the signature
        // input, and it is set again on the request builder below.
        params.put("data", encrypt);

        Map mHead = ZYUrlParamUtil.getSignHeader("/taiji_user/login/loginByPhone", params, null);

        NetworkClient.post(ZYLoginURL.getHost() + "/taiji_user/login/loginByPhone")
                .params(params)
                .params("data", encrypt)//手机验证码登录
                .headers(mHead)
                .executeForm(new RequestListener<String>() {
                    @Override
                    public void onFailure(ExceptionResponse response, BaseException e) {
                        LOG.D(TAG, "loginBySMS  短信登录失败 exceptionResponse " + (response == null ? "" : "code " + response.code + " msg " + response.msg));
                        LoginLoader.onFailure(response.code, response.msg, callback);
                        // Unlike the other two logins, SMS login failures are also reported to
                        // monitoring together with the request params.
                        report(params,response.code, response.msg);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> netResponse) {
                        try {
                            JSONObject jsonObject = new JSONObject(netResponse.body);
                            int code = jsonObject.optInt("code", -1);
                            String msg = jsonObject.optString("msg", "请求失败");
                            String body = jsonObject.optString("body", "");
                            LOG.D(TAG, "loginBySMS 短信登录成功 code " + code + "msg " + msg);
                            if (code == 0 && !TextUtils.isEmpty(body)) {
                                LoginLoader.onSucceed(JSON.parseObject(body, ZYUserInfo.class), callback);
                            } else {
                                LoginLoader.onFailure(code, msg, callback);
                                // Server-side rejections, meaning a non-zero code or an empty
                                // body, are reported with the server's own code and msg.
                                report(params,code, msg);
                            }
                        } catch (Exception e) {
                            LOG.E(TAG, e.getMessage());
                            LoginLoader.onFailure(-1, "请求异常", callback);
                            report(params,-1, "请求异常");
                        }
                    }
                });
    }

    /**
     * Receives the outcome of a login request on the main thread; one of the two methods is called
     * for each completed request, as long as a non-null callback was passed.
     */
    public interface Callback {
        void onFailure(int code, String msg);

        void onSucceed(ZYUserInfo userInfo);
    }

    /**
     * A null callback is ignored; otherwise the call is posted through ZYQueuedWork so callers get
     * results on the main thread, whatever thread the network listener ran on.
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

    /**
     * Builds a monitoring event with the loginByPhone URL, the request params as text, the message
     * and the code.
     */
    public static void report(Map params, int code, String userMsg) {
        HashMap<String, String> errorMap = new HashMap<>();
        errorMap.put("url", ZYLoginURL.getHost() + "/taiji_user/login/loginByPhone");
        errorMap.put("head", params.toString());
        errorMap.put("message ", userMsg);
        errorMap.put("code ", String.valueOf(code));
        MonitorUtil.reportCustomErr(/* eventCode= */ "get_message_send_failed", /* errorType= */ "get_message_send_code", /* errorMap= */ errorMap);
    }

}
