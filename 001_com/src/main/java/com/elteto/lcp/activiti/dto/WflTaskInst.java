/*
 * Entity for table lcp_wfl_task_inst: one stored row per workflow task, with process and task
 * identity, business key, system code, link, assignee, owner, result and start and end times. It
 * extends WflBaseInst, so each row also carries every transient display field and list from that
 * class, and it adds its own unstored fields: the assignee's name, a time-spent string, unit
 * names, a post name and a list of employee codes. Only the fields that are neither declared nor
 * inherited as @Transient belong to the table mapping.
 */
package com.elteto.lcp.activiti.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import java.util.Date;
import java.util.List;

/**
 * 流程任务实例.
 */
@ExtensionAttribute(disable = true)
@Table(name = "lcp_wfl_task_inst")
public class WflTaskInst extends WflBaseInst {

    /**
     * Written to JSON as a string so that 64-bit ids keep full precision in JavaScript clients.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    private String procInstId;
    private String procCode;
    /**
     * The task's id, kept apart from id, which is this row's own primary key.
     */
    private String taskId;
    private String taskName;
    private String businessKey;
    private String systemCode;
    private String url;
    /**
     * assignee and owner are separate columns; nothing here keeps them equal or different.
     */
    private String assignee;
    private String owner;
    /**
     * Free text; this class does not limit which result values it may hold.
     */
    private String result;
    /**
     * Both Date columns store the caller's reference, and endTime may remain null.
     */
    private Date startTime;
    private Date endTime;
    @Transient
    private String assigneeName;
    /**
     * A String, so whatever builds the bean must format it; nothing here derives it from startTime
     * and endTime.
     */
    @Transient
    private String duringTime;
    /**
     * Transient; it holds display text prepared outside this class.
     */
    @Transient
    private String levelUnitNames;
    @Transient
    private String postName;
    /**
     * Transient list that lets one query name several employees; it starts null.
     */
    @Transient
    private List<String> empCodeList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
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

    public String getAssigneeName() {
        return assigneeName;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public String getDuringTime() {
        return duringTime;
    }

    public void setDuringTime(String duringTime) {
        this.duringTime = duringTime;
    }

    public String getLevelUnitNames() {
        return levelUnitNames;
    }

    public void setLevelUnitNames(String levelUnitNames) {
        this.levelUnitNames = levelUnitNames;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public List<String> getEmpCodeList() {
        return empCodeList;
    }

    public void setEmpCodeList(List<String> empCodeList) {
        this.empCodeList = empCodeList;
    }
}
