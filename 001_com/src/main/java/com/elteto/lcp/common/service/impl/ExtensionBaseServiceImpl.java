package com.elteto.lcp.common.service.impl;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.system.service.impl.BaseServiceImpl;

import org.springframework.stereotype.Service;

/**
 * <p>扩展的service实现
 */
@Service
public abstract class ExtensionBaseServiceImpl<T> extends BaseServiceImpl<T> implements IExtensionBaseService<T> {
}
