package com.elteto.lcp.audit.controllers;

import com.elteto.lcp.audit.dto.Audit;
import com.elteto.lcp.audit.service.IAuditExplainService;
import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.zennomex.hap.system.dto.ResponseData;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Admin endpoints for reading the operation audit of an audited entity (className): a record's audit heads, a head's
 * lines and data, and the heads and records of a relation id.
 */
@Controller
public class AuditExplainController extends ExtensionBaseController {

    @Autowired
    private IAuditExplainService service;

    /**
     * The audit heads of the record whose key is baseKey, newest version first.
     */
    @PostMapping(value = "/lcp/audit/head/query")
    @ResponseBody
    public ResponseData queryHeads(Audit dto, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize,
                                   HttpServletRequest request) {
        IExtensionRequest requestContext = createRequestContext(request);
        return new ResponseData(service.selectHeadByBusId(dto, requestContext.getIRequest(), page, pageSize));
    }

    @GetMapping(value = "/lcp/audit/line/query")
    @ResponseBody
    public ResponseData queryLines(Audit dto) {
        return new ResponseData(service.getAllLineByHead(dto));
    }

    /**
     * The audited fields of a head as one row: the values after an insert or update, before a delete.
     */
    @GetMapping(value = "/lcp/audit/data/show")
    @ResponseBody
    public ResponseData showData(Audit dto) {
        return new ResponseData(service.showData(dto));
    }

    /**
     * The heads written with the relation id (releationId) across the classes named.
     */
    @PostMapping(value = "/lcp/audit/relation/head/query")
    @ResponseBody
    public ResponseData queryRelationHeads(Audit dto, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize) {
        return new ResponseData(service.selectHeadByheadId(dto, page, pageSize));
    }

    /**
     * The relations (relation id, user, explanation) of the records whose keys are given in ids.
     */
    @PostMapping(value = "/lcp/audit/relation/query")
    @ResponseBody
    public ResponseData queryRelations(Audit dto, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize) {
        return new ResponseData(service.slectReleation(dto, page, pageSize));
    }
}
