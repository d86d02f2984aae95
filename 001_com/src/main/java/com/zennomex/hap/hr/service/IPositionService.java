package com.zennomex.hap.hr.service;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;
import com.zennomex.hap.hr.dto.Position;
import com.zennomex.hap.system.service.IBaseService;

import java.util.List;

/**
 * @Description:岗位配置处理
 **/
public interface IPositionService extends IBaseService<Position>, ProxySelf<IPositionService> {

    /**
     * 根据条件查询岗位配置信息
     * @param request
     * @param dto
     * @param page
     * @param pagesize
     * @return
     */
    List<Position> selectAllPosition(IRequest request, Position dto, int page, int pagesize);
}
