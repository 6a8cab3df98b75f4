// Stand-in for the app's servers: a small HTTP server on 127.0.0.1 answering every path the app calls.
package localserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The local server. One per JVM ({@link #get()} starts it on a free port); the app reaches it
 * through the system property {@code shortplay.server}, which {@link #get()} sets to
 * {@link #baseUrl()}. Answers are computed from the request and from in-memory state seeded by
 * {@code dramas.json}: accounts and SMS codes ({@link UserApi}), episodes, records, counters and
 * feeds ({@link PlayApi}), and update/plugin/DNS/analytics/static paths ({@link MiscApi}).
 * Every request is recorded for tests ({@link #requests()}); {@link #reset()} clears all state.
 */
public final class AppServer {
    public static final String PROPERTY = "shortplay.server";

    private static AppServer instance;

    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Call> requests = Collections.synchronizedList(new ArrayList<>());
    final Catalog catalog = Catalog.load();
    final UserApi users = new UserApi(this);
    final PlayApi play = new PlayApi(this);
    final MiscApi misc = new MiscApi(this);

    private AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", ex -> {
            Call call = null;
            try {
                call = new Call(ex);
                requests.add(call);
                dispatch(call);
            } catch (Throwable t) {
                System.err.println("local server: " + (call == null ? ex.getRequestURI() : call) + " failed: " + t);
                try {
                    if (call != null && call.status == 0) call.envelope(-1, "server error: " + t, null);
                } catch (IOException ignored) {
                    // the client has gone
                }
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    /** The server of this JVM, started on first use; sets {@code shortplay.server}. */
    public static synchronized AppServer get() {
        if (instance == null) {
            try {
                instance = new AppServer();
            } catch (IOException e) {
                throw new IllegalStateException("local server cannot start", e);
            }
            System.setProperty(PROPERTY, instance.baseUrl());
        }
        return instance;
    }

    /** e.g. http://127.0.0.1:43210 */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void dispatch(Call c) throws IOException {
        String p = c.path;
        if (users.handle(c) || play.handle(c) || misc.handle(c)) return;
        c.send(404, "application/json; charset=utf-8",
                ("{\"code\":404,\"msg\":\"no such path: " + p.replace("\"", "") + "\",\"body\":null}").getBytes());
    }

    // ---- for tests: what the app sent ----

    /** Every request received since start or the last {@link #reset()}/{@link #clearRequests()}. */
    public List<Call> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Requests to one path (e.g. "/usercenter/record/report"). */
    public List<Call> requests(String path) {
        List<Call> l = new ArrayList<>();
        for (Call c : requests()) if (c.path.equals(path)) l.add(c);
        return l;
    }

    /** The last request to a path, or null. */
    public Call lastRequest(String path) {
        List<Call> l = requests(path);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    public void clearRequests() {
        requests.clear();
    }

    /** Forgets all state (accounts, codes, records, counters, settings, events) and requests. */
    public void reset() {
        users.reset();
        play.reset();
        misc.reset();
        requests.clear();
    }

    // ---- for tests: accounts ----

    /** The last SMS code sent to a phone (null if none). */
    public String lastSmsCode(String phone) {
        return users.lastCode(phone);
    }

    /** The last SMS code sent to any phone (null if none). */
    public String lastSmsCode() {
        return users.lastCode(null);
    }

    /** Makes a user VIP (or not) for privilege and episode answers; nobody is VIP otherwise. */
    public void setVip(String userId, boolean vip) {
        users.setVip(userId, vip);
    }

    /** Whether an account exists (false after it is deleted). */
    public boolean userExists(String userId) {
        return users.exists(userId);
    }

    /** The phone bound to an account, or null. */
    public String userPhone(String userId) {
        return users.phoneOf(userId);
    }

    /** The push alias issued to a user by /cocoon/alias/gen, or null. */
    public String pushAlias(String userId) {
        return users.aliasOf(userId);
    }

    // ---- for tests: content ----

    /** Unlocks a user's paid episodes of a drama up to an order (as a reward or purchase would). */
    public void unlock(String userId, int dramaId, int upToOrder) {
        play.unlock(userId, dramaId, upToOrder);
    }

    /** Takes a drama on or off line; an offline drama answers code 1001001. */
    public void setOnline(int dramaId, boolean online) {
        Catalog.Drama d = catalog.get(dramaId);
        if (d != null) d.online = online;
    }

    /** The ad-delivery (hoist) answer: this drama from this episode, until cleared with (0, 0). */
    public void setHoist(int dramaId, int order) {
        play.setHoist(dramaId, order);
    }

    /** The play record of a user for a drama: book_id, chapter_id, chapter_name, read_progress; or null. */
    public Map<String, String> record(String userId, int dramaId) {
        return play.record(userId, dramaId);
    }

    public int favorCount(int dramaId, int order) {
        return play.favorCount(dramaId, order);
    }

    public int collectCount(int dramaId) {
        return play.collectCount(dramaId);
    }

    // ---- for tests: services ----

    /** Serves bytes at /download/NAME (Range requests answered with 206); returns the URL. */
    public String putFile(String name, byte[] data) {
        return misc.putFile(name, data);
    }

    /** Offers an app update: the reply of getVersionUpdateInfoNew names it (else it answers "ok"). */
    public void setUpdate(String version, String fileName, byte[] apk, boolean force) {
        misc.setUpdate(version, fileName, apk, force);
    }

    /** Offers a plugin version for /zyapi/bookstore/plugins and /message/taskConfigure. */
    public void setPlugin(String pluginId, String version, byte[] data) {
        misc.setPlugin(pluginId, version, data);
    }

    /** Replaces the /cloudconf/confs reply (the backup DNS config) with this text. */
    public void setDnsConfig(String json) {
        misc.setDnsConfig(json);
    }

    /** The ad-task list body (a JSON array text) for /task_api/task/list/by_types; "[]" by default. */
    public void setAdTasks(String jsonArray) {
        misc.setAdTasks(jsonArray);
    }

    /** Analytics events received at /log-agent/sensorlog, oldest first (plain Maps/Lists/values). */
    public List<Map<String, Object>> events() {
        return misc.events();
    }

    /** The "event" names of {@link #events()}. */
    public List<String> eventNames() {
        List<String> l = new ArrayList<>();
        for (Map<String, Object> e : events()) l.add(String.valueOf(e.get("event")));
        return l;
    }
}
