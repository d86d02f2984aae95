/*
 * Declares the MyBatis mapper for MQ message records, adding a filtered record query to the
 * inherited mapper operations.
 */
package com.elteto.lcp.mq.mapper;

import com.elteto.lcp.mq.dto.MqRecord;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

public interface MqRecordMapper extends ExtensionMapper<MqRecord> {

    /**
     * 查询MQ消息
     *
     * @param dto dto
     * @return List
     */
    List<MqRecord> queryMqMsgs(MqRecord dto);
}
