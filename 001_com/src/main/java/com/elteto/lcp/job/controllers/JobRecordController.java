/*
 * Exposes HTTP endpoints for JobRecord rows: a paged query, a job-name list, a batch submit and a
 * batch delete, each answering with a ResponseData body. Query and submit pass the IRequest taken
 * from the request context to the service. The job-name list passes the whole IExtensionRequest
 * instead.
 */
package com.elteto.lcp.job.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.job.dto.JobRecord;
import com.elteto.lcp.job.service.IJobRecordService;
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
 * 定时任务记录表DTOController
 *
 */
@Controller
public class JobRecordController extends ExtensionBaseController {

    @Autowired
    private IJobRecordService service;

    /**
     * page and pageSize default to 1 and 10 when absent. The dto is bound from request parameters
     * and acts as the filter.
     */
    @PostMapping(value = "/lcp/job/record/query")
    @ResponseBody
    public ResponseData query(JobRecord dto, @RequestParam(defaultValue = "1") int page,
                              @RequestParam(defaultValue = "10") int pageSize,
                              HttpServletRequest request) {
        IExtensionRequest requestCtx = createRequestContext(request);
        return new ResponseData(service.select(requestCtx.getIRequest(), dto, page, pageSize));
    }

    @GetMapping(value = "/lcp/job/record/job_name/list")
    @ResponseBody
    public ResponseData queryJobNameList(JobRecord dto, HttpServletRequest request) {
        IExtensionRequest requestCtx = createRequestContext(request);
        // The service receives the full request context rather than only its IRequest.
        return new ResponseData(service.queryJobNameList(requestCtx, dto));
    }

    @PostMapping(value = "/lcp/job/record/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<JobRecord> dto, BindingResult result, HttpServletRequest request) {
        // The whole list is validated before anything is saved. Any error returns a ResponseData
        // built with false and the resolved message, and skips the write.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest requestCtx = createRequestContext(request);
        // Only reached when every record passed validation.
        return new ResponseData(service.batchUpdate(requestCtx.getIRequest(), dto));
    }

    @PostMapping(value = "/lcp/job/record/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<JobRecord> dto) {
        // Rows are deleted as posted, with no validation or request context, and a default
        // ResponseData is returned.
        service.batchDelete(dto);
        return new ResponseData();
    }

}
