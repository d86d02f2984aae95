/*
 * MyBatis mapper for WflCustomTitle that relies only on inherited ExtensionMapper operations.
 */
package com.elteto.lcp.activiti.mapper;

import com.elteto.lcp.activiti.dto.WflCustomTitle;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

public interface WflCustomTitleMapper extends ExtensionMapper<WflCustomTitle> {
}
