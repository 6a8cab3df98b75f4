package com.torbedor.shortplay.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torbedor.router.api.Router;
import com.torbedor.shortplay.player.R;
import com.torbedor.shortplay.player.ui.ShortPlayerActivity;
import com.torbedor.shortplay.player.ui.ShortPlayerActivityTest;
import com.torbedor.shortplay.player.ui.view.ShortVideoPageView;
import com.torbedor.shortplay.player.ui.view.ShortVideoSceneView;
import com.torbedor.test.AppTestRunner;
import com.torbedor.ui.smartrefresh.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class ShortVideoFragmentTest {

    /** The featured page the way the main screen gets it: from the router, in a host activity. */
    public static Fragment openFeed() {
        Fragment fragment = Router.getInstance().getFragment("/plugin/pluginwebdiff_player_shortplay/player/playfragmentpage");
        assertTrue(fragment instanceof ShortVideoFragment);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the feed waits for the visitor account the app registers at start
        ShortPlayerActivityTest.runStartPath();
        return fragment;
    }

    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Pulls the feed down and waits until the refresh it starts has its answer. */
    static void pullToRefresh(ShortVideoSceneView scene) {
        SmartRefreshLayout refresh = (SmartRefreshLayout) scene.getChildAt(0);
        drag(scene, 100, 600);
        assertTrue(refresh.isRefreshing());
        ShortPlayerActivityTest.waitFor("refresh answered", () -> !refresh.isRefreshing());
    }

    @Test
    public void featuredFeedPagesRefreshesAndATapOpensThePlayer() {
        Fragment fragment = openFeed();
        ShortVideoSceneView scene = fragment.requireView().findViewById(R.id.video_sceneview);
        ShortVideoPageView page = scene.pageView();
        // page 1 holds 3 of the 4 online dramas; settling on the third-from-last page loads page 2
        ShortPlayerActivityTest.waitFor("both feed pages", () -> page.getItemCount() == 4);
        assertEquals("2", AppTestRunner.server().lastRequest("/bookstore/frequency_list").param("page"));
        assertTrue(page.getCurrentPlayVideoData().isCanPlay());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.errorView).getVisibility());

        // a pull down reloads page 1 in place of the list
        AppTestRunner.server().clearRequests();
        pullToRefresh(scene);
        assertEquals("1", AppTestRunner.server().lastRequest("/bookstore/frequency_list").param("page"));
        assertEquals(3, page.getItemCount());

        // a tap on the playing video opens the play page of that drama
        com.torbedor.shortplay.player.bean.VideoItem item = page.getCurrentPlayVideoData();
        SystemClock.sleep(1000);
        drag(page.getCurrentItemView(), 300, 300);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShortPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(item.getPlayId(), next.getIntExtra("EXTRA_PLAYID", -1));
        assertEquals(item.getTitle(), next.getStringExtra("EXTRA_PLAYNAME"));
        assertEquals(1, next.getIntExtra("EXTRA_EPISODEID", -1));
    }

    @Test
    public void emptyFeedShowsAnEmptyPage() {
        for (int id = 1001; id <= 1004; id++) AppTestRunner.server().setOnline(id, false);
        Fragment fragment = openFeed();
        ShortPlayerActivityTest.waitFor("feed request", () -> AppTestRunner.server().lastRequest("/bookstore/frequency_list") != null);
        ShortVideoSceneView scene = fragment.requireView().findViewById(R.id.video_sceneview);
        // a refresh of the empty feed is answered and leaves an empty pager, no error page
        pullToRefresh(scene);
        assertEquals(0, scene.pageView().getItemCount());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.errorView).getVisibility());
    }
}
