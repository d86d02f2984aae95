package com.elteto.lcp.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.DependencyDescriptor;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ContextAnnotationAutowireCandidateResolver;

/**
 * While parts of the app are still out of the build (the exclude list of the pom), a bean whose dependency has no
 * bean yet gets a lazy proxy for it, as {@code @Lazy} would give: the app starts, and a call that reaches the
 * missing part fails then. Each such injection point is logged at start.
 */
@Configuration
public class LazyMissingBeanConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger(LazyMissingBeanConfig.class);

    @Bean
    public static BeanFactoryPostProcessor lazyMissingBeanResolver() {
        return (ConfigurableListableBeanFactory beanFactory) -> {
            DefaultListableBeanFactory factory = (DefaultListableBeanFactory) beanFactory;
            factory.setAutowireCandidateResolver(new ContextAnnotationAutowireCandidateResolver() {
                @Override
                protected boolean isLazy(DependencyDescriptor descriptor) {
                    if (super.isLazy(descriptor)) {
                        return true;
                    }
                    Class<?> type = descriptor.getDependencyType();
                    if (descriptor.isRequired() && type.isInterface() && !type.getName().startsWith("java.")
                            && factory.getBeanNamesForType(type, true, false).length == 0) {
                        LOGGER.warn("No bean of {} yet: {} gets a lazy proxy", type.getName(), descriptor);
                        return true;
                    }
                    return false;
                }
            });
        };
    }
}
