/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.job.dto;

import com.zennomex.hap.system.dto.BaseDTO;

/** One entry of a job's data map. */
public class JobData extends BaseDTO {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
