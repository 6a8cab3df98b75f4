// Stand-in for the app's servers: update/plugin info, backup DNS config, analytics intake, reports, ad tasks, static files and H5 pages.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * The service paths: /webintf/api/getVersionUpdateInfoNew ("ok" = no update unless a test offers
 * one), /zyapi/bookstore/plugins and /message/taskConfigure (plugins a test offers),
 * /cloudconf/confs, /log-agent/sensorlog (events kept for tests), /usercenter/risk/report,
 * /usercenter/pem_url/get, /task_api/task/list/by_types, /zyapi/apkreport/download/report,
 * /zybook/u/p/api.php; files: /static/** and any image path (a PNG), cert.pem, /video/** (media bytes),
 * /download/** (files tests put) and any *.html (a minimal page).
 */
final class MiscApi {
    static final int CODE_NO_PLUGIN = 2;

    private final AppServer server;
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String[]> plugins = new LinkedHashMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private String update;
    private String dns;
    private String adTasks = "[]";

    MiscApi(AppServer server) {
        this.server = server;
    }

    synchronized void reset() {
        files.clear();
        plugins.clear();
        events.clear();
        update = null;
        dns = null;
        adTasks = "[]";
    }

    boolean handle(Call c) throws IOException {
        String p = c.path;
        switch (p) {
            case "/webintf/api/getVersionUpdateInfoNew": updateInfo(c); return true;
            case "/zyapi/bookstore/plugins": plugin(c); return true;
            case "/message/taskConfigure": taskConfigure(c); return true;
            case "/cloudconf/confs": dnsConfig(c); return true;
            case "/log-agent/sensorlog": sensorlog(c); return true;
            case "/usercenter/risk/report": risk(c); return true;
            case "/usercenter/pem_url/get": pem(c); return true;
            case "/task_api/task/list/by_types": adTasks(c); return true;
            case "/zyapi/apkreport/download/report": c.ok(new JsonObject()); return true;
            case "/zybook/u/p/api.php": c.ok(new JsonArray()); return true;
            default: break;
        }
        if (p.startsWith("/static/") || p.matches(".*\\.(png|jpe?g|webp|gif)")) {
            staticFile(c);
        } else if (p.startsWith("/video/")) {
            c.sendRange("video/mp4", media(p));
        } else if (p.startsWith("/download/")) {
            byte[] data;
            synchronized (this) {
                data = files.get(p.substring("/download/".length()));
            }
            if (data == null) c.send(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            else c.sendRange("application/octet-stream", data);
        } else if (p.endsWith(".html") || p.endsWith(".htm")) {
            page(c);
        } else {
            return false;
        }
        return true;
    }

    private synchronized void updateInfo(Call c) throws IOException {
        c.send(200, "text/plain; charset=utf-8", (update == null ? "ok" : update).getBytes(StandardCharsets.UTF_8));
    }

    /** {type, version, downloadType, downloadUrl} of plugin_id, or code 2 when none is offered. */
    private synchronized void plugin(Call c) throws IOException {
        String id = c.param("plugin_id");
        String[] v = id == null ? null : plugins.get(id);
        if (v == null) c.fail(CODE_NO_PLUGIN, "没有该插件");
        else c.ok(pluginJson(c, id, v));
    }

    /** {"data":[{"data":"[plugin, ...]"}]}: every plugin offered (none by default). */
    private synchronized void taskConfigure(Call c) throws IOException {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String[]> e : plugins.entrySet()) list.add(pluginJson(c, e.getKey(), e.getValue()));
        JsonArray data = new JsonArray();
        if (list.size() > 0) {
            JsonObject group = new JsonObject();
            group.addProperty("data", list.toString());
            data.add(group);
        }
        JsonObject o = Call.obj(
                "code", 0,
                "msg", "",
                "data", data);
        c.json(o.toString());
    }

    private JsonObject pluginJson(Call c, String id, String[] v) {
        JsonObject o = Call.obj(
                "type", id,
                "version", v[0],
                "downloadType", "1",
                "downloadUrl", c.base() + "/download/" + v[1]);
        return o;
    }

    /** The backup DNS config a test set, else one with no backup hosts. */
    private synchronized void dnsConfig(Call c) throws IOException {
        if (dns != null) {
            c.json(dns);
            return;
        }
        JsonObject b = Call.obj(
                "dns", new JsonObject(),
                "cdn", new JsonObject());
        c.ok(b);
    }

    /** Keeps every event: a JSON object/array body, or form data_list/data (plain, or base64 of gzip). */
    private void sensorlog(Call c) throws IOException {
        String text = c.form.containsKey("data_list") ? c.form.get("data_list") : c.form.containsKey("data") ? c.form.get("data") : c.body;
        JsonElement json = parseLoose(text);
        if (json == null) {
            c.fail(UserApi.ERR_PARAM, "无法解析的数据");
            return;
        }
        synchronized (this) {
            if (json.isJsonArray()) {
                for (JsonElement e : json.getAsJsonArray()) if (e.isJsonObject()) events.add(plainMap(e.getAsJsonObject()));
            } else if (json.isJsonObject()) {
                events.add(plainMap(json.getAsJsonObject()));
            }
        }
        c.ok(null);
    }

    private void risk(Call c) throws IOException {
        if (UserApi.empty(c.param("risk_id"))) c.fail(UserApi.ERR_PARAM, "缺少参数 risk_id");
        else c.ok(new JsonObject());
    }

    private void pem(Call c) throws IOException {
        JsonObject b = new JsonObject();
        b.addProperty("pem_url", c.base() + "/static/cert.pem");
        c.ok(b);
    }

    private synchronized void adTasks(Call c) throws IOException {
        c.ok(JsonParser.parseString(adTasks));
    }

    /** PNGs (one colour, from the path) and cert.pem. */
    private void staticFile(Call c) throws IOException {
        if (c.path.endsWith(".pem")) {
            c.send(200, "application/x-pem-file", "-----BEGIN CERTIFICATE-----\nbG9jYWwtc2VydmVy\n-----END CERTIFICATE-----\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        c.send(200, "image/png", png(9, 16, 0x303030 | (c.path.hashCode() & 0x7f7f7f)));
    }

    /** A one-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Bytes standing for an episode's media: 16 KiB derived from the path. */
    private static byte[] media(String path) {
        byte[] b = new byte[16 * 1024];
        int h = path.hashCode();
        for (int i = 0; i < b.length; i++) b[i] = (byte) (h * 31 + i);
        return b;
    }

    private void page(Call c) throws IOException {
        String name = c.path.substring(c.path.lastIndexOf('/') + 1);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                + "<body><h1>" + name + "</h1><p>" + c.path + "</p></body></html>";
        c.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonElement parseLoose(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        try {
            return JsonParser.parseString(text.trim());
        } catch (RuntimeException notJson) {
            try {
                byte[] raw = Base64.getMimeDecoder().decode(text.trim());
                try {
                    raw = Call.readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
                } catch (IOException notGzip) {
                    // plain base64
                }
                return JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    /** Gson tree to java.util maps/lists, strings, numbers (Long or Double), booleans, null. */
    static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) return plainMap(e.getAsJsonObject());
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(plain(x));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) && Math.abs(d) < 9e15 ? (Object) (long) d : (Object) d;
        }
        return p.getAsString();
    }

    static Map<String, Object> plainMap(JsonObject o) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) m.put(e.getKey(), plain(e.getValue()));
        return m;
    }

    // ---- for AppServer's test API ----

    synchronized String putFile(String name, byte[] data) {
        files.put(name, data.clone());
        return server.baseUrl() + "/download/" + name;
    }

    synchronized void setUpdate(String version, String fileName, byte[] apk, boolean force) {
        String url = putFile(fileName, apk);
        JsonObject o = Call.obj(
                "VesionId", version,
                "FileName", fileName,
                "Force", force,
                "IsWIFIAuth", false,
                "UpdateUrl", url,
                "UpdateUrl64", url,
                "PackageSize", String.valueOf(apk.length),
                "PackageSize64", String.valueOf(apk.length),
                "diffFileUrl", "");
        JsonArray info = new JsonArray();
        info.add("版本 " + version);
        o.add("Updateinfo", info);
        update = o.toString();
    }

    synchronized void setPlugin(String id, String version, byte[] data) {
        String file = id + "_" + version + ".apk";
        putFile(file, data);
        plugins.put(id, new String[]{version, file});
    }

    synchronized void setDnsConfig(String json) {
        dns = json;
    }

    synchronized void setAdTasks(String json) {
        adTasks = json;
    }

    synchronized List<Map<String, Object>> events() {
        return new ArrayList<>(events);
    }
}
