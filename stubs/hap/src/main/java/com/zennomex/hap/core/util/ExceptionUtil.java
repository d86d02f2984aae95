/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.core.util;

import org.apache.commons.lang3.exception.ExceptionUtils;

public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /** The stack trace of the root cause first, then of the wrapping exceptions. */
    public static String getRootCauseStackTrace(Throwable throwable) {
        return String.join("\n", ExceptionUtils.getRootCauseStackTrace(throwable));
    }
}
