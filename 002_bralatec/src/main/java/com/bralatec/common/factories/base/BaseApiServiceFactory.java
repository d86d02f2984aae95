/*
 * Abstract base for service factories. It holds the request factory that subclasses pass to
 * services, and can build a concrete factory by reflection.
 */
package com.bralatec.common.factories.base;

import com.bralatec.common.factories.imp.INdApiServiceFactory;
import com.bralatec.common.factories.imp.INdRequestFactory;

public abstract class BaseApiServiceFactory implements INdApiServiceFactory {
	protected INdRequestFactory ndRequestFactory;

	@Override
	public abstract void Configure(INdRequestFactory requestFactory);

	/**
	 * Returns null after printing the stack trace when the class cannot be instantiated, for
	 * example when it is abstract or has no accessible no-argument constructor.
	 */
	public static INdApiServiceFactory createServiceFactory(Class<? extends BaseApiServiceFactory> factoryClass) {
		INdApiServiceFactory t = null;
		try {
			t = (INdApiServiceFactory) Class.forName(factoryClass.getName()).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	public INdRequestFactory getNdRequestFactory() {
		return ndRequestFactory;
	}

	public void setNdRequestFactory(INdRequestFactory ndRequestFactory) {
		this.ndRequestFactory = ndRequestFactory;
	}

}
