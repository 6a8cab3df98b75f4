/*
 * Sends the account-deletion request carrying a token and reports only plain success or failure.
 * The params are built and signed the same way as in the verification loaders, then posted as a
 * form to the delete path on the host from ZYLoginURL. disposeResponse looks only at the reply's
 * code, and callbacks run on the main thread through ZYQueuedWork.
 */
package com.torbedor.app.shortplay.login.open.loader;

import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.app.shortplay.login.open.config.ZYLoginURL;
import com.torbedor.app.shortplay.login.open.utils.ZYQueuedWork;
import com.torbedor.network.ZYParmaUtils;
import com.torbedor.readBasics.net.network.NetworkClient;
import com.torbedor.readBasics.net.network.callback.RequestListener;
import com.torbedor.readBasics.net.network.exception.BaseException;
import com.torbedor.readBasics.net.network.response.ExceptionResponse;
import com.torbedor.readBasics.net.network.response.NetResponse;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.ZYUrlParamUtil;

import java.util.Map;

import org.json.JSONObject;

public class DeleteUserLoader {
    public static final String TAG = "CancelVerifyLoader";


    public static void deleteUser(String token, final Callback callback) {

        // Adds the user id, session id, token and app id to the common P1 params.
        Map<String, String> params = ZYParmaUtils.buildParamsMap(ZYUrlParamUtil.getP1());

        params.put("user_id", ZYLoginUtil.getVisitorId());
        params.put("zysid", ZYLoginUtil.getZYsid());
        params.put("token", token);
        params.put("app_id", ZYPlatformUtil.getAPPId());

        // The header is signed over the finished params map, so all fields must already be in
        // place at this point.
        Map<String, String> header = ZYUrlParamUtil.getSignHeader(ZYLoginURL.URL_PATH_DELETE_USER, params, null);

        NetworkClient.post(ZYLoginURL.URL_PATH_DELETE_USER).baseUrl(ZYLoginURL.getHost())
                .params(params)
                .headers(header).
                executeForm(new RequestListener<String>() {
                    @Override
                    public void onFailure(ExceptionResponse exceptionResponse, BaseException e) {
                        // Network failures bypass disposeResponse and keep the transport's code
                        // and message.
                        DeleteUserLoader.onFailure(exceptionResponse.code, exceptionResponse.msg, callback);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        disposeResponse(response, callback);
                                           }
                });
    }


    /**
     * No body is required here; code 0 alone counts as success. For example, {"code":0} gives
     * onSucceed. {"code":2001,"msg":"x"} gives onFailure(2001, "x"). {} gives onFailure(-1,
     * "请求失败").
     */
    public static void disposeResponse(NetResponse<String> response, Callback callback) {
        try {
            JSONObject jsonObject = new JSONObject(response.body);
            int code = jsonObject.optInt("code", -1);
            String msg = jsonObject.optString("msg", "请求失败");
            if (code == 0) {
                onSucceed(callback);
            } else {
                onFailure(code, msg, callback);
            }
        } catch (Exception e) {
            // A null or malformed reply lands here and is reported as -1 with a fixed message.
            LOG.E(TAG, e.getMessage());
            onFailure(-1, "请求异常",callback);
        }
    }

    /**
     * A null callback drops the result. Otherwise the call is posted to the main thread.
     */
    public static void onFailure(int code, String msg,Callback callback) {
        if(callback == null) return;
        ZYQueuedWork.runInMain(()-> callback.onFailure(code, msg));
    }

    public static void onSucceed(Callback callback) {
        if(callback == null) return;
        ZYQueuedWork.runInMain(()-> callback.onSucceed());
    }

    /**
     * Success carries no data, only the fact that the server returned code 0.
     */
    public interface Callback {

        void onFailure(int code, String msg);

        void onSucceed();
    }

}
