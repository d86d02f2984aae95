/*
 * Checks the common system controller's portal account endpoints end to end. Each test signs in as
 * a freshly inserted user and calls the application over HTTP. It then checks both what the
 * application answers (JSON, a redirect or a page) and what the portal at portal.address recorded
 * or holds. The seq suffix gives each run its own user name and config code, so reads of the
 * portal's shared records and config find this run's entries.
 */
package com.elteto.lcp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;

import java.util.Collections;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Value;

/**
 * The portal's account endpoints as the common system controller calls them, answered by the portal stand-in.
 */
public class CommonSystemTest extends AppTestBase {

    /**
     * Base URL of the portal: the address endpoint must echo it, and the tests call its records
     * and loginConfig paths directly.
     */
    @Value("${portal.address}")
    private String portal;

    /**
     * The nanosecond clock written in base 36 gives a short suffix that differs per test instance,
     * so user names and config codes built from it are new on each run.
     */
    private final String seq = Long.toString(System.nanoTime(), 36);

    /**
     * Runs before every test: the user row is inserted ACTIVE without a password column, then
     * signed in, so every call below acts as that user.
     */
    @Before
    public void signInAsNewUser() throws Exception {
        jdbc.update("INSERT INTO sys_user (user_name, employee_code, status) VALUES (?, ?, 'ACTIVE')", "p" + seq, "p" + seq);
        signIn("p" + seq);
    }

    @Test
    public void portalPasswordUpdateNeedsTheCurrentPasswordThePortalKeeps() throws Exception {
        assertEquals(portal, get("/commonSystem/getPortalAddress"));
        // The first update with old password first succeeds, so the portal now keeps Second1;
        // repeating the same old password must then be refused with the portal's message.
        JSONObject updated = postForm("/commonSystem/portalUpdatePassword", "oldPwd", "first", "newPwd", "Second1", "newPwdAgain", "Second1");
        assertTrue(updated.toJSONString(), updated.getBooleanValue("success"));
        JSONObject refused = postForm("/commonSystem/portalUpdatePassword", "oldPwd", "first", "newPwd", "Third1", "newPwdAgain", "Third1");
        assertFalse(refused.getBooleanValue("success"));
        assertEquals("当前密码不正确", refused.getString("message"));
        // Reads what the portal received on the password-update path; the last entry must carry
        // the signed-in user's name, so the application sends the session user and not a form
        // field.
        JSONArray sent = JSON.parseArray(EntityUtils.toString(http.execute(
                new HttpGet(portal + "/records?path=/api/restful/sys/user/password/update")).getEntity(), "UTF-8"));
        assertEquals("p" + seq, sent.getJSONObject(sent.size() - 1).getString("userName"));
    }

    @Test
    public void portalResetChangesTheLocalPasswordOnlyWhenThePortalAgrees() throws Exception {
        // The parameters travel in the query string of a POST; a 302 to the application root means
        // the portal accepted the reset.
        HttpPost reset = new HttpPost(BASE + "/commonSystem/portalResetPassword?oldPwd=x&newPwd=Reset1a&newPwdAgain=Reset1a");
        HttpResponse response = http.execute(reset);
        // The response body is the assertion message, so a failure shows what the application
        // answered instead of redirecting.
        assertEquals(EntityUtils.toString(response.getEntity()), 302, response.getStatusLine().getStatusCode());
        assertEquals(BASE + "/", response.getFirstHeader("Location").getValue());
        // After the accepted reset the local row holds a stored password and first_login is N; the
        // stored value is kept for the comparison after the refused reset.
        String stored = jdbc.queryForObject("SELECT password_encrypted FROM sys_user WHERE user_name = ?", String.class, "p" + seq);
        assertNotEquals(null, stored);
        assertEquals("N", jdbc.queryForObject("SELECT first_login FROM sys_user WHERE user_name = ?", String.class, "p" + seq));

        // refused by the portal: the reset page again, with the portal's message
        String page = postPage("/commonSystem/portalResetPassword", "oldPwd", "x", "newPwd", "Reset2b", "newPwdAgain", "Reset2b");
        // The refused reset renders the first-login reset page again with the portal's message,
        // and the password stored by the accepted reset must be unchanged.
        assertTrue(page, page.contains("首次登录密码重置") && page.contains("当前密码不正确"));
        assertEquals(stored, jdbc.queryForObject("SELECT password_encrypted FROM sys_user WHERE user_name = ?", String.class, "p" + seq));
    }

    @Test
    public void portalLoginConfigAnswersWhatThePortalHolds() throws Exception {
        // A config entry is posted to the portal first, so the application's listing has a known
        // code and value to find.
        HttpPost config = new HttpPost(portal + "/loginConfig");
        config.setEntity(new StringEntity(JSON.toJSONString(Collections.singletonMap("LOGIN_TITLE_" + seq, "t" + seq)), ContentType.APPLICATION_JSON));
        http.execute(config).close();
        JSONArray rows = JSON.parseObject(get("/commonSystem/portalLoginConfig")).getJSONArray("rows");
        boolean found = false;
        // Scans every row, since the portal may hold other entries; code and value must match
        // within the same row.
        for (int i = 0; i < rows.size(); i++) {
            found |= ("LOGIN_TITLE_" + seq).equals(rows.getJSONObject(i).getString("configCode"))
                    && ("t" + seq).equals(rows.getJSONObject(i).getString("configValue"));
        }
        assertTrue(found);
    }
}
