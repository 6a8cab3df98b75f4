/*
 * Tests the startup retry of the welfare-task load against the local server. The test thread
 * changes the server's reply while a load is still running. For each of two visitors it signs in,
 * serves "null", starts a startup load, waits until the first request has been answered, then
 * serves a one-task list. The load must end with that list after two requests carrying the
 * visitor's id. A last startup load, made after both accounts have had theirs, must return null
 * after a single request.
 */
package com.torbedor.eva.task.impl.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.torbedor.app.shortplay.login.open.bean.RegisterInfo;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;
import com.torbedor.test.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import localserver.AppServer;

/** The welfare tasks behind the mine tab's red point. */
@RunWith(AppTestRunner.class)
public class AdTaskRepositoryTest {

    /**
     * Request path of the task list on the local server; each request count and lookup below is
     * filtered by it.
     */
    private static final String PATH = "/task_api/task/list/by_types";

    @SuppressWarnings("unchecked")
    private static CompletableFuture<List<JSONObject>> load(boolean startup) {
        CompletableFuture<List<JSONObject>> result = new CompletableFuture<>();
        // runBlocking blocks its thread until the suspend call returns, so it runs off the test
        // thread; the test thread stays free to swap the server's reply mid-load.
        Thread t = new Thread(() -> {
            try {
                // Java sees the suspend function as taking a Continuation and returning Object,
                // hence the raw cast and the unchecked cast of the result.
                result.complete((List<JSONObject>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, cont) -> AdTaskRepository.INSTANCE.get(startup, (kotlin.coroutines.Continuation) cont)));
            } catch (Throwable e) {
                // Any failure of the load ends the future exceptionally, so the test's get()
                // rethrows it instead of waiting out its timeout.
                result.completeExceptionally(e);
            }
        });
        t.start();
        return result;
    }

    private static void signIn(String visitor) {
        RegisterInfo info = new RegisterInfo();
        info.user_id = visitor;
        // The second id is derived from the visitor, e.g. "31000001" gives "e31000001".
        info.zyeid = "e" + visitor;
        ZYUserDataManager.updateRegisterInfo(info);
    }

    /** Each account's first startup load retries an empty (null) body; other loads take it as it is. */
    @Test
    public void startupLoadOfEachAccountRetriesAnEmptyBody() throws Exception {
        AppServer server = AppTestRunner.server();
        for (String visitor : new String[]{"31000001", "31000002"}) {
            signIn(visitor);
            // Clearing first makes the counts below cover only this account's load.
            server.clearRequests();
            server.setAdTasks("null");
            CompletableFuture<List<JSONObject>> startup = load(true);
            long end = System.currentTimeMillis() + 5_000;
            // The first request has had its empty answer.
            while (server.requests(PATH).isEmpty() || server.requests(PATH).get(0).status == 0) {
                if (System.currentTimeMillis() > end) fail("no request");
                Thread.sleep(10);
            }
            server.setAdTasks("[{\"id\":7}]");
            List<JSONObject> tasks = startup.get(5, TimeUnit.SECONDS);
            assertEquals(7, tasks.get(0).getInt("id"));
            // Two requests: the one answered with "null" and the retry that got the list.
            assertEquals(2, server.requests(PATH).size());
            assertEquals(visitor, server.lastRequest(PATH).usr());
        }

        // Visitor 31000002 is still signed in and has already had its startup load, so this one
        // must not retry.
        server.clearRequests();
        server.setAdTasks("null");
        assertNull(load(true).get(5, TimeUnit.SECONDS));
        // Exactly one request shows the empty body was taken as it is.
        assertEquals(1, server.requests(PATH).size());
    }
}
