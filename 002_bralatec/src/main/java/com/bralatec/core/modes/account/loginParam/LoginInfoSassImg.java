/*
 * Carries the four values a captcha login needs: account, password, captcha id and the typed
 * captcha answer. Each is a plain string with its own getter and setter.
 */
package com.bralatec.core.modes.account.loginParam;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * SaaS portal login with a captcha (serialised, then AES-encrypted).
 */
public class LoginInfoSassImg extends NdBaseMode {
    private String Account;
    private String Pwd;
    /**
     * CaptchaId and CaptchaValue are stored separately, and nothing here forces both to be set
     * together or checks that they match.
     */
    private String CaptchaId;
    private String CaptchaValue;

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String pwd) {
        Pwd = pwd;
    }

    public String getCaptchaId() {
        return CaptchaId;
    }

    public void setCaptchaId(String captchaId) {
        CaptchaId = captchaId;
    }

    public String getCaptchaValue() {
        return CaptchaValue;
    }

    public void setCaptchaValue(String captchaValue) {
        CaptchaValue = captchaValue;
    }
}
