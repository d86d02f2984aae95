/*
 * Declares creation, update and paged querying of cc task instances (WflCopyInst) on top of the
 * shared base service.
 */
package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflCopyInst;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * @Description：抄送任务实例接口
 */

public interface IWflCopyInstService extends IExtensionBaseService<WflCopyInst>, ProxySelf<IWflCopyInstService> {

    /**
     * Returns the created WflCopyInst and may throw any checked Exception.
     */
    WflCopyInst createCopyInst (IRequest request, WflCopyInst wflCopyInst) throws Exception;

    void updateCopyInst (IRequest request, WflCopyInst wflCopyInst) throws Exception;

    /**
     * Takes both the raw servlet request and the IRequest context; page and pageSize select one
     * page.
     */
    List<WflCopyInst> selectCopyTask (HttpServletRequest httpRequest, IRequest request, WflCopyInst wflCopyInst, int page, int pageSize);
}
