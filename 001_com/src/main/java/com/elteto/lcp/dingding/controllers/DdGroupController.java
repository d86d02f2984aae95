/*
 * Spring MVC endpoints under /lcp/dd/group for groups and the persons pushed to them. They cover
 * paged listing, validated submit, detail, the enable/disable toggle, batch removal, id
 * generation, returning the caller's request context, and querying and deleting push persons. Most
 * handlers first build an IExtensionRequest from the servlet request and pass it to
 * IDdGroupService, then wrap the result in ResponseData. remove and getId skip the context.
 */
package com.elteto.lcp.dingding.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.dingding.dto.DdGroup;
import com.elteto.lcp.dingding.dto.DdGroupMember;
import com.elteto.lcp.dingding.service.IDdGroupService;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class DdGroupController extends ExtensionBaseController {

    @Autowired
    private IDdGroupService service;

    /**
     * Source of the generated ids returned by getId.
     */
    @Autowired
    private IDistributedPrimaryKeyService iDistributedPrimaryKeyService;
    /**
     * Paging defaults to page 1 with 10 rows when the parameters are absent. The filter DdGroup is
     * bound from request parameters, not from a JSON body.
     */
    @RequestMapping("/lcp/dd/group/query")
    @ResponseBody
    public ResponseData query(DdGroup dto, @RequestParam(defaultValue = "1") int page,
                              @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest contextRequst = createRequestContext(request);
        List<DdGroup> datas = service.selectPageDatas(contextRequst, dto, page, pageSize);

        return new ResponseData(datas);
    }


    @RequestMapping("/lcp/dd/group/submit")
    @ResponseBody
    public ResponseData update(@RequestBody DdGroup dto, BindingResult result, HttpServletRequest request) {
        // Validation runs before any context is built. On errors the method returns a failure
        // response carrying the validation message, and the service is never called.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest requestContext = createRequestContext(request);
        return new ResponseData(service.edit(requestContext, dto));
    }


    @GetMapping("/lcp/dd/group/{id}")
    @ResponseBody
    public ResponseData detail(@PathVariable(name = "id") Long id, HttpServletRequest request){
        IExtensionRequest contextRequst = createRequestContext(request);
        // Returns a list even though it is looked up by a single id.
        List<DdGroup> datas  = service.detail(contextRequst, id);

        return new ResponseData(datas);
    }

    //启用/停用
    @GetMapping("/lcp/dd/group/resume/{id}")
    @ResponseBody
    public ResponseData resume(@PathVariable(name = "id") Long id, HttpServletRequest request) {
        IExtensionRequest contextRequst = createRequestContext(request);
        // Only the id is set on the DdGroup. What the toggle changes is decided by service.resume,
        // and the response is an empty ResponseData.
        DdGroup ddGroup = new DdGroup();
        ddGroup.setId(id);
        service.resume(contextRequst, ddGroup);
        return new ResponseData();
    }

//删除
    @RequestMapping("/lcp/dd/group/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<DdGroup> dto) {
        // Deletes the posted list without creating a request context, and returns an empty success
        // response.
        service.batchDelete(dto);
        return new ResponseData();
    }






    @GetMapping("/lcp/dd/group/getId")
    @ResponseBody
   public Long getId(HttpServletRequest request){
        // Returned as a bare Long, not wrapped in ResponseData like the other endpoints.
        return iDistributedPrimaryKeyService.generateSnowId();
    }


    @GetMapping("/lcp/dd/group/emp_base_info")
    @ResponseBody
    public IExtensionRequest empBaseInfo(HttpServletRequest request){
        IExtensionRequest iExtensionRequest= createRequestContext(request);
        // The context built from the request is itself the response body.
        return  iExtensionRequest;
    }


    /**
     * 查询需要推送的数据
     */
    @PostMapping("/lcp/dd/group/queryPerson")
    @ResponseBody
    public ResponseData queryPushPerson(DdGroup dto, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        // Paging defaults match query: page 1, 10 rows.
        IExtensionRequest requestContext = createRequestContext(request);
        return new ResponseData(service.queryPerson(requestContext, dto, page, pageSize));
    }

    /***
     * 删除人员
     */
    @PostMapping("/lcp/dd/group/delPerson/{sendId}")
    @ResponseBody
    public ResponseData deletePushPerson(@RequestBody List<DdGroupMember> dto, HttpServletRequest request, @PathVariable("sendId") Long sendId) {
        IExtensionRequest requestContext = createRequestContext(request);
        // sendId comes from the path and the member list from the JSON body, and both go to the
        // service together.
        service.deletePerson(requestContext, dto, sendId);
        return new ResponseData();
    }

    //删除查询
    @PostMapping("/lcp/dd/group/queryDelPerson")
    @ResponseBody
    public ResponseData queryDeletePerson(DdGroup dto, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest requestContext = createRequestContext(request);
        // Same paging defaults and form-bound filter as queryPerson, but delegates to the
        // delete-side query.
        return new ResponseData(service.queryDelPerson(requestContext, dto, page, pageSize));
    }

}
