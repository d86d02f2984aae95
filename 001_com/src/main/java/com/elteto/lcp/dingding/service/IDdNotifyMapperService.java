package com.elteto.lcp.dingding.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.dingding.dto.DdNotifyMapper;
import com.zennomex.hap.core.ProxySelf;

/**
 * <p>
 * 钉钉通用web回调通知映射表 服务类
 * </p>
 */
public interface IDdNotifyMapperService extends IExtensionBaseService<DdNotifyMapper>, ProxySelf<IDdNotifyMapperService> {

}
