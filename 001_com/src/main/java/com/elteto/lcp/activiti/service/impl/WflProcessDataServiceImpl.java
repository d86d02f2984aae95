/*
 * Transactional Spring service for WflProcessData that declares no methods, so all of its
 * operations are inherited from ExtensionBaseServiceImpl.
 */
package com.elteto.lcp.activiti.service.impl;

import com.elteto.lcp.activiti.dto.WflProcessData;
import com.elteto.lcp.activiti.service.IWflProcessDataService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = {Exception.class})
public class WflProcessDataServiceImpl extends ExtensionBaseServiceImpl<WflProcessData> implements IWflProcessDataService {



}
