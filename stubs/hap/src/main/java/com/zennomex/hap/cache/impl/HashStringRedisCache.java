/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.cache.impl;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zennomex.hap.cache.Cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * A cache kept in one Redis hash at {@code <category>:<name>} (category {@code hap:cache}): field = key,
 * value = the row as JSON (a String as it is).
 * At start (when loadOnStartUp) the rows of the statement {@code sqlId} are stored under their {@code keyField}.
 */
public class HashStringRedisCache<T> implements Cache<T>, InitializingBean {

    protected RedisSerializer<String> strSerializer;

    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    @Autowired
    private SqlSessionFactory sqlSessionFactory;

    private final ObjectMapper objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private String category = "hap:cache";
    private String name = getClass().getSimpleName();
    private Class<?> type = String.class;
    private boolean loadOnStartUp;
    private String sqlId;
    private String keyField;

    @Override
    public void afterPropertiesSet() {
        init();
    }

    public void init() {
        strSerializer = redisTemplate.getStringSerializer();
        if (loadOnStartUp) {
            initLoad();
        }
    }

    /** Loads every row of sqlId into the cache. */
    protected void initLoad() {
        if (sqlId == null) {
            return;
        }
        try (SqlSession sqlSession = sqlSessionFactory.openSession()) {
            sqlSession.select(sqlId, context -> {
                @SuppressWarnings("unchecked")
                T row = (T) context.getResultObject();
                handleRow(row);
            });
        }
    }

    /** Stores the row under the value of its key property. */
    protected void handleRow(T row) {
        Object key = new BeanWrapperImpl(row).getPropertyValue(keyField);
        if (key != null) {
            setValue(key.toString(), row);
        }
    }

    /** The full Redis key: the prefix with no trailing ':' when key is null. */
    public String getFullKey(String key) {
        String prefix = category + ":" + name;
        return key == null ? prefix : prefix + ":" + key;
    }

    @Override
    public T getValue(String key) {
        Object value = redisTemplate.opsForHash().get(getFullKey(null), key);
        return value == null ? null : stringToObject(value.toString());
    }

    @Override
    public void setValue(String key, T value) {
        try {
            redisTemplate.opsForHash().put(getFullKey(null), key, value instanceof String ? (String) value : objectMapper.writeValueAsString(value));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    /** Evicts the entry of the key; a null key is nothing to evict. */
    public void remove(String key) {
        if (key == null) {
            return;
        }
        redisTemplate.opsForHash().delete(getFullKey(null), key);
    }

    public List<T> getAll() {
        List<T> all = new ArrayList<>();
        for (Map.Entry<Object, Object> entry : redisTemplate.opsForHash().entries(getFullKey(null)).entrySet()) {
            all.add(stringToObject(entry.getValue().toString()));
        }
        return all;
    }

    public void clearAll() {
        redisTemplate.delete(getFullKey(null));
    }

    @SuppressWarnings("unchecked")
    protected T stringToObject(String value) {
        if (type == String.class) {
            return (T) value;
        }
        try {
            return (T) objectMapper.readValue(value, type);
        } catch (Exception e) {
            throw new IllegalStateException("invalid value: " + value, e);
        }
    }

    /** Runs callbacks on a Redis connection (of the app's String template). */
    public RedisAccess getRedisTemplate() {
        return new RedisAccess(redisTemplate);
    }

    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    public SqlSessionFactory getSqlSessionFactory() {
        return sqlSessionFactory;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public void setLoadOnStartUp(boolean loadOnStartUp) {
        this.loadOnStartUp = loadOnStartUp;
    }

    public void setSqlId(String sqlId) {
        this.sqlId = sqlId;
    }

    public void setKeyField(String keyField) {
        this.keyField = keyField;
    }

    /** The connection-level access the caches use: callbacks on a connection and the String serializer. */
    public static class RedisAccess {

        private final RedisTemplate<String, String> template;

        RedisAccess(RedisTemplate<String, String> template) {
            this.template = template;
        }

        public <R> R execute(RedisCallback<R> callback) {
            return template.execute(callback);
        }

        public RedisSerializer<String> getStringSerializer() {
            return template.getStringSerializer();
        }
    }
}
