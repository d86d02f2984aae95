/*
 * MyBatis mapper for WflFuctionDept, adding report queries and several filtered lookups. The
 * lookups take either a WflFuctionDept whose properties act as filters or a single employee code.
 */
package com.elteto.lcp.activiti.mapper;

import com.elteto.lcp.activiti.dto.WflFuctionDept;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface WflFuctionDeptMapper extends ExtensionMapper<WflFuctionDept> {
    List<WflFuctionDept> queryReportColumns();

    /**
     * A plain string map is the parameter object, so its keys are the names the statement reads.
     */
    List<WflFuctionDept> queryReportColumns1(Map<String,String> map);

    /**
     * Rows come back as untyped column-to-value maps, one per row, because the report has no fixed
     * DTO.
     */
    List<Map<String,Object>> queryReport(Map<String,Object> params);

    List<WflFuctionDept> queryAll(WflFuctionDept WflFuctionDept);

    List<WflFuctionDept> queryByDeptCodeAndFunctionCode(WflFuctionDept dept);

    List<WflFuctionDept> queryByFunctionDeptIdList(WflFuctionDept wflFuctionDept);

    List<WflFuctionDept> queryUserFunctionDept(@Param("empCode")String empCode);
}
