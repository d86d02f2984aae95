package hosts;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Stand-ins for the outside services the app reaches (not the real services): one small program that starts each
 * stand-in on 127.0.0.1. Ports come from system properties so the app's settings can point at them.
 */
public class Hosts {

    private static boolean started;

    public static void main(String[] args) throws Exception {
        startAll();
        System.out.println("stand-ins started");
        Thread.currentThread().join();
    }

    /** Starts every stand-in once per JVM (the tests call this too). */
    public static synchronized void startAll() throws IOException {
        if (started) {
            return;
        }
        Cas.start(server(Integer.getInteger("hosts.cas.port", 9001)));
        Portal.start(server(Integer.getInteger("hosts.portal.port", 9003)));
        started = true;
    }

    static HttpServer server(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        return server;
    }
}
