/*
 * Registers the message producer, a topic exchange named by configuration, and a JSON converter
 * for AMQP message bodies. At startup it also hands any configured attachment directory to the
 * uploader factory.
 */
package com.elteto.lcp.config;

import com.elteto.lcp.mq.producer.RabbitMqProducer;
import com.zennomex.hap.attachment.UploaderFactory;

import org.apache.commons.lang.StringUtils;
import org.springframework.amqp.core.TopicExchange;
import org.springframework.amqp.support.converter.Jackson2JsonMessageConverter;
import org.springframework.amqp.support.converter.MessageConverter;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 消息与附件：RabbitMQ 发送（项目交换机 ${rabbit.mq.exchange}，消息体为 JSON）、附件本地存放目录 ${attachment.upload.dir}
 */
@Configuration
public class MessageConfig {

    @Bean
    public RabbitMqProducer rabbitMqProducer() {
        return new RabbitMqProducer();
    }

    @Bean
    public TopicExchange lcpExchange(@Value("${rabbit.mq.exchange}") String exchange) {
        // Durable and not auto-deleted, so the exchange outlives a broker restart and stays even
        // when no queue is bound to it.
        return new TopicExchange(exchange, true, false);
    }

    @Bean
    public MessageConverter rabbitMessageConverter() {
        return new Jackson2JsonMessageConverter();
    }

    @Value("${attachment.upload.dir:}")
    public void setUploadDir(String uploadDir) {
        // The empty default lets the property be absent; a blank value leaves the uploader
        // factory's own directory unchanged.
        if (StringUtils.isNotBlank(uploadDir)) {
            UploaderFactory.setUploadDir(uploadDir);
        }
    }
}
