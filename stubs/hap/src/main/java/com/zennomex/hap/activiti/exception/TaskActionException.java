/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.exception;

/**
 * A task action that cannot be carried out.
 */
public class TaskActionException extends Exception {

    public TaskActionException(String message) {
        super(message);
    }
}
