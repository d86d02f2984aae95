/*
 * Publishes RabbitMQ messages and records each send in the MQ record table once the broker
 * confirms or rejects it. Before publishing, each message is cached under a fresh UUID with an
 * expiry argument of 1800, and the same UUID goes out as the correlation id. The confirm callback
 * uses that id to read the cached body back, runs the caller's handler, inserts one rabbit_mq_send
 * row and evicts the entry. That callback is installed on the shared RabbitTemplate by whichever
 * call first finds no confirm listener. The return callback is installed the same way.
 */
package com.elteto.lcp.mq.producer;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.RabbitMqCache;
import com.elteto.lcp.mq.dto.MqRecord;
import com.elteto.lcp.mq.mapper.MqRecordMapper;
import com.elteto.lcp.mq.util.MessageToVoUtil;
import com.elteto.lcp.mq.vo.RabbitMqVo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.support.CorrelationData;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class RabbitMqProducer {

    @Autowired
    private RabbitMqCache rabbitMqCache;
    @Autowired
    private RabbitTemplate rabbitTemplate;
    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;
    @Autowired
    private MqRecordMapper mqRecordMapper;
    /**
     * Default exchange for the data-wrapping send; it is empty when the property is absent,
     * because the placeholder defaults to an empty string.
     */
    @Value("${rabbit.mq.exchange:}")
    private String exchange;
    /**
     * Required property; its lower-cased value becomes the source system of every message built by
     * the wrapping send.
     */
    @Value("${sys.code}")
    private String sysCode;

    /**
     * The exchange and routingKey parameters are not read; the handler takes them from each
     * message's correlation data instead.
     */
    public void setComfirmCallBack(ComfirmCallBack comfirmCallBack, String exchange, String routingKey) {
        // The template holds one confirm callback, so only the first caller's callback takes
        // effect; later calls are ignored.
        if (!rabbitTemplate.isConfirmListener()) {
            rabbitTemplate.setConfirmCallback((correlationData, ack, cause) -> {
                // Reads the body that sendMessage cached under this correlation id.
                RabbitMqVo vo = rabbitMqCache.getValue(correlationData.getId());
                if (StrUtil.isNotBlank(vo.getDescription())) {
                    // MqRecordServiceImpl.retry adds this marker when it resends a received
                    // record; such confirms skip the caller's handler and the record, and their
                    // cache entry is not removed here.
                    if (vo.getDescription().contains("重试消费")) {
                        return;
                    }
                }
                // The caller's handler runs before the insert, so an exception thrown by it stops
                // the record from being written.
                comfirmCallBack.doCallBack(correlationData, ack, cause, vo);
                MqRecord mqRecord = new MqRecord();
                mqRecord.setMqType("rabbit_mq_send");
                mqRecord.setSourceSystem(vo.getSourceSystem());
                mqRecord.setMqKey(vo.getKey());
                // The exchange and routing key this message was sent with.
                RoutedCorrelationData routed = (RoutedCorrelationData) correlationData;
                mqRecord.setExchange(routed.exchange);
                mqRecord.setRoutingKey(routed.routingKey);
                if (StrUtil.isNotBlank(vo.getDescription())) {
                    // Example: description "[从记录12重试]" with option type "ADD_UPDATE" is stored as
                    // "[从记录12重试] ADD_UPDATE".
                    mqRecord.setOptionType(vo.getDescription() + " " + vo.getOptionType());
                } else {
                    mqRecord.setOptionType(vo.getOptionType());
                }
                mqRecord.setSerializeData(JSONUtil.toJsonStr(vo));
                // The broker's reason for a negative confirm; Spring AMQP passes null on a
                // positive ack.
                mqRecord.setExceptionReason(cause);
                // 记录消息
                mqRecord.setMqRecordId(primaryKeyService.generateSnowId());
                mqRecordMapper.insertSelective(mqRecord);
                // Eviction comes after the insert, so the entry stays cached if the insert throws.
                rabbitMqCache.remove(correlationData.getId());
            });
        }
    }

    public void setReturnCallBack(ReturnCallBack returnCallBack) {
        if (!rabbitTemplate.isReturnListener()) {
            // Fires for messages the broker hands back as unroutable; the raw Message is converted
            // to a RabbitMqVo for the handler.
            rabbitTemplate.setReturnCallback((msg, replyCode, replyText, exchange, routingKey) -> {
                RabbitMqVo msgVo = MessageToVoUtil.transferToVo(msg);
                returnCallBack.doCallBack(msg, replyCode, replyText, exchange, routingKey, msgVo);
            });
        }
    }

    /**
     * 发送消息
     *
     * @param exchange   交换机
     * @param routingKey 路由键
     * @param messageVo  消息
     */
    public void sendMessage(String exchange, String routingKey, RabbitMqVo messageVo) {
        // One random UUID per send serves as both the cache key and the correlation id.
        String id = UUID.randomUUID().toString();
        // Without a confirm listener, no record would be written, so a no-op caller handler is
        // installed on first use.
        if (!rabbitTemplate.isConfirmListener()) {
            setComfirmCallBack((correlationData, ack, cause, msgVo) -> {
            }, exchange, routingKey);
        }
        // The body is cached before publishing, so the confirm, which can arrive on another thread
        // soon after convertAndSend, can find it.
        rabbitMqCache.setValue(id, messageVo, 1800L);
        // The template's message converter serializes the body; the correlation data carries the
        // id that the confirm handler casts back.
        rabbitTemplate.convertAndSend(exchange, routingKey, messageVo, new RoutedCorrelationData(id, exchange, routingKey));
    }

    /**
     * The correlation of one send, with the exchange and routing key it used.
     */
    private static class RoutedCorrelationData extends CorrelationData {
        private final String exchange;
        private final String routingKey;

        RoutedCorrelationData(String id, String exchange, String routingKey) {
            super(id);
            this.exchange = exchange;
            this.routingKey = routingKey;
        }
    }

    /**
     * 发送消息
     *
     * @param data       数据
     * @param dataKey    数据键
     * @param optionType 操作类型
     * @param routingKey 路由键
     */
    public void sendMessage(Object data, String dataKey, String optionType, String routingKey) {
        // The payload goes under the key "data", which is the shape the message handlers read back
        // with map.get("data").
        Map<String, Object> map = new HashMap<>();
        map.put("data", data);
        RabbitMqVo vo = new RabbitMqVo();
        vo.setData(map);
        vo.setKey(dataKey);
        // Hutool's DateUtil.now() gives the current time as a "yyyy-MM-dd HH:mm:ss" string.
        vo.setSendTime(DateUtil.now());
        vo.setSourceSystem(sysCode.toLowerCase());
        vo.setOptionType(optionType);
        setComfirmCallBack((correlationData, ack, cause, messageVo) -> {
        }, exchange, routingKey);
        // Publishes to the configured default exchange.
        sendMessage(exchange, routingKey, vo);
    }
}
