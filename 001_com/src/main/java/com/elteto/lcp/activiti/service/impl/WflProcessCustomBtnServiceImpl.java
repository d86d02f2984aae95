/*
 * Replaces the custom process buttons configured for a system. It deletes the existing rows for
 * each process code in the incoming list, then inserts every incoming button with a fresh id. The
 * work runs in one transaction, so a failed insert also undoes the deletes.
 */
package com.elteto.lcp.activiti.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.elteto.lcp.activiti.dto.WflProcessCustomBtn;
import com.elteto.lcp.activiti.mapper.WflProcessCustomBtnMapper;
import com.elteto.lcp.activiti.service.IWflProcessCustomBtnService;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.zennomex.hap.core.IRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = {Exception.class})
public class WflProcessCustomBtnServiceImpl extends ExtensionBaseServiceImpl<WflProcessCustomBtn> implements IWflProcessCustomBtnService {

    @Autowired
    private WflProcessCustomBtnMapper processCustomBtnMapper;

    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @Override
    public void createProcessCustomBtn(IRequest requestCtx, List<WflProcessCustomBtn> customBtnList) {
        // An empty or null list changes nothing, so the existing configuration is kept.
        if(CollUtil.isEmpty(customBtnList)){
            return;
        }
        // 先删除之前配置的参数信息
        WflProcessCustomBtn deleteCondition = new WflProcessCustomBtn();
        // The system code comes from the first entry only, so all entries are expected to belong
        // to one system.
        deleteCondition.setSystemCode(customBtnList.get(0).getSystemCode());
        // A set removes duplicate process codes, so entries with P1, P1 and P2 lead to two
        // deletes, not three.
        Set<String> procCodeSet = new HashSet<>();
        for (WflProcessCustomBtn wflProcessCustomBtn : customBtnList) {
            procCodeSet.add(wflProcessCustomBtn.getProcCode());
        }
        for (String procCode : procCodeSet) {
            deleteCondition.setProcCode(procCode);
            this.processCustomBtnMapper.delete(deleteCondition);
        }
        // 添加当前配置的参数信息
        for (WflProcessCustomBtn wflProcessCustomBtn : customBtnList) {
            // Each button gets a new id and is marked "add" before it is inserted through the base
            // service.
            wflProcessCustomBtn.setId(primaryKeyService.generateSnowId());
            wflProcessCustomBtn.set__status("add");
            self().insert(requestCtx,wflProcessCustomBtn);
        }
    }
}
