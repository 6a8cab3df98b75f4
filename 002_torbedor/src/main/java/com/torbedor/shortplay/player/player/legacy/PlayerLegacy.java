package com.torbedor.shortplay.player.player.legacy;

/**
 * 老的播放器
 */
public interface PlayerLegacy {
}
