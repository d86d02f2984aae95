package com.elteto.lcp.integration.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Carries the same extension annotation pair as SystemIntegration.
 */
@Table(name = "lcp_system_integration_ext")
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false )
public class SystemIntegrationExt extends BaseDTO {
    public static final String FIELD_ID = "id";
    public static final String FIELD_SYSTEM_CODE = "systemCode";
    public static final String FIELD_CODE = "code";
    public static final String FIELD_STYLE = "style";
    public static final String FIELD_TASK_NAME = "taskName";
    public static final String FIELD_PAGE_URL = "pageUrl";
    public static final String FIELD_DATA_URL = "dataUrl";

    /**
     * Serialized to JSON as a string, like the id of SystemIntegration.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private  Long id;
    /**
     * 系统编码
     */
    @NotEmpty
    @Length(max = 255)
    private String systemCode;
    /**
     * 任务状态样式
     */
    @Length(max = 20)
    private String style;
    /**
     * 任务名称
     */
    @Length(max = 40)
    private String taskName;
    /**
     * 待办任务页面地址
     */
    @Length(max = 1024)
    private String pageUrl;
    /**
     * 待办/异常任务获取接口地址
     */
    @Length(max = 1024)
    private String dataUrl;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    /**
     * Must be non-empty and at most 255 characters, the same limit as
     * SystemIntegration.systemCode.
     */
    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getSystemCode() {
        return systemCode;
    }

    /**
     * Stored with no checks; the Ext query compares style by exact string, so a difference in case
     * or spacing places a row after the four ranked styles.
     */
    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyle() {
        return style;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getDataUrl() {
        return dataUrl;
    }

}
