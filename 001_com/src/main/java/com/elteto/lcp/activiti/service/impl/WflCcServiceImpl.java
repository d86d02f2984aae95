/*
 * Works out who should get carbon copies of a workflow node and notifies them. dealWithCc takes
 * copy rules, either passed in or loaded by node id, and resolves each rule to employee codes with
 * one of four resolvers chosen by type: a named employee, a position, a role, or a
 * function-and-department variable. Each resolver hands its list to the carbon copy manager
 * through cc. The codes then go to sendDdCopyMessage, which publishes copy tasks to three message
 * channels and sends one templated notification per employee. queryCcConfigByTask builds the same
 * rule objects from a BPMN user task's form properties.
 */
package com.elteto.lcp.activiti.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.elteto.lcp.activiti.dto.PortalCopyInst;
import com.elteto.lcp.activiti.dto.WflCc;
import com.elteto.lcp.activiti.dto.WflCustomNotifyData;
import com.elteto.lcp.activiti.mapper.WflCcMapper;
import com.elteto.lcp.activiti.service.IWflCcService;
import com.elteto.lcp.activiti.service.IWflMobileConfigService;
import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.dingding.dto.DdProcessTask;
import com.elteto.lcp.dynamic.service.IDynamicFormService;
import com.elteto.lcp.mq.vo.RedisMqVo;
import com.elteto.lcp.notify.service.INotifyMessageService;
import com.elteto.lcp.notify.vo.NotifyVo;
import com.zennomex.hap.activiti.service.IActivitiEntityService;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.mapper.EmployeeMapper;
import com.zennomex.hap.message.IMessagePublisher;
import com.zennomex.hap.message.components.WflCarbonCopyManager;
import com.zennomex.hap.system.service.impl.BaseServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.activiti.bpmn.model.FormProperty;
import org.activiti.bpmn.model.FormValue;
import org.activiti.bpmn.model.UserTask;
import org.activiti.engine.HistoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.history.HistoricProcessInstance;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a transaction that also rolls back on checked exceptions, and the
 * placeholders below are read from config.properties as UTF-8.
 */
@Service
@PropertySource(value = "classpath:config.properties", encoding = "utf-8")
@Transactional(rollbackFor = Exception.class)
public class WflCcServiceImpl extends BaseServiceImpl<WflCc> implements IWflCcService {

    private Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    WflCcMapper wflCcMapper;
    @Autowired
    private WflCarbonCopyManager wflCarbonCopyManager;
    @Autowired
    private EmployeeMapper employeeMapper;
    @Autowired
    IActivitiEntityService activitiEntityService;
    /**
     * Defaults to empty and is the prefix of every link built below.
     */
    @Value("${sys.webroot.url:}")
    private String webRoot;
    /**
     * Defaults to "lcp" and is used both as the notification source system and as the start of
     * each title.
     */
    @Value("${sys.name:lcp}")
    private String curSystemName;
    @Value("${activiti.dd.todo.open:N}")
    private String sendDdCopy;
    /**
     * Left blank, the per-user notifications in sendDdCopyMessage are skipped and the DingTalk
     * task gets a null agent id.
     */
    @Value("${dingtalk.default.agentid:}")
    private String defaultAgentId;
    @Autowired
    private IWflMobileConfigService mobileConfigService;
    @Autowired
    private INotifyMessageService notifyMessageService;
    @Autowired
    private RuntimeService runtimeService;
    @Autowired
    private HistoryService historyService;
    @Autowired
    private IMessagePublisher messagePublisher;
    @Autowired
    private IDynamicFormService dynamicFormService;

    @Override
    public List<WflCc> queryByNodeIdAndModelId(WflCc cc) {
        // The given record is passed to the mapper as the query criteria.
        return wflCcMapper.select(cc);
    }

    @Override
    public void dealWithCc(String processInstanceId, String nodeId, String nodeName, Map<String, Object> variables, List<WflCc> ccList) {
        // When the caller gives no rules, the not-deleted rules are loaded by node id alone.
        if(CollUtil.isEmpty(ccList)){
            WflCc cc = new WflCc();
            cc.setNodeId(nodeId);
            cc.setIsDelete("N");
            ccList = wflCcMapper.select(cc);
        }
        if (CollUtil.isEmpty(ccList)) {
            return;
        }
        for (WflCc wflcc : ccList) {
            // Starts empty, so an unknown type, or a resolver that throws and only gets logged,
            // leaves nothing to send for this rule.
            List<String> userList = new ArrayList<>();
            if ("APPOINTED_EMPLOYEE".equals(wflcc.getCcType())) { //抄送指定员工
                try {
                    userList = empCc(wflcc.getCcReceiverCode(), processInstanceId);

                } catch (Exception e) {
                    log.error("抄送指定员工发生了异常", e);
                }
            } else if ("APPOINTED_POSITION".equals(wflcc.getCcType())) {//抄送指定岗位
                try {
                    userList =   positionCc(wflcc.getCcReceiverCode(), processInstanceId);
                } catch (Exception e) {
                    log.error("抄送指定岗位发生了异常", e);
                }

            } else if ("APPOINTED_ROLE".equals(wflcc.getCcType())) {//抄送指定角色
                try {

                    userList = roleCc(wflcc.getCcReceiverCode(), processInstanceId);
                } catch (Exception e) {
                    log.error("抄送指定角色发生了异常", e);
                }
            } else if ("APPOINTED_MAIN_FUNCTION".equals(wflcc.getCcType())) { //抄送指定职能主担的用户
                try {
                    userList = mainFunctionCc(variables, processInstanceId, wflcc.getCcReceiverCode());
                } catch (Exception e) {
                    log.error("抄送指定职能主担发生了异常", e);
                }
            }
            // Resolvers return null when nobody matches, and isNotEmpty treats null as empty.
            if (CollUtil.isNotEmpty(userList)) {
                // Each resolver has already called cc by this point. fromEmp is null, so the copy
                // is labelled as sent automatically by the system. The codes are joined with
                // commas because sendDdCopyMessage splits on commas.
                sendDdCopyMessage(null,CollUtil.join(userList,","),processInstanceId,nodeId,nodeName,variables);
            }
        }
    }

    @Override
    public List<String> mainFunctionCc(Map<String, Object> variables, String processInstanceId, String mainFunctionCode) throws Exception {
        String mainFunctionCc = "";
        // Only the variable functionAndDeptCodeCc is used. A null value is treated as blank and
        // fails the check below.
        Iterator<Map.Entry<String, Object>> iter = variables.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();

            if (entry.getKey().equals("functionAndDeptCodeCc")) {
                mainFunctionCc = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
                break;
            }
        }
        if (StringUtils.isBlank(mainFunctionCc)) {
            throw new Exception("职能主担抄送流程变量 functionAndDeptCodeCc 不能为空！");
        }
        // If nobody matches, null is returned and cc is not called.
        List<String> userList = activitiEntityService.queryCcByFunctionAndOrg(mainFunctionCc, mainFunctionCode);
        if (userList.isEmpty()) {
            return null;
        }
        cc(userList, processInstanceId);
        return userList;
    }


    @Override
    public List<String>  roleCc(String ccReceiverCode, String processInstanceId) {

        List<Employee> empList = employeeMapper.selectByRoleCode(ccReceiverCode);
        if (CollUtil.isEmpty(empList)) {
            return null;
        }
        // Employee codes keep the order the mapper returned them in.
        List<String> userList = empList.stream().map(Employee::getEmployeeCode).collect(Collectors.toList());
        cc(userList, processInstanceId);

        return userList;
    }


    @Override
    public List<String>  positionCc(String ccReceiverCode, String processInstanceId) {
        List<Employee> empList = employeeMapper.selectByPostionCode(ccReceiverCode);
        if (CollUtil.isEmpty(empList)) {
            return null;
        }
        List<String> userList = empList.stream().map(Employee::getEmployeeCode).collect(Collectors.toList());
        cc(userList, processInstanceId);
        return userList;
    }


    @Override
    public List<String> empCc(String receiverCode, String processInstanceId) {
        List<String> userList = new ArrayList<>();
        userList.add(receiverCode);
        cc(userList, processInstanceId);
        return userList;
    }

    @Override
    public void sendDdCopyMessage(String fromEmp, String toEmp, String processInstId, String nodeId, String nodeName, Map<String, Object> variables) {
        // Splitting on commas gives a fixed-size list, for example "A,B" becomes ["A","B"].
        List<String> userList = Arrays.asList(toEmp.split(","));
        // Looked up once. Its business key, definition key and definition name feed both the
        // channel messages and every notification.
        HistoricProcessInstance historicProcessInstance = historyService.createHistoricProcessInstanceQuery().processInstanceId(processInstId).singleResult();

        // Channel messages are published before any notification and do not depend on the agent
        // id.
        if (StrUtil.isNotBlank(toEmp)) {
            sendCopyMqMessage(processInstId, userList, nodeName, historicProcessInstance);
        }
        for (String toUserCode : userList) {
            // Each recipient has its own try, so a failure is logged and the loop goes on with the
            // next code.
            try {
                NotifyVo notifyVo = new NotifyVo();
                notifyVo.setTemplateCode("LCP_WFL_DD_COPY_NOTIFY");
                notifyVo.setPriority("1");
                notifyVo.setEmployeeCodes(toUserCode);
                notifyVo.setNotifyType("1");
                notifyVo.setSourceSystem(curSystemName);
                notifyVo.setUrl(webRoot + "/activiti/process_instance_detail.html?processInstanceId=" + processInstId);

                // This return leaves the whole method, not just this recipient. A blank agent id
                // therefore means no notification goes to anyone, although the channel messages
                // above were already published.
                if (StringUtils.isBlank(defaultAgentId)) {
                    log.warn("发送钉钉抄送消息异常[没有配置默认应用ID：dingtalk.default.agentid]");
                    return;
                }
                notifyVo.setAgentId(defaultAgentId);
                // The mobile link carries the current time in milliseconds.
                notifyVo.seteUrl(webRoot + "/activiti/dd_process_instance_detail.html?processInstanceId=" + processInstId + "*timestamp=" + System.currentTimeMillis());
                HashMap<String, String> params = new HashMap<>(1);
                params.put("businessKey", historicProcessInstance.getBusinessKey());
                params.put("copyNode", nodeName);
                params.put("processInstanceId", processInstId);
                params.put("nodeId", nodeId);
                if (StringUtils.isBlank(fromEmp)) {
                    params.put("copyFrom", "系统自动");
                } else {
                    params.put("copyFrom", fromEmp);
                }
                // Example: system "lcp", definition "Leave" and EXT_NOTIFY_TITLE "Urgent" give
                // "lcp - Leave-Urgent". Without a custom title it stays "lcp - Leave".
                String title = curSystemName + " - " + historicProcessInstance.getProcessDefinitionName();
                if (variables != null) {
                    // Unchecked cast: the variable is expected to hold a list of
                    // WflCustomNotifyData.
                    List<WflCustomNotifyData> customNotifyDataList = (List<WflCustomNotifyData>) variables.get("EXT_NOTIFY_CONTENT");
                    StringBuilder customContent = new StringBuilder();
                    if (customNotifyDataList != null) {
                        for (WflCustomNotifyData wflCustomNotifyData : customNotifyDataList) {
                            // Each entry becomes key, full-width colon, value, padding and a
                            // newline; key "Amount" with value 100 gives "Amount：100     \n". A
                            // blank key drops the colon, and a null key is written as empty.
                            customContent.append(StrUtil.nullToEmpty(wflCustomNotifyData.getKey())).append(StrUtil.isBlank(wflCustomNotifyData.getKey()) ? "" : "：").append(wflCustomNotifyData.getValue()).append("     \n");
                        }
                    }
                    // Only set when variables is non-null. Otherwise the params carry no
                    // customContent entry.
                    params.put("customContent", customContent.toString());

                    String customTitle = (String) variables.get("EXT_NOTIFY_TITLE");
                    title += (StrUtil.isNotBlank(customTitle) ? "-" + customTitle : "");
                }
                notifyVo.setParams(params);
                notifyVo.setTitle(title);
                // Sent with an extension request built for "admin".
                notifyMessageService.sendMessage(ExtensionRequestHelper.createExtensionServiceRequest("admin"), notifyVo);
            } catch (Exception e) {
                log.error("发送钉钉抄送消息异常！", e);
            }
        }
    }

    @Override
    public List<WflCc> queryCcConfigByTask(UserTask userTask) {
        List<FormProperty> formPropertyList = userTask.getFormProperties();
        List<WflCc> wflCcList = new ArrayList<>();
        for (FormProperty formProperty : formPropertyList) {
            // The id is matched without regard to case.
            if (!"WFL_COPY_CONFIG".equalsIgnoreCase(formProperty.getId())) {
                continue;
            }
            List<FormValue> formValueList = formProperty.getFormValues();
            for (FormValue formValue : formValueList) {
                WflCc wflCc = new WflCc();
                // Each form value's id holds the copy type, and its name holds JSON with a
                // "parameter" array.
                String ccType = formValue.getId();
                wflCc.setCcType(ccType);

                String paramsJson = formValue.getName();
                JSONObject jsonObject = JSONUtil.parseObj(paramsJson);
                JSONArray parameters = jsonObject.getJSONArray("parameter");
                // A value whose parameter array is empty adds no rule.
                if (parameters.isEmpty()) continue;
                // Only the first parameter is read. For example,
                // {"parameter":[{"receiverCode":"E1"}]} gives receiver E1.
                JSONObject config = (JSONObject) parameters.get(0);
                String ccReceiver = (String) config.get("receiverCode", String.class);
                wflCc.setCcReceiverCode(ccReceiver);
                wflCcList.add(wflCc);
            }
            // Only the first matching property is read.
            break;
        }
        return wflCcList;
    }

    /**
     * For each employee, publishes a DingTalk copy task to dd_process and a portal copy record to
     * portal_process and local_process. Nothing is sent for an empty list.
     */
    private void sendCopyMqMessage(String processInstId, List<String> empList, String nodeName, HistoricProcessInstance processInstance) {
        if (CollUtil.isEmpty(empList)) {
            return;
        }
        for (String empCode : empList) {
            DdProcessTask processTask = new DdProcessTask();
            // The node name, not its id, goes into the activity id.
            processTask.setActivityId(nodeName);
            processTask.setProcessInstanceId(processInstId);
            processTask.setUserName(empCode);
            processTask.setType("copy");
            // A non-blank agent id is parsed as a Long.
            processTask.setAgentId(StrUtil.isBlank(defaultAgentId) ? null : Long.valueOf(defaultAgentId));
            String url = webRoot + "/activiti/dd_process_instance_detail.html?processInstanceId=" + processInstId;
            // The detail link is fully URL-encoded and passed as the url parameter of
            // dd_handle.html.
            processTask.setUrl(webRoot + "dd_handle.html?url=" + URLUtil.encodeAll(url));
            //写入钉钉待办信息
            RedisMqVo redisMqVo = new RedisMqVo();
            // The key "copy" stays for the portal and local messages too, because the same object
            // is reused below.
            redisMqVo.setKey("copy");
            redisMqVo.setSendTime(DateUtil.date());
            redisMqVo.setData(processTask);
            messagePublisher.message("dd_process", redisMqVo);

            //Portal_MQ
            PortalCopyInst portalCopyInst = new PortalCopyInst();
            portalCopyInst.setProcInstId(processInstId);
            portalCopyInst.setProcCode(processInstance.getProcessDefinitionKey());
            portalCopyInst.setBusinessKey(processInstance.getBusinessKey());
            portalCopyInst.setAssignee(empCode);
            portalCopyInst.setStartTime(DateUtil.date());
            // New portal records start as "unread" and reuse the task's wrapped link.
            portalCopyInst.setStatus("unread");
            portalCopyInst.setUrl(processTask.getUrl());
            // The same RedisMqVo is reused: only the data and send time are replaced.
            redisMqVo.setSendTime(DateUtil.date());
            redisMqVo.setData(portalCopyInst);
            // The same portal record is then published again to local_process.
            messagePublisher.message("portal_process", redisMqVo);
            //本地
            messagePublisher.message("local_process", redisMqVo);
        }
    }

    /**
     * The carbon copy manager gets a map holding the instance id and the user list, with null as
     * its second argument.
     */
    private void cc(List<String> userList, String processInstanceId) {
        Map<String, Object> map = new HashMap<>();
        map.put("processInstanceId", processInstanceId);
        map.put("users", userList);
        wflCarbonCopyManager.onMessage(map, null);
    }

}
