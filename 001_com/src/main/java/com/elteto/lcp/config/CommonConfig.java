package com.elteto.lcp.config;

import com.elteto.lcp.common.cache.ConditionCache;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Beans of the common parts that no annotation declares: the custom-condition cache (groupId → conditionMessage in
 * the Redis hash {@code hap:cache:condition}, loaded at start).
 */
@Configuration
public class CommonConfig {

    @Bean
    public ConditionCache conditionCache() {
        ConditionCache cache = new ConditionCache();
        cache.setName("condition");
        return cache;
    }
}
