/*
 * Replaces the parent's redirect with a JSON reply: the exception message is wrapped in a
 * ResponseData marked unsuccessful, serialized with Hutool and written as UTF-8.
 */
package com.elteto.lcp.security;

import cn.hutool.json.JSONUtil;

import com.zennomex.hap.system.dto.ResponseData;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;

/**
 * <p>登录失败时以JSON返回错误信息</p>
 */
public class DefaultAuthenticationFailureHandler extends SimpleUrlAuthenticationFailureHandler {

    @Override
    public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception) throws IOException, ServletException {
        ResponseData responseData = new ResponseData(false, exception.getMessage());
        // The encoding is set before getWriter is called, because the writer's charset is fixed
        // once it is obtained.
        response.setCharacterEncoding("utf-8");
        response.setContentType("application/json; charset=utf-8");
        // No status code is set, so the response keeps the status it already had; closing the
        // writer commits the body.
        try (PrintWriter out = response.getWriter()) {
            out.print(JSONUtil.toJsonStr(responseData));
        }
    }
}
