package com.elteto.lcp.restful.service;

import com.elteto.lcp.restful.dto.AccessToken;

import javax.servlet.http.HttpServletRequest;

/**
 * 服务端获取token
 */
public interface IApiOauthService {

    /**
     * 获取token
     * @param clientId
     * @param clientSecret
     * @param username
     * @return
     * @throws Exception
     */
    AccessToken getAccessToken(String clientId, String clientSecret, String username) throws Exception;

    /**
     * 获取token
     * @param clientId
     * @param clientSecret
     * @param username
     * @param request
     * @return
     * @throws Exception
     */
    AccessToken getAccessToken(String clientId, String clientSecret, String username,HttpServletRequest request) throws Exception;
}
