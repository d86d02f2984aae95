/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.dto;

import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;


/**
 * A list of values (table sys_lov).
 */
@Table(name = "sys_lov")
public class Lov extends BaseDTO {

    @Id
    private Long lovId;
    private String code;
    private String description;

    public Long getLovId() {
        return lovId;
    }

    public void setLovId(Long lovId) {
        this.lovId = lovId;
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
}
