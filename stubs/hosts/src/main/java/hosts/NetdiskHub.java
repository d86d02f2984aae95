/*
 * Keeps a map of hub connections keyed by the negotiate token, each with a queue of outgoing
 * frames. Handshake, ping and message frames enter that queue, and long polls drain it. Messages
 * from the REST routes and from pushFiles land in MESSAGES under ascending ids and are also queued
 * on the target user's open connections.
 */
package hosts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import hosts.NetdiskStore.Entry;
import hosts.NetdiskStore.Session;
import hosts.NetdiskStore.User;

/**
 * Stand-in for the exchange plugin's message server (not the real service), part of the netdisk stand-in: a
 * minimal SignalR hub at {@code /message} (negotiate, then the JSON hub protocol over the long-polling transport;
 * server-to-client invocations {@code ReceiveFileMessage} and {@code Ping}), and the REST routes {@code POST
 * /api/message}, {@code POST /api/message/{id}/ack|read}, {@code GET /api/messages}. Every call carries
 * {@code Authorization: proxy AK:SK:UUID}, checked against the netdisk sessions. Messages are stored in memory and
 * pushed to the target user's open hub connections.
 */
class NetdiskHub {

    private static final char RS = '\u001e';
    static String url;
    private static final Map<String, Conn> CONNS = new ConcurrentHashMap<>();
    private static final List<JSONObject> MESSAGES = new ArrayList<>();
    private static int seq;

    private static class Conn {
        User user;
        boolean polled;
        volatile boolean closed;
        final BlockingQueue<String> out = new LinkedBlockingQueue<>();
    }

    static void start(HttpServer server) {
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/message", NetdiskHub::hub);
        server.createContext("/api/", NetdiskHub::rest);
    }

    private static User auth(HttpExchange ex) {
        String a = ex.getRequestHeaders().getFirst("Authorization");
        if (a == null || !a.startsWith("proxy ")) {
            return null;
        }
        String[] parts = a.substring(6).split(":", 3);
        Session s = Netdisk.store.session(parts[0]);
        return s != null && parts.length > 1 && s.secretKey.equals(parts[1]) ? s.user : null;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(bytes);
            }
        }
        ex.close();
    }

    private static void hub(HttpExchange ex) throws IOException {
        User user = auth(ex);
        if (user == null) {
            send(ex, 401, "");
            return;
        }
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (path.endsWith("/negotiate")) {
            String token = UUID.randomUUID().toString();
            Conn c = new Conn();
            c.user = user;
            CONNS.put(token, c);
            // The same UUID serves as both connectionId and connectionToken here, while ASP.NET
            // Core SignalR issues two different values with negotiateVersion 1.
            JSONObject res = new JSONObject(true).fluentPut("negotiateVersion", 1).fluentPut("connectionId", token)
                    .fluentPut("connectionToken", token).fluentPut("availableTransports", JSON.parseArray(
                            "[{\"transport\":\"LongPolling\",\"transferFormats\":[\"Text\"]}]"));
            send(ex, 200, res.toJSONString());
            return;
        }
        String query = ex.getRequestURI().getQuery();
        String id = null;
        for (String p : query == null ? new String[0] : query.split("&")) {
            if (p.startsWith("id=")) {
                id = p.substring(3);
            }
        }
        Conn c = id == null ? null : CONNS.get(id);
        if (c == null || c.user.id != user.id) {
            send(ex, 404, "");
            return;
        }
        if (method.equals("DELETE")) {
            c.closed = true;
            c.out.offer("");
            CONNS.remove(id);
            send(ex, 200, "");
        } else if (method.equals("POST")) {
            for (String frame : new String(Http.body(ex), StandardCharsets.UTF_8).split(String.valueOf(RS))) {
                if (frame.trim().isEmpty()) {
                    continue;
                }
                JSONObject f = JSON.parseObject(frame);
                // Any frame with a protocol key is accepted with an empty handshake reply,
                // whatever protocol or version it names. ASP.NET Core SignalR answers an
                // unsupported protocol with an error in the handshake reply.
                if (f.containsKey("protocol")) {
                    c.out.offer("{}" + RS);
                    c.out.offer(invocation("Ping", String.valueOf(System.currentTimeMillis())));
                } else if (f.getIntValue("type") == 7) {
                    c.closed = true;
                    c.out.offer("");
                }
            }
            send(ex, 200, "");
        } else {
            if (!c.polled) {
                c.polled = true;
                send(ex, 200, "");
                return;
            }
            StringBuilder sb = new StringBuilder();
            try {
                // A poll with nothing queued ends after 5 seconds with a type 6 ping frame.
                // ASP.NET Core's long-polling transport holds a poll for about 90 seconds by
                // default and then answers 200 with an empty body.
                String first = c.out.poll(5, TimeUnit.SECONDS);
                if (first != null) {
                    sb.append(first);
                    c.out.drainTo(new ArrayList<String>() {
                        @Override
                        public boolean add(String s) {
                            sb.append(s);
                            return true;
                        }
                    });
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (c.closed) {
                CONNS.remove(id);
                send(ex, 204, "");
            } else {
                send(ex, 200, sb.length() == 0 ? "{\"type\":6}" + RS : sb.toString());
            }
        }
    }

    private static String invocation(String target, String argument) {
        JSONObject inv = new JSONObject(true).fluentPut("type", 1).fluentPut("target", target)
                .fluentPut("arguments", new JSONArray().fluentAdd(argument));
        return inv.toJSONString() + RS;
    }

    private static void push(int userId, JSONObject message) {
        for (Conn c : CONNS.values()) {
            if (c.user.id == userId && !c.closed) {
                c.out.offer(invocation("ReceiveFileMessage", message.toJSONString()));
            }
        }
    }

    private static JSONObject store(User from, User to, JSONObject body) {
        synchronized (MESSAGES) {
            JSONObject m = new JSONObject(true);
            m.put("MessageId", ++seq);
            m.put("TargetId", String.valueOf(to.id));
            m.put("FromId", String.valueOf(from.id));
            m.put("SessionId", Math.min(from.id, to.id) * 100000 + Math.max(from.id, to.id));
            m.put("MsgVersion", body.getIntValue("MsgVersion"));
            m.put("MsgType", body.getIntValue("MsgType"));
            m.put("TargetType", body.getIntValue("TargetType"));
            m.put("Content", body.get("Content"));
            m.put("CreatedAt", NetdiskStore.now());
            m.put("UpdatedAt", NetdiskStore.now());
            m.put("read", false);
            m.put("Acked", false);
            MESSAGES.add(m);
            push(to.id, m);
            return m;
        }
    }

    /** A file message for files the exchange plugin copied to the target. */
    static void pushFiles(User from, User to, List<String> names, List<Entry> files) {
        JSONArray items = new JSONArray();
        for (Entry e : files) {
            items.add(new JSONObject(true).fluentPut("Id", e.id).fluentPut("Name", e.name)
                    .fluentPut("Size", e.latest().data.length).fluentPut("Hash", e.latest().hash));
        }
        JSONObject content = new JSONObject(true).fluentPut("Title", from.nick + " sent " + String.join(", ", names))
                .fluentPut("Desc", "").fluentPut("Files", items);
        store(from, to, new JSONObject().fluentPut("MsgVersion", 1).fluentPut("MsgType", 3).fluentPut("TargetType", 1)
                .fluentPut("Content", content));
    }

    private static void rest(HttpExchange ex) throws IOException {
        User user = auth(ex);
        if (user == null) {
            send(ex, 401, "{\"Code\":401,\"Message\":\"not signed in\"}");
            return;
        }
        String path = ex.getRequestURI().getPath();
        JSONObject res = new JSONObject(true).fluentPut("Code", 0);
        if (path.equals("/api/message") && ex.getRequestMethod().equals("POST")) {
            JSONObject body = JSON.parseObject(new String(Http.body(ex), StandardCharsets.UTF_8));
            String target = body.getString("TargetId");
            User to;
            synchronized (Netdisk.store) {
                to = Netdisk.store.userByName(target);
                if (to == null && target != null && target.matches("\\d+")) {
                    to = Netdisk.store.user(Integer.parseInt(target));
                }
            }
            if (to == null) {
                send(ex, 404, "{\"Code\":404,\"Message\":\"no such target\"}");
                return;
            }
            res.put("Data", new JSONObject().fluentPut("MessageId", store(user, to, body).getIntValue("MessageId")));
        } else if (path.matches("/api/message/\\d+/(ack|read)")) {
            int id = Integer.parseInt(path.split("/")[3]);
            boolean found = false;
            synchronized (MESSAGES) {
                for (JSONObject m : MESSAGES) {
                    if (m.getIntValue("MessageId") == id && m.getString("TargetId").equals(String.valueOf(user.id))) {
                        m.put(path.endsWith("ack") ? "Acked" : "read", true);
                        found = true;
                    }
                }
            }
            if (!found) {
                send(ex, 404, "{\"Code\":404,\"Message\":\"no such message\"}");
                return;
            }
        } else if (path.equals("/api/messages")) {
            Map<String, String> q = Http.params(ex);
            String peer = q.getOrDefault("TargetId", "");
            int type = Integer.parseInt(q.getOrDefault("TargetType", "-1"));
            JSONArray data = new JSONArray();
            synchronized (MESSAGES) {
                for (JSONObject m : MESSAGES) {
                    boolean mine = m.getString("TargetId").equals(String.valueOf(user.id)) || m.getString("FromId").equals(String.valueOf(user.id));
                    boolean withPeer = peer.isEmpty() || m.getString("TargetId").equals(peer) || m.getString("FromId").equals(peer);
                    if (mine && withPeer && (type < 0 || m.getIntValue("TargetType") == type)) {
                        data.add(m);
                    }
                }
            }
            int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(q.getOrDefault("limit", "0"));
            res.put("Data", NetdiskStore.page(data, offset, limit));
        } else {
            send(ex, 404, "{\"Code\":404,\"Message\":\"no route\"}");
            return;
        }
        send(ex, 200, res.toJSONString());
    }
}
