package com.torbedor.net;

/**
 * Receives a channel's events (see AbsHttpChannel.EVENT_*), on the thread that runs the request.
 */
public interface OnHttpEventListener {
    void onHttpEvent(AbsHttpChannel channel, int what, Object data);
}
