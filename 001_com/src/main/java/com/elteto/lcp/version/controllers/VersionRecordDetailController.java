/*
 * Exposes a paged query over version record detail rows; Spring binds request parameters into the
 * VersionRecordDetail filter and IVersionRecordDetailService runs the select under the request
 * context.
 */
package com.elteto.lcp.version.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.version.dto.VersionRecordDetail;
import com.elteto.lcp.version.service.IVersionRecordDetailService;
import com.zennomex.hap.system.dto.ResponseData;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description 程序自动更新版本记录明细Controller
 */
@Controller
public class VersionRecordDetailController extends ExtensionBaseController {

    @Autowired
    private IVersionRecordDetailService service;

    @RequestMapping(value = "/lcp/version/record/detail/query")
    @ResponseBody
    public ResponseData query(VersionRecordDetail dto, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.select(createExtensionRequestContext.getIRequest(), dto, page, pageSize));
    }


}
