/*
 * Drives phone login end to end. ZYLoginUtil.login starts the login screen, whose get-code button
 * is tapped three times with bad input: no number, a malformed number, and a valid number with the
 * privacy box unticked. Each tap must show its own toast and send no SMS. With the box ticked, the
 * code screen starts, the server sends a code, and typing it logs the user in, stores the session
 * and phone, closes the screen and fetches privileges.
 */
package com.torbedor.app.shortplay.login.activity;

import static com.torbedor.app.shortplay.login.LoginTests.lastToast;
import static com.torbedor.app.shortplay.login.LoginTests.pause;
import static com.torbedor.app.shortplay.login.LoginTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.app.shortplay.login.LoginTests;
import com.torbedor.app.shortplay.login.R;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo;
import com.torbedor.app.shortplay.login.open.config.ZYPlatformMedia;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;
import com.torbedor.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Phone number checks, SMS code, countdown and login. */
@RunWith(AppTestRunner.class)
public class PhoneLoginTest {

    @Test
    public void phoneLoginWithSmsCode() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginTests.Heard heard = new LoginTests.Heard();
        ZYLoginUtil.login(host, heard);
        // login must start ZYLoginActivity from the host as its next activity.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ZYLoginActivity.class.getName(), started.getComponent().getClassName());
        ZYLoginActivity login = Robolectric.buildActivity(ZYLoginActivity.class, started).setup().get();

        // Each failed check shows its own message and sends nothing.
        login.findViewById(R.id.login_get_code).performClick();
        // An empty number is the first check.
        assertEquals("手机号不可为空", lastToast());
        // Each pause lets the quick-click guard accept the next tap.
        pause();
        // Eleven digits starting with 2 fail the number check; the same length starting with 1
        // passes below.
        login.mEditView.setText("23800000016");
        login.findViewById(R.id.login_get_code).performClick();
        assertEquals("请输入正确的手机号码", lastToast());
        pause();
        login.mEditView.setText("13800000016");
        login.findViewById(R.id.login_get_code).performClick();
        assertEquals("需同意隐私协议才能获取验证码哦", lastToast());
        // None of the three rejected taps reached the SMS endpoint.
        assertTrue(AppTestRunner.server().requests("/taiji_user/sms/sendSms").isEmpty());

        pause();
        login.findViewById(R.id.login_check_box).performClick();
        login.findViewById(R.id.login_get_code).performClick();
        // The code screen is started for a result, so its intent is taken from the login screen's
        // started-for-result queue.
        Intent codeIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        ZYGetCodeActivity code = Robolectric.buildActivity(ZYGetCodeActivity.class, codeIntent).setup().get();
        // Waits for both the server's sent code and the countdown timer.
        waitFor(() -> AppTestRunner.server().lastSmsCode("13800000016") != null && code.mCountDownTimer != null);
        assertEquals("验证码已发送", lastToast());
        // The countdown text ends in "s" for seconds.
        assertTrue(code.mTimeTip.getText().toString().endsWith("s"));

        // Typing the code completes login without a further tap.
        code.mVerificationView.mEditText.setText(AppTestRunner.server().lastSmsCode("13800000016"));
        waitFor(() -> heard.user != null);
        assertEquals(ZYPlatformMedia.SMS, heard.media);
        assertTrue(ZYLoginUtil.isLogin());
        ZYUserInfo stored = ZYLoginUtil.getUserInfo();
        assertNotNull(stored.session_id);
        assertEquals("13800000016", stored.phone);
        assertEquals("phone", stored.loginType);
        assertTrue(code.isFinishing());
        // A successful login also requests privilege info from the server.
        assertTrue(!AppTestRunner.server().requests("/trade/privilege/info").isEmpty());
    }
}
