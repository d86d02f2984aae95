/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.api.gateway.service.impl;

import com.zennomex.hap.api.gateway.dto.ApiServer;

import org.springframework.stereotype.Service;

/**
 * SOAP invoker: the envelope is posted as it came, the outside envelope is answered as text.
 */
@Service
public class ApiSoapInvokeServiceImpl extends AbstractHttpInvokeService {

    @Override
    public String serverType() {
        return "SOAP";
    }

    @Override
    protected String defaultContentType() {
        return "text/xml;charset=UTF-8";
    }

    @Override
    public Object invoke(ApiServer server, String inbound) throws Exception {
        prepare(server, inbound);
        if (server.getApiInterface().getRequestMethod() == null) {
            server.getApiInterface().setRequestMethod("POST");
        }
        return apiInvoke(server, inbound);
    }
}
