package com.elteto.lcp.activiti.service.impl;

import com.elteto.lcp.activiti.dto.WflCustomTitle;
import com.elteto.lcp.activiti.service.IWflCustomTitleService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 流程自定义标题表 服务实现类
 * </p>
 *  
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class WflCustomTitleServiceImpl extends ExtensionBaseServiceImpl<WflCustomTitle> implements IWflCustomTitleService{

}
