package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for an outside business system published through the app's API gateway (not a real system): it keeps
 * what it receives, per path.
 * REST under {@code /rest/}: a POST stores its JSON body and answers
 * {@code {"success":true,"id":<issued id>,"count":<rows stored at this path>,"method":"POST","auth":<Authorization>,"received":<body>}};
 * a GET with {@code ?id=} answers the stored row ({@code "received"}) or 404, a GET without id answers the count and
 * the query it was sent.
 * SOAP under {@code /soap/}: a POSTed envelope is stored and answered with an envelope whose {@code <success>},
 * {@code <id>} and {@code <echo>} (the text of the body's first element) come from it.
 */
public class BusinessSystem {

    private static final Map<String, List<String>> STORE = new ConcurrentHashMap<>();
    private static final Pattern FIRST_ELEMENT = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<([\\w:]+)[^>]*>(.*?)</\\1>", Pattern.DOTALL);

    static void start(HttpServer server) {
        server.createContext("/rest/", BusinessSystem::rest);
        server.createContext("/soap/", BusinessSystem::soap);
    }

    private static void rest(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        List<String> rows = STORE.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>());
        String method = ex.getRequestMethod();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if ("GET".equals(method)) {
            Map<String, String> params = Http.params(ex);
            String id = params.get("id");
            if (id == null) {
                String query = ex.getRequestURI().getRawQuery();
                Http.send(ex, 200, "application/json", "{\"success\":true,\"count\":" + rows.size()
                        + ",\"method\":\"GET\",\"query\":" + quote(query == null ? "" : query) + "}");
                return;
            }
            int index = Integer.parseInt(id) - 1;
            if (index < 0 || index >= rows.size()) {
                Http.send(ex, 404, "application/json", "{\"success\":false,\"message\":\"no row " + id + "\"}");
                return;
            }
            Http.send(ex, 200, "application/json", "{\"success\":true,\"id\":" + id + ",\"received\":" + json(rows.get(index)) + "}");
            return;
        }
        String body = new String(Http.body(ex), StandardCharsets.UTF_8);
        rows.add(body);
        Http.send(ex, 200, "application/json", "{\"success\":true,\"id\":" + rows.size() + ",\"count\":" + rows.size()
                + ",\"method\":" + quote(method) + ",\"auth\":" + (auth == null ? "null" : quote(auth))
                + ",\"received\":" + json(body) + "}");
    }

    private static void soap(HttpExchange ex) throws IOException {
        String envelope = new String(Http.body(ex), StandardCharsets.UTF_8);
        List<String> rows = STORE.computeIfAbsent(ex.getRequestURI().getPath(), k -> new CopyOnWriteArrayList<>());
        rows.add(envelope);
        Matcher m = FIRST_ELEMENT.matcher(envelope);
        boolean found = m.find();
        String echo = found ? m.group(2).replaceAll("<[^>]+>", "").trim() : "";
        Http.send(ex, found ? 200 : 500, "text/xml", "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><Response><success>" + found + "</success><id>" + rows.size() + "</id><echo>"
                + echo.replace("&", "&amp;").replace("<", "&lt;") + "</echo></Response></soap:Body></soap:Envelope>");
    }

    private static String json(String body) {
        String trimmed = body.trim();
        return trimmed.startsWith("{") || trimmed.startsWith("[") ? trimmed : quote(body);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
