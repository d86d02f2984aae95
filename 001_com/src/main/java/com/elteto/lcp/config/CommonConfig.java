package com.elteto.lcp.config;

import com.elteto.lcp.common.cache.ConditionCache;
import com.elteto.lcp.freemarker.ApolloHashModel;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;

/**
 * Beans of the common parts that no annotation declares: the custom-condition cache (groupId → conditionMessage in
 * the Redis hash {@code hap:cache:condition}, loaded at start); the Apollo settings as the FreeMarker shared variable
 * {@code apollo} (templates read {@code ${apollo["key"]}}).
 */
@Configuration
public class CommonConfig {

    @Autowired(required = false)
    private FreeMarkerConfigurer freeMarkerConfigurer;

    @PostConstruct
    public void shareApolloWithTemplates() {
        if (freeMarkerConfigurer != null) {
            freeMarkerConfigurer.getConfiguration().setSharedVariable("apollo", new ApolloHashModel());
        }
    }

    @Bean
    public ConditionCache conditionCache() {
        ConditionCache cache = new ConditionCache();
        cache.setName("condition");
        return cache;
    }
}
