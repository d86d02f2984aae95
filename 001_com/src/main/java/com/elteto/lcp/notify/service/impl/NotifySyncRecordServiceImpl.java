/*
 * Publishes PC-targeted notification records to RabbitMQ in batches, using one sync record as a
 * watermark of the last run. syncNotifyMessage reads the watermark and selects the pc records with
 * it, taking all of them on the first run. It then moves the watermark to the caller's now and
 * sends each record to the configured exchange through sendToMq. The watermark write and the
 * selection share one transaction that rolls back on any Exception.
 */
package com.elteto.lcp.notify.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.json.JSONUtil;

import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.mq.producer.RabbitMqProducer;
import com.elteto.lcp.mq.vo.RabbitMqVo;
import com.elteto.lcp.notify.dto.NotifyMessageRecord;
import com.elteto.lcp.notify.dto.NotifySyncRecord;
import com.elteto.lcp.notify.mapper.NotifySyncRecordMapper;
import com.elteto.lcp.notify.service.INotifyMessageRecordService;
import com.elteto.lcp.notify.service.INotifySyncRecordService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class NotifySyncRecordServiceImpl extends ExtensionBaseServiceImpl<NotifySyncRecord> implements INotifySyncRecordService {

    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @Autowired
    private RabbitMqProducer rabbitMqProducer;

    @Autowired
    private INotifyMessageRecordService messageRecordService;

    @Autowired
    private NotifySyncRecordMapper syncRecordMapper;

    /**
     * Exchange name from configuration; every message this service publishes goes to it.
     */
    @Value("${rabbit.mq.exchange}")
    private String exchange;


    /**
     * 同步发送到PC端的消息数据到MQ中
     */
    @Override
    public void syncNotifyMessage(Date now) {

        NotifySyncRecord syncRecord = new NotifySyncRecord();

        // An empty condition selects every sync record; only the first one is used as the
        // watermark.
        List<NotifySyncRecord> notifySyncRecordList = syncRecordMapper.select(syncRecord);

        NotifyMessageRecord condition = new NotifyMessageRecord();
        condition.setTargetType("pc");
        List<NotifyMessageRecord> messageRecordList = null;
        // With no watermark yet, all pc records are selected and a new watermark row holding now
        // is inserted.
        if (CollUtil.isEmpty(notifySyncRecordList)) {
            // 首次同步
            messageRecordList = messageRecordService.selectAllRecord(condition);

            // 第一次进行消息数据同步
            syncRecord.setId(primaryKeyService.generateSnowId());
            syncRecord.setLastRecordDate(now);
            syncRecord.setIsDelete("N");
            syncRecordMapper.insertSelective(syncRecord);
        } else {
            // The stored date is passed to the record query as its lastRecordDate condition.
            condition.setLastRecordDate(notifySyncRecordList.get(0).getLastRecordDate());
            messageRecordList = messageRecordService.selectAllRecord(condition);

            NotifySyncRecord notifySyncRecord = notifySyncRecordList.get(0);
            // The watermark is set to the passed-in now, so the caller's clock decides where the
            // next run starts.
            notifySyncRecord.setLastRecordDate(now);
            syncRecordMapper.updateByPrimaryKeySelective(notifySyncRecord);
        }

        // An empty batch returns early, but the watermark has already been moved forward.
        if(CollUtil.isEmpty(messageRecordList)){
            return;
        }
        for (NotifyMessageRecord messageRecord : messageRecordList) {
            // Each record is published as a separate message with the routing key
            // "fsl.notify.message".
            sendToMq("fsl.notify.message", messageRecord);
        }
    }

    /**
     * Sends the record as JSON with an ADD operation, the key doubling as routing key.
     */
    private void sendToMq(String key, Object object) {
        RabbitMqVo vo = new RabbitMqVo();
        vo.setKey(key);
        vo.setOptionType("ADD");
        vo.setSendTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // The record is serialised to JSON text and carried as the payload string.
        vo.setData(JSONUtil.parse(object).toString());
        rabbitMqProducer.sendMessage(exchange, key, vo);
    }
}
