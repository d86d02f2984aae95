/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.dto;

import com.zennomex.hap.system.dto.BaseDTO;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import java.util.Date;
import java.util.List;

/**
 * A code list (table sys_code_b) with its values.
 */
@ExtensionAttribute(disable = true)
@Table(name = "sys_code_b")
public class Code extends BaseDTO {

    @Id
    private Long codeId;
    private String code;
    private String description;
    private String enabledFlag;
    private String distribute;
    private String mdmCode;
    private Date lastSyncTime;
    @Transient
    private List<CodeValue> codeValues;

    public Long getCodeId() {
        return codeId;
    }

    public void setCodeId(Long codeId) {
        this.codeId = codeId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(String enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public String getDistribute() {
        return distribute;
    }

    public void setDistribute(String distribute) {
        this.distribute = distribute;
    }

    public String getMdmCode() {
        return mdmCode;
    }

    public void setMdmCode(String mdmCode) {
        this.mdmCode = mdmCode;
    }

    public Date getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(Date lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public List<CodeValue> getCodeValues() {
        return codeValues;
    }

    public void setCodeValues(List<CodeValue> codeValues) {
        this.codeValues = codeValues;
    }
}
