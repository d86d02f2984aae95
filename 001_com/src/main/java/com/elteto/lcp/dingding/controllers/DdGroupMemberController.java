/*
 * Spring MVC endpoints for group members: paged query, validated batch submit and batch remove.
 * Query and submit build an IExtensionRequest and pass only its inner IRequest, via getIRequest,
 * to IDdGroupMemberService. Remove passes the posted list alone.
 */
package com.elteto.lcp.dingding.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.dingding.dto.DdGroupMember;
import com.elteto.lcp.dingding.service.IDdGroupMemberService;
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

@Controller
public class DdGroupMemberController extends ExtensionBaseController {

    @Autowired
    private IDdGroupMemberService service;

    @RequestMapping("/lcp/dd/group/member/query")
    @ResponseBody
    public ResponseData query(DdGroupMember dto, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.select(createExtensionRequestContext.getIRequest(), dto, page, pageSize));
    }

    @RequestMapping("/lcp/dd/group/member/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<DdGroupMember> dto, BindingResult result, HttpServletRequest request) {
        // The whole posted list is validated at once. Any error returns a failure response with
        // the message, and nothing is saved.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        // The list goes to batchUpdate as a single call, and its return value becomes the response
        // data.
        return new ResponseData(service.batchUpdate(createExtensionRequestContext.getIRequest(), dto));
    }

    @RequestMapping("/lcp/dd/group/member/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<DdGroupMember> dto) {
        // Removes the posted members with no request context, and returns an empty success
        // response.
        service.batchDelete(dto);
        return new ResponseData();
    }

}
