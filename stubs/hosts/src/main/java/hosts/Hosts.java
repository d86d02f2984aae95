package hosts;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-ins for the outside services the app reaches (not the real services): one small program that starts each
 * stand-in on 127.0.0.1. Ports come from system properties so the app's settings can point at them. The hosts the app
 * names by a fixed https address (see ./hosts) share one HTTPS server with the stand-ins' own certificate
 * ({@code stand-in.p12}; the app's JVM trusts it through {@code truststore.p12}).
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
        Netdisk.start(server(Integer.getInteger("hosts.netdisk.port", 9002)), Integer.getInteger("hosts.netdisk.messagePort", 1234));
        BusinessSystem.start(server(Integer.getInteger("hosts.business.port", 9005)));
        FastDfs.start(Integer.getInteger("hosts.fastdfs.trackerPort", 22122), Integer.getInteger("hosts.fastdfs.storagePort", 23000), server(Integer.getInteger("hosts.fastdfs.httpPort", 9004)));
        HttpsServer https = httpsServer(System.getProperty("hosts.https.address", "127.0.0.1"), Integer.getInteger("hosts.https.port", 443));
        DingTalk.start(https);
        WeChat.start(https);
        Smtp.start(Integer.getInteger("hosts.smtp.port", 9025));
        // reached through the exchange.mail.host setting (localhost), not through the hosts file
        Exchange.start(httpsServer("127.0.0.1", Integer.getInteger("hosts.exchange.port", 9443)));
        Sms.start(server(Integer.getInteger("hosts.sms.port", 9007)));
        Portal.start(server(Integer.getInteger("hosts.portal.port", 9003)));
        Workbench.start(server(Integer.getInteger("hosts.workbench.port", 9006)));
        started = true;
    }

    static HttpsServer httpsServer(String address, int port) throws IOException {
        try (InputStream in = Hosts.class.getResourceAsStream("/stand-in.p12")) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, "changeit".toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(address, port), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            server.start();
            return server;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    static HttpServer server(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        return server;
    }
}
