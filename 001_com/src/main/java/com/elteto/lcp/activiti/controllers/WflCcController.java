/*
 * Serves HTTP endpoints for copy-to (cc) configuration rows: paged query, batch save, batch delete
 * and a lookup by model id and node id. Where the service needs it, each endpoint builds a request
 * context from the servlet request, then hands off to IWflCcService. Before saving, submit
 * validates the whole list and gives newly added rows a generated id.
 */
package com.elteto.lcp.activiti.controllers;

import com.elteto.lcp.activiti.dto.WflCc;
import com.elteto.lcp.activiti.service.IWflCcService;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.controllers.BaseController;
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
 * 抄送配置表Controller
 * 用于展示对应节点抄送的人
 */
@Controller
public class WflCcController extends BaseController {

    /**
     * Service that every endpoint hands its work to.
     */
    @Autowired
    private IWflCcService service;
    /**
     * Source of primary keys for rows being added in submit.
     */
    @Autowired
    private IDistributedPrimaryKeyService distributedPrimaryKeyService;

    @PostMapping(value = "/lcp/wfl/cc/query")
    @ResponseBody
    public ResponseData query(WflCc dto, @RequestParam(defaultValue = "1") int page,
                              @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IRequest requestContext = createRequestContext(request);
        // When the client omits paging, page defaults to 1 and pageSize to 10.
        return new ResponseData(service.select(requestContext, dto, page, pageSize));
    }

    @PostMapping(value = "/lcp/wfl/cc/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<WflCc> dto, BindingResult result, HttpServletRequest request) {
        // On any validation error, the method returns success=false with the error text and
        // nothing is saved.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        //设置snowId
        for (WflCc cc : dto) {
            // Only rows marked with status "add" get a fresh id, so new rows are inserted with a
            // key and existing rows keep their own id.
            if (cc.get__status().equals("add")) {
                cc.setWflCcId(distributedPrimaryKeyService.generateSnowId());
            }
        }
        IRequest requestCtx = createRequestContext(request);
        return new ResponseData(service.batchUpdate(requestCtx, dto));
    }

    @PostMapping(value = "/lcp/wfl/cc/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<WflCc> dto) {
        // No validation runs here, and the response reports plain success without a count.
        service.batchDelete(dto);
        return new ResponseData();
    }

    @GetMapping(value = "/lcp/wfl/cc/queryByNodeIdAndModelId")
    @ResponseBody
    public List<WflCc> queryByNodeIdAndModelId(HttpServletRequest request,
                                               @RequestParam("modelId") Long modelId, @RequestParam("nodeId") String nodeId) {
        // The probe object carries only modelId and nodeId; the list is returned bare, not wrapped
        // in ResponseData.
        WflCc cc = new WflCc();
        cc.setModelId(modelId);
        cc.setNodeId(nodeId);
        return service.queryByNodeIdAndModelId(cc);
    }
}
