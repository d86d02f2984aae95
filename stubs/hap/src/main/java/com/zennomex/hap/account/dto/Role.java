/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.account.dto;

import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Role (table sys_role_b).
 */
@Table(name = "sys_role_b")
public class Role extends BaseDTO {

    @Id
    private Long roleId;
    private String roleCode;
    private String roleName;

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
