/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.listeners;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.mapper.EmployeeMapper;
import com.zennomex.hap.message.IMessagePublisher;

import org.activiti.bpmn.model.Task;
import org.activiti.engine.HistoryService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.delegate.TransactionDependentTaskListener;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.repository.ProcessDefinition;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Sends the todo messages once a task is created (attached to every user task on "create", after commit): the
 * {@code instance} message when the process's first task appears, then one {@code todo} message per open task of the
 * node, on the queues {@code portal_process} and {@code local_process}; the same two, shaped as the DingTalk work record
 * and its task, on {@code dd_process} (its consumer drops them unless {@code activiti.dd.process.open=Y}).
 */
public class TaskCreateNotificationListener implements TransactionDependentTaskListener {

    @Autowired
    private TaskService taskService;
    @Autowired
    private RuntimeService runtimeService;
    @Autowired
    private HistoryService historyService;
    @Autowired
    private RepositoryService repositoryService;
    @Autowired
    private EmployeeMapper employeeMapper;
    @Autowired
    private IMessagePublisher messagePublisher;

    @Value("${sys.webroot.url:}")
    private String webRoot;

    @Override
    public void notify(String processInstanceId, String executionId, Task task, Map<String, Object> executionVariables,
                       Map<String, Object> customPropertiesMap) {
        sendMessage(null, task, processInstanceId, executionId);
    }

    /**
     * Announces the open tasks of the node {@code task} in the process instance; the first task of a process also
     * announces the instance.
     */
    public void sendMessage(ExecutionEntity execution, Task task, String procInstId, String executionId) {
        List<org.activiti.engine.task.Task> open = taskService.createTaskQuery().processInstanceId(procInstId)
                .taskDefinitionKey(task.getId()).list();
        if (open.isEmpty()) {
            return;
        }
        HistoricProcessInstance instance = historyService.createHistoricProcessInstanceQuery()
                .processInstanceId(procInstId).singleResult();
        ProcessDefinition definition = repositoryService.getProcessDefinition(instance.getProcessDefinitionId());
        if (historyService.createHistoricTaskInstanceQuery().processInstanceId(procInstId).count() == open.size()) {
            Map<String, Object> inst = new HashMap<>();
            inst.put("procInstId", procInstId);
            inst.put("processDefinitionId", instance.getProcessDefinitionId());
            inst.put("procCode", definition.getKey());
            inst.put("name", definition.getName());
            inst.put("businessKey", instance.getBusinessKey());
            inst.put("startUser", instance.getStartUserId());
            inst.put("startUserName", employeeName(instance.getStartUserId()));
            inst.put("currentNodeName", task.getName());
            inst.put("url", url("/activiti/dd_process_instance_detail.html?processInstanceId=" + procInstId));
            inst.put("status", "running");
            inst.put("startTime", instance.getStartTime());
            publish("instance", inst);
            Map<String, Object> record = new HashMap<>();
            record.put("processInstanceId", procInstId);
            record.put("title", definition.getName());
            record.put("originatorUserId", instance.getStartUserId());
            record.put("startUser", inst.get("startUserName"));
            record.put("businessKey", instance.getBusinessKey());
            record.put("url", inst.get("url"));
            record.put("startTime", instance.getStartTime());
            publishDd("instance", record);
        }
        for (org.activiti.engine.task.Task todo : open) {
            Map<String, Object> data = new HashMap<>();
            data.put("procInstId", procInstId);
            data.put("procCode", definition.getKey());
            data.put("taskId", todo.getId());
            data.put("taskName", todo.getName());
            data.put("businessKey", instance.getBusinessKey());
            data.put("assignee", todo.getAssignee());
            data.put("assigneeName", employeeName(todo.getAssignee()));
            data.put("url", url("/activiti/dd_task_detail.html?taskId=" + todo.getId() + "&processInstanceId=" + procInstId));
            data.put("startTime", todo.getCreateTime());
            publish("todo", data);
            Map<String, Object> ddTask = new HashMap<>();
            ddTask.put("processInstanceId", procInstId);
            ddTask.put("taskId", todo.getId());
            ddTask.put("activityId", todo.getTaskDefinitionKey());
            ddTask.put("userName", todo.getAssignee());
            ddTask.put("url", data.get("url"));
            ddTask.put("type", "todo");
            publishDd("todo", ddTask);
        }
    }

    private void publish(String key, Map<String, Object> data) {
        Map<String, Object> message = new HashMap<>();
        message.put("key", key);
        message.put("sendTime", new Date());
        message.put("data", data);
        messagePublisher.message("portal_process", message);
        messagePublisher.message("local_process", message);
    }

    private void publishDd(String key, Map<String, Object> data) {
        Map<String, Object> message = new HashMap<>();
        message.put("key", key);
        message.put("sendTime", new Date());
        message.put("data", data);
        messagePublisher.message("dd_process", message);
    }

    private String employeeName(String employeeCode) {
        Employee employee = employeeCode == null ? null : employeeMapper.queryByCode(employeeCode);
        return employee == null ? employeeCode : employee.getName();
    }

    private String url(String page) {
        try {
            return webRoot + "dd_handle.html?url=" + URLEncoder.encode(webRoot + page, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
