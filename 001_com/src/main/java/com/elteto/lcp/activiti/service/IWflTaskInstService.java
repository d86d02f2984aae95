package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflTaskInst;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

/**
 * @Description：任务实例接口
 *
 */

public interface IWflTaskInstService extends IExtensionBaseService<WflTaskInst>, ProxySelf<IWflTaskInstService> {

    /**
     * Creates a task instance record and returns it; failures surface as the declared checked
     * exception.
     */
    WflTaskInst createTaskInst (IRequest request, WflTaskInst wflTaskInst) throws Exception;

    /**
     * Updates a task instance under the request context; failures surface as checked exceptions.
     */
    void updateTaskInst (IRequest request,WflTaskInst wflTaskInst) throws Exception;

    /**
     *查询待办任务实例
     * @param taskInst WflTaskInst
     * @param pageCurrentIndex 当前页码
     * @param pageSize 每页条数
     * @return WflTaskInst集合
     */
    List<WflTaskInst> selectTodoTask(IRequest requestCtx, WflTaskInst taskInst, int pageCurrentIndex, int pageSize);

    /**
     * 给待办消息添加来源信息，例如转办，驳回等
     * @param procInstId 流程实例ID
     * @param wflActinstId Activi节点实例的主键
     * @param delegateId 转办人ID
     * @return 任务实例信息
     */
    WflTaskInst getTodoNodeAssignMsg(String procInstId, Long wflActinstId, Long delegateId);

    /**
     * 查询最近一个审批任务
     */
    WflTaskInst selectLastApproveTask(String procInstId, String actApproveId, String taskName);
}
