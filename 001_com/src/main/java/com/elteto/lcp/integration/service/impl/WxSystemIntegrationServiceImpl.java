/*
 * Saves WxSystemIntegration rows after giving new ones an id and rejecting a system code that
 * already exists in storage. It follows the parent step of SystemIntegrationServiceImpl but has no
 * child rows and does not set isButton. The class-level transaction rolls back on any Exception.
 */
package com.elteto.lcp.integration.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.integration.dto.WxSystemIntegration;
import com.elteto.lcp.integration.mapper.WxSystemIntegrationMapper;
import com.elteto.lcp.integration.service.IWxSystemIntegrationService;
import com.zennomex.hap.core.IRequest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 * 系统参数配置DTOService实现
 *
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class WxSystemIntegrationServiceImpl extends ExtensionBaseServiceImpl<WxSystemIntegration> implements IWxSystemIntegrationService {

    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @Autowired
    private WxSystemIntegrationMapper wxSystemIntegrationMapper;

    @Override
    public List<WxSystemIntegration> submitSystemIntegration(IRequest iRequest, List<WxSystemIntegration> dto) throws Exception {
        // A null or empty list is returned unchanged without saving anything.
        if (CollUtil.isEmpty(dto)) {
            return dto;
        }
        for (WxSystemIntegration systemIntegration : dto) {
            // Only rows without an id get the duplicate-code lookup; rows that already have an id
            // keep their code without it.
            if (systemIntegration.getId() == null) {
                // The id is assigned before the lookup. On a duplicate, earlier rows in the
                // caller's list keep their new ids although nothing is stored.
                systemIntegration.setId(primaryKeyService.generateSnowId());
                WxSystemIntegration condition = new WxSystemIntegration();
                condition.setSystemCode(systemIntegration.getSystemCode());
                WxSystemIntegration temp = wxSystemIntegrationMapper.selectOne(condition);
                if (temp != null) {//系统编码重复
                    throw new Exception("系统编码不能重复！");
                }
            }
        }
        // Every row, new or existing, goes to the inherited batchUpdate in a single call.
        return self().batchUpdate(iRequest, dto);
    }

}
