package com.elteto.lcp.config;

import javax.servlet.ServletContext;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.FrameworkServlet;

/**
 * What the web.xml of a servlet container gave the code that looks the context up itself: the context as the
 * {@link ContextLoader}'s current one, and as the context of the servlet named "appServlet" (where
 * DynamicFormServiceImpl takes the FreeMarker configuration from).
 */
@Configuration
public class DynamicFormConfig implements ApplicationListener<ApplicationReadyEvent> {

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        if (!(event.getApplicationContext() instanceof WebApplicationContext)) {
            return;
        }
        WebApplicationContext context = (WebApplicationContext) event.getApplicationContext();
        ServletContext servletContext = context.getServletContext();
        servletContext.setAttribute(FrameworkServlet.SERVLET_CONTEXT_PREFIX + "appServlet", context);
        if (ContextLoader.getCurrentWebApplicationContext() == null) {
            // ContextLoader records the context as current for its own class loader; the root attribute is set again
            Object root = servletContext.getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
            servletContext.removeAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
            Thread thread = Thread.currentThread();
            ClassLoader classLoader = thread.getContextClassLoader();
            thread.setContextClassLoader(ContextLoader.class.getClassLoader());
            try {
                new ContextLoader(context).initWebApplicationContext(servletContext);
            } finally {
                thread.setContextClassLoader(classLoader);
                if (root != null) {
                    servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, root);
                }
            }
        }
    }
}
