/*
 * Transactional Spring service for WflMainFunction records, built on ExtensionBaseServiceImpl,
 * with one lookup that delegates to the mapper.
 */
package com.elteto.lcp.activiti.service.impl;

import com.elteto.lcp.activiti.dto.WflMainFunction;
import com.elteto.lcp.activiti.mapper.WflMainFunctionMapper;
import com.elteto.lcp.activiti.service.IWflMainFunctionService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = {Exception.class})
public class WflMainFunctionServiceImpl extends ExtensionBaseServiceImpl<WflMainFunction> implements IWflMainFunctionService {

    @Autowired
    private WflMainFunctionMapper wflMainFunctionMapper;

    @Override
    public List<WflMainFunction> queryByNodeIdAndModelId(WflMainFunction cc){
        return wflMainFunctionMapper.select(cc);
    }
}
