/*
 * Keeps notification message records and sends, marks read, soft-deletes and recalls them.
 * batchUpdateRecord builds new records by filling a template's placeholders in getMessageRecordDto
 * and inserts them; other rows are updated. sendMessageDirectly filters the receivers through the
 * template's blacklist and whitelist, then dispatches one record to each listed target type:
 * WebSocket, dd, webhook, email, SMS, uniapp or workbench. It then writes the send outcome back to
 * the same row. recallByIds loads records by id and hands them to recallNodify, which recalls dd
 * and workbench notices and stores a status and a recall message per record.
 */
package com.elteto.lcp.notify.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.IWorkbenchRestfulService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.dingding.service.IDingDingService;
import com.elteto.lcp.notify.dto.NotifyMessageRecord;
import com.elteto.lcp.notify.dto.NotifyTemplate;
import com.elteto.lcp.notify.mapper.NotifyMessageRecordMapper;
import com.elteto.lcp.notify.service.INotifyGtPushService;
import com.elteto.lcp.notify.service.INotifyMailService;
import com.elteto.lcp.notify.service.INotifyMessageRecordService;
import com.elteto.lcp.notify.service.INotifySmsService;
import com.elteto.lcp.notify.service.INotifyTemplateService;
import com.elteto.lcp.notify.service.INotifyWBPushService;
import com.github.pagehelper.PageHelper;
import com.google.common.collect.Lists;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.mapper.EmployeeMapper;
import com.zennomex.hap.hr.service.IEmployeeService;
import com.zennomex.hap.message.websocket.CommandMessage;
import com.zennomex.hap.message.websocket.WebSocketSessionManager;
import com.zennomex.hap.mybatis.entity.Example;
import com.zennomex.hap.system.dto.ResponseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.exceptions.TooManyResultsException;
import org.mybatis.spring.MyBatisSystemException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.socket.WebSocketSession;

/**
 * 消息记录永久保存表 应用服务实现
 *
 */
@Service
@PropertySource(value = "classpath:config.properties", encoding = "utf-8")
@Transactional(rollbackFor = Exception.class)
public class NotifyMessageRecordServiceImpl extends ExtensionBaseServiceImpl<NotifyMessageRecord> implements INotifyMessageRecordService {

    private Logger logger = LoggerFactory.getLogger(NotifyMessageRecordServiceImpl.class);

    @Autowired
    private NotifyMessageRecordMapper messageRecordMapper;

    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @Autowired
    private INotifyTemplateService templateService;

    @Autowired
    private IEmployeeService employeeService;

    @Autowired
    private WebSocketSessionManager webSocketSessionManager;

    @Autowired
    private IDingDingService dingDingService;

    @Autowired
    private INotifyMailService notifyMailService;

    @Autowired
    private INotifySmsService smsService;

    @Autowired
    private INotifyGtPushService notifyGtPushService;

    @Autowired
    private INotifyWBPushService notifyWBPushService;
    @Autowired
    EmployeeMapper employeeMapper;

    // 部署环境
    @Value("${env.code:DEV}")
    private String envCode;
    // 系统标识
    @Value("${sys.name:portal}")
    private String currentSystem;

    /**
     * Compared in the "dd" branch with "portal" and "dfwlportal"; defaults to empty, which matches
     * neither, so the no-push check then always runs.
     */
    @Value("${sys.code:}")
    private String sysCode;

    /**
     * Used only by recallByIds, to run recalls of more than one record off the calling thread.
     */
    @Autowired
    private ThreadPoolTaskExecutor taskExecutor;

    /**
     * Parsed with Long.valueOf on every dd recall. The empty default makes that call throw, and
     * recallNodify records it as a dd recall error.
     */
    @Value("${dingtalk.default.agentid:}")
    private String defaultAgentId;

    /**
     * 工作台服务
     */
    @Autowired
    private IWorkbenchRestfulService workbenchRestfulService;

    /**
     * Paged listing for administration: the employee codes of each record are shown as
     * "(code)name" labels.
     */
    @Override
    public List<NotifyMessageRecord> selectAllRecord(IRequest requestContext, NotifyMessageRecord messageRecord, int page, int pageSize) {
        // PageHelper pages only the next query it sees, so nothing may run between this line and
        // the mapper call below.
        PageHelper.startPage(page, pageSize);

        List<NotifyMessageRecord> recordList = messageRecordMapper.selectAllRecord(messageRecord);
        // 将员工ID替换为"(员工ID)员工姓名"
        for (NotifyMessageRecord notifyMessageRecord : recordList) {
            // Records without receivers are returned as stored.
            if (StrUtil.isBlank(notifyMessageRecord.getEmployeeCodes())) {
                continue;
            }
            // Example: "E1,all,E2" where E1 is Alice and E2 is unknown gives ",(E1)Alice". "all"
            // and unknown codes are dropped, and the leading comma is cut below, leaving
            // "(E1)Alice".
            String[] employeeCodeArr = notifyMessageRecord.getEmployeeCodes().split(",");
            StringBuilder employeeCodesTemp = new StringBuilder();
            for (String employeeCode : employeeCodeArr) {
                if (!"all".equals(employeeCode)) {
                    try {
                        Employee employee = employeeService.queryInfoByCode(employeeCode);
                        if (employee != null) {
                            employeeCodesTemp.append(StrUtil.format(",({}){}", employeeCode, employee.getName()));
                        }
                    } catch (MyBatisSystemException e) {
                        // queryInfoByCode fails with MyBatisSystemException when one code matches
                        // more than one row; it is rethrown with the offending employee code in
                        // the message.
                        throw new TooManyResultsException("数据错误：员工" + employeeCode + "有多个主岗");
                    }
                }
            }
            // If no code resolved to an employee, both fields keep the raw stored value.
            if (employeeCodesTemp.length() >= 1) {
                // Both the codes field and the names field get the same labelled string.
                notifyMessageRecord.setEmployeeCodes(employeeCodesTemp.substring(1));
                notifyMessageRecord.setEmployeeCodeNames(employeeCodesTemp.substring(1));
            }
        }

        return recordList;
    }

    @Override
    public List<NotifyMessageRecord> selectAllRecord(NotifyMessageRecord messageRecord) {
        return messageRecordMapper.selectAllRecord(messageRecord);
    }

    @Override
    public NotifyMessageRecord selectRecordById(long id) {
        return messageRecordMapper.selectRecordById(id);
    }

    @Override
    public List<NotifyMessageRecord> selectRecordsByEmp(IRequest requestContext, NotifyMessageRecord dto, int page, int pageSize) {

        // Pages the next query only: the current employee's messages for the given target type.
        PageHelper.startPage(page, pageSize);

        // 查询员工消息
        List<NotifyMessageRecord> recordList = messageRecordMapper.selectRecordsByEmp(requestContext.getEmployeeCode(), dto.getTargetType());
        // 判断已阅未读
        for (NotifyMessageRecord messageRecord : recordList) {
            // A record is read when its readStatus is not "unread" and contains the current
            // employee's code; every other record is reported as unread. The value is rewritten
            // only on the returned objects.
            if ("unread".equals(messageRecord.getReadStatus()) || !messageRecord.getReadStatus().contains(requestContext.getEmployeeCode())) {
                // 未读状态
                messageRecord.setReadStatus("unread");
            } else {
                // 已读状态
                messageRecord.setReadStatus("read");
            }

            // 非生产环境，消息体上加环境标识
            if (!"PROD".equalsIgnoreCase(envCode)) {
                // The test-message prefix is added to the returned copies only; nothing here
                // writes it back.
                messageRecord.setContent("【系统测试消息，请忽略！】     \n" + messageRecord.getContent());
                messageRecord.setMobileContent("【系统测试消息，请忽略！】     \n" + messageRecord.getMobileContent());
            }

        }

        return recordList;
    }

    @Override
    public void updateRecordById(IRequest requestContext, long id) {
        // The current employee's code goes to the mapper together with the id, so the update is
        // made for that reader.
        messageRecordMapper.updateRecordById(id, requestContext.getEmployeeCode());
    }

    @Override
    public void updateRecordByTargetType(IRequest requestContext, String targetType) {
        // Same as updateRecordById, but for every record of one target type.
        messageRecordMapper.updateRecordByTargetType(requestContext.getEmployeeCode(), targetType);
    }

    @Override
    public List<NotifyMessageRecord> batchUpdateRecord(IRequest requestContext, List<NotifyMessageRecord> messageRecordList) throws CommonException {
        for (NotifyMessageRecord messageRecord : messageRecordList) {
            // Only a __status of "add" (any case) inserts. Anything else, null included, is sent
            // as a selective update by primary key.
            if ("add".equalsIgnoreCase(messageRecord.get__status())) {
                // 新增

                messageRecord.setId(primaryKeyService.generateSnowId());
                // Defaults for a new record: not deleted, unread, status "0", priority "3",
                // created now, source system from sys.name.
                messageRecord.setIsDelete("N");
                messageRecord.setReadStatus("unread");
                messageRecord.setStatus("0");
                messageRecord.setPriority("3");
                messageRecord.setCreationDate(new Date());
                messageRecord.setSourceSystem(currentSystem);
                // 由模板编号填充消息
                NotifyTemplate notifyTemplate = templateService.selectByCode(messageRecord.getTemplateCode());
                // Only an explicit "N" blocks sending; a null flag passes. A template code with no
                // template is rejected.
                if (notifyTemplate == null) {
                    // Rejects the whole batch at the first bad template. Records inserted earlier
                    // in the loop are in the same transaction, which rolls back on any Exception.
                    throw new CommonException("模板编号 " + messageRecord.getTemplateCode() + " 不存在！");
                }
                // An enable flag of null or any value other than "N" lets the template be used.
                if ("N".equals(notifyTemplate.getEnableFlag())) {
                    throw new CommonException("模板编号 " + messageRecord.getTemplateCode() + " 未启用！");
                }

                // getMessageRecordDto fills and returns the same object, so the list returned
                // below holds the filled records with their new ids.
                messageRecord = getMessageRecordDto(messageRecord, notifyTemplate, requestContext);
                // Writes go through self(), not this, for both inserts and updates.
                self().insertSelective(requestContext, messageRecord);
            } else {
                // 修改/删除
                self().updateByPrimaryKeySelective(requestContext, messageRecord);
            }
        }

        return messageRecordList;
    }

    private NotifyMessageRecord getMessageRecordDto(NotifyMessageRecord messageRecord, NotifyTemplate notifyTemplate, IRequest requestContext) {
        // Placeholders are written {key}. Date keys are always set; employee keys are set only
        // when the request carries an employee code that matches an employee.
        HashMap<String, String> params = new HashMap<>();
        params.put("current_date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("current_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

        String employeeCode = requestContext.getEmployeeCode();
        // With a blank employee code, only {current_date_time} and {current_date} are replaced.
        // Employee placeholders stay in the text as written.
        if (StringUtils.isNotBlank(employeeCode)) {
            params.put("employee_code", employeeCode);
            // 查询员工详情
            Employee employee = new Employee();
            employee.setEmployeeCodeEquals(employeeCode);
            // Page 1 with size 1: only the first matching employee is used.
            List<Employee> employeeList = employeeService.selectAllEmp(requestContext, employee, 1, 1);
            if (CollUtil.isNotEmpty(employeeList)) {
                Employee employeeInfo = employeeList.get(0);
                params.put("employee_name", employeeInfo.getName());
                params.put("employee_phone", employeeInfo.getMobil());
                params.put("employee_mail", employeeInfo.getEmail());
                // 一级组织架构
                params.put("org_name", employeeInfo.getEmployeeAssign().getOneLevelUnitName());
                // 部门
                params.put("dept_name", employeeInfo.getUnitName());
            }
        }

        // 生成消息主体
        String templateContent = notifyTemplate.getContent();
        String templateMobileContent = notifyTemplate.getMobileContent();
        // Every key is replaced in both texts. Example: "Hi {employee_name}, {dept_name}" with
        // name "Li" and dept "Sales" becomes "Hi Li, Sales".
        for (Map.Entry<String, String> param : params.entrySet()) {
            String value = param.getValue();
            // Checks the template's own text, so a blank template text is never touched, and a
            // null text stays null on the record.
            if (StringUtils.isNotBlank(notifyTemplate.getMobileContent())) {
                // Keys and values are matched and inserted literally. A null value writes the
                // placeholder back, leaving it unchanged.
                templateMobileContent = templateMobileContent.replace("{".concat(param.getKey()).concat("}"), (value != null ? value : "{".concat(param.getKey()).concat("}")));
            }
            // Same rule as the mobile text, applied to the PC content.
            if (StringUtils.isNotBlank(notifyTemplate.getContent())) {
                templateContent = templateContent.replace("{".concat(param.getKey()).concat("}"), (value != null ? value : "{".concat(param.getKey()).concat("}")));
            }
        }

        // 赋值
        messageRecord.setContent(templateContent);
        // Overwrites any content the caller had set on the record with the template output.
        messageRecord.setMobileContent(templateMobileContent);

        return messageRecord;
    }

    @Override
    public void sendMessageDirectly(NotifyMessageRecord messageRecord, IRequest requestContext) {

        String targetTypeStr = messageRecord.getTargetType();
        // Types are split on commas without trimming, so "pc, dd" yields " dd", which matches no
        // case and is skipped.
        String[] targetTypes = targetTypeStr.split(",");

        // "all" stays a single receiver here; it is only excluded from filtering below.
        String[] receivers = messageRecord.getEmployeeCodes().split(",");

        // 有模板编号时过滤收信人
        if (!"all".equalsIgnoreCase(messageRecord.getEmployeeCodes()) && StrUtil.isNotBlank(messageRecord.getTemplateCode())) {
            // Filtering runs only for named receivers of a templated message; "all" or a blank
            // template code skips it.
            String receiversStr = StrUtil.join(",", receivers);
            logger.info("开始过滤收信人：{}", receiversStr);
            String result = filterReceivers(receivers, messageRecord.getTemplateCode());
            logger.info("过滤后的收信人：{}", result);
            // When every receiver is filtered out the method returns at once: no channel is called
            // and the row is not updated.
            if (StrUtil.isBlank(result)) {
                logger.warn("取消发送消息通知{}，原因是：收信人为空", messageRecord.getTemplateCode());
                return;
            } else {
                // 将过滤后的收信人赋初值
                messageRecord.setEmployeeCodes(result);
                // Both the record and the local array now hold only the remaining receivers, so
                // each channel below sees the filtered list.
                receivers = result.split(",");
            }
        }

        // 初始化还数据库参数
        messageRecord.setSendTime(new Date());
        // Optimistic "1" with the send time. The catch below sets "2" and clears the time if any
        // channel throws.
        messageRecord.setStatus("1");
        messageRecord.setSendDescription("");

        // 保存原始消息主体
        String originContent = messageRecord.getContent();
        // The originals are kept so the test prefix reaches the channels but is not persisted;
        // they are restored before the final update.
        String originMobileContent = messageRecord.getMobileContent();
        // 非生产环境，消息体上加环境标识
        if (!"PROD".equalsIgnoreCase(envCode)) {
            messageRecord.setContent("【系统测试消息，请忽略！】     \n" + messageRecord.getContent());
            messageRecord.setMobileContent("【系统测试消息，请忽略！】     \n" + messageRecord.getMobileContent());
        }

        try {
            // Types run in order. An exception in one stops all later types for this record.
            for (int i = 0; i < targetTypes.length; i++) {
                // 发送目标类型：pc、dd（钉钉）、webhook、email、msg、uniapp、workbench
                switch (targetTypes[i]) {
                    // Sends only a SYS_NOTIFY_UPDATE command to every open WebSocket session of
                    // each receiver; the text itself is not carried.
                    case "pc":
                        // 推送消息
                        for (int j = 0; j < receivers.length; j++) {
                            CommandMessage commandMessage = new CommandMessage();
                            commandMessage.setAction("SYS_NOTIFY_UPDATE");
                            // A receiver of "all" is looked up as a session key like any code.
                            List<WebSocketSession> sessionList = webSocketSessionManager.getSession(receivers[j]);
                            for (WebSocketSession webSocketSession : sessionList) {
                                webSocketSessionManager.sendCommandMessage(webSocketSession, commandMessage);
                            }
                        }
                        break;
                    case "dd":
                        // The no-push check is skipped only when this system is a portal (sysCode)
                        // and the message comes from one of the two OA source names. Any other
                        // combination runs it.
                        String sourceSystem = messageRecord.getSourceSystem() == null ? "" : messageRecord.getSourceSystem();
                        boolean isProtal = false;
                        boolean isOa = false;
                        if ("portal".equalsIgnoreCase(sysCode) || "dfwlportal".equalsIgnoreCase(sysCode)) {
                            isProtal = true;
                        }
                        if ("协同办公".equalsIgnoreCase(sourceSystem) || "fwloa".equalsIgnoreCase(sourceSystem)) {
                            isOa = true;
                        }
                        if (!isOa || !isProtal) { // 如果不同时满足上面两个条件就执行黑名单校验
                            NotifyTemplate notifyTemplate = templateService.selectByCode(messageRecord.getTemplateCode());
                            if (notifyTemplate != null && org.apache.commons.lang3.StringUtils.isNotEmpty(notifyTemplate.getNoPush())) {
                                // The noPush JSON is read as {"selectedDept":[{"unitCode":...}],
                                // "selectedEmp":[{"employeeCode":...}]}. Employees of the
                                // departments and the listed employees form one exclusion list.
                                JSONObject jo = JSON.parseObject(notifyTemplate.getNoPush());
                                List<String> emps = new ArrayList<>();
                                Object sdObj = jo.get("selectedDept");
                                Object seObj = jo.get("selectedEmp");
                                if (sdObj != null) {
                                    JSONArray jsda = (JSONArray) sdObj;
                                    List<String> deptCodes = new ArrayList<>();
                                    for (Object o : jsda) {
                                        if (o != null) {
                                            JSONObject joa = (JSONObject) o;
                                            String unitCode = joa.getString("unitCode");
                                            if (org.apache.commons.lang3.StringUtils.isNotEmpty(unitCode)) {
                                                try {
                                                    // If the child-department lookup throws, only the
                                                    // unit itself is used, so its employees are still
                                                    // excluded.
                                                    deptCodes.addAll(employeeService.getChildDepts(unitCode));
                                                } catch (Exception ex) {
                                                    deptCodes.add(unitCode);
                                                }
                                            }
                                        }
                                    }
                                    // The first department code and the full list both go to the
                                    // unit query; no query is made when no department code was
                                    // found.
                                    if (!deptCodes.isEmpty()) {
                                        Employee qo = new Employee();
                                        qo.setUnitCodeLike(deptCodes.get(0));
                                        qo.setUnitCodeList(deptCodes);
                                        List<Employee> employees = employeeMapper.selectEmployeesByUnit(qo);
                                        for (Employee employee : employees) {
                                            String empCode = employee.getEmployeeCode();
                                            if (StringUtils.isNotEmpty(empCode)) {
                                                emps.add(empCode);
                                            }
                                        }
                                    }
                                }
                                if (seObj != null) {
                                    JSONArray jsea = (JSONArray) seObj;
                                    for (Object o : jsea) {
                                        if (o != null) {
                                            JSONObject joe = (JSONObject) o;
                                            String employeeCode = joe.getString("employeeCode");
                                            if (org.apache.commons.lang3.StringUtils.isNotEmpty(employeeCode)) {
                                                emps.add(employeeCode);
                                            }
                                        }
                                    }
                                }
                                // Applies only when something is excluded and there are receivers;
                                // "all" is compared as a literal code.
                                if (!emps.isEmpty() && StringUtils.isNotEmpty(messageRecord.getEmployeeCodes())) {
                                    String empCodes = messageRecord.getEmployeeCodes();
                                    List<String> sendEmps = Lists.newArrayList(empCodes.split(","));
                                    // Example: receivers "A,B,C" with excluded [B] leaves "A,C";
                                    // excluded [A,B,C] leaves none.
                                    sendEmps.removeAll(emps);
                                    if (sendEmps.isEmpty()) {
                                        logger.warn("取消发送消息通知{}，原因是：收信人{}被不推送钉钉范围过滤", messageRecord.getTemplateCode(), messageRecord.getEmployeeCodes());
                                        // This break leaves only the switch, so the dd send is
                                        // skipped while the later target types still run.
                                        break;
                                    } else {
                                        // The narrowed list is stored on the record. Later uniapp
                                        // and workbench sends, and the final update, see it; the
                                        // local receivers array does not change.
                                        messageRecord.setEmployeeCodes(StrUtil.join(",", sendEmps));
                                    }
                                }
                            }
                        }
                        // Each of dd, uniapp and workbench passes the whole record to its service,
                        // choosing the async or sync call by isAsync.
                        if (messageRecord.isAsync()) {
                            dingDingService.sendWorkMsgAsync(messageRecord);
                        } else {
                            dingDingService.sendWorkMsg(messageRecord);
                        }
                        break;
                    // Sent only when the record carries a robot URL; the call is always async.
                    case "webhook":
                        // 对接钉钉群机器人
                        if (StrUtil.isNotBlank(messageRecord.getUrl())) {
                            dingDingService.sendWebHookMsgAsync(messageRecord);
                        } else {
                            logger.warn("钉钉群机器人为空，取消发送群消息");
                        }
                        break;
                    // Receivers are joined into one comma-separated address string and sent in one
                    // async mail.
                    case "email":
                        // 发送邮件
                        StringBuilder toAddress = new StringBuilder();
                        for (int j = 0; j < receivers.length; j++) {
                            // Unknown employee codes are skipped. A null email is appended as
                            // "null".
                            Employee employee = employeeService.queryInfoByCode(receivers[j]);
                            if (employee == null) {
                                continue;
                            }
                            if (toAddress.length() != 0) {
                                toAddress.append(",");
                            }
                            toAddress.append(employee.getEmail());
                        }
                        // The mail is sent even when no receiver resolved, with an empty address
                        // string.
                        notifyMailService.sendHtmlEmailAsync(toAddress.toString(), null, messageRecord.getTitle(), messageRecord.getContent());
                        break;
                    // Receivers without an employee or with a blank mobile number are skipped.
                    case "msg":
                        // 发送手机短信
                        StringBuilder phoneNumbers = new StringBuilder();
                        List<String> phoneNumberList = new ArrayList<>();
                        for (int j = 0; j < receivers.length; j++) {
                            Employee employee = employeeService.queryInfoByCode(receivers[j]);
                            if (employee != null && StringUtils.isNotBlank(employee.getMobil())) {
                                if (phoneNumbers.length() != 0) {
                                    phoneNumbers.append(",");
                                }
                                phoneNumbers.append(employee.getMobil());
                                phoneNumberList.add(employee.getMobil());
                            }
                        }
                        // 超过50个号码时分批发送
                        if (phoneNumberList.size() > 50) {
                            // Ceiling division into batches of 50. Example: 120 numbers gives
                            // (120+49)/50 = 3 batches: 0-50, 50-100 and 100-120.
                            int count = (phoneNumberList.size() + 49) / 50;
                            for (int j = 0; j < count; j++) {
                                // Only the last batch may be shorter, so it ends at the list size
                                // instead of j*50+50.
                                if (j == count - 1) {
                                    String subNumList = CollUtil.join(phoneNumberList.subList(j * 50, phoneNumberList.size()), ",");
                                    smsService.sendMessageAsync(subNumList, messageRecord.getMobileContent());
                                } else {
                                    String subNumList = CollUtil.join(phoneNumberList.subList(j * 50, j * 50 + 50), ",");
                                    smsService.sendMessageAsync(subNumList, messageRecord.getMobileContent());
                                }
                            }
                        } else {
                            // With 1 to 50 numbers, one message goes to the joined string; with
                            // none, nothing is sent.
                            if (!phoneNumberList.isEmpty()) {
                                smsService.sendMessageAsync(phoneNumbers.toString(), messageRecord.getMobileContent());
                            }
                        }
                        break;
                    case "uniapp":
                        // 推送uniapp(个推)
                        if (messageRecord.isAsync()) {
                            notifyGtPushService.pushMessageAsync(messageRecord);
                        } else {
                            notifyGtPushService.pushMessage(messageRecord);
                        }
                        break;
                    case "workbench":
                        // 推送pc客户端
                        if (messageRecord.isAsync()) {
                            notifyWBPushService.pushMessageAsync(messageRecord);
                        } else {
                            notifyWBPushService.pushMessage(messageRecord);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // 异常处理
            messageRecord.setSendTime(null);
            // Status "2" with the exception message marks the send as failed; the row update below
            // still runs.
            messageRecord.setStatus("2");
            messageRecord.setSendDescription(e.getMessage());
            logger.error("消息发送异常", e);
        }

        // A caller without a request context gets one created for "admin" before the update.
        if (requestContext == null) {
            requestContext = ExtensionRequestHelper.createExtensionServiceRequest("admin");
        }

        // 恢复为原始消息主体
        messageRecord.setContent(originContent);
        // Restores the text without the test prefix, so the stored row keeps the template output.
        messageRecord.setMobileContent(originMobileContent);
        // 清空乐观锁版本号
        messageRecord.setObjectVersionNumber(null);
        // 持久化消息发送状态
        self().updateByPrimaryKeySelective(requestContext, messageRecord);
    }
    

    @Override
    public void deleteMessage(IRequest requestContext, NotifyMessageRecord messageRecord) throws CommonException {
        // The lookup uses the primary key of the given record; a missing row raises
        // CommonException.
        NotifyMessageRecord recordInDb = messageRecordMapper.selectByPrimaryKey(messageRecord);
        if (recordInDb == null) {
            throw new CommonException("记录不存在！");
        }
        // 数据库中删除
        recordInDb.setIsDelete("Y");
        // Soft delete: the full row read from the database is written back with isDelete "Y", so
        // fields the caller sent are not applied.
        self().updateByPrimaryKey(requestContext, recordInDb);
        // 推送uniapp(个推)
        this.notifyGtPushService.pushMessage(recordInDb);
    }

    @Override
    public void recallMessage(IRequest requestContext, Long notifyTaskId) throws CommonException {
        // The task id is used as the record's primary key; the record is then soft-deleted through
        // deleteMessage.
        NotifyMessageRecord messageRecord = new NotifyMessageRecord();
        messageRecord.setId(notifyTaskId);
        this.self().deleteMessage(requestContext, messageRecord);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public NotifyMessageRecord insertSelectiveWithSubmit(IRequest requestCtx, NotifyMessageRecord messageRecord) {
        // Runs in a new transaction, so this insert commits or rolls back apart from any
        // transaction of the caller.
        return self().insertSelective(requestCtx, messageRecord);
    }

    @Override
    public Boolean recallByIds(IExtensionRequest requestContext, List<Long> ids) {
        //取回消息
        Example example = new Example(NotifyMessageRecord.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andIn("id", ids);
        // One query for all ids. Ids with no row are ignored, and the method returns true whatever
        // happens.
        List<NotifyMessageRecord> records = messageRecordMapper.selectByExample(example);
        if (!records.isEmpty()) {
            // With two or more records the recall runs on the task executor and this method
            // returns before it ends; a single record is recalled on the calling thread.
            if (records.size() > 1) {
                taskExecutor.execute(() -> {
                    recallNodify(requestContext, records);
                });
            } else {
                recallNodify(requestContext, records);
            }
        }
        return true;
    }

    public void recallNodify(IExtensionRequest requestContext, List<NotifyMessageRecord> records) {
        if (CollUtil.isEmpty(records)) {
            return;
        }
        // Messages are collected per record; the list is cleared at the start of each loop.
        List<String> sb = new ArrayList<>();
        for (NotifyMessageRecord record : records) {
            sb.clear();
            // Target types are trimmed, lowercased and split on commas, so "DD,Workbench" matches
            // "dd" and "workbench".
            String type = StringUtils.isEmpty(record.getTargetType()) ? "" : record.getTargetType().trim();
            int num = 0;
            try {
                List<String> typeList = Lists.newArrayList(type.toLowerCase().split(","));
                boolean flag = true; // 本条通知执行状态
                //取消推动的执行
                String notifyId = record.getNotifyTaskId();
                // A record with a notify task id is recalled by id, whatever its target types say;
                // num marks which step was running if an exception follows.
                if (StringUtils.isNotEmpty(notifyId)) {
                    num = 1;
                    this.dingDingService.recallTodoAndCopyNotify(Long.valueOf(defaultAgentId), Long.valueOf(notifyId));
                    sb.add("钉钉通知撤回成功");
                } else if (typeList.contains("dd")) {
                    // Flag false keeps the record's status, so it is not marked recalled.
                    flag = false;
                    sb.add("无钉钉通知id(无法撤回钉钉消息)");
                }
                // Both values are trimmed and sent to the workbench; a blank workbench code skips
                // that recall.
                String workbenchCode = StringUtils.isNotEmpty(record.getWorkbenchCode()) ? record.getWorkbenchCode().trim() : "";
                String sourceSystem = StringUtils.isNotEmpty(record.getSourceSystem()) ? record.getSourceSystem().trim() : "";
                if (StringUtils.isNotEmpty(workbenchCode)) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("workbenchCode", workbenchCode);
                    data.put("sourceSystem", sourceSystem);
                    // Set before the call so an exception from it is reported as a PC client
                    // recall error.
                    num = 2;
                    ResponseData responseData = this.sendWorkbenchRecallRequest(data);
                    // A failed response keeps the status and stores the server message, or a
                    // default text when that is empty.
                    if (!responseData.isSuccess()) {
                        flag = false;
                        sb.add(StringUtils.isEmpty(responseData.getMessage()) ? "PC客户端通知撤回失败" : responseData.getMessage());
                    } else {
                        sb.add("PC客户端通知撤回成功");
                    }
                } else if (typeList.contains("workbench")) {
                    flag = false;
                    sb.add("无workbenchCode(无法撤回PC客户端消息)");
                }
                // Status "3" is set only when no step failed. After an exception the catch runs
                // and the status stays as loaded.
                if (flag) {
                    record.setStatus("3");
                }
            } catch (Exception ex) {
                // num 1 means the dd recall threw, num 2 the workbench call, and 0 anything before
                // them, such as a null record field.
                if (num == 1) {
                    sb.add("钉钉通知撤回异常:" + ExceptionUtil.getMessage(ex));
                } else if (num == 2) {
                    sb.add("PC客户端通知撤回异常:" + ExceptionUtil.getMessage(ex));
                } else {
                    sb.add("撤回异常:" + ExceptionUtil.getMessage(ex));
                }
            }
            // Messages are joined with commas, then cut to their first 150 characters.
            String recallMsg = "";
            if (sb.size() > 0) {
                recallMsg = CollUtil.join(sb, ",");
            }
            if (recallMsg.length() > 150) {
                record.setRecallMsg(recallMsg.substring(0, 150));
            } else {
                record.setRecallMsg(recallMsg);
            }
            try {
                // A fresh object carries only id, recall message and status, so the selective
                // update touches no other column.
                NotifyMessageRecord rc = new NotifyMessageRecord();
                rc.setId(record.getId());
                rc.setRecallMsg(record.getRecallMsg());
                rc.setStatus(record.getStatus());
                // Called directly, not through self(). Failures are logged and the loop goes on
                // with the next record.
                updateByPrimaryKeySelective(requestContext, rc);
            } catch (Exception ex) {
                logger.error("撤回消息异常", ex);
            }
        }
    }

    /**
     * <p>
     * 发送撤回消息请求
     * </p>
     *
     * @param data 参数
     * @return ResponseData
     */
    private ResponseData sendWorkbenchRecallRequest(Map<String, Object> data) throws Exception {
        // Posts to the workbench address with the recall path appended, using the workbench
        // service's sender.
        HttpRequest httpRequest = HttpRequest.post(this.workbenchRestfulService.getWorkbenchAddress() + "/api/restful/msg/recallMsg");
        // Body example: {"workbenchCode":"W1","sourceSystem":"oa"}.
        httpRequest.body(JSONUtil.parse(data).toString());
        HttpResponse httpResponse = this.workbenchRestfulService.sendRequest(httpRequest);

        // A null or blank reply becomes a failed ResponseData with an error message, so the
        // caller's isSuccess check takes the failure branch.
        if (httpResponse == null || StrUtil.isBlank(httpResponse.body())) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage("调用PC客户端系统接口异常：返回为空！");
            return responseData;
        }
        // The body is parsed as ResponseData; a parse error propagates to recallNodify's catch.
        return JSON.parseObject(httpResponse.body(), ResponseData.class);
    }

    /**
     * <p>
     * 过滤收信人白、黑名单
     * </p>
     *
     * @param receivers    收信人
     * @param templateCode 模板code
     * @return 过滤后的收信人，逗号分隔
     */
    private String filterReceivers(String[] receivers, String templateCode) {

        // 查询黑名单
        List<String> blacklist = templateService.selectBlacklistByCode(templateCode);

        // 查询白名单（默认为都可以通过）
        List<String> whitelist = templateService.selectWhitelistByCode(templateCode);

        // Receivers keep their order, and duplicates are kept.
        StringBuilder result = new StringBuilder();

        // 过滤收信人
        for (int i = 0; i < receivers.length; i++) {

            // 收信人在黑名单中取消发送
            if (blacklist.contains(receivers[i])) {
                // The blacklist wins: a code on both lists is dropped.
                continue;
            }

            // 白名单默认时
            if (whitelist.isEmpty()) {
                // 追加收信人
                if (result.length() != 0) {
                    result.append(",");
                }
                // An empty whitelist lets every receiver not on the blacklist through. Example:
                // [A,B,C] with blacklist [B] gives "A,C".
                result.append(receivers[i]);
                continue;
            }

            // 白名单非默认时，收信人在白名单中，追加收信人
            if (whitelist.contains(receivers[i])) {
                // With a non-empty whitelist only listed codes pass. Example: [A,B,C], blacklist
                // [B], whitelist [C] gives "C"; an empty result cancels the send in
                // sendMessageDirectly.
                if (result.length() != 0) {
                    result.append(",");
                }
                result.append(receivers[i]);
            }
        }

        return result.toString();
    }
}
