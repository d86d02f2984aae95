package com.elteto.lcp.apollo.config;

import com.ctrip.framework.apollo.spring.annotation.EnableApolloConfig;

import org.springframework.context.annotation.Configuration;

/**
 * ApolloConfig
 * 配置本系统使用的Apollo配置项
 *
 */
@Configuration
@EnableApolloConfig({"application-local", "application", "framework"})
public class ApolloConfig {
}
