/*
 * Persistence DTO for lcp_wx_openid_relation rows linking an openId to a mobile number and an
 * employee code, with a type and a delete flag kept as strings, plus an unmapped verification
 * code.
 */
package com.elteto.lcp.weixin.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zennomex.hap.system.dto.BaseDTO;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;


/**
 * @Description 微信openId与手机号（员工）的绑定关系
 */
@Table(name = "lcp_wx_openid_relation")
@ExtensionAttribute(disable = true)
public class WxOpenidRelation extends BaseDTO {

    /**
     * Sent in JSON as a string, so large ids are not rounded by clients that hold numbers as
     * doubles.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    private String openId;
    private String mobile;
    /**
     * A string flag rather than a boolean; nothing in this class limits which values it takes.
     */
    private String isDelete;
    private String type;
    private String employeeCode;
    /**
     * Transient, so it is not mapped to a column: a value set here is neither written to nor read
     * from the table.
     */
    @Transient
    private String verificationCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
