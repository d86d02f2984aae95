/*
 * MyBatis mapper for WflCustomBtn that relies only on inherited ExtensionMapper operations.
 */
package com.elteto.lcp.activiti.mapper;

import com.elteto.lcp.activiti.dto.WflCustomBtn;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

public interface WflCustomBtnMapper extends ExtensionMapper<WflCustomBtn> {
}
