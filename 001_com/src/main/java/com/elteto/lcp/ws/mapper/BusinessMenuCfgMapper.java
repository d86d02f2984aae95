/*
 * MyBatis mapper for BusinessMenuCfg rows; BusinessMenuCfgServiceImpl reads rows with getDatas and
 * clears one employee's rows with deleteByEmpCode before saving again.
 */
package com.elteto.lcp.ws.mapper;

import com.elteto.lcp.mybatis.common.ExtensionMapper;
import com.elteto.lcp.ws.dto.BusinessMenuCfg;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface BusinessMenuCfgMapper extends ExtensionMapper<BusinessMenuCfg> {
    
    List<BusinessMenuCfg> getDatas(BusinessMenuCfg cfg);

    int deleteByEmpCode(@Param("employeeCode")String employeeCode);
}
