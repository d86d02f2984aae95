package com.bralatec.core.modes.file.fileShare;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * A user, group or organisation a file is shared with (Org/Group/User ids and names arrive renamed to Target*).
 */
public class FileShareTarget extends NdBaseMode {
    private int TargetId;
    private String TargetName;
    private int RoleId;

    public int getTargetId() {
        return TargetId;
    }

    public void setTargetId(int targetId) {
        TargetId = targetId;
    }

    public String getTargetName() {
        return TargetName;
    }

    public void setTargetName(String targetName) {
        TargetName = targetName;
    }

    public int getRoleId() {
        return RoleId;
    }

    public void setRoleId(int roleId) {
        RoleId = roleId;
    }
}
