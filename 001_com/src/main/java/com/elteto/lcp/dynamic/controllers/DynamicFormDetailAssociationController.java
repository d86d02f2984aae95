/*
 * Serves the JSON endpoints for the option-to-field association records of a form: a paged query,
 * a validated batch update and a batch delete. Each one delegates to
 * IDynamicFormDetailAssociationService. The class is a plain @Controller, so every method carries
 * @ResponseBody to return JSON. The mappings name no HTTP method, so any method is accepted.
 */
package com.elteto.lcp.dynamic.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.dynamic.dto.DynamicFormDetailAssociation;
import com.elteto.lcp.dynamic.service.IDynamicFormDetailAssociationService;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 动态表单详情可选项关联关系控制层
 */
@Controller
public class DynamicFormDetailAssociationController extends ExtensionBaseController {
    @Autowired
    private IDynamicFormDetailAssociationService service;

    /**
     * Paging defaults to page 1 with 10 rows; the filter fields bind from request parameters into
     * dto.
     */
    @RequestMapping(value = "/lcp/dynamic/form/detail/association/query")
    @ResponseBody
    public ResponseData query(DynamicFormDetailAssociation dto, @RequestParam(defaultValue = "1") int page,
                              @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest createExtensionRequestContext = this.createRequestContext(request);
        return new ResponseData(service.select(createExtensionRequestContext.getIRequest(), dto, page, pageSize));
    }

    @RequestMapping(value = "/lcp/dynamic/form/detail/association/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<DynamicFormDetailAssociation> dto, BindingResult result, HttpServletRequest request) {
        // On a validation error a failed ResponseData with the messages is returned and nothing is
        // written.
        this.getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(this.getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest createExtensionRequestContext = this.createRequestContext(request);
        return new ResponseData(service.batchUpdate(createExtensionRequestContext.getIRequest(), dto));
    }

    @RequestMapping(value = "/lcp/dynamic/form/detail/association/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<DynamicFormDetailAssociation> dto) {
        // No request context is built for deletion, and success is returned once batchDelete
        // completes without throwing.
        service.batchDelete(dto);
        return new ResponseData();
    }
}
