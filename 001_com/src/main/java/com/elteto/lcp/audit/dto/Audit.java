/*
 * Carries audit data in both directions. The audit service and mapper take it as a query filter
 * (className, baseKey, ids, headId, releationId) and return lists of it as heads, lines or
 * relations. Head, line and relation fields sit side by side in one flat bean, so which fields a
 * returned row carries depends on the query that produced it. The bean has no logic; every
 * accessor only stores or returns its field.
 */
package com.elteto.lcp.audit.dto;

import java.io.Serializable;

/**
 * 操作审计的头、行记录
 */
public class Audit implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long lineId;
    private Long headId;
    private String auditFieldName;
    private String auditColumn;
    /**
     * Before and after values are held as text, whatever the type of the audited column.
     */
    private String updateBefore;
    private String updateAfter;
    /**
     * The interceptor passes the operation to the service under audit_transaction_type as the
     * SqlCommandType name: INSERT, UPDATE or DELETE.
     */
    private String auditTransactionType;
    private String className;
    /**
     * The record's key as text; the interceptor passes the key column's value to the service as
     * _BASE_VALUE.
     */
    private String baseKey;
    /**
     * One string that carries the keys of several records at once, unlike baseKey, which names a
     * single record.
     */
    private String ids;
    /**
     * The spelling releation stays as it is, because Spring binds request parameters to this
     * setter by name, so renaming it would change the parameter that the relation endpoints
     * accept.
     */
    private Long releationId;
    /**
     * The interceptor takes the user name and id from the current request (_USER_NAME, _USER_ID),
     * not from the audited entity.
     */
    private String userName;
    private String manualExplain;
    private java.util.Date creationDate;
    private String empName;
    private Long createdBy;
    private Long auditVersionNumber;
    private String auditTableType;
    private Integer sequenceSort;

    public Long getLineId() {
        return lineId;
    }

    public void setLineId(Long lineId) {
        this.lineId = lineId;
    }

    public Long getHeadId() {
        return headId;
    }

    public void setHeadId(Long headId) {
        this.headId = headId;
    }

    public String getAuditFieldName() {
        return auditFieldName;
    }

    public void setAuditFieldName(String auditFieldName) {
        this.auditFieldName = auditFieldName;
    }

    public String getAuditColumn() {
        return auditColumn;
    }

    public void setAuditColumn(String auditColumn) {
        this.auditColumn = auditColumn;
    }

    public String getUpdateBefore() {
        return updateBefore;
    }

    public void setUpdateBefore(String updateBefore) {
        this.updateBefore = updateBefore;
    }

    public String getUpdateAfter() {
        return updateAfter;
    }

    public void setUpdateAfter(String updateAfter) {
        this.updateAfter = updateAfter;
    }

    public String getAuditTransactionType() {
        return auditTransactionType;
    }

    public void setAuditTransactionType(String auditTransactionType) {
        this.auditTransactionType = auditTransactionType;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getBaseKey() {
        return baseKey;
    }

    public void setBaseKey(String baseKey) {
        this.baseKey = baseKey;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public Long getReleationId() {
        return releationId;
    }

    public void setReleationId(Long releationId) {
        this.releationId = releationId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getManualExplain() {
        return manualExplain;
    }

    public void setManualExplain(String manualExplain) {
        this.manualExplain = manualExplain;
    }

    public java.util.Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(java.util.Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public Long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Long createdBy) {
        this.createdBy = createdBy;
    }

    public Long getAuditVersionNumber() {
        return auditVersionNumber;
    }

    public void setAuditVersionNumber(Long auditVersionNumber) {
        this.auditVersionNumber = auditVersionNumber;
    }

    public String getAuditTableType() {
        return auditTableType;
    }

    public void setAuditTableType(String auditTableType) {
        this.auditTableType = auditTableType;
    }

    public Integer getSequenceSort() {
        return sequenceSort;
    }

    public void setSequenceSort(Integer sequenceSort) {
        this.sequenceSort = sequenceSort;
    }
}
