/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.service;

import java.util.List;
import java.util.Map;

import com.zennomex.hap.activiti.dto.ActivitiNode;
import com.zennomex.hap.activiti.dto.TaskActionRequestExt;
import com.zennomex.hap.activiti.exception.TaskActionException;
import com.zennomex.hap.core.IRequest;

import org.activiti.rest.common.api.DataResponse;
import org.activiti.rest.service.api.history.HistoricProcessInstanceQueryRequest;
import org.activiti.rest.service.api.runtime.process.ProcessInstanceCreateRequest;
import org.activiti.rest.service.api.runtime.process.ProcessInstanceResponse;
import org.activiti.rest.service.api.runtime.task.TaskQueryRequest;

/**
 * The workflow engine's façade: start, query, act on tasks, recall.
 */
public interface IActivitiService {

    /**
     * Starts a process as the request's employee; the answer is a ProcessInstanceResponseExt.
     */
    ProcessInstanceResponse startProcess(IRequest request, ProcessInstanceCreateRequest createRequest);

    /**
     * Open tasks; the data is a list of TaskResponseExt.
     */
    DataResponse queryTaskList(IRequest request, TaskQueryRequest queryRequest, Map<String, String> requestParams);

    /**
     * Historic process instances; the data is a list of HistoricProcessInstanceResponseExt.
     */
    DataResponse queryProcessInstances(IRequest request, HistoricProcessInstanceQueryRequest queryRequest,
                                       Map<String, String> requestParams, boolean withCurrentTasks);

    /**
     * Completes a task as the request's employee (the only action: "complete"; the variable approveResult says
     * APPROVED or REJECTED), with its comment, and copies it to the carbon-copy employees (codes, comma-separated).
     */
    void executeTaskAction(IRequest request, String taskId, TaskActionRequestExt actionRequest, boolean checkAssignee)
            throws TaskActionException;

    List<ActivitiNode> getUserTaskFromModelSource(IRequest request, String modelId);

    Map<String, Long> getTodoAndCopyCount(IRequest request, String employeeCode);

    /**
     * Process models the user may start (rows of the project's model extension).
     */
    <T> List<T> queryProcessByUser(String employeeCode);

    String getEmployeeName(String employeeCode);

    boolean isStartRecall(String procInstId, String employeeCode);

    boolean isTaskRecall(String procInstId, String employeeCode);

    void startRecall(IRequest request, String procInstId, String employeeCode);

    void taskRecall(IRequest request, String procInstId, String employeeCode);
}
