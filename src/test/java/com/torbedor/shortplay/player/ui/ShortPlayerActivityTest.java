/*
 * Runs the short-drama play page end to end against the test runner's local server. Pages are
 * opened the way the app opens them, through the player provider on the router, and the intent
 * that this starts is then built into a ShortPlayerActivity. Because server answers come in
 * asynchronously, the tests wait with waitFor, which moves the main looper on and sleeps in turns
 * until a condition holds. The pageView and currentPlayer helpers reach the page view and the
 * player of its current card. The helpers are static, so the feed fragment test shares the start
 * path and the waiting.
 */
package com.torbedor.shortplay.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.base.bean.ReadTimeBean;
import com.torbedor.base.router.ICollectProvider;
import com.torbedor.base.router.IMainProvider;
import com.torbedor.base.router.IPlayerProvider;
import com.torbedor.router.api.Router;
import com.torbedor.shortplay.player.R;
import com.torbedor.shortplay.player.bean.VideoItem;
import com.torbedor.shortplay.player.event.Player;
import com.torbedor.shortplay.player.ui.fragment.ShortVideoFragmentTest;
import com.torbedor.shortplay.player.ui.view.ShortVideoPageView;
import com.torbedor.shortplay.player.ui.view.ShortVideoSceneView;
import com.torbedor.shortplay.player.ui.view.SlidingTabStrip;
import com.torbedor.shortplay.player.ui.view.VideoView;
import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.dao.CollectionDramaItem;
import com.torbedor.utils.livedatabus.LiveDataBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.Call;

@RunWith(AppTestRunner.class)
public class ShortPlayerActivityTest {

    /** Opens the play page the way the app does, through the player provider on the router. */
    static ShortPlayerActivity open(int playId, int episodeId) {
        // the episode asked for, not the recorded progress
        Bundle extras = new Bundle();
        extras.putBoolean(ShortPlayerActivity.EXTRA_IS_TO_LATEST, false);
        IPlayerProvider provider = (IPlayerProvider) Router.getInstance().getProvider(IPlayerProvider.PATH);
        provider.gotoPlayPage(playId, episodeId, extras);
        // gotoPlayPage only starts an activity. The shadow application queues that intent, and
        // getNextStartedActivity takes it off the queue, so a later call sees the next intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checks that the provider routed to this activity before the intent is built.
        assertEquals(ShortPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShortPlayerActivity.class, intent).setup().get();
    }

    /** The start path of an agreeing user: the work consent starts gets the visitor id, and the login module posts "getVisitor". */
    public static void runStartPath() {
        // Both confirmations are given before the main provider's init, so that init runs as it
        // does for a user who has agreed.
        NetwarnConfirm.clickPrivacyDialog();
        NetwarnConfirm.confirmNetConnect();
        ((IMainProvider) Router.getInstance().getProvider(IMainProvider.PATH)).init();
        // The wait ends only once a user account exists and the getVisitor channel holds a value.
        // Callers can then count on a registered visitor.
        waitFor("visitor id", () -> com.torbedor.utils.ZYUrlParamUtil.hasUsrAccount() && LiveDataBus.get().with("getVisitor").getValue() != null);
    }

    /**
     * Polls the condition for up to about 15 s of wall-clock time. Each round moves the main
     * looper's clock on by 10 ms and runs what falls due, then sleeps 5 ms so background threads
     * can deliver. A timeout fails the test with the given name. After success, one more idle runs
     * the tasks the last answer posted.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so waitFor needs no throws clause.
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    public static ShortVideoPageView pageView(ShortPlayerActivity activity) {
        // Looks up the scene view by id in the activity layout and returns its page view. Every
        // episode check in these tests reads cards through it.
        return ((ShortVideoSceneView) activity.findViewById(R.id.video_sceneview)).pageView();
    }

    static Player currentPlayer(ShortPlayerActivity activity) {
        View view = pageView(activity).getCurrentItemView();
        // Returns null when the current card is not a VideoView, so the tests treat a null player
        // as "nothing plays", as in the locked-episode test.
        return view instanceof VideoView ? ((VideoView) view).player() : null;
    }

    static void idleFor(long ms) {
        // Moves the main looper's clock on by ms and runs the tasks due in that span. Timed
        // behaviour such as watch time and playback position moves with it.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void nextOnAFeedCardOpensTheNextEpisodeWhichSettlesPlaysAndIsRecorded() {
        // Opens the featured feed, which also runs the start path, and takes its page view.
        ShortVideoPageView cards = ((ShortVideoSceneView) ShortVideoFragmentTest.openFeed().requireView().findViewById(R.id.video_sceneview)).pageView();
        waitFor("feed", () -> cards.getItemCount() > 0);
        assertEquals(1, cards.getCurrentPlayVideoData().getEpisodeId());
        cards.getCurrentItemView().findViewById(R.id.tv_next).performClick();
        // The tap only starts an intent. It is taken off the shadow application's queue and built
        // into the play page below.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("下一集 opened nothing", next);
        // "getVisitor" rounds from here on: the page does not rerun the visitor step, nor post it again
        int[] rounds = {0};
        // rounds counts the getVisitor values this observer receives, and the assert inside fails
        // the test as soon as a second one arrives.
        LiveDataBus.get().with("getVisitor").observeForever(value -> assertTrue("getVisitor again", ++rounds[0] <= 1));
        ShortPlayerActivity activity = Robolectric.buildActivity(ShortPlayerActivity.class, next).setup().get();
        ShortVideoPageView page = pageView(activity);
        waitFor("episode page", () -> page.getItemCount() > 0 && currentPlayer(activity) != null && currentPlayer(activity).isPlaying());
        // Zero shows that building and starting the page posted no getVisitor value.
        assertEquals(0, rounds[0]);
        // a visitor id the login module reports while the page is open is one round
        ((IMainProvider) Router.getInstance().getProvider(IMainProvider.PATH)).getVisitorId();
        // One second of looper time lets the visitor answer arrive before the count is read.
        idleFor(1000);
        assertEquals(1, rounds[0]);
        VideoItem item = page.getCurrentPlayVideoData();
        assertEquals(1001, item.getPlayId());
        // Tapping next on episode 1 of drama 1001 opened episode 2.
        assertEquals(2, item.getEpisodeId());
        // 1001 charges from episode 11: the page ends with the first locked episode
        assertEquals(11, page.getItemByPosition(page.getItemCount() - 1).getEpisodeId());
        // The last card cannot be played, which matches the lock that starts at 11.
        assertFalse(page.getItemByPosition(page.getItemCount() - 1).isCanPlay());
        // The record report is sent asynchronously, so the test waits until the server has it
        // before reading its parameters.
        waitFor("play record", () -> AppTestRunner.server().lastRequest("/usercenter/record/report") != null);
        Call record = AppTestRunner.server().lastRequest("/usercenter/record/report");
        // book_id carries the play id as a string.
        assertEquals("1001", record.param("book_id"));

        // Watch time grows while the episode plays, and the provider reports it
        long before = provider().getReadTime().getTotalReadTime();
        idleFor(5000);
        ReadTimeBean readTime = provider().getReadTime();
        assertTrue(readTime.getTotalReadTime() - before >= 5000);
        // The position is also at least 5000 ms, so the episode kept playing through the whole
        // span.
        assertTrue(currentPlayer(activity).getCurrentPosition() >= 5000);
    }

    static IPlayerProvider provider() {
        // Looks up the same router provider that open uses, so watch time is read from the player
        // module the page reports to.
        return (IPlayerProvider) Router.getInstance().getProvider(IPlayerProvider.PATH);
    }

    /** The shelf the way the player looks it up. */
    static ICollectProvider shelf() {
        return Router.getInstance().navigation(ICollectProvider.class, "/plugin/pluginwebdiff_collect_shortplay/enter/collect");
    }

    @Test
    public void offlineDramaShowsOfflineViewAndLeavesTheShelf() {
        CollectionDramaItem collected = new CollectionDramaItem();
        collected.collectionId = "1005";
        // A shelf entry for 1005 exists before the page opens, so its absence afterwards shows
        // that the offline answer removed it.
        shelf().upsertCollectToShelf(collected);
        ShortPlayerActivity activity = open(1005, 1);
        View errorView = activity.findViewById(R.id.errorView);
        // The error view becomes visible only after the server answers, so the test waits for it.
        waitFor("offline view", () -> errorView.getVisibility() == View.VISIBLE);
        // The description must be the offline text and not the network-failure text that the same
        // view can show.
        assertEquals(activity.getString(R.string.video_offline), ((TextView) activity.findViewById(R.id.network_failed_desc)).getText().toString());
        assertNull(shelf().queryShelfCollect("1005"));
    }

    @Test
    public void selectionDialogShowsTabsAndJumpsToTheTappedEpisode() {
        String usr = com.torbedor.utils.ZYUrlParamUtil.mUsr;
        // Makes 1001 unlocked up to 36 on the server for the current user id, or for an empty id
        // when none is set.
        AppTestRunner.server().unlock(usr == null ? "" : usr, 1001, 36);
        ShortPlayerActivity activity = open(1001, 1);
        ShortVideoPageView page = pageView(activity);
        waitFor("episode page", () -> page.getItemCount() > 0);
        // the page's own menu (the episode layers carry views with the same id)
        android.view.ViewGroup root = (android.view.ViewGroup) activity.findViewById(R.id.video_sceneview).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.menu_view) root.getChildAt(i).performClick();
        }
        ShadowLooper.idleMainLooper();
        // The latest dialog shown is the episode selection dialog the menu opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SlidingTabStrip tabs = dialog.findViewById(R.id.sliding_cartoon_chapter_tab);
        assertEquals(2, tabs.getTabCount());
        // 36 episodes give two tabs, and the second is labelled 31-36, so the first covers 1-30.
        assertEquals("31-36集", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).performClick();
        ViewPager pager = dialog.findViewById(R.id.viewpager_selections);
        // Clicking a tab moves the pager to that tab's page.
        assertEquals(1, pager.getCurrentItem());
        // The second page's grid is found by its item count of 6 (episodes 31-36) rather than by
        // child index. The wait covers the time until the pager has created that page.
        waitFor("page 2 of the episodes", () -> grid(pager, 6) != null);
        RecyclerView grid = grid(pager, 6);
        // The grid is measured and laid out at 1080x1920 by hand so that its first view holder
        // exists and can be clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Moves the clock on by 1 s before the click on the grid.
        SystemClock.sleep(1000);
        // Position 0 of this grid is episode 31.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_selection).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(31, page.getCurrentPlayVideoData().getEpisodeId());
    }

    @Test
    public void openingAnotherDramaOnTheOpenPageLoadsAnEpisodeBeyondTheFirstDramasCount() {
        String usr = com.torbedor.utils.ZYUrlParamUtil.mUsr;
        AppTestRunner.server().unlock(usr == null ? "" : usr, 1001, 36);
        Bundle extras = new Bundle();
        extras.putBoolean(ShortPlayerActivity.EXTRA_IS_TO_LATEST, false);
        // 1003 has 8 episodes
        provider().gotoPlayPage(1003, 1, extras);
        // The controller is kept so that the same activity can receive a second intent later.
        org.robolectric.android.controller.ActivityController<ShortPlayerActivity> controller = Robolectric.buildActivity(ShortPlayerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ShortVideoPageView page = pageView(controller.get());
        waitFor("episode page", () -> page.getItemCount() > 0);
        // the open page is reused for episode 31 of 1001, and shows that drama's episodes from 31 on
        provider().gotoPlayPage(1001, 31, extras);
        // newIntent hands the second intent to the existing activity, so the page is reused rather
        // than a new one being built.
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The wait ends when the first card belongs to 1001, which shows that the reload replaced
        // 1003's cards.
        waitFor("episodes of 1001", () -> page.getItemCount() > 0 && page.getItemByPosition(0).getPlayId() == 1001);
        // The first card is 31, beyond 1003's 8 episodes, so the new list is not cut to the
        // earlier drama's count.
        assertEquals(31, page.getItemByPosition(0).getEpisodeId());
    }

    /**
     * Returns the first pager child whose adapter holds exactly count items, or null if none has
     * yet, so callers poll it with waitFor. Each pager child is cast to RecyclerView.
     */
    static RecyclerView grid(ViewPager pager, int count) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView rv = (RecyclerView) pager.getChildAt(i);
            if (rv.getAdapter() != null && rv.getAdapter().getItemCount() == count) return rv;
        }
        return null;
    }

    @Test
    public void likeAndCollectMoveTheServerCountersAndUncollectAsksFirst() {
        ShortPlayerActivity activity = open(1004, 2);
        waitFor("playing", () -> currentPlayer(activity) != null && currentPlayer(activity).isPlaying());
        View item = pageView(activity).getCurrentItemView();
        // The server counters are read before the taps so that each check is relative. A like must
        // raise favorCount(1004, 2) by exactly one.
        int favor = AppTestRunner.server().favorCount(1004, 2);
        int collect = AppTestRunner.server().collectCount(1004);
        TextView likeText = item.findViewById(R.id.tv_like);
        String likeBefore = likeText.getText().toString();
        item.findViewById(R.id.ll_like).performClick();
        waitFor("favor counted", () -> AppTestRunner.server().favorCount(1004, 2) == favor + 1);
        // The like label shows the count as an integer string and goes up by one, for example from
        // 41 to 42.
        assertEquals(String.valueOf(Integer.parseInt(likeBefore) + 1), likeText.getText().toString());

        // Moves the clock on by 1 s between the taps on the card.
        SystemClock.sleep(1000);
        item.findViewById(R.id.ll_collect).performClick();
        waitFor("collect counted", () -> AppTestRunner.server().collectCount(1004) == collect + 1);
        CollectionDramaItem onShelf = shelf().queryShelfCollect("1004");
        // The shelf entry records episode 2 as currentWatchIndex and 12 as totalNum for 1004.
        assertEquals(2, onShelf.currentWatchIndex);
        assertEquals(12, onShelf.totalNum);
        SystemClock.sleep(1000);
        item.findViewById(R.id.ll_collect).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The second collect tap only shows a confirm dialog; the server count stays raised until
        // sure is clicked.
        assertEquals(collect + 1, AppTestRunner.server().collectCount(1004));
        confirm.findViewById(R.id.tv_sure).performClick();
        // Confirming brings the count back to its value before the collect, and the shelf entry is
        // removed.
        waitFor("collect cancelled", () -> AppTestRunner.server().collectCount(1004) == collect);
        assertNull(shelf().queryShelfCollect("1004"));

        // un-collecting starts the count again: the third page change after it puts the drama back on the shelf
        ShortVideoPageView page = pageView(activity);
        // Pages to positions 2, 3 and 4, which are episodes 3, 4 and 5. The drama stays off the
        // shelf before each change, and after the third change it is back with currentWatchIndex
        // 5.
        for (int order = 3; order <= 5; order++) {
            assertNull(shelf().queryShelfCollect("1004"));
            page.setCurrentItem(order - 1, false);
            // 200 ms of looper time lets each page change settle before its episode is read.
            idleFor(200);
            assertEquals(order, page.getCurrentPlayVideoData().getEpisodeId());
        }
        assertEquals(5, shelf().queryShelfCollect("1004").currentWatchIndex);
    }

    /** The ad plugin's unlock window as the ad stand-in gives it (no ad); keeps what the player handed it. */
    static class UnlockWindow extends com.torbedor.base.adservice.CommercialAdProviderImpl {
        /**
         * extras and callback hold the last values the player passed in. Both stay null until the
         * player asks for a window.
         */
        Bundle extras;
        com.torbedor.base.listener.Callback callback;

        @Override
        public com.torbedor.base.listener.IRewardVideoManager showUnlockChapterWindow(android.app.Activity activity,
                android.view.ViewGroup container, Bundle extras, com.torbedor.base.listener.Callback callback) {
            this.extras = extras;
            this.callback = callback;
            // The parent's window is still returned, so the player gets its normal manager back.
            return super.showUnlockChapterWindow(activity, container, extras, callback);
        }

        /** What the window answers after the user opened VIP on its page. */
        void replyVipOpened() {
            // Sends action openVIP with a true openVIP flag through the callback the player gave.
            // showUnlockChapterWindow must have been called first so that callback is set.
            Bundle reply = new Bundle();
            reply.putString("action", "openVIP");
            reply.putBoolean("openVIP", true);
            callback.onReply(reply);
        }
    }

    @Test
    public void lockedEpisodeOpensUnlockWindowAndPlaysOnlyOnceTheServerHasVip() {
        // The start path runs first so that a user id exists for setVip later.
        runStartPath();
        UnlockWindow window = new UnlockWindow();
        // Replacing the proxy's real service sends the player's ad calls to this recording window.
        com.torbedor.base.listener.AdProxy.getInstance().mRealService = window;
        ShortPlayerActivity activity = open(1001, 11);
        ShortVideoPageView page = pageView(activity);
        waitFor("episode page", () -> page.getItemCount() > 0);
        // Moves to the last card, which for 1001 is the first locked episode.
        page.setCurrentItem(page.getItemCount() - 1, false);
        idleFor(1000);
        VideoItem locked = page.getCurrentPlayVideoData();
        assertEquals(11, locked.getEpisodeId());
        assertFalse(locked.isCanPlay());
        assertTrue(page.isVip());
        // a tap does not play a locked episode, and no player runs for it
        page.startCover();
        idleFor(1000);
        assertNull(currentPlayer(activity));
        // With no player and an empty url, the locked episode never got a playable address.
        assertTrue(android.text.TextUtils.isEmpty(locked.getUrl()));
        // the locked episode asked the ad plugin for its unlock window
        assertEquals(1001, window.extras.getInt("skitId"));
        // The window received the play id as skitId and the episode as chapterIndex.
        assertEquals(11, window.extras.getInt("chapterIndex"));

        // "VIP opened" refetches the episodes: while the server does not know the user as VIP, 11 stays locked
        AppTestRunner.server().clearRequests();
        window.replyVipOpened();
        // The refetch is detected by its record report reaching the server.
        waitFor("refetch", () -> AppTestRunner.server().lastRequest("/usercenter/record/report") != null);
        idleFor(1000);
        assertFalse(page.getCurrentPlayVideoData().isCanPlay());
        assertNull(currentPlayer(activity));
        // once the server has the user as VIP, the same refetch makes episode 11 play
        AppTestRunner.server().setVip(com.torbedor.utils.ZYUrlParamUtil.mUsr, true);
        window.replyVipOpened();
        waitFor("episode 11 playing", () -> currentPlayer(activity) != null && currentPlayer(activity).isPlaying());
        assertEquals(11, page.getCurrentPlayVideoData().getEpisodeId());
        assertTrue(page.getCurrentPlayVideoData().isCanPlay());
    }

    @Test
    public void lastEpisodeEndsOnTheRecommendPage() {
        // Episode 8 is the last episode of 1003.
        ShortPlayerActivity activity = open(1003, 8);
        waitFor("playing the last episode", () -> currentPlayer(activity) != null && currentPlayer(activity).isPlaying());
        assertTrue(pageView(activity).getCurrentPlayVideoData().isLastEposide());
        long duration = currentPlayer(activity).getDuration();
        assertTrue(duration > 0);
        // Moves the clock past the whole duration plus 1 s so that playback ends.
        idleFor(duration + 1000);
        View recommend = activity.findViewById(R.id.recommend_page);
        waitFor("recommend page", () -> recommend.getVisibility() == View.VISIBLE);
        RecyclerView list = activity.findViewById(R.id.recommend_rv);
        assertTrue(list.getAdapter().getItemCount() > 0);
        // the first recommended drama previews, and when its countdown runs out it opens at episode 1
        waitFor("countdown", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShortPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, next.getIntExtra("EXTRA_PLAYID", -1));
        // The countdown opens drama 1001 at episode 1, passed as EXTRA_PLAYID and EXTRA_EPISODEID.
        assertEquals(1, next.getIntExtra("EXTRA_EPISODEID", -1));
        // The ending page finishes itself when it starts the next one.
        assertTrue(activity.isFinishing());
    }

    /** The calendar the system offers: a store apps insert into and query (Robolectric has none). */
    public static class CalendarStore extends android.content.ContentProvider {
        /**
         * create(null) makes an in-memory database that lives only as long as this provider
         * instance.
         */
        private android.database.sqlite.SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = android.database.sqlite.SQLiteDatabase.create(null);
            // Each table is named after the first path segment of its calendar URI, which query
            // and insert use as the table name. Columns have no declared type except the ids and
            // the event times.
            db.execSQL("CREATE TABLE calendars(_id INTEGER PRIMARY KEY, name, account_name, account_type, calendar_displayName,"
                    + " visible, calendar_color, calendar_access_level, sync_events, calendar_timezone, ownerAccount)");
            db.execSQL("CREATE TABLE events(_id INTEGER PRIMARY KEY, calendar_id, title, description, dtstart INTEGER, dtend INTEGER, allDay,"
                    + " hasAlarm, eventTimezone, rrule)");
            db.execSQL("CREATE TABLE reminders(_id INTEGER PRIMARY KEY, event_id, minutes, method)");
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Selection, arguments and sort are passed straight through; grouping is not used.
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sort);
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            long id = db.insert(uri.getPathSegments().get(0), null, values);
            // Returns the new row id appended to the URI with its query part removed, the usual
            // form of a row URI.
            return android.content.ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            // delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void updateReminderPageAddsTheCalendarEvent() {
        // Registers the store under the calendar authority so that the app's calendar calls reach
        // it.
        CalendarStore calendar = Robolectric.setupContentProvider(CalendarStore.class, android.provider.CalendarContract.AUTHORITY);
        // Grants the read and write calendar permissions before the tap, so the page's calendar
        // calls are not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        // 1002 releases daily: episodes 18-20 (from its limit_count on) are held back until 20:30,
        // also for a user who has unlocked them
        String usr = com.torbedor.utils.ZYUrlParamUtil.mUsr;
        // Unlocks 1002 up to 20, so what holds back 18-20 is the daily release and not a lock.
        AppTestRunner.server().unlock(usr == null ? "" : usr, 1002, 20);
        ShortPlayerActivity activity = open(1002, 17);
        ShortVideoPageView page = pageView(activity);
        waitFor("episode page", () -> page.getItemCount() > 0);
        // The last card is the first held-back episode and carries isTodayLimit.
        assertTrue(page.getItemByPosition(page.getItemCount() - 1).isTodayLimit());
        // paging on to the held-back episode shows the reminder page
        page.setCurrentItem(page.getItemCount() - 1, false);
        waitFor("recommend page", () -> activity.findViewById(R.id.recommend_page).getVisibility() == View.VISIBLE);
        assertEquals(18, page.getCurrentPlayVideoData().getEpisodeId());
        assertEquals("将更新第18-20集", ((TextView) activity.findViewById(R.id.update_desc)).getText().toString());
        String when = ((TextView) activity.findViewById(R.id.update_time)).getText().toString();
        java.util.Calendar release = java.util.Calendar.getInstance();
        // The expected date is tomorrow or today, following the label. For a label for tomorrow
        // shown on the 5th, the event must fall on the 6th at 20:30.
        if (when.equals("明天20:30")) release.add(java.util.Calendar.DATE, 1);
        else assertEquals("今天20:30", when);
        release.set(release.get(java.util.Calendar.YEAR), release.get(java.util.Calendar.MONTH), release.get(java.util.Calendar.DATE), 20, 30, 0);
        // Milliseconds are zeroed because the set call above leaves the current milliseconds in
        // place.
        release.set(java.util.Calendar.MILLISECOND, 0);
        TextView button = activity.findViewById(R.id.btn_notify);
        assertEquals("提醒我", button.getText().toString());
        // The tap goes on the container rather than the button, and it is this tap that adds the
        // event.
        activity.findViewById(R.id.update_notify_container).performClick();
        // Reads back straight from the store, whose events table holds what the page inserted.
        android.database.Cursor events = calendar.query(android.provider.CalendarContract.Events.CONTENT_URI,
                new String[]{"title", "dtstart"}, null, null, null);
        assertTrue(events.moveToFirst());
        assertEquals("《战神归来》更新啦", events.getString(0));
        // the event is set for the release time the page shows
        assertEquals(release.getTimeInMillis(), events.getLong(1));
        assertEquals("已开启", button.getText().toString());
        // The button then shows its enabled text and is selected.
        assertTrue(button.isSelected());
    }

    @Test
    public void deliveryWhilePlayingShowsTheDeliveryDialog() {
        ShortPlayerActivity activity = open(1004, 1);
        waitFor("episode page", () -> pageView(activity).getItemCount() > 0);
        // The delivery intent uses the same extra keys as a play-page intent.
        Intent delivery = new Intent();
        delivery.putExtra("EXTRA_PLAYID", 1003);
        delivery.putExtra("EXTRA_PLAYNAME", "小城故事");
        delivery.putExtra("EXTRA_EPISODEID", 2);
        delivery.putExtra("EXTRA_EPISODENO", "100302");
        // Posting on the toufangObserve channel is what the open page reacts to. The idle below
        // lets the dialog show.
        LiveDataBus.get().with("toufangObserve").setValue(delivery);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("小城故事", ((TextView) dialog.findViewById(R.id.tv_video_name)).getText().toString());
        // "sure" opens the delivered drama in a new play page
        dialog.findViewById(R.id.tv_sure).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShortPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1003, next.getIntExtra("EXTRA_PLAYID", -1));
        assertEquals(2, next.getIntExtra("EXTRA_EPISODEID", -1));
        // a later page of another drama does not show the delivery again
        open(1001, 1);
        // assertSame compares instances: any new dialog would have become the latest one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
