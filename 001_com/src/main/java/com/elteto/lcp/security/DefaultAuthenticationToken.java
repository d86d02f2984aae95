/*
 * Authentication token shared by the login flows, with two states. The one-argument form is
 * unauthenticated and carries only an authorization code, plus an optional code type set
 * afterwards. The three-argument form is authenticated and carries the principal, credentials and
 * authorities. Filters build the first form from request parameters. Equality and hashing combine
 * the parent's fields with all four fields of this class.
 */
package com.elteto.lcp.security;

import java.util.Collection;
import java.util.Objects;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 *  授权令牌
 *
 */
public class DefaultAuthenticationToken extends AbstractAuthenticationToken {
    private static final long serialVersionUID = -6231962326068951783L;
    private Object principal;
    private Object credentials;
    private Object authCode;
    private String authCodeType;

    /**
     * 认证前的校验
     * @param authCode 授权Code
     */
    public DefaultAuthenticationToken(Object authCode) {
        // The raw Collection cast selects the parent constructor unambiguously; null authorities
        // leave the token with an empty authority list.
        super((Collection) null);
        this.authCode = authCode;
        setAuthenticated(false);
    }

    /**
     * 认证成功后用户信息的存储
     * @param principal 参与者
     * @param credentials 证书
     * @param authorities 权力
     */
    public DefaultAuthenticationToken(Object principal, Object credentials, Collection<? extends GrantedAuthority> authorities) {
        super(authorities);
        this.principal = principal;
        this.credentials = credentials;
        // Calls the parent setter directly, so the flag is set even if a subclass overrides
        // setAuthenticated.
        super.setAuthenticated(true);
    }

    @Override
    public Object getCredentials() {
        return this.credentials;
    }

    @Override
    public Object getPrincipal() {
        return this.principal;
    }

    public Object getAuthCode() {
        return authCode;
    }

    public String getAuthCodeType() {
        return authCodeType;
    }

    public void setAuthCodeType(String authCodeType) {
        this.authCodeType = authCodeType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        DefaultAuthenticationToken that = (DefaultAuthenticationToken) o;
        return Objects.equals(principal, that.principal) &&
                Objects.equals(credentials, that.credentials) &&
                Objects.equals(authCode, that.authCode) &&
                Objects.equals(authCodeType, that.authCodeType);
    }

    @Override
    public int hashCode() {
        // Includes the parent hash, matching equals, which also checks the parent.
        return Objects.hash(super.hashCode(), principal, credentials, authCode, authCodeType);
    }
}
