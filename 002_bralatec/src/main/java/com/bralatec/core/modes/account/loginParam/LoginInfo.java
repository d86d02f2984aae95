/*
 * Groups the strings U and P with a DevInfo into one object, and fastjson writes each under the
 * key named in its getter annotation. It can be built empty and filled through setters, or built
 * at once with the three-argument constructor.
 */
package com.bralatec.core.modes.account.loginParam;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralatec.core.modes.base.NdBaseMode;

public class LoginInfo extends NdBaseMode {

    private String U;
    private String P;


    /**
     * The field has the same name as its type; Java tells the two apart by context.
     */
    private DevInfo DevInfo;


    public LoginInfo() {
    }

    public LoginInfo(String U, String P, DevInfo devInfo) {
        this.U = U;
        this.P = P;
        this.DevInfo = devInfo;
    }

    @JSONField(name = "U")
    public String getU() {
        return U;
    }

    public void setU(String U) {
        this.U = U;
    }

    @JSONField(name = "P")
    public String getP() {
        return P;
    }

    public void setP(String P) {
        this.P = P;
    }

    @JSONField(name = "DevInfo")
    public DevInfo getDevInfo() {
        return DevInfo;
    }

    public void setDevInfo(DevInfo devInfo) {
        DevInfo = devInfo;
    }
}
