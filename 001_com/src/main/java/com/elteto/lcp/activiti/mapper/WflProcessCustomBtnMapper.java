/*
 * MyBatis mapper for WflProcessCustomBtn that adds a lookup across several system codes.
 */
package com.elteto.lcp.activiti.mapper;

import com.elteto.lcp.activiti.dto.WflProcessCustomBtn;
import com.elteto.lcp.mybatis.common.ExtensionMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface WflProcessCustomBtnMapper extends ExtensionMapper<WflProcessCustomBtn> {
    /**
     * The whole list is bound under the single name systemCodeList.
     */
    List<WflProcessCustomBtn> selectBySystemCode(@Param("systemCodeList") List<String> systemCodeList);
}
