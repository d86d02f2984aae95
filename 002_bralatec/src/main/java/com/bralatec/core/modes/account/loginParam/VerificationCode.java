/*
 * Holds a server reply: an error code and message, site, company and tenant details, a status
 * flag, a ticket, and captcha data including an image as a Base64 string. Unlike most models here
 * it does not extend NdBaseMode, so it is not Serializable.
 */
package com.bralatec.core.modes.account.loginParam;

import com.alibaba.fastjson.annotation.JSONField;

public class VerificationCode {
    /**
     * code is a boxed Integer, so it stays null when no value was set instead of defaulting to 0.
     */
    private Integer code ;                  //错误代码
    private String msg;                     //错误信息
    private String SiteName;                //网站名称
    private String AppUrl;                //网站地址
    private String CompanyName;                //公司名称
    private String JumpUrl;                //跳转地址
    /**
     * Status is a primitive boolean, so an unset value reads as false through isStatus.
     */
    private boolean Status;
    private String TenantName;
    private String Ticket;
    private String captchavalue;
    private String captchaid;
    private String ImgBase64;      //返回的图片


    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSiteName() {
        return SiteName;
    }

    public void setSiteName(String siteName) {
        SiteName = siteName;
    }

    public String getAppUrl() {
        return AppUrl;
    }

    public void setAppUrl(String appUrl) {
        AppUrl = appUrl;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getJumpUrl() {
        return JumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        JumpUrl = jumpUrl;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    public String getTenantName() {
        return TenantName;
    }

    public void setTenantName(String tenantName) {
        TenantName = tenantName;
    }

    public String getTicket() {
        return Ticket;
    }

    public void setTicket(String ticket) {
        Ticket = ticket;
    }

    public String getImgBase64() {
        return ImgBase64;
    }

    public void setImgBase64(String imgBase64) {
        ImgBase64 = imgBase64;
    }

    @JSONField(name = "Captchaid")
    public String getCaptchaid() {
        return captchaid;
    }

    public void setCaptchaid(String captchaid) {
        this.captchaid = captchaid;
    }

    @JSONField(name = "Captchavalue")
    public String getCaptchavalue() {
        return captchavalue;
    }

    public void setCaptchavalue(String captchavalue) {
        this.captchavalue = captchavalue;
    }
}
