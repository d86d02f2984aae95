/*
 * MyBatis mapper declaring read queries over workflow engine data: the approval nodes, node
 * details and activity history of one process instance, definition lookups by process key or
 * deployment, and per-employee counts. Each method is bound by name to a mapped statement, and
 * every @Param name is the placeholder that statement reads.
 */
package com.elteto.lcp.activiti.mapper;

import com.elteto.lcp.activiti.dto.WflModelExt;
import com.elteto.lcp.activiti.dto.WflProcessInfo;
import com.elteto.lcp.activiti.vo.ActivitiNodeVo;
import com.zennomex.hap.activiti.dto.HistoricProcessInstanceResponseExt;
import com.zennomex.hap.activiti.vo.HiActinstVo;

import java.util.List;
import java.util.Map;

import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntityImpl;
import org.activiti.rest.service.api.history.HistoricProcessInstanceQueryRequest;
import org.apache.ibatis.annotations.Param;

public interface ExtensionActivitiMapper {
    /**
     * 获取流程的审批节点
     */
    List<ActivitiNodeVo> getActivitiNodeByProcId(@Param("procId") String procId);

    /**
     * 获取流程的执行人，审批人等信息
     */
    List<ActivitiNodeVo> getNodeDetailByProcId(@Param("procId") String procId);

    /**
     * 获取流程的审批节点
     */
    List<HiActinstVo> getHiActinstByProcId(@Param("procId") String procId);

    List<String> getProcDefIdProcKey(@Param("procKey") String procKey);

    String getModelKeyByDeployId(String deployId);

    List<WflProcessInfo>  queryAllProcess(WflProcessInfo wflProcessInfo);

    Long queryByProcKey(@Param("procKey")String procKey);

    /**
     * The employee code and process code are bound under the names employeeCode and procCode, and
     * the count is returned as a boxed Long.
     */
    Long getTodoCount(@Param("employeeCode")String employeeCode, @Param("procCode") String procCode);

    Long getCopyCount(@Param("employeeCode")String employeeCode, @Param("procCode")String procCode);

    /**
     * The engine's REST history query request is reused as the filter object, so the statement
     * reads its properties by name.
     */
    List<HistoricProcessInstanceResponseExt> queryMyProcessInstances(HistoricProcessInstanceQueryRequest httpServletRequest);

    List<WflModelExt> queryProcessByUser(@Param("userName")String userName);

    ProcessDefinitionEntityImpl queryLastDeployProcessDef(@Param("processCode")String processCode);

    List<Map<String,Object>> getActHiComment(Map<String,String> params);
}
