/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.dto;

import java.util.Date;

import org.activiti.rest.service.api.runtime.process.ProcessInstanceResponse;

/**
 * A started process instance with its starter, start time and definition name.
 */
public class ProcessInstanceResponseExt extends ProcessInstanceResponse {

    private String startUserId;

    private Date startTime;

    private String processDefinitionName;

    public String getStartUserId() {
        return startUserId;
    }

    public void setStartUserId(String startUserId) {
        this.startUserId = startUserId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public String getProcessDefinitionName() {
        return processDefinitionName;
    }

    public void setProcessDefinitionName(String processDefinitionName) {
        this.processDefinitionName = processDefinitionName;
    }
}
