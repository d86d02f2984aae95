/*
 * DingTalk login token that adds nothing to its parent. Its distinct type is what
 * DdAuthenticationProvider.supports matches. The one-argument form carries the code before
 * authentication.
 */
package com.elteto.lcp.security.dd;

import com.elteto.lcp.security.DefaultAuthenticationToken;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;

/**
 * <p>钉钉验证所用的令牌</p>
 */
public class DdAuthenticationToken extends DefaultAuthenticationToken {

    public DdAuthenticationToken(Object authCode) {
        super(authCode);
    }

    public DdAuthenticationToken(Object principal, Object credentials, Collection<? extends GrantedAuthority> authorities) {
        super(principal, credentials, authorities);
    }
}
