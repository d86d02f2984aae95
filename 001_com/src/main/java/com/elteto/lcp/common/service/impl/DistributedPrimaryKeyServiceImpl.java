/*
 * Supplies Long primary keys by passing the configured worker id and datacenter id to
 * SnowIdGenUtil.nextId on every call.
 */
package com.elteto.lcp.common.service.impl;

import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.utils.SnowIdGenUtil;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p> 分布式主键生成接口实现层
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class DistributedPrimaryKeyServiceImpl implements IDistributedPrimaryKeyService {
    /**
     * Read from the snow.workerId and snow.datacenterId properties and passed unchanged to each id
     * generation.
     */
    @Value("${snow.workerId}")
    private Long workerId;
    @Value("${snow.datacenterId}")
    private Long datacenterId;

    @Override
    public Long generateSnowId() {
        return SnowIdGenUtil.nextId(workerId, datacenterId);
    }
}
