/*
 * Persistent entity mapped to lcp_custom_condition through @Table, with extension attributes
 * switched off. Each row ties a saved condition text and a flag to a user and to a group id. The
 * accessors only store and return their fields.
 */
package com.elteto.lcp.common.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zennomex.hap.system.dto.BaseDTO;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;

import javax.persistence.Id;
import javax.persistence.Table;


/**
 * <p> 自定义条件：用户保存的一组查询条件（conditionFlag=Y 为当前使用的一组）
 */
@ExtensionAttribute(disable = true)
@Table(name = "lcp_custom_condition")
public class CustomCondition extends BaseDTO {

    /**
     * Key column. It is written to JSON as a string so that large ids keep every digit in
     * JavaScript clients.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * Serialized as a string like id, so clients must send and compare it as text.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long groupId;
    /**
     * Unlike id and groupId, this has no ToStringSerializer, so it reaches JSON as a number.
     */
    private Long userId;
    private String conditionMessage;
    /**
     * Held as free text; the class does not check for Y or any other value.
     */
    private String conditionFlag;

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

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getConditionMessage() {
        return conditionMessage;
    }

    public void setConditionMessage(String conditionMessage) {
        this.conditionMessage = conditionMessage;
    }

    public String getConditionFlag() {
        return conditionFlag;
    }

    public void setConditionFlag(String conditionFlag) {
        this.conditionFlag = conditionFlag;
    }
}
