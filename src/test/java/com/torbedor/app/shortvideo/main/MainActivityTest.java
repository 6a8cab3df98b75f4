/*
 * Drives MainActivity under Robolectric, with privacy and network consent given before each test.
 * It covers tab switching through clicks, through the main provider and through the LiveDataBus
 * tab key, then teenager mode, rejection of the privacy dialog and the supplemented privacy event
 * reaching the test server. It also covers the double back press exit and deep links that open
 * H5Activity or ShortPlayerActivity. The start helper builds the activity with an optional intent
 * and drains the main looper, so posted work such as fragment setup and link handling has run
 * before any assertion.
 */
package com.torbedor.app.shortvideo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.torbedor.base.web.H5Activity;
import com.torbedor.eva.main.api.provider.IMainProvider;
import com.torbedor.eva.main.api.provider.IPrivacyProvider;
import com.torbedor.eva.main.impl.page.MainFragment;
import com.torbedor.eva.main.impl.provider.MainProvider;
import com.torbedor.shortplay.feed.impl.player.ui.fragment.TeenagerFeedFragment;
import com.torbedor.router.api.Router;
import com.torbedor.shortplay.MainProviderImpl;
import com.torbedor.shortplay.player.ui.ShortPlayerActivity;
import com.torbedor.shortplay.player.ui.ShortPlayerActivityTest;
import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.livedatabus.LiveDataBus;
import com.torbedor.ui.R;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.db.SPHelperTemp;
import com.torbedor.utils.event.SensorDataManager;

import app.download.Broadcasts;

import helper.InitHelper;

import java.util.Collections;
import java.util.Map;

import localserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Main screen (tabs, switching, double back) and deep links.
 */
@RunWith(AppTestRunner.class)
public class MainActivityTest {

    /**
     * Runs before each test so the main page is built without the consent dialog; the rejection
     * test undoes this itself.
     */
    @Before
    public void agreed() {
        NetwarnConfirm.clickPrivacyDialog();
        NetwarnConfirm.confirmNetConnect();
    }

    /**
     * setup() runs create, start and resume, and idleMainLooper then runs the tasks posted during
     * them. A null intent gives a plain launch.
     */
    private MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Looks up the main page by the tag MainActivity gives it. It returns null when the teenager
     * feed or the consent dialog took its place.
     */
    private static MainFragment mainFragment(MainActivity activity) {
        return (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_PATH_MAIN);
    }

    @Test
    public void tabsShowAndSwitch() {
        MainActivity activity = start(null);
        MainFragment main = mainFragment(activity);
        // Three pages, with page 0 selected at launch.
        assertEquals(3, main.getViewPager().getAdapter().getItemCount());
        assertEquals(0, main.getViewPager().getCurrentItem());

        // The mine tab selects page 2 and the home tab page 1, which leaves page 0 as the collect
        // page reached through the bus below.
        activity.findViewById(R.id.tab_mine_container).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, main.getViewPager().getCurrentItem());

        activity.findViewById(R.id.tab_home_container).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, main.getViewPager().getCurrentItem());

        ((MainProviderImpl) Router.getInstance().getProvider("/main/main/MainProviderImpl")).changeTab(2, null);
        ShadowLooper.idleMainLooper();
        assertEquals(2, main.getViewPager().getCurrentItem());

        // a web page's navigateTo of the collect page
        LiveDataBus.get().with("key_main_change_tab").postValue("collect");
        // postValue delivers on the main thread, so the looper is drained before the page index is
        // read. The value collect selects page 0.
        ShadowLooper.idleMainLooper();
        assertEquals(0, main.getViewPager().getCurrentItem());
    }

    @Test
    public void teenagerModeShowsTheTeenagerFeed() {
        // The flag is set before the activity starts because the page is chosen at startup.
        SPHelperTemp.getInstance().setBoolean(MainProvider.KEY_TEENAGER_MODE, true);
        MainActivity activity = start(null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_PATH_TEENAGER) instanceof TeenagerFeedFragment);
        assertNull(mainFragment(activity));
    }

    @Test
    public void rejectingTheMainPagesDialogCountsAndExits() {
        // Clears both consents that agreed() set, so the activity shows the privacy dialog instead
        // of the main page.
        SPHelperTemp.getInstance().setBoolean("net_warn_key", false);
        NetwarnConfirm.sIsArgreePrivacy = false;
        // Taken before the start; its refusal count and agreement flag are read after the cancel
        // click.
        IPrivacyProvider privacy = IPrivacyProvider.insOrNull();
        MainActivity activity = start(null);
        assertNull("no main page before consent", mainFragment(activity));

        // Clicks cancel on the latest dialog. After the looper runs, the activity is finishing,
        // the refusal count is 1 and agreement stays false.
        ShadowDialog.getLatestDialog().findViewById(com.torbedor.shortplay.R.id.tv_agreement_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(1, privacy.getPrivacyDisagreedCount());
        assertFalse(privacy.isPrivacyAgreed());
    }

    /** The owed privacy click (EventUtil.clickWindow) is now sent, not only built. */
    @Test
    @SuppressWarnings("unchecked")
    public void supplementedPrivacyClickReachesTheServer() throws Exception {
        // The SDK is initialized so events can be sent. The click_window count is taken first, so
        // events already on the server cannot satisfy the wait.
        InitHelper.initSdk(RuntimeEnvironment.getApplication(), false);
        AppServer server = AppTestRunner.server();
        int before = Collections.frequency(server.eventNames(), "click_window");

        IMainProvider.insOrNull().supplementPrivacyEvent();
        // sendSensorDataNow flushes the queued events at once, and Broadcasts.await polls until
        // the server holds one more click_window event than before.
        SensorDataManager.sendSensorDataNow();
        Broadcasts.await(() -> Collections.frequency(server.eventNames(), "click_window") > before);

        // The loop keeps the last matching event, which is the one just sent. Its properties map
        // carries pointId and the contents text.
        Map<String, Object> last = null;
        for (Map<String, Object> e : server.events()) {
            if ("click_window".equals(e.get("event"))) last = e;
        }
        Map<String, Object> p = (Map<String, Object>) last.get("properties");
        assertEquals("3347", p.get("pointId"));
        assertTrue(String.valueOf(p.get("contents")).contains("同意并继续"));
    }

    @Test
    public void goFeaturedTabExtraSelectsTheTab() {
        // EXTRA_TAB 1 together with type featured must leave page 1 selected.
        Intent intent = new Intent().putExtra(MainActivity.EXTRA_TAB, 1).putExtra("type", "featured");
        MainActivity activity = start(intent);
        assertEquals(1, mainFragment(activity).getViewPager().getCurrentItem());
    }

    @Test
    public void secondBackWithinThreeSecondsExits() {
        MainActivity activity = start(null);
        // The first press only shows a toast containing the app name. The second press, made
        // without idling in between, falls within the window and finishes the activity.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.torbedor.utils.R.id.toast_text_message);
        assertTrue(toast.getText().toString().contains(activity.getString(com.torbedor.app.shortvideo.R.string.vest_app_name)));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webDeepLinkOpensTheH5Page() {
        // The page URL is encoded into the url parameter so its slashes and query survive. The
        // started intent must carry it back decoded, equal to page.
        String page = AppTestRunner.server().baseUrl() + "/activity.html";
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("yimi://yimi.client?target=web&url=" + Uri.encode(page))));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(page, next.getStringExtra("url"));
    }

    @Test
    public void dramaDeepLinkOpensThePlayerAtTheEpisode() {
        // This link has no target, so its short_play_id makes it a drama link, and order 3 names
        // the episode.
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("yimi://yimi.client?short_play_id=1001&short_play_name=x&order=3")));
        // The player is started on the application asynchronously. The test waits with peek, which
        // leaves the intent queued, and then takes it.
        ShortPlayerActivityTest.waitFor("player started", () -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ShortPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, next.getIntExtra("EXTRA_PLAYID", 0));
        // the page opens at the link's episode, not at the drama's record (none: episode 1)
        ShortPlayerActivity player = Robolectric.buildActivity(ShortPlayerActivity.class, next).setup().get();
        // Waits for the episode list to load before reading the current item, which must be
        // episode 3 from the link's order.
        ShortPlayerActivityTest.waitFor("episode page", () -> ShortPlayerActivityTest.pageView(player).getItemCount() > 0);
        assertEquals(3, ShortPlayerActivityTest.pageView(player).getCurrentPlayVideoData().getEpisodeId());
    }

    @Test
    public void otherLinksOpenNothing() {
        // An unknown target and a different scheme each start nothing.
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("yimi://yimi.client?target=unknown")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        MainActivity other = start(new Intent(Intent.ACTION_VIEW, Uri.parse("other://yimi.client?target=web&url=http://x")));
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}
