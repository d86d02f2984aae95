package com.elteto.lcp.integration.mapper;

import com.elteto.lcp.integration.dto.SystemIntegrationExt;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

/**
 * 接口集成中间DTOMapper
 *
 */
public interface SystemIntegrationExtMapper extends ExtensionMapper<SystemIntegrationExt> {
}
