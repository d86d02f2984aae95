/*
 * Drives the WeChat routes against the hosts.WeChat and hosts.Sms servers and the business host at
 * BIND_URL. The first test sends template messages and checks the access token, the JS-API
 * signature and the message-source check. The second enables subsystems and checks the OAuth user
 * info and its one-use tickets. The third binds a mobile by SMS code, reads the notice the
 * subsystem got from the call log, unbinds, retries a logged call and edits the relation. SMS and
 * notices go out asynchronously, so smsTo and loggedCall poll; subsystems made here start with
 * wxtest, which tearDown deletes.
 */
package com.elteto.lcp.weixin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;
import com.elteto.lcp.weixin.service.IWxService;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import hosts.Sms;
import hosts.WeChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * WeChat jobs against the WeChat stand-in: template messages and tokens, JS-API signature, OAuth user info with its
 * login tickets, mobile binding with the SMS code and the subsystems' bind notices, the WeChat subsystem register.
 */
public class WeixinJobsTest extends AppTestBase {

    /**
     * Port from the hosts.business.port system property, 9005 if unset; submitSystem appends bind
     * or unbind to form each URL.
     */
    private static final String BIND_URL = "http://127.0.0.1:" + System.getProperty("hosts.business.port", "9005") + "/rest/wx/";

    @Autowired
    private IWxService wxService;
    /**
     * The configured token, used to build the expected message-source signature.
     */
    @org.springframework.beans.factory.annotation.Value("${weixin.app.token}")
    private String wxToken;

    @After
    public void tearDown() {
        // Deletes every wxtest subsystem so later enabled counts do not include systems left by an
        // earlier test.
        jdbc.update("DELETE FROM lcp_wx_system_integration WHERE system_code LIKE 'wxtest%'");
    }

    @Test
    public void templateMessageAndAccessTokenThroughRestfulApi() throws Exception {
        signIn("admin");
        useRestfulToken();
        String openId = "wx-" + System.nanoTime();
        // Issuing a code makes the openId known to hosts.WeChat; an openId never issued is
        // refused, as the second send shows.
        WeChat.issueCode(openId, "Follower");
        JSONObject sent = postJson("/api/restful/wx/send_template_msg", template(openId));
        assertTrue(sent.toJSONString(), sent.getBoolean("success"));
        // The newest kept message is the one just sent; its msgid equals the row the route
        // answered.
        JSONObject kept = WeChat.MESSAGES.get(WeChat.MESSAGES.size() - 1);
        assertEquals(sent.getString("row"), kept.getString("msgid"));
        assertEquals("hello", kept.getJSONObject("data").getJSONObject("first").getString("value"));

        JSONObject refused = postJson("/api/restful/wx/send_template_msg", template("never-followed"));
        assertFalse(refused.getBoolean("success"));
        // The WeChat error code comes back as code.
        assertEquals("40003", refused.getString("code"));

        assertTrue(JSON.parseObject(get("/api/restful/wx/access_token/get")).getString("row").startsWith("wxtoken-"));
        JSONObject signature = JSON.parseObject(get("/api/public/wx/getJsApiSignature", "url", "http://m.example/page")).getJSONObject("row");
        assertEquals("lcp-wx-app", signature.getString("appId"));
        assertEquals("http://m.example/page", signature.getString("url"));
        // Expected signature: SHA-1 of jsapi_ticket, noncestr, timestamp and url joined in that
        // fixed order, with the ticket the service holds.
        assertEquals(DigestUtils.sha1Hex("jsapi_ticket=" + wxService.getJsapiTicket() + "&noncestr=" + signature.getString("nonceStr")
                + "&timestamp=" + signature.getString("timestamp") + "&url=http://m.example/page"), signature.getString("signature"));
        // a message signed with the configured token checks out, another does not
        String[] signed = {wxToken, "1", "2"};
        // Token, timestamp and nonce are sorted as strings and joined before hashing; with the
        // matching hash the route echoes echostr, otherwise it answers error.
        java.util.Arrays.sort(signed);
        assertEquals("e", get("/api/public/wx/verify_msg_source", "signature", DigestUtils.sha1Hex(String.join("", signed)),
                "timestamp", "1", "nonce", "2", "echostr", "e"));
        assertEquals("error", get("/api/public/wx/verify_msg_source", "signature", "x", "timestamp", "1", "nonce", "2", "echostr", "e"));
    }

    @Test
    public void oauthUserInfoIssuesSingleUseTicketPerEnabledSystem() throws Exception {
        signIn("admin");
        // Neither system has a bind URL; they only add to the enabled count.
        submitSystem("wxtest1", null);
        submitSystem("wxtest2", null);
        // Counted from the table, since other enabled systems may exist; the list route and the
        // ticket count must both match it.
        int enabled = jdbc.queryForObject("SELECT COUNT(*) FROM lcp_wx_system_integration WHERE enabled_flag = 'Y'", Integer.class);
        assertEquals(enabled, JSON.parseObject(get("/lcp/wx/system/integration/system_code/list")).getJSONArray("rows").size());
        String openId = "wx-" + System.nanoTime();
        // The phone set here is what the ticket info later returns as mobile.
        jdbc.update("UPDATE sys_user SET open_id = ?, phone = '13900000001' WHERE user_name = 'admin'", openId);

        JSONObject info = JSON.parseObject(get("/api/public/wx/oauth/user_info/get/" + WeChat.issueCode(openId, "Ann")));
        assertEquals("Ann", info.getJSONObject("row").getString("nickname"));
        assertEquals("admin", info.getJSONArray("rows").getJSONObject(0).getString("userName"));
        // remark holds one ticket per enabled system, separated by commas.
        String[] tickets = info.getJSONObject("row").getString("remark").split(",");
        assertEquals(enabled, tickets.length);
        // check does not use the ticket up: info succeeds once after it, then fails.
        assertTrue(JSON.parseObject(get("/api/public/wx/auth-ticket/check", "ticket", tickets[0])).getBoolean("success"));
        JSONObject first = JSON.parseObject(get("/api/public/wx/auth-ticket/info/" + tickets[0]));
        assertEquals("13900000001", first.getJSONObject("row").getString("mobile"));
        assertFalse(JSON.parseObject(get("/api/public/wx/auth-ticket/info/" + tickets[0])).getBoolean("success"));
    }

    @Test
    public void mobileBindingBySmsCodeNotifiesSubsystems() throws Exception {
        signIn("admin");
        useRestfulToken();
        submitSystem("wxtest3", BIND_URL);
        String openId = "wx-" + System.nanoTime();
        WeChat.issueCode(openId, "Bob");
        // 137 followed by the first eight digits of nanoTime gives an eleven-digit number.
        String mobile = "137" + String.valueOf(System.nanoTime()).substring(0, 8);

        assertTrue(postForm("/api/public/lcp/wx/openid/relation/verify-code/" + mobile, "openId", openId).getBoolean("success"));
        // The code is the first run of six digits in the SMS text.
        Matcher code = Pattern.compile("(\\d{6})").matcher(smsTo(mobile));
        assertTrue(code.find());
        JSONObject bind = new JSONObject().fluentPut("mobile", mobile).fluentPut("openId", openId).fluentPut("verificationCode", "x");
        // A wrong code is refused with the code error message before the right one is tried.
        assertEquals("验证码不正确！", postJson("/api/public/lcp/wx/openid/relation/bind", bind).getString("message"));
        // fluentPut changes bind in place, so the later unbind also sends the correct code.
        assertTrue(postJson("/api/public/lcp/wx/openid/relation/bind", bind.fluentPut("verificationCode", code.group(1))).getBoolean("success"));
        JSONArray rows = postForm("/lcp/wx/openid/relation/query", "openId", openId).getJSONArray("rows");
        assertEquals("N", rows.getJSONObject(0).getString("isDelete"));

        // the subsystem's bind URL got a ticket (see the call log) that gives the binding once
        String ticket = JSON.parseObject(loggedCall(BIND_URL + "bind").getString("requestJson")).getString("ticket");
        // The ticket gives the binding once; a second read fails.
        JSONObject binding = JSON.parseObject(get("/api/restful/lcp/wx/binding-info/" + ticket));
        assertEquals(openId, binding.getJSONObject("row").getString("openId"));
        assertFalse(JSON.parseObject(get("/api/restful/lcp/wx/binding-info/" + ticket)).getBoolean("success"));

        // unbind marks the relation isDelete Y and keeps the row.
        assertTrue(postJson("/lcp/wx/openid/relation/unbind", bind).getBoolean("success"));
        assertEquals("Y", postForm("/lcp/wx/openid/relation/query", "openId", openId).getJSONArray("rows").getJSONObject(0).getString("isDelete"));
        // a logged call sent again from the log: the stand-in gets it once more, logged as a retry
        String unbindCall = loggedCall(BIND_URL + "unbind").getString("id");
        // Retrying by log id sends the call again; the newest log row for the URL then carries a
        // description naming the original id.
        assertTrue(JSON.parseObject(get("/lcp/api/service/record/retry/" + unbindCall)).getBoolean("success"));
        assertEquals("[从记录" + unbindCall + "重试]", loggedCall(BIND_URL + "unbind").getString("description").trim());
        // admin edit and removal of the relation
        JSONObject relation = postForm("/lcp/wx/openid/relation/query", "openId", openId).getJSONArray("rows").getJSONObject(0);
        // The relation read back is resubmitted with __status update and a new mobile.
        postJson("/lcp/wx/openid/relation/submit", Collections.singletonList(relation.fluentPut("__status", "update").fluentPut("mobile", "13600000000")));
        assertEquals("13600000000", postForm("/lcp/wx/openid/relation/query", "openId", openId).getJSONArray("rows").getJSONObject(0).getString("mobile"));
        postJson("/lcp/wx/openid/relation/remove", Collections.singletonList(relation));
        assertEquals(0, postForm("/lcp/wx/openid/relation/query", "openId", openId).getJSONArray("rows").size());
        // only a portal with MQ pushes bindings to a system
        assertEquals("RabbitMQ 未启用", postJson("/lcp/wx/binding-info/send", new JSONObject()
                .fluentPut("targetSystemCode", "wxtest3").fluentPut("idList", rows.getJSONObject(0).getString("id"))).getString("message"));
    }

    /** The text of the SMS the stand-in got for the mobile (sent asynchronously). */
    private static String smsTo(String mobile) throws InterruptedException {
        // Up to 50 tries 100 ms apart, about five seconds, scanning Sms.MESSAGES under its lock
        // since the send is asynchronous.
        for (int i = 0; i < 50; i++) {
            synchronized (Sms.MESSAGES) {
                for (java.util.Map<String, String> message : Sms.MESSAGES) {
                    if (mobile.equals(message.get("PhoneNumbers"))) {
                        return message.get("Content");
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no SMS to " + mobile);
    }

    /** The newest call-log row for the URL (the notice goes out on the task executor), read back by its id. */
    private JSONObject loggedCall(String url) throws Exception {
        // The query filters by serviceUrl; the first row must match exactly, and the per-id route
        // gives the full row with requestJson and description.
        for (int i = 0; i < 50; i++) {
            JSONArray rows = postForm("/lcp/api/service/record/query", "serviceUrl", url).getJSONArray("rows");
            if (!rows.isEmpty() && rows.getJSONObject(0).getString("serviceUrl").equals(url)) {
                return JSON.parseObject(get("/lcp/api/service/record/query/" + rows.getJSONObject(0).getString("id"))).getJSONArray("rows").getJSONObject(0);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no call to " + url);
    }

    private void submitSystem(String code, String bindUrl) throws Exception {
        // A null bindUrl gives a system with neither bind nor unbind URL.
        JSONObject system = new JSONObject().fluentPut("__status", "add").fluentPut("systemCode", code)
                .fluentPut("systemName", code).fluentPut("enabledFlag", "Y").fluentPut("sortNum", 1)
                .fluentPut("mobileBindUrl", bindUrl == null ? null : bindUrl + "bind")
                .fluentPut("mobileUnbindUrl", bindUrl == null ? null : bindUrl + "unbind");
        assertTrue(postJson("/lcp/wx/system/integration/submit", Collections.singletonList(system)).getBoolean("success"));
    }

    private static JSONObject template(String openId) {
        // data is a list of key/value pairs; hosts.WeChat keeps it as data.first.value, as the
        // template test checks.
        return new JSONObject().fluentPut("toUser", openId).fluentPut("templateId", "tpl-1").fluentPut("url", "http://m.example")
                .fluentPut("data", Collections.singletonList(new JSONObject().fluentPut("key", "first").fluentPut("value", "hello")));
    }
}
