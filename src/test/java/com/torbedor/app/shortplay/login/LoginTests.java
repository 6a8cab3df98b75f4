/*
 * Static helpers shared by the login tests. waitFor drives Robolectric's main looper while network
 * replies arrive from worker threads, and the other helpers build on it. signInByPhone requests an
 * SMS code, reads the code the local server sent, logs in with it and stores the user. started and
 * lastToast read what the app showed, and installWeChat registers a WeChat package that the SDK
 * will accept.
 */
package com.torbedor.app.shortplay.login;

import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;
import android.widget.Toast;

import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo;
import com.torbedor.app.shortplay.login.open.loader.GetCodeLoader;
import com.torbedor.app.shortplay.login.open.loader.LoginLoader;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;
import com.torbedor.test.AppTestRunner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the login tests share: waiting for the local server, toasts, a signed-in user. */
public final class LoginTests {

    /**
     * Private, so the class is only used through its static members.
     */
    private LoginTests() {
    }

    /** A ZYAuthorListener that keeps what it heard. */
    public static final class Heard implements com.torbedor.app.shortplay.login.open.callback.ZYAuthorListener {
        /**
         * Both fields are volatile because callbacks may set them on another thread while waitFor
         * polls them from the test thread.
         */
        public volatile com.torbedor.app.shortplay.login.open.config.ZYPlatformMedia media;
        public volatile ZYUserInfo user;

        @Override
        public void onCancel(com.torbedor.app.shortplay.login.open.config.ZYPlatformMedia zyPlatformMedia) {
        }

        @Override
        public void onSucceed(com.torbedor.app.shortplay.login.open.config.ZYPlatformMedia zyPlatformMedia, int code, ZYUserInfo zyUserInfo) {
            // user is set before media; AccountCancelTest waits on media, PhoneLoginTest on user.
            user = zyUserInfo;
            media = zyPlatformMedia;
        }
    }

    /** Runs the main looper until the condition holds (network answers come from worker threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Gives the condition at most 10 seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs main-looper tasks due within the next 50 ms, then sleeps 10 ms so worker
            // threads can post their replies.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // Once the condition holds, it drains the rest of the main looper so follow-on UI work is
        // done before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** The next activity the app started of that class, skipping others. */
    public static android.content.Intent started(Class<?> activityClass) {
        android.content.Intent intent;
        // Pops started intents in order and discards those of other classes. The call fails if the
        // queue runs out before a match, and the discarded intents are gone for later calls.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue("not started: " + activityClass.getSimpleName(), intent != null);
        } while (!activityClass.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Lets Util.inQuickClick accept the next tap. */
    public static void pause() {
        // Moves the main-looper clock on one second so the quick-click guard no longer blocks the
        // next tap.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    public static String lastToast() {
        // Idles first so that a toast posted to the main looper has been shown.
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast was shown or the toast has no custom view.
        if (toast == null || toast.getView() == null) {
            return null;
        }
        // The text is read from the toast_text_message view in the toast's own layout, not from a
        // plain toast message.
        TextView text = toast.getView().findViewById(com.torbedor.utils.R.id.toast_text_message);
        return text == null ? null : String.valueOf(text.getText());
    }

    /** Signs a phone user in through the app's own loaders, as the code screen does. */
    public static ZYUserInfo signInByPhone(String phone) {
        // A one-element array lets the callback report back to the enclosing method.
        boolean[] sent = {false};
        GetCodeLoader.getCode(phone, 1, new GetCodeLoader.Callback() {
            @Override
            public void onFailure(int code, String msg) {
                // A failed request throws inside the callback.
                throw new AssertionError(msg);
            }

            @Override
            public void onSucceed() {
                sent[0] = true;
            }
        });
        waitFor(() -> sent[0]);
        ZYUserInfo[] user = {null};
        // The code is read from the server's record of the last SMS sent to this number, so this
        // step only works after getCode has succeeded.
        LoginLoader.loginBySMS(phone, AppTestRunner.server().lastSmsCode(phone), new LoginLoader.Callback() {
            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(msg);
            }

            @Override
            public void onSucceed(ZYUserInfo userInfo) {
                userInfo.phone = phone;
                // The user is stored before user[0] is set, so ZYLoginUtil.isLogin() already holds
                // when waitFor returns.
                ZYUserDataManager.updateLoginUserInfo(userInfo);
                user[0] = userInfo;
            }
        });
        waitFor(() -> user[0] != null);
        assertTrue(ZYLoginUtil.isLogin());
        return user[0];
    }

    /** Puts a WeChat app on the device, signed the way the WeChat SDK checks. */
    public static void installWeChat() throws Exception {
        // WX_APP_SIGNATURE is read by reflection and, being static, through get(null), so the fake
        // package carries exactly the signature the SDK compares against.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) cert.get(null))};
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new android.os.Bundle();
        // Declares an SDK version equal to LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION",
                com.tencent.mm.opensdk.constants.Build.LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT);
        // Registers the package with Robolectric's package manager, where the app's checks for an
        // installed WeChat will find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
