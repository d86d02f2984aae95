/*
 * Creates API service instances by reflection, then gives each one the configured request factory
 * and a reference back to this factory.
 */
package com.bralatec.common.factories;

import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.IApiService;
import com.bralatec.common.factories.base.BaseApiServiceFactory;
import com.bralatec.common.factories.imp.INdRequestFactory;

public class DefaultApiServiceFactory extends BaseApiServiceFactory {

	@Override
	public void Configure(INdRequestFactory requestFactory) {
		ndRequestFactory = requestFactory;
	}

	@Override
	public IApiService GetService(Class<? extends ApiServiceBase> srvClass) {
		IApiService srv = null;
		try {
			// Needs an accessible no-argument constructor. On any failure the stack trace is
			// printed, srv stays null, and configuration is skipped.
			srv = (IApiService) Class.forName(srvClass.getName()).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (srv != null) {
			srv.Configure(ndRequestFactory);
			srv.saveFactory(this);
		}
		return srv;
	}

}
