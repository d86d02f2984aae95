/*
 * Exposes HTTP endpoints over notification message records: paged and single queries, batch
 * updates, soft deletion, marking as read, direct sending, recall, a per-employee list with an
 * unread count, and DingTalk to-do recall. Each handler builds a request context from the servlet
 * request with createRequestContext. Most work goes to INotifyMessageRecordService.
 * NotifyMessageRecordMapper serves the unread count and the recall lookup, and IDingDingService
 * makes the DingTalk call. The handlers keep no state of their own; only the injected agent id is
 * shared.
 */
package com.elteto.lcp.notify.controllers;

import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.common.core.IExtensionRequest;
import com.elteto.lcp.common.exception.CommonException;
import com.elteto.lcp.dingding.service.IDingDingService;
import com.elteto.lcp.notify.dto.NotifyMessageRecord;
import com.elteto.lcp.notify.mapper.NotifyMessageRecordMapper;
import com.elteto.lcp.notify.service.INotifyMessageRecordService;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class NotifyMessageRecordController extends ExtensionBaseController {
    //初始化一个log对象
    public static final Logger log = LoggerFactory.getLogger(NotifyMessageRecordController.class);

    @Autowired
    private INotifyMessageRecordService service;
    @Autowired
    private NotifyMessageRecordMapper messageRecordMapper;
    @Autowired
    private IDingDingService dingDingService;
    /**
     * Empty when the property is missing; recallDdMessageByMessageRecord then returns without
     * calling DingTalk.
     */
    @Value("${dingtalk.default.agentid:}")
    private String defaultAgentId;


    /**
     * Filters are bound from request parameters into dto; paging defaults to page 1 with 10 rows.
     */
    @PostMapping(value = {"/lcp/notify/message/record/query"})
    @ResponseBody
    public ResponseData query(NotifyMessageRecord dto, @RequestParam(defaultValue = "1") int page,
                              @RequestParam(defaultValue = "10") int pageSize,
                              HttpServletRequest request) {
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.selectAllRecord(createExtensionRequestContext.getIRequest(), dto, page, pageSize));
    }

    @GetMapping(value = {"/lcp/notify/message/record/query/{id}"})
    @ResponseBody
    public ResponseData query(@PathVariable Long id, @RequestParam(defaultValue = "1") int page,
                              @RequestParam(defaultValue = "10") int pageSize,
                              HttpServletRequest request) {
        // page and pageSize are accepted but not used here. The record is wrapped in a one-element
        // list so the response matches the list query, and an unknown id yields a list holding
        // null.
        NotifyMessageRecord notifyMessageRecord = service.selectRecordById(id);
        List<NotifyMessageRecord> datas = new ArrayList<>(1);
        datas.add(notifyMessageRecord);
        return new ResponseData(datas);
    }

    @PostMapping({"/lcp/notify/message/record/submit"})
    @ResponseBody
    public ResponseData update(@RequestBody List<NotifyMessageRecord> dto,
                               BindingResult result,
                               HttpServletRequest request) throws Exception {
        // Validation runs before any write; on errors the service is never called and a failure
        // response carries the messages.
        getValidator().validate(dto, result);
        if (result.hasErrors()) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage(getErrorMessage(result, request));
            return responseData;
        }
        // 新增插入数据
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        return new ResponseData(service.batchUpdateRecord(createExtensionRequestContext.getIRequest(), dto));
    }

    @PostMapping({"/lcp/notify/message/record/remove"})
    @ResponseBody
    public ResponseData delete(HttpServletRequest request, @RequestBody List<NotifyMessageRecord> dto) {
        // Soft delete: each record is flagged as an update with isDelete "Y" rather than removed.
        // An empty list still reaches batchUpdate.
        for (NotifyMessageRecord messageRecord : dto) {
            messageRecord.set__status("update");
            messageRecord.setIsDelete("Y");
        }
        service.batchUpdate(createRequestContext(request), dto);
        return new ResponseData();
    }

    /**
     * 用户点击已阅读按钮，更新数据库已读状态
     *
     * @param request
     * @param id
     * @return
     */
    @GetMapping(value = {"/lcp/notify/message/record/updateRead/{id}"})
    @ResponseBody
    public ResponseData updateRead(@PathVariable Long id, HttpServletRequest request) {
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        // The service result is not checked; the response is true unless an exception escapes.
        service.updateRecordById(createExtensionRequestContext, id);
        return new ResponseData(true);
    }

    /**
     * 全部分为已读，更新数据库
     *
     * @param request
     * @return
     */
    @PostMapping({"/lcp/notify/message/record/updateRead/{targetType}"})
    @ResponseBody
    public ResponseData updateReadByTargetType(@PathVariable String targetType, HttpServletRequest request) {
        // Shares the updateRead/{...} path template with the GET handler above; Spring tells the
        // two apart by HTTP method.
        IExtensionRequest createExtensionRequestContext = createRequestContext(request);
        service.updateRecordByTargetType(createExtensionRequestContext, targetType);
        return new ResponseData(true);
    }

    @GetMapping(value = {"/lcp/notify/message/record/send/{id}"})
    @ResponseBody
    public ResponseData sendNotifyMessage(@PathVariable Long id, HttpServletRequest request) {
        IExtensionRequest requestContext = createRequestContext(request);
        // Sending reuses the stored record looked up by id, so nothing about the message comes
        // from the request itself.
        NotifyMessageRecord messageRecord = service.selectRecordById(id);
        service.sendMessageDirectly(messageRecord, requestContext);
        return new ResponseData(true);
    }

    @PostMapping({"/lcp/notify/message/record/recall"})
    @ResponseBody
    public ResponseData recallNotifyMessage(@RequestBody List<Long> ids, HttpServletRequest request) {
        IExtensionRequest requestContext = createRequestContext(request);
        // The ids arrive as a JSON array of numbers; the recall itself happens in the service.
        service.recallByIds(requestContext, ids);
        return new ResponseData(true);
    }

    @PostMapping({"/lcp/notify/message/record/myNotify"})
    @ResponseBody
    public ResponseData getEmployeeNotify(HttpServletRequest request, @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize, @RequestParam(defaultValue = "pc") String targetType) {
        IRequest requestContext = createRequestContext(request);
        // Only targetType is set on the filter; it defaults to "pc"
        // (NotifyConstant.TARGET_TYPE_PC), and the request context goes with it to the service.
        NotifyMessageRecord dto = new NotifyMessageRecord();
        dto.setTargetType(targetType);
        return new ResponseData(service.selectRecordsByEmp(requestContext, dto, page, pageSize));
    }

    @GetMapping({"/lcp/notify/message/record/unread/count"})
    @ResponseBody
    public ResponseData unreadMessageCount(HttpServletRequest request, @RequestParam(defaultValue = "pc") String targetType) {
        IRequest requestContext = createRequestContext(request);
        // Counts for the caller's employee code taken from the request context, so no employee is
        // named in the request.
        return new ResponseData(messageRecordMapper.unreadMessageCount(requestContext.getEmployeeCode(), targetType));
    }

    @PostMapping({"/lcp/notify/message/record/delete"})
    @ResponseBody
    public ResponseData deleteMessage(HttpServletRequest request, @RequestBody NotifyMessageRecord dto) throws CommonException {
        IRequest requestContext = createRequestContext(request);
        // Unlike the remove endpoint, this one takes a single record and lets any CommonException
        // from the service propagate.
        service.deleteMessage(requestContext, dto);
        return new ResponseData(true);
    }

    /**
     * 根据消息记录id，撤回钉钉待办和抄送。
     * @param params
     * @return
     * @throws Exception
     */
    @PostMapping({"/lcp/notify/message/record/recallDdNotifyByRecordId"})
    @ResponseBody
    public ResponseData recallDdMessageByMessageRecord(@RequestBody Map<String, Object> params) throws Exception {
        // The id must arrive as a JSON string: a number fails the String cast, and a missing key
        // gives "", which Long.parseLong rejects with NumberFormatException. Both failures escape
        // the method.
        String lcpMessageRecordId = (String) params.getOrDefault("lcpMessageRecordId", "");
        NotifyMessageRecord messageRecord = messageRecordMapper.selectRecordById(Long.parseLong(lcpMessageRecordId));
        // An unknown record is logged and still reported as success.
        if(messageRecord == null){
            // StrUtil.format gets no arguments and returns the template with {} intact, which
            // SLF4J then fills from the trailing arguments.
            log.warn(StrUtil.format("取消消息通知撤回：messageRecord为空。lcpMessageRecordId：{}"), lcpMessageRecordId);
            return new ResponseData(true);
        }
        // Without a DingTalk task id on the record or a configured agent id, the DingTalk call is
        // skipped and a plain ResponseData is returned.
        if(StrUtil.isBlank(messageRecord.getNotifyTaskId()) || StrUtil.isBlank(defaultAgentId) ){
            log.warn(StrUtil.format("取消消息通知撤回，agentId：{}，notifyTaskId：{}"), defaultAgentId,messageRecord.getNotifyTaskId());
            return new ResponseData();
        }
        // Both values are parsed as Long, so a non-numeric agent id or task id throws
        // NumberFormatException. The DingTalk service's ResponseData is returned as is.
        return dingDingService.recallTodoAndCopyNotify(Long.valueOf(defaultAgentId),Long.valueOf(messageRecord.getNotifyTaskId()));
    }

    @GetMapping(value = {"/notify/notify.html"})
    public ModelAndView getQueryResult(HttpServletRequest httpRequest) {
        // The view name is built from the base controller's view path.
        return new ModelAndView(getViewPath() + "/notify/notify");
    }
}
