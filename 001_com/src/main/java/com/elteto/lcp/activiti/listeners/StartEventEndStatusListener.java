/*
 * Writes status 1 to a dynamic form row for a running process instance. The transaction-dependent
 * notify takes the form id from _formId and the business key from the runtime instance, then
 * updates the row; contextInitialized must run first to supply both services.
 */
package com.elteto.lcp.activiti.listeners;

import com.elteto.lcp.dynamic.service.IDynamicTableService;
import com.elteto.lcp.dynamic.service.impl.DynamicTableServiceImpl;
import com.zennomex.hap.core.AppContextInitListener;

import java.util.Map;

import org.activiti.bpmn.model.FlowElement;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.ExecutionListener;
import org.activiti.engine.delegate.TransactionDependentExecutionListener;
import org.activiti.engine.runtime.ProcessInstance;
import org.springframework.context.ApplicationContext;

/**
 * [开始节点监听器]
 */
public class StartEventEndStatusListener implements ExecutionListener, TransactionDependentExecutionListener, AppContextInitListener {

    //运行流程
    private RuntimeService runtimeService;

    //动态表单接口类
    private IDynamicTableService dynamicTableService;

    /**
     * _formId must hold a Long or the cast fails; without it nothing is updated.
     */
    public void notify(String processInstanceId, String executionId, FlowElement flowElement, Map<String, Object> executionVariables, Map<String, Object> customPropertiesMap) {
        //获取表单的主键id
        Long formId = (Long) executionVariables.get("_formId");

        if (formId == null) {
            return;
        }
        //查询运行流程
        ProcessInstance processInstance = runtimeService.createProcessInstanceQuery()
                .processInstanceId(processInstanceId)
                .singleResult();
        //获取运行流程实例的业务主键
        String businessKey = processInstance.getBusinessKey();
        //更新申请状态
        dynamicTableService.updateStatusByBusinessKey(formId, businessKey, "1");
    }

    /**
     * Left empty; only the transaction-dependent overload does work.
     */
    public void notify(DelegateExecution execution) {
    }

    @Override
    public void contextInitialized(ApplicationContext applicationContext) {
        // The dynamic table service is looked up by its concrete class, so a
        // DynamicTableServiceImpl bean must exist in the context.
        runtimeService = applicationContext.getBean(RuntimeService.class);
        dynamicTableService = applicationContext.getBean(DynamicTableServiceImpl.class);
    }
}
