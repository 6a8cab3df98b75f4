package com.torbedor.shortplay.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torbedor.app.shortplay.login.open.bean.RegisterInfo;
import com.torbedor.app.shortplay.login.open.loader.ZYLoginRegister;
import com.torbedor.router.api.Router;
import com.torbedor.shortplay.player.R;
import com.torbedor.shortplay.player.ui.ShortPlayerActivityTest;
import com.torbedor.shortplay.player.ui.view.ShortVideoPageView;
import com.torbedor.shortplay.player.ui.view.ShortVideoSceneView;
import com.torbedor.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class ShortVideoFragmentTest {

    @Test
    public void featuredFeedLoadsAPageFromTheServer() {
        Fragment fragment = Router.getInstance().getFragment("/plugin/pluginwebdiff_player_shortplay/player/playfragmentpage");
        assertTrue(fragment instanceof ShortVideoFragment);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = host.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShortVideoPageView page = ((ShortVideoSceneView) fragment.requireView().findViewById(R.id.video_sceneview)).pageView();
        // the feed waits for the visitor account the app registers at start
        ZYLoginRegister.register(new ZYLoginRegister.ICallback() {
            @Override
            public void onSucceed(RegisterInfo registerInfo) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        ShortPlayerActivityTest.waitFor("feed page", () -> page.getItemCount() > 0);
        assertNotNull(AppTestRunner.server().lastRequest("/bookstore/frequency_list"));
        assertTrue(page.getCurrentPlayVideoData().isCanPlay());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.errorView).getVisibility());
        host.pause().stop().destroy();
    }
}
