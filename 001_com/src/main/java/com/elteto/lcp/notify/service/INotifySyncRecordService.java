package com.elteto.lcp.notify.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.notify.dto.NotifySyncRecord;
import com.zennomex.hap.core.ProxySelf;

import java.util.Date;

/**
 * <p>
 * 消息提醒功能，同步消息记录表(PNT) 服务类
 * </p>
 */
public interface INotifySyncRecordService extends IExtensionBaseService<NotifySyncRecord>,
        ProxySelf<INotifySyncRecordService> {

    /**
     * 同步消息
     */
    void syncNotifyMessage(Date now);
}
