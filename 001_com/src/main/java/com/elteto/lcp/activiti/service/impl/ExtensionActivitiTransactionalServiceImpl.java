/*
 * Drives an Activiti workflow engine through IActivitiService: it completes tasks with an approval
 * variable, starts process instances, and reads task node details for a process instance through
 * the mapper. Each public method runs in a new transaction of its own, so a failure rolls back
 * only that work while the caller's transaction is suspended. Methods given an employee code
 * rather than an IRequest bind a mock servlet request to the thread, build an IRequest from it and
 * set the code, then put back the earlier request attributes in a finally block.
 * autoApprovedFirstTask feeds the result of the node lookup into the task completion loop.
 */
package com.elteto.lcp.activiti.service.impl;

import com.elteto.lcp.activiti.mapper.ExtensionActivitiMapper;
import com.elteto.lcp.activiti.service.IExtensionActivitiTransactionalService;
import com.elteto.lcp.activiti.vo.ActivitiNodeVo;
import com.zennomex.hap.activiti.dto.TaskActionRequestExt;
import com.zennomex.hap.activiti.exception.TaskActionException;
import com.zennomex.hap.activiti.service.IActivitiService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.impl.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.activiti.rest.service.api.engine.variable.RestVariable;
import org.activiti.rest.service.api.runtime.process.ProcessInstanceCreateRequest;
import org.activiti.rest.service.api.runtime.process.ProcessInstanceResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletWebRequest;

/**
 * rollbackFor Exception makes checked exceptions such as TaskActionException roll back as well,
 * not only runtime ones; each method adds REQUIRES_NEW on top of this.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class ExtensionActivitiTransactionalServiceImpl implements IExtensionActivitiTransactionalService {

    @Autowired
    private IActivitiService activitiService;

    @Autowired
    private ExtensionActivitiMapper extensionActivitiMapper;

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
    public void autoApprovedTask (String currentTaskId, String empCode) throws TaskActionException {
        TaskActionRequestExt taskActionRequestExt = new TaskActionRequestExt();
        taskActionRequestExt.setAction("complete");
        taskActionRequestExt.setComment("节点自动审批通过");
        taskActionRequestExt.setCarbonCopyUsers("");
        List<RestVariable> restVariables = new ArrayList<>();
        RestVariable restVariable = new RestVariable();
        restVariable.setName("approveResult");
        restVariable.setValue("APPROVED");
        restVariables.add(restVariable);
        taskActionRequestExt.setVariables(restVariables);

        // No live web request exists here, so a mock request is bound to this thread for any code
        // that reads RequestContextHolder; the previous context is restored after the call returns.
        HttpServletRequest mockHttpServletRequest = new MockHttpServletRequest();
        ServletWebRequest servletWebRequest = new ServletWebRequest(mockHttpServletRequest);
        // Saving the earlier attributes lets a call made inside a real web request give that
        // request its context back afterwards; outside a request this is null, and setting null
        // clears the holder again.
        RequestAttributes previousAttributes = RequestContextHolder.getRequestAttributes();
        RequestContextHolder.setRequestAttributes(servletWebRequest);
        try {
            IRequest irequest = RequestHelper.createServiceRequest(mockHttpServletRequest);
            irequest.setEmployeeCode(empCode);
            activitiService.executeTaskAction(irequest, currentTaskId, taskActionRequestExt, true);
        } finally {
            RequestContextHolder.setRequestAttributes(previousAttributes);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
    public void autoApprovedFirstTask (String procId, List<RestVariable> restVariablesAdd) throws TaskActionException {
        TaskActionRequestExt taskActionRequestExt = new TaskActionRequestExt();
        taskActionRequestExt.setAction("complete");
        taskActionRequestExt.setComment("节点自动审批通过");
        taskActionRequestExt.setCarbonCopyUsers("");
        List<RestVariable> restVariables = new ArrayList<>();
        RestVariable restVariable = new RestVariable();
        restVariable.setName("approveResult");
        restVariable.setValue("APPROVED");
        restVariables.add(restVariable);

        RestVariable processInstanceId = new RestVariable();
        processInstanceId.setName("processInstanceId");
        // procId must be numeric: "1001" becomes 1001L, sent with type long, while null or
        // non-numeric text throws NumberFormatException before the engine is called.
        processInstanceId.setValue(Long.valueOf(procId));
        processInstanceId.setType("long");
        restVariables.add(processInstanceId);
        if (restVariablesAdd != null) {
            restVariables.addAll(restVariablesAdd);
        }

        taskActionRequestExt.setVariables(restVariables);
        List<ActivitiNodeVo> taskList = extensionActivitiMapper.getNodeDetailByProcId(procId);
        // With no task nodes, the method returns before any request context is bound or any engine
        // call is made.
        if (taskList.isEmpty()) {
            return;
        }

        HttpServletRequest mockHttpServletRequest = new MockHttpServletRequest();
        ServletWebRequest servletWebRequest = new ServletWebRequest(mockHttpServletRequest);
        RequestAttributes previousAttributes = RequestContextHolder.getRequestAttributes();
        RequestContextHolder.setRequestAttributes(servletWebRequest);
        try {
            // One IRequest and one action object serve the whole loop; only the employee code is
            // overwritten per task, so each completion runs as that task's assignee.
            IRequest irequest = RequestHelper.createServiceRequest(mockHttpServletRequest);
            for (ActivitiNodeVo vo : taskList) {
                irequest.setEmployeeCode(vo.getAssignee());
                // If one task action throws, the remaining tasks are skipped and the exception
                // leaves the method, so the new transaction rolls back.
                activitiService.executeTaskAction(irequest, vo.getTaskId(), taskActionRequestExt, true);
            }
        } finally {
            RequestContextHolder.setRequestAttributes(previousAttributes);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
    public ProcessInstanceResponse startProcess(IRequest irequest, String businessKey, String processDefinitionKey,
                                                List<RestVariable> variables) {
        ProcessInstanceCreateRequest instanceCreateRequest = new ProcessInstanceCreateRequest();
        instanceCreateRequest.setBusinessKey(businessKey);
        instanceCreateRequest.setProcessDefinitionKey(processDefinitionKey);
        instanceCreateRequest.setVariables(variables);
        return activitiService.startProcess(irequest, instanceCreateRequest);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
    public ProcessInstanceResponse startProcess(String empCode, String businessKey, String processDefinitionKey,
                                                List<RestVariable> variables) {
        ProcessInstanceCreateRequest instanceCreateRequest = new ProcessInstanceCreateRequest();
        instanceCreateRequest.setBusinessKey(businessKey);
        instanceCreateRequest.setProcessDefinitionKey(processDefinitionKey);
        instanceCreateRequest.setVariables(variables);
        HttpServletRequest mockHttpServletRequest = new MockHttpServletRequest();
        ServletWebRequest servletWebRequest = new ServletWebRequest(mockHttpServletRequest);
        RequestAttributes previousAttributes = RequestContextHolder.getRequestAttributes();
        RequestContextHolder.setRequestAttributes(servletWebRequest);
        try {
            IRequest irequest = RequestHelper.createServiceRequest(mockHttpServletRequest);
            irequest.setEmployeeCode(empCode);
            // The return sits inside try, so the finally block restores the earlier request
            // attributes before the response reaches the caller.
            return activitiService.startProcess(irequest, instanceCreateRequest);
        } finally {
            RequestContextHolder.setRequestAttributes(previousAttributes);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
    public List<ActivitiNodeVo> getNodeDetailByProcId(String procId) {
        return extensionActivitiMapper.getNodeDetailByProcId(procId);
    }
}
