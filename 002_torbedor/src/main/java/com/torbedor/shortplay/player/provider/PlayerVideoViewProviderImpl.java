/*
 * Router-registered provider that builds embeddable video views for other modules and controls
 * their playback by a play id and URL pair. getVideoView(Context) wires a view with loading,
 * config and mute layers and a playback controller. play then stores that view in the shared
 * PlayCacheManager map under the id-plus-URL key, binds the URL as a media source and starts it.
 * pause, mute, unMute, rePlay and stop look the view up through the private lookup, so they only
 * act after play has cached it; stop also drops the entry.
 */
package com.torbedor.shortplay.player.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.base.router.IPlayerVideoViewProvider;
import com.torbedor.base.router.OnPlayStatusListener;
import com.torbedor.router.annotation.Module;
import com.torbedor.router.annotation.Route;
import com.torbedor.shortplay.player.bean.source.MediaSource;
import com.torbedor.shortplay.player.event.Player;
import com.torbedor.shortplay.player.layer.LoadingLayer;
import com.torbedor.shortplay.player.layer.PlayerConfigLayer;
import com.torbedor.shortplay.player.layer.PlayerMuteLayer;
import com.torbedor.shortplay.player.layer.VideoLayerHost;
import com.torbedor.shortplay.player.player.controller.PlaybackController;
import com.torbedor.shortplay.player.ui.view.VideoView;
import com.torbedor.utils.LOG;
import com.torbedor.utils.MD5;

import java.util.HashSet;
import java.util.Map;

@Route(path = "/player/PlayerVideoViewProviderImpl")
@Module(value = "pluginwebdiff_player_shortplay")
public class PlayerVideoViewProviderImpl implements IPlayerVideoViewProvider {

    public static class ExtendFuncKey {
        public static final HashSet<String> sFuncKey = new HashSet<String>();
        public static final String FUNC_TEST = "func_testFunc";

        static {
            sFuncKey.add(FUNC_TEST);
        }
    }

    /**
     * The key is the play id followed directly by the URL, e.g. id 7 and "a.mp4" give "7a.mp4".
     */
    private String getKey(int playId, String url) {
        return String.valueOf(playId) + url;
    }

    private Map<String, VideoView> getMapCache() {
        return PlayCacheManager.INSTANCE.getMapCache();
    }

    @Override
    public View getVideoView(Context context) {
        VideoView videoView = new VideoView(context);
        videoView.setAutoAdapterRatio(false);
        VideoLayerHost videoLayerHost = new VideoLayerHost(context);
        videoLayerHost.addLayer(new LoadingLayer());
        videoLayerHost.addLayer(new PlayerConfigLayer());
        videoLayerHost.addLayer(new PlayerMuteLayer());
        videoLayerHost.attachToVideoView(videoView);
        videoView.setDisplayMode(4);
        videoView.selectDisplayView(0);
        videoView.setPlayScene(1);
        // The controller is bound here because the private lookup treats a cached view without a
        // controller as missing.
        PlaybackController playbackController = new PlaybackController();
        playbackController.bind(videoView);
        return videoView;
    }

    @Override
    public void pause(int playId, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        VideoView videoView = getVideoView(playId, url);
        if (videoView == null) {
            return;
        }

        videoView.pausePlayback();
    }


    @Override
    public void play(View view, int playId, String url, OnPlayStatusListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A cached, playable view for this key is just started again; otherwise the passed view
        // becomes the one cached.
        VideoView videoView = getVideoView(playId, url);
        if (videoView != null) {
            videoView.startPlayback();
        } else {
            // The passed view must be a VideoView carrying a PlayerMuteLayer, as one from
            // getVideoView(Context) does; otherwise the cast or the setCallBackInfo call fails.
            VideoView videoView2 = (VideoView) view;
            Map<String, VideoView> mapCache = getMapCache();

            mapCache.put(getKey(playId, url), videoView2);
            PlayerMuteLayer playerMuteLayer = videoView2.layerHost().findLayer(PlayerMuteLayer.class);
            // The listener is handed to the mute layer, not kept by this provider.
            playerMuteLayer.setCallBackInfo(playId, url, listener);
            // The MD5 of the URL is used as the source id, so the same URL always gets the same
            // id.
            MediaSource mediaSource = MediaSource.createUrlSource(MD5.getMD5(url), url, null);
            videoView2.bindDataSource(mediaSource);
            videoView2.startPlayback();
        }
    }

    @Override
    public void mute(int playId, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        VideoView videoView = getVideoView(playId, url);
        if (videoView == null) {
            return;
        }
        Player player = videoView.player();
        if (player == null) {
            return;
        }
        // The state is only changed when it differs, so repeated mute or unMute calls do nothing.
        if (!player.isMuted()) {
            player.setMuted(true);
        }
    }

    @Override
    public void unMute(int playId, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        VideoView videoView = getVideoView(playId, url);
        if (videoView == null) {
            return;
        }
        Player player = videoView.player();
        if (player == null) {
            return;
        }
        if (player.isMuted()) {
            player.setMuted(false);
        }
    }

    @Override
    public void rePlay(int playId, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        VideoView videoView = getVideoView(playId, url);
        if (videoView == null) {
            return;
        }
        videoView.startPlayback();
    }

    @Override
    public boolean queryFunction(String function) {
        return ExtendFuncKey.sFuncKey.contains(function);
    }

    public void testFun(String desc, int code, Bundle bundle) {
        LOG.D("test_extend", " desc =" + desc + "  code =" + code + " param = "
                + bundle.getString("param"));
    }

    @Override
    public Object transact(String funcName, Object... objs) {
        // Only FUNC_TEST is handled; any other name does nothing, and every call returns null.
        if (funcName.equals(ExtendFuncKey.FUNC_TEST)) {
            testFun((String) objs[0], (int) objs[1], (Bundle) objs[2]);
        }
        return null;
    }

    @Override
    public void stop(int playId, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        VideoView videoView = getVideoView(playId, url);
        if (videoView != null) {
            videoView.stopPlayback();
            Map<String, VideoView> mapCache = getMapCache();
            // After removal, calls with this id and URL find nothing until play caches a view
            // again.
            mapCache.remove(getKey(playId, url));
        }
    }

    private VideoView getVideoView(int playId, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Map<String, VideoView> mapCache = getMapCache();
        VideoView videoView = mapCache.get(getKey(playId, url));
        if (videoView == null) {
            return null;
        }
        // A cached view that lost its data source or controller counts as missing, so stop cannot
        // remove it; the entry stays until play stores a new view under the same key.
        if (videoView.getDataSource() == null || videoView.getController() == null) {
            return null;
        }
        return videoView;
    }
}
