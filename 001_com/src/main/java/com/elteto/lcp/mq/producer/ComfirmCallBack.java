package com.elteto.lcp.mq.producer;

import com.elteto.lcp.mq.vo.RabbitMqVo;

import org.springframework.amqp.rabbit.support.CorrelationData;

/**
 * Hook run from the template's confirm callback, before the send record is written, so it sees the
 * cached message body.
 */
public interface ComfirmCallBack {

    /**
     * 发送回调方法
     *
     * @param correlationData 相关性数据
     * @param ack             消息是否到达
     * @param cause           原因
     * @param msgVo           消息体
     */
    void doCallBack(CorrelationData correlationData, boolean ack, String cause, RabbitMqVo msgVo);
}
