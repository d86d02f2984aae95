/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.mapper;

import java.util.List;

import org.activiti.engine.task.Task;

/**
 * Queries on the engine's runtime tasks.
 */
public interface TaskMapper {

    /**
     * Open tasks that have a due date.
     */
    List<Task> selectTaskDueDateNotNull();
}
