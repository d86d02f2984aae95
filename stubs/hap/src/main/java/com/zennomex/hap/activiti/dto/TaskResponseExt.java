/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.dto;

import org.activiti.engine.task.Task;
import org.activiti.rest.service.api.runtime.task.TaskResponse;

/**
 * A task with its assignee's name and its process instance's business key.
 */
public class TaskResponseExt extends TaskResponse {

    private String assigneeName;

    private String businessKey;

    public TaskResponseExt() {
        super(new org.activiti.engine.impl.persistence.entity.TaskEntityImpl());
    }

    public TaskResponseExt(Task task) {
        super(task);
    }

    public String getAssigneeName() {
        return assigneeName;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }
}
