/*
 * Turns off the HttpOnly flag on cookies written by this Spring Session serializer whenever the
 * configured system code is anything other than PROD, compared case-insensitively.
 */
package com.elteto.lcp.security;

import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.apollo.ApolloConfigHelper;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.session.web.http.DefaultCookieSerializer;

/**
 * <p>非生产环境下关闭会话Cookie的HttpOnly标记</p>
 */
public class CustomCookieSerializer extends DefaultCookieSerializer {
    private static final Logger log = LoggerFactory.getLogger(CustomCookieSerializer.class);

    public CustomCookieSerializer() {
        try {
            // A missing sys.code falls back to DEV, so the flag is dropped unless PROD is set
            // explicitly.
            String sysCode = ApolloConfigHelper.getProperty("sys.code", "DEV");
            if (!StrUtil.equalsIgnoreCase("PROD", sysCode)) {
                // 父类未提供该字段的公开设置方式，通过反射修改
                Field useHttpOnlyCookie = DefaultCookieSerializer.class.getDeclaredField("useHttpOnlyCookie");
                useHttpOnlyCookie.setAccessible(true);
                useHttpOnlyCookie.set(this, false);
            }
        } catch (Exception e) {
            // A config or reflection failure is only logged, so the inherited HttpOnly setting
            // stays unchanged and the object is still built.
            log.error(e.getMessage(), e);
        }
    }
}
