/*
 * Persistent record in table lcp_wfl_copy_inst of one copy of a process instance sent to one
 * assignee, with the process code, instance id, business key, owning system, document URL, read
 * status and start and end times. It extends WflBaseInst and adds only fields and accessors.
 * Transient fields carry extra values that are not columns of the table: the process status and
 * the unit and post names on the start and current side.
 */
package com.elteto.lcp.activiti.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * 抄送流程实例. <br/>
 *
 */
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_wfl_copy_inst")
public class WflCopyInst extends WflBaseInst {

    /**
     * Property names as strings; systemCode and the transient fields have none.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_PROC_INST_ID = "procInstId";
    public static final String FIELD_PROC_CODE = "procCode";
    public static final String FIELD_BUSINESS_KEY = "businessKey";
    public static final String FIELD_URL = "url";
    public static final String FIELD_ASSIGNEE = "assignee";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_START_TIME = "startTime";
    public static final String FIELD_END_TIME = "endTime";
    /**
     * The two status values declared here; status itself is only checked to be non-empty and at
     * most 10 characters long.
     */
    public static final String STATUS_READ = "read";
    public static final String STATUS_UNREAD = "unread";


    public WflCopyInst() {
        //default
    }


    /**
     * Primary key, written to JSON as a string through ToStringSerializer.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * Process code is the only string column here without NotEmpty, so it may be left unset.
     */
    @Length(max = 64)
    private String procCode;
    @Length(max = 64)
    @NotEmpty
    private String procInstId;
    @Length(max = 255)
    @NotEmpty
    private String businessKey;
    @NotEmpty
    @Length(max = 255)
    private String systemCode;
    /**
     * Document URL allows up to 1024 characters, the widest bound in this class.
     */
    @Length(max = 1024)
    @NotEmpty
    private String url;
    @Length(max = 255)
    @NotEmpty
    private String assignee;
    @Length(max = 10)
    @NotEmpty
    private String status;
    /**
     * Process-level status, separate from the copy's own read status; transient, so it is never
     * read from or written to the table.
     */
    @Transient
    private String processStatus;
    /**
     * Start and end times have no validation; either may stay null.
     */
    private Date endTime;
    private Date startTime;

    /**
     * Unit and post names for the start and current side; transient, like processStatus.
     */
    @Transient
    private String startLevelUnitNames;

    @Transient
    private String startPostName;

    @Transient
    private String currentLevelUnitNames;

    @Transient
    private String currentPostName;

    /**
     * The getters and setters below just read and write the matching fields.
     */
    public String getStartLevelUnitNames() {
        return startLevelUnitNames;
    }

    public void setStartLevelUnitNames(String startLevelUnitNames) {
        this.startLevelUnitNames = startLevelUnitNames;
    }

    public String getStartPostName() {
        return startPostName;
    }

    public void setStartPostName(String startPostName) {
        this.startPostName = startPostName;
    }

    public String getCurrentLevelUnitNames() {
        return currentLevelUnitNames;
    }

    public void setCurrentLevelUnitNames(String currentLevelUnitNames) {
        this.currentLevelUnitNames = currentLevelUnitNames;
    }

    public String getCurrentPostName() {
        return currentPostName;
    }

    public void setCurrentPostName(String currentPostName) {
        this.currentPostName = currentPostName;
    }


    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public String getProcInstId() {
        return procInstId;
    }

    public void setProcInstId(String procInstId) {
        this.procInstId = procInstId;
    }

    public void setProcCode(String procCode) {
        this.procCode = procCode;
    }

    public String getProcCode() {
        return procCode;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }
}
