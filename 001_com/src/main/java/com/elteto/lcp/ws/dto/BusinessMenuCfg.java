/*
 * Holds one row of table lcp_business_menu_cfg, which is a menu entry saved for one employee. Each
 * row has business-level fields (name, code, no-auth flag), item-level fields (name, function
 * code, system code, no-auth flag), a show flag and a sort number. BusinessMenuCfgServiceImpl
 * reads rows through BusinessMenuCfgMapper.getDatas. On edit, it fills id and employeeCode itself
 * before saving. The class only holds values, and the @Length limits are Bean Validation rules
 * that take effect only where validation is run.
 */
package com.elteto.lcp.ws.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;

@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_business_menu_cfg")
public class BusinessMenuCfg extends BaseDTO {

    /**
     * Property-name constants that spell each field below exactly; keep each in step with its
     * field whenever a field is renamed.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_EMPLOYEE_CODE = "employeeCode";
    public static final String FIELD_BUSINESS_NAME = "businessName";
    public static final String FIELD_BUSINESS_CODE = "businessCode";
    public static final String FIELD_BUSINESS_NO_AUTH = "businessNoAuth";
    public static final String FIELD_ITEM_NAME = "itemName";
    public static final String FIELD_ITEM_FUNCTION_CODE = "itemFunctionCode";
    public static final String FIELD_ITEM_SYSTEM_CODE = "itemSystemCode";
    public static final String FIELD_ITEM_NO_AUTH = "itemNoAuth";
    public static final String FIELD_SHOW_FLAG = "showFlag";
    public static final String FIELD_SORT_NUM = "sortNum";

    
    //
    // 业务字段
    // ------------------------------------------------------------------------------
    
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * BusinessMenuCfgServiceImpl.edit overwrites this with the requesting employee's code, which
     * is also the key that edit deletes by, so a value sent by a client is not kept.
     */
    @Length(max = 50)
    private String employeeCode;

    @Length(max = 255)
    private String businessName;

    @Length(max = 50)
    private String businessCode;

    @Length(max = 1)
    private String businessNoAuth;

    @Length(max = 255)
    private String itemName;

    @Length(max = 50)
    private String itemFunctionCode;
    
    /**
     * Allows up to 150 characters, three times the 50 allowed for the item's function code.
     */
    @Length(max = 150)
    private String itemSystemCode;

    /**
     * Single-character flag, with the same limit as businessNoAuth.
     */
    @Length(max = 1)
    private String itemNoAuth;
    
    /**
     * Also limited to one character.
     */
    @Length(max = 1)
    private String showFlag;
    
    /**
     * Has no validation annotation, so any value, including null, is accepted.
     */
    private Long sortNum;


    public void setId(Long id) {
        this.id = id;
    }
    public Long getId() {
        return id;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }
    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }
    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }
    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessNoAuth(String businessNoAuth) {
        this.businessNoAuth = businessNoAuth;
    }
    public String getBusinessNoAuth() {
        return businessNoAuth;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
    public String getItemName() {
        return itemName;
    }

    public void setItemFunctionCode(String itemFunctionCode) {
        this.itemFunctionCode = itemFunctionCode;
    }
    public String getItemFunctionCode() {
        return itemFunctionCode;
    }

    public void setItemSystemCode(String itemSystemCode) {
        this.itemSystemCode = itemSystemCode;
    }
    public String getItemSystemCode() {
        return itemSystemCode;
    }

    public void setItemNoAuth(String itemNoAuth) {
        this.itemNoAuth = itemNoAuth;
    }
    public String getItemNoAuth() {
        return itemNoAuth;
    }
    public void setShowFlag(String showFlag) {
        this.showFlag = showFlag;
    }
    public String getShowFlag() {
        return showFlag;
    }
    public void setSortNum(Long sortNum) {
        this.sortNum = sortNum;
    }
    public Long getSortNum() {
        return sortNum;
    }


    
}
