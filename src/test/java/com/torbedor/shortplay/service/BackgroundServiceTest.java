/*
 * Robolectric tests for BackgroundService's continue-watching notification. played() logs in a
 * user and reports a play record (drama 1001, episode 3) to the local server. The service, started
 * with ACTION_SHOW, posts a notification whose custom view the tests inflate and read. ACTION_HIDE
 * comes either from the close button's broadcast or from the app's lifecycle when a page starts
 * again, and each test feeds it back into the same ServiceController.
 */
package com.torbedor.shortplay.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.torbedor.app.shortplay.login.LoginTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;
import com.torbedor.network.URL;
import com.torbedor.network.ZYNetWorkClient;
import com.torbedor.readBasics.net.network.callback.RequestListener;
import com.torbedor.readBasics.net.network.exception.BaseException;
import com.torbedor.readBasics.net.network.response.ExceptionResponse;
import com.torbedor.readBasics.net.network.response.NetResponse;
import com.torbedor.shortplay.R;
import com.torbedor.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The continue-watching notification names the last drama played on the server and its
 * progress; hide removes it; its click opens the player there.
 */
@RunWith(AppTestRunner.class)
public class BackgroundServiceTest {

    /** The play record the player reports for episode 3 of drama 1001. */
    private static void played() throws Exception {
        // Logs in u13 first, so the record report is sent with a session.
        ZYUserInfo user = new ZYUserInfo();
        user.user_id = "u13";
        user.session_id = "s13";
        ZYUserDataManager.updateLoginUserInfo(user);
        HashMap<String, String> params = new HashMap<>();
        params.put("book_id", "1001");
        params.put("chapter_id", "100103");
        params.put("read_progress", "3");
        // The callback can come on another thread; the future lets the test block for up to 10
        // seconds and fail on an error reply or a timeout.
        CompletableFuture<Boolean> done = new CompletableFuture<>();
        ZYNetWorkClient.getNetWorkData(URL.URL_BASE_PHP, "/usercenter/record/report", params, new RequestListener<String>() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                done.complete(true);
            }

            @Override
            public void onFailure(ExceptionResponse response, BaseException e) {
                done.complete(false);
            }
        });
        assertEquals(true, done.get(10, TimeUnit.SECONDS));
    }

    private static String text(View root, int id) {
        // String.valueOf turns the CharSequence, or null text, into a String for comparison.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    @Test
    public void showNamesTheLastDramaCloseRemovesItClickOpensThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        played();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class,
                new Intent(app, BackgroundService.class).setAction(BackgroundService.ACTION_SHOW)).create().startCommand(0, 1);
        waitFor(() -> shadowOf(manager).getNotification(BackgroundService.NOTIFICATION_ID) != null);

        Notification notification = shadowOf(manager).getNotification(BackgroundService.NOTIFICATION_ID);
        assertEquals(BackgroundService.CHANNEL_ID, notification.getChannelId());
        // Inflates the RemoteViews into a throwaway parent so their TextViews can be read.
        View content = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("逆袭千金", text(content, R.id.id_title));
        // read_progress 3 from the record appears as the episode number in the message text.
        assertEquals("观看至第3集", text(content, R.id.id_msg));

        // the close button: its broadcast asks the service to hide
        content.findViewById(R.id.id_hide).performClick();
        // Idling delivers the close button's broadcast, whose handling starts the service with
        // ACTION_HIDE.
        ShadowLooper.idleMainLooper();
        Intent hide = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.ACTION_HIDE, hide.getAction());
        // The hide goes to the same service instance with start id 2 and must cancel
        // NOTIFICATION_ID.
        service.withIntent(hide).startCommand(0, 2);
        assertNull(shadowOf(manager).getNotification(BackgroundService.NOTIFICATION_ID));

        // the tap: the top page, then EventActivity with the drama
        Intent[] click = shadowOf(notification.contentIntent).getSavedIntents();
        // The content PendingIntent holds a stack of intents; the last one is the activity that
        // opens on top.
        Intent event = click[click.length - 1];
        assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
        // Creating EventActivity with that intent starts the player with the record's drama 1001
        // and episode 3.
        Robolectric.buildActivity(EventActivity.class, event).create();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals("com.torbedor.shortplay.player.ui.ShortPlayerActivity", player.getComponent().getClassName());
        assertEquals(1001, player.getIntExtra("EXTRA_PLAYID", 0));
        assertEquals(3, player.getIntExtra("EXTRA_EPISODEID", 0));
    }

    /** As the app joins it: when every page has stopped the notification shows; back in front it goes. */
    @Test
    public void backgroundShowsTheNotificationForegroundRemovesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        played();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // Drops services started during setup, so the next one queued is the request caused by
        // stopping the page.
        shadowOf(app).clearStartedServices();
        // With this the only page, stopping it leaves no page started, which starts the service
        // with ACTION_SHOW.
        page.pause().stop();
        Intent show = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.ACTION_SHOW, show.getAction());
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class, show).create().startCommand(0, 1);
        waitFor(() -> shadowOf(manager).getNotification(BackgroundService.NOTIFICATION_ID) != null);
        View content = shadowOf(manager).getNotification(BackgroundService.NOTIFICATION_ID).contentView.apply(app, new FrameLayout(app));
        assertEquals("逆袭千金", text(content, R.id.id_title));

        // Starting the page again brings the app to the front, which starts the service with
        // ACTION_HIDE.
        page.start();
        Intent hide = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.ACTION_HIDE, hide.getAction());
        service.withIntent(hide).startCommand(0, 2);
        assertNull(shadowOf(manager).getNotification(BackgroundService.NOTIFICATION_ID));
    }
}
