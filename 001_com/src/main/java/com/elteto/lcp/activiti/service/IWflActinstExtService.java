package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflActinstExt;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.ProxySelf;

/**
 * 扩展节点实例业务逻辑
 *
 */

public interface IWflActinstExtService extends IExtensionBaseService<WflActinstExt>, ProxySelf<IWflActinstExtService> {

}
