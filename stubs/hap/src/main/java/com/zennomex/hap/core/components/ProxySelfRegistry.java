/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.core.components;

import java.util.IdentityHashMap;
import java.util.Map;

import org.springframework.aop.framework.AopProxyUtils;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;

/**
 * Remembers, for each proxied bean, its proxy, so that {@code ProxySelf.self()} can hand it back.
 */
@Component
public class ProxySelfRegistry implements BeanPostProcessor {

    private static final Map<Object, Object> PROXIES = new IdentityHashMap<>();

    public static Object proxyOf(Object target) {
        synchronized (PROXIES) {
            Object proxy = PROXIES.get(target);
            return proxy == null ? target : proxy;
        }
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) {
        return bean;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        if (AopUtils.isAopProxy(bean)) {
            Object target = AopProxyUtils.getSingletonTarget(bean);
            if (target != null) {
                synchronized (PROXIES) {
                    PROXIES.put(target, bean);
                }
            }
        }
        return bean;
    }
}
