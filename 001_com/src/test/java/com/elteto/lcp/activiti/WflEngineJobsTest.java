/*
 * End-to-end tests of workflow jobs on running processes: urging, recall, organisation-based
 * approver choice, rebut and rename helpers, per-role process lists for REST callers, Excel config
 * import and migration into the model source, and creating an instance on a plain table with a
 * callback. The @Before method signs in as admin and takes a REST token, so both session pages and
 * /api/restful/ calls work in every test. Processes are started on the engine with one business
 * key per test instance and pushed forward with approve. Outcomes are checked through the engine
 * services, the database and the calls the hosts recorded. awaitRows polls for rows written
 * asynchronously, like await but for up to about 10 s.
 */
package com.elteto.lcp.activiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.activiti.engine.HistoryService;
import org.activiti.engine.task.Task;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Workflow jobs on running processes of the shipped model: urge, recall.
 */
public class WflEngineJobsTest extends AppTestBase {

    @Autowired
    private HistoryService historyService;
    @Autowired
    private org.activiti.engine.IdentityService identityService;
    @Autowired
    private org.activiti.engine.RepositoryService repositoryService;

    @org.springframework.beans.factory.annotation.Value("${portal.token.url}")
    private String portalTokenUrl;

    /**
     * One key per test instance, shared by every process the test starts and searched for inside
     * the notices.
     */
    private final String businessKey = "BK" + System.nanoTime();

    @Before
    public void signInAsAdmin() throws Exception {
        signIn("admin");
        useRestfulToken();
    }

    private String start(String approver, String manager) {
        // The first task goes to empCode and, once approved, the second to supEmpCode.
        return startProcess("lcp_two_step_approval", businessKey, row("empCode", approver, "supEmpCode", manager));
    }

    private Task task(String procInstId) {
        // Null when the instance has no open task; the engine throws when it has several.
        return taskService.createTaskQuery().processInstanceId(procInstId).singleResult();
    }

    @Test
    public void urgeSendsTheAssigneeADingTalkNotice() throws Exception {
        // A fresh assignee code, so the notice records found below belong to this test alone.
        String assignee = "urge" + System.nanoTime();
        String procInstId = start(assignee, "emp_b");
        Task task = task(procInstId);
        // Urges by instance id, then through the REST path with the current task listed, then by
        // task; each has to succeed.
        assertTrue(postJson("/lcp/wfl/urgeTodo", row("id", procInstId)).getBooleanValue("success"));
        assertTrue(postJson("/api/restful/wfl/urgeTodo", row("id", procInstId, "businessKey", businessKey, "startUserId", "admin",
                "currentTasks", Collections.singletonList(row("taskId", task.getId(), "taskName", "部门审批", "assigneeCode", assignee))))
                .getBooleanValue("success"));
        assertTrue(postJson("/lcp/wfl/urgeTodoByTask", Collections.singletonList(row("id", task.getId(), "name", "部门审批",
                "assignee", assignee, "processInstanceId", procInstId))).getBooleanValue("success"));

        // Waits for at least three urge records for the assignee that already have a notify task
        // id, one per urge call.
        List<Map<String, Object>> records = awaitRows(3, "SELECT * FROM lcp_notify_message_record WHERE employee_codes = ? "
                + "AND template_code = 'LCP_WFL_DD_TODO_URGE_NOTIFY' AND notify_task_id IS NOT NULL", assignee);
        for (Map<String, Object> record : records) {
            // The notify task id keys the notice the host received; each has to go to the assignee
            // alone and contain the business key and the task name.
            JSONObject notice = hosts.DingTalk.NOTICES.get(Long.valueOf(record.get("notify_task_id").toString()));
            assertEquals(Collections.singletonList(assignee), notice.get("userid_list"));
            assertTrue(notice.toJSONString(), notice.toJSONString().contains(businessKey));
            assertTrue(notice.toJSONString().contains("部门审批"));
        }
    }

    @Test
    public void recallTakesBackTheStartOrTheLastTask() throws Exception {
        // A recall of instance 1 with no employee code is refused.
        assertFalse(postJson("/api/restful/wfl/recall", row("procInstId", "1")).getBooleanValue("success"));
        String started = start("emp_r", "emp_s");
        // Before any approval, admin as starter can recall, and the history records RECALL as the
        // delete reason.
        assertTrue(postJson("/api/restful/wfl/recall", row("employeeCode", "admin", "procInstId", started)).getBooleanValue("success"));
        assertEquals("RECALL", historyService.createHistoricProcessInstanceQuery().processInstanceId(started).singleResult().getDeleteReason());

        String approved = start("emp_r", "emp_s");
        approve(approved);
        // emp_s holds the open task but has not acted on it, so the recall is refused with the
        // fixed message asserted below.
        JSONObject refused = postJson("/api/restful/wfl/recall", row("employeeCode", "emp_s", "procInstId", approved));
        assertFalse(refused.getBooleanValue("success"));
        assertEquals("此任务已办理，不可撤回", refused.getString("message"));
        // emp_r approved the last task and may recall it, which reopens deptApprove assigned to
        // emp_r.
        assertTrue(postJson("/api/restful/wfl/recall", row("employeeCode", "emp_r", "procInstId", approved)).getBooleanValue("success"));
        assertEquals("emp_r", task(approved).getAssignee());
        assertEquals("deptApprove", task(approved).getTaskDefinitionKey());
    }

    @Test
    public void orgExpressionsChooseTheApproversAndTheEngineAsksEmployeesAndPositions() throws Exception {
        // The modulo keeps the codes short; example: a nanoTime of 1234567890123 gives n =
        // o567890123 and applicant o567890123a.
        String n = "o" + System.nanoTime() % 1000000000, applicant = n + "a", director = n + "d", clerk = n + "p", reviewer = n + "r";
        for (String code : new String[] {applicant, director, clerk, reviewer}) {
            // Four enabled employees, with the name and email the identity lookups are checked
            // against at the end.
            jdbc.update("INSERT INTO HR_EMPLOYEE (employee_code, name, email, enabled_flag) VALUES (?, ?, ?, 'Y')", code, "name " + code, code + "@mail.example");
        }
        // The director is the unit's main_charge.
        jdbc.update("INSERT INTO hr_org_unit (unit_code, name, main_charge, enabled_flag) VALUES (?, 'dept', ?, 'Y')", n + "U", director);
        jdbc.update("INSERT INTO hr_org_position (position_code, name, unit_code) VALUES (?, 'clerk post', ?)", n + "P", n + "U");
        // The applicant is in the unit with no position; the clerk holds position nP there.
        jdbc.update("INSERT INTO t_fnd_employee_assign (employee_code, unit_code, position_code, primary_position_flag, enabled_flag, is_in_job, post_stat) "
                + "VALUES (?, ?, NULL, 'Y', 'Y', 'Y', 'Y'), (?, ?, ?, 'Y', 'Y', 'Y', 'Y')", applicant, n + "U", clerk, n + "U", n + "P");
        jdbc.update("INSERT INTO sys_user_role (employee_code, role_code) VALUES (?, ?)", reviewer, n + "R");

        // The first task goes to the director, the head of the applicant's unit.
        String procInstId = startProcess("lcp_test_org_approval", businessKey, row("applicant", applicant, "position", n + "P", "role", n + "R"));
        assertEquals(director, task(procInstId).getAssignee());
        approve(procInstId);
        for (String candidate : new String[] {clerk, reviewer}) {
            Task task = taskService.createTaskQuery().processInstanceId(procInstId).taskCandidateUser(candidate).singleResult();
            assertNotNull(candidate, task);
            assertEquals(1, JSON.parseObject(get("/lcp/wfl/getTodoCount", "employeeCode", candidate)).getIntValue("todoCount"));
            taskService.claim(task.getId(), candidate);
            approve(procInstId);
        }
        // An end time shows all three tasks completed.
        assertNotNull(historyService.createHistoricProcessInstanceQuery().processInstanceId(procInstId).singleResult().getEndTime());

        // The engine's identity queries return HR data: the name as first name, the email, and a
        // position as a group that has its holder as a member.
        assertEquals("name " + applicant, identityService.createUserQuery().userId(applicant).singleResult().getFirstName());
        assertEquals(applicant + "@mail.example", identityService.createUserQuery().userId(applicant).singleResult().getEmail());
        assertEquals("clerk post", identityService.createGroupQuery().groupId(n + "P").groupMember(clerk).singleResult().getName());
    }

    @Test
    public void rebutAndRenameHelpersReadTheNodeSettings() throws Exception {
        // Two approvals as admin move lcp_test_rebut on to a later node.
        String procInstId = startProcess("lcp_test_rebut", businessKey, row("user", "admin"));
        approve(procInstId);
        approve(procInstId);
        // From node sign the rebut target is fill; from check there is none, and the answer is an
        // empty body.
        assertEquals("fill", com.alibaba.fastjson.JSON.parseObject(get("/lcp/wfl/getRebutToTask", "procId", procInstId, "taskKey", "sign")).getString("id"));
        assertEquals("", get("/lcp/wfl/getRebutToTask", "procId", procInstId, "taskKey", "check"));
        // Only fill is offered as a rebut node, its assignee shown ending in (admin).
        com.alibaba.fastjson.JSONArray rebuttable = com.alibaba.fastjson.JSON.parseArray(get("/lcp/wfl/getCanRebutNodeByProcId", "procId", procInstId));
        assertEquals(1, rebuttable.size());
        assertEquals("fill", rebuttable.getJSONObject(0).getString("nodeId"));
        assertTrue(rebuttable.getJSONObject(0).getString("assignee").endsWith("(admin)"));

        // processDefKey is given the open task's definition id; two entries come back, the second
        // being the open task with renameCancel Y.
        com.alibaba.fastjson.JSONArray renamed = com.alibaba.fastjson.JSON.parseArray(get("/lcp/wfl/getRenameAction", "procId", procInstId,
                "processDefKey", task(procInstId).getProcessDefinitionId()));
        assertEquals(2, renamed.size());
        assertEquals("Y", renamed.getJSONObject(0).getString("renameSubmit"));
        assertEquals(task(procInstId).getId(), renamed.getJSONObject(1).getString("taskId"));
        assertEquals("Y", renamed.getJSONObject(1).getString("renameCancel"));
    }

    @Test
    public void restfulCallersSeeTheUsersProcessesAndTasks() throws Exception {
        // A model keyed by a fresh code, a role that may use it, and an employee holding that
        // role.
        String n = "q" + System.nanoTime();
        org.activiti.engine.repository.Model model = repositoryService.newModel();
        model.setKey(n);
        model.setName("model " + n);
        repositoryService.saveModel(model);
        jdbc.update("INSERT INTO lcp_wfl_role_model (role_code, proc_code) VALUES (?, ?)", n + "R", n);
        jdbc.update("INSERT INTO sys_user_role (employee_code, role_code) VALUES (?, ?)", n + "E", n + "R");
        // The role's employee sees the model's code and name, while an employee with no role gets
        // the NONE_PROCESS code.
        JSONObject processes = com.alibaba.fastjson.JSON.parseObject(get("/api/restful/wfl/process/task/query", "employeeCode", n + "E"));
        assertEquals(n, processes.getJSONArray("rows").getJSONObject(0).getString("procCode"));
        assertEquals("model " + n, processes.getJSONArray("rows").getJSONObject(0).getString("name"));
        assertEquals("NONE_PROCESS", com.alibaba.fastjson.JSON.parseObject(get("/api/restful/wfl/process/task/query", "employeeCode", n + "X")).getString("code"));
    }

    private JSONObject importConfig(String processKey) throws Exception {
        // Builds an in-memory workbook: the first sheet has one copy rule sending node fill to
        // admin, main has headers only, and mobile has a process-level row (empty node id) with
        // app1 and m/start.html.
        cn.hutool.poi.excel.ExcelWriter writer = cn.hutool.poi.excel.ExcelUtil.getWriter(true);
        writer.writeRow(java.util.Arrays.asList("流程编码", "节点ID", "节点名称", "抄送类型", "接收者编码", "接收者名称"));
        writer.writeRow(java.util.Arrays.asList(processKey, "fill", "", "APPOINTED_EMPLOYEE", "admin", ""));
        writer.setSheet("main");
        writer.writeRow(java.util.Arrays.asList("流程编码", "节点ID", "节点名称", "职能主担编码", "职能主担名称"));
        writer.setSheet("mobile");
        writer.writeRow(java.util.Arrays.asList("流程编码", "节点ID", "节点名称", "客户端类型", "应用ID", "地址"));
        writer.writeRow(java.util.Arrays.asList(processKey, "", "", "", "app1", "m/start.html"));
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        writer.flush(bytes, true);
        // Posted with the raw client so a refused import is parsed, not failed by send's status
        // check.
        org.apache.http.client.methods.HttpPost upload = new org.apache.http.client.methods.HttpPost(BASE + "/lcp/wfl/config/excel/import");
        upload.setEntity(org.apache.http.entity.mime.MultipartEntityBuilder.create().addBinaryBody("file", bytes.toByteArray(),
                org.apache.http.entity.ContentType.APPLICATION_OCTET_STREAM, "c.xlsx").build());
        return com.alibaba.fastjson.JSON.parseObject(org.apache.http.util.EntityUtils.toString(http.execute(upload).getEntity(), "UTF-8"));
    }

    @Test
    public void configImportedFromExcelIsMigratedIntoTheModelSource() throws Exception {
        org.activiti.engine.repository.Model model = repositoryService.newModel();
        model.setKey("lcp_test_rebut");
        repositoryService.saveModel(model);
        // A start event and the user tasks fill and check, in that order, because migration is
        // checked by shape index; check already has a FUNCTION_DEPT assignment.
        repositoryService.addModelEditorSource(model.getId(), ("{\"childShapes\":[{\"resourceId\":\"start\",\"stencil\":{\"id\":\"StartNoneEvent\"},"
                + "\"properties\":{}},{\"resourceId\":\"fill\",\"stencil\":{\"id\":\"UserTask\"},\"properties\":{}},{\"resourceId\":\"check\","
                + "\"stencil\":{\"id\":\"UserTask\"},\"properties\":{\"approve_rule\":{\"assignment\":[{\"code\":\"FUNCTION_DEPT\"}]},"
                + "\"formproperties\":{\"formProperties\":[{\"id\":\"APPROVAL_CANDIDATE_RULE\",\"enumValues\":[{\"id\":\"FUNCTION_DEPT\",\"name\":\"{}\"}]}]}}}]}")
                .getBytes("UTF-8"));
        // An unknown process code fails the import with a per-row error in rows.
        JSONObject refused = importConfig("no_such_process");
        assertFalse(refused.getBooleanValue("success"));
        assertTrue(refused.getJSONArray("rows").toJSONString().contains("流程编码不存在"));
        JSONObject imported = importConfig("lcp_test_rebut");
        assertTrue(imported.toJSONString(), imported.getBooleanValue("success"));
        // The imported copy rule lands in the model's cc rules.
        assertEquals("admin", postForm("/lcp/wfl/cc/query", "modelId", model.getId()).getJSONArray("rows").getJSONObject(0).getString("ccReceiverCode"));
        // Adds a main function rule for check, so migration has one rule of each kind.
        postJson("/lcp/wfl/main/function/submit", Collections.singletonList(row("__status", "add", "modelId", model.getId(),
                "nodeId", "check", "mainFunctionCode", "FIN", "mainFunctionName", "Finance")));

        // Migration writes the table config into the editor source: the mobile address onto the
        // start shape, the copy receiver onto fill, and FIN onto check's assignment and, as
        // escaped JSON, into its form property.
        postJson("/lcp/wfl/config/migrate", Collections.singletonList(model.getId()));
        com.alibaba.fastjson.JSONArray shapes = com.alibaba.fastjson.JSON.parseObject(new String(repositoryService.getModelEditorSource(model.getId()), "UTF-8"))
                .getJSONArray("childShapes");
        assertEquals("m/start.html", shapes.getJSONObject(0).getJSONObject("properties").getString("mobile_form_key"));
        assertEquals("admin", shapes.getJSONObject(1).getJSONObject("properties").getJSONObject("copy_config").getJSONArray("ccReceiver")
                .getJSONObject(0).getString("receiverCode"));
        JSONObject check = shapes.getJSONObject(2).getJSONObject("properties");
        assertEquals("FIN", check.getJSONObject("approve_rule").getJSONArray("assignment").getJSONObject(0).getString("assigneeCode"));
        assertTrue(check.toJSONString().contains("mainFunctionCode\\\":\\\"FIN"));
    }

    @Test
    public void instanceCreatedOnAPlainTableRunsToItsEndAndCallsBack() throws Exception {
        // A plain table rather than a form table, created only if missing so the test can rerun.
        jdbc.execute("CREATE TABLE IF NOT EXISTS t_wfl_create_test (id BIGINT PRIMARY KEY, title VARCHAR(100), created_by BIGINT)");
        // Removes the extension row so the first create is refused for lack of outer use.
        jdbc.update("DELETE FROM lcp_wfl_model_ext WHERE proc_code = 'lcp_test_rebut'");
        // A callback path unique to the business key, so the host's record of it belongs to this
        // test.
        String business = "http://127.0.0.1:" + System.getProperty("hosts.business.port", "9005") + "/rest/wfl/cb" + businessKey;
        // tableDataMap carries a key nope that the table lacks; the insert still succeeds, as the
        // count below shows.
        Map<String, Object> vo = row("empCode", "admin", "tableName", "t_wfl_create_test", "dynamicFlag", false, "businessKey", businessKey,
                "processDefinitionKey", "lcp_test_rebut", "tableDataMap", row("title", businessKey, "nope", "x"),
                "variables", Collections.singletonList(row("name", "user", "value", "admin")), "autoApprovedFirstTaskFlag", true,
                "callbackUrl", business, "callbackTokenUrl", portalTokenUrl);
        assertEquals("流程[lcp_test_rebut]不允许外部使用", postJson("/wfl/instance/create", vo).getString("message"));
        jdbc.update("INSERT INTO lcp_wfl_model_ext (proc_code, outer_use_enabled) VALUES ('lcp_test_rebut', 'Y')");

        // The same request through the REST path now creates the instance; with the first task
        // auto-approved, the open task is check.
        String procInstId = postJson("/api/restful/wfl/instance/create", vo).getJSONObject("row").getString("processInstanceId");
        assertEquals(1, jdbc.queryForList("SELECT * FROM t_wfl_create_test WHERE title = ?", businessKey).size());
        assertEquals("check", task(procInstId).getTaskDefinitionKey());
        // Two approvals end the process, after which the callback status is recorded as the query
        // below expects.
        approve(procInstId);
        approve(procInstId);
        awaitRows(1, "SELECT * FROM lcp_wfl_actinst_ext WHERE process_inst_id = ? AND callback_status = '回调成功'", procInstId);
        // The business host answers with what it received: this instance id and the action
        // complete.
        JSONObject received = com.alibaba.fastjson.JSON.parseObject(cn.hutool.http.HttpUtil.get(business + "?id=1")).getJSONObject("received");
        assertEquals(procInstId, received.getString("processInstId"));
        assertEquals("complete", received.getString("action"));
    }

    /**
     * Up to 100 polls 100 ms apart, about 10 s; returns once at least count rows match, so extra
     * rows pass, and the failure message gives the last row count and the query.
     */
    private List<Map<String, Object>> awaitRows(int count, String sql, Object... args) throws InterruptedException {
        List<Map<String, Object>> rows = null;
        for (int i = 0; i < 100; i++) {
            rows = jdbc.queryForList(sql, args);
            if (rows.size() >= count) {
                return rows;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(rows.size() + " rows: " + sql);
    }
}
