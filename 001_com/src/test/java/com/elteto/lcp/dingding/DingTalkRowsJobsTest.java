/*
 * Integration tests that drive the running app over HTTP as admin. Two kinds of DingTalk rows go
 * through a shared save, query and remove helper. The group id endpoint must answer a different id
 * on each call. A work notice posted to the restful endpoint is then looked up in
 * DingTalk.NOTICES.
 */
package com.elteto.lcp.dingding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;

import java.util.Collections;

import hosts.DingTalk;

import org.junit.Before;
import org.junit.Test;

/**
 * DingTalk rows kept by the admin screens, ids for new groups and work notices sent by other systems, signed in as admin.
 */
public class DingTalkRowsJobsTest extends AppTestBase {

    /**
     * Base-36 text of the nano clock, so each test instance gets its own URL and notice text and
     * does not match rows from earlier runs.
     */
    private final String seq = Long.toString(System.nanoTime(), 36);

    @Before
    public void signInAsAdmin() throws Exception {
        signIn("admin");
    }

    @Test
    public void groupMemberAndServiceRecordAreKeptQueriedAndRemoved() throws Exception {
        keptQueriedRemoved("/lcp/dd/group/member", "groupId", "groupId", System.nanoTime(), "employeeCode", "admin", "memberType", 1);
        keptQueriedRemoved("/lcp/dd/service/record", "serviceUrl", "serviceUrl", "https://oapi.dingtalk.com/" + seq, "httpMethod", "POST",
                "status", "success");
    }

    @Test
    public void everyNewGroupGetsAnIdOfItsOwn() throws Exception {
        // Two calls in a row must not answer the same number.
        assertNotEquals(Long.valueOf(get("/lcp/dd/group/getId")), Long.valueOf(get("/lcp/dd/group/getId")));
    }

    @Test
    public void workNoticeOfAnotherSystemReachesDingTalk() throws Exception {
        useRestfulToken();
        JSONObject sent = postJson("/api/restful/dd/sendDdNotify", row("employeeCodes", "admin", "sourceSystem", "OA", "title", "notice " + seq,
                "content", "text " + seq));
        assertTrue(sent.toJSONString(), sent.getBooleanValue("success"));
        // The answer's row carries notifyTaskId, the key the notice is found under in
        // DingTalk.NOTICES; an absent entry leaves notice null and the next line fails.
        JSONObject notice = DingTalk.NOTICES.get(sent.getJSONObject("row").getLong("notifyTaskId"));
        assertEquals(Collections.singletonList("admin"), notice.get("userid_list"));
        assertTrue(notice.toJSONString(), notice.toJSONString().contains("text " + seq));
    }
}
