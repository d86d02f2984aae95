/*
 * Holds one row of table lcp_wfl_function_business, linking a function type and function code, a
 * free-form code value and an employee code and name. No field is @Transient, and none carries
 * @NotEmpty, @NotNull or @ExtensionNotEmpty. Every field is therefore a column and may be null
 * under validation. Only length caps apply.
 */
package com.elteto.lcp.activiti.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;

@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_wfl_function_business")
public class WflFunctionBusiness extends BaseDTO {
    public static final String FIELD_ID = "id";
    public static final String FIELD_FUNCTION_TYPE = "functionType";
    public static final String FIELD_CODE = "code";
    public static final String FIELD_EMP_CODE = "empCode";
    public static final String FIELD_EMP_NAME = "empName";

    /**
     * ToStringSerializer writes the key as a JSON string, so large ids survive JavaScript's number
     * precision.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * functionType allows up to 100 characters, more than the 64 allowed for functionCode.
     */
    @Length(max = 100)
    private String functionType;

    @Length(max = 64)
    private String functionCode;

    /**
     * code allows up to 255 characters, the widest cap in the class; the employee fields allow 64.
     */
    @Length(max = 255)
    private String code;


    @Length(max = 64)
    private String empCode;

    @Length(max = 64)
    private String empName;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public String getFunctionType() {
        return functionType;
    }

	public String getFunctionCode() {
		return functionCode;
	}

	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}

	public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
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

}
