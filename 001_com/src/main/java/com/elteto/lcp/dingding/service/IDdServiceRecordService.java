/*
 * Declares the service over stored DingTalk API call records, with paged listing and replay of one
 * stored call.
 */
package com.elteto.lcp.dingding.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.dingding.dto.DdServiceRecord;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

/**
 * <p>
 * 记录钉钉服务调用记录 服务类
 * </p>
 */
public interface IDdServiceRecordService extends IExtensionBaseService<DdServiceRecord>, ProxySelf<IDdServiceRecordService> {
    /**
     * page and pageSize pick one page of records matching the fields set on ddServiceRecord.
     */
    List<DdServiceRecord> selectRecordList(IRequest requestCtx, DdServiceRecord ddServiceRecord, int page, int pageSize);

    /**
     * Throws ClassNotFoundException when the stored request class name cannot be loaded.
     */
    void retry(Long recordId) throws ClassNotFoundException;
}
