/*
 * Declares paged selection of WflModelVersion records under a request context, and creation of a
 * new version from a given record.
 */
package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflModelVersion;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

/**
 * @Description：流程模型版本信息业务逻辑
 *
 */

public interface IWflModelVersionService extends IExtensionBaseService<WflModelVersion>, ProxySelf<IWflModelVersionService> {
    List<WflModelVersion> selectData(IRequest request, WflModelVersion wflModelVersion, int page, int pageSize);

    /**
     * Takes no request context, unlike selectData, and returns nothing.
     */
    void newVersion(WflModelVersion wflModelVersion);
}
