package com.torbedor.app.shortplay.login.fee;

import org.json.JSONObject;

/**
 * One payment channel: initFormJson reads the order the pay page sent, exec starts the payment.
 * The result comes back through the channel's own callback.
 */
public abstract class FeeSMSBase {

    /**
     * What the payment is for; the pay page's orders use 2.
     */
    public int mFeePurpose;

    /**
     * @return false when the order lacks what the channel needs
     */
    public abstract boolean initFormJson(JSONObject json);

    public abstract void exec();
}
