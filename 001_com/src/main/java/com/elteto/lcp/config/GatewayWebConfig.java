/*
 * Registers HapEnhanceFilter for every URL at a fixed order, and a signature-check interceptor for
 * three gateway path groups.
 */
package com.elteto.lcp.config;

import com.zennomex.hap.core.web.HapEnhanceFilter;
import com.zennomex.hap.intergration.components.DigesterAuthInterceptor;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

/**
 * API 网关：HapEnhanceFilter 处理所有请求（可重复读取的请求体、调用记录），网关路径上做签名校验
 */
@Configuration
public class GatewayWebConfig extends WebMvcConfigurerAdapter {

    /** 在会话过滤器之后、安全过滤链之前 */
    private static final int FILTER_ORDER = -200;

    @Bean
    public FilterRegistrationBean hapEnhanceFilter() {
        FilterRegistrationBean registration = new FilterRegistrationBean(new HapEnhanceFilter());
        registration.addUrlPatterns("/*");
        registration.setOrder(FILTER_ORDER);
        return registration;
    }

    @Bean
    public DigesterAuthInterceptor digesterAuthInterceptor() {
        // In a @Configuration class, the call from addInterceptors returns this same
        // container-managed instance instead of a new one.
        return new DigesterAuthInterceptor();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(digesterAuthInterceptor()).addPathPatterns("/api/rest/**", "/api/soap/**", "/api/pub/**");
    }
}
