/*
 * Checks the rules the service calls rely on: the header signature string and its key, the file
 * encryption round trip with a new IV on each run, the error a refused pooled connection raises,
 * and the server code and message an NdException carries.
 */
package com.bralatec;

import static com.bralatec.NdTestSupport.service;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralatec.common.dto.action.LoginServerDTO;
import com.bralatec.common.enums.notification.NotificationType;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.factories.DefaultApiServiceFactory;
import com.bralatec.common.factories.DefaultRequestFactory;
import com.bralatec.common.request.ApiRequest;
import com.bralatec.core.servers.NdAccountService;
import com.bralatec.core.servers.NdNotificationService;
import com.bralatec.core.servers.NdOpenInfoService;
import com.bralatec.plugins.exchange.serves.NdExchangeService;
import com.bralatec.utils.NdStringUtil;
import com.bralatec.utils.PoolingHttpClientConnectionUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.http.client.methods.HttpGet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the calls rest on: request signing, the exchange file crypto, and the error paths.
 */
public class NdRulesTest {

    /**
     * Starts the server once; of these tests, only the error-path one calls it.
     */
    @BeforeClass
    public static void standIn() throws Exception {
        NdTestSupport.startStandIn();
    }

    @Test
    public void headerSignatureCoversMethodSHeadersPathAndQuery() throws Exception {
        ApiBaseInfo info = new ApiBaseInfo();
        info.setAppKey("app");
        info.setAppSecret("appsecret");
        info.setClientUUID("dev-1");
        info.setUserAccessKey("AK1");
        info.setUserSecretKey("SK1");
        DefaultRequestFactory rf = new DefaultRequestFactory();
        rf.Configure(info, new NdClientOptions());
        ApiRequest req = rf.Create(NdApiList.FileList);
        req.QueryParams.put("FileId", "5");
        String auth = req.sign();
        // The signed string joins method, app key, client UUID, the S-Date header, the literal
        // 0.0.1:0 and the path with its query, separated by $; S-Date is read back from the
        // request so the time matches what sign used.
        String toSign = "GET$app$dev-1$" + req.Headers.get("S-Date") + "$0.0.1:0$/file/list?FileId=5";
        // The HMAC key is the user secret key followed by the app secret, for example SK1 and
        // appsecret give SK1appsecret, and the header value is the access key, a colon, then the
        // hex MAC.
        assertEquals("AK1:" + NdStringUtil.GetHmacSha1Hex(toSign, "SK1appsecret"), auth);
    }

    @Test
    public void exchangeFileCryptoRoundTrips() throws Exception {
        // 16 alphanumeric characters make 16 UTF-8 bytes, so the file cipher runs as AES-128.
        String key = NdStringUtil.getRandomString(16);
        NdExchangeService ex = new NdExchangeService();
        File in = File.createTempFile("plain", ".txt");
        Files.write(in.toPath(), "exchange me".getBytes(StandardCharsets.UTF_8));
        File enc = ex.EncryptFile(in, in.getPath() + ".pollute", key);
        File dec = ex.DecryptFile(enc, in.getPath() + ".back", key);
        assertArrayEquals(Files.readAllBytes(in.toPath()), Files.readAllBytes(dec.toPath()));
        File again = ex.EncryptFile(in, in.getPath() + ".again", key);
        // Encrypting the same input twice must give different files, since each run writes a new
        // random IV.
        assertFalse(Arrays.equals(Files.readAllBytes(enc.toPath()), Files.readAllBytes(again.toPath())));
        again.delete();
        in.delete();
        enc.delete();
        dec.delete();
    }

    @Test
    public void pooledHttpThrowsWhenEveryAttemptFails() throws Exception {
        PoolingHttpClientConnectionUtils pool = new PoolingHttpClientConnectionUtils();
        try {
            // Port 1 on the loopback address is expected to refuse the connection, so every
            // attempt fails.
            pool.http(pool.getHttpClient(), new HttpGet("http://127.0.0.1:1/"), null);
            fail("a refused connection gave no error");
        } catch (Exception e) {
            // The message must start with the fixed prefix shown, and it is passed as the
            // assertion text so a mismatch prints it.
            assertTrue(e.getMessage(), e.getMessage().startsWith("网络异常"));
        }
    }

    @Test
    public void errorsCarryTheServerCodeAndMessage() throws Exception {
        ApiBaseInfo info = new ApiBaseInfo();
        DefaultApiServiceFactory f = NdTestSupport.factory(info);
        // The server key is set on info before the password login, as in the ticket login test.
        info.setServerPublicKey(((NdOpenInfoService) service(f, NdOpenInfoService.class)).GetServerKeyAsync().getPublicKey());
        try {
            ((NdAccountService) service(f, NdAccountService.class)).LoginAsyncWithPwd(new LoginServerDTO("alice", "wrong"));
            fail("a wrong password must be refused");
        } catch (NdException e) {
            // A wrong password must raise NdException with server code 401202 and this display
            // message.
            assertEquals(401202, e.getServerErrorCode());
            assertEquals("user name or password wrong", e.getDisplayMsg());
        }
        // the notification list never throws: a refused call gives an empty list
        NdNotificationService notes = service(f, NdNotificationService.class);
        // With no user logged in on this factory, ALL must still give an empty list rather than an
        // error.
        assertTrue(notes.GetList(NotificationType.ALL, 0, 10).getList().isEmpty());
    }
}
