/*
 * Endpoints over the stored API call records: a paged search, a lookup by id, and a retry. Both
 * read endpoints build an extension request context from the HTTP request and pass its IRequest,
 * together with a filter record, to selectRecordList. Retry skips the context and calls
 * service.retry directly. It returns true whenever that call returns normally; any exception from
 * it propagates out of the method.
 */
package com.elteto.lcp.restful.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.restful.dto.ApiServiceRecord;
import com.elteto.lcp.restful.service.IApiServiceRecordService;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ApiServiceRecordController extends ExtensionBaseController {

    @Autowired
    private IApiServiceRecordService service;

    /**
     * Spring binds dto from form parameters as the search filter. page defaults to 1 and pageSize
     * to 10 when they are absent.
     */
    @PostMapping(value = "/lcp/api/service/record/query")
    @ResponseBody
    public ResponseData query(ApiServiceRecord dto, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.selectRecordList(createExtensionRequestContext.getIRequest(), dto, page, pageSize));
    }

    @GetMapping(value = "/lcp/api/service/record/query/{id}")
    @ResponseBody
    public ResponseData queryById(@PathVariable long id, HttpServletRequest request) {
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        ApiServiceRecord apiServiceRecord = new ApiServiceRecord();
        // The lookup reuses the list query with only the id set and asks for page 1 of size 1. The
        // response therefore carries a list rather than a single record, and the list is empty
        // when the id matches nothing.
        apiServiceRecord.setId(id);
        List<ApiServiceRecord> data = service.selectRecordList(createExtensionRequestContext.getIRequest(), apiServiceRecord, 1, 1);
        return new ResponseData(data);
    }

    @GetMapping(value = "/lcp/api/service/record/retry/{id}")
    @ResponseBody
    public ResponseData retry(@PathVariable long id, HttpServletRequest request) throws Exception {
        service.retry(id);
        return new ResponseData(true);
    }

}
