// Stand-in for the Ktt BI SDK's page-action report: the action is written to the log, nothing is sent.
package com.torbedor.shortplay.player.ui;

import com.torbedor.utils.LOG;

public class KttBiManager {
    private static final String TAG = "KttBiManager";

    public static void sendVideoStillPageAction(String action, String pageState, String playId, String playName, String order) {
        LOG.D(TAG, action + " | " + pageState + " | " + playId + " | " + playName + " | " + order);
    }
}
