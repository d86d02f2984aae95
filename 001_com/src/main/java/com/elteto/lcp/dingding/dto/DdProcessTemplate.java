/*
 * Persistence entity for lcp_dd_process_template, recording a process template by its processCode
 * with a display name and description, scoped to an agentId. It extends BaseDTO and only holds
 * data through getters and setters.
 */
package com.elteto.lcp.dingding.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;


/**
 * 钉钉待办流程模板
 */
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_dd_process_template")
public class DdProcessTemplate extends BaseDTO {

    /**
     * Id written to JSON as a string by ToStringSerializer so long values stay exact in browsers.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    private Long agentId;
    /**
     * Matches DdProcessInst.processCode, which is how an instance finds its template row.
     */
    private String processCode;
    private String name;
    private String description;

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

    public String getProcessCode() {
        return processCode;
    }

    public void setProcessCode(String processCode) {
        this.processCode = processCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
