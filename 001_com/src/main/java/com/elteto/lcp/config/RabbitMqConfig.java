package com.elteto.lcp.config;

import com.elteto.lcp.mq.producer.RabbitMqProducer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The project's RabbitMQ producer (RabbitTemplate from Spring Boot's auto-configuration).
 */
@Configuration
public class RabbitMqConfig {

    @Bean
    public RabbitMqProducer rabbitMqProducer() {
        return new RabbitMqProducer();
    }
}
