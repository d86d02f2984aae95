/*
 * Declares WflFunctionBusiness operations: a paged report returned as maps, a batch employee
 * assignment, and a lookup by function, unit and project.
 */
package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflFunctionBusiness;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;
import java.util.Map;

/**
 * @Description：系统中功能事业部业务逻辑接口
 */

public interface IWflFunctionBusinessService extends IExtensionBaseService<WflFunctionBusiness>, ProxySelf<IWflFunctionBusinessService> {

    /**
     * Takes IExtensionRequest, not the IRequest used by assignEmp; page and pageSize choose one
     * slice of rows.
     */
    List<Map<String, Object>> queryReport(IExtensionRequest request, Map<String, Object> variables, int page, int pageSize);

    List<WflFunctionBusiness> assignEmp(IRequest request, List<WflFunctionBusiness> list);

    /**
     * Returns plain String values rather than WflFunctionBusiness records.
     */
    List<String> queryByFunctionAndBusiness(String functionId, String unitId, String projectId);
}
