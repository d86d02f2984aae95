/*
 * Exposes the generic base service for WflActinstExt as a transactional Spring bean; it declares
 * no members, so ExtensionBaseServiceImpl supplies all behaviour.
 */
package com.elteto.lcp.activiti.service.impl;

import com.elteto.lcp.activiti.dto.WflActinstExt;
import com.elteto.lcp.activiti.service.IWflActinstExtService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class WflActinstExtServiceImpl extends ExtensionBaseServiceImpl<WflActinstExt> implements IWflActinstExtService {
}
