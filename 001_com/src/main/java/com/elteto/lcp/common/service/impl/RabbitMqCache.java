/*
 * Keeps RabbitMqVo objects in Redis as fastjson strings, one key per id built from KEY_PREFIX plus
 * the id, with a time-to-live in seconds, and reads or deletes them by that same id; the three
 * methods share only this key scheme.
 */
package com.elteto.lcp.common.service.impl;

import com.alibaba.fastjson.JSON;
import com.elteto.lcp.mq.vo.RabbitMqVo;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * RabbitMQ 待确认消息缓存：发送时按关联 id 存入 Redis，收到 broker 确认时取出并删除
 */
@Component
public class RabbitMqCache {

    private static final String KEY_PREFIX = "hap:cache:rabbit_mq:";

    @Autowired
    private StringRedisTemplate redisTemplate;

    public RabbitMqVo getValue(String id) {
        String json = redisTemplate.opsForValue().get(KEY_PREFIX + id);
        // A missing or already expired key comes back as null instead of raising an error.
        return json == null ? null : JSON.parseObject(json, RabbitMqVo.class);
    }

    /**
     * @param seconds 过期时间（秒）
     */
    public void setValue(String id, RabbitMqVo vo, Long seconds) {
        redisTemplate.opsForValue().set(KEY_PREFIX + id, JSON.toJSONString(vo), seconds, TimeUnit.SECONDS);
    }

    public void remove(String id) {
        redisTemplate.delete(KEY_PREFIX + id);
    }
}
