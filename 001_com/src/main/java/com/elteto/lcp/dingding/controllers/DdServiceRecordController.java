/*
 * Serves query, lookup, retry, batch update and batch delete endpoints for DingTalk service
 * records, each delegating to IDdServiceRecordService. Query, lookup and update endpoints pass an
 * IRequest built from the HTTP request by the base controller; retry and delete call the service
 * without one.
 */
package com.elteto.lcp.dingding.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.dingding.dto.DdServiceRecord;
import com.elteto.lcp.dingding.service.IDdServiceRecordService;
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

@Controller
public class DdServiceRecordController extends ExtensionBaseController {

    @Autowired
    private IDdServiceRecordService service;

    /**
     * Request parameters bind onto the dto as the filter; page is one-based with defaults 1 and
     * 10.
     */
    @PostMapping(value = "/lcp/dd/service/record/query")
    @ResponseBody
    public ResponseData query(DdServiceRecord dto, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.selectRecordList(createExtensionRequestContext.getIRequest(), dto, page, pageSize));
    }

    @GetMapping(value = "/lcp/dd/service/record/query/{id}")
    @ResponseBody
    public ResponseData queryById(@PathVariable long id, HttpServletRequest request) {
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);

        // Lookup reuses the list query, filtering on id with page 1 and size 1, so the response
        // body is a list rather than a single record.
        DdServiceRecord ddServiceRecord = new DdServiceRecord();
        ddServiceRecord.setId(id);
        List<DdServiceRecord> data = service.selectRecordList(createExtensionRequestContext.getIRequest(), ddServiceRecord, 1, 1);
        return new ResponseData(data);
    }

    @GetMapping(value = "/lcp/dd/service/record/retry/{id}")
    @ResponseBody
    public ResponseData retryId(@PathVariable long id, HttpServletRequest request) throws ClassNotFoundException {
        // The service result is not inspected; success is returned unless retry throws.
        service.retry(id);

        return new ResponseData(true);
    }



    @PostMapping("/lcp/dd/service/record/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<DdServiceRecord> dto, BindingResult result, HttpServletRequest request) {
        // The whole list is validated before any update; on errors, nothing is saved and a failure
        // carrying the error message is returned.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.batchUpdate(createExtensionRequestContext.getIRequest(), dto));
    }

    @PostMapping(value = "/lcp/dd/service/record/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<DdServiceRecord> dto) {
        // Returns a default ResponseData without checking the delete outcome.
        service.batchDelete(dto);
        return new ResponseData();
    }

}
