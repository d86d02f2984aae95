/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.account.dto;

import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;


/**
 * A role given to every holder of a position (table sys_role_position); checked Y assigns it to them.
 */
@Table(name = "sys_role_position")
public class RolePosition extends BaseDTO {

    @Id
    private Long rolePositionId;
    private Long roleId;
    private String roleCode;
    private String positionCode;
    private String checked;

    public Long getRolePositionId() {
        return rolePositionId;
    }

    public void setRolePositionId(Long rolePositionId) {
        this.rolePositionId = rolePositionId;
    }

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

    public String getPositionCode() {
        return positionCode;
    }

    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }
}
