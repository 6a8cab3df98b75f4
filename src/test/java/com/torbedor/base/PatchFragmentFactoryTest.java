package com.torbedor.base;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import androidx.fragment.app.Fragment;

import com.torbedor.router.api.Router;
import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.config.CommonConfig;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Fragment classes the app no longer has are restored through their router page. */
@RunWith(AppTestRunner.class)
public class PatchFragmentFactoryTest {

    public static class PageFragment extends Fragment {
    }

    @Test
    public void missingPluginFragmentFallsBackToItsRouterPage() {
        PatchFragmentFactory factory = new PatchFragmentFactory();
        ClassLoader loader = getClass().getClassLoader();
        // A plugin page named in the fixed map.
        Router.getInstance().addFragment("/plugin/pluginwebdiff_mine_shortplay/mine/minepage", PageFragment.class);
        assertSame(PageFragment.class,
                factory.instantiate(loader, "com.torbedor.shortplay.mine.ui.PlayMineFragment").getClass());
        // A class the remote page config maps.
        Router.getInstance().addFragment("/plugin/pluginwebdiff_playstore_shortplay/playstore/newpage", PageFragment.class);
        CommonConfig.setString("plugin_page_config", "com.torbedor.gone.NewPageFragment",
                "/plugin/pluginwebdiff_playstore_shortplay/playstore/newpage");
        assertSame(PageFragment.class, factory.instantiate(loader, "com.torbedor.gone.NewPageFragment").getClass());
        // A class nothing maps keeps the original failure.
        assertThrows(Fragment.InstantiationException.class,
                () -> factory.instantiate(loader, "com.torbedor.gone.GoneFragment"));
    }
}
