/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.service.impl;

import com.zennomex.hap.cache.impl.SysCodeCache;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.dto.Code;
import com.zennomex.hap.system.dto.CodeValue;
import com.zennomex.hap.system.service.ICodeService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CodeServiceImpl extends BaseServiceImpl<Code> implements ICodeService {

    @Autowired
    private SysCodeCache codeCache;

    @Override
    public List<CodeValue> getCodeValuesByCode(IRequest request, String code) {
        Code list = codeCache.getValue(code);
        return list == null || list.getCodeValues() == null ? new ArrayList<>() : list.getCodeValues();
    }

    @Override
    public List<CodeValue> getCodeValueByCode(IRequest request, CodeValue condition) {
        return getCodeValuesByCode(request, condition.getCode()).stream()
                .filter(v -> condition.getValue() == null || condition.getValue().equals(v.getValue()))
                .collect(Collectors.toList());
    }

    @Override
    public List<String> getCodeValueList(IRequest request, String code) {
        if (codeCache.getValue(code) == null) {
            return null;
        }
        return getCodeValuesByCode(request, code).stream().map(CodeValue::getValue).collect(Collectors.toList());
    }

    @Override
    public Code getValue(IRequest request, String codeName) {
        return codeCache.getValue(codeName);
    }
}
