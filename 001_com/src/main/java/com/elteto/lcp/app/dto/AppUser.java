/*
 * DTO for a quick-login app user mapped to table lcp_app_user; each row ties a user name and
 * device IMEI to a salted, hashed PIN. The plain PIN and the push client id are transient inputs
 * used by the service and are not stored. The FIELD_ constants give the property names as strings.
 */
package com.elteto.lcp.app.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.validator.constraints.Length;

/**
 * AppUser
 * APP应用用户DTO
 *
 */
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_app_user")
public class AppUser extends BaseDTO {

    /**
     * 字段名称常量_ID
     */
    public static final String FIELD_ID = "id";
    /**
     * 字段名称常量_USER_NAME
     */
    public static final String FIELD_USER_NAME = "userName";
    /**
     * 字段名称常量_PIN_ENCRYPTED
     */
    public static final String FIELD_PIN_ENCRYPTED = "pinEncrypted";
    /**
     * 字段名称常量_IMEI
     */
    public static final String FIELD_IMEI = "imei";
    /**
     * 字段名称常量_SALT
     */
    public static final String FIELD_SALT = "salt";

    /**
     * 主键
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * 用户名
     */
    @Length(max = 40)
    private String userName;

    /**
     * 加密的登录用的PIN码
     */
    @Length(max = 100)
    private String pinEncrypted;

    /**
     * 注册的手机IMEI码
     */
    @Length(max = 64)
    private String imei;

    /**
     * 加密PIN码时使用的盐值
     */
    @Length(max = 40)
    private String salt;

    /**
     * 临时字段-登录用的PIN码
     */
    @Transient
    private String pin;


    /**
     * 临时字段-用户推送消息标识(CID)
     * 绑定别名时与系统配置的AppId一起使用
     */
    @Transient
    private String clientId;

    /**
     * ToStringSerializer writes the id to JSON as a string. On first registration the service
     * fills it from primaryKeyService.generateSnowId().
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The service stores the 64-character hex SHA-256 of the PIN followed by the salt, which fits
     * the 100-character limit.
     */
    public void setPinEncrypted(String pinEncrypted) {
        this.pinEncrypted = pinEncrypted;
    }

    public String getPinEncrypted() {
        return pinEncrypted;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }

    /**
     * The salt is a 20-character random string, set once at first registration and reused whenever
     * the PIN is reset.
     */
    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getSalt() {
        return salt;
    }

    /**
     * Plain PIN taken from the request; it is transient, so only its hash reaches the table.
     */
    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * Used only as the cid when binding a push alias; not persisted.
     */
    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
