/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.hr.dto;

import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * HR organisation unit (table HR_ORG_UNIT): a unit and its parent.
 */
@Table(name = "HR_ORG_UNIT")
public class HrOrgUnit extends BaseDTO {

    @Id
    private Long unitId;
    private String unitCode;
    private String parentCode;

    public Long getUnitId() {
        return unitId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}
