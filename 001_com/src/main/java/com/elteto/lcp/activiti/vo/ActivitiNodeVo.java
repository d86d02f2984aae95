/*
 * Serializable bean for one node of a process: the node id and name, the task tied to it, its
 * assignee and its end time. It has no table mapping and no logic.
 */
package com.elteto.lcp.activiti.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * 流程节点.
 */
public class ActivitiNodeVo implements Serializable {

    /**
     * Fixed at 1; changing it breaks deserialization of instances written before the change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The node's id, kept apart from taskId; the same node can appear with different tasks.
     */
    private String nodeId;
    private String name;
    private String taskId;
    private String assignee;
    /**
     * Stored as the caller's Date reference; it may be null.
     */
    private Date endTime;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
