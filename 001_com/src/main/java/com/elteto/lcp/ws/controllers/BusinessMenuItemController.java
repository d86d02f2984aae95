/*
 * Serves HTTP endpoints for business menu items: a paged filter query, a lookup by business menu
 * code, batch submit and batch remove. The paged query and submit build an extension request
 * context and pass its IRequest to the injected service. Submit first validates its list body; if
 * any error is found, it returns a failed ResponseData with the binding error message. Results are
 * wrapped in ResponseData.
 */
package com.elteto.lcp.ws.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.ws.dto.BusinessMenuItem;
import com.elteto.lcp.ws.service.IBusinessMenuItemService;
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
 * 移动端功能组织Contorller.
 */
@Controller
public class BusinessMenuItemController extends ExtensionBaseController {
    @Autowired
    private IBusinessMenuItemService service;

    /**
     * page and pageSize default to 1 and 10 when absent.
     */
    @PostMapping(value = "/lcp/business/menu/item/query")
    @ResponseBody
    public ResponseData query(BusinessMenuItem dto, @RequestParam(defaultValue = "1") int page,
            @RequestParam(defaultValue = "10") int pageSize,HttpServletRequest request) {
        IExtensionRequest requestContext = createRequestContext(request);
        return new ResponseData(this.service.select(requestContext.getIRequest(), dto, page, pageSize));
    }

    /**
     * This overload of query has its own path. Only businessMenuCode is read from the bound dto;
     * its other fields are ignored, and no context is built.
     */
    @PostMapping(value = "/lcp/business/menu/item/queryByCode")
    @ResponseBody
    public ResponseData query(BusinessMenuItem dto, HttpServletRequest request) {
        return new ResponseData(this.service.queryByBusinessMenuCode(dto.getBusinessMenuCode()));
    }

    /**
     * 频道与功能、表单、报表等的关联录入提交方法.
     *
     * @param dto    频道与功能、表单、报表
     * @param result BindingResult
     * @return 返回更新后的对象.
     */
    @PostMapping(value = "/lcp/business/menu/item/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<BusinessMenuItem> dto, BindingResult result,
                               HttpServletRequest request) {
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest requestContext = createRequestContext(request);
        // This is reached only after validation passes.
        return new ResponseData(this.service.batchUpdate(requestContext.getIRequest(), dto));
    }

    @PostMapping(value = "/lcp/business/menu/item/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request,@RequestBody List<BusinessMenuItem> dto) {
        // The list goes straight to the service; the response carries no data from the call.
        service.batchDelete(dto);
        return new ResponseData();
    }

}
