/*
 * Serves HTTP endpoints for main-function configuration rows: paged query, batch save, batch
 * delete and a lookup by model id and node id, each handing off to IWflMainFunctionService. Query
 * and save unwrap the IRequest from the extension context, while delete and the lookup call the
 * service without any context. Save validates the whole list first and assigns no ids itself.
 */
package com.elteto.lcp.activiti.controllers;

import com.elteto.lcp.activiti.dto.WflMainFunction;
import com.elteto.lcp.activiti.service.IWflMainFunctionService;
import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 主职能Controller
 */
@Controller
public class WflMainFunctionController extends ExtensionBaseController {

    /**
     * Service that every endpoint hands its work to.
     */
    @Autowired
    private IWflMainFunctionService service;

    @PostMapping(value = "/lcp/wfl/main/function/query")
    @ResponseBody
    public ResponseData query(WflMainFunction dto, @RequestParam(defaultValue = "1") int page,
                              @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest createRequestContext = createRequestContext(request);
        // When the client omits paging, page defaults to 1 and pageSize to 10.
        return new ResponseData(service.select(createRequestContext.getIRequest(), dto, page, pageSize));
    }

    @PostMapping(value = "/lcp/wfl/main/function/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<WflMainFunction> dto, BindingResult result, HttpServletRequest request) {
        // On any validation error, the method returns success=false with the message and nothing
        // is saved.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        // Rows go to batchUpdate as submitted; this controller generates no ids for them.
        return new ResponseData(service.batchUpdate(createExtensionRequestContext.getIRequest(), dto));
    }

    @PostMapping(value = "/lcp/wfl/main/function/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<WflMainFunction> dto) {
        // Deletes with no context or validation and reports plain success.
        service.batchDelete(dto);
        return new ResponseData();
    }

    @GetMapping(value = "/lcp/wfl/main/function/queryByNodeIdAndModelId")
    @ResponseBody
    public List<WflMainFunction> queryByNodeIdAndModelId(HttpServletRequest request,
                                                         @RequestParam("modelId") Long modelId, @RequestParam("nodeId") String nodeId) {
        // The probe object carries only modelId and nodeId as the filter.
        WflMainFunction cc = new WflMainFunction();
        cc.setModelId(modelId);
        cc.setNodeId(nodeId);
        // The list is returned bare rather than wrapped in ResponseData, the same as the cc lookup
        // endpoint.
        return service.queryByNodeIdAndModelId(cc);
    }
}
