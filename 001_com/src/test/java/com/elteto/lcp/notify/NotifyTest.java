/*
 * Drives the notify module through its HTTP endpoints while signed in as admin. Templates are
 * saved, queried, exported and imported as xlsx, and removed. Messages are sent with a template
 * and params, then sought on each channel's receiving side (test SMTP inbox, SMS list, push list,
 * a RabbitMQ queue, a WebSocket session and DingTalk notices) and in the record and inbox
 * endpoints. The per-instance template code ties titles, subjects and records to one test. The
 * template, send, record and mail helpers wrap the repeated requests and waits.
 */
package com.elteto.lcp.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;
import com.elteto.lcp.notify.service.INotifyMailService;
import com.gexin.rp.sdk.http.IGtPush;
import com.zennomex.hap.message.websocket.WebSocketSessionManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.amqp.core.AnonymousQueue;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.TopicExchange;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketHttpHeaders;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * Notify jobs signed in as admin: templates, sending to every reachable channel's stand-in, records, inbox, delayed send.
 */
public class NotifyTest extends AppTestBase {

    @Autowired
    private WebSocketSessionManager webSocketSessionManager;
    @Autowired
    private ConnectionFactory connectionFactory;
    @Autowired
    private RabbitTemplate rabbitTemplate;
    @Autowired
    private INotifyMailService mailService;
    @Autowired
    private org.quartz.Scheduler scheduler;

    /**
     * Unique per test instance. It appears in every title and subject, so record lookups by title
     * find exactly one row.
     */
    private final String code = "T" + System.nanoTime();

    @Before
    public void signInAsAdmin() throws Exception {
        signIn("admin");
        // Gives admin the mail address and mobile number that the mail, SMS and robot assertions
        // expect as recipients.
        jdbc.update("UPDATE HR_EMPLOYEE SET email = 'admin@mail.example', mobil = '13800000001' WHERE employee_code = 'admin'");
    }

    private String template(String targetType) throws Exception {
        // The placeholders are filled per receiver. With name Bob and admin's employee name,
        // content renders "Dear Bob, from Administrator". mobileContent carries the date, so
        // checks on it match only the prefix "Dear Bob (".
        JSONObject saved = postJson("/lcp/notify/template/submit", Collections.singletonList(row("templateCode", code, "name", "n-" + code,
                "targetType", targetType, "content", "<p>Dear {name}, from {employee_name}</p>", "mobileContent", "Dear {name} ({current_date})",
                "enableFlag", "Y")));
        assertTrue(saved.toJSONString(), saved.getBooleanValue("success"));
        // Returns the id of the first saved row, used for the get, export and remove calls.
        return saved.getJSONArray("rows").getJSONObject(0).getString("id");
    }

    private JSONObject send(Object... extra) throws Exception {
        Map<String, Object> vo = row("templateCode", code, "employeeCodes", "admin", "title", "title " + code, "sourceSystem", "lcp",
                "params", Collections.singletonMap("name", "Bob"));
        // The extra pairs go in after the defaults, so a key given there replaces its default;
        // send("title", "wb " + code) changes only the title.
        vo.putAll(row(extra));
        return postJson("/lcp/notify/send", vo);
    }

    private static MimeMessage mail(String subject) throws Exception {
        // The lambda yields null until a received message with this subject exists.
        return await(() -> Arrays.stream(hosts.Smtp.received()).filter(m -> {
            try {
                return m.getSubject().equals(subject);
            } catch (Exception e) {
                // getSubject can throw MessagingException; such a message counts as no match
                // instead of ending the search.
                return false;
            }
        }).findFirst().orElse(null));
    }

    private JSONObject record(String title) throws Exception {
        JSONArray rows = postForm("/lcp/notify/message/record/query", "title", title).getJSONArray("rows");
        // Fails if the title matches more or fewer than one record, so each title must be unique
        // within a test.
        assertEquals(1, rows.size());
        return rows.getJSONObject(0);
    }

    @Test
    public void templateIsSavedQueriedExportedImportedAndRemoved() throws Exception {
        String id = template("pc");
        assertEquals(code, postForm("/lcp/notify/template/query", "templateCode", code).getJSONArray("rows").getJSONObject(0).getString("templateCode"));
        assertTrue(get("/lcp/notify/template/combo").contains(code));
        assertEquals("n-" + code, JSONObject.parseObject(get("/lcp/notify/template/query/" + id)).getJSONArray("rows").getJSONObject(0).getString("name"));
        // A second submit with the same template code is refused.
        assertFalse(postJson("/lcp/notify/template/submit", Collections.singletonList(row("templateCode", code, "name", "x", "targetType", "pc",
                "content", "c"))).getBooleanValue("success"));

        HttpPost export = new HttpPost(BASE + "/lcp/notify/template/excel/export?idArray=" + id);
        byte[] xlsx = EntityUtils.toByteArray(http.execute(export).getEntity());
        ExcelReader reader = ExcelUtil.getReader(new ByteArrayInputStream(xlsx));
        // Row 0 is the header, so row 1 is the exported template, with its code in the first
        // column.
        List<Object> exported = reader.readRow(1);
        assertEquals(code, exported.get(0));

        ExcelWriter writer = ExcelUtil.getWriter(true);
        writer.writeRow(Arrays.asList("模板编码", "模板名称", "目标客户端", "富文本", "普通文本", "是否启用"));
        writer.writeRow(Arrays.asList(code, "renamed", "pc,email", "c", "m", "N"));
        // A row with no code or name and an unknown target type "fax". Its presence refuses the
        // whole upload, and the answer lists three rows.
        writer.writeRow(Arrays.asList("", "", "fax", "c", "m", "Y"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writer.flush(bytes, true);
        JSONObject refused = upload(bytes.toByteArray());
        assertFalse(refused.getBooleanValue("success"));
        assertEquals(3, refused.getJSONArray("rows").size());

        writer = ExcelUtil.getWriter(true);
        writer.writeRow(Arrays.asList("模板编码", "模板名称", "目标客户端", "富文本", "普通文本", "是否启用"));
        writer.writeRow(Arrays.asList(code, "renamed", "pc,email", "c", "m", "N"));
        // Reuses the byte buffer after reset, so this upload holds only the header and the valid
        // row.
        bytes.reset();
        writer.flush(bytes, true);
        assertTrue(upload(bytes.toByteArray()).getBooleanValue("success"));
        JSONObject imported = postForm("/lcp/notify/template/query", "templateCode", code).getJSONArray("rows").getJSONObject(0);
        assertEquals("renamed", imported.getString("name"));
        assertEquals("N", imported.getString("enableFlag"));
        // The import set enableFlag to N, so the combo no longer offers the template.
        assertFalse(get("/lcp/notify/template/combo").contains(code));

        postJson("/lcp/notify/template/remove", Collections.singletonList(row("id", id)));
        // After removal, the template no longer appears among rows with isDelete N.
        assertEquals(0, postForm("/lcp/notify/template/query", "templateCode", code, "isDelete", "N").getJSONArray("rows").size());
    }

    private JSONObject upload(byte[] xlsx) throws Exception {
        HttpPost post = new HttpPost(BASE + "/lcp/notify/template/excel/import");
        // The file travels as multipart part "file" with a .xlsx name.
        post.setEntity(MultipartEntityBuilder.create().addBinaryBody("file", xlsx, ContentType.APPLICATION_OCTET_STREAM, "t.xlsx").build());
        return JSONObject.parseObject(EntityUtils.toString(http.execute(post).getEntity(), StandardCharsets.UTF_8));
    }

    /** A browser of the signed-in user on the WebSocket endpoint, carrying the session cookie; kept by user name. */
    private WebSocketSession connectBrowser(BlockingQueue<String> commands) throws Exception {
        WebSocketHttpHeaders headers = new WebSocketHttpHeaders();
        // Copies the HTTP session cookies into the handshake, so the socket opens as the signed-in
        // admin.
        cookies.getCookies().forEach(c -> headers.add("Cookie", c.getName() + "=" + c.getValue()));
        // The session count is read before connecting. The wait below returns only once the
        // manager holds the new session, so a send right after can reach it.
        int open = webSocketSessionManager.getSession("admin").size();
        WebSocketSession browser = new StandardWebSocketClient().doHandshake(new TextWebSocketHandler() {
            @Override
            protected void handleTextMessage(WebSocketSession session, TextMessage message) {
                commands.add(message.getPayload());
            }
        }, headers, java.net.URI.create(BASE.replace("http", "ws") + "/websocket")).get(10, TimeUnit.SECONDS);
        await(() -> webSocketSessionManager.getSession("admin").size() == open + 1);
        return browser;
    }

    @Test
    public void sentMessageReachesEachChannelAndTheInbox() throws Exception {
        // One template targets four channels, so a single send reaches pc, email, SMS and push.
        template("pc,email,msg,uniapp");
        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        int open = webSocketSessionManager.getSession("admin").size();
        WebSocketSession browser = connectBrowser(commands);
        Queue queue = new AnonymousQueue();
        RabbitAdmin admin = new RabbitAdmin(connectionFactory);
        admin.declareQueue(queue);
        TopicExchange exchange = new TopicExchange("lcp.exchange");
        admin.declareExchange(exchange);
        // An anonymous queue bound on lcp.exchange with the workbench routing key captures the
        // workbench send made further down.
        admin.declareBinding(BindingBuilder.bind(queue).to(exchange).with("fsl.lcp.notifyMsg.workbench"));
        // Baseline taken before sending, because admin's inbox may already hold unread mail
        // records.
        int unread = unreadCount("email");

        assertTrue(send().getBooleanValue("success"));

        String filled = "Dear Bob, from Administrator";
        // The browser receives a command containing SYS_NOTIFY_UPDATE within five seconds; poll
        // returns null on timeout, which fails this line with an exception.
        assertTrue(commands.poll(5, TimeUnit.SECONDS).contains("SYS_NOTIFY_UPDATE"));
        browser.close();
        await(() -> webSocketSessionManager.getSession("admin").size() == open);
        MimeMessage mail = mail("title " + code);
        assertTrue(String.valueOf(mail.getContent()).contains(filled));
        assertEquals("admin@mail.example", mail.getAllRecipients()[0].toString());
        // SMS uses mobileContent, so only the prefix before the date is matched.
        Map<String, String> sms = await(() -> hosts.Sms.MESSAGES.stream().filter(m -> m.get("Content").contains("Dear Bob (")).findFirst().orElse(null));
        assertEquals("13800000001", sms.get("PhoneNumbers"));
        Map<String, String> push = await(() -> IGtPush.PUSHES.stream().filter(p -> p.get("content").contains(filled)).findFirst().orElse(null));
        assertEquals("admin", push.get("alias"));
        assertTrue(send("targetType", "workbench", "title", "wb " + code).getBooleanValue("success"));
        Message workbench = rabbitTemplate.receive(queue.getName(), 5000);
        assertTrue(new String(workbench.getBody(), StandardCharsets.UTF_8).contains("Dear Bob ("));

        JSONObject record = record("title " + code);
        assertEquals("1", record.getString("status"));
        assertTrue(record.getString("content").contains(filled));
        // workbenchCode is filled in after the send returns, so the record is polled until it is
        // set.
        assertTrue(await(() -> record("wb " + code).getString("workbenchCode") != null));

        JSONArray inbox = postForm("/lcp/notify/message/record/myNotify", "targetType", "email").getJSONArray("rows");
        JSONObject mine = inbox.stream().map(o -> (JSONObject) o).filter(o -> o.getString("title").equals("title " + code)).findFirst().get();
        assertEquals("unread", mine.getString("readStatus"));
        // The new mail record raises admin's unread email count by exactly one, and marking it
        // read by id brings the count back.
        assertEquals(unread + 1, unreadCount("email"));
        get("/lcp/notify/message/record/updateRead/" + mine.getString("id"));
        assertEquals(unread, unreadCount("email"));
        assertEquals("read", postForm("/lcp/notify/message/record/myNotify", "targetType", "email").getJSONArray("rows").stream()
                .map(o -> (JSONObject) o).filter(o -> o.getString("id").equals(mine.getString("id"))).findFirst().get().getString("readStatus"));
        // The pc form marks every pc message read, so the count for pc drops to zero.
        postForm("/lcp/notify/message/record/updateRead/pc");
        assertEquals(0, unreadCount("pc"));

        postJson("/lcp/notify/message/record/delete", row("id", mine.getString("id")));
        // Deleting a record pushes a recall whose content holds the record id.
        await(() -> IGtPush.PUSHES.stream().anyMatch(p -> p.get("content").contains("\"recall\":true") && p.get("content").contains(mine.getString("id"))));
        assertEquals(0, postForm("/lcp/notify/message/record/query", "title", "title " + code).getJSONArray("rows").size());
    }

    private int unreadCount(String targetType) throws Exception {
        // The count comes back in the "row" field of the answer.
        return JSONObject.parseObject(get("/lcp/notify/message/record/unread/count", "targetType", targetType)).getIntValue("row");
    }

    @Test
    public void delayedMessageIsSentLaterBySendNotifyJob() throws Exception {
        template("msg");
        // notifyType 2 delays by relativeTime and notifyType 3 sends at absoluteTime, here one
        // second after now in epoch milliseconds.
        assertTrue(send("notifyType", "2", "relativeTime", 1).getBooleanValue("success"));
        // a second message waiting at the same time gets a job of its own
        JSONObject timed = send("notifyType", "3", "absoluteTime", System.currentTimeMillis() + 1000, "title", "timed " + code);
        assertTrue(timed.toJSONString(), timed.getBooleanValue("success"));
        // Right after the call the delayed record is still status 0 (unsent); the job later moves
        // both records to 1.
        assertEquals("0", record("title " + code).getString("status"));
        assertTrue(await(() -> "1".equals(record("title " + code).getString("status"))));
        assertTrue(await(() -> "1".equals(record("timed " + code).getString("status"))));
    }

    @Test
    public void sendWithoutReceiversIsRefused() throws Exception {
        template("pc");
        JSONObject answer = send("employeeCodes", "");
        assertFalse(answer.getBooleanValue("success"));
        // An empty employeeCodes list is refused with this fixed message.
        assertEquals("接收人不能为空", answer.getString("message"));
    }

    @Test
    public void mailSkipsAnUnknownReceiverAndFillsParamsLiterally() throws Exception {
        template("email");
        // "$" and "\" are special in java.util.regex replacement strings; the assertion checks
        // that they reach the mail unchanged.
        assertTrue(send("employeeCodes", "nobody" + code + ",admin", "params", Collections.singletonMap("name", "$5 C:\\x")).getBooleanValue("success"));
        MimeMessage mail = mail("title " + code);
        // The unknown employee code is skipped, and only admin's address receives the mail.
        assertEquals("admin@mail.example", mail.getAllRecipients()[0].toString());
        assertTrue(String.valueOf(mail.getContent()).contains("Dear $5 C:\\x,"));
    }

    @Test
    public void recordAddedByAdminIsFilledSentAndRemoved() throws Exception {
        template("pc");
        // The content is filled from the template when the record is saved, before any send;
        // notifyType 1 leaves it unsent (status 0).
        JSONObject added = postJson("/lcp/notify/message/record/submit", Collections.singletonList(row("__status", "add", "templateCode", code,
                "title", "admin " + code, "employeeCodes", "admin", "targetType", "pc", "notifyType", "1")));
        assertTrue(added.toJSONString(), added.getBooleanValue("success"));
        JSONObject record = record("admin " + code);
        assertTrue(record.getString("content").contains("from Administrator"));
        assertEquals("0", record.getString("status"));
        get("/lcp/notify/message/record/send/" + record.getString("id"));
        assertEquals("1", record("admin " + code).getString("status"));
        postJson("/lcp/notify/message/record/remove", Collections.singletonList(row("id", record.getString("id"))));
        assertEquals(0, postForm("/lcp/notify/message/record/query", "title", "admin " + code).getJSONArray("rows").size());
    }

    @Test
    public void exchangeRouteSendsThroughTheEwsStandIn() throws Exception {
        // The current route is saved, then forced to "exchange", and put back in finally, so later
        // tests in the same context see the configured value even if the send fails.
        Object router = ReflectionTestUtils.getField(mailService, "sendRouter");
        ReflectionTestUtils.setField(mailService, "sendRouter", "exchange");
        try {
            assertTrue(mailService.sendHtmlEmailImmed("a@mail.example,b@mail.example", "c@mail.example", "ews " + code, "<b>hi</b>"));
        } finally {
            ReflectionTestUtils.setField(mailService, "sendRouter", router);
        }
        Map<String, String> mail = hosts.Exchange.MAILS.stream().filter(m -> ("ews " + code).equals(m.get("Subject"))).findFirst().get();
        assertEquals("a@mail.example,b@mail.example", mail.get("To"));
        assertEquals("c@mail.example", mail.get("Cc"));
        assertTrue(mail.get("Body").contains("<b>hi</b>"));
    }

    @Test
    public void ddAndWebhookReachTheDingTalkStandInAndAreRecalled() throws Exception {
        template("dd,webhook");
        String hook = "hook" + code;
        // The url is the DingTalk robot webhook, and its access_token is the key under which robot
        // posts are looked up.
        assertTrue(send("url", "https://oapi.dingtalk.com/robot/send?access_token=" + hook).getBooleanValue("success"));
        assertTrue(send("title", "dd2 " + code).getBooleanValue("success"));
        // notifyTaskId is set after the send returns, so each record is polled until it has one.
        JSONObject first = await(() -> record("title " + code).getLong("notifyTaskId") != null ? record("title " + code) : null);
        JSONObject second = await(() -> record("dd2 " + code).getLong("notifyTaskId") != null ? record("dd2 " + code) : null);
        // Work notices are looked up by the record's notifyTaskId.
        JSONObject notice = hosts.DingTalk.NOTICES.get(first.getLong("notifyTaskId"));
        assertEquals("[\"admin\"]", JSONArray.toJSONString(notice.get("userid_list")));
        assertTrue(notice.toJSONString(), notice.getJSONObject("msg").toJSONString().contains("Dear Bob ("));
        JSONObject robot = await(() -> hosts.DingTalk.ROBOT.containsKey(hook) ? hosts.DingTalk.ROBOT.get(hook).get(0) : null);
        // The robot text opens by mentioning admin's mobile number set in the before-each method.
        assertTrue(robot.toJSONString(), robot.getJSONObject("markdown").getString("text").startsWith("@13800000001"));

        postJson("/lcp/notify/message/record/recall", Collections.singletonList(first.getLong("id")));
        assertTrue(notice.getBooleanValue("recalled"));
        // A recalled record is shown with status 3.
        assertEquals("3", record("title " + code).getString("status"));
        // The second record is recalled through the endpoint that takes a record id, rather than
        // through the list of ids.
        assertTrue(postJson("/lcp/notify/message/record/recallDdNotifyByRecordId", row("lcpMessageRecordId", second.getString("id")))
                .getBooleanValue("success"));
        assertTrue(hosts.DingTalk.NOTICES.get(second.getLong("notifyTaskId")).getBooleanValue("recalled"));
    }

    @Test
    public void syncNotifyJobScheduledAtStartPushesNewPcMessagesToMq() throws Exception {
        // The job must already exist in the scheduler, registered at startup.
        org.quartz.JobKey key = com.elteto.lcp.config.WflJobConfig.SYNC_NOTIFY_JOB;
        assertTrue(scheduler.checkExists(key));
        template("pc");
        Queue queue = new AnonymousQueue();
        RabbitAdmin admin = new RabbitAdmin(connectionFactory);
        admin.declareQueue(queue);
        admin.declareBinding(BindingBuilder.bind(queue).to(new TopicExchange("lcp.exchange")).with("fsl.notify.message"));
        // the run at start set the watermark; a record of a later second is newer than it
        Thread.sleep(1100);
        assertTrue(send().getBooleanValue("success"));
        Thread.sleep(1100);

        scheduler.triggerJob(key);
        // Reads the queue one message at a time, waiting up to a second each, and skips bodies
        // from other records until this title appears.
        String pushed = await(() -> {
            Message message = rabbitTemplate.receive(queue.getName(), 1000);
            String body = message == null ? null : new String(message.getBody(), StandardCharsets.UTF_8);
            return body != null && body.contains("title " + code) ? body : null;
        });
        // The pushed envelope must name the fsl.notify.message key and the ADD operation.
        assertTrue(pushed, pushed.contains("fsl.notify.message") && pushed.contains("ADD"));
    }

    @Test
    public void inboxPageIsRendered() throws Exception {
        // The inbox page loads and references the myNotify endpoint it reads from.
        assertTrue(get("/notify/notify.html").contains("/lcp/notify/message/record/myNotify"));
    }
}
