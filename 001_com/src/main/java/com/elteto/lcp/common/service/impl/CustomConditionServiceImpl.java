/*
 * Manages saved custom conditions for each user. Every method first overwrites the condition's
 * userId with the requesting user's id, so reads and writes apply only to the caller's rows. save
 * always calls updateFlag before inserting, while updateConditionFlag calls it only when the new
 * flag is "Y", then updates by id. The writing methods roll back on any exception, so each pair of
 * mapper calls commits together.
 */
package com.elteto.lcp.common.service.impl;

import com.elteto.lcp.common.dto.CustomCondition;
import com.elteto.lcp.common.mapper.CustomConditionMapper;
import com.elteto.lcp.common.service.ICustomConditionService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.service.impl.BaseServiceImpl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p> 自定义条件实现层
 */
@Service
public class CustomConditionServiceImpl extends BaseServiceImpl<CustomCondition> implements ICustomConditionService {

    @Autowired
    private CustomConditionMapper customConditionMapper;

    /**
     * 新增
     * @param request
     * @param customCondition
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void save(IRequest request, CustomCondition customCondition) {
        // A userId sent by the client is ignored; the one from the request is used instead.
        customCondition.setUserId(request.getUserId());
        customConditionMapper.updateFlag(customCondition);
        customConditionMapper.insert(customCondition);
    }

    /**
     * 更新条件状态
     * @param request
     * @param customCondition
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updateConditionFlag(IRequest request, CustomCondition customCondition) {
        customCondition.setUserId(request.getUserId());
        // The comparison ignores case, so "y" also triggers updateFlag; for any other value, only
        // the row addressed by id is updated.
        if("Y".equalsIgnoreCase(customCondition.getConditionFlag())){
            customConditionMapper.updateFlag(customCondition);
        }
        customConditionMapper.updateFlagById(customCondition);
    }

    /**
     * 根据userId查询当前用户的所有自定义条件
     * @param request
     * @param customCondition
     * @return
     */
    @Override
    public List<CustomCondition> selectByUserId(IRequest request, CustomCondition customCondition) {
        // Returns only the conditions that belong to the requesting user.
        customCondition.setUserId(request.getUserId());
        return customConditionMapper.selectByUserId(customCondition);
    }

    /**
     * 组删除
     * @param request
     * @param customCondition
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void delete(IRequest request, CustomCondition customCondition) {
        customCondition.setUserId(request.getUserId());
        // Removes a whole group of the caller's conditions at once, not a single row.
        customConditionMapper.deleteByGroupId(customCondition);
    }
}
