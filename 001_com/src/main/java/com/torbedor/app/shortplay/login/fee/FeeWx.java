/*
 * Turns the order JSON into a WeChat PayReq and sends it through the API that WXHelper registers.
 * initFormJson must return true before exec, because exec sends whatever mPayReq holds. When
 * WeChat is not installed or the send is refused, the failure goes to WXPayResultHelper. That is
 * the same route that carries WeChat's own answer to the open pay page.
 */
package com.torbedor.app.shortplay.login.fee;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torbedor.app.shortplay.login.author.AuthorHelper;
import com.torbedor.app.shortplay.login.author.WXHelper;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.LOG;

import org.json.JSONObject;

/**
 * WeChat pay: sends the server-signed order as a PayReq. WeChat answers in WXPayEntryActivity; a
 * request that cannot go out is answered here through WXPayResultHelper.
 */
public class FeeWx extends FeeSMSBase {

    public static final String TAG = "ZYPayUtil";

    /**
     * Set only by a successful initFormJson; a failed call returns before the assignment and
     * leaves the previous value, null at first.
     */
    public PayReq mPayReq;

    /**
     * Reads WeChat's app-pay fields: appid, partnerid, prepayid, package, noncestr, timestamp,
     * sign.
     */
    @Override
    public boolean initFormJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        PayReq req = new PayReq();
        req.appId = json.optString("appid");
        req.partnerId = json.optString("partnerid");
        req.prepayId = json.optString("prepayid");
        req.packageValue = json.optString("package");
        req.nonceStr = json.optString("noncestr");
        req.timeStamp = json.optString("timestamp");
        req.sign = json.optString("sign");
        // Without appid the app's own WeChat key is used, so only partnerid, prepayid and sign are
        // required; an empty package, noncestr or timestamp still passes.
        if (TextUtils.isEmpty(req.appId)) {
            req.appId = AuthorHelper.platformKey(ContextUtils.getContext(), AuthorHelper.WEIXIN);
        }
        if (TextUtils.isEmpty(req.partnerId) || TextUtils.isEmpty(req.prepayId) || TextUtils.isEmpty(req.sign)) {
            return false;
        }
        mPayReq = req;
        return true;
    }

    @Override
    public void exec() {
        Context context = ContextUtils.getContext();
        IWXAPI api = WXHelper.registerWx(context);
        if (!WXHelper.isWXAppInstalled(context, api)) {
            LOG.E(TAG, "FeeWx # exec() 未安装微信");
            WXPayResultHelper.onPayResult(false, BaseResp.ErrCode.ERR_UNSUPPORT, "未安装微信");
            return;
        }
        // On true nothing is reported here; the result arrives later from WeChat.
        if (!api.sendReq(mPayReq)) {
            LOG.E(TAG, "FeeWx # exec() sendReq failed");
            WXPayResultHelper.onPayResult(false, BaseResp.ErrCode.ERR_SENT_FAILED, "订单支付失败，请重试");
        }
    }
}
