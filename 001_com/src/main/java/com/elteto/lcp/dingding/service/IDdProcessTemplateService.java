package com.elteto.lcp.dingding.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.dingding.dto.DdProcessTemplate;
import com.zennomex.hap.core.ProxySelf;

/**
 * <p>
 * 钉钉OA审批模板 服务类
 * </p>
 */
public interface IDdProcessTemplateService extends IExtensionBaseService<DdProcessTemplate>, ProxySelf<IDdProcessTemplateService> {

}
