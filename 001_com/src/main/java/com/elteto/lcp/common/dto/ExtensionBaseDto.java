/*
 * Base transfer object that adds soft-delete and creator/updater bookkeeping columns to BaseDTO:
 * delete flag, creating org, department, unit, creating user and last-updating user. It also
 * carries audit-related values marked @Transient, which are not mapped to columns. Two of those
 * Booleans are read through getters that supply a default when unset: isAudit falls back to false
 * and openAuditNull to true, so callers never get null from either. Subclasses inherit these
 * fields and accessors, and the remaining members are plain get/set pairs.
 */
package com.elteto.lcp.common.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.audit.annotation.AuditExplain;
import com.zennomex.hap.system.dto.BaseDTO;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Transient;

/**
 * @description: 含自定义的dto。主要有以下字段：is_delete，createdOrg，createdByUser，lastUpdatedByUser
 *  isAudit 为前端判断是否显示审批
 */
public class ExtensionBaseDto extends BaseDTO implements Serializable {

    /**
     * 字段名称
     */
    public final static String FIELD_IS_DELETE = "isDelete";
    public final static String FIELD_CREATED_ORG = "createdOrg";
    public final static String FIELD_CREATED_BY_USER  = "createdByUser";
    public final static String FIELD_LAST_UPDATED_BY_USER  = "lastUpdatedByUser";
    public final static String FIELD_LAST_MANUAL_EXPLAIN  = "manualExplain";

    /**
     * A fixed serialVersionUID keeps Java serialization compatible across recompiles; changing it
     * makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 3830629736064001019L;
    /**
     * 逻辑删除字段
     */
    @Column
    @AuditExplain("是否删除")
    private String isDelete;
    /**
     * 创建人所属公司
     */
    @Column
    private String createdOrg;
    /**
     * 创建人所在部门
     */
    @Column
    private String createdDeptCode;
    /**
     * 创建人所属品牌
     */
    @Column
    private String createdUnitCode;
    /**
     * 单据创建人
     */
    @Column
    private String createdByUser;
    /**
     * 单据修改人
     */
    @Column
    private String lastUpdatedByUser;

    /**
     * 是否启用审批状态  true表示启用，未设置时为false
     */
    @Transient
    private Boolean isAudit;
    /**
     * 单据关联中间表id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @Transient
    private Long relationId;

    /**
     *    手动获取具体的审批状态
     */
    @Transient
    private String manualExplain;

    /**
     * 是否需要端对端审批，未设置时为true
     */
    @Transient
    private Boolean openAuditNull;
    /**
     * Returns true when openAuditNull was never set, so a fresh instance yields true; an explicit
     * false passes through as false.
     */
    public Boolean getOpenAuditNull() {
        if(null == openAuditNull){
            return true;
        }else {
            return openAuditNull;
        }

    }

    public String getCreatedDeptCode() {
        return createdDeptCode;
    }

    public void setCreatedDeptCode(String createdDeptCode) {
        this.createdDeptCode = createdDeptCode;
    }

    public String getCreatedUnitCode() {
        return createdUnitCode;
    }

    public void setCreatedUnitCode(String createdUnitCode) {
        this.createdUnitCode = createdUnitCode;
    }

    /**
     * Passing null resets the value, so getOpenAuditNull reports true again.
     */
    public void setOpenAuditNull(Boolean openAuditNull) {
        this.openAuditNull = openAuditNull;
    }

    public String getManualExplain() {
        return manualExplain;
    }

    public void setManualExplain(String manualExplain) {
        this.manualExplain = manualExplain;
    }

    /**
     * Sets nothing, so every field starts null, and the two Boolean getters then fall back to
     * their defaults.
     */
    public ExtensionBaseDto() {
    }

    public Long getRelationId() {
        return relationId;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }

    /**
     * Unlike openAuditNull, an unset isAudit defaults to false: null becomes false, while an
     * explicit true or false passes through unchanged.
     */
    public Boolean getIsAudit() {
        if(null == isAudit){
            return false;
        }
        return isAudit;
    }

    /**
     * Accepts null, which restores the default false on the next getIsAudit call.
     */
    public void setIsAudit(Boolean audit) {
        isAudit = audit;
    }


    public String getCreatedByUser() {
        return createdByUser;
    }

    public void setCreatedByUser(String createdByUser) {
        this.createdByUser = createdByUser;
    }

    public String getLastUpdatedByUser() {
        return lastUpdatedByUser;
    }

    public void setLastUpdatedByUser(String lastUpdatedByUser) {
        this.lastUpdatedByUser = lastUpdatedByUser;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getCreatedOrg() {
        return createdOrg;
    }

    public void setCreatedOrg(String createdOrg) {
        this.createdOrg = createdOrg;
    }

}
