/*
 * Authenticates app quick-login tokens. The user name, pin and imei from an AppAuthenticationToken
 * must pass appUserService.checkUsernameAndPin. The user is then loaded by name through the
 * inherited UserDetailsService.
 */
package com.elteto.lcp.security.app;

import com.elteto.lcp.app.service.IAppUserService;
import com.elteto.lcp.security.DefaultAuthenticationProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * App 快捷登录码认证：用户名、登录码与设备 imei 须与注册的一致
 */
public class AppAuthenticationProvider extends DefaultAuthenticationProvider {

    @Autowired
    private IAppUserService appUserService;

    @Override
    protected UserDetails retrieveUser(Authentication authentication) {
        // The cast relies on supports below admitting only AppAuthenticationToken and its
        // subclasses.
        AppAuthenticationToken token = (AppAuthenticationToken) authentication;
        boolean matched;
        try {
            matched = appUserService.checkUsernameAndPin(token.getUserName(), token.getPin(), token.getImei());
        } catch (Exception e) {
            // Service failures become InternalAuthenticationServiceException, which
            // ProviderManager rethrows at once instead of trying the next provider.
            throw new InternalAuthenticationServiceException(e.getMessage(), e);
        }
        if (!matched) {
            throw new BadCredentialsException("快捷登录码错误");
        }
        // Requires setUserDetailsService to have been called; the name comes from the token, after
        // the pin check passed.
        return getUserDetailsService().loadUserByUsername(token.getUserName());
    }

    @Override
    public boolean supports(Class<?> authentication) {
        return AppAuthenticationToken.class.isAssignableFrom(authentication);
    }
}
