/*
 * Exposes a paged query over version records through IVersionRecordService, with the service call
 * made under the plain request taken from the extension request context.
 */
package com.elteto.lcp.version.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.version.dto.VersionRecord;
import com.elteto.lcp.version.service.IVersionRecordService;
import com.zennomex.hap.system.dto.ResponseData;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 程序自动更新版本控制器
 */
@RestController
public class VersionRecordController extends ExtensionBaseController {

    @Autowired
    private IVersionRecordService service;

    @RequestMapping(value = "/lcp/version/record/query")
    public ResponseData query(VersionRecord dto, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        // Sorting is forced to creation_date descending, replacing any sort the client bound into
        // dto, so page 1 holds the newest records; page and pageSize default to 1 and 10.
        dto.setSortname("creation_date");
        dto.setSortorder("desc");
        return new ResponseData(service.select(createExtensionRequestContext.getIRequest(), dto, page, pageSize));
    }

}
