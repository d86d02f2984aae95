/*
 * MyBatis mapper for lcp_business_auth_level. Besides the generic ExtensionMapper operations, it
 * adds one lookup that returns the level rows for a type code as BusinessAuthLevelBO.
 */
package com.elteto.lcp.business.mapper;

import com.elteto.lcp.business.dto.BusinessAuthLevel;
import com.elteto.lcp.business.dto.BusinessAuthLevelBO;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 业务类型授权级别数据访问容器
 */
public interface BusinessAuthLevelMapper extends ExtensionMapper<BusinessAuthLevel> {

    List<BusinessAuthLevelBO> getAuthLevelByType(@Param("typeCode") String typeCode);

}
