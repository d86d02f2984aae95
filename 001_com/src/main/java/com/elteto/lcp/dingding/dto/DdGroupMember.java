/*
 * Maps one row of lcp_dd_group_member. Each row ties an employee, with company and department
 * codes and names, to a group id, and also carries a member status and the same chat identifier
 * fields as DdGroup. Transient fields hold request-only data that is never written: a
 * department-code list, employee codes to remove and an owner code.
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

import java.util.List;

/**
 * 钉钉群成员（memberType 1 在群，0 被排除）
 */
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_dd_group_member")
public class DdGroupMember extends BaseDTO {

    /**
     * Both ids are written to JSON as strings, so values above 2^53 reach JavaScript clients
     * without rounding.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * Under the camel-hump style this maps to the group_id column.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long groupId;
    /**
     * Boxed, so a row read without this column set gives null rather than 0.
     */
    private Integer memberType;
    private String employeeCode;
    private String employeeName;
    private String companyCode;
    private String companyName;
    private String deptCode;
    private String deptName;
    private String memberStatus;
    /**
     * Chat identifiers are stored on every member row as well as on the group.
     */
    private String chatId;
    private String openConversationId;
    /**
     * None of these three fields is a column; they travel only with a request.
     */
    @Transient
    private List<String> deptCodeList;
    @Transient
    private String delEmpCodes;
    /**
     * ownerCode is a stored column on DdGroup but transient here, so it is never saved with a
     * member.
     */
    @Transient
    private String ownerCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the boxed value; a comparison such as getMemberType() == 1 unboxes it and throws
     * NullPointerException when it is null.
     */
    public Integer getMemberType() {
        return memberType;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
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

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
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

    public String getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(String memberStatus) {
        this.memberStatus = memberStatus;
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

    public String getOwnerCode() {
        return ownerCode;
    }

    public void setOwnerCode(String ownerCode) {
        this.ownerCode = ownerCode;
    }
}
