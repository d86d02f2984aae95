/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.mapper;

import com.zennomex.hap.mybatis.common.Mapper;
import com.zennomex.hap.system.dto.CodeValue;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CodeValueMapper extends Mapper<CodeValue> {
    /** The enabled values of the code list named code, in their order. */
    List<CodeValue> selectByCodeName(@Param("code") String code);
}
