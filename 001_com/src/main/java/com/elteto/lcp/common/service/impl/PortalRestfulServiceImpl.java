/*
 * Reads the portal token URL from configuration and supplies it to the inherited REST client base.
 */
package com.elteto.lcp.common.service.impl;

import com.elteto.lcp.common.service.IPortalRestfulService;
import com.elteto.lcp.restful.service.impl.AuthRestfulServiceImpl;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * <p>描述：portal 请求服务类</p>
 **/
@Service
public class PortalRestfulServiceImpl extends AuthRestfulServiceImpl implements IPortalRestfulService {

    /**
     * No default is given, so the application fails at startup if portal.address is unset.
     */
    @Value("${portal.address}")
    private String address;

    /**
     * The empty default makes getTokenUrl return "" rather than null when the property is unset.
     */
    @Value("${portal.token.url:}")
    private String tokenUrl;

    /**
     * 获取token地址
     **/
    @Override
    public String getTokenUrl() {
        return tokenUrl;
    }
}
