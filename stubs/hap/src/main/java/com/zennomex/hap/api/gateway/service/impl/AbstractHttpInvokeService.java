/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.api.gateway.service.impl;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;
import cn.hutool.http.Method;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennomex.hap.api.gateway.dto.ApiInterface;
import com.zennomex.hap.api.gateway.dto.ApiServer;
import com.zennomex.hap.api.gateway.service.IApiInvokeService;
import com.zennomex.hap.api.logs.dto.ApiInvokeRecord;
import com.zennomex.hap.api.logs.info.ApiInvokeInfo;

import javax.servlet.http.HttpServletRequest;

/**
 * Forwards a gateway call over HTTP to {@code domainUrl + interfaceUrl} with the interface's method and content
 * type (BASIC auth when the server asks for it), and writes the call into the thread's invoke record.
 */
public abstract class AbstractHttpInvokeService implements IApiInvokeService {

    private final ThreadLocal<HttpServletRequest> requestThreadLocal = new ThreadLocal<>();

    protected abstract String defaultContentType();

    @Override
    public Object invoke(ApiServer server, JSON inbound) throws Exception {
        return invoke(server, inbound == null ? null : inbound.toJSONString());
    }

    @Override
    public String apiInvoke(ApiServer server, String parameter) throws Exception {
        ApiInterface apiInterface = server.getApiInterface();
        String method = StrUtil.blankToDefault(apiInterface.getRequestMethod(), "POST").toUpperCase();
        HttpRequest http = HttpUtil.createRequest(Method.valueOf(method), server.getMappingUrl())
                .contentType(StrUtil.blankToDefault(apiInterface.getRequestHead(), defaultContentType()));
        if ("BASIC".equalsIgnoreCase(server.getAuthType())) {
            http.basicAuth(server.getUsername(), server.getPassword());
        }
        if (parameter != null && !"GET".equals(method)) {
            http.body(parameter);
        }
        long begin = System.currentTimeMillis();
        HttpResponse response = http.execute();
        ApiInvokeRecord record = ApiInvokeInfo.API_INVOKE_RECORD.get();
        if (record != null) {
            record.setResponseTime(System.currentTimeMillis() - begin);
            if (!response.isOk()) {
                record.setResponseStatus("failure");
            }
        }
        return response.body();
    }

    /** The outside url of the call, the thread's request query string passed on for GET; fills the invoke record. */
    protected String prepare(ApiServer server, String inbound) {
        ApiInterface apiInterface = server.getApiInterface();
        String url = StrUtil.nullToEmpty(server.getDomainUrl()) + StrUtil.nullToEmpty(apiInterface.getInterfaceUrl());
        HttpServletRequest request = getThreadLocalRequest();
        if (request != null && request.getQueryString() != null) {
            url = url + (url.contains("?") ? "&" : "?") + request.getQueryString();
        }
        server.setMappingUrl(url);
        ApiInvokeRecord record = ApiInvokeInfo.API_INVOKE_RECORD.get();
        if (record != null) {
            record.setServerCode(server.getCode());
            record.setServerName(server.getName());
            record.setInterfaceType(server.getServiceType());
            record.setRequestMethod(StrUtil.blankToDefault(apiInterface.getRequestMethod(), "POST").toUpperCase());
            record.setRequestUrl(url);
            record.getApiInvokeRecordDetails().setApiRequestBodyParameter(inbound);
        }
        return url;
    }

    /** The reply as JSON when it parses, else its text. */
    protected static Object parse(String body) {
        if (StrUtil.isBlank(body)) {
            return body;
        }
        try {
            return JSONObject.parse(body);
        } catch (Exception e) {
            return body;
        }
    }

    @Override
    public HttpServletRequest getThreadLocalRequest() {
        HttpServletRequest request = requestThreadLocal.get();
        requestThreadLocal.remove();
        return request;
    }

    @Override
    public void addThreadLocalRequest(HttpServletRequest request) {
        requestThreadLocal.set(request);
    }
}
