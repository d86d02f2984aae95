package com.elteto.lcp.version.service.impl;

import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.version.dto.VersionRecord;
import com.elteto.lcp.version.service.IVersionRecordService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description 程序自动更新版本记录Service
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class VersionRecordServiceImpl extends ExtensionBaseServiceImpl<VersionRecord> implements IVersionRecordService {



}
