/*
 * MyBatis mapper for DynamicFormLayout records, adding a lookup of the layouts that belong to one
 * form id.
 */
package com.elteto.lcp.dynamic.mapper;

import com.elteto.lcp.dynamic.dto.DynamicFormLayout;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

public interface DynamicFormLayoutMapper extends ExtensionMapper<DynamicFormLayout> {

    public List<DynamicFormLayout> queryByFormId(Long formId);
}
