/*
 * Serves DingTalk open API paths over HTTPS from in-memory maps, answering with errcode 0 on
 * success. Each route goes through answer, which merges the query, form fields and JSON body via
 * params. It answers 40014 when the route needs a token that appKeyOf cannot read, and 40035 when
 * the handler throws a RuntimeException. Chats, notices, instances and tasks take their ids from
 * the one SEQ counter, and the maps are shared by all requests. Work-record tasks can only be
 * created for an instance that instanceCreate stored first.
 */
package hosts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the DingTalk open API at https://oapi.dingtalk.com (not DingTalk): it issues access tokens and JS-API
 * tickets for the app key/secret it is sent, keeps the chats (with their members), work notices, robot messages,
 * work-record templates, instances and tasks it is sent, and answers from them (ids it issued, lists it holds).
 * Answers are the JSON the DingTalk SDK parses ({@code errcode} 0 on success).
 */
public class DingTalk {

    /** chatid → {chatid, openConversationId, name, owner, chatBannedType, useridlist} */
    public static final Map<String, JSONObject> CHATS = new ConcurrentHashMap<>();
    /** task id → {agent_id, userid_list, msg, recalled} */
    public static final Map<Long, JSONObject> NOTICES = new ConcurrentHashMap<>();
    /** robot messages per webhook access_token */
    public static final Map<String, List<JSONObject>> ROBOT = new ConcurrentHashMap<>();
    public static final Map<String, JSONObject> TEMPLATES = new ConcurrentHashMap<>();
    /** process_instance_id → the instance it was sent, with status/result */
    public static final Map<String, JSONObject> INSTANCES = new ConcurrentHashMap<>();
    /** task_id → {task_id, instance_id, activity_id, userid, url, status, result} */
    public static final Map<Long, JSONObject> TASKS = new ConcurrentHashMap<>();

    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000 * 1000);

    static void start(HttpsServer server) {
        server.createContext("/gettoken", ex -> answer(ex, DingTalk::gettoken, false));
        server.createContext("/get_jsapi_ticket", ex -> answer(ex, p -> ok().fluentPut("ticket", "ticket-" + hex(tokenOf(p) + "/ticket")).fluentPut("expires_in", 7200), true));
        server.createContext("/chat/create", ex -> answer(ex, DingTalk::chatCreate, true));
        server.createContext("/chat/update", ex -> answer(ex, DingTalk::chatUpdate, true));
        server.createContext("/chat/get", ex -> answer(ex, DingTalk::chatGet, true));
        // The userid is echoed back as the name, unlike DingTalk, which answers the stored profile
        // of that user.
        server.createContext("/user/get", ex -> answer(ex, p -> ok().fluentPut("userid", p.getString("userid")).fluentPut("name", p.getString("userid")), true));
        // The code itself is answered as the userid, where DingTalk exchanges a one-time sign-in
        // code for the user it belongs to.
        server.createContext("/user/getuserinfo", ex -> answer(ex, p -> ok().fluentPut("userid", p.getString("code")), true));
        // The unionid is answered unchanged as the userid, whereas DingTalk looks up the user
        // bound to it.
        server.createContext("/user/getUseridByUnionid", ex -> answer(ex, p -> ok().fluentPut("userid", p.getString("unionid")), false));
        // The temporary auth code is echoed as unionid, openid and nick, unlike DingTalk, which
        // resolves it to the signed-in user.
        server.createContext("/sns/getuserinfo_bycode", ex -> answer(ex, p -> ok().fluentPut("user_info",
                new JSONObject().fluentPut("unionid", p.getString("tmp_auth_code")).fluentPut("openid", p.getString("tmp_auth_code"))
                        .fluentPut("nick", p.getString("tmp_auth_code"))), false));
        server.createContext("/topapi/message/corpconversation/asyncsend_v2", ex -> answer(ex, DingTalk::asyncSend, true));
        server.createContext("/topapi/message/corpconversation/recall", ex -> answer(ex, DingTalk::recall, true));
        server.createContext("/robot/send", ex -> answer(ex, DingTalk::robotSend, false));
        server.createContext("/topapi/process/save", ex -> answer(ex, DingTalk::processSave, true));
        server.createContext("/topapi/process/workrecord/create", ex -> answer(ex, DingTalk::instanceCreate, true));
        server.createContext("/topapi/process/workrecord/update", ex -> answer(ex, DingTalk::instanceUpdate, true));
        server.createContext("/topapi/process/workrecord/task/create", ex -> answer(ex, DingTalk::taskCreate, true));
        server.createContext("/topapi/process/workrecord/task/update", ex -> answer(ex, DingTalk::taskUpdate, true));
        server.createContext("/topapi/process/workrecord/task/query", ex -> answer(ex, DingTalk::taskQuery, true));
    }

    interface Api {
        JSONObject call(JSONObject params);
    }

    private static void answer(HttpExchange ex, Api api, boolean needsToken) throws IOException {
        JSONObject p;
        JSONObject out;
        try {
            p = params(ex);
            // Only the token's shape is checked: any token-<hex>-<anything> whose middle part is
            // valid hex passes, and no token expires, whereas DingTalk rejects tokens it did not
            // issue or that have expired.
            if (needsToken && appKeyOf(p.getString("access_token")) == null) {
                out = error(40014, "不合法的access_token");
            } else {
                out = api.call(p);
            }
        } catch (RuntimeException e) {
            out = error(40035, "不合法的参数: " + e.getMessage());
        }
        Http.send(ex, 200, "application/json", out.toJSONString());
    }

    /** Query string, form fields and a JSON body merged; form fields holding JSON text stay text. */
    static JSONObject params(HttpExchange ex) throws IOException {
        JSONObject p = new JSONObject(new LinkedHashMap<>());
        parse(ex.getRequestURI().getRawQuery(), p);
        String body = new String(Http.body(ex), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            p.putAll(JSON.parseObject(body));
        } else if (!body.isEmpty()) {
            parse(body, p);
        }
        return p;
    }

    private static void parse(String query, JSONObject map) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            map.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** A parameter sent as a JSON object, either inline (JSON body) or as JSON text (form field). */
    private static JSONObject obj(JSONObject p, String key) {
        Object v = p.get(key);
        if (v == null) {
            throw new IllegalArgumentException(key);
        }
        return v instanceof JSONObject ? (JSONObject) v : JSON.parseObject(v.toString());
    }

    /** A list parameter: a JSON array, JSON array text or comma-separated text. */
    @SuppressWarnings("unchecked")
    private static List<String> list(JSONObject p, String key) {
        Object v = p.get(key);
        List<String> out = new ArrayList<>();
        if (v == null || "null".equals(v.toString())) {
            return out;
        }
        if (v instanceof List) {
            v = new JSONArray((List<Object>) v);
        }
        if (!(v instanceof JSONArray) && v.toString().trim().startsWith("[")) {
            v = JSON.parseArray(v.toString());
        }
        if (v instanceof JSONArray) {
            for (Object o : (JSONArray) v) {
                out.add(String.valueOf(o));
            }
        } else {
            for (String s : v.toString().split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    static JSONObject ok() {
        return new JSONObject(new LinkedHashMap<>()).fluentPut("errcode", 0).fluentPut("errmsg", "ok");
    }

    static JSONObject error(int code, String msg) {
        return new JSONObject().fluentPut("errcode", code).fluentPut("errmsg", msg);
    }

    /**
     * A token names the app key it was issued for, so tokens the app cached stay valid when the stand-in restarts:
     * {@code token-<hex of the key>-<hex of the key and secret>}.
     */
    private static String token(String key, String secret) {
        return "token-" + hex(key) + "-" + Integer.toHexString((key + "/" + secret).hashCode());
    }

    /** The app key a token was issued for, or null for a token this stand-in never issued. */
    static String appKeyOf(String token) {
        String[] parts = token == null ? new String[0] : token.split("-");
        if (parts.length != 3 || !"token".equals(parts[0]) || parts[1].isEmpty()) {
            return null;
        }
        try {
            return new String(new java.math.BigInteger(parts[1], 16).toByteArray(), StandardCharsets.UTF_8);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String hex(String text) {
        return new java.math.BigInteger(1, text.getBytes(StandardCharsets.UTF_8)).toString(16);
    }

    private static String tokenOf(JSONObject p) {
        return p.getString("access_token");
    }

    private static JSONObject gettoken(JSONObject p) {
        String key = p.getString("appkey");
        String secret = p.getString("appsecret");
        // Any non-empty appkey and appsecret get a token here, unlike DingTalk, which issues one
        // only for a registered app's correct key and secret.
        if (key == null || key.isEmpty() || secret == null || secret.isEmpty()) {
            return error(40089, "不合法的corpid或corpsecret");
        }
        return ok().fluentPut("access_token", token(key, secret)).fluentPut("expires_in", 7200);
    }

    private static JSONObject chatCreate(JSONObject p) {
        List<String> users = list(p, "useridlist");
        if (users.isEmpty() || p.getString("name") == null) {
            return error(40035, "不合法的参数");
        }
        String chatId = "chat" + SEQ.incrementAndGet();
        JSONObject chat = new JSONObject().fluentPut("chatid", chatId).fluentPut("openConversationId", "cid" + chatId)
                .fluentPut("name", p.getString("name")).fluentPut("owner", p.getString("owner"))
                .fluentPut("chatBannedType", p.get("chatBannedType"))
                .fluentPut("useridlist", new JSONArray(new ArrayList<>(new LinkedHashSet<>(users))));
        CHATS.put(chatId, chat);
        return ok().fluentPut("chatid", chatId).fluentPut("openConversationId", chat.getString("openConversationId"))
                .fluentPut("conversationTag", 2);
    }

    private static JSONObject chatUpdate(JSONObject p) {
        JSONObject chat = CHATS.get(String.valueOf(p.getString("chatid")));
        if (chat == null) {
            return error(60003, "会话不存在");
        }
        Set<String> users = new LinkedHashSet<>(list(chat, "useridlist"));
        users.addAll(list(p, "add_useridlist"));
        users.removeAll(list(p, "del_useridlist"));
        chat.put("useridlist", new JSONArray(new ArrayList<>(users)));
        for (String key : new String[]{"name", "owner", "chatBannedType"}) {
            if (p.get(key) != null && !"null".equals(p.getString(key))) {
                chat.put(key, p.get(key));
            }
        }
        return ok();
    }

    private static JSONObject chatGet(JSONObject p) {
        JSONObject chat = CHATS.get(String.valueOf(p.getString("chatid")));
        if (chat == null) {
            return error(60003, "会话不存在");
        }
        return ok().fluentPut("chat_info", chat);
    }

    private static JSONObject asyncSend(JSONObject p) {
        List<String> users = list(p, "userid_list");
        if (users.isEmpty() || p.get("agent_id") == null) {
            return error(40035, "不合法的参数");
        }
        long taskId = SEQ.incrementAndGet();
        NOTICES.put(taskId, new JSONObject().fluentPut("agent_id", p.getLong("agent_id")).fluentPut("userid_list", users)
                .fluentPut("msg", obj(p, "msg")).fluentPut("recalled", false));
        return ok().fluentPut("task_id", taskId).fluentPut("request_id", "req" + taskId);
    }

    private static JSONObject recall(JSONObject p) {
        JSONObject notice = NOTICES.get(p.getLong("msg_task_id"));
        if (notice == null || !notice.getLong("agent_id").equals(p.getLong("agent_id"))) {
            return error(40035, "消息不存在");
        }
        notice.put("recalled", true);
        return ok().fluentPut("request_id", "req" + SEQ.incrementAndGet());
    }

    private static JSONObject robotSend(JSONObject p) {
        String token = p.getString("access_token");
        // Any access_token is accepted, and the message is only stored, never posted to a chat;
        // DingTalk answers 300001 for a token that belongs to no robot.
        if (token == null || p.getString("msgtype") == null) {
            return error(300001, "token is not exist");
        }
        JSONObject msg = new JSONObject(p);
        msg.remove("access_token");
        ROBOT.computeIfAbsent(token, k -> new CopyOnWriteArrayList<>()).add(msg);
        return ok();
    }

    private static JSONObject processSave(JSONObject p) {
        JSONObject req = obj(p, "saveProcessRequest");
        // the code names the template, so codes the app stored stay valid when the stand-in restarts
        String code = "PROC-" + hex(req.getString("name"));
        TEMPLATES.put(code, req);
        return ok().fluentPut("result", new JSONObject().fluentPut("process_code", code));
    }

    private static JSONObject instanceCreate(JSONObject p) {
        JSONObject req = obj(p, "request");
        String code = String.valueOf(req.getString("process_code"));
        if (!code.startsWith("PROC-") || code.length() == 5) {
            return error(40035, "process_code 不存在");
        }
        String id = "inst-" + SEQ.incrementAndGet();
        INSTANCES.put(id, req.fluentPut("process_instance_id", id).fluentPut("status", "RUNNING"));
        return ok().fluentPut("result", new JSONObject().fluentPut("process_instance_id", id));
    }

    private static JSONObject instanceUpdate(JSONObject p) {
        JSONObject req = obj(p, "request");
        JSONObject inst = INSTANCES.get(String.valueOf(req.getString("process_instance_id")));
        if (inst == null) {
            return error(40035, "实例不存在");
        }
        inst.put("status", req.getString("status"));
        inst.put("result", req.getString("result"));
        return ok().fluentPut("result", true);
    }

    private static JSONObject taskCreate(JSONObject p) {
        JSONObject req = obj(p, "request");
        String instanceId = req.getString("process_instance_id");
        if (!INSTANCES.containsKey(String.valueOf(instanceId))) {
            return error(40035, "实例不存在");
        }
        JSONArray tasks = new JSONArray();
        for (Object o : req.getJSONArray("tasks")) {
            JSONObject t = (JSONObject) o;
            long taskId = SEQ.incrementAndGet();
            TASKS.put(taskId, new JSONObject().fluentPut("task_id", taskId).fluentPut("instance_id", instanceId)
                    .fluentPut("activity_id", req.getString("activity_id")).fluentPut("userid", t.getString("userid"))
                    .fluentPut("url", t.getString("url")).fluentPut("status", "NEW"));
            tasks.add(new JSONObject().fluentPut("task_id", taskId).fluentPut("userid", t.getString("userid"))
                    .fluentPut("url", t.getString("url")));
        }
        return ok().fluentPut("tasks", tasks);
    }

    private static JSONObject taskUpdate(JSONObject p) {
        JSONObject req = obj(p, "request");
        JSONArray tasks = new JSONArray();
        for (Object o : req.getJSONArray("tasks")) {
            JSONObject t = (JSONObject) o;
            JSONObject task = TASKS.get(t.getLong("task_id"));
            if (task == null || !task.getString("instance_id").equals(req.getString("process_instance_id"))) {
                return error(40035, "任务不存在");
            }
            task.put("status", t.getString("status"));
            task.put("result", t.getString("result"));
            tasks.add(new JSONObject().fluentPut("task_id", task.getLong("task_id")));
        }
        return ok().fluentPut("tasks", tasks);
    }

    /** A user's tasks; status 0 = not completed, -1 = all. */
    private static JSONObject taskQuery(JSONObject p) {
        String user = p.getString("userid");
        long status = p.getLongValue("status");
        List<JSONObject> mine = new ArrayList<>();
        TASKS.values().stream().sorted((a, b) -> Long.compare(a.getLong("task_id"), b.getLong("task_id"))).forEach(t -> {
            boolean done = "COMPLETED".equals(t.getString("status")) || "CANCELED".equals(t.getString("status"));
            if (t.getString("userid").equals(user) && (status != 0 || !done)) {
                mine.add(t);
            }
        });
        int offset = p.getIntValue("offset");
        int count = p.get("count") == null ? 50 : p.getIntValue("count");
        JSONArray page = new JSONArray();
        for (int i = offset; i < Math.min(mine.size(), offset + count); i++) {
            JSONObject t = mine.get(i);
            JSONObject inst = INSTANCES.get(t.getString("instance_id"));
            JSONArray forms = new JSONArray();
            if (inst != null && inst.getJSONArray("form_component_values") != null) {
                for (Object o : inst.getJSONArray("form_component_values")) {
                    JSONObject f = (JSONObject) o;
                    forms.add(new JSONObject().fluentPut("title", f.getString("name")).fluentPut("content", f.getString("value")));
                }
            }
            page.add(new JSONObject().fluentPut("task_id", String.valueOf(t.getLong("task_id")))
                    .fluentPut("instance_id", t.getString("instance_id")).fluentPut("url", t.getString("url"))
                    .fluentPut("title", inst == null ? null : inst.getString("title")).fluentPut("forms", forms));
        }
        return ok().fluentPut("result", new JSONObject().fluentPut("has_more", offset + count < mine.size()).fluentPut("list", page));
    }
}
