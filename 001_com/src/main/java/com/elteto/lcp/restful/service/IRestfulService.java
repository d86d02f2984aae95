package com.elteto.lcp.restful.service;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.zennomex.hap.core.IRequest;

/**
 * Outbound HTTP calls that are logged as ApiServiceRecord rows, plus token fetching.
 */
public interface IRestfulService {

    /**
     * 发送请求
     * @param httpRequest
     * @throws Exception
     * @return
     */
	HttpResponse sendRequest(HttpRequest httpRequest) throws Exception;

	/**
	 * 发送请求
	 * @param httpRequest
	 * @throws Exception
	 * @return
	 */
	HttpResponse sendRequest(IRequest request, HttpRequest httpRequest) throws Exception;

	/**
	 * 获取 accessToken
	 * @param tokenUrl URL 支持开启https
	 * @param clientId 支持 null
	 * @param refresh 是否刷新token
	 * @return token
	 */
	String getAccessToken(String tokenUrl, String clientId, String clientSecret, boolean refresh) throws Exception;

}
