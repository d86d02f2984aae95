/*
 * Spring service bean for version record detail rows; every public method runs in a transaction
 * that rolls back on any Exception, checked ones included, not only on runtime exceptions.
 */
package com.elteto.lcp.version.service.impl;

import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.version.dto.VersionRecordDetail;
import com.elteto.lcp.version.service.IVersionRecordDetailService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class VersionRecordDetailServiceImpl extends ExtensionBaseServiceImpl<VersionRecordDetail> implements IVersionRecordDetailService {


}
