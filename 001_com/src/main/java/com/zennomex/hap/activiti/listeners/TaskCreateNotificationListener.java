/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.listeners;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.elteto.lcp.activiti.components.ProcessLocalMessageReceiver;
import com.elteto.lcp.activiti.components.ProcessPortalMessageReceiver;
import com.elteto.lcp.activiti.dto.PortalProcessInst;
import com.elteto.lcp.activiti.dto.WflTaskInst;
import com.elteto.lcp.dingding.components.ProcessDdMessageReceiver;
import com.elteto.lcp.dingding.dto.DdProcessInst;
import com.elteto.lcp.dingding.dto.DdProcessTask;
import com.elteto.lcp.mq.vo.RedisMqVo;
import com.zennomex.hap.activiti.service.IActivitiService;
import com.zennomex.hap.message.IMessagePublisher;

import org.activiti.bpmn.model.Task;
import org.activiti.engine.HistoryService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.TaskService;
import org.activiti.engine.delegate.TransactionDependentTaskListener;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.repository.ProcessDefinition;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Sends the todo messages once a task is created (attached to every user task on "create", after commit): the
 * {@code instance} message when the process's first task appears (the applicant's node, which the instance carries as
 * its start node), then one {@code todo} message per open task of a later node, on the queues {@code portal_process}
 * and {@code local_process} (TaskEndNotificationListener closes todos past the first node only); the same two, shaped
 * as the DingTalk work record and its task (of every node), on {@code dd_process} (its consumer drops them unless
 * {@code activiti.dd.process.open=Y}).
 */
public class TaskCreateNotificationListener implements TransactionDependentTaskListener {

    /**
     * TaskService supplies the node's open tasks, HistoryService the instance and its task count,
     * and RepositoryService the definition's key and name.
     */
    @Autowired
    private TaskService taskService;
    @Autowired
    private HistoryService historyService;
    @Autowired
    private RepositoryService repositoryService;
    /**
     * Turns the starter and assignee codes into names for the messages.
     */
    @Autowired
    private IActivitiService activitiService;
    /**
     * publish sends one message to two queues; publishDd sends one to the dd queue.
     */
    @Autowired
    private IMessagePublisher messagePublisher;

    /**
     * Placed verbatim in front of both the handler page and the target page; the empty default
     * leaves both links relative.
     */
    @Value("${sys.webroot.url:}")
    private String webRoot;

    @Override
    public void notify(String processInstanceId, String executionId, Task task, Map<String, Object> executionVariables,
                       Map<String, Object> customPropertiesMap) {
        // The callback has no execution entity, so null is passed; sendMessage uses only the
        // instance id, the node and the execution id.
        sendMessage(null, task, processInstanceId, executionId);
    }

    /**
     * Announces the open tasks of the node {@code task} in the process instance that run on {@code executionId}; the
     * first task of a process also announces the instance, once.
     */
    public void sendMessage(ExecutionEntity execution, Task task, String procInstId, String executionId) {
        // Only tasks of this node are fetched, since the BPMN task's id is the task definition
        // key, ordered by task id. An empty result sends nothing.
        List<org.activiti.engine.task.Task> open = taskService.createTaskQuery().processInstanceId(procInstId)
                .taskDefinitionKey(task.getId()).orderByTaskId().asc().list();
        if (open.isEmpty()) {
            return;
        }
        HistoricProcessInstance instance = historyService.createHistoricProcessInstanceQuery()
                .processInstanceId(procInstId).singleResult();
        ProcessDefinition definition = repositoryService.getProcessDefinition(instance.getProcessDefinitionId());
        // Detects the first node by comparing counts: if every historic task of the instance is
        // one of the open tasks, no earlier node ever created a task. Example: a start node with
        // one task gives 1 == 1; at a second node with two tasks, history holds 3 against 2 open,
        // so first is false.
        boolean first = historyService.createHistoricTaskInstanceQuery().processInstanceId(procInstId).count() == open.size();
        // Only the execution that owns the first open task sends the instance message, so several
        // executions on the node send it once. A null executionId accepts any task.
        if (first && isOwnTask(open.get(0), executionId)) {
            PortalProcessInst inst = new PortalProcessInst();
            inst.setProcInstId(procInstId);
            inst.setProcessDefinitionId(instance.getProcessDefinitionId());
            inst.setProcCode(definition.getKey());
            inst.setName(definition.getName());
            inst.setBusinessKey(instance.getBusinessKey());
            inst.setStartUser(instance.getStartUserId());
            // getEmployeeName returns the code itself when no employee matches, and null for a
            // null starter.
            inst.setStartUserName(activitiService.getEmployeeName(instance.getStartUserId()));
            // The node whose task is being created is recorded as the instance's current node.
            inst.setCurrentNodeName(task.getName());
            inst.setUrl(url("/activiti/dd_process_instance_detail.html?processInstanceId=" + procInstId));
            inst.setStatus("running");
            inst.setStartTime(instance.getStartTime());
            // Published to both the portal and the local queue under the instance key.
            publish(ProcessLocalMessageReceiver.KEY_INSTANCE, inst);
            DdProcessInst record = new DdProcessInst();
            record.setProcessInstanceId(procInstId);
            record.setTitle(definition.getName());
            record.setOriginatorUserId(instance.getStartUserId());
            record.setStartUser(inst.getStartUserName());
            record.setBusinessKey(instance.getBusinessKey());
            record.setUrl(inst.getUrl());
            record.setStartTime(instance.getStartTime());
            // The dd record reuses the starter name and link already built for inst.
            publishDd(ProcessDdMessageReceiver.KEY_INSTANCE, record);
        }
        for (org.activiti.engine.task.Task todo : open) {
            // Tasks of other executions on this node are left for those executions' own calls to
            // announce.
            if (!isOwnTask(todo, executionId)) {
                continue;
            }
            WflTaskInst data = new WflTaskInst();
            data.setProcInstId(procInstId);
            data.setProcCode(definition.getKey());
            data.setTaskId(todo.getId());
            data.setTaskName(todo.getName());
            data.setBusinessKey(instance.getBusinessKey());
            data.setAssignee(todo.getAssignee());
            data.setAssigneeName(activitiService.getEmployeeName(todo.getAssignee()));
            data.setUrl(url("/activiti/dd_task_detail.html?taskId=" + todo.getId() + "&processInstanceId=" + procInstId));
            data.setStartTime(todo.getCreateTime());
            if (!first) {
                publish(ProcessLocalMessageReceiver.KEY_TODO, data);
            }
            DdProcessTask ddTask = new DdProcessTask();
            ddTask.setProcessInstanceId(procInstId);
            ddTask.setTaskId(todo.getId());
            ddTask.setActivityId(todo.getTaskDefinitionKey());
            ddTask.setUserName(todo.getAssignee());
            ddTask.setUrl(data.getUrl());
            ddTask.setType("todo");
            publishDd(ProcessDdMessageReceiver.KEY_TODO, ddTask);
        }
    }

    private void publish(String key, Object data) {
        RedisMqVo message = message(key, data);
        // One message object, with a single send time, goes to both queues, so the two receivers
        // get identical payloads.
        messagePublisher.message(ProcessPortalMessageReceiver.QUEUE, message);
        messagePublisher.message(ProcessLocalMessageReceiver.QUEUE, message);
    }

    private static boolean isOwnTask(org.activiti.engine.task.Task todo, String executionId) {
        // Null means no filtering, which notify passes on from the engine callback.
        return executionId == null || executionId.equals(todo.getExecutionId());
    }

    private void publishDd(String key, Object data) {
        messagePublisher.message(ProcessDdMessageReceiver.QUEUE, message(key, data));
    }

    private static RedisMqVo message(String key, Object data) {
        RedisMqVo message = new RedisMqVo();
        message.setKey(key);
        // Stamped when the message is published; the task's own creation time travels inside the
        // data.
        message.setSendTime(new Date());
        message.setData(data);
        return message;
    }

    private String url(String page) {
        try {
            // The absolute target is URL-encoded as a whole into the handler's url parameter.
            // Example: webRoot "h/" and page "p?a=1&b=2" give
            // "h/dd_handle.html?url=h%2Fp%3Fa%3D1%26b%3D2".
            return webRoot + "dd_handle.html?url=" + URLEncoder.encode(webRoot + page, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
