/*
 * Drives the per-node workflow settings over HTTP as admin: carbon copies, main functions, mobile
 * form URLs, custom titles, next-node persons and custom buttons. Each test keys its rows by the
 * nanoTime modelId or a procCode built from it. It saves through a submit or add endpoint, reads
 * back through the query and by-node endpoints, then removes and checks that the query ends empty.
 * The custom-button tests also wait on asynchronous consumers, polling the local copy table
 * through JDBC and the portal's records until the procCode appears or the wait runs out.
 */
package com.elteto.lcp.activiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

/**
 * The workflow node configuration jobs, signed in through the CAS stand-in.
 */
public class WflNodeConfigTest extends AppTestBase {

    /**
     * Base URL of the portal service. Its /records endpoint, given a path, answers text that the
     * button tests search for their procCode.
     */
    @org.springframework.beans.factory.annotation.Value("${portal.address}")
    private String portalAddress;

    /**
     * Unique per test instance. It is used as modelId, as prcId and as the suffix of each
     * procCode, so every query filters down to this instance's rows.
     */
    private final long modelId = System.nanoTime();

    @Before
    public void signInAsAdmin() throws Exception {
        signIn("admin");
    }

    @Test
    public void ccRowIsStoredQueriedAndRemoved() throws Exception {
        // The __status "add" row is an insert, and the answer echoes the saved row with its
        // generated wflCcId.
        JSONObject saved = postJson("/lcp/wfl/cc/submit", Collections.singletonList(row("__status", "add", "modelId", modelId,
                "nodeId", "approve", "ccType", "APPOINTED_EMPLOYEE", "ccReceiverCode", "admin")));
        assertTrue(saved.getBooleanValue("success"));
        String id = saved.getJSONArray("rows").getJSONObject(0).getString("wflCcId");

        JSONArray rows = postForm("/lcp/wfl/cc/query", "modelId", String.valueOf(modelId)).getJSONArray("rows");
        assertEquals(1, rows.size());
        // A new row is listed with isDelete "N". After remove, the modelId query returns no rows
        // at all.
        assertEquals("N", rows.getJSONObject(0).getString("isDelete"));
        // The by-node endpoint answers a bare JSON array rather than a rows wrapper, so the raw
        // body goes through parseArray.
        JSONArray byNode = JSON.parseArray(get("/lcp/wfl/cc/queryByNodeIdAndModelId", "modelId", String.valueOf(modelId), "nodeId", "approve"));
        assertEquals(id, byNode.getJSONObject(0).getString("wflCcId"));

        postJson("/lcp/wfl/cc/remove", Collections.singletonList(row("wflCcId", id)));
        assertEquals(0, postForm("/lcp/wfl/cc/query", "modelId", String.valueOf(modelId)).getJSONArray("rows").size());
    }

    @Test
    public void submitWithoutRequiredFieldAnswersValidationMessage() throws Exception {
        // Without modelId the submit fails, and the message starts with the missing field's name.
        // The query that follows confirms nothing was stored for the node.
        JSONObject answer = postJson("/lcp/wfl/cc/submit", Collections.singletonList(row("__status", "add", "nodeId", "approve")));
        assertFalse(answer.getBooleanValue("success"));
        assertTrue(answer.getString("message"), answer.getString("message").startsWith("modelId"));
        assertEquals(0, postForm("/lcp/wfl/cc/query", "nodeId", "approve", "modelId", String.valueOf(modelId)).getJSONArray("rows").size());
    }

    @Test
    public void mainFunctionIsFoundByNode() throws Exception {
        postJson("/lcp/wfl/main/function/submit", Collections.singletonList(row("__status", "add", "modelId", modelId,
                "nodeId", "approve", "mainFunctionCode", "FIN", "mainFunctionName", "Finance")));
        JSONArray byNode = JSON.parseArray(get("/lcp/wfl/main/function/queryByNodeIdAndModelId", "modelId", String.valueOf(modelId), "nodeId", "approve"));
        assertEquals("FIN", byNode.getJSONObject(0).getString("mainFunctionCode"));
        JSONObject row = postForm("/lcp/wfl/main/function/query", "modelId", String.valueOf(modelId)).getJSONArray("rows").getJSONObject(0);
        // Remove is given only the key field mainFunctionId, read from the queried row.
        postJson("/lcp/wfl/main/function/remove", Collections.singletonList(row("mainFunctionId", row.getLong("mainFunctionId"))));
        assertEquals(0, postForm("/lcp/wfl/main/function/query", "modelId", String.valueOf(modelId)).getJSONArray("rows").size());
    }

    @Test
    public void mobileConfigWithoutNodeIsTheStartForm() throws Exception {
        // Both rows share the modelId. The first has no nodeId (the start form) and the second
        // belongs to the approve node. Asking by node with an empty nodeId returns just the first.
        postJson("/lcp/wfl/mobile/config/submit", java.util.Arrays.asList(
                row("__status", "add", "modelId", modelId, "processKey", "leave", "clientType", "app", "url", "/m/start"),
                row("__status", "add", "modelId", modelId, "processKey", "leave", "nodeId", "approve", "clientType", "app", "url", "/m/approve")));
        JSONArray start = JSON.parseArray(get("/lcp/wfl/mobile/config/queryByNodeIdAndModelId", "modelId", String.valueOf(modelId), "nodeId", ""));
        assertEquals(1, start.size());
        assertEquals("/m/start", start.getJSONObject(0).getString("url"));
        // Removal here takes the modelId in the path and drops both rows at once.
        postForm("/lcp/wfl/mobile/config/remove/" + modelId);
        assertEquals(0, postForm("/lcp/wfl/mobile/config/query", "modelId", String.valueOf(modelId)).getJSONArray("rows").size());
    }

    @Test
    public void customButtonIsStoredAndPublishedOnBothQueues() throws Exception {
        String procCode = "proc" + modelId;
        JSONObject saved = postJson("/lcp/wfl/custom/btn/submit", Collections.singletonList(row("__status", "add",
                "procCode", procCode, "procStatus", "running", "btnName", "Print", "pageUrl", "/print")));
        assertTrue(saved.getBooleanValue("success"));
        assertEquals(1, postForm("/lcp/wfl/custom/btn/query", "procCode", procCode).getJSONArray("rows").size());
        // local_process: the consumer keeps the process's buttons; portal_process: the consumer posts them to the portal
        boolean local = false;
        boolean portal = false;
        // Polls at most 100 times with 100 ms sleeps (about ten seconds) and stops early once both
        // copies are seen. Each pass re-checks both sides.
        for (int i = 0; i < 100 && !(local && portal); i++) {
            Thread.sleep(100);
            local = jdbc.queryForObject("SELECT COUNT(*) FROM lcp_wfl_process_custom_btn WHERE proc_code = ? AND btn_name = 'Print'",
                    Integer.class, procCode) > 0;
            // Matches the procCode anywhere in the records text, so any posted record mentioning
            // it counts.
            portal = cn.hutool.http.HttpUtil.get(portalAddress + "/records?path=/api/restful/wfl/process/custom/btn/create").contains(procCode);
        }
        assertTrue(local);
        assertTrue(portal);
    }

    @Test
    public void buttonWithoutPageUrlIsPublishedWithTheOthers() throws Exception {
        String procCode = "nourl" + modelId;
        postJson("/lcp/wfl/custom/btn/submit", Arrays.asList(row("__status", "add", "procCode", procCode, "procStatus", "running", "btnName", "Close"),
                row("__status", "add", "procCode", procCode, "procStatus", "running", "btnName", "Print", "pageUrl", "/print")));
        // A button without pageUrl is still copied: both rows must reach the local table and the
        // portal records must mention the procCode. Each condition is retried through await.
        assertTrue(await(() -> jdbc.queryForObject("SELECT COUNT(*) FROM lcp_wfl_process_custom_btn WHERE proc_code = ?", Integer.class, procCode) == 2));
        assertTrue(await(() -> cn.hutool.http.HttpUtil.get(portalAddress + "/records?path=/api/restful/wfl/process/custom/btn/create").contains(procCode)));
    }

    @Test
    public void customTitleRoundTrip() throws Exception {
        String procCode = "title" + modelId;
        // The ${name} placeholder is stored and returned verbatim.
        postJson("/lcp/wfl/custom/title/submit", Collections.singletonList(row("__status", "add", "procCode", procCode, "titleName", "Leave of ${name}")));
        JSONObject row = postForm("/lcp/wfl/custom/title/query", "procCode", procCode).getJSONArray("rows").getJSONObject(0);
        assertEquals("Leave of ${name}", row.getString("titleName"));
        // Titles are removed by their generated id, read from the queried row.
        postJson("/lcp/wfl/custom/title/remove", Collections.singletonList(row("id", row.getLong("id"))));
        assertEquals(0, postForm("/lcp/wfl/custom/title/query", "procCode", procCode).getJSONArray("rows").size());
    }

    @Test
    public void nextNodePersonAddUpdateSelectDelete() throws Exception {
        // addOne takes a single object rather than a list. The value " admin " is read back as
        // "admin", so surrounding spaces are trimmed.
        assertTrue(postJson("/lcp/wfl/next/node/person/addOne", row("prcId", modelId, "type", "person", "value", " admin ")).getBooleanValue("success"));
        JSONObject found = postJson("/lcp/wfl/next/node/person/selectByDto", row("prcId", modelId)).getJSONArray("rows").getJSONObject(0);
        assertEquals("admin", found.getString("value"));
        // The selected row, id included, is sent back to updateOne with only value changed to a
        // comma-separated list.
        found.put("value", "admin,u2");
        postJson("/lcp/wfl/next/node/person/updateOne", found);
        assertEquals("admin,u2", postForm("/lcp/wfl/next/node/person/query", "prcId", String.valueOf(modelId)).getJSONArray("rows").getJSONObject(0).getString("value"));
        // A value made only of a space is refused.
        assertFalse(postJson("/lcp/wfl/next/node/person/addOne", row("prcId", modelId, "type", "person", "value", " ")).getBooleanValue("success"));
        // deleteByIds takes a list of the selected rows; afterwards the prcId query is empty.
        postJson("/lcp/wfl/next/node/person/deleteByIds", Collections.singletonList(found));
        assertEquals(0, postForm("/lcp/wfl/next/node/person/query", "prcId", String.valueOf(modelId)).getJSONArray("rows").size());
    }
}
