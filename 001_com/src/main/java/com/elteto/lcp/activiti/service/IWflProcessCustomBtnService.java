/*
 * Declares WflProcessCustomBtn handling, adding a batch create on top of the shared base service.
 */
package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflProcessCustomBtn;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

public interface IWflProcessCustomBtnService extends IExtensionBaseService<WflProcessCustomBtn>, ProxySelf<IWflProcessCustomBtnService> {

    /**
     * Takes the whole list under one request context and returns nothing.
     */
    void createProcessCustomBtn(IRequest request, List<WflProcessCustomBtn> wflProcessCustomBtnList);
}
