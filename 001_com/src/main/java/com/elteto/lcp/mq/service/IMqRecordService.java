package com.elteto.lcp.mq.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.mq.dto.MqRecord;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

/**
 * Service for querying stored MQ records, showing their payload and re-sending them.
 */
public interface IMqRecordService extends IExtensionBaseService<MqRecord>, ProxySelf<IMqRecordService> {

    /**
     * 查询MQ消息记录
     *
     * @param requestContext requestContext
     * @param dto            dto
     * @param page           page
     * @param pageSize       pageSize
     * @return List
     */
    List<MqRecord> queryMqMsgs(IRequest requestContext, MqRecord dto, int page, int pageSize);

    /**
     * 显示消息数据
     *
     * @param dto dto
     * @return Object
     */
    Object showData(MqRecord dto);

    /**
     * 重试
     *
     * @param id id
     */
    void retry(Long id);
}
