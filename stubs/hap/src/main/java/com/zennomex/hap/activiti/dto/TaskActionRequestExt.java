/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.dto;


import org.activiti.rest.service.api.runtime.task.TaskActionRequest;

/**
 * A task action (complete) with a comment and carbon-copy users.
 */
public class TaskActionRequestExt extends TaskActionRequest {

    private String comment;

    private String carbonCopyUsers;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCarbonCopyUsers() {
        return carbonCopyUsers;
    }

    public void setCarbonCopyUsers(String carbonCopyUsers) {
        this.carbonCopyUsers = carbonCopyUsers;
    }
}
