package com.elteto.lcp.todo.controllers;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.todo.dto.TodoCopyInst;
import com.elteto.lcp.todo.dto.TodoInst;
import com.elteto.lcp.todo.dto.TodoTaskInst;
import com.elteto.lcp.todo.service.ITodoCopyInstService;
import com.elteto.lcp.todo.service.ITodoInstService;
import com.elteto.lcp.todo.service.ITodoTaskInstService;
import com.zennomex.hap.system.dto.ResponseData;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 待办接口（子系统凭 API token 调用）：创建、更新、完成、撤回待办实例、待办事项与抄送，经 portal_todo 消息同步到门户
 */
@Controller
@RequestMapping("/api/restful/todo")
public class TodoRestfulController extends ExtensionBaseController {

    /**
     * There is one service per resource; with field injection these stay null in a controller
     * built without Spring, e.g. in a plain unit test.
     */
    @Autowired
    private ITodoInstService todoInstService;

    @Autowired
    private ITodoTaskInstService todoTaskInstService;

    @Autowired
    private ITodoCopyInstService todoCopyInstService;

    @PostMapping("/inst/create")
    @ResponseBody
    public ResponseData createTodo(@RequestBody TodoInst dto, HttpServletRequest request) throws Exception {
        // The service's return value becomes the response data as is; the IRequest is built for
        // each call and never stored on the controller.
        return new ResponseData(todoInstService.createTodo(createRequestContext(request).getIRequest(), dto));
    }

    @PostMapping("/inst/update")
    @ResponseBody
    public ResponseData updateTodo(@RequestBody TodoInst dto, HttpServletRequest request) throws Exception {
        todoInstService.updateTodoInst(createRequestContext(request).getIRequest(), dto);
        // Any value updateTodoInst returns is not passed on, and success is an empty ResponseData.
        return new ResponseData();
    }

    /**
     * completeAllTask 为 true 时一并完成其待办事项
     */
    @PostMapping("/inst/complete")
    @ResponseBody
    public ResponseData completeTodo(@RequestBody TodoInst dto, HttpServletRequest request) throws Exception {
        // Boolean.TRUE.equals turns a missing completeAllTask (null) into false, so the tasks are
        // completed only when the body sends true explicitly.
        todoInstService.completeTodo(createRequestContext(request).getIRequest(), dto, Boolean.TRUE.equals(dto.getCompleteAllTask()));
        return new ResponseData();
    }

    /**
     * 撤回待办实例及其待办事项
     */
    @PostMapping("/inst/recall")
    @ResponseBody
    public ResponseData recallTodo(@RequestBody TodoInst dto, HttpServletRequest request) throws Exception {
        // The third argument is fixed at true, so this URL gives callers no way to recall the
        // instance alone.
        todoInstService.recallTodo(createRequestContext(request).getIRequest(), dto, true);
        return new ResponseData();
    }

    @PostMapping("/task/inst/create")
    @ResponseBody
    public ResponseData createTask(@RequestBody TodoTaskInst dto, HttpServletRequest request) throws Exception {
        // This follows the same pattern as createTodo: the created task, as the service returns
        // it, is the response data.
        return new ResponseData(todoTaskInstService.createTask(createRequestContext(request).getIRequest(), dto));
    }

    @PostMapping("/task/inst/update")
    @ResponseBody
    public ResponseData updateTask(@RequestBody TodoTaskInst dto, HttpServletRequest request) throws Exception {
        todoTaskInstService.updateTaskInst(createRequestContext(request).getIRequest(), dto);
        return new ResponseData();
    }

    @PostMapping("/task/inst/complete")
    @ResponseBody
    public ResponseData completeTask(@RequestBody TodoTaskInst dto, HttpServletRequest request) throws Exception {
        todoTaskInstService.completeTask(createRequestContext(request).getIRequest(), dto);
        return new ResponseData();
    }

    @PostMapping("/task/inst/close")
    @ResponseBody
    public ResponseData closeTask(@RequestBody TodoTaskInst dto, HttpServletRequest request) throws Exception {
        // Closing is a separate service call from completing, and which status each one leaves is
        // decided inside ITodoTaskInstService.
        todoTaskInstService.closeTask(createRequestContext(request).getIRequest(), dto);
        return new ResponseData();
    }

    @PostMapping("/task/inst/recall")
    @ResponseBody
    public ResponseData recallTask(@RequestBody TodoTaskInst dto, HttpServletRequest request) throws Exception {
        todoTaskInstService.recallTask(createRequestContext(request).getIRequest(), dto);
        return new ResponseData();
    }

    @PostMapping("/copy/inst/create")
    @ResponseBody
    public ResponseData createCopy(@RequestBody TodoCopyInst dto, HttpServletRequest request) throws Exception {
        // The copy endpoints offer create, update and complete only; there is no recall for a copy
        // here.
        return new ResponseData(todoCopyInstService.createCopy(createRequestContext(request).getIRequest(), dto));
    }

    @PostMapping("/copy/inst/update")
    @ResponseBody
    public ResponseData updateCopy(@RequestBody TodoCopyInst dto, HttpServletRequest request) throws Exception {
        todoCopyInstService.updateCopyInst(createRequestContext(request).getIRequest(), dto);
        return new ResponseData();
    }

    @PostMapping("/copy/inst/complete")
    @ResponseBody
    public ResponseData completeCopy(@RequestBody TodoCopyInst dto, HttpServletRequest request) throws Exception {
        todoCopyInstService.completeCopy(createRequestContext(request).getIRequest(), dto);
        return new ResponseData();
    }
}
