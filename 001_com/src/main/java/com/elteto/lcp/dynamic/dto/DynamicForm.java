/*
 * Persistent definition of a dynamic form, mapped to table lcp_dynamic_form. It also holds the
 * constants that form code shares: property names, status values, record status codes with their
 * display labels, and the control type strings found on form details. Besides the stored columns
 * it carries transient fields that are not persisted, such as the detail list and an id list. The
 * name of each form's data table is derived from its code rather than stored. The controller reads
 * FORM_STATUS_MAP and the TYPE constants to label and filter exported columns.
 */
package com.elteto.lcp.dynamic.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.elteto.lcp.common.annotation.ExtensionNotEmpty;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_dynamic_form")
public class DynamicForm extends BaseDTO {
    /**
     * Each equals the name of a property of this class; FIELD_TABLE_NAME names the derived
     * getTableName property rather than a stored field.
     */
    public final static String FIELD_ID = "id";
    public final static String FIELD_FORM_CODE = "formCode";
    public final static String FIELD_TITLE = "title";
    public final static String FIELD_DESCRIPTION = "description";
    public final static String FIELD_TABLE_NAME = "tableName";
    public final static String FIELD_PROCESS_CODE = "processCode";
    public final static String FIELD_STYLE = "style";
    public final static String FIELD_KENDO_SCRIPT = "kendoScript";
    public final static String FIELD_VUE_SCRIPT = "vueScript";
    public final static String FIELD_STATUS = "status";
    /**
     * Values for this class's status field; they share the strings 0 and 1 with the FORM_STATUS
     * codes but apply to a different field.
     */
    public final static String STATUS_PUBLISH = "1";
    public final static String STATUS_SAVED = "0";
    /**
     * Prefix used by getTableName, so form code leave maps to table lcp_dynamic_t_leave.
     */
    public final static String TABLE_NAME_PREFIX = "lcp_dynamic_t_";
    /**
     * 待提交
     */
    public final static String FORM_STATUS_SAVED = "0";
    /**
     * 审批中
     */
    public final static String FORM_STATUS_APPROVING = "1";
    /**
     * 审批通过
     */
    public final static String FORM_STATUS_APPROVED = "2";
    /**
     * 审批拒绝
     */
    public final static String FORM_STATUS_REJECTED = "3";
    /**
     * 已撤销
     */
    public final static String FORM_STATUS_REVOKE = "4";
    /**
     * Holds a ${_formId} placeholder rather than a concrete id; nothing in this class replaces it.
     */
    public final static String PROCESS_DEFAULT_FORM_URL = "dynamic/form/show?formId=${_formId}";

    /**
     * Shared static map from the five status codes 0 to 4 to their display labels, filled once by
     * the static block when the class loads. A code outside that range has no entry, so get
     * returns null. The controller's export uses it to print labels in the status column.
     */
    public final static Map<String, String> FORM_STATUS_MAP = new HashMap<>(5);

    static {
        FORM_STATUS_MAP.put(FORM_STATUS_SAVED, "待提交");
        FORM_STATUS_MAP.put(FORM_STATUS_APPROVING, "审批中");
        FORM_STATUS_MAP.put(FORM_STATUS_APPROVED, "审批通过");
        FORM_STATUS_MAP.put(FORM_STATUS_REJECTED, "审批拒绝");
        FORM_STATUS_MAP.put(FORM_STATUS_REVOKE, "已撤销");
    }

    /**
     * Control type strings compared against DynamicFormDetail types. The export reads
     * singlepicker, radio and checkbox values through code lists and omits table, notetext and
     * title columns, while children of a table detail are exported under the table's label.
     */
    public final static String TYPE_TEXT = "text";
    public final static String TYPE_TEXTAREA = "textarea";
    public final static String TYPE_DATETIME = "datetime";
    public final static String TYPE_TABLE = "table";
    public final static String TYPE_SINGLE_PICKER = "singlepicker";
    public final static String TYPE_EMP_PICKER = "emppicker";
    public final static String TYPE_FILELIST = "filelist";
    public final static String TYPE_NOTETEXT = "notetext";
    public final static String TYPE_TITLE = "title";
    public final static String TYPE_RADIO = "radio";
    public final static String TYPE_SUBMITTER = "submitter";
    public final static String TYPE_SUBMITTER_DEPT = "submitter_dept";
    public final static String TYPE_CHECKBOX = "checkbox";
    public final static String TYPE_LOV = "lov";
    public final static String TYPE_RULE_CODE = "rule_code";
    public final static String TYPE_BUSINESS_KEY = "business_key";
    public final static String TYPE_EDITOR = "editor";

    /**
     * Jackson writes the id as a JSON string, so ids above 2^53 keep every digit in JavaScript
     * clients.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * Required and limited to 50 characters by bean validation; it also forms the data table name
     * through getTableName, so its length bounds that name.
     */
    @NotEmpty
    @Length(max = 50)
    @ExtensionNotEmpty(alias = "表单编码")
    private String formCode;
    @NotEmpty
    @Length(max = 50)
    @ExtensionNotEmpty(alias = "表单名称")
    private String title;
    @Length(max = 255)
    private String description;
    @Length(max = 255)
    private String processCode;
    /**
     * The style and both script fields each allow up to 65535 characters.
     */
    @Length(max = 65535)
    private String style;
    @Length(max = 65535)
    private String kendoScript;
    @Length(max = 65535)
    private String vueScript;
    @Length(max = 10)
    private String status;
    private Integer version;
    @Length(max = 1)
    private String enabledFlag;
    @Column
    private String isDelete;

    /**
     * The persistence mapping ignores transient fields, so they only carry data in memory, such as
     * the form's detail rows or a list of ids.
     */
    @Transient
    private String processName;
    @Transient
    private List<DynamicFormDetail> detailList;
    @Transient
    private String operation;
    @Transient
    private List<Long> idList;
    @Transient
    private String formCodeEquals;

    /**
     * Computed on every call and not backed by a field; a null formCode gives lcp_dynamic_t_null
     * through string concatenation.
     */
    public String getTableName() {
        return TABLE_NAME_PREFIX + this.getFormCode();
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }

    public String getFormCode() {
        return formCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setProcessCode(String processCode) {
        this.processCode = processCode;
    }

    public String getProcessCode() {
        return processCode;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyle() {
        return style;
    }

    public String getKendoScript() {
        return kendoScript;
    }

    public void setKendoScript(String kendoScript) {
        this.kendoScript = kendoScript;
    }

    public String getVueScript() {
        return vueScript;
    }

    public void setVueScript(String vueScript) {
        this.vueScript = vueScript;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(String enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public String getStatus() {
        return status;
    }


    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public List<DynamicFormDetail> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<DynamicFormDetail> detailList) {
        this.detailList = detailList;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public List<Long> getIdList() {
        return idList;
    }

    public void setIdList(List<Long> idList) {
        this.idList = idList;
    }

    public String getFormCodeEquals() {
        return formCodeEquals;
    }

    public void setFormCodeEquals(String formCodeEquals) {
        this.formCodeEquals = formCodeEquals;
    }

}
