/*
 * MyBatis mapper for WflMainFunction records tied to models. Model ids go in as strings for the
 * list lookup but as a Long for the delete.
 */
package com.elteto.lcp.activiti.mapper;

import com.elteto.lcp.activiti.dto.WflMainFunction;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface WflMainFunctionMapper extends ExtensionMapper<WflMainFunction> {
    List<WflMainFunction> queryByModelIdList(@Param("modelIdList") List<String> modelIdList);

    void deleteByModelId(Long modelId);
}
