/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.service.impl;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.dto.Code;
import com.zennomex.hap.system.dto.CodeValue;
import com.zennomex.hap.system.mapper.CodeValueMapper;
import com.zennomex.hap.system.service.ICodeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Code lists read from sys_code_b / sys_code_value_b (borrowed minimal version).
 */
@Service
public class CodeServiceImpl implements ICodeService {

    @Autowired
    private CodeValueMapper codeValueMapper;

    @Override
    public Code getValue(IRequest request, String code) {
        Code result = new Code();
        result.setCode(code);
        List<CodeValue> values = getCodeValuesByCode(request, code);
        result.setCodeId(values.isEmpty() ? null : values.get(0).getCodeId());
        return result;
    }

    @Override
    public List<CodeValue> getCodeValueByCode(IRequest request, CodeValue condition) {
        return codeValueMapper.selectCodeValuesByCodeId(condition);
    }

    @Override
    public List<CodeValue> getCodeValuesByCode(IRequest request, String code) {
        CodeValue condition = new CodeValue();
        condition.setCode(code);
        return codeValueMapper.selectCodeValuesByCodeId(condition);
    }
}
