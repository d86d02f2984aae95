/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.elteto.lcp.audit.exception;

/**
 * 审计记录异常
 */
public class AuditRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AuditRuntimeException(String message) {
        super(message);
    }
}
