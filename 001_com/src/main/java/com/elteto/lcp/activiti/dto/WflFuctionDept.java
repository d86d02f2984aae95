/*
 * Holds one row of table lcp_wfl_fuction_dept, pairing a function code and name with a department
 * code and name, plus a type string. The persisted fields carry Bean Validation, query and
 * extension annotations. unitName and functionDeptIdList are marked @Transient, so they are not
 * mapped to columns and live only on the object or in JSON. Getters and setters store and return
 * values unchanged and do no checks of their own. The constraints take effect only when a
 * validator runs over the object.
 */
package com.elteto.lcp.activiti.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.elteto.lcp.common.annotation.ExtensionNotEmpty;
import com.zennomex.hap.mybatis.annotation.Condition;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_wfl_fuction_dept")
public class WflFuctionDept extends BaseDTO {

    /**
     * Each constant equals the Java property name it stands for, so renaming a field means
     * renaming its constant too.
     */
    public static final String FIELD_WFL_FUCTION_DEPT_ID = "wflFuctionDeptId";
    public static final String FIELD_FUCTION_CODE = "fuctionCode";
    public static final String FIELD_FUCTION_NAME = "fuctionName";
    public static final String FIELD_DEPT_CODE = "deptCode";
    public static final String FIELD_DEPT_NAME = "deptName";

    /**
     * Primary key. ToStringSerializer writes it as a JSON string, so ids above 2^53 keep every
     * digit in JavaScript clients.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long wflFuctionDeptId;

    @NotEmpty
    @Length(max = 64)
    @Condition(operator = "LIKE")
    @ExtensionNotEmpty(alias = "职能编码")
    private String fuctionCode;

    @Length(max = 64)
    @Condition(operator = "LIKE")
    private String fuctionName;

    /**
     * fuctionType carries no constraint, so validation accepts null or a value of any length.
     */
    private String fuctionType;
    public String getFuctionType() {
		return fuctionType;
	}

	public void setFuctionType(String fuctionType) {
		this.fuctionType = fuctionType;
	}

    /**
     * Same rules as fuctionCode: it must be non-empty and at most 64 characters. The alias means
     * "department code".
     */
    @NotEmpty
    @Length(max = 64)
    @Condition(operator = "LIKE")
    @ExtensionNotEmpty(alias = "部门编码")
    private String deptCode;

    @Length(max = 64)
    @Condition(operator = "LIKE")
    private String deptName;

    @Transient
    private String unitName;
    
    @Transient
    private List<String>  functionDeptIdList;

    public void setWflFuctionDeptId(Long wflFuctionDeptId) {
        this.wflFuctionDeptId = wflFuctionDeptId;
    }

    public Long getWflFuctionDeptId() {
        return wflFuctionDeptId;
    }

    public void setFuctionCode(String fuctionCode) {
        this.fuctionCode = fuctionCode;
    }

    public String getFuctionCode() {
        return fuctionCode;
    }

    public void setFuctionName(String fuctionName) {
        this.fuctionName = fuctionName;
    }

    public String getFuctionName() {
        return fuctionName;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

	public List<String> getFunctionDeptIdList() {
		return functionDeptIdList;
	}

	public void setFunctionDeptIdList(List<String> functionDeptIdList) {
		this.functionDeptIdList = functionDeptIdList;
	}
}
