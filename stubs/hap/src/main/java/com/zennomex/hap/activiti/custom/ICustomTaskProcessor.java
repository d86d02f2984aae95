/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.custom;

import java.util.Date;

import org.activiti.engine.task.Task;

/**
 * Processes each task the engine creates, in ascending {@link #getOrder()}.
 */
public interface ICustomTaskProcessor {

    Task process(Task task);

    int getOrder();

    /**
     * Milliseconds left until the due date: negative once overdue; null when there is no due date.
     */
    default Long getTimeOut(Date dueDate) {
        if (dueDate == null) {
            return Long.MAX_VALUE;
        }
        return dueDate.getTime() - System.currentTimeMillis();
    }
}
