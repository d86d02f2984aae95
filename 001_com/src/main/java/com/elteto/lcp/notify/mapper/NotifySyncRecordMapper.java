package com.elteto.lcp.notify.mapper;

import com.elteto.lcp.mybatis.common.ExtensionMapper;
import com.elteto.lcp.notify.dto.NotifySyncRecord;

/**
 * <p>
 * 消息提醒功能，同步消息记录表(PNT) Mapper
 * </p>
 *
 */
public interface NotifySyncRecordMapper extends ExtensionMapper<NotifySyncRecord> {

}
