/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.service.impl;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.dto.CodeValue;
import com.zennomex.hap.system.mapper.CodeValueMapper;
import com.zennomex.hap.system.service.ICodeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CodeServiceImpl implements ICodeService {

    @Autowired
    private CodeValueMapper codeValueMapper;

    @Override
    public List<CodeValue> getCodeValuesByCode(IRequest request, String code) {
        return codeValueMapper.selectByCodeName(code);
    }
}
