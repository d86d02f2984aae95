/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.job.exception;

import com.zennomex.hap.core.exception.BaseException;

public class JobException extends BaseException {

    public JobException(String code, String descriptionKey, Object[] parameters) {
        super(code, descriptionKey, parameters);
    }
}
