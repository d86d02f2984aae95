/*
 * Service for business menu items that inherits its base operations from ExtensionBaseServiceImpl.
 * The lookup by business menu code is passed straight to BusinessMenuItemMapper. Methods run in a
 * transaction that rolls back on any Exception, checked ones included.
 */
package com.elteto.lcp.ws.service.impl;

import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.ws.dto.BusinessMenuItem;
import com.elteto.lcp.ws.mapper.BusinessMenuItemMapper;
import com.elteto.lcp.ws.service.IBusinessMenuItemService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class BusinessMenuItemServiceImpl extends ExtensionBaseServiceImpl<BusinessMenuItem> implements IBusinessMenuItemService {

    @Autowired
    private BusinessMenuItemMapper menuItemMapper;

    @Override
    public List<BusinessMenuItem> queryByBusinessMenuCode(String businessMenuCode) {
        // The code is not checked here; a null goes to the mapper as is.
        return menuItemMapper.queryByBusinessMenuCode(businessMenuCode);
    }
}
