/*
 * Declares the service for DingTalk OA approval instance records, adding one lookup from a process
 * instance id.
 */
package com.elteto.lcp.dingding.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.dingding.dto.DdProcessInst;
import com.zennomex.hap.core.ProxySelf;

/**
 * <p>
 * 钉钉OA审批实例 服务类
 * </p>
 */
public interface IDdProcessInstService extends IExtensionBaseService<DdProcessInst>, ProxySelf<IDdProcessInstService> {

    /**
     * The implementation returns null when no record has this process instance id.
     */
    String selectDdProcessInstId(String processInstId);
}
