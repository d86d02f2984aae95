/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.function.dto;

import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;


/**
 * A function a role may use (table sys_role_function).
 */
@Table(name = "sys_role_function")
public class RoleFunction extends BaseDTO {

    @Id
    private Long srfId;
    private Long roleId;
    private Long functionId;

    public Long getSrfId() {
        return srfId;
    }

    public void setSrfId(Long srfId) {
        this.srfId = srfId;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public Long getFunctionId() {
        return functionId;
    }

    public void setFunctionId(Long functionId) {
        this.functionId = functionId;
    }
}
