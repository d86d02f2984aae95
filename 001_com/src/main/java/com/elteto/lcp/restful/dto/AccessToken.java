package com.elteto.lcp.restful.dto;

import java.io.Serializable;

/**
 * 访问令牌.
 */
public class AccessToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private String token;
    private Long expireTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }
}
