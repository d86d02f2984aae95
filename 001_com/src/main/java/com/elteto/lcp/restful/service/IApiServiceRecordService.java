/*
 * Service contract for stored API call records: a paged, filtered listing, and a replay of one
 * logged call found by its id.
 */
package com.elteto.lcp.restful.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.restful.dto.ApiServiceRecord;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

public interface IApiServiceRecordService extends IExtensionBaseService<ApiServiceRecord>, ProxySelf<IApiServiceRecordService> {

    /**
     * page and pageSize pick one page of the records that match the fields set on record.
     */
    List<ApiServiceRecord> selectRecordList(IRequest request, ApiServiceRecord record, int page, int pageSize);

    /**
     * 重试途径接口
     *
     * @param recordId 记录ID
     */
    void retry(Long recordId) throws Exception;
}
