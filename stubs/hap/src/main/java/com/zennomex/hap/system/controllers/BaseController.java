/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.controllers;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.impl.RequestHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.validation.Errors;
import org.springframework.validation.ObjectError;
import org.springframework.validation.Validator;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Base of the controllers: request context, bean validation (of a DTO or of each DTO in a list), error message,
 * view prefix, and an exception handler that answers as a failed ResponseData does ({@code success=false} with the
 * message).
 */
public class BaseController {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseController.class);

    @Autowired
    private Validator validator;

    @Autowired
    private MessageSource messageSource;

    protected IRequest createRequestContext(HttpServletRequest request) {
        return RequestHelper.createServiceRequest(request);
    }

    /** Validates an object, or each element of a List, into the given errors. */
    protected Validator getValidator() {
        return new Validator() {
            @Override
            public boolean supports(Class<?> clazz) {
                return true;
            }

            @Override
            public void validate(Object target, Errors errors) {
                if (target instanceof List) {
                    for (Object element : (List<?>) target) {
                        validator.validate(element, errors);
                    }
                } else if (target != null) {
                    validator.validate(target, errors);
                }
            }
        };
    }

    /** The first error's message, in the request's locale; the property named in front of it. */
    protected String getErrorMessage(Errors errors, HttpServletRequest request) {
        ObjectError error = errors.getAllErrors().get(0);
        String message;
        try {
            message = messageSource.getMessage(error, RequestContextUtils.getLocale(request));
        } catch (NoSuchMessageException e) {
            message = error.getDefaultMessage();
        }
        if (error instanceof org.springframework.validation.FieldError) {
            return ((org.springframework.validation.FieldError) error).getField() + " " + message;
        }
        return message;
    }

    protected String getViewPath() {
        return "";
    }

    @ExceptionHandler(Exception.class)
    @ResponseBody
    public Map<String, Object> exceptionHandler(Exception exception, HttpServletRequest request) {
        LOGGER.error(exception.getMessage(), exception);
        request.setAttribute("controller_exception", exception);
        Map<String, Object> responseData = new LinkedHashMap<>();
        responseData.put("message", exception.getMessage());
        responseData.put("success", false);
        return responseData;
    }
}
