/*
 * Serves HTTP endpoints for custom title configuration: paged query, batch save and batch delete.
 * Query and save unwrap the IRequest from the extension request context before calling
 * IWflCustomTitleService.
 */
package com.elteto.lcp.activiti.controllers;

import com.elteto.lcp.activiti.dto.WflCustomTitle;
import com.elteto.lcp.activiti.service.IWflCustomTitleService;
import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 自定义标题配置Controller
 */
@Controller
public class WflCustomTitleController extends ExtensionBaseController {

    /**
     * Service that every endpoint hands its work to.
     */
    @Autowired
    private IWflCustomTitleService service;

    @RequestMapping(value = "/lcp/wfl/custom/title/query")
    @ResponseBody
    public ResponseData query(WflCustomTitle dto, @RequestParam(defaultValue = "1") int page,
                              @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest requestContext = createRequestContext(request);
        // When the client omits paging, page defaults to 1 and pageSize to 10.
        return new ResponseData(service.select(requestContext.getIRequest(), dto, page, pageSize));
    }

    @RequestMapping(value = "/lcp/wfl/custom/title/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<WflCustomTitle> dto, BindingResult result, HttpServletRequest request) {
        // On any validation error, the method returns success=false with the message and skips the
        // save.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest requestContext = createRequestContext(request);
        // No ids are assigned here, unlike the cc and function-department controllers.
        return new ResponseData(service.batchUpdate(requestContext.getIRequest(), dto));
    }

    @RequestMapping(value = "/lcp/wfl/custom/title/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<WflCustomTitle> dto) {
        // The service deletes the rows directly, with no request context or validation.
        service.batchDelete(dto);
        return new ResponseData();
    }
}
