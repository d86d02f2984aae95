/*
 * Wraps a single target id for a library member; @JSONField keeps its JSON key as TargetId, with a
 * capital T.
 */
package com.bralatec.common.dto.action;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 库内用户信息
 */
public class LibraryMember {

    private int TargetId;

    public LibraryMember(int targetId) {
        TargetId = targetId;
    }

    @JSONField(name = "TargetId")
    public int getTargetId() {
        return TargetId;
    }

    public void setTargetId(int targetId) {
        TargetId = targetId;
    }
}
