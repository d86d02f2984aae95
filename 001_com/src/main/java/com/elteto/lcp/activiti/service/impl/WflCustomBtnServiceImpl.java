package com.elteto.lcp.activiti.service.impl;

import com.elteto.lcp.activiti.dto.WflCustomBtn;
import com.elteto.lcp.activiti.service.IWflCustomBtnService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 流程自定义按钮配置表 服务实现类
 * </p>
 *  
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class WflCustomBtnServiceImpl extends ExtensionBaseServiceImpl<WflCustomBtn> implements IWflCustomBtnService{
	
}
