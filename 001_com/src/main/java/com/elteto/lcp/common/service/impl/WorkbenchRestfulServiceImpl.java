/*
 * Reads the approval-workbench address and token URL from configuration and returns them through
 * getters to callers and the inherited REST client base.
 */
package com.elteto.lcp.common.service.impl;

import com.elteto.lcp.common.service.IWorkbenchRestfulService;
import com.elteto.lcp.restful.service.impl.AuthRestfulServiceImpl;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * @describe: 审批工作台请求接口实现类
 */
@Service
public class WorkbenchRestfulServiceImpl extends AuthRestfulServiceImpl implements IWorkbenchRestfulService {

    /**
     * Both properties default to empty strings, so the two getters return "" rather than null when
     * nothing is configured.
     */
    @Value("${workbench.address:}")
    private String address;

    @Value("${workbench.token.url:}")
    private String tokenUrl;

    /**
     * @describe:获取token地址
     **/
    @Override
    public String getTokenUrl() {
        return tokenUrl;
    }

    /**
     * @describe:获取工作台地址
     */
    @Override
    public String getWorkbenchAddress() {
        return address;
    }
}
