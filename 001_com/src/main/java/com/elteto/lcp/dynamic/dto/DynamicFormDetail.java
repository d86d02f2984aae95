/*
 * Describes one control of a dynamic form as a bean mapped to the lcp_dynamic_form_detail table.
 * Its stored fields carry validation limits, and a second set of @Transient fields is not stored
 * but travels with the object in memory and in serialized output. The stored part holds the field
 * name, type, label, display texts, code references, a date range and a sort number. The transient
 * part holds looked-up texts, nested child details, association items and layout placement. Every
 * method is a plain getter or setter, so the code that fills the transient fields decides what
 * they hold and when.
 */
package com.elteto.lcp.dynamic.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.elteto.lcp.common.annotation.ExtensionNotEmpty;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import freemarker.template.SimpleHash;

import java.util.Date;
import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.validator.constraints.Length;

@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_dynamic_form_detail")
public class DynamicFormDetail extends BaseDTO {

    /**
     * String constants that hold property names; this class only declares them and never reads
     * them.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_FORM_CODE = "formCode";
    public static final String FIELD_FIELD = "field";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_LABEL = "label";
    public static final String FIELD_PLACEHOLDER = "placeholder";
    public static final String FIELD_CLASS = "class";
    public static final String FIELD_REQUIRED = "required";
    public static final String FIELD_DATA_CODE = "dataCode";
    public static final String FIELD_LOV_CODE = "lovCode";
    public static final String FIELD_DATE_FORMAT = "dateFormat";
    public static final String FIELD_MULTI_CHOICE = "multiChoice";
    public static final String FIELD_RULE_CODE = "ruleCode";
    public static final String FIELD_SORT_NUM = "sortNum";

    /**
     * ToStringSerializer writes the id into JSON as a string, so 1234567890123456789 becomes
     * "1234567890123456789" and keeps every digit for JavaScript clients, whose numbers lose
     * precision above 2^53.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * Written to JSON as a string, the same way as id.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long parentId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    @Length(max = 50)
    @ExtensionNotEmpty(alias = "字段名称")
    private String field;

    @Length(max = 50)
    private String oldField;

    @Length(max = 50)
    @ExtensionNotEmpty(alias = "字段名称")
    private String type;

    @Length(max = 30)
    @ExtensionNotEmpty(alias = "字段名称")
    private String label;

    @Transient
    private String parentLabel;

    @Length(max = 50)
    private String placeholder;

    @Length(max = 255)
    private String noteText;

    @Length(max = 255)
    private String classValue;

    /**
     * An Integer rather than a boolean, so null is possible and differs from any stored number;
     * nothing in this class maps it to true or false.
     */
    private Integer required;

    @Length(max = 30)
    private String dataCode;

    @Transient
    private String dataCodeText;

    @Length(max = 80)
    private String lovCode;

    @Transient
    private String lovCodeText;

    @Length(max = 30)
    private String dateFormat;

    /**
     * Has the same Integer form as required: null is possible, and this class gives the values no
     * meaning.
     */
    private Integer multiChoice;

    /**
     * java.util.Date is mutable, and the getters return the stored instance itself, so changing
     * the returned object changes this detail.
     */
    private Date beginDate;

    private Date endDate;

    @Length(max = 50)
    private String ruleCode;

    @ExtensionNotEmpty(alias = "控件序号")
    private Long sortNum;

    @Transient
    private String tableName;

    @Transient
    private Long oldId;

    /**
     * Holds objects of this same type, so one detail can contain nested details; it stays null
     * until the setter stores a list.
     */
    @Transient
    private List<DynamicFormDetail> tableDetailList;

    //联动的父父字段
    @Transient
    private String parentAssociationField;

    @Transient
    private String tableFieldText;

    @Transient
    private String vModel;

    @Transient
    private String parentField;

    /**
     * Typed as Object, so any value can be stored and readers must cast it.
     */
    @Transient
    private Object initValue;

    /**
     * A FreeMarker SimpleHash, the library's map-backed template model, carried with the detail
     * and never persisted.
     */
    @Transient
    private SimpleHash simpleHash;

    /**
     * DynamicFormDetailAssociation rows attached to this detail; they are not stored in this
     * table.
     */
    @Transient
    private List<DynamicFormDetailAssociation> associationItem;

    @Transient
    private String formCode;

    /**
     * A list of form ids, held only in memory; the setter stores the list it is given.
     */
    @Transient
    private List<Long> formIdList;

    //布局相关属性
    /**
     * 行号
     */
    @Transient
    private Long lineNumber;

    /**
     * 占用栅格数量
     */
    @Transient
    private Long columns;

    /**
     * 控件栅格宽度
     */
    @Transient
    private Long gridColumnWidth;

    /**
     * 中间表ID
     */
    @Transient
    @JsonSerialize(using = ToStringSerializer.class)
    private Long layoutId;
    /**
     * Defaults to false and, as a primitive, is never null. It sits beside the transient layout
     * values lineNumber, columns, gridColumnWidth and layoutId, which share their names with
     * properties of DynamicFormLayout.
     */
    @Transient
    private boolean calcLayout = false;


    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getField() {
        return field;
    }

    public String getOldField() {
        return oldField;
    }

    public void setOldField(String oldField) {
        this.oldField = oldField;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getParentLabel() {
        return parentLabel;
    }

    public void setParentLabel(String parentLabel) {
        this.parentLabel = parentLabel;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getClassValue() {
        return classValue;
    }

    public void setClassValue(String classValue) {
        this.classValue = classValue;
    }

    public Integer getRequired() {
        return required;
    }

    public void setRequired(Integer required) {
        this.required = required;
    }

    public String getDataCode() {
        return dataCode;
    }

    public void setDataCode(String dataCode) {
        this.dataCode = dataCode;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public Integer getMultiChoice() {
        return multiChoice;
    }

    public void setMultiChoice(Integer multiChoice) {
        this.multiChoice = multiChoice;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setSortNum(Long sortNum) {
        this.sortNum = sortNum;
    }

    public String getRuleCode() {
        return ruleCode;
    }

    public void setRuleCode(String ruleCode) {
        this.ruleCode = ruleCode;
    }

    public Long getSortNum() {
        return sortNum;
    }

    public String getLovCode() {
        return lovCode;
    }

    public void setLovCode(String lovCode) {
        this.lovCode = lovCode;
    }

    public String getLovCodeText() {
        return lovCodeText;
    }

    public void setLovCodeText(String lovCodeText) {
        this.lovCodeText = lovCodeText;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Long getOldId() {
        return oldId;
    }

    public void setOldId(Long oldId) {
        this.oldId = oldId;
    }

    public List<DynamicFormDetail> getTableDetailList() {
        return tableDetailList;
    }

    public void setTableDetailList(List<DynamicFormDetail> tableDetailList) {
        this.tableDetailList = tableDetailList;
    }

    public String getTableFieldText() {
        return tableFieldText;
    }

    public void setTableFieldText(String tableFieldText) {
        this.tableFieldText = tableFieldText;
    }

    /**
     * Because the accessor keeps a lowercase v after get, the JavaBeans property name stays
     * vModel. A getVModel accessor would keep VModel instead, since Introspector leaves names
     * whose first two letters are capitals unchanged.
     */
    public String getvModel() {
        return vModel;
    }

    public void setvModel(String vModel) {
        this.vModel = vModel;
    }

    public String getParentField() {
        return parentField;
    }

    public void setParentField(String parentField) {
        this.parentField = parentField;
    }

    public Object getInitValue() {
        return initValue;
    }

    public void setInitValue(Object initValue) {
        this.initValue = initValue;
    }

    public SimpleHash getSimpleHash() {
        return simpleHash;
    }

    public void setSimpleHash(SimpleHash simpleHash) {
        this.simpleHash = simpleHash;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public String getDataCodeText() {
        return dataCodeText;
    }

    public void setDataCodeText(String dataCodeText) {
        this.dataCodeText = dataCodeText;
    }

    public List<DynamicFormDetailAssociation> getAssociationItem() {
        return associationItem;
    }

    public void setAssociationItem(List<DynamicFormDetailAssociation> associationItem) {
        this.associationItem = associationItem;
    }

    public String getParentAssociationField() {
        return parentAssociationField;
    }

    public void setParentAssociationField(String parentAssociationField) {
        this.parentAssociationField = parentAssociationField;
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

    public Long getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(Long lineNumber) {
        this.lineNumber = lineNumber;
    }

    public Long getColumns() {
        return columns;
    }

    public void setColumns(Long columns) {
        this.columns = columns;
    }

    public Long getGridColumnWidth() {
        return gridColumnWidth;
    }

    public void setGridColumnWidth(Long gridColumnWidth) {
        this.gridColumnWidth = gridColumnWidth;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Uses the is prefix for a primitive boolean, so the bean property is calcLayout.
     */
    public boolean isCalcLayout() {
        return calcLayout;
    }

    public void setCalcLayout(boolean calcLayout) {
        this.calcLayout = calcLayout;
    }
}
