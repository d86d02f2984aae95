/*
 * Maps one row of lcp_wx_system_integration: a system code and name, icon and system URLs, a sort
 * number, an enabled flag and further URL and type fields, plus two transient properties that
 * never reach the table. systemCode and systemName must be non-empty and at most 100 characters;
 * the other stored strings have only length limits. enabledFlag carries @Where, which the
 * system-code option list pairs with a WhereField to filter on it.
 */
package com.elteto.lcp.integration.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.mybatis.common.query.Where;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Table(name = "lcp_wx_system_integration")
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false )
public class WxSystemIntegration extends BaseDTO {
    /**
     * Seven property-name constants, one for each of the first seven fields; the later fields have
     * none.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_SYSTEM_CODE = "systemCode";
    public static final String FIELD_SYSTEM_NAME = "systemName";
    public static final String FIELD_ICON_URL = "iconUrl";
    public static final String FIELD_SYSTEM_URL = "systemUrl";
    public static final String FIELD_SORT_NUM = "sortNum";
    public static final String FIELD_ENABLED_FLAG = "enabledFlag";

    /**
     * Serialized to JSON as a string so large ids stay exact in JavaScript clients.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private  Long id;

    @NotEmpty
    @Length(max = 100)
    private String systemCode;

    @NotEmpty
    @Length(max = 100)
    private String systemName;

    @Length(max = 1024)
    private String iconUrl;

    @Length(max = 1024)
    private String systemUrl;

    /**
     * Unlike SystemIntegration.sortNum this is written as a plain JSON number; the paged query
     * orders by its sort_num column ascending.
     */
    private Long sortNum;

    @Length(max = 1)
    @Where
    private String enabledFlag;
    /**
     * 钉钉小程序绑定地址
     */
    @Length(max = 1024)
    private String mobileBindUrl;
    /**
     * 钉钉小程序解绑地址
     */
    @Length(max = 1024)
    private String mobileUnbindUrl;
    /**
     * 系统类型
     */
    @Length(max = 20)
    private String systemType;
    /**
     * 无权限跳转地址
     */
    @Length(max = 1024)
    private String systemAuthUrl;
    /**
     * 跳转系统编码
     */
    @Transient
    private String targetSystemCode;
    /**
     * Transient like targetSystemCode: a plain string with no format checks, held only on the
     * object and never written to the table.
     */
    @Transient
    private String idList;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSystemName() {
        return systemName;
    }

    /**
     * Holds the stored icon value; the query endpoint adds iconUrlPreview from it through the
     * FastDFS service and leaves this field unchanged.
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setSystemUrl(String systemUrl) {
        this.systemUrl = systemUrl;
    }

    public String getSystemUrl() {
        return systemUrl;
    }

    public void setSortNum(Long sortNum) {
        this.sortNum = sortNum;
    }

    public Long getSortNum() {
        return sortNum;
    }


    public void setEnabledFlag(String enabledFlag) {
        this.enabledFlag = enabledFlag;
    }


    public String getEnabledFlag() {
        return enabledFlag;
    }

    public String getMobileBindUrl() {
        return mobileBindUrl;
    }

    public void setMobileBindUrl(String mobileBindUrl) {
        this.mobileBindUrl = mobileBindUrl;
    }

    public String getMobileUnbindUrl() {
        return mobileUnbindUrl;
    }

    public void setMobileUnbindUrl(String mobileUnbindUrl) {
        this.mobileUnbindUrl = mobileUnbindUrl;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getSystemAuthUrl() {
        return systemAuthUrl;
    }

    public void setSystemAuthUrl(String systemAuthUrl) {
        this.systemAuthUrl = systemAuthUrl;
    }

    public String getTargetSystemCode() {
        return targetSystemCode;
    }

    public void setTargetSystemCode(String targetSystemCode) {
        this.targetSystemCode = targetSystemCode;
    }

    public String getIdList() {
        return idList;
    }

    public void setIdList(String idList) {
        this.idList = idList;
    }
}
