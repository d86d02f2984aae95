/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.hr.dto;

import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;


/**
 * An org unit (table hr_org_unit) with its charges; head counts and the parent level are filled by queries.
 */
@Table(name = "hr_org_unit")
public class HrOrgUnit extends BaseDTO {

    @Id
    private Long unitId;
    private String unitCode;
    private String name;
    private String description;
    private Long parentId;
    private String parentCode;
    private String unitCategory;
    private String unitType;
    private Long managerPosition;
    private Long companyId;
    private String companyCodes;
    private String enabledFlag;
    private String hostCode;
    private String mainCharge;
    private String partCharge;
    private String businessType;
    private String deptType;
    private String deptLevel;
    private String dataType;
    private String shortName;
    private String createDate;
    private String deptStaffing;
    private String mnecode;
    private String tel;
    private String address;
    private String deptCancelDate;
    private String deptDuty;
    private String dfDeptCode;
    @Transient
    private String parentDeptLevel;
    @Transient
    private Long empNums;
    @Transient
    private Long empNumsNotPrimary;
    @Transient
    private boolean main;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getUnitCategory() {
        return unitCategory;
    }

    public void setUnitCategory(String unitCategory) {
        this.unitCategory = unitCategory;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public Long getManagerPosition() {
        return managerPosition;
    }

    public void setManagerPosition(Long managerPosition) {
        this.managerPosition = managerPosition;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyCodes() {
        return companyCodes;
    }

    public void setCompanyCodes(String companyCodes) {
        this.companyCodes = companyCodes;
    }

    public String getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(String enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public String getHostCode() {
        return hostCode;
    }

    public void setHostCode(String hostCode) {
        this.hostCode = hostCode;
    }

    public String getMainCharge() {
        return mainCharge;
    }

    public void setMainCharge(String mainCharge) {
        this.mainCharge = mainCharge;
    }

    public String getPartCharge() {
        return partCharge;
    }

    public void setPartCharge(String partCharge) {
        this.partCharge = partCharge;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getDeptType() {
        return deptType;
    }

    public void setDeptType(String deptType) {
        this.deptType = deptType;
    }

    public String getDeptLevel() {
        return deptLevel;
    }

    public void setDeptLevel(String deptLevel) {
        this.deptLevel = deptLevel;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDeptStaffing() {
        return deptStaffing;
    }

    public void setDeptStaffing(String deptStaffing) {
        this.deptStaffing = deptStaffing;
    }

    public String getMnecode() {
        return mnecode;
    }

    public void setMnecode(String mnecode) {
        this.mnecode = mnecode;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeptCancelDate() {
        return deptCancelDate;
    }

    public void setDeptCancelDate(String deptCancelDate) {
        this.deptCancelDate = deptCancelDate;
    }

    public String getDeptDuty() {
        return deptDuty;
    }

    public void setDeptDuty(String deptDuty) {
        this.deptDuty = deptDuty;
    }

    public String getDfDeptCode() {
        return dfDeptCode;
    }

    public void setDfDeptCode(String dfDeptCode) {
        this.dfDeptCode = dfDeptCode;
    }

    public String getParentDeptLevel() {
        return parentDeptLevel;
    }

    public void setParentDeptLevel(String parentDeptLevel) {
        this.parentDeptLevel = parentDeptLevel;
    }

    public Long getEmpNums() {
        return empNums;
    }

    public void setEmpNums(Long empNums) {
        this.empNums = empNums;
    }

    public Long getEmpNumsNotPrimary() {
        return empNumsNotPrimary;
    }

    public void setEmpNumsNotPrimary(Long empNumsNotPrimary) {
        this.empNumsNotPrimary = empNumsNotPrimary;
    }

    public boolean isMain() {
        return main;
    }

    public void setMain(boolean main) {
        this.main = main;
    }
}
