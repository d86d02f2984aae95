/*
 * Maps one row of the lcp_system_integration table to a DTO carrying a system's code, name, icon,
 * menu and task-panel links, task URLs, a client id and secret, plus a transient list of its
 * SystemIntegrationExt rows. Hibernate Validator annotations set the rules the controllers check
 * before saving: systemName and systemCode must be non-empty, while every other string has only a
 * maximum length, so null passes. Both Long fields are serialized to JSON as strings.
 */
package com.elteto.lcp.integration.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * ExtensionAttribute is turned off and ExtensionBaseEnabled is left on with disable = false; the
 * same pair appears on SystemIntegrationExt and WxSystemIntegration.
 */
@Table(name = "lcp_system_integration")
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false )
public class SystemIntegration extends BaseDTO {

    /**
     * Property names as strings; there are ten, so none exists for panelAuthLink, sortNum,
     * enabledFlag, isButton, menuAuthLink, isTab, timeoutTaskUrl, clientId or clientSecret.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_SYSTEM_CODE = "systemCode";            //程序code
    public static final String FIELD_SYSTEM_NAME = "systemName";            //系统名称
    public static final String FIELD_ICON_LINK = "iconLink";                //图标连接
    public static final String FIELD_MENU_TYPE = "menuType";                //菜单类型（内嵌式/外链）
    public static final String FIELD_MENU_LINK = "menuLink";                //菜单链接
    public static final String FIELD_PANEL_TYPE = "panelType";              //任务面板类型（内嵌式/外链）
    public static final String FIELD_PANEL_PC_LINK = "panelPcLink";         //任务面板PC链接
    public static final String FIELD_PANEL_DD_LINK = "panelDdLink";         //任务面板钉钉链接
    public static final String FIELD_TASK_REMIND_URL = "taskRemindUrl";     //任务提醒/提示地址
    /**
     * Written to JSON as a string by ToStringSerializer, so JavaScript clients keep ids above 2^53
     * exact; sortNum is serialized the same way.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private  Long id;
    /**
     * 系统名称
     */
    @NotEmpty
    @Length(max = 60)
    private String systemName;
    /**
     * 程序code
     */
    @NotEmpty
    @Length(max = 255)
    private String systemCode;
    /**
     * 图标连接
     */
    @Length(max = 1024)
    private String iconLink;
    /**
     * 菜单类型（内嵌式/外链）
     */
    @Length(max = 20)
    private String menuType;
    /**
     * 菜单链接
     */
    @Length(max = 1024)
    private String menuLink;
    /**
     * 任务面板类型（内嵌式/外链）
     */
    @Length(max = 20)
    private String panelType;
    /**
     * 任务面板PC链接
     */
    @Length(max = 1024)
    private String panelPcLink;
    /**
     * 任务面板钉钉链接
     */
    @Length(max = 255)
    private String panelDdLink;
    /**
     * 任务提醒/提示地址
     */
    @Length(max = 1024)
    private String taskRemindUrl;
    /**
     * 任务面板授权链接
     */
    @Length(max = 1024)
    private String panelAuthLink;
    /**
     * 排序
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private  Long sortNum;
    @Length(max = 1)
    private String enabledFlag;
    /**
     * 是否为按钮（Y/N）
     */
    @Length(max = 1)
    private String isButton;
    /**
     * 菜单授权API
     */
    @Length(max = 1024)
    private String menuAuthLink;
    /**
     * 是否支持tab页模式（Y/N）
     */
    @Length(max = 1)
    private String isTab;
    /**
     * 超时任务接口地址
     */
    @Length(max = 1024)
    private String timeoutTaskUrl;
    /**
     * api网关分配给子应用的ID
     */
    @Length(max = 64)
    private String clientId;
    /**
     * api网关分配给子应用的密钥
     */
    @Length(max = 64)
    private String clientSecret;
    @Transient
    private List<SystemIntegrationExt> systemIntegrationExtList;
    /**
     * Accessors store and return values as given, with no trimming, null checks or length checks;
     * those limits apply only when a validator runs.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    /**
     * Holds the stored icon value; the query endpoint derives the iconLinkPreview attribute from
     * it through the FastDFS service and leaves this field unchanged.
     */
    public String getIconLink() {
        return iconLink;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuLink(String menuLink) {
        this.menuLink = menuLink;
    }

    public String getMenuLink() {
        return menuLink;
    }

    public void setPanelType(String panelType) {
        this.panelType = panelType;
    }

    public String getPanelType() {
        return panelType;
    }

    public void setPanelPcLink(String panelPcLink) {
        this.panelPcLink = panelPcLink;
    }

    public String getPanelPcLink() {
        return panelPcLink;
    }

    public void setPanelDdLink(String panelDdLink) {
        this.panelDdLink = panelDdLink;
    }

    public String getPanelDdLink() {
        return panelDdLink;
    }

    public void setTaskRemindUrl(String taskRemindUrl) {
        this.taskRemindUrl = taskRemindUrl;
    }

    public String getTaskRemindUrl() {
        return taskRemindUrl;
    }

    /**
     * Sort key with no FIELD_ constant; the query endpoint for these records sets no sort order of
     * its own.
     */
    public Long getSortNum() {
        return sortNum;
    }

    public void setSortNum(Long sortNum) {
        this.sortNum = sortNum;
    }

    /**
     * Returns the transient list as held, which is null unless a caller has set it.
     */
    public List<SystemIntegrationExt> getSystemIntegrationExtList() {
        return systemIntegrationExtList;
    }

    public void setSystemIntegrationExtList(List<SystemIntegrationExt> systemIntegrationExtList) {
        this.systemIntegrationExtList = systemIntegrationExtList;
    }

    public String getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(String enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public String getPanelAuthLink() {
        return panelAuthLink;
    }

    public void setPanelAuthLink(String panelAuthLink) {
        this.panelAuthLink = panelAuthLink;
    }

    public String getIsButton() {
        return isButton;
    }

    public void setIsButton(String isButton) {
        this.isButton = isButton;
    }

    public String getMenuAuthLink() {
        return menuAuthLink;
    }

    public void setMenuAuthLink(String menuAuthLink) {
        this.menuAuthLink = menuAuthLink;
    }

    public String getIsTab() {
        return isTab;
    }

    public void setIsTab(String isTab) {
        this.isTab = isTab;
    }

    public String getTimeoutTaskUrl() {
        return timeoutTaskUrl;
    }

    public void setTimeoutTaskUrl(String timeoutTaskUrl) {
        this.timeoutTaskUrl = timeoutTaskUrl;
    }

    /**
     * clientId and clientSecret are each capped at 64 characters and have no FIELD_ constants.
     */
    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
