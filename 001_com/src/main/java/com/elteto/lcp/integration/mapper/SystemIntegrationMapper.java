/*
 * MyBatis mapper for SystemIntegration rows that adds selectAllData, taking a filter DTO, to the
 * inherited ExtensionMapper operations.
 */
package com.elteto.lcp.integration.mapper;

import com.elteto.lcp.integration.dto.SystemIntegration;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

/**
 * 系统参数配置DTOMapper
 *
 */
public interface SystemIntegrationMapper extends ExtensionMapper<SystemIntegration> {

    List<SystemIntegration> selectAllData(SystemIntegration dto);
}
