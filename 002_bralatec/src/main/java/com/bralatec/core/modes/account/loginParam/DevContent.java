/*
 * Describes a device's operating system with four strings, which fastjson writes under keys
 * matching the field names; DevInfo holds one as its Info value.
 */
package com.bralatec.core.modes.account.loginParam;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralatec.core.modes.base.NdBaseMode;

public class DevContent extends NdBaseMode {
    /**
     * Each field starts as an empty string rather than null, so a DevContent that was never filled
     * in still produces all four keys, since fastjson leaves out null values by default.
     */
    private String OSType = "";
    private String OSPlatform = "";
    private String OSArch = "";
    private String OSRelease = "";


    @JSONField(name = "OSType")
    public String getOSType() {
        return OSType;
    }

    public void setOSType(String OSType) {
        this.OSType = OSType;
    }

    @JSONField(name = "OSPlatform")
    public String getOSPlatform() {
        return OSPlatform;
    }

    public void setOSPlatform(String OSPlatform) {
        this.OSPlatform = OSPlatform;
    }

    @JSONField(name = "OSArch")
    public String getOSArch() {
        return OSArch;
    }

    public void setOSArch(String OSArch) {
        this.OSArch = OSArch;
    }

    @JSONField(name = "OSRelease")
    public String getOSRelease() {
        return OSRelease;
    }

    public void setOSRelease(String OSRelease) {
        this.OSRelease = OSRelease;
    }
}
