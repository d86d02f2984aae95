/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.elteto.lcp.activiti.service.IWflCcService;
import com.zennomex.hap.activiti.dto.ActivitiNode;
import com.zennomex.hap.activiti.dto.HistoricProcessInstanceResponseExt;
import com.zennomex.hap.activiti.dto.ProcessInstanceResponseExt;
import com.zennomex.hap.activiti.dto.TaskActionRequestExt;
import com.zennomex.hap.activiti.dto.TaskInfo;
import com.zennomex.hap.activiti.dto.TaskResponseExt;
import com.zennomex.hap.activiti.exception.TaskActionException;
import com.zennomex.hap.activiti.listeners.TaskEndNotificationListener;
import com.zennomex.hap.activiti.service.IActivitiService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.mapper.EmployeeMapper;

import org.activiti.bpmn.model.BpmnModel;
import org.activiti.bpmn.model.FlowElement;
import org.activiti.bpmn.model.UserTask;
import org.activiti.engine.HistoryService;
import org.activiti.engine.IdentityService;
import org.activiti.engine.ManagementService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.impl.context.Context;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.TaskEntity;
import org.activiti.engine.repository.Model;
import org.activiti.engine.repository.ProcessDefinition;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.Task;
import org.activiti.engine.task.TaskQuery;
import org.activiti.rest.common.api.DataResponse;
import org.activiti.rest.service.api.engine.variable.RestVariable;
import org.activiti.rest.service.api.history.HistoricProcessInstanceQueryRequest;
import org.activiti.rest.service.api.runtime.process.ProcessInstanceCreateRequest;
import org.activiti.rest.service.api.runtime.process.ProcessInstanceResponse;
import org.activiti.rest.service.api.runtime.task.TaskQueryRequest;
import org.apache.commons.lang3.StringUtils;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * The engine façade on Activiti 6's services. Lives in the app so that an action's carbon copies and a recall's closed
 * copies go through the project's own copy service and task-end messages.
 */
@Service
public class ActivitiServiceImpl implements IActivitiService {

    /** Statement of the project's mapper listing the models a user may start. */
    private static final String QUERY_PROCESS_BY_USER = "com.elteto.lcp.activiti.mapper.ExtensionActivitiMapper.queryProcessByUser";

    /** Statements of the project's mapper counting an employee's open tasks and unread carbon copies. */
    private static final String GET_TODO_COUNT = "com.elteto.lcp.activiti.mapper.ExtensionActivitiMapper.getTodoCount";
    /**
     * Run with the same employeeCode parameter map as GET_TODO_COUNT; its result is returned as
     * copyCount.
     */
    private static final String GET_COPY_COUNT = "com.elteto.lcp.activiti.mapper.ExtensionActivitiMapper.getCopyCount";

    @Autowired
    private RuntimeService runtimeService;
    @Autowired
    private TaskService taskService;
    @Autowired
    private HistoryService historyService;
    @Autowired
    private RepositoryService repositoryService;
    @Autowired
    private IdentityService identityService;
    /**
     * Runs the recall command inside the engine's own command context.
     */
    @Autowired
    private ManagementService managementService;
    /**
     * Used only to turn employee codes into names.
     */
    @Autowired
    private EmployeeMapper employeeMapper;
    /**
     * Runs the mapper statements named above directly by their statement ids.
     */
    @Autowired
    private SqlSessionTemplate sqlSessionTemplate;
    /**
     * Sends the carbon-copy messages once a completed task has committed.
     */
    @Autowired
    private IWflCcService wflCcService;
    @Autowired
    private TaskEndNotificationListener taskEndNotificationListener;

    /**
     * Values typed long or integer are parsed from their string form; every other value keeps what
     * it was deserialized as. Example: {name days, type long, value "3"} becomes days=3L. A null
     * list gives an empty map, a repeated name keeps the last value, and a non-numeric value
     * throws NumberFormatException.
     */
    private static Map<String, Object> toVariables(List<RestVariable> variables) {
        Map<String, Object> map = new HashMap<>();
        if (variables != null) {
            for (RestVariable variable : variables) {
                Object value = variable.getValue();
                if (value != null && "long".equals(variable.getType())) {
                    value = Long.valueOf(value.toString());
                } else if (value != null && "integer".equals(variable.getType())) {
                    value = Integer.valueOf(value.toString());
                }
                map.put(variable.getName(), value);
            }
        }
        return map;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ProcessInstanceResponse startProcess(IRequest request, ProcessInstanceCreateRequest createRequest) {
        Map<String, Object> variables = toVariables(createRequest.getVariables());
        // The engine records the authenticated user as the start user, which isStartRecall later
        // compares against the employee code.
        identityService.setAuthenticatedUserId(request.getEmployeeCode());
        ProcessInstance instance;
        try {
            instance = runtimeService.startProcessInstanceByKey(createRequest.getProcessDefinitionKey(),
                    createRequest.getBusinessKey(), variables);
        } finally {
            // Cleared in finally because the engine holds the id per thread; if it were left set,
            // later work on this thread would be credited to this employee.
            identityService.setAuthenticatedUserId(null);
        }
        ProcessInstanceResponseExt response = new ProcessInstanceResponseExt();
        response.setId(instance.getId());
        response.setBusinessKey(instance.getBusinessKey());
        response.setProcessDefinitionId(instance.getProcessDefinitionId());
        response.setActivityId(instance.getActivityId());
        response.setEnded(instance.isEnded());
        response.setSuspended(instance.isSuspended());
        response.setTenantId(instance.getTenantId());
        // Taken from the request, which is the same code the engine recorded as the start user
        // above.
        response.setStartUserId(request.getEmployeeCode());
        response.setStartTime(instance.getStartTime());
        // A separate lookup, made only to fill in the definition's name.
        ProcessDefinition definition = repositoryService.getProcessDefinition(instance.getProcessDefinitionId());
        response.setProcessDefinitionName(definition.getName());
        return response;
    }

    /**
     * The tasks of the candidate or assignee, else all active ones, by priority, highest first.
     */
    @Override
    public DataResponse queryTaskList(IRequest request, TaskQueryRequest queryRequest, Map<String, String> requestParams) {
        // With neither filter set, every task is counted and listed.
        TaskQuery query = taskService.createTaskQuery();
        if (queryRequest.getCandidateOrAssigned() != null) {
            query.taskCandidateOrAssigned(queryRequest.getCandidateOrAssigned());
        }
        // A null active flag is treated as false, so no filter is added.
        if (Boolean.TRUE.equals(queryRequest.getActive())) {
            query.active();
        }
        query.orderByTaskPriority().desc();
        // Counted on the filtered query before paging, so the total covers every match, not just
        // this page.
        long total = query.count();
        int start = queryRequest.getStart();
        int size = queryRequest.getSize();
        List<TaskResponseExt> data = new ArrayList<>();
        for (Task task : query.listPage(start, size)) {
            TaskResponseExt response = new TaskResponseExt(task);
            // One instance lookup per task fills in the business key; a task whose instance is not
            // found gets null.
            ProcessInstance instance = runtimeService.createProcessInstanceQuery()
                    .processInstanceId(task.getProcessInstanceId()).singleResult();
            response.setBusinessKey(instance == null ? null : instance.getBusinessKey());
            data.add(response);
        }
        return page(data, total, start, size);
    }

    /**
     * size reports the rows actually returned and start echoes the request. Example: total 23,
     * start 20, size 10 returns 3 rows with size 3.
     */
    private static DataResponse page(List<?> data, long total, int start, int size) {
        DataResponse response = new DataResponse();
        response.setData(data);
        response.setTotal(total);
        response.setStart(start);
        response.setSize(data.size());
        return response;
    }

    /**
     * The instances the employee started (the one asked for, when given), latest first, with their open tasks.
     */
    @Override
    public DataResponse queryProcessInstances(IRequest request, HistoricProcessInstanceQueryRequest queryRequest,
                                              Map<String, String> requestParams, boolean withCurrentTasks) {
        List<HistoricProcessInstanceResponseExt> data = new ArrayList<>();
        // Each instance on the page gets its open tasks attached; a finished instance gets an
        // empty list.
        for (HistoricProcessInstance instance : historyService.createHistoricProcessInstanceQuery()
                .processInstanceId(queryRequest.getProcessInstanceId()).startedBy(queryRequest.getStartedBy())
                .orderByProcessInstanceStartTime().desc().listPage(queryRequest.getStart(), queryRequest.getSize())) {
            HistoricProcessInstanceResponseExt response = new HistoricProcessInstanceResponseExt();
            response.setId(instance.getId());
            for (Task task : taskService.createTaskQuery().processInstanceId(instance.getId()).list()) {
                // Each entry carries the task id, name and assignee, with an empty fourth value.
                response.getCurrentTasks().add(new TaskInfo(task.getId(), task.getName(), task.getAssignee(), ""));
            }
            data.add(response);
        }
        // The total comes from a second query with the same filters but no paging.
        long total = historyService.createHistoricProcessInstanceQuery()
                .processInstanceId(queryRequest.getProcessInstanceId()).startedBy(queryRequest.getStartedBy()).count();
        return page(data, total, queryRequest.getStart(), queryRequest.getSize());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void executeTaskAction(IRequest request, String taskId, TaskActionRequestExt actionRequest, boolean checkAssignee)
            throws TaskActionException {
        // A missing task fails before any check or write.
        Task task = taskService.createTaskQuery().taskId(taskId).singleResult();
        if (task == null) {
            throw new TaskActionException("任务[" + taskId + "]不存在");
        }
        String employeeCode = request.getEmployeeCode();
        // When checkAssignee is set, the caller must be the assignee or the owner; an unassigned
        // task is open to anyone. Example: with assignee E1 and owner E2, caller E2 passes and
        // caller E3 fails.
        if (checkAssignee && task.getAssignee() != null && !task.getAssignee().equals(employeeCode)
                && !employeeCode.equals(task.getOwner())) {
            throw new TaskActionException("任务[" + taskId + "]的办理人不是" + employeeCode);
        }
        // Only complete is accepted; any other action fails before anything is written.
        if (!"complete".equals(actionRequest.getAction())) {
            throw new TaskActionException("不支持的任务操作[" + actionRequest.getAction() + "]");
        }
        Map<String, Object> variables = toVariables(actionRequest.getVariables());
        // Read before completion, because the task is gone afterwards and the copy message needs
        // these variables.
        Map<String, Object> processVariables = taskService.getVariables(taskId);
        // The comments and the completion below are attributed to this user.
        identityService.setAuthenticatedUserId(employeeCode);
        try {
            if (StringUtils.isNotBlank(actionRequest.getComment())) {
                taskService.addComment(taskId, task.getProcessInstanceId(), actionRequest.getComment());
            }
            // the action itself, by the acting employee: readers take the approver and the node's end time from it
            taskService.addComment(taskId, task.getProcessInstanceId(), "action", actionRequest.getAction());
            // Completion runs the engine's listeners inside this transaction; any exception rolls
            // back the whole action, comments included.
            taskService.complete(taskId, variables);
        } finally {
            identityService.setAuthenticatedUserId(null);
        }
        // Copies are sent only after commit, so a rolled-back action sends none. task was read
        // before completion and still carries the node key and name.
        if (StringUtils.isNotBlank(actionRequest.getCarbonCopyUsers())) {
            afterCommit(() -> wflCcService.sendDdCopyMessage(employeeCode, actionRequest.getCarbonCopyUsers(),
                    task.getProcessInstanceId(), task.getTaskDefinitionKey(), task.getName(), processVariables));
        }
    }

    /**
     * Runs the messages that follow an action once it is committed, as the engine's "committed" task listeners run.
     */
    private static void afterCommit(Runnable messages) {
        // Needs active transaction synchronization, which the @Transactional callers provide;
        // without it, Spring throws IllegalStateException here.
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
            @Override
            public void afterCommit() {
                // Runs after commit, so an exception here no longer rolls anything back.
                messages.run();
            }
        });
    }

    @Override
    public List<ActivitiNode> getUserTaskFromModelSource(IRequest request, String modelId) {
        List<ActivitiNode> nodes = new ArrayList<>();
        // An unknown model id gives an empty list.
        Model model = repositoryService.getModel(modelId);
        if (model == null) {
            return nodes;
        }
        ProcessDefinition definition = null;
        // The definition is looked up first through the model's deployment, and by the model's key
        // only when that lookup finds nothing.
        if (model.getDeploymentId() != null) {
            definition = repositoryService.createProcessDefinitionQuery().deploymentId(model.getDeploymentId())
                    .latestVersion().singleResult();
        }
        if (definition == null && model.getKey() != null) {
            definition = repositoryService.createProcessDefinitionQuery().processDefinitionKey(model.getKey())
                    .latestVersion().singleResult();
        }
        if (definition == null) {
            return nodes;
        }
        BpmnModel bpmnModel = repositoryService.getBpmnModel(definition.getId());
        // Lists only user tasks that sit directly in the main process, in model order; tasks
        // nested in subprocesses are not included.
        for (FlowElement element : bpmnModel.getMainProcess().getFlowElements()) {
            if (element instanceof UserTask) {
                nodes.add(new ActivitiNode(element.getId(), element.getName()));
            }
        }
        return nodes;
    }

    @Override
    public Map<String, Long> getTodoAndCopyCount(IRequest request, String employeeCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("employeeCode", employeeCode);
        Map<String, Long> counts = new HashMap<>();
        // Both counts use the same one-key parameter map; a statement that returns no row leaves
        // null under its key.
        counts.put("todoCount", sqlSessionTemplate.selectOne(GET_TODO_COUNT, params));
        counts.put("copyCount", sqlSessionTemplate.selectOne(GET_COPY_COUNT, params));
        return counts;
    }

    @Override
    public <T> List<T> queryProcessByUser(String employeeCode) {
        // The element type is whatever the statement's result map yields; T is not checked.
        return sqlSessionTemplate.selectList(QUERY_PROCESS_BY_USER, employeeCode);
    }

    @Override
    public String getEmployeeName(String employeeCode) {
        // Null gives null; an unknown code is returned unchanged, so callers always have text to
        // show.
        if (employeeCode == null) {
            return null;
        }
        Employee employee = employeeMapper.queryByCode(employeeCode);
        return employee == null ? employeeCode : employee.getName();
    }

    /**
     * The starter may take back a running process while no task of it has been finished.
     */
    @Override
    public boolean isStartRecall(String procInstId, String employeeCode) {
        HistoricProcessInstance instance = historyService.createHistoricProcessInstanceQuery()
                .processInstanceId(procInstId).singleResult();
        // Recall needs a running instance started by this employee. Example: E1 starts and the
        // first task is still open, so E1 gets true and E2 false; once any task completes,
        // everyone gets false. employeeCode must not be null, since equals is called on it.
        if (instance == null || instance.getEndTime() != null || !employeeCode.equals(instance.getStartUserId())) {
            return false;
        }
        return historyService.createHistoricTaskInstanceQuery().processInstanceId(procInstId).finished().count() == 0;
    }

    /**
     * The employee may take back the task he finished last while the tasks that followed it are untouched.
     */
    @Override
    public boolean isTaskRecall(String procInstId, String employeeCode) {
        return lastTaskToRecall(procInstId, employeeCode) != null;
    }

    /**
     * Returns the most recently ended task of a running instance when the employee was its
     * assignee and every open task was created no earlier than its end; otherwise returns null.
     */
    private HistoricTaskInstance lastTaskToRecall(String procInstId, String employeeCode) {
        ProcessInstance instance = runtimeService.createProcessInstanceQuery().processInstanceId(procInstId).singleResult();
        if (instance == null) {
            return null;
        }
        List<HistoricTaskInstance> finished = historyService.createHistoricTaskInstanceQuery().processInstanceId(procInstId)
                .finished().orderByHistoricTaskInstanceEndTime().desc().list();
        // Only the single latest finished task is considered; an earlier task by the same employee
        // is never returned.
        if (finished.isEmpty() || !employeeCode.equals(finished.get(0).getAssignee())) {
            return null;
        }
        HistoricTaskInstance last = finished.get(0);
        List<Task> open = taskService.createTaskQuery().processInstanceId(procInstId).list();
        for (Task task : open) {
            // An open task created before the last end did not follow from that task, so the
            // recall is refused.
            if (task.getCreateTime().before(last.getEndTime())) {
                return null;
            }
        }
        // A running instance with no open task has nothing to move back, so null.
        return open.isEmpty() ? null : last;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void startRecall(IRequest request, String procInstId, String employeeCode) {
        // Captured before the delete removes them, since their execution ids are needed for the
        // messages.
        List<Task> open = taskService.createTaskQuery().processInstanceId(procInstId).list();
        // The instance is deleted with reason RECALL; this method does not check isStartRecall
        // itself.
        runtimeService.deleteProcessInstance(procInstId, "RECALL");
        afterCommit(() -> {
            closeRecalled(procInstId, open);
            taskEndNotificationListener.sendDdProcessEndMqMessage(procInstId, "TERMINATED", "refuse");
        });
    }

    /**
     * The copies of the recalled tasks are closed as the task end listener closes a task that was not approved.
     */
    private void closeRecalled(String procInstId, List<Task> recalled) {
        for (Task task : recalled) {
            // Sent once per recalled task with its execution id, status CANCELED and result
            // refuse.
            taskEndNotificationListener.sendDdTodoUpdateMqMessage(task.getExecutionId(), procInstId, "CANCELED", "refuse", "RECALL");
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void taskRecall(IRequest request, String procInstId, String employeeCode) {
        // The recall conditions are checked again here; when they fail, the method returns with
        // nothing changed and no error.
        HistoricTaskInstance last = lastTaskToRecall(procInstId, employeeCode);
        if (last == null) {
            return;
        }
        BpmnModel bpmnModel = repositoryService.getBpmnModel(last.getProcessDefinitionId());
        // The node of the last finished task becomes the point the process continues from.
        FlowElement target = bpmnModel.getFlowElement(last.getTaskDefinitionKey());
        List<Task> open = taskService.createTaskQuery().processInstanceId(procInstId).list();
        List<String> openTaskIds = open.stream().map(Task::getId).collect(Collectors.toList());
        // Runs inside the engine's command context, so task and execution entities can be changed
        // directly and flushed with the engine's session.
        managementService.executeCommand(commandContext -> {
            ExecutionEntity execution = null;
            for (String id : openTaskIds) {
                TaskEntity task = commandContext.getTaskEntityManager().findById(id);
                ExecutionEntity taskExecution = task.getExecution();
                // Each open task is deleted and its activity closed in history with reason RECALL.
                commandContext.getTaskEntityManager().deleteTask(task, "RECALL", false, false);
                commandContext.getHistoryManager().recordActivityEnd(taskExecution, "RECALL");
                // The first task's execution is kept to carry the process back, and executions of
                // later tasks that differ from it are deleted. Example: tasks on executions X and
                // Y move X and delete Y.
                if (execution == null) {
                    execution = taskExecution;
                } else if (taskExecution != execution) {
                    commandContext.getExecutionEntityManager().deleteExecutionAndRelatedData(taskExecution, "RECALL", false);
                }
            }
            if (execution != null) {
                // Pointing the execution at the target and planning a continue operation makes the
                // engine re-enter that node and create its task again.
                execution.setCurrentFlowElement(target);
                Context.getAgenda().planContinueProcessOperation(execution);
            }
            return null;
        });
        afterCommit(() -> closeRecalled(procInstId, open));
    }
}
