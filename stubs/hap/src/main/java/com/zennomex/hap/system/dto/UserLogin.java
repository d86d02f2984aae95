/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.dto;

import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;

import java.util.Date;

/**
 * A sign-in record (table sys_user_login).
 */
@Table(name = "sys_user_login")
public class UserLogin extends BaseDTO {

    @Id
    private Long loginId;
    private Long userId;
    private Date loginTime;
    private String ip;
    private String userAgent;

    public Long getLoginId() {
        return loginId;
    }

    public void setLoginId(Long loginId) {
        this.loginId = loginId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Date getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
