/*
 * Plain bean for one relation row that ties a unit code and an MDM code to a department ID, with
 * length caps of 20, 20 and 50 characters. Unlike the other DTOs here, it has no table annotation
 * and does not extend BaseDTO.
 */
package com.elteto.lcp.dingding.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import javax.persistence.Id;

import org.hibernate.validator.constraints.Length;

//crud对应的关联表
public class DdDeptRelation {

    /**
     * Serialized to JSON as a string so that large long keys keep every digit in JavaScript
     * clients, whose numbers lose precision above 2^53.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long relationId;

    @Length(max = 20)
    private String unitCode;

    @Length(max = 20)
    @JsonSerialize(using = ToStringSerializer.class)
    private String ddDeptId;

    @Length(max = 50)
    private String mdmCode;

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }

    public Long getRelationId() {
        return relationId;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setMdmCode(String mdmCode) {
        this.mdmCode = mdmCode;
    }

    public String getMdmCode() {
        return mdmCode;
    }

    public String getDdDeptId() {
        return ddDeptId;
    }

    public void setDdDeptId(String ddDeptId) {
        this.ddDeptId = ddDeptId;
    }
}
