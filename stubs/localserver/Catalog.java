// Stand-in for the app's servers: the dramas and episodes they serve, read from dramas.json.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The drama catalogue. Each drama: id, name, introduce, cover, online, complete_status,
 * target_count, start_charge_point (first paid order), first_tag_id/name, collect (base count),
 * movie_clips_cover/url, an optional limit (daily release: type, limit_pre, limit_count,
 * limit_next, hour, min) and episodes [{id, order, duration, introduce, favor (base count), cover,
 * play_url, play_url_265}]. Paths in it are server paths; replies make them absolute.
 */
final class Catalog {
    static final class Episode {
        int id;
        int order;
        long duration;
        String introduce;
        int favor;
        String cover;
        String play_url;
        String play_url_265;
    }

    /** Today's release: limit_pre..limit_count-1 came out last, limit_count..limit_next-1 come out
     *  next at hour:min; episodes from limit_count on are held back until then. */
    static final class Limit {
        int type;
        int limit_pre;
        int limit_count;
        int limit_next;
        int hour;
        int min;
    }

    static final class Drama {
        int id;
        String name;
        String introduce;
        String cover;
        boolean online;
        int complete_status;
        int target_count;
        int start_charge_point;
        String first_tag_id;
        String first_tag_name;
        int collect;
        String movie_clips_cover;
        String movie_clips_url;
        Limit limit;
        List<Episode> episodes = new ArrayList<>();

        int currentCount() {
            return episodes.size();
        }

        Episode episode(int order) {
            for (Episode e : episodes) if (e.order == order) return e;
            return null;
        }

        /** Orders from start_charge_point on are paid (locked) unless unlocked or VIP. */
        boolean paid(int order) {
            return start_charge_point > 0 && order >= start_charge_point;
        }

        /** Orders from the limit's limit_count on are not released yet. */
        boolean heldBack(int order) {
            return limit != null && limit.limit_count > 0 && order >= limit.limit_count;
        }
    }

    final Map<Integer, Drama> dramas = new LinkedHashMap<>();
    private final Map<Integer, Boolean> listed = new LinkedHashMap<>();

    Catalog(JsonObject root) {
        for (JsonElement e : root.getAsJsonArray("dramas")) {
            Drama d = Call.GSON.fromJson(e, Drama.class);
            dramas.put(d.id, d);
            listed.put(d.id, d.online);
        }
    }

    /** Puts each drama back on or off line as the data file has it. */
    void restore() {
        for (Drama d : dramas.values()) d.online = listed.get(d.id);
    }

    /** Reads the data file: system property shortplay.server.data, else stubs/localserver/dramas.json
     *  from the working directory (or one of its parents), else the class path. */
    static Catalog load() {
        try {
            String p = System.getProperty("shortplay.server.data");
            File f = p != null ? new File(p) : null;
            for (File dir = new File("").getAbsoluteFile(); f == null && dir != null; dir = dir.getParentFile()) {
                File c = new File(dir, "stubs/localserver/dramas.json");
                if (c.isFile()) f = c;
            }
            if (f != null) {
                return new Catalog(JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
            }
            try (InputStream in = Catalog.class.getResourceAsStream("/localserver/dramas.json")) {
                if (in == null) throw new IllegalStateException("dramas.json not found");
                Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
                return new Catalog(JsonParser.parseReader(r).getAsJsonObject());
            }
        } catch (Exception e) {
            throw new IllegalStateException("local server: cannot read dramas.json", e);
        }
    }

    Drama get(int id) {
        return dramas.get(id);
    }

    List<Drama> online() {
        List<Drama> l = new ArrayList<>();
        for (Drama d : dramas.values()) if (d.online) l.add(d);
        return Collections.unmodifiableList(l);
    }
}
