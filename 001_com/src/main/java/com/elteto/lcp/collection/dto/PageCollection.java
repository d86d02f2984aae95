/*
 * Persistent entity for one saved page: the system, employee and function codes, plus the page's
 * name and URL. It extends BaseDTO, maps to lcp_page_collection through @Table, and has extension
 * attributes switched off. Apart from the key's annotations, the fields are plain values with
 * trivial accessors.
 */
package com.elteto.lcp.collection.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zennomex.hap.system.dto.BaseDTO;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;

import javax.persistence.Id;
import javax.persistence.Table;


/**
 * <p> 页面收藏：员工收藏的某系统页面
 */
@ExtensionAttribute(disable = true)
@Table(name = "lcp_page_collection")
public class PageCollection extends BaseDTO {

    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    private String sysCode;
    private String employeeCode;
    private String functionCode;
    private String pageName;
    private String pageUrl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
