/*
 * Unchecked exception that carries only a message.
 */
package com.elteto.lcp.auth;

public class AuthException extends RuntimeException {
    public AuthException(String message) {
        super(message);
    }
}
