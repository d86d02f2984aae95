package com.elteto.lcp.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;
import com.elteto.lcp.mq.vo.RedisMqVo;
import com.zennomex.hap.message.IMessagePublisher;

import java.util.Collections;
import java.util.Date;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Todos kept through /lcp/todo/** and the API routes of /api/restful/todo/**, and the portal_todo queue forwarding each change to the
 * portal stand-in (hosts.Portal, at ${portal.address}), which keeps what it is sent.
 */
public class TodoTest extends AppTestBase {

    /**
     * Reads the portal message record key and the parked-message list directly.
     */
    @Autowired
    private StringRedisTemplate redis;
    /**
     * Lets a test put a message on the portal_todo queue without going through the API.
     */
    @Autowired
    private IMessagePublisher messagePublisher;
    /**
     * Base URL of the portal host; its /records endpoint lists the bodies it was sent, filtered by
     * path.
     */
    @Value("${portal.address}")
    private String portal;

    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own value for ids,
     * keys and titles.
     */
    private final long s = System.nanoTime();

    /** The last body the portal stand-in kept at the path that holds the text, or null. */
    private JSONObject portalGot(String path, String text) throws Exception {
        // Scanned from the end so the newest matching record wins; a record matches if its whole
        // JSON text contains the given text anywhere.
        JSONArray kept = JSON.parseArray(EntityUtils.toString(http.execute(new HttpGet(portal + "/records?path=" + path)).getEntity(), "UTF-8"));
        for (int i = kept.size() - 1; i >= 0; i--) {
            if (kept.getJSONObject(i).toJSONString().contains(text)) {
                return kept.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void todosTasksAndCopiesAreKeptThroughTheirPages() throws Exception {
        signIn("admin");
        String key = "BK" + s;
        postJson("/lcp/todo/inst/submit", Collections.singletonList(row("__status", "add", "todoInstId", s,
                "businessKey", key, "systemCode", "lcp", "title", "Todo " + s, "startUser", "admin")));
        JSONObject inst = postForm("/lcp/todo/inst/query", "businessKey", key).getJSONArray("rows").getJSONObject(0);
        assertEquals("Todo " + s, inst.getString("title"));
        postJson("/lcp/todo/task/inst/submit", Collections.singletonList(row("__status", "add", "todoInstId", s, "taskId", s,
                "businessKey", key, "systemCode", "lcp", "assignee", "admin", "status", "running")));
        assertEquals("admin", postForm("/lcp/todo/task/inst/query", "businessKey", key).getJSONArray("rows").getJSONObject(0).getString("assignee"));
        postJson("/lcp/todo/copy/inst/submit", Collections.singletonList(row("__status", "add", "todoInstId", s,
                "businessKey", key, "systemCode", "lcp", "assignee", "admin", "status", "unread")));
        JSONObject copy = postForm("/lcp/todo/copy/inst/query", "businessKey", key).getJSONArray("rows").getJSONObject(0);
        assertEquals("unread", copy.getString("status"));

        // Removing the instance does not take its task with it: the task query below still finds
        // one row.
        assertTrue(postJson("/lcp/todo/inst/remove", Collections.singletonList(inst)).getBooleanValue("success"));
        assertTrue(postJson("/lcp/todo/copy/inst/remove", Collections.singletonList(copy)).getBooleanValue("success"));
        assertEquals(0, postForm("/lcp/todo/inst/query", "businessKey", key).getJSONArray("rows").size());
        assertEquals(0, postForm("/lcp/todo/copy/inst/query", "businessKey", key).getJSONArray("rows").size());
        assertEquals(1, postForm("/lcp/todo/task/inst/query", "businessKey", key).getJSONArray("rows").size());
    }

    @Test
    public void todoChangesAreForwardedToThePortal() throws Exception {
        // a subsystem creates the todo and its task and completes the task through the API
        useRestfulToken();
        JSONObject todo = postJson("/api/restful/todo/inst/create", row("startUser", "admin", "title", "Todo " + s,
                "pcUrl", "todo/view?id=" + s, "mobileUrl", "http://m.example.com/todo/" + s)).getJSONObject("row");
        String taskId = postJson("/api/restful/todo/task/inst/create", row("systemCode", todo.getString("systemCode"),
                "todoInstId", todo.getString("todoInstId"), "assignee", "admin", "pcUrl", "/task/" + s, "mobileUrl", "/m/task/" + s))
                .getJSONObject("row").getString("taskId");
        assertTrue(postJson("/api/restful/todo/task/inst/complete", row("systemCode", todo.getString("systemCode"), "taskId", taskId))
                .getBooleanValue("success"));

        String instId = todo.getString("todoInstId");
        // Forwarding is asynchronous, so each portal record is awaited; the relative pcUrl must
        // arrive with BASE put in front of it.
        JSONObject created = await(() -> portalGot("/api/restful/todo/inst/create", instId));
        assertEquals(BASE + "/todo/view?id=" + s, created.getString("pcUrl"));
        assertEquals("running", created.getString("status"));
        assertEquals(BASE + "/m/task/" + s, await(() -> portalGot("/api/restful/todo/task/inst/create", instId)).getString("mobileUrl"));
        assertEquals("ended", await(() -> portalGot("/api/restful/todo/task/inst/update", taskId)).getString("status"));
        assertEquals("ended", await(() -> portalGot("/api/restful/todo/inst/update", instId)).getString("status"));
        // The message record for the instance is kept in redis under a key ending in inst_ plus
        // the id.
        assertNotNull(redis.opsForValue().get("hap:cache:todo:portal_msg_record:inst_" + instId));
        assertEquals("ended", jdbc.queryForObject("SELECT status FROM lcp_todo_inst WHERE todo_inst_id = ?", String.class, instId));
        // each message's record is written once it is handled
        await(() -> 4 == jdbc.queryForObject("SELECT COUNT(*) FROM lcp_mq_record WHERE queue = 'portal_todo' AND mq_type = 'redis_mq_receive'"
                + " AND exception IS NULL AND serialize_data LIKE ?", Integer.class, "%" + instId + "%"));
    }

    @Test
    public void anUpdateWithoutStatusEndsTheTodo() throws Exception {
        useRestfulToken();
        JSONObject todo = postJson("/api/restful/todo/inst/create", row("startUser", "admin", "title", "Todo " + s,
                "pcUrl", "todo/view?id=" + s, "mobileUrl", "http://m.example.com/todo/" + s)).getJSONObject("row");
        assertTrue(postJson("/api/restful/todo/inst/update", row("systemCode", todo.getString("systemCode"),
                "todoInstId", todo.getString("todoInstId"))).getBooleanValue("success"));
        assertEquals("ended", jdbc.queryForObject("SELECT status FROM lcp_todo_inst WHERE todo_inst_id = ?", String.class, todo.getString("todoInstId")));
    }

    /** An update of a todo the portal never got fails on every try; then the todo is sent to the portal and the update parked. */
    @Test
    public void anUpdateThePortalRefusesIsRetriedThenRepairedAndParked() throws Exception {
        // Inserted straight into the table, so the portal never got a create for it.
        jdbc.update("INSERT INTO lcp_todo_inst (todo_inst_id, system_code, title, status) VALUES (?, 'lcp', ?, 'running')", s, "Lost " + s);
        RedisMqVo vo = new RedisMqVo();
        // Same shape as a queued API change: key update_instance, with data holding the id, the
        // system and the new status.
        vo.setKey("update_instance");
        vo.setSendTime(new Date());
        vo.setData(row("todoInstId", s, "systemCode", "lcp", "status", "ended"));
        messagePublisher.message("portal_todo", vo);

        // The create sent by the repair carries the title stored in the table.
        assertEquals("Lost " + s, await(() -> portalGot("/api/restful/todo/inst/create", Long.toString(s))).getString("title"));
        await(() -> redis.opsForList().range("hap:cache:todo:portal_todo", 0, -1).stream().anyMatch(m -> m.contains(Long.toString(s))));
        // The update itself never reaches the portal.
        assertEquals(null, portalGot("/api/restful/todo/inst/update", Long.toString(s)));
        assertEquals(4, (int) jdbc.queryForObject("SELECT COUNT(*) FROM lcp_mq_record WHERE queue = 'portal_todo' AND mq_key = 'update_instance'"
                + " AND exception_reason LIKE '%待办实例ID【%】数据不存在' AND serialize_data LIKE ?", Integer.class, "%" + s + "%"));
    }
}
