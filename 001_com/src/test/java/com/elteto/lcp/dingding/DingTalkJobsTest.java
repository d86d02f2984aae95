/*
 * Exercises the application's DingTalk features end to end against the hosts.DingTalk classes,
 * whose static maps CHATS, ROBOT, NOTICES, INSTANCES and TASKS expose what DingTalk received. The
 * tests cover group chats and their members, the robot webhook with its call log and retry, and
 * the JS API signature. They also cover work notice recall and work records with their tasks,
 * driven through REST endpoints, service calls and a running workflow. The per-instance company
 * code keeps employees, groups, hook tokens and business keys apart from earlier runs. The
 * workflow test turns the receiver's ddProcessOpen switch on by reflection, and the After hook
 * turns it off again.
 */
package com.elteto.lcp.dingding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dingtalk.api.request.OapiMessageCorpconversationAsyncsendV2Request;
import com.dingtalk.api.response.OapiMessageCorpconversationAsyncsendV2Response;
import com.elteto.lcp.AppTestBase;
import com.elteto.lcp.dingding.components.ProcessDdMessageReceiver;
import com.elteto.lcp.dingding.dto.DdProcessTask;
import com.elteto.lcp.dingding.service.IDdGroupService;
import com.elteto.lcp.dingding.service.IDdServiceRecordService;
import com.elteto.lcp.dingding.service.IDingDingService;
import com.elteto.lcp.notify.dto.NotifyMessageRecord;
import com.zennomex.hap.hr.dto.Employee;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import hosts.DingTalk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The DingTalk jobs against the DingTalk stand-in of stubs/hosts, signed in through the CAS stand-in.
 */
public class DingTalkJobsTest extends AppTestBase {

    @Autowired
    private StringRedisTemplate redis;
    @Autowired
    private IDingDingService dingDingService;
    @Autowired
    private IDdGroupService groupService;
    @Autowired
    private IDdServiceRecordService serviceRecordService;
    @Autowired
    private ProcessDdMessageReceiver receiver;

    /**
     * System.nanoTime gives a company code not used before; it prefixes employee codes, group
     * names, hook tokens and business keys, so counts asserted below only see this test's rows.
     */
    private final String company = "DDC" + System.nanoTime();

    /**
     * Every test starts as admin with the restful token set, covering both the /lcp and the
     * /api/restful endpoints it calls.
     */
    @Before
    public void signInAsAdmin() throws Exception {
        signIn("admin");
        useRestfulToken();
    }

    /**
     * The receiver is a shared Spring bean, so the switch set by the workflow test is put back to
     * N after each test to keep it from reaching the others.
     */
    @After
    public void ddProcessSwitchBackOff() {
        ReflectionTestUtils.setField(receiver, "ddProcessOpen", "N");
    }

    /**
     * Inserts an enabled employee with one in-job primary assignment to the test company in
     * department D1; a group criterion on the company code selects exactly these employees.
     */
    private void employee(String code) {
        jdbc.update("INSERT INTO HR_EMPLOYEE (employee_code, name, enabled_flag) VALUES (?, ?, 'Y')", code, "name " + code);
        jdbc.update("INSERT INTO t_fnd_employee_assign (employee_code, unit_code, unit_name, dept_code, dept_name, enabled_flag,"
                + " is_in_job, post_stat, primary_position_flag) VALUES (?, ?, 'Company', 'D1', 'Dept', 'Y', 'Y', 'Y', 'Y')", code, company);
    }

    /**
     * The members DingTalk holds for the chat, in the order it received them.
     */
    private List<Object> chatUsers(String chatId) {
        return DingTalk.CHATS.get(chatId).getJSONArray("useridlist");
    }

    @Test
    public void groupIsCreatedAtDingTalkWithTheSelectedEmployeesAndFollowsChanges() throws Exception {
        employee(company + "a");
        employee(company + "b");
        // Submitting the group creates the chat at DingTalk with each employee of the company, a
        // then b, and answers the stored group with its chat id and enabled status.
        JSONObject group = postJson("/lcp/dd/group/submit", row("groupName", "group " + company, "companyCode", company,
                "ownerCode", company + "a", "ownerName", "owner", "chatBannedType", "0")).getJSONObject("row");
        String chatId = group.getString("chatId");
        assertEquals(Arrays.asList(company + "a", company + "b"), chatUsers(chatId));
        assertEquals("已启用", group.getString("status"));

        // Both members are stored, and the second row's status shows it was added at DingTalk.
        JSONArray members = postForm("/lcp/dd/group/member/query", "groupId", group.getString("id")).getJSONArray("rows");
        assertEquals(2, members.size());
        assertEquals("添加成功", members.getJSONObject(1).getString("memberStatus"));
        assertEquals(1, postForm("/lcp/dd/group/query", "groupName", "group " + company).getJSONArray("rows").size());

        // the same name for another group is refused
        JSONObject again = postJson("/lcp/dd/group/submit", row("groupName", "group " + company, "companyCode", company,
                "ownerCode", company + "a", "chatBannedType", "0"));
        assertFalse(again.getBooleanValue("success"));

        // an employee who now matches the criteria joins the chat (the MDM personnel path)
        employee(company + "c");
        // Only the employee code is set, and autoDealGroup adds c to the existing chat rather than
        // creating one; the chat then lists a, b and c, and three member rows are stored.
        Employee changed = new Employee();
        changed.setEmployeeCode(company + "c");
        groupService.autoDealGroup(changed);
        assertEquals(Arrays.asList(company + "a", company + "b", company + "c"), chatUsers(chatId));
        assertEquals(3, postForm("/lcp/dd/group/member/query", "groupId", group.getString("id")).getJSONArray("rows").size());
    }

    @Test
    public void excludedEmployeeStaysOutOfTheResumedChatAndRemoveLeavesTheChat() throws Exception {
        employee(company + "a");
        employee(company + "b");
        JSONObject group = postJson("/lcp/dd/group/submit", row("groupName", "g2 " + company, "companyCode", company,
                "ownerCode", company + "a", "chatBannedType", "0")).getJSONObject("row");
        String id = group.getString("id");
        // Both employees match the company criterion before any department is given.
        assertEquals(2, postForm("/lcp/dd/group/queryPerson", "companyCode", company).getJSONArray("rows").size());
        // a department criterion takes in the departments below it: D1 under the unit P<company>
        jdbc.update("INSERT INTO hr_org_unit (unit_code, name, enabled_flag) VALUES (?, 'Parent', 'Y')", "P" + company);
        // D1 is placed under P<company>, so filtering by the parent department still returns the
        // two employees assigned to D1.
        jdbc.update("INSERT INTO hr_org_unit (unit_code, parent_code, name, enabled_flag) VALUES ('D1', ?, 'Dept', 'Y')", "P" + company);
        assertEquals(2, postForm("/lcp/dd/group/queryPerson", "companyCode", company, "deptCode", "P" + company)
                .getJSONArray("rows").size());

        // Excluding b stores one excluded person; resuming then builds a new chat with a different
        // chat id whose only member is a.
        postJson("/lcp/dd/group/delPerson/" + id, Collections.singletonList(row("employeeCode", company + "b")));
        assertEquals(1, postForm("/lcp/dd/group/queryDelPerson", "id", id).getJSONArray("rows").size());
        get("/lcp/dd/group/resume/" + id);
        String chatId = JSONObject.parseObject(get("/lcp/dd/group/" + id)).getJSONArray("rows").getJSONObject(0).getString("chatId");
        assertNotEquals(group.getString("chatId"), chatId);
        assertEquals(Collections.singletonList(company + "a"), chatUsers(chatId));

        // Removing deletes the group locally, so the name query finds none.
        postJson("/lcp/dd/group/remove", Collections.singletonList(row("id", id)));
        assertEquals(0, postForm("/lcp/dd/group/query", "groupName", "g2 " + company).getJSONArray("rows").size());
        // the chat at DingTalk is left as it was
        assertEquals(Collections.singletonList(company + "a"), chatUsers(chatId));
    }

    @Test
    public void everyCallIsLoggedAndRetryRepeatsTheStoredRequest() throws Exception {
        // A robot message for employee codes all goes to a webhook whose token is unique to this
        // run, so ROBOT's list for it holds only this test's messages.
        NotifyMessageRecord robot = new NotifyMessageRecord();
        robot.setUrl("https://oapi.dingtalk.com/robot/send?access_token=hook" + company);
        robot.setTitle("t");
        robot.setMobileContent("robot text");
        robot.setEmployeeCodes("all");
        dingDingService.sendWebHookMsg(robot);
        // The all code becomes an @all prefix on the markdown text and an at-all flag in the at
        // block; the check only looks for true in that block.
        JSONObject sent = DingTalk.ROBOT.get("hook" + company).get(0);
        assertEquals("@all robot text", sent.getJSONObject("markdown").getString("text"));
        assertTrue(String.valueOf(sent.get("at")).contains("true"));

        // Only records updated within the last minute and matching the unique token are asked for,
        // so exactly this test's single call is found.
        String minuteAgo = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 60_000));
        JSONArray records = postForm("/lcp/dd/service/record/query", "serviceUrl", "hook" + company, "lastUpdateDateAfter", minuteAgo)
                .getJSONArray("rows");
        assertEquals(1, records.size());
        assertEquals("success", records.getJSONObject(0).getString("status"));
        get("/lcp/dd/service/record/retry/" + records.getJSONObject(0).getString("id"));
        assertEquals(2, DingTalk.ROBOT.get("hook" + company).size());
        records = postForm("/lcp/dd/service/record/query", "serviceUrl", "hook" + company).getJSONArray("rows");
        assertEquals(2, records.size());
        assertTrue(records.getJSONObject(0).getString("description").contains("重试"));

        // a retry marks its own call only: the next call on the thread is not marked
        serviceRecordService.retry(records.getJSONObject(0).getLong("id"));
        dingDingService.sendWebHookMsg(robot);
        records = postForm("/lcp/dd/service/record/query", "serviceUrl", "hook" + company).getJSONArray("rows");
        assertEquals(4, records.size());
        assertEquals("", records.getJSONObject(0).getString("description"));
    }

    @Test
    public void jsApiSignatureIsSha1OverTicketNonceTimestampAndUrl() throws Exception {
        // The URL is sent with its query string and must be signed unchanged.
        JSONObject vo = JSONObject.parseObject(get("/lcp/dd/getJsApiSignature", "url", "http://h/page?a=1")).getJSONObject("row");
        // Rebuilds the expected signature from the ticket cached in Redis under LCP_DD_JS_TICKET
        // and the nonce and timestamp the application answered. These are joined in this key
        // order, hashed with SHA-1 and written as lowercase two-digit hex.
        String plain = "jsapi_ticket=" + redis.opsForValue().get("LCP_DD_JS_TICKET") + "&noncestr=" + vo.getString("nonce")
                + "&timestamp=" + vo.getString("timeStamp") + "&url=http://h/page?a=1";
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(plain.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), vo.getString("signature"));
        assertEquals("lcp-corp", vo.getString("corpId"));
        // The dd_handle page must carry the same corp id as the signature answer.
        assertTrue(get("/dd_handle.html", "url", "http://h/x").contains("data-corp-id=\"lcp-corp\""));
    }

    @Test
    public void workNoticeIsRecalledThroughTheRestEndpoint() throws Exception {
        OapiMessageCorpconversationAsyncsendV2Request request = new OapiMessageCorpconversationAsyncsendV2Request();
        request.setAgentId(1000L);
        request.setUseridList("admin");
        OapiMessageCorpconversationAsyncsendV2Request.Msg msg = new OapiMessageCorpconversationAsyncsendV2Request.Msg();
        msg.setMsgtype("text");
        request.setMsg(msg);
        // The notice is sent through the service's execute with the async send URL; the task id
        // DingTalk returns is what the recall endpoint takes.
        OapiMessageCorpconversationAsyncsendV2Response sent = dingDingService.execute(
                "https://oapi.dingtalk.com/topapi/message/corpconversation/asyncsend_v2", request);
        assertTrue(postJson("/api/restful/dd/recallDdNotify", row("notifyTaskId", String.valueOf(sent.getTaskId())))
                .getBooleanValue("success"));
        assertTrue(DingTalk.NOTICES.get(sent.getTaskId()).getBooleanValue("recalled"));
        // an unknown notice is refused by DingTalk and reported
        assertFalse(postJson("/api/restful/dd/recallDdNotify", row("notifyTaskId", "1")).getBooleanValue("success"));
    }

    @Test
    public void workRecordAndItsTasksFollowTheProcess() throws Exception {
        String proc = "proc" + company;
        // Creating the instance over REST answers the DingTalk instance id under
        // processInstanceId, and DingTalk holds the title.
        JSONObject created = postJson("/api/restful/dd/process/instance/create", row("processInstanceId", proc, "title", "Leave",
                "originatorUserId", "admin", "businessKey", "BK" + company, "startUser", "admin", "startTime", System.currentTimeMillis()));
        assertTrue(created.getBooleanValue("success"));
        String ddInst = created.getJSONObject("row").getString("processInstanceId");
        assertEquals("Leave", DingTalk.INSTANCES.get(ddInst).getString("title"));

        // the queue path stores the local rows: a task for the instance found by its workflow id
        jdbc.update("INSERT INTO lcp_dd_process_inst (id, process_instance_id, dd_process_instance_id) VALUES (?, ?, ?)",
                System.nanoTime(), proc, ddInst);
        // The local instance row links proc to ddInst, with nanoTime as a unique id, so
        // createProcessTask can find the DingTalk instance from the workflow id alone.
        DdProcessTask task = new DdProcessTask();
        task.setProcessInstanceId(proc);
        task.setTaskId("t1");
        task.setUserName("u" + company);
        task.setUrl("http://h/todo");
        // createProcessTask sets the DingTalk task id on this task object, which the checks after
        // the update read through getDdTaskId.
        assertTrue(dingDingService.createProcessTask(task, true).isSuccess());
        JSONArray list = JSONObject.parseObject(get("/api/restful/dd/process/task/list", "employeeCode", "u" + company))
                .getJSONObject("row").getJSONArray("list");
        assertEquals(1, list.size());
        // The listed task's first form carries the business key as its content.
        assertEquals("BK" + company, list.getJSONObject(0).getJSONArray("forms").getJSONObject(0).getString("content"));

        DdProcessTask done = new DdProcessTask();
        done.setProcessInstanceId(proc);
        done.setTaskId("t1");
        done.setUserName("u" + company);
        done.setStatus("COMPLETED");
        done.setResult("agree");
        // The completion names only the workflow id, task id and user, yet both DingTalk's task
        // and the local row found by the DingTalk task id turn COMPLETED.
        assertTrue(dingDingService.updateProcessTask(done, true).isSuccess());
        assertEquals("COMPLETED", DingTalk.TASKS.get(task.getDdTaskId()).getString("status"));
        assertEquals("COMPLETED", jdbc.queryForObject("SELECT status FROM lcp_dd_process_task WHERE dd_task_id = ?", String.class, task.getDdTaskId()));

        // remove: every open task of the employee for the business key
        assertTrue(dingDingService.createProcessTask(task, true).isSuccess());
        // Removing by business key leaves the employee's list empty.
        assertTrue(JSONObject.parseObject(get("/api/restful/dd/process/task/remove", "employeeCode", "u" + company,
                "businessKey", "BK" + company)).getBooleanValue("success"));
        assertEquals(0, JSONObject.parseObject(get("/api/restful/dd/process/task/list", "employeeCode", "u" + company))
                .getJSONObject("row").getJSONArray("list").size());
        // "all" removes more open tasks than one page holds
        for (int i = 0; i < 60; i++) {
            // The same task object is sent again each time, and each call must succeed.
            assertTrue(dingDingService.createProcessTask(task, true).isSuccess());
        }
        assertTrue(JSONObject.parseObject(get("/api/restful/dd/process/task/remove", "employeeCode", "u" + company,
                "businessKey", "all")).getBooleanValue("success"));
        assertEquals(0, JSONObject.parseObject(get("/api/restful/dd/process/task/list", "employeeCode", "u" + company))
                .getJSONObject("row").getJSONArray("list").size());

        // Updating by DingTalk instance id sets the instance COMPLETED at DingTalk.
        assertTrue(postJson("/api/restful/dd/process/instance/update", row("ddProcessInstanceId", ddInst, "status", "COMPLETED",
                "result", "agree")).getBooleanValue("success"));
        assertEquals("COMPLETED", DingTalk.INSTANCES.get(ddInst).getString("status"));
    }

    /** The first value the query answers once the dd_process consumer has stored it. */
    private <T> T await(Class<T> type, String sql, Object... args) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            List<T> rows = jdbc.queryForList(sql, type, args);
            if (!rows.isEmpty() && rows.get(0) != null) {
                return rows.get(0);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("nothing from " + sql);
    }

    /**
     * Waits for the assignee's task row and checks DingTalk holds it as NEW and lists it first
     * among the employee's open tasks. It then approves the workflow step, waits for the local row
     * to turn COMPLETED and returns the DingTalk task id for the activity check.
     */
    private Long approve(String procInstId, String assignee) throws Exception {
        Long ddTask = await(Long.class, "SELECT dd_task_id FROM lcp_dd_process_task WHERE process_instance_id = ? AND user_name = ?",
                procInstId, assignee);
        JSONObject task = DingTalk.TASKS.get(ddTask);
        assertEquals("NEW", task.getString("status"));
        // the employee's open tasks at DingTalk, through the SDK's task/query
        JSONArray open = JSONObject.parseObject(get("/api/restful/dd/process/task/list", "employeeCode", assignee))
                .getJSONObject("row").getJSONArray("list");
        assertEquals(String.valueOf(ddTask), open.getJSONObject(0).getString("taskId"));
        // The one-argument approve of the base class completes the current workflow step; the
        // local status is reached asynchronously, hence the await rather than a direct read.
        approve(procInstId);
        assertEquals("COMPLETED", await(String.class, "SELECT status FROM lcp_dd_process_task WHERE dd_task_id = ?"
                + " AND status = 'COMPLETED'", ddTask));
        // task is the map entry fetched before approval, so DingTalk must have updated that entry
        // in place with the result.
        assertEquals("agree", task.getString("result"));
        return ddTask;
    }

    @Test
    public void workflowRunLeavesAWorkRecordWhoseTasksFollowIt() throws Exception {
        // Turns the receiver on so workflow events reach DingTalk; the After hook turns it off
        // again.
        ReflectionTestUtils.setField(receiver, "ddProcessOpen", "Y");
        employee(company + "a");
        employee(company + "b");
        // Two-step approval with employee a for the first step and b as supervisor for the second.
        String proc = startProcess("lcp_two_step_approval", "BK" + company, row("empCode", company + "a", "supEmpCode", company + "b"));

        // The consumer stores the link to the DingTalk instance asynchronously, so it is awaited
        // before the map is read.
        String ddInst = await(String.class, "SELECT dd_process_instance_id FROM lcp_dd_process_inst WHERE process_instance_id = ?", proc);
        // record is the live map entry, so the status checks below see later DingTalk updates
        // without fetching again.
        JSONObject record = DingTalk.INSTANCES.get(ddInst);
        assertEquals("两级审批", record.getString("title"));
        assertEquals("admin", record.getString("originator_user_id"));
        assertTrue(record.getString("form_component_values").contains("BK" + company));

        Long first = approve(proc, company + "a");
        // After only the first step the instance is still RUNNING.
        assertEquals("RUNNING", record.getString("status"));
        Long second = approve(proc, company + "b");
        assertEquals(Arrays.asList("deptApprove", "managerApprove"),
                Arrays.asList(DingTalk.TASKS.get(first).getString("activity_id"), DingTalk.TASKS.get(second).getString("activity_id")));
        // The instance completion can arrive after the second task's, so the status is polled up
        // to 100 times at 100 ms before the final checks.
        for (int i = 0; i < 100 && !"COMPLETED".equals(record.getString("status")); i++) {
            Thread.sleep(100);
        }
        assertEquals("COMPLETED", record.getString("status"));
        assertEquals("agree", record.getString("result"));
    }

    @Test
    public void workRecordTaskIsCreatedAndCompletedThroughTheRestEndpoints() throws Exception {
        // the work notice of a new task uses the workflow's todo template (a copy its copy template), as shipped
        String ddInst = postJson("/api/restful/dd/process/instance/create", row("processInstanceId", "r" + company, "title", "Leave",
                "originatorUserId", "admin", "businessKey", "BK" + company, "startUser", "admin", "startTime", System.currentTimeMillis()))
                .getJSONObject("row").getString("processInstanceId");
        // The task create endpoint answers rows whose first entry carries both the DingTalk task
        // id and the id of the work notice sent for it.
        JSONObject created = postJson("/api/restful/dd/process/task/create", row("ddProcessInstanceId", ddInst, "userName", "admin",
                "url", "http://h/todo", "title", "Leave", "sourceSystemName", "OA", "params", row("customContent", "BK" + company)));
        assertTrue(created.toJSONString(), created.getBooleanValue("success"));
        JSONObject task = created.getJSONArray("rows").getJSONObject(0);
        assertEquals("admin", DingTalk.TASKS.get(task.getLong("ddTaskId")).getString("userid"));
        JSONObject notice = DingTalk.NOTICES.get(task.getLong("ddNotifyTaskId"));
        assertEquals(Collections.singletonList("admin"), notice.get("userid_list"));
        // The notice content holds the source system and title joined by a dash.
        assertTrue(notice.toJSONString(), notice.toJSONString().contains("OA - Leave"));
        // A copy-type task with empty custom content still sends its own notice.
        JSONObject copy = postJson("/api/restful/dd/process/task/create", row("ddProcessInstanceId", ddInst, "userName", "admin",
                "url", "http://h/copy", "title", "Leave", "sourceSystemName", "OA", "type", "copy", "params", row("customContent", "")))
                .getJSONArray("rows").getJSONObject(0);
        assertTrue(DingTalk.NOTICES.containsKey(copy.getLong("ddNotifyTaskId")));

        // Completing with the notice id updates the DingTalk task and recalls the notice, seen on
        // the live entry fetched earlier.
        assertTrue(postJson("/api/restful/dd/process/task/update", row("ddProcessInstanceId", ddInst, "ddTaskId", task.getLong("ddTaskId"),
                "status", "COMPLETED", "result", "agree", "ddNotifyTaskId", task.getString("ddNotifyTaskId"))).getBooleanValue("success"));
        assertEquals("COMPLETED", DingTalk.TASKS.get(task.getLong("ddTaskId")).getString("status"));
        assertTrue(notice.getBooleanValue("recalled"));
    }
}
