/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.account.exception;

import com.zennomex.hap.core.exception.BaseException;

/**
 * A refused change of a user's account (wrong current password, new passwords that differ, ...); the description key
 * is a message key.
 */
public class UserException extends BaseException {

    public UserException(String descriptionKey, Object[] parameters) {
        super("USER", descriptionKey, parameters);
    }
}
