/*
 * Persistence DTO for lcp_business_menu_item rows, each placing one function code and name under a
 * system code inside a business menu, with its own sort number.
 */
package com.elteto.lcp.ws.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zennomex.hap.system.dto.BaseDTO;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;


/**
 * 业务菜单项：业务菜单下某系统的一个功能；提交时按菜单编码删除后重写
 */
@ExtensionAttribute(disable = true)
@Table(name = "lcp_business_menu_item")
public class BusinessMenuItem extends BaseDTO {

    /**
     * Serialized as a JSON string, which keeps 64-bit ids exact on the client side.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * Holds the owning menu's code rather than its id, so changing a menu's code means updating
     * its items' codes as well.
     */
    private String businessMenuCode;
    private String functionCode;
    private String functionName;
    /**
     * Refers to the system by its code only; the readable name is held in the transient
     * systemName.
     */
    private String systemCode;
    /**
     * Orders items within their menu; boxed, so null has to be allowed for when sorting.
     */
    private Long sortNum;
    /**
     * Transient: not a column, so a value set here is kept in memory only and never saved.
     */
    @Transient
    private String systemName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBusinessMenuCode() {
        return businessMenuCode;
    }

    public void setBusinessMenuCode(String businessMenuCode) {
        this.businessMenuCode = businessMenuCode;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public Long getSortNum() {
        return sortNum;
    }

    public void setSortNum(Long sortNum) {
        this.sortNum = sortNum;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }
}
