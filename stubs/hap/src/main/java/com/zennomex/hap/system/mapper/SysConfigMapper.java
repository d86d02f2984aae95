/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.mapper;

import com.zennomex.hap.mybatis.common.Mapper;
import com.zennomex.hap.system.dto.SysConfig;

public interface SysConfigMapper extends Mapper<SysConfig> {
}
