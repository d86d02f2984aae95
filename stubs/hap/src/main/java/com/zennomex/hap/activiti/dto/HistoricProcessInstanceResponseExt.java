/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.dto;

import java.util.ArrayList;
import java.util.List;

import org.activiti.rest.service.api.history.HistoricProcessInstanceResponse;

/**
 * A historic process instance with its open tasks.
 */
public class HistoricProcessInstanceResponseExt extends HistoricProcessInstanceResponse {

    private List<TaskInfo> currentTasks = new ArrayList<>();

    public List<TaskInfo> getCurrentTasks() {
        return currentTasks;
    }

    public void setCurrentTasks(List<TaskInfo> currentTasks) {
        this.currentTasks = currentTasks;
    }
}
