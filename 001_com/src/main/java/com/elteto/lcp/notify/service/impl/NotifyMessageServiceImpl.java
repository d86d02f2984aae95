/*
 * Accepts a notification request, validates it, stores a message record, and then either sends it
 * at once or schedules a one-shot Quartz job to send it later. sendMessage drives the flow:
 * checkData, the template check and the type check run first. getMessageRecordDto then fills the
 * record and resolves template placeholders, the record is inserted, and its notify type picks the
 * delivery path. createNotifyJob turns the record's relative or absolute time into a fire time and
 * passes the record id to SendNotifyJob. The class rolls back on any Exception, so a failure while
 * sending or scheduling also undoes the insert.
 */
package com.elteto.lcp.notify.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.notify.dto.NotifyMessageRecord;
import com.elteto.lcp.notify.dto.NotifyTemplate;
import com.elteto.lcp.notify.jobs.SendNotifyJob;
import com.elteto.lcp.notify.service.INotifyMessageRecordService;
import com.elteto.lcp.notify.service.INotifyMessageService;
import com.elteto.lcp.notify.service.INotifyTemplateService;
import com.elteto.lcp.notify.vo.NotifyVo;
import com.elteto.lcp.notify.vo.PcClientData;
import com.google.common.collect.Lists;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.service.IEmployeeService;
import com.zennomex.hap.job.dto.JobCreateDto;
import com.zennomex.hap.job.dto.JobData;
import com.zennomex.hap.job.exception.JobException;
import com.zennomex.hap.job.service.IQuartzService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class NotifyMessageServiceImpl implements INotifyMessageService {

    private Logger logger = LoggerFactory.getLogger(NotifyMessageServiceImpl.class);

    @Value("${env.code:DEV}")
    private String envCode;

    /**
     * 系统编码
     */
    @Value("${sys.code:lcp}")
    private String sysCode;

    /**
     * 系统名称
     */
    @Value("${sys.name:LCP}")
    private String sysName;

    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @Autowired
    private INotifyMessageRecordService messageRecordService;

    @Autowired
    private INotifyTemplateService templateService;

    @Autowired
    private IQuartzService quartzService;

    @Autowired
    private IEmployeeService employeeService;


    /**
     * 发送消息-支持立即、延迟、定时三种消息发送类型。
     * 立即-直接发送。
     * 延迟、定时-插入到消息发送记录表中，并创建定时任务在指定时间发送。
     */
    @Override
    public NotifyMessageRecord sendMessage(IRequest requestContext, NotifyVo notifyVo) throws CommonException {

        // 校验消息主体数据
        checkData(notifyVo);

        // The lookup runs even when the code is blank. A null template is rejected only when a
        // code was given, so requests without a code go on and use the caller's own content.
        NotifyTemplate notifyTemplate = templateService.selectByCode(notifyVo.getTemplateCode());
        if (StrUtil.isNotBlank(notifyVo.getTemplateCode()) && notifyTemplate == null) {
            logger.error("消息发送失败：模板不存在");
            throw new CommonException("模板编号 " + notifyVo.getTemplateCode() + " 不存在！");
        }
        // Only the exact flag "N" blocks sending; any other value, including null, counts as
        // enabled.
        if (notifyTemplate != null && "N".equals(notifyTemplate.getEnableFlag())) {
            logger.error("消息发送失败：模板未启用");
            throw new CommonException("模板编号 " + notifyVo.getTemplateCode() + " 未启用！");
        }

        // A blank type skips this check; otherwise the type must be one of the fourteen names
        // listed, compared case-sensitively.
        if (StrUtil.isNotBlank(notifyVo.getType())) {
            List<String> typeList = Lists.newArrayList(new String[]{"questionnaire", "notice", "punchIn", "punchInSuccess", "punchInMiss", "recharge", "consume", "notify", "todo", "cc", "urge", "doctodo", "hand", "todo_complete"});
            if (!typeList.contains(notifyVo.getType())) {
                throw new CommonException("消息类型 " + notifyVo.getType() + " 不存在！");
            }
        }

        // Each PC client payload validates itself, so an invalid one throws before anything is
        // stored.
        if (CollUtil.isNotEmpty(notifyVo.getPcClientDatas())) {
            for (PcClientData pcClientData : notifyVo.getPcClientDatas()) {
                pcClientData.checkData();
            }
        }

        NotifyMessageRecord messageRecord = getMessageRecordDto(notifyVo, notifyTemplate, requestContext);

        // 插入消息发送记录表
        messageRecordService.insertSelectiveWithSubmit(requestContext, messageRecord);

        //发送消息
        if ("1".equals(messageRecord.getNotifyType())) {
            // Type "1" sends immediately, and types "2" and "3" schedule a job. Any other value
            // leaves the record stored with status "0" and nothing sent or scheduled.
            messageRecordService.sendMessageDirectly(messageRecord, requestContext);
        } else if ("2".equals(messageRecord.getNotifyType())) {
            // Job, scheduler and class-lookup exceptions are wrapped in CommonException, the
            // method's only declared exception, so the transaction also rolls back the inserted
            // record.
            try {
                createNotifyJob(messageRecord);
            } catch (Exception e) {
                throw new CommonException(e);
            }
        } else if ("3".equals(messageRecord.getNotifyType())) {
            try {
                createNotifyJob(messageRecord);
            } catch (Exception e) {
                throw new CommonException(e);
            }
        }

        return messageRecord;
    }

    @Override
    public String getSysCode() {
        return sysCode;
    }

    @Override
    public String getSysName() {
        return sysName;
    }

    /**
     * Builds a single-fire simple trigger for the record. Type "3" uses absoluteTime as is, and
     * type "2" adds relativeTime seconds to now; for example, 300 gives a fire time five minutes
     * ahead. Math.toIntExact throws if the offset exceeds the int range.
     */
    private void createNotifyJob(NotifyMessageRecord messageRecord) throws JobException, SchedulerException, ClassNotFoundException {
        String notifyType = messageRecord.getNotifyType();
        Date sendTime = new Date();
        if ("3".equals(notifyType)) {
            sendTime = messageRecord.getAbsoluteTime();
        } else if ("2".equals(notifyType)) {
            sendTime = DateUtil.offsetSecond(sendTime, Math.toIntExact(messageRecord.getRelativeTime()));
        }

        JobCreateDto jobCreateDto = new JobCreateDto();
        jobCreateDto.setJobClassName(SendNotifyJob.class.getName());
        // Start and end are the same instant and the repeat count is zero, so the trigger fires
        // once at sendTime and the repeat interval has no effect.
        jobCreateDto.setStartTime(sendTime.getTime());
        jobCreateDto.setEndTime(sendTime.getTime());
        // Job and trigger names embed the record id, so each record gets its own names within the
        // LCP_NOTIFY_MESSAGE group.
        jobCreateDto.setJobName("消息通知定时发送_" + messageRecord.getId());
        jobCreateDto.setTriggerName("消息通知定时发送_trigger_" + messageRecord.getId());
        jobCreateDto.setJobGroup("LCP_NOTIFY_MESSAGE");
        jobCreateDto.setTriggerGroup("LCP_NOTIFY_MESSAGE");
        jobCreateDto.setDescription("消息通知定时发送任务，请勿手动删除或暂停！");
        jobCreateDto.setPriority(5);
        jobCreateDto.setTriggerType("SIMPLE");
        jobCreateDto.setRepeatCount("0");
        jobCreateDto.setRepeatInterval("120");

        // 通知主键数据
        JobData jobData = new JobData();
        // The record id, under the key "id", is the only data handed to the job.
        jobData.setName("id");
        jobData.setValue(messageRecord.getId().toString());
        jobData.set__status("add");
        List<JobData> jobDataList = new ArrayList<>(1);
        jobDataList.add(jobData);

        jobCreateDto.setJobDatas(jobDataList);

        quartzService.createJob(jobCreateDto);
    }

    /**
     * Copies the request fields into a new record with a fresh snowflake id, status "0", read
     * status "unread" and delete flag "N". Without a template, the caller's content fills both
     * content fields. With a template, request params plus built-in values replace {key}
     * placeholders in the template's content and mobile content.
     */
    private NotifyMessageRecord getMessageRecordDto(NotifyVo notifyVo, NotifyTemplate notifyTemplate, IRequest requestContext) {

        NotifyMessageRecord messageRecord = new NotifyMessageRecord();
        messageRecord.setId(primaryKeyService.generateSnowId());
        messageRecord.setTemplateCode(notifyVo.getTemplateCode() == null ? "" : notifyVo.getTemplateCode());
        // The target type comes from the request when it is non-blank, otherwise from the
        // template, and otherwise stays null.
        messageRecord.setTargetType(StrUtil.isNotBlank(notifyVo.getTargetType()) ? notifyVo.getTargetType() : notifyTemplate == null ? null : notifyTemplate.getTargetType());
        // A PC message with no template gets the marker code "#PC_DIRECTLY#" in place of the empty
        // code.
        if (notifyTemplate == null && "pc".equalsIgnoreCase(notifyVo.getTargetType())) {
            messageRecord.setTemplateCode("#PC_DIRECTLY#");
        }
        messageRecord.setTitle(notifyVo.getTitle());
        messageRecord.setPriority(notifyVo.getPriority());
        messageRecord.setEmployeeCodes(notifyVo.getEmployeeCodes());
        messageRecord.setNotifyType(notifyVo.getNotifyType());
        messageRecord.setRelativeTime(notifyVo.getRelativeTime());
        messageRecord.setAbsoluteTime(notifyVo.getAbsoluteTime());
        messageRecord.setStatus("0");
        messageRecord.setReadStatus("unread");
        messageRecord.setIsDelete("N");
        messageRecord.setSourceSystem(notifyVo.getSourceSystem());
        messageRecord.setCreationDate(new Date());

        messageRecord.setUrl(notifyVo.getUrl());
        messageRecord.seteUrl(notifyVo.geteUrl());
        messageRecord.setPcUrl(notifyVo.getPcUrl());
        messageRecord.setAgentId(notifyVo.getAgentId());
        messageRecord.setAsync(notifyVo.isAsync());

        messageRecord.setHandlerUrl(notifyVo.isHandlerUrl());
        messageRecord.setShowInPc(notifyVo.isShowInPc());
        messageRecord.setShowInMobile(notifyVo.isShowInMobile());
        messageRecord.setType(notifyVo.getType());
        messageRecord.setPcClientDatas(notifyVo.getPcClientDatas());

        // With no template, noPush is set to an empty string rather than null.
        messageRecord.setNoPush(notifyTemplate == null ? "" : notifyTemplate.getNoPush());

        if (notifyTemplate == null) {
            messageRecord.setContent(notifyVo.getContent());
            messageRecord.setMobileContent(notifyVo.getContent());
            return messageRecord;
        }

        // Only the template path reads params; the process fields are read from the caller's keys
        // before the built-in keys are added.
        HashMap<String, String> params = notifyVo.getParams();

        // 流程相关特有参数
        messageRecord.setProcessInstanceId(params.get("processInstanceId"));
        messageRecord.setTaskId(params.get("taskId"));
        messageRecord.setNodeId(params.get("nodeId"));
        messageRecord.setBusinessKey(params.get("businessKey"));

        // 系统内置参数
        params.put("current_date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("current_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

        if (requestContext != null) {
            String employeeCode = requestContext.getEmployeeCode();
            if (StringUtils.isNotBlank(employeeCode)) {
                params.put("employee_code", employeeCode);

                Employee employee = new Employee();
                employee.setEmployeeCodeEquals(employeeCode);
                // Fetches one employee matching the current user's code. If none is found, the
                // employee name, org, dept, phone and mail keys are not added, and their
                // placeholders stay in the text unless the caller supplied them.
                List<Employee> employeeList = employeeService.selectAllEmp(requestContext, employee, 1, 1);
                if (CollUtil.isNotEmpty(employeeList)) {
                    Employee employeeInfo = employeeList.get(0);

                    params.put("employee_name", employeeInfo.getName());
                    params.put("org_name", employeeInfo.getEmployeeAssign().getOneLevelUnitName());
                    params.put("dept_name", employeeInfo.getUnitName());
                    params.put("employee_phone", employeeInfo.getMobil());
                    params.put("employee_mail", employeeInfo.getEmail());
                }
            }
        }

        // 用参数替换模板中的 {key} 占位符
        String templateContent = notifyTemplate.getContent();
        String templateMobileContent = notifyTemplate.getMobileContent();
        // Keys and values are matched and inserted literally.
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value replaces the placeholder with itself, so it stays in place;
            // placeholders with no matching key are also left untouched. For example, "Hi
            // {employee_name}" with employee_name=Ann becomes "Hi Ann".
            String value = param.getValue();
            // A blank template text skips replacement and is copied to the record unchanged.
            if (StringUtils.isNotBlank(notifyTemplate.getContent())) {
                templateContent = templateContent.replace("{".concat(param.getKey()).concat("}"), value != null ? value : "{".concat(param.getKey()).concat("}"));
            }
            if (StringUtils.isNotBlank(notifyTemplate.getMobileContent())) {
                templateMobileContent = templateMobileContent.replace("{".concat(param.getKey()).concat("}"), value != null ? value : "{".concat(param.getKey()).concat("}"));
            }
        }

        messageRecord.setContent(templateContent);
        messageRecord.setMobileContent(templateMobileContent);
        return messageRecord;
    }

    /**
     * Rejects a null request, then a blank title, recipient codes or source system, throwing on
     * the first failure in that order.
     */
    private void checkData(NotifyVo notifyVo) throws CommonException {
        if (notifyVo == null) {
            throw new CommonException("参数不能为空！");
        }
        if (StringUtils.isBlank(notifyVo.getTitle())) {
            throw new CommonException("消息标题不能为空！");
        }
        if (StringUtils.isBlank(notifyVo.getEmployeeCodes())) {
            throw new CommonException("消息接收人账户不能为空！");
        }
        if (StringUtils.isBlank(notifyVo.getSourceSystem())) {
            throw new CommonException("来源系统不能为空！");
        }
    }

}
