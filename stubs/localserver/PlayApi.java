// Stand-in for the app's servers: episodes, play records, like/collect counters, feeds, ending recommend, ad delivery.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * /bookstore/** and /usercenter/{record,counter}/**, computed from the catalogue and per-user state
 * (keyed by the request's "usr"). Paid episodes (order >= start_charge_point) come without a play
 * URL and with can_play 0 unless the user is VIP or a test unlocked them; episodes the drama's limit
 * holds back (order >= limit_count) come with valid 2 and without a play URL for everyone.
 */
final class PlayApi {
    static final int CODE_OFFLINE = 1001001;
    static final int FEED_PAGE = 3;
    static final int RECOMMEND_SIZE = 6;

    static final class Rec {
        int seq;
        int bookId;
        String chapterId;
        String chapterName;
        String progress;
        long time;
    }

    private final AppServer server;
    private int seq;
    private final Map<String, Map<Integer, Rec>> records = new HashMap<>();
    private final Map<String, Set<String>> favors = new HashMap<>();
    private final Map<Integer, Set<String>> collects = new HashMap<>();
    private final Map<String, Map<Integer, Integer>> unlocked = new HashMap<>();
    private int hoistDrama;
    private int hoistOrder;
    private long hoistClick;

    PlayApi(AppServer server) {
        this.server = server;
    }

    synchronized void reset() {
        records.clear();
        favors.clear();
        collects.clear();
        unlocked.clear();
        hoistDrama = 0;
        server.catalog.restore();
    }

    boolean handle(Call c) throws IOException {
        switch (c.path) {
            case "/bookstore/short_play/v1/episode_list": episodes(c); return true;
            case "/bookstore/short_play/episode_url": episodeUrl(c); return true;
            case "/usercenter/record/progress": progress(c); return true;
            case "/usercenter/record/report": report(c); return true;
            case "/usercenter/record/get": history(c); return true;
            case "/usercenter/counter/report": counter(c, true); return true;
            case "/usercenter/counter/cancel": counter(c, false); return true;
            case "/bookstore/frequency_list": feed(c); return true;
            case "/bookstore/short_play/ending/recommend": recommend(c); return true;
            case "/bookstore/short_play/ad/info": hoist(c); return true;
            default: return false;
        }
    }

    /** Episodes start_id..end_id (orders, 1-based; 30 from start_id by default) of play_id. */
    private synchronized void episodes(Call c) throws IOException {
        Catalog.Drama d = drama(c, "play_id");
        if (d == null) return;
        int count = d.currentCount();
        int from = Math.max(1, c.intParam("start_id", 1));
        int to = Math.min(count, c.intParam("end_id", from + 29));
        String usr = c.usr();
        boolean vip = server.users.isVip(usr);
        JsonObject b = dramaHead(c, d, usr);
        JsonArray list = new JsonArray();
        for (int o = from; o <= to; o++) list.add(episode(c, d, d.episode(o), usr, vip));
        b.add("episode_list", list);
        c.ok(b);
    }

    /** The play URL of one episode (order_id; url_type 1 = H.265) as a redirect, for the player to fetch. */
    private synchronized void episodeUrl(Call c) throws IOException {
        Catalog.Drama d = drama(c, "play_id");
        if (d == null) return;
        Catalog.Episode e = d.episode(c.intParam("order_id", 0));
        if (e == null) {
            c.fail(UserApi.ERR_PARAM, "剧集不存在");
        } else if (!playable(d, e.order, c.usr(), server.users.isVip(c.usr()))) {
            c.fail(UserApi.ERR_PARAM, "剧集未解锁");
        } else {
            c.redirect(c.abs("1".equals(c.param("url_type")) ? e.play_url_265 : e.play_url));
        }
    }

    /** [{book_id, chapter_id, chapter_name, read_progress}] for the book_ids (comma list) with a record. */
    private synchronized void progress(Call c) throws IOException {
        String ids = c.param("book_ids");
        if (UserApi.empty(ids)) {
            c.fail(UserApi.ERR_PARAM, "缺少参数 book_ids");
            return;
        }
        JsonArray a = new JsonArray();
        Map<Integer, Rec> mine = records.getOrDefault(c.usr(), new HashMap<>());
        for (String id : ids.split(",")) {
            Rec r = mine.get(toInt(id.trim()));
            if (r != null) a.add(recJson(c, r));
        }
        c.ok(a);
    }

    private synchronized void report(Call c) throws IOException {
        int book = toInt(c.param("book_id"));
        String chapter = c.param("chapter_id");
        if (book <= 0 || UserApi.empty(chapter)) {
            c.fail(UserApi.ERR_PARAM, "缺少参数 book_id/chapter_id");
            return;
        }
        Map<Integer, Rec> mine = records.computeIfAbsent(c.usr(), k -> new LinkedHashMap<>());
        Rec r = new Rec();
        r.seq = ++seq;
        r.bookId = book;
        r.chapterId = chapter;
        r.chapterName = c.param("chapter_name") == null ? "" : c.param("chapter_name");
        r.progress = c.param("read_progress") == null ? "" : c.param("read_progress");
        r.time = System.currentTimeMillis() / 1000;
        mine.remove(book);
        mine.put(book, r);
        c.ok(new JsonObject());
    }

    /** Watch history, newest first: {books, last_id, has_more}; last_id 0 starts, size (10) per page. */
    private synchronized void history(Call c) throws IOException {
        int lastId = c.intParam("last_id", 0);
        int size = Math.max(1, c.intParam("size", 10));
        List<Rec> all = new ArrayList<>(records.getOrDefault(c.usr(), new HashMap<>()).values());
        all.sort((a, b) -> b.seq - a.seq);
        JsonArray books = new JsonArray();
        int last = 0;
        boolean more = false;
        for (Rec r : all) {
            if (lastId > 0 && r.seq >= lastId) continue;
            if (books.size() == size) {
                more = true;
                break;
            }
            books.add(recJson(c, r));
            last = r.seq;
        }
        JsonObject b = Call.obj(
                "books", books,
                "last_id", last,
                "has_more", more);
        c.ok(b);
    }

    /** action favor (episode sub_id of resource_id) or collect (the drama); report adds, cancel removes. */
    private synchronized void counter(Call c, boolean add) throws IOException {
        String action = c.param("action");
        Catalog.Drama d = server.catalog.get(toInt(c.param("resource_id")));
        String usr = c.usr();
        if (d == null) {
            c.fail(UserApi.ERR_PARAM, "资源不存在");
            return;
        }
        Set<String> set;
        int count;
        if ("favor".equals(action)) {
            Catalog.Episode e = d.episode(toInt(c.param("sub_id")));
            if (e == null) {
                c.fail(UserApi.ERR_PARAM, "剧集不存在");
                return;
            }
            set = favors.computeIfAbsent(d.id + ":" + e.order, k -> new HashSet<>());
            if (add) set.add(usr); else set.remove(usr);
            count = e.favor + set.size();
        } else if ("collect".equals(action)) {
            set = collects.computeIfAbsent(d.id, k -> new HashSet<>());
            if (add) set.add(usr); else set.remove(usr);
            count = d.collect + set.size();
        } else {
            c.fail(UserApi.ERR_PARAM, "未知 action");
            return;
        }
        JsonObject b = Call.obj(
                "count", count,
                "status", set.contains(usr));
        c.ok(b);
    }

    /** The featured feed: online dramas, short_play_ids first and exclude_short_play_ids left out,
     *  FEED_PAGE per page from current_cursor. */
    private synchronized void feed(Call c) throws IOException {
        Set<Integer> first = ids(c.param("short_play_ids"));
        Set<Integer> excluded = ids(c.param("exclude_short_play_ids"));
        List<Catalog.Drama> order = new ArrayList<>();
        List<Integer> head = new ArrayList<>(first);
        head.addAll(excluded);
        for (int id : head) {
            Catalog.Drama d = server.catalog.get(id);
            if (d != null && d.online && !order.contains(d)) order.add(d);
        }
        for (Catalog.Drama d : server.catalog.online()) if (!order.contains(d)) order.add(d);
        int cursor = Math.max(0, c.intParam("current_cursor", 0));
        int end = Math.min(order.size(), cursor + FEED_PAGE);
        JsonArray plays = new JsonArray();
        String usr = c.usr();
        for (int i = cursor; i < end; i++) {
            if (!excluded.contains(order.get(i).id)) plays.add(feedItem(c, order.get(i), usr));
        }
        JsonObject page = Call.obj(
                "have_next_page", end < order.size(),
                "current_page", Math.max(1, c.intParam("page", 1)),
                "current_cursor", end,
                "start_cursor", c.intParam("start_cursor", 0));
        JsonObject group = new JsonObject();
        group.add("short_plays", plays);
        JsonArray list = new JsonArray();
        list.add(group);
        JsonObject b = Call.obj(
                "page_info", page,
                "list", list);
        c.ok(b);
    }

    /** Other online dramas for the end of short_play_id, each from the user's progress episode. */
    private synchronized void recommend(Call c) throws IOException {
        Catalog.Drama self = drama(c, "short_play_id");
        if (self == null) return;
        String usr = c.usr();
        JsonArray list = new JsonArray();
        for (Catalog.Drama d : server.catalog.online()) {
            if (d == self || list.size() == RECOMMEND_SIZE) continue;
            Catalog.Episode e = progressEpisode(d, usr);
            boolean ok = playable(d, e.order, usr, server.users.isVip(usr));
            JsonObject o = Call.obj(
                    "id", d.id,
                    "cover_url", c.abs(d.cover),
                    "name", d.name,
                    "play_url", ok ? c.abs(e.play_url) : "",
                    "play_url_265", ok ? c.abs(e.play_url_265) : "",
                    "type", 1,
                    "episode_id", e.id,
                    "episode_cover", c.abs(e.cover),
                    "episode_name", "第" + e.order + "集",
                    "favor_count", favorCount(d.id, e.order),
                    "collect_count", collectCount(d.id),
                    "favored", has(favors.get(d.id + ":" + e.order), usr),
                    "collected", has(collects.get(d.id), usr),
                    "episode_order", e.order,
                    "movie_clips_url_h264", c.abs(d.movie_clips_url),
                    "movie_clips_url_h265", c.abs(d.movie_clips_url),
                    "movie_clips_cover", c.abs(d.movie_clips_cover));
            list.add(o);
        }
        JsonObject b = new JsonObject();
        b.add("list", list);
        c.ok(b);
    }

    /** The ad delivery a test set with setHoist, else none (body null). */
    private synchronized void hoist(Call c) throws IOException {
        Catalog.Drama d = hoistDrama == 0 ? null : server.catalog.get(hoistDrama);
        Catalog.Episode e = d == null ? null : d.episode(hoistOrder);
        if (e == null) {
            c.ok(null);
            return;
        }
        String usr = c.usr();
        JsonObject b = dramaHead(c, d, usr);
        b.remove("id");
        b.remove("name");
        b.addProperty("shortplay_id", d.id);
        b.addProperty("shortplay_name", d.name);
        b.addProperty("target_count", String.valueOf(d.target_count));
        b.addProperty("first_tag_name", d.first_tag_name);
        b.addProperty("online_status", d.online ? 1 : 0);
        b.addProperty("click_time", String.valueOf(hoistClick));
        b.addProperty("url", "");
        b.addProperty("platform", "local");
        String ad = d.id + "_" + hoistOrder;
        for (String k : new String[]{"ad_id", "creative_id", "campaign_id", "advertiser_id", "channel_id"}) {
            b.addProperty(k, k.substring(0, k.indexOf('_')) + "_" + ad);
        }
        b.addProperty("user_name", usr);
        b.addProperty("second_tag_id", "");
        b.addProperty("second_tag_name", "");
        b.add("episode", episode(c, d, e, usr, server.users.isVip(usr)));
        c.ok(b);
    }

    // ---- pieces ----

    /** The drama named by a parameter; answers the error itself (1 missing, 1001001 offline/unknown). */
    private Catalog.Drama drama(Call c, String param) throws IOException {
        if (UserApi.empty(c.param(param))) {
            c.fail(UserApi.ERR_PARAM, "缺少参数 " + param);
            return null;
        }
        Catalog.Drama d = server.catalog.get(toInt(c.param(param)));
        if (d == null || !d.online) {
            c.fail(CODE_OFFLINE, "短剧已下线");
            return null;
        }
        return d;
    }

    private JsonObject dramaHead(Call c, Catalog.Drama d, String usr) {
        boolean vip = server.users.isVip(usr);
        JsonObject b = Call.obj(
                "id", d.id,
                "name", d.name,
                "cover", c.abs(d.cover),
                "current_count", d.currentCount(),
                "target_count", d.target_count,
                "start_charge_point", d.start_charge_point,
                "complete_status", d.complete_status,
                "first_tag_id", d.first_tag_id);
        JsonObject v = Call.obj(
                "is_vip", vip,
                "expire", vip ? System.currentTimeMillis() / 1000 + 30L * 24 * 3600 : 0);
        b.add("vip", v);
        JsonObject col = Call.obj(
                "count", collectCount(d.id),
                "status", has(collects.get(d.id), usr));
        b.add("collect", col);
        if (d.limit != null) b.add("limit", limit(d.limit));
        return b;
    }

    /** The drama's limit as the app reads it; date_type 1 while the release time is still ahead
     *  today, else 2 (tomorrow). */
    private static JsonObject limit(Catalog.Limit l) {
        java.util.Calendar release = java.util.Calendar.getInstance();
        release.set(java.util.Calendar.HOUR_OF_DAY, l.hour);
        release.set(java.util.Calendar.MINUTE, l.min);
        release.set(java.util.Calendar.SECOND, 0);
        release.set(java.util.Calendar.MILLISECOND, 0);
        return Call.obj(
                "type", l.type,
                "limit_pre", l.limit_pre,
                "limit_count", l.limit_count,
                "limit_next", l.limit_next,
                "hour", l.hour,
                "min", l.min,
                "date_type", System.currentTimeMillis() < release.getTimeInMillis() ? 1 : 2);
    }

    private JsonObject episode(Call c, Catalog.Drama d, Catalog.Episode e, String usr, boolean vip) {
        boolean ok = playable(d, e.order, usr, vip);
        JsonObject o = Call.obj(
                "id", e.id,
                "order", e.order,
                "name", "第" + e.order + "集",
                "play_url", ok ? c.abs(e.play_url) : "",
                "play_url_265", ok ? c.abs(e.play_url_265) : "",
                "cover", c.abs(e.cover),
                "duration", e.duration,
                "introduce", e.introduce);
        JsonObject f = Call.obj(
                "status", has(favors.get(d.id + ":" + e.order), usr),
                "count", favorCount(d.id, e.order));
        o.add("favor", f);
        o.addProperty("valid", d.heldBack(e.order) ? 2 : 1);
        o.addProperty("can_play", ok ? 1 : 0);
        JsonArray tags = new JsonArray();
        JsonObject t = new JsonObject();
        t.addProperty("tag_value", d.first_tag_name);
        tags.add(t);
        o.add("content_tag", tags);
        return o;
    }

    private JsonObject feedItem(Call c, Catalog.Drama d, String usr) {
        Catalog.Episode e = progressEpisode(d, usr);
        boolean ok = playable(d, e.order, usr, server.users.isVip(usr));
        boolean favored = has(favors.get(d.id + ":" + e.order), usr);
        boolean collected = has(collects.get(d.id), usr);
        JsonObject p = Call.obj(
                "episode_id", e.id,
                "episode_cover", c.abs(e.cover),
                "episode_order", e.order,
                "chapter_url", ok ? c.abs(e.play_url) : "",
                "chapter_url_265", ok ? c.abs(e.play_url_265) : "",
                "favor_count", favorCount(d.id, e.order),
                "collect_count", collectCount(d.id),
                "favored", favored,
                "collected", collected,
                "introduce", e.introduce);
        JsonArray tags = new JsonArray();
        JsonObject t = new JsonObject();
        t.addProperty("tag_value", d.first_tag_name);
        tags.add(t);
        p.add("content_tag", tags);
        JsonObject o = Call.obj(
                "id", d.id,
                "short_play_name", d.name,
                "cover_url", c.abs(d.cover),
                "first_chapter_url", c.abs(d.episodes.get(0).play_url),
                "movie_clips_cover", c.abs(d.movie_clips_cover),
                "movie_clips_url_h264", c.abs(d.movie_clips_url),
                "movie_clips_url_h265", c.abs(d.movie_clips_url),
                "complete_status", d.complete_status,
                "current_count", d.currentCount(),
                "favor_count", favorCount(d.id, e.order),
                "collect_count", collectCount(d.id),
                "favored", favored,
                "collected", collected,
                "read_progress_episode", p);
        return o;
    }

    /** The user's recorded episode of a drama, else the first. */
    private Catalog.Episode progressEpisode(Catalog.Drama d, String usr) {
        Rec r = records.getOrDefault(usr, new HashMap<>()).get(d.id);
        Catalog.Episode e = r == null ? null : d.episode(toInt(r.chapterId));
        return e != null ? e : d.episodes.get(0);
    }

    private boolean playable(Catalog.Drama d, int order, String usr, boolean vip) {
        if (d.heldBack(order)) return false;
        if (!d.paid(order) || vip) return true;
        Integer upTo = unlocked.getOrDefault(usr, new HashMap<>()).get(d.id);
        return upTo != null && order <= upTo;
    }

    private JsonObject recJson(Call c, Rec r) {
        Catalog.Drama d = server.catalog.get(r.bookId);
        JsonObject o = Call.obj(
                "id", r.seq,
                "book_id", r.bookId,
                "book_name", d == null ? "" : d.name,
                "cover_url", d == null ? "" : c.abs(d.cover),
                "chapter_id", r.chapterId,
                "chapter_name", r.chapterName,
                "read_progress", r.progress,
                "current_count", d == null ? 0 : d.currentCount(),
                "update_time", r.time);
        return o;
    }

    private static Set<Integer> ids(String s) {
        Set<Integer> set = new LinkedHashSet<>();
        if (s != null) for (String x : s.split(",")) if (toInt(x.trim()) > 0) set.add(toInt(x.trim()));
        return set;
    }

    private static boolean has(Set<String> set, String usr) {
        return set != null && set.contains(usr);
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- for AppServer's test API and account deletion ----

    synchronized void unlock(String usr, int dramaId, int upTo) {
        unlocked.computeIfAbsent(usr, k -> new HashMap<>()).put(dramaId, upTo);
    }

    synchronized void setHoist(int dramaId, int order) {
        hoistDrama = dramaId;
        hoistOrder = order;
        hoistClick = System.currentTimeMillis();
    }

    synchronized Map<String, String> record(String usr, int dramaId) {
        Rec r = records.getOrDefault(usr, new HashMap<>()).get(dramaId);
        if (r == null) return null;
        Map<String, String> m = new LinkedHashMap<>();
        m.put("book_id", String.valueOf(r.bookId));
        m.put("chapter_id", r.chapterId);
        m.put("chapter_name", r.chapterName);
        m.put("read_progress", r.progress);
        return m;
    }

    synchronized int favorCount(int dramaId, int order) {
        Catalog.Drama d = server.catalog.get(dramaId);
        Catalog.Episode e = d == null ? null : d.episode(order);
        Set<String> s = favors.get(dramaId + ":" + order);
        return (e == null ? 0 : e.favor) + (s == null ? 0 : s.size());
    }

    synchronized int collectCount(int dramaId) {
        Catalog.Drama d = server.catalog.get(dramaId);
        Set<String> s = collects.get(dramaId);
        return (d == null ? 0 : d.collect) + (s == null ? 0 : s.size());
    }

    synchronized void forget(String usr) {
        records.remove(usr);
        unlocked.remove(usr);
        for (Set<String> s : favors.values()) s.remove(usr);
        for (Set<String> s : collects.values()) s.remove(usr);
    }
}
