package com.elteto.lcp.integration.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.integration.dto.SystemIntegrationExt;
import com.zennomex.hap.core.ProxySelf;

/**
 * 接口集成中间DTOService
 *
 */
public interface ISystemIntegrationExtService extends IExtensionBaseService<SystemIntegrationExt>, ProxySelf<ISystemIntegrationExtService> {


}
