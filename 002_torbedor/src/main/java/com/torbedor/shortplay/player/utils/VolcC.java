/*
 * Maps the integer scene constants to short string labels; any value other than 1 or 2, including
 * 0, becomes "unknown".
 */
package com.torbedor.shortplay.player.utils;

public class VolcC {

    public static final int SCENE_UNKNOWN = 0;
    public static final int SCENE_SHORT_VIDEO = 1;
    public static final int SCENE_FEED_VIDEO = 2;


    public static String mapScene(int scene) {
        switch (scene) {
            case SCENE_SHORT_VIDEO:
                return "short";
            case SCENE_FEED_VIDEO:
                return "feed";
            case SCENE_UNKNOWN:
            default:
                return "unknown";
        }
    }

}
