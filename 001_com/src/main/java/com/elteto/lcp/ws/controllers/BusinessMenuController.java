/*
 * Serves HTTP endpoints for business menus: paged and unpaged queries, lookup by code, batch
 * submit, batch remove and a system function query. Handlers that need the caller build an
 * extension request context and pass its IRequest to the injected service. queryAll, remove and
 * querySystemFunction skip the context. Submit validates its list body first and returns a failed
 * ResponseData with the binding error message on any error. querySystemFunction returns the
 * service's own ResponseData; the other handlers wrap their results in one.
 */
package com.elteto.lcp.ws.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.ws.dto.BusinessMenu;
import com.elteto.lcp.ws.service.IBusinessMenuService;
import com.zennomex.hap.function.dto.Function;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 移动端菜单管理Contorller.
 */
@Controller
public class BusinessMenuController extends ExtensionBaseController {
    @Autowired
    private IBusinessMenuService service;


    /**
     * This paged filter query is POST only; missing page and pageSize default to 1 and 10.
     */
    @PostMapping(value = "/lcp/business/menu/query")
    @ResponseBody
    public ResponseData query(BusinessMenu dto, @RequestParam(defaultValue = "1") int page,
            @RequestParam(defaultValue = "10") int pageSize,HttpServletRequest request) {
        IExtensionRequest requestContext = createRequestContext(request);
        return new ResponseData(this.service.select(requestContext.getIRequest(), dto, page, pageSize));
    }

    /**
     * This query is unpaged: the dto bound from query parameters is passed on as the filter, and
     * no request context is built.
     */
    @GetMapping(value = "/lcp/business/menu/queryAll")
    @ResponseBody
    public ResponseData queryAll(BusinessMenu dto) {
        return new ResponseData(service.queryAll(dto));
    }

    @GetMapping(value = "/lcp/business/menu/query/{code}")
    @ResponseBody
    public ResponseData query(@PathVariable String code , HttpServletRequest request) {
        // Builds a filter that holds only the path code and asks the service for page 1 with a
        // page size of 1.
        IExtensionRequest requestContext = createRequestContext(request);
        BusinessMenu dto = new BusinessMenu();
        dto.setCode(code);
        return new ResponseData(this.service.select(requestContext.getIRequest(), dto, 1, 1));
    }
    /**
     * 频道与功能、表单、报表等的关联录入提交方法.
     *
     * @param dto     频道与功能、表单、报表
     * @param result  BindingResult
     * @param request 请求
     * @return 返回更新后的对象.
     */
    @PostMapping(value = "/lcp/business/menu/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<BusinessMenu> dto, BindingResult result,
                               HttpServletRequest request) {
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest requestContext = createRequestContext(request);
        // This is reached only after validation passes; the list goes to batchSubmit with the
        // context's IRequest.
        return new ResponseData(this.service.batchSubmit(requestContext.getIRequest(), dto));
    }

    @PostMapping(value = "/lcp/business/menu/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request,@RequestBody List<BusinessMenu> dto) {
        // Deletion receives only the list; the response carries no data from the call.
        this.service.batchDelete(dto);
        return new ResponseData();
    }

    /**
     * 查询系统功能
     */
    @PostMapping(value = "/lcp/business/menu/querySystemFunction")
    @ResponseBody
    public ResponseData querySystemFunction(HttpServletRequest request, Function function) throws Exception{
        // The service's ResponseData is returned as it is, and any exception the service throws
        // propagates out of the handler.
        return this.service.querySystemFunction(function);
    }

}
