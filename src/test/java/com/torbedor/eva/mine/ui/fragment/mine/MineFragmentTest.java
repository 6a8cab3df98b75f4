/*
 * Tests the mine tab: the visitor id, the watch history and its full page, the refund block, the
 * VIP button and pay page, and the welfare red dot. setUp stores a fresh random visitor
 * registration and registers RecordingWeb, so H5 URLs opened by the tab are captured. Data is
 * seeded on the test server with plain GET requests or server setters. Most tests reach the tab as
 * a first-run user does, through startAtMineTab; one mounts the router's fragment alone in a bare
 * activity. Loaded state is awaited by polling MineViewModel's live data until it holds
 * MineTabData.UI.
 */
package com.torbedor.eva.mine.ui.fragment.mine;

import static com.torbedor.app.shortplay.login.LoginTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.app.shortplay.login.LoginTests;
import com.torbedor.app.shortplay.login.fee.H5PayActivity;
import com.torbedor.app.shortplay.login.fee.PayTest;
import com.torbedor.app.shortplay.login.open.bean.RegisterInfo;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;
import com.torbedor.app.shortvideo.main.MainActivity;
import com.torbedor.eva.mine.impl.R;
import com.torbedor.eva.mine.ui.activity.MineContainerActivity;
import com.torbedor.eva.web.api.IWebProvider;
import com.torbedor.ireadercartoon.splash.SplashActivity;
import com.torbedor.router.api.Router;
import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.ZYPlatformUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The mine tab, reached from the launcher as a first-run user reaches it. */
@RunWith(AppTestRunner.class)
public class MineFragmentTest {

    /** Records the H5 pages asked for. */
    public static class RecordingWeb implements IWebProvider {
        /**
         * Static because the router builds the provider from its class, so this list is how the
         * test reads what that instance recorded. setUp clears it before each test.
         */
        static final List<String> opened = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void startToH5(String url, boolean qxRelated) {
            opened.add(url);
        }
    }

    private static String visitor;

    @Before
    public void setUp() {
        // Registered by class under a test path; the instance is created by the router, not by the
        // test.
        Router.getInstance().addProvider("/test/RecordingWeb", RecordingWeb.class);
        RecordingWeb.opened.clear();
        // A new visitor for each test, stored as the login module stores a registration.
        visitor = String.valueOf(20000000 + (int) (Math.random() * 1000000));
        RegisterInfo info = new RegisterInfo();
        info.user_id = visitor;
        info.zyeid = "e" + visitor;
        // Stored the way the login module stores a registration, so the tab shows this id.
        ZYUserDataManager.updateRegisterInfo(info);
    }

    /**
     * A plain GET to the test server. The body is read fully and discarded so the request
     * completes before the test goes on.
     */
    private static void get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(AppTestRunner.server().baseUrl() + pathAndQuery).openStream()) {
            in.readAllBytes();
        }
    }


    /** The tab alone: from the launcher the featured feed has already played a drama into the history. */
    private static Fragment showMineTab() {
        // A bare activity hosts the fragment. commitNow adds it to the content view at once, so
        // its view exists when the helper returns.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = Router.getInstance().getFragment("/plugin/MAIN/mine/MineFragment");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ShadowLooper.idleMainLooper();
        return tab;
    }

    /** As a first-run user: the launcher, 同意 in the privacy dialog, then 我的 on the main screen. */
    public static MineFragment startAtMineTab() {
        // Starts from the launcher intent and advances the main looper by 600 ms before the
        // privacy dialog is read.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ShadowDialog.getLatestDialog().findViewById(com.torbedor.shortplay.R.id.tv_agreement_agree).performClick();
        ShadowLooper.idleMainLooper();
        // LoginTests.started returns the intent the splash started for MainActivity, which is then
        // built as a real activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginTests.started(MainActivity.class)).setup().get();
        main.findViewById(com.torbedor.ui.R.id.tab_mine_container).performClick();
        ShadowLooper.idleMainLooper();
        // The mine fragment is found by type among the activity's fragments; if none is found, the
        // test fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) return (MineFragment) fragment;
        }
        throw new AssertionError("no mine tab");
    }

    private static MineViewModel viewModel(Fragment tab) {
        return new ViewModelProvider(tab).get(MineViewModel.class);
    }

    @Test
    public void showsVisitorAndWatchHistoryAndMoreOpensHistoryPage() throws Exception {
        get("/usercenter/record/report?usr=" + visitor + "&book_id=1001&chapter_id=c3&chapter_name=3&read_progress=3");
        // The report above gives this visitor one history record, at episode 3, before the tab
        // loads.
        Fragment tab = startAtMineTab();
        View root = tab.requireView();
        RecyclerView list = root.findViewById(R.id.mine_watch_history_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // The expected label uses a full-width colon before the id.
        assertEquals("ID：" + visitor, ((TextView) root.findViewById(R.id.mine_user_info_usr)).getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.mine_watch_history_none).getVisibility());

        // Clicking the history title must open MineContainerActivity with page_type 2.
        root.findViewById(R.id.mine_watch_history_title).performClick();
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MineContainerActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(2, more.getIntExtra("page_type", 0));

        MineContainerActivity page = Robolectric.buildActivity(MineContainerActivity.class, more).setup().get();
        RecyclerView pageList = page.findViewById(R.id.mine_watch_history_list);
        waitFor(() -> pageList.getAdapter().getItemCount() == 1);
        // measure and layout over a 1080 by 1920 area make the RecyclerView create child views;
        // without them getChildAt(0) would return null.
        pageList.measure(0, 0);
        pageList.layout(0, 0, 1080, 1920);
        TextView name = pageList.getChildAt(0).findViewById(R.id.mine_item_history_name);
        assertEquals("逆袭千金", name.getText().toString());
    }

    @Test
    public void newVisitorSeesEmptyHistory() throws Exception {
        Fragment tab = showMineTab();
        View root = tab.requireView();
        // A tab shown with no report for this visitor has no history, so the empty view shows and
        // the list is hidden.
        waitFor(() -> viewModel(tab).getMineDataLiveData().getValue() instanceof MineTabData.UI);
        assertEquals(View.VISIBLE, root.findViewById(R.id.mine_watch_history_none).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.mine_watch_history_list).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void refundOpensItsUrlOnlyWhenThereIsOne() throws Exception {
        Fragment tab = startAtMineTab();
        MineViewModel vm = viewModel(tab);
        waitFor(() -> vm.getMineDataLiveData().getValue() instanceof MineTabData.UI);
        // Cast to MutableLiveData so the test can push its own UI state; the first constructor
        // argument is the refund URL.
        MutableLiveData<MineTabData> data = (MutableLiveData<MineTabData>) vm.getMineDataLiveData();
        View refund = tab.requireView().findViewById(R.id.mine_refund_block);

        // With a null refund URL, the click opens nothing. With a URL set, that URL is opened
        // exactly once.
        data.setValue(new MineTabData.UI(null, visitor, "", null, false, null, Collections.emptyList()));
        refund.performClick();
        assertTrue(RecordingWeb.opened.isEmpty());

        data.setValue(new MineTabData.UI("https://pay.example/refund", visitor, "", null, false, null, Collections.emptyList()));
        refund.performClick();
        assertEquals(Collections.singletonList("https://pay.example/refund"), RecordingWeb.opened);
    }

    @Test
    public void vipButtonOpensThePayPageWhereUnpaidAlipayKeepsTheBlock() throws Exception {
        MineFragment tab = startAtMineTab();
        waitFor(() -> viewModel(tab).getMineDataLiveData().getValue() instanceof MineTabData.UI);
        // The request count is taken before the click, so the later wait proves a new privilege
        // query was made.
        int asked = AppTestRunner.server().requests("/trade/privilege/info").size();
        tab.requireView().findViewById(R.id.mine_vip_open_btn).performClick();
        Intent started = LoginTests.started(H5PayActivity.class);
        String url = started.getStringExtra("url");
        // The pay URL must be the VIP URL followed by a query carrying source=mine and
        // app_version.
        assertTrue(url, url.startsWith(ZYPlatformUtil.getVipUrl() + "?") && url.contains("source=mine") && url.contains("&app_version="));

        H5PayActivity page = Robolectric.buildActivity(H5PayActivity.class, started).setup().get();
        // callAsync calls the page's pay bridge method and returns its answer; an unpaid order
        // answers with the 4000 code and its message.
        String answer = PayTest.callAsync(page, "pay", "{\"type\":\"alipay\",\"params\":{\"orderInfo\":\"app_id=1&biz_content=x\"}}");
        assertTrue(answer, answer.contains("4000") && answer.contains("支付未完成"));
        // The pay listener's answer makes the tab ask for the privilege again.
        waitFor(() -> AppTestRunner.server().requests("/trade/privilege/info").size() > asked);
        // The refreshed privilege keeps the user non-VIP, so the title keeps the text asserted
        // here.
        assertEquals("开通会员", ((TextView) tab.requireView().findViewById(R.id.mine_vip_title)).getText().toString());
    }

    @Test
    public void welfareRedPointFollowsTheTaskFlow() throws Exception {
        // One task of type gradient_video is set before the tab loads, which makes the red dot
        // visible.
        AppTestRunner.server().setAdTasks("[{\"id\":1,\"type\":\"gradient_video\"}]");
        Fragment tab = startAtMineTab();
        View redDot = tab.requireView().findViewById(R.id.mine_service_welfare_red_dot);
        waitFor(() -> redDot.getVisibility() == View.VISIBLE
                && viewModel(tab).getMineDataLiveData().getValue() instanceof MineTabData.UI);

        // The tasks are gone on the next load: the point goes with them.
        AppTestRunner.server().setAdTasks("[]");
        // After the tasks are emptied, the config is reloaded with the current UI state, and the
        // dot must then hide.
        viewModel(tab).updateWelfareCenterBubbleConfig(
                (MineTabData.UI) viewModel(tab).getMineDataLiveData().getValue());
        waitFor(() -> redDot.getVisibility() == View.GONE);
    }
}
