/*
 * Serializable bean describing one task of a process instance, with the process, task identity and
 * name, the business key, the assignee, a link, start and end times, a result and the owning
 * system code. It carries no table mapping and no logic.
 */
package com.elteto.lcp.activiti.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Portal任务实例.
 */
public class PortalTaskInst implements Serializable {

    /**
     * Fixed at 1; changing it breaks deserialization of instances written before the change.
     */
    private static final long serialVersionUID = 1L;

    private String procInstId;
    private String procCode;
    /**
     * The task's own id, set apart from procInstId, which names the process instance the task runs
     * in.
     */
    private String taskId;
    private String taskName;
    private String businessKey;
    private String assignee;
    private String url;
    /**
     * Both Date fields store the reference the caller passes, so later changes to that Date show
     * up here.
     */
    private Date startTime;
    /**
     * Nothing here requires endTime to be later than startTime, or to be set at all.
     */
    private Date endTime;
    /**
     * Free text; this class does not limit which values it may hold.
     */
    private String result;
    /**
     * Identifies which system the task belongs to, alongside procInstId.
     */
    private String systemCode;

    public String getProcInstId() {
        return procInstId;
    }

    public void setProcInstId(String procInstId) {
        this.procInstId = procInstId;
    }

    public String getProcCode() {
        return procCode;
    }

    public void setProcCode(String procCode) {
        this.procCode = procCode;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }
}
