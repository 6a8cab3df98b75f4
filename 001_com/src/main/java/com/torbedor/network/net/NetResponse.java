/*
 * Holds a reply that fastjson fills from the code, body and msg keys; NetRequest also builds one
 * by hand for network, JSON and cache failures.
 */
package com.torbedor.network.net;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class NetResponse implements Serializable {

    public static final long serialVersionUID = 1L;

    @JSONField(name = "code")
    public int code;
    @JSONField(name = "body")
    @Nullable
    public String body;

    @JSONField(name = "msg")
    @Nullable
    public String msg;

    public Object raw;

    public final void runOnUiThread(Runnable runnable) {
        NetRequest.uiHandler.post(runnable);
    }
}
