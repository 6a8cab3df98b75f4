/*
 * Tests the WeChat button on the login screen. Without a WeChat package, tapping it shows a toast.
 * With one installed, the test answers the SendAuth request through WXEntryActivity with a code,
 * expects that code to reach the server's OAuth login, and expects the user to be logged in as
 * "wechat" and the login screen to close.
 */
package com.torbedor.app.shortplay.login.activity;

import static com.torbedor.app.shortplay.login.LoginTests.lastToast;
import static com.torbedor.app.shortplay.login.LoginTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torbedor.app.shortplay.login.LoginTests;
import com.torbedor.app.shortplay.login.R;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;
import com.torbedor.app.shortplay.wxapi.WXEntryActivity;
import com.torbedor.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** WeChat login, without WeChat and with WeChat answering through WXEntryActivity. */
@RunWith(AppTestRunner.class)
public class WechatLoginTest {

    /**
     * Opens the login screen with the agreement box already ticked, so each test reaches the
     * WeChat button's own handling.
     */
    private static ZYLoginActivity loginScreen() {
        ZYLoginActivity login = Robolectric.buildActivity(ZYLoginActivity.class, new Intent()).setup().get();
        login.findViewById(R.id.login_check_box).performClick();
        return login;
    }

    @Test
    public void withoutWeChatTheScreenSaysSo() {
        // No package was installed in this test, so the button reports that WeChat is missing.
        loginScreen().findViewById(R.id.login_wechat).performClick();
        assertEquals("未安装微信", lastToast());
    }

    @Test
    public void weChatAnswerLogsIn() throws Exception {
        LoginTests.installWeChat();
        ZYLoginActivity login = loginScreen();
        login.findViewById(R.id.login_wechat).performClick();

        // WeChat answers the SendAuth request through the app's entry activity.
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 with a code; the code must be sent to the server unchanged.
        resp.errCode = 0;
        resp.code = "wx-code-17";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        entry.onResp(resp);
        // The entry activity finishes itself after handing the answer on.
        assertTrue(entry.isFinishing());

        waitFor(ZYLoginUtil::isLogin);
        assertEquals("wechat", ZYLoginUtil.getLoginType());
        assertEquals("wx-code-17", AppTestRunner.server().lastRequest("/taiji_user/login/loginByOAuthWithCode").param("code"));
        // The login screen closes once login has gone through.
        waitFor(login::isFinishing);
    }
}
