/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.fnd.dto;

import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Company (borrowed minimal version: the members the workflow calls).
 */
@Table(name = "fnd_company_b")
public class Company extends BaseDTO {

    @Id
    private Long companyId;
    private String companyCode;
    private String enabledFlag;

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

    public String getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(String enabledFlag) {
        this.enabledFlag = enabledFlag;
    }
}
