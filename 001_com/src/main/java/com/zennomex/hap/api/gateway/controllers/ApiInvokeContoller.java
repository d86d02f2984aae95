/*
 * Routes gateway calls under four URL families (rest, soap, pub and pub/soap) to whichever invoke
 * service matches the configured server type, and replays a logged call by its record id. Each
 * handler looks up the ApiServer by the two path segments and rejects it unless its mapping prefix
 * equals the route's own prefix. It then checks the body size against a profile limit, may hand a
 * copy to a RABBIT_MQ-typed service on the task executor, and invokes the first matching service.
 * A JSON result is returned raw or wrapped in ApiResponseData according to the interface's wrap
 * flag, and the serialized body goes through digester before it is returned.
 */
package com.zennomex.hap.api.gateway.controllers;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennomex.hap.api.gateway.dto.ApiServer;
import com.zennomex.hap.api.gateway.service.IApiInvokeService;
import com.zennomex.hap.api.gateway.service.IApiServerService;
import com.zennomex.hap.api.gateway.service.impl.ApiInvokeServiceManager;
import com.zennomex.hap.api.logs.dto.ApiInvokeRecord;
import com.zennomex.hap.api.logs.dto.ApiResponseData;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.intergration.util.DigesterUtils;
import com.zennomex.hap.message.components.InvokeApiManager;
import com.zennomex.hap.system.controllers.BaseController;
import com.zennomex.hap.system.service.IProfileService;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ApiInvokeContoller extends BaseController {

    private static final Logger logger = LoggerFactory.getLogger(ApiInvokeContoller.class);

    /**
     * Supplies the list of invoke services that every handler scans; the first service whose
     * matchServerType accepts the server's type handles the call.
     */
    @Autowired
    ApiInvokeServiceManager srInvokeServiceManager;

    @Autowired
    private IApiServerService serverService;

    @Autowired
    private IProfileService profileService;

    @Autowired
    private InvokeApiManager invokeApiManager;

    /**
     * Runs MQ forwarding off the request thread, so a failure there is only logged and never
     * reaches the HTTP caller.
     */
    @Autowired
    private ThreadPoolTaskExecutor taskExecutor;

    /**
     * rest类型接口调用
     */
    @RequestMapping(value = "/api/rest/{serverUrl}/{interfaceUrl}", method = {RequestMethod.GET, RequestMethod.POST},
            produces = "application/json;charset=UTF-8")
    @ResponseBody
    public Object sentRequest(HttpServletRequest request, HttpServletResponse response, @PathVariable(value = "serverUrl") String serverUrl
            , @PathVariable(value = "interfaceUrl") String interfaceUrl
            , @RequestBody(required = false) Object inbound) throws Exception {

        // The body is serialized and re-parsed so that whatever Spring bound becomes a fastjson
        // JSONObject or JSONArray. A scalar body such as a bare number parses to neither, which
        // leaves o null, so it is treated like an empty body.
        Object o = null;
        if (inbound != null) {
            Object inboundObj = JSONObject.parse(JSONObject.toJSONString(inbound));
            if (inboundObj instanceof JSONObject) {
                o = (JSONObject) inboundObj;
            } else if (inboundObj instanceof JSONArray) {
                o = (JSONArray) inboundObj;
            }
        }
        ApiServer server = serverService.getByMappingUrl(serverUrl, interfaceUrl);
        // A null server or a server registered under another prefix falls through to the exception
        // at the end, so an interface is reachable only through its own route family.
        if (server != null && "/api/rest".equals(server.getMappingPrefix())) {
            //rest请求则判断body请求大小
            this.checkBodyLen(createRequestContext(request), o == null ? null : ((JSON) o).toJSONString());
            ApiResponseData apiResponseData = new ApiResponseData();
            List<IApiInvokeService> invokeServices = srInvokeServiceManager.getInvokeServices();
            // Forwarding is started before the synchronous invoke, so the MQ copy is sent even if
            // invoke later throws.
            this.judgeSendToMQ(server, invokeServices, (JSON) o, null);
            for (IApiInvokeService service : invokeServices) {
                if (!service.matchServerType(server.getServiceType())) {
                    continue;
                }
                // The servlet request is placed in the service's thread-local before invoke so
                // that the service can read it during the call.
                service.addThreadLocalRequest(request);
                Object result = service.invoke(server, (JSON) o);
                // Any wrap flag other than "Y" (compared case-insensitively), including null,
                // returns the raw result. "Y" stores it as the single row of apiResponseData and
                // stops the loop.
                if (!"Y".equalsIgnoreCase(server.getApiInterface().getWrapResponse())) {
                    this.digester(response, server, JSONObject.toJSONString(result));
                    return result;
                } else {
                    apiResponseData.setRows(Arrays.asList(result));
                    break;
                }
            }
            // Reached after wrapping, or when no service matched, in which case an empty
            // ApiResponseData is digested and returned.
            this.digester(response, server, JSONObject.toJSONString(apiResponseData));
            return apiResponseData;
        }
        throw new Exception("接口不存在！");
    }

    /**
     * soap类型接口调用
     */
    @RequestMapping(value = "/api/soap/{serverUrl}/{interfaceUrl}", method = {RequestMethod.GET, RequestMethod.POST},
            produces = "application/xml;charset=UTF-8")
    @ResponseBody
    public Object sentRequestSoap(HttpServletRequest request, HttpServletResponse response, @PathVariable(value = "serverUrl") String serverUrl
            , @PathVariable(value = "interfaceUrl") String interfaceUrl
            , @RequestBody(required = false) String inbound) throws Exception {

        // Follows the same flow as the rest handler, but the body stays a raw string and the wrap
        // flag is never consulted: the first matching service's result is always returned as is.
        ApiServer server = serverService.getByMappingUrl(serverUrl, interfaceUrl);
        if (server != null && "/api/soap".equals(server.getMappingPrefix())) {
            this.checkBodyLen(createRequestContext(request), inbound);
            ApiResponseData apiResponseData = new ApiResponseData();
            List<IApiInvokeService> invokeServices = srInvokeServiceManager.getInvokeServices();
            this.judgeSendToMQ(server, invokeServices, null, inbound);
            for (IApiInvokeService service : invokeServices) {
                if (service.matchServerType(server.getServiceType())) {
                    service.addThreadLocalRequest(request);
                    Object result = service.invoke(server, inbound);
                    this.digester(response, server, JSONObject.toJSONString(result));
                    return result;
                }
            }
            // Only reached when no service matches the server type; the caller then gets an empty
            // ApiResponseData.
            this.digester(response, server, JSONObject.toJSONString(apiResponseData));
            return apiResponseData;
        }
        throw new Exception("接口不存在！");
    }

    /**
     * 公共类型API，直接调用services中的invoke方法
     */
    @RequestMapping(value = "/api/pub/{serverUrl}/{interfaceUrl}", method = {RequestMethod.GET, RequestMethod.POST},
            produces = "application/json;charset=UTF-8")
    @ResponseBody
    public Object sentRequestPublic(HttpServletRequest request, HttpServletResponse response, @PathVariable(value = "serverUrl") String serverUrl
            , @PathVariable(value = "interfaceUrl") String interfaceUrl
            , @RequestBody(required = false) Object inbound) throws Exception {

        // Identical to the rest handler except that the server must carry the "/api/pub" prefix.
        Object o = null;
        if (inbound != null) {
            Object inboundObj = JSONObject.parse(JSONObject.toJSONString(inbound));
            if (inboundObj instanceof JSONObject) {
                o = (JSONObject) inboundObj;
            } else if (inboundObj instanceof JSONArray) {
                o = (JSONArray) inboundObj;
            }
        }
        ApiServer server = serverService.getByMappingUrl(serverUrl, interfaceUrl);
        if (server != null && "/api/pub".equals(server.getMappingPrefix())) {
            //rest请求则判断body请求大小
            this.checkBodyLen(createRequestContext(request), o == null ? null : ((JSON) o).toJSONString());
            ApiResponseData apiResponseData = new ApiResponseData();
            List<IApiInvokeService> invokeServices = srInvokeServiceManager.getInvokeServices();
            this.judgeSendToMQ(server, invokeServices, (JSON) o, null);
            for (IApiInvokeService service : invokeServices) {
                if (!service.matchServerType(server.getServiceType())) {
                    continue;
                }
                service.addThreadLocalRequest(request);
                Object result = service.invoke(server, (JSON) o);
                if (!"Y".equalsIgnoreCase(server.getApiInterface().getWrapResponse())) {
                    this.digester(response, server, JSONObject.toJSONString(result));
                    return result;
                } else {
                    apiResponseData.setRows(Arrays.asList(result));
                    break;
                }
            }
            this.digester(response, server, JSONObject.toJSONString(apiResponseData));
            return apiResponseData;
        }
        throw new Exception("接口不存在！");
    }

    /**
     * 公共类型API，直接调用services中的invoke方法
     */
    @RequestMapping(value = "/api/pub/soap/{serverUrl}/{interfaceUrl}", method = {RequestMethod.GET, RequestMethod.POST},
            produces = "application/xml;charset=UTF-8")
    @ResponseBody
    public Object sentRequestPublicSoap(HttpServletRequest request, HttpServletResponse response, @PathVariable(value = "serverUrl") String serverUrl
            , @PathVariable(value = "interfaceUrl") String interfaceUrl
            , @RequestBody(required = false) String inbound) throws Exception {
        // Identical to the soap handler except that the server must carry the "/api/pub/soap"
        // prefix.
        ApiServer server = serverService.getByMappingUrl(serverUrl, interfaceUrl);
        if (server != null && "/api/pub/soap".equals(server.getMappingPrefix())) {
            this.checkBodyLen(createRequestContext(request), inbound);
            ApiResponseData apiResponseData = new ApiResponseData();
            List<IApiInvokeService> invokeServices = srInvokeServiceManager.getInvokeServices();
            this.judgeSendToMQ(server, invokeServices, null, inbound);
            for (IApiInvokeService service : invokeServices) {
                if (service.matchServerType(server.getServiceType())) {
                    service.addThreadLocalRequest(request);
                    Object result = service.invoke(server, inbound);
                    this.digester(response, server, JSONObject.toJSONString(result));
                    return result;
                }
            }
            this.digester(response, server, JSONObject.toJSONString(apiResponseData));
            return apiResponseData;
        }
        throw new Exception("接口不存在！");
    }

    /**
     * 通过最原始的url重试接口
     *
     * @param recordId 原始记录id
     */
    @RequestMapping(value = "/lcp/gateway/retry/{recordId}", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public Object gatewayRetry(HttpServletRequest request, @PathVariable(value = "recordId") Long recordId) throws Exception {
        //通过url获取服务名和接口名
        List<ApiInvokeRecord> invokeRecordList = invokeApiManager.getInvokeApiStrategy().selectById(recordId);
        // Only the first record returned for the id is replayed.
        ApiInvokeRecord invokeRecord = invokeRecordList.get(0);
        String apiUrl = invokeRecord.getApiUrl();
        // Splitting a path that starts with "/" yields an empty first element. For example,
        // "/api/rest/srv/itf" gives ["", "api", "rest", "srv", "itf"], so the server is index 3
        // and the interface is index 4. "/api/pub/soap/srv/itf" has one more segment, which shifts
        // them to 4 and 5.
        String[] apiUrlPaths = apiUrl.split("/");
        String serverUrl;
        String interfaceUrl;
        if (apiUrl.startsWith("/api/pub/soap")) {
            serverUrl = apiUrlPaths[4];
            interfaceUrl = apiUrlPaths[5];
        } else {
            serverUrl = apiUrlPaths[3];
            interfaceUrl = apiUrlPaths[4];
        }
        ApiResponseData apiResponseData = new ApiResponseData();
        ApiServer server = serverService.getByMappingUrl(serverUrl, interfaceUrl);
        // Overwrites the looked-up server's mappingUrl with its domain URL plus the interface URL
        // before the server object is handed to the services.
        server.setMappingUrl(server.getDomainUrl() + server.getApiInterface().getInterfaceUrl());
        List<IApiInvokeService> invokeServices = srInvokeServiceManager.getInvokeServices();
        // A replay always forwards the stored request body as a string, whatever the original
        // route type was.
        this.judgeSendToMQ(server, invokeServices, null, invokeRecord.getApiInvokeRecordDetails().getRequestBodyParameter());
        for (IApiInvokeService service : invokeServices) {
            if (!service.matchServerType(server.getServiceType())) {
                continue;
            }
            // Uses apiInvoke with the logged request body, which yields a raw string rather than
            // the object that invoke returns.
            String result = service.apiInvoke(server, invokeRecord.getApiInvokeRecordDetails().getRequestBodyParameter());
            if (apiUrl.startsWith("/api/pub/soap") || apiUrl.startsWith("/api/soap")) {
                return result;
            } else {
                // Null literals are blanked before parsing. An empty result is returned unparsed,
                // and a result that fails to parse is logged and returned as plain text.
                result = replaceJsonNull(result);
                Object resultObject = null;
                try {
                    resultObject = StringUtils.isEmpty(result) ? result : JSONObject.parse(result);
                } catch (Exception e) {
                    logger.error("rest类型接口转换JSON失败", e);
                    resultObject = result;
                }
                if (!"Y".equalsIgnoreCase(server.getApiInterface().getWrapResponse())) {
                    return resultObject;
                } else {
                    apiResponseData.setRows(Arrays.asList(resultObject));
                    break;
                }
            }
        }
        return apiResponseData;
    }

    /**
     * 将JSON中的null字面量替换为空字符串，字符串内容保持不变
     */
    private static String replaceJsonNull(String json) {
        // The regex matches either a whole quoted string (group 1, consuming escapes so that \"
        // does not end it) or a standalone word null. Strings are written back unchanged and nulls
        // become "". Example: {"a":null,"b":"null"} becomes {"a":"","b":"null"}.
        Matcher m = Pattern.compile("(\"(?:[^\"\\\\]++|\\\\.)*+\")|\\bnull\\b").matcher(json);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, m.group(1) != null ? Matcher.quoteReplacement(m.group()) : "\"\"");
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * 判断是否走MQ队列进行异步发送
     * 入参为数组，或 mqRoutingKey、接口地址为空时不转发到MQ
     */
    private void judgeSendToMQ(ApiServer server, List<IApiInvokeService> invokeServices, JSON inboundJson, String inboundStr) {
        // Array bodies are never forwarded, which also guarantees that the later cast to
        // JSONObject holds.
        if (inboundJson != null && inboundJson instanceof JSONArray) {
            return;
        }
        // Forwarding needs an interface with both an MQ routing key and an interface URL;
        // otherwise nothing is queued.
        if (server.getApiInterface() == null
                || StrUtil.isBlank(server.getApiInterface().getMqRoutingKey())
                || StrUtil.isBlank(server.getApiInterface().getInterfaceUrl())) {
            return;
        }
        // At most one task is queued: the loop stops at the first service that accepts
        // "RABBIT_MQ".
        for (IApiInvokeService invokeService : invokeServices) {
            if (invokeService.matchServerType("RABBIT_MQ")) {
                this.taskExecutor.execute(() -> {
                    try {
                        // A JSON body goes to the JSON overload of invoke; otherwise the raw
                        // string is sent, and it may be null.
                        if (inboundJson != null) {
                            invokeService.invoke(server, (JSONObject) inboundJson);
                        } else {
                            invokeService.invoke(server, inboundStr);
                        }
                    } catch (Exception e) {
                        logger.error("转发数据到MQ", e);
                    }
                });
                break;
            }
        }

    }

    /**
     * 按服务配置对响应内容做摘要处理
     */
    private void digester(HttpServletResponse response, ApiServer server, String body) {
        // Only servers whose digester type is "IN" (compared case-insensitively) are processed; a
        // null server or any other type leaves the response untouched.
        if (server == null || !"IN".equalsIgnoreCase(server.getDigesterType())) {
            return;
        }
        DigesterUtils.digesterResponseContent(response, server.getDigester(), server.getDigesterKey(), body);
    }

    /**
     * 入参大小限制
     */
    private void checkBodyLen(IRequest requestContext, String inbound) throws Exception {
        //空则不判断
        if (StringUtils.isBlank(inbound)) {
            // A blank body skips both the profile lookup and the size check.
            return;
        }
        // Size is counted in UTF-8 bytes, so a multi-byte character counts more than once against
        // the limit.
        long len = inbound.getBytes("UTF-8").length;
        // The profile value is read as megabytes: "5M" or "5m" becomes "5", and a missing profile
        // defaults to 10. A value that is still non-numeric makes Long.valueOf throw.
        String sizeLimitStr = profileService.getProfileValue(requestContext, "GATEWAY_API_SIZE_LIMIT");
        if (sizeLimitStr == null) {
            sizeLimitStr = "10";
        } else {
            sizeLimitStr = sizeLimitStr.toUpperCase().replaceAll("M", "");
        }
        // Example: a limit of "5" gives 5 * 1024 * 1024 = 5242880 bytes.
        Long sizeLimit = Long.valueOf(sizeLimitStr) * 1024 * 1024;
        if (len > sizeLimit) {
            throw new Exception("接口入参数据量超过" + sizeLimit / 2);
        }
    }
}
