/*
 * Sets the final status of a dynamic form row when a process instance ends. The
 * transaction-dependent notify takes the form id from _formId, finds the business key in history,
 * compares initiator with the historic assignee variable and writes a status code.
 * contextInitialized must run first to supply both services.
 */
package com.elteto.lcp.activiti.listeners;

import com.elteto.lcp.dynamic.service.IDynamicTableService;
import com.elteto.lcp.dynamic.service.impl.DynamicTableServiceImpl;
import com.zennomex.hap.core.AppContextInitListener;

import java.util.List;
import java.util.Map;

import org.activiti.bpmn.model.FlowElement;
import org.activiti.engine.HistoryService;
import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.ExecutionListener;
import org.activiti.engine.delegate.TransactionDependentExecutionListener;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.history.HistoricVariableInstance;
import org.springframework.context.ApplicationContext;

/**
 * [流程结束节点监听器]
 */
public class EndEventEndStatusListener implements TransactionDependentExecutionListener, ExecutionListener, AppContextInitListener {

    // 历史服务
    private HistoryService historyService;

    //动态表单接口类
    private IDynamicTableService dynamicTableService;

    /**
     * _formId must hold a Long or the cast throws ClassCastException.
     */
    public void notify(String processInstanceId, String executionId, FlowElement flowElement, Map<String, Object> executionVariables, Map<String, Object> customPropertiesMap) {
        //获取表单的主键id
        Long formId = (Long) executionVariables.get("_formId");

        if (formId == null) {
            return;
        }

        //查询流程实例
        HistoricProcessInstance processInstance = historyService.createHistoricProcessInstanceQuery()
                .processInstanceId(processInstanceId)
                .singleResult();
        //获取流程实例的业务主键
        String businessKey = processInstance.getBusinessKey();

        String assignee = "";
        // History is read instead of executionVariables; the first variable named assignee wins,
        // and a null value or none leaves it empty.
        List<HistoricVariableInstance> variableInstanceList = historyService.createHistoricVariableInstanceQuery().processInstanceId(processInstanceId).list();
        for (HistoricVariableInstance historicVariableInstance : variableInstanceList) {
            if (historicVariableInstance.getVariableName().equals("assignee")) {
                assignee = historicVariableInstance.getValue() != null ? (String) historicVariableInstance.getValue() : "";
                break;
            }
        }

        //获取流程变量开始节点办理人
        String status = "";
        // Absent keys give an empty string.
        String initiator = (String) executionVariables.getOrDefault("initiator", "");
        String approveResult = (String) executionVariables.getOrDefault("approveResult", "");
        // Example: initiator u1, assignee u1, approveResult REJECTED gives 4; assignee u2 gives 3;
        // approveResult APPROVED gives 2.
        if (initiator.equals(assignee) && approveResult.equals("REJECTED")) {
            //单据被拒绝
            status = "4";
        }else if (approveResult.equals("REJECTED")) {
            //拒绝
            status = "3";
        }else {
            //完成
            status = "2";
        }

        dynamicTableService.updateStatusByBusinessKey(formId, businessKey, status);
    }

    /**
     * Left empty; all the work happens in the transaction-dependent overload.
     */
    public void notify(DelegateExecution execution) {
    }

    @Override
    public void contextInitialized(ApplicationContext applicationContext) {
        historyService = applicationContext.getBean(HistoryService.class);
        dynamicTableService = applicationContext.getBean(DynamicTableServiceImpl.class);
    }
}
