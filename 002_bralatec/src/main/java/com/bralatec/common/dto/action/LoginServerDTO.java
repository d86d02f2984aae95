/*
 * Carries login input: user name and password, a tenant (space) name, a server handshake URL, a
 * second-login ticket, client type I, password version V, and captcha fields. Different
 * constructors fill different subsets, for plain credential login, ticket login or a full tenant
 * login. String fields that are not set stay null, except tenantName, which starts as an empty
 * string.
 */
package com.bralatec.common.dto.action;

/**
 * 登录信息
 */
public class LoginServerDTO {

    /**
     * 客户端类型
     */
    private String I;
    /**
     * 密码版本
     * V 参数为加密密码类型
     * 2 为最新加密方法，1 为旧版密码加密方法
     */
    private String V;

    /**
     * 当前企业握手链接
     */
    private String serverurl;

    /**
     * 二次登录票据
     */
    private String ticket;

    /**
     * 邮箱
     */
    private String userName;

    /**
     * 密码
     */
    private String password;


    /**
     * 验证（微信登录）
     */
    private String Captcha;


    /**
     * 验证（微信登录）
     */
    private String CC;

    public String getI() {
        return I;
    }

    public void setI(String i) {
        I = i;
    }

    public String getV() {
        return V;
    }

    public void setV(String v) {
        V = v;
    }

    public String getServerurl() {
        return serverurl;
    }

    public void setServerurl(String serverurl) {
        this.serverurl = serverurl;
    }

    public String getTicket() {
        return ticket;
    }

    // 票据只通过构造方法设置，此处不修改
    public void setTicket(String ticket) {
    }


    /**
     * 空间
     */
    private String tenantName = "";

    public String getTenantName() {
        return tenantName;
    }

    // 空间只通过构造方法设置，此处不修改
    public void setTenantName(String tenantName) {
    }

    /**
     * 构造方法
     */
    public LoginServerDTO() {
    }

    /**
     * 构造方法
     */
    public LoginServerDTO(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * 构造方法
     */
    public LoginServerDTO(String ticket, String i, String v) {
        this.userName = userName;
        this.password = "null";
        this.ticket = ticket;
        I = i;
        V = v;
    }

    /**
     * 构造方法
     */
    public LoginServerDTO(String tenantName, String userName, String password, String tickets, String serverurl) {
        this.userName = userName;
        this.password = password;
        this.tenantName = tenantName;
        this.ticket = tickets;
        this.serverurl = serverurl;
    }

    public String getUserName() {
        return userName;
    }

    public String getCaptcha() {
        return Captcha;
    }

    public void setCaptcha(String captcha) {
        Captcha = captcha;
    }

    public String getCC() {
        return CC;
    }

    public void setCC(String CC) {
        this.CC = CC;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
