/*
 * Adds one MyBatis query that lists UserLogin records matching the given example object.
 */
package com.zennomex.hap.system.mapper;

import com.zennomex.hap.mybatis.common.Mapper;
import com.zennomex.hap.system.dto.UserLogin;

import java.util.List;

public interface UserLoginMapper extends Mapper<UserLogin> {
    List<UserLogin> selectList(UserLogin userLoginDTO);
}
