/*
 * Abstract HTTP sender that puts a token header on each request whose URL lacks /api/public/, then
 * hands it to RestfulServiceImpl for sending and recording. Subclasses supply only the token URL,
 * and the token comes from the Redis-cached lookup in RestfulServiceImpl.
 */
package com.elteto.lcp.restful.service.impl;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.elteto.lcp.restful.service.IAuthRestfulService;
import com.zennomex.hap.core.IRequest;

public abstract class AuthRestfulServiceImpl extends RestfulServiceImpl implements IAuthRestfulService {
	/**
	 * 发送请求
	 *
	 */
	@Override
	public HttpResponse sendRequest(IRequest request, HttpRequest httpRequest) throws Exception {
		if (httpRequest == null) {return null;}
		// The inherited one-argument sendRequest also lands here, and so do token fetches from the
		// parent getAccessToken, so a token URL containing /api/public/ is sent without a token.
		if (!httpRequest.getUrl().contains("/api/public/")) {
			String token = getAccessToken();
			if (StrUtil.isBlank(token)) {
				throw new Exception("获取token为空！");
			}
			httpRequest.header("token", token);
		}
		return super.sendRequest(request, httpRequest);
	}

	public abstract String getTokenUrl();

	@Override
	public String getAccessToken() throws Exception {
		// No client credentials and refresh false, so a token cached for this URL is reused when
		// one exists.
		return super.getAccessToken(getTokenUrl(), null, null, false);
	}
}
