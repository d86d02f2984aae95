/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.fnd.dto;

import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;


/**
 * A legal company (table fnd_company); empNums is a computed head count.
 */
@Table(name = "fnd_company")
public class Company extends BaseDTO {

    @Id
    private Long companyId;
    private String companyCode;
    private String companyFullName;
    private String companyShortName;
    private String parentCompanyCode;
    private String enabledFlag;
    private String dataType;
    private String dfOrgCode;
    @Transient
    private Long empNums;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyFullName() {
        return companyFullName;
    }

    public void setCompanyFullName(String companyFullName) {
        this.companyFullName = companyFullName;
    }

    public String getCompanyShortName() {
        return companyShortName;
    }

    public void setCompanyShortName(String companyShortName) {
        this.companyShortName = companyShortName;
    }

    public String getParentCompanyCode() {
        return parentCompanyCode;
    }

    public void setParentCompanyCode(String parentCompanyCode) {
        this.parentCompanyCode = parentCompanyCode;
    }

    public String getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(String enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDfOrgCode() {
        return dfOrgCode;
    }

    public void setDfOrgCode(String dfOrgCode) {
        this.dfOrgCode = dfOrgCode;
    }

    public Long getEmpNums() {
        return empNums;
    }

    public void setEmpNums(Long empNums) {
        this.empNums = empNums;
    }
}
