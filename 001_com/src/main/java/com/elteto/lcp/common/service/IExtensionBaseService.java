package com.elteto.lcp.common.service;

import com.zennomex.hap.system.service.IBaseService;

/**
 * @description:自定义扩展后台base-Service
 */
public interface IExtensionBaseService<T> extends IBaseService<T> {



}
