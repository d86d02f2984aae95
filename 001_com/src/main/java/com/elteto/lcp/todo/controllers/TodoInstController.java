package com.elteto.lcp.todo.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.todo.dto.TodoInst;
import com.elteto.lcp.todo.service.ITodoInstService;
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
 * 待办事宜实例Controller
 */
@Controller
public class TodoInstController extends ExtensionBaseController {

    @Autowired
    private ITodoInstService service;

    /**
     * Fields of dto are filled from request parameters and act as the filter. page falls back to 1
     * and pageSize to 10, and the selected list is wrapped in ResponseData.
     */
    @RequestMapping(value = "/lcp/todo/inst/query")
    @ResponseBody
    public ResponseData query(TodoInst dto, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest requestContext = this.createRequestContext(request);
        return new ResponseData(service.select(requestContext.getIRequest(), dto, page, pageSize));
    }

    @RequestMapping(value = "/lcp/todo/inst/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<TodoInst> dto, BindingResult result, HttpServletRequest request) {
        // All entries are validated before any save; on errors a failed ResponseData carries the
        // resolved message, and batchUpdate is not called.
        this.getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest requestContext = this.createRequestContext(request);
        return new ResponseData(service.batchUpdate(requestContext.getIRequest(), dto));
    }

    @RequestMapping(value = "/lcp/todo/inst/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<TodoInst> dto) {
        // No validation or request context is used here; success is reported once batchDelete
        // returns.
        service.batchDelete(dto);
        return new ResponseData();
    }
}
