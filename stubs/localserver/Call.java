// Stand-in for the app's servers: one HTTP request as the local server received it, and its reply.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * A received request (method, path, query, form, body, headers; what tests read through
 * {@link AppServer#requests()}) with the reply helpers the handlers use. The envelope is the app's
 * {"code":0,"msg":"","body":...}.
 */
public final class Call {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final String method;
    public final String path;
    /** Decoded query parameters; a repeated name keeps its first value. */
    public final Map<String, String> query;
    /** Decoded fields of an application/x-www-form-urlencoded body (empty otherwise). */
    public final Map<String, String> form;
    /** Header names in lower case; first value of each. */
    public final Map<String, String> headers;
    /** The body as UTF-8 text (gzip bodies are unpacked). */
    public final String body;
    public final byte[] bodyBytes;
    /** HTTP status of the reply, set when it is sent. */
    public volatile int status;

    final transient HttpExchange exchange;

    Call(HttpExchange ex) throws IOException {
        exchange = ex;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getRawPath() == null ? "/" : decode(ex.getRequestURI().getRawPath());
        query = Collections.unmodifiableMap(parse(ex.getRequestURI().getRawQuery()));
        Map<String, String> h = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            if (!e.getValue().isEmpty()) h.put(e.getKey().toLowerCase(), e.getValue().get(0));
        }
        headers = Collections.unmodifiableMap(h);
        byte[] raw = readAll(ex.getRequestBody());
        if ("gzip".equalsIgnoreCase(h.get("content-encoding")) && raw.length > 0) {
            raw = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(raw)));
        }
        bodyBytes = raw;
        body = new String(raw, StandardCharsets.UTF_8);
        String type = h.getOrDefault("content-type", "");
        form = Collections.unmodifiableMap(type.startsWith("application/x-www-form-urlencoded") ? parse(body) : new LinkedHashMap<>());
    }

    /** A query parameter, else a form field, else null. */
    public String param(String name) {
        String v = query.get(name);
        return v != null ? v : form.get(name);
    }

    /** The user the request is made for: the app's common "usr" parameter ("" without one). */
    public String usr() {
        String u = param("usr");
        return u == null ? "" : u;
    }

    int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** scheme://host[:port] the app used to reach the server; URLs in replies are built on it. */
    String base() {
        String host = headers.get("host");
        return host == null ? AppServer.get().baseUrl() : "http://" + host;
    }

    /** Absolute URL for a server path found in the data ("" stays ""). */
    String abs(String p) {
        return p == null || p.isEmpty() || p.startsWith("http") ? (p == null ? "" : p) : base() + p;
    }

    /** A JSON object from name, value pairs (String, Number, Boolean, JsonElement or null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    void ok(Object body) throws IOException {
        envelope(0, "", body);
    }

    void fail(int code, String msg) throws IOException {
        envelope(code, msg, null);
    }

    void envelope(int code, String msg, Object body) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("body", body == null ? JsonNull.INSTANCE : body instanceof JsonElement ? (JsonElement) body : GSON.toJsonTree(body));
        json(o.toString());
    }

    void json(String text) throws IOException {
        send(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    void send(int code, String type, byte[] data) throws IOException {
        status = code;
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Date", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME
                .format(java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC)));
        boolean head = "HEAD".equals(method);
        if (head) exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
        exchange.sendResponseHeaders(code, head ? -1 : data.length == 0 ? -1 : data.length);
        if (!head && data.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(data);
            }
        }
        exchange.close();
    }

    /** Sends bytes, answering a "Range: bytes=a-[b]" header with 206 and the asked part. */
    void sendRange(String type, byte[] data) throws IOException {
        String range = headers.get("range");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            String[] ab = range.substring(6).split("-", 2);
            try {
                int from = Integer.parseInt(ab[0].trim());
                int to = ab.length > 1 && !ab[1].trim().isEmpty() ? Math.min(Integer.parseInt(ab[1].trim()), data.length - 1) : data.length - 1;
                if (from >= data.length || from > to) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                    send(416, type, new byte[0]);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                send(206, type, java.util.Arrays.copyOfRange(data, from, to + 1));
                return;
            } catch (NumberFormatException ignored) {
                // an unreadable range gets the whole file
            }
        }
        send(200, type, data);
    }

    void redirect(String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        send(302, "text/plain", new byte[0]);
    }

    static Map<String, String> parse(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i));
            String v = i < 0 ? "" : decode(pair.substring(i + 1));
            m.putIfAbsent(k, v);
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return method + " " + path + (query.isEmpty() ? "" : " " + query) + (form.isEmpty() ? "" : " form=" + form);
    }
}
