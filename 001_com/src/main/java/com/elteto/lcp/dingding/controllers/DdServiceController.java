/*
 * Exposes HTTP endpoints that send and recall DingTalk work notifications, create and update
 * approval instances and tasks, list a user's to-dos and bulk-complete them. Remote work is
 * delegated to IDingDingService, and messages go through INotifyMessageService under an "admin"
 * request context. Creating a task sends a notification only after the service succeeds, then
 * writes the returned notify task id into each returned task row. Updating a task recalls that
 * notification when the caller supplies the id. corpId and defaultAgentId come from configuration
 * and are shared by every endpoint that lacks its own value.
 */
package com.elteto.lcp.dingding.controllers;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.dingtalk.api.response.OapiProcessWorkrecordTaskQueryResponse;
import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.dingding.dto.DdProcessInst;
import com.elteto.lcp.dingding.dto.DdProcessTask;
import com.elteto.lcp.dingding.dto.JsApiSignatureVo;
import com.elteto.lcp.dingding.service.IDingDingService;
import com.elteto.lcp.notify.dto.NotifyMessageRecord;
import com.elteto.lcp.notify.service.INotifyMessageService;
import com.elteto.lcp.notify.vo.NotifyVo;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 钉钉推送服务类
 */
@Controller
public class DdServiceController extends ExtensionBaseController {

    private static Logger logger = LoggerFactory.getLogger(DdServiceController.class);

    @Autowired private INotifyMessageService notifyMessageService;

    /**
     * Defaults to empty; it is passed to the handle page and to signature computation.
     */
    @Value("${dingtalk.corp.id:}")
    private String corpId;

    @Autowired private IDingDingService dingDingService;
    /**
     * Used whenever a request omits an agent id, and then parsed with Long.valueOf, so it must be
     * configured as a number for those calls to work.
     */
    @Value("${dingtalk.default.agentid:}")
    private String defaultAgentId;

    /**
     * 发送钉钉消息
     */
    @PostMapping({"/api/restful/dd/sendDdNotify", "/api/restful/dd/sendNotify"})
    @ResponseBody
    public ResponseData sendDdMessage(@RequestBody NotifyVo notifyVo) throws Exception {
        // Rejects the request only when both are blank; a template code alone is enough, because
        // the template can supply the content.
        if(StrUtil.isBlank(notifyVo.getTemplateCode()) && StrUtil.isBlank(notifyVo.getContent())) {
            throw new Exception("消息内容不能为空！");
        }

        // Only content-only messages get the "dd" target type; a templated message keeps whatever
        // target type it was sent with, blank included.
        if(StrUtil.isBlank(notifyVo.getTemplateCode()) && StrUtil.isBlank(notifyVo.getTargetType())) {
            notifyVo.setTargetType("dd");
        }

        // Missing notify type and priority both default to "1".
        if(StrUtil.isBlank(notifyVo.getNotifyType())) {
            notifyVo.setNotifyType("1");
        }
        if(StrUtil.isBlank(notifyVo.getPriority())) {
            notifyVo.setPriority("1");
        }
        // Titles over 50 characters are cut to 50 and given "..." so a 60-character title becomes
        // 53 characters.
        if(StrUtil.isNotEmpty(notifyVo.getTitle()) && notifyVo.getTitle().length() > 50) {
            notifyVo.setTitle(notifyVo.getTitle().substring(0, 50) + "...");
        }

        notifyVo.setAsync(false); // 需要同步

        // Sends as "admin" rather than as the caller, and the returned record is read immediately
        // below.
        NotifyMessageRecord messageRecord = notifyMessageService.sendMessage(ExtensionRequestHelper.createExtensionServiceRequest("admin"), notifyVo);

        ResponseData responseData = new ResponseData(true);
        Map<String , Object> result = new HashMap<>(3);

        String notifyTaskId = messageRecord.getNotifyTaskId();
        // 钉钉任务Id为空且目标类型为uniapp时，返回消息记录Id
        if(StrUtil.isBlank(notifyTaskId) && "uniapp".contains(messageRecord.getTargetType())) {
            // contains checks whether the record's target type is a substring of "uniapp", so
            // "uniapp" and also "app" or "uni" take this branch and return the record id instead.
            notifyTaskId = String.valueOf(messageRecord.getId());
        }

        result.put("notifyTaskId", notifyTaskId);
        responseData.setRow(result);

        return responseData;
    }

    /**
     * 撤回钉钉消息
     */
    @GetMapping("/api/restful/dd/recallDdNotify")
    @ResponseBody
    public ResponseData recallDdMessage(@RequestParam Map<String, Object> params) throws Exception {
        // Values are cast to String, so parameters must arrive as strings; a missing key yields
        // "".
        String ddNotifyTaskId = (String) params.getOrDefault("notifyTaskId", "");
        String agentId = (String)params.getOrDefault("agentId", "");

        // Only the task id is required; a blank agent id falls back to defaultAgentId.
        if(StrUtil.isBlank(ddNotifyTaskId)) {
            throw new Exception("notifyTaskId字段不能为空！");
        }

        // Both ids go through Long.valueOf, so a non-numeric value throws NumberFormatException to
        // the caller.
        return dingDingService.recallTodoAndCopyNotify( StrUtil.isBlank(agentId) ? Long.valueOf(defaultAgentId) : Long.valueOf(agentId)  , Long.valueOf(ddNotifyTaskId));
    }

    /**
     * 撤回钉钉消息 Post
     */
    @PostMapping("/api/restful/dd/recallDdNotify")
    @ResponseBody
    public ResponseData recallDdMessagePost(@RequestBody Map<String, Object> params) throws Exception {
        // Reuses the GET logic on a JSON body; numeric JSON values would not be Strings and fail
        // the cast in recallDdMessage, so send ids as JSON strings.
        return recallDdMessage(params);
    }

    /**
     * 钉钉跳转地址
     */
    @GetMapping("/dd_handle.html")
    public ModelAndView ddHandle(HttpServletRequest httpRequest) {
        // The view is the base view path plus "/dd_handle", with the configured corpId exposed to
        // the page.
        ModelAndView view = new ModelAndView(getViewPath() + "/dd_handle");

        view.addObject("corpId", corpId);
        return view;
    }

    /**
     * 用于签名计算
     */
    @GetMapping({"/lcp/dd/getJsApiSignature", "/api/restful/dd/getJsApiSignature"})
    @ResponseBody
    public ResponseData getJsApiSignature(HttpServletRequest request, String url) throws Exception {
        JsApiSignatureVo jsApiSignatureVo = new JsApiSignatureVo();

        // The url is required because it is part of the signed data; agent id and corp id always
        // come from configuration, never from the request.
        if(StrUtil.isBlank(url)) {
            throw new Exception("url 参数不能为空");
        }

        jsApiSignatureVo.setUrl(url);
        jsApiSignatureVo.setAgentId(defaultAgentId);
        jsApiSignatureVo.setCorpId(corpId);

        return new ResponseData(dingDingService.getJsApiSignature(jsApiSignatureVo));
    }

    /**
     * 创建钉钉审批实例
     */
    @PostMapping("/api/restful/dd/process/instance/create")
    @ResponseBody
    public ResponseData createDdProcessInstance(HttpServletRequest request, @RequestBody DdProcessInst processInst) {
        // The request body is forwarded unchanged with the flag false, and the service's response
        // is returned as is.
        return dingDingService.createProcessInstance(processInst, false);
    }

    /**
     * 修改钉钉审批实例
     */
    @PostMapping("/api/restful/dd/process/instance/update")
    @ResponseBody
    public ResponseData updateDdProcessInstance(HttpServletRequest request, @RequestBody DdProcessInst processInst) {
        return dingDingService.updateProcessInstance(processInst, false);
    }

    /**
     * 创建钉钉审批任务
     */
    @PostMapping("/api/restful/dd/process/task/create")
    @ResponseBody
    public ResponseData createDdProcessTask(HttpServletRequest request, @RequestBody DdProcessTask processTask) {
        // The task is created first; no notification is sent if creation fails.
        ResponseData responseData = dingDingService.createProcessTask(processTask, false);
        // 推送钉钉工作通知
        if(responseData.isSuccess()) {
            NotifyVo notifyVo = new NotifyVo();
            // Type "copy", in any case, selects the copy template; every other type, null
            // included, gets the to-do template.
            if("copy".equalsIgnoreCase(processTask.getType())) {
                notifyVo.setTemplateCode("LCP_WFL_DD_COPY_NOTIFY");
            } else {
                notifyVo.setTemplateCode("LCP_WFL_DD_TODO_NOTIFY");
            }
            notifyVo.setPriority("1");
            // The recipient is the task's userName, passed as the employee codes.
            notifyVo.setEmployeeCodes(processTask.getUserName());

            notifyVo.setNotifyType("1");
            notifyVo.seteUrl(processTask.getUrl());
            // The title combines source system and task title, e.g. "OA" and "Leave" give "OA -
            // Leave".
            notifyVo.setTitle(processTask.getSourceSystemName() + " - " + processTask.getTitle());
            notifyVo.setHandlerUrl(processTask.isHandlerUrl());
            HashMap<String, String> params = processTask.getParams();

            // Puts customContent in as an empty string when absent; a null params map stays null.
            if(params != null && params.get("customContent") == null) {
                params.put("customContent", "");
            }
            // This is the same map modified above, so the added key is sent.
            notifyVo.setParams(processTask.getParams());

            notifyVo.setSourceSystem(processTask.getSourceSystemName());
            notifyVo.setAsync(false); // 需要同步

            try {
                NotifyMessageRecord messageRecord = notifyMessageService.sendMessage(ExtensionRequestHelper.createExtensionServiceRequest("admin"), notifyVo);
                // 回写工作通知Id
                List<DdProcessTask> ddProcessTaskList = (List<DdProcessTask>) responseData.getRows();
                for(DdProcessTask ddProcessTask : ddProcessTaskList) {
                    ddProcessTask.setDdNotifyTaskId(messageRecord.getNotifyTaskId());
                }

            }catch (CommonException e) {
                // Only CommonException is caught; the response stays successful, and only its
                // message reports that the notification failed.
                logger.error("创建钉钉待办任务接口发送待办通知失败", e);
                responseData.setMessage("发送待办通知失败");
            }
        }

        return responseData;
    }

    /**
     * 修改钉钉审批任务
     */
    @PostMapping("/api/restful/dd/process/task/update")
    @ResponseBody
    public ResponseData updateDdProcessTask(HttpServletRequest request, @RequestBody DdProcessTask processTask) {
        ResponseData responseData = dingDingService.updateProcessTask(processTask, false);
        // 发送成功且工作通知Id不是空,则推送工作通知撤回
        if(responseData.isSuccess() && StrUtil.isNotBlank(processTask.getDdNotifyTaskId())) {
            // Recall runs only after a successful update with a notify id; the task's agent id
            // wins over the default, and the recall response is ignored.
            dingDingService.recallTodoAndCopyNotify(processTask.getAgentId() == null ? Long.valueOf(defaultAgentId) : processTask.getAgentId() , Long.valueOf(processTask.getDdNotifyTaskId()));
        }
        return responseData;
    }

    /**
     * 获取待办列表
     */
    @GetMapping("/api/restful/dd/process/task/list")
    @ResponseBody
    public ResponseData queryDdProcessTaskList(HttpServletRequest request, @RequestParam(defaultValue = "0") Long page, @RequestParam(defaultValue = "50") Long pageSize, @RequestParam String employeeCode) throws Exception {
        // page is zero-based and is converted to an offset: page 2 with pageSize 50 starts at
        // record 100.
        OapiProcessWorkrecordTaskQueryResponse.PageResult pageResult = dingDingService.queryDdProcessTaskList(employeeCode, page * pageSize, pageSize, 0L);
        return new ResponseData(pageResult);
    }


    /**
     * 移除钉钉待办
     * @param employeeCode 员工号
     * @param businessKey 如果是all 则移除全部
     */
    @GetMapping("/api/restful/dd/process/task/remove")
    @ResponseBody
    public ResponseData removeDdProcessTaskList(HttpServletRequest request, @RequestParam String employeeCode, @RequestParam String businessKey, @RequestParam(required = false) String agentId) {
        // The client address comes from X-Real-IP, falling back to the remote host, and is used
        // only in the log lines.
        String ip = request.getHeader("X-Real-IP");
        if(StrUtil.isBlank(ip)) {
            ip = request.getRemoteHost();
        }
        String userAgent = request.getHeader("User-Agent");
        logger.info("[ip#{}][userAgent#{}]调用接口移除钉钉待办[employeeCode#{}][businessKey#{}][agentId#{}]", ip, userAgent, employeeCode, businessKey, agentId);

        // Starts as success, but each update below replaces it with the service's own response.
        ResponseData responseData = new ResponseData(true);
        if(StrUtil.isBlank(agentId)) {
            agentId = defaultAgentId;
        }

        // Pages of 50 over at most 10 iterations mean at most 500 to-dos are examined per call.
        Long count = 50L;
        // 分页查询钉钉待办，最多10页
        int removeCount = 0;
        // 完成任务是同意
        DdProcessTask processTask = new DdProcessTask();
        processTask.setAgentId(Long.valueOf(agentId));
        processTask.setStatus("COMPLETED");
        processTask.setResult("agree");

        for(int i = 0; i < 10; i++) {
            OapiProcessWorkrecordTaskQueryResponse.PageResult pageResult = null;

            try {
                // The offset is reduced by the number already completed so completed items leaving
                // the list do not cause skips: with 5 removed on page 0, page 1 starts at 45
                // instead of 50.
                pageResult = dingDingService.queryDdProcessTaskList(employeeCode, i * count - removeCount, count, 0L);
            }catch (Exception e) {
                // A query failure stops the scan and reports how many were already completed;
                // those completions stay in place.
                logger.error(e.getMessage(),e);
                responseData.setSuccess(false);
                responseData.setMessage("查询钉钉待办失败，已移除 " + removeCount + " 条待办数据");
                return responseData;
            }

            if(pageResult != null) {
                List<OapiProcessWorkrecordTaskQueryResponse.WorkRecordVo> workRecordVoList = pageResult.getList();
                // An empty page means nothing is left to scan.
                if(CollUtil.isEmpty(workRecordVoList)) {
                    break;
                }
                for(OapiProcessWorkrecordTaskQueryResponse.WorkRecordVo workRecordVo : workRecordVoList) {
                    // 跳过钉钉自带审批流的待办
                    if(workRecordVo.getUrl().startsWith("https://aflow.dingtalk.com/")) {
                        continue;
                    }

                    // "all", in any case, completes every remaining to-do except the skipped ones.
                    if("all".equalsIgnoreCase(businessKey)) {
                        processTask.setDdTaskId(Long.valueOf(workRecordVo.getTaskId()));
                        processTask.setDdProcessInstanceId(workRecordVo.getInstanceId());
                        responseData = dingDingService.updateProcessTask(processTask, false);
                        // The first failed update returns that service response immediately,
                        // without the removal count.
                        if(!responseData.isSuccess()) {
                            return responseData;
                        }
                        removeCount++;
                    }else {
                        List<OapiProcessWorkrecordTaskQueryResponse.FormItemVo> formItemVoList = workRecordVo.getForms();
                        for(OapiProcessWorkrecordTaskQueryResponse.FormItemVo formItemVo : formItemVoList) {
                            // A to-do matches when a form item titled "单据号码" has content equal to
                            // businessKey; each matching item triggers its own update and
                            // increment.
                            if("单据号码".equals(formItemVo.getTitle()) && businessKey.equals(formItemVo.getContent())) {
                                processTask.setDdTaskId(Long.valueOf(workRecordVo.getTaskId()));
                                processTask.setDdProcessInstanceId(workRecordVo.getInstanceId());
                                responseData = dingDingService.updateProcessTask(processTask, false);
                                if(!responseData.isSuccess()) {
                                    return responseData;
                                }
                                removeCount++;
                            }
                        }
                    }
                }

                // The scan stops on an explicit false hasMore or a short page; a null hasMore
                // alone does not stop it.
                if(Boolean.FALSE.equals(pageResult.getHasMore()) || workRecordVoList.size() < count) {
                    break;
                }
            }
        }

        logger.info("[ip#{}][userAgent#{}]调用接口移除钉钉待办[employeeCode#{}][businessKey#{}][agentId#{}][数量#{}]", ip, userAgent, employeeCode, businessKey, agentId, removeCount);

        // Finding nothing to remove is reported as a failure, not an empty success.
        if(removeCount == 0) {
            responseData.setSuccess(false);
            responseData.setMessage("没有匹配的数据！");
        }else {
            responseData.setMessage("成功移除 " + removeCount + " 条待办数据");
        }

        return responseData;
    }

}
