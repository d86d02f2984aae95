package com.elteto.lcp.integration.mapper;

import com.elteto.lcp.integration.dto.WxSystemIntegration;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

/**
 * 系统参数配置DTOMapper
 *
 */
public interface WxSystemIntegrationMapper extends ExtensionMapper<WxSystemIntegration> {
}
