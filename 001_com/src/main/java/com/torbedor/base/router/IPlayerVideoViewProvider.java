package com.torbedor.base.router;

import android.content.Context;
import android.view.View;

/**
 * Control calls take a position and url that identify a playback started by play. Status for that
 * playback comes back through the OnPlayStatusListener given to play.
 */
public interface IPlayerVideoViewProvider extends IScalableProvider {
    String PATH = "/plugin/pluginwebdiff_player_shortplay/player/PlayerVideoViewProviderImpl";
    /**
     * 构建Video控件
     *
     * @param context
     * @return VideoView,失败返回null
     */
    View getVideoView(Context context);

    /**
     * 启动播放工作
     *
     * @param videoView
     * @param position
     * @param url
     * @param onPlayStatusListener
     */
    void play(View videoView, int position, String url, OnPlayStatusListener onPlayStatusListener);

    /**
     * 停止播放，释放资源
     *
     * @param position
     * @param url
     */
    void stop(int position, String url);

    /**
     * 设置静音
     *
     * @param position
     * @param url
     */
    void mute(int position, String url);

    /**
     * 取消静音
     *
     * @param position
     * @param url
     */
    void unMute(int position, String url);

    /**
     * 暂停播放
     *
     * @param position
     * @param url
     */
    void pause(int position, String url);

    /**
     * 从头播放下一视频
     *
     * @param position
     * @param url
     */
    void rePlay(int position, String url);
}
