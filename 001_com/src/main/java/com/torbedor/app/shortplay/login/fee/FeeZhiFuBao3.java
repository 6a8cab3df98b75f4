/*
 * Keeps the Alipay order string from the pay page's JSON and, on exec, hands it with the callback
 * to ZhiFuBao.pay from the page's activity.
 */
package com.torbedor.app.shortplay.login.fee;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Alipay channel of the pay page: the order's signed "orderInfo" goes to ZhiFuBao.
 */
public class FeeZhiFuBao3 extends FeeSMSBase {

    /**
     * Weak, so a channel kept after the pay page closes does not keep that activity alive.
     */
    public WeakReference<Activity> mActivity;
    public ZhiFuBao.Callback mCallback;
    public String mOrderInfo;

    public FeeZhiFuBao3(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public void setCallback(ZhiFuBao.Callback callback) {
        mCallback = callback;
    }

    @Override
    public boolean initFormJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        mOrderInfo = json.optString("orderInfo");
        return !TextUtils.isEmpty(mOrderInfo);
    }

    @Override
    public void exec() {
        Activity activity = mActivity.get();
        // A gone or finishing page returns silently: mCallback is never called, so no result of
        // any kind arrives for this order.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ZhiFuBao.pay(activity, mOrderInfo, mCallback);
    }
}
