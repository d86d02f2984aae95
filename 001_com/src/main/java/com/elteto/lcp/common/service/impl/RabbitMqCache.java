package com.elteto.lcp.common.service.impl;

import com.alibaba.fastjson.JSON;
import com.elteto.lcp.mq.vo.RabbitMqVo;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * RabbitMQ 发送中的消息缓存（Redis），按消息 id 存取，带过期时间（秒）
 */
@Component
public class RabbitMqCache {

    private static final String KEY_PREFIX = "lcp:cache:rabbit_mq:";

    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    public void setValue(String id, RabbitMqVo vo, Long expireSeconds) {
        redisTemplate.opsForValue().set(KEY_PREFIX + id, JSON.toJSONString(vo), expireSeconds, TimeUnit.SECONDS);
    }

    public RabbitMqVo getValue(String id) {
        String json = redisTemplate.opsForValue().get(KEY_PREFIX + id);
        return json == null ? null : JSON.parseObject(json, RabbitMqVo.class);
    }

    public void remove(String id) {
        redisTemplate.delete(KEY_PREFIX + id);
    }
}
