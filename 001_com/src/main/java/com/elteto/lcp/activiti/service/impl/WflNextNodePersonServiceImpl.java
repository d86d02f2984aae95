/*
 * Stores the approvers chosen for a next workflow node. Inserts and updates reject a blank value
 * and trim it before saving. Every method runs in a transaction that rolls back on any exception.
 */
package com.elteto.lcp.activiti.service.impl;

import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.activiti.dto.WflNextNodePerson;
import com.elteto.lcp.activiti.mapper.WflNextNodePersonMapper;
import com.elteto.lcp.activiti.service.IWflNextNodePersonService;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.zennomex.hap.system.dto.ResponseData;
import com.zennomex.hap.system.service.impl.BaseServiceImpl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = {Exception.class})
public class WflNextNodePersonServiceImpl extends BaseServiceImpl<WflNextNodePerson> implements IWflNextNodePersonService {
    @Autowired
    private IDistributedPrimaryKeyService distributedPrimaryKeyService;
    @Autowired
    WflNextNodePersonMapper wflNextNodePersonMapper;


    @Override
    public ResponseData selectByDto(WflNextNodePerson dto) {
        // The given record serves as the mapper's select condition.
        List<WflNextNodePerson> list = wflNextNodePersonMapper.select(dto);
        // Returns an empty ResponseData when nothing matches, otherwise one that wraps the matched
        // list.
        if (list.isEmpty()) {
            return new ResponseData();

        }
        return new ResponseData(list);

    }

    @Override
    public ResponseData addOne(WflNextNodePerson dto) {
        // A blank value is rejected before any write. For example, " E1 " is stored as "E1".
        if (StrUtil.isBlank(dto.getValue())) {
            throw new RuntimeException("审批人的值不能为空");
        }
        dto.setValue(dto.getValue().trim());
        // The id always comes from the distributed key service and overwrites any id set on the
        // record.
        dto.setWflNextNodePersonId(distributedPrimaryKeyService.generateSnowId());
        wflNextNodePersonMapper.insertSelective(dto);
        return new ResponseData(true);

    }

    @Override
    public ResponseData updateOne(WflNextNodePerson dto) {
        if (StrUtil.isBlank(dto.getValue())) {
            throw new RuntimeException("审批人的值不能为空");
        }
        dto.setValue(dto.getValue().trim());
        // Updates the row identified by the record's primary key.
        wflNextNodePersonMapper.updateByPrimaryKey(dto);
        return new ResponseData(true);

    }

    @Override
    public ResponseData deleteByIds(List<WflNextNodePerson> dto) {
        // Each item is passed to the mapper's delete as its own condition, one call per item, all
        // in the same transaction.
        for (WflNextNodePerson wnp : dto) {
            wflNextNodePersonMapper.delete(wnp);
        }
        return new ResponseData(true);
    }
}
