package com.elteto.lcp.integration.service.impl;

import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.integration.dto.SystemIntegrationExt;
import com.elteto.lcp.integration.service.ISystemIntegrationExtService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 * 接口集成中间DTOService实现
 *
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class SystemIntegrationExtServiceImpl extends ExtensionBaseServiceImpl<SystemIntegrationExt> implements ISystemIntegrationExtService {


}
