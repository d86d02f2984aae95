package com.elteto.lcp.dingding.service.impl;

import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.dingding.dto.DdNotifyMapper;
import com.elteto.lcp.dingding.service.IDdNotifyMapperService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 钉钉通用web回调通知映射表 服务实现类
 * </p>
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class DdNotifyMapperServiceImpl extends ExtensionBaseServiceImpl<DdNotifyMapper> implements IDdNotifyMapperService {

}
