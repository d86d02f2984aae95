/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.dto;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Code list header (borrowed minimal version).
 */
@Table(name = "sys_code_b")
public class Code extends BaseDTO {

    @Id
    private Long codeId;
    private String code;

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
}
