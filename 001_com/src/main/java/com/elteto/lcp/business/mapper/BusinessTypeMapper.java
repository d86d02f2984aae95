/*
 * MyBatis mapper for lcp_business_type. It adds a filtered list query, a single lookup by type
 * code and a delete by typeKey.
 */
package com.elteto.lcp.business.mapper;

import com.elteto.lcp.business.dto.BusinessType;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 业务类型数据访问容器
 */
public interface BusinessTypeMapper extends ExtensionMapper<BusinessType> {

    /**
     * The BusinessType argument acts as the filter, and its transient fields are available to the
     * SQL as well.
     */
    List<BusinessType> queryList(BusinessType businessType);

    BusinessType getByCode(@Param("typeCode") String typeCode);

    /**
     * Matches on typeKey rather than on the id.
     */
    void deleteByKey(@Param("typeKey") String typeKey);
}
