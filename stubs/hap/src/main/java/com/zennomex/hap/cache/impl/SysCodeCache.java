/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.cache.impl;

import com.zennomex.hap.mybatis.common.Mapper;
import com.zennomex.hap.system.dto.Code;
import com.zennomex.hap.system.dto.CodeValue;
import com.zennomex.hap.system.mapper.CodeValueMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Code lists with their enabled values, by code; a miss loads the list from the database.
 */
@Component
public class SysCodeCache extends HashStringRedisCache<Code> {

    @Autowired
    private Mapper<Code> codeMapper;

    @Autowired
    private CodeValueMapper codeValueMapper;

    public SysCodeCache() {
        setName("code");
        setType(Code.class);
    }

    @Override
    public Code getValue(String code) {
        Code cached = super.getValue(code);
        if (cached == null) {
            Code condition = new Code();
            condition.setCode(code);
            cached = load(condition);
        }
        return cached;
    }

    /** Reloads the list with this id (after its values changed). */
    public void reload(Long codeId) {
        Code condition = new Code();
        condition.setCodeId(codeId);
        load(condition);
    }

    private Code load(Code condition) {
        Code code = codeMapper.selectOne(condition);
        if (code != null) {
            CodeValue values = new CodeValue();
            values.setCodeId(code.getCodeId());
            code.setCodeValues(codeValueMapper.selectCodeValuesByCodeId(values));
            setValue(code.getCode(), code);
        }
        return code;
    }
}
