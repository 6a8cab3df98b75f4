/*
 * Tests app start through SplashActivity, launched by Robolectric with the launcher intent. The
 * main looper is then advanced 600 ms so the delayed step runs. With consent stored beforehand,
 * the splash finishes and starts MainActivity, whose main fragment is then checked. Without
 * consent a privacy dialog appears; either button marks the dialog as answered and still starts
 * MainActivity. Agree also stores consent, and reject stores a reject time. The last test clicks
 * the two policy links in the dialog text; each must open H5Activity with the matching URL.
 */
package com.torbedor.ireadercartoon.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.torbedor.app.shortvideo.main.MainActivity;
import com.torbedor.base.web.H5Activity;
import com.torbedor.eva.main.impl.page.MainFragment;
import com.torbedor.shortplay.R;
import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.config.CommonConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * App start and privacy dialog: the launcher waits 600 ms, asks for consent on the first
 * start and then opens the main screen.
 */
@RunWith(AppTestRunner.class)
public class SplashActivityTest {

    private ActivityController<SplashActivity> splash;

    private SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume, so the splash's own
        // scheduling has happened before the looper is advanced.
        splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // Idles the main looper through 600 ms of virtual time, so tasks posted up to that delay
        // run before any check.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return splash.get();
    }

    private Dialog privacyDialog() {
        // getLatestDialog gives the most recently created dialog, or null when none was created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog shown", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void assertStarted(Class<?> expected, Intent intent) {
        assertNotNull("an activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void consentStoredGoesStraightToTheMainScreen() {
        NetwarnConfirm.clickPrivacyDialog();
        NetwarnConfirm.confirmNetConnect();
        SplashActivity activity = launch();

        // A finishing splash means it closed itself after handing over to the next screen.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertStarted(MainActivity.class, next);
        // Built from the very intent the splash started, so MainActivity sees the same extras it
        // would at run time.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs work posted during setup, such as the fragment transaction, before the fragment
        // lookup.
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_PATH_MAIN) instanceof MainFragment);
    }

    @Test
    public void agreeStoresConsentAndOpensTheMainScreen() {
        SplashActivity activity = launch();
        // Without stored consent the splash stays open while the dialog waits for an answer.
        assertFalse(activity.isFinishing());
        Dialog dialog = privacyDialog();
        TextView text = dialog.findViewById(R.id.tv_bottom);
        assertTrue(text.getText().toString().contains("《隐私政策》"));

        dialog.findViewById(R.id.tv_agreement_agree).performClick();
        // Lets the click's posted work, such as dismissing the dialog and starting the next
        // activity, run.
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertTrue(NetwarnConfirm.isAgreePrivacyDialog());
        assertTrue(NetwarnConfirm.isClickPrivacyDialog());
        assertStarted(MainActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rejectStoresTheRejectTimeAndStillOpensTheMainScreen() {
        SplashActivity activity = launch();
        privacyDialog().findViewById(R.id.tv_agreement_cancel).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(NetwarnConfirm.isAgreePrivacyDialog());
        assertTrue(NetwarnConfirm.isClickPrivacyDialog());
        // The default of 0 is returned only when nothing was stored, so a positive value shows the
        // reject time was written.
        assertTrue(CommonConfig.getPrivacyRejectTime("key_privacy_reject_time", 0L) > 0);
        assertStarted(MainActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void policyLinksOpenTheirPages() {
        SplashActivity activity = launch();
        TextView text = privacyDialog().findViewById(R.id.tv_bottom);
        Spanned spanned = (Spanned) text.getText();
        String string = spanned.toString();
        // The span covering the first character of the link text is its ClickableSpan; indexOf
        // finds "隐私政策" inside "《隐私政策》".
        ClickableSpan privacy = spanned.getSpans(string.indexOf("隐私政策"), string.indexOf("隐私政策") + 1, ClickableSpan.class)[0];
        ClickableSpan protocol = spanned.getSpans(string.indexOf("用户协议"), string.indexOf("用户协议") + 1, ClickableSpan.class)[0];

        privacy.onClick(text);
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // protocol page.
        Intent privacyPage = shadowOf(activity).getNextStartedActivity();
        assertStarted(H5Activity.class, privacyPage);
        assertEquals(ZYPlatformUtil.getPrivacy(), privacyPage.getStringExtra("url"));

        // The links ignore a click within 500 ms of the last one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        protocol.onClick(text);
        Intent protocolPage = shadowOf(activity).getNextStartedActivity();
        assertStarted(H5Activity.class, protocolPage);
        assertEquals(ZYPlatformUtil.getProtocol(), protocolPage.getStringExtra("url"));
    }
}
