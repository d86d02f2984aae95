package com.elteto.lcp.dingding;

import com.elteto.lcp.notify.service.INotifyTemplateService;

import java.lang.reflect.Proxy;

import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Test context only: the notice template service belongs to the notify part; while it is out of the build, a service
 * that knows no template stands in for it (the work-record task jobs read the template's "no push" range).
 */
@Configuration
public class NotifyTemplateUntilNotifyLands {

    @Bean
    public static BeanFactoryPostProcessor noTemplateService() {
        return factory -> {
            if (factory.getBeanNamesForType(INotifyTemplateService.class, true, false).length == 0) {
                factory.registerSingleton("notifyTemplateService", Proxy.newProxyInstance(INotifyTemplateService.class.getClassLoader(),
                        new Class<?>[]{INotifyTemplateService.class}, (p, m, a) -> null));
            }
        };
    }
}
