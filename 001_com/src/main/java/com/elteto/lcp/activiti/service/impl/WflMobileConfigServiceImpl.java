/*
 * Transactional Spring service for WflMobileConfig records that hands node-and-model lookups and
 * model-wide deletes straight to WflMobileConfigMapper.
 */
package com.elteto.lcp.activiti.service.impl;

import com.elteto.lcp.activiti.dto.WflMobileConfig;
import com.elteto.lcp.activiti.mapper.WflMobileConfigMapper;
import com.elteto.lcp.activiti.service.IWflMobileConfigService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional(rollbackFor = {Exception.class})
@Service
public class WflMobileConfigServiceImpl extends ExtensionBaseServiceImpl<WflMobileConfig> implements IWflMobileConfigService {

    @Autowired
    private WflMobileConfigMapper mobileConfigMapper;

    @Override
    public List<WflMobileConfig> queryByNodeIdAndModelId(WflMobileConfig mobileConfig){
        return mobileConfigMapper.queryByNodeIdAndModelId(mobileConfig);
    }

    @Override
    public void deleteByModelId(Long modelId){
        mobileConfigMapper.deleteByModelId(modelId);
    }
}
