/*
 * Authenticated REST service whose token endpoint comes from the lcp.websocket.token.url property.
 */
package com.elteto.lcp.message.service.impl;

import com.elteto.lcp.message.service.IWebsocketRestfulService;
import com.elteto.lcp.restful.service.impl.AuthRestfulServiceImpl;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class WebsocketRestfulServiceImpl extends AuthRestfulServiceImpl implements IWebsocketRestfulService {

    @Value("${lcp.websocket.token.url:}")
    private String tokenUrl;

    /**
     * Overrides getTokenUrl to return the value injected from configuration.
     */
    @Override
    public String getTokenUrl(){
        return tokenUrl;
    }
}
