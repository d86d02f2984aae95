package com.elteto.lcp.mq.service;

import java.util.List;
import java.util.Map;

/**
 * Helpers for reading dictionary-style fields shaped as a list of maps with a "code" entry.
 */
public abstract class MqHandleAbstractService implements MqHandleService {

    /**
     * 获取相应列表的 Code 值
     *
     * @param map 数据
     * @param key 键
     * @return 列表第一项的 code 值，值为空时返回空串
     */
    public static String getCode(Map<String, Object> map, String key) {
        try {
            // A missing key throws a NullPointerException here, which is rethrown with the key
            // name.
            String value = map.get(key).toString().trim();
            if (value.equals("")) {
                return "";
            } else {
                // Takes the first element only; a non-list value or an empty list ends up in the
                // catch below.
                return ((Map) ((List) map.get(key)).get(0)).get("code").toString();
            }
        } catch (RuntimeException e) {
            throw new RuntimeException(key + "值转换对象失败", e);
        }
    }

    /**
     * 获取相应列表的 Code 值
     *
     * @param map        数据
     * @param key        键
     * @param emptyValue 键不存在时的返回值
     * @return 列表第一项的 code 值，值为空时返回空串
     */
    public static String getCodeOrDefault(Map<String, Object> map, String key, String emptyValue) {
        try {
            // Unlike getCode, a missing or null key returns emptyValue instead of throwing; a
            // blank value still returns "".
            if (map.get(key) == null) {
                return emptyValue;
            }
            String value = map.get(key).toString().trim();
            if (value.equals("")) {
                return "";
            } else {
                return ((Map) ((List) map.get(key)).get(0)).get("code").toString();
            }
        } catch (RuntimeException e) {
            throw new RuntimeException(key + "值转换对象失败", e);
        }
    }
}
