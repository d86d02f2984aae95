/*
 * Holds one workflow process instance as a row of table lcp_wfl_process_inst, on top of the shared
 * fields of WflBaseInst. Fields without @Transient are persisted columns and carry Bean Validation
 * limits, while @Transient fields map to no column and carry extra dates, names and related lists.
 * Every accessor is a plain get or set with no checks, and the next-node pair passes through to
 * WflBaseInst instead of touching a field here.
 */
package com.elteto.lcp.activiti.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;

import java.util.Date;
import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * 流程实例表.
 * 
 */
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_wfl_process_inst")
public class WflProcessInst extends WflBaseInst {

    public static final String FIELD_ID = "id";
    public static final String FIELD_PROC_INST_ID = "procInstId";
    public static final String FIELD_PROC_CODE = "procCode";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_BUSINESS_KEY = "businessKey";
    public static final String FIELD_START_USER = "startUser";
    public static final String FIELD_START_USER_NAME = "startUserName";
    public static final String FIELD_CURRENT_NODE_NAME = "currentNodeName";
    public static final String FIELD_SYSTEM_CODE = "systemCode";
    public static final String FIELD_URL = "url";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_START_TIME = "startTime";
    public static final String FIELD_END_TIME = "endTime";
    public static final String FIELD_LAST_TASK_END_TIME = "lastTaskEndTime";

    public static final String STATUS_RUNNING = "running";
    public static final String STATUS_ENDED = "ended";
    public static final String STATUS_SUSPEND = "suspend";

    /**
     * Primary key, written to JSON as a string by ToStringSerializer, so a JavaScript client that
     * parses numbers as doubles still sees ids above 2^53 exactly.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;// ID

    @Length(max = 64)
    @NotEmpty
    private String procInstId;// 流程实例ID

    @Transient
    private String processDefinitionId;

    @NotEmpty
    @Length(max = 64)
    private String procCode;// 流程代码

    @NotEmpty
    @Length(max = 255)
    private String name;// 流程名称

    @Length(max = 64)
    private String shortName;// 流程简称

    @NotEmpty
    @Length(max = 255)
    private String businessKey;// 业务主键

    @NotEmpty
    @Length(max = 40)
    private String startUser;// 发起人

    @Length(max = 40)
    private String startUserName;// 发起人姓名
    
    @Length(max = 255)
    private String startNodeName;// 开始节点名称
    
    @Length(max = 255)
    private String currentNodeName;// 当前节点名称

    @NotEmpty
    @Length(max = 255)
    private String systemCode;// 系统代码

    @NotEmpty
    @Length(max = 1024)
    private String url;// URL

    @Length(max = 20)
    private String status;// 状态

    /**
     * startTime must be set to pass validation, while endTime below has no constraint and may stay
     * null.
     */
    @NotNull
    private Date startTime;// 开始时间

    private Date endTime;// 结束时间

    /**
     * None of the three lastTaskEndTime dates is stored as a column, and only lastTaskEndTime has
     * a FIELD_ constant.
     */
    @Transient
    private Date lastTaskEndTime;
    
    @Transient
    private Date lastTaskEndTimeBefore;
    
    @Transient
    private Date lastTaskEndTimeAfter;

    @Length(max = 255)
    private String nextNodeName;// 下一节点名称

    private String nextNodeAssignee;// 下一节点办理人

    @Transient
    private List<WflCustomNotifyData> customNotifyDataList;

    @Transient
    private String assignee;// 指定审批人

    @Transient
    private List<WflProcessCustomBtn> processCustomBtnList; // 自定义按钮

    @Transient
    private List<WflTaskInst> taskInstList; //任务实例
    
    @Transient
    private String startLevelUnitNames; //发起人象征组织名多个
    
    @Transient
    private String startPostName; //发起人岗位名称多个

    @Transient
    private String currentLevelUnitNames; //当前节点象征组织名多个
    
    @Transient
    private String currentPostName; //当前节点象征岗位名多个
    
    @Transient
    private String instMobileUrl; //移动端的URL
    
    
    public Date getLastTaskEndTime() {
        return lastTaskEndTime;
    }

    public void setLastTaskEndTime(Date lastTaskEndTime) {
        this.lastTaskEndTime = lastTaskEndTime;
    }

    public Date getLastTaskEndTimeBefore() {
        return lastTaskEndTimeBefore;
    }

    public void setLastTaskEndTimeBefore(Date lastTaskEndTimeBefore) {
        this.lastTaskEndTimeBefore = lastTaskEndTimeBefore;
    }

    public Date getLastTaskEndTimeAfter() {
        return lastTaskEndTimeAfter;
    }

    public void setLastTaskEndTimeAfter(Date lastTaskEndTimeAfter) {
        this.lastTaskEndTimeAfter = lastTaskEndTimeAfter;
    }

    public String getInstMobileUrl() {
        return instMobileUrl;
    }

    public void setInstMobileUrl(String instMobileUrl) {
        this.instMobileUrl = instMobileUrl;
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

    public List<WflTaskInst> getTaskInstList() {
        return taskInstList;
    }

    public void setTaskInstList(List<WflTaskInst> taskInstList) {
        this.taskInstList = taskInstList;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setProcInstId(String procInstId) {
        this.procInstId = procInstId;
    }

    public String getProcInstId() {
        return procInstId;
    }

    public void setProcCode(String procCode) {
        this.procCode = procCode;
    }

    public String getProcCode() {
        return procCode;
    }

    /**
     * Overrides the WflBaseInst accessor, so code holding a WflBaseInst reference reads and writes
     * this class's name field; the startUser, startUserName and shortName overrides below work the
     * same way.
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    @Override
    public void setStartUser(String startUser) {
        this.startUser = startUser;
    }

    @Override
    public String getStartUser() {
        return startUser;
    }

    @Override
    public void setStartUserName(String startUserName) {
        this.startUserName = startUserName;
    }

    @Override
    public String getStartUserName() {
        return startUserName;
    }

	public String getStartNodeName() {
		return startNodeName;
	}

	public void setStartNodeName(String startNodeName) {
		this.startNodeName = startNodeName;
	}

	public void setCurrentNodeName(String currentNodeName) {
        this.currentNodeName = currentNodeName;
    }

    public String getCurrentNodeName() {
        return currentNodeName;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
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

    @Override
    public String getShortName() {
        return shortName;
    }

    @Override
    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public List<WflCustomNotifyData> getCustomNotifyDataList() {
        return customNotifyDataList;
    }

    public void setCustomNotifyDataList(List<WflCustomNotifyData> customNotifyDataList) {
        this.customNotifyDataList = customNotifyDataList;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    /**
     * These four overrides only call the WflBaseInst accessors, so the value lives wherever the
     * parent stores it.
     */
    @Override
    public String getNextNodeName() {
        return super.getNextNodeName();
    }

    @Override
    public void setNextNodeName(String nextNodeName) {
        super.setNextNodeName(nextNodeName);
    }

    @Override
    public String getNextNodeAssignee() {
        return super.getNextNodeAssignee();
    }

    @Override
    public void setNextNodeAssignee(String nextNodeAssignee) {
        super.setNextNodeAssignee(nextNodeAssignee);
    }

    public List<WflProcessCustomBtn> getProcessCustomBtnList() {
        return processCustomBtnList;
    }

    public void setProcessCustomBtnList(List<WflProcessCustomBtn> processCustomBtnList) {
        this.processCustomBtnList = processCustomBtnList;
    }

    public String getProcessDefinitionId() {
        return processDefinitionId;
    }

    public void setProcessDefinitionId(String processDefinitionId) {
        this.processDefinitionId = processDefinitionId;
    }
}
