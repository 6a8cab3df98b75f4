/*
 * Listener passed to IPlayerVideoViewProvider.play. Each callback gives the position and a vid
 * string for start, error, completion or refresh-needed.
 */
package com.torbedor.base.router;

public interface OnPlayStatusListener {
    /**
     * 开始播放
     */
    void onStart(int position, String vid);

    /**
     * 播放失败
     */
    void onError(int position, String vid);

    /**
     * 播放结束
     */
    void onComplete(int position, String vid);

    /**
     * 播放状态变化，需要小屏做UI刷新
     */
    void onNeedRefresh(int position, String vid);
}
