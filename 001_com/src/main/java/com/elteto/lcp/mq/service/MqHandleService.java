package com.elteto.lcp.mq.service;

import com.elteto.lcp.mq.vo.RabbitMqVo;

/**
 * Handler for one consumed message; the implementations return true whether or not the key
 * matched.
 */
public interface MqHandleService {

    /**
     * 处理 Mq 消息
     *
     * @param message 消息
     */
    boolean handleMqData(RabbitMqVo message);

}
