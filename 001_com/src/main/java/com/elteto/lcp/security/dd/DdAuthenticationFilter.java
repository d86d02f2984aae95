/*
 * Intercepts requests to /login/dd. It builds a DdAuthenticationToken from the DingTalk authCode
 * parameter and an optional authCodeType, attaches request details and delegates to the
 * authentication manager.
 */
package com.elteto.lcp.security.dd;

import cn.hutool.core.util.StrUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.security.web.authentication.WebAuthenticationDetails;

/**
 * <p>钉钉验证的过滤器</p>
 */
public class DdAuthenticationFilter extends AbstractAuthenticationProcessingFilter {
    private final Logger log = LoggerFactory.getLogger(DdAuthenticationFilter.class);

    public DdAuthenticationFilter() {
        super("/login/dd");
    }

    @Override
    public Authentication attemptAuthentication(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
        String authCode = httpServletRequest.getParameter("authCode");
        String authCodeType = httpServletRequest.getParameter("authCodeType");
        // A missing code returns null, which ends the request without invoking any failure
        // handler.
        if (StrUtil.isBlank(authCode)) {
            log.error("钉钉授权码不存在");
            return null;
        }
        DdAuthenticationToken token = new DdAuthenticationToken(authCode);
        // A blank type leaves the field null; the provider treats anything other than qr as the
        // plain code flow.
        if (StrUtil.isNotBlank(authCodeType)) {
            token.setAuthCodeType(authCodeType);
        }
        token.setDetails(new WebAuthenticationDetails(httpServletRequest));
        return this.getAuthenticationManager().authenticate(token);
    }
}
