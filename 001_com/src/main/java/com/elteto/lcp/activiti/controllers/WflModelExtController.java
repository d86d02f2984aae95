/*
 * Lists workflow model extension records page by page and saves edited batches of them. The query
 * maps the "name" and "procCode" request parameters onto the DTO's name and key before calling the
 * service. Submit tags each row "add" or "update" according to whether it has an id, generating an
 * id for new rows, and copies key into procCode. Validation runs only after these changes, so the
 * validator sees the filled ids and status flags.
 */
package com.elteto.lcp.activiti.controllers;

import com.elteto.lcp.activiti.dto.WflModelExt;
import com.elteto.lcp.activiti.service.IWflModelExtService;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.controllers.BaseController;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class WflModelExtController extends BaseController {

    @Autowired
    private IWflModelExtService service;

    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @GetMapping(value = "/lcp/wfl/model/ext/query")
    @ResponseBody
    public ResponseData queryModelData(@RequestParam Map<String,String> allRequestParams,
                                       HttpServletRequest request,
                                       @RequestParam(defaultValue = "1") int page,
                                       @RequestParam(defaultValue = "10") int pageSize) {
        // Only "name" and "procCode" are read from the parameter map, and "procCode" is stored in
        // the key field. An absent parameter gives null. page and pageSize default to 1 and 10.
        WflModelExt dto = new WflModelExt();
        dto.setName(allRequestParams.get("name"));
        dto.setKey(allRequestParams.get("procCode"));
        return new ResponseData(service.queryModels(dto,page,pageSize));
    }

    @PostMapping(value = "/lcp/wfl/model/ext/submit")
    @ResponseBody
    public ResponseData submitModelExt(@RequestBody List<WflModelExt> dto, BindingResult result, HttpServletRequest request){
        for (WflModelExt wflModelExt : dto) {
            // A row without an id gets a fresh id and status "add". For example, a row posted with
            // id 5 is marked "update" and keeps 5.
            if (wflModelExt.getId()==null){
                wflModelExt.setId(primaryKeyService.generateSnowId());
                wflModelExt.set__status("add");
            }else{
                wflModelExt.set__status("update");
            }
            // procCode mirrors key; a null key leaves procCode empty.
            wflModelExt.setProcCode(wflModelExt.getKey());
        }
        // On a validation error the rows already carry their new ids and flags in memory, but the
        // service is never called.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        // The base controller's context is passed to batchUpdate directly as the IRequest.
        IRequest requestCtx = createRequestContext(request);
        return new ResponseData(service.batchUpdate(requestCtx,dto));
    }
}
