/*
 * Serves the city table: a paged query, a query-all, a validated batch submit, a pinyin refresh,
 * batch delete, and Excel export and import. Most handlers build an extension request context and
 * pass its IRequest to ICityService. The class is a plain @Controller, so each handler needs
 * @ResponseBody for its return value to become the response body.
 */
package com.elteto.lcp.common.controllers;

import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.dto.City;
import com.elteto.lcp.common.service.ICityService;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>
 * Description: 城市定义表控制器,条件查询
 */
@Controller
public class CityController extends ExtensionBaseController {

    @Autowired
    private ICityService service;


    /**
     * Page and page size default to 1 and 10.
     */
    @PostMapping(value = "/lcp/city/query")
    @ResponseBody
    public ResponseData query(City dto, @RequestParam(defaultValue = "1") int page,
            @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.queryList(createExtensionRequestContext.getIRequest(), dto, page, pageSize));
    }


    @GetMapping(value = "/lcp/city/queryAll")
    @ResponseBody
    public ResponseData queryAll(City dto, HttpServletRequest request) {
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        // This uses the same service method as the paged query, passing page 1 and page size 0
        // instead of calling a separate method.
        return new ResponseData(service.queryList(createExtensionRequestContext.getIRequest(), dto, 1, 0));
    }


    @PostMapping(value = "/lcp/city/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<City> dto, BindingResult result, HttpServletRequest request) {
        // The whole list is validated at once, and any error stops the save for every city in it.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        // Only the IRequest goes to batchUpdateCity, and its result is wrapped as the response
        // data.
        return new ResponseData(service.batchUpdateCity(createExtensionRequestContext.getIRequest(),dto));
    }

    /**
     * A GET with no parameters that starts the pinyin batch update for the current context and
     * returns an empty success.
     */
    @GetMapping(value = "/lcp/city/batchUpdatePinyin")
    @ResponseBody
    public ResponseData batchUpdatePinyin(HttpServletRequest request) {
        IExtensionRequest requestContext = createRequestContext(request);
        service.batchUpdatePinyin(requestContext.getIRequest());
        return new ResponseData();
    }

    @PostMapping(value = "/lcp/city/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<City> dto) {
        // The listed cities are deleted and an empty success is returned.
        service.batchDelete(dto);
        return new ResponseData();
    }


    @PostMapping(value = "/lcp/city/excel/export")
    @ResponseBody
    public void exportExcel(HttpServletRequest request,HttpServletResponse response,String idArray) throws Exception {
        // The service writes the file straight into the servlet response, so the handler returns
        // nothing. idArray is passed on as the raw request string.
        service.exportExcel(request,response,idArray);
    }

    @PostMapping(value = "/lcp/city/excel/import")
    @ResponseBody
    public ResponseData importExcel(HttpServletRequest request) throws Exception {
        // The second argument is passed as null.
        return service.importExcel(request,null);
    }

}
