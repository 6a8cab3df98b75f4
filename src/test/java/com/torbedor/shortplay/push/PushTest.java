/*
 * Robolectric tests for the push layer, run under AppTestRunner, whose local AppServer keeps the
 * requests it receives. The tests drive registration, incoming messages and notification clicks
 * through the push SDK's handlers, a vendor token service, a vendor receiver and the click
 * activities. They then check the stored alias, the posted notifications, the badge count and
 * broadcasts, and which activity each click starts. ActivityStack is the shared state: its
 * contents decide whether a click routes in place or starts MainActivity first, so tearDown
 * empties it after every test.
 */
package com.torbedor.shortplay.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.torbedor.app.shortplay.login.LoginTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;
import com.torbedor.app.shortvideo.main.MainActivity;
import com.torbedor.eva.main.impl.page.MainFragment;
import com.torbedor.base.web.H5Activity;
import com.torbedor.shortplay.push.helper.PushHelper;
import com.torbedor.shortplay.push.impl.honor.MyHonorMessageService;
import com.torbedor.shortplay.push.mfr.MfrMessageActivity;
import com.torbedor.shortplay.push.mfr.MfrMzMessageReceiver;
import com.torbedor.shortplay.push.util.APPBadgeUtil;
import com.torbedor.shortplay.push.util.PushUtil;
import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.Device;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.db.SPHelperTemp;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;


import localserver.AppServer;

/**
 * Push init and alias, push message to notification with badge, push click routing.
 */
@RunWith(AppTestRunner.class)
public class PushTest {

    /**
     * The player activity's fully qualified class name, compared with the component class name
     * that target() reads from a started Intent.
     */
    private static final String PLAYER = "com.torbedor.shortplay.player.ui.ShortPlayerActivity";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so push configuration is applied to the Application that test
        // gets.
        PushHelper.pushSetting(app);
    }

    @After
    public void tearDown() {
        // Without this, a MainActivity or top Activity added by one test would make the next
        // test's clicks route as if the main screen were running.
        ActivityStack.activityList.clear();
    }

    private static AppServer server() {
        return AppTestRunner.server();
    }

    private static void visitor(String userId) {
        // Logs in a user whose session id is "s_" followed by the user id, so later push calls run
        // for that user.
        ZYUserInfo user = new ZYUserInfo();
        user.user_id = userId;
        user.session_id = "s_" + userId;
        ZYUserDataManager.updateLoginUserInfo(user);
    }

    /** A message as the push channel carries it: the app's payload in extra "msg". */
    private static UMessage message(String url, int showBadge) throws Exception {
        // show_badge 1 asks for a badge increment and 0 does not; url is left out entirely when
        // null so the no-URL fallback can be tested.
        JSONObject data = new JSONObject().put("show_badge", showBadge);
        if (url != null) {
            data.put("url", url);
        }
        // The payload's title and msg become the notification's title and text; its top-level url
        // is empty, so the URL each test varies lives only in data.
        JSONObject payload = new JSONObject().put("id", "p1").put("title", "新剧上线").put("msg", "逆袭千金更新了")
                .put("url", "").put("show", "3").put("data", data);
        // The payload goes in as a string under extra.msg of a notification-type SDK message; the
        // body's own title and text are not what the posted notification shows.
        return new UMessage(new JSONObject().put("display_type", "notification")
                .put("body", new JSONObject().put("title", "t").put("text", "x"))
                .put("extra", new JSONObject().put("msg", payload.toString())));
    }

    private Intent nextStarted() {
        // Returns null when no start is queued; target() maps that null to null.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // Null-safe, so the polling loop in clickWithoutMainStartsItAndItRoutes can start from a
        // null Intent.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** After register the alias comes from /cocoon/alias/gen, is kept, set and reported; later it comes from the store. */
    @Test
    public void registerBindsTheAliasAndReportsIt() {
        visitor("u25");
        // The alias is generated and bound only after registration, so the wait covers both the
        // server's alias for u25 and its report.
        UmengPushManager.initPush(app, Device.CUSTOMER_ID, "com.torbedor.shortplay");
        waitFor(() -> server().pushAlias("u25") != null && reported(server().pushAlias("u25")));

        String alias = server().pushAlias("u25");
        // The alias is stored under the per-user key, the prefix followed by the user id.
        assertEquals(alias, SPHelperTemp.getInstance().getString(PushUtil.SP_KEY_PUSH_USER_PREFIX + "u25", ""));

        // Clearing the recorded requests isolates the second bind: it must report the same alias
        // without asking /cocoon/alias/gen again for u25.
        server().clearRequests();
        PushUtil.getPushAliasAndBindDevice(app);
        waitFor(() -> reported(alias));
        assertTrue(server().requests("/cocoon/alias/gen").stream().noneMatch(c -> "u25".equals(c.usr())));
    }

    /** Whether the alias was bound: reported to /message/advice/addGidBaseInfo. */
    public static boolean reported(String alias) {
        // The alias has to match the cid parameter of at least one recorded addGidBaseInfo
        // request.
        return server().requests("/message/advice/addGidBaseInfo").stream().anyMatch(c -> alias.equals(c.param("cid")));
    }

    private long badgeBroadcasts() {
        // Streams over a copy, because the broadcast list can grow on the pool thread that clears
        // the badge while the count is being taken.
        return new java.util.ArrayList<>(shadowOf(app).getBroadcastIntents()).stream()
                .filter(i -> APPBadgeUtil.ACTION_BADGE_COUNT_UPDATE.equals(i.getAction())).count();
    }

    /** Each message is posted as the app's notification; only show_badge 1 raises the badge. */
    @Test
    public void messageBecomesNotificationAndBadgeOnlyWhenAsked() throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
        // the application's start clears the badge on a pool thread
        waitFor(() -> badgeBroadcasts() > 0);
        // The default of -1 tells a missing key apart from the reset value 0.
        assertEquals(0, SPHelperTemp.getInstance().getInt(PushUtil.SP_KEY_APP_BADGE_COUNT, -1));

        // Starting from count 0, show_badge 1 posts one notification and raises the stored count
        // to 1.
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, message("https://h5.example/a?type=player&playID=1001", 1));
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("新剧上线", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("逆袭千金更新了", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, SPHelperTemp.getInstance().getInt(PushUtil.SP_KEY_APP_BADGE_COUNT, 0));

        // show_badge 0 still posts a second notification but leaves the count at 1, so the
        // broadcasts are the startup reset plus one increment, 2 in all.
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, message("https://h5.example/a?type=h5", 0));
        assertEquals(2, notifications.size());
        assertEquals(1, SPHelperTemp.getInstance().getInt(PushUtil.SP_KEY_APP_BADGE_COUNT, 0));
        assertEquals("the launcher was told once after the reset", 2, badgeBroadcasts());
    }

    /** A maker channel's token (Honor service) is reported with its channel and key. */
    @Test
    public void honorTokenIsReported() {
        // The token is reported asynchronously; the wait finds it by push_token, and the assert
        // then also requires the channel value.
        Robolectric.buildService(MyHonorMessageService.class).create().get().onNewToken("tok1");
        waitFor(() -> server().requests("/message/advice/addGidBaseInfo").stream().anyMatch(c -> "tok1".equals(c.param("push_token"))));
        assertTrue(server().requests("/message/advice/addGidBaseInfo").stream()
                .anyMatch(c -> "tok1".equals(c.param("push_token")) && "honor".equals(c.param("push_channel"))));
    }

    /** With the main screen running a click (vendor activity or SDK handler) routes in place: player, H5, the fallback. */
    @Test
    public void clickWithMainRunningRoutesOnType() throws Exception {
        // A MainActivity in ActivityStack counts as the main screen running, so the click routes
        // directly instead of starting MainActivity.
        ActivityStack.activityList.add(Robolectric.buildActivity(MainActivity.class).get());
        UMessage play = message("https://h5.example/a?type=player&playID=1001&category=duanju", 0);
        // The click activity reads the raw message JSON from the extra body.
        Robolectric.buildActivity(MyCustomNotificationClickActivity.class,
                new Intent(app, MyCustomNotificationClickActivity.class).putExtra("body", play.getRaw().toString())).create();
        Intent player = nextStarted();
        assertEquals(PLAYER, target(player));
        // playID 1001 from the URL's query becomes the int extra EXTRA_PLAYID, and the start is
        // tagged push in EXTRA_TOUFANG.
        assertEquals(1001, player.getIntExtra("EXTRA_PLAYID", 0));
        assertEquals("push", player.getStringExtra("EXTRA_TOUFANG"));

        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        // A started plain Activity on top of the stack is the one SDK-handler clicks start from,
        // so its shadow, not the Application's, records the H5 start.
        ActivityStack.activityList.add(top);
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, message("https://h5.example/p.html?type=h5", 0));
        Intent h5 = shadowOf(top).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), target(h5));
        // The whole URL, query included, is handed to H5Activity in the extra url.
        assertEquals("https://h5.example/p.html?type=h5", h5.getStringExtra("url"));

        // no type, then no URL at all: the H5 fallback instead of a crash
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, message("https://h5.example/x.html", 0));
        // A URL without a type parameter still opens H5 with that URL.
        assertEquals("https://h5.example/x.html", shadowOf(top).getNextStartedActivity().getStringExtra("url"));
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, message(null, 0));
        // With url missing from data, routing still starts H5Activity.
        assertEquals(H5Activity.class.getName(), target(shadowOf(top).getNextStartedActivity()));
    }

    /** A Meizu message is posted as the app's notification; tapping it routes the message. */
    @Test
    public void meizuMessageIsPostedAndItsTapRoutes() throws Exception {
        ActivityStack.activityList.add(Robolectric.buildActivity(MainActivity.class).get());
        UMessage play = message("https://h5.example/a?type=player&playID=1003", 0);
        // Sends the raw message to the vendor receiver; idling the main looper delivers the
        // broadcast, which posts the notification.
        app.sendBroadcast(new Intent(app, MfrMzMessageReceiver.class).putExtra("body", play.getRaw().toString()));
        ShadowLooper.idleMainLooper();
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // Firing the content PendingIntent starts the SDK's ClickActivity; creating that activity
        // with the tap intent finishes routing to the player with playID 1003.
        n.contentIntent.send();
        Intent tap = nextStarted();
        assertEquals(UmengMessageHandler.ClickActivity.class.getName(), target(tap));
        Robolectric.buildActivity(UmengMessageHandler.ClickActivity.class, tap).create();
        Intent player = nextStarted();
        assertEquals(PLAYER, target(player));
        assertEquals(1003, player.getIntExtra("EXTRA_PLAYID", 0));
    }

    /** The main screen started the way the click starts it. */
    private static MainActivity startMain(Intent intent) {
        // Confirms the privacy and network prompts before setup; idling the looper afterwards runs
        // work that setup posted.
        NetwarnConfirm.clickPrivacyDialog();
        NetwarnConfirm.confirmNetConnect();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * With the main screen not running a click starts it with the message, and it routes from
     * there: a channel message selects its tab, a player message opens the player. The vendor click
     * activities hand the same message to the same start.
     */
    @Test
    public void clickWithoutMainStartsItAndItRoutes() throws Exception {
        // A channel message naming the mine tab is expected to select ViewPager index 2.
        UMessage channel = message("https://h5.example/a?type=channel&dType=tab_mine&pageType=mine", 0);
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, channel);
        // With ActivityStack empty the main screen counts as not running, so the click starts
        // MainActivity with fromPush set.
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), target(main));
        assertTrue(main.getBooleanExtra("fromPush", false));
        MainActivity activity = startMain(main);
        MainFragment tabs = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_PATH_MAIN);
        assertEquals(2, tabs.getViewPager().getCurrentItem());

        Intent click = new Intent(app, MfrMessageActivity.class).putExtra("body", channel.getRaw().toString());
        Robolectric.buildActivity(MfrMessageActivity.class, click).create();
        Intent fromVendor = nextStarted();
        assertEquals(MainActivity.class.getName(), target(fromVendor));
        // The vendor click activity hands MainActivity the same body and also the tab index,
        // already resolved to 2.
        assertEquals(main.getStringExtra("body"), fromVendor.getStringExtra("body"));
        assertEquals(2, fromVendor.getIntExtra("tab", -1));

        // Emptied so the next click again sees no running main screen.
        ActivityStack.activityList.clear();
        UMessage player = message("https://h5.example/a?type=player&playID=1002", 0);
        click = new Intent(app, MyCustomNotificationClickActivity.class).putExtra("body", player.getRaw().toString());
        Robolectric.buildActivity(MyCustomNotificationClickActivity.class, click).create();
        main = nextStarted();
        assertEquals(MainActivity.class.getName(), target(main));
        startMain(main);
        Intent opened = null;
        // Polls up to 50 times, idling the main looper each round, because other starts and posted
        // work can come before the player start; intents that are not the player are dropped.
        for (int i = 0; i < 50 && !PLAYER.equals(target(opened)); i++) {
            opened = nextStarted();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(PLAYER, target(opened));
        assertEquals(1002, opened.getIntExtra("EXTRA_PLAYID", 0));
    }
}
