/*
 * Stores where one form field sits in a form's layout, mapped to lcp_dynamic_form_layout. Each row
 * holds a required formId and fieldId, a lineNumber, a column count and a grid column width. A
 * static table gives the default column count per field type through getDefaultColumns, which
 * falls back to 4 for any unlisted type. The transient formDetail and fieldType let a row carry
 * its DynamicFormDetail and type in memory. DynamicFormDetail has matching transient lineNumber,
 * columns, gridColumnWidth and layoutId properties.
 */
package com.elteto.lcp.dynamic.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_dynamic_form_layout")
public class DynamicFormLayout extends BaseDTO {

    public static final String FIELD_ID = "id";
    public static final String FIELD_FORM_ID = "formId";
    public static final String FIELD_LINE_NUMBER = "lineNumber";
    public static final String FIELD_FIELD_ID = "fieldId";
    public static final String FIELD_COLUMNS = "columns";
    public static final String FIELD_GRID_COLUMN_WIDTH = "gridColumnWidth";

    /**
     * Filled once in the static block with 15 type keys, each mapped to 4 or 12; no code in this
     * class writes to it afterwards.
     */
    private static Map<String, Long> typeDefaultColumnMap = new HashMap<>();
    static {
        typeDefaultColumnMap.put("text", 4L );
        typeDefaultColumnMap.put("textarea", 12L );
        typeDefaultColumnMap.put("datetime", 4L );
        typeDefaultColumnMap.put("table", 12L );
        typeDefaultColumnMap.put("singlepicker", 4L );
        typeDefaultColumnMap.put("filelist", 12L );
        typeDefaultColumnMap.put("notetext", 12L );
        typeDefaultColumnMap.put("title", 12L );
        typeDefaultColumnMap.put("radio", 12L );
        typeDefaultColumnMap.put("submitter", 4L );
        typeDefaultColumnMap.put("submitter_dept", 4L );
        typeDefaultColumnMap.put("emppicker", 4L );
        typeDefaultColumnMap.put("checkbox", 12L );
        typeDefaultColumnMap.put("lov", 4L );
        typeDefaultColumnMap.put("editor", 12L );
    }

    /**
     * Looks the type up with getOrDefault, so "textarea" gives 12 and "text" gives 4. An unlisted
     * or differently cased key such as "Textarea" gives the fallback 4. A null type also gives 4,
     * because HashMap accepts a null key and none is stored.
     */
    public static Long getDefaultColumns(String type) {
        return typeDefaultColumnMap.getOrDefault(type,4L);
    }


    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    @NotNull
    private Long formId;

    private Long lineNumber;

    @NotNull
    private Long fieldId;

    private Long columns;

    private Long gridColumnWidth;

    /**
     * Not persisted; it holds whatever DynamicFormDetail the setter was given.
     */
    @Transient
    private DynamicFormDetail formDetail;

    @Transient
    private String fieldType;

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

    public void setLineNumber(Long lineNumber) {
        this.lineNumber = lineNumber;
    }

    public Long getLineNumber() {
        return lineNumber;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setColumns(Long columns) {
        this.columns = columns;
    }

    public Long getColumns() {
        return columns;
    }

    public void setGridColumnWidth(Long gridColumnWidth) {
        this.gridColumnWidth = gridColumnWidth;
    }

    public Long getGridColumnWidth() {
        return gridColumnWidth;
    }

    public DynamicFormDetail getFormDetail() {
        return formDetail;
    }

    public void setFormDetail(DynamicFormDetail formDetail) {
        this.formDetail = formDetail;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }
}
