/*
 * Exposes HTTP endpoints to read, save and delete the per-node display configuration rows of a
 * workflow model, and leaves all persistence to the injected service. Submit validates the posted
 * list first. It then fills missing ids from the primary key service and clears the node fields
 * where the node id is blank. Only after that does it hand the list and a request context to the
 * service. Both query endpoints end in the service's node-and-model lookup: one binds form fields
 * into the DTO, the other builds the DTO from two required request parameters.
 */
package com.elteto.lcp.activiti.controllers;

import com.elteto.lcp.activiti.dto.WflMobileConfig;
import com.elteto.lcp.activiti.service.IWflMobileConfigService;
import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>
 * 流程模型多终端样式配置表-控制层
 * </p>
 *
 */
@Controller
public class WflMobileConfigController extends ExtensionBaseController {

    @Autowired
    private IWflMobileConfigService service;
    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @SuppressWarnings("Duplicates")
    @PostMapping(value = "/lcp/wfl/mobile/config/query")
    @ResponseBody
    public ResponseData query(WflMobileConfig dto, HttpServletRequest request) {
        // The DTO has no @RequestBody, so it is bound from form or query parameters. The servlet
        // request is not used here.
        return new ResponseData(service.queryByNodeIdAndModelId(dto));
    }

    @SuppressWarnings("Duplicates")
    @PostMapping(value = "/lcp/wfl/mobile/config/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<WflMobileConfig> dto, BindingResult result,
                               HttpServletRequest request) {
        // Validation runs before the loop below, so a failing batch returns a false ResponseData
        // with the error message, and no id is generated for it.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        for (WflMobileConfig mobileConfig : dto) {
            // Only rows without an id receive a newly generated one; rows that already carry an id
            // keep it unchanged.
            if (mobileConfig.getId() == null) {
                mobileConfig.setId(primaryKeyService.generateSnowId());
            }
            // StringUtils.isBlank treats null, empty and whitespace-only as blank. For example,
            // nodeId "  " with nodeName "Start" reaches the service with both fields null.
            if (StringUtils.isBlank(mobileConfig.getNodeId())) {
                mobileConfig.setNodeId(null);
                mobileConfig.setNodeName(null);
            }
        }
        // Only the IRequest held by the extension context is passed to batchUpdate.
        IExtensionRequest requestContext = createRequestContext(request);
        return new ResponseData(service.batchUpdate(requestContext.getIRequest(), dto));
    }

    @SuppressWarnings("Duplicates")
    @PostMapping(value = "/lcp/wfl/mobile/config/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<WflMobileConfig> dto) {
        // The response is a default ResponseData whatever batchDelete does; an exception from the
        // service is not caught here.
        service.batchDelete(dto);
        return new ResponseData();
    }

    @PostMapping(value = "/lcp/wfl/mobile/config/remove/{modelId}")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @PathVariable Long modelId) {
        // This overload of delete is chosen by the path variable and removes every configuration
        // of the given model id. The response is always marked successful.
        service.deleteByModelId(modelId);
        return new ResponseData(true);
    }

    @GetMapping(value = "/lcp/wfl/mobile/config/queryByNodeIdAndModelId")
    @ResponseBody
    public List<WflMobileConfig> queryByNodeIdAndModelId(HttpServletRequest request, @RequestParam("modelId") Long modelId,
                                                         @RequestParam("nodeId") String nodeId) {
        // The list is returned without a ResponseData wrapper, so @ResponseBody serializes it
        // directly as the response body.
        WflMobileConfig mobileConfig = new WflMobileConfig();
        mobileConfig.setModelId(modelId);
        mobileConfig.setNodeId(nodeId);
        return service.queryByNodeIdAndModelId(mobileConfig);
    }

}
