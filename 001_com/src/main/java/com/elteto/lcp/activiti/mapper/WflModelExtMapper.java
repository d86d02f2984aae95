/*
 * MyBatis mapper for WflModelExt that adds two queries, each filtered by the properties of a
 * WflModelExt.
 */
package com.elteto.lcp.activiti.mapper;

import com.elteto.lcp.activiti.dto.WflModelExt;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

public interface WflModelExtMapper extends ExtensionMapper<WflModelExt> {
    List<WflModelExt> queryModels(WflModelExt model);

    List<WflModelExt> queryModelExt(WflModelExt model);
}
