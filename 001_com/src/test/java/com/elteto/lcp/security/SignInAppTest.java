/*
 * Drives the dd, wx and app sign-in routes over HTTP, each from a cleared cookie store. It tells
 * which user a session belongs to by binding a push client and reading the alias that
 * IGtPush.ALIASES records for it. The PIN test registers two PINs for one device id and expects
 * one row and only the newer PIN to work, then removes that row. Two further tests read the
 * Location and Set-Cookie headers of an unauthenticated GET. The http client, cookies, jdbc and
 * BASE come from AppTestBase.
 */
package com.elteto.lcp.security;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;
import com.gexin.rp.sdk.http.IGtPush;

import java.util.Collections;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

import hosts.WeChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The /login/dd, /login/wx and /login/app sign-ins and the app user jobs (PIN register, lookup by device, remove,
 * push alias).
 */
public class SignInAppTest extends AppTestBase {

    @Test
    public void ddAndWxSignInsOpenSessionOfMatchingUser() throws Exception {
        // DingTalk stand-in: the in-app code and the scan-login code both lead to the DingTalk user id = employee code
        assertSessionOf("admin", "/login/dd?authCode=admin");
        // The qr variant must reach the same user as the plain code; assertSessionOf clears
        // cookies first, so the two checks never share a session.
        assertSessionOf("admin", "/login/dd?authCodeType=qr&authCode=admin");
        // A fresh open_id written onto admin lets WeChat.issueCode hand out a code that the wx
        // route can resolve back to admin.
        String openId = "wx-" + System.nanoTime();
        jdbc.update("UPDATE sys_user SET open_id = ? WHERE user_name = 'admin'", openId);
        assertSessionOf("admin", "/login/wx?authCode=" + WeChat.issueCode(openId, "Admin"));
        // a code the WeChat stand-in never issued: the failure handler's JSON
        cookies.clear();
        // A refused sign-in answers 200 with a JSON body instead of the 302 a success gives, so
        // answer parses it.
        JSONObject refused = answer("/login/wx?authCode=made-up", 200);
        assertFalse(refused.getBoolean("success"));
    }

    @Test
    public void appPinRegisteredSignsInAndWrongPinFails() throws Exception {
        // Registering needs a signed-in user; the PIN is stored for that user and the device id.
        signIn("admin");
        String imei = "imei-" + System.nanoTime();
        assertTrue(postJson("/lcp/app/user/register", pin("1357", imei)).getBoolean("success"));
        // A second register for the same device replaces the first: the lookup below finds one
        // row, and only 2468 signs in.
        assertTrue(postJson("/lcp/app/user/register", pin("2468", imei)).getBoolean("success"));
        JSONObject registered = JSON.parseObject(get("/api/public/app/user/registered/" + imei));
        assertEquals(1, registered.getJSONArray("rows").size());
        assertEquals("admin", registered.getJSONArray("rows").getJSONObject(0).getString("userName"));

        assertSessionOf("admin", "/login/app?userName=admin&pin=2468&imei=" + imei);
        cookies.clear();
        // 1357 was replaced by the second register, so it now fails with the PIN error message.
        JSONObject wrong = answer("/login/app?userName=admin&pin=1357&imei=" + imei, 200);
        assertFalse(wrong.getBoolean("success"));
        assertEquals("快捷登录码错误", wrong.getString("message"));

        // The failed sign-in left no session, so admin signs in again before removing.
        signIn("admin");
        // The row returned by the lookup is sent back unchanged as the remove payload.
        postJson("/lcp/app/user/remove", Collections.singletonList(registered.getJSONArray("rows").getJSONObject(0)));
        assertEquals(0, JSON.parseObject(get("/api/public/app/user/registered/" + imei)).getJSONArray("rows").size());
    }

    @Test
    public void appClientParameterStaysOutOfTheCasServiceUrl() throws Exception {
        cookies.clear();
        HttpResponse response = http.execute(new org.apache.http.client.methods.HttpGet(BASE + "/lcp/wfl/cc/query?client=app"));
        EntityUtils.consume(response.getEntity());
        String location = response.getFirstHeader("Location").getValue();
        String service = java.net.URLDecoder.decode(location.replaceAll(".*[?&]service=([^&]*).*", "$1"), "UTF-8");
        // client=app may appear only outside the service URL, as the last parameter of Location.
        assertFalse(location, service.contains("client="));
        assertTrue(location, location.endsWith("&client=app"));
    }

    @Test
    public void sessionCookieOfNonProductionSystemIsReadableByScripts() throws Exception {
        cookies.clear();
        HttpResponse response = http.execute(new org.apache.http.client.methods.HttpGet(BASE + "/lcp/wfl/cc/query"));
        EntityUtils.consume(response.getEntity());
        String cookie = response.getFirstHeader("Set-Cookie").getValue();
        // The first Set-Cookie must be the session cookie, sent without HttpOnly.
        assertTrue(cookie, cookie.startsWith("SESSION=") && !cookie.contains("HttpOnly"));
    }

    private static JSONObject pin(String pin, String imei) {
        return new JSONObject().fluentPut("pin", pin).fluentPut("imei", imei);
    }

    /** Signs in through the filter on a fresh session, then binds a push client: the alias is the session's user. */
    private void assertSessionOf(String userName, String signIn) throws Exception {
        cookies.clear();
        // A successful sign-in answers 302; the session cookie it sets stays in cookies for the
        // bind call.
        answer(signIn, 302);
        String cid = "cid-" + System.nanoTime();
        // A fresh client id per call keeps the lookup from reading a binding made by an earlier
        // sign-in.
        assertTrue(postJson("/lcp/app/push/alias/bind", new JSONObject().fluentPut("clientId", cid)).getBoolean("success"));
        // ALIASES is keyed by the fixed prefix plus the client id; the value is the alias bound,
        // which must be the signed-in user name.
        assertEquals(userName, IGtPush.ALIASES.get("lcp-push-app/" + cid));
    }

    /**
     * Posts to the path and asserts the status, with the body as the failure message; only a 200
     * body is parsed, any other status returns null.
     */
    private JSONObject answer(String path, int status) throws Exception {
        HttpResponse response = http.execute(new HttpPost(BASE + path));
        // A response without an entity counts as an empty body, so the status assert can still
        // report.
        String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
        assertEquals(body, status, response.getStatusLine().getStatusCode());
        return status == 200 ? JSON.parseObject(body) : null;
    }
}
