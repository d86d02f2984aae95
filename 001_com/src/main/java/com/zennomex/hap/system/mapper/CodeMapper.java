/*
 * Declares MyBatis queries on Code records: a search by example Code, a batch fetch by id list,
 * and lookups by code name and by code.
 */
package com.zennomex.hap.system.mapper;

import com.zennomex.hap.mybatis.common.Mapper;
import com.zennomex.hap.system.dto.Code;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CodeMapper extends Mapper<Code> {
    List<Code> selectCodes(Code code);

    List<Code> selectCodesByIdList(@Param("codeIdList") List<String> codeIdList);

    Code getByCodeName(String codeName);

    List<Code> selectByCode(String code);
}
