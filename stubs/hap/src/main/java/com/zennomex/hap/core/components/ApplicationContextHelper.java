/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.core.components;

import com.zennomex.hap.core.AppContextInitListener;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

/**
 * Holds the application context for code that is not a bean, and once the context has started calls
 * {@link AppContextInitListener#contextInitialized} on every such bean.
 */
@Component
public class ApplicationContextHelper implements ApplicationContextAware, ApplicationListener<ContextRefreshedEvent> {

    private static ApplicationContext applicationContext;

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        if (event.getApplicationContext() != applicationContext) {
            return;
        }
        for (AppContextInitListener listener : applicationContext.getBeansOfType(AppContextInitListener.class).values()) {
            listener.contextInitialized(applicationContext);
        }
    }
}
