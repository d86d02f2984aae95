/*
 * Value object pairing a modileCode with a list of role ids, with equality and hash code built
 * from both fields.
 */
package com.elteto.lcp.common.vo;

import javax.persistence.Transient;

import java.io.Serializable;
import java.util.Objects;
import java.util.List;

/**
 * 钉钉应用功能（按角色与移动端编码查询）
 */
public class DingVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String modileCode;
    @Transient
    private List<Long> roleId;

    public String getModileCode() {
        return modileCode;
    }

    public void setModileCode(String modileCode) {
        this.modileCode = modileCode;
    }

    public List<Long> getRoleId() {
        return roleId;
    }

    public void setRoleId(List<Long> roleId) {
        this.roleId = roleId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DingVo)) {
            return false;
        }
        DingVo other = (DingVo) o;
        // List equality is order-sensitive, so role ids [1, 2] and [2, 1] make two otherwise equal
        // DingVo values unequal; two null fields count as equal.
        return Objects.equals(modileCode, other.modileCode) && Objects.equals(roleId, other.roleId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(modileCode, roleId);
    }
}
