package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.vo.ActivitiNodeVo;
import com.zennomex.hap.activiti.exception.TaskActionException;
import com.zennomex.hap.core.IRequest;

import java.util.List;

import org.activiti.rest.service.api.engine.variable.RestVariable;
import org.activiti.rest.service.api.runtime.process.ProcessInstanceResponse;

/**
 * 扩展流程平台需要事务支持service
 *
 */

public interface IExtensionActivitiTransactionalService {
    /**
     * 获取实例节点的详细信息
     * @param procInstId 流程实例ID
     * @return
     */
    List<ActivitiNodeVo> getNodeDetailByProcId(String procInstId);

    /**
     * 自动审批通过当前节点
     * @param procInstId
     * @param taskDefKey
     *
     * @throws TaskActionException
     */
    void autoApprovedTask(String procInstId,String taskDefKey) throws TaskActionException;

    /**
     * 自动审批通过流程的第一个待办任务
     * @param procInstId
     *
     * @throws TaskActionException
     */
    void autoApprovedFirstTask(String procInstId, List<RestVariable> variables) throws TaskActionException;

    /**
     * 根据流程model启动一个流程
     * @param modelId 流程模型ID
     * @param businessKey 业务主键
     * @param restVariables 流程变量
     * @return
     */
    ProcessInstanceResponse startProcess(IRequest requestContext, String modelId, String businessKey, List<RestVariable> restVariables);

    /**
     * 根据流程模型和用户ID启动一个流程
     * @param userId 流程发起人用户ID
     * @param modelId 流程模型ID
     * @param businessKey 业务主键
     * @param restVariables 流程变量
     * @return
     */
    ProcessInstanceResponse startProcess(String userId,String modelId,String businessKey, List<RestVariable> restVariables);
}
