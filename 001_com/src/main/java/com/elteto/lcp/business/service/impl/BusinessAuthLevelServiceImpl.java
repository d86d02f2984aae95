package com.elteto.lcp.business.service.impl;

import com.elteto.lcp.business.dto.BusinessAuthLevel;
import com.elteto.lcp.business.service.IBusinessAuthLevelService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 业务归口部门授权适用范围(BusinessAuthLevel)服务实现类
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class BusinessAuthLevelServiceImpl extends ExtensionBaseServiceImpl<BusinessAuthLevel> implements IBusinessAuthLevelService {
}
