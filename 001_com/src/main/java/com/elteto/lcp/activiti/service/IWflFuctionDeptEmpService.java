/*
 * Declares two batch operations on WflFuctionDeptEmp bindings. Each takes the request context and
 * a list, and returns a list of the same type.
 */
package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflFuctionDeptEmp;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

/**
 * @Description：系统中事业部功能绑定人员业务逻辑接口
 */

public interface IWflFuctionDeptEmpService extends IExtensionBaseService<WflFuctionDeptEmp>, ProxySelf<IWflFuctionDeptEmpService> {
    List<WflFuctionDeptEmp> updateChecked(IRequest request, List<WflFuctionDeptEmp> wflFuctionDeptEmp);

    List<WflFuctionDeptEmp> assignForUnit(IRequest request, List<WflFuctionDeptEmp> wflFuctionDeptEmp);
}
