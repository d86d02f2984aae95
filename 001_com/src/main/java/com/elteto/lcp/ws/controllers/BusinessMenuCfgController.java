/*
 * Serves HTTP endpoints for business menu configuration records: a paged query, batch submit,
 * batch remove, a per-employee data query and edit. Every handler except remove builds an
 * extension request context from the servlet request and passes it, or its IRequest, to the
 * injected service. The two handlers that take a list body validate it first. On any binding error
 * they return a failed ResponseData carrying the error message and do not call the service.
 * Results are wrapped in ResponseData and serialized by @ResponseBody.
 */
package com.elteto.lcp.ws.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.ws.dto.BusinessMenuCfg;
import com.elteto.lcp.ws.service.IBusinessMenuCfgService;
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
 * 移动端设置Contorller.
 */
@Controller
public class BusinessMenuCfgController extends ExtensionBaseController {
    @Autowired
    private IBusinessMenuCfgService service;

    /**
     * Fields of dto are bound from request parameters and act as the filter. If page and pageSize
     * are missing they become 1 and 10, so a call with neither asks the service for page 1 with
     * ten rows.
     */
    @RequestMapping(value = "/lcp/business/menu/cfg/query")
    @ResponseBody
    public ResponseData query(BusinessMenuCfg dto, @RequestParam(defaultValue = "1") int page,
            @RequestParam(defaultValue = "10") int pageSize,HttpServletRequest request) {
        IExtensionRequest requestContext = createRequestContext(request);
        return new ResponseData(this.service.select(requestContext.getIRequest(), dto, page, pageSize));
    }

    @RequestMapping(value = "/lcp/business/menu/cfg/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<BusinessMenuCfg> dto, BindingResult result,
                               HttpServletRequest request) {
        // Validation runs before the context is built, so a list with binding errors never reaches
        // batchUpdate.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest requestContext = createRequestContext(request);
        return new ResponseData(this.service.batchUpdate(requestContext.getIRequest(), dto));
    }

    @RequestMapping(value = "/lcp/business/menu/cfg/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<BusinessMenuCfg> dto) {
        // The list goes to the service without a request context or validation, and the response
        // carries no data from the call.
        service.batchDelete(dto);
        return new ResponseData();
    }

    @RequestMapping(value = "/lcp/business/menu/cfg/queryData")
    @ResponseBody
    public ResponseData queryData(BusinessMenuCfg dto, HttpServletRequest request) {
        IExtensionRequest requestContext = createRequestContext(request);
        // The employee code from the request context overwrites any employeeCode bound from the
        // parameters, so getDatas is filtered by the context's employee code.
        dto.setEmployeeCode(requestContext.getEmployeeCode());
        return new ResponseData(this.service.getDatas(requestContext, dto));
    }

    @RequestMapping(value = "/lcp/business/menu/cfg/edit")
    @ResponseBody
    public ResponseData edit(@RequestBody List<BusinessMenuCfg> dto, BindingResult result, HttpServletRequest request){
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest requestContext = createRequestContext(request);
        // The service gets the whole extension context rather than its IRequest, and the response
        // carries no data from the edit.
        service.edit(requestContext, dto);
        return new ResponseData();

    }
}
