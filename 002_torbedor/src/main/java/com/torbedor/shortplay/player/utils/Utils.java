package com.torbedor.shortplay.player.utils;

import com.torbedor.utils.db.SPHelperTemp;

/**
 * Player helpers shared by the play page and the feed.
 */
public class Utils {
    /** The drama last played; the featured feed asks for it first when nothing newer is known. */
    public static final String KEY_PLAYER_RECORD = "key_com_plugin_player_record";

    public static void savePlayerReaderLocal(int playId) {
        SPHelperTemp.getInstance().setInt(KEY_PLAYER_RECORD, playId);
    }
}
