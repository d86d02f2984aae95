package com.elteto.lcp.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elteto.lcp.AppTestBase;


import org.junit.Test;

/**
 * A todo task kept through /lcp/todo/task/inst and removed there, signed in as admin.
 */
public class TodoTaskInstJobsTest extends AppTestBase {

    @Test
    public void taskIsKeptQueriedAndRemoved() throws Exception {
        signIn("admin");
        long s = System.nanoTime();
        keptQueriedRemoved("/lcp/todo/task/inst", "businessKey", "todoInstId", s, "taskId", s, "businessKey", "BK" + s, "systemCode", "lcp",
                "assignee", "admin", "status", "running");
    }
}
