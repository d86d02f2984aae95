/*
 * Contract for business menu items beyond the inherited base operations: a list of the items
 * stored under one business menu code.
 */
package com.elteto.lcp.ws.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.ws.dto.BusinessMenuItem;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

public interface IBusinessMenuItemService extends IExtensionBaseService<BusinessMenuItem>, ProxySelf<IBusinessMenuItemService> {
    
    //
    // 外部接口
    // ------------------------------------------------------------------------------
    public List<BusinessMenuItem> queryByBusinessMenuCode(String businessMenuCode);
}
