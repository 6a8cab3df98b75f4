package com.torbedor.net;

/**
 * Channel events without the channel argument.
 */
public interface OnHttpsEventListener {
    void onHttpEvent(int what, Object data);
}
