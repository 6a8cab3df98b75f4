/*
 * Requests a visitor account from the login host using its own OkHttp client rather than the
 * shared NetworkClient. register checks the callback and calls postRegister, which builds a signed
 * form post, sends it asynchronously and, on success, stores the parsed RegisterInfo through
 * ZYUserDataManager. It publishes "1" on success and "2" on failures on the LiveDataBus key
 * key_get_first_visitor_info; a missing response body is the one failure that posts nothing.
 * Failures are also sent to monitoring through report, and the ICallback receives the outcome on
 * the main thread.
 */
package com.torbedor.app.shortplay.login.open.loader;

import android.text.TextUtils;

import com.bytedance.apm.agent.instrumentation.OkHttp3Instrumentation;
import com.google.gson.Gson;
import com.torbedor.app.shortplay.login.open.bean.RegisterInfo;
import com.torbedor.app.shortplay.login.open.config.ZYLoginURL;
import com.torbedor.app.shortplay.login.open.utils.ZYQueuedWork;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;
import com.torbedor.network.URL;
import com.torbedor.network.ZYParmaUtils;
import com.torbedor.network.interceptor.ErrorInterceptor;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.ZYUrlParamUtil;
import com.torbedor.utils.livedatabus.LiveDataBus;
import com.torbedor.utils.monitor.MonitorUtil;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 内部注册，内部使用 OkHttp 请求
 */
public class ZYLoginRegister {
    public static final String TAG = "ZYLoginRegister";

    /**
     * Outcome listener for the visitor request; both methods are invoked on the main thread.
     */
    public interface ICallback {
        void onFailure(int code, String msg);

        void onSucceed(RegisterInfo registerInfo);
    }

    /**
     * Copies each map entry into an OkHttp Headers object. If an entry throws, for example with a
     * null or invalid name or value, the loop stops there and the headers added so far are
     * returned.
     */
    public static Headers getHeaders(Map<String, String> headerParams) {
        Headers.Builder headerBuilder = new Headers.Builder();
        try {
            for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue()).build();
            }
        } catch (Exception ignored) {
        }
        return headerBuilder.build();
    }

    /**
     * Creates a new client on each call with 10-second read and connect timeouts and
     * ErrorInterceptor. Any setup exception is logged and null is returned, which postRegister
     * treats as a failure.
     */
    public static OkHttpClient getOkHttpClientInstance() {
        OkHttpClient mOkHttpClientInstance;
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .sslSocketFactory(getSSLSocketFactory())
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .addInterceptor(new ErrorInterceptor());
            // The builder is built through OkHttp3Instrumentation.build so requests on this client
            // go through that instrumentation.
            if (builder instanceof OkHttpClient.Builder) {
                mOkHttpClientInstance = OkHttp3Instrumentation.build(builder);
            } else {
                mOkHttpClientInstance = builder.build();
            }

            return mOkHttpClientInstance;

        } catch (Exception e) {
            LOG.E("OkHttpClientError", e.getMessage());
            return null;
        }
    }

    /**
     * Creates a fresh TLS context seeded with a new SecureRandom; the key managers are null as
     * well, so no client certificate is presented.
     */
    public static SSLSocketFactory getSSLSocketFactory() throws Exception {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // null trust managers: the platform's default certificate validation is used
        sslContext.init(null, null, new SecureRandom());
        return sslContext.getSocketFactory();
    }

    /**
     * Same delivery rule as the loaders: a null callback is ignored, otherwise the call runs on
     * the main thread.
     */
    public static void onFailure(final int code, final String msg, final ICallback callback) {
        if (callback == null) {
            return;
        }
        ZYQueuedWork.runInMain(() -> callback.onFailure(code, msg));
    }

    public static void onSucceed(final RegisterInfo registerInfo, final ICallback callback) {
        if (callback == null) {
            return;
        }
        ZYQueuedWork.runInMain(() -> callback.onSucceed(registerInfo));
    }

    /**
     * Builds a form from the base params plus app_id and device_no, signs it over the getVisitor
     * path and posts it to the URL returned by URL.redirect.
     */
    public static void postRegister(final ICallback callback) {
        final OkHttpClient mOkHttpClient = getOkHttpClientInstance();

        final Map paramsMap = ZYParmaUtils.buildParamsMap(ZYUrlParamUtil.getP1());
        paramsMap.put("app_id", ZYPlatformUtil.getAPPId());
        paramsMap.put("device_no", ZYUrlParamUtil.getP1());
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        // The form body and the sign header are both derived from paramsMap, so the signature
        // covers the same fields that are sent.
        FormBody formBody = ZYParmaUtils.buildFormBody(formBodyBuilder, paramsMap).build();
        Map headerParams = ZYUrlParamUtil.getSignHeader("/taiji_user/user/getVisitor", paramsMap, null);
        final Request request = new Request.Builder()
                .post(formBody)
                .url(URL.redirect(ZYLoginURL.getHost() + "/taiji_user/user/getVisitor"))
                .headers(getHeaders(headerParams))
                .build();
        // When the client could not be built, no request is sent, but the caller still gets a -1
        // failure, a "2" event and a monitoring report.
        if (mOkHttpClient == null) {
            LiveDataBus.get().with("key_get_first_visitor_info", String.class).postValue("2");
            ZYLoginRegister.onFailure(-1, "error", callback);
            report(paramsMap, -1, "OkHttpClient is null");
            return;
        }
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LOG.E(TAG, "ZYLoginRegister # register() onFailure 获取i号失败：" + e.getMessage());
                LiveDataBus.get().with("key_get_first_visitor_info", String.class).postValue("2");
                ZYLoginRegister.onFailure(-1, "error", callback);
                report(paramsMap, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response without a body is reported with the HTTP status code and message.
                if (response.body() == null) {
                    ZYLoginRegister.onFailure(response.code(), response.message(), callback);
                    report(paramsMap, response.code(), response.message());
                    return;
                }
                String responseString;
                try {
                    // string() reads the whole body, and a read failure is handled like a network
                    // failure with code -1.
                    responseString = response.body().string();
                } catch (IOException e) {
                    LOG.E(TAG, e.getMessage());
                    LiveDataBus.get().with("key_get_first_visitor_info", String.class).postValue("2");
                    ZYLoginRegister.onFailure(-1, "请求异常", callback);
                    report(paramsMap, -1, "请求异常 msg " + e.getMessage());
                    return;
                }
                LOG.D(TAG, "ZYLoginRegister # register() onSuccess 获取i号成功：" + responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int code = jsonObject.optInt("code", -1);
                    String msg = jsonObject.optString("msg", "请求失败");
                    String body = jsonObject.optString("body", "");
                    LOG.E(TAG, "ZYLoginRegister 获取i号 body " + body);
                    // Example: {"code":0,"body":"{...}"} is parsed by Gson into RegisterInfo,
                    // stored, then "1" is posted before the callback runs; a non-zero code or
                    // empty body goes to the else branch.
                    if (code == 0 && !TextUtils.isEmpty(body)) {
                        RegisterInfo registerInfo = new Gson().fromJson(body, RegisterInfo.class);
                        LOG.D(TAG, "ZYLoginRegister 获取i号成功解析 info " + registerInfo.toString());
                        // Stored before the event and callback fire, so both happen after the
                        // update has been made.
                        ZYUserDataManager.updateRegisterInfo(registerInfo);
                        LiveDataBus.get().with("key_get_first_visitor_info", String.class).postValue("1");
                        ZYLoginRegister.onSucceed(registerInfo, callback);
                    } else {
                        LiveDataBus.get().with("key_get_first_visitor_info", String.class).postValue("2");
                        ZYLoginRegister.onFailure(code, msg, callback);
                        report(paramsMap, code, msg);
                    }
                } catch (Exception e) {
                    LOG.E(TAG, e.getMessage());
                    LiveDataBus.get().with("key_get_first_visitor_info", String.class).postValue("2");
                    ZYLoginRegister.onFailure(-1, "请求异常", callback);
                    report(paramsMap, -1, "请求异常 数据" + responseString + " msg " + e.getMessage());
                }
            }
        });
    }

    /**
     * Entry point. A null callback is logged and no request is sent at all, unlike the loaders,
     * which still send the request and drop the result.
     */
    public static void register(ICallback callback) {
        if (callback == null) {
            LOG.E(TAG, "ZYLoginRegister # register()  ICallback == null");
            return;
        }
        LOG.D(TAG, "ZYLoginRegister # register() 开始 获取i号：");
        postRegister(callback);
    }

    /**
     * Builds a monitoring event for getVisitor failures with the URL, the request params as text,
     * the message and the code.
     */
    public static void report(Map params, int code, String userMsg) {
        HashMap<String, String> errorMap = new HashMap<>();
        errorMap.put("url", ZYLoginURL.getHost() + "/taiji_user/user/getVisitor");
        errorMap.put("head", params.toString());
        errorMap.put("message ", userMsg);
        errorMap.put("code ", String.valueOf(code));
        MonitorUtil.reportCustomErr(/* eventCode= */ "get_visitor_account_failed", /* errorType= */ "get_visitor_account", /* errorMap= */ errorMap);
    }

}
