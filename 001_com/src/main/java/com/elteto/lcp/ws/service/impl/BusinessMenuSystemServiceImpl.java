/*
 * Service for business menu system rows that inherits its base operations from
 * ExtensionBaseServiceImpl. The lookup by business menu code is passed straight to
 * BusinessMenuSystemMapper. Methods run in a transaction that rolls back on any Exception, checked
 * ones included.
 */
package com.elteto.lcp.ws.service.impl;

import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.ws.dto.BusinessMenuSystem;
import com.elteto.lcp.ws.mapper.BusinessMenuSystemMapper;
import com.elteto.lcp.ws.service.IBusinessMenuSystemService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class BusinessMenuSystemServiceImpl extends ExtensionBaseServiceImpl<BusinessMenuSystem> implements IBusinessMenuSystemService {

    @Autowired
    private BusinessMenuSystemMapper menuSystemMapper;

    @Override
    public List<BusinessMenuSystem> queryByBusinessMenuCode(String businessMenuCode) {
        // The code is not checked here; a null goes to the mapper as is.
        return menuSystemMapper.queryByBusinessMenuCode(businessMenuCode);
    }
}
