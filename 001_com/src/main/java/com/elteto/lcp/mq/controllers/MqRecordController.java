/*
 * Spring MVC controller exposing three JSON endpoints over IMqRecordService: a paged query, a view
 * of one record, and a retry of one record by id. Each handler wraps the service result in
 * ResponseData. Only query builds a request context from the servlet request to pass an IRequest
 * along; the two id-based handlers call the service without one.
 */
package com.elteto.lcp.mq.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.mq.dto.MqRecord;
import com.elteto.lcp.mq.service.IMqRecordService;
import com.zennomex.hap.system.dto.ResponseData;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Admin endpoints for listing the MQ send/receive records, showing one's message and sending it again.
 */
@Controller
public class MqRecordController extends ExtensionBaseController {

    @Autowired
    private IMqRecordService service;

    /**
     * Form fields bind into dto as filter conditions; page defaults to 1 and pageSize to 10, so a
     * bare POST is passed to the service as page 1, size 10.
     */
    @PostMapping(value = "/lcp/mq/record/query")
    @ResponseBody
    public ResponseData query(MqRecord dto, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest requestContext = createRequestContext(request);
        return new ResponseData(service.queryMqMsgs(requestContext.getIRequest(), dto, page, pageSize));
    }

    @GetMapping(value = "/lcp/mq/record/query/{id}")
    @ResponseBody
    public ResponseData showData(@PathVariable long id) {
        // Wraps the path id in an otherwise empty MqRecord, the argument shape showData takes.
        MqRecord mqRecord = new MqRecord();
        mqRecord.setMqRecordId(id);
        return new ResponseData(service.showData(mqRecord));
    }

    @GetMapping(value = "/lcp/mq/record/retry/{id}")
    @ResponseBody
    public ResponseData retry(@PathVariable long id) {
        // Responds true once retry returns; an exception from the service propagates instead of
        // producing a false response.
        service.retry(id);
        return new ResponseData(true);
    }
}
