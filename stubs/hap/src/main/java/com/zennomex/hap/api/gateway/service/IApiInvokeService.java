/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.api.gateway.service;

import com.alibaba.fastjson.JSON;
import com.zennomex.hap.api.gateway.dto.ApiServer;

import javax.servlet.http.HttpServletRequest;

/**
 * Forwards a gateway call to the outside system of one service type ({@link #serverType()}).
 */
public interface IApiInvokeService {

    String serverType();

    /** Forwards a JSON body (may be null) and answers the outside reply. */
    Object invoke(ApiServer server, JSON inbound) throws Exception;

    /** Forwards a text body (may be null) and answers the outside reply. */
    Object invoke(ApiServer server, String inbound) throws Exception;

    /** Sends {@code parameter} to {@code server.getMappingUrl()} (the outside url) and answers the reply text. */
    String apiInvoke(ApiServer server, String parameter) throws Exception;

    /** The request handed in by {@link #addThreadLocalRequest} on this thread, removed on read. */
    HttpServletRequest getThreadLocalRequest();

    void addThreadLocalRequest(HttpServletRequest request);

    default boolean matchServerType(String serverType) {
        return serverType != null && serverType.equalsIgnoreCase(serverType());
    }
}
