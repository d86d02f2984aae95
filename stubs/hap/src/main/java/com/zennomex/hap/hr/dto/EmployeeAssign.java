/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.hr.dto;

import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;


/**
 * An employee's assignment to a position in an org unit, with the unit path of that unit.
 */
@Table(name = "t_fnd_employee_assign")
public class EmployeeAssign extends BaseDTO {

    @Id
    private Long assignId;
    private String zeroLevelUnit;
    private String oneLevelUnit;
    private String twoLevelUnit;
    private String threeLevelUnit;
    private String fourLevelUnit;
    private String fiveLevelUnit;
    private String oneLevelUnitName;
    private String twoLevelUnitName;
    private String threeLevelUnitName;
    private String employeeCode;
    private String businessType;
    private String unitCode;
    private String unitName;
    private String deptCode;
    private String deptName;
    private String parentOrgCode;
    private String parentOrgName;
    private String positionCode;
    private String dataType;
    private String enabledFlag;
    private String isInJob;
    private String postStat;
    private String primaryPositionFlag;
    private String beginDate;
    private String costCenter;
    private String deposeMode;
    private String description;
    private String dfCode;
    private String endDate;
    private String individualStatus;
    private String jobGrade;
    private String jobMode;
    private String jobType;
    private String mdmCode;
    private String name;
    private String occupation;
    private String pkPsndoc;
    private String postseries;
    private String projectCode;
    private String psncl;
    private String salaryScale;
    private String series;
    private String staffClassifi;
    private String staffRank;
    private String staffRankStartdate;
    private String trialFlag;
    private String trialType;
    private String trnsReason;
    private String trnsType;
    private String workType;
    private String workplace;

    public Long getAssignId() {
        return assignId;
    }

    public void setAssignId(Long assignId) {
        this.assignId = assignId;
    }

    public String getZeroLevelUnit() {
        return zeroLevelUnit;
    }

    public void setZeroLevelUnit(String zeroLevelUnit) {
        this.zeroLevelUnit = zeroLevelUnit;
    }

    public String getOneLevelUnit() {
        return oneLevelUnit;
    }

    public void setOneLevelUnit(String oneLevelUnit) {
        this.oneLevelUnit = oneLevelUnit;
    }

    public String getTwoLevelUnit() {
        return twoLevelUnit;
    }

    public void setTwoLevelUnit(String twoLevelUnit) {
        this.twoLevelUnit = twoLevelUnit;
    }

    public String getThreeLevelUnit() {
        return threeLevelUnit;
    }

    public void setThreeLevelUnit(String threeLevelUnit) {
        this.threeLevelUnit = threeLevelUnit;
    }

    public String getFourLevelUnit() {
        return fourLevelUnit;
    }

    public void setFourLevelUnit(String fourLevelUnit) {
        this.fourLevelUnit = fourLevelUnit;
    }

    public String getFiveLevelUnit() {
        return fiveLevelUnit;
    }

    public void setFiveLevelUnit(String fiveLevelUnit) {
        this.fiveLevelUnit = fiveLevelUnit;
    }

    public String getOneLevelUnitName() {
        return oneLevelUnitName;
    }

    public void setOneLevelUnitName(String oneLevelUnitName) {
        this.oneLevelUnitName = oneLevelUnitName;
    }

    public String getTwoLevelUnitName() {
        return twoLevelUnitName;
    }

    public void setTwoLevelUnitName(String twoLevelUnitName) {
        this.twoLevelUnitName = twoLevelUnitName;
    }

    public String getThreeLevelUnitName() {
        return threeLevelUnitName;
    }

    public void setThreeLevelUnitName(String threeLevelUnitName) {
        this.threeLevelUnitName = threeLevelUnitName;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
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

    public String getParentOrgCode() {
        return parentOrgCode;
    }

    public void setParentOrgCode(String parentOrgCode) {
        this.parentOrgCode = parentOrgCode;
    }

    public String getParentOrgName() {
        return parentOrgName;
    }

    public void setParentOrgName(String parentOrgName) {
        this.parentOrgName = parentOrgName;
    }

    public String getPositionCode() {
        return positionCode;
    }

    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(String enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public String getIsInJob() {
        return isInJob;
    }

    public void setIsInJob(String isInJob) {
        this.isInJob = isInJob;
    }

    public String getPostStat() {
        return postStat;
    }

    public void setPostStat(String postStat) {
        this.postStat = postStat;
    }

    public String getPrimaryPositionFlag() {
        return primaryPositionFlag;
    }

    public void setPrimaryPositionFlag(String primaryPositionFlag) {
        this.primaryPositionFlag = primaryPositionFlag;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getCostCenter() {
        return costCenter;
    }

    public void setCostCenter(String costCenter) {
        this.costCenter = costCenter;
    }

    public String getDeposeMode() {
        return deposeMode;
    }

    public void setDeposeMode(String deposeMode) {
        this.deposeMode = deposeMode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDfCode() {
        return dfCode;
    }

    public void setDfCode(String dfCode) {
        this.dfCode = dfCode;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getIndividualStatus() {
        return individualStatus;
    }

    public void setIndividualStatus(String individualStatus) {
        this.individualStatus = individualStatus;
    }

    public String getJobGrade() {
        return jobGrade;
    }

    public void setJobGrade(String jobGrade) {
        this.jobGrade = jobGrade;
    }

    public String getJobMode() {
        return jobMode;
    }

    public void setJobMode(String jobMode) {
        this.jobMode = jobMode;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getMdmCode() {
        return mdmCode;
    }

    public void setMdmCode(String mdmCode) {
        this.mdmCode = mdmCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getPkPsndoc() {
        return pkPsndoc;
    }

    public void setPkPsndoc(String pkPsndoc) {
        this.pkPsndoc = pkPsndoc;
    }

    public String getPostseries() {
        return postseries;
    }

    public void setPostseries(String postseries) {
        this.postseries = postseries;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getPsncl() {
        return psncl;
    }

    public void setPsncl(String psncl) {
        this.psncl = psncl;
    }

    public String getSalaryScale() {
        return salaryScale;
    }

    public void setSalaryScale(String salaryScale) {
        this.salaryScale = salaryScale;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getStaffClassifi() {
        return staffClassifi;
    }

    public void setStaffClassifi(String staffClassifi) {
        this.staffClassifi = staffClassifi;
    }

    public String getStaffRank() {
        return staffRank;
    }

    public void setStaffRank(String staffRank) {
        this.staffRank = staffRank;
    }

    public String getStaffRankStartdate() {
        return staffRankStartdate;
    }

    public void setStaffRankStartdate(String staffRankStartdate) {
        this.staffRankStartdate = staffRankStartdate;
    }

    public String getTrialFlag() {
        return trialFlag;
    }

    public void setTrialFlag(String trialFlag) {
        this.trialFlag = trialFlag;
    }

    public String getTrialType() {
        return trialType;
    }

    public void setTrialType(String trialType) {
        this.trialType = trialType;
    }

    public String getTrnsReason() {
        return trnsReason;
    }

    public void setTrnsReason(String trnsReason) {
        this.trnsReason = trnsReason;
    }

    public String getTrnsType() {
        return trnsType;
    }

    public void setTrnsType(String trnsType) {
        this.trnsType = trnsType;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getWorkplace() {
        return workplace;
    }

    public void setWorkplace(String workplace) {
        this.workplace = workplace;
    }
}
