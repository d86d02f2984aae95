/*
 * Stores one association row of a dynamic form, mapped to lcp_dynamic_form_detail_association. A
 * row holds a form id, a field id, an item value and an associated field id, and bean validation
 * requires all four. DynamicFormDetail carries a list of these rows in its transient
 * associationItem property.
 */
package com.elteto.lcp.dynamic.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.elteto.lcp.common.annotation.ExtensionNotEmpty;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_dynamic_form_detail_association")
public class DynamicFormDetailAssociation extends BaseDTO {

    /**
     * FIELD_FIELD_VALUE holds "itemValue", the property name of the item value.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_FORM_ID = "formId";
    public static final String FIELD_FIELD_ID = "fieldId";
    public static final String FIELD_FIELD_VALUE = "itemValue";
    public static final String FIELD_ASSOCIATION_FIELD_ID = "associationFieldId";

    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    @NotNull
    private Long formId;

    @NotNull
    private Long fieldId;

    @NotEmpty
    @Length(max = 255)
    @ExtensionNotEmpty(alias = "选项值")
    private String itemValue;

    @NotNull
    private Long associationFieldId;

    /**
     * This field and the ones below it are transient, so they exist only in memory and in
     * serialized output, never in the association table.
     */
    @Transient
    @ExtensionNotEmpty(alias = "字段名")
    private String field;

    @Transient
    @ExtensionNotEmpty(alias = "关联字段名")
    private String associationField;


    @Transient
    @ExtensionNotEmpty(alias = "表单编码")
    private String formCode;

    @Transient
    private List<Long> formIdList;


    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public Long getAssociationFieldId() {
        return associationFieldId;
    }

    public void setAssociationFieldId(Long associationFieldId) {
        this.associationFieldId = associationFieldId;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getAssociationField() {
        return associationField;
    }

    public void setAssociationField(String associationField) {
        this.associationField = associationField;
    }

    public String getFormCode() {
        return formCode;
    }

    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }

    public List<Long> getFormIdList() {
        return formIdList;
    }

    public void setFormIdList(List<Long> formIdList) {
        this.formIdList = formIdList;
    }
}
