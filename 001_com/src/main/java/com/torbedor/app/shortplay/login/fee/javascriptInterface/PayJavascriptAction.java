/*
 * Bridges JavaScript calls from an H5 page to native payment, login, navigation and analytics
 * code. pay parses the request and hands its type and params to recharge, which accepts only
 * weixin, alipay or signalipay and passes them to do_sms. do_sms builds a FeeZhiFuBao3 or FeeWx
 * fee object, stores the page's completeHandler in payHandler and runs the fee. Results leave
 * through three optional listeners set by the setters: ZhiFuBaoCallback for Alipay outcomes,
 * H5PayCallback when the page confirms a vip purchase through replyBizProceedAfterPay, and
 * LoginCallback for login. The Activity is held weakly, so payment does nothing once it is gone.
 */
package com.torbedor.app.shortplay.login.fee.javascriptInterface;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torbedor.app.shortplay.login.fee.FeeSMSBase;
import com.torbedor.app.shortplay.login.fee.FeeWx;
import com.torbedor.app.shortplay.login.fee.FeeZhiFuBao3;
import com.torbedor.app.shortplay.login.fee.ZhiFuBao;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.app.shortplay.login.open.bean.PrivilegeInfo;
import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo;
import com.torbedor.app.shortplay.login.open.callback.ZYAuthorListener;
import com.torbedor.app.shortplay.login.open.config.ZYPlatformMedia;
import com.torbedor.app.shortplay.login.open.loader.PrivilegeLoader;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;
import com.torbedor.base.web.BaseJavascriptAction;
import com.torbedor.base.web.BaseWebActivity;
import com.torbedor.base.web.H5Activity;
import com.torbedor.base.web.H5SensorUtil;
import com.torbedor.base.web.IJavascriptAction;
import com.torbedor.base.web.WebCommonResponse;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.config.CommonConfig;
import com.torbedor.utils.livedatabus.LiveDataBus;
import com.torbedor.utils.monitor.MonitorUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import w8.a;

/**
 * H5支付接入
 */
public class PayJavascriptAction extends BaseJavascriptAction implements IJavascriptAction {

    public static final String TAG = "ZYPayUtil";
    //微信支付
    public static final String WEIXIN = "weixin";
    //支付宝支付
    public static final String ALIPAY = "alipay";

    /**
     * Alipay signing flow; do_sms takes the nested "result" object out of the params for this type
     * before parsing.
     */
    public static final String ALIPAY_SIGN = "signalipay";

    public static final String CHARGE = "Charge";

    public static final String VIP = "VIP";


    /**
     * Holds the completeHandler of the latest pay request that got past the Activity check in
     * do_sms; read back through getPayHandler.
     */
    public a<Object> payHandler;

    public ZhiFuBaoCallback payZhiFuBaoCallback;

    public H5PayCallback h5PayCallback;

    public LoginCallback loginCallback;

    /**
     * Weak so the bridge does not keep the page alive; it stays null when the constructor gets a
     * null Activity, and do_sms then returns without paying.
     */
    public WeakReference<Activity> weakActivity;
    /**
     * Payment type of the last accepted recharge, stored exactly as the caller sent it, case
     * included.
     */
    public String feeType;

    public PayJavascriptAction(Activity activity) {
        if (activity == null) {
            return;
        }
        weakActivity = new WeakReference<>(activity);


    }

    /**
     * Sends a pay_vip_failed custom error carrying the code and message to the monitor; pay uses
     * it for JSON parse failures and do_sms for Alipay failures other than -9000.
     */
    public static void report(String code, String message) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("message ", message);
        hashMap.put("code ", code);
        MonitorUtil.reportCustomErr("pay_vip_failed", "pay_vip_info", hashMap);
    }


    @Override
    @JavascriptInterface
    public void allowQuitBySwipeScreen(Object object, a<Object> completeHandler) {

    }

    /**
     * Opens an http or https url in a new H5Activity on the top Activity, and sends any other url
     * to processUrl. styles.hideNav marks the page as immersive, so the nav-bar flag passed is its
     * negation: an https url with hideNav true opens with false for that flag.
     */
    @JavascriptInterface
    @Override
    public JSONObject navigateTo(Object params) {
        LOG.E(TAG, "H5发加载界面  param " + params.toString());
        try {
            JSONObject paramJsonObject = new JSONObject(params.toString());
            String url = paramJsonObject.optString("url");
            boolean isImmersive = false;
            JSONObject styles = paramJsonObject.optJSONObject("styles");
            if (styles != null) {
                isImmersive = styles.optBoolean("hideNav", false);
            }

            if (url.startsWith("https") || url.startsWith("http")) {
                H5Activity.startToH5(ActivityStack.getInstance().getTopActivity(), url, "", !isImmersive);
            } else {
                processUrl(url);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The reply is returned synchronously rather than through a handler, and it is the same
        // code 0 response whether or not parsing succeeded.
        WebCommonResponse response = new WebCommonResponse(0, "", "");

        return response.toJson();
    }

    /**
     * Expects JSON with a "type" string and a "params" object; missing keys become an empty type
     * or a null object before recharge sees them. A malformed string is logged and reported with
     * code -1, and completeHandler is not called on that path.
     */
    @Override
    @JavascriptInterface
    public void pay(Object params, a<Object> completeHandler) {
        LOG.E(TAG, "H5发起购买 pay param " + params.toString());
        try {
            JSONObject paramJsonObject = new JSONObject(params.toString());
            String type = paramJsonObject.optString("type");
            JSONObject par = paramJsonObject.optJSONObject("params");

            recharge(type, par, completeHandler);
        } catch (JSONException e) {
            e.printStackTrace();
            LOG.E(TAG, "H5发起购买 pay error " + e.getMessage());
            PayJavascriptAction.report("-1", "prase JSONException error");
        }


    }

    /**
     * Receives the Alipay outcomes that the FeeZhiFuBao3 callback in do_sms relays.
     */
    public interface ZhiFuBaoCallback {

        /**
         * 支付失败回调
         *
         * @param code    错误码
         * @param message 错误描述
         */
        void onPayFailure(String code, String message);

        /**
         * 支付成功回调
         */

        void onPaySucceed();
    }

    /**
     * Called on the UI thread from replyBizProceedAfterPay when the page confirms a vip purchase.
     */
    public interface H5PayCallback {

        /**
         * 支付成功回调
         */
        void onPaySucceed(String type, String payType);

        /**
         * 支付失败回调
         *
         * @param code    错误码
         * @param message 错误描述
         */

        void onPayFailure(String type, String code, String message);
    }


    /**
     * 登录
     *
     * @param params
     * @param completeHandler
     */
    @Override
    @JavascriptInterface
    public void login(Object params, final a<Object> completeHandler) {
        // Starts login from the Activity on top of the stack, not the one in weakActivity. Success
        // answers the page with code 0 and login_success, cancel with -100 and login_cancel. The
        // LoginCallback is told first, on the thread that calls the listener, and the page reply
        // is posted to the UI thread.
        ZYLoginUtil.login(ActivityStack.getInstance().getTopActivity(), true, new ZYAuthorListener() {
            @Override
            public void onSucceed(ZYPlatformMedia media, int requestCode, ZYUserInfo userInfo) {
                if (loginCallback != null) {
                    loginCallback.onLoginSucceed();
                }

                HandlerUtil.runOnUiThread(() -> {
                    WebCommonResponse response = new WebCommonResponse(0, "", "login_success");
                    completeHandler.complete(response.toJson());
                });

            }

            @Override
            public void onCancel(ZYPlatformMedia media) {
                if (loginCallback != null) {
                    // A cancelled login reaches the native listener as a failure with code 1000.
                    loginCallback.onLoginFailure("1000", "fail");
                }
                HandlerUtil.runOnUiThread(() -> {
                    WebCommonResponse response = new WebCommonResponse(-100, "", "login_cancel");
                    completeHandler.complete(response.toJson());
                });
            }
        });
    }

    /**
     * 返回上一页
     *
     * @param params
     * @param completeHandler
     */
    @Override
    @JavascriptInterface
    public void goBack(Object params, a<Object> completeHandler) {
        // Lets a web Activity step back in its own history if it can. The page gets success_finish
        // in every case, even when the top Activity is not a web page.
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity instanceof BaseWebActivity) {
            ((BaseWebActivity) topActivity).goBackIfNeed();
        }
        WebCommonResponse response = new WebCommonResponse(0, "", "success_finish");
        completeHandler.complete(response.toJson());
    }

    @Override
    @JavascriptInterface
    public String getSensorsData(Object object) {
        return H5SensorUtil.getSensorsData();
    }

    @Override
    @JavascriptInterface
    public String getOriginPageInfo(Object object) {
        return H5SensorUtil.zyOriginPageInfo();
    }


    /**
     * Called by the page after an order is confirmed. Only when type is one of the three payment
     * types and payType is "vip" does it end a running VIP countdown, mark the user as privileged,
     * refresh privilege info, notify h5PayCallback and post true on order_verification. The page
     * always gets a code 0 reply, even when the params fail to parse.
     */
    @Override
    @JavascriptInterface
    public void replyBizProceedAfterPay(Object params, a<Object> completeHandler) {
        LOG.E(TAG, "H5回调订单 pay param " + params.toString());
        try {
            JSONObject paramJsonObject = new JSONObject(params.toString());
            String type = paramJsonObject.optString("type");
            String payType = paramJsonObject.optString("payType");
            // This type check is case-sensitive, unlike the one in recharge. The if has no braces,
            // so its body is only the inner payType check.
            if (TextUtils.equals(type, PayJavascriptAction.WEIXIN) || TextUtils.equals(type, PayJavascriptAction.ALIPAY) || TextUtils.equals(type, ALIPAY_SIGN))
                if (TextUtils.equals(payType, "vip")) {

                    // The finish flag is set once, and only when a countdown time greater than
                    // zero was stored.
                    if (!CommonConfig.getBoolean("vip_count_down_finish_flag", false) && CommonConfig.getLong("vip_count_down_time", 0L) > 0L) {
                        CommonConfig.setBoolean("vip_count_down_finish_flag", true);
                    }

                    HandlerUtil.runOnUiThread(() -> {

                        // User data is changed on the UI thread. A missing PrivilegeInfo is
                        // created so that status 1 is always recorded, and the stored login user
                        // is updated before privilege info is reloaded.
                        ZYUserInfo userInfo = ZYUserDataManager.getUserInfo();
                        if (userInfo != null) {
                            if (userInfo.mPrivilegeInfo != null) {
                                userInfo.mPrivilegeInfo.status = 1;//设置特权状态
                            } else {
                                PrivilegeInfo mPrivilegeInfo = new PrivilegeInfo();
                                mPrivilegeInfo.status = 1;
                                userInfo.mPrivilegeInfo = mPrivilegeInfo;
                            }
                            ZYUserDataManager.updateLoginUserInfo(userInfo);
                        }
                        PrivilegeLoader.Companion.getPrivilegeInfo(null);
                        if (h5PayCallback != null) {
                            h5PayCallback.onPaySucceed(type, payType);
                        }
                    });

                    // Signals observers of order_verification; this is posted outside the
                    // UI-thread block above.
                    LiveDataBus.get().with("order_verification", Boolean.class).postValue(Boolean.TRUE);

                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebCommonResponse response = new WebCommonResponse(0, "", "");

        completeHandler.complete(response.toJson());

    }

    /**
     * Accepts the three payment types in any case, records the type in feeType and starts a fee
     * with purpose 2. Any other type, including an empty one, only shows a toast and leaves
     * completeHandler unanswered. Exceptions from the fee flow are caught and logged here.
     */
    public void recharge(String type, JSONObject paramsObject, a<Object> completeHandler) {
        try {

            if (PayJavascriptAction.ALIPAY.equalsIgnoreCase(type) || PayJavascriptAction.ALIPAY_SIGN.equalsIgnoreCase(type) || PayJavascriptAction.WEIXIN.equalsIgnoreCase(type)) {
                feeType = type;
                do_sms(type, paramsObject, 2, completeHandler);
            } else {
                ToastUtil.centerShow("不支持的支付类型");
            }
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }

    }


    public a<Object> getPayHandler() {
        return payHandler;
    }

    /**
     * Builds the fee object for feeWay, loads it from json and runs it. Alipay types use
     * FeeZhiFuBao3 with a callback that relays results to payZhiFuBaoCallback; weixin uses FeeWx
     * and gets no callback here. If the Activity is gone nothing happens and payHandler keeps its
     * old value; if initFormJson fails, a toast shows and exec is not called.
     */
    private void do_sms(String feeWay, JSONObject json, int feePurpose, a<Object> completeHandler) {

        if (weakActivity == null || weakActivity.get() == null) {
            return;
        }
        payHandler = completeHandler;
        FeeSMSBase fee = null;
        if (ALIPAY.equalsIgnoreCase(feeWay) || ALIPAY_SIGN.equalsIgnoreCase(feeWay)) {
            fee = new FeeZhiFuBao3(weakActivity.get());


            ((FeeZhiFuBao3) fee).setCallback(new ZhiFuBao.Callback() {
                @Override
                public void onFailure(String code, String message) {

                    if (payZhiFuBaoCallback != null) {
                        payZhiFuBaoCallback.onPayFailure(code, message);
                    }

                    // 错误码 -9000 不上报
                    if (!TextUtils.equals(code, "-9000")) {
                        report(code, message);
                    }

                }

                @Override
                public void onSucceed() {

                    if (payZhiFuBaoCallback != null) {
                        payZhiFuBaoCallback.onPaySucceed();
                    }
                }
            });

            // For signalipay the fee data sits under "result", so json is replaced before parsing.
            if (ALIPAY_SIGN.equalsIgnoreCase(feeWay)) {
                json = json.optJSONObject("result");
            }

        } else if (WEIXIN.equalsIgnoreCase(feeWay)) {
            fee = new FeeWx();
        }

        // fee is null only for an unmatched feeWay, and recharge already filters those out.
        boolean parseResult = fee != null && fee.initFormJson(json);

        if (parseResult) {
            // The purpose must be set before exec; recharge is the only caller and always passes
            // 2.
            fee.mFeePurpose = feePurpose;
            fee.exec();
        } else {
            ToastUtil.centerShow("信息错误");
        }

    }

    public void setPayZhiFuBaoCallback(ZhiFuBaoCallback callback) {
        payZhiFuBaoCallback = callback;
    }


    public void setH5PayCallback(H5PayCallback callback) {

        h5PayCallback = callback;
    }

    public void setLoginCallback(LoginCallback callback) {

        loginCallback = callback;
    }

    /**
     * Listener for login results; login turns a cancel into onLoginFailure.
     */
    public interface LoginCallback {

        /**
         * 登录失败回调
         *
         * @param code    错误码
         * @param message 错误描述
         */

        void onLoginFailure(String code, String message);

        void onLoginSucceed();
    }


    /**
     * 跳转界面
     *
     * @param urlStr
     */
    private void processUrl(String urlStr) {
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity instanceof BaseWebActivity) {
            ((BaseWebActivity) topActivity).goBackIfNeed();
        }
        if (urlStr.startsWith("shortplay://nativepage/message/")) {
            if (urlStr.contains("?")) {
                // 31 is the length of the message prefix, so str1 is the rest of the path plus the
                // query, and arrays[1] is the text after the first question mark.
                String str1 = urlStr.substring(31);
                String[] arrays = str1.split("\\?");
                if (arrays != null && arrays.length > 1) {
                    String str2 = arrays[1];
                    if (!TextUtils.isEmpty(str2)) {
                        String[] arrays2 = str2.split("&");
                        if (arrays2 != null && arrays2.length > 0) {
                            for (int i = 0; i < arrays2.length; i++) {
                                String str3 = arrays2[i];
                                // The first parameter whose text contains index, in either key or
                                // value, ends the search; any value other than collect returns
                                // without doing anything.
                                if (str3.contains("index")) {
                                    String[] arrays3 = str3.split("=");
                                    String str4 = arrays3[1];
                                    if (TextUtils.equals(str4, "collect")) {
                                        LiveDataBus.get().with("key_main_change_tab").postValue("collect");
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            }

        }
    }


}
