/*
 * Serves HTTP endpoints for managing business types: a report query driven by free-form
 * parameters, the department column list, assignment to departments or to authority levels, batch
 * submit and batch delete. assign_dept and submit first run bean validation on the posted list
 * and, on errors, return a failed response with the collected message without calling the service.
 * assign_level skips that step. Every handler except the column list and remove passes the request
 * context's IRequest to the service.
 */
package com.elteto.lcp.business.controllers;

import com.elteto.lcp.business.dto.BusinessTypeManage;
import com.elteto.lcp.business.service.IBusinessTypeManageService;
import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class BusinessTypeManageController extends ExtensionBaseController {

    @Autowired
    private IBusinessTypeManageService service;

    @SuppressWarnings("unchecked")
    @RequestMapping("/lcp/business/type/manage/queryReport")
    @ResponseBody
    public ResponseData queryReport(@RequestParam Map<String, Object> params, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize,
                              HttpServletRequest request) throws Exception {
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.queryReport(createExtensionRequestContext.getIRequest(), params, page, pageSize));
    }

    @RequestMapping("/lcp/business/type/manage/queryColumns")
    @ResponseBody
    public ResponseData queryColumns() {
        return new ResponseData(service.queryDeptColumns());
    }

    @PostMapping("/lcp/business/type/manage/assign_dept")
    @ResponseBody
    public ResponseData assignForDept(@RequestBody List<BusinessTypeManage> dto, BindingResult result, HttpServletRequest request) {
        // Validation errors collect in the BindingResult, and getErrorMessage turns them into one
        // message for the failed response.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }

        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.assignForDept(createExtensionRequestContext.getIRequest(), dto));
    }

    @PostMapping("/lcp/business/type/manage/assign_level")
    @ResponseBody
    public ResponseData assignForAuthLevel(@RequestBody List<BusinessTypeManage> dto, BindingResult result, HttpServletRequest request) {
        // The rows go to the service without the validation step that assign_dept and submit
        // perform.
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.assignForLevel(createExtensionRequestContext.getIRequest(), dto));
    }

    @RequestMapping("/lcp/business/type/manage/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<BusinessTypeManage> dto, BindingResult result, HttpServletRequest request) {
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }

        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.batchUpdate(createExtensionRequestContext.getIRequest(), dto));
    }

    @RequestMapping("/lcp/business/type/manage/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<BusinessTypeManage> dto) {
        // Deletes without building a request context and always returns an empty response once the
        // service returns.
        service.batchDelete(dto);
        return new ResponseData();
    }
}
