/*
 * Maps a row of lcp_business_type_manage, which assigns a business type code to a unit and,
 * optionally, to a department. typeCode and unitCode are required, while deptCode may be empty.
 * authLevel and authCheck are not columns; they carry authorization values with each scope row, as
 * in the lists passed to IBusinessTypeManageService.assignForDept and assignForLevel.
 */
package com.elteto.lcp.business.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * 业务类型管理范围实体
 *
 */
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_business_type_manage")
public class BusinessTypeManage extends BaseDTO {

    public static final String FIELD_ID = "id";

    public static final String FIELD_TYPE_CODE = "typeCode";

    public static final String FIELD_UNIT_CODE = "unitCode";

    public static final String FIELD_DEPT_CODE = "deptCode";

    /**
     * Written to JSON as a string, so Long keys keep every digit in JavaScript clients.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * The 60-character limit matches BusinessType.typeCode.
     */
    @Length(max = 60)
    @NotEmpty
    private String typeCode;

    @Length(max = 50)
    @NotEmpty
    private String unitCode;

    /**
     * Not marked NotEmpty, so a row may name a unit without a department.
     */
    @Length(max = 50)
    private String deptCode;

    /**
     * Transient and a String, like BusinessAuthLevel.authLevel; it is never saved to this table.
     */
    @Transient
    private String authLevel;

    @Transient
    private String authCheck;


    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptCode() {
        return deptCode;
    }


    public String getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(String authLevel) {
        this.authLevel = authLevel;
    }

    public String getAuthCheck() {
        return authCheck;
    }

    public void setAuthCheck(String authCheck) {
        this.authCheck = authCheck;
    }
}
