/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.hr.dto;

import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Organisation unit (borrowed minimal version: the members the workflow calls).
 */
@Table(name = "hr_org_unit")
public class HrOrgUnit extends BaseDTO implements Cloneable {

    @Id
    private Long unitId;
    private String unitCode;
    private String name;
    private String parentCode;
    private String deptLevel;
    private String parentDeptLevel;
    private String businessType;
    private String mainCharge;
    private String hostCode;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getDeptLevel() {
        return deptLevel;
    }

    public void setDeptLevel(String deptLevel) {
        this.deptLevel = deptLevel;
    }

    public String getParentDeptLevel() {
        return parentDeptLevel;
    }

    public void setParentDeptLevel(String parentDeptLevel) {
        this.parentDeptLevel = parentDeptLevel;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getMainCharge() {
        return mainCharge;
    }

    public void setMainCharge(String mainCharge) {
        this.mainCharge = mainCharge;
    }

    public String getHostCode() {
        return hostCode;
    }

    public void setHostCode(String hostCode) {
        this.hostCode = hostCode;
    }

    @Override
    public HrOrgUnit clone() {
        try {
            return (HrOrgUnit) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
