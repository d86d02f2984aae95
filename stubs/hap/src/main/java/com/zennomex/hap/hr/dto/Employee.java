/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.hr.dto;

import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import java.util.Date;
import java.util.List;

/**
 * Employee (table HR_EMPLOYEE); the query-only properties are not columns.
 */
@Table(name = "HR_EMPLOYEE")
public class Employee extends BaseDTO {

    @Id
    private Long employeeId;
    private String employeeCode;
    private String name;
    private String mobil;
    private String email;
    private String enabledFlag;
    private Date bornDate;
    private Date joinDate;
    private Date joinWorkDate;
    private String academicDegree;
    private String address;
    private String age;
    private String bankCard;
    private String belongCompany;
    private String censusaddr;
    private String certificateId;
    private String certificateType;
    private String characterrpr;
    private String contry;
    private String dataType;
    private String dfCode;
    private String edu;
    private String endDate;
    private String fileAddress;
    private String gender;
    private String health;
    private String homePhone;
    private String incDecWorkyears;
    private String isInJob;
    private String joinPolityDate;
    private String joinSysDate;
    private String marital;
    private String marriagedate;
    private String nationality;
    private String nativePlace;
    private String officePhone;
    private String orgWorkYears;
    private String permanreside;
    private String polity;
    private String recruitSources;
    private String regulDate;
    private String retireDate;
    private String signAddr;
    private String socialSecurityNum;
    private String status;
    private String unionMember;
    private String usedName;
    private String workYears;
    @Transient
    private String unitName;
    @Transient
    private EmployeeAssign employeeAssign;
    @Transient
    private String employeeCodeEquals;
    @Transient
    private String unitCodeLike;
    @Transient
    private List<String> unitCodeList;

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobil() {
        return mobil;
    }

    public void setMobil(String mobil) {
        this.mobil = mobil;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(String enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public Date getBornDate() {
        return bornDate;
    }

    public void setBornDate(Date bornDate) {
        this.bornDate = bornDate;
    }

    public Date getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(Date joinDate) {
        this.joinDate = joinDate;
    }

    public Date getJoinWorkDate() {
        return joinWorkDate;
    }

    public void setJoinWorkDate(Date joinWorkDate) {
        this.joinWorkDate = joinWorkDate;
    }

    public String getAcademicDegree() {
        return academicDegree;
    }

    public void setAcademicDegree(String academicDegree) {
        this.academicDegree = academicDegree;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getBelongCompany() {
        return belongCompany;
    }

    public void setBelongCompany(String belongCompany) {
        this.belongCompany = belongCompany;
    }

    public String getCensusaddr() {
        return censusaddr;
    }

    public void setCensusaddr(String censusaddr) {
        this.censusaddr = censusaddr;
    }

    public String getCertificateId() {
        return certificateId;
    }

    public void setCertificateId(String certificateId) {
        this.certificateId = certificateId;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getCharacterrpr() {
        return characterrpr;
    }

    public void setCharacterrpr(String characterrpr) {
        this.characterrpr = characterrpr;
    }

    public String getContry() {
        return contry;
    }

    public void setContry(String contry) {
        this.contry = contry;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDfCode() {
        return dfCode;
    }

    public void setDfCode(String dfCode) {
        this.dfCode = dfCode;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getFileAddress() {
        return fileAddress;
    }

    public void setFileAddress(String fileAddress) {
        this.fileAddress = fileAddress;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getIncDecWorkyears() {
        return incDecWorkyears;
    }

    public void setIncDecWorkyears(String incDecWorkyears) {
        this.incDecWorkyears = incDecWorkyears;
    }

    public String getIsInJob() {
        return isInJob;
    }

    public void setIsInJob(String isInJob) {
        this.isInJob = isInJob;
    }

    public String getJoinPolityDate() {
        return joinPolityDate;
    }

    public void setJoinPolityDate(String joinPolityDate) {
        this.joinPolityDate = joinPolityDate;
    }

    public String getJoinSysDate() {
        return joinSysDate;
    }

    public void setJoinSysDate(String joinSysDate) {
        this.joinSysDate = joinSysDate;
    }

    public String getMarital() {
        return marital;
    }

    public void setMarital(String marital) {
        this.marital = marital;
    }

    public String getMarriagedate() {
        return marriagedate;
    }

    public void setMarriagedate(String marriagedate) {
        this.marriagedate = marriagedate;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public String getOrgWorkYears() {
        return orgWorkYears;
    }

    public void setOrgWorkYears(String orgWorkYears) {
        this.orgWorkYears = orgWorkYears;
    }

    public String getPermanreside() {
        return permanreside;
    }

    public void setPermanreside(String permanreside) {
        this.permanreside = permanreside;
    }

    public String getPolity() {
        return polity;
    }

    public void setPolity(String polity) {
        this.polity = polity;
    }

    public String getRecruitSources() {
        return recruitSources;
    }

    public void setRecruitSources(String recruitSources) {
        this.recruitSources = recruitSources;
    }

    public String getRegulDate() {
        return regulDate;
    }

    public void setRegulDate(String regulDate) {
        this.regulDate = regulDate;
    }

    public String getRetireDate() {
        return retireDate;
    }

    public void setRetireDate(String retireDate) {
        this.retireDate = retireDate;
    }

    public String getSignAddr() {
        return signAddr;
    }

    public void setSignAddr(String signAddr) {
        this.signAddr = signAddr;
    }

    public String getSocialSecurityNum() {
        return socialSecurityNum;
    }

    public void setSocialSecurityNum(String socialSecurityNum) {
        this.socialSecurityNum = socialSecurityNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUnionMember() {
        return unionMember;
    }

    public void setUnionMember(String unionMember) {
        this.unionMember = unionMember;
    }

    public String getUsedName() {
        return usedName;
    }

    public void setUsedName(String usedName) {
        this.usedName = usedName;
    }

    public String getWorkYears() {
        return workYears;
    }

    public void setWorkYears(String workYears) {
        this.workYears = workYears;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public EmployeeAssign getEmployeeAssign() {
        return employeeAssign;
    }

    public void setEmployeeAssign(EmployeeAssign employeeAssign) {
        this.employeeAssign = employeeAssign;
    }

    public String getEmployeeCodeEquals() {
        return employeeCodeEquals;
    }

    public void setEmployeeCodeEquals(String employeeCodeEquals) {
        this.employeeCodeEquals = employeeCodeEquals;
    }

    public String getUnitCodeLike() {
        return unitCodeLike;
    }

    public void setUnitCodeLike(String unitCodeLike) {
        this.unitCodeLike = unitCodeLike;
    }

    public List<String> getUnitCodeList() {
        return unitCodeList;
    }

    public void setUnitCodeList(List<String> unitCodeList) {
        this.unitCodeList = unitCodeList;
    }
}
