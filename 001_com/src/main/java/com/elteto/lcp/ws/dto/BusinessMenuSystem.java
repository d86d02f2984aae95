/*
 * Holds one row of table lcp_business_menu_system, which ties a business menu, by its code, to a
 * system code with a sort number. BusinessMenuServiceImpl.batchSubmit deletes these rows by
 * businessMenuCode and saves the kept ones again as new rows.
 * BusinessMenuSystemMapper.queryByBusinessMenuCode reads them back. Fields marked @Transient are
 * not table columns; they carry display values such as the system name alongside a row.
 */
package com.elteto.lcp.ws.dto;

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

@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_business_menu_system")
public class BusinessMenuSystem extends BaseDTO {

    public static final String FIELD_ID = "id";
    public static final String FIELD_BUSINESS_MENU_CODE = "businessMenuCode";
    public static final String FIELD_SYSTEM_CODE = "systemCode";
    public static final String FIELD_SORT_NUM = "sortNum";

    //
    // 业务字段
    // ------------------------------------------------------------------------------

    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    @NotEmpty
    @Length(max = 40)
    private String businessMenuCode;

    @NotEmpty
    @Length(max = 255)
    private String systemCode;

    private Long sortNum;

    /**
     * Not stored; batchSubmit sets it to an empty string whenever the system code is null or
     * empty.
     */
    @Transient
    private String systemName;

    /**
     * Like the transient fields after it, this is held only in memory and never written to the
     * table.
     */
    @Transient
    private String iconLink;
    @Transient
    private String menuLink;
    @Transient
    private String menuType;
    @Transient
    private String panelPcLink;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setBusinessMenuCode(String businessMenuCode) {
        this.businessMenuCode = businessMenuCode;
    }

    public String getBusinessMenuCode() {
        return businessMenuCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public void setSortNum(Long sortNum) {
        this.sortNum = sortNum;
    }

    public Long getSortNum() {
        return sortNum;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getMenuLink() {
        return menuLink;
    }

    public void setMenuLink(String menuLink) {
        this.menuLink = menuLink;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public String getPanelPcLink() {
        return panelPcLink;
    }

    public void setPanelPcLink(String panelPcLink) {
        this.panelPcLink = panelPcLink;
    }
}
