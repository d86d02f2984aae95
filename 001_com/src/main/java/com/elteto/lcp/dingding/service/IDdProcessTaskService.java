package com.elteto.lcp.dingding.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.dingding.dto.DdProcessTask;
import com.zennomex.hap.core.ProxySelf;

/**
 * <p>
 * 钉钉OA审批任务 服务类
 * </p>
 */
public interface IDdProcessTaskService extends IExtensionBaseService<DdProcessTask>, ProxySelf<IDdProcessTaskService> {
}
