/*
 * Persistent row of table lcp_wfl_custom_btn defining a custom button for a process: the process
 * code it belongs to, the process status it is tied to, its label, its page URL and its sort
 * number. It is a plain entity with accessors only, and the FIELD_ constants name its stored
 * properties as strings.
 */
package com.elteto.lcp.activiti.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * 自定义按钮. <br/>
 *
 */
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_wfl_custom_btn")
public class WflCustomBtn extends BaseDTO {

    public static final String FIELD_ID = "id";
    public static final String FIELD_PROC_CODE = "procCode";
    public static final String FIELD_PROC_STATUS = "procStatus";
    public static final String FIELD_BTN_NAME = "btnName";
    public static final String FIELD_PAGE_URL = "pageUrl";
    public static final String FIELD_SORT_NUM = "sortNum";


    public WflCustomBtn() {
        //default
    }


    /**
     * Primary key, written to JSON as a string through ToStringSerializer.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * Process code is the only property marked NotEmpty; the others may be null.
     */
    @NotEmpty
    @Length(max = 64)
    private String procCode;
    /**
     * Process status is limited to 20 characters, the same bound as the button name.
     */
    @Length(max = 20)
    private String procStatus;
    @Length(max = 20)
    private String btnName;
    @Length(max = 255)
    private String pageUrl;
    /**
     * Sort number has no constraint; ordering by it is left to whoever reads the rows.
     */
    private Long sortNum;

    /**
     * Transient: systemCode is not a column and has no FIELD_ constant.
     */
    @Transient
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

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }
}
