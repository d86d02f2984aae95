/*
 * Consumes messages from the dd_process queue and turns each into a DingDing call. A call can
 * create or update a process instance, create or withdraw a to-do task, or create or withdraw a
 * copy task. The message key picks the branch, and the data map is copied into a DdProcessInst or
 * DdProcessTask bean. The creation branches are skipped when the process switch is off, and to-do
 * and copy creation are also filtered by the blacklist and whitelist. A failed service response is
 * thrown as an exception; when an instance update reports COMPLETED, a finish notice built from
 * Activiti history goes to the process starter.
 */
package com.elteto.lcp.dingding.components;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.activiti.dto.WflCustomNotifyData;
import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.dingding.dto.DdNotifyMapper;
import com.elteto.lcp.dingding.dto.DdProcessInst;
import com.elteto.lcp.dingding.dto.DdProcessTask;
import com.elteto.lcp.dingding.mapper.DdNotifyMapperMapper;
import com.elteto.lcp.dingding.service.IDingDingService;
import com.elteto.lcp.dynamic.service.IDynamicFormService;
import com.elteto.lcp.mq.listener.AbstractMessageConsumer;
import com.elteto.lcp.mq.vo.RedisMqVo;
import com.elteto.lcp.notify.service.INotifyMessageService;
import com.elteto.lcp.notify.vo.NotifyVo;
import com.zennomex.hap.core.impl.RequestHelper;
import com.zennomex.hap.message.QueueMonitor;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.activiti.engine.HistoryService;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.history.HistoricVariableInstance;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@QueueMonitor(queue = ProcessDdMessageReceiver.QUEUE)
public class ProcessDdMessageReceiver extends AbstractMessageConsumer<RedisMqVo> {
    private static Logger logger = LoggerFactory.getLogger(ProcessDdMessageReceiver.class);
    public static final String QUEUE = "dd_process";

    /**
     * These are the keys onMessageSafe switches on; the value of KEY_UPDATE_TODO is cancel_todo,
     * so senders must use that literal.
     */
    public static final String KEY_INSTANCE = "instance";
    public static final String KEY_UPDATE_INSTANCE = "update_instance";
    public static final String KEY_TODO = "todo";
    public static final String KEY_UPDATE_TODO = "cancel_todo";
    public static final String KEY_COPY = "copy";
    public static final String KEY_UPDATE_COPY = "update_copy";

    /**
     * Collaborators: the DingDing API service, the table that maps workflow tasks to DingDing
     * notices, and Activiti history.
     */
    @Autowired
    private IDingDingService dingDingService;
    @Autowired
    private DdNotifyMapperMapper notifyMapperMapper;
    @Autowired
    private HistoryService historyService;
    /**
     * 当前系统名称
     */
    @Value("${sys.name:lcp}")
    private String curSystemName;
    @Value("${sys.webroot.url:}")
    private String webRoot;
    /**
     * Only Y, in any case, enables the finish notice after a completed instance update; the
     * default N turns it off.
     */
    @Value("${activiti.dd.todo.open:N}")
    private String ddTodoOpen;
    @Value("${activiti.dd.process.open:N}")
    private String ddProcessOpen;
    /**
     * Unset defaults are empty, so an unset whitelist is blank and admits every employee.
     */
    @Value("${activiti.dd.process.blacklist:}")
    private String ddProcessBlacklist;
    @Value("${activiti.dd.process.whitelist:}")
    private String ddProcessWhitelist;

    @Autowired
    private INotifyMessageService notifyMessageService;
    @Autowired
    private IDynamicFormService dynamicFormService;

    //处理钉钉流程实例、待办及抄送相关消息
    @Override
    public void onMessageSafe(RedisMqVo message, String queue) throws Exception {
        String key = message.getKey();
        // The data is cast unchecked to a map; each branch copies it into a bean with
        // case-insensitive key matching.
        Map<String, Object> objectMap = (Map<String, Object>) message.getData();

        //如果未开通钉钉功能,直接确认完成
        if (!"Y".equalsIgnoreCase(ddProcessOpen) && (key.equals(KEY_INSTANCE) || key.equals(KEY_TODO) || key.equals(KEY_COPY))) {
            // Only the three creation keys are dropped when the switch is off, so update_instance,
            // cancel_todo and update_copy still run and can update or withdraw items created
            // earlier.
            return;
        }

        // A key that matches no case falls out of the switch, and the message ends with no action.
        switch (key) {
            case ProcessDdMessageReceiver.KEY_INSTANCE:
                DdProcessInst processInst = BeanUtil.fillBeanWithMap(objectMap, new DdProcessInst(), true);
                ResponseData responseData = dingDingService.createProcessInstance(processInst, true);
                // A failed response becomes an exception that propagates out of onMessageSafe
                // instead of returning normally.
                if (!responseData.isSuccess()) {
                    throw new Exception(StrUtil.format("创建钉钉流程实例失败：{}", responseData.getMessage()));
                }
                return;
            case ProcessDdMessageReceiver.KEY_UPDATE_INSTANCE:
                processInst = BeanUtil.fillBeanWithMap(objectMap, new DdProcessInst(), true);
                responseData = dingDingService.updateProcessInstance(processInst, true);
                if (!responseData.isSuccess()) {
                    throw new Exception("更新钉钉流程实例失败：" + responseData.getMessage());
                }

                // Only a COMPLETED status triggers the starter's finish notice; any other status
                // just updates the instance.
                if (processInst.getStatus().equals("COMPLETED")) {
                    sendDdApplyFinishNotify(processInst);
                }
                return;
            case ProcessDdMessageReceiver.KEY_TODO:
                DdProcessTask processTask = BeanUtil.fillBeanWithMap(objectMap, new DdProcessTask(), true);
                // Filtering applies only at creation; a filtered employee gets no task, and the
                // message still ends without error.
                if (!filterEmployee(processTask.getUserName())) {
                    logger.warn("[taskId#{}]给员工{}创建钉钉待办任务取消，原因是被黑白名单过滤", processTask.getTaskId(), processTask.getUserName());
                    return;
                }
                responseData = dingDingService.createProcessTask(processTask, true);
                if (!responseData.isSuccess()) {
                    throw new Exception("创建钉钉待办任务失败：" + responseData.getMessage());
                }
                return;
            case ProcessDdMessageReceiver.KEY_UPDATE_TODO:
                processTask = BeanUtil.fillBeanWithMap(objectMap, new DdProcessTask(), true);
                //需要执行钉钉撤回任务
                DdNotifyMapper condition = new DdNotifyMapper();
                // Only mapping rows with status "0" for this instance, task and user are
                // withdrawn.
                condition.setProcessInstanceId(processTask.getProcessInstanceId());
                condition.setTaskId(processTask.getTaskId());
                condition.setUserName(processTask.getUserName());
                condition.setStatus("0");
                List<DdNotifyMapper> notifyMapperList = notifyMapperMapper.select(condition);

                //同一个待办可能对应多条待办映射，逐条撤回
                for (DdNotifyMapper notifyMapper : notifyMapperList) {
                    // Agent and notify-task ids are parsed from strings into Long; a non-numeric
                    // value throws NumberFormatException and stops the remaining recalls.
                    dingDingService.recallTodoAndCopyNotify(Long.valueOf(notifyMapper.getAgentId()),
                            Long.valueOf(notifyMapper.getNotifyTaskId()));

                    //通知PC端撤回
                    dingDingService.recallNotifyToPcClientMq(notifyMapper);
                }

                // The task is updated only after every mapped notice is recalled; an empty mapping
                // list goes straight to this update.
                responseData = dingDingService.updateProcessTask(processTask, true);
                if (!responseData.isSuccess()) {
                    throw new Exception("更新钉钉待办任务失败：" + responseData.getMessage());
                }
                return;
            case ProcessDdMessageReceiver.KEY_COPY:
                processTask = BeanUtil.fillBeanWithMap(objectMap, new DdProcessTask(), true);
                if (!filterEmployee(processTask.getUserName())) {
                    logger.warn("[processInstId#{}]给员工{}创建钉钉抄送任务取消，原因是被黑白名单过滤", processTask.getProcessInstanceId(), processTask.getUserName());
                    return;
                }
                responseData = dingDingService.createProcessTask(processTask, true);
                if (!responseData.isSuccess()) {
                    throw new Exception("创建钉钉抄送类型待办任务失败：" + responseData.getMessage());
                }
                return;
            case ProcessDdMessageReceiver.KEY_UPDATE_COPY:
                processTask = BeanUtil.fillBeanWithMap(objectMap, new DdProcessTask(), true);
                DdNotifyMapper temp = new DdNotifyMapper();
                temp.setProcessInstanceId(processTask.getProcessInstanceId());
                temp.setUserName(processTask.getUserName());
                temp.setStatus("0");

                // Unlike cancel_todo, this lookup sets no task id and uses a separate mapper query
                // keyed by instance and user.
                List<DdNotifyMapper> mapperList = notifyMapperMapper.selectCopyNotifyMapper(temp);
                for (DdNotifyMapper notifyMapper : mapperList) {
                    dingDingService.recallTodoAndCopyNotify(Long.valueOf(notifyMapper.getAgentId()),
                            Long.valueOf(notifyMapper.getNotifyTaskId()));

                    //通知PC端撤回
                    dingDingService.recallNotifyToPcClientMq(notifyMapper);
                }
                // This is the last case, so no return follows; a failure still throws.
                responseData = dingDingService.updateProcessCopyTask(processTask, true);
                if (!responseData.isSuccess()) {
                    throw new Exception("更新钉钉抄送任务失败：" + responseData.getMessage());
                }
        }
    }

    /**
     * Returns false for a blacklisted code, and otherwise true when the whitelist is blank or
     * contains the code. Both checks use String.contains on the raw configured text; for example,
     * whitelist "E100,E200" admits "E100" and also "E10", because "E10" is a substring.
     */
    private boolean filterEmployee(String employeeCode) {
        if (ddProcessBlacklist.contains(employeeCode)) {
            return false;
        }
        return !StrUtil.isNotBlank(ddProcessWhitelist) || ddProcessWhitelist.contains(employeeCode);
    }

    /**
     * Sends the starter a completion notice, returning at once unless ddTodoOpen is Y.
     */
    private void sendDdApplyFinishNotify(DdProcessInst processInst) {
        if (!"Y".equalsIgnoreCase(ddTodoOpen)) {
            return;
        }
        // Loads the finished instance from Activiti history by id; the starter, definition name,
        // business key and start time all come from this record.
        HistoricProcessInstance historicProcessInstance = historyService.createHistoricProcessInstanceQuery().processInstanceId(processInst.getProcessInstanceId()).singleResult();

        String startUser = historicProcessInstance.getStartUserId();
        NotifyVo notifyVo = new NotifyVo();
        notifyVo.setTemplateCode("LCP_WFL_DD_APPLY_FINISH_NOTIFY");
        notifyVo.setPriority("1");//优先级
        notifyVo.setEmployeeCodes(startUser);
        notifyVo.setNotifyType("1");//通知类型
        notifyVo.setRelativeTime(null);
        notifyVo.setAbsoluteTime(null);
        notifyVo.setSourceSystem(curSystemName);
        // The detail page link carries the instance id and the current time in milliseconds.
        notifyVo.seteUrl(webRoot + "/activiti/dd_process_instance_detail.html?processInstanceId=" + processInst.getProcessInstanceId() + "*timestamp=" + System.currentTimeMillis());
        notifyVo.setTitle(curSystemName + " - " + historicProcessInstance.getProcessDefinitionName());

        HashMap<String, String> params = new HashMap<>(2);
        params.put("businessKey", historicProcessInstance.getBusinessKey());
        params.put("startTime", DateUtil.formatDateTime(historicProcessInstance.getStartTime()));

        List<HistoricVariableInstance> variableInstanceList = historyService.createHistoricVariableInstanceQuery().processInstanceId(processInst.getProcessInstanceId()).list();
        // Takes the first process variable named EXT_NOTIFY_CONTENT, ignoring case, and casts its
        // value to a list of WflCustomNotifyData.
        Optional<HistoricVariableInstance> variableExtContent = variableInstanceList.stream().filter(e -> "EXT_NOTIFY_CONTENT".equalsIgnoreCase(e.getVariableName())).findFirst();
        StringBuilder customContent = new StringBuilder();
        if (variableExtContent.isPresent()) {
            List<WflCustomNotifyData> customNotifyDataList = (List<WflCustomNotifyData>) variableExtContent.get().getValue();
            //拼接钉钉表单由段->行的规则
            if (customNotifyDataList != null) {
                for (WflCustomNotifyData wflCustomNotifyData : customNotifyDataList) {
                    // Each entry becomes one line, e.g. key "Amount", value 100 gives "Amount：100
                    // \n"; a blank key omits the colon and prints the bare value.
                    customContent.append(StrUtil.nullToEmpty(wflCustomNotifyData.getKey()))
                            .append(StrUtil.isBlank(wflCustomNotifyData.getKey()) ? "" : "：")
                            .append(wflCustomNotifyData.getValue()).append("     \n");
                }
            }
        }
        // A missing variable or a null list leaves customContent as an empty string, but the
        // parameter is still set.
        params.put("customContent", customContent.toString());

        Optional<HistoricVariableInstance> variableExtTitle = variableInstanceList.stream().filter(e -> "EXT_NOTIFY_TITLE".equalsIgnoreCase(e.getVariableName())).findFirst();
        String customTitle = "";
        if (variableExtTitle.isPresent()) {
            customTitle = (String) variableExtTitle.get().getValue();
        }
        // With sys.name "lcp", definition name "Leave" and custom title "Urgent", the title
        // becomes "lcp - Leave-Urgent"; a blank custom title leaves "lcp - Leave".
        String title = notifyVo.getTitle() + (StrUtil.isNotBlank(customTitle) ? "-" + customTitle : "");
        notifyVo.setTitle(title);
        notifyVo.setParams(params);

        try {
            // Only CommonException is caught and logged, so a failed notice does not fail the
            // instance update that has already succeeded; other exceptions still propagate.
            notifyMessageService.sendMessage(RequestHelper.getCurrentRequest(true), notifyVo);
        } catch (CommonException e) {
            logger.error(StrUtil.format("给申请者发送流程[{}]结束提醒失败", processInst.getProcessInstanceId()), e);
        }
    }
}
