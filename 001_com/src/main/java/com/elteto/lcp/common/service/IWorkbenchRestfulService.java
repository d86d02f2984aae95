package com.elteto.lcp.common.service;

import com.elteto.lcp.restful.service.IAuthRestfulService;

/**
 * 功能描述：调用工作台系统restful代理
 */
public interface IWorkbenchRestfulService extends IAuthRestfulService {
    /**
     * 获取工作台（vtframe）地址
     * @return vtframe的地址 格式：http://203.0.113.10:8080/vtframe
     */
    String getWorkbenchAddress();
}
