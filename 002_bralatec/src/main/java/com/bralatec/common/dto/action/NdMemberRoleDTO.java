/*
 * Pairs a directory member id with a role id; @JSONField pins both JSON keys to their capitalised
 * names.
 */
package com.bralatec.common.dto.action;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 目录成员角色信息
 */
public class NdMemberRoleDTO {

    // 角色Id
    // 1 : 分享者  2 : 上传下载者  4 : 编辑者  5 : 管理员
    private int MemberRoleId = 2;

    // 成员ID
    private int MemberId = 0;

    /**
     * Arguments come member id first and role id second. The field defaults of 2 and 0 never
     * survive, because this only constructor overwrites both.
     */
    public NdMemberRoleDTO(int memberId, int memberRoleId) {
        MemberRoleId = memberRoleId;
        MemberId = memberId;
    }

    @JSONField(name = "MemberRoleId")
    public int getMemberRoleId() {
        return MemberRoleId;
    }

    public void setMemberRoleId(int memberRoleId) {
        MemberRoleId = memberRoleId;
    }

    @JSONField(name = "MemberId")
    public int getMemberId() {
        return MemberId;
    }

    public void setMemberId(int memberId) {
        MemberId = memberId;
    }
}
