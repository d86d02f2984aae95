/*
 * MyBatis mapper for DynamicFormDetailAssociation records, adding a lookup by condition object to
 * the shared ExtensionMapper operations.
 */
package com.elteto.lcp.dynamic.mapper;

import com.elteto.lcp.dynamic.dto.DynamicFormDetailAssociation;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

public interface DynamicFormDetailAssociationMapper extends ExtensionMapper<DynamicFormDetailAssociation> {

    List<DynamicFormDetailAssociation> selectByCondition(DynamicFormDetailAssociation condition);
}
