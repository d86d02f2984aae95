/*
 * Serves endpoints for next-node person records in two styles. The batch endpoints (query, submit,
 * remove) wrap the service result in a new ResponseData. The single-record endpoints (addOne,
 * deleteByIds, selectByDto, updateOne) return the ResponseData the service builds, so the success
 * flag and message come from the service. Only query and submit create a request context; every
 * other endpoint passes just the posted body.
 */
package com.elteto.lcp.activiti.controllers;

import com.elteto.lcp.activiti.dto.WflNextNodePerson;
import com.elteto.lcp.activiti.service.IWflNextNodePersonService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.controllers.BaseController;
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

@Controller
public class WflNextNodePersonController extends BaseController {

    @Autowired
    private IWflNextNodePersonService service;

    @SuppressWarnings("Duplicates")
    @PostMapping(value = "/lcp/wfl/next/node/person/query")
    @ResponseBody
    public ResponseData query(WflNextNodePerson dto, @RequestParam(defaultValue = "1") int page,
                              @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        // The DTO is bound from form parameters, unlike the JSON bodies of the later endpoints.
        // Paging defaults are page 1 and size 10.
        IRequest requestContext = createRequestContext(request);
        return new ResponseData(service.select(requestContext, dto, page, pageSize));
    }

    @SuppressWarnings("Duplicates")
    @PostMapping(value = "/lcp/wfl/next/node/person/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<WflNextNodePerson> dto, BindingResult result,
                               HttpServletRequest request) {
        // Validation guard: a batch with errors returns a false ResponseData with the message and
        // is never passed to batchUpdate.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IRequest requestCtx = createRequestContext(request);
        return new ResponseData(service.batchUpdate(requestCtx, dto));
    }

    @SuppressWarnings("Duplicates")
    @PostMapping(value = "/lcp/wfl/next/node/person/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<WflNextNodePerson> dto) {
        // Removal always answers with a default ResponseData unless batchDelete throws.
        service.batchDelete(dto);
        return new ResponseData();
    }

    @PostMapping(value = "/lcp/wfl/next/node/person/addOne")
    @ResponseBody
    public ResponseData addOne(@RequestBody WflNextNodePerson dto,HttpServletRequest request) {
        // The record arrives as a JSON body, and the service alone decides the response content.
        return service.addOne(dto);
    }


    @PostMapping(value = "/lcp/wfl/next/node/person/deleteByIds")
    @ResponseBody
    public ResponseData deleteByIds(HttpServletRequest request, @RequestBody List<WflNextNodePerson> dto) {
        // The body is a JSON array of full DTOs; which of their fields are used is decided by the
        // service.
        return service.deleteByIds(dto);
    }

    @PostMapping(value = "/lcp/wfl/next/node/person/selectByDto")
    @ResponseBody
    public ResponseData selectByDto(HttpServletRequest request, @RequestBody WflNextNodePerson dto) {
        // Takes the filter as a JSON body rather than form parameters, and returns the service's
        // ResponseData unchanged.
        return service.selectByDto(dto);
    }

    @PostMapping(value = "/lcp/wfl/next/node/person/updateOne")
    @ResponseBody
    public ResponseData updateOne(HttpServletRequest request, @RequestBody WflNextNodePerson dto) {
        // Like addOne, this passes no request context to the service.
        return service.updateOne(dto);
    }
}
