package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflModelExt;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

/**
 * 扩展模型业务逻辑
 */

public interface IWflModelExtService extends IExtensionBaseService<WflModelExt>, ProxySelf<IWflModelExtService> {
    /**
     * 流程管理页面查询功能列表
     * @param criteria 查询条件
     * @param page 当前页
     * @param pageSize 每页条数
     * @return
     */
    List<WflModelExt> queryModels(WflModelExt criteria, int page, int pageSize);

}
