package com.elteto.lcp.activiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;
import com.elteto.lcp.activiti.components.RetryProcessSyncData;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.activiti.engine.HistoryService;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * The shipped model on the engine: start, tasks assigned by empService expressions, completion to the end.
 */
public class WorkflowEngineTest extends AppTestBase {

    @Autowired
    private HistoryService historyService;
    @Autowired
    private StringRedisTemplate redis;
    /**
     * Retry job for portal sync. The last test runs it once against the Redis list
     * hap:cache:wfl:portal_process.
     */
    @Autowired
    private RetryProcessSyncData retryJob;
    @org.springframework.beans.factory.annotation.Value("${portal.address}")
    private String portalAddress;

    private String start(String approver, String manager) {
        return startProcess("lcp_two_step_approval", "BK" + System.nanoTime(), row("empCode", approver, "supEmpCode", manager));
    }

    @Test
    public void processRunsToItsEndThroughTheExpressionAssignees() throws Exception {
        String procInstId = start("emp_a", "emp_b");
        approve(procInstId);
        // the first node is the applicant's (the instance's start node): only the later tasks are todos
        awaitRow("SELECT * FROM lcp_wfl_task_inst WHERE proc_inst_id = ? AND assignee = 'emp_b'", procInstId);
        signIn("admin");
        JSONObject todo = openTasks("emp_b").getJSONObject(0);
        assertEquals(procInstId, todo.getString("procInstId"));
        assertEquals("经理审批", todo.getString("taskName"));
        approve(procInstId);
        // After the second approval the historic instance has an end time, so the process reached
        // its end.
        assertNotNull(historyService.createHistoricProcessInstanceQuery().processInstanceId(procInstId).singleResult().getEndTime());

        // the local_process consumer keeps the instance and task rows; the portal_process one posts them to the portal
        awaitRow("SELECT * FROM lcp_wfl_process_inst WHERE proc_inst_id = ? AND status = 'ended'", procInstId);
        awaitRow("SELECT * FROM lcp_wfl_task_inst WHERE proc_inst_id = ? AND end_time IS NOT NULL AND assignee = 'emp_b'", procInstId);
        // Polls the portal records up to 100 times at 100 ms until the instance id appears; the
        // assert after the loop covers timeout.
        for (int i = 0; i < 100 && !portalRecords("/api/restful/wfl/process/inst/create").contains(procInstId); i++) {
            Thread.sleep(100);
        }
        assertTrue(portalRecords("/api/restful/wfl/process/inst/create").contains(procInstId));
        Map<String, Object> inst = jdbc.queryForMap("SELECT * FROM lcp_wfl_process_inst WHERE proc_inst_id = ?", procInstId);
        assertEquals("ended", inst.get("status"));
        assertEquals("admin", inst.get("start_user"));
        assertEquals("部门审批", inst.get("start_node_name"));
        // Only one task row exists, the manager's, with result APPROVED.
        List<Map<String, Object>> tasks = jdbc.queryForList("SELECT * FROM lcp_wfl_task_inst WHERE proc_inst_id = ?", procInstId);
        assertEquals(1, tasks.size());
        assertEquals("APPROVED", tasks.get(0).get("result"));
        assertEquals(0, openTasks("emp_b").stream().filter(t -> procInstId.equals(((JSONObject) t).getString("procInstId"))).count());
    }

    /**
     * Reads the taskList nested under the first row of the /wflTask/query answer for the employee.
     */
    private JSONArray openTasks(String employeeCode) throws Exception {
        return JSON.parseObject(get("/wflTask/query", "employeeCode", employeeCode, "type", "1")).getJSONArray("rows")
                .getJSONObject(0).getJSONArray("taskList");
    }

    @Test
    public void todoCountAnswersOpenTasksOfTheEmployee() throws Exception {
        signIn("admin");
        // A fresh employee code keeps other runs' tasks out of the count. One started process
        // therefore gives a count of 1, on the first node 部门审批, in both the count and the feed.
        String employee = "emp" + System.nanoTime();
        start(employee, "emp_b");
        JSONObject counts = JSON.parseObject(get("/lcp/wfl/getTodoCount", "employeeCode", employee));
        assertEquals(1, counts.getIntValue("todoCount"));
        JSONObject feed = JSON.parseObject(get("/wflTask/lcpActi/query", "employeeCode", employee, "type", "1"))
                .getJSONArray("rows").getJSONObject(0);
        assertEquals(1, feed.getIntValue("totalSize"));
        assertEquals("部门审批", feed.getJSONArray("taskList").getJSONObject(0).getString("taskName"));
    }

    @Test
    public void engineHelpersAnswerFromTheRunningProcess() throws Exception {
        signIn("admin");
        useRestfulToken();
        String procInstId = start("emp_h", "emp_i");
        approve(procInstId);
        // Nodes come back as deptApprove then managerApprove, with emp_h on the first. The first
        // user task is deptApprove, and the variables include the manager code emp_i.
        JSONArray nodes = JSON.parseArray(get("/lcp/wfl/getActivitiNodeByProcId", "procId", procInstId));
        assertEquals(Arrays.asList("deptApprove", "managerApprove"), Arrays.asList(
                nodes.getJSONObject(0).getString("nodeId"), nodes.getJSONObject(1).getString("nodeId")));
        assertEquals("emp_h", nodes.getJSONObject(0).getString("assignee"));
        assertEquals("deptApprove", JSON.parseObject(get("/lcp/wfl/getFirstUserTaskByProcId", "procId", procInstId)).getString("id"));
        assertTrue(postForm("/lcp/wfl/variable/list", "procId", procInstId).getJSONArray("rows").toJSONString().contains("emp_i"));

        // past its due date, in a unit whose level the process allows 0 hours: listed with the unit's charge to urge
        String late = "late" + System.nanoTime();
        // Builds company late+C with department late+U under it at dept_level 1 and main charge
        // late+M; the employee late is assigned to late+U.
        jdbc.update("INSERT INTO hr_org_unit (unit_code, name, enabled_flag) VALUES (?, 'company', 'Y')", late + "C");
        jdbc.update("INSERT INTO hr_org_unit (unit_code, parent_code, name, enabled_flag, dept_level, main_charge) VALUES (?, ?, 'dept', 'Y', '1', ?)",
                late + "U", late + "C", late + "M");
        jdbc.update("INSERT INTO t_fnd_employee_assign (employee_code, unit_code, primary_position_flag, enabled_flag, is_in_job, post_stat)"
                + " VALUES (?, ?, 'Y', 'Y', 'Y', 'Y')", late, late + "U");
        String overdue = taskService.createTaskQuery().processInstanceId(startProcess("lcp_test_rebut", "BK" + late, row("user", late)))
                .singleResult().getId();
        // Due one hour ago, so this task counts as timed out.
        taskService.setDueDate(overdue, new Date(System.currentTimeMillis() - 3600_000L));
        // a task due in an hour is not late yet
        String early = taskService.createTaskQuery().processInstanceId(startProcess("lcp_test_rebut", "BKe" + late, row("user", late)))
                .singleResult().getId();
        taskService.setDueDate(early, new Date(System.currentTimeMillis() + 3600_000L));
        JSONArray timedOut = JSON.parseObject(get("/api/public/wfl/timeout/list")).getJSONArray("rows");
        // Of the timeout rows, only the overdue task's is checked: its supervisor must be the
        // unit's main charge late+M.
        assertEquals(Collections.singletonList(late + "M"), timedOut.stream().map(JSONObject.class::cast)
                .filter(t -> overdue.equals(t.getString("taskId"))).map(t -> t.getString("supervisor")).collect(Collectors.toList()));
        assertTrue(timedOut.stream().map(JSONObject.class::cast).noneMatch(t -> early.equals(t.getString("taskId"))));

        // Asks whether emp_h, who already approved the first task, may recall the instance. The
        // answer has recall true and startRecall false.
        Map<String, Object> judge = new HashMap<>();
        judge.put("employeeCode", "emp_h");
        judge.put("procInstIdList", Collections.singletonList(procInstId));
        JSONObject answer = postJson("/api/restful/wfl/recall/judge", judge).getJSONArray("rows").getJSONObject(0);
        assertTrue(answer.getBooleanValue("recall"));
        assertTrue(!answer.getBooleanValue("startRecall"));
    }

    @Test
    public void retryJobRequeuesUnsentPortalData() throws Exception {
        String taskId = "t" + System.nanoTime();
        redis.opsForList().rightPush("hap:cache:wfl:portal_process", "{\"key\":\"todo\",\"data\":{\"taskId\":\"" + taskId + "\"}}");
        // One run with a null argument must drain the queue to size 0, and the message must then
        // reach the portal under task/inst/create.
        retryJob.safeExecute(null);
        assertEquals(Long.valueOf(0), redis.opsForList().size("hap:cache:wfl:portal_process"));
        for (int i = 0; i < 100 && !portalRecords("/api/restful/wfl/task/inst/create").contains(taskId); i++) {
            Thread.sleep(100);
        }
        assertTrue(portalRecords("/api/restful/wfl/task/inst/create").contains(taskId));
    }

    /**
     * Returns the portal's record text for a path; callers search it for an id.
     */
    private String portalRecords(String path) throws Exception {
        return cn.hutool.http.HttpUtil.get(portalAddress + "/records?path=" + path);
    }
}
