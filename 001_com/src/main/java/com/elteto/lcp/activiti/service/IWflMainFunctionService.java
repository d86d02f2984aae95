package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflMainFunction;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

/**
 * @Description：主管功能绑定节点类接口
 *
 */

public interface IWflMainFunctionService extends IExtensionBaseService<WflMainFunction>, ProxySelf<IWflMainFunctionService> {
    /**
     * 根据节点ID和模型ID查询
     * @param wflMainFunction
     * @return
     */
    List<WflMainFunction> queryByNodeIdAndModelId(WflMainFunction wflMainFunction);
}
