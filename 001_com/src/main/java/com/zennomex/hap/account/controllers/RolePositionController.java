/*
 * Exposes HTTP endpoints for role-position records: a paged query, a validated batch submit, a
 * batch remove and a single-record delete, each delegating to the injected role-position service
 * and wrapping the result in a ResponseData. Query and submit build an extension request context
 * from the servlet request and hand its inner request to the service, while the two delete
 * endpoints pass only the request body.
 */
package com.zennomex.hap.account.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.zennomex.hap.account.dto.RolePosition;
import com.zennomex.hap.account.service.IRolePositionService;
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

@Controller
public class RolePositionController extends ExtensionBaseController {

    @Autowired
    private IRolePositionService service;

    /**
     * Fields of dto that are filled from request parameters act as the filter; page and pageSize
     * default to 1 and 10 when absent.
     */
    @RequestMapping(value = "/lcp/role/position/query")
    @ResponseBody
    public ResponseData query(RolePosition dto, @RequestParam(defaultValue = "1") int page,
                                                      @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest context = createRequestContext(request);
        return new ResponseData(service.select(context.getIRequest(), dto, page, pageSize));
    }

    @RequestMapping(value = "/lcp/role/position/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<RolePosition> dto, BindingResult result, HttpServletRequest request) {
        // Validation covers the whole list before any write, so one invalid entry returns
        // success=false with the collected error message and nothing reaches batchUpdate.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest context = createRequestContext(request);
        return new ResponseData(service.batchUpdate(context.getIRequest(), dto));
    }


    @RequestMapping(value = "/lcp/role/position/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<RolePosition> dto) {
        service.batchDelete(dto);
        return new ResponseData();
    }

    @RequestMapping(value = "/lcp/role/position/deleteRolePosition")
    @ResponseBody
    public ResponseData deleteRolePosition(HttpServletRequest request, @RequestBody RolePosition dto) {
        service.deleteRolePosition(dto);
        return new ResponseData();
    }

}
