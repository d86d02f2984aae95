/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.mapper;

import java.util.List;

import com.zennomex.hap.mybatis.common.Mapper;
import com.zennomex.hap.system.dto.CodeValue;

/**
 * Code list values (borrowed minimal version).
 */
public interface CodeValueMapper extends Mapper<CodeValue> {

    List<CodeValue> selectCodeValuesByCodeId(CodeValue codeValue);
}
