/*
 * Declares WflRoleModel operations: batchUpdateChecked over a list, paged listing by example, and
 * Excel import from a servlet request.
 */
package com.elteto.lcp.activiti.service;

import com.elteto.lcp.activiti.dto.WflRoleModel;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface IWflRoleModelService extends IExtensionBaseService<WflRoleModel>, ProxySelf<IWflRoleModelService> {

    List<WflRoleModel> batchUpdateChecked(IRequest request, List<WflRoleModel> wflRoleModels);

    /**
     * page and pageSize select one slice of the matches.
     */
    List<WflRoleModel> queryRoleModelList(WflRoleModel wflRoleModel, int page, int pageSize);

    /**
     * Works from the raw HttpServletRequest, returns ResponseData, and may throw any checked
     * Exception.
     */
    ResponseData importExcel(HttpServletRequest request) throws Exception;
}
