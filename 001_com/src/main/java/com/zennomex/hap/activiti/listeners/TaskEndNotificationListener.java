package com.zennomex.hap.activiti.listeners;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSON;
import com.elteto.lcp.activiti.dto.PortalProcessInst;
import com.elteto.lcp.activiti.dto.PortalTaskInst;
import com.elteto.lcp.activiti.dto.WflActinstExt;
import com.elteto.lcp.activiti.dto.WflCc;
import com.elteto.lcp.activiti.mapper.WflActinstExtMapper;
import com.elteto.lcp.activiti.service.IWflActinstExtService;
import com.elteto.lcp.activiti.service.IWflCcService;
import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.dingding.dto.DdProcessTask;
import com.elteto.lcp.dynamic.service.IDynamicFormService;
import com.elteto.lcp.mq.vo.RedisMqVo;
import com.elteto.lcp.notify.service.INotifyMessageService;
import com.elteto.lcp.notify.vo.NotifyVo;
import com.elteto.lcp.restful.service.IDefaultRestfulService;
import com.google.common.collect.Lists;
import com.zennomex.hap.activiti.service.IActivitiEntityService;
import com.zennomex.hap.core.AppContextInitListener;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.core.impl.RequestHelper;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.mapper.EmployeeMapper;
import com.zennomex.hap.message.IMessagePublisher;
import com.zennomex.hap.message.impl.MessagePublisherImpl;
import com.zennomex.hap.system.dto.ResponseData;

import de.odysseus.el.ExpressionFactoryImpl;
import de.odysseus.el.util.SimpleContext;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.el.ValueExpression;

import org.activiti.bpmn.model.BpmnModel;
import org.activiti.bpmn.model.EndEvent;
import org.activiti.bpmn.model.ExclusiveGateway;
import org.activiti.bpmn.model.FlowElement;
import org.activiti.bpmn.model.FlowNode;
import org.activiti.bpmn.model.FormProperty;
import org.activiti.bpmn.model.SequenceFlow;
import org.activiti.bpmn.model.Task;
import org.activiti.bpmn.model.UserTask;
import org.activiti.engine.HistoryService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.TaskService;
import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.delegate.TaskListener;
import org.activiti.engine.delegate.TransactionDependentTaskListener;
import org.activiti.engine.history.HistoricActivityInstance;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.impl.context.Context;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.TaskEntity;
import org.activiti.engine.task.Comment;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 任务结束监听器：处理抄送、更新钉钉/Portal待办、流程结束消息、审批通知以及流程结束回调。
 */
public class TaskEndNotificationListener implements TaskListener, TransactionDependentTaskListener, AppContextInitListener {
    /***
     * default log holder
     */
    private Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Does the actual workflow message sending; notify hands it a carrier execution that holds
     * this task's variables.
     */
    @Autowired
    private TaskCreateNotificationListener taskCreateNotificationListener;

    /**
     * Set only in contextInitialized, not by injection, so it stays null until the application
     * context has been handed over; the same holds for the three engine services below.
     */
    private IWflCcService wflCcService;

    @Autowired
    IActivitiEntityService activitiEntityService;

    private RepositoryService repositoryService;

    private HistoryService historyService;

    private TaskService taskService;

    /**
     * A blank value gives DingTalk messages a null agent id; any other value must parse as a long,
     * or Long.valueOf throws NumberFormatException when a message is built.
     */
    @Value("${dingtalk.default.agentid:}")
    private String defaultAgentId;

    /**
     * 系统部署路径
     */
    @Value("${sys.webroot.url}")
    private String systemUrl;
    /**
     * 当前系统名称
     */
    @Value("${sys.name:lcp}")
    private String curSystemName;

    /**
     * Only "Y", ignoring case, lets sendDdProcessNotifyMessage send anything.
     */
    @Value("${activiti.dd.todo.open:N}")
    private String sendDdTodo;

    @Autowired
    private EmployeeMapper employeeMapper;
    @Autowired
    private INotifyMessageService notifyMessageService;

    /**
     * Used to read the per-instance rows that carry the callback URL and token URL.
     */
    @Autowired
    private WflActinstExtMapper wflActinstExtMapper;
    /**
     * Writes the callback status and message back onto the row that was called.
     */
    @Autowired
    private IWflActinstExtService wflActinstExtService;

    /**
     * Shared client: its token URL is set just before each callback request is sent.
     */
    @Autowired
    private IDefaultRestfulService defaultRestfulService;

    /**
     * Looked up by implementation class rather than by interface in contextInitialized.
     */
    private IMessagePublisher messagePublisher;
    private IDynamicFormService dynamicFormService;

    @Override
    public void notify(String processInstanceId, String executionId, Task task, Map<String, Object> executionVariables, Map<String, Object> customPropertiesMap) {
		/*获取执行实例以便执行和群发消息*/
        ExecutionEntity execution = (ExecutionEntity) Context.getCommandContext()
                .getExecutionEntityManager().create();
        // Open tasks left in the process instance; an empty list is taken as the process having
        // ended, and it also decides whether this task was the last one open on its node.
        List<TaskEntity> tasks = Context.getCommandContext()
                .getTaskEntityManager().findTasksByProcessInstanceId(
                        processInstanceId);
        // 普通节点审批完成
        if (task instanceof UserTask) {
            UserTask userTask = (UserTask) task;
            // The casts expect String values; a variable of another type raises
            // ClassCastException.
            String isRebutAction = (String) executionVariables.getOrDefault("isRebutAction", "N");
            String approveResult = (String) executionVariables.getOrDefault("approveResult", "");

            // 获取当前审批节点的抄送人员信息
            if (isLastExecuter(task.getId(), tasks) && "APPROVED".equals(approveResult) && !"Y".equals(isRebutAction)) {
                // 配置为任务结束后抄送时处理抄送
                List<FormProperty> formPropertyList = userTask.getFormProperties();
                // Carbon copies run only when no other open task sits on this node, the result is
                // APPROVED, the step is not a rebut, and the node is set to copy at end rather
                // than at creation.
                if (isCcAfterEnd(formPropertyList)) {
                    dealWithCc(processInstanceId, userTask, executionVariables);
                }
            }

            // Both values are kept for the process-end message sent further down.
            String dingTalkStatus, result;

            if ("APPROVED".equals(approveResult) && !"Y".equals(isRebutAction)) {
                result = "agree";
                dingTalkStatus = "COMPLETED";
                String portalResult = "APPROVED";
                sendDdTodoUpdateMqMessage(executionId, processInstanceId, dingTalkStatus, result, portalResult);
            } else {
                dingTalkStatus = "TERMINATED";
                result = "refuse";
                String portalResult;
                // A rebut wins over the result, so a rebut is reported as REBUT whatever
                // approveResult holds.
                if ("Y".equals(isRebutAction)) {
                    portalResult = "REBUT";
                } else {
                    portalResult = "REJECTED";
                }
                sendDdTodoUpdateMqMessage(executionId, processInstanceId, "CANCELED", result, portalResult);
            }

            //如果流程结束，则发送结束消息
            if (CollectionUtil.isEmpty(tasks) && executionVariables.getOrDefault("loopCounter", 0).equals(0))
                sendDdProcessEndMqMessage(processInstanceId, dingTalkStatus, result);

            //如果流程审批，则发送钉钉通知
            if ("Y".equalsIgnoreCase((String) executionVariables.getOrDefault("sendCommentNotify", "N"))) {
                // The execution may have several historic tasks, or none.
                List<HistoricTaskInstance> taskInfos = historyService.createHistoricTaskInstanceQuery().executionId(executionId).list();
                // The notice goes out only when "sendCommentNotifyTaskId" names one of this
                // execution's historic tasks.
                if (taskInfos.stream().anyMatch(taskInfo -> taskInfo.getId().equals(executionVariables.getOrDefault("sendCommentNotifyTaskId", ""))))
                    sendDdProcessNotifyMessage(processInstanceId, task.getId(), task.getName(), executionVariables);
            }
        }

				/*发送工作流通知信息*/
        try {
            // The freshly created execution only carries the variables for sendMessage. The
            // finally block removes them by key even when sending fails, and the rethrow means the
            // callback is then never attempted.
            execution.setVariablesLocal(executionVariables);
            taskCreateNotificationListener.sendMessage(execution, task, processInstanceId, executionId);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        } finally {
            execution.removeVariablesLocal(executionVariables.keySet());
        }
        // 触发回调接口
        try {
            // Callback errors are logged with the process id and swallowed, so they never fail the
            // task end.
            sendCallBack(task, executionVariables, processInstanceId);
        } catch (Exception ex) {
            log.error("processId[" + processInstanceId + "]调用回调接口异常", ex);
        }
    }

    /**
     * The plain task-listener variant is intentionally empty; all work runs in the
     * transaction-dependent notify above.
     */
    @Override
    public void notify(DelegateTask delegateTask) {
    }

    @Transactional(propagation = Propagation.REQUIRED)
    public void sendDdTodoUpdateMqMessage(String executionId, String processInstanceId, String status, String result, String portalResult) {
        //发送任务已办消息
        HistoricTaskInstance taskInstance = historyService.createHistoricTaskInstanceQuery().executionId(executionId).finished().orderByHistoricTaskInstanceEndTime().desc().list().stream().findFirst().orElse(null);
        if (taskInstance == null) {
            return;
        }
        String taskId = taskInstance.getId();
        //更新钉钉待办
        DdProcessTask processTask = new DdProcessTask();
        processTask.setProcessInstanceId(processInstanceId);
        processTask.setTaskId(taskId);
        processTask.setUserName(taskInstance.getAssignee());
        // Blank agent id becomes null; see the defaultAgentId field for the parse rule.
        processTask.setAgentId(StrUtil.isBlank(defaultAgentId) ? null : Long.valueOf(defaultAgentId));
        processTask.setStatus(status);
        processTask.setResult(result);

        RedisMqVo redisMqVo = new RedisMqVo();
        redisMqVo.setKey("cancel_todo");
        redisMqVo.setSendTime(DateUtil.date());
        redisMqVo.setData(processTask);

        messagePublisher.message("dd_process", redisMqVo);

        //更新Portal或本地待办
        List<HistoricTaskInstance> taskInstanceList = historyService.createHistoricTaskInstanceQuery()
                .processInstanceId(processInstanceId)
                .finished()
                .orderByHistoricTaskInstanceEndTime()
                .desc()
                .list();
        // The Portal and local updates need more than one finished task in the whole instance.
        // With exactly one, for example the first approval, only the DingTalk message goes out.
        // The same message object, still keyed "cancel_todo", is reused with new data and send
        // time.
        if (taskInstanceList != null && taskInstanceList.size() > 1) {
            PortalTaskInst portalTaskInst = new PortalTaskInst();
            portalTaskInst.setProcInstId(processInstanceId);
            portalTaskInst.setTaskId(taskId);
            portalTaskInst.setEndTime(DateUtil.date());
            portalTaskInst.setResult(portalResult);

            redisMqVo.setSendTime(DateUtil.date());
            redisMqVo.setData(portalTaskInst);

            messagePublisher.message("portal_process", redisMqVo);
            messagePublisher.message("local_process", redisMqVo);
        }
    }

    /**
     * Announces the end of the instance: DingTalk gets status and result with key
     * "update_instance". The same message object is then reused for Portal and local with status
     * "ended" whatever status was passed in.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public void sendDdProcessEndMqMessage(String processInstanceId, String status, String result) {
        //更新钉钉结点
        DdProcessTask processTask = new DdProcessTask();
        processTask.setProcessInstanceId(processInstanceId);
        processTask.setStatus(status);
        processTask.setResult(result);
        processTask.setAgentId(StrUtil.isBlank(defaultAgentId) ? null : Long.valueOf(defaultAgentId));

        RedisMqVo redisMqVo = new RedisMqVo();
        redisMqVo.setKey("update_instance");
        redisMqVo.setSendTime(DateUtil.date());
        redisMqVo.setData(processTask);

        messagePublisher.message("dd_process", redisMqVo);
        //更新Portal或本地流程
        PortalProcessInst portalProcessInst = new PortalProcessInst();
        portalProcessInst.setProcInstId(processInstanceId);
        portalProcessInst.setEndTime(DateUtil.date());
        portalProcessInst.setStatus("ended");

        redisMqVo.setSendTime(DateUtil.date());
        redisMqVo.setData(portalProcessInst);

        messagePublisher.message("portal_process", redisMqVo);
        messagePublisher.message("local_process", redisMqVo);
    }

    @Transactional(propagation = Propagation.REQUIRED)
    public void sendDdProcessNotifyMessage(String processInstanceId, String taskId, String taskName, Map<String, Object> executionVariables) {
        // Sending is switched off unless the sendDdTodo property is "Y".
        if (!"Y".equalsIgnoreCase(sendDdTodo)) {
            return;
        }
        //发送钉钉流程通知
        HistoricProcessInstance historicProcessInstance = historyService.createHistoricProcessInstanceQuery().processInstanceId(processInstanceId).singleResult();

        // A blank initiator is only logged; the notice is still built with a blank recipient.
        String startUser = (String) executionVariables.getOrDefault("initiator", "");

        if (StrUtil.isBlank(startUser)) {
            log.error("给申请者发送流转过程提醒异常：获取initiator为空！taskId：" + taskId);
        }

        NotifyVo notifyVo = new NotifyVo();

        notifyVo.setTemplateCode("LCP_WFL_DD_APPLY_PROCESS_NOTIFY");
        notifyVo.setPriority("1");
        notifyVo.setEmployeeCodes(startUser);
        notifyVo.setNotifyType("1");
        notifyVo.setSourceSystem(curSystemName);
        // Link to the instance detail page, carrying the instance id and the current time in
        // milliseconds.
        notifyVo.seteUrl(systemUrl + "/activiti/dd_process_instance_detail.html?processInstanceId=" + processInstanceId + "*timestamp=" + System.currentTimeMillis());
        notifyVo.setTitle(curSystemName + " - " + historicProcessInstance.getProcessDefinitionName());
        HashMap<String, String> params = new HashMap<String, String>(2);
        // The approver defaults to the current request's employee, but the user of the first
        // "action" comment on the notified task replaces it when present.
        IRequest iRequest = RequestHelper.getCurrentRequest();
        String employeeCode = iRequest.getEmployeeCode();
        if(executionVariables.get("sendCommentNotifyTaskId") != null){
            List<Comment> comments = taskService.getTaskComments(executionVariables.get("sendCommentNotifyTaskId").toString(), "action");
            if(!comments.isEmpty()){
                String userId = comments.get(0).getUserId();
                if(StringUtils.isNotEmpty(userId)){
                    employeeCode = userId;
                }
            }
        }
        // A blank approver yields an empty "approver" parameter. Otherwise no notice is sent when
        // the approver is the initiator, since someone approving their own request needs no
        // reminder.
        if (StrUtil.isBlank(employeeCode)) {
            params.put("approver", "");
        } else {
            Employee approver = employeeMapper.queryByCode(employeeCode);
            if (startUser.equals(employeeCode)) {
                log.info("申请人审批，不发送流转过程提醒");
                return;
            }
            // Renders "Name(code)", for example "admin(E001)" when code E001 has no employee
            // record.
            params.put("approver", StrUtil.format("{}({})", approver == null ? "admin" : approver.getName(), employeeCode));
        }

        String isRebutAction = (String) executionVariables.getOrDefault("isRebutAction", "N");
        String approveResult = (String) executionVariables.getOrDefault("approveResult", "");
        String action = "";

        //表示同意
        if ("APPROVED".equals(approveResult) && !"Y".equals(isRebutAction) ) {
            action = "同意";
            //表示驳回
        } else if ("APPROVED".equals(approveResult) && "Y".equals(isRebutAction) ) {
            action = "驳回";
            //表示拒绝
        } else {
            action = "拒绝";
        }

        params.put("action", action);
        params.put("businessKey", historicProcessInstance.getBusinessKey());
        params.put("approvalNode", taskName);
        params.put("comment", (String) executionVariables.getOrDefault("comment", ""));
        notifyVo.setParams(params);
        // Only CommonException is caught here; any other exception reaches the caller.
        try {
            notifyMessageService.sendMessage(RequestHelper.getCurrentRequest(true), notifyVo);
        } catch (CommonException e) {
            log.error(StrUtil.format("给申请者发送流程[{}]结束提醒失败", processInstanceId), e);
        }
    }

    /**
     * Loads the node's cc configuration and hands it to the cc service. Any failure is logged by
     * message only and does not stop the rest of the task-end handling.
     */
    private void dealWithCc(String processInstanceId, UserTask currentTask, Map<String, Object> variables) {
        try {
            List<WflCc> wflCcList = wflCcService.queryCcConfigByTask(currentTask);
            wflCcService.dealWithCc(processInstanceId, currentTask.getId(), currentTask.getName(), variables, wflCcList);
        } catch (Exception e) {
            log.error("抄送发生了异常：" + e.getMessage());
        }
    }

    /**
     * The node copies at end when the form property with id "CC_AFTER_CREATE" (case ignored) has
     * the name "N". A null or empty list means copying at end is off.
     */
    private boolean isCcAfterEnd(List<FormProperty> formPropertyList) {
        if (CollectionUtil.isEmpty(formPropertyList)) {
            return false;
        }
        for (FormProperty formProperty : formPropertyList) {
            if ("CC_AFTER_CREATE".equalsIgnoreCase(formProperty.getId()) && "N".equalsIgnoreCase(formProperty.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the process definition through the instance's first historic user-task activity and
     * returns the target of the first outgoing flow of the user task whose id matches, or null if
     * none does. An instance with no user-task history makes get(0) throw.
     */
    private String getNextNodeId(String processInstId, String currentNodeId) {
        List<HistoricActivityInstance> historicActivityInstanceList = historyService.createHistoricActivityInstanceQuery()
                .processInstanceId(processInstId)
                .activityType("userTask")
                .orderByHistoricActivityInstanceEndTime().asc()
                .list();
        String processDefinitionId = historicActivityInstanceList.get(0).getProcessDefinitionId();
        BpmnModel bpmnModel = repositoryService.getBpmnModel(processDefinitionId);
        Collection<FlowElement> flowElements = bpmnModel.getMainProcess().getFlowElements();
        for (FlowElement flowElement : flowElements) {
            if (flowElement instanceof UserTask) {
                UserTask userTask = (UserTask) flowElement;
                if (userTask.getId().equalsIgnoreCase(currentNodeId)) {
                    return ((SequenceFlow) userTask.getOutgoingFlows().get(0)).getTargetRef();
                }
            }
        }
        return null;
    }

    /**
     * Posts the completion callback only when the node reached after this user task is an end
     * event. The first per-instance row with a non-blank callback URL is used, and it must also
     * have a token URL; otherwise nothing is sent or written.
     */
    private void sendCallBack(Task task, Map<String, Object> executionVariables, String processInstanceId) {
        // 普通节点审批完成
        if (task instanceof UserTask) {
            UserTask userTask = (UserTask) task;
            FlowElement nextFlowElement = getElement(userTask.getOutgoingFlows(), executionVariables);
            if (nextFlowElement == null) {
                return;
            }
            if (nextFlowElement instanceof EndEvent) {
                WflActinstExt qo = new WflActinstExt();
                qo.setProcessInstId(processInstanceId);
                List<WflActinstExt> wflActinstExts = wflActinstExtMapper.select(qo);
                if (CollUtil.isNotEmpty(wflActinstExts)) {
                    String tokenUrl = null;
                    String apiUrl = null;
                    WflActinstExt actinstExt = null;
                    for (WflActinstExt wflActinstExt : wflActinstExts) {
                        if (StrUtil.isNotBlank(wflActinstExt.getCallbackUrl())) {
                            apiUrl = wflActinstExt.getCallbackUrl();
                            tokenUrl = wflActinstExt.getCallbackTokenUrl();
                            actinstExt = wflActinstExt;
                            break;
                        }
                    }
                    // The row's status is updated in both the success and the failure path, using
                    // an admin extension request.
                    if (actinstExt != null && StrUtil.isNotBlank(apiUrl) && StrUtil.isNotBlank(tokenUrl)) {
                        try {
                            HttpRequest httpRequest = HttpRequest.post(apiUrl);
                            HashMap<String, String> map = new HashMap<>();

                            // JSON body: instance id, action "complete", process code and name,
                            // and the current time as the end time.
                            map.put("processInstId", actinstExt.getProcessInstId());//实例id
                            map.put("action", "complete");
                            map.put("procCode", actinstExt.getProcCode());
                            map.put("procName", actinstExt.getProcName());
                            map.put("endTime", DateUtil.formatDateTime(new Date()));
                            httpRequest.body(JSONUtil.parse(map).toString());
                            // The token URL is set on the shared client right before this request,
                            // so the two calls must stay in this order.
                            defaultRestfulService.setTokenUrl(tokenUrl);
                            HttpResponse httpResponse = defaultRestfulService.sendRequest(httpRequest);

                            ResponseData responseData;
                            // An empty response is recorded as a failure with its own message.
                            if (httpResponse == null || StrUtil.isBlank(httpResponse.body())) {
                                responseData = new ResponseData(false);
                                responseData.setMessage("调用websocket resful接口异常：返回为空！");
                            } else {
                                // The body is expected to be a ResponseData JSON object; a body
                                // that does not parse raises an error, which the catch below
                                // records as a failure.
                                responseData = JSON.parseObject(httpResponse.body(), ResponseData.class);
                            }
                            if (!responseData.isSuccess()) {
                                // Uses the server message if present, else a generic one; the
                                // stored message is cut to its first 400 characters.
                                String errMsg = StringUtils.isEmpty(responseData.getMessage()) ? "调用[" + actinstExt.getProcessInstId() + "]的回调resful接口失败" : responseData.getMessage();
                                log.info(errMsg);
                                actinstExt.setCallbackStatus("回调失败");
                                actinstExt.setCallbackMsg(errMsg.length() > 400 ? errMsg.substring(0, 400) : errMsg);
                            } else {
                                log.info("调用[" + actinstExt.getProcessInstId() + "]的回调resful接口成功");
                                actinstExt.setCallbackStatus("回调成功");
                            }
                        } catch (Exception e) {
                            // The exception text is stored untruncated, prefixed with 回调失败.
                            String errMsg = ExceptionUtil.getMessage(e);
                            log.error("调用[" + actinstExt.getProcessInstId() + "]的回调resful接口异常", e);
                            actinstExt.setCallbackStatus("回调失败");
                            actinstExt.setCallbackMsg("回调失败:" + errMsg);
                        }
                        // Marks the row for update so batchUpdate writes it rather than inserting
                        // it.
                        actinstExt.set__status("update");
                        IExtensionRequest extensionRequest = ExtensionRequestHelper.createExtensionServiceRequest("admin");
                        wflActinstExtService.batchUpdate(extensionRequest, Lists.newArrayList(actinstExt));
                    }

                    return;
                }
            }
        }
    }

    /**
     * Resolves the next reachable node. A single flow to a user task returns that task. A single
     * flow to an exclusive gateway takes its only branch or evaluates its conditions, and an end
     * event returns at once. Several flows are evaluated directly. Any non-user-task node with
     * outgoing flows is followed recursively. Example: task → gateway with
     * `${approveResult=='APPROVED'}` → end and a default → task2 returns the EndEvent when
     * approved.
     */
    private FlowElement getElement(List<SequenceFlow> flowElementList, Map<String, Object> params) {
        FlowElement resultTask = null;
        if (CollUtil.isEmpty(flowElementList)) {
            return null;
        }
        if (CollUtil.isNotEmpty(flowElementList) && flowElementList.size() == 1) {
            FlowElement nextFlowElement = flowElementList.get(0).getTargetFlowElement();

            if (nextFlowElement instanceof UserTask) {
                resultTask = nextFlowElement;
            } else if (nextFlowElement instanceof ExclusiveGateway) {
                ExclusiveGateway exclusiveGateway = (ExclusiveGateway) nextFlowElement;
                List<SequenceFlow> exclusiveOutgoingFlows = exclusiveGateway.getOutgoingFlows();
                if (CollUtil.isNotEmpty(exclusiveOutgoingFlows) && exclusiveOutgoingFlows.size() == 1) {
                    resultTask = exclusiveOutgoingFlows.get(0).getTargetFlowElement();
                } else if (exclusiveOutgoingFlows.size() > 1) {
                    resultTask = getValidFlowElement(exclusiveOutgoingFlows, params);
                }
            } else {
                if (EndEvent.class.isInstance(nextFlowElement)) {
                    return nextFlowElement;
                } else {
                    resultTask = nextFlowElement;
                }
            }
        } else {
            resultTask = getValidFlowElement(flowElementList, params);
        }
        // 非UserTask节点且仍有出线时，继续向后查找
        if (!(resultTask instanceof UserTask) && resultTask instanceof FlowNode
                && CollUtil.isNotEmpty(((FlowNode) resultTask).getOutgoingFlows())) {
            FlowNode flowNode = (FlowNode) resultTask;
            return getElement(flowNode.getOutgoingFlows(), params);
        }
        return resultTask;
    }

    /**
     * A flow with a blank condition becomes the default; if several exist, the last one wins.
     * Among conditional flows the last true one wins, and the default is used only if none is
     * true. Returns null when there is neither.
     */
    private FlowElement getValidFlowElement(List<SequenceFlow> flowElementList, Map<String, Object> params) {
        FlowElement defaultFlow = null;
        FlowElement resultFlow = null;
        for (SequenceFlow sequenceFlow : flowElementList) {
            if (StrUtil.isBlank(sequenceFlow.getConditionExpression())) {
                defaultFlow = sequenceFlow.getTargetFlowElement();
                continue;
            }
            String conditionExpression = sequenceFlow.getConditionExpression();
            // This writes "APPROVED" into the caller's map, so the variables map passed to
            // sendCallBack keeps the key afterwards.
            if (params.get("approveResult") == null) {
                params.put("approveResult", "APPROVED");
            }
            boolean result = isCondition(conditionExpression, params);
            if (result) {
                resultFlow = sequenceFlow.getTargetFlowElement();
            }
        }
        if (resultFlow == null) {
            resultFlow = defaultFlow;
        }
        return resultFlow;
    }

    /**
     * Evaluates a JUEL condition against the variables with a fresh factory and context. Each
     * variable is bound as an expression coerced to String, so numeric variables compare as text.
     * Evaluation errors are logged as warnings and count as false.
     */
    private boolean isCondition(String expression, Map<String, Object> params) {

        ExpressionFactory expressionFactory = new ExpressionFactoryImpl();

        SimpleContext simpleContext = new SimpleContext();

        for (String dataKey : params.keySet()) {
            simpleContext.setVariable(dataKey,
                    expressionFactory.createValueExpression(params.get(dataKey), String.class));
        }

        ValueExpression valueExpression = expressionFactory.createValueExpression(simpleContext, expression,
                boolean.class);

        try {
            return (Boolean) valueExpression.getValue(simpleContext);
        } catch (Exception e) {
            log.warn("条件判断异常：", e);
        }
        return false;
    }

    /**
     * True when no open task has the given node id as its definition key, including when none are
     * open. For example, with two parallel tasks on node "audit", the first to finish sees the
     * other and gets false.
     */
    private boolean isLastExecuter(String nodeId, List<TaskEntity> tasks) {
        if (CollectionUtil.isEmpty(tasks)) {
            return true;
        }
        for (TaskEntity task : tasks) {
            if (nodeId.equals(task.getTaskDefinitionKey())) {
                return false;
            }
        }
        return true;
    }


    /**
     * Fetches the services from the Spring context; notify needs these fields set before its first
     * call.
     */
    @Override
    public void contextInitialized(ApplicationContext applicationContext) {
        this.wflCcService = (IWflCcService) applicationContext.getBean(IWflCcService.class);
        this.repositoryService = (RepositoryService) applicationContext.getBean(RepositoryService.class);
        this.historyService = (HistoryService) applicationContext.getBean(HistoryService.class);
        this.taskService = (TaskService)applicationContext.getBean(TaskService.class);
        this.messagePublisher= (IMessagePublisher) applicationContext.getBean(MessagePublisherImpl.class);
        this.dynamicFormService= (IDynamicFormService) applicationContext.getBean(IDynamicFormService.class);
    }

}
