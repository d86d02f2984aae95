/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.code.rule.exception;

/**
 * A code rule that cannot give a code (borrowed minimal version).
 */
public class CodeRuleException extends Exception {

    public CodeRuleException(String message) {
        super(message);
    }
}
