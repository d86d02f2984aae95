/*
 * Drives the public unbind flow for a WeChat follower from start to finish. It seeds a relation
 * row and asks the service to text a verification code. It then reads that code out of the
 * captured SMS and shows that a wrong code is refused. Finally it unbinds with the right code and
 * checks that the row is flagged deleted rather than removed.
 */
package com.elteto.lcp.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import hosts.Sms;
import hosts.WeChat;

import org.junit.Test;

/**
 * A WeChat follower unbinds the mobile with the SMS code through the public path.
 */
public class WxOpenidRelationJobsTest extends AppTestBase {

    @Test
    public void followerUnbindsTheMobileWithTheSmsCode() throws Exception {
        // The nanoTime suffix gives each run its own openId, so reruns against the same database
        // never meet an earlier run's relation row.
        String openId = "wx-" + System.nanoTime();
        WeChat.issueCode(openId, "Cat");
        // Takes the first eight digits of nanoTime after the prefix to make an 11-digit number.
        // For example, 123456789012345 gives 13512345678.
        String mobile = "135" + String.valueOf(System.nanoTime()).substring(0, 8);
        // Starts the row as not deleted so the final check can see is_delete move from 'N' to 'Y'.
        jdbc.update("INSERT INTO lcp_wx_openid_relation (open_id, mobile, is_delete) VALUES (?, ?, 'N')", openId, mobile);

        assertTrue(postForm("/api/public/lcp/wx/openid/relation/verify-code/" + mobile, "openId", openId).getBoolean("success"));
        // The lookup gives null until a message to this mobile has been recorded. It holds the
        // MESSAGES monitor while streaming so the list is not iterated while another holder of
        // that lock changes it.
        String sms = await(() -> {
            synchronized (Sms.MESSAGES) {
                return Sms.MESSAGES.stream().filter(m -> mobile.equals(m.get("PhoneNumbers"))).map(m -> m.get("Content"))
                        .findFirst().orElse(null);
            }
        });
        // Treats the first run of six digits in the message text as the code.
        Matcher code = Pattern.compile("(\\d{6})").matcher(sms);
        assertTrue(code.find());
        // "x" can never equal a six-digit code, so the first call exercises the rejection path.
        // fluentPut changes this same object, so the second call resends the body with only the
        // code swapped.
        JSONObject unbind = new JSONObject().fluentPut("mobile", mobile).fluentPut("openId", openId).fluentPut("verificationCode", "x");
        assertEquals("验证码不正确！", postJson("/api/public/lcp/wx/openid/relation/unbind", unbind).getString("message"));
        assertTrue(postJson("/api/public/lcp/wx/openid/relation/unbind", unbind.fluentPut("verificationCode", code.group(1)))
                .getBoolean("success"));
        assertEquals("Y", jdbc.queryForObject("SELECT is_delete FROM lcp_wx_openid_relation WHERE open_id = ?", String.class, openId));
    }
}
