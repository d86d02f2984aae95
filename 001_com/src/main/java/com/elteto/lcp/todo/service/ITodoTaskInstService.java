package com.elteto.lcp.todo.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.todo.dto.TodoTaskInst;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

public interface ITodoTaskInstService extends IExtensionBaseService<TodoTaskInst>, ProxySelf<ITodoTaskInstService> {

    /**
     * 创建待办事项
     *
     * @param request      Request
     * @param todoTaskInst todoTaskList
     * @param sendMsg      是否发送消息
     * @throws Exception 异常
     */
    TodoTaskInst createTaskInst(IRequest request, TodoTaskInst todoTaskInst, boolean sendMsg) throws Exception;

    /**
     * 创建待办事项
     *
     * @param request      Request
     * @param todoTaskInst todoTaskList
     * @param sendMsg      是否发送消息
     * @throws Exception 异常
     */
    TodoTaskInst createTaskInst(IRequest request, TodoTaskInst todoTaskInst, boolean sendMsg, Boolean extensionFlag) throws Exception;


    /**
     * 更新待办事项
     *
     * @param request      Request
     * @param todoTaskInst todoTaskInst
     */
    void updateTaskInst(IRequest request, TodoTaskInst todoTaskInst) throws Exception;

    void updateTaskInst(IRequest request, TodoTaskInst todoTaskInst, Boolean extensionFlag) throws Exception;

    /**
     * 根据todoInstId批量更新待办事项
     *
     * @param todoTaskInst todoTaskInst
     * @return 更新数量
     */
    int updateByTodoInstId(TodoTaskInst todoTaskInst);

    int updateByTodoInstId(TodoTaskInst todoTaskInst, Boolean extensionFlag);

    TodoTaskInst createTask(IRequest request, TodoTaskInst todoTaskInst) throws Exception;

    TodoTaskInst createTask(IRequest request, TodoTaskInst todoTaskInst, Boolean extensionFlag) throws Exception;

    /**
     * 完结待办事项
     *
     * @param request      request
     * @param todoTaskInst 待完结的TodoTaskInst
     */
    public void completeTask(IRequest request, TodoTaskInst todoTaskInst) throws Exception;

    public void completeTask(IRequest request, TodoTaskInst todoTaskInst, Boolean extensionFlag) throws Exception;

    /**
     * 完结其它待办事项
     *
     * @param request      request
     * @param todoTaskInst TodoTaskInst
     * @throws Exception 异常
     */
    void closeTask(IRequest request, TodoTaskInst todoTaskInst) throws Exception;

    void closeTask(IRequest request, TodoTaskInst todoTaskInst, Boolean extensionFlag) throws Exception;

    /**
     * 根据focus、systemCode、assignee查找待办事项
     *
     * @param businessKey 唯一key
     * @param systemCode  系统标识
     * @param assignee    接收人
     * @return List<TodoTaskInst>
     */
    List<TodoTaskInst> selectByInstAndEmp(Long businessKey, String systemCode, String assignee);

    /**
     * Single-result form. With more than one match, the row returned depends on the
     * implementation.
     */
    TodoTaskInst selectOneByInstAndEmp(Long businessKey, String systemCode, String assignee);

    /**
     * No javadoc is given for this method. It takes the task to recall.
     */
    void recallTask(IRequest requestContext, TodoTaskInst recallTask) throws Exception;

    void recallTask(IRequest requestContext, TodoTaskInst recallTask, Boolean extensionFlag) throws Exception;

}
