/*
 * MyBatis mapper for lcp_business_type_manage. It adds to the ExtensionMapper operations a column
 * listing, a report query driven by a parameter map, and a lookup by type code and unit code.
 */
package com.elteto.lcp.business.mapper;

import com.elteto.lcp.business.dto.BusinessTypeManage;
import com.elteto.lcp.business.dto.BusinessTypeManageBO;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * 业务类型-管理范围数据访问容器
 */
public interface BusinessTypeManageMapper extends ExtensionMapper<BusinessTypeManage> {

    List<Map<String, String>> queryDeptColumns();

    /**
     * Takes a raw map, so its keys must match the parameter names the mapped SQL uses.
     */
    List<Map<String, Object>> queryReport(Map<String, Object> paramMap);

    BusinessTypeManageBO getManageDeptByType(@Param("typeCode") String typeCode, @Param("unitCode") String unitCode);

}
