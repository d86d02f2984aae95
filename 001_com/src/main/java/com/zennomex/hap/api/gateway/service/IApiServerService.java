/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.api.gateway.service;

import com.zennomex.hap.api.gateway.dto.ApiServer;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.dto.ResponseData;
import com.zennomex.hap.system.service.IBaseService;

import javax.servlet.http.HttpServletRequest;

public interface IApiServerService extends IBaseService<ApiServer> {

    /**
     * The enabled server published at {@code serverUrl} with its enabled interface {@code interfaceUrl} in
     * {@code apiInterface}; null when either is missing.
     */
    ApiServer getByMappingUrl(String serverUrl, String interfaceUrl);

    /** Stores the server (matched by code: replaced when present) with its {@code apiInterfaces}. */
    ApiServer importServer(IRequest request, ApiServer server);

    /** Imports the workbook uploaded in the request (sheets as the export writes them). */
    ResponseData importExcel(HttpServletRequest request) throws Exception;
}
