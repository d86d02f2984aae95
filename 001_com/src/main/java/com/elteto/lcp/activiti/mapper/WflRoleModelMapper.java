/*
 * MyBatis mapper for WflRoleModel that adds one list query filtered by a WflRoleModel.
 */
package com.elteto.lcp.activiti.mapper;

import com.elteto.lcp.activiti.dto.WflRoleModel;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

public interface WflRoleModelMapper extends ExtensionMapper<WflRoleModel> {
    List<WflRoleModel> queryRoleModelList(WflRoleModel entity);
}
