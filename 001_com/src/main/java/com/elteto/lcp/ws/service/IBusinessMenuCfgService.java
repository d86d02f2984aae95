/*
 * Contract for an employee's business menu configuration, where both methods take the caller's
 * request context. getDatas reads rows matching a BusinessMenuCfg, and edit replaces the caller's
 * stored rows with the given list.
 */
package com.elteto.lcp.ws.service;

import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.ws.dto.BusinessMenuCfg;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

public interface IBusinessMenuCfgService extends IExtensionBaseService<BusinessMenuCfg>, ProxySelf<IBusinessMenuCfgService> {
    
    //
    // 外部接口
    // ------------------------------------------------------------------------------
    public List<BusinessMenuCfg> getDatas(IExtensionRequest contextRequst,BusinessMenuCfg cfg);
    
    public void edit(IExtensionRequest contextRequst, List<BusinessMenuCfg> dtos);
}
