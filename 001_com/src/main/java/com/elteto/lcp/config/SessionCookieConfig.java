/*
 * Registers CustomCookieSerializer as the bean that spring-session uses to write and read the
 * session id cookie.
 */
package com.elteto.lcp.config;

import com.elteto.lcp.security.CustomCookieSerializer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.session.web.http.CookieSerializer;

/**
 * 会话（spring-session，Redis）Cookie 的序列化方式
 */
@Configuration
public class SessionCookieConfig {

    @Bean
    public CookieSerializer cookieSerializer() {
        return new CustomCookieSerializer();
    }
}
