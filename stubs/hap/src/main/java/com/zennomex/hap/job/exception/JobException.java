/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.job.exception;

/**
 * A job that cannot be created as asked (its class is no job, its trigger settings are wrong).
 */
public class JobException extends Exception {

    private static final long serialVersionUID = 1L;

    public JobException(String message) {
        super(message);
    }
}
