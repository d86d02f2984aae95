/*
 * Service contract for saved custom conditions: read a user's conditions, save one, delete one and
 * update a condition's flag, each call taking the request context. It builds on the generic
 * IBaseService operations and on its own proxy.
 */
package com.elteto.lcp.common.service;

import com.elteto.lcp.common.dto.CustomCondition;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;
import com.zennomex.hap.system.service.IBaseService;

import java.util.List;

public interface ICustomConditionService extends IBaseService<CustomCondition>, ProxySelf<ICustomConditionService> {

    void updateConditionFlag(IRequest requestCtx, CustomCondition dto);

    List<CustomCondition> selectByUserId(IRequest requestCtx, CustomCondition dto);

    void delete(IRequest requestCtx, CustomCondition dto);

    /**
     * 保存数据过滤
     *
     * @param request   IRequest
     * @param dtos      CustomCondition
     */
    void save(IRequest request, CustomCondition dtos);
}
