/*
 * Service contract for SystemIntegration rows, adding a batch save that also stores child rows and
 * a paged read that attaches them to the base service operations.
 */
package com.elteto.lcp.integration.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.integration.dto.SystemIntegration;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

/**
 * 系统参数配置DTOService
 *
 */
public interface ISystemIntegrationService extends IExtensionBaseService<SystemIntegration>, ProxySelf<ISystemIntegrationService> {

    /**
     * 保存数据
     */
    List<SystemIntegration> submitSystemIntegration(IRequest iRequest, List<SystemIntegration> dto) throws Exception;

    /**
     * page and pageSize are the page number and page size. Each returned row carries its child
     * list and has isButton set.
     */
    List<SystemIntegration> selectAllData(IRequest iRequest, SystemIntegration systemIntegration, int page, int pageSize);
}
