package com.elteto.lcp.business.service;

import com.elteto.lcp.business.dto.BusinessAuthLevel;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.ProxySelf;

/**
 * 业务类型授权级别服务接口
 */
public interface IBusinessAuthLevelService extends IExtensionBaseService<BusinessAuthLevel>, ProxySelf<IBusinessAuthLevelService>{
}
