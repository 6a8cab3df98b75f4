package com.torbedor.shortplay.player.utils;

import android.os.SystemClock;

import com.torbedor.base.bean.ReadTimeBean;
import com.torbedor.shortplay.player.bean.VideoItem;
import com.torbedor.utils.db.SPHelperTemp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Watch time of the player pages. Time counts while a player page is resumed and a playable
 * episode has been selected; each span is added to the stored total and to today's time (today's
 * time starts again on a new day). mLastStartTime is the start of the last play_time span that
 * PlayInfoLayer reported.
 */
public class PlayRecordUtil {
    public static long mLastStartTime = 0;

    private static final String KEY_TOTAL = "key_player_read_time_total";
    private static final String KEY_TODAY = "key_player_read_time_today";
    private static final String KEY_DAY = "key_player_read_time_day";

    private static boolean sResumed;
    private static VideoItem sCurrentItem;
    /** elapsedRealtime when the running span began, 0 when none runs. */
    private static long sSpanStart;
    /** Wall time when the running span began, 0 when none runs. */
    private static long sCurStartReadTime;

    public static synchronized void onResume() {
        sResumed = true;
        startSpan();
    }

    public static synchronized void onPause() {
        endSpan();
        sResumed = false;
    }

    /**
     * A new page is in front: the span of the page before ends and, for a playable episode, a new
     * one begins.
     */
    public static synchronized void onSelected(VideoItem item) {
        endSpan();
        sCurrentItem = item;
        startSpan();
    }

    /**
     * Total and today's watch time in milliseconds, the running span included, and the wall time
     * the running span began (0 when none runs).
     */
    public static synchronized ReadTimeBean getReadTime() {
        long running = sSpanStart > 0 ? SystemClock.elapsedRealtime() - sSpanStart : 0;
        return new ReadTimeBean(storedTotal() + running, storedToday() + running, sCurStartReadTime);
    }

    private static void startSpan() {
        if (!sResumed || sSpanStart > 0 || sCurrentItem == null || !sCurrentItem.isCanPlay()) {
            return;
        }
        sSpanStart = SystemClock.elapsedRealtime();
        sCurStartReadTime = System.currentTimeMillis();
    }

    private static void endSpan() {
        if (sSpanStart <= 0) {
            return;
        }
        long spent = SystemClock.elapsedRealtime() - sSpanStart;
        sSpanStart = 0;
        sCurStartReadTime = 0;
        if (spent <= 0) {
            return;
        }
        SPHelperTemp sp = SPHelperTemp.getInstance();
        sp.setLong(KEY_TOTAL, storedTotal() + spent);
        long today = storedToday();
        sp.setString(KEY_DAY, today());
        sp.setLong(KEY_TODAY, today + spent);
    }

    private static long storedTotal() {
        return SPHelperTemp.getInstance().getLong(KEY_TOTAL, 0L);
    }

    private static long storedToday() {
        if (!today().equals(SPHelperTemp.getInstance().getString(KEY_DAY, ""))) {
            return 0L;
        }
        return SPHelperTemp.getInstance().getLong(KEY_TODAY, 0L);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
