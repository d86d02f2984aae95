/*
 * Implements the approval instance service with the base CRUD behaviour plus one lookup that maps
 * a process instance id to the stored DingTalk instance id. Each public method runs in a
 * transaction that rolls back on any exception.
 */
package com.elteto.lcp.dingding.service.impl;

import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.dingding.dto.DdProcessInst;
import com.elteto.lcp.dingding.mapper.DdProcessInstMapper;
import com.elteto.lcp.dingding.service.IDdProcessInstService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 钉钉OA审批实例 服务实现类
 * </p>
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class DdProcessInstServiceImpl extends ExtensionBaseServiceImpl<DdProcessInst> implements IDdProcessInstService {

    @Autowired
    private DdProcessInstMapper processInstMapper;

    @Override
    public String selectDdProcessInstId(String processInstId) {
        // The probe entity has only processInstanceId set, so selectOne matches on that field
        // alone.
        DdProcessInst temp = new DdProcessInst();
        temp.setProcessInstanceId(processInstId);
        DdProcessInst processInst = processInstMapper.selectOne(temp);
        // Returns null both when no row matches and when the matching row's DingTalk instance id
        // is null.
        return null == processInst ? null : processInst.getDdProcessInstanceId();
    }

}
