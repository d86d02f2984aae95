package com.elteto.lcp.utils;

import cn.hutool.core.util.IdUtil;

/**
 * 雪花算法主键生成
 */
public class SnowIdGenUtil {

    private SnowIdGenUtil() {
    }

    /**
     * Next snowflake id of the given worker and datacenter (one generator per pair).
     */
    public static Long nextId(Long workerId, Long datacenterId) {
        return IdUtil.getSnowflake(workerId, datacenterId).nextId();
    }
}
