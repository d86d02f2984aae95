package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflProcessInfo;
import com.elteto.lcp.activiti.dto.WflTimeOutTask;
import com.elteto.lcp.activiti.vo.ActivitiActionRenameVo;
import com.elteto.lcp.activiti.vo.ActivitiNodeVo;
import com.elteto.lcp.activiti.vo.WflInstanceVo;
import com.elteto.lcp.notify.dto.NotifyMessageRecord;
import com.zennomex.hap.activiti.dto.HistoricProcessInstanceResponseExt;
import com.zennomex.hap.activiti.dto.TaskInfo;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.activiti.bpmn.model.FlowElement;
import org.activiti.bpmn.model.FormProperty;
import org.activiti.bpmn.model.UserTask;

/**
 * 扩展流程平台Service
 */

public interface IExtensionActivitiService {

    /**
     * 通过流程实例ID查找流转过的节点信息
     * @param procInstId 流程实例ID
     * @return
     */
    List<ActivitiNodeVo> getActivitiNodeByProcId(String procInstId);
    /**
     * 流程自动通过（直接结束，无待办）
     * @param procInstId 流程实例ID
     */
    String autoApprovedToEnd(String procInstId);

    /**
     * 流程自动通过（直接通过到目标节点，无待办）
     * @param procInstId 流程实例ID
     */
    String autoApprovedToTargetTask(String procInstId,String targetTask);

    /**
     * 通过流程实例ID查找第一个用户任务节点信息
     * @param procInstId 流程实例ID
     * @return
     */
    UserTask getFirstUserTaskByProcId(String procInstId);

    /**
     * 获取当前节点可驳回的最近的一个之前的节点
     * @param procInstId 流程实例ID
     * @return
     */
    UserTask getRebutToTask(String procInstId,String taskDefKey);

    /**
     * 获取可以驳回的节点
     * @param procInstId 流程实例ID
     * @return
     */
    List<ActivitiNodeVo> getCanRebutNodeByProcId(String procInstId);

    /**
     * 获取按钮重命名信息
     * @param modelId 流程模型ID
     * @param nodeId 当前节点ID
     * @return
     */
    List<ActivitiActionRenameVo> getRenameAction(String modelId,String nodeId);

    /**
     * 通过流程定义key获取流程第一个用户任务节点的信息
     * @param procKey 流程定义key
     * @return
     */
    UserTask getFirstUserTaskByProcKey(String procKey);


    /**
     * 通过流程定义key获取流程包含的节点信息
     * @param procKey 流程定义key
     * @return
     */
    Collection<FlowElement> getUserTaskByProcKey(String procKey);

    /**
     * 通过部署ID获取模型key
     * @param deployId 部署ID
     * @return
     */
    String getModelKeyByDeployId(String deployId);

    /**
     * 催办任务
     * @param procInst 流程实例
     * @return
     */
    ResponseData urgeTodo(HistoricProcessInstanceResponseExt procInst) throws Exception;

    /**
     * 发送催办的通知消息
     * @param userId 催办人
     * @param task 任务对象
     */
    NotifyMessageRecord sendUrgeTodoNotify(String userId, TaskInfo task) throws Exception;


    /**
     * sys自定义查拿流程方法
     * @param criteria 流程查询表单对象
     * @param pageCurrentIndex 当前页码
     * @param pageSize 每页数据条数
     * @return
     */
    List<WflProcessInfo> queryAllProcess(WflProcessInfo criteria,int pageCurrentIndex,int pageSize);


    /**
     * Reads the uploaded workbook from the servlet request and reports the outcome in the returned
     * ResponseData; parsing or I/O problems surface as the declared checked exception.
     */
    ResponseData importExcel(HttpServletRequest request) throws Exception;

    /**
     * Removes the workflow configuration tied to the given model ID; the ID is a boxed Long, so a
     * caller may pass null.
     */
    void deleteWflConfig(Long modelId);

    /**
     * 额外提供的获取超时任务的方法，满足以下两点之一的已办一并查询
     * 1.当前未被驳回
     * 2.不是第一个节点
     * @return
     */
    List<WflTimeOutTask> collectTimeOutTask();


    /**
     * 根据流程ID以及重定向过来的节点ID获取到相应的节点
     * @param procId
     * @param nodeId
     * @return
     */
    List<FormProperty> getNodeFormProperties(String procId, String nodeId);

    /**
     * Creates a process instance from the given value object and returns its outcome as a loosely
     * typed map keyed by string, so callers must know the expected keys.
     */
    Map<String, Object> createInstance(WflInstanceVo instanceVo);
}
