package com.elteto.lcp.common.service.impl;

import com.alibaba.fastjson.JSON;
import com.elteto.lcp.mq.vo.RabbitMqVo;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 已发送、待确认的 RabbitMQ 消息（Redis，按 correlation id）
 */
@Component
public class RabbitMqCache {

    private static final String PREFIX = "lcp:rabbitmq:send:";

    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    public void setValue(String id, RabbitMqVo vo, Long seconds) {
        redisTemplate.opsForValue().set(PREFIX + id, JSON.toJSONString(vo), seconds, TimeUnit.SECONDS);
    }

    public RabbitMqVo getValue(String id) {
        String json = redisTemplate.opsForValue().get(PREFIX + id);
        return json == null ? null : JSON.parseObject(json, RabbitMqVo.class);
    }

    public void remove(String id) {
        redisTemplate.delete(PREFIX + id);
    }
}
