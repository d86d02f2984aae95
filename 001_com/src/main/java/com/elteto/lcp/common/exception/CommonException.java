/*
 * Checked exception built from either a message or a wrapped cause.
 */
package com.elteto.lcp.common.exception;

public class CommonException extends Exception{
    public CommonException(String message) {
        super(message);
    }

    public CommonException(Throwable cause) {
        super(cause);
    }
}
