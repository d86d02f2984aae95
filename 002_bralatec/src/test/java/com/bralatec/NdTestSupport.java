package com.bralatec;

import com.bralatec.common.dto.action.LoginServerDTO;
import com.bralatec.common.factories.DefaultApiServiceFactory;
import com.bralatec.core.modes.account.LoginResponse;
import com.bralatec.core.servers.NdAccountService;
import com.bralatec.core.servers.NdOpenInfoService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

/**
 * Starts the netdisk stand-in of stubs/hosts in this JVM and signs users in to it through the SDK.
 */
public final class NdTestSupport {

    public static final int PORT = Integer.getInteger("hosts.netdisk.port", 9002);
    public static final String APP_KEY = System.getProperty("hosts.netdisk.appKey", "nd-app");
    public static final String APP_SECRET = System.getProperty("hosts.netdisk.appSecret", "nd-app-secret");

    private NdTestSupport() {
    }

    public static void startStandIn() throws Exception {
        hosts.Hosts.startAll();
    }

    /** A factory whose ApiBaseInfo carries the app and a fresh device, not yet signed in. */
    public static DefaultApiServiceFactory factory(ApiBaseInfo info) {
        NdClientOptions ops = new NdClientOptions();
        ops.setEndpoint("127.0.0.1");
        ops.setPort(PORT);
        ops.setClientName("sdk-test");
        info.setAppKey(APP_KEY);
        info.setAppSecret(APP_SECRET);
        info.setAppType(1);
        info.setClientUUID(UUID.randomUUID().toString());
        return new NdClient(ops).GetApiServiceFactory(info);
    }

    /** Fetches the server key, logs in with the password and keeps the user's keys in info. */
    public static DefaultApiServiceFactory login(String user, String password) throws Exception {
        return login(new ApiBaseInfo(), user, password);
    }

    public static DefaultApiServiceFactory login(ApiBaseInfo info, String user, String password) throws Exception {
        DefaultApiServiceFactory f = factory(info);
        info.setServerPublicKey(((NdOpenInfoService) f.GetService(NdOpenInfoService.class)).GetServerKeyAsync().getPublicKey());
        LoginResponse res = ((NdAccountService) f.GetService(NdAccountService.class)).LoginAsyncWithPwd(new LoginServerDTO(user, password));
        info.setUserAccessKey(res.getUserAccessKey());
        info.setUserSecretKey(res.getUserSecretKey());
        return f;
    }

    @SuppressWarnings("unchecked")
    public static <T> T service(DefaultApiServiceFactory f, Class<T> c) {
        return (T) f.GetService((Class) c);
    }

    /** The body of a GET of the URL (a signed link needs no header). */
    public static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static String sha1(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String unique(String name) {
        return name + "-" + UUID.randomUUID().toString().substring(0, 8);
    }
}
