/*
 * Exercises ZYLoginUtil's visitor and login state against the local test server that AppTestRunner
 * provides. The covered paths are visitor-id fetching and caching, the values sent in the visitor
 * request, the isLogin and cancel rules, the fallback from one-click login to the phone screen, a
 * refused one-click token and the VIP flag. Each asynchronous step is awaited with
 * LoginTests.waitFor, which polls a condition. Stored state is read through SPHelperTemp under the
 * zy_login_user_info key.
 */
package com.torbedor.app.shortplay.login.open;

import static com.torbedor.app.shortplay.login.LoginTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.TextUtils;

import com.torbedor.app.shortplay.login.LoginTests;
import com.torbedor.app.shortplay.login.activity.FastLoginHelper;
import com.torbedor.app.shortplay.login.activity.ZYLoginActivity;
import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo;
import com.torbedor.app.shortplay.login.open.callback.ZYAuthorListener;
import com.torbedor.app.shortplay.login.open.config.ZYPlatformMedia;
import com.torbedor.app.shortplay.login.open.loader.LoginLoader;
import com.torbedor.app.shortplay.login.open.utils.ZYAuthorListenerBuffer;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;
import com.torbedor.base.ActivityBase;
import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.db.SPHelperTemp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class ZYLoginUtilTest {

    /** The visitor id comes from the server once, is stored, and reads back from storage. */
    @Test
    public void visitorIdIsFetchedStoredAndKept() {
        // Nothing is stored yet, so this first call must reach the server, and waitFor polls until
        // getVisitorId returns a non-empty id.
        ZYLoginUtil.tryToGetVisitorId();
        waitFor(() -> !TextUtils.isEmpty(ZYLoginUtil.getVisitorId()));
        String id = ZYLoginUtil.getVisitorId();
        assertTrue(AppTestRunner.server().userExists(id));
        assertEquals(id, ZYLoginUtil.getUserName());
        assertTrue(SPHelperTemp.getInstance().getString("zy_login_user_info", "").contains(id));

        // Clearing the recorded requests before the second call lets the empty check below prove
        // the stored id was reused and not fetched again.
        AppTestRunner.server().clearRequests();
        ZYLoginUtil.tryToGetVisitorId();
        assertTrue(AppTestRunner.server().requests("/taiji_user/user/getVisitor").isEmpty());
        // A visitor id alone, with no session, still leaves isLogin false.
        assertFalse(ZYLoginUtil.isLogin());
    }

    /** The visitor request's form carries each value as it is: the form body encodes it once. */
    @Test
    public void visitorRequestSendsValuesUnchanged() {
        // The model name contains a space, and the expected p16 value is the same name without it.
        ShadowBuild.setModel("畅享 20");
        ZYLoginUtil.tryToGetVisitorId();
        waitFor(() -> !TextUtils.isEmpty(ZYLoginUtil.getVisitorId()));
        assertEquals("畅享20", AppTestRunner.server().lastRequest("/taiji_user/user/getVisitor").param("p16"));
    }

    /** isLogin needs both a user id and a session; cancel() refuses a visitor. */
    @Test
    public void loginNeedsSessionAndVisitorsCannotCancel() {
        ZYUserInfo visitor = new ZYUserInfo();
        visitor.user_id = "1001";
        // Writes a user that has an id but no session_id straight under the key that isLogin
        // reads, so it looks like a visitor.
        SPHelperTemp.getInstance().setString("zy_login_user_info", com.alibaba.fastjson.JSON.toJSONString(visitor));
        assertFalse(ZYLoginUtil.isLogin());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // For a visitor, cancel starts no activity, even with a null listener.
        ZYLoginUtil.cancel(activity, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        visitor.session_id = "s";
        // Once session_id is set and saved through ZYUserDataManager, the same user counts as
        // logged in.
        ZYUserDataManager.updateLoginUserInfo(visitor);
        assertTrue(ZYLoginUtil.isLogin());
    }

    /** With consent given one-click login is tried; no operator service answers, so the phone screen opens. */
    @Test
    public void oneClickUnavailableOpensPhoneScreen() {
        // Network consent is recorded first, and idling the main looper afterwards lets the failed
        // one-click attempt hand over to ZYLoginActivity.
        NetwarnConfirm.confirmNetConnect();
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        ZYLoginUtil.login(activity, null);
        ShadowLooper.idleMainLooper();
        LoginTests.started(ZYLoginActivity.class);
    }

    /** A one-click token the server refuses closes the auth page and answers the waiting login. */
    @Test
    public void refusedOneClickTokenAnswersTheWaitingLogin() {
        // A one-element array lets the anonymous listener set the flag from inside its callback.
        boolean[] cancelled = {false};
        ZYAuthorListenerBuffer.add("0a1b2c3d", new ZYAuthorListener() {
            @Override
            public void onCancel(ZYPlatformMedia media) {
                cancelled[0] = true;
            }

            @Override
            public void onSucceed(ZYPlatformMedia media, int code, ZYUserInfo userInfo) {
                throw new AssertionError("refused token signed in");
            }
        });
        // setListener ties FastLoginHelper to the buffered listener by the same token. Logging in
        // with an empty token must then end in onCancel.
        FastLoginHelper.getInstance().setListener("0a1b2c3d");
        FastLoginHelper.getInstance().login("", false);
        waitFor(() -> cancelled[0]);
        // After answering, the helper drops its token, so a later result cannot reach the same
        // listener.
        assertNull(FastLoginHelper.getInstance().mListenerToken);
    }

    /** /trade/privilege/info decides isVip; nobody is VIP until the server says so. */
    @Test
    public void vipFollowsThePrivilegeInfo() {
        ZYUserInfo user = LoginTests.signInByPhone("13800000020");
        boolean[] done = {false};
        LoginLoader.Callback callback = new LoginLoader.Callback() {
            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(msg);
            }

            @Override
            public void onSucceed(ZYUserInfo userInfo) {
                done[0] = true;
            }
        };
        ZYLoginUtil.getPrivilegeInfo(callback);
        waitFor(() -> done[0]);
        assertFalse(ZYLoginUtil.isVip());

        // The server now marks this user VIP. done is reset so the second waitFor waits for the
        // new answer instead of passing at once on the old flag.
        AppTestRunner.server().setVip(user.user_id, true);
        done[0] = false;
        ZYLoginUtil.getPrivilegeInfo(callback);
        waitFor(() -> done[0]);
        assertTrue(ZYLoginUtil.isVip());
    }
}
