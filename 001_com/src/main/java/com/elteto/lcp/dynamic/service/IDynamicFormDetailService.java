/*
 * Service contract for dynamic form fields. It offers paged queries, lookups by form and parent
 * field or by process code, and batch save and delete within a request context. It also renames a
 * stored field by form code and merges adjacent TABLE fields for the settings view.
 */
package com.elteto.lcp.dynamic.service;

import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.dynamic.dto.DynamicFormDetail;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

public interface IDynamicFormDetailService extends IExtensionBaseService<DynamicFormDetail>,
        ProxySelf<IDynamicFormDetailService> {

    /**
     * Paged counterpart of the mapper's queryList; the DynamicFormDetail acts as the filter, and
     * the request context comes first.
     */
    public List<DynamicFormDetail> queryList(IRequest requestContext, DynamicFormDetail dynamicFormDetail, int page, int pageSize);

    /**
     * 根据表单id与父字段ID查询表单字段
     *
     * @param formId   表单ID
     * @param parentId 字段父ID
     * @return
     */
    public List<DynamicFormDetail> queryByFormId(Long formId, Long parentId);

    /**
     * 根据业务实体(关联流程)编码查询表单字段，获取相关单据所有字段
     *
     * @param processCode 业务实体编码
     * @return
     */
    public List<DynamicFormDetail> queryByProcessCode(String processCode);

    /**
     * Saves the given list of fields for the request, returns a list, and is declared to throw
     * CommonException.
     */
    public List<DynamicFormDetail> batchSubmit(IRequest request, List<DynamicFormDetail> dynamicFormDetails) throws CommonException;

    public int batchDeleteDetail(IRequest request, List<DynamicFormDetail> dynamicFormDetails);

    /**
     * 修改一个单据下字段存储
     *
     * @param formCode
     * @param field
     * @param oldField
     * @return
     */
    public int updateFieldByFormCode(String formCode, String field, String oldField);

    /**
     * setting中的字段管理,将同一page下相邻的TABLE属性字段合并
     *
     * @param fieldDetails
     * @return
     */
    public List<DynamicFormDetail> mergeTableDetail(List<DynamicFormDetail> fieldDetails);
}
