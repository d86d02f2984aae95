/*
 * Wires the receiving side of the message bus. A durable queue is bound to the shared exchange by
 * a routing key derived from the system code, and a listener container with manual acknowledgement
 * passes each delivery to RabbitMqReceiver. The receiver gets two tables from message key to
 * handler bean name: the user key appears in both, and every master-data key points at the one
 * master-data handler declared here.
 */
package com.elteto.lcp.config;

import com.elteto.lcp.mq.constant.RabbitMqConstant;
import com.elteto.lcp.mq.listener.RabbitMqReceiver;
import com.elteto.lcp.mq.service.impl.MdmDataHandleServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.springframework.amqp.core.AcknowledgeMode;
import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.TopicExchange;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * RabbitMQ 接收：队列 ${rabbit.mq.queue} 以路由键 fsl.lcp.&lt;sys.code&gt;（接收者把未处理的消息退回时用的键）绑定到交换机
 * ${rabbit.mq.exchange}，手动确认的监听容器交给 RabbitMqReceiver；消息 key 到处理 bean 名的两张表：
 * innerServiceBeanMap（门户用户、微信绑定）与 serviceBeanMap（用户角色、MDM 主数据），同 key 时按此顺序依次处理。
 */
@Configuration
public class RabbitMqReceiverConfig {

    /** MDM 主数据的 key（MdmDataHandleServiceImpl 按小写 key 分派） */
    private static final String[] MDM_KEYS = {
            RabbitMqConstant.RABBIT_MQ_HANDLE_COMPANY, RabbitMqConstant.RABBIT_MQ_HANDLE_DEPT,
            RabbitMqConstant.RABBIT_MQ_HANDLE_POSITION, RabbitMqConstant.RABBIT_MQ_HANDLE_EMP,
            RabbitMqConstant.RABBIT_MQ_HANDLE_EMP_ASSIGN, RabbitMqConstant.RABBIT_MQ_HANDLE_DICT_ENUMTYPE,
            RabbitMqConstant.RABBIT_MQ_HANDLE_DICT_ENUM,
            RabbitMqConstant.RABBIT_MQ_HANDLE_DFWLG_COMPANY, RabbitMqConstant.RABBIT_MQ_HANDLE_DFWLG_DEPT,
            RabbitMqConstant.RABBIT_MQ_HANDLE_DFWLG_POSITION, RabbitMqConstant.RABBIT_MQ_HANDLE_DFWLG_EMP,
            RabbitMqConstant.RABBIT_MQ_HANDLE_DFWLG_EMP_ASSIGN, RabbitMqConstant.RABBIT_MQ_HANDLE_DFWLG_DICT_ENUMTYPE,
            RabbitMqConstant.RABBIT_MQ_HANDLE_DFWLG_DICT_ENUM,
            RabbitMqConstant.RABBIT_MQ_HANDLE_CARRIER_ORG, RabbitMqConstant.RABBIT_MQ_HANDLE_CARRIER_DEPT,
            RabbitMqConstant.RABBIT_MQ_HANDLE_CARRIER_POST, RabbitMqConstant.RABBIT_MQ_HANDLE_CARRIER_EMP,
            RabbitMqConstant.RABBIT_MQ_HANDLE_CARRIER_EMP_ASSIGN,
            RabbitMqConstant.RABBIT_MQ_HANDLE_DFWLG_OUT_ORG, RabbitMqConstant.RABBIT_MQ_HANDLE_DFWLG_OUT_DEPT,
            RabbitMqConstant.RABBIT_MQ_HANDLE_DFWLG_OUT_POST, RabbitMqConstant.RABBIT_MQ_HANDLE_DFWLG_OUT_EMP,
            RabbitMqConstant.RABBIT_MQ_HANDLE_DFWLG_OUT_EMP_ASSIGN};

    /**
     * The service map names this bean mdmDataHandleServiceImpl, and the bean name comes from this
     * method name, so the two must stay equal.
     */
    @Bean
    public MdmDataHandleServiceImpl mdmDataHandleServiceImpl() {
        return new MdmDataHandleServiceImpl();
    }

    @Bean
    public RabbitMqReceiver rabbitMqReceiver() {
        // Values are bean names, not beans, so a misspelt name is not caught when this method
        // runs.
        Map<String, String> inner = new HashMap<>();
        inner.put(RabbitMqConstant.RABBIT_MQ_HANDLE_USER, "userDataHandleServiceImpl");
        inner.put(RabbitMqConstant.RABBIT_MQ_WX_RELATION_KEY, "wxRelationDataHandleServiceImpl");
        Map<String, String> service = new HashMap<>();
        service.put(RabbitMqConstant.RABBIT_MQ_HANDLE_USER, "userRoleDataHandleServiceImpl");
        // Every master-data key gets the same handler bean; supporting a new key only needs an
        // entry in MDM_KEYS. A duplicate constant just overwrites its entry with the same name.
        for (String key : MDM_KEYS) {
            service.put(key, "mdmDataHandleServiceImpl");
        }
        RabbitMqReceiver receiver = new RabbitMqReceiver();
        receiver.setInnerServiceBeanMap(inner);
        receiver.setServiceBeanMap(service);
        return receiver;
    }

    @Bean
    public Queue lcpQueue(@Value("${rabbit.mq.queue}") String queue) {
        // Durable, non-exclusive and not auto-deleted, so the queue and its persistent messages
        // survive a broker restart.
        return new Queue(queue, true);
    }

    @Bean
    public Binding lcpQueueBinding(Queue lcpQueue, TopicExchange lcpExchange, @Value("${sys.code}") String sysCode) {
        // The code is lower-cased, so sys.code ABC gives the routing key fsl.lcp.abc, and senders
        // must use that lower-case form.
        return BindingBuilder.bind(lcpQueue).to(lcpExchange).with("fsl.lcp." + sysCode.toLowerCase());
    }

    @Bean
    public SimpleMessageListenerContainer rabbitMqReceiverContainer(ConnectionFactory connectionFactory, Queue lcpQueue,
                                                                    RabbitMqReceiver rabbitMqReceiver) {
        SimpleMessageListenerContainer container = new SimpleMessageListenerContainer(connectionFactory);
        container.setQueues(lcpQueue);
        // In manual mode the container does not acknowledge deliveries itself, so the listener
        // must ack or reject each one on its channel. Deliveries left unacknowledged return to the
        // queue when that channel closes.
        container.setAcknowledgeMode(AcknowledgeMode.MANUAL);
        container.setMessageListener(rabbitMqReceiver);
        return container;
    }
}
