package com.elteto.lcp.todo.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.todo.dto.TodoCopyInst;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.ProxySelf;

import java.util.List;

/**
 * ProxySelf lets the service call itself through its proxy, so annotations on the inner call still
 * apply.
 */
public interface ITodoCopyInstService extends IExtensionBaseService<TodoCopyInst>, ProxySelf<ITodoCopyInstService> {

    /**
     * 创建抄送
     *
     * @param request  Request
     * @param copyInst copyInst
     */
    TodoCopyInst createCopyInst(IRequest request, TodoCopyInst copyInst, boolean sendMsg) throws Exception;

    /**
     * The extensionFlag overloads take a boxed Boolean, so null is a possible value separate from
     * true and false.
     */
    TodoCopyInst createCopyInst(IRequest request, TodoCopyInst copyInst, boolean sendMsg, Boolean extensionFlag) throws Exception;

    /**
     * 更新抄送
     *
     * @param request  Request
     * @param copyInst copyInst
     */
    void updateCopyInst(IRequest request, TodoCopyInst copyInst) throws Exception;

    void updateCopyInst(IRequest request, TodoCopyInst copyInst, Boolean extensionFlag) throws Exception;

    /**
     * 新建抄送
     *
     * @param request  Request
     */
    public TodoCopyInst createCopy(IRequest request, TodoCopyInst copyInst) throws Exception;

    public TodoCopyInst createCopy(IRequest request, TodoCopyInst copyInst, Boolean extensionFlag) throws Exception;

    /**
     * 根据businessKey/systemCode/assignee完结抄送
     *
     * @param request  请求
     * @param copyInst copyInst
     */
    void completeCopy(IRequest request, TodoCopyInst copyInst) throws Exception;

    /**
     * Looks the copy up by businessKey, systemCode and assignee.
     */
    void completeCopy(IRequest request, TodoCopyInst copyInst, Boolean extensionFlag) throws Exception;

    /**
     * 根据focus、systemCode、assignee查找抄送
     *
     * @param businessKey 唯一key
     * @param systemCode  系统标识
     * @param assignee    接收人
     * @return List<TodoCopyInst>
     */
    public List<TodoCopyInst> selectByInstAndEmp(Long businessKey, String systemCode, String assignee);

    /**
     * Single-result form of the lookup above. With duplicate rows, which one is returned depends
     * on the implementation.
     */
    public TodoCopyInst selectOneByInstAndEmp(Long businessKey, String systemCode, String assignee);
}
