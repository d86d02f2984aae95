package com.elteto.lcp.todo.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.todo.dto.TodoTaskInst;
import com.elteto.lcp.todo.service.ITodoTaskInstService;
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
 * 待办任务实例控制Controller
 */
@Controller
public class TodoTaskInstController extends ExtensionBaseController {

    @Autowired
    private ITodoTaskInstService service;

    /**
     * Request parameters are bound into dto, which serves as the filter. Paging defaults to page 1
     * with 10 rows, and the selected list is wrapped in ResponseData.
     */
    @RequestMapping(value = "/lcp/todo/task/inst/query")
    @ResponseBody
    public ResponseData query(TodoTaskInst dto, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize, HttpServletRequest request) {
        IExtensionRequest requestContext = this.createRequestContext(request);
        return new ResponseData(service.select(requestContext.getIRequest(), dto, page, pageSize));
    }

    @RequestMapping(value = "/lcp/todo/task/inst/submit")
    @ResponseBody
    public ResponseData update(@RequestBody List<TodoTaskInst> dto, BindingResult result, HttpServletRequest request) {
        // The list is validated as a whole; if any error is found, a failed ResponseData with the
        // resolved message is returned and nothing is saved.
        this.getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        IExtensionRequest requestContext = this.createRequestContext(request);
        return new ResponseData(service.batchUpdate(requestContext.getIRequest(), dto));
    }

    @RequestMapping(value = "/lcp/todo/task/inst/remove")
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<TodoTaskInst> dto) {
        // Removal runs without validation or a request context, and success is reported after
        // batchDelete returns.
        service.batchDelete(dto);
        return new ResponseData();
    }
}
