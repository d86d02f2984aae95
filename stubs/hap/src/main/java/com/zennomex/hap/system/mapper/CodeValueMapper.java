/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.mapper;

import com.zennomex.hap.mybatis.common.Mapper;
import com.zennomex.hap.system.dto.CodeValue;

import java.util.List;

public interface CodeValueMapper extends Mapper<CodeValue> {

    /** Enabled values of the list codeId (or code), filtered by value and meaning (LIKE) when given, in order. */
    List<CodeValue> selectCodeValuesByCodeId(CodeValue codeValue);
}
