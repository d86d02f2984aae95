package hosts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the approval workbench and the other subsystems a business menu links to ({@code panelPcLink}), not the
 * real systems (nothing under /api/restful/wfl/):
 * <ul>
 * <li>{@code /api/public/lcp/restful/get_token} issues tokens as {@link Portal} does; every {@code /api/restful/**}
 * call must carry one of them in the {@code token} header.</li>
 * <li>{@code POST /api/restful/sys/function/query} answers, paged by page/pageSize, the functions kept by
 * {@code POST /functions} (a JSON array) whose set fields of the query body equal theirs.</li>
 * <li>any other {@code POST /api/restful/**} (the workbench's message recall) is kept and answered with its count.</li>
 * <li>{@code GET /records?path=} answers what was kept for a path as a JSON array.</li>
 * </ul>
 */
public class Workbench {

    private static final List<JSONObject> FUNCTIONS = new CopyOnWriteArrayList<>();
    private static final Map<String, List<String>> RECORDS = new ConcurrentHashMap<>();

    static void start(HttpServer server) {
        server.createContext("/api/public/lcp/restful/get_token", Portal::token);
        server.createContext("/api/restful/", Workbench::restful);
        server.createContext("/functions", ex -> {
            JSONArray rows = JSON.parseArray(new String(Http.body(ex), StandardCharsets.UTF_8));
            rows.forEach(row -> FUNCTIONS.add((JSONObject) row));
            Http.send(ex, 200, "application/json", "{\"success\":true,\"total\":" + FUNCTIONS.size() + "}");
        });
        server.createContext("/records", ex -> Http.send(ex, 200, "application/json",
                "[" + String.join(",", RECORDS.getOrDefault(Http.params(ex).getOrDefault("path", ""), new CopyOnWriteArrayList<>())) + "]"));
    }

    private static void restful(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String token = ex.getRequestHeaders().getFirst("token");
        if (!Portal.valid(token)) {
            Http.send(ex, 200, "application/json", "{\"success\":false,\"message\":\"token无效\"}");
            return;
        }
        String body = new String(Http.body(ex), StandardCharsets.UTF_8);
        record(path, body.isEmpty() ? "{}" : body);
        JSONObject answer = new JSONObject();
        if (path.equals("/api/restful/sys/function/query")) {
            JSONObject query = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
            JSONArray matched = new JSONArray();
            for (JSONObject function : FUNCTIONS) {
                boolean match = true;
                for (Map.Entry<String, Object> field : query.entrySet()) {
                    if (!"page".equals(field.getKey()) && !"pageSize".equals(field.getKey()) && field.getValue() != null
                            && !"".equals(field.getValue()) && function.containsKey(field.getKey())
                            && !String.valueOf(field.getValue()).equals(function.getString(field.getKey()))) {
                        match = false;
                    }
                }
                if (match) {
                    matched.add(function);
                }
            }
            int page = query.getIntValue("page") > 0 ? query.getIntValue("page") : 1;
            int size = query.getIntValue("pageSize") > 0 ? query.getIntValue("pageSize") : matched.size();
            answer.put("success", true);
            answer.put("total", matched.size());
            answer.put("rows", matched.subList(Math.min((page - 1) * size, matched.size()), Math.min(page * size, matched.size())));
        } else {
            answer.put("success", true);
            answer.put("total", RECORDS.get(path).size());
        }
        Http.send(ex, 200, "application/json", answer.toJSONString());
    }

    private static void record(String path, String body) {
        RECORDS.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(body);
    }
}
