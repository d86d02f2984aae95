/*
 * Holds one row of table lcp_wfl_process_custom_btn: a button name and page url defined for a
 * process code, process status and system code, with an optional sort number. Every String field
 * is @NotEmpty, so validation fails if any of them is null or "". The accessors themselves add no
 * checks.
 */
package com.elteto.lcp.activiti.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_wfl_process_custom_btn")
public class WflProcessCustomBtn extends BaseDTO {

    public static final String FIELD_ID = "id";
    public static final String FIELD_PROC_CODE = "procCode";
    public static final String FIELD_PROC_STATUS = "procStatus";
    public static final String FIELD_BTN_NAME = "btnName";
    public static final String FIELD_PAGE_URL = "pageUrl";
    public static final String FIELD_SORT_NUM = "sortNum";
    public static final String FIELD_SYSTEM_CODE = "systemCode";

    /**
     * Written to JSON as a string, whereas sortNum, a plain Long, is written as a number.
     */
    @Id
    @JsonSerialize(using=ToStringSerializer.class)
    private Long id;

    @NotEmpty
    @Length(max = 64)
    private String procCode;

    /**
     * procStatus and btnName are each capped at 20 characters, so a 21-character button name fails
     * validation.
     */
    @Length(max = 20)
    @NotEmpty
    private String procStatus;

    @Length(max = 20)
    @NotEmpty
    private String btnName;

    /**
     * Non-empty and at most 255 characters. Its content is not checked as a url.
     */
    @Length(max = 255)
    @NotEmpty
    private String pageUrl;

    /**
     * The only unconstrained field, so null passes validation. No ordering rule for equal or
     * missing values is defined here.
     */
    private Long sortNum;

    /**
     * Allows 255 characters, far wider than the 64 allowed for procCode.
     */
    @NotEmpty
    @Length(max = 255)
    private String systemCode;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setProcCode(String procCode) {
        this.procCode = procCode;
    }

    public String getProcCode() {
        return procCode;
    }

    public void setProcStatus(String procStatus) {
        this.procStatus = procStatus;
    }

    public String getProcStatus() {
        return procStatus;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setSortNum(Long sortNum) {
        this.sortNum = sortNum;
    }

    public Long getSortNum() {
        return sortNum;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getSystemCode() {
        return systemCode;
    }

}
