/*
 * Describes a person being added to an organization: whether the entry is an internal member space
 * or a natural-person space, the person's role in the organization, the initial space quota, and
 * the user or space id. The only constructor takes all four values, so the field initialisers are
 * always overwritten. @JSONField keeps each JSON key in its capitalised form. The nested
 * Permission class holds three flags, for modify, delete and add.
 */
package com.bralatec.common.dto.action;

import com.alibaba.fastjson.annotation.JSONField;

public class OrganizationMemberDTO {

    /**
     * 添加类型，
     * 0 内部成员空间
     * 1 自然人空间
     * 默认 0
     */
    private int UserType = 0;

    /**
     * 该用户在组织内的角色
     * 1 管理员
     * 2 普通人员
     * 默认 2
     */
    private int UserRoleId = 2;

    /**
     * 初始化空间容量
     * 默认 0
     */
    private int UserSpace = 0;

    /**
     * 成员最终形态为加入
     * 0 此Id为成员空间Id，
     * 否则为 人员Id
     * 默认 0
     */
    private int UserId = 0;


    public OrganizationMemberDTO(int userType, int userRoleId, int userSpace, int userId) {
        UserType = userType;
        UserRoleId = userRoleId;
        UserSpace = userSpace;
        UserId = userId;
    }

    @JSONField(name = "UserType")
    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    @JSONField(name = "UserRoleId")
    public int getUserRoleId() {
        return UserRoleId;
    }

    public void setUserRoleId(int userRoleId) {
        UserRoleId = userRoleId;
    }

    @JSONField(name = "UserSpace")
    public int getUserSpace() {
        return UserSpace;
    }

    public void setUserSpace(int userSpace) {
        UserSpace = userSpace;
    }

    @JSONField(name = "UserId")
    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }


    /**
     * Declared as a non-static inner class, so each Permission instance needs an enclosing
     * OrganizationMemberDTO and is created as dto.new Permission(). All three flags start false
     * until they are set.
     */
    public class Permission {
        private boolean CanModify = false;

        private boolean CanDelete = false;

        private boolean CanAdd = false;

        @JSONField(name = "CanModify")
        public boolean isCanModify() {
            return CanModify;
        }

        public void setCanModify(boolean canModify) {
            CanModify = canModify;
        }

        @JSONField(name = "CanDelete")
        public boolean isCanDelete() {
            return CanDelete;
        }

        public void setCanDelete(boolean canDelete) {
            CanDelete = canDelete;
        }


        @JSONField(name = "CanAdd")
        public boolean isCanAdd() {
            return CanAdd;
        }

        public void setCanAdd(boolean canAdd) {
            CanAdd = canAdd;
        }
    }
}
