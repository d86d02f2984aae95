package com.elteto.lcp.config;

import com.elteto.lcp.security.DefaultAuthenticationFailureHandler;
import com.elteto.lcp.security.DefaultAuthenticationProvider;
import com.elteto.lcp.security.app.AppAuthenticationFailureHandler;
import com.elteto.lcp.security.app.AppAuthenticationFilter;
import com.elteto.lcp.security.app.AppAuthenticationProvider;
import com.elteto.lcp.security.dd.DdAuthenticationFilter;
import com.elteto.lcp.security.dd.DdAuthenticationProvider;
import com.elteto.lcp.security.wx.WxAuthenticationFilter;
import com.elteto.lcp.security.wx.WxAuthenticationProvider;
import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.account.mapper.UserMapper;
import com.zennomex.hap.account.service.IUserService;

import java.io.IOException;
import java.util.Collections;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;

/**
 * 钉钉（/login/dd）、微信（/login/wx）、App 快捷码（/login/app）登录过滤器及其认证；/api/restful/** 由 token 拦截器守护，
 * 不走会话登录
 */
@Configuration
@Order(1)
public class LoginSecurityConfig extends WebSecurityConfigurerAdapter {

    @Autowired
    private IUserService userService;

    @Autowired
    private UserMapper userMapper;

    /**
     * 登录名为员工编码（或用户名）
     */
    @Bean
    public UserDetailsService lcpUserDetailsService() {
        // The returned details carry an empty password, all four account-state flags true and only
        // ROLE_USER; their user name is the stored user name even when the login used an employee
        // code.
        return username -> {
            User user = findUser(username);
            if (user == null) {
                // An unknown name raises UsernameNotFoundException instead of returning null, as
                // the UserDetailsService contract requires.
                throw new UsernameNotFoundException(username);
            }
            return new org.springframework.security.core.userdetails.User(user.getUserName(), "", true, true, true,
                    true, Collections.singletonList(new SimpleGrantedAuthority("ROLE_USER")));
        };
    }

    /**
     * 登录成功：会话写入 userId、userName、employeeCode 及员工所在组织，再回到登录前的页面（CAS 登录亦用）
     */
    @Bean
    public AuthenticationSuccessHandler sessionFillingSuccessHandler() {
        return new SessionFillingSuccessHandler();
    }

    @Bean
    public WxAuthenticationProvider wxAuthenticationProvider() {
        // withUsers puts the same UserDetailsService into each provider before it is registered as
        // a bean.
        return withUsers(new WxAuthenticationProvider());
    }

    @Bean
    public DdAuthenticationProvider ddAuthenticationProvider() {
        return withUsers(new DdAuthenticationProvider());
    }

    @Bean
    public AppAuthenticationProvider appAuthenticationProvider() {
        return withUsers(new AppAuthenticationProvider());
    }

    @Bean
    public AppAuthenticationFailureHandler appAuthenticationFailureHandler() {
        return new AppAuthenticationFailureHandler();
    }

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        // One failure handler instance is shared by the dd and wx filters, while the app filter
        // gets its own handler bean.
        DefaultAuthenticationFailureHandler failureHandler = new DefaultAuthenticationFailureHandler();
        // requestMatchers limits this chain to these four patterns, leaving other URLs to other
        // chains. permitAll means this chain never denies a matched request, so authentication
        // happens only in the three filters placed before UsernamePasswordAuthenticationFilter.
        http.requestMatchers().antMatchers("/login/dd", "/login/wx", "/login/app", "/api/restful/**").and()
                .csrf().disable()
                .addFilterBefore(filter(new DdAuthenticationFilter(), ddAuthenticationProvider(), failureHandler),
                        UsernamePasswordAuthenticationFilter.class)
                .addFilterBefore(filter(new WxAuthenticationFilter(), wxAuthenticationProvider(), failureHandler),
                        UsernamePasswordAuthenticationFilter.class)
                .addFilterBefore(filter(new AppAuthenticationFilter(), appAuthenticationProvider(),
                        appAuthenticationFailureHandler()), UsernamePasswordAuthenticationFilter.class)
                .authorizeRequests().anyRequest().permitAll();
    }

    private <T extends DefaultAuthenticationProvider> T withUsers(T provider) {
        // The call goes through the @Configuration proxy, so all providers share the one container
        // bean.
        provider.setUserDetailsService(lcpUserDetailsService());
        return provider;
    }

    private AbstractAuthenticationProcessingFilter filter(AbstractAuthenticationProcessingFilter filter,
                                                          DefaultAuthenticationProvider provider,
                                                          AuthenticationFailureHandler failureHandler) {
        // A separate ProviderManager per filter means each filter authenticates only with its own
        // provider; for example, the wx filter never falls through to the dd provider.
        filter.setAuthenticationManager(new ProviderManager(Collections.singletonList(provider)));
        // All three filters share the same success handler bean.
        filter.setAuthenticationSuccessHandler(sessionFillingSuccessHandler());
        filter.setAuthenticationFailureHandler(failureHandler);
        return filter;
    }

    private User findUser(String name) {
        // The user name is tried first; only when nothing matches is the name treated as an
        // employee code, and of several users with that code the first one returned by the mapper
        // is taken.
        User user = userService.selectByUserName(name);
        if (user == null) {
            User condition = new User();
            condition.setEmployeeCode(name);
            user = userMapper.select(condition).stream().findFirst().orElse(null);
        }
        return user;
    }

    private class SessionFillingSuccessHandler extends SavedRequestAwareAuthenticationSuccessHandler {

        @Override
        public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response,
                                            Authentication authentication) throws ServletException, IOException {
            // When the principal came from lcpUserDetailsService, its user name is the stored user
            // name, so this lookup succeeds on the first branch of findUser.
            User user = findUser(((UserDetails) authentication.getPrincipal()).getUsername());
            HttpSession session = request.getSession();
            session.setAttribute("userId", user.getUserId());
            session.setAttribute("userName", user.getUserName());
            session.setAttribute("employeeCode", user.getEmployeeCode());
            // Session attributes are written before the parent handler redirects, so the next
            // request already sees them.
            userService.setUnitToSession(user, session);
            // The parent redirects to the request saved before login, or to its default target URL
            // when none was saved.
            super.onAuthenticationSuccess(request, response, authentication);
        }
    }
}
