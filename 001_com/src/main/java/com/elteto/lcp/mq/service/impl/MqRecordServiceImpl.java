/*
 * Lists, displays and replays stored MQ message records. queryMqMsgs pages the mapper query
 * through PageHelper. showData returns the payload of the first matching record: JSON text is
 * parsed, and any other text is Base64-decoded and turned back into an object by MessageToVoUtil.
 * retry reloads a record by id and republishes it according to its mq type. Redis sends go to the
 * stored queue through the message publisher, while RabbitMQ sends and receives go through
 * RabbitMqProducer, marked with a description that names the source record. Every public method
 * runs in a transaction that rolls back on any exception.
 */
package com.elteto.lcp.mq.service.impl;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSON;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.mq.dto.MqRecord;
import com.elteto.lcp.mq.mapper.MqRecordMapper;
import com.elteto.lcp.mq.producer.RabbitMqProducer;
import com.elteto.lcp.mq.service.IMqRecordService;
import com.elteto.lcp.mq.util.MessageToVoUtil;
import com.elteto.lcp.mq.vo.RabbitMqVo;
import com.elteto.lcp.mq.vo.RedisMqVo;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.message.IMessagePublisher;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class MqRecordServiceImpl extends ExtensionBaseServiceImpl<MqRecord> implements IMqRecordService {

    @Autowired
    private MqRecordMapper mqRecordMapper;
    @Autowired
    private RabbitMqProducer rabbitMqProducer;
    @Autowired
    private IMessagePublisher messagePublisher;

    @Override
    public List<MqRecord> queryMqMsgs(IRequest requestContext, MqRecord dto, int page, int pageSize) {
        // startPage applies only to the next query on this thread, so it must come directly before
        // the mapper call; the list returned is PageHelper's page.
        PageHelper.startPage(page, pageSize);
        return mqRecordMapper.queryMqMsgs(dto);
    }

    @Override
    public Object showData(MqRecord dto) {
        // The dto acts as the filter, and only the payload of the first match is shown.
        List<MqRecord> mqRecords = mqRecordMapper.queryMqMsgs(dto);
        if (CollUtil.isNotEmpty(mqRecords)) {
            String data = mqRecords.get(0).getSerializeData();
            if (StrUtil.isBlank(data)) {
                return null;
            }
            // Records written by the producer's confirm handler hold JSON objects; any other
            // payload is treated as Base64 of a serialized object.
            if (data.startsWith("{")) {
                return JSON.parse(data);
            }
            return MessageToVoUtil.toObject(Base64.decode(mqRecords.get(0).getSerializeData()));
        }
        return null;
    }

    @Override
    public void retry(Long id) {
        // A null id, a missing record or a blank payload each return quietly without sending
        // anything.
        if (id == null) {
            return;
        }
        MqRecord mqRecord = mqRecordMapper.selectByPrimaryKey(id);
        if (mqRecord == null) {
            return;
        }
        String serializeData = mqRecord.getSerializeData();
        if (StrUtil.isBlank(serializeData)) {
            return;
        }
        // Only the three mq types below are replayed; any other type is a silent no-op.
        if ("redis_mq_send".equals(mqRecord.getMqType())) {
            RedisMqVo redisMqVo = JSONUtil.parseObj(serializeData).toBean(RedisMqVo.class);
            redisMqVo.setSendTime(new Date());
            // Example: retrying record 42 sets the description to "[从记录42重试]".
            redisMqVo.setDescription(StrUtil.format("[从记录{}重试]", id));
            messagePublisher.message(mqRecord.getQueue(), redisMqVo);
        } else if ("rabbit_mq_send".equals(mqRecord.getMqType())) {
            RabbitMqVo rabbitMqVo = JSONUtil.parseObj(serializeData).toBean(RabbitMqVo.class);
            rabbitMqVo.setSendTime(DateUtil.now());
            rabbitMqVo.setDescription(StrUtil.format("[从记录{}重试]", id));
            // Ensures a confirm handler is registered, so the resend is itself recorded as a new
            // rabbit_mq_send row.
            rabbitMqProducer.setComfirmCallBack((correlationData, ack, cause, messageVo) -> {
            }, mqRecord.getExchange(), mqRecord.getRoutingKey());
            rabbitMqProducer.sendMessage(mqRecord.getExchange(), mqRecord.getRoutingKey(), rabbitMqVo);
        } else if ("rabbit_mq_receive".equals(mqRecord.getMqType())) {
            // Receive records must name both an exchange and a routing key; without them the retry
            // fails and the transaction rolls back.
            if (StrUtil.isBlank(mqRecord.getExchange()) || StrUtil.isBlank(mqRecord.getRoutingKey())) {
                throw new RuntimeException("交换机和路由键不能为空！");
            }
            RabbitMqVo rabbitMqVo = JSONUtil.parseObj(serializeData).toBean(RabbitMqVo.class);
            rabbitMqVo.setSendTime(DateUtil.now());
            // The "重试消费" marker makes the producer's confirm handler skip both the caller's
            // handler and the record for this resend.
            rabbitMqVo.setDescription(StrUtil.format("[从记录{}重试消费]", id));
            rabbitMqProducer.sendMessage(mqRecord.getExchange(), mqRecord.getRoutingKey(), rabbitMqVo);
        }
    }
}
