/*
 * Maps a row of lcp_business_type, a business category identified by typeCode and named by
 * typeName. parentTypeCode points at another type's code, which links the types into a hierarchy.
 * The stored fields carry length and non-empty checks, and the two required ones also carry
 * ExtensionNotEmpty display labels. The @Transient fields are not columns; they carry extra values
 * such as the Like filters, a blank-parent flag and the parent's name on the same object passed to
 * BusinessTypeMapper.queryList and to IBusinessTypeService.
 */
package com.elteto.lcp.business.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.elteto.lcp.common.annotation.ExtensionNotEmpty;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * 业务类型实体
 *
 */
@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_business_type")
public class BusinessType extends BaseDTO {

    public static final String FIELD_ID = "id";

    public static final String FIELD_TYPE_CODE = "typeCode";

    public static final String FIELD_TYPE_NAME = "typeName";

    public static final String FIELD_PARENT_TYPE_CODE = "parentTypeCode";
    /**
     * Written to JSON as a string, so Long keys keep every digit in JavaScript clients.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * Required, at most 60 characters. parentTypeCode has the same limit, so a parent reference
     * can hold any type code.
     */
    @Length(max = 60)
    @NotEmpty
    @ExtensionNotEmpty(alias = "类别编码")
    private String typeCode;

    /**
     * Required, up to 255 characters.
     */
    @Length(max = 255)
    @NotEmpty
    @ExtensionNotEmpty(alias = "类别名称")
    private String typeName;

    /**
     * Not marked NotEmpty, so a type may be saved without a parent.
     */
    @Length(max = 60)
    private String parentTypeCode;

    /**
     * Not a column; the table keeps only the parent code, so the name here has to be set by the
     * caller or the query.
     */
    @Transient
    private String parentTypeName;

    /**
     * Up to 512 characters; BusinessTypeMapper.deleteByKey matches rows on this value.
     */
    @Length(max = 512)
    private String typeKey;

    @Length(max = 512)
    private String typeKeyName;

    /**
     * Transient, so it is never written to the table and serves only as a value carried on the
     * object.
     */
    @Transient
    private String parentTypeCodeLike;

    @Transient
    private String typeCodeLike;

    /**
     * A primitive boolean that defaults to false, so it stays off unless it is set explicitly.
     */
    @Transient
    private boolean parentTypeCodeBlank;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setParentTypeCode(String parentTypeCode) {
        this.parentTypeCode = parentTypeCode;
    }

    public String getParentTypeCode() {
        return parentTypeCode;
    }

    public String getParentTypeName() {
        return parentTypeName;
    }

    public void setParentTypeName(String parentTypeName) {
        this.parentTypeName = parentTypeName;
    }

    public String getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(String typeKey) {
        this.typeKey = typeKey;
    }

    public String getTypeKeyName() {
        return typeKeyName;
    }

    public void setTypeKeyName(String typeKeyName) {
        this.typeKeyName = typeKeyName;
    }

    public String getParentTypeCodeLike() {
        return parentTypeCodeLike;
    }

    public void setParentTypeCodeLike(String parentTypeCodeLike) {
        this.parentTypeCodeLike = parentTypeCodeLike;
    }

    public String getTypeCodeLike() {
        return typeCodeLike;
    }

    public void setTypeCodeLike(String typeCodeLike) {
        this.typeCodeLike = typeCodeLike;
    }

    public boolean isParentTypeCodeBlank() {
        return parentTypeCodeBlank;
    }

    public void setParentTypeCodeBlank(boolean parentTypeCodeBlank) {
        this.parentTypeCodeBlank = parentTypeCodeBlank;
    }
}
