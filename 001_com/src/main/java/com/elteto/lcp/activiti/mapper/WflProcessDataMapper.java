/*
 * MyBatis mapper for WflProcessData that relies only on inherited ExtensionMapper operations.
 */
package com.elteto.lcp.activiti.mapper;

import com.elteto.lcp.activiti.dto.WflProcessData;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

public interface WflProcessDataMapper extends ExtensionMapper<WflProcessData> {
}
