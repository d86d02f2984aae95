/*
 * Entity for table lcp_wfl_role_model, which links a role code to a process code to grant a role
 * access to a process. The two stored codes carry @ExtensionNotEmpty with display aliases, while
 * the @Transient fields (role name, key, name, a checked marker and a list of role codes) carry
 * display and request data that is not stored.
 */
package com.elteto.lcp.activiti.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionNotEmpty;
import com.zennomex.hap.system.dto.BaseDTO;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import java.util.List;

/**
 * 角色流程权限.
 */
@ExtensionAttribute(disable = true)
@Table(name = "lcp_wfl_role_model")
public class WflRoleModel extends BaseDTO {

    /**
     * Serialized by Jackson as a JSON string so that large 64-bit ids stay exact in JavaScript.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * The alias is the display label given to the annotation for this column.
     */
    @ExtensionNotEmpty(alias = "角色编码")
    private String roleCode;
    @ExtensionNotEmpty(alias = "流程编码")
    private String procCode;
    @Transient
    private String roleName;
    @Transient
    private String key;
    @Transient
    private String name;
    /**
     * A String rather than a boolean; this class does not limit which values it holds.
     */
    @Transient
    private String checked;
    /**
     * Lets one request carry several role codes at once, apart from the single stored roleCode.
     */
    @Transient
    private List<String> roleCodeList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getProcCode() {
        return procCode;
    }

    public void setProcCode(String procCode) {
        this.procCode = procCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public List<String> getRoleCodeList() {
        return roleCodeList;
    }

    public void setRoleCodeList(List<String> roleCodeList) {
        this.roleCodeList = roleCodeList;
    }
}
