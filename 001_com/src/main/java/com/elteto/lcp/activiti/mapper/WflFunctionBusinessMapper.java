/*
 * MyBatis mapper for WflFunctionBusiness with one report query that takes a parameter map and
 * returns one map per result row.
 */
package com.elteto.lcp.activiti.mapper;

import com.elteto.lcp.activiti.dto.WflFunctionBusiness;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;
import java.util.Map;

public interface WflFunctionBusinessMapper extends ExtensionMapper<WflFunctionBusiness> {
    List<Map<String,Object>> queryReport(Map<String,Object> params);
}
