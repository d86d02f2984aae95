/*
 * Wraps each HTTP request and response so their bodies can be read again after the rest of the
 * chain has run, then records the call according to the servlet path. Paths under /api/restful/
 * and /api/public/ become an ApiServiceRecord that is inserted through the service-record service.
 * Gateway paths (/api/rest/, /api/soap/, /api/pub/, /lcp/gateway/retry/) fill an ApiInvokeRecord,
 * which is published as an "api_invoke" message. The Spring services are looked up lazily from the
 * application context on each request. HapServletRequestWrapper caches the non-multipart body and
 * mirrors the pageSize/pagesize parameters.
 */
package com.zennomex.hap.core.web;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;
import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.XmlUtil;

import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.DistributedPrimaryKeyServiceImpl;
import com.elteto.lcp.restful.dto.ApiServiceRecord;
import com.elteto.lcp.restful.service.IApiServiceRecordService;
import com.elteto.lcp.restful.service.impl.ApiServiceRecordServiceImpl;
import com.zennomex.hap.api.gateway.dto.ApiServer;
import com.zennomex.hap.api.gateway.service.IApiServerService;
import com.zennomex.hap.api.gateway.service.impl.ApiServerServiceImpl;
import com.zennomex.hap.api.logs.dto.ApiInvokeRecord;
import com.zennomex.hap.api.logs.info.ApiInvokeInfo;
import com.zennomex.hap.api.logs.mapper.ApiInvokeRecordMapper;
import com.zennomex.hap.core.components.ApplicationContextHelper;
import com.zennomex.hap.intergration.controllers.HapInvokeRequestBodyAdvice;
import com.zennomex.hap.message.IMessagePublisher;
import com.zennomex.hap.message.impl.MessagePublisherImpl;
import com.zennomex.hap.system.service.IProfileService;
import com.zennomex.hap.system.service.impl.ProfileServiceImpl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ReadListener;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.util.ContentCachingResponseWrapper;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Servlet filter holding no per-request state in fields; the service fields are shared across
 * requests and are only filled once by loadService.
 */
public class HapEnhanceFilter implements Filter {

    /**
     * Context and beans below start null and are set by loadService on the first request that
     * finds a context; later requests reuse them.
     */
    private ApplicationContext applicationContext;
    private IApiServiceRecordService apiServiceRecordService;
    private IDistributedPrimaryKeyService primaryKeyService;
    private IApiServerService serverService;
    private IMessagePublisher messagePublisher;
    private ApiInvokeRecordMapper invokeRecordMapper;
    private IProfileService profileService;

    private Logger logger = LoggerFactory.getLogger(HapEnhanceFilter.class);

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    /**
     * Only HTTP requests are wrapped and logged; any other request type is passed straight down
     * the chain at the else branch.
     */
    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        if (request instanceof HttpServletRequest && response instanceof HttpServletResponse) {
            // Called on every request because the context may not exist yet when the filter is
            // created; if it is still missing, the fields stay null and the lookup is tried again
            // next time.
            loadService();
            // Building the wrapper reads the whole non-multipart body now, so both the chain and
            // the logging below can read it afterwards.
            HapServletRequestWrapper wrapper = new HapServletRequestWrapper((HttpServletRequest) request);
            //处理ResponseBody
            ContentCachingResponseWrapper wrapperResponse = new ContentCachingResponseWrapper((HttpServletResponse) response);

            // Started before the chain runs, so the recorded interval covers the downstream
            // handling plus the logging done before timer.interval() is read.
            TimeInterval timer = DateUtil.timer();
            ApiInvokeRecord apiInvokeRecord = new ApiInvokeRecord();
            // The record is placed in ApiInvokeInfo before the chain runs, so downstream code can
            // fill fields such as the response status, which apiInvokeRecord only defaults when
            // still blank.
            ApiInvokeInfo.API_INVOKE_RECORD.set(apiInvokeRecord);
            apiInvokeRecord.setRequestTime(new Date());

            try {
                // Logging happens only after this returns; if the chain throws, no record is
                // written and only the finally block runs.
                chain.doFilter(wrapper, wrapperResponse);

                HttpServletRequest httpServletRequest = (HttpServletRequest) request;
                String servletPath = httpServletRequest.getServletPath();
                // The file download path is left out, so its responses are not read back into a
                // record.
                if ((servletPath.startsWith("/api/restful/") || servletPath.startsWith("/api/public/"))
                        && !servletPath.startsWith("/api/public/fs/association/file/downLoad")) {
                    ApiServiceRecord apiServiceRecord = new ApiServiceRecord();
                    apiServiceRecord.setServiceUrl(servletPath);
                    apiServiceRecord.setHttpMethod(httpServletRequest.getMethod());
                    // 请求重试的标识
                    String descriptionPrefix = "";
                    // A retried call carries the source record id in the retryId header; the
                    // prefix is kept so every later description on this record starts with it.
                    if (httpServletRequest.getHeader("retryId") != null) {
                        descriptionPrefix = StrUtil.format("[从记录{}重试]   ", httpServletRequest.getHeader("retryId"));
                        apiServiceRecord.setDescription(descriptionPrefix);
                    }
                    //请求内容记录上来
                    String requestBody = IOUtils.toString(wrapper.getInputStream(), Charset.forName("UTF-8"));
                    if (StringUtils.isNotBlank(requestBody)) {
                        long len = requestBody.getBytes("UTF-8").length;
                        //获取请求长度限制
                        String sizeLimitStr = profileService.getProfileValue(null, "GATEWAY_API_SIZE_LIMIT");
                        if (sizeLimitStr == null) {
                            sizeLimitStr = "10";
                        } else {
                            sizeLimitStr = sizeLimitStr.toUpperCase().replaceAll("M", "");
                        }
                        Long sizeLimit = Long.valueOf(sizeLimitStr) * 1024L * 1024L;
                        // Bodies at or above the limit are still served but are left out of the
                        // record; the limit is compared against UTF-8 bytes, not characters.
                        if (len < sizeLimit) {
                            apiServiceRecord.setRequestJson(requestBody);
                        }
                    }
                    //获取真实的IP地址和端口
                    String ip = httpServletRequest.getHeader("X-Real-IP");
                    if (StrUtil.isBlank(ip)) {
                        ip = httpServletRequest.getRemoteHost();
                    }
                    String port = httpServletRequest.getHeader("X-Real-PORT");
                    if (StrUtil.isBlank(port)) {
                        port = String.valueOf(httpServletRequest.getRemotePort());
                    }
                    apiServiceRecord.setRequesterHost(ip + ":" + port);
                    apiServiceRecord.setProviderHost(httpServletRequest.getRequestURL().toString().replace(httpServletRequest.getServletPath(), ""));
                    // Reads the cached response bytes without clearing them, so copyBodyToResponse
                    // in the finally block still sends the full body to the client.
                    String responseBody = IOUtils.toString(wrapperResponse.getContentInputStream(), Charset.forName("UTF-8"));
                    apiServiceRecord.setResponseJson(responseBody);
                    // A non-blank body counts as success unless it is a JSON object whose success
                    // field reads "false"; a body that fails to parse counts as failed.
                    if (StringUtils.isNotBlank(responseBody)) {
                        apiServiceRecord.setStatus("success");
                        try {
                            Object jsonObj = JSONObject.parse(responseBody);
                            if (jsonObj instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) jsonObj;
                                // getString turns a boolean false into "false", so both the JSON
                                // boolean and the string match; descriptions are cut to 200
                                // characters after the prefix.
                                if ("false".equalsIgnoreCase(jsonObject.getString("success"))) {
                                    apiServiceRecord.setStatus("failed");
                                    apiServiceRecord.setDescription(descriptionPrefix + StrUtil.sub(jsonObject.getString("message"), 0, 200));
                                    //获取控制层异常
                                    Exception exception = (Exception) request.getAttribute("controller_exception");
                                    if (exception != null) {
                                        apiServiceRecord.setException(ExceptionUtil.stacktraceToString(exception));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            apiServiceRecord.setStatus("failed");
                            apiServiceRecord.setDescription(descriptionPrefix + StrUtil.sub(ExceptionUtil.getSimpleMessage(e), 0, 200));
                        }
                    } else {
                        apiServiceRecord.setStatus("failed");
                        apiServiceRecord.setDescription(descriptionPrefix + "接口返回数据为空！");
                    }
                    // The interval is read just before the insert, so the record's time also
                    // includes the logging work above.
                    apiServiceRecord.setTimeInterval(timer.interval());
                    apiServiceRecord.setId(primaryKeyService.generateSnowId());
                    apiServiceRecordService.insertSelective(ExtensionRequestHelper.createExtensionServiceRequest(httpServletRequest), apiServiceRecord);
                } else if (servletPath.startsWith("/api/rest/") || servletPath.startsWith("/api/soap/")
                        || servletPath.startsWith("/api/pub/") || servletPath.startsWith("/api/pub/soap/") || servletPath.startsWith("/lcp/gateway/retry/")) {
                    apiInvokeRecord(wrapper, wrapperResponse, timer, apiInvokeRecord);
                }
            } finally {
                // Must run on every wrapped request, logged or not, because
                // ContentCachingResponseWrapper keeps the whole body until this copy; skipping it
                // sends an empty response. It runs in finally so an exception thrown above does not skip it.
                wrapperResponse.copyBodyToResponse();
            }
        } else {
            chain.doFilter(request, response);
        }
    }

    /**
     * Fills and publishes the gateway record: request metadata and response status in the try
     * block, then body size checks, timing, the stack trace, the message and the retry update in
     * finally, so these run even when the try block throws.
     */
    private void apiInvokeRecord(HapServletRequestWrapper wrapper, ContentCachingResponseWrapper wrapperResponse, TimeInterval timer, ApiInvokeRecord apiInvokeRecord) {
        Throwable throwable = null;
        ApiServer server = null;
        String responseBody = null;
        String recordId = null;
        try {
            // A random id is set per call, independent of any record id assigned when the record
            // is stored.
            apiInvokeRecord.setInvokeId(UUID.randomUUID().toString());
            String servletPath = wrapper.getServletPath();
            apiInvokeRecord.setApiUrl(servletPath);
            // 请求重试参数
            if (servletPath.startsWith("/lcp/gateway/retry/")) {
                String[] paths = servletPath.split("/");
                // /lcp/gateway/retry/{record_id}接口的record参数
                recordId = paths[4];
            }
            String ip = wrapper.getHeader("X-Real-IP");
            if (StrUtil.isBlank(ip)) {
                ip = wrapper.getRemoteHost();
            }
            apiInvokeRecord.setIp(ip);
            apiInvokeRecord.setUserAgent(wrapper.getHeader("User-Agent"));
            // The Referer is shortened to at most 240 characters, with the abbreviation marker
            // counted in that length.
            apiInvokeRecord.setReferer(StringUtils.abbreviate(wrapper.getHeader("Referer"), 240));
            // For "/api/rest/srv/itf" the segments give "srv" and "itf"; getPathParam shifts the
            // index by one so "/api/pub/soap/srv/itf" gives the same pair.
            server = getServer(getPathParam(wrapper.getServletPath(), 4), getPathParam(wrapper.getServletPath(), 5));
            responseBody = IOUtils.toString(wrapperResponse.getContentInputStream(), Charset.forName("UTF-8"));
            //默认成功
            if (StrUtil.isBlank(apiInvokeRecord.getResponseStatus())) {
                apiInvokeRecord.setResponseStatus("success");
            }
            if (StringUtils.isNotBlank(responseBody)) {
                try {
                    boolean result = true;
                    // A leading "<" picks XML parsing, and anything else is parsed as JSON; a body
                    // that fails either parser is caught below and marked failure with its stack
                    // trace.
                    if (responseBody.startsWith("<")) {
                        Document document = XmlUtil.parseXml(responseBody);
                        // Finds the first success element at any depth under the root, not only a
                        // direct child; a document without one stays successful.
                        NodeList nodeList = document.getDocumentElement().getElementsByTagName("success");
                        if (nodeList != null && nodeList.getLength() > 0) {
                            String success = nodeList.item(0).getTextContent();
                            if ("false".equalsIgnoreCase(success)) {
                                result = false;
                            }
                        }
                    } else {
                        Object jsonObj = JSONObject.parse(responseBody);
                        if (jsonObj instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) jsonObj;
                            if ("false".equalsIgnoreCase(jsonObject.getString("success"))) {
                                result = false;
                            }
                        }
                    }
                    if (!result) {
                        apiInvokeRecord.setResponseStatus("failure");
                        // 获取控制层异常
                        Exception exception = (Exception) wrapper.getAttribute("controller_exception");
                        if (exception != null) {
                            processExceptionInfo(apiInvokeRecord, exception);
                        }
                    }
                } catch (Exception e) {
                    apiInvokeRecord.setResponseStatus("failure");
                    processExceptionInfo(apiInvokeRecord, e);
                }
            } else {
                apiInvokeRecord.setResponseStatus("failure");
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throwable = e;
        } finally {
            // The request body is taken from HapInvokeRequestBodyAdvice.getAndRemoveBody only when
            // nothing set the details' body already, and the same size limit as the REST branch
            // applies.
            if (StringUtils.isBlank(apiInvokeRecord.getApiInvokeRecordDetails().getApiRequestBodyParameter())) {
                String temp = HapInvokeRequestBodyAdvice.getAndRemoveBody();
                long len = 0;
                if (StringUtils.isNotBlank(temp)) {
                    try {
                        // If the encoding lookup fails, len stays 0 and the body is always stored.
                        len = temp.getBytes("UTF-8").length;
                    } catch (UnsupportedEncodingException e) {
                        logger.error("格式化编码异常", e);
                    }
                    //获取请求长度限制
                    String sizeLimitStr = profileService.getProfileValue(null, "GATEWAY_API_SIZE_LIMIT");
                    if (sizeLimitStr == null) {
                        sizeLimitStr = "10";
                    } else {
                        sizeLimitStr = sizeLimitStr.toUpperCase().replaceAll("M", "");
                    }
                    Long sizeLimit = Long.valueOf(sizeLimitStr) * 1024L * 1024L;
                    if (len < sizeLimit) {
                        apiInvokeRecord.getApiInvokeRecordDetails().setApiRequestBodyParameter(temp);
                    }
                }
            }
            // The response body is null when the try block threw before reading it.
            apiInvokeRecord.getApiInvokeRecordDetails().setApiResponseContent(responseBody);
            //获取响应时间
            apiInvokeRecord.setApiResponseTime(timer.interval());
            // A null throwable leaves the record unchanged; otherwise the status is forced to
            // failure.
            processExceptionInfo(apiInvokeRecord, throwable);
            // Records whose server could not be resolved are always published; resolved ones only
            // when their interface has invokeRecordDetails set to "Y", in any case.
            if (server == null || (server.getApiInterface() != null && "Y".equalsIgnoreCase(server.getApiInterface().getInvokeRecordDetails()))) {
                messagePublisher.message("api_invoke", apiInvokeRecord);
                //清除上下文数据
                ApiInvokeInfo.clear();
                // After the retry's own record is published, the original record named in the path
                // is marked re_success or re_failed; any error in that update, such as a
                // non-numeric id, is logged and does not affect the response.
                if (StrUtil.isNotBlank(recordId)) {
                    try {
                        ApiInvokeRecord temp = new ApiInvokeRecord();
                        temp.setRecordId(Long.valueOf(recordId));
                        temp = invokeRecordMapper.selectByPrimaryKey(temp);
                        temp.setResponseStatus(apiInvokeRecord.getResponseStatus().equals("success") ? "re_success" : "re_failed");
                        invokeRecordMapper.updateByPrimaryKey(temp);
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * Resolves the server by the server and interface segments of the path; a null result is
     * treated by the caller as having no publish setting.
     */
    private ApiServer getServer(String serverUrl, String interfaceUrl) {
        return serverService.getByMappingUrl(serverUrl, interfaceUrl);
    }

    /**
     * Stores only the root cause's stack trace, as built by the project's own ExceptionUtil, not
     * the outermost exception.
     */
    private void processExceptionInfo(ApiInvokeRecord accessRecord, Throwable throwable) {
        if (throwable != null) {
            accessRecord.getApiInvokeRecordDetails().setStacktrace(com.zennomex.hap.core.util.ExceptionUtil.getRootCauseStackTrace(throwable));
            accessRecord.setResponseStatus("failure");
        }
    }

    /**
     * Returns "" instead of throwing when the path has too few segments, so short paths yield
     * empty lookup keys for getServer.
     */
    private String getPathParam(String servletPath, int index) {
        String pathArray[] = servletPath.split("/");
        if (servletPath.startsWith("/api/pub/soap/")) {
            if (pathArray.length <= index) {
                return "";
            }
            return pathArray[index];
        }
        // Non-SOAP gateway paths have one segment fewer before the server name, so the index is
        // taken one lower than for /api/pub/soap/ paths.
        if (pathArray.length <= index - 1) {
            return "";
        }
        return pathArray[index - 1];
    }


    @Override
    public void destroy() {

    }

    /**
     * Each bean is fetched by its implementation class and only while its field is null, so a
     * lookup is repeated on the next request only until it succeeds.
     */
    private void loadService() {
        if (null == applicationContext) {
            applicationContext = ApplicationContextHelper.getApplicationContext();
            if (null == applicationContext) {
                return;
            }
        }
        if (apiServiceRecordService == null) {
            apiServiceRecordService = applicationContext.getBean(ApiServiceRecordServiceImpl.class);
        }
        if (primaryKeyService == null) {
            primaryKeyService = applicationContext.getBean(DistributedPrimaryKeyServiceImpl.class);
        }
        if (serverService == null) {
            serverService = applicationContext.getBean(ApiServerServiceImpl.class);
        }
        if (messagePublisher == null) {
            messagePublisher = applicationContext.getBean(MessagePublisherImpl.class);
        }
        if (profileService == null) {
            profileService = applicationContext.getBean(ProfileServiceImpl.class);
        }
        if (invokeRecordMapper == null) {
            invokeRecordMapper = applicationContext.getBean(ApiInvokeRecordMapper.class);
        }

    }

    /**
     * Request wrapper that serves a cached body and a read-only parameter map; the body is read
     * once in the constructor.
     */
    public static class HapServletRequestWrapper extends HttpServletRequestWrapper {

        /**
         * Copied from the request's parameters once and then made unmodifiable, so callers cannot
         * add parameters through getParameterMap.
         */
        private Map<String, String[]> extendMap = null;

        /**
         * Holds the decoded UTF-8 body; it stays null when the content type is missing or
         * multipart.
         */
        private String body;

        private String contentType;

        public HapServletRequestWrapper(HttpServletRequest request) {
            super(request);
            initExtendMap(request);
            this.contentType = request.getContentType();
            // Multipart bodies and requests without a content type are not read here, so the
            // stream stays with the container and uploads are not held in memory.
            if (contentType != null && !contentType.startsWith("multipart")) {
                setBody(request);
            }
        }

        private void initExtendMap(ServletRequest request) {
            if (extendMap == null) {
                extendMap = new HashMap<String, String[]>(request.getParameterMap());
                // Each spelling takes the other's value: a request with only pagesize=20 also gets
                // pageSize=20, and if both are sent their values swap.
                String[] pageSize = extendMap.get("pageSize");
                String[] pagesize = extendMap.get("pagesize");
                if (pagesize != null) {
                    extendMap.put("pageSize", pagesize);
                }
                if (pageSize != null) {
                    extendMap.put("pagesize", pageSize);
                }
                extendMap = Collections.unmodifiableMap(extendMap);
            }
        }

        /**
         * Reads the request stream fully in 128-char chunks; a read failure is rethrown unchecked,
         * so it escapes the constructor and the filter's try block is never entered.
         */
        private void setBody(HttpServletRequest request) {
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader bufferedReader = null;
            InputStream inputStream = null;
            try {
                inputStream = request.getInputStream();
                if (inputStream != null) {
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
                    char[] charBuffer = new char[128];
                    int bytesRead = -1;
                    while ((bytesRead = bufferedReader.read(charBuffer)) > 0) {
                        stringBuilder.append(charBuffer, 0, bytesRead);
                    }
                } else {
                    stringBuilder.append("");
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            } finally {
                // The container stream is closed here; later reads must go through the overridden
                // getInputStream, which replays the cached body.
                if (inputStream != null) {
                    IoUtil.close(inputStream);
                }
                if (bufferedReader != null) {
                    IoUtil.close(bufferedReader);
                }
            }
            body = stringBuilder.toString();
        }

        public String getBody() {
            return body;
        }

        @Override
        public ServletInputStream getInputStream() throws IOException {
            if (contentType != null && !contentType.startsWith("multipart")) {
                // Each call builds a new stream over the cached body's UTF-8 bytes, so the body
                // can be read any number of times.
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(body.getBytes(Charset.forName("UTF-8")));
                ServletInputStream servletInputStream = new ServletInputStream() {
                    @Override
                    public boolean isFinished() {
                        // Both flags are fixed values; the stream is read in blocking fashion
                        // through read(), which returns -1 once the bytes run out.
                        return false;
                    }

                    @Override
                    public boolean isReady() {
                        return false;
                    }

                    @Override
                    public void setReadListener(ReadListener listener) {

                    }

                    @Override
                    public int read() {
                        return byteArrayInputStream.read();
                    }
                };
                return servletInputStream;
            } else {
                // Multipart requests and requests with no content type get the container's own
                // stream, which can be read only once.
                return super.getInputStream();
            }
        }

        @Override
        public BufferedReader getReader() throws IOException {
            // This reader decodes as UTF-8, matching how the body was stored.
            return new BufferedReader(new InputStreamReader(this.getInputStream(), Charset.forName("UTF-8")));
        }

        /**
         * Reads from the copied map, so the pageSize/pagesize mirroring applies; for several
         * values only the first is returned.
         */
        @Override
        public String getParameter(String name) {
            String[] values = extendMap.get(name);
            if (values != null) {
                return values[0];
            }

            return null;
        }

        /**
         * Returns the unmodifiable copy; any call that tries to change it throws
         * UnsupportedOperationException.
         */
        @Override
        public Map<String, String[]> getParameterMap() {
            return extendMap;
        }

        @Override
        public Enumeration<String> getParameterNames() {

            return Collections.enumeration(extendMap.keySet());

        }

        @Override
        public String[] getParameterValues(String name) {
            return extendMap.get(name);
        }
    }
}
