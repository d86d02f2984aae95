package com.elteto.lcp.app.mapper;

import com.elteto.lcp.app.dto.AppUser;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * AppUserMapper
 * APP应用用户Mapper，操作数据库使用的类
 *
 */
public interface AppUserMapper extends ExtensionMapper<AppUser> {

    /**
     * 根据imei码查询注册的用户名
     *
     * @param imei imei码
     * @return
     */
    List<AppUser> queryRegisteredByImei(@Param("imei") String imei);
}
