package com.elteto.lcp.common.service;

import com.elteto.lcp.restful.service.IAuthRestfulService;

/**
 * 调用Portal系统restful代理
 *
 */
public interface IPortalRestfulService extends IAuthRestfulService {
}
