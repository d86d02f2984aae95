/*
 * MyBatis mapper for CommonGroup that adds, beside the generic methods, a query by employee code
 * and type and a fetch by id.
 */
package com.zennomex.hap.hr.mapper;

import com.zennomex.hap.hr.pojo.entity.CommonGroup;
import com.zennomex.hap.mybatis.common.Mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 常用群组mapper
 *
 */
public interface CommonGroupMapper extends Mapper<CommonGroup> {
    List<CommonGroup> queryAllByType(@Param("employeeCode") String employeeCode, @Param("type") String type);

    CommonGroup queryOneById(@Param("id") Long id);
}
