/*
 * Declares two cache beans: one for org units named "hr_org_unit" and keyed by unitCode, and a
 * Redis hash cache for Function rows loaded through FunctionMapper.selectAll and keyed by
 * functionId.
 */
package com.elteto.lcp.config;

import com.elteto.lcp.cache.impl.HrOrgUnitCache;
import com.zennomex.hap.cache.impl.HashStringRedisCacheGroup;
import com.zennomex.hap.function.dto.Function;
import com.zennomex.hap.function.mapper.FunctionMapper;
import com.zennomex.hap.hr.dto.HrOrgUnit;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 缓存：组织部门缓存（启动时加载，按部门编码存放）与菜单功能缓存（首次读取时加载）
 */
@Configuration
public class CacheConfig {

    @Bean
    public HrOrgUnitCache<HrOrgUnit> hrOrgUnitCache() {
        HrOrgUnitCache<HrOrgUnit> cache = new HrOrgUnitCache<>();
        cache.setName("hr_org_unit");
        cache.setKeyField("unitCode");
        return cache;
    }

    @Bean
    public HashStringRedisCacheGroup<Function> functionCache() {
        HashStringRedisCacheGroup<Function> cache = new HashStringRedisCacheGroup<>();
        cache.setName("function");
        cache.setType(Function.class);
        // The SQL id is the mapper interface's fully qualified name plus ".selectAll", the form
        // MyBatis uses to name mapped statements.
        cache.setSqlId(FunctionMapper.class.getName() + ".selectAll");
        cache.setKeyField("functionId");
        return cache;
    }
}
