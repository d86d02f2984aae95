/*
 * MyBatis mapper for BusinessMenuItem rows, adding a lookup of the items stored under one business
 * menu code.
 */
package com.elteto.lcp.ws.mapper;

import com.elteto.lcp.mybatis.common.ExtensionMapper;
import com.elteto.lcp.ws.dto.BusinessMenuItem;

import java.util.List;

public interface BusinessMenuItemMapper extends ExtensionMapper<BusinessMenuItem> {
    public List<BusinessMenuItem> queryByBusinessMenuCode(String businessMenuCode);
}
