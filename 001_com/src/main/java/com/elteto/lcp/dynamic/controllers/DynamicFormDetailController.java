/*
 * Serves the endpoints for form fields: a paged query, all fields of a form by id, the fields of
 * the latest published version by form code, a single field by id, fields by process code,
 * validated batch submit and batch delete. Most handlers build a DynamicFormDetail condition and
 * call queryList on IDynamicFormDetailService with page 1 and size 0. The code-based lookup first
 * resolves the latest published form through IDynamicFormService and fails when none exists.
 */
package com.elteto.lcp.dynamic.controllers;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.dynamic.dto.DynamicForm;
import com.elteto.lcp.dynamic.dto.DynamicFormDetail;
import com.elteto.lcp.dynamic.service.IDynamicFormDetailService;
import com.elteto.lcp.dynamic.service.IDynamicFormService;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 动态表单详情Controller
 */
@RestController
public class DynamicFormDetailController extends ExtensionBaseController {

    @Autowired
    private IDynamicFormDetailService service;
    @Autowired
    private IDynamicFormService formService;

    @PostMapping("/lcp/dynamic/form/detail/query")
    public ResponseData query(DynamicFormDetail dto, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "0") int pageSize, HttpServletRequest request) {
        IExtensionRequest requestContext = this.createRequestContext(request);
        return new ResponseData(this.service.queryList(requestContext.getIRequest(), dto, page, pageSize));
    }

    /**
     * 查询表单所有字段信息
     * @param formId 表单id
     * @param parentId 父字段id
     * @param requestContext
     * @return
     */
    @GetMapping("/lcp/dynamic/form/detail/query_by_form_id/all")
    public ResponseData query(@RequestParam Long formId, @RequestParam(defaultValue = "") Long parentId, HttpServletRequest requestContext) {
        // An empty parentId parameter binds to null, so the condition then carries only formId.
        IExtensionRequest request = this.createRequestContext(requestContext);
        DynamicFormDetail condition = new DynamicFormDetail();
        condition.setFormId(formId);
        condition.setParentId(parentId);
        return new ResponseData(this.service.queryList(request.getIRequest(), condition, 1, 0));
    }

    /**
     * 查询最新发布版本表单字段信息
     * @param formCode 表单编码
     * @param parentId 父级字段Id
     * @param requestContext
     * @return
     */
    @GetMapping("/lcp/dynamic/form/detail/list")
    public ResponseData queryFormField(@RequestParam String formCode, @RequestParam(required = false) Long parentId, HttpServletRequest requestContext) throws CommonException {
        IExtensionRequest request = this.createRequestContext(requestContext);
        // Only the latest published version is looked up. When none exists, a CommonException
        // names the form code, e.g. "表单 F001 尚未发布!".
        DynamicForm dynamicForm = formService.queryLastPublishVersion(formCode);
        if (dynamicForm == null) {
            throw new CommonException(StrUtil.format("表单 {} 尚未发布!", formCode));
        }
        DynamicFormDetail dto = new DynamicFormDetail();
        // The fields are read from that version's id and narrowed by parentId when one is sent.
        dto.setFormId(dynamicForm.getId());
        dto.setParentId(parentId);
        return new ResponseData(this.service.queryList(request.getIRequest(), dto, 1, 0));
    }

    @GetMapping("/lcp/dynamic/form/detail/query/{id}")
    public ResponseData queryById(@PathVariable Long id, HttpServletRequest request) throws Exception {
        IExtensionRequest requestContext = this.createRequestContext(request);
        DynamicFormDetail dto = new DynamicFormDetail();
        dto.setId(id);
        // Page 1 with size 1 returns at most one row; an empty result raises a plain Exception
        // instead of returning an empty response.
        List<DynamicFormDetail> detailList = this.service.queryList(requestContext.getIRequest(), dto, 1, 1);

        if (CollUtil.isEmpty(detailList)) {
            throw new Exception("数据不存在！");
        }
        return new ResponseData(detailList.get(0));
    }

    @GetMapping("/lcp/dynamic/form/detail/query/process/{processCode}")
    public ResponseData queryByProcessCode(@PathVariable String processCode, HttpServletRequest request) {
        // Passes the process code straight to the service, without building a request context.
        return new ResponseData(this.service.queryByProcessCode(processCode));
    }

    @PostMapping("/lcp/dynamic/form/detail/submit")
    public ResponseData update(@RequestBody List<DynamicFormDetail> dto, BindingResult result, HttpServletRequest request) throws CommonException {
        // Validation errors return a failed ResponseData with the messages, and nothing is
        // submitted.
        this.getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(this.getErrorMessage(result, request));
            return responseData;
        } else {
            IExtensionRequest requestContext = this.createRequestContext(request);
            return new ResponseData(this.service.batchSubmit(requestContext.getIRequest(), dto));
        }
    }

    @PostMapping("/lcp/dynamic/form/detail/remove")
    public ResponseData delete(HttpServletRequest request, @RequestBody List<DynamicFormDetail> dto) {
        // Receives the full extension context rather than its IRequest, and reports success once
        // the call returns without throwing.
        this.service.batchDeleteDetail(this.createRequestContext(request), dto);
        return new ResponseData();
    }

}
