/*
 * Contract for business menu headers. It offers a query of one integrated system's functions that
 * returns that system's ResponseData, a batch save of headers together with their system and item
 * lists, and a filtered list query.
 */
package com.elteto.lcp.ws.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.ws.dto.BusinessMenu;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;
import com.zennomex.hap.function.dto.Function;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

public interface IBusinessMenuService extends IExtensionBaseService<BusinessMenu>, ProxySelf<IBusinessMenuService> {

    ResponseData querySystemFunction(Function function) throws Exception;

    List<BusinessMenu> batchSubmit(IRequest requestCtx, List<BusinessMenu> businessMenuList);

    List<BusinessMenu> queryAll(BusinessMenu businessMenu);
}
