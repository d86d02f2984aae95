/*
 * Contract for factories that accept a request factory and produce configured API services by
 * class.
 */
package com.bralatec.common.factories.imp;

import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.IApiService;

public interface INdApiServiceFactory {

	void Configure(INdRequestFactory requestFactory);

	IApiService GetService(Class<? extends ApiServiceBase> service);
}
