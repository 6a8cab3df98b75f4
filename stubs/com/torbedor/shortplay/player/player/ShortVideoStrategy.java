// Stand-in for the Volcengine short-video preload strategy: keeps the switch and the page list it is given; preloads nothing.
package com.torbedor.shortplay.player.player;

import com.torbedor.shortplay.player.bean.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShortVideoStrategy {
    private static boolean sEnabled;
    private static final List<VideoItem> sItems = new ArrayList<>();

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setItems(List<VideoItem> items) {
        sItems.clear();
        if (items != null) {
            sItems.addAll(items);
        }
    }

    public static void appendItems(List<VideoItem> items) {
        if (items != null) {
            sItems.addAll(items);
        }
    }

    public static List<VideoItem> getItems() {
        return Collections.unmodifiableList(sItems);
    }
}
