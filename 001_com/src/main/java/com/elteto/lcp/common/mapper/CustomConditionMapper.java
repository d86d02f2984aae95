/*
 * MyBatis mapper for CustomCondition records that re-declares the inherited insert and selectAll
 * and adds lookup by user, deletion by group, and flag updates by record or by id.
 */
package com.elteto.lcp.common.mapper;

import com.elteto.lcp.common.dto.CustomCondition;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

public interface CustomConditionMapper  extends ExtensionMapper<CustomCondition> {

    @Override
    int insert(CustomCondition record);

    List<CustomCondition> selectByUserId(CustomCondition record);

    int deleteByGroupId(CustomCondition record);

    @Override
    List<CustomCondition> selectAll();

    int updateFlag(CustomCondition record);

    int updateFlagById(CustomCondition record);
}
