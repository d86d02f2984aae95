/*
 * Serves the query, batch update and batch remove endpoints for system integration extension rows
 * through ISystemIntegrationExtService. The query endpoint fetches one page from the service and
 * then reorders that page by a fixed ranking of the style value. Update validates the whole list
 * before building the request context and calling batchUpdate, and returns an unsuccessful
 * response with the error message on failure.
 */
package com.elteto.lcp.integration.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.integration.dto.SystemIntegrationExt;
import com.elteto.lcp.integration.service.ISystemIntegrationExtService;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SystemIntegrationExtController extends ExtensionBaseController {
    @Autowired
    private ISystemIntegrationExtService service;

    /**
     * Mapped for POST only, unlike the GET-and-POST query of the parent records.
     */
    @PostMapping(value = "/lcp/system/integration/ext/query")
    @ResponseBody
    public ResponseData query(SystemIntegrationExt dto,
                              @RequestParam(defaultValue = "1") int page,
                              @RequestParam(defaultValue = "10") int pageSize,
                              HttpServletRequest request) {
        IExtensionRequest extensionRequest = createRequestContext(request);
        Map<String,Integer> mapper = new HashMap<>(4);
        mapper.put("todo",0);
        mapper.put("copy",1);
        mapper.put("done",2);
        mapper.put("start",3);
        List<SystemIntegrationExt> resultList = service.select(extensionRequest.getIRequest(), dto, page, pageSize);
        // Sorting happens after paging, so only the current page is ordered. A style outside the
        // four keys, or a null style, sorts after the mapped ones.
        resultList.sort(Comparator.comparingInt(e->mapper.getOrDefault(e.getStyle(), Integer.MAX_VALUE)));
        return new ResponseData(resultList);
    }

    @PostMapping(value = "/lcp/system/integration/ext/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<SystemIntegrationExt> dto, BindingResult result, HttpServletRequest request) {
        // Any error stops the request here, so batchUpdate never sees a partly invalid list.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest extensionRequest = createRequestContext(request);
        return new ResponseData(service.batchUpdate(extensionRequest.getIRequest(), dto));
    }

    @PostMapping(value = "/lcp/system/integration/ext/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<SystemIntegrationExt> dto) {
        // Removal skips validation and the request context and returns a no-argument ResponseData.
        service.batchDelete(dto);
        return new ResponseData();
    }
}
