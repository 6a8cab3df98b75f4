package com.torbedor.shortplay.player.layer;

/**
 * The cover of an episode page in the short-video pager: the episode's first frame until the
 * first video frame is shown.
 */
public class ShortVideoCoverLayer extends CoverLayer {

    @Override
    public String tag() {
        return "short_video_cover";
    }
}
