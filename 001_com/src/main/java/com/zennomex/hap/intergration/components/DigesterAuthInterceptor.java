/*
 * Spring MVC interceptor that checks request digests for inbound API calls before their handler
 * runs. For rest, soap and pub API paths it finds the ApiServer from path segments. When that
 * server's digester type is IN, it checks the body with the server's digester and key. A failed
 * check fills the current invocation record, writes a 401 JSON error passed through the same
 * digester, and stops the chain.
 */
package com.zennomex.hap.intergration.components;

import cn.hutool.core.exceptions.ExceptionUtil;

import com.alibaba.fastjson.JSONObject;
import com.zennomex.hap.api.gateway.dto.ApiServer;
import com.zennomex.hap.api.gateway.service.IApiServerService;
import com.zennomex.hap.api.logs.dto.ApiInvokeRecord;
import com.zennomex.hap.api.logs.info.ApiInvokeInfo;
import com.zennomex.hap.core.web.HapEnhanceFilter;
import com.zennomex.hap.intergration.util.DigesterUtils;
import com.zennomex.hap.intergration.util.HapInvokeLogUtils;

import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class DigesterAuthInterceptor extends HandlerInterceptorAdapter {

    private Logger logger = LoggerFactory.getLogger(DigesterAuthInterceptor.class);

    /**
     * Resolves the ApiServer for the mapping pair taken from the servlet path.
     */
    @Autowired
    private IApiServerService serverService;

    /**
     * Rejects API requests whose digest check fails, for servers with inbound ("IN") digesting.
     */
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // The wrapper supplies the body as a string, which is used both for the digest check and
        // for the invocation record.
        HapEnhanceFilter.HapServletRequestWrapper req = new HapEnhanceFilter.HapServletRequestWrapper(request);
        String servletPath = req.getServletPath();
        if (servletPath.startsWith("/api/rest/") || servletPath.startsWith("/api/soap/") || servletPath.startsWith("/api/pub/") || servletPath.startsWith("/api/pub/soap/")) {
            // Segments 4 and 5, as getPathParam counts them, pick the server; a null server skips
            // the check.
            final ApiServer server = serverService.getByMappingUrl(HapInvokeLogUtils.getPathParam(servletPath, 4), HapInvokeLogUtils.getPathParam(servletPath, 5));
            // equalsIgnoreCase also yields false for a null digester type, so such servers pass
            // unchecked.
            if (server != null && "IN".equalsIgnoreCase(server.getDigesterType())) {

                boolean checkSuccess = DigesterUtils.checkRequestDigest(request,
                        server.getDigester(), server.getDigesterKey(), req.getBody());
                if (!checkSuccess) {

                    // Filled before the error is written, so the rejected call is still recorded
                    // with its server and body.
                    setInvokeRecord(server, req.getBody());

                    //failed
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", "SERVER_RESPONSE_ERROR_401");
                    jsonObject.put("success", "false");
                    jsonObject.put("message", "请求的内容签名校验失败！");
                    response.setContentType("application/json;charset=UTF-8");
                    // The error text goes through the server's digester and key, the same pair
                    // used to check the request.
                    DigesterUtils.digesterResponseContent(response, server.getDigester(),
                            server.getDigesterKey(), JSONObject.toJSONString(jsonObject));
                    try (Writer writer = response.getWriter()) {
                        // Status is set before anything is appended; closing the writer at the end
                        // of the try block completes the response.
                        response.setStatus(401);
                        writer.append(jsonObject.toString());
                    } catch (Exception e) {
                        response.sendError(500);
                        logger.error(ExceptionUtil.getMessage(e), e);
                    }
                    return false;
                }
            }
        }
        // The adapter's default returns true, so the request proceeds.
        return super.preHandle(request, response, handler);
    }

    private void setInvokeRecord(ApiServer server, String body) {
        Long beginTime = System.currentTimeMillis();
        // Works on the record already held for the current invocation instead of creating one.
        ApiInvokeRecord record = ApiInvokeInfo.API_INVOKE_RECORD.get();
        record.setRequestMethod(server.getApiInterface().getRequestMethod());
        if ("SOAP".equals(server.getServiceType())) {
            record.setRequestMethod("POST");
        }
        record.setServerCode(server.getCode());
        record.setServerName(server.getName());
        record.setInterfaceType(server.getServiceType());
        record.getApiInvokeRecordDetails().setApiRequestBodyParameter(body);
        // Null parts become empty, so a null domain and an interface URL of /orders give /orders.
        record.setRequestUrl((server.getDomainUrl() != null ? server.getDomainUrl() : "")
                + (server.getApiInterface().getInterfaceUrl() != null ? server.getApiInterface().getInterfaceUrl() : ""));
        // The client id is captured only for the rest and soap prefixes, and only under OAuth2
        // authentication.
        if ("/api/rest".equals(server.getMappingPrefix()) || "/api/soap".equals(server.getMappingPrefix())) {//记录接入接口的客户端id
            Authentication authenticationContext = SecurityContextHolder.getContext().getAuthentication();
            if (authenticationContext instanceof OAuth2Authentication) {
                OAuth2Authentication auth2Authentication = (OAuth2Authentication)SecurityContextHolder.getContext().getAuthentication();
                record.setClientId(auth2Authentication == null ? null : auth2Authentication.getOAuth2Request().getClientId());
            }
        }
        // The duration covers only the field assignments in this method, measured from beginTime
        // above.
        Long endTime = System.currentTimeMillis();
        record.setResponseTime(endTime - beginTime);
    }
}
