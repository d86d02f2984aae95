package hosts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.util.regex.Pattern;

/**
 * Stand-in for the portal system the workflow and the todos report to (not the real portal): {@code /api/public/lcp/restful/get_token} issues a token (as the app's own token endpoint does);
 * {@code POST /api/restful/wfl/...} keeps each body it is sent under its path (process instances by procInstId, so an
 * update of an instance it never received answers the portal's "流程实例ID【id】不存在" error); {@code POST
 * /api/restful/todo/...} likewise keeps todos by todoInstId (any todo route but {@code inst/create} for a todo it never
 * received answers "待办实例ID【id】数据不存在"); the account endpoints the common system code calls: {@code POST
 * /api/restful/sys/user/password/update} and {@code .../reset} keep each user's password (the old one must match the
 * kept one, any is taken while none is kept, and both new ones must agree) and {@code GET
 * /api/restful/system/getLoginConfig} answers the login settings kept by {@code POST /loginConfig} (a JSON object of
 * code → value) as rows of configCode/configValue; {@code GET /records?path=} answers what was kept for a path as a
 * JSON array.
 */
public class Portal {

    private static final Pattern PROC_INST_ID = Pattern.compile("\"procInstId\"\\s*:\\s*\"?([^\",}]+)");
    private static final Map<String, List<String>> RECORDS = new ConcurrentHashMap<>();
    private static final byte[] SECRET = "portal-stand-in".getBytes(StandardCharsets.UTF_8);
    private static final Map<String, Boolean> INSTANCES = new ConcurrentHashMap<>();
    private static final Pattern TODO_INST_ID = Pattern.compile("\"todoInstId\"\\s*:\\s*\"?([^\",}]+)");
    private static final Map<String, Boolean> TODOS = new ConcurrentHashMap<>();
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    private static final Map<String, Object> LOGIN_CONFIG = new ConcurrentHashMap<>();

    static void start(HttpServer server) {
        server.createContext("/api/public/lcp/restful/get_token", Portal::token);
        server.createContext("/api/restful/wfl/", Portal::receive);
        server.createContext("/api/restful/todo/", Portal::receive);
        server.createContext("/api/restful/sys/user/password/", Portal::password);
        server.createContext("/api/restful/system/getLoginConfig", Portal::loginConfig);
        server.createContext("/loginConfig", ex -> {
            LOGIN_CONFIG.putAll(JSON.parseObject(new String(Http.body(ex), StandardCharsets.UTF_8)));
            Http.send(ex, 200, "application/json", "{\"success\":true}");
        });
        server.createContext("/records", Portal::records);
    }

    static void token(HttpExchange ex) throws IOException {
        String issued = String.valueOf(System.currentTimeMillis());
        String token = issued + "." + sign(issued);
        Http.send(ex, 200, "application/json", "{\"success\":true,\"row\":{\"token\":\"" + token + "\",\"expireTime\":7200}}");
    }

    private static void receive(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(Http.body(ex), StandardCharsets.UTF_8);
        String token = ex.getRequestHeaders().getFirst("token");
        if (!valid(token)) {
            Http.send(ex, 200, "application/json", "{\"success\":false,\"message\":\"token无效\"}");
            return;
        }
        Matcher m = PROC_INST_ID.matcher(body);
        String procInstId = m.find() ? m.group(1) : null;
        if (path.endsWith("/process/inst/create") && procInstId != null) {
            INSTANCES.put(procInstId, Boolean.TRUE);
        } else if (procInstId != null && !path.contains("/custom/btn/") && !INSTANCES.containsKey(procInstId)) {
            Http.send(ex, 200, "application/json", "{\"success\":false,\"message\":\"流程实例ID【" + procInstId + "】不存在\"}");
            return;
        }
        Matcher t = TODO_INST_ID.matcher(body);
        String todoInstId = path.startsWith("/api/restful/todo/") && t.find() ? t.group(1) : null;
        if (path.endsWith("/todo/inst/create") && todoInstId != null) {
            TODOS.put(todoInstId, Boolean.TRUE);
        } else if (todoInstId != null && !TODOS.containsKey(todoInstId)) {
            Http.send(ex, 200, "application/json", "{\"success\":false,\"message\":\"待办实例ID【" + todoInstId + "】数据不存在\"}");
            return;
        }
        RECORDS.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(body);
        Http.send(ex, 200, "application/json", "{\"success\":true,\"total\":" + RECORDS.get(path).size() + "}");
    }

    private static void password(HttpExchange ex) throws IOException {
        String body = new String(Http.body(ex), StandardCharsets.UTF_8);
        if (!valid(ex.getRequestHeaders().getFirst("token"))) {
            Http.send(ex, 200, "application/json", "{\"success\":false,\"message\":\"token无效\"}");
            return;
        }
        RECORDS.computeIfAbsent(ex.getRequestURI().getPath(), k -> new CopyOnWriteArrayList<>()).add(body);
        JSONObject sent = JSON.parseObject(body);
        JSONObject answer = new JSONObject();
        String kept = PASSWORDS.get(sent.getString("userName"));
        if (kept != null && !kept.equals(sent.getString("oldPwd"))) {
            answer.put("success", false);
            answer.put("message", "当前密码不正确");
        } else if (sent.getString("newPwd") == null || !sent.getString("newPwd").equals(sent.getString("newPwdAgain"))) {
            answer.put("success", false);
            answer.put("message", "两次输入的新密码不一致");
        } else {
            PASSWORDS.put(sent.getString("userName"), sent.getString("newPwd"));
            answer.put("success", true);
        }
        Http.send(ex, 200, "application/json", answer.toJSONString());
    }

    private static void loginConfig(HttpExchange ex) throws IOException {
        if (!valid(ex.getRequestHeaders().getFirst("token"))) {
            Http.send(ex, 200, "application/json", "{\"success\":false,\"message\":\"token无效\"}");
            return;
        }
        JSONArray rows = new JSONArray();
        LOGIN_CONFIG.forEach((code, value) -> rows.add(new JSONObject().fluentPut("configCode", code).fluentPut("configValue", value)));
        Http.send(ex, 200, "application/json", new JSONObject().fluentPut("success", true).fluentPut("rows", rows)
                .fluentPut("total", rows.size()).toJSONString());
    }

    /**
     * Tokens carry their issue time and a signature over it, so a token the app cached stays valid after the
     * stand-in restarts, for the 7200 s it was issued for.
     */
    static boolean valid(String token) {
        int dot = token == null ? -1 : token.indexOf('.');
        if (dot < 0 || !sign(token.substring(0, dot)).equals(token.substring(dot + 1))) {
            return false;
        }
        return System.currentTimeMillis() - Long.parseLong(token.substring(0, dot)) < 7200_000L;
    }

    private static String sign(String issued) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(issued.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void records(HttpExchange ex) throws IOException {
        String path = Http.params(ex).getOrDefault("path", "");
        List<String> kept = RECORDS.getOrDefault(path, new ArrayList<>());
        Http.send(ex, 200, "application/json", "[" + String.join(",", kept) + "]");
    }
}
