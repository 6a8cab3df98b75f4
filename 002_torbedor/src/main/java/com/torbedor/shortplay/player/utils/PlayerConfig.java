package com.torbedor.shortplay.player.utils;

/**
 * Player-wide switches. IS_PLAY_PAGE is true while the play page (ShortPlayerActivity) is in
 * front and false on the featured feed; IS_SUPPORT_H265 follows the engine's H.265 hardware check.
 */
public class PlayerConfig {
    public static boolean IS_PLAY_PAGE = false;
    public static boolean IS_SUPPORT_H265 = false;
}
