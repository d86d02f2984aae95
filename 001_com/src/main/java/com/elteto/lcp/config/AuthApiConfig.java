package com.elteto.lcp.config;

import com.elteto.lcp.audit.interceptor.AuditExplainInterceptor;
import com.elteto.lcp.auth.interceptor.AuthLcpInterceptor;
import com.elteto.lcp.restful.components.RestfulApiInterceptor;

import javax.annotation.PostConstruct;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

/**
 * 数据权限拦截器与操作审计拦截器加入 MyBatis 插件链；接口 token 拦截器守护 /api/restful/**
 */
@Configuration
public class AuthApiConfig extends WebMvcConfigurerAdapter {

    @Autowired
    private SqlSessionFactory sqlSessionFactory;

    @Autowired
    private AuthLcpInterceptor authLcpInterceptor;

    @Autowired
    private AuditExplainInterceptor auditExplainInterceptor;

    @Autowired
    private RestfulApiInterceptor restfulApiInterceptor;

    @PostConstruct
    public void addAuthPlugin() {
        // MyBatis wraps plugins in registration order, so the one added last, the audit
        // interceptor, becomes the outermost wrapper and intercepts first.
        sqlSessionFactory.getConfiguration().addInterceptor(authLcpInterceptor);
        sqlSessionFactory.getConfiguration().addInterceptor(auditExplainInterceptor);
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Only paths under /api/restful/ pass through this interceptor; other MVC handlers are not
        // affected.
        registry.addInterceptor(restfulApiInterceptor).addPathPatterns("/api/restful/**");
    }
}
