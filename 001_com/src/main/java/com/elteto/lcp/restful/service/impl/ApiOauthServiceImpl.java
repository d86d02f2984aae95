/*
 * Issues API access tokens. A client id and secret are checked against the stored OAuth2 client
 * details. A random token is then written to Redis under a prefixed key with a two-hour expiry,
 * mapped to the caller name. The overload taking an HttpServletRequest delegates to the
 * three-argument form, so both entry points give the same result.
 */
package com.elteto.lcp.restful.service.impl;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;
import com.elteto.lcp.common.constant.CommonConstant;
import com.elteto.lcp.restful.dto.AccessToken;
import com.elteto.lcp.restful.service.IApiOauthService;
import com.zennomex.hap.security.oauth.dto.Oauth2ClientDetails;
import com.zennomex.hap.security.oauth.mapper.Oauth2ClientDetailsMapper;

import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 服务端颁发接口 token：校验客户端 ID 与秘钥后生成 token，存入 Redis（RestfulApiInterceptor 据此放行）
 */
@Service
public class ApiOauthServiceImpl implements IApiOauthService {

    /**
     * token 有效期（秒）
     */
    private static final long EXPIRE_SECONDS = 7200L;

    @Autowired
    private Oauth2ClientDetailsMapper clientDetailsMapper;

    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    @Override
    public AccessToken getAccessToken(String clientId, String clientSecret, String username) throws Exception {
        Oauth2ClientDetails condition = new Oauth2ClientDetails();
        condition.setClientId(clientId);
        // selectOne with only clientId set looks the client up by that id; when no row matches it
        // yields null, handled on the next line.
        Oauth2ClientDetails clientDetails = clientDetailsMapper.selectOne(condition);
        // An unknown client and a wrong secret raise the same message, so the response does not
        // say which of the two failed.
        if (clientDetails == null || !StrUtil.equals(clientDetails.getClientSecret(), clientSecret)) {
            throw new Exception("客户端ID或秘钥不正确");
        }
        AccessToken accessToken = new AccessToken();
        // Hutool's simpleUUID gives a 32-character hex UUID without hyphens, used as the token and
        // as the Redis key suffix.
        accessToken.setToken(IdUtil.simpleUUID());
        // Same constant as the TTL passed to Redis below, so the lifetime reported to the client
        // matches when the key expires: 7200 seconds, two hours.
        accessToken.setExpireTime(EXPIRE_SECONDS);
        // token 对应的值：调用者（员工编码），未传时为客户端ID
        redisTemplate.opsForValue().set(CommonConstant.REDIS_KEY_API_TOKEN + accessToken.getToken(),
                StrUtil.isBlank(username) ? clientId : username, EXPIRE_SECONDS, TimeUnit.SECONDS);
        return accessToken;
    }

    @Override
    public AccessToken getAccessToken(String clientId, String clientSecret, String username,
                                      HttpServletRequest request) throws Exception {
        return getAccessToken(clientId, clientSecret, username);
    }
}
