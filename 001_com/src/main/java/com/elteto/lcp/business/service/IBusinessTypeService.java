/*
 * Service contract for business types. It combines the generic extension CRUD, self-proxy access
 * and Excel handling from ICommonExcelService, and adds tree and paged listing, deletion by type
 * code and batch update.
 */
package com.elteto.lcp.business.service;

import cn.hutool.core.lang.tree.Tree;

import com.elteto.lcp.business.dto.BusinessType;
import com.elteto.lcp.common.service.ICommonExcelService;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

/**
 * 业务类型服务接口
 *
 */
public interface IBusinessTypeService extends IExtensionBaseService<BusinessType>, ProxySelf<IBusinessTypeService>,ICommonExcelService{

    /**
     * Returns hutool Tree nodes with String ids, so the type hierarchy comes back as nested nodes
     * rather than flat rows.
     */
    List<Tree<String>> queryTreeList(IRequest iRequest, BusinessType record) throws Exception;

    /**
     * Paged counterpart of BusinessTypeMapper.queryList, with record acting as the filter.
     */
    List<BusinessType> queryList(IRequest iRequest, BusinessType record, int page, int pageSize);

    /**
     * Deletes by the business type code rather than by the id.
     */
    void deleteByTypeCode(IRequest requestContext, String typeCode) throws Exception;

    List<BusinessType> batchUpdateType(IRequest iRequest, List<BusinessType> businessTypeList);
}
