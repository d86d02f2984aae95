/*
 * Builds portal views of workflow state: running process instances with their open tasks, and
 * per-employee task lists taken either from the Activiti task query or from a local task table
 * through a mapper. getLcpActiTasks splits comma-separated employee codes and calls getLcpActiTask
 * for each code. getLcpActiTask builds a paged TaskQueryRequest that getActiTaskInfo runs,
 * querying further pages itself for some request types. getLocalWflTasks queries the mapper once
 * and groups the rows by system code plus assignee. Both map variants flatten the grouped results
 * through getMapByTasks and taskBeanToMap, and the request type decides paging (2 and 4 page,
 * other types take all tasks) and whether full task detail (1 and 2) or only ids are filled in.
 */
package com.elteto.lcp.activiti.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;

import com.elteto.lcp.activiti.dto.WflCustomNotifyData;
import com.elteto.lcp.activiti.dto.WflProcessInfo;
import com.elteto.lcp.activiti.dto.WflProcessInst;
import com.elteto.lcp.activiti.dto.WflTaskInst;
import com.elteto.lcp.activiti.mapper.ExtensionActivitiMapper;
import com.elteto.lcp.activiti.mapper.WflTaskInstMapper;
import com.elteto.lcp.activiti.service.IPortalProcessInstService;
import com.elteto.lcp.activiti.vo.PcClientTaskInfo;
import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.google.common.collect.Lists;
import com.zennomex.hap.activiti.dto.TaskResponseExt;
import com.zennomex.hap.activiti.service.IActivitiService;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.service.IEmployeeService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.activiti.bpmn.model.BpmnModel;
import org.activiti.bpmn.model.FlowElement;
import org.activiti.bpmn.model.StartEvent;
import org.activiti.bpmn.model.UserTask;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.Task;
import org.activiti.rest.common.api.DataResponse;
import org.activiti.rest.service.api.runtime.task.TaskQueryRequest;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level transaction setting: public methods run in a transaction that rolls back on any
 * Exception, checked ones included.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class PortalProcessInstServiceImpl implements IPortalProcessInstService {

    @Autowired
    private RuntimeService runtimeService;

    @Autowired
    private TaskService taskService;

    @Autowired
    private ExtensionActivitiMapper extensionActivitiMapper;

    @Autowired
    private IEmployeeService employeeService;

    /**
     * Base URL put in front of every detail and handle link; it is empty when the property is not
     * set.
     */
    @Value("${sys.webroot.url:}")
    private String webRoot;

    /**
     * Written onto tasks and groups built from the Activiti query as their system code; it is
     * empty when the property is not set.
     */
    @Value("${sys.code:}")
    private String sysCode;

    @Autowired
    private RepositoryService repositoryService;

    @Autowired
    private IActivitiService activitiService;

    @Autowired
    private WflTaskInstMapper taskInstMapper;

    /**
     * Returns one page of process instances from the extension mapper, enriched with engine data.
     * Instances the mapper lists but the engine no longer holds are skipped, so a page can have
     * fewer than pageSize entries. The status of the passed wflProcessInfo is overwritten as a
     * side effect.
     */
    @Override
    public List<WflProcessInst> getRunningInst(WflProcessInfo wflProcessInfo, int page, int pageSize) {
        wflProcessInfo.setStatus("运行中");
        // PageHelper pages only the next mapper query, so startPage must come directly before
        // queryAllProcess; the engine queries inside the loop are not paged.
        PageHelper.startPage(page, pageSize);
        List<WflProcessInfo> processInfoList = extensionActivitiMapper.queryAllProcess(wflProcessInfo);
        List<WflProcessInst> portalInsts = new ArrayList<>();
        for (WflProcessInfo info : processInfoList) {
            WflProcessInst wflProcessInst = new WflProcessInst();
            String processInstId = info.getProcessInstId();
            ProcessInstance processInstance = runtimeService.createProcessInstanceQuery().processInstanceId(processInstId).singleResult();
            if (processInstance == null) continue;
            wflProcessInst.setProcInstId(info.getProcessInstId());
            wflProcessInst.setProcCode(processInstance.getProcessDefinitionKey());
            wflProcessInst.setName(processInstance.getProcessDefinitionName());
            wflProcessInst.setBusinessKey(processInstance.getBusinessKey());
            wflProcessInst.setStartUser(processInstance.getStartUserId());
            // The start user name stays null when no employee matches the start user id.
            Employee employee = employeeService.queryInfoByCode(processInstance.getStartUserId());
            wflProcessInst.setStartUserName(employee == null ? null : employee.getName());
            if (StrUtil.isNotBlank(processInstance.getProcessDefinitionId())) {
                BpmnModel bpmnModel = repositoryService.getBpmnModel(processInstance.getProcessDefinitionId());
                Collection<FlowElement> flowElements = bpmnModel.getMainProcess().getFlowElements();
                if (CollUtil.isNotEmpty(flowElements)) {
                    StartEvent startEvent = null;
                    // Only the first StartEvent in element order is used, even if the process has
                    // several.
                    for (FlowElement flowElement : flowElements) {
                        if (flowElement instanceof StartEvent) {
                            startEvent = (StartEvent) flowElement;
                            break;
                        }
                    }
                    // The start node name is taken from the target of the first outgoing flow of
                    // the first start event when that target is a user task.
                    FlowElement firstNode = startEvent.getOutgoingFlows().get(0).getTargetFlowElement();
                    if (firstNode instanceof UserTask) {
                        wflProcessInst.setStartNodeName(firstNode.getName());
                    }
                }
            }
            wflProcessInst.setUrl(webRoot + "/activiti/dd_process_instance_detail.html?processInstanceId=" + processInstId);
            wflProcessInst.setStatus("running");
            wflProcessInst.setStartTime(processInstance.getStartTime());
            // An absent EXT_NOTIFY_CONTENT variable gives an empty list; the cast is unchecked, so
            // the element type of a stored value is not verified here.
            Map<String, Object> processInstVariables = runtimeService.getVariables(processInstId);
            List<WflCustomNotifyData> customNotifyDataList = (List<WflCustomNotifyData>) processInstVariables.getOrDefault("EXT_NOTIFY_CONTENT", new ArrayList<>(0));
            wflProcessInst.setCustomNotifyDataList(customNotifyDataList);
            List<Task> tasks = taskService.createTaskQuery().processInstanceId(processInstId).list();
            // When the instance has no open tasks, taskInstList is left unset rather than set to
            // an empty list.
            if (!tasks.isEmpty()) {
                List<WflTaskInst> currentTasks = new ArrayList<>();
                for (int i = 0; i < tasks.size(); i++) {
                    Task task = tasks.get(i);
                    WflTaskInst wflTaskInst = new WflTaskInst();
                    wflTaskInst.setProcInstId(task.getProcessInstanceId());
                    wflTaskInst.setProcCode(wflProcessInst.getProcCode());
                    wflTaskInst.setBusinessKey(wflProcessInst.getBusinessKey());
                    wflTaskInst.setTaskId(task.getId());
                    wflTaskInst.setTaskName(task.getName());
                    wflTaskInst.setAssignee(task.getAssignee());
                    wflTaskInst.setOwner(task.getOwner());
                    wflTaskInst.setSystemCode(sysCode);

                    String url = webRoot + "/activiti/dd_task_detail.html?taskId=" + task.getId() + "&processInstanceId=" + task.getProcessInstanceId();
                    // The whole detail link is URL-encoded and passed as a single parameter of the
                    // handle page, so its own ? and & stay inside that one value.
                    wflTaskInst.setUrl(webRoot + "dd_handle.html?url=" + URLUtil.encodeAll(url));
                    wflTaskInst.setStartTime(task.getCreateTime());
                    currentTasks.add(wflTaskInst);
                }
                wflProcessInst.setTaskInstList(currentTasks);
            }
            portalInsts.add(wflProcessInst);
        }
        return portalInsts;
    }

    /**
     * With employee codes, split on commas, it runs one Activiti query per code in order,
     * duplicates included, and each result keeps the page, pageSize and type of the request.
     * Without codes it queries all active tasks once and groups them by assignee.
     */
    @Override
    public List<PcClientTaskInfo> getLcpActiTasks(PcClientTaskInfo pcClientTaskInfo) {
        List<PcClientTaskInfo> taskInfos = new ArrayList<>();
        String empCodes = pcClientTaskInfo.getEmployeeCode();
        if (StringUtils.isNotEmpty(empCodes)) {
            String[] empCodeArr = empCodes.split(",");
            for (String empCode : empCodeArr) {
                PcClientTaskInfo clientTaskInfo = new PcClientTaskInfo();
                clientTaskInfo.setPage(pcClientTaskInfo.getPage());
                clientTaskInfo.setPageSize(pcClientTaskInfo.getPageSize());
                clientTaskInfo.setEmployeeCode(empCode);
                clientTaskInfo.setType(pcClientTaskInfo.getType());
                taskInfos.add(getLcpActiTask(clientTaskInfo));
            }
        } else {
            PcClientTaskInfo allInfo = getLcpActiTask(pcClientTaskInfo);
            List<WflTaskInst> wflTaskInsts = allInfo.getTaskList();
            Map<String, PcClientTaskInfo> empTaskMap = new HashMap<>();
            for (WflTaskInst wflTaskInst : wflTaskInsts) {
                String empCode = wflTaskInst.getAssignee();
                PcClientTaskInfo empTaskInfo = null;
                // Tasks with no assignee end up together under the null key, which HashMap
                // accepts.
                if (empTaskMap.containsKey(empCode)) {
                    empTaskInfo = empTaskMap.get(empCode);
                } else {
                    empTaskInfo = new PcClientTaskInfo();
                    empTaskInfo.setEmployeeCode(empCode);
                    empTaskInfo.setType(pcClientTaskInfo.getType());
                    empTaskInfo.setPage(pcClientTaskInfo.getPage());
                    empTaskInfo.setPageSize(pcClientTaskInfo.getPageSize());
                    empTaskInfo.setSystemCode(sysCode);
                    empTaskMap.put(empCode, empTaskInfo);
                    taskInfos.add(empTaskInfo);
                }
                empTaskInfo.getTaskList().add(wflTaskInst);
            }
            // The totals here are the number of tasks grouped, not the engine total that
            // getActiTaskInfo stored on allInfo.
            for (PcClientTaskInfo taskInfo : taskInfos) {
                taskInfo.setTotalSize(taskInfo.getTaskList().size());
            }
        }
        return taskInfos;
    }

    /**
     * Returns the same data as getLcpActiTasks, flattened into one map per employee group.
     */
    @Override
    public List<Map<String, Object>> getLcpActiTaskMap(PcClientTaskInfo pcClientTaskInfo) {
        List<Map<String, Object>> dataList = new ArrayList<>();
        List<PcClientTaskInfo> taskInfos = getLcpActiTasks(pcClientTaskInfo);
        getMapByTasks(dataList, taskInfos);
        return dataList;
    }

    /**
     * Builds the engine query for one employee, or for all active tasks when the code is blank,
     * sorted by priority in descending order. Only types 2 and 4 use the caller's page: page 3
     * with pageSize 20 gives start 40 and size 20. Other types, or a zero page or pageSize, start
     * at 0 with 50 tasks per request.
     */
    private PcClientTaskInfo getLcpActiTask(PcClientTaskInfo pcClientTaskInfo) {
        IExtensionRequest request = ExtensionRequestHelper.createExtensionServiceRequest(pcClientTaskInfo.getEmployeeCode());
        TaskQueryRequest taskQueryRequest = new TaskQueryRequest();
        int start = 0;
        int size = 50;
        if (pcClientTaskInfo.getType() == 2 || pcClientTaskInfo.getType() == 4) {
            if (pcClientTaskInfo.getPage() != 0 && pcClientTaskInfo.getPageSize() != 0) {
                start = (pcClientTaskInfo.getPage() - 1) * pcClientTaskInfo.getPageSize();
                size = pcClientTaskInfo.getPageSize();
            }
        }

        taskQueryRequest.setStart(start);
        taskQueryRequest.setSize(size);
        if (StrUtil.isNotBlank(pcClientTaskInfo.getEmployeeCode())) {
            taskQueryRequest.setCandidateOrAssigned(pcClientTaskInfo.getEmployeeCode());
        } else {
            taskQueryRequest.setActive(true);
        }
        taskQueryRequest.setSort("priority");
        taskQueryRequest.setOrder("desc");
        return getActiTaskInfo(request, taskQueryRequest, pcClientTaskInfo);
    }

    /**
     * Runs the query, appends the converted tasks to pcClientTaskInfo's list and sets its total
     * from the engine total. For types 1 and 3 it calls itself with the next start until start +
     * size reaches the total, so every page collects in the same object. Example: a total of 120
     * with size 50 gives calls at start 0, 50 and 100.
     */
    private PcClientTaskInfo getActiTaskInfo(IExtensionRequest request, TaskQueryRequest taskQueryRequest, PcClientTaskInfo pcClientTaskInfo) {
        Map<String, String> requestParams = new HashMap<>();
        DataResponse dataResponse = activitiService.queryTaskList(request, taskQueryRequest, requestParams);
        List<WflTaskInst> taskList = new ArrayList<>();
        int type = pcClientTaskInfo.getType();
        int start = taskQueryRequest.getStart();
        int size = taskQueryRequest.getSize();
        if (dataResponse.getData() != null) {
            List<TaskResponseExt> list = (List<TaskResponseExt>) dataResponse.getData();
            for (TaskResponseExt taskResponse : list) {
                WflTaskInst wflTaskInst = new WflTaskInst();
                wflTaskInst.setProcInstId(taskResponse.getProcessInstanceId());
                wflTaskInst.setTaskId(taskResponse.getId());
                // When the query was not limited to one person, the assignee is always filled so
                // callers can group by it; types 1 and 2 set it again below.
                if (StringUtils.isEmpty(taskQueryRequest.getCandidateOrAssigned())) {
                    wflTaskInst.setAssignee(taskResponse.getAssignee());
                }
                if (type == 1 || type == 2) {
                    wflTaskInst.setAssignee(taskResponse.getAssignee());
                    wflTaskInst.setBusinessKey(taskResponse.getBusinessKey());
                    wflTaskInst.setTaskName(taskResponse.getName());
                    wflTaskInst.setOwner(taskResponse.getOwner());
                    wflTaskInst.setSystemCode(sysCode);

                    String url = webRoot + "/activiti/dd_task_detail.html?taskId=" + taskResponse.getId() + "&processInstanceId=" + taskResponse.getProcessInstanceId();
                    wflTaskInst.setUrl(webRoot + "dd_handle.html?url=" + URLUtil.encodeAll(url));
                    wflTaskInst.setStartTime(taskResponse.getCreateTime());
                }
                taskList.add(wflTaskInst);
            }
        }
        // The tasks are appended rather than replacing the list, which lets the recursive calls
        // add their pages to the same object.
        pcClientTaskInfo.getTaskList().addAll(taskList);
        Long total = dataResponse.getTotal();
        pcClientTaskInfo.setTotalSize(total.intValue());
        pcClientTaskInfo.setSystemCode(sysCode);
        // types 1 and 3 collect every page by querying the next one recursively
        if ((type == 1 || type == 3) && total.intValue() > start + size) {
            start += size;
            taskQueryRequest.setStart(start);
            getActiTaskInfo(request, taskQueryRequest, pcClientTaskInfo);
        }
        return pcClientTaskInfo;
    }

    /**
     * Reads open tasks from the local table through selectWflActiTask, filtered by the
     * comma-separated employee codes when they are given, and groups them by system code plus
     * assignee. Each requested code that has no tasks still gets an entry with total 0 and an
     * empty system code, added after the groups that were found.
     */
    @Override
    public List<PcClientTaskInfo> getLocalWflTasks(PcClientTaskInfo pcClientTaskInfo) {
        List<PcClientTaskInfo> taskInfos = new ArrayList<>();
        WflTaskInst dto = new WflTaskInst();
        List<String> empCodeList = null;
        String empCodes = pcClientTaskInfo.getEmployeeCode();
        if (StringUtils.isNotEmpty(empCodes)) {
            String[] empCodeArr = empCodes.split(",");
            empCodeList = Lists.newArrayList(empCodeArr);
            dto.setEmpCodeList(empCodeList);
        }

        boolean pageFlag = false;
        int page = 1;
        int pageSize = 50;
        // Paging applies only to types 2 and 4, with a default of page 1 and 50 per page. It is
        // turned off when more than one employee code is given, so all matching rows for several
        // employees come back in one query.
        if (pcClientTaskInfo.getType() == 2 || pcClientTaskInfo.getType() == 4) {
            pageFlag = true;
            if (pcClientTaskInfo.getPage() != 0 && pcClientTaskInfo.getPageSize() != 0) {
                page = pcClientTaskInfo.getPage();
                pageSize = pcClientTaskInfo.getPageSize();
            }
        }
        if (dto.getEmpCodeList() != null && !dto.getEmpCodeList().isEmpty() && dto.getEmpCodeList().size() > 1) {
            pageFlag = false;
        }

        if (pageFlag) {
            PageHelper.startPage(page, pageSize);
        }
        List<WflTaskInst> todoTaskList = taskInstMapper.selectWflActiTask(dto);

        int type = pcClientTaskInfo.getType();
        PcClientTaskInfo clientTaskInfo;
        Map<String, PcClientTaskInfo> pcClientTaskInfoMap = new HashMap<>();
        if (!todoTaskList.isEmpty()) {
            for (WflTaskInst wflTaskInst : todoTaskList) {
                // The key joins system code and assignee with no separator, and a null part
                // becomes the text null. One employee can therefore appear in several groups, one
                // per system code.
                String mapKey = wflTaskInst.getSystemCode() + wflTaskInst.getAssignee();
                if (pcClientTaskInfoMap.containsKey(mapKey)) {
                    clientTaskInfo = pcClientTaskInfoMap.get(mapKey);
                } else {
                    clientTaskInfo = new PcClientTaskInfo();
                    clientTaskInfo.setSystemCode(wflTaskInst.getSystemCode());
                    clientTaskInfo.setEmployeeCode(wflTaskInst.getAssignee());
                    pcClientTaskInfoMap.put(mapKey, clientTaskInfo);
                    taskInfos.add(clientTaskInfo);
                }
                WflTaskInst taskInst = new WflTaskInst();
                taskInst.setProcInstId(wflTaskInst.getProcInstId());
                taskInst.setTaskId(wflTaskInst.getTaskId());
                taskInst.setId(wflTaskInst.getId());
                if (type == 1 || type == 2) {
                    taskInst.setSystemCode(wflTaskInst.getSystemCode());
                    taskInst.setAssignee(wflTaskInst.getAssignee());
                    taskInst.setProcCode(wflTaskInst.getProcCode());
                    taskInst.setBusinessKey(wflTaskInst.getBusinessKey());
                    // The row's name property is copied into taskName.
                    taskInst.setTaskName(wflTaskInst.getName());
                    taskInst.setOwner(wflTaskInst.getOwner());
                    taskInst.setUrl(wflTaskInst.getUrl());
                    taskInst.setStartTime(wflTaskInst.getStartTime());
                }
                clientTaskInfo.getTaskList().add(taskInst);
            }
        }
        // Collected before the zero-task placeholders are added, so the lookup below finds only
        // codes that had tasks.
        List<String> taskEmpCodes = taskInfos.stream().map(PcClientTaskInfo::getEmployeeCode).collect(Collectors.toList());
        for (PcClientTaskInfo taskInfo : taskInfos) {
            taskInfo.setTotalSize(taskInfo.getTaskList().size());
        }
        // When a paged query for one employee produced exactly one group, its total becomes the
        // PageHelper total across all pages instead of this page's size. Example: 75 matching rows
        // with page size 50 give totalSize 75 while 50 tasks are listed.
        if (pageFlag && empCodeList != null && taskInfos.size() == 1 && todoTaskList instanceof Page) {
            taskInfos.get(0).setTotalSize((int) ((Page<WflTaskInst>) todoTaskList).getTotal());
        }
        if (empCodeList != null && !empCodeList.isEmpty()) {
            for (String empCode : empCodeList) {
                if (!taskEmpCodes.contains(empCode)) {
                    PcClientTaskInfo taskInfo = new PcClientTaskInfo();
                    taskInfo.setEmployeeCode(empCode);
                    taskInfo.setTotalSize(0);
                    taskInfo.setSystemCode("");
                    taskInfos.add(taskInfo);
                }
            }
        }
        return taskInfos;
    }

    @Override
    public List<Map<String, Object>> getLocalWflTaskMap(PcClientTaskInfo pcClientTaskInfo) {
        List<Map<String, Object>> dataList = new ArrayList<>();
        List<PcClientTaskInfo> taskInfos = getLocalWflTasks(pcClientTaskInfo);
        getMapByTasks(dataList, taskInfos);
        return dataList;
    }

    /**
     * Appends to dataList one map per group, in the order of taskInfos, holding totalSize,
     * employeeCode, systemCode and the converted task list.
     */
    private void getMapByTasks(List<Map<String, Object>> dataList, List<PcClientTaskInfo> taskInfos) {
        for (PcClientTaskInfo taskInfo : taskInfos) {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("totalSize", taskInfo.getTotalSize());
            List<Map<String, Object>> taskList = new ArrayList<>();
            for (WflTaskInst wflTaskInst : taskInfo.getTaskList()) {
                taskList.add(taskBeanToMap(wflTaskInst));
            }
            dataMap.put("taskList", taskList);
            dataMap.put("employeeCode", taskInfo.getEmployeeCode());
            dataMap.put("systemCode", taskInfo.getSystemCode());
            dataList.add(dataMap);
        }
    }

    private Map<String, Object> taskBeanToMap(WflTaskInst wflTaskInst) {
        // Hutool converts the bean without changing key case and skips null-valued properties, so
        // tasks filled only with ids give small maps.
        Map<String, Object> bm = BeanUtil.beanToMap(wflTaskInst, false, true);
        // Removes a fixed set of paging and request keys so that only task fields reach the
        // caller.
        bm.remove("page111");
        bm.remove("page");
        bm.remove("pageSize");
        bm.remove("innerMap");
        bm.remove("__tls");
        bm.remove("requestId");
        bm.remove("programId");
        return bm;
    }
}
