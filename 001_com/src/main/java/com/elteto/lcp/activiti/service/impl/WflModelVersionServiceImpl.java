/*
 * Pages through model version records and creates new versions numbered per process key. The next
 * number is read from the mapper and the record is then inserted through the base service.
 */
package com.elteto.lcp.activiti.service.impl;

import com.elteto.lcp.activiti.dto.WflModelVersion;
import com.elteto.lcp.activiti.mapper.WflModelVersionMapper;
import com.elteto.lcp.activiti.service.IWflModelVersionService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.impl.RequestHelper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = {Exception.class})
public class WflModelVersionServiceImpl extends ExtensionBaseServiceImpl<WflModelVersion> implements IWflModelVersionService {

    @Autowired
    private WflModelVersionMapper modelVersionMapper;

    @Override
    public List<WflModelVersion> selectData(IRequest requestContext, WflModelVersion record, int page, int pageSize) {
        // startPage applies only to the query that immediately follows.
        PageHelper.startPage(page, pageSize);
        return modelVersionMapper.selectData(record);
    }

    @Override
    public void newVersion(WflModelVersion modelVersion) {
        // Example: if the highest version for the key is 3, the new record gets 4. With no earlier
        // version the mapper returns null and the record gets 1.
        Long newVersion = modelVersionMapper.getMaxVersionByKey(modelVersion.getProcessKey());
        modelVersion.setVersion(newVersion == null ? 1 : ++newVersion);
        // Uses the current request from RequestHelper, since this method receives no request
        // context.
        self().insert(RequestHelper.getCurrentRequest(), modelVersion);
    }
}
