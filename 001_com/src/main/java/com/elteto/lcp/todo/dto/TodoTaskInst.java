/*
 * Maps one row of lcp_todo_task_inst to a Jackson-serializable bean with plain getters and setters
 * and no logic of its own. The three Long ids are written to JSON as strings through
 * ToStringSerializer, so a JavaScript client keeps every digit, which a JS number loses above
 * 2^53. The two @Transient fields are not columns; they only travel in request and response bodies
 * for the services to read.
 */
package com.elteto.lcp.todo.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import java.util.Date;

/**
 * 待办任务
 */
@Table(name = "lcp_todo_task_inst")
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
public class TodoTaskInst extends BaseDTO {

    /**
     * This is the primary key, and JSON sees it as a string, e.g. 1234567890123456789 becomes
     * "1234567890123456789".
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * Like id, this is written to JSON as a string; a value outside the Long range can't be bound
     * on input.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long todoInstId;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long taskId;
    private String businessKey;
    private String systemCode;
    private String taskName;
    private String assignee;
    private String assigneeName;
    private String pcUrl;
    private String mobileUrl;
    /**
     * Any string is accepted here, because the class enforces no set of status values.
     */
    private String status;
    /**
     * java.util.Date is mutable and the getters hand out the stored instance, so changing a
     * returned Date changes this bean.
     */
    private Date startTime;
    private Date endTime;
    private String comment;
    private String notifyId;
    /**
     * This field is not persisted, and it is a String rather than a Boolean, so whatever value
     * marks "close all" is interpreted by the code that reads it, not here.
     */
    @Transient
    private String closeAllFlag;
    /**
     * This field is not persisted; as a boxed Boolean it is null when the body omits it, so
     * readers should test it with Boolean.TRUE.equals, as the controller does for completeAllTask.
     */
    @Transient
    private Boolean updateByTodoInstId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTodoInstId() {
        return todoInstId;
    }

    public void setTodoInstId(Long todoInstId) {
        this.todoInstId = todoInstId;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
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

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getAssigneeName() {
        return assigneeName;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public String getCloseAllFlag() {
        return closeAllFlag;
    }

    public void setCloseAllFlag(String closeAllFlag) {
        this.closeAllFlag = closeAllFlag;
    }

    public Boolean getUpdateByTodoInstId() {
        return updateByTodoInstId;
    }

    public void setUpdateByTodoInstId(Boolean updateByTodoInstId) {
        this.updateByTodoInstId = updateByTodoInstId;
    }
}
