package com.elteto.lcp.integration.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.integration.dto.WxSystemIntegration;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

/**
 * 系统参数配置DTOService
 *
 */
public interface IWxSystemIntegrationService extends IExtensionBaseService<WxSystemIntegration>, ProxySelf<IWxSystemIntegrationService> {

    /**
     * 保存数据
     */
    List<WxSystemIntegration> submitSystemIntegration(IRequest iRequest, List<WxSystemIntegration> dto) throws Exception;
}
