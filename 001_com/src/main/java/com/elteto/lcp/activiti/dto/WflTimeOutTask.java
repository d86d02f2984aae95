/*
 * Serializable bean for one task past its due time: the system name, task id and name, process
 * name, business key, the applicant and assignee each as a code and a display name, the due time
 * and a supervisor. It has no table mapping and no logic, and every field starts null.
 */
package com.elteto.lcp.activiti.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * 超时任务.
 */
public class WflTimeOutTask implements Serializable {

    /**
     * Fixed at 1; changing it breaks deserialization of instances written before the change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A system name, not a code, unlike the systemCode fields in the other task beans.
     */
    private String sysName;
    private String taskId;
    private String taskName;
    private String flowName;
    private String businessKey;
    /**
     * The applicant and the assignee each come as a code and a name; the two are set separately,
     * and nothing here keeps them consistent.
     */
    private String applyEmpCode;
    private String applyEmpName;
    private String assignEmpCode;
    private String assignEmpName;
    /**
     * The only time field; no start or end time is carried, so how late a task is must be worked
     * out from this value against the current time.
     */
    private Date dueTime;
    /**
     * A single string; this class does not split it into several people.
     */
    private String supervisor;

    public String getSysName() {
        return sysName;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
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

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getApplyEmpCode() {
        return applyEmpCode;
    }

    public void setApplyEmpCode(String applyEmpCode) {
        this.applyEmpCode = applyEmpCode;
    }

    public String getApplyEmpName() {
        return applyEmpName;
    }

    public void setApplyEmpName(String applyEmpName) {
        this.applyEmpName = applyEmpName;
    }

    public String getAssignEmpCode() {
        return assignEmpCode;
    }

    public void setAssignEmpCode(String assignEmpCode) {
        this.assignEmpCode = assignEmpCode;
    }

    public String getAssignEmpName() {
        return assignEmpName;
    }

    public void setAssignEmpName(String assignEmpName) {
        this.assignEmpName = assignEmpName;
    }

    public Date getDueTime() {
        return dueTime;
    }

    public void setDueTime(Date dueTime) {
        this.dueTime = dueTime;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }
}
