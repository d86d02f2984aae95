/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.core.exception;

/**
 * Checked business exception with a message key and its parameters.
 */
public class BaseException extends Exception implements IBaseException {

    private final String code;
    private final String descriptionKey;
    private final Object[] parameters;

    public BaseException(String code, String descriptionKey, Object[] parameters) {
        super(descriptionKey);
        this.code = code;
        this.descriptionKey = descriptionKey;
        this.parameters = parameters;
    }

    public String getCode() {
        return code;
    }

    public String getDescriptionKey() {
        return descriptionKey;
    }

    public Object[] getParameters() {
        return parameters;
    }
}
