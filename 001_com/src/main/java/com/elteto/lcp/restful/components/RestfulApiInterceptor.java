/*
 * Spring MVC interceptor that lets a request through only when its "token" header maps to a
 * non-empty value in Redis under a fixed key prefix. On success it stores that value as request
 * attribute "api_token" for later handlers. Otherwise it writes a JSON error body with status 401
 * and returns false, so the handler never runs.
 */
package com.elteto.lcp.restful.components;

import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.json.JSONObject;

import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

@Component
public class RestfulApiInterceptor extends HandlerInterceptorAdapter {

    private Logger log = LoggerFactory.getLogger(RestfulApiInterceptor.class);

    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        String requestToken = request.getHeader("token");
        // A missing header makes requestToken null, which string concatenation turns into the text
        // "null", so the lookup still runs against that literal key.
        String tokenValue = redisTemplate.opsForValue().get("hap:cache:oauth_client:lcp_token:" + requestToken);
        if (StringUtils.isNotEmpty(tokenValue)) {
            request.setAttribute("api_token", tokenValue);
            // The attribute is set before deferring to the parent, so it is visible to the handler
            // whenever the parent returns true.
            if (!super.preHandle(request, response, handler)) {
                return false;
            }
        } else {
            response.setCharacterEncoding("UTF-8");
            response.setContentType("application/json; charset=utf-8");
            JSONObject res = new JSONObject();
            // "success" is stored as the string "false", not a JSON boolean.
            res.putOpt("success", "false");
            res.putOpt("message", "不合法的token");
            log.warn("不合法的token");
            try (Writer writer = response.getWriter()) {
                // The status is set before anything is written so that it is in place before the
                // body commits the response. If writing fails, the catch tries a 500 instead. Both
                // paths return false.
                response.setStatus(HttpStatus.UNAUTHORIZED.value());
                writer.append(res.toString());
            } catch (Exception e) {
                response.sendError(HttpStatus.INTERNAL_SERVER_ERROR.value());
                log.error(ExceptionUtil.getMessage(e), e);
            }
            return false;
        }
        return true;
    }

}
