/*
 * MyBatis mapper for WflActinstExt that relies only on inherited ExtensionMapper operations.
 */
package com.elteto.lcp.activiti.mapper;

import com.elteto.lcp.activiti.dto.WflActinstExt;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

public interface WflActinstExtMapper extends ExtensionMapper<WflActinstExt> {
}
