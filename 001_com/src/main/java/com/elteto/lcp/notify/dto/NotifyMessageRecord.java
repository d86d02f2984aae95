/*
 * Holds one notification message as a row of the lcp_notify_message_record table, with Bean
 * Validation limits on the persisted text columns. Fields marked @Transient are not mapped to
 * columns. They carry request and display data beside the row: workflow identifiers, display
 * names, a send-time range for queries, delivery switches and PC client data. The class has only
 * plain accessors, so no call order matters and any value may be null except the four boolean
 * switches.
 */
package com.elteto.lcp.notify.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.elteto.lcp.notify.vo.PcClientData;
import com.zennomex.hap.mybatis.annotation.Condition;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import java.util.Date;
import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.springframework.format.annotation.DateTimeFormat;

@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_notify_message_record")
public class NotifyMessageRecord extends BaseDTO {
    /**
     * These constants equal the Java property names, not column names, and only some fields have
     * one. Renaming a field means updating the matching constant by hand.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_TEMPLATE_CODE = "templateCode";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_CONTENT = "content";
    public static final String FIELD_PRIORITY = "priority";
    public static final String FIELD_EMPLOYEE_CODES = "employeeCodes";
    public static final String FIELD_NOTIFY_TYPE = "notifyType";
    public static final String FIELD_RELATIVE_TIME = "relativeTime";
    public static final String FIELD_ABSOLUTE_TIME = "absoluteTime";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_READ_STATUS = "readStatus";
    public static final String FIELD_SEND_TIME = "sendTime";
    public static final String FIELD_SEND_DESCRIPTION = "sendDescription";

    /**
     * Jackson writes the id as a JSON string, so clients that parse JSON numbers as doubles keep
     * every digit of ids above 2^53.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    @Length(max = 40)
    @Condition(operator = "LIKE")
    private String templateCode;

    @NotEmpty
    @Length(max = 60)
    @Condition(operator = "LIKE")
    private String title;

    /**
     * Both content fields may hold up to 65535 characters and have no required check, so either
     * may be null.
     */
    @Length(max = 65535)
    private String content;

    @Length(max = 65535)
    private String mobileContent;

    @Length(max = 2)
    private String priority;

    /**
     * The whole set of employee codes is held in one required string of at most 512 characters;
     * the code here does not split or parse it.
     */
    @NotEmpty
    @Length(max = 512)
    private String employeeCodes;

    /**
     * Not mapped to a column, so a value set here is not stored and is null when the row is read
     * back.
     */
    @Transient
    private String employeeCodeNames;

    @Length(max = 2)
    private String notifyType;

    /**
     * relativeTime and absoluteTime have no validation and may both be null; nothing in this class
     * checks that only one of them is set.
     */
    private Long relativeTime;

    private Date absoluteTime;

    @Length(max = 2)
    private String status;

    /**
     * Limited to 520 characters, a little more than employeeCodes allows.
     */
    @Length(max = 520)
    private String readStatus;

    private Date sendTime;

    @Length(max = 255)
    private String sendDescription;

    @Length(max = 64)
    private String notifyTaskId;
    
    private String workbenchCode;
    
    private String recallMsg;

    private String isDelete;

    @Transient
    private String templateName;

    @Length(max = 20)
    private String targetType;

    private String sourceSystem;
    
    private String url;
    
    private String eUrl;
    
    private String agentId;
    
    @Transient
    private String senderName;
    
    @Transient
    private Date lastRecordDate;
    
    /**
     * The three workflow identifiers travel with the message in memory only and are lost once it
     * is stored.
     */
    @Transient
    private String processInstanceId;
    @Transient
    private String taskId;
    @Transient
    private String nodeId;
    /**
     * As a primitive field initialised to true, async cannot be null and stays true unless it is
     * set to false. With Jackson's default construction, JSON that omits it also leaves it true.
     */
    @Transient                 
    private boolean async = true;
    
    /**
     * Defaults to true in the same way as async: a new record, or JSON that omits the field,
     * leaves it true.
     */
    @Transient
    private boolean handlerUrl = true;
    
    /**
     * Spring binds these two request parameters only in the form "yyyy-MM-dd HH:mm:ss". Text in
     * any other form fails to bind instead of being parsed loosely.
     */
    @Transient
    @DateTimeFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private Date sendTimeBefore;
    
    @Transient
    @DateTimeFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private Date sendTimeAfter;
    
    /**
     * showInPc and showInMobile both start as true, so a message counts as shown on both sides
     * unless a caller clears one of them.
     */
    @Transient 
    private boolean showInPc = true;
    
    @Transient 
    private boolean showInMobile = true;
    
    @Transient
    private String pcUrl;
    
    @Transient
    private String type;

    /**
     * The getter returns the stored list itself and the setter keeps the caller's list, so changes
     * made through either reference show up in this record.
     */
    @Transient
    private List<PcClientData> pcClientDatas;
    
    @Transient
    private String msgTitle;
    @Transient
    private String businessKey;
    /**
     * Here noPush is transient, while NotifyTemplate stores a noPush column of its own.
     */
    @Transient
    private String noPush;
    
    
    public String getWorkbenchCode() {
		return workbenchCode;
	}

	public void setWorkbenchCode(String workbenchCode) {
		this.workbenchCode = workbenchCode;
	}

	
	public String getRecallMsg() {
		return recallMsg;
	}

	public void setRecallMsg(String recallMsg) {
		this.recallMsg = recallMsg;
	}

	public String getNoPush() {
        return noPush;
    }
    public void setNoPush(String noPush) {
        this.noPush = noPush;
    }
  
    public String getBusinessKey() {
        return businessKey;
    }
    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }
    public String getMsgTitle() {
        return msgTitle;
    }
    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }
    
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public List<PcClientData> getPcClientDatas() {
        return pcClientDatas;
    }
    public void setPcClientDatas(List<PcClientData> pcClientDatas) {
        this.pcClientDatas = pcClientDatas;
    }
    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getPriority() {
        return priority;
    }

    public void setEmployeeCodes(String employeeCodes) {
        this.employeeCodes = employeeCodes;
    }

    public String getEmployeeCodes() {
        return employeeCodes;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public void setRelativeTime(Long relativeTime) {
        this.relativeTime = relativeTime;
    }

    public Long getRelativeTime() {
        return relativeTime;
    }

    public void setAbsoluteTime(Date absoluteTime) {
        this.absoluteTime = absoluteTime;
    }

    public Date getAbsoluteTime() {
        return absoluteTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendDescription(String sendDescription) {
        this.sendDescription = sendDescription;
    }

    public String getSendDescription() {
        return sendDescription;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getSourceSystem() {
        return sourceSystem;
    }

    public void setSourceSystem(String sourceSystem) {
        this.sourceSystem = sourceSystem;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getMobileContent() {
        return mobileContent;
    }

    public void setMobileContent(String mobileContent) {
        this.mobileContent = mobileContent;
    }

    public Date getLastRecordDate() {
        return lastRecordDate;
    }

    public void setLastRecordDate(Date lastRecordDate) {
        this.lastRecordDate = lastRecordDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String geteUrl() {
        return eUrl;
    }

    public void seteUrl(String eUrl) {
        this.eUrl = eUrl;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNotifyTaskId() {
        return notifyTaskId;
    }

    public void setNotifyTaskId(String notifyTaskId) {
        this.notifyTaskId = notifyTaskId;
    }

    /**
     * Boolean properties use the "is" prefix, so bean tools expose them as async, handlerUrl,
     * showInPc and showInMobile.
     */
    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public String getEmployeeCodeNames() {
        return employeeCodeNames;
    }

    public void setEmployeeCodeNames(String employeeCodeNames) {
        this.employeeCodeNames = employeeCodeNames;
    }

    public Date getSendTimeBefore() {
        return sendTimeBefore;
    }

    public void setSendTimeBefore(Date sendTimeBefore) {
        this.sendTimeBefore = sendTimeBefore;
    }

    public Date getSendTimeAfter() {
        return sendTimeAfter;
    }

    public void setSendTimeAfter(Date sendTimeAfter) {
        this.sendTimeAfter = sendTimeAfter;
    }

    public boolean isHandlerUrl() {
        return handlerUrl;
    }

    public void setHandlerUrl(boolean handlerUrl) {
        this.handlerUrl = handlerUrl;
    }

    public boolean isShowInMobile() {
        return showInMobile;
    }

    public void setShowInMobile(boolean showInMobile) {
        this.showInMobile = showInMobile;
    }

    public boolean isShowInPc() {
        return showInPc;
    }

    public void setShowInPc(boolean showInPc) {
        this.showInPc = showInPc;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }
    
}
