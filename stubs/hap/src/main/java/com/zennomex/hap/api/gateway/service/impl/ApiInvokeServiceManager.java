/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.api.gateway.service.impl;

import com.zennomex.hap.api.gateway.service.IApiInvokeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * All invokers of the gateway (REST, SOAP, RabbitMQ beans).
 */
@Component
public class ApiInvokeServiceManager {

    @Autowired
    private List<IApiInvokeService> invokeServices;

    public List<IApiInvokeService> getInvokeServices() {
        return invokeServices;
    }
}
