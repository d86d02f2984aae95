/*
 * Declares the carbon-copy contract for workflow tasks. Cc configs are looked up per node and
 * model or per UserTask, and dealWithCc applies a list of them to a task. The main-function, role,
 * position and employee helpers each turn one kind of config into a list of person IDs, and
 * sendDdCopyMessage sends the DingTalk cc message.
 */
package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflCc;
import com.zennomex.hap.core.ProxySelf;
import com.zennomex.hap.system.service.IBaseService;

import java.util.List;
import java.util.Map;

import org.activiti.bpmn.model.UserTask;

/**
 * @Description：抄送信息接口
 */

public interface IWflCcService extends IBaseService<WflCc>, ProxySelf<IWflCcService> {
    /**
     * 根据节点ID和模型ID查询
     * @param wflCc
     */
    List<WflCc> queryByNodeIdAndModelId(WflCc wflCc);

    /**
     * 处理抄送信息
     */
    void dealWithCc(String modelId, String taskId , String businessKey, Map<String, Object> variables, List<WflCc> ccConfigs);

    /**
     * 处理抄送主管的配置
     * @return 抄送主管的人员ID集合
     */
    List<String> mainFunctionCc(Map<String, Object> variables, String businessKey, String modelId) throws Exception;

    /**
     * 处理抄送角色的配置
     * @param roleId 角色ID
     * @return 抄送角色的人员ID集合
     */
    List<String> roleCc(String roleId, String modelId);

    /**
     * 处理抄送岗位的配置
     * @param positionId 岗位ID
     * @return 抄送岗位的人员ID集合
     */
    List<String> positionCc(String positionId, String modelId);

    /**
     * 处理抄送人员的配置
     * @param empId 人员ID
     * @return 抄送人员的人员ID集合
     */
    List<String> empCc(String empId, String modelId);

    /**
     * 发送钉钉的抄送消息
     */

    void sendDdCopyMessage(String orgId,String businessId, String procTitle, String applyUser, String userId, Map<String, Object> variables);

    /**
     * Looks up the cc configs for a BPMN UserTask; the List<WflCc> it returns is the same type
     * that dealWithCc takes as ccConfigs.
     */
    List<WflCc> queryCcConfigByTask(UserTask task);
}
