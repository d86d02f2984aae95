package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflCustomTitle;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.ProxySelf;

/**
 * 自定义标题逻辑
 *
 */

public interface IWflCustomTitleService extends IExtensionBaseService<WflCustomTitle>, ProxySelf<IWflCustomTitleService> {
}
