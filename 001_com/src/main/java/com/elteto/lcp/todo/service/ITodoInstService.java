package com.elteto.lcp.todo.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.todo.dto.TodoInst;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

/**
 * ProxySelf lets the service call itself through its proxy, so annotations on the inner call still
 * apply.
 */
public interface ITodoInstService extends IExtensionBaseService<TodoInst>, ProxySelf<ITodoInstService> {

    /**
     * 创建待办
     *
     * @param request  Request
     * @param todoInst todoInst
     */
    TodoInst createTodoInst(IRequest request, TodoInst todoInst);

    TodoInst createTodoInst(IRequest request, TodoInst todoInst, Boolean extensionFlag);

    /**
     * 更新待办
     *
     * @param request  Request
     * @param todoInst todoInst
     */
    void updateTodoInst(IRequest request, TodoInst todoInst) throws Exception;

    void updateTodoInst(IRequest request, TodoInst todoInst, Boolean extensionFlag) throws Exception;

    /**
     * 根据businessKey/systemCode完结待办（含待办事项）
     *
     * @param request  请求
     * @param todoInst todoInst实例
     * @param sendMsg  是否发送消息
     */
    void completeTodo(IRequest request, TodoInst todoInst, boolean sendMsg) throws Exception;

    void completeTodo(IRequest request, TodoInst todoInst, boolean sendMsg, Boolean extensionFlag) throws Exception;

    /**
     * 检查待办实例是否存在
     *
     * @param businessKey 唯一key
     * @param systemCode  系统码
     * @return TodoInst 存在的待办实例
     */
    TodoInst checkTodoInst(String businessKey, Long systemCode) throws Exception;

    /**
     * 查询待办实例
     *
     * @param businessKey 关联key
     * @param systemCode  系统码
     * @return TodoInst 查询到的待办实例
     */
    TodoInst selectTodoInst(String businessKey, Long systemCode);

    /**
     * No extensionFlag overload is declared for this method.
     */
    TodoInst createTodo(IRequest request, TodoInst todoInst) throws Exception;

    /**
     * 撤回待办
     *
     * @param requestContext IRequest
     * @param todoInst       待办
     * @param sendMsg        是否发送信息
     * @throws Exception 异常情况
     */
    void recallTodo(IRequest requestContext, TodoInst todoInst, boolean sendMsg) throws Exception;

    void recallTodo(IRequest requestContext, TodoInst todoInst, boolean sendMsg, Boolean extensionFlag) throws Exception;

}
