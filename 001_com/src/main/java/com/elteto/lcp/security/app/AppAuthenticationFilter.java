/*
 * Intercepts requests to /login/app. It turns the pin, imei and userName parameters into an
 * unauthenticated AppAuthenticationToken. The token, with web request details attached, goes to
 * the configured authentication manager.
 */
package com.elteto.lcp.security.app;

import cn.hutool.core.util.StrUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.security.web.authentication.WebAuthenticationDetails;

/**
 * <p>App验证的Filter</p>
 */
public class AppAuthenticationFilter extends AbstractAuthenticationProcessingFilter {
    private final Logger log = LoggerFactory.getLogger(AppAuthenticationFilter.class);

    public AppAuthenticationFilter() {
        super("/login/app");
    }

    @Override
    public Authentication attemptAuthentication(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
        String pin = httpServletRequest.getParameter("pin");
        String imei = httpServletRequest.getParameter("imei");
        String userName = httpServletRequest.getParameter("userName");
        // A blank parameter returns null, which the parent filter treats as authentication still
        // in progress: no failure handler runs and the chain does not continue.
        if (StrUtil.isBlank(pin)) {
            log.error("快捷登录码不存在");
            return null;
        }
        if (StrUtil.isBlank(imei)) {
            log.error("imei码不存在");
            return null;
        }
        if (StrUtil.isBlank(userName)) {
            log.error("用户名不存在");
            return null;
        }
        AppAuthenticationToken token = new AppAuthenticationToken(userName, pin, imei);
        token.setDetails(new WebAuthenticationDetails(httpServletRequest));
        // An authentication manager must have been set on the filter; it picks a provider that
        // supports this token type.
        return this.getAuthenticationManager().authenticate(token);
    }
}
