/*
 * Row of lcp_dd_notify_mapper that ties a process instance, its node and an optional task to a
 * notification task ID, with the user names and agent it was sent to, a status and a type.
 * DdNotifyMapperMapper reads these rows and sets their status by notify task ID. Validation
 * requires every ID except taskId to be non-empty.
 */
package com.elteto.lcp.dingding.dto;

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
 * 智能提醒对应map
 */
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_dd_notify_mapper")
public class DdNotifyMapper extends BaseDTO {

    /**
     * Property names written as strings for code that refers to these fields by name; each must
     * match the field it names, or lookups by that name break.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_PROCESS_INSTANCE_ID = "processInstanceId";
    public static final String FIELD_TASK_ID = "taskId";
    public static final String FIELD_NOTIFY_TASK_ID = "notifyTaskId";
    public static final String FIELD_USER_NAME = "userName";
    public static final String FIELD_NODE_ID = "nodeId";

    //定义通知类型
    public static final String NOTIFY_TYPE_SUSPEND = "suspend";

    /**
     * Values for the type field, which allows 20 characters, so any new value must stay within
     * that length.
     */
    public static final String NOTIFY_TYPE_TODO = "todo";

    public static final String NOTIFY_TYPE_COPY = "copy";

    public static final String NOTIFY_TYPE_URGE = "urge";


    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    @NotEmpty
    @Length(max = 64)
    private String processInstanceId;

    @Length(max = 64)
    private String taskId;

    /**
     * DdNotifyMapperMapper.updateStatus takes this value together with a new status, so it is the
     * key for status changes.
     */
    @NotEmpty
    @Length(max = 64)
    private String notifyTaskId;

    @NotEmpty
    @Length(max = 1024)
    private String userName;

    @NotEmpty
    @Length(max = 255)
    private String nodeId;

    @NotEmpty
    @Length(max = 64)
    private String agentId;

    /**
     * Validation caps status at 6 characters; values passed straight to updateStatus are not
     * checked by this annotation.
     */
    @Length(max = 6)
    private String status;

    @Length(max = 20)
    private String type;

    public void setId(Long id) {

        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setNotifyTaskId(String notifyTaskId) {
        this.notifyTaskId = notifyTaskId;
    }

    public String getNotifyTaskId() {
        return notifyTaskId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
