/*
 * Keeps pay-result listeners by token in a concurrent map and delivers each WeChat result only to
 * the listener of mCurrentListenerToken. A page registers with addOnPayResultListener and sets the
 * current token. clear removes its listener and resets the current token when it still matches.
 */
package com.torbedor.app.shortplay.login.fee;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes WeChat pay results (WXPayEntryActivity, or FeeWx when the request cannot be sent) to the
 * pay page that is open now, whose token H5PayActivity stores in mCurrentListenerToken.
 */
public class WXPayResultHelper {

    public static volatile String mCurrentListenerToken;

    private static final ConcurrentHashMap<String, OnPayResultListener> LISTENERS = new ConcurrentHashMap<>();

    public interface OnPayResultListener {
        void onPaySucceed();

        void onPayFailure(int code, String msg);
    }

    public static void addOnPayResultListener(String token, OnPayResultListener listener) {
        if (token == null || listener == null) {
            return;
        }
        LISTENERS.put(token, listener);
    }

    public static void clear(String token) {
        if (token == null) {
            return;
        }
        LISTENERS.remove(token);
        if (token.equals(mCurrentListenerToken)) {
            mCurrentListenerToken = null;
        }
    }

    public static void onPayResult(boolean succeed, int errCode, String tip) {
        // Read once into a local so a concurrent clear cannot change it between the null check and
        // the lookup; with no current token, or none registered for it, the result is dropped.
        String token = mCurrentListenerToken;
        OnPayResultListener listener = token == null ? null : LISTENERS.get(token);
        if (listener == null) {
            return;
        }
        if (succeed) {
            listener.onPaySucceed();
        } else {
            listener.onPayFailure(errCode, tip);
        }
    }
}
