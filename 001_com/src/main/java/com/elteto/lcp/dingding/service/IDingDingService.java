/*
 * Declares the DingTalk integration, which covers access tokens and JS-API signatures, work and
 * group messages in sync and async forms, user and department-relation lookups, and OA approval
 * templates, instances and tasks. It also declares the handling of recalls and completion notices.
 * Its generic execute overloads wrap any Taobao SDK request, and the longer ones add a record id,
 * a source, a source id and a source number. DdServiceRecordServiceImpl replays a stored call
 * through the two-argument execute. SERVICE_EXECUTE_DESCRIPTION lets a caller attach a note to the
 * next execute on the same thread, and the caller must remove it afterwards.
 */
package com.elteto.lcp.dingding.service;

import com.dingtalk.api.response.OapiMessageCorpconversationAsyncsendV2Response;
import com.dingtalk.api.response.OapiProcessWorkrecordTaskQueryResponse;
import com.dingtalk.api.response.OapiUserGetResponse;
import com.elteto.lcp.common.vo.DingVo;
import com.elteto.lcp.dingding.dto.DdDeptRelation;
import com.elteto.lcp.dingding.dto.DdNotifyMapper;
import com.elteto.lcp.dingding.dto.DdProcessInst;
import com.elteto.lcp.dingding.dto.DdProcessTask;
import com.elteto.lcp.dingding.dto.JsApiSignatureVo;
import com.elteto.lcp.notify.dto.NotifyMessageRecord;
import com.zennomex.hap.system.dto.ResponseData;
import com.taobao.api.TaobaoRequest;
import com.taobao.api.TaobaoResponse;

import java.util.List;
import java.util.Map;

/**
 * Fields declared in an interface are implicitly public static final, so the form labels and the
 * ThreadLocal are shared by every implementation and caller in the JVM.
 */
public interface IDingDingService {

    /**
     * Approval template form label for the business document number.
     */
    String PROCESS_TEMPLATE_FORM_LABEL_BIZ = "单据号码";
    /**
     * Approval template form label for the application time.
     */
    String PROCESS_TEMPLATE_FORM_LABEL_START_TIME = "申请时间";
    /**
     * Approval template form label for the applicant.
     */
    String PROCESS_TEMPLATE_FORM_LABEL_START_USER = "申请人";

    /**
     * 服务执行结果描述
     */
    ThreadLocal<String> SERVICE_EXECUTE_DESCRIPTION = new ThreadLocal<>();

    /**
     * 获取token
     *
     * @return token
     */
    String getAccessToken();

    /**
     * 获取钉钉签名
     *
     * @param signature signature
     * @return 返回值
     */
    JsApiSignatureVo getJsApiSignature(JsApiSignatureVo signature) throws Exception;

    /**
     * 企业消息
     */
    OapiMessageCorpconversationAsyncsendV2Response sendWorkMsg(NotifyMessageRecord msg);

    /**
     * 企业消息
     */
    void sendWorkMsgAsync(NotifyMessageRecord msg);

    /**
     * 群消息
     */
    void sendWebHookMsg(NotifyMessageRecord msg);

    /**
     * 群消息，异步
     */
    void sendWebHookMsgAsync(NotifyMessageRecord msg);

    /**
     * 根据工号获取功能
     *
     * @param workNumber 工号
     * @return 工号对应的功能集合
     */
    List<DingVo> getFunctionByEmployeeCode(String workNumber, String companyCode);

    /**
     * 查询用户信息
     *
     * @param userId 用户ID
     * @return 用户信息
     */
    OapiUserGetResponse queryUserInfo(String userId);

    /**
     * 钉钉接口统一调用方法
     *
     * @param method  钉钉接口方法名
     * @param request 请求对象
     * @return response
     */
    <T extends TaobaoResponse> T execute(String method, TaobaoRequest<T> request);

    /**
     * 钉钉接口统一调用方法
     *
     * @param method   钉钉接口方法名
     * @param request  请求对象
     * @param recordId 记录ID
     * @return response
     */
    <T extends TaobaoResponse> T execute(String method, TaobaoRequest<T> request, String recordId, String source);

    <T extends TaobaoResponse> T execute(String method, TaobaoRequest<T> request, String recordId, String source, String sourceId);

    <T extends TaobaoResponse> T execute(String method, TaobaoRequest<T> request, String recordId, String source, String sourceId, String sourceNo);

    /**
     * 查询钉钉，系统部门关联关系
     *
     * @return 钉钉，系统部门关联关系
     */
    List<DdDeptRelation> queryDdDeptRelationList(DdDeptRelation weChatDeptRelation, int page, int size);

    /**
     * 查询钉钉，系统部门关联关系
     *
     * @return 钉钉，系统部门关联关系
     */
    List<DdDeptRelation> queryAllDdDeptRelation();

    /**
     * 查询钉钉，系统部门关联关系是否存在
     *
     * @param weChatDeptRelation 条件
     * @return 结果
     */
    DdDeptRelation queryDdDeptRelation(DdDeptRelation weChatDeptRelation);

    /**
     * 钉钉创建流程模板
     */
    String createProcessTemplate(Long deliverId);

    /**
     * 钉钉创建流程实例
     */
    ResponseData createProcessInstance(DdProcessInst processInst, boolean isRetry);

    /**
     * 钉钉更新流程实例
     */
    ResponseData updateProcessInstance(DdProcessInst processInst, boolean isRetry);

    /**
     * 钉钉创建流程待办任务
     */
    ResponseData createProcessTask(DdProcessTask task, boolean isRetry);

    /**
     * 钉钉更新流程待办任务
     */
    ResponseData updateProcessTask(DdProcessTask task, boolean isRetry);

    /**
     * 创建抄送任务
     */
    ResponseData updateProcessCopyTask(DdProcessTask task, boolean isRetry);

    /**
     * 监听rabbitMQ队列，调用钉钉OA撤回接口,并更改钉钉待办任务状态和做完成通知
     *
     * @param taskId        任务ID
     * @param processInstId 实例ID
     */
    ResponseData recallTodoAndCopyNotify(Long taskId, Long processInstId);

    /**
     * Unlike the other recall methods, this one takes a whole callback notification mapping rather
     * than task or instance ids.
     */
    void recallNotifyToPcClientMq(DdNotifyMapper mapper);

    /**
     * The task and instance ids are strings here, unlike the Long ids of the recall methods.
     * bizAction names the action, and actionResultMap carries string key and value pairs for its
     * result.
     */
    void sendTodoCompleteNotify(String dingTaskId, String processInstId, String bizAction, Map<String, String> actionResultMap);

    /**
     * 监听rabbitMQ队列，调用钉钉OA撤回接口,并做通知服务的本地消息撤回
     */
    ResponseData recallNotify(Long taskId, Long processInstId);

    /**
     * 监听PC端撤回消息队列接收由通用的web回调通过撤回按钮显示的审批记录与钉钉待办撤回接口报错的数据，进行本地化钉钉待办撤回处理
     */
    void recallTodoAndNotify(String processInstId, String remark);

    /**
     * 监听PC端撤回消息队列接收由通用的web回调通过撤回按钮显示的审批记录与钉钉抄送撤回接口报错的数据，进行本地化钉钉抄送撤回处理
     */
    void recallCopyAndNotify(String processInstId, String remark);

    /**
     * 监听PC端撤回消息队列接收由通用的web回调通过撤回按钮显示的审批记录与钉钉暂停接口报错的数据，进行暂停撤回 处理
     */
    void recallSuspendNotify(String processInstId);

    /**
     * 查询某审批实例下的待办任务
     */
    OapiProcessWorkrecordTaskQueryResponse.PageResult queryDdProcessTaskList(String processInstId, Long userId, Long offset, Long size) throws Exception;
}
