/*
 * Unchecked exception made from a message or a wrapped cause, so callers need not declare it.
 */
package com.elteto.lcp.dingding.exception;

public class DdServiceException extends RuntimeException {

    public DdServiceException(String message) {
        super(message);
    }

    public DdServiceException(Throwable cause) {
        super(cause);
    }
}
