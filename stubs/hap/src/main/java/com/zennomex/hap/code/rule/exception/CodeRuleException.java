/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.code.rule.exception;

/**
 * A code rule that is missing or cannot give a code.
 */
public class CodeRuleException extends Exception {

    private static final long serialVersionUID = 1L;

    public CodeRuleException(String message) {
        super(message);
    }
}
