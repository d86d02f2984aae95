/*
 * Redis hash cache whose values are JSON arrays of websocket cluster entries, each array belonging
 * to one user. Besides the inherited hash operations, it can build and delete a plain key under
 * the same category and name. It can also regroup every cached array into a map keyed by user
 * name.
 */
package com.elteto.lcp.message.cache;

import cn.hutool.core.collection.CollUtil;

import com.elteto.lcp.message.vo.WebsocketClusterVo;
import com.zennomex.hap.cache.impl.HashStringRedisCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.connection.RedisConnection;

public class WebSocketCache extends HashStringRedisCache<List<WebsocketClusterVo>> {
    //log
    private final Logger logger = LoggerFactory.getLogger(WebSocketCache.class);

    //6个小时
    private final Long EXPIRE_TIME = 60 * 60 * 6L;

     /**
      * Joins category, name and key with colons; category c, name n and key k give c:n:k.
      */
     public String getSeqFullKey(String key) {
        return new StringBuilder(getCategory()).append(":").append(getName()).append(":").append(key).toString();
    }

    public void removeSeq(String key){
        getRedisTemplate().execute((RedisConnection conn)->{
            return conn.del(strSerializer.serialize(getSeqFullKey(key)));
        });
    }

    /**
     * Parses a JSON array into an ArrayList of entries; on failure it logs the raw value at warn
     * level and rethrows it wrapped in RuntimeException.
     */
    @Override
    protected List<WebsocketClusterVo> stringToObject(String value) {
        try {
            return getObjectMapper().readValue(value, getObjectMapper().getTypeFactory().constructParametricType(ArrayList.class, WebsocketClusterVo.class));
        } catch (Exception e) {
            if (logger.isWarnEnabled()) {
                logger.warn("invalid value: " + value);
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取缓存的所有用户session信息
     */
    public Map<String,List<WebsocketClusterVo>> getAllSession(){
        // Each array is keyed by the user name of its first entry; empty arrays are skipped, and a
        // later array with the same name replaces an earlier one.
        List<List<WebsocketClusterVo>> list = getAll();
        Map<String,List<WebsocketClusterVo>> map = new HashMap<>();
        if(CollUtil.isNotEmpty(list)){
            for(List<WebsocketClusterVo> msgs:list){
                if(CollUtil.isNotEmpty(msgs)){
                    String name = msgs.get(0).getUserName();
                    map.put(name,msgs);
                }
            }
        }
        return map;
    }

}
