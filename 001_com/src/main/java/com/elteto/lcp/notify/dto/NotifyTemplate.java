/*
 * Stores one notification template as a row of lcp_notify_template, with Bean Validation on its
 * text columns. templateCode and name must be non-empty and at most 40 characters. The body has
 * separate content and mobileContent fields, and whitelist and blacklist strings of up to 4000
 * characters each. The class has only plain accessors and no logic.
 */
package com.elteto.lcp.notify.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.elteto.lcp.common.annotation.ExtensionNotEmpty;
import com.zennomex.hap.mybatis.annotation.Condition;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_notify_template")
public class NotifyTemplate extends BaseDTO {
    /**
     * Each constant equals a Java property name; mobileContent, whitelist, blacklist and noPush
     * have none.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_TEMPLATE_CODE = "templateCode";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_TARGET_TYPE = "targetType";
    public static final String FIELD_CONTENT = "content";
    public static final String FIELD_ENABLE_FLAG = "enableFlag";
    public static final String FIELD_IS_DELETE = "isDelete";

    /**
     * Written to JSON as a string so that long ids are not rounded by clients that parse numbers
     * as doubles.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * The ExtensionNotEmpty alias values are Chinese labels meaning template code, template name
     * and target client.
     */
    @NotEmpty
    @Length(max = 40)
    @Condition(operator = "LIKE")
    @ExtensionNotEmpty(alias = "模板编码")
    private String templateCode;

    @NotEmpty
    @Length(max = 40)
    @Condition(operator = "LIKE")
    @ExtensionNotEmpty(alias = "模板名称")
    private String name;

    @Length(max = 20)
    @ExtensionNotEmpty(alias = "目标客户端")
    private String targetType;

    @Length(max = 65535)
    private String content;

    @Length(max = 65535)
    private String mobileContent;

    /**
     * At most one character, so a flag value longer than a single character fails validation.
     */
    @Length(max = 1)
    private String enableFlag;
    
    /**
     * whitelist and blacklist are single strings of up to 4000 characters each; nothing in this
     * class splits or checks them.
     */
    @Length(max = 4000)
    private String whitelist;
    
    @Length(max = 4000)
    private String blacklist;

    /**
     * Here noPush is a stored column of up to 65535 characters, whereas NotifyMessageRecord keeps
     * a transient field with the same name.
     */
    @Length(max = 65535)
    private String noPush;

    /**
     * Has no validation and may be null.
     */
    private String isDelete;

    public String getNoPush() {
        return noPush;
    }
    public void setNoPush(String noPush) {
        this.noPush = noPush;
    }
    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setEnableFlag(String enableFlag) {
        this.enableFlag = enableFlag;
    }

    public String getEnableFlag() {
        return enableFlag;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getMobileContent() {
        return mobileContent;
    }

    public void setMobileContent(String mobileContent) {
        this.mobileContent = mobileContent;
    }
    
    
    public String getWhitelist() {
		return whitelist;
	}
	public void setWhitelist(String whitelist) {
		this.whitelist = whitelist;
	}
	public String getBlacklist() {
		return blacklist;
	}
	public void setBlacklist(String blacklist) {
		this.blacklist = blacklist;
	}
  
    
    
}
