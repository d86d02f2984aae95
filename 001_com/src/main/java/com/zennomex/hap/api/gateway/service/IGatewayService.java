package com.zennomex.hap.api.gateway.service;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.zennomex.hap.core.IRequest;

/**
 * Gateway for outbound HTTP calls; the overload with IRequest takes the caller context as well as
 * the request.
 */
public interface IGatewayService {

    /**
     * 执行发送请求的功能.
     * @param httpRequest 请求参数
     * @return 相应结果
     */
    HttpResponse sendRequest(HttpRequest httpRequest);


    /**
     * 通过request获取当前的接口的最新AccessToken令牌.
     *
     * @param request 请求参数
     * @param baseRequest 请求参数
     * @return 相应结果
     */
    HttpResponse sendRequest(IRequest baseRequest, HttpRequest request);

    /**
     * 直接获取accessToken.
     * @return 返回获取的accessToken
     */
    String getAccessToken() throws Exception;
}
