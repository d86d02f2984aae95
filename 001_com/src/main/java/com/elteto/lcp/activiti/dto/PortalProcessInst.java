/*
 * Serializable data carrier describing one process instance for a portal view: identifiers,
 * process code and names, business key, starting user, start, current and next node, owning
 * system, document URL, status, start and end times, and custom notification data. It has no
 * logic; every member is a plain getter or setter over its own field. The FIELD_ constants give
 * property names as strings and the STATUS_ constants give status values, so other code can refer
 * to them without literal strings.
 */
package com.elteto.lcp.activiti.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PortalProcessInst implements Serializable {

    /**
     * Property names as strings, for code that refers to properties by name rather than through
     * the accessors.
     */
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

    /**
     * Status values; nothing in this class checks that status holds one of them, so any string
     * passed to setStatus is kept as is.
     */
    public static final String STATUS_RUNNING = "running";

    public static final String STATUS_ENDED = "ended";

    public static final String STATUS_SUSPEND = "suspend";

    /**
     * 流程实例ID
     */
    private String procInstId;
    /**
     * 流程定义ID
     */
    private String processDefinitionId;
    /**
     * 流程编码
     */
    private String procCode;
    /**
     * 流程名称
     */
    private String name;

    /**
     * Short form of the process name; kept separately from name and not derived from it here.
     */
    private String shortName;

    /**
     * 流程的业务键
     */
    private String businessKey;
    /**
     * 启动人
     */
    private String startUser;
    /**
     * 启动人名称
     */
    private String startUserName;
    /**
     * 流程启动节点名称
     */
    private String startNodeName;
    /**
     * 当前节点名称
     */
    private String currentNodeName;
    /**
     * 所属系统
     */
    private String systemCode;
    /**
     * 单据URL
     */
    private String url;
    /**
     * 单据状态
     */
    private String status;
    /**
     * 单据开始时间
     */
    private Date startTime;
    /**
     * 单据结束时间
     */
    private Date endTime;

    /**
     * 下一节点名称
     */
    private String nextNodeName;

    /**
     * 下一节点指定处理人
     */
    private String nextNodeAssignee;

    /**
     * 自定义通知数据
     */
    private List<WflCustomNotifyData> customNotifyDataList;

    public void setProcInstId(String procInstId) {
        this.procInstId = procInstId;
    }

    public String getProcInstId() {
        return procInstId;
    }

    public String getProcessDefinitionId() {
        return processDefinitionId;
    }

    /**
     * Process definition id has no FIELD_ constant, unlike most other properties here.
     */
    public void setProcessDefinitionId(String processDefinitionId) {
        this.processDefinitionId = processDefinitionId;
    }

    public void setProcCode(String procCode) {
        this.procCode = procCode;
    }

    public String getProcCode() {
        return procCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setStartUser(String startUser) {
        this.startUser = startUser;
    }

    public String getStartUser() {
        return startUser;
    }

    public void setStartUserName(String startUserName) {
        this.startUserName = startUserName;
    }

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

    /**
     * The Date is stored as given, not copied, so later changes to that Date object by the caller
     * show up here.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the stored Date itself; it stays null until setEndTime is called.
     */
    public Date getEndTime() {
        return endTime;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Returns the held list itself, so a caller that adds or removes entries changes this object's
     * data; it is null if never set.
     */
    public List<WflCustomNotifyData> getCustomNotifyDataList() {
        return customNotifyDataList;
    }

    public void setCustomNotifyDataList(List<WflCustomNotifyData> customNotifyDataList) {
        this.customNotifyDataList = customNotifyDataList;
    }

    /**
     * Next node name and its designated assignee are set independently; nothing here keeps them
     * consistent.
     */
    public String getNextNodeName() {
        return nextNodeName;
    }

    public void setNextNodeName(String nextNodeName) {
        this.nextNodeName = nextNodeName;
    }

    public String getNextNodeAssignee() {
        return nextNodeAssignee;
    }

    public void setNextNodeAssignee(String nextNodeAssignee) {
        this.nextNodeAssignee = nextNodeAssignee;
    }
}
