package com.elteto.lcp.dingding.service.impl;

import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.dingding.dto.DdProcessTemplate;
import com.elteto.lcp.dingding.service.IDdProcessTemplateService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 钉钉OA审批模板 服务实现类
 * </p>
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class DdProcessTemplateServiceImpl extends ExtensionBaseServiceImpl<DdProcessTemplate> implements IDdProcessTemplateService {

}
