/*
 * Supplies business-data options taken from a data dictionary. The dictionary name in params
 * "code" is resolved to a code id. Its values are then queried one page at a time, filtered by the
 * dto's code and name, and each value and meaning becomes a FunctionBusinessData. The page total
 * is carried onto the result. Without a dictionary name, it logs a warning and returns an empty
 * list.
 */
package com.elteto.lcp.activiti.service.impl;

import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.activiti.dto.FunctionBusinessData;
import com.elteto.lcp.activiti.service.IWflFunctionBusinessData;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.system.dto.Code;
import com.zennomex.hap.system.dto.CodeValue;
import com.zennomex.hap.system.mapper.CodeValueMapper;
import com.zennomex.hap.system.service.ICodeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WflFunctionBusinessDataCode implements IWflFunctionBusinessData {
    public static final Logger log = LoggerFactory.getLogger(WflFunctionBusinessDataCode.class);
    @Autowired
    private ICodeService codeService;
    @Autowired
    private CodeValueMapper codeValueMapper;
    @Override
    public List<FunctionBusinessData> getList(IExtensionRequest requestCtx, FunctionBusinessData dto, int page, int pageSize) {
        Map<String, Object> params = dto.getParams();
        if(params!=null){
            // A missing or blank dictionary name falls through to the warning below.
            if(params.get("code") != null && !StrUtil.isBlank((String) params.get("code"))){
                String codeName = (String) params.get("code");
                //对应数据字典
                Code code = codeService.getValue(requestCtx,codeName);
                CodeValue condition = new CodeValue();
                condition.setCodeId(code.getCodeId());
                // The dto's code and name are used as filters on the dictionary value and meaning.
                condition.setValue(dto.getCode());
                condition.setMeaning(dto.getName());
                PageHelper.startPage(page,pageSize);
                List<CodeValue> codeValueList = codeValueMapper.selectCodeValuesByCodeId(condition);

                Long total = 0L;
                // Under PageHelper the result is a Page that carries the full match count;
                // otherwise the total stays 0.
                if (codeValueList instanceof Page) {
                    total = ((Page) codeValueList).getTotal();
                }

                // A Page is returned so callers get the overall total and not just the size of
                // this page; for example, 45 matches with page size 10 give 10 items and a total
                // of 45.
                Page<FunctionBusinessData>  resultList = new Page();
                for (CodeValue codeValue : codeValueList) {
                    FunctionBusinessData functionBusinessData = new FunctionBusinessData();
                    functionBusinessData.setCode(codeValue.getValue());
                    functionBusinessData.setName(codeValue.getMeaning());
                    resultList.add(functionBusinessData);
                }
                resultList.setTotal(total);
                return resultList;
            }
        }
        // The warning is reached only when params is null or has no usable "code" entry.
        log.warn("未配置数据字典编码，获取指定业务类型职能主担为空！");
        return new ArrayList<>(0);
    }
}
