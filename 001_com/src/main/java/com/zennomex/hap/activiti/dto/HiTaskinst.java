package com.zennomex.hap.activiti.dto;

import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.elteto.lcp.common.dto.ExtensionBaseDto;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;

/**
 * Maps to Activiti's historic task instance table. The trailing underscore on each property
 * mirrors that table's column names, such as ID_ and PROC_DEF_ID_.
 */
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "act_hi_taskinst")
public class HiTaskinst extends ExtensionBaseDto {

    /**
     * Each constant spells a property name exactly, underscore included. Renaming a field without
     * updating its constant leaves the string naming a property that no longer exists.
     */
    public static final String FIELD_ID_ = "id_";
    public static final String FIELD_PROC_DEF_ID_ = "procDefId_";
    public static final String FIELD_TASK_DEF_KEY_ = "taskDefKey_";
    public static final String FIELD_PROC_INST_ID_ = "procInstId_";
    public static final String FIELD_EXECUTION_ID_ = "executionId_";
    public static final String FIELD_NAME_ = "name_";
    public static final String FIELD_PARENT_TASK_ID_ = "parentTaskId_";
    public static final String FIELD_DESCRIPTION_ = "description_";
    public static final String FIELD_OWNER_ = "owner_";
    public static final String FIELD_ASSIGNEE_ = "assignee_";
    public static final String FIELD_START_TIME_ = "startTime_";
    public static final String FIELD_CLAIM_TIME_ = "claimTime_";
    public static final String FIELD_END_TIME_ = "endTime_";
    public static final String FIELD_DURATION_ = "duration_";
    public static final String FIELD_DELETE_REASON_ = "deleteReason_";
    public static final String FIELD_PRIORITY_ = "priority_";
    public static final String FIELD_DUE_DATE_ = "dueDate_";
    public static final String FIELD_FORM_KEY_ = "formKey_";
    public static final String FIELD_CATEGORY_ = "category_";
    public static final String FIELD_TENANT_ID_ = "tenantId_";

    /**
     * Primary key of the row. Unlike the other identifiers below, it carries no length limit.
     */
    @Id
    private String id_;

    @Length(max = 64)
    private String procDefId_;

    @Length(max = 255)
    private String taskDefKey_;

    @Length(max = 64)
    private String procInstId_;

    @Length(max = 64)
    private String executionId_;

    @Length(max = 255)
    private String name_;

    @Length(max = 64)
    private String parentTaskId_;

    /**
     * description_ and deleteReason_ allow up to 4000 characters, the widest limits in this class.
     */
    @Length(max = 4000)
    private String description_;

    @Length(max = 255)
    private String owner_;

    @Length(max = 255)
    private String assignee_;

    /**
     * Dates are stored and returned as the same mutable instances. A caller who changes a returned
     * Date changes this object too.
     */
    private Date startTime_;

    private Date claimTime_;

    /**
     * Activiti leaves endTime_ null while the task is still open.
     */
    private Date endTime_;

    /**
     * Activiti records duration as end time minus start time in milliseconds. For example, a task
     * started at 10:00:00 and ended at 10:00:05 gives 5000. It stays null while the task is open,
     * so check it before unboxing.
     */
    private Long duration_;

    @Length(max = 4000)
    private String deleteReason_;

    /**
     * Boxed like duration_, so it may be null and must be checked before unboxing to a primitive.
     */
    private Long priority_;

    private Date dueDate_;

    @Length(max = 255)
    private String formKey_;

    @Length(max = 255)
    private String category_;

    @Length(max = 255)
    private String tenantId_;

    /**
     * The fields from here on follow no underscore convention and have no FIELD_ constant or
     * length limit.
     */
    private String starter;
    private String businessKey;
    private String wflName;
    private String wflKey;

    private String cc;
    /**
     * ccId is boxed and may be null independently of cc. Nothing here keeps the two in step.
     */
    private Long ccId;

    /**
     * Kept apart from endTime_. Nothing in this class ties procEndTime to this task's own end time
     * or derives procStatus from either.
     */
    private String procStatus;
    private Date procEndTime;

    /**
     * @return the procStatus
     */
    public String getProcStatus() {
        return procStatus;
    }

    /**
     * @param procStatus the procStatus to set
     */
    public void setProcStatus(String procStatus) {
        this.procStatus = procStatus;
    }

    /**
     * @return the procEndTime
     */
    public Date getProcEndTime() {
        return procEndTime;
    }

    /**
     * @param procEndTime the procEndTime to set
     */
    public void setProcEndTime(Date procEndTime) {
        this.procEndTime = procEndTime;
    }

    /**
     * @return the ccId
     */
    public Long getCcId() {
        return ccId;
    }

    /**
     * @param ccId the ccId to set
     */
    public void setCcId(Long ccId) {
        this.ccId = ccId;
    }

    /**
     * @return the cc
     */
    public String getCc() {
        return cc;
    }

    /**
     * @param cc the cc to set
     */
    public void setCc(String cc) {
        this.cc = cc;
    }

    /**
     * @return the starter
     */
    public String getStarter() {
        return starter;
    }

    /**
     * @param starter the starter to set
     */
    public void setStarter(String starter) {
        this.starter = starter;
    }

    /**
     * @return the businessKey
     */
    public String getBusinessKey() {
        return businessKey;
    }

    /**
     * @param businessKey the businessKey to set
     */
    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    /**
     * @return the wflName
     */
    public String getWflName() {
        return wflName;
    }

    /**
     * @param wflName the wflName to set
     */
    public void setWflName(String wflName) {
        this.wflName = wflName;
    }

    /**
     * @return the wflKey
     */
    public String getWflKey() {
        return wflKey;
    }

    /**
     * @param wflKey the wflKey to set
     */
    public void setWflKey(String wflKey) {
        this.wflKey = wflKey;
    }

    /**
     * Setter for property id_.
     *
     * @param id_ Value to set for property id_.
     */
    public void setId_(String id_) {
        this.id_ = id_;
    }

    /**
     * Getter for property id_.
     *
     * @return Value for property id_.
     */
    public String getId_() {
        return this.id_;
    }

    /**
     * Setter for property procDefId_.
     *
     * @param procDefId_ Value to set for property procDefId_.
     */
    public void setProcDefId_(String procDefId_) {
        this.procDefId_ = procDefId_;
    }

    /**
     * Getter for property procDefId_.
     *
     * @return Value for property procDefId_.
     */
    public String getProcDefId_() {
        return this.procDefId_;
    }

    /**
     * Setter for property taskDefKey_.
     *
     * @param taskDefKey_ Value to set for property taskDefKey_.
     */
    public void setTaskDefKey_(String taskDefKey_) {
        this.taskDefKey_ = taskDefKey_;
    }

    /**
     * Getter for property taskDefKey_.
     *
     * @return Value for property taskDefKey_.
     */
    public String getTaskDefKey_() {
        return this.taskDefKey_;
    }

    /**
     * Setter for property procInstId_.
     *
     * @param procInstId_ Value to set for property procInstId_.
     */
    public void setProcInstId_(String procInstId_) {
        this.procInstId_ = procInstId_;
    }

    /**
     * Getter for property procInstId_.
     *
     * @return Value for property procInstId_.
     */
    public String getProcInstId_() {
        return this.procInstId_;
    }

    /**
     * Setter for property executionId_.
     *
     * @param executionId_ Value to set for property executionId_.
     */
    public void setExecutionId_(String executionId_) {
        this.executionId_ = executionId_;
    }

    /**
     * Getter for property executionId_.
     *
     * @return Value for property executionId_.
     */
    public String getExecutionId_() {
        return this.executionId_;
    }

    /**
     * Setter for property name_.
     *
     * @param name_ Value to set for property name_.
     */
    public void setName_(String name_) {
        this.name_ = name_;
    }

    /**
     * Getter for property name_.
     *
     * @return Value for property name_.
     */
    public String getName_() {
        return this.name_;
    }

    /**
     * Setter for property parentTaskId_.
     *
     * @param parentTaskId_ Value to set for property parentTaskId_.
     */
    public void setParentTaskId_(String parentTaskId_) {
        this.parentTaskId_ = parentTaskId_;
    }

    /**
     * Getter for property parentTaskId_.
     *
     * @return Value for property parentTaskId_.
     */
    public String getParentTaskId_() {
        return this.parentTaskId_;
    }

    /**
     * Setter for property description_.
     *
     * @param description_ Value to set for property description_.
     */
    public void setDescription_(String description_) {
        this.description_ = description_;
    }

    /**
     * Getter for property description_.
     *
     * @return Value for property description_.
     */
    public String getDescription_() {
        return this.description_;
    }

    /**
     * Setter for property owner_.
     *
     * @param owner_ Value to set for property owner_.
     */
    public void setOwner_(String owner_) {
        this.owner_ = owner_;
    }

    /**
     * Getter for property owner_.
     *
     * @return Value for property owner_.
     */
    public String getOwner_() {
        return this.owner_;
    }

    /**
     * Setter for property assignee_.
     *
     * @param assignee_ Value to set for property assignee_.
     */
    public void setAssignee_(String assignee_) {
        this.assignee_ = assignee_;
    }

    /**
     * Getter for property assignee_.
     *
     * @return Value for property assignee_.
     */
    public String getAssignee_() {
        return this.assignee_;
    }

    /**
     * Setter for property startTime_.
     *
     * @param startTime_ Value to set for property startTime_.
     */
    public void setStartTime_(Date startTime_) {
        this.startTime_ = startTime_;
    }

    /**
     * Getter for property startTime_.
     *
     * @return Value for property startTime_.
     */
    public Date getStartTime_() {
        return this.startTime_;
    }

    /**
     * Setter for property claimTime_.
     *
     * @param claimTime_ Value to set for property claimTime_.
     */
    public void setClaimTime_(Date claimTime_) {
        this.claimTime_ = claimTime_;
    }

    /**
     * Getter for property claimTime_.
     *
     * @return Value for property claimTime_.
     */
    public Date getClaimTime_() {
        return this.claimTime_;
    }

    /**
     * Setter for property endTime_.
     *
     * @param endTime_ Value to set for property endTime_.
     */
    public void setEndTime_(Date endTime_) {
        this.endTime_ = endTime_;
    }

    /**
     * Getter for property endTime_.
     *
     * @return Value for property endTime_.
     */
    public Date getEndTime_() {
        return this.endTime_;
    }

    /**
     * Setter for property duration_.
     *
     * @param duration_ Value to set for property duration_.
     */
    public void setDuration_(Long duration_) {
        this.duration_ = duration_;
    }

    /**
     * Getter for property duration_.
     *
     * @return Value for property duration_.
     */
    public Long getDuration_() {
        return this.duration_;
    }

    /**
     * Setter for property deleteReason_.
     *
     * @param deleteReason_ Value to set for property deleteReason_.
     */
    public void setDeleteReason_(String deleteReason_) {
        this.deleteReason_ = deleteReason_;
    }

    /**
     * Getter for property deleteReason_.
     *
     * @return Value for property deleteReason_.
     */
    public String getDeleteReason_() {
        return this.deleteReason_;
    }

    /**
     * Setter for property priority_.
     *
     * @param priority_ Value to set for property priority_.
     */
    public void setPriority_(Long priority_) {
        this.priority_ = priority_;
    }

    /**
     * Getter for property priority_.
     *
     * @return Value for property priority_.
     */
    public Long getPriority_() {
        return this.priority_;
    }

    /**
     * Setter for property dueDate_.
     *
     * @param dueDate_ Value to set for property dueDate_.
     */
    public void setDueDate_(Date dueDate_) {
        this.dueDate_ = dueDate_;
    }

    /**
     * Getter for property dueDate_.
     *
     * @return Value for property dueDate_.
     */
    public Date getDueDate_() {
        return this.dueDate_;
    }

    /**
     * Setter for property formKey_.
     *
     * @param formKey_ Value to set for property formKey_.
     */
    public void setFormKey_(String formKey_) {
        this.formKey_ = formKey_;
    }

    /**
     * Getter for property formKey_.
     *
     * @return Value for property formKey_.
     */
    public String getFormKey_() {
        return this.formKey_;
    }

    /**
     * Setter for property category_.
     *
     * @param category_ Value to set for property category_.
     */
    public void setCategory_(String category_) {
        this.category_ = category_;
    }

    /**
     * Getter for property category_.
     *
     * @return Value for property category_.
     */
    public String getCategory_() {
        return this.category_;
    }

    /**
     * Setter for property tenantId_.
     *
     * @param tenantId_ Value to set for property tenantId_.
     */
    public void setTenantId_(String tenantId_) {
        this.tenantId_ = tenantId_;
    }

    /**
     * Getter for property tenantId_.
     *
     * @return Value for property tenantId_.
     */
    public String getTenantId_() {
        return this.tenantId_;
    }
}
