/*
 * Entity for table lcp_wfl_model_ext, holding extra settings for a process model keyed by
 * procCode: a short name, an icon, a flag for outside use and a mobile apply link. It extends
 * BaseDTO, and the two @Transient fields, key and name, are filled in by callers for display and
 * are not stored.
 */
package com.elteto.lcp.activiti.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zennomex.hap.system.dto.BaseDTO;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;


/**
 * 流程模型扩展.
 */
@ExtensionAttribute(disable = true)
@Table(name = "lcp_wfl_model_ext")
public class WflModelExt extends BaseDTO {

    /**
     * Serialized by Jackson as a JSON string, so a 64-bit id such as 9007199254740993 is not
     * rounded by JavaScript clients, whose numbers are exact only up to 2^53.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * The link from these settings to a process model; nothing here enforces that it is unique.
     */
    private String procCode;
    private String shortName;
    private String icon;
    /**
     * Kept as a String rather than a boolean, so it can hold whatever code value callers store;
     * this class does not check it.
     */
    private String outerUseEnabled;
    private String mobileApplyUrl;
    /**
     * Not stored; it has to be set by the caller every time this object is built.
     */
    @Transient
    private String key;
    @Transient
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProcCode() {
        return procCode;
    }

    public void setProcCode(String procCode) {
        this.procCode = procCode;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getOuterUseEnabled() {
        return outerUseEnabled;
    }

    public void setOuterUseEnabled(String outerUseEnabled) {
        this.outerUseEnabled = outerUseEnabled;
    }

    public String getMobileApplyUrl() {
        return mobileApplyUrl;
    }

    public void setMobileApplyUrl(String mobileApplyUrl) {
        this.mobileApplyUrl = mobileApplyUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
