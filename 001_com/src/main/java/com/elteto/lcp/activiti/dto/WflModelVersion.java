/*
 * Entity for table lcp_wfl_model_version that records a version number for a process key. The id
 * is written to JSON as a string, so large values keep full precision in JavaScript clients.
 */
package com.elteto.lcp.activiti.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zennomex.hap.system.dto.BaseDTO;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import javax.persistence.Id;
import javax.persistence.Table;


/**
 * 流程模型版本.
 */
@ExtensionAttribute(disable = true)
@Table(name = "lcp_wfl_model_version")
public class WflModelVersion extends BaseDTO {

    /**
     * ToStringSerializer turns the Long into a JSON string, so ids above 2^53 are not rounded.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    private String processKey;
    /**
     * A boxed Long, so it stays null until set; nothing here checks that it is positive or rises.
     */
    private Long version;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProcessKey() {
        return processKey;
    }

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}
