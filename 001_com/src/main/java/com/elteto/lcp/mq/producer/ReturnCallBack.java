package com.elteto.lcp.mq.producer;

import com.elteto.lcp.mq.vo.RabbitMqVo;

import org.springframework.amqp.core.Message;

/**
 * Hook for messages the broker returns as unroutable; the message is converted to a RabbitMqVo
 * before the call.
 */
public interface ReturnCallBack {

    /**
     * 路由回调不成功回调方法
     *
     * @param message    消息
     * @param replyCode  回复码
     * @param replyText  回复原因
     * @param exchange   交换机
     * @param routingKey 路由键
     * @param msgVo      消息体
     */
    void doCallBack(Message message, int replyCode, String replyText, String exchange, String routingKey, RabbitMqVo msgVo);
}
