/*
 * Single-method contract that hands out distributed Long primary keys.
 */
package com.elteto.lcp.common.service;

public interface IDistributedPrimaryKeyService {

    /**
     * 获得分布式主键
     *
     * @return Long
     */
    Long generateSnowId();
}
