package com.elteto.lcp.notify.service;

import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.notify.dto.NotifyMessageRecord;
import com.elteto.lcp.notify.vo.NotifyVo;
import com.zennomex.hap.core.IRequest;

/**
 * 消息提醒功能接口
 * 注：对于需要消息提醒功能的服务实现此接口
 */
public interface INotifyMessageService {
    /**
     * 附带模版字段的消息发送
     *
     * @param request   请求上下文
     * @param notifyVo  消息信息（包含Key和字段）
     * @return 消息记录
     * @throws CommonException 异常
     */
    NotifyMessageRecord sendMessage(IRequest request, NotifyVo notifyVo) throws CommonException;

    /**
     * 获取当前服务的sysCode
     *
     * @return 系统编码
     */
    String getSysCode();

    /**
     * 获取当前服务的sysName
     *
     * @return 系统名称
     */
    String getSysName();
}
