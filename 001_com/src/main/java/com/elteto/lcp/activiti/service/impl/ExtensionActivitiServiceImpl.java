/*
 * Adds workflow operations on top of the Activiti engine and the HR, code-list, notification and
 * dynamic-table services. These cover reading current nodes, repeatedly auto-approving a process
 * instance, finding the first user task, reject-back targets and rename flags from form properties
 * in the BPMN model, and sending DingTalk urge notices. It also pages process lists, imports cc,
 * main-function and mobile settings from a three-sheet workbook, finds overdue tasks by climbing
 * the assignee's org chain, and starts process instances from table data. Engine-facing steps such
 * as node lookup, approval and process start go through the injected transactional service. The
 * only state is injected beans plus three configured strings.
 */
package com.elteto.lcp.activiti.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelReader;

import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.activiti.dto.WflActinstExt;
import com.elteto.lcp.activiti.dto.WflCc;
import com.elteto.lcp.activiti.dto.WflCustomNotifyData;
import com.elteto.lcp.activiti.dto.WflMainFunction;
import com.elteto.lcp.activiti.dto.WflMobileConfig;
import com.elteto.lcp.activiti.dto.WflModelExt;
import com.elteto.lcp.activiti.dto.WflProcessInfo;
import com.elteto.lcp.activiti.dto.WflTimeOutTask;
import com.elteto.lcp.activiti.mapper.ExtensionActivitiMapper;
import com.elteto.lcp.activiti.mapper.WflCcMapper;
import com.elteto.lcp.activiti.mapper.WflMainFunctionMapper;
import com.elteto.lcp.activiti.mapper.WflModelExtMapper;
import com.elteto.lcp.activiti.service.IExtensionActivitiService;
import com.elteto.lcp.activiti.service.IExtensionActivitiTransactionalService;
import com.elteto.lcp.activiti.service.IWflActinstExtService;
import com.elteto.lcp.activiti.service.IWflCcService;
import com.elteto.lcp.activiti.service.IWflMainFunctionService;
import com.elteto.lcp.activiti.service.IWflMobileConfigService;
import com.elteto.lcp.activiti.vo.ActivitiActionRenameVo;
import com.elteto.lcp.activiti.vo.ActivitiNodeVo;
import com.elteto.lcp.activiti.vo.WflInstanceVo;
import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.dynamic.dto.DynamicForm;
import com.elteto.lcp.dynamic.mapper.DynamicTableMapper;
import com.elteto.lcp.dynamic.service.IDynamicFormService;
import com.elteto.lcp.dynamic.service.IDynamicTableService;
import com.elteto.lcp.notify.dto.NotifyMessageRecord;
import com.elteto.lcp.notify.service.INotifyMessageService;
import com.elteto.lcp.notify.vo.NotifyVo;
import com.elteto.lcp.utils.CommonExcelUtil;
import com.github.pagehelper.PageHelper;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.zennomex.hap.account.service.IRole;
import com.zennomex.hap.account.service.IRoleService;
import com.zennomex.hap.activiti.dto.ActivitiNode;
import com.zennomex.hap.activiti.dto.HistoricProcessInstanceResponseExt;
import com.zennomex.hap.activiti.dto.ProcessInstanceResponseExt;
import com.zennomex.hap.activiti.dto.TaskInfo;
import com.zennomex.hap.activiti.mapper.TaskMapper;
import com.zennomex.hap.activiti.service.IActivitiService;
import com.zennomex.hap.activiti.vo.HiActinstVo;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.impl.RequestHelper;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.dto.HrOrgUnit;
import com.zennomex.hap.hr.dto.Position;
import com.zennomex.hap.hr.mapper.EmployeeMapper;
import com.zennomex.hap.hr.mapper.OrgUnitMapper;
import com.zennomex.hap.hr.mapper.PositionMapper;
import com.zennomex.hap.hr.service.IEmployeeService;
import com.zennomex.hap.hr.service.IOrgUnitService;
import com.zennomex.hap.system.dto.CodeValue;
import com.zennomex.hap.system.dto.ResponseData;
import com.zennomex.hap.system.service.ICodeService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.activiti.bpmn.model.BpmnModel;
import org.activiti.bpmn.model.FlowElement;
import org.activiti.bpmn.model.FormProperty;
import org.activiti.bpmn.model.SequenceFlow;
import org.activiti.bpmn.model.StartEvent;
import org.activiti.bpmn.model.UserTask;
import org.activiti.engine.FormService;
import org.activiti.engine.HistoryService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.TaskService;
import org.activiti.engine.form.FormData;
import org.activiti.engine.form.StartFormData;
import org.activiti.engine.form.TaskFormData;
import org.activiti.engine.history.HistoricActivityInstance;
import org.activiti.engine.history.HistoricActivityInstanceQuery;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.impl.form.EnumFormType;
import org.activiti.engine.repository.ProcessDefinition;
import org.activiti.engine.task.Comment;
import org.activiti.engine.task.Task;
import org.activiti.engine.task.TaskQuery;
import org.activiti.rest.service.api.runtime.process.ProcessInstanceResponse;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a transaction that rolls back on any Exception unless it declares
 * its own setting; createInstance opts out with NOT_SUPPORTED.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class ExtensionActivitiServiceImpl implements IExtensionActivitiService {

    /**
     * Used by collectTimeOutTask and createInstance to record failures that they catch and do not
     * rethrow.
     */
    public static final Logger log = LoggerFactory.getLogger(ExtensionActivitiServiceImpl.class);

    public static final String NODE_ID = "nodeId";

    public static final String NODE_NAME = "nodeName";

    /**
     * Node lookups, single-task approvals and process starts are made through this bean rather
     * than directly, so those calls carry that service's own transaction settings.
     */
    @Autowired
    private IExtensionActivitiTransactionalService extensionActivitiTransactionalService;

    @Autowired
    private ExtensionActivitiMapper extensionActivitiMapper;

    @Autowired
    private RepositoryService repositoryService;

    @Autowired
    private HistoryService historyService;

    @Autowired
    private TaskService taskService;

    @Autowired
    private TaskMapper taskMapper;

    @Autowired
    private IActivitiService activitiService;

    @Autowired
    private IEmployeeService employeeService;

    @Autowired
    private ICodeService codeService;

    @Autowired
    private PositionMapper positionMapper;

    @Autowired
    private IRoleService roleService;

    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @Autowired
    private IWflCcService ccService;

    @Autowired
    private IWflMainFunctionService mainFunctionService;

    @Autowired
    private IWflMobileConfigService mobileConfigService;

    @Autowired
    private WflMainFunctionMapper mainFunctionMapper;

    @Autowired
    private WflCcMapper ccMapper;
    @Autowired
    private FormService formService;

    @Autowired
    private IOrgUnitService orgUnitService;

    @Autowired
    private OrgUnitMapper orgUnitMapper;

    @Autowired
    private EmployeeMapper employeeMapper;

    @Autowired
    private IDynamicFormService dynamicFormService;

    @Autowired
    private WflModelExtMapper wflModelExtMapper;

    @Autowired
    private INotifyMessageService notifyMessageService;

    /**
     * Base of the task-detail link in urge notices; with the empty default the link starts with
     * "/activiti/...".
     */
    @Value("${sys.webroot.url:}")
    private String webRoot;

    /**
     * Prefix of urge-notice titles, the source system of each notice and the sysName of every
     * timeout record.
     */
    @Value("${sys.name:lcp}")
    private String curSystemName;

    /**
     * DingTalk agent id for urge notices; while it is blank, sendUrgeTodoNotify throws before
     * querying anything.
     */
    @Value(("${dingtalk.default.agentid:}"))
    private String defaultAgentId;

    @Autowired
    private IDynamicTableService dynamicTableService;

    @Autowired
    private DynamicTableMapper dynamicTableMapper;

    @Autowired
    private IWflActinstExtService wflActinstExtService;


    @Override
    public List<ActivitiNodeVo> getActivitiNodeByProcId(String procId) {
        return extensionActivitiMapper.getActivitiNodeByProcId(procId);
    }

    /**
     * Approves the instance step by step until no current node remains: each pass reloads the
     * current nodes and completes the first one's task as its own assignee. Parallel tasks are
     * handled one per pass. The loop ends only when the node list comes back empty or a call
     * throws.
     */
    @Override
    public String autoApprovedToEnd(String procId) {
        String result = "success";
        boolean isEnd = false;
        while (!isEnd) {
            try {
                List<ActivitiNodeVo> taskList = extensionActivitiTransactionalService.getNodeDetailByProcId(procId);
                if (!taskList.isEmpty()) {
                    // Only element 0 is used, so the mapper's ordering decides which parallel task
                    // is completed first.
                    String currentTaskId = taskList.get(0).getTaskId();
                    String empCode = taskList.get(0).getAssignee();
                    // 审批通过
                    extensionActivitiTransactionalService.autoApprovedTask(currentTaskId, empCode);
                } else {
                    isEnd = true;
                }
            } catch (Exception e) {
                // The exception's message replaces "success" and ends the loop; it may be null if
                // the exception carries no message.
                result = e.getMessage();
                isEnd = true;
            }
        }
        return result;
    }

    /**
     * Same loop as autoApprovedToEnd, but it stops as soon as the first current node's id equals
     * taskKey, ignoring case. For example, with A→B→C and taskKey "c", it approves A, then B, then
     * sees C and returns "success" with C left open.
     */
    @Override
    public String autoApprovedToTargetTask(String procId, String taskKey) {
        String result = "success";
        boolean isEnd = false;
        while (!isEnd) {
            try {
                List<ActivitiNodeVo> taskList = extensionActivitiTransactionalService.getNodeDetailByProcId(procId);
                // When the list is empty the instance has ended before reaching taskKey; the loop
                // stops and still returns "success".
                if (!taskList.isEmpty() && !taskList.get(0).getNodeId().equalsIgnoreCase(taskKey)) {
                    String currentTaskId = taskList.get(0).getTaskId();
                    String empCode = taskList.get(0).getAssignee();
                    // 审批通过
                    extensionActivitiTransactionalService.autoApprovedTask(currentTaskId, empCode);
                } else {
                    isEnd = true;
                }
            } catch (Exception e) {
                result = e.getMessage();
                isEnd = true;
            }
        }
        return result;
    }

    /**
     * 获取流程定义的第一个节点（按照结束时间asc排序）
     *
     * @param procId
     * @return
     */
    @Override
    public UserTask getFirstUserTaskByProcId(String procId) {
        // 按照结束时间排序
        List<HistoricActivityInstance> historicActivityInstanceList = historyService.createHistoricActivityInstanceQuery()
                .processInstanceId(procId)
                .activityType("userTask")
                .orderByHistoricActivityInstanceEndTime().asc().list();
        // The history query only serves to find the definition id, which all activity rows of one
        // instance share. get(0) throws when the instance has no user-task history yet.
        String processDefinitionId = historicActivityInstanceList.get(0).getProcessDefinitionId();
        return getFirstUserTaskByDefId(processDefinitionId);
    }

    /**
     * Returns the user task that the node taskKey is configured to reject back to. It returns null
     * when taskKey is not a user task in the model, when that task has no REBUT_TO property, or
     * when the configured key matches no user task.
     */
    @Override
    public UserTask getRebutToTask(String procId, String taskKey) {
        List<HistoricActivityInstance> historicActivityInstanceList = historyService.createHistoricActivityInstanceQuery()
                .processInstanceId(procId)
                .activityType("userTask")
                .orderByHistoricActivityInstanceEndTime().asc().list();
        // As above, the definition id comes from the instance's user-task history, which must not
        // be empty.
        String processDefinitionId = historicActivityInstanceList.get(0).getProcessDefinitionId();
        BpmnModel bpmnModel = repositoryService.getBpmnModel(processDefinitionId);
        Collection<FlowElement> flowElements = bpmnModel.getMainProcess().getFlowElements();
        List<UserTask> userTaskList = new ArrayList<>();
        UserTask currentTask = null;
        // One pass both gathers every user task for the later target lookup and finds the current
        // one; ids are compared ignoring case.
        for (FlowElement flowElement : flowElements) {
            if (flowElement instanceof UserTask) {
                UserTask task = (UserTask) flowElement;
                userTaskList.add(task);
                if (task.getId().equalsIgnoreCase(taskKey)) {
                    currentTask = task;
                }
            }
        }
        if (currentTask == null) {
            return null;
        }

        List<FormProperty> formProperties = currentTask.getFormProperties();
        String rebutToTaskKey = "";
        // 获取配置的驳回目标节点
        for (FormProperty fp : formProperties) {
            // The target key is read from the property's name, not its value; if several REBUT_TO
            // properties exist, the last one wins.
            if ("REBUT_TO".equalsIgnoreCase(fp.getId())) {
                rebutToTaskKey = fp.getName();
            }
        }
        if (StringUtils.isEmpty(rebutToTaskKey)) {
            return null;
        }
        UserTask userTask = null;
        // The first user task whose id matches the configured key, ignoring case, is returned.
        for (UserTask task : userTaskList) {
            if (rebutToTaskKey.equalsIgnoreCase(task.getId())) {
                userTask = task;
                break;
            }
        }
        return userTask;
    }

    /**
     * 获取可被驳回节点
     *
     * @param procId
     * @return
     */
    @Override
    public List<ActivitiNodeVo> getCanRebutNodeByProcId(String procId) {
        // Only the first current node is used as the starting point; get(0) throws once the
        // instance has no current node.
        List<ActivitiNodeVo> currentNodeList = extensionActivitiTransactionalService.getNodeDetailByProcId(procId);
        String currentNodeKey = currentNodeList.get(0).getNodeId();
        List<HistoricActivityInstance> historicActivityInstanceList = historyService.createHistoricActivityInstanceQuery()
                .processInstanceId(procId)
                .activityType("userTask")
                .orderByHistoricActivityInstanceEndTime().asc().list();
        String processDefinitionId = historicActivityInstanceList.get(0).getProcessDefinitionId();
        BpmnModel bpmnModel = repositoryService.getBpmnModel(processDefinitionId);
        Collection<FlowElement> flowElements = bpmnModel.getMainProcess().getFlowElements();
        List<String> cannotRebutList = new ArrayList<>();
        List<String> frontNodeList = new ArrayList<>();

        // 从当前节点往前查找，找到前面所有连接的线的源头节点
        List<String> matchNodeKeyList = new ArrayList<>();
        // Walks the sequence flows backwards from the current node. Each round replaces the
        // frontier with the sources of every flow that enters it and records those sources. The
        // round count equals the number of flow elements, which is at least as long as any acyclic
        // path.
        matchNodeKeyList.add(currentNodeKey);
        // Example: start→A→B→C with C current. Round 1 records B, round 2 records A, round 3
        // records start, and later rounds find nothing. In a loop the same ids are recorded again,
        // which does not change the later contains checks.
        for (int count = 0; count < flowElements.size(); count++) {
            List<String> tempMatchNodeKeyList = new ArrayList<>();
            for (FlowElement flowElement : flowElements) {
                if (flowElement instanceof SequenceFlow) {
                    if (matchNodeKeyList.contains(((SequenceFlow) flowElement).getTargetRef())) {
                        String sourceRef = ((SequenceFlow) flowElement).getSourceRef();
                        // Gateways and events are recorded as well; only user tasks are kept in
                        // the next step.
                        frontNodeList.add(sourceRef);
                        tempMatchNodeKeyList.add(sourceRef);
                    }
                }
            }
            matchNodeKeyList.clear();
            matchNodeKeyList.addAll(tempMatchNodeKeyList);
        }

        // 当前节点之前的用户任务节点
        List<ActivitiNodeVo> userTaskList = new ArrayList<>();
        // Builds one entry for each user task that lies upstream. CANNOT_REBUTED ids are collected
        // from every user task in the model, not only the upstream ones.
        for (FlowElement flowElement : flowElements) {
            if (flowElement instanceof UserTask) {
                UserTask task = (UserTask) flowElement;
                if (frontNodeList.contains(task.getId())) {
                    ActivitiNodeVo nodeVo = new ActivitiNodeVo();
                    nodeVo.setNodeId(task.getId());
                    nodeVo.setName(task.getName());
                    userTaskList.add(nodeVo);
                }
                // 获取不可驳回的节点
                for (FormProperty fp : task.getFormProperties()) {
                    if ("CANNOT_REBUTED".equalsIgnoreCase(fp.getId())) {
                        cannotRebutList.add(task.getId());
                    }
                }
            }
        }
        // Removal iterates over this copy so that removing from userTaskList does not disturb the
        // loop.
        List<ActivitiNodeVo> voCopyList = new ArrayList<>(userTaskList);
        // 排除不可驳回的节点,也就是配置了CANNOT_REBUTED的节点
        if (!cannotRebutList.isEmpty()) {
            for (ActivitiNodeVo vo : voCopyList) {
                for (String taskKey : cannotRebutList) {
                    if (vo.getNodeId().equalsIgnoreCase(taskKey)) {
                        userTaskList.remove(vo);
                    }
                }
            }
        }

        // 执行人和最后节点处理时间
        historicActivityInstanceList = historicActivityInstanceList.stream().filter(e -> e.getEndTime() != null).sorted(Comparator.comparing(HistoricActivityInstance::getEndTime).reversed()).collect(Collectors.toList());
        for (ActivitiNodeVo activitiNodeVo : userTaskList) {
            for (HistoricActivityInstance hiActivityInstance : historicActivityInstanceList) {
                if (activitiNodeVo.getNodeId().equals(hiActivityInstance.getActivityId()) && hiActivityInstance.getEndTime() != null) {
                    // Uses comments of type "action" on that task. If the latest run has none,
                    // continue moves on to an older run of the same node.
                    List<Comment> actions = taskService.getTaskComments(hiActivityInstance.getTaskId(), "action");
                    if (CollUtil.isEmpty(actions)) {
                        continue;
                    }
                    // Builds a string such as "Name1(E001),Name2(E002)". Comments with a blank
                    // user id or an unknown employee add nothing.
                    StringBuilder sb = new StringBuilder();
                    for (Comment action : actions) {
                        String assignee = action.getUserId();
                        if (StrUtil.isBlank(assignee)) {
                            continue;
                        }
                        Employee employee = employeeService.queryInfoByCode(assignee);
                        if (employee == null) {
                            continue;
                        }
                        if (sb.length() != 0) {
                            sb.append(",");
                        }
                        sb.append(employee.getName());
                        sb.append("(").append(assignee).append(")");
                    }
                    activitiNodeVo.setAssignee(sb.toString());
                    // The end time is the time of the last comment in the returned list, and break
                    // stops at the latest run that had action comments.
                    activitiNodeVo.setEndTime(actions.get(actions.size() - 1).getTime());
                    break;
                }
            }
        }
        // Nodes that never got an end time, meaning they have no finished run with action
        // comments, are dropped; the rest are ordered with the most recently handled first.
        userTaskList = userTaskList.stream().filter(e -> e.getEndTime() != null).sorted(Comparator.comparing(ActivitiNodeVo::getEndTime).reversed()).collect(Collectors.toList());
        return userTaskList;
    }

    /**
     * 获取流程节点操作重命名
     * 提交  APPROVED_TO_SUBMIT
     * 作废  REJECTED_TO_CANCEL
     *
     * @param procId
     * @param processDefKey
     * @return
     */
    @Override
    public List<ActivitiActionRenameVo> getRenameAction(String procId, String processDefKey) {
        // The processDefKey argument is passed as the id argument of getBpmnModel.
        BpmnModel bpmnModel = repositoryService.getBpmnModel(processDefKey);
        // 获取APPROVED_TO_SUBMIT的key
        List<String> approveToSubmitList = new ArrayList<>();
        List<String> rejectToCancelList = new ArrayList<>();
        Collection<FlowElement> flowElements = bpmnModel.getMainProcess().getFlowElements();
        // Collects ids of user tasks carrying APPROVED_TO_SUBMIT or REJECTED_TO_CANCEL form
        // properties; one task may appear in both lists.
        for (FlowElement flowElement : flowElements) {
            if (flowElement instanceof UserTask) {
                UserTask task = (UserTask) flowElement;
                for (FormProperty fp : task.getFormProperties()) {
                    if ("APPROVED_TO_SUBMIT".equalsIgnoreCase(fp.getId())) {
                        approveToSubmitList.add(task.getId());
                    }
                    if ("REJECTED_TO_CANCEL".equalsIgnoreCase(fp.getId())) {
                        rejectToCancelList.add(task.getId());
                    }
                }
            }
        }
        List<HiActinstVo> hiActinstList = extensionActivitiMapper.getHiActinstByProcId(procId);
        List<ActivitiActionRenameVo> resultList = new ArrayList<>();
        // Each historic activity row whose activity id matches a flagged task, ignoring case,
        // yields an entry keyed by that row's Id_. A row can carry both flags, and rows with no
        // flag are left out.
        for (HiActinstVo vo : hiActinstList) {
            boolean isAdd = false;
            ActivitiActionRenameVo aar = new ActivitiActionRenameVo();
            aar.setTaskId(vo.getId_());
            for (String str : approveToSubmitList) {
                if (vo.getActId_().equalsIgnoreCase(str)) {
                    aar.setRenameSubmit("Y");
                    isAdd = true;
                }
            }

            for (String str : rejectToCancelList) {
                if (vo.getActId_().equalsIgnoreCase(str)) {
                    aar.setRenameCancel("Y");
                    isAdd = true;
                }
            }

            if (isAdd) {
                resultList.add(aar);
            }
        }
        return resultList;
    }

    @Override
    public UserTask getFirstUserTaskByProcKey(String procKey) {
        // The last definition id in the mapper's list is used; which deployment that is depends on
        // the mapper's ordering. An unknown key gives null.
        List<String> procKeyList = extensionActivitiMapper.getProcDefIdProcKey(procKey);
        if (procKeyList.isEmpty()) {
            return null;
        }
        return getFirstUserTaskByDefId(procKeyList.get(procKeyList.size() - 1));
    }

    /**
     * Takes the first StartEvent in element order and follows only its first outgoing flow. The
     * result is null when there is no start event or when the first target is not a user task, for
     * example a gateway. A start event with no outgoing flow makes get(0) throw.
     */
    private UserTask getFirstUserTaskByDefId(String processDefId) {
        BpmnModel bpmnModel = repositoryService.getBpmnModel(processDefId);
        StartEvent startEvent = null;
        Collection<FlowElement> flowElements = bpmnModel.getMainProcess().getFlowElements();
        for (FlowElement flowElement : flowElements) {
            if (flowElement instanceof StartEvent) {
                startEvent = (StartEvent) flowElement;
                break;
            }
        }
        if (startEvent == null) {
            return null;
        }
        List<SequenceFlow> list = startEvent.getOutgoingFlows();
        SequenceFlow flow = list.get(0);
        FlowElement target = flow.getTargetFlowElement();
        return target instanceof UserTask ? (UserTask) target : null;
    }

    /**
     * Resolves the key the same way as getFirstUserTaskByProcKey and returns every flow element of
     * the main process, not only user tasks; it returns null for an unknown key.
     */
    @Override
    public Collection<FlowElement> getUserTaskByProcKey(String procKey) {
        List<String> procKeyList = extensionActivitiMapper.getProcDefIdProcKey(procKey);
        if (procKeyList.isEmpty()) {
            return null;
        }
        BpmnModel bpmnModel = repositoryService.getBpmnModel(procKeyList.get(procKeyList.size() - 1));
        return bpmnModel.getMainProcess().getFlowElements();
    }

    @Override
    public String getModelKeyByDeployId(String deploymentId) {
        return extensionActivitiMapper.getModelKeyByDeployId(deploymentId);
    }

    @Override
    public ResponseData urgeTodo(HistoricProcessInstanceResponseExt processInstanceResponseExt) throws Exception {
        // Sends one notice per current task in list order. An exception from any task stops the
        // remaining sends and propagates, so success is reported only when all were sent.
        List<TaskInfo> currentTaskList = processInstanceResponseExt.getCurrentTasks();
        String processInstanceId = processInstanceResponseExt.getId();
        for (TaskInfo taskInfo : currentTaskList) {
            sendUrgeTodoNotify(processInstanceId, taskInfo);
        }
        return new ResponseData(true);
    }

    /**
     * Builds a DingTalk urge notice for the task's assignee and sends it through the notification
     * service, using a request created for "admin". The return value is always null.
     */
    @Override
    public NotifyMessageRecord sendUrgeTodoNotify(String processInstanceId, TaskInfo taskInfo) throws Exception {
        NotifyVo notifyVo = new NotifyVo();
        notifyVo.setTemplateCode("LCP_WFL_DD_TODO_URGE_NOTIFY");
        notifyVo.setEmployeeCodes(taskInfo.getAssigneeCode());
        notifyVo.setSourceSystem(curSystemName);
        notifyVo.setPriority("1");
        notifyVo.setNotifyType("1");
        // This check comes before any engine query, so a missing agent id fails without touching
        // history or tasks.
        if (StrUtil.isBlank(defaultAgentId)) {
            throw new Exception("发送钉钉催办消息异常[没有配置默认应用ID：dingtalk.default.agentid]");
        }
        notifyVo.setAgentId(defaultAgentId);

        HistoricProcessInstance historicProcessInstance = historyService.createHistoricProcessInstanceQuery().processInstanceId(processInstanceId).singleResult();
        // The link's parameters are joined with '*', and the receiving page has to split on the
        // same character. The millisecond timestamp makes each link distinct.
        notifyVo.seteUrl(webRoot + "/activiti/dd_task_detail.html?taskId=" + taskInfo.getTaskId() + "*processInstanceId=" + processInstanceId + "*timestamp=" + System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>(1);
        if (StrUtil.isNotBlank(historicProcessInstance.getStartUserId())) {
            // The starter is shown as "Name(code)". It falls back to the bare code when no
            // employee matches, and to an empty string when the instance has no start user.
            Employee employeeInfo = employeeService.queryInfoByCode(historicProcessInstance.getStartUserId());
            params.put("startName", employeeInfo == null ? historicProcessInstance.getStartUserId()
                    : employeeInfo.getName() + "(" + historicProcessInstance.getStartUserId() + ")");
        } else {
            params.put("startName", "");
        }
        params.put("businessKey", historicProcessInstance.getBusinessKey());
        // 审批节点
        params.put("approvalNode", taskInfo.getTaskName());
        params.put("processInstanceId", processInstanceId);
        // The task must still be active, because its definition key is read from this
        // single-result query.
        Task taskEntity = taskService.createTaskQuery().taskId(taskInfo.getTaskId()).singleResult();
        params.put("nodeId", taskEntity.getTaskDefinitionKey());
        params.put("taskId", taskInfo.getTaskId());
        // 获取自定义配置的信息
        StringBuilder customContent = new StringBuilder();
        Map<String, Object> variables = taskService.getVariables(taskInfo.getTaskId());
        // EXT_NOTIFY_CONTENT must hold a list of WflCustomNotifyData when present. Each item
        // becomes "key：value" followed by padding spaces and a newline, and a blank key leaves
        // just the value. For example, key "Amount" with value 100 gives "Amount：100     \n".
        List<WflCustomNotifyData> customNotifyDataList = (List<WflCustomNotifyData>) variables.get("EXT_NOTIFY_CONTENT");
        if (customNotifyDataList != null) {
            for (WflCustomNotifyData wflCustomNotifyData : customNotifyDataList) {
                customContent.append(StrUtil.nullToEmpty(wflCustomNotifyData.getKey())).append(
                        StrUtil.isBlank(wflCustomNotifyData.getKey()) ? "" : "：")
                        .append(wflCustomNotifyData.getValue())
                        .append("     \n");
            }
        }
        params.put("customContent", customContent.toString());
        notifyVo.setParams(params);

        String customTitle = (String) variables.get("EXT_NOTIFY_TITLE");
        // For example, with system "lcp", definition "Leave" and custom title "Urgent", the title
        // is "lcp - Leave-Urgent"; without a custom title it is "lcp - Leave".
        String title = curSystemName + " - " + historicProcessInstance.getProcessDefinitionName() + (StrUtil.isNotBlank(customTitle) ? "-" + customTitle : "");
        notifyVo.setTitle(title);
        notifyMessageService.sendMessage(ExtensionRequestHelper.createExtensionServiceRequest("admin"), notifyVo);

        return null;
    }

    @Override
    public List<WflProcessInfo> queryAllProcess(WflProcessInfo wflProcessInfo, int page, int pageSize) {
        // 多个单号用逗号隔开传入
        if (StrUtil.isNotBlank(wflProcessInfo.getBusinessKey()) && wflProcessInfo.getBusinessKey().contains(",")) {
            // The list form is set only when a comma is present, so a single key stays in
            // businessKey. Split parts keep any surrounding spaces.
            String[] businessKeyArr = wflProcessInfo.getBusinessKey().split(",");
            List<String> businessKeyList = Arrays.asList(businessKeyArr);
            wflProcessInfo.setBusinessKeyList(businessKeyList);
        }

        // PageHelper pages only the next MyBatis query, so this call must come right before
        // queryAllProcess; the form-code and task queries after it run unpaged.
        PageHelper.startPage(page, pageSize);
        List<WflProcessInfo> processInfoList = extensionActivitiMapper.queryAllProcess(wflProcessInfo);
        List<String> dynamicFormProcessCodeList = dynamicFormService.queryAllProcessCode();

        for (WflProcessInfo processInfo : processInfoList) {
            // A row is marked dynamic when its process key equals any published form's process
            // code, ignoring case.
            if (CollUtil.isNotEmpty(dynamicFormProcessCodeList) &&
                    dynamicFormProcessCodeList.stream().anyMatch(e -> e.equalsIgnoreCase(processInfo.getProcessKey()))) {
                processInfo.setDynamicForm(true);
            }

            // One engine query per row; finished instances have no tasks and keep currentTasks
            // unset.
            List<Task> tasks = taskService.createTaskQuery().processInstanceId(processInfo.getProcessInstId()).list();
            if (!tasks.isEmpty()) {
                List<TaskInfo> currentTasks = new ArrayList<>();
                for (int i = 0; i < tasks.size(); i++) {
                    Task task = tasks.get(i);
                    currentTasks.add(new TaskInfo(task.getId(), task.getName(), task.getAssignee(), ""));
                }
                processInfo.setCurrentTasks(currentTasks);
            }
        }
        return processInfoList;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData importExcel(HttpServletRequest request) throws Exception {
        // Reads three sheets: cc settings, main-function settings and mobile settings. Every row
        // of every sheet is validated and errors are collected; the database is written only when
        // no sheet produced an error, so a single bad row blocks the whole import.
        ExcelReader reader = CommonExcelUtil.getReader(request);
        List<WflCc> wflCcList;
        List<WflMainFunction> mainFunctionList;
        List<WflMobileConfig> mobileConfigList;
        try {
            // Each sheet is read with header row 0 and data from row 1. The alias map turns the
            // sheet's header captions into bean property names, and it is cleared and refilled for
            // each sheet.
            reader.setSheet(0);
            Map<String, String> headerAlias = new HashMap<>();
            headerAlias.put("流程编码", "flowKey");
            headerAlias.put("节点ID", "nodeId");
            headerAlias.put("节点名称", "nodeName");
            headerAlias.put("抄送类型", "ccType");
            headerAlias.put("接收者编码", "ccReceiverCode");
            headerAlias.put("接收者名称", "ccReceiverName");
            reader.setHeaderAlias(headerAlias);
            wflCcList = reader.read(0, 1, WflCc.class);

            reader.setSheet(1);
            headerAlias.clear();
            headerAlias.put("流程编码", "flowKey");
            headerAlias.put("节点ID", "nodeId");
            headerAlias.put("节点名称", "nodeName");
            headerAlias.put("职能主担编码", "mainFunctionCode");
            headerAlias.put("职能主担名称", "mainFunctionName");
            reader.setHeaderAlias(headerAlias);
            mainFunctionList = reader.read(0, 1, WflMainFunction.class);

            reader.setSheet(2);
            headerAlias.clear();
            headerAlias.put("流程编码", "processKey");
            headerAlias.put("节点ID", "nodeId");
            headerAlias.put("节点名称", "nodeName");
            headerAlias.put("客户端类型", "clientType");
            headerAlias.put("应用ID", "appId");
            headerAlias.put("地址", "url");
            reader.setHeaderAlias(headerAlias);
            mobileConfigList = reader.read(0, 1, WflMobileConfig.class);
        } finally {
            // The reader is closed in finally, before any validation, whether or not reading
            // succeeded.
            reader.close();
        }
        List<String> errorInfoList = new ArrayList<>();
        int failedCount = 0;
        int i = 0;

        // Caches shared by all three sheets: user-task nodes per model id, and model id per
        // process key. Repeated keys therefore cost one lookup each.
        Map<Long, List<ActivitiNode>> modelActivitiNodeMap = new HashMap<>();
        Map<String, Long> flowModelIdMap = new HashMap<>();

        List<String> ccTypeList = CollUtil.newArrayList("APPOINTED_EMPLOYEE", "APPOINTED_POSITION", "APPOINTED_ROLE", "APPOINTED_MAIN_FUNCTION");

        // 职能主担进行标准化
        CodeValue condition = new CodeValue();
        condition.setCode("WFL.MAIN_FUNCTION");
        IRequest requestContext = RequestHelper.createServiceRequest(request);
        // Code values of WFL.MAIN_FUNCTION are loaded once; they are used to check main-function
        // codes in the cc and main-function sheets and to supply their display names.
        List<CodeValue> mainFunctionCodeValueList = codeService.getCodeValueByCode(requestContext, condition);

        for (WflCc cc : wflCcList) {
            // The error count is taken before the row's checks, so a row counts as one failure
            // however many messages it adds.
            int currentErrorSize = errorInfoList.size();
            // Reported row numbers are i + 2 because the header occupies spreadsheet row 1; the
            // first data item, i = 0, is therefore row 2.
            CommonExcelUtil.checkFieldEmpty(cc, errorInfoList, "抄送配置：第 {} 行，{} 不能为空", i + 2);
            if (StrUtil.isNotBlank(cc.getFlowKey())) {
                // Only found keys are cached, so an unknown key is looked up again on every row
                // that uses it.
                Long modelId = flowModelIdMap.containsKey(cc.getFlowKey()) ? flowModelIdMap.get(cc.getFlowKey()) : extensionActivitiMapper.queryByProcKey(cc.getFlowKey());
                if (modelId == null) {
                    errorInfoList.add(StrUtil.format("抄送配置：第 {} 行，流程编码不存在", i + 2));
                } else {
                    cc.setModelId(modelId);
                    flowModelIdMap.put(cc.getFlowKey(), modelId);
                }
            }

            // 校验节点存不存在
            if (cc.getModelId() != null && StrUtil.isNotBlank(cc.getNodeId())) {
                String nodeName = checkHasNode(requestContext, modelActivitiNodeMap, cc.getModelId(), cc.getNodeId());
                if (nodeName == null) {
                    errorInfoList.add(StrUtil.format("抄送配置：第 {} 行，节点ID在对应流程中不存在", i + 2));
                } else {
                    cc.setNodeName(nodeName);
                }
            }

            // 校验接收类型是否正确
            if (StrUtil.isNotBlank(cc.getCcType()) && !ccTypeList.contains(cc.getCcType())) {
                errorInfoList.add(StrUtil.format("抄送配置：第 {} 行，抄送类型不存在，只能为以下4种：{}", i + 2, ccTypeList.toString()));
            }

            // 接收者编码
            if (StrUtil.isNotBlank(cc.getCcReceiverCode()) && StrUtil.isNotBlank(cc.getCcType()) &&
                    cc.getCcType().equals("APPOINTED_EMPLOYEE")) {
                Employee employee = employeeService.queryInfoByCode(cc.getCcReceiverCode());
                if (employee == null) {
                    errorInfoList.add(StrUtil.format("抄送配置：第 {} 行，接收类型为指定人，员工编码不存在", i + 2));
                } else if (StrUtil.isNotBlank(cc.getCcReceiverName()) && !employee.getName().equals(cc.getCcReceiverName())) {
                    errorInfoList.add(StrUtil.format("抄送配置：第 {} 行，接收类型为指定人，员工编码和员工名称不匹配", i + 2));
                }
            }

            if (StrUtil.isNotBlank(cc.getCcReceiverCode()) && StrUtil.isNotBlank(cc.getCcType()) &&
                    cc.getCcType().equals("APPOINTED_POSITION")) {
                Position position = positionMapper.getPositionByCode(cc.getCcReceiverCode());
                if (position == null) {
                    errorInfoList.add(StrUtil.format("抄送配置：第 {} 行，接收类型为指定岗位，岗位编码不存在", i + 2));
                } else {
                    cc.setCcReceiverName(position.getName());
                }
            }

            if (StrUtil.isNotBlank(cc.getCcReceiverCode()) && StrUtil.isNotBlank(cc.getCcType()) &&
                    cc.getCcType().equals("APPOINTED_ROLE")) {
                IRole role = roleService.selectRoleByCode(cc.getCcReceiverCode());
                if (role == null) {
                    errorInfoList.add(StrUtil.format("抄送配置：第 {} 行，接收类型为指定角色，角色代码不存在", i + 2));
                } else {
                    cc.setCcReceiverName(role.getRoleName());
                }
            }

            if (StrUtil.isNotBlank(cc.getCcReceiverCode()) && StrUtil.isNotBlank(cc.getCcType()) &&
                    cc.getCcType().equals("APPOINTED_MAIN_FUNCTION")) {
                // 按编码取出职能主担名称
                Optional<CodeValue> codeValue = mainFunctionCodeValueList.stream().filter(e -> e.getValue().equals(cc.getCcReceiverCode())).findFirst();
                if (!codeValue.isPresent()) {
                    errorInfoList.add(StrUtil.format("抄送配置：第 {} 行，接收类型为指定职能主担，职能主担编码不存在", i + 2));
                } else {
                    cc.setCcReceiverName(codeValue.get().getMeaning());
                }
            }
            // The row failed if any message was added since the snapshot taken at the top of the
            // loop.
            if (errorInfoList.size() != currentErrorSize) {
                failedCount++;
            }
            i++;
        }
        // The row index restarts so that each sheet reports its own row numbers.
        i = 0;
        for (WflMainFunction mainFunction : mainFunctionList) {
            int currentErrorSize = errorInfoList.size();
            CommonExcelUtil.checkFieldEmpty(mainFunction, errorInfoList, "职能主担配置：第 {} 行，{} 不能为空", i + 2);
            if (StrUtil.isNotBlank(mainFunction.getFlowKey())) {
                Long modelId = flowModelIdMap.containsKey(mainFunction.getFlowKey()) ? flowModelIdMap.get(mainFunction.getFlowKey()) : extensionActivitiMapper.queryByProcKey(mainFunction.getFlowKey());
                if (modelId == null) {
                    errorInfoList.add(StrUtil.format("职能主担配置：第 {} 行，流程编码不存在", i + 2));
                } else {
                    mainFunction.setModelId(modelId);
                    flowModelIdMap.put(mainFunction.getFlowKey(), modelId);
                }
            }

            // 校验节点存不存在
            if (mainFunction.getModelId() != null && StrUtil.isNotBlank(mainFunction.getNodeId())) {
                String nodeName = checkHasNode(requestContext, modelActivitiNodeMap, mainFunction.getModelId(), mainFunction.getNodeId());
                if (nodeName == null) {
                    errorInfoList.add(StrUtil.format("职能主担配置：第 {} 行，节点ID在对应流程中不存在", i + 2));
                } else {
                    mainFunction.setNodeName(nodeName);
                }
            }
            if (StrUtil.isNotBlank(mainFunction.getMainFunctionCode())) {
                // 按编码取出职能主担名称
                Optional<CodeValue> codeValue = mainFunctionCodeValueList.stream().filter(e -> e.getValue().equals(mainFunction.getMainFunctionCode())).findFirst();
                if (!codeValue.isPresent()) {
                    errorInfoList.add(StrUtil.format("职能主担配置：第 {} 行，职能主担编码不存在", i + 2));
                } else {
                    mainFunction.setMainFunctionName(codeValue.get().getMeaning());
                }
            }

            if (errorInfoList.size() != currentErrorSize) {
                failedCount++;
            }
            i++;
        }
        i = 0;
        for (WflMobileConfig mobileConfig : mobileConfigList) {
            int currentErrorSize = errorInfoList.size();
            CommonExcelUtil.checkFieldEmpty(mobileConfig, errorInfoList, "移动端配置：第 {} 行，{} 不能为空", i + 2);
            if (StrUtil.isNotBlank(mobileConfig.getProcessKey())) {
                Long modelId = flowModelIdMap.containsKey(mobileConfig.getProcessKey()) ? flowModelIdMap.get(mobileConfig.getProcessKey()) : extensionActivitiMapper.queryByProcKey(mobileConfig.getProcessKey());
                if (modelId == null) {
                    errorInfoList.add(StrUtil.format("移动端配置：第 {} 行，流程编码不存在", i + 2));
                } else {
                    mobileConfig.setModelId(modelId);
                    flowModelIdMap.put(mobileConfig.getProcessKey(), modelId);
                }
            }

            // 校验节点存不存在
            if (mobileConfig.getModelId() != null && StrUtil.isNotBlank(mobileConfig.getNodeId())) {
                String nodeName = checkHasNode(requestContext, modelActivitiNodeMap, mobileConfig.getModelId(), mobileConfig.getNodeId());
                if (nodeName == null) {
                    errorInfoList.add(StrUtil.format("移动端配置：第 {} 行，节点ID在对应流程中不存在", i + 2));
                } else {
                    mobileConfig.setNodeName(nodeName);
                }
            }
            // The client type is always set to dingtalk, whatever the sheet contains.
            mobileConfig.setClientType("dingtalk");

            if (errorInfoList.size() != currentErrorSize) {
                failedCount++;
            }
            i++;
        }

        ResponseData responseData = new ResponseData();
        // The total counts rows from all three sheets. For example, 4 cc rows, 3 main-function
        // rows and 3 mobile rows give 10; with 2 failed rows the message reports 8 succeeded and 2
        // failed, and the error texts are returned as rows.
        int total = wflCcList.size() + mainFunctionList.size() + mobileConfigList.size();
        if (CollUtil.isEmpty(errorInfoList)) {
            for (WflCc cc : wflCcList) {
                WflCc temp = new WflCc();
                temp.setModelId(cc.getModelId());
                temp.setNodeId(cc.getNodeId());
                temp.setCcType(cc.getCcType());
                temp.setCcReceiverCode(cc.getCcReceiverCode());
                // An existing cc row with the same model, node, type and receiver is left
                // untouched; only new combinations are inserted, each with a snowflake id.
                List<WflCc> ccList = ccService.queryByNodeIdAndModelId(temp);
                if (CollUtil.isEmpty(ccList)) {
                    cc.setWflCcId(primaryKeyService.generateSnowId());
                    ccService.insertSelective(requestContext, cc);
                }
            }
            for (WflMainFunction mainFunction : mainFunctionList) {
                WflMainFunction temp = new WflMainFunction();
                temp.setModelId(mainFunction.getModelId());
                temp.setNodeId(mainFunction.getNodeId());
                List<WflMainFunction> tempList = mainFunctionService.queryByNodeIdAndModelId(temp);
                // Main-function settings are one per model and node. The first existing row gets
                // the new code and name, and otherwise the sheet row is inserted.
                if (CollUtil.isNotEmpty(tempList)) {
                    temp = tempList.get(0);
                    temp.setMainFunctionCode(mainFunction.getMainFunctionCode());
                    temp.setMainFunctionName(mainFunction.getMainFunctionName());
                    mainFunctionService.updateByPrimaryKey(requestContext, temp);
                } else {
                    mainFunctionService.insertSelective(requestContext, mainFunction);
                }
            }
            for (WflMobileConfig mobileConfig : mobileConfigList) {
                // A blank node id becomes null, so the lookup and the insert treat it as absent
                // rather than as an empty string.
                if (StrUtil.isBlank(mobileConfig.getNodeId())) {
                    mobileConfig.setNodeId(null);
                }
                List<WflMobileConfig> tempList = mobileConfigService.queryByNodeIdAndModelId(mobileConfig);
                // This condition is true when no match exists; in that case the row is inserted
                // with a new id. Otherwise the first match takes the sheet's node name, app id and
                // url.
                if (!CollUtil.isNotEmpty(tempList)) {
                    mobileConfig.setId(primaryKeyService.generateSnowId());
                    mobileConfigService.insertSelective(requestContext, mobileConfig);
                } else {
                    WflMobileConfig temp = tempList.get(0);
                    temp.setNodeName(mobileConfig.getNodeName());
                    temp.setAppId(mobileConfig.getAppId());
                    temp.setUrl(mobileConfig.getUrl());
                    mobileConfigService.updateByPrimaryKey(requestContext, temp);
                }
            }
            // With no errors every row counts as a success, so the total appears three times in
            // the message.
            responseData.setMessage(StrUtil.format("导入数据一共 {} 条，成功 {} 条，失败 0 条，写入数据库 {} 条", total, total, total));
        } else {
            responseData.setSuccess(false);
            responseData.setMessage(StrUtil.format("导入数据一共 {} 条，成功 {} 条，失败 {} 条，写入数据库 0 条：", total, total - failedCount, failedCount));
            responseData.setRows(errorInfoList);
        }
        return responseData;
    }

    @Override
    public void deleteWflConfig(Long modelId) {
        // Removes the mobile, main-function and cc settings of one model; under the class-level
        // transaction a failure in any delete rolls back all three.
        mobileConfigService.deleteByModelId(modelId);
        mainFunctionMapper.deleteByModelId(modelId);
        ccMapper.deleteByModelId(modelId);
    }

    /**
     * Loads a model's user-task nodes once per import through the cache map, passing the model id
     * as a string. It returns the name of the node whose id matches exactly, case included, or
     * null when none does.
     */
    private String checkHasNode(IRequest requestContext,
                                Map<Long, List<ActivitiNode>> modelActivitiNodeMap, Long modelId, String nodeId) {
        List<ActivitiNode> activitiNodeList = modelActivitiNodeMap.computeIfAbsent(modelId,
                k -> activitiService.getUserTaskFromModelSource(requestContext, String.valueOf(k)));
        for (ActivitiNode activitiNode : activitiNodeList) {
            if (nodeId.equals(activitiNode.getNodeId())) {
                return activitiNode.getName();
            }
        }
        return null;
    }

    @Override
    public List<WflTimeOutTask> collectTimeOutTask() {
        // Only tasks with a due date are examined. A task is skipped when neither its own form nor
        // the start form defines TIME_OUT_CONFIG, when its assignee has no unit with a dept level,
        // or when the instance history cannot be read.
        List<Task> taskList = this.taskMapper.selectTaskDueDateNotNull();
        List<WflTimeOutTask> wflTimeOutTaskList = new ArrayList<>();
        for (Task task : taskList) {
            TaskFormData taskFormData = this.formService.getTaskFormData(task.getId());
            // TIME_OUT_CONFIG is an enum form property whose entry ids are dept-level keys "1" to
            // "5" and whose names are hour limits, as read below.
            Map<String, String> taskConfig = getEnumFromData(taskFormData, "TIME_OUT_CONFIG");
            StartFormData startFormData = this.formService.getStartFormData(task.getProcessDefinitionId());
            Map<String, String> startConfig = getEnumFromData(startFormData, "TIME_OUT_CONFIG");

            Map<String, String> config = new HashMap<>(5);
            if ((taskConfig != null) || (startConfig != null)) {
                // When both forms define the config, each level takes the task value unless it is
                // blank, and then falls back to the start form. For example, task {"1":"","2":"4"}
                // and start {"1":"8","2":"24"} give {"1":"8","2":"4"}. When only one form defines
                // it, that map is used as is.
                if ((taskConfig != null) && (startConfig != null)) {
                    for (int i = 5; i >= 1; i--) {
                        String key = i + "";
                        String taskConfigValue = taskConfig.get(key);
                        String startConfigValue = startConfig.get(key);
                        config.put(key, StrUtil.isNotBlank(taskConfigValue) ? taskConfigValue : startConfigValue);
                    }
                } else {
                    config = (taskConfig == null) ? startConfig : taskConfig;
                }
            } else {
                continue;
            }

            // 计算任务超过到期时间的时长，单位:分钟
            double timeOut = DateUtil.between(task.getDueDate(), new Date(), DateUnit.MINUTE, false);
            HrOrgUnit orgUnit = this.employeeService.queryUnitByJobType(task.getAssignee());
            if (orgUnit == null || StrUtil.isBlank(orgUnit.getDeptLevel())) {
                continue;
            }

            HrOrgUnit currentUnit = orgUnit;
            HistoricProcessInstance historicProcessInst;
            try {
                // 查询流程实例信息
                historicProcessInst = historyService.createHistoricProcessInstanceQuery().processInstanceId(task.getProcessInstanceId()).list().iterator().next();
            } catch (RuntimeException e) {
                log.error(StrUtil.format("查询超时任务[taskId#{}]的流程信息异常", task.getId()), e);
                continue;
            }

            // Climbs at most five units, starting from the assignee's own unit, and stops early at
            // a unit without a dept level. Each level that has a supervisor and a limit it has
            // reached adds its own record, so one task can yield several records.
            for (int i = 5; i >= 1; i--) {
                // 没有层级时退出
                if (StrUtil.isBlank(currentUnit.getDeptLevel())) {
                    break;
                }
                String supervisor = orgUnitService.queryChargeByPriority(currentUnit.getUnitCode(), task.getAssignee());
                if (StrUtil.isNotBlank(supervisor)) {
                    // The limit is looked up by the unit's own dept level, not by the loop
                    // counter. For example, level "3" with config {"3":"2"} gives a limit of 120
                    // minutes, and a task 150 minutes overdue compares as 1 and is recorded.
                    int realDeptLevel = Integer.parseInt(currentUnit.getDeptLevel());
                    String configValue = config.get(realDeptLevel + "");
                    // A blank value or "-1" disables the check for that level.
                    if (StrUtil.isNotBlank(configValue) && !("-1".equals(configValue))) {
                        double timeOutConfig = Double.valueOf(configValue) * 60;
                        int result = Double.compare(timeOut, timeOutConfig);
                        // Double.compare returns 1 or 0 exactly when the overdue minutes are at
                        // least the limit.
                        if (result == 1 || result == 0) {
                            WflTimeOutTask wflTimeOutTask = new WflTimeOutTask();
                            wflTimeOutTask.setSysName(curSystemName);
                            wflTimeOutTask.setTaskId(task.getId());
                            wflTimeOutTask.setTaskName(task.getName());
                            wflTimeOutTask.setFlowName(historicProcessInst.getProcessDefinitionName());
                            wflTimeOutTask.setBusinessKey(historicProcessInst.getBusinessKey());
                            wflTimeOutTask.setApplyEmpCode(historicProcessInst.getStartUserId());
                            Employee employeeInfo = employeeMapper.queryByCode(historicProcessInst.getStartUserId());
                            wflTimeOutTask.setApplyEmpName(employeeInfo == null ? null : employeeInfo.getName());
                            wflTimeOutTask.setAssignEmpCode(task.getAssignee());
                            employeeInfo = employeeMapper.queryByCode(task.getAssignee());
                            wflTimeOutTask.setAssignEmpName(employeeInfo == null ? null : employeeInfo.getName());
                            wflTimeOutTask.setDueTime(task.getDueDate());
                            wflTimeOutTask.setSupervisor(supervisor);
                            wflTimeOutTaskList.add(wflTimeOutTask);
                        }
                    }
                }

                // Moves to the parent unit looked up by code for the next round.
                String unitCode = currentUnit.getParentCode();
                HrOrgUnit condition = new HrOrgUnit();
                condition.setUnitCode(unitCode);
                currentUnit = orgUnitMapper.selectOne(condition);
            }
        }
        return wflTimeOutTaskList;
    }

    @Override
    public List<FormProperty> getNodeFormProperties(String processDefinitionKey, String nodeId) {
        // Uses the latest deployed version of the key. It returns the form properties of the user
        // task whose id matches nodeId, ignoring case, or an empty list when none matches.
        ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery()
                .processDefinitionKey(processDefinitionKey)
                .latestVersion()
                .singleResult();
        BpmnModel bpmnModel = repositoryService.getBpmnModel(processDefinition.getId());
        Collection<FlowElement> flowElements = bpmnModel.getMainProcess().getFlowElements();
        List<FormProperty> formPropertyList = new ArrayList<>();
        for (FlowElement flowElement : flowElements) {
            if (!(flowElement instanceof UserTask)) {
                continue;
            }
            UserTask userTask = (UserTask) flowElement;
            if (userTask.getId().equalsIgnoreCase(nodeId)) {
                formPropertyList = userTask.getFormProperties();
                break;
            }
        }
        return formPropertyList;
    }

    /**
     * 提交审批单（不在事务中：插入的单据行先提交，引擎在自己的事务里运行的开始监听器才能更新它）
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public Map<String, Object> createInstance(WflInstanceVo wflInstanceVo) {
        // Validates the input and builds the request context for empCode, then either submits a
        // dynamic form or inserts the row and starts the process. It then fills the result map
        // and, when a callback url was given, stores a callback record. Failures in first-task
        // approval and in callback recording are logged, and the instance id is still returned.
        Map<String, Object> resultMap = new HashMap<>();
        IExtensionRequest extensionRequest = checkWflInstanceVo(wflInstanceVo);
        ProcessInstanceResponse instanceResponse = null;

        Map<String, Object> data = wflInstanceVo.getTableDataMap();
        String processCode = wflInstanceVo.getProcessDefinitionKey();
        // The flag has already been checked for null, so unboxing here cannot fail.
        if (wflInstanceVo.getDynamicFlag()) {
            // A dynamic form must have a published version; its process code, not the caller's
            // key, is checked for outside use and stored with the callback.
            DynamicForm dynamicForm = dynamicFormService.queryLastPublishVersion(wflInstanceVo.getTableName());
            if (dynamicForm == null) {
                throw new IllegalArgumentException("表单尚未发布：" + wflInstanceVo.getTableName());
            }
            processCode = dynamicForm.getProcessCode();
            // 校验流程启动权限
            checkActiOutUser(dynamicForm.getProcessCode());
            // Any caller-supplied id is dropped before submit, and form_status defaults to 1 when
            // the caller gave none.
            if (data.containsKey("id")) {
                data.remove("id");
            }
            if (!data.containsKey("form_status")) {
                data.put("form_status", 1);
            }
            instanceResponse = dynamicTableService.submit(extensionRequest, wflInstanceVo.getTableName(), data, null);
        } else {
            // 校验流程启动权限
            checkActiOutUser(wflInstanceVo.getProcessDefinitionKey());
            // A snowflake id is generated only when id is missing or null; a caller's id is kept.
            if (data.get("id") == null) {
                data.put("id", primaryKeyService.generateSnowId());
            }
            // 补全标准字段
            setStanderParam(extensionRequest, data, "insert");
            // 过滤掉表中不存在的字段
            List<JSONObject> columnList = dynamicTableMapper.queryTableColumns(wflInstanceVo.getTableName());
            // Keys are compared exactly with the column_name values. For example, data {id, name,
            // foo} on a table with columns id and name loses foo. Because this runs after the
            // audit fields are added, any audit column the table lacks is dropped too.
            List<String> columnNameList = columnList.stream().map(e -> e.getString("column_name")).collect(Collectors.toList());
            for (Iterator<Map.Entry<String, Object>> iterator = data.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, Object> entry = iterator.next();
                if (!columnNameList.contains(entry.getKey())) {
                    iterator.remove();
                }
            }
            // This runs outside a transaction, so the row is committed before the process starts.
            dynamicTableMapper.insert(wflInstanceVo.getTableName(), data);

            instanceResponse = extensionActivitiTransactionalService.startProcess(wflInstanceVo.getEmpCode(), wflInstanceVo.getBusinessKey(),
                    wflInstanceVo.getProcessDefinitionKey(),
                    wflInstanceVo.getVariables());
            try {
                // 自动通过第一个节点
                if (StrUtil.isNotBlank(instanceResponse.getId()) && wflInstanceVo.getAutoApprovedFirstTaskFlag()) {
                    extensionActivitiTransactionalService.autoApprovedFirstTask(instanceResponse.getId(), null);
                }
            } catch (Exception e) {
                log.error("第一个节点自动完成异常", e);
            }
        }
        // startUserId, startTime and processDefinitionName are added only when the engine returned
        // the extended response type.
        if (instanceResponse != null) {
            resultMap.put("processInstanceId", instanceResponse.getId());
            if (instanceResponse instanceof ProcessInstanceResponseExt) {
                ProcessInstanceResponseExt responseExt = (ProcessInstanceResponseExt) instanceResponse;
                resultMap.put("startUserId", responseExt.getStartUserId());
                resultMap.put("startTime", responseExt.getStartTime());
                resultMap.put("processDefinitionName", responseExt.getProcessDefinitionName());
            }
            try {
                if (StringUtils.isNotEmpty(wflInstanceVo.getCallbackUrl())) {
                    // The callback record is saved as a new row, marked through __status "add",
                    // with an initial not-yet-called status and both urls.
                    WflActinstExt wflActinstExt = new WflActinstExt();
                    wflActinstExt.setId(primaryKeyService.generateSnowId());
                    wflActinstExt.setProcCode(processCode);
                    wflActinstExt.setProcessInstId(instanceResponse.getId());
                    // The name is null when the response was not the extended type.
                    wflActinstExt.setProcName(resultMap.get("processDefinitionName") == null ? null
                            : resultMap.get("processDefinitionName").toString());
                    wflActinstExt.setCallbackUrl(wflInstanceVo.getCallbackUrl());
                    wflActinstExt.setCallbackTokenUrl(wflInstanceVo.getCallbackTokenUrl());
                    wflActinstExt.setCallbackStatus("未回调");
                    wflActinstExt.set__status("add");
                    wflActinstExtService.batchUpdate(extensionRequest, Lists.newArrayList(wflActinstExt));
                }
            } catch (Exception ex) {
                log.error("记录回调信息异常,processId[" + instanceResponse.getId()
                        + "],processCode[" + processCode + "],CallbackUrl[" + wflInstanceVo.getCallbackUrl()
                        + "],TokenUrl[" + wflInstanceVo.getCallbackTokenUrl() + "]", ex);
            }
        }
        return resultMap;
    }

    /**
     * 主动设置标准字段
     *
     * @param data
     */
    private void setStanderParam(IRequest requestCtx, Map<String, Object> data, String type) {
        // Creation fields are written only for "insert", and unit, dept and org only when the
        // context is an IExtensionRequest. The last-update fields are set on every call, with the
        // current time as the update date.
        if ("insert".equals(type)) {
            data.put("created_by", requestCtx.getUserId());
            data.put("created_by_user", requestCtx.getUserName());
            if (requestCtx instanceof IExtensionRequest) {
                IExtensionRequest extensionRequest = (IExtensionRequest) requestCtx;
                data.put("created_unit_code", extensionRequest.getUnitCode());
                data.put("created_dept_code", extensionRequest.getDeptCode());
                data.put("created_org", extensionRequest.getOrgCode());
            }
        }
        data.put("last_updated_by", requestCtx.getUserId());
        data.put("last_updated_by_user", requestCtx.getUserName());
        data.put("last_update_date", new Date());
        data.put("last_update_login", requestCtx.getUserId());
    }

    /**
     * 校验流程是否授权
     *
     * @param processCode
     */
    private void checkActiOutUser(String processCode) {
        WflModelExt qvo = new WflModelExt();
        qvo.setProcCode(processCode);
        List<WflModelExt> wflModelExts = wflModelExtMapper.queryModelExt(qvo);
        // Only the first extension row is consulted. It throws when none exists or when its
        // outer-use flag is blank or "N" ignoring case; any other value, such as "Y", allows the
        // start.
        if (wflModelExts.isEmpty()
                || StrUtil.isBlank(wflModelExts.get(0).getOuterUseEnabled()) || wflModelExts.get(0).getOuterUseEnabled().equalsIgnoreCase("N")) {
            throw new IllegalArgumentException("流程[" + processCode + "]不允许外部使用");
        }
    }

    private IExtensionRequest checkWflInstanceVo(WflInstanceVo wflInstanceVo) {
        // Each failed Preconditions check throws IllegalArgumentException with the given message,
        // stopping at the first failure.
        Preconditions.checkArgument(StrUtil.isNotBlank(wflInstanceVo.getEmpCode()), "empCode不能为空");
        Preconditions.checkArgument(StrUtil.isNotBlank(wflInstanceVo.getTableName()), "tableName不能为空");
        Preconditions.checkArgument(CollUtil.isNotEmpty(wflInstanceVo.getTableDataMap()), "tableDataMap不能为空");
        // The null check on the flag must come before it is unboxed on the next line. Business key
        // and definition key are required only for non-dynamic starts, since the dynamic path gets
        // its process from the published form.
        Preconditions.checkArgument(wflInstanceVo.getDynamicFlag() != null, "isDynamic不能为空");
        if (!wflInstanceVo.getDynamicFlag()) {
            Preconditions.checkArgument(StrUtil.isNotBlank(wflInstanceVo.getBusinessKey()), "businessKey不能为空");
            Preconditions.checkArgument(StrUtil.isNotBlank(wflInstanceVo.getProcessDefinitionKey()), "processDefinitionKey不能为空");
        }

        // A null context means empCode matched no employee.
        IExtensionRequest extensionRequest = ExtensionRequestHelper.createExtensionServiceRequest(wflInstanceVo.getEmpCode());
        if (extensionRequest == null) {
            throw new IllegalArgumentException("empCode对应的员工信息不存在");
        }
        // A callback url requires a token url as well.
        if (StringUtils.isNotEmpty(wflInstanceVo.getCallbackUrl())) {
            if (StringUtils.isEmpty(wflInstanceVo.getCallbackTokenUrl())) {
                throw new IllegalArgumentException("callbackTokenUrl不能为空");
            }
        }
        return extensionRequest;
    }

    /**
     * 从表单数据中取出指定枚举属性的值
     *
     * @param formData
     * @param id
     * @return
     */
    @SuppressWarnings("rawtypes")
    private LinkedHashMap<String, String> getEnumFromData(FormData formData, String id) {
        // Returns the value map of the first form property with this id whose type is named
        // "enum"; it returns null when no such property exists. collectTimeOutTask treats the
        // map's keys as levels and its values as hours.
        List<org.activiti.engine.form.FormProperty> formPropertyList = formData.getFormProperties();
        for (org.activiti.engine.form.FormProperty formProperty : formPropertyList) {
            if (id.equals(formProperty.getId()) && formProperty.getType().getName().equals("enum")) {
                EnumFormType enumForm = (EnumFormType) formProperty.getType();
                return (LinkedHashMap) enumForm.getInformation("values");
            }
        }
        return null;
    }
}
