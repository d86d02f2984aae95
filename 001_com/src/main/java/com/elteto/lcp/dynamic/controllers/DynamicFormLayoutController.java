/*
 * Serves the JSON endpoints for form layout records: a paged query, a validated batch submit and a
 * batch delete, each delegating to IDynamicFormLayoutService. The class is a plain @Controller, so
 * @ResponseBody on each method turns the returned ResponseData into the response body.
 */
package com.elteto.lcp.dynamic.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.dynamic.dto.DynamicFormLayout;
import com.elteto.lcp.dynamic.service.IDynamicFormLayoutService;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 动态表单布局控制层
 */
@Controller
public class DynamicFormLayoutController extends ExtensionBaseController {
    @Autowired
    private IDynamicFormLayoutService service;

    @PostMapping(value = "/lcp/dynamic/form/layout/query")
    @ResponseBody
    public ResponseData query(DynamicFormLayout dto, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest createExtensionRequestContext = this.createRequestContext(request);
        return new ResponseData(this.service.select(createExtensionRequestContext.getIRequest(), dto, page, pageSize));
    }

    @PostMapping(value = "/lcp/dynamic/form/layout/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<DynamicFormLayout> dto, BindingResult result, HttpServletRequest request) throws CommonException {
        // Any validation error returns a failed ResponseData with the messages before the service
        // is reached.
        this.getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(this.getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest createExtensionRequestContext = this.createRequestContext(request);
        return new ResponseData(service.batchSubmit(createExtensionRequestContext.getIRequest(), dto));
    }

    @PostMapping(value = "/lcp/dynamic/form/layout/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<DynamicFormLayout> dto) {
        // No request context is used here; success is reported once batchDelete returns without
        // throwing.
        service.batchDelete(dto);
        return new ResponseData();
    }
}
