package hosts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the netdisk server the 002_bralatec SDK talks to (not the real service): an in-memory netdisk
 * behind {@code /v3.php/...}. Every signed route checks the request's {@code Authorization: AK:hmac} header against
 * the S- headers, method, path and query (HMAC-SHA1, key = the session's secret + the app's secret); signed download,
 * thumbnail and image links are checked by their Policy and Signature. The state (users, sessions, folders, files
 * with versions and their bytes, comments, tags, favourites, links, shares, trash, groups, organisations, messages,
 * notifications) lives in {@link NetdiskStore}; the routes are in the NetdiskRoutes* classes, the exchange message
 * server (SignalR hub and REST) in {@link NetdiskHub}. Password logins unwrap the AES key and IV with the stand-in's
 * own RSA key (served at {@code /open-info/server-key}). Where the SDK wraps its key with its built-in RSA keys, for
 * which no private half exists here, the stand-in, being a sign-in stand-in, accepts the login without reading it.
 * The app key and secret the SDK must be configured with are {@code hosts.netdisk.appKey}/{@code appSecret}
 * (defaults below); the users it knows at start are {@code hosts.netdisk.users} ("name:password,...").
 */
public class Netdisk {

    static final String SCRIPT = "/v3.php";
    static final int OK = 200000;

    /** A route answers the Content of the reply, or {@link #RAW} when it wrote the reply itself. */
    interface Route {
        Object handle(Req r) throws IOException;
    }

    static final Object RAW = new Object();

    static final Map<String, Route> ROUTES = new HashMap<>();
    static final Map<String, Route> UNSIGNED = new HashMap<>();
    static NetdiskStore store;
    static String baseUrl;

    public static synchronized void start(HttpServer server, int messagePort) throws IOException {
        store = new NetdiskStore(System.getProperty("hosts.netdisk.appKey", "nd-app"),
                System.getProperty("hosts.netdisk.appSecret", "nd-app-secret"),
                System.getProperty("hosts.netdisk.users", "admin-manager:admin123,alice:alice123,bob:bob123"));
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        NetdiskRoutesAccount.register();
        NetdiskRoutesFiles.register();
        NetdiskRoutesPeople.register();
        NetdiskRoutesPlugins.register();
        server.createContext(SCRIPT + "/", Netdisk::api);
        server.createContext("/getcaptchaimg", ex -> serve(ex, NetdiskRoutesAccount::portalCaptcha));
        server.createContext("/bdcuser/userlogin", ex -> serve(ex, NetdiskRoutesAccount::portalLogin));
        server.createContext("/s3/", ex -> serve(ex, NetdiskRoutesPlugins::putPart));
        NetdiskHub.start(Hosts.server(messagePort));
    }

    /** Issues a one-time DingTalk login ticket for the user, as the DingTalk side would hand the client. */
    public static String issueDingtalkTicket(String userName) {
        String ticket = "DT-" + NetdiskStore.randomKey(20);
        synchronized (store) {
            store.dingtalkTickets.put(ticket, userName);
        }
        return ticket;
    }

    /** An error reply: the code and message go into the envelope. */
    static class Fail extends IOException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: method, API path (after /v3.php), raw query, the fields of query and form, headers, body. */
    static class Req {
        HttpExchange ex;
        String method;
        String path;
        String rawQuery;
        Map<String, String> p = new HashMap<>();
        byte[] body;
        NetdiskStore.User user;
        String accessKey;

        String s(String key) {
            return p.get(key);
        }

        String s(String key, String def) {
            String v = p.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        int i(String key, int def) {
            String v = p.get(key);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        }

        long l(String key, long def) {
            String v = p.get(key);
            return v == null || v.isEmpty() ? def : Long.parseLong(v.trim());
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String need(String key) throws Fail {
            String v = p.get(key);
            if (v == null) {
                throw new Fail(400100, "missing parameter " + key);
            }
            return v;
        }
    }

    static void route(String path, Route r) {
        ROUTES.put(path, r);
    }

    static void unsigned(String path, Route r) {
        UNSIGNED.put(path, r);
    }

    private static void api(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            r.path = ex.getRequestURI().getRawPath().substring(SCRIPT.length());
            Route route = UNSIGNED.get(r.path);
            if (route == null) {
                route = ROUTES.get(r.path);
                if (route == null) {
                    throw new Fail(404000, "no route " + r.path);
                }
                if (r.p.containsKey("Signature") && r.p.containsKey("Policy") && r.header("Authorization") == null) {
                    checkPolicy(r);
                } else {
                    checkSigned(r);
                }
            }
            Object content;
            synchronized (store) {
                content = route.handle(r);
            }
            reply(ex, content);
        } catch (Fail f) {
            error(ex, f.code, f.getMessage());
        } catch (Exception e) {
            error(ex, 500000, String.valueOf(e));
        }
    }

    private static void serve(HttpExchange ex, Route route) throws IOException {
        try {
            Req r = read(ex);
            r.path = ex.getRequestURI().getRawPath();
            Object res;
            synchronized (store) {
                res = route.handle(r);
            }
            if (res != RAW) {
                Http.send(ex, 200, "application/json", JSON.toJSONString(res));
            }
        } catch (Fail f) {
            Http.send(ex, f.code < 1000 ? f.code : 400, "application/json", JSON.toJSONString(JSONObject.parseObject(
                    "{}").fluentPut("code", String.valueOf(f.code)).fluentPut("message", f.getMessage())));
        }
    }

    static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        r.rawQuery = ex.getRequestURI().getRawQuery();
        Http.parse(r.rawQuery, r.p);
        r.body = Http.body(ex);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(r.body, type, r.p);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            Http.parse(new String(r.body, StandardCharsets.UTF_8), r.p);
        } else if (type != null && type.startsWith("application/json") && r.body.length > 0 && r.body[0] == '{') {
            for (Map.Entry<String, Object> e : JSON.parseObject(new String(r.body, StandardCharsets.UTF_8)).entrySet()) {
                r.p.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        return r;
    }

    /** Text fields of a multipart/form-data body. */
    private static void multipart(byte[] body, String type, Map<String, String> map) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            int n = head.indexOf("name=\"");
            if (n < 0) {
                continue;
            }
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            map.put(new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                    new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** Header signing: METHOD $ values of the S- headers by name $ path[?rawQuery]. */
    private static void checkSigned(Req r) throws Fail {
        String auth = r.header("Authorization");
        if (auth == null || auth.indexOf(':') < 0) {
            throw new Fail(401001, "request not signed");
        }
        String ak = auth.substring(0, auth.indexOf(':'));
        NetdiskStore.Session session = store.session(ak);
        if (session == null) {
            throw new Fail(401002, "not signed in");
        }
        String appSecret = store.appSecret(r.header("S-Aid"));
        if (appSecret == null) {
            throw new Fail(401003, "unknown app");
        }
        TreeMap<String, String> sHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> h : r.ex.getRequestHeaders().entrySet()) {
            if (h.getKey().toUpperCase(Locale.ROOT).startsWith("S-")) {
                sHeaders.put(h.getKey(), h.getValue().get(0));
            }
        }
        List<String> parts = new ArrayList<>();
        parts.add(r.method);
        parts.addAll(sHeaders.values());
        parts.add(r.rawQuery == null || r.rawQuery.isEmpty() ? r.path : r.path + "?" + r.rawQuery);
        String expected = hmacHex(String.join("$", parts), session.secretKey + appSecret);
        if (!auth.equals(ak + ":" + expected)) {
            throw new Fail(401004, "bad signature");
        }
        r.user = session.user;
        r.accessKey = ak;
    }

    /** Link signing: Policy (base64 JSON with AK, Aid, Cid, Date, Ep, Aat) and Signature over path $ values by key. */
    private static void checkPolicy(Req r) throws Fail {
        JSONObject policy = JSON.parseObject(new String(Base64.getDecoder().decode(r.s("Policy")), StandardCharsets.UTF_8));
        NetdiskStore.Session session = store.session(policy.getString("AK"));
        String appSecret = store.appSecret(policy.getString("Aid"));
        if (session == null || appSecret == null) {
            throw new Fail(401012, "link not valid");
        }
        List<String> keys = new ArrayList<>(r.p.keySet());
        keys.remove("Signature");
        Collections.sort(keys);
        List<String> parts = new ArrayList<>();
        parts.add(r.path);
        for (String k : keys) {
            parts.add(r.p.get(k));
        }
        String expected = hmacHex(String.join("$", parts), session.secretKey + appSecret);
        if (!expected.equals(r.s("Signature"))) {
            throw new Fail(401014, "bad link signature");
        }
        long issued;
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            issued = f.parse(policy.getString("Date")).getTime();
        } catch (java.text.ParseException e) {
            throw new Fail(401015, "bad link date");
        }
        int ep = policy.getIntValue("Ep") <= 0 ? 3600 : policy.getIntValue("Ep");
        if (System.currentTimeMillis() > issued + ep * 1000L) {
            throw new Fail(401016, "link expired");
        }
        if (!store.useLink(r.s("Signature"), policy.getIntValue("Aat"))) {
            throw new Fail(401017, "link used up");
        }
        r.user = session.user;
    }

    static String hmacHex(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange ex, Object content) throws IOException {
        if (content == RAW) {
            return;
        }
        JSONObject env = new JSONObject(true);
        env.put("Code", OK);
        env.put("Content", content == null ? "" : content);
        env.put("Message", "ok");
        env.put("DisplayMsg", "");
        Http.send(ex, 200, "application/json", JSON.toJSONString(env));
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        JSONObject env = new JSONObject(true);
        env.put("Code", code);
        env.put("Message", message);
        env.put("DisplayMsg", message);
        Http.send(ex, 200, "application/json", JSON.toJSONString(env));
    }

    /** Writes bytes as the reply, honouring a Range request (206 with Content-Range). */
    static Object bytes(Req r, byte[] data, String type, String fileName) throws IOException {
        HttpExchange ex = r.ex;
        int from = 0;
        int to = data.length - 1;
        String range = r.header("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            from = Integer.parseInt(se[0]);
            if (se.length > 1 && !se[1].isEmpty()) {
                to = Math.min(to, Integer.parseInt(se[1]));
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        int len = Math.max(0, to - from + 1);
        ex.getResponseHeaders().set("Content-Type", type);
        if (fileName != null) {
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
        }
        ex.sendResponseHeaders(status, len == 0 ? -1 : len);
        if (len > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data, from, len);
            }
        }
        ex.close();
        return RAW;
    }
}
