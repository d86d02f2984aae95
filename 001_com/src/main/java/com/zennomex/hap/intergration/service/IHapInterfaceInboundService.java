/*
 * Service contract over HapInterfaceInbound records that adds inbound invocation entry points
 * returning an int, plus a retry keyed by request and server id, to the generic base and
 * self-proxy types.
 */
package com.zennomex.hap.intergration.service;

import com.zennomex.hap.core.ProxySelf;
import com.zennomex.hap.intergration.dto.HapInterfaceInbound;
import com.zennomex.hap.system.service.IBaseService;

import javax.servlet.http.HttpServletRequest;

public interface IHapInterfaceInboundService extends IBaseService<HapInterfaceInbound>, ProxySelf<IHapInterfaceInboundService> {

    @Deprecated
    int inboundInvoke(HttpServletRequest req, HapInterfaceInbound inbound, Throwable th);

    int inboundInvoke(HapInterfaceInbound inbound);

    void retry(HttpServletRequest req, Long serverId);
}
