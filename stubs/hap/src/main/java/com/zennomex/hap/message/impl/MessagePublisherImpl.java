/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.message.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zennomex.hap.message.IMessagePublisher;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Messages as JSON: a queue is a Redis list (pushed left, taken right), a topic a Redis channel.
 */
@Component
public class MessagePublisherImpl implements IMessagePublisher {

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Autowired
    private ObjectMapper objectMapper;

    @Override
    public void message(String queue, Object message) {
        redisTemplate.opsForList().leftPush(queue, toJson(message));
    }

    @Override
    public void publish(String topic, Object message) {
        redisTemplate.convertAndSend(topic, toJson(message));
    }

    private String toJson(Object message) {
        if (message instanceof String) {
            return (String) message;
        }
        try {
            return objectMapper.writeValueAsString(message);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
