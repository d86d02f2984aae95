/*
 * Maps one row of lcp_dd_group. Besides the group's name, owner, creator, chat identifiers and
 * status, it stores employee-attribute columns such as department, company, rank, occupation,
 * position, age range, gender and hire date. Column names follow the camel-hump style from the
 * mapper configuration, so ownerCode maps to owner_code. Fields marked @Transient are never
 * written; they carry request-only data such as a date window, the members to save, members to
 * remove and a list of department codes. Each getter and setter only copies its field.
 */
package com.elteto.lcp.dingding.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.springframework.format.annotation.DateTimeFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 钉钉群：群成员由员工条件（部门、公司、职级……）选出
 */
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_dd_group")
public class DdGroup extends BaseDTO {

    /**
     * Written to JSON as a string, so ids above 2^53 reach JavaScript clients without being
     * rounded.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    private String groupName;
    private String chatId;
    private String openConversationId;
    private String ownerCode;
    private String ownerName;
    private String chatBannedType;
    private String status;
    private String createrCode;
    private String createrName;
    private String deptCode;
    private String companyCode;
    private String staffRank;
    private String occupation;
    private String staffLevel;
    private String address;
    private String positCode;
    private String politicalStatus;
    /**
     * Hire date is kept as text rather than Date, so no date pattern applies and its format is
     * whatever the caller sends.
     */
    private String hiredate;
    private String marriage;
    private String employeeCode;
    private String employeeName;
    /**
     * Under the camel-hump style these map to the create_time and update_time columns.
     */
    private Date createTime;
    private Date updateTime;
    /**
     * Age bounds are boxed, so an unset bound stays null instead of becoming 0.
     */
    private Integer ageFrom;
    private Integer ageTo;
    /**
     * Gender is held as a numeric code, boxed so it can be left unset.
     */
    private Long gender;
    @Transient
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date startDate;
    @Transient
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date endDate;
    /**
     * Members to save with the group. It stays null unless the caller sets it, unlike
     * deleteMemberList.
     */
    @Transient
    private List<DdGroupMember> groupMemberList;
    /**
     * Starts as an empty list, so callers can add to it or iterate over it without a null check.
     */
    @Transient
    private List<DdGroupMember> deleteMemberList = new ArrayList<>();
    /**
     * A list form next to the single deptCode column; it is not stored.
     */
    @Transient
    private List<String> deptCodeList;
    /**
     * Employee codes held together in one string rather than a list; not stored.
     */
    @Transient
    private String delEmpCodes;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getOpenConversationId() {
        return openConversationId;
    }

    public void setOpenConversationId(String openConversationId) {
        this.openConversationId = openConversationId;
    }

    public String getOwnerCode() {
        return ownerCode;
    }

    public void setOwnerCode(String ownerCode) {
        this.ownerCode = ownerCode;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getChatBannedType() {
        return chatBannedType;
    }

    public void setChatBannedType(String chatBannedType) {
        this.chatBannedType = chatBannedType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreaterCode() {
        return createrCode;
    }

    public void setCreaterCode(String createrCode) {
        this.createrCode = createrCode;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getStaffRank() {
        return staffRank;
    }

    public void setStaffRank(String staffRank) {
        this.staffRank = staffRank;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getStaffLevel() {
        return staffLevel;
    }

    public void setStaffLevel(String staffLevel) {
        this.staffLevel = staffLevel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPositCode() {
        return positCode;
    }

    public void setPositCode(String positCode) {
        this.positCode = positCode;
    }

    public String getPoliticalStatus() {
        return politicalStatus;
    }

    public void setPoliticalStatus(String politicalStatus) {
        this.politicalStatus = politicalStatus;
    }

    public String getHiredate() {
        return hiredate;
    }

    public void setHiredate(String hiredate) {
        this.hiredate = hiredate;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getAgeFrom() {
        return ageFrom;
    }

    public void setAgeFrom(Integer ageFrom) {
        this.ageFrom = ageFrom;
    }

    public Integer getAgeTo() {
        return ageTo;
    }

    public void setAgeTo(Integer ageTo) {
        this.ageTo = ageTo;
    }

    public Long getGender() {
        return gender;
    }

    public void setGender(Long gender) {
        this.gender = gender;
    }

    /**
     * The date window lives only on this object and is never written to lcp_dd_group.
     */
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns the list itself, not a copy, so changes made by the caller show up on this object.
     */
    public List<DdGroupMember> getGroupMemberList() {
        return groupMemberList;
    }

    public void setGroupMemberList(List<DdGroupMember> groupMemberList) {
        this.groupMemberList = groupMemberList;
    }

    /**
     * Returns the live list, so adding to it changes this object directly.
     */
    public List<DdGroupMember> getDeleteMemberList() {
        return deleteMemberList;
    }

    /**
     * Replaces the list wholesale; passing null brings back the null that the initial empty list
     * avoids.
     */
    public void setDeleteMemberList(List<DdGroupMember> deleteMemberList) {
        this.deleteMemberList = deleteMemberList;
    }

    public List<String> getDeptCodeList() {
        return deptCodeList;
    }

    public void setDeptCodeList(List<String> deptCodeList) {
        this.deptCodeList = deptCodeList;
    }

    public String getDelEmpCodes() {
        return delEmpCodes;
    }

    public void setDelEmpCodes(String delEmpCodes) {
        this.delEmpCodes = delEmpCodes;
    }
}
