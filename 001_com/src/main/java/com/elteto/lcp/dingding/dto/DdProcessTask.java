/*
 * Persistence entity for lcp_dd_process_task, one row per workflow task mirrored as a dd-side
 * to-do. The persisted fields link the task to both process-instance ids, the activity, the
 * assignee, its link, status, result and type. The five fields marked @Transient (ddNotifyTaskId,
 * sourceSystemName, title, handlerUrl, params) are left out of the table mapping and only carry
 * values in memory while the object is passed between callers.
 */
package com.elteto.lcp.dingding.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import java.util.HashMap;


/**
 * 钉钉待办任务
 */
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_dd_process_task")
public class DdProcessTask extends BaseDTO {

    /**
     * Serialized into JSON as a string by ToStringSerializer so long ids stay exact in JavaScript
     * clients.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    private Long agentId;
    /**
     * Dd-side task id held as a Long and persisted, unlike the String ddNotifyTaskId further down,
     * which is transient.
     */
    private Long ddTaskId;
    /**
     * These two instance ids hold the same pair as DdProcessInst, tying the task to its instance
     * on both sides.
     */
    private String processInstanceId;
    private String ddProcessInstanceId;
    /**
     * Workflow task id; together with activityId it says which task and which process step this
     * to-do stands for.
     */
    private String taskId;
    private String activityId;
    private String userName;
    private String url;
    private String status;
    private String result;
    private String type;
    @Transient
    private String ddNotifyTaskId;
    @Transient
    private String sourceSystemName;
    @Transient
    private String title;
    /**
     * Primitive boolean, so it starts false here, whereas NotifyVo.handlerUrl starts true; a task
     * built without setting it reads false.
     */
    @Transient
    private boolean handlerUrl;
    /**
     * Declared as HashMap, the same type as NotifyVo.params, so one can be assigned to the other
     * without conversion.
     */
    @Transient
    private HashMap<String, String> params;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAgentId() {
        return agentId;
    }

    public void setAgentId(Long agentId) {
        this.agentId = agentId;
    }

    public Long getDdTaskId() {
        return ddTaskId;
    }

    public void setDdTaskId(Long ddTaskId) {
        this.ddTaskId = ddTaskId;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getDdProcessInstanceId() {
        return ddProcessInstanceId;
    }

    public void setDdProcessInstanceId(String ddProcessInstanceId) {
        this.ddProcessInstanceId = ddProcessInstanceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDdNotifyTaskId() {
        return ddNotifyTaskId;
    }

    public void setDdNotifyTaskId(String ddNotifyTaskId) {
        this.ddNotifyTaskId = ddNotifyTaskId;
    }

    public String getSourceSystemName() {
        return sourceSystemName;
    }

    public void setSourceSystemName(String sourceSystemName) {
        this.sourceSystemName = sourceSystemName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHandlerUrl() {
        return handlerUrl;
    }

    public void setHandlerUrl(boolean handlerUrl) {
        this.handlerUrl = handlerUrl;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
}
