/*
 * MyBatis mapper for WflModelVersion, adding a filtered data query and a lookup of the highest
 * version.
 */
package com.elteto.lcp.activiti.mapper;

import com.elteto.lcp.activiti.dto.WflModelVersion;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface WflModelVersionMapper extends ExtensionMapper<WflModelVersion> {
    List<WflModelVersion> selectData(WflModelVersion model);

    /**
     * Bound as processKey, it returns the version as a boxed Long.
     */
    Long getMaxVersionByKey(@Param("processKey") String processKey);
}
