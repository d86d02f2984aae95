package com.elteto.lcp.dingding.service.impl;

import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.dingding.dto.DdProcessTask;
import com.elteto.lcp.dingding.service.IDdProcessTaskService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 钉钉OA审批任务 服务实现类
 * </p>
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class DdProcessTaskServiceImpl extends ExtensionBaseServiceImpl<DdProcessTask> implements IDdProcessTaskService {

}
