/*
 * MyBatis mapper for WflCopyInst records, adding copy-task queries and copy counts on top of
 * ExtensionMapper.
 */
package com.elteto.lcp.activiti.mapper;

import com.elteto.lcp.activiti.dto.WflCopyInst;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface WflCopyInstMapper extends ExtensionMapper<WflCopyInst> {

    /**
     * The WflCopyInst argument serves as the filter, and its properties are read by name.
     */
    List<WflCopyInst> selectCopyTask(WflCopyInst copyInst);

    /**
     * 抄送任务数量
     * @param systemCode 系统标识符
     * @param assignee 待办处理人
     * @param procCode 流程标识符
     * @return 返回待抄送任务数量
     */
    Long selectCopyCount(@Param("systemCode") String systemCode, @Param("assignee") String assignee, @Param("procCode") String procCode);

    /**
     * One call covers the whole empCodes list and returns one column-to-value map per result row.
     */
    List<Map<String,Object>> selectCopyCountList(@Param("empCodes")List<String> empCodes);
}
