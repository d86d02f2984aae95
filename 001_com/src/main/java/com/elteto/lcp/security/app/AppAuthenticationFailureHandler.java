/*
 * Handles failed app logins. When the captcha config tracks wrong attempts, the failure is first
 * recorded against the loginKey cookie. The reply then depends on the user agent. Mobile uni-app
 * or DCloud clients have the request forwarded back to /login/app, carrying error and exception
 * attributes. Every other client receives the exception message as a JSON ResponseData.
 */
package com.elteto.lcp.security.app;

import cn.hutool.http.useragent.UserAgent;
import cn.hutool.http.useragent.UserAgentUtil;
import cn.hutool.json.JSONUtil;

import com.zennomex.hap.core.components.CaptchaConfig;
import com.zennomex.hap.system.dto.ResponseData;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;
import org.springframework.web.util.WebUtils;

/**
 * <p>App登录失败handler</p>
 */
public class AppAuthenticationFailureHandler extends SimpleUrlAuthenticationFailureHandler {

    @Autowired
    private CaptchaConfig captchaConfig;

    @Override
    public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception) throws IOException, ServletException {
        ResponseData responseData = new ResponseData(false, exception.getMessage());

        // A wrong-times limit of zero or less turns off failure counting and skips the cookie
        // lookup; the cookie passed on may be null when it is absent.
        if (captchaConfig.getWrongTimes() > 0) {
            Cookie cookie = WebUtils.getCookie(request, "loginKey");
            captchaConfig.updateLoginFailureInfo(cookie);
        }
        // Caps the header at 240 characters, with an ellipsis replacing any cut text, before
        // Hutool parses it.
        String userAgent = StringUtils.abbreviate(request.getHeader("User-Agent"), 240);
        UserAgent userAgentInfo = UserAgentUtil.parse(userAgent);
        // uni-app 客户端转发回登录入口，其余返回JSON
        if (userAgentInfo != null && userAgentInfo.isMobile() && (userAgent.contains("uni") || userAgent.contains("dcloud"))) {
            Cookie cookie = WebUtils.getCookie(request, "loginKey");
            if (cookie != null) {
                // Echoes the loginKey cookie back onto the response before forwarding.
                response.addCookie(cookie);
            }
            request.setAttribute("error", true);
            request.setAttribute("exception", exception);
            // A forward reuses the same request, so the attributes set above reach whatever
            // handles /login/app.
            request.getRequestDispatcher("/login/app").forward(request, response);
        } else {
            response.setCharacterEncoding("utf-8");
            response.setContentType("application/json; charset=utf-8");
            try (PrintWriter out = response.getWriter()) {
                out.print(JSONUtil.toJsonStr(responseData));
            }
        }
    }
}
