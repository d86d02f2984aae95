/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.cache.impl;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * Cache kept in one Redis hash ({@code <category>:<name>}): each entry is a field holding the value as JSON text.
 * Subclasses load it in {@link #initLoad()} (when load-on-start-up is set) and may keep other key layouts.
 */
public class HashStringRedisCache<T> {

    @Autowired
    private RedisTemplate<String, String> redisTemplate;
    @Autowired
    private SqlSessionFactory sqlSessionFactory;

    private final ObjectMapper objectMapper = new ObjectMapper()
            .configure(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    protected RedisSerializer<String> strSerializer;

    private Class<?> type = String.class;
    private String category = "hap:cache";
    private String name;
    private String keyField;
    private boolean loadOnStartUp;

    @PostConstruct
    public void init() {
        strSerializer = redisTemplate.getStringSerializer();
        if (loadOnStartUp) {
            initLoad();
        }
    }

    /** Loads the cache; subclasses fill it through {@link #handleRow(Object)} or {@link #setValue}. */
    protected void initLoad() {
    }

    /** Stores a loaded row under the value of its key field. */
    public void handleRow(T row) {
        Object key = new BeanWrapperImpl(row).getPropertyValue(keyField);
        if (key != null) {
            setValue(key.toString(), row);
        }
    }

    public String getFullKey(String key) {
        return key == null ? category + ":" + name : category + ":" + name + ":" + key;
    }

    public T getValue(String key) {
        return redisTemplate.execute((RedisConnection conn) -> {
            byte[] value = conn.hGet(strSerializer.serialize(getFullKey(null)), strSerializer.serialize(key));
            return value == null ? null : stringToObject(strSerializer.deserialize(value));
        });
    }

    public void setValue(String key, T value) {
        String text = objectToString(value);
        redisTemplate.execute((RedisConnection conn) ->
                conn.hSet(strSerializer.serialize(getFullKey(null)), strSerializer.serialize(key), strSerializer.serialize(text)));
    }

    public void remove(String key) {
        redisTemplate.execute((RedisConnection conn) ->
                conn.hDel(strSerializer.serialize(getFullKey(null)), strSerializer.serialize(key)));
    }

    public List<T> getAll() {
        return redisTemplate.execute((RedisConnection conn) -> {
            List<T> all = new ArrayList<>();
            Map<byte[], byte[]> entries = conn.hGetAll(strSerializer.serialize(getFullKey(null)));
            if (entries != null) {
                for (byte[] value : entries.values()) {
                    all.add(stringToObject(strSerializer.deserialize(value)));
                }
            }
            return all;
        });
    }

    @SuppressWarnings("unchecked")
    protected T stringToObject(String value) {
        if (type == String.class) {
            return (T) value;
        }
        try {
            return (T) objectMapper.readValue(value, type);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected String objectToString(T value) {
        if (value instanceof String) {
            return (String) value;
        }
        try {
            return objectMapper.writeValueAsString(value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public RedisTemplate<String, String> getRedisTemplate() {
        return redisTemplate;
    }

    public SqlSessionFactory getSqlSessionFactory() {
        return sqlSessionFactory;
    }

    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKeyField(String keyField) {
        this.keyField = keyField;
    }

    public void setLoadOnStartUp(boolean loadOnStartUp) {
        this.loadOnStartUp = loadOnStartUp;
    }
}
