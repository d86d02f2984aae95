/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.core;

import com.zennomex.hap.core.components.ProxySelfRegistry;

/**
 * Gives a bean its own Spring proxy, so calls through {@link #self()} pass the bean's advice (transactions).
 */
public interface ProxySelf<T> {

    /** The Spring proxy of this bean, or the bean itself when it is not proxied. */
    @SuppressWarnings("unchecked")
    default T self() {
        return (T) ProxySelfRegistry.proxyOf(this);
    }
}
