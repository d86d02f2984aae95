/*
 * Contract for building ApiRequest objects from ApiItem entries once Configure has stored base
 * info and client options. The getters expose those values, and GetWebProxy returns a proxy host.
 */
package com.bralatec.common.factories.imp;

import com.bralatec.ApiBaseInfo;
import com.bralatec.NdClientOptions;
import com.bralatec.common.ApiItem;
import com.bralatec.common.request.ApiRequest;

import org.apache.http.HttpHost;

public interface INdRequestFactory {

	void Configure(ApiBaseInfo ndinfo, NdClientOptions options);

	ApiBaseInfo getConfigureBaseInfo();

	NdClientOptions getConfigureClientOptions();

	ApiRequest Create(ApiItem item);

	HttpHost GetWebProxy();
}
