/*
 * Consumes RabbitMQ messages, routes each one by its key to one or more named MqHandleService
 * beans, and writes one MqRecord per delivery. At startup, init merges serviceBeanMap into
 * innerServiceBeanMap, and onMessage reads only the merged map. Beans are fetched by name from the
 * application context. Every delivery is acknowledged; when any handler returns false, the whole
 * message is republished after a 10-second pause rather than rejected.
 */
package com.elteto.lcp.mq.listener;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.mq.dto.MqRecord;
import com.elteto.lcp.mq.mapper.MqRecordMapper;
import com.elteto.lcp.mq.producer.RabbitMqProducer;
import com.elteto.lcp.mq.service.MqHandleService;
import com.elteto.lcp.mq.util.MessageToVoUtil;
import com.elteto.lcp.mq.vo.RabbitMqVo;
import com.zennomex.hap.core.components.ApplicationContextHelper;
import com.rabbitmq.client.Channel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.rabbit.core.ChannelAwareMessageListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;

public class RabbitMqReceiver implements ChannelAwareMessageListener {

    private Logger log = LoggerFactory.getLogger(RabbitMqReceiver.class);

    /**
     * 用来保存匹配信息和具体业务处理方法对应的集合
     * key为key值，value为service的名称
     */
    private Map<String, String> innerServiceBeanMap;

    /**
     * 用来保存匹配信息和具体业务处理方法对应的集合
     * key为key值，value为service的名称
     */
    private Map<String, String> serviceBeanMap;

    /**
     * Not injected; it is filled from ApplicationContextHelper on the first getServiceBean call.
     */
    private ApplicationContext beanFactory;

    @Autowired
    private MqRecordMapper mqRecordMapper;

    @Autowired
    private RabbitMqProducer rabbitMqProducer;

    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    /**
     * Stored on each record as the queue name; it has no default, so the property must be present
     * for this bean to be created.
     */
    @Value("${rabbit.mq.queue}")
    private String queue;

    /**
     * 从配置文件获取当前部署系统的系统编码
     */
    @Value("${sys.code:}")
    private String sysCode;

    /**
     * 注意：此init方法只会被初始化一次，在后继的onMessage方法当中不会再执行，因此代码中已经配置了beanFactory.getBean("beanName")方法
     */
    @PostConstruct
    public void init() {
        // Both maps must be set through the setters before this runs, and innerServiceBeanMap must
        // be mutable. A key already present gets the bean names joined with a comma, so {a=s1}
        // merged with {a=s2, b=s3} gives {a="s1,s2", b="s3"}, which onMessage later splits on the
        // comma.
        serviceBeanMap.forEach((k, v) -> {
            if (!innerServiceBeanMap.containsKey(k)) {
                innerServiceBeanMap.put(k, v);
            } else {
                innerServiceBeanMap.replace(k, innerServiceBeanMap.get(k)+","+v);
            }
        });
    }

    @Override
    public void onMessage(Message message, Channel channel) throws IOException {
        RabbitMqVo rabbitMqVo = MessageToVoUtil.transferToVo(message);
        String key = rabbitMqVo.getKey();
        String sourceSystem = rabbitMqVo.getSourceSystem();
        //记录消息处理后是否需要返回队列
        boolean commitAck = true;
        MqRecord mqRecord = new MqRecord();
        mqRecord.setMqRecordId(primaryKeyService.generateSnowId());
        mqRecord.setMqType("rabbit_mq_receive");
        mqRecord.setSourceSystem(sourceSystem);
        mqRecord.setMqKey(key);
        if (StrUtil.isNotBlank(rabbitMqVo.getDescription())) {
            mqRecord.setOptionType(rabbitMqVo.getDescription() + " " + rabbitMqVo.getOptionType());
        } else {
            mqRecord.setOptionType(rabbitMqVo.getOptionType());
        }
        try {
            // If parsing the send time throws, the receive time is used instead, so a bad
            // timestamp does not fail the delivery.
            mqRecord.setSendTime(DateUtil.parse(rabbitMqVo.getSendTime(), "yyyy-MM-dd HH:mm:ss"));
        }catch (RuntimeException ex){
            mqRecord.setSendTime(DateUtil.date());
        }

        mqRecord.setQueue(queue);
        MessageProperties messageProperties = message.getMessageProperties();
        mqRecord.setExchange(messageProperties.getReceivedExchange());
        mqRecord.setRoutingKey(messageProperties.getReceivedRoutingKey());
        mqRecord.setSerializeData(JSONUtil.toJsonStr(rabbitMqVo));
        // A null or empty key, or one with no mapped beans, skips all handlers. In every branch
        // the delivery is acknowledged (single tag) before the record is inserted, so a failed
        // insert does not bring the message back.
        if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(innerServiceBeanMap.get(key))) {
            String[] beanArray = innerServiceBeanMap.get(key).split(",");
            for (int i = 0; i < beanArray.length; i++) {
                String beanName = beanArray[i];
                try {
                    // A false return marks the message for republishing. An exception is only
                    // recorded and does not trigger republishing. Reasons add up across beans,
                    // while setException keeps only the latest stack trace.
                    if (!getServiceBean(beanName).handleMqData(rabbitMqVo)) {
                        commitAck = false;
                        mqRecord.setExceptionReason(StrUtil.nullToEmpty(mqRecord.getExceptionReason()) + beanName + "消息未被处理。");
                    }
                } catch (Exception e) {
                    mqRecord.setException(ExceptionUtil.stacktraceToString(e));
                    mqRecord.setExceptionReason(StrUtil.nullToEmpty(mqRecord.getExceptionReason()) + beanName + "消费者处理消息失败：" + e.getMessage() + "。");
                    //记录异常，不做其他任何处理
                    log.error("处理mq消息异常：beanName:{},Key:{},原因：{},数据：{}", beanName, key, e.getMessage(), new String(message.getBody(), StandardCharsets.UTF_8));
                }
            }
            // The whole vo is sent again to the received exchange with routing key fsl.lcp. plus
            // the lowercased sysCode. Every bean for the key gets it again, including beans that
            // already returned true.
            if (!commitAck) {
                try {
                    // Waits 10 seconds on the listener thread before republishing, to slow down a
                    // hot retry loop. The interrupt status is restored.
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    log.error("暂缓消息返回队列异常", e);
                    Thread.currentThread().interrupt();
                }
                //消息返回队列
                rabbitMqProducer.sendMessage(messageProperties.getReceivedExchange(), "fsl.lcp." + sysCode.toLowerCase(), rabbitMqVo);
            }
        }else{
            mqRecord.setExceptionReason("无法成功匹配对应的消息主键："+key);
        }
        //确认消息
        channel.basicAck(messageProperties.getDeliveryTag(), false);
        //消息记录插入
        mqRecordMapper.insertSelective(mqRecord);
    }


    /**
     * 获得key与service的对应关系
     */
    public Map<String, String> getServiceBeanMap() {
        return serviceBeanMap;
    }

    public void setServiceBeanMap(Map<String, String> serviceBeanMap) {
        this.serviceBeanMap = serviceBeanMap;
    }

    public Map<String, String> getInnerServiceBeanMap() {
        return innerServiceBeanMap;
    }

    public void setInnerServiceBeanMap(Map<String, String> innerServiceBeanMap) {
        this.innerServiceBeanMap = innerServiceBeanMap;
    }

    /**
     * A name that is not a bean, or a bean that is not an MqHandleService, throws here; because
     * onMessage calls this inside its try, that is recorded as a handler failure.
     */
    private MqHandleService getServiceBean(String beanName) {
        if(null == beanFactory) {
            beanFactory = ApplicationContextHelper.getApplicationContext();
        }
        return (MqHandleService)beanFactory.getBean(beanName);
    }
}
