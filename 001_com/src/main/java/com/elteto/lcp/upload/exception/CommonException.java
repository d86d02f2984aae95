/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.elteto.lcp.upload.exception;

public class CommonException extends RuntimeException {
    public CommonException(String message) {
        super(message);
    }
}
