package com.elteto.lcp.todo.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Table(name = "lcp_todo_copy_inst")
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
public class TodoCopyInst extends BaseDTO {

    /**
     * Each FIELD_ constant equals the Java property name it refers to, so renaming a field means
     * changing its constant too.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_TODO_INST_ID = "todoInstId";
    public static final String FIELD_BUSINESS_KEY = "businessKey";
    public static final String FIELD_SYSTEM_CODE = "systemCode";
    public static final String FIELD_ASSIGNEE = "assignee";
    public static final String FIELD_ASSIGNEE_NAME = "assigneeName";
    public static final String FIELD_START_TIME = "startTime";
    public static final String FIELD_END_TIME = "endTime";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_PC_URL = "pcUrl";
    public static final String FIELD_MOBILE_URL = "mobileUrl";
    public static final String FIELD_COPY_FROM = "copyFrom";

    /**
     * Read-state values for status; both fit well inside its 20-character limit.
     */
    public static final String STATUS_READ = "read";
    public static final String STATUS_UNREAD = "unread";

    /**
     * Primary key of the row; the string serializer makes the JSON output "42" rather than 42, so
     * clients must parse it back to a number.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * The string serializer keeps large ids exact in JSON.
     */
    @NotNull
    @JsonSerialize(using = ToStringSerializer.class)
    private Long todoInstId;

    @NotEmpty
    @Length(max = 255)
    private String businessKey;

    /**
     * systemCode may be null; only its length is checked.
     */
    @Length(max = 40)
    private String systemCode;

    /**
     * assignee is required like businessKey, but capped at 40 characters.
     */
    @NotEmpty
    @Length(max = 40)
    private String assignee;

    @Length(max = 50)
    private String assigneeName;

    /**
     * Neither date is required, and nothing here checks one against the other.
     */
    private Date startTime;

    private Date endTime;

    /**
     * Nothing restricts status to the two STATUS_ values; any string up to 20 characters is
     * accepted.
     */
    @Length(max = 20)
    private String status;

    /**
     * Both URLs allow up to 1024 characters and may be null.
     */
    @Length(max = 1024)
    private String pcUrl;

    @Length(max = 1024)
    private String mobileUrl;

    @Length(max = 40)
    private String copyFrom;

    /**
     * notifyId carries no validation annotation, so null and any length are accepted.
     */
    private String notifyId;

    /**
     * @return the notifyId
     */
    public String getNotifyId() {
        return notifyId;
    }

    /**
     * @param notifyId the notifyId to set
     */
    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }


    public void setTodoInstId(Long todoInstId) {
        this.todoInstId = todoInstId;
    }

    public Long getTodoInstId() {
        return todoInstId;
    }


    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getBusinessKey() {
        return businessKey;
    }


    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getSystemCode() {
        return systemCode;
    }


    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getAssignee() {
        return assignee;
    }


    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public String getAssigneeName() {
        return assigneeName;
    }


    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getStartTime() {
        return startTime;
    }


    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getEndTime() {
        return endTime;
    }


    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }


    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getPcUrl() {
        return pcUrl;
    }


    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }


    public void setCopyFrom(String copyFrom) {
        this.copyFrom = copyFrom;
    }

    public String getCopyFrom() {
        return copyFrom;
    }

}
