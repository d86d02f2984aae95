/*
 * Sends hutool HTTP requests and writes one ApiServiceRecord per call through
 * IApiServiceRecordService, unless the lcp_restful_record header is false. A call is marked failed
 * when execution throws, when the JSON response has success equal to false, or when a non-blank
 * body does not parse. These errors are recorded, not thrown. getAccessToken fetches a token
 * through the same sendRequest and caches it in Redis under a key built from the URL and
 * credentials. The stored URL, method, body and class name are what
 * ApiServiceRecordServiceImpl.retry uses to replay a call.
 */
package com.elteto.lcp.restful.service.impl;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;
import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;
import cn.hutool.crypto.digest.DigestUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.restful.dto.AccessToken;
import com.elteto.lcp.restful.dto.ApiServiceRecord;
import com.elteto.lcp.restful.service.IApiServiceRecordService;
import com.elteto.lcp.restful.service.IRestfulService;
import com.zennomex.hap.core.IRequest;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class RestfulServiceImpl implements IRestfulService {

    @Autowired
    private IApiServiceRecordService apiServiceRecordService;
    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;
    @Autowired
    private RedisTemplate<String, String> redisTemplate;
    /**
     * Compared ignoring case, both with the record header and with the response's success field.
     */
    public static final String FALSE = "false";

    /**
     * 发送请求
     *
     * @param httpRequest
     * @return
     */
    @Override
    public HttpResponse sendRequest(HttpRequest httpRequest) throws Exception {
        return sendRequest(null, httpRequest);
    }

    @Override
    public HttpResponse sendRequest(IRequest request, HttpRequest httpRequest) throws Exception {
        if (httpRequest == null) {return null;}
        // Records written without a caller's request are attributed to a request created for
        // admin.
        if (request == null) {
            request = ExtensionRequestHelper.createExtensionServiceRequest("admin");
        }
        //是否写入调用记录,请求头为false时不写入
        String recordFlag = httpRequest.header("lcp_restful_record");
        // Timing starts before the record is built, so the stored duration covers setup plus
        // execution, or the time until execution threw.
        TimeInterval timeInterval = DateUtil.timer();
        ApiServiceRecord apiServiceRecord = new ApiServiceRecord();
        apiServiceRecord.setId(primaryKeyService.generateSnowId());
        apiServiceRecord.setServiceUrl(httpRequest.getUrl());
        apiServiceRecord.setHttpMethod(httpRequest.getMethod().name());
        apiServiceRecord.setProviderHost(URLUtil.url(httpRequest.getUrl()).getHost());
        // The runtime class name is stored so that retry can find this same bean again by its
        // simple name.
        apiServiceRecord.setServiceClass(this.getClass().getName());

        //通过反射读取请求体用于记录
        Object bodyObj = ReflectUtil.getFieldValue(httpRequest, "bodyBytes");
        // The raw body bytes are decoded as UTF-8 text, which retry later sends back unchanged.
        String jsonBody = StrUtil.str(bodyObj, StandardCharsets.UTF_8);

        apiServiceRecord.setRequestJson(jsonBody);

        String descriptionPrefix = "";
        if (httpRequest.header("retryId") != null) {
            // With retryId 123 the prefix is "[从记录123重试]   ", and it is kept in front of any later
            // failure description.
            descriptionPrefix = StrUtil.format("[从记录{}重试]   ", httpRequest.header("retryId"));
            apiServiceRecord.setDescription(descriptionPrefix);
        }

        HttpResponse httpResponse = null;
        try {
            // Any Accept header the caller set is replaced.
            httpRequest.header("Accept", "*/*");
            httpResponse = httpRequest.execute();
            apiServiceRecord.setStatus("success");
        } catch (Exception e) {
            apiServiceRecord.setStatus("failed");
            apiServiceRecord.setDescription(descriptionPrefix + ExceptionUtil.getMessage(e));
            apiServiceRecord.setException(ExceptionUtil.stacktraceToString(e));
        }

        // A call that threw is still recorded, and null is returned, which getAccessToken also
        // treats as failure.
        if (httpResponse == null) {
            apiServiceRecord.setTimeInterval(timeInterval.interval());
            if (!FALSE.equalsIgnoreCase(recordFlag)) {
                apiServiceRecordService.insertSelective(request, apiServiceRecord);
            }
            return null;
        }
        String responseBodyJson = httpResponse.body();
        if (StringUtils.isNotBlank(responseBodyJson)) {
            try {
                Object jsonObj = JSON.parse(responseBodyJson);
                // Only a JSON object is checked; an array or scalar body leaves the status as
                // success. getString also turns a boolean false into "false", so both forms count
                // as failure.
                if (jsonObj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) jsonObj;
                    if (FALSE.equalsIgnoreCase(jsonObject.getString("success"))) {
                        apiServiceRecord.setDescription(descriptionPrefix + StrUtil.sub(jsonObject.getString("message"), 0, 200));
                        apiServiceRecord.setStatus("failed");
                    }
                }
            } catch (Exception e) {
                apiServiceRecord.setStatus("failed");
                apiServiceRecord.setDescription(descriptionPrefix + ExceptionUtil.getMessage(e));
                apiServiceRecord.setException(ExceptionUtil.stacktraceToString(e));
            }
        }
        // Only descriptions longer than 255 characters are cut, and then to 200; for example, a
        // 300-character message keeps its first 200.
        if (StringUtils.isNotEmpty(apiServiceRecord.getDescription()) && apiServiceRecord.getDescription().length() > 255) {
            apiServiceRecord.setDescription(apiServiceRecord.getDescription().substring(0, 200));
        }

        // The response is returned even when the record was marked failed.
        apiServiceRecord.setResponseJson(httpResponse.body());
        apiServiceRecord.setTimeInterval(timeInterval.interval());
        if (!FALSE.equalsIgnoreCase(recordFlag)) {
            apiServiceRecordService.insertSelective(request, apiServiceRecord);
        }
        return httpResponse;
    }

    /**
     * @param tokenUrl     URL 支持开启https
     * @param clientId     支持 null
     * @param clientSecret
     * @param refresh      是否刷新token
     * @return token
     */
    @Override
    public String getAccessToken(String tokenUrl, String clientId, String clientSecret, boolean refresh) throws Exception {
        tokenUrl = URLUtil.decode(tokenUrl);

        String urlPath = tokenUrl.replace(":", "");
        if (StrUtil.isNotBlank(clientId) && StrUtil.isNotBlank(clientSecret)) {
            urlPath += "?clientId=" + clientId + "&clientSecret=" + DigestUtil.sha256Hex(clientSecret);
        }

        // refresh only skips the cache read; a fresh token is still written back below.
        if (!refresh) {
            String cacheToken = redisTemplate.opsForValue().get("hap:cache:oauth_client:lcp_token:" + urlPath);
            if (StringUtils.isNotBlank(cacheToken)) {
                return cacheToken;
            }
        }

        HttpRequest httpRequest = HttpRequest.get(tokenUrl);
        if (StrUtil.isNotBlank(clientId) && StrUtil.isNotBlank(clientSecret)) {
            httpRequest.form("clientId", clientId).form("clientSecret", clientSecret);
        }
        httpRequest.header("Content-Type", "application/json;charset=UTF-8");
        // Goes through the possibly overridden two-argument sendRequest, so the token call is
        // itself recorded under the subclass name.
        HttpResponse httpResponse = sendRequest(null, httpRequest);
        if (httpResponse == null) {return null;}

        String resBody = httpResponse.body();
        if (StringUtils.isBlank(resBody)) {return null;}
        Object jsonObj;
        try {
            jsonObj = JSON.parse(resBody);
        } catch (Exception e) {
            return null;
        }
        if (!(jsonObj instanceof JSONObject)) {return null;}
        JSONObject jsonObject = (JSONObject) jsonObj;
        // Any missing response, blank or unparsable body, non-object JSON or success false ends
        // with null instead of an exception.
        if (Boolean.FALSE.equals(jsonObject.getBoolean("success"))) {return null;}

        AccessToken accessToken = jsonObject.getObject("row", AccessToken.class);
        // The token is cached for its expireTime in seconds minus 200, e.g. 7200 becomes 7000, so
        // the cached copy lapses before the issued token does.
        redisTemplate.opsForValue().set("hap:cache:oauth_client:lcp_token:" + urlPath, accessToken.getToken(),
                accessToken.getExpireTime() - 200L, TimeUnit.SECONDS);
        return accessToken.getToken();
    }
}
