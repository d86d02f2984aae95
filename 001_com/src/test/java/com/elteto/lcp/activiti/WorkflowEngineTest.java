package com.elteto.lcp.activiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;
import com.elteto.lcp.activiti.components.ProcessLocalMessageReceiver;
import com.elteto.lcp.activiti.components.RetryProcessSyncData;
import com.zennomex.hap.activiti.dto.TaskActionRequestExt;
import com.zennomex.hap.activiti.service.IActivitiService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.impl.RequestHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.HistoryService;
import org.activiti.engine.TaskService;
import org.activiti.engine.task.Task;
import org.activiti.rest.service.api.engine.variable.RestVariable;
import org.activiti.rest.service.api.runtime.process.ProcessInstanceCreateRequest;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * The shipped model on the engine: start, tasks assigned by empService expressions, completion to the end.
 */
public class WorkflowEngineTest extends AppTestBase {

    @Autowired
    private IActivitiService activitiService;
    @Autowired
    private TaskService taskService;
    @Autowired
    private HistoryService historyService;
    @Autowired
    private StringRedisTemplate redis;
    @Autowired
    private ProcessLocalMessageReceiver localReceiver;
    @Autowired
    private RetryProcessSyncData retryJob;
    @org.springframework.beans.factory.annotation.Value("${portal.address}")
    private String portalAddress;

    private static RestVariable var(String name, Object value) {
        RestVariable variable = new RestVariable();
        variable.setName(name);
        variable.setValue(value);
        return variable;
    }

    private static IRequest as(String employeeCode) {
        IRequest request = RequestHelper.newEmptyRequest();
        request.setEmployeeCode(employeeCode);
        return request;
    }

    private String start(String approver, String manager) {
        ProcessInstanceCreateRequest create = new ProcessInstanceCreateRequest();
        create.setProcessDefinitionKey("lcp_two_step_approval");
        create.setBusinessKey("BK" + System.nanoTime());
        List<RestVariable> variables = new ArrayList<>();
        variables.add(var("approver", approver));
        variables.add(var("manager", manager));
        create.setVariables(variables);
        return activitiService.startProcess(as("admin"), create).getId();
    }

    private void complete(String procInstId, String assignee) throws Exception {
        Task task = taskService.createTaskQuery().processInstanceId(procInstId).singleResult();
        assertEquals(assignee, task.getAssignee());
        TaskActionRequestExt action = new TaskActionRequestExt();
        action.setAction("complete");
        action.setComment("ok");
        action.setVariables(Collections.singletonList(var("approveResult", "APPROVED")));
        activitiService.executeTaskAction(as(assignee), task.getId(), action, true);
    }

    @Test
    public void processRunsToItsEndThroughTheExpressionAssignees() throws Exception {
        String procInstId = start("emp_a", "emp_b");
        complete(procInstId, "emp_a");
        complete(procInstId, "emp_b");
        assertNotNull(historyService.createHistoricProcessInstanceQuery().processInstanceId(procInstId).singleResult().getEndTime());

        // the local_process consumer keeps the instance and task rows; the portal_process one posts them to the portal
        awaitRow("SELECT * FROM lcp_wfl_process_inst WHERE proc_inst_id = ? AND status = 'ended'", procInstId);
        awaitRow("SELECT * FROM lcp_wfl_task_inst WHERE proc_inst_id = ? AND end_time IS NOT NULL AND assignee = 'emp_b'", procInstId);
        for (int i = 0; i < 100 && !portalRecords("/api/restful/wfl/process/inst/create").contains(procInstId); i++) {
            Thread.sleep(100);
        }
        assertTrue(portalRecords("/api/restful/wfl/process/inst/create").contains(procInstId));
        Map<String, Object> inst = jdbc.queryForMap("SELECT * FROM lcp_wfl_process_inst WHERE proc_inst_id = ?", procInstId);
        assertEquals("ended", inst.get("status"));
        assertEquals("admin", inst.get("start_user"));
        assertEquals("部门审批", inst.get("start_node_name"));
        List<Map<String, Object>> tasks = jdbc.queryForList(
                "SELECT * FROM lcp_wfl_task_inst WHERE proc_inst_id = ? ORDER BY start_time, id", procInstId);
        assertEquals(2, tasks.size());
        assertEquals("emp_a", tasks.get(0).get("assignee"));
        assertEquals("emp_b", tasks.get(1).get("assignee"));
        assertEquals("APPROVED", tasks.get(1).get("result"));
        assertNotNull(tasks.get(1).get("end_time"));

        signIn("admin");
        JSONObject feed = JSON.parseObject(get("/wflTask/query", "employeeCode", "emp_a", "type", "1")).getJSONArray("rows").getJSONObject(0);
        JSONObject todo = feed.getJSONArray("taskList").getJSONObject(0);
        assertEquals(procInstId, todo.getString("procInstId"));
        assertEquals("部门审批", todo.getString("taskName"));
    }

    @Test
    public void todoCountAnswersOpenTasksOfTheEmployee() throws Exception {
        signIn("admin");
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
    public void starterRecallsUntilTheFirstTaskIsDone() throws Exception {
        String procInstId = start("emp_r", "emp_s");
        assertTrue(activitiService.isStartRecall(procInstId, "admin"));
        complete(procInstId, "emp_r");
        assertTrue(!activitiService.isStartRecall(procInstId, "admin"));
        assertTrue(activitiService.isTaskRecall(procInstId, "emp_r"));
        activitiService.taskRecall(as("emp_r"), procInstId, "emp_r");
        assertEquals("emp_r", taskService.createTaskQuery().processInstanceId(procInstId).singleResult().getAssignee());
    }

    @Test
    public void engineHelpersAnswerFromTheRunningProcess() throws Exception {
        signIn("admin");
        useRestfulToken();
        String procInstId = start("emp_h", "emp_i");
        complete(procInstId, "emp_h");
        JSONArray nodes = JSON.parseArray(get("/lcp/wfl/getActivitiNodeByProcId", "procId", procInstId));
        assertEquals(Arrays.asList("deptApprove", "managerApprove"), Arrays.asList(
                nodes.getJSONObject(0).getString("nodeId"), nodes.getJSONObject(1).getString("nodeId")));
        assertEquals("emp_h", nodes.getJSONObject(0).getString("assignee"));
        assertEquals("deptApprove", JSON.parseObject(get("/lcp/wfl/getFirstUserTaskByProcId", "procId", procInstId)).getString("id"));
        assertTrue(postForm("/lcp/wfl/variable/list", "procId", procInstId).getJSONArray("rows").toJSONString().contains("emp_i"));
        assertTrue(JSON.parseObject(get("/api/public/wfl/timeout/list")).getBooleanValue("success"));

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
        retryJob.safeExecute(null);
        assertEquals(Long.valueOf(0), redis.opsForList().size("hap:cache:wfl:portal_process"));
        for (int i = 0; i < 100 && !portalRecords("/api/restful/wfl/task/inst/create").contains(taskId); i++) {
            Thread.sleep(100);
        }
        assertTrue(portalRecords("/api/restful/wfl/task/inst/create").contains(taskId));
    }

    private String portalRecords(String path) throws Exception {
        return cn.hutool.http.HttpUtil.get(portalAddress + "/records?path=" + path);
    }
}
