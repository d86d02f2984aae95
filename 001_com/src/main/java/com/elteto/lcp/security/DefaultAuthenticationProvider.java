/*
 * Abstract Spring Security AuthenticationProvider shared by code-based logins. A subclass turns
 * the incoming token into a UserDetails through retrieveUser. authenticate then checks the account
 * status and returns a new authenticated DefaultAuthenticationToken.
 */
package com.elteto.lcp.security;

import org.springframework.security.authentication.AccountStatusUserDetailsChecker;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;

/**
 * 授权码类登录（钉钉、微信、App）的公共认证：子类由令牌取得用户，认证成功后返回已认证的令牌
 */
public abstract class DefaultAuthenticationProvider implements AuthenticationProvider {

    /**
     * Setter-injected rather than autowired; subclasses read it through getUserDetailsService to
     * load users.
     */
    private UserDetailsService userDetailsService;

    /**
     * 由未认证的令牌取得系统用户
     *
     * @param authentication 未认证的令牌
     * @return 用户信息
     */
    protected abstract UserDetails retrieveUser(Authentication authentication);

    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        UserDetails user = retrieveUser(authentication);
        // Throws LockedException, DisabledException, AccountExpiredException or
        // CredentialsExpiredException when the matching flag is off, so a locked account fails
        // even after retrieveUser succeeded.
        new AccountStatusUserDetailsChecker().check(user);
        DefaultAuthenticationToken result = new DefaultAuthenticationToken(user, authentication.getCredentials(),
                user.getAuthorities());
        // Copies the incoming request details onto the result, which otherwise carries only the
        // user, credentials and authorities.
        result.setDetails(authentication.getDetails());
        return result;
    }

    public UserDetailsService getUserDetailsService() {
        return userDetailsService;
    }

    public void setUserDetailsService(UserDetailsService userDetailsService) {
        this.userDetailsService = userDetailsService;
    }
}
