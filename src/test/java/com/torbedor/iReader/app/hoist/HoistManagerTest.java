/*
 * Tests two paths of HoistManager. In the first, the local server offers play 1001 at episode 3,
 * and getHoistData must start the short-play player with that play, episode, total count and
 * delivery markers. In the second, a toufangstart event is logged before consent and before
 * analytics have started, so it only sits in toufangEventList. Giving consent and running the
 * post-consent init must then send it to the server exactly once, with its original properties.
 */
package com.torbedor.iReader.app.hoist;

import android.app.Activity;
import android.content.Intent;

import app.download.Broadcasts;

import com.torbedor.test.AppTestRunner;

import helper.InitHelper;
import com.torbedor.utils.NetwarnConfirm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class HoistManagerTest {

    @Test
    public void deliveryOfTheServerOpensThePlayerAtItsEpisode() throws Exception {
        // The server's hoist reply offers play 1001 at episode 3.
        AppTestRunner.server().setHoist(1001, 3);
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(top);

        // Passing a started activity gives the manager a context from which to launch the player.
        HoistManager.getHoistData(top, true);
        // The player is started after the network reply arrives, so the test polls for it instead
        // of checking at once.
        Broadcasts.await(() -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals("com.torbedor.shortplay.player.ui.ShortPlayerActivity", intent.getComponent().getClassName());
        assertEquals(1001, intent.getIntExtra(HoistConstant.EXTRA_PLAYID, 0));
        assertEquals(3, intent.getIntExtra(HoistConstant.EXTRA_EPISODEID, 0));
        // 36 is not among setHoist's arguments, so it comes from the reply the local server
        // builds.
        assertEquals(36, intent.getIntExtra(HoistConstant.EXTRA_TOTALCOUNT, 0));
        assertEquals("toufang", intent.getStringExtra(HoistConstant.EXTRA_TOUFANG));
        // Only presence is checked: the click time is produced at run time.
        assertNotNull(intent.getStringExtra(HoistConstant.EXTRA_TOUFANGCLICKTIME));
        assertTrue(HoistManager.toufangStart);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eventsOfALoggedOutUserAreReplayedOnceTheVisitorIdComes() throws Exception {
        // Nobody is logged in and analytics have not started: the event is only queued.
        HoistManager.toufangstart("1001", "逆袭千金", "100103", "3", "", "success");
        assertEquals(1, HoistManager.toufangEventList.size());

        // The user agrees: analytics start and the visitor id is fetched; its arrival replays the queue.
        NetwarnConfirm.clickPrivacyDialog();
        NetwarnConfirm.confirmNetConnect();
        InitHelper.initAfterAgree();
        localserver.AppServer server = AppTestRunner.server();
        Broadcasts.await(() -> server.eventNames().contains(HoistConstant.TASK_TOUFANG_TOUFANGSTART));
        // A frequency of exactly 1 means the queued event is sent once, not once more for each
        // trigger.
        assertEquals(1, java.util.Collections.frequency(server.eventNames(), HoistConstant.TASK_TOUFANG_TOUFANGSTART));
        // indexOf takes the first toufangstart event the server received, which is the replayed
        // one.
        java.util.Map<String, Object> replay = server.events().get(server.eventNames().indexOf(HoistConstant.TASK_TOUFANG_TOUFANGSTART));
        java.util.Map<String, Object> p = (java.util.Map<String, Object>) replay.get("properties");
        assertEquals("1001", p.get("duanju_id"));
        assertEquals("success", p.get("req_result"));
        // The event name travels outside the properties map, not as a property key.
        assertTrue(!p.containsKey("eventName"));
    }
}
