/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.dto;

import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;


/**
 * A column of a list of values (table sys_lov_item).
 */
@Table(name = "sys_lov_item")
public class LovItem extends BaseDTO {

    @Id
    private Long lovItemId;
    private Long lovId;
    private String display;
    private String field;

    public Long getLovItemId() {
        return lovItemId;
    }

    public void setLovItemId(Long lovItemId) {
        this.lovItemId = lovItemId;
    }

    public Long getLovId() {
        return lovId;
    }

    public void setLovId(Long lovId) {
        this.lovId = lovId;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
