/*
 * Walks a phone user through account cancellation from the mine tab. The steps are the notice
 * screen, which refuses to go on until the agreement box is ticked, then the cancel screen and its
 * confirm dialog, then the SMS code screen. Robolectric does not deliver activity results, so the
 * test hands the code screen's result back to the cancel screen. The test then checks the
 * listener's platform, that the user is logged out and deleted on the server, and that the mine
 * tab shows the logged-out label again.
 */
package com.torbedor.app.shortplay.login.activity;

import static com.torbedor.app.shortplay.login.LoginTests.lastToast;
import static com.torbedor.app.shortplay.login.LoginTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.torbedor.app.shortplay.login.LoginTests;
import com.torbedor.app.shortplay.login.R;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.app.shortplay.login.open.config.ZYPlatformMedia;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;
import com.torbedor.eva.mine.ui.fragment.mine.MineFragment;
import com.torbedor.eva.mine.ui.fragment.mine.MineFragmentTest;
import com.torbedor.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Notice (tick needed) → cancel screen → SMS code → account deleted, logged out, the mine tab a visitor's. */
@RunWith(AppTestRunner.class)
public class AccountCancelTest {

    @Test
    public void phoneUserCancelsWithSmsCode() {
        // A fresh signed-in user whose id appears on the screens below.
        String userId = LoginTests.signInByPhone("13800000019").user_id;
        // Cancelled while the mine tab shows the user.
        MineFragment tab = MineFragmentTest.startAtMineTab();
        TextView usr = tab.requireView().findViewById(com.torbedor.eva.mine.impl.R.id.mine_user_info_usr);
        // Waits until the tab shows this user's ID, so the later switch to the logged-out label is
        // a real change.
        waitFor(() -> ("ID：" + userId).contentEquals(usr.getText()));
        Activity host = tab.requireActivity();
        LoginTests.Heard heard = new LoginTests.Heard();
        ZYLoginUtil.cancel(host, heard);
        AccountOffNoticeActivity notice = Robolectric.buildActivity(AccountOffNoticeActivity.class,
                LoginTests.started(AccountOffNoticeActivity.class)).setup().get();
        assertEquals("阅读并同意《重要提醒》", ((TextView) notice.findViewById(R.id.account_off_importance_tip)).getText().toString());
        // Without the tick, the tap only shows a toast and starts nothing.
        notice.mBtn.performClick();
        assertEquals("请勾选同意", lastToast());
        assertNull(shadowOf(notice).getNextStartedActivity());
        // Ticks the agreement box, then taps again, which starts the cancel screen.
        notice.mCheckBoxBtn.performClick();
        notice.mBtn.performClick();

        AccountCancelActivity cancel = Robolectric.buildActivity(AccountCancelActivity.class,
                LoginTests.started(AccountCancelActivity.class)).setup().get();
        assertEquals("当前账号：" + userId, ((TextView) cancel.findViewById(R.id.account_cancel_user_id)).getText().toString());
        // The ensure button opens a confirm dialog; its positive button goes on, and idling runs
        // the work that starts the code screen.
        cancel.findViewById(R.id.account_cancel_ensure).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent codeIntent = LoginTests.started(ZYGetCodeActivity.class);
        ZYGetCodeActivity code = Robolectric.buildActivity(ZYGetCodeActivity.class, codeIntent).setup().get();
        // The countdown timer exists once the code request has been handled.
        waitFor(() -> code.mCountDownTimer != null);
        // The cancel flow sends its SMS request with flag "6".
        assertEquals("6", AppTestRunner.server().lastRequest("/taiji_user/sms/sendSms").param("flag"));
        // Entering the full code completes the step without a separate button tap.
        code.mVerificationView.mEditText.setText(AppTestRunner.server().lastSmsCode("13800000019"));
        waitFor(code::isFinishing);

        // Passes the code screen's result intent to the cancel screen as RESULT_OK, which is what
        // triggers the deletion.
        shadowOf(cancel).receiveResult(codeIntent, Activity.RESULT_OK, shadowOf(code).getResultIntent());
        waitFor(() -> heard.media != null);
        assertEquals(ZYPlatformMedia.SMS, heard.media);
        // The notice screen was finished as part of the flow, not left behind.
        assertTrue(notice.isFinishing());
        assertFalse(ZYLoginUtil.isLogin());
        assertFalse(AppTestRunner.server().userExists(userId));
        // The same tab view now shows the logged-out label.
        assertEquals("点击登录", usr.getText().toString());
    }
}
