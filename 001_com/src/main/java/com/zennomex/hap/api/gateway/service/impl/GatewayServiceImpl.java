/*
 * Sends prepared Hutool HTTP requests to an interface platform, adding an Accept header and, for
 * URLs outside the public /api/pub/ path, an access_token query parameter. The token comes from
 * getAccessToken, which first reads Redis under a key built from the configured token URL, and
 * otherwise POSTs to that URL and caches the returned access_token. Errors in sendRequest are
 * logged and turned into a null response, so callers must check for null.
 */
package com.zennomex.hap.api.gateway.service.impl;

import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson.JSONObject;
import com.zennomex.hap.api.gateway.service.IGatewayService;
import com.zennomex.hap.core.IRequest;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service("gatewayServiceImpl")
public class GatewayServiceImpl implements IGatewayService {

    private Logger logger = LoggerFactory.getLogger(getClass().getName());

    /**
     * Defaults to an empty string when the property is absent, which makes getAccessToken throw.
     */
    @Value("${gateway.token.url:}")
    private String gatewayTokenUrl;

    @Autowired
    private RedisTemplate redisTemplate;
    /**
     * @param httpRequest httpRequest
     * @return httpResponse
     */
    @Override
    public HttpResponse sendRequest(HttpRequest httpRequest) {
        // Delegates with a null request context.
        return this.sendRequest(null, httpRequest);
    }

    /**
     * @param requestContext requestContext
     * @param httpRequest httpRequest
     * @return httpResponse
     */
    @Override
    public HttpResponse sendRequest(IRequest requestContext, HttpRequest httpRequest) {
        if (httpRequest == null) {
            return null;
        }
        HttpResponse httpResponse = null;
        try {
            //  此处根据不同的业务设定请求的header
            httpRequest.header("Accept", "*/*");
            String url = httpRequest.getUrl();
            // Any URL containing this path segment is sent unchanged, without a token.
            if (url.contains("/api/pub/")) {
                // 公开接口无需 access_token
                httpRequest.setUrl(url);
            } else {
                // The token is appended with "?" or "&", depending on whether the URL already has a
                // query string; a failure to get a token is caught below and yields null.
                String accessToken = this.getAccessToken();
                if (accessToken == null) {
                    throw new Exception("获取token失败！");
                }
                httpRequest.setUrl(url + (url.contains("?") ? "&" : "?") + "access_token=" + accessToken);
            }
            httpResponse = httpRequest.execute();
        } catch (Exception e) {
            logger.error("[调用接口平台接口异常]", e);
        } finally {
            // This check covers both a caught exception and a null execute() result, so either way
            // the caller gets null.
            if (httpResponse == null) {
                return null;
            }
        }
        return httpResponse;
    }

    /**
     * @return token
     * @throws Exception token获取失败会抛出异常
     */
    @Override
    public String getAccessToken() throws Exception {
        // The configured URL is percent-decoded before use; a blank result stops here with an
        // exception.
        String tokenUrl = URLUtil.decode(this.getTokenUrl());
        if (StrUtil.isBlank(tokenUrl)) {
            throw new Exception("获取token的url不能为空！");
        }
        String urlPath = tokenUrl.replace(":", "");
        // Any non-blank cached value is returned as-is, so no network call is made until the Redis
        // entry expires.
        String cacheToken = (String) redisTemplate.opsForValue().get("hap:cache:gateway:lcp_token:" + urlPath);
        if (StringUtils.isNotBlank(cacheToken)) {
            return cacheToken;
        }

        HttpRequest httpRequest = HttpRequest.post(tokenUrl);
        httpRequest.header("Content-Type", "application/json;charset=UTF-8");
        httpRequest.header("Accept", "*/*");
        HttpResponse httpResponse = httpRequest.execute();
        if (httpResponse == null) {
            return null;
        }
        String resBody = httpResponse.body();
        if (StringUtils.isBlank(resBody)) {
            return null;
        }
        Object jsonObj = JSONObject.parse(resBody);
        // A body that parses to something other than a JSON object, such as an array, yields null
        // and nothing is cached.
        if (!(jsonObj instanceof JSONObject)) {
            return null;
        }
        JSONObject jsonObject = (JSONObject) jsonObj;
        // The cache lifetime is expires_in minus 500 seconds, e.g. 7200 gives 6700, so the cached
        // token lapses before the server-side one.
        redisTemplate.opsForValue().set("hap:cache:gateway:lcp_token:" + urlPath, jsonObject.getString("access_token"), jsonObject.getLong("expires_in") - 500L, TimeUnit.SECONDS);
        return jsonObject.getString("access_token");
    }

    /**
     * 可通过配置文件修改
     *
     * @return Token获取接口的URL
     */
    public String getTokenUrl() {
        return gatewayTokenUrl;
    }

}
