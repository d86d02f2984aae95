/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.service;

import com.zennomex.hap.system.dto.SysConfig;

public interface ISysConfigService extends IBaseService<SysConfig> {
}
