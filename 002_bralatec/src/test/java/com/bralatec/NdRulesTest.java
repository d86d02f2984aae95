package com.bralatec;

import static com.bralatec.NdTestSupport.login;
import static com.bralatec.NdTestSupport.service;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.bralatec.common.dto.action.LoginServerDTO;
import com.bralatec.common.enums.notification.NotificationType;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.factories.DefaultApiServiceFactory;
import com.bralatec.common.factories.DefaultRequestFactory;
import com.bralatec.common.request.ApiRequest;
import com.bralatec.core.modes.file.FileEntry;
import com.bralatec.core.servers.NdAccountService;
import com.bralatec.core.servers.NdFileService;
import com.bralatec.core.servers.NdNotificationService;
import com.bralatec.core.servers.NdOpenInfoService;
import com.bralatec.plugins.exchange.serves.NdExchangeService;
import com.bralatec.utils.NdStringUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the calls rest on: request and link signing, the login crypto, and the error path.
 */
public class NdRulesTest {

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
        String toSign = "GET$app$dev-1$" + req.Headers.get("S-Date") + "$0.0.1:0$/file/list?FileId=5";
        assertEquals("AK1:" + NdStringUtil.GetHmacSha1Hex(toSign, "SK1appsecret"), auth);

        // the stand-in recomputes it: a wrong secret is refused
        ApiBaseInfo live = new ApiBaseInfo();
        NdAccountService account = service(login(live, "alice", "alice123"), NdAccountService.class);
        account.PingAsync();
        live.setUserSecretKey(live.getUserSecretKey() + "x");
        try {
            account.PingAsync();
            fail("a wrong signature must be refused");
        } catch (NdException e) {
            assertEquals(401004, e.getServerErrorCode());
        }
    }

    @Test
    public void signedLinkIsBoundToItsQueryAndUses() throws Exception {
        NdFileService files = service(login("alice", "alice123"), NdFileService.class);
        byte[] data = "link me".getBytes(StandardCharsets.UTF_8);
        FileEntry e = NdServicesTest.upload(files, 0, NdTestSupport.unique("link") + ".txt", data);
        String url = files.GetSignFileDownloadUrl(e.getMetadata().getId(), e.getMetadata().getVersionId(), 60, 1);
        String tampered = url.replace("FileId=" + e.getMetadata().getId(), "FileId=" + (e.getMetadata().getId() - 1));
        assertEquals(401014, JSON.parseObject(read(tampered)).getIntValue("Code"));
        assertArrayEquals(data, read(url).getBytes(StandardCharsets.UTF_8));
        assertEquals(401017, JSON.parseObject(read(url)).getIntValue("Code"));
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void loginCryptoRoundTrips() throws Exception {
        String key = NdStringUtil.getRandomString(16);
        String iv = NdStringUtil.getRandomString(16);
        String plain = "{\"U\":\"alice\",\"P\":\"secret\"}";
        assertEquals(plain, NdStringUtil.AESCBCDecrypt(NdStringUtil.AESCBCEncrypt(plain, key, iv), key, iv));

        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        String pem = "-----BEGIN PUBLIC KEY-----\r\n" + Base64.getMimeEncoder().encodeToString(pair.getPublic().getEncoded())
                + "\r\n-----END PUBLIC KEY-----";
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        String wrapped = NdStringUtil.encryptRSA("{\"I\":\"" + iv + "\",\"K\":\"" + key + "\"}", pem);
        assertEquals(key, JSON.parseObject(new String(rsa.doFinal(Base64.getDecoder().decode(wrapped)), StandardCharsets.UTF_8)).getString("K"));

        NdExchangeService ex = new NdExchangeService();
        File in = File.createTempFile("plain", ".txt");
        Files.write(in.toPath(), "exchange me".getBytes(StandardCharsets.UTF_8));
        File enc = ex.EncryptFile(in, in.getPath() + ".pollute", key);
        File dec = ex.DecryptFile(enc, in.getPath() + ".back", key);
        assertArrayEquals(Files.readAllBytes(in.toPath()), Files.readAllBytes(dec.toPath()));
        in.delete();
        enc.delete();
        dec.delete();
    }

    @Test
    public void errorsCarryTheServerCodeAndMessage() throws Exception {
        ApiBaseInfo info = new ApiBaseInfo();
        DefaultApiServiceFactory f = NdTestSupport.factory(info);
        info.setServerPublicKey(((NdOpenInfoService) service(f, NdOpenInfoService.class)).GetServerKeyAsync().getPublicKey());
        try {
            ((NdAccountService) service(f, NdAccountService.class)).LoginAsyncWithPwd(new LoginServerDTO("alice", "wrong"));
            fail("a wrong password must be refused");
        } catch (NdException e) {
            assertEquals(401202, e.getServerErrorCode());
            assertEquals("user name or password wrong", e.getDisplayMsg());
        }
        // the notification list never throws: a refused call gives an empty list
        NdNotificationService notes = service(f, NdNotificationService.class);
        assertTrue(notes.GetList(NotificationType.ALL, 0, 10).getList().isEmpty());
    }
}
