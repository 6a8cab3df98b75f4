package com.torbedor.app.shortplay.login.fee;

import com.torbedor.app.shortplay.login.open.config.ZYPlatformMedia;

/**
 * Result of a payment started through ZYPayUtil, on the main thread. onSucceed comes only after
 * the server has confirmed the order (replyBizProceedAfterPay).
 */
public interface ZYPayListener {

    void onSucceed(ZYPlatformMedia media, String chargeType);

    void onError(ZYPlatformMedia media, String code, String msg);
}
