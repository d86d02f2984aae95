/*
 * Persistence entity mapped through the JPA @Table annotation to lcp_dd_process_inst. Each row
 * pairs a workflow process instance (processInstanceId) with its counterpart dd-side instance
 * (ddProcessInstanceId). It also records the template code, originator, title, link, business key,
 * starter, start time, status and result of that pairing. The class extends BaseDTO and only
 * carries data through plain getters and setters, with no logic of its own. Its two class-level
 * extension annotations carry opposite disable flags.
 */
package com.elteto.lcp.dingding.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;

import java.util.Date;

/**
 * 钉钉待办实例（工作流实例对应的钉钉实例）
 */
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_dd_process_inst")
public class DdProcessInst extends BaseDTO {

    /**
     * ToStringSerializer writes this id into JSON as a string, so a JavaScript client does not
     * lose precision on long values above 2^53.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * Stored as a Long here, whereas JsApiSignatureVo and NotifyVo hold agentId as a String.
     */
    private Long agentId;
    /**
     * Workflow-side instance id; DdProcessTask carries the same pair of instance-id fields as this
     * class, so tasks can be matched to an instance by either id.
     */
    private String processInstanceId;
    private String ddProcessInstanceId;
    /**
     * Same field name as DdProcessTemplate.processCode, so an instance can be matched to its
     * template by this value.
     */
    private String processCode;
    private String originatorUserId;
    private String title;
    private String url;
    private String businessKey;
    private String startUser;
    private Date startTime;
    private String status;
    private String result;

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

    public String getProcessCode() {
        return processCode;
    }

    public void setProcessCode(String processCode) {
        this.processCode = processCode;
    }

    public String getOriginatorUserId() {
        return originatorUserId;
    }

    public void setOriginatorUserId(String originatorUserId) {
        this.originatorUserId = originatorUserId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getStartUser() {
        return startUser;
    }

    public void setStartUser(String startUser) {
        this.startUser = startUser;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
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
}
