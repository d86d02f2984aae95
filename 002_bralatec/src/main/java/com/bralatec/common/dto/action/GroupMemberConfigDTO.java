/*
 * Holds one member's settings inside a group: the member's space id, role id and admin flag, all
 * supplied by the single constructor. The boolean uses the isAdmin and setAdmin pair, so bean
 * introspection sees it as a property named admin.
 */
package com.bralatec.common.dto.action;

public class GroupMemberConfigDTO {

    // 用户空间id
    private int targetId;

    // 用户的组织内角色id
    private int roleId;

    // 用户的 是否是组织管理员
    private boolean isAdmin;

    public GroupMemberConfigDTO(int targetId, int roleId, boolean isAdmin) {
        this.targetId = targetId;
        this.roleId = roleId;
        this.isAdmin = isAdmin;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }
}
