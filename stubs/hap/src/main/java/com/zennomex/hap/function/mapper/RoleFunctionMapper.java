/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.function.mapper;

import com.zennomex.hap.function.dto.RoleFunction;
import com.zennomex.hap.mybatis.common.Mapper;

public interface RoleFunctionMapper extends Mapper<RoleFunction> {
}
