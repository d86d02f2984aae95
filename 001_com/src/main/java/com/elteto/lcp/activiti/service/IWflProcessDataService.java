/*
 * Declares the WflProcessData service, adding no methods beyond the base service and ProxySelf
 * types it extends.
 */
package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflProcessData;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.ProxySelf;

public interface IWflProcessDataService extends IExtensionBaseService<WflProcessData>, ProxySelf<IWflProcessDataService> {
}
