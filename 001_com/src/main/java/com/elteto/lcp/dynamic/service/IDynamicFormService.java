/*
 * Service contract for dynamic forms across their life cycle. It covers paged listing, lookups by
 * id, code and version, and batch save and delete. It also creates new versions of published
 * forms, compares fields to alter the form table, publishes a form with its process, creates the
 * table and toggles enabled status. Finally, it builds a form view from FreeMarker data and
 * imports forms from an Excel file.
 */
package com.elteto.lcp.dynamic.service;

import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.dynamic.dto.DynamicForm;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;
import com.zennomex.hap.system.dto.ResponseData;

import freemarker.template.SimpleHash;

import java.io.File;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.ibatis.annotations.Param;
import org.springframework.web.servlet.ModelAndView;

public interface IDynamicFormService extends IExtensionBaseService<DynamicForm>, ProxySelf<IDynamicFormService> {

    /**
     * Paged listing within a request context, with the DynamicForm used as the filter condition.
     */
    public List<DynamicForm> queryList(IRequest requestContext, DynamicForm dynamicForm, int page, int pageSize);

    public DynamicForm queryLastPublishVersion(String formCode);

    public DynamicForm queryById(Long formId);
    
    /**
     * Looks up a form by its code together with a specific version number.
     */
    public DynamicForm queryByFormCodeVersion(String formCode,Integer version);

    public List<DynamicForm> batchSubmit(IRequest requestContext, List<DynamicForm> dynamicForms)
            throws CommonException;

    /**
     * 当单据需要修改重发布 对比单据已存在字段与新字段, 修改表-字段
     *
     * @param dynamicForm
     */
    public void compareFieldAndAlter(DynamicForm dynamicForm);

    /**
     * 已发布的单据,需要修改时进行打版本修改
     *
     * @param newDynamicForm
     * @return
     */
    public DynamicForm addNewVersionForm(IRequest requestContext, DynamicForm newDynamicForm);

    /**
     * 删除单据, 将单据和它所关联的表设计记录进行删除
     *
     * @param requestContext
     * @param dynamicForms
     * @return
     * @throws CommonException
     */
    public List<DynamicForm> batchDelete(IRequest requestContext, List<DynamicForm> dynamicForms)
            throws CommonException;

    /**
     * Form-id overload of the form-code variant below; both take a FreeMarker SimpleHash and a
     * canApprove flag and return a Spring ModelAndView.
     */
    public ModelAndView dynamicMuiForm(IRequest requestContext, SimpleHash simpleHash, Long formId, boolean canApprove)
            throws Exception;

    /**
     * 根据表单编码生成表单视图
     *
     * @param requestContext
     * @param simpleHash
     * @param formCode   表单编码
     * @param canApprove
     * @return
     * @throws Exception
     */
    public ModelAndView dynamicMuiForm(IRequest requestContext, SimpleHash simpleHash, String formCode, boolean canApprove)
            throws Exception;

    /**
     * 发布表单时，需要同步修改对应的流程节点编码名称，同时发布对应流程
     *
     * @param requestContext
     * @param dynamicForms
     */
    public void publishForm(IRequest requestContext, DynamicForm dynamicForms);

    /**
     * Request-scoped counterpart of the mapper's createFormTable.
     */
    public void createFormTable(IRequest requestContext, DynamicForm dynamicForm);

    /**
     * Mirrors the mapper method of the same name and may throw CommonException.
     */
    public void updateEnabledStatus(@Param("formCode") String formCode, @Param("enabledFlag") String enabledFlag) throws CommonException;

    /**
     * Same signature as the mapper's queryAllProcessCode, returning process codes as strings.
     */
    public List<String> queryAllProcessCode();

    /**
     * 初始化时用于导入表单
     * @param request
     * @param excel
     * @return
     */
    public ResponseData importExcel(HttpServletRequest request, File excel)  throws Exception;
}
