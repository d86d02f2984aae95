package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the CAS sign-in server (not a real CAS): {@code /cas/login} shows a form that takes a user name and
 * issues a one-time service ticket; {@code /cas/serviceValidate} checks the ticket against the service it was issued
 * for and answers the CAS 2.0 XML; {@code /cas/logout} ends nothing but answers a page.
 */
public class Cas {

    private static final Map<String, String[]> TICKETS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong();

    static void start(HttpServer server) {
        server.createContext("/cas/login", Cas::login);
        server.createContext("/cas/serviceValidate", Cas::validate);
        server.createContext("/cas/logout", ex -> Http.send(ex, 200, "text/html", "<html><body>signed out</body></html>"));
    }

    private static void login(HttpExchange ex) throws IOException {
        Map<String, String> p = Http.params(ex);
        String service = p.getOrDefault("service", "");
        String user = p.get("username");
        if (user == null || user.trim().isEmpty()) {
            Http.send(ex, 200, "text/html", "<html><body><form method=\"post\" action=\"/cas/login\">"
                    + "<input type=\"hidden\" name=\"service\" value=\"" + service.replace("\"", "&quot;") + "\"/>"
                    + "<input name=\"username\"/><button type=\"submit\">Sign in</button></form></body></html>");
            return;
        }
        String ticket = "ST-" + SEQ.incrementAndGet() + "-" + Long.toHexString(System.nanoTime());
        TICKETS.put(ticket, new String[]{user.trim(), service});
        Http.redirect(ex, service + (service.contains("?") ? "&" : "?") + "ticket=" + ticket);
    }

    private static void validate(HttpExchange ex) throws IOException {
        Map<String, String> p = Http.params(ex);
        String ticket = p.getOrDefault("ticket", "");
        String[] issued = TICKETS.remove(ticket);
        String xml;
        if (issued != null && issued[1].equals(p.get("service"))) {
            xml = "<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\"><cas:authenticationSuccess><cas:user>"
                    + issued[0] + "</cas:user></cas:authenticationSuccess></cas:serviceResponse>";
        } else {
            xml = "<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\"><cas:authenticationFailure code=\"INVALID_TICKET\">"
                    + "ticket " + ticket + " not recognized</cas:authenticationFailure></cas:serviceResponse>";
        }
        Http.send(ex, 200, "text/xml", xml);
    }
}
