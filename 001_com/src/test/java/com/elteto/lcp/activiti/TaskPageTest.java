/*
 * End-to-end tests of the workflow task page: a published dynamic form starts the two-step
 * approval process, and assignees open their task page and approve or reject through
 * /activiti/task/action. The tests then poll the form table, the local task and process copies and
 * the portal's recorded calls for the outcome. Each test instance derives its user codes and form
 * code from one base-36 timestamp, and the @Before method inserts the two users, so runs do not
 * collide. Because each signIn replaces the session, publishForm signs in as admin and has to run
 * before the test signs in as the applicant.
 */
package com.elteto.lcp.activiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.activiti.engine.task.Task;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Value;

/**
 * The task page the workflow's links open: its assignee approves or rejects there; the form status, the local and
 * portal copies and the recalls follow.
 */
public class TaskPageTest extends AppTestBase {

    private static final String PROCESS = "lcp_two_step_approval";

    @Value("${portal.address}")
    private String portalAddress;

    /**
     * Example: a nanoTime of 36 gives s = "10", so the users become pa10 and pb10 and the form
     * tp10.
     */
    private final String s = Long.toString(System.nanoTime(), 36);
    private final String a = "pa" + s;
    private final String b = "pb" + s;
    private final String code = "tp" + s;

    @Before
    public void twoEmployees() {
        for (String user : Arrays.asList(a, b)) {
            // User name and employee code get the same value, so signIn(a) and an assignee code of
            // a refer to the same user.
            jdbc.update("INSERT INTO sys_user (user_name, employee_code, status) VALUES (?, ?, 'ACTIVE')", user, user);
        }
    }

    /** A published form bound to the shipped process (one live form a process); its id. */
    private String publishForm() throws Exception {
        // Marks every earlier form of the process deleted before the new one is created.
        jdbc.update("UPDATE lcp_dynamic_form SET is_delete = 'Y' WHERE process_code = ?", PROCESS);
        signIn("admin");
        // The new form's id is read from the first returned row.
        String formId = postJson("/lcp/dynamic/form/submit", Collections.singletonList(row("formCode", code, "title", "请假单",
                "processCode", PROCESS))).getJSONArray("rows").getJSONObject(0).getString("id");
        // Adds the single text field reason, which the tests fill when they submit records.
        postJson("/lcp/dynamic/form/detail/submit", Collections.singletonList(row("formId", formId, "field", "reason", "type", "text",
                "label", "Reason", "sortNum", 1, "__status", "add")));
        // Resubmits the same row with operation publish and status 1; only this step's success is
        // checked.
        assertTrue(postJson("/lcp/dynamic/form/submit", Collections.singletonList(row("id", formId, "formCode", code, "title", "请假单",
                "processCode", PROCESS, "operation", "publish", "status", "1"))).getBooleanValue("success"));
        return formId;
    }

    /** The open task of the instance, opened on its page and acted on there by its assignee; the page's message. */
    private String act(String procInstId, String approveResult, String carbonCopyUsers) throws Exception {
        // Polled because the previous action may not yet have produced the next task.
        Task task = await(() -> taskService.createTaskQuery().processInstanceId(procInstId).singleResult());
        // Signs in as the assignee, replacing whatever session came before.
        signIn(task.getAssignee());
        // The rendered page has to contain the task's name.
        assertTrue(get("/activiti/dd_task_detail.html", "taskId", task.getId(), "processInstanceId", procInstId).contains(task.getName()));
        return postPage("/activiti/task/action", "taskId", task.getId(), "processInstanceId", procInstId, "approveResult", approveResult,
                "comment", "ok", "carbonCopyUsers", carbonCopyUsers);
    }

    private void awaitFormStatus(String businessKey, String status) throws Exception {
        // The form's table is lcp_dynamic_t_ plus the form code; this waits until the record of
        // the business key reaches the given status.
        awaitRow("SELECT * FROM lcp_dynamic_t_" + code + " WHERE business_key = ? AND form_status = ?", businessKey, status);
    }

    private List<Map<String, Object>> taskCopies(String procInstId) {
        return jdbc.queryForList("SELECT * FROM lcp_wfl_task_inst WHERE proc_inst_id = ? ORDER BY id", procInstId);
    }

    @Test
    public void formRecordStartsTheShippedProcessAndItsApproverRejectsOnThePage() throws Exception {
        publishForm();
        signIn(a);
        // Submitting a record to the published form starts the bound process, and the answer
        // carries the record's business key.
        String businessKey = postJson("/lcp/dynamic/table/submit/" + code, row("reason", "leave")).getJSONObject("row")
                .getString("business_key");
        // Polled because the process instance id is written onto the record after the submit
        // returns.
        String procInstId = (String) awaitRow("SELECT process_inst_id FROM lcp_dynamic_t_" + code + " WHERE business_key = ?"
                + " AND process_inst_id IS NOT NULL", businessKey).get("process_inst_id");
        // the first node is auto-approved; the todo of the second links to the task page through dd_handle.html
        Map<String, Object> todo = awaitRow("SELECT * FROM lcp_wfl_task_inst WHERE proc_inst_id = ?", procInstId);
        String link = (String) todo.get("url");
        assertTrue(link, link.startsWith(BASE + "/dd_handle.html?url="));
        // Decodes what follows url= and cuts BASE off so get can prefix it again; example: BASE +
        // "/dd_handle.html?url=" + encoded(BASE + "/p?x=1") gives /p?x=1.
        String page = URLDecoder.decode(link.substring(link.indexOf("url=") + 4), "UTF-8").substring(BASE.length());
        assertTrue(get(page).contains("经理审批"));

        // A rejection ends the form at status 3, the process copy as ended and the task copy with
        // result REJECTED.
        assertTrue(act(procInstId, "REJECTED", "").contains("已拒绝"));
        awaitFormStatus(businessKey, "3");
        awaitRow("SELECT * FROM lcp_wfl_process_inst WHERE proc_inst_id = ? AND status = 'ended'", procInstId);
        awaitRow("SELECT * FROM lcp_wfl_task_inst WHERE proc_inst_id = ? AND result = 'REJECTED'", procInstId);
        // The rejection updates the existing task copy rather than adding another.
        assertEquals(1, taskCopies(procInstId).size());
        assertTrue(await(() -> JSON.parseArray(cn.hutool.http.HttpUtil.get(portalAddress + "/records?path=/api/restful/wfl/task/inst/update"))
                .stream().map(JSONObject.class::cast).anyMatch(t -> todo.get("task_id").equals(t.getString("taskId"))
                        && "REJECTED".equals(t.getString("result")))));
    }

    @Test
    public void instanceCreatedWithItsFormIsApprovedThroughBothTasksOnThePage() throws Exception {
        String formId = publishForm();
        // Replaces any extension row so the process is enabled for outer use, which
        // /wfl/instance/create checks.
        jdbc.update("DELETE FROM lcp_wfl_model_ext WHERE proc_code = ?", PROCESS);
        jdbc.update("INSERT INTO lcp_wfl_model_ext (proc_code, outer_use_enabled) VALUES (?, 'Y')", PROCESS);
        signIn(a);
        String businessKey = "BK" + s;
        // The variables pass the form id as a long named _formId, the applicant as empCode and b
        // as supEmpCode, who gets the second task below.
        JSONObject created = postJson("/wfl/instance/create", row("empCode", a, "tableName", "lcp_dynamic_t_" + code, "dynamicFlag", false,
                "businessKey", businessKey, "processDefinitionKey", PROCESS, "tableDataMap", row("reason", "trip", "business_key", businessKey),
                "variables", Arrays.asList(row("name", "_formId", "value", Long.valueOf(formId), "type", "long"),
                        row("name", "empCode", "value", a), row("name", "supEmpCode", "value", b))));
        String procInstId = created.getJSONObject("row").getString("processInstanceId");
        // Status 1 marks the record once its process is running.
        awaitFormStatus(businessKey, "1");

        // A code never inserted as a user; only the copy row written for it is checked.
        String copied = "pc" + s;
        assertTrue(act(procInstId, "APPROVED", copied).contains("已同意"));
        // Approving with a copy user writes a copy row for that code and moves the process on to
        // b's task.
        awaitRow("SELECT * FROM lcp_wfl_copy_inst WHERE proc_inst_id = ? AND assignee = ?", procInstId, copied);
        awaitRow("SELECT * FROM lcp_wfl_task_inst WHERE proc_inst_id = ? AND assignee = ?", procInstId, b);
        // act finds the new open task, which is now b's, and signs in as b.
        assertTrue(act(procInstId, "APPROVED", "").contains("已同意"));
        awaitFormStatus(businessKey, "2");
        awaitRow("SELECT * FROM lcp_wfl_task_inst WHERE proc_inst_id = ? AND result = 'APPROVED'", procInstId);
        // Once b has approved, b's pending list (type 1) reports a total of zero.
        assertEquals(0, JSON.parseObject(get("/wflTask/query", "employeeCode", b, "type", "1")).getJSONArray("rows")
                .getJSONObject(0).getIntValue("totalSize"));
    }

    @Test
    public void recallsCloseTheCopiesOfWhatTheyTakeBack() throws Exception {
        // Needed because the recalls go through /api/restful/.
        useRestfulToken();
        String taken = startProcessAs(a, PROCESS, "BK" + s, row("empCode", a, "supEmpCode", b));
        // a approves the first task, which moves the process to b.
        act(taken, "APPROVED", "");
        awaitRow("SELECT * FROM lcp_wfl_task_inst WHERE proc_inst_id = ? AND assignee = ?", taken, b);
        // a recalls while b's task is still open: b's task copy is closed as RECALL and a new copy
        // for a opens with no end time.
        assertTrue(postJson("/api/restful/wfl/recall", row("employeeCode", a, "procInstId", taken)).getBooleanValue("success"));
        awaitRow("SELECT * FROM lcp_wfl_task_inst WHERE proc_inst_id = ? AND assignee = ? AND result = 'RECALL'", taken, b);
        awaitRow("SELECT * FROM lcp_wfl_task_inst WHERE proc_inst_id = ? AND assignee = ? AND end_time IS NULL", taken, a);

        // A second instance, reusing the business key, is recalled before anyone acts on it, which
        // ends the whole process.
        String withdrawn = startProcessAs(a, PROCESS, "BK" + s, row("empCode", a, "supEmpCode", b));
        // Waits for the process copy to exist, so the recall has a local record to close.
        awaitRow("SELECT * FROM lcp_wfl_process_inst WHERE proc_inst_id = ?", withdrawn);
        assertTrue(postJson("/api/restful/wfl/recall", row("employeeCode", a, "procInstId", withdrawn)).getBooleanValue("success"));
        awaitRow("SELECT * FROM lcp_wfl_process_inst WHERE proc_inst_id = ? AND status = 'ended'", withdrawn);
    }
}
