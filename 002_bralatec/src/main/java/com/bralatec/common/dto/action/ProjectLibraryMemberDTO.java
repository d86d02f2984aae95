/*
 * Pairs a project library member's target id with an identity string, both set by the constructor.
 * @JSONField keeps the JSON keys as TargetId and Identity. The identity string is stored
 * unchanged.
 */
package com.bralatec.common.dto.action;

import com.alibaba.fastjson.annotation.JSONField;

public class ProjectLibraryMemberDTO {

    private int TargetId;
    private String Identity;

    public ProjectLibraryMemberDTO(int targetId, String identity) {
        TargetId = targetId;
        Identity = identity;
    }

    @JSONField(name = "TargetId")
    public int getTargetId() {
        return TargetId;
    }

    public void setTargetId(int targetId) {
        TargetId = targetId;
    }

    @JSONField(name = "Identity")
    public String getIdentity() {
        return Identity;
    }

    public void setIdentity(String identity) {
        Identity = identity;
    }
}
