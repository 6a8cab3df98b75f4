package com.torbedor.network.net;

/**
 * Upload passes every HttpChannel event here after its own handling.
 */
public interface OnUploadEventListener {

    /**
     * 上传事件回调
     *
     * @param what
     * @param obj
     */
    void onUploadEvent(int what, Object obj);
}
