/*
 * Describes a device for LoginInfo: a name, a numeric type, an app id, a verification string and a
 * DevContent under Info. Fastjson writes each of them under the capitalized key named in the
 * getter annotation.
 */
package com.bralatec.core.modes.account.loginParam;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralatec.core.modes.base.NdBaseMode;

public class DevInfo  extends NdBaseMode {
    private String Name;
    private int Type;
    private String AppId;
    private String Verification;
    private DevContent Info;

    @JSONField(name = "Info")
    public DevContent getInfo() {
        return Info;
    }

    public void setInfo(DevContent info) {
        Info = info;
    }

    /**
     * Both constructors create a fresh DevContent, so Info is non-null unless setInfo(null) is
     * called. This one leaves Name, AppId and Verification null and Type at 0, so only the
     * four-argument constructor fills them.
     */
    public DevInfo() {
        this.Info = new DevContent();
    }

    public DevInfo(String Name,int Type, String AppId, String Verification) {
        this.Name = Name;
        this.Type = Type;
        this.AppId = AppId;
        this.Verification = Verification;
        this.Info = new DevContent();
    }

    @JSONField(name = "Name")
    public String getName() {
        return Name;
    }

    // The following setters leave the fields unchanged; values are set through the constructor.
    public void setName(String Name) {
    }

    @JSONField(name = "Type")
    public int getType() {
        return Type;
    }

    public void setType(String Type) {
    }

    @JSONField(name = "AppId")
    public String getAppId() {
        return AppId;
    }

    public void setAppId(String AppId) {
    }

    @JSONField(name = "Verification")
    public String getVerification() {
        return Verification;
    }

    public void setVerification(String Verification) {
    }
}
