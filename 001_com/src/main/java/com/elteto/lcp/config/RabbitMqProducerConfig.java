package com.elteto.lcp.config;

import com.elteto.lcp.mq.producer.RabbitMqProducer;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * RabbitMQ 发送：项目的 RabbitMqProducer（消息确认时记录 MqRecord）
 */
@Configuration
public class RabbitMqProducerConfig {

    @Bean
    @ConditionalOnMissingBean
    public RabbitMqProducer rabbitMqProducer() {
        return new RabbitMqProducer();
    }
}
