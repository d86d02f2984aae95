package com.elteto.lcp.activiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.AppTestBase;
import com.zennomex.hap.activiti.dto.TaskActionRequestExt;
import com.zennomex.hap.activiti.service.IActivitiService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.impl.RequestHelper;

import java.util.ArrayList;
import java.util.List;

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
        action.setAction("approve");
        action.setComment("ok");
        activitiService.executeTaskAction(as(assignee), task.getId(), action, true);
    }

    @Test
    public void processRunsToItsEndThroughTheExpressionAssignees() throws Exception {
        redis.delete("local_process");
        String procInstId = start("emp_a", "emp_b");
        complete(procInstId, "emp_a");
        complete(procInstId, "emp_b");
        assertNotNull(historyService.createHistoricProcessInstanceQuery().processInstanceId(procInstId).singleResult().getEndTime());

        List<String> keys = new ArrayList<>();
        for (String message : redis.opsForList().range("local_process", 0, -1)) {
            JSONObject json = JSON.parseObject(message);
            if (message.contains(procInstId)) {
                keys.add(0, json.getString("key"));
            }
        }
        assertEquals("instance", keys.get(0));
        assertTrue(keys.contains("todo"));
        assertTrue(keys.contains("update_instance"));
    }

    @Test
    public void todoCountAnswersOpenTasksOfTheEmployee() throws Exception {
        signIn("admin");
        String employee = "emp" + System.nanoTime();
        start(employee, "emp_b");
        JSONObject counts = JSON.parseObject(get("/lcp/wfl/getTodoCount", "employeeCode", employee));
        assertEquals(1, counts.getIntValue("todoCount"));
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
}
