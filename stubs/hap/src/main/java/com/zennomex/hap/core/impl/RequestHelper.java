/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.core.impl;

import com.zennomex.hap.core.IRequest;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Builds request contexts from the signed-in user's session.
 */
public final class RequestHelper {

    private RequestHelper() {
    }

    /** The context of the session's user; an empty one when the request has no session. */
    public static IRequest createServiceRequest(HttpServletRequest request) {
        IRequest context = newEmptyRequest();
        HttpSession session = request.getSession(false);
        if (session != null) {
            context.setUserId(longValue(session.getAttribute(IRequestKeys.USER_ID), -1L));
            context.setUserName((String) session.getAttribute(IRequestKeys.USER_NAME));
            context.setEmployeeCode((String) session.getAttribute(IRequestKeys.EMPLOYEE_CODE));
        }
        return context;
    }

    public static IRequest newEmptyRequest() {
        return new ServiceRequest();
    }

    /** The context of the HTTP request this thread serves, or null outside one. */
    public static IRequest getCurrentRequest() {
        return getCurrentRequest(false);
    }

    /** As {@link #getCurrentRequest()}, with an empty context instead of null when asked. */
    public static IRequest getCurrentRequest(boolean emptyIfNull) {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            return createServiceRequest(((ServletRequestAttributes) attributes).getRequest());
        }
        return emptyIfNull ? newEmptyRequest() : null;
    }

    private static Long longValue(Object value, Long defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? defaultValue : Long.valueOf(value.toString());
    }
}
