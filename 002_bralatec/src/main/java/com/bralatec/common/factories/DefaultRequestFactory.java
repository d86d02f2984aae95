/*
 * Builds ApiRequest objects from ApiItem entries using stored base info and client options, adding
 * identification headers, and exposes the configured proxy. Configure must run before Create or
 * GetWebProxy, since both read fields it sets.
 */
package com.bralatec.common.factories;

import com.bralatec.ApiBaseInfo;
import com.bralatec.NdClientOptions;
import com.bralatec.common.ApiItem;
import com.bralatec.common.factories.imp.INdRequestFactory;
import com.bralatec.common.request.ApiRequest;
import com.bralatec.utils.NdStringUtil;

import org.apache.http.HttpHost;

/**
 * 
 * Request Factory
 * 
 */
public class DefaultRequestFactory implements INdRequestFactory {

	/**
	 * Base information
	 */
	private ApiBaseInfo apiBaseInfo;

	/**
	 * Client options
	 */
	private NdClientOptions clientOptions;

	/**
	 * Initialization
	 * 
	 * @param ndinfo
	 *            Base information
	 * @param options
	 *            Client options
	 */
	@Override
	public void Configure(ApiBaseInfo ndinfo, NdClientOptions options) {
		clientOptions = options;
		apiBaseInfo = ndinfo;
	}

	/**
	 * Get ApiBaseInfo
	 * 
	 * @return ApiBaseInfo
	 */
	@Override
	public ApiBaseInfo getConfigureBaseInfo() {
		return apiBaseInfo;
	}

	/**
	 * Get ClientOptions
	 * 
	 * @return ClientOptions
	 */
	@Override
	public NdClientOptions getConfigureClientOptions() {
		return clientOptions;
	}

	/**
	 * Create Request object
	 * 
	 * @param item
	 *            API INFO
	 * @return Request Object
	 */
	@Override
	public ApiRequest Create(ApiItem item) {
		// Pushes the stored base info and options into the item before the request is built from
		// it.
		item.Configure(this.apiBaseInfo, this.clientOptions);
		ApiRequest req = new ApiRequest(item, this.apiBaseInfo);
		// Each header is added only when its source string is non-empty. S-Ver joins version and
		// app type with a colon; for example, version 3.1 and type 2 give 3.1:2.
		if (!NdStringUtil.IsNullOrEmpty(apiBaseInfo.ClientUUID)) {
			req.Headers.put("S-Cid", apiBaseInfo.ClientUUID);
		}
		if (!NdStringUtil.IsNullOrEmpty(apiBaseInfo.AppKey)) {
			req.Headers.put("S-Aid", apiBaseInfo.AppKey);
		}
		if (!NdStringUtil.IsNullOrEmpty(apiBaseInfo.clientVersion)) {
			req.Headers.put("S-Ver", apiBaseInfo.clientVersion + ":" + apiBaseInfo.AppType);
		}
		return req;
	}

	@Override
	public HttpHost GetWebProxy() {
		// Throws NullPointerException if Configure has not set clientOptions.
		return clientOptions.Proxy;
	}

}
