/*
 * Unauthenticated login token for the wx code flow, carrying the authorisation code through the
 * one-argument DefaultAuthenticationToken constructor.
 */
package com.elteto.lcp.security.wx;

import com.elteto.lcp.security.DefaultAuthenticationToken;

/**
 * 微信授权码登录令牌
 */
public class WxAuthenticationToken extends DefaultAuthenticationToken {

    public WxAuthenticationToken(Object authCode) {
        super(authCode);
    }
}
