/*
 * Serves the paged query, batch submit and batch remove endpoints for system integration records,
 * handing all data access to ISystemIntegrationService. Query results are decorated in place: each
 * record with a non-blank iconLink gets an iconLinkPreview attribute built by the FastDFS service.
 * Submit validates the whole list first, and only on success builds the request context and calls
 * the service; a failure returns an unsuccessful response carrying the collected error message.
 */
package com.elteto.lcp.integration.controllers;

import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.integration.dto.SystemIntegration;
import com.elteto.lcp.integration.service.ISystemIntegrationService;
import com.elteto.lcp.upload.service.IFastDfsService;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SystemIntegrationController extends ExtensionBaseController {

    @Autowired
    private ISystemIntegrationService service;

    @Autowired
    private IFastDfsService fastDfsService;

    /**
     * Accepts both GET and POST, unlike the other endpoints here; a missing page or pageSize
     * becomes 1 or 10.
     */
    @RequestMapping(value = "/lcp/system/integration/query", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public ResponseData query(SystemIntegration dto,
                              @RequestParam(defaultValue = "1") int page,
                              @RequestParam(defaultValue = "10") int pageSize,
                              HttpServletRequest request) {
        IExtensionRequest extensionRequest = createRequestContext(request);
        List<SystemIntegration> systemIntegrationList = service.selectAllData(extensionRequest.getIRequest(), dto, page, pageSize);
        // Records whose iconLink is blank or null get no iconLinkPreview attribute at all, so
        // clients must treat that attribute as optional.
        systemIntegrationList.stream().forEach(e -> {
            if (StrUtil.isNotBlank( e. getIconLink())) {
                e.setAttribute("iconLinkPreview", fastDfsService.formatTokenToUrl(e.getIconLink()));
            }
        });
        return new ResponseData(systemIntegrationList);
    }

    @PostMapping(value = "/lcp/system/integration/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<SystemIntegration> dto, BindingResult result, HttpServletRequest request) throws Exception {
        // Validation errors short-circuit here, before any request context is created or
        // submitSystemIntegration runs.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest extensionRequest = createRequestContext(request);
        return new ResponseData(service.submitSystemIntegration(extensionRequest.getIRequest(), dto));
    }

    @PostMapping(value = "/lcp/system/integration/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<SystemIntegration> dto) {
        // Removal runs without validation or a request context and answers with a no-argument
        // ResponseData.
        service.batchDelete(dto);
        return new ResponseData();
    }
}
