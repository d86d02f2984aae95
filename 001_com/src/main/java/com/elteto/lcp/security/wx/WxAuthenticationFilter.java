/*
 * Handles WeChat login requests on /login/wx. It reads the authCode parameter and wraps it in a
 * WxAuthenticationToken that carries the request's WebAuthenticationDetails. It then hands the
 * token to the AuthenticationManager, whose provider decides the outcome.
 */
package com.elteto.lcp.security.wx;

import cn.hutool.core.util.StrUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.security.web.authentication.WebAuthenticationDetails;

/**
 * @描述 微信鉴权过滤器
 */
public class WxAuthenticationFilter extends AbstractAuthenticationProcessingFilter {

    private final Logger log = LoggerFactory.getLogger(WxAuthenticationFilter.class);

    /**
     * Creates a new instance
     */
    public WxAuthenticationFilter() {
        super("/login/wx");
    }

    @Override
    public Authentication attemptAuthentication(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
        String code = httpServletRequest.getParameter("authCode");
        if (StrUtil.isBlank(code)) {
            log.error("微信授权码不存在");
            // Returning null tells AbstractAuthenticationProcessingFilter that authentication is
            // not complete, so neither the success handler nor the failure handler runs when the
            // code is missing.
            return null;
        }

        WxAuthenticationToken wxAuthenticationToken = new WxAuthenticationToken(code);
        wxAuthenticationToken.setDetails(new WebAuthenticationDetails(httpServletRequest));
        return this.getAuthenticationManager().authenticate(wxAuthenticationToken);
    }

}
