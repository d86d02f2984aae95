/*
 * Declares lookups of WflMobileConfig by node and model, plus removal by model.
 */
package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflMobileConfig;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

public interface IWflMobileConfigService extends IExtensionBaseService<WflMobileConfig>, ProxySelf<IWflMobileConfigService> {

    /**
     * 根据节点ID和模型ID查询
     * @param wflMobileConfig
     * @return
     */
    List<WflMobileConfig> queryByNodeIdAndModelId(WflMobileConfig wflMobileConfig);

    /**
     * Takes modelId as a bare Long, while the lookup carries its criteria inside a
     * WflMobileConfig.
     */
    void deleteByModelId(Long modelId);
}
