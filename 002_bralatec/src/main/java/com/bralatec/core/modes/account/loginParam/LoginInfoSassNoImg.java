/*
 * Carries only the account and password strings for a login without a captcha, each stored exactly
 * as passed to its setter with no checks.
 */
package com.bralatec.core.modes.account.loginParam;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * SaaS portal login without a captcha (serialised, then AES-encrypted).
 */
public class LoginInfoSassNoImg extends NdBaseMode {
    private String Account;
    private String Pwd;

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
}
