/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.api.gateway.service.impl;

import com.zennomex.hap.api.gateway.dto.ApiServer;

import org.springframework.stereotype.Service;

/**
 * REST invoker: JSON in, the outside JSON reply out.
 */
@Service
public class ApiRestInvokeServiceImpl extends AbstractHttpInvokeService {

    @Override
    public String serverType() {
        return "REST";
    }

    @Override
    protected String defaultContentType() {
        return "application/json;charset=UTF-8";
    }

    @Override
    public Object invoke(ApiServer server, String inbound) throws Exception {
        prepare(server, inbound);
        return parse(apiInvoke(server, inbound));
    }
}
