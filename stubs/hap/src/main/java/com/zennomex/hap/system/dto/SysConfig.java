/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.dto;

import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;


/**
 * A system setting shown on the login page (table sys_config).
 */
@Table(name = "sys_config")
public class SysConfig extends BaseDTO {

    @Id
    private Long configId;
    private String configCode;
    private String configValue;

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public String getConfigCode() {
        return configCode;
    }

    public void setConfigCode(String configCode) {
        this.configCode = configCode;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
