/*
 * Pages through workflow model version records, saves edited batches and deletes batches, with
 * each endpoint delegating to the version service. Query and submit build an extension request
 * context and pass its IRequest to the service. Delete passes only the posted list.
 */
package com.elteto.lcp.activiti.controllers;

import com.elteto.lcp.activiti.dto.WflModelVersion;
import com.elteto.lcp.activiti.service.IWflModelVersionService;
import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>
 * 流程模型版本信息表-控制层
 * </p>
 *
 */
@Controller
public class WflModelVersionController extends ExtensionBaseController {

    @Autowired
    private IWflModelVersionService service;

    @PostMapping(value = "/lcp/wfl/model/version/query")
    @ResponseBody
    public ResponseData query(WflModelVersion dto, @RequestParam(defaultValue = "1") int page,
                              @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest requestContext = createRequestContext(request);
        return new ResponseData(service.selectData(requestContext.getIRequest(), dto, page, pageSize));
    }

    @PostMapping(value = "/lcp/wfl/model/version/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<WflModelVersion> dto, BindingResult result,
                               HttpServletRequest request) {
        // Validation happens before the request context is built. On error, a false ResponseData
        // carrying the message is returned and batchUpdate is not reached.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest requestContext = createRequestContext(request);
        return new ResponseData(service.batchUpdate(requestContext.getIRequest(), dto));
    }

    @PostMapping(value = "/lcp/wfl/model/version/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<WflModelVersion> dto) {
        // A default ResponseData is returned whatever batchDelete does; exceptions propagate to
        // the caller.
        service.batchDelete(dto);
        return new ResponseData();
    }
}
