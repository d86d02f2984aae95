/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.intergration.controllers;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import org.springframework.core.MethodParameter;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.servlet.mvc.method.annotation.RequestBodyAdvice;

/**
 * Keeps the request body a controller read (as text) on the thread, for the gateway log; the slot is emptied before
 * each handler runs, so it holds the body of the request being served only.
 */
@ControllerAdvice
public class HapInvokeRequestBodyAdvice implements RequestBodyAdvice {

    private static final ThreadLocal<String> BODY = new ThreadLocal<>();

    /** The body read on this thread, removed. */
    public static String getAndRemoveBody() {
        String body = BODY.get();
        BODY.remove();
        return body;
    }

    @ModelAttribute
    public void clearBody() {
        BODY.remove();
    }

    @Override
    public boolean supports(MethodParameter methodParameter, Type targetType, Class<? extends HttpMessageConverter<?>> converterType) {
        return true;
    }

    @Override
    public HttpInputMessage beforeBodyRead(HttpInputMessage inputMessage, MethodParameter parameter, Type targetType,
                                           Class<? extends HttpMessageConverter<?>> converterType) throws IOException {
        return inputMessage;
    }

    @Override
    public Object afterBodyRead(Object body, HttpInputMessage inputMessage, MethodParameter parameter, Type targetType,
                                Class<? extends HttpMessageConverter<?>> converterType) {
        BODY.set(body instanceof String ? (String) body : JSON.toJSONString(body));
        return body;
    }

    @Override
    public Object handleEmptyBody(Object body, HttpInputMessage inputMessage, MethodParameter parameter, Type targetType,
                                  Class<? extends HttpMessageConverter<?>> converterType) {
        return body;
    }
}
