/*
 * Holds one row of table lcp_wfl_fuction_dept_emp: an employee code and name together with a
 * wflFuctionDeptId, the same field name and type as the key of WflFuctionDept. The function and
 * department codes and names are @Transient here. They are filled and read on the object only and
 * are never written to this table. The two codes carry the same Chinese aliases used in
 * WflFuctionDept. Accessors pass values through unchanged.
 */
package com.elteto.lcp.activiti.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.elteto.lcp.common.annotation.ExtensionNotEmpty;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.validator.constraints.Length;

@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_wfl_fuction_dept_emp")
public class WflFuctionDeptEmp extends BaseDTO {

    public static final String FIELD_WFL_FUCTION_DEPT_EMP_ID = "wflFuctionDeptEmpId";
    public static final String FIELD_WFL_FUCTION_DEPT_ID = "wflFuctionDeptId";
    public static final String FIELD_EMP_CODE = "empCode";
    public static final String FIELD_EMP_NAME = "empName";

    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long wflFuctionDeptEmpId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long wflFuctionDeptId;

    @Length(max = 64)
    @ExtensionNotEmpty(alias = "员工编码")
    private String empCode;

    @Length(max = 64)
    private String empName;
    
    @Transient
    private String checked;
    
    /**
     * Not a column of this table. The alias matches the one on WflFuctionDept.fuctionCode.
     */
    @Transient
    @ExtensionNotEmpty(alias = "职能编码")
    private String fuctionCode;
     
    @Transient
    private String fuctionName;
    
    @Transient
    @ExtensionNotEmpty(alias = "部门编码")
    private String deptCode;
    
    @Transient
    private String deptName;

    public void setWflFuctionDeptEmpId(Long wflFuctionDeptEmpId) {
        this.wflFuctionDeptEmpId = wflFuctionDeptEmpId;
    }

    public Long getWflFuctionDeptEmpId() {
        return wflFuctionDeptEmpId;
    }

    public void setWflFuctionDeptId(Long wflFuctionDeptId) {
        this.wflFuctionDeptId = wflFuctionDeptId;
    }

    public Long getWflFuctionDeptId() {
        return wflFuctionDeptId;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getEmpName() {
        return empName;
    }

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getFuctionCode() {
		return fuctionCode;
	}

	public void setFuctionCode(String fuctionCode) {
		this.fuctionCode = fuctionCode;
	}

	public String getFuctionName() {
		return fuctionName;
	}

	public void setFuctionName(String fuctionName) {
		this.fuctionName = fuctionName;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
}
