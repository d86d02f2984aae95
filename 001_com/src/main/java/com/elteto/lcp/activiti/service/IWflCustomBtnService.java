package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflCustomBtn;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.ProxySelf;

/**
 * 自定义按钮逻辑
 *
 */

public interface IWflCustomBtnService extends IExtensionBaseService<WflCustomBtn>, ProxySelf<IWflCustomBtnService> {
}
