/*
 * Serializable bean that serves as both the filter for a process query and the row it returns. It
 * holds single values such as the instance id, process key and name, business key, starter and
 * time range, as well as lists for filtering by several business keys, companies or departments, a
 * dynamic-form flag and the current tasks. The lists start null, and this class does not say how
 * an empty list differs from a null one; that depends on the code that reads it.
 */
package com.elteto.lcp.activiti.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 流程查询条件与结果.
 */
public class WflProcessInfo implements Serializable {

    /**
     * Fixed at 1; changing it breaks deserialization of instances written before the change.
     */
    private static final long serialVersionUID = 1L;

    private String processInstId;
    private String processKey;
    private String processName;
    /**
     * businessKey matches one key, while businessKeyList further down can hold several; both
     * fields exist side by side with no rule between them.
     */
    private String businessKey;
    private String startUserId;
    /**
     * The two Date fields are stored as the caller's references, and nothing requires the start to
     * come before the end.
     */
    private Date startTime;
    private Date endTime;
    private List<String> businessKeyList;
    private String status;
    /**
     * Starts null; an empty list and a null list are distinct values here.
     */
    private List<String> companyCodeList;
    private List<String> deptCodeList;
    /**
     * A primitive boolean that defaults to false, so a deserialized request that leaves it out
     * reads the same as an explicit false.
     */
    private boolean dynamicForm;
    /**
     * Uses the platform's TaskInfo type by its full name, not this package's WflTaskInst, so
     * current tasks here have the platform's shape.
     */
    private List<com.zennomex.hap.activiti.dto.TaskInfo> currentTasks;

    public String getProcessInstId() {
        return processInstId;
    }

    public void setProcessInstId(String processInstId) {
        this.processInstId = processInstId;
    }

    public String getProcessKey() {
        return processKey;
    }

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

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

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public List<String> getBusinessKeyList() {
        return businessKeyList;
    }

    public void setBusinessKeyList(List<String> businessKeyList) {
        this.businessKeyList = businessKeyList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getCompanyCodeList() {
        return companyCodeList;
    }

    public void setCompanyCodeList(List<String> companyCodeList) {
        this.companyCodeList = companyCodeList;
    }

    public List<String> getDeptCodeList() {
        return deptCodeList;
    }

    public void setDeptCodeList(List<String> deptCodeList) {
        this.deptCodeList = deptCodeList;
    }

    public boolean isDynamicForm() {
        return dynamicForm;
    }

    public void setDynamicForm(boolean dynamicForm) {
        this.dynamicForm = dynamicForm;
    }

    public List<com.zennomex.hap.activiti.dto.TaskInfo> getCurrentTasks() {
        return currentTasks;
    }

    public void setCurrentTasks(List<com.zennomex.hap.activiti.dto.TaskInfo> currentTasks) {
        this.currentTasks = currentTasks;
    }
}
