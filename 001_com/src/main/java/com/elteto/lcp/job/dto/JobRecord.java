/*
 * Holds one row of the lcp_job_record table describing a scheduled job. It records the job's name,
 * group and class, its timing fields, repeat settings or cron expression, its job data and three
 * pairs of notification flag and receiver list. Bean Validation annotations bound the string
 * lengths and are checked only when a validator runs, such as in the controller's submit endpoint.
 * The FIELD_ constants name properties for code that refers to them by string.
 */
package com.elteto.lcp.job.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * 定时任务记录表DTO
 *
 */
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_job_record")
public class JobRecord extends BaseDTO {
    /**
     * Each constant equals the Java property name. The six notification fields have no constant.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_JOB_NAME = "jobName";
    public static final String FIELD_JOB_GROUP = "jobGroup";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_PRIORITY = "priority";
    public static final String FIELD_START_TIME = "startTime";
    public static final String FIELD_END_TIME = "endTime";
    public static final String FIELD_JOB_DATA = "jobData";
    public static final String FIELD_REPEAT_COUNT = "repeatCount";
    public static final String FIELD_REPEAT_INTERVAL = "repeatInterval";
    public static final String FIELD_CRON_EXPRESSION = "cronExpression";
    public static final String FIELD_JOB_CLASS_NAME = "jobClassName";


    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * A null or empty name fails validation, and a name may be at most 200 characters.
     */
    @NotEmpty
    @Length(max = 200)
    private String jobName;

    @Length(max = 200)
    private String jobGroup;

    @Length(max = 250)
    private String jobClassName;

    @Length(max = 250)
    private String description;

    private Long priority;

    private Long startTime;

    private Long endTime;

    /**
     * Allows up to 65535 characters, far more than any other text field here.
     */
    @Length(max = 65535)
    private String jobData;

    /**
     * repeatCount and repeatInterval sit beside cronExpression. Nothing in this class checks that
     * only one timing style is filled.
     */
    private Long repeatCount;

    private Long repeatInterval;

    @Length(max = 120)
    private String cronExpression;

    /**
     * Limited to one character. The other two enable flags follow the same rule.
     */
    @Length(max = 1)
    private String executeNotifyEnable;

    @Length(max = 4000)
    private String executeNotifyReceiver;

    @Length(max = 1)
    private String completeNotifyEnable;

    @Length(max = 4000)
    private String completeNotifyReceiver;

    @Length(max = 1)
    private String exceptionNotifyEnable;

    @Length(max = 4000)
    private String exceptionNotifyReceiver;

    /**
     * Setters store values as given. The annotations on the fields only take effect when a
     * validator is run over the object.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobGroup(String jobGroup) {
        this.jobGroup = jobGroup;
    }

    public String getJobGroup() {
        return jobGroup;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public Long getPriority() {
        return priority;
    }

    public void setPriority(Long priority) {
        this.priority = priority;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setJobData(String jobData) {
        this.jobData = jobData;
    }

    public String getJobData() {
        return jobData;
    }

    public void setRepeatCount(Long repeatCount) {
        this.repeatCount = repeatCount;
    }

    public Long getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatInterval(Long repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    public Long getRepeatInterval() {
        return repeatInterval;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public String getJobClassName() {
        return jobClassName;
    }

    public void setJobClassName(String jobClassName) {
        this.jobClassName = jobClassName;
    }

    public String getExecuteNotifyEnable() {
        return executeNotifyEnable;
    }

    public void setExecuteNotifyEnable(String executeNotifyEnable) {
        this.executeNotifyEnable = executeNotifyEnable;
    }

    public String getExecuteNotifyReceiver() {
        return executeNotifyReceiver;
    }

    public void setExecuteNotifyReceiver(String executeNotifyReceiver) {
        this.executeNotifyReceiver = executeNotifyReceiver;
    }

    public String getCompleteNotifyEnable() {
        return completeNotifyEnable;
    }

    public void setCompleteNotifyEnable(String completeNotifyEnable) {
        this.completeNotifyEnable = completeNotifyEnable;
    }

    public String getCompleteNotifyReceiver() {
        return completeNotifyReceiver;
    }

    public void setCompleteNotifyReceiver(String completeNotifyReceiver) {
        this.completeNotifyReceiver = completeNotifyReceiver;
    }

    public String getExceptionNotifyEnable() {
        return exceptionNotifyEnable;
    }

    public void setExceptionNotifyEnable(String exceptionNotifyEnable) {
        this.exceptionNotifyEnable = exceptionNotifyEnable;
    }

    /**
     * Paired with exceptionNotifyEnable. The class does not require a receiver when that flag is
     * set.
     */
    public String getExceptionNotifyReceiver() {
        return exceptionNotifyReceiver;
    }

    public void setExceptionNotifyReceiver(String exceptionNotifyReceiver) {
        this.exceptionNotifyReceiver = exceptionNotifyReceiver;
    }
}
