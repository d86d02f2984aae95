/*
 * MyBatis mapper for BusinessMenu headers; queryAll takes a BusinessMenu as its query parameter.
 */
package com.elteto.lcp.ws.mapper;

import com.elteto.lcp.mybatis.common.ExtensionMapper;
import com.elteto.lcp.ws.dto.BusinessMenu;

import java.util.List;

public interface BusinessMenuMapper extends ExtensionMapper<BusinessMenu> {

    List<BusinessMenu> queryAll(BusinessMenu businessMenu);
}
