/*
 * Tests that launching a mini program through the main provider fails without WeChat, fails with
 * an empty origin id, and succeeds once WeChat is installed and an origin id is given.
 */
package com.torbedor.shortplay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.torbedor.app.shortplay.login.LoginTests;
import com.torbedor.base.router.IMainProvider;
import com.torbedor.router.api.Router;
import com.torbedor.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;


/** A mini program opens only through an installed WeChat that supports it, given its origin id. */
@RunWith(AppTestRunner.class)
public class MiniProgramTest {

    private static boolean launch(String originId) {
        // A one-element array lets the lambda store the reply, since captured locals must be
        // effectively final.
        Bundle[] reply = {null};
        IMainProvider main = (IMainProvider) Router.getInstance().getProvider("/main/main/MainProviderImpl");
        main.launchMiniProgram(RuntimeEnvironment.getApplication(), "", "", originId, "pages/index", 0, (b, data) -> reply[0] = b);
        // The reply is read straight after the call, so the callback must have run before
        // launchMiniProgram returned.
        return reply[0].getBoolean("launch_mini_program");
    }

    @Test
    public void launchNeedsWeChatAndOriginId() throws Exception {
        assertFalse(launch("gh_0123456789ab"));

        LoginTests.installWeChat();
        assertFalse(launch(""));
        assertTrue(launch("gh_0123456789ab"));
    }
}
