/*
 * Sets up single sign-on against a CAS server. The custom entry point is given the CAS login URL
 * for unauthenticated requests, and CAS returns the browser to /login/cas under the web root.
 * There the filter has the provider validate the ticket with the server and load the user by name.
 * The entry point, provider and filter all share one serviceProperties bean, so they agree on the
 * callback address. A successful login passes through the session-filling handler, and logout
 * redirects to the CAS logout page.
 */
package com.elteto.lcp.config;

import com.elteto.lcp.cas.CustomCasAuthenticationEntryPoint;

import org.jasig.cas.client.validation.Cas20ServiceTicketValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.cas.ServiceProperties;
import org.springframework.security.cas.authentication.CasAuthenticationProvider;
import org.springframework.security.cas.web.CasAuthenticationFilter;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.core.userdetails.UserDetailsByNameServiceWrapper;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.security.web.firewall.DefaultHttpFirewall;

/**
 * 安全链：CAS 单点登录（/login/cas 校验票据），用户取自 sys_user，登录成功后把用户信息写入会话；/api/public/** 开放；网关发布路径 /api/rest|soap|pub/** 不经 CAS 登录
 */
@Configuration
@EnableWebSecurity
public class SecurityConfig extends WebSecurityConfigurerAdapter {

    @Value("${cas.server.url}")
    private String casServerUrl;

    @Value("${sys.webroot.url}")
    private String webRoot;

    @Autowired
    private UserDetailsService lcpUserDetailsService;

    @Autowired
    private AuthenticationSuccessHandler sessionFillingSuccessHandler;

    @Bean
    public ServiceProperties serviceProperties() {
        ServiceProperties properties = new ServiceProperties();
        // The filter's default processing path is also /login/cas, so changing this suffix alone
        // breaks validation of returning logins.
        properties.setService(webRoot + "/login/cas");
        return properties;
    }

    @Bean
    public CustomCasAuthenticationEntryPoint casAuthenticationEntryPoint() {
        CustomCasAuthenticationEntryPoint entryPoint = new CustomCasAuthenticationEntryPoint();
        entryPoint.setLoginUrl(casServerUrl + "/login");
        // Inside a @Configuration class, calling serviceProperties() returns the single Spring
        // bean rather than a new object, because the class is proxied.
        entryPoint.setServiceProperties(serviceProperties());
        return entryPoint;
    }

    @Bean
    public CasAuthenticationProvider casAuthenticationProvider() {
        CasAuthenticationProvider provider = new CasAuthenticationProvider();
        provider.setServiceProperties(serviceProperties());
        // Uses the CAS 2.0 protocol against the base server URL; the validator appends the
        // validation path itself.
        provider.setTicketValidator(new Cas20ServiceTicketValidator(casServerUrl));
        // The wrapper lets the provider look up users by the name CAS returns, through the plain
        // UserDetailsService.
        provider.setAuthenticationUserDetailsService(new UserDetailsByNameServiceWrapper<>(lcpUserDetailsService));
        // The key's hash is stored in every CAS authentication token and checked on later
        // requests, so changing it makes tokens already held in sessions fail.
        provider.setKey("lcp-cas");
        return provider;
    }

    @Override
    protected void configure(AuthenticationManagerBuilder auth) {
        auth.authenticationProvider(casAuthenticationProvider());
    }

    /**
     * sys.webroot.url 以 / 结尾，代码拼接的 webRoot + "/activiti/..." 链接带双斜杠：由 Tomcat 归一化，不被拒绝
     */
    @Override
    public void configure(WebSecurity web) {
        web.httpFirewall(new DefaultHttpFirewall());
    }

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        CasAuthenticationFilter casFilter = new CasAuthenticationFilter();
        // authenticationManager() is built from configure(AuthenticationManagerBuilder), so the
        // filter authenticates through the CAS provider registered there.
        casFilter.setAuthenticationManager(authenticationManager());
        casFilter.setServiceProperties(serviceProperties());
        casFilter.setAuthenticationSuccessHandler(sessionFillingSuccessHandler);
        // No CSRF token is demanded on any request, pages may be framed only by the same origin,
        // and an anonymous request to a protected path goes to the CAS entry point.
        http.csrf().disable()
                .headers().frameOptions().sameOrigin().and()
                .exceptionHandling().authenticationEntryPoint(casAuthenticationEntryPoint()).and()
                .addFilter(casFilter)
                .authorizeRequests()
                .antMatchers("/api/public/**", "/login/**", "/lcp/common/login/pre").permitAll()
                // 网关发布的接口由外部系统调用，由 DigesterAuthInterceptor 按服务的签名设置把关
                .antMatchers("/api/rest/**", "/api/soap/**", "/api/pub/**").permitAll()
                .anyRequest().authenticated().and()
                .logout().logoutSuccessUrl(casServerUrl + "/logout");
    }
}
