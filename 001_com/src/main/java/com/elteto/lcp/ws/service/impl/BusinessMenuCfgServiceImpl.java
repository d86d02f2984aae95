/*
 * Stores each employee's business menu configuration as a set that is replaced whole. edit stamps
 * every incoming row with a fresh id, add status and the caller's employee code. It then deletes
 * the caller's stored rows and saves the new ones through the inherited batchUpdate. The
 * class-level transaction rolls back on any Exception, so the delete and the save succeed or fail
 * together.
 */
package com.elteto.lcp.ws.service.impl;

import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.ws.dto.BusinessMenuCfg;
import com.elteto.lcp.ws.mapper.BusinessMenuCfgMapper;
import com.elteto.lcp.ws.service.IBusinessMenuCfgService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class BusinessMenuCfgServiceImpl extends ExtensionBaseServiceImpl<BusinessMenuCfg> implements IBusinessMenuCfgService {

    @Autowired
    private BusinessMenuCfgMapper cfgMapper;

    @Autowired
    private IDistributedPrimaryKeyService primarykeyservice;
    @Override
    public List<BusinessMenuCfg> getDatas(IExtensionRequest contextRequst,BusinessMenuCfg cfg) {
        // contextRequst is not used here; cfg goes to the mapper as is.
        List<BusinessMenuCfg> cfgList=cfgMapper.getDatas(cfg);
        return cfgList;
    }
    @Override
    public void edit(IExtensionRequest contextRequst, List<BusinessMenuCfg> cfgs) {
        List<BusinessMenuCfg> datas=new ArrayList<>();
        for (BusinessMenuCfg businessMenuCfg : cfgs) {
            // The client's id and employee code are always replaced, so an incoming row can never
            // point at another employee's record.
            businessMenuCfg.setId(primarykeyservice.generateSnowId());
            businessMenuCfg.set__status("add");
            businessMenuCfg.setEmployeeCode(contextRequst.getEmployeeCode());
            datas.add(businessMenuCfg);
        }
       // An empty list skips the delete as well, so sending no rows leaves the stored
       // configuration unchanged rather than clearing it.
       if (!datas.isEmpty()) {
           cfgMapper.deleteByEmpCode(contextRequst.getEmployeeCode());
           this.batchUpdate(contextRequst, datas);
       }
    }

    
}
