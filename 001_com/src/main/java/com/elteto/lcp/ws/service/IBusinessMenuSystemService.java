/*
 * Contract for business menu system rows beyond the inherited base operations: a list of the rows
 * stored under one business menu code.
 */
package com.elteto.lcp.ws.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.ws.dto.BusinessMenuSystem;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

public interface IBusinessMenuSystemService extends IExtensionBaseService<BusinessMenuSystem>, ProxySelf<IBusinessMenuSystemService> {
    
    //
    // 外部接口
    // ------------------------------------------------------------------------------
    public List<BusinessMenuSystem> queryByBusinessMenuCode(String businessMenuCode);
}
