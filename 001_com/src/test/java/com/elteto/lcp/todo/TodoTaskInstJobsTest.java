package com.elteto.lcp.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.elteto.lcp.AppTestBase;

import java.util.Collections;

import org.junit.Test;

/**
 * A todo task kept through /lcp/todo/task/inst and removed there, signed in as admin.
 */
public class TodoTaskInstJobsTest extends AppTestBase {

    @Test
    public void taskIsKeptQueriedAndRemoved() throws Exception {
        signIn("admin");
        long s = System.nanoTime();
        String key = "BK" + s;
        assertTrue(postJson("/lcp/todo/task/inst/submit", Collections.singletonList(row("__status", "add", "todoInstId", s, "taskId", s,
                "businessKey", key, "systemCode", "lcp", "assignee", "admin", "status", "running"))).getBooleanValue("success"));
        JSONArray rows = postForm("/lcp/todo/task/inst/query", "businessKey", key).getJSONArray("rows");
        assertEquals(1, rows.size());
        assertTrue(postJson("/lcp/todo/task/inst/remove", rows).getBooleanValue("success"));
        assertEquals(0, postForm("/lcp/todo/task/inst/query", "businessKey", key).getJSONArray("rows").size());
    }
}
