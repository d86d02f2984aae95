/*
 * MyBatis mapper for DdProcessInst that uses only the inherited ExtensionMapper operations.
 */
package com.elteto.lcp.dingding.mapper;

import com.elteto.lcp.dingding.dto.DdProcessInst;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

public interface DdProcessInstMapper extends ExtensionMapper<DdProcessInst> {
}
