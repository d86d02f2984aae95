package com.elteto.lcp.activiti.mapper;

import com.elteto.lcp.activiti.dto.WflTaskInst;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface WflTaskInstMapper extends ExtensionMapper<WflTaskInst> {
    /**
     * 查询待办
     * @param taskInst
     * @return
     */
    List<WflTaskInst> selectTodoTask(WflTaskInst taskInst);

    /**
     * 查询已办
     * @param taskInst
     * @return
     */
    List<WflTaskInst> selectWflActiTask(WflTaskInst taskInst);

    /**
     * 查看流程任务的流程进度：历史任务
     * @param taskInst
     * @return
     */
    List<WflTaskInst> selectHistoryTask(WflTaskInst taskInst);

    /**
     * 查看流程任务的流程进度： 当前任务
     * @param systemCode
     * @param procInstId
     * @return
     */
    List<WflTaskInst> selectCurrentTask(@Param("systemCode") String systemCode,
                                        @Param("procInstId")String procInstId);

    /**
     * 查看流程任务的流程进度： 当前待办节点
     * @param systemCode
     * @param todoInstId
     * @return
     */
    List<WflTaskInst> selectCurrentTodoTask(@Param("systemCode") String systemCode,
                                            @Param("todoInstId")String todoInstId);

    /**
     * 待办任务数量
     * @param systemCode 系统标识符
     * @param assignee 待办处理人
     * @param procCode 流程标识符
     * @return 返回待办任务数量
     */
    Long selectTodoCount(@Param("systemCode") String systemCode,
                         @Param("assignee") String assignee,
                         @Param("procCode") String procCode);

    /**
     * 根据员工编码列表统计待办数量
     * @param empCodes
     * @return
     */
    List<Map<String,Object>> selectTodoCountList(@Param("empCodes")List<String> empCodes);
}
