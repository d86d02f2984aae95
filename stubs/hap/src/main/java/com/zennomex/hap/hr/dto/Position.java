/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.hr.dto;

import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;


/**
 * A position in an org unit (table hr_org_position).
 */
@Table(name = "hr_org_position")
public class Position extends BaseDTO {

    @Id
    private Long positionId;
    private String positionCode;
    private String name;
    private String description;
    private String enabledFlag;
    private String unitCode;
    private String companyCode;
    private String sequenceCode;
    private String poststd;
    private String postStaffing;
    private String buildDate;
    private String hrcancelDate;
    private String employment;
    private String workType;
    private String isKeyPost;
    private String workSumm;
    private String dataType;
    private String dfPostCode;

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public String getPositionCode() {
        return positionCode;
    }

    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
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

    public String getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(String enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getSequenceCode() {
        return sequenceCode;
    }

    public void setSequenceCode(String sequenceCode) {
        this.sequenceCode = sequenceCode;
    }

    public String getPoststd() {
        return poststd;
    }

    public void setPoststd(String poststd) {
        this.poststd = poststd;
    }

    public String getPostStaffing() {
        return postStaffing;
    }

    public void setPostStaffing(String postStaffing) {
        this.postStaffing = postStaffing;
    }

    public String getBuildDate() {
        return buildDate;
    }

    public void setBuildDate(String buildDate) {
        this.buildDate = buildDate;
    }

    public String getHrcancelDate() {
        return hrcancelDate;
    }

    public void setHrcancelDate(String hrcancelDate) {
        this.hrcancelDate = hrcancelDate;
    }

    public String getEmployment() {
        return employment;
    }

    public void setEmployment(String employment) {
        this.employment = employment;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getIsKeyPost() {
        return isKeyPost;
    }

    public void setIsKeyPost(String isKeyPost) {
        this.isKeyPost = isKeyPost;
    }

    public String getWorkSumm() {
        return workSumm;
    }

    public void setWorkSumm(String workSumm) {
        this.workSumm = workSumm;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDfPostCode() {
        return dfPostCode;
    }

    public void setDfPostCode(String dfPostCode) {
        this.dfPostCode = dfPostCode;
    }
}
