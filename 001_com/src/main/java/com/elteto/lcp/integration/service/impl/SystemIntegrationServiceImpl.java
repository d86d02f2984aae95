/*
 * Saves and reads SystemIntegration rows together with their SystemIntegrationExt child rows,
 * which are linked only by system code. submitSystemIntegration first gives new parents an id and
 * rejects duplicate codes. It then saves each parent's children and writes the parents last.
 * selectAllData runs one paged parent query and then one child query per returned row. Both paths
 * set isButton to "Y" on every parent they touch, and the class-level transaction rolls back on
 * any Exception, including the duplicate-code one.
 */
package com.elteto.lcp.integration.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.integration.dto.SystemIntegration;
import com.elteto.lcp.integration.dto.SystemIntegrationExt;
import com.elteto.lcp.integration.mapper.SystemIntegrationExtMapper;
import com.elteto.lcp.integration.mapper.SystemIntegrationMapper;
import com.elteto.lcp.integration.service.ISystemIntegrationExtService;
import com.elteto.lcp.integration.service.ISystemIntegrationService;
import com.github.pagehelper.PageHelper;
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
public class SystemIntegrationServiceImpl extends ExtensionBaseServiceImpl<SystemIntegration> implements ISystemIntegrationService {

    /**
     * Supplies the ids from generateSnowId for parent and child rows that arrive without one.
     */
    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @Autowired
    private ISystemIntegrationExtService integrationExtService;

    @Autowired
    private SystemIntegrationMapper integrationMapper;

    @Autowired
    private SystemIntegrationExtMapper systemIntegrationExtMapper;

    @Override
    public List<SystemIntegration> submitSystemIntegration(IRequest iRequest, List<SystemIntegration> dto) throws Exception {
        // A null or empty list comes back unchanged, so nothing is saved and null stays null.
        if (CollUtil.isEmpty(dto)) {
            return dto;
        }
        for (SystemIntegration systemIntegration : dto) {
            // Only rows without an id are treated as new and checked for a clashing system code
            // against stored rows. Rows that already have an id skip the lookup.
            if (systemIntegration.getId() == null) {
                // The id is set before the check. If a later row fails, earlier rows in the
                // caller's list already carry new ids even though the transaction rolls back.
                systemIntegration.setId(primaryKeyService.generateSnowId());
                SystemIntegration condition = new SystemIntegration();
                condition.setSystemCode(systemIntegration.getSystemCode());
                SystemIntegration temp = integrationMapper.selectOne(condition);
                if (temp != null) {//系统编码重复
                    throw new Exception("系统编码不能重复！");
                }
            }
            systemIntegration.setIsButton("Y");
        }
        //保存接口供应商
        for (SystemIntegration owner : dto) {
            List<SystemIntegrationExt> extList = owner.getSystemIntegrationExtList();
            if (extList != null) {
                for (SystemIntegrationExt systemIntegrationExt : extList) {
                    // A child without an id is marked "add" and one with an id "update" through
                    // __status, which batchUpdate then receives.
                    if (systemIntegrationExt.getId() == null) {
                        systemIntegrationExt.setId(primaryKeyService.generateSnowId());
                        systemIntegrationExt.set__status("add");
                    } else {
                        systemIntegrationExt.set__status("update");
                    }
                    // Each child takes its parent's system code, the only key selectAllData uses
                    // to find it again.
                    systemIntegrationExt.setSystemCode(owner.getSystemCode());
                }
                integrationExtService.batchUpdate(iRequest, extList);
            }
        }
        // Parents are written only after every child list has been saved.
        return self().batchUpdate(iRequest, dto);
    }

    @Override
    public List<SystemIntegration> selectAllData(IRequest iRequest, SystemIntegration systemIntegration, int page, int pageSize) {
        // PageHelper pages only the next query on this thread, so this call must stay directly
        // before selectAllData, and the per-row child selects below are not paged. For example,
        // page 2 with pageSize 10 returns parents 11 to 20.
        PageHelper.startPage(page, pageSize);
        List<SystemIntegration> systemIntegrationList = integrationMapper.selectAllData(systemIntegration);
        for (SystemIntegration sysInt : systemIntegrationList) {
            //查询接口供应商
            SystemIntegrationExt systemIntegrationExt = new SystemIntegrationExt();
            systemIntegrationExt.setSystemCode(sysInt.getSystemCode());
            // One select per parent, matching children by system code alone.
            List<SystemIntegrationExt> systemIntegrationExtList = systemIntegrationExtMapper.select(systemIntegrationExt);
            sysInt.setSystemIntegrationExtList(systemIntegrationExtList);
            sysInt.setIsButton("Y");
        }
        return systemIntegrationList;
    }
}
