package com.bralatec.core.modes.userGroup.configParam.baseMember;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One member to add to a group: its role, whether it is an admin (1/0) and its id, serialised under the key
 * "targetId" (the caller renames that key to Oid or Uid).
 */
public class NdMember {
    private int RoleId;
    private int IsAdmin;
    private int targetId;

    public NdMember(int roleId, int isAdmin, int targetId) {
        this.RoleId = roleId;
        this.IsAdmin = isAdmin;
        this.targetId = targetId;
    }

    @JSONField(name = "Rid")
    public int getRoleId() {
        return RoleId;
    }

    @JSONField(name = "IsAdmin")
    public int getIsAdmin() {
        return IsAdmin;
    }

    @JSONField(name = "targetId")
    public int getTargetId() {
        return targetId;
    }
}
