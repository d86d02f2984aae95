/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.hr.dto;

import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Position (borrowed minimal version: the members the workflow calls).
 */
@Table(name = "hr_org_position")
public class Position extends BaseDTO {

    @Id
    private Long positionId;
    private String code;
    private String name;

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
