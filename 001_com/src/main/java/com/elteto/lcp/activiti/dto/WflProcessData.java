/*
 * Entity for table lcp_wfl_process_data: one name and value string pair attached to a process
 * instance and a system code. Lists of these rows are what WflBaseInst carries in processDataList.
 */
package com.elteto.lcp.activiti.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zennomex.hap.system.dto.BaseDTO;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import javax.persistence.Id;
import javax.persistence.Table;


/**
 * 流程实例数据.
 */
@ExtensionAttribute(disable = true)
@Table(name = "lcp_wfl_process_data")
public class WflProcessData extends BaseDTO {

    /**
     * Written to JSON as a string so that 64-bit ids survive JavaScript number precision.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * The process instance together with systemCode scopes each name; nothing here stops the same
     * name from appearing twice.
     */
    private String procInstId;
    private String systemCode;
    private String name;
    /**
     * Always a String; callers must convert any typed value both ways themselves.
     */
    private String value;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProcInstId() {
        return procInstId;
    }

    public void setProcInstId(String procInstId) {
        this.procInstId = procInstId;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
