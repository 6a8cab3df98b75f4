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

import com.torbedor.app.shortplay.login.open.bean.RegisterInfo;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;
import com.torbedor.eva.mine.impl.R;
import com.torbedor.eva.mine.ui.activity.MineContainerActivity;
import com.torbedor.eva.web.api.IWebProvider;
import com.torbedor.router.api.Router;
import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.NetwarnConfirm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J21: the mine tab, as the main screen's tab path creates it. */
@RunWith(AppTestRunner.class)
public class MineFragmentTest {

    /** Records the H5 pages asked for. */
    public static class RecordingWeb implements IWebProvider {
        static final List<String> opened = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void startToH5(String url, boolean qxRelated) {
            opened.add(url);
        }
    }

    private static String visitor;

    @Before
    public void setUp() {
        Router.getInstance().addProvider("/test/RecordingWeb", RecordingWeb.class);
        RecordingWeb.opened.clear();
        // A new visitor for each test, stored as the login module stores a registration.
        visitor = String.valueOf(20000000 + (int) (Math.random() * 1000000));
        RegisterInfo info = new RegisterInfo();
        info.user_id = visitor;
        info.zyeid = "e" + visitor;
        ZYUserDataManager.updateRegisterInfo(info);
    }

    private static void get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(AppTestRunner.server().baseUrl() + pathAndQuery).openStream()) {
            in.readAllBytes();
        }
    }


    private static Fragment showMineTab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = Router.getInstance().getFragment("/plugin/MAIN/mine/MineFragment");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ShadowLooper.idleMainLooper();
        return tab;
    }

    private static MineViewModel viewModel(Fragment tab) {
        return new ViewModelProvider(tab).get(MineViewModel.class);
    }

    @Test
    public void showsVisitorAndWatchHistoryAndMoreOpensHistoryPage() throws Exception {
        get("/usercenter/record/report?usr=" + visitor + "&book_id=1001&chapter_id=c3&chapter_name=3&read_progress=3");
        Fragment tab = showMineTab();
        View root = tab.requireView();
        RecyclerView list = root.findViewById(R.id.mine_watch_history_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        assertEquals("ID：" + visitor, ((TextView) root.findViewById(R.id.mine_user_info_usr)).getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.mine_watch_history_none).getVisibility());

        root.findViewById(R.id.mine_watch_history_title).performClick();
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MineContainerActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(2, more.getIntExtra("page_type", 0));

        MineContainerActivity page = Robolectric.buildActivity(MineContainerActivity.class, more).setup().get();
        RecyclerView pageList = page.findViewById(R.id.mine_watch_history_list);
        waitFor(() -> pageList.getAdapter().getItemCount() == 1);
        pageList.measure(0, 0);
        pageList.layout(0, 0, 1080, 1920);
        TextView name = pageList.getChildAt(0).findViewById(R.id.mine_item_history_name);
        assertEquals("逆袭千金", name.getText().toString());
    }

    @Test
    public void newVisitorSeesEmptyHistory() throws Exception {
        Fragment tab = showMineTab();
        View root = tab.requireView();
        waitFor(() -> viewModel(tab).getMineDataLiveData().getValue() instanceof MineTabData.UI);
        assertEquals(View.VISIBLE, root.findViewById(R.id.mine_watch_history_none).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.mine_watch_history_list).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void refundOpensItsUrlOnlyWhenThereIsOne() throws Exception {
        Fragment tab = showMineTab();
        MineViewModel vm = viewModel(tab);
        waitFor(() -> vm.getMineDataLiveData().getValue() instanceof MineTabData.UI);
        MutableLiveData<MineTabData> data = (MutableLiveData<MineTabData>) vm.getMineDataLiveData();
        View refund = tab.requireView().findViewById(R.id.mine_refund_block);

        data.setValue(new MineTabData.UI(null, visitor, "", null, false, null, Collections.emptyList()));
        refund.performClick();
        assertTrue(RecordingWeb.opened.isEmpty());

        data.setValue(new MineTabData.UI("https://pay.example/refund", visitor, "", null, false, null, Collections.emptyList()));
        refund.performClick();
        assertEquals(Collections.singletonList("https://pay.example/refund"), RecordingWeb.opened);
    }

    @Test
    public void welfareRedPointFollowsTheTaskFlow() throws Exception {
        AppTestRunner.server().setAdTasks("[{\"id\":1,\"type\":\"gradient_video\"}]");
        // The welfare tasks load only once the user agreed to the privacy policy.
        NetwarnConfirm.clickPrivacyDialog();
        NetwarnConfirm.confirmNetConnect();
        Fragment tab = showMineTab();
        View redDot = tab.requireView().findViewById(R.id.mine_service_welfare_red_dot);
        waitFor(() -> redDot.getVisibility() == View.VISIBLE
                && viewModel(tab).getMineDataLiveData().getValue() instanceof MineTabData.UI);

        // The tasks are gone on the next load: the point goes with them.
        AppTestRunner.server().setAdTasks("[]");
        viewModel(tab).updateWelfareCenterBubbleConfig(
                (MineTabData.UI) viewModel(tab).getMineDataLiveData().getValue());
        waitFor(() -> redDot.getVisibility() == View.GONE);
    }
}
