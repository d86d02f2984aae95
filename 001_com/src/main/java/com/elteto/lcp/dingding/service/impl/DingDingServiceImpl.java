/*
 * Wraps DingTalk open-platform calls: it caches the access token and JS-API ticket in Redis, sends
 * work notifications and robot webhook messages, and keeps DingTalk workflow templates, process
 * instances and tasks in step with local tables. Most remote calls go through the private
 * seven-argument execute, which either uses a token from getAccessToken or an explicit key and
 * secret. Each call writes one DdServiceRecord audit row in a finally block. sendWorkMsg stores
 * the returned DingTalk task id in a notify-mapper table with status "0", and the recall methods
 * later read those rows, recall the messages and set the status to "1". Process instance and task
 * methods called with saveData true look up or store the DingTalk ids locally, so that later
 * updates can find them.
 */
package com.elteto.lcp.dingding.service.impl;

import cn.hutool.core.codec.Base64Decoder;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.RandomUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dingtalk.api.DefaultDingTalkClient;
import com.dingtalk.api.DingTalkClient;
import com.dingtalk.api.request.OapiGetJsapiTicketRequest;
import com.dingtalk.api.request.OapiGettokenRequest;
import com.dingtalk.api.request.OapiMessageCorpconversationAsyncsendV2Request;
import com.dingtalk.api.request.OapiMessageCorpconversationRecallRequest;
import com.dingtalk.api.request.OapiProcessSaveRequest;
import com.dingtalk.api.request.OapiProcessWorkrecordCreateRequest;
import com.dingtalk.api.request.OapiProcessWorkrecordTaskCreateRequest;
import com.dingtalk.api.request.OapiProcessWorkrecordTaskQueryRequest;
import com.dingtalk.api.request.OapiProcessWorkrecordTaskUpdateRequest;
import com.dingtalk.api.request.OapiProcessWorkrecordUpdateRequest;
import com.dingtalk.api.request.OapiRobotSendRequest;
import com.dingtalk.api.request.OapiUserGetRequest;
import com.dingtalk.api.response.OapiGetJsapiTicketResponse;
import com.dingtalk.api.response.OapiGettokenResponse;
import com.dingtalk.api.response.OapiMessageCorpconversationAsyncsendV2Response;
import com.dingtalk.api.response.OapiMessageCorpconversationRecallResponse;
import com.dingtalk.api.response.OapiProcessSaveResponse;
import com.dingtalk.api.response.OapiProcessWorkrecordCreateResponse;
import com.dingtalk.api.response.OapiProcessWorkrecordTaskCreateResponse;
import com.dingtalk.api.response.OapiProcessWorkrecordTaskQueryResponse;
import com.dingtalk.api.response.OapiProcessWorkrecordTaskUpdateResponse;
import com.dingtalk.api.response.OapiProcessWorkrecordUpdateResponse;
import com.dingtalk.api.response.OapiRobotSendResponse;
import com.dingtalk.api.response.OapiUserGetResponse;
import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.mapper.DingDingMapper;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.vo.DingVo;
import com.elteto.lcp.dingding.dto.DdDeptRelation;
import com.elteto.lcp.dingding.dto.DdNotifyMapper;
import com.elteto.lcp.dingding.dto.DdProcessInst;
import com.elteto.lcp.dingding.dto.DdProcessTask;
import com.elteto.lcp.dingding.dto.DdProcessTemplate;
import com.elteto.lcp.dingding.dto.DdServiceRecord;
import com.elteto.lcp.dingding.dto.JsApiSignatureVo;
import com.elteto.lcp.dingding.exception.DdServiceException;
import com.elteto.lcp.dingding.mapper.DdNotifyMapperMapper;
import com.elteto.lcp.dingding.mapper.DdProcessInstMapper;
import com.elteto.lcp.dingding.mapper.DdProcessTaskMapper;
import com.elteto.lcp.dingding.mapper.DdProcessTemplateMapper;
import com.elteto.lcp.dingding.mapper.DdServiceRecordMapper;
import com.elteto.lcp.dingding.service.IDdNotifyMapperService;
import com.elteto.lcp.dingding.service.IDdProcessInstService;
import com.elteto.lcp.dingding.service.IDingDingService;
import com.elteto.lcp.mq.producer.ComfirmCallBack;
import com.elteto.lcp.mq.producer.RabbitMqProducer;
import com.elteto.lcp.mq.vo.RabbitMqVo;
import com.elteto.lcp.notify.dto.NotifyMessageRecord;
import com.elteto.lcp.notify.dto.NotifyTemplate;
import com.elteto.lcp.notify.service.INotifyMessageRecordService;
import com.elteto.lcp.notify.service.INotifyTemplateService;
import com.elteto.lcp.notify.vo.PcClientVo;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.RateLimiter;
import com.zennomex.hap.account.dto.Role;
import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.account.mapper.RoleMapper;
import com.zennomex.hap.account.service.IUserService;
import com.zennomex.hap.core.impl.RequestHelper;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.mapper.EmployeeMapper;
import com.zennomex.hap.hr.service.IEmployeeService;
import com.zennomex.hap.system.dto.ResponseData;
import com.taobao.api.ApiException;
import com.taobao.api.TaobaoRequest;
import com.taobao.api.TaobaoResponse;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

@Service
public class DingDingServiceImpl implements IDingDingService {

    private Logger logger = LoggerFactory.getLogger(DingDingServiceImpl.class);

    /**
     * Redis key for the cached access token, written with a 6900-second expiry. If this key or the
     * ticket key is blank, getAccessToken refreshes both.
     */
    private static final String ACCESS_TOKEN_REDIS_KEY = "LCP_DD_ACCESS_TOKEN";

    /**
     * Redis key for the JS-API ticket. getJsApiSignature reads it right after getAccessToken,
     * which is why a missing ticket alone also forces a token refresh.
     */
    private static final String JS_TICKET_REDIS_KEY = "LCP_DD_JS_TICKET";

    /**
     * Relative path that is appended straight onto portalAddress with no separator added, so the
     * configured address must end with its own trailing separator.
     */
    public static final String URL_QUERY_DD_DEPT_RELATION = "api/public/dingding/dept/relation/list";

    /**
     * Component name shared by all three form fields that createProcessTemplate defines.
     */
    public static final String COMPONENT_TEXT_FIELD = "TextField";

    public static final String DD_CALL_FAILED_MSG = "钉钉接口调用失败";

    /**
     * Log message used by the three recall loops when recalling one notification throws; the loop
     * logs it and moves on to the next row.
     */
    public static final String DD_CALLBACK_NOTIFY_EXCEPTION = "撤回消息通知异常！";

    @Value("${dingtalk.app.key}")
    private String appKey;

    @Value("${dingtalk.app.secret}")
    private String appSecret;

    @Value("${sys.webroot.url}")
    private String systemUrl;

    @Value("${portal.address}")
    private String portalAddress;

    /**
     * Defaults to empty. Every method that falls back to it passes it to Long.valueOf, so any call
     * without an explicit agent id needs this set to a number, or NumberFormatException is thrown.
     */
    @Value("${dingtalk.default.agentid:}")
    private String defaultAgentId;

    @Value("${sys.name:}")
    private String sysName;

    /**
     * Permits per second for sendWorkMsgAsync. It is applied lazily to rateLimiter on the first
     * async send, not at startup.
     */
    @Value("${dingtalk.notify.rate.limit:10}")
    private double rateLimit;

    @Autowired
    private DdServiceRecordMapper ddServiceRecordMapper;

    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    @Autowired
    private IUserService userService;

    @Autowired
    private RoleMapper roleMapper;

    @Autowired
    private DingDingMapper dingDingMapper;


    @Autowired
    private ThreadPoolTaskExecutor taskExecutor;

    @Autowired
    private IEmployeeService employeeService;

    @Autowired
    private DdProcessTemplateMapper processTemplateMapper;

    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @Autowired
    private IDdProcessInstService processInstService;

    @Autowired
    private DdProcessInstMapper processInstMapper;

    @Autowired
    private DdProcessTaskMapper processTaskMapper;

    @Autowired
    private IDdNotifyMapperService notifyMapperService;

    @Autowired
    private DdNotifyMapperMapper notifyMapperMapper;

    @Autowired
    private INotifyMessageRecordService messageRecordService;

    @Autowired
    private INotifyTemplateService templateService;
    @Autowired
    private EmployeeMapper employeeMapper;


    /**
     * 限定消息发送频率
     */
    private RateLimiter rateLimiter = RateLimiter.create(10);

    /**
     * 限定token刷新频率
     */
    private RateLimiter tokenRateLimiter = RateLimiter.create(10);


    @Autowired
    private RabbitMqProducer rabbitMqProducer;
    
    /**
     * Exchange used, together with a fixed routing key, by sendTodoCompleteNotify.
     */
    @Value("${rabbit.mq.exchange}")
    private String exchange;

    /**
     * Default source-system code for MQ messages; a caller can override it per call through the
     * paramMap entry "systemCode".
     */
    @Value("${sys.code}")
    private String systemCode;
    
    /**
     * Uses a double-checked refresh. The fast path returns the cached token when both cached
     * values are present. Otherwise the caller passes the rate limiter, checks Redis again, and
     * only then fetches a new token and, through getJsTicket, a new ticket.
     */
    @Override
    public String getAccessToken() {
        String accessToken = redisTemplate.opsForValue().get(ACCESS_TOKEN_REDIS_KEY);
        String jsTicket = redisTemplate.opsForValue().get(JS_TICKET_REDIS_KEY);

        // A blank ticket counts as a cache miss even when the token is still there, so the token
        // and ticket are always repopulated together.
        boolean refresh = StringUtils.isBlank(accessToken) || StringUtils.isBlank(jsTicket);
        if (!refresh) {
            return accessToken;
        }

        // Lets at most 10 refresh attempts per second proceed. The second read of Redis below lets
        // a caller that had to wait reuse a token that another caller stored in the meantime,
        // instead of fetching again.
        tokenRateLimiter.acquire();

        accessToken = redisTemplate.opsForValue().get(ACCESS_TOKEN_REDIS_KEY);
        jsTicket = redisTemplate.opsForValue().get(JS_TICKET_REDIS_KEY);
        if (StringUtils.isNotBlank(accessToken) && StringUtils.isNotBlank(jsTicket)) {
            return accessToken;
        }

        // The audit row starts as success and becomes failed on each error path. It is inserted in
        // finally, so one row is written whether the call returns or throws.
        DdServiceRecord ddServiceRecord = new DdServiceRecord();
        ddServiceRecord.setServiceUrl("https://oapi.dingtalk.com/gettoken");
        ddServiceRecord.setHttpMethod("GET");
        ddServiceRecord.setStatus("success");

        DingTalkClient client = new DefaultDingTalkClient("https://oapi.dingtalk.com/gettoken");
        OapiGettokenRequest request = new OapiGettokenRequest();
        request.setAppkey(appKey);
        request.setAppsecret(appSecret);
        request.setHttpMethod("GET");
        logger.debug("[获取access_token]");

        try {
            ddServiceRecord.setRequestJson(JSONUtil.toJsonStr(request));
            OapiGettokenResponse response = client.execute(request);
            ddServiceRecord.setResponseJson(JSONUtil.toJsonStr(response));

            // On failure the record is inserted once, in the finally block.
            if (!response.isSuccess()) {
                ddServiceRecord.setStatus("failed");
                ddServiceRecord.setDescription(response.getMsg());
                logger.debug("[获取access_token#失败#{}]", response.getErrmsg());
                throw new DdServiceException(response.getErrmsg());
            }
            accessToken = response.getAccessToken();
            // Caches the token for 6900 seconds (1 h 55 min) under the shared key, so later calls
            // take the fast path until it expires.
            redisTemplate.opsForValue().set(ACCESS_TOKEN_REDIS_KEY, accessToken, 6900, TimeUnit.SECONDS);
            logger.debug("[获取access_token#成功]");

            // Fetches the ticket with the new token straight away. If this throws, the token stays
            // cached and its own audit row is still written as success before the exception
            // propagates.
            getJsTicket(accessToken);

        } catch (ApiException e) {
            ddServiceRecord.setStatus("failed");
            ddServiceRecord.setDescription(e.getErrMsg());
            throw new DdServiceException(e);
        } finally {
            ddServiceRecordMapper.insertSelective(ddServiceRecord);
        }

        return accessToken;
    }

    /**
     * Takes the token as an argument instead of reading Redis. It stores the ticket in Redis, and
     * that stored value is what getJsApiSignature reads; getAccessToken ignores the return value.
     */
    private String getJsTicket(String accessToken) {
        DdServiceRecord ddServiceRecord = new DdServiceRecord();
        ddServiceRecord.setServiceUrl("https://oapi.dingtalk.com/get_jsapi_ticket");
        ddServiceRecord.setHttpMethod("GET");
        ddServiceRecord.setStatus("success");

        DingTalkClient client = new DefaultDingTalkClient("https://oapi.dingtalk.com/get_jsapi_ticket");
        OapiGetJsapiTicketRequest request = new OapiGetJsapiTicketRequest();
        request.setTopHttpMethod("GET");
        logger.debug("[获取js_ticket]");

        String jsTicket = "";
        try {
            ddServiceRecord.setRequestJson(JSONUtil.toJsonStr(request));
            OapiGetJsapiTicketResponse response = client.execute(request, accessToken);

            ddServiceRecord.setResponseJson(JSONUtil.toJsonStr(response));

            if (!response.isSuccess()) {
                ddServiceRecord.setStatus("failed");
                ddServiceRecord.setDescription(response.getMsg());
                // As in getAccessToken, a failed response is persisted once, in finally.
                logger.debug("[获取js_ticket#失败#{}]", response.getErrmsg());
                throw new DdServiceException(response.getErrmsg());
            }

            jsTicket = response.getTicket();
            // Uses the same 6900-second expiry as the token, so both keys usually lapse together
            // and one refresh restores both.
            redisTemplate.opsForValue().set(JS_TICKET_REDIS_KEY, jsTicket, 6900L, TimeUnit.SECONDS);
            logger.debug("[获取js_ticket#成功]");
        } catch (ApiException e) {
            ddServiceRecord.setStatus("failed");
            ddServiceRecord.setDescription(e.getErrMsg());
            throw new DdServiceException(e);
        } finally {
            ddServiceRecordMapper.insertSelective(ddServiceRecord);
        }
        return jsTicket;
    }

    /**
     * Builds a JS-API config signature: the SHA-1 hex digest of jsapi_ticket, noncestr, timestamp
     * and url joined as key=value pairs with "&", in that fixed order. getAccessToken runs first
     * so that the ticket is in Redis.
     */
    @Override
    public JsApiSignatureVo getJsApiSignature(JsApiSignatureVo apiSignatureVo) throws Exception {
        getAccessToken();
        String jsTicket = redisTemplate.opsForValue().get(JS_TICKET_REDIS_KEY);
        // The nonce is 12 random characters and the timestamp is in whole seconds; for example
        // 1234567 ms becomes 1234 s through integer division.
        apiSignatureVo.setNonce(RandomUtil.randomString(12));
        apiSignatureVo.setTimeStamp(System.currentTimeMillis() / 1000);
        // The url comes from the caller and is used as is, with no encoding, so it must arrive
        // exactly as it should be signed.
        String plainTex = "jsapi_ticket=" + jsTicket + "&noncestr=" + apiSignatureVo.getNonce()
                + "&timestamp=" + apiSignatureVo.getTimeStamp() + "&url=" + apiSignatureVo.getUrl();
        MessageDigest crypt = MessageDigest.getInstance("SHA-1");
        crypt.reset();
        crypt.update(plainTex.getBytes(StandardCharsets.UTF_8));
        // "%02x" on each Byte gives two lowercase hex digits, treating negative bytes as unsigned.
        // For example, 10 gives "0a" and -1 gives "ff", so the 20-byte digest always becomes 40
        // characters.
        Formatter formatter = new Formatter();
        for (byte b : crypt.digest()) {
            formatter.format("%02x", b);
        }
        apiSignatureVo.setSignature(formatter.toString());
        formatter.close();
        return apiSignatureVo;
    }

    /**
     * Sends a work notification. It builds an action card with buttons when a detail URL is set
     * and plain markdown otherwise. On success it writes the DingTalk task id back to
     * messageRecord, updates the log row and saves the recall mapping. It also changes the passed
     * record's agentId and notifyTaskId.
     */
    @Override
    public OapiMessageCorpconversationAsyncsendV2Response sendWorkMsg(NotifyMessageRecord messageRecord) {
        // Fails only when both the record's agent id and the configured default are blank. A
        // non-blank record value always wins over the default.
        if (StringUtils.isBlank(messageRecord.getAgentId()) && StringUtils.isBlank(defaultAgentId)) {
            throw new DdServiceException("[发送钉钉消息必须指定agentId]");
        }
        if (StringUtils.isBlank(messageRecord.getAgentId())) {
            messageRecord.setAgentId(defaultAgentId);
        }

        OapiMessageCorpconversationAsyncsendV2Request request = new OapiMessageCorpconversationAsyncsendV2Request();
        request.setAgentId(Long.valueOf(messageRecord.getAgentId()));
        // employeeCodes is sent as the DingTalk user id list, a comma-separated string; the
        // success log splits it on "," to count recipients.
        request.setUseridList(messageRecord.getEmployeeCodes());
        request.setHttpMethod("POST");
        OapiMessageCorpconversationAsyncsendV2Request.Msg msg = new OapiMessageCorpconversationAsyncsendV2Request.Msg();
        if (StrUtil.isNotBlank(messageRecord.geteUrl())) {
            msg.setMsgtype("action_card");
            OapiMessageCorpconversationAsyncsendV2Request.ActionCard actionCard = new OapiMessageCorpconversationAsyncsendV2Request.ActionCard();
            actionCard.setTitle(messageRecord.getTitle());
            actionCard.setMarkdown("#### " + messageRecord.getTitle() + "\n" + messageRecord.getMobileContent());
            actionCard.setBtnOrientation("1");
            OapiMessageCorpconversationAsyncsendV2Request.BtnJsonList btnMobile = new OapiMessageCorpconversationAsyncsendV2Request.BtnJsonList();
            btnMobile.setTitle("查看详情");
            String mbUrl = messageRecord.geteUrl();
            // Appends the record id to the link. For example, with id 5, "a?b=1" becomes
            // "a?b=1&lcpMessageRecordId=5", or "a?b=1*lcpMessageRecordId=5" when handlerUrl is
            // set, and "a" with no query becomes "a?lcpMessageRecordId=5".
            if (mbUrl.contains("?")) {
                if (messageRecord.isHandlerUrl()) {
                    mbUrl = mbUrl + "*";
                } else {
                    mbUrl = mbUrl + "&";
                }
                mbUrl = mbUrl + "lcpMessageRecordId=" + messageRecord.getId();
            } else {
                mbUrl = mbUrl + "?lcpMessageRecordId=" + messageRecord.getId();
            }
            // 处理PC访问地址
            if (messageRecord.isHandlerUrl()) {
                // The whole mobile link is encoded into the url parameter of dd_handle.html under
                // systemUrl, which is concatenated directly and so needs its trailing separator.
                // The showInPc and showInMobile flags are added only when false, and pcUrl only
                // when non-blank, each as its own encoded parameter.
                mbUrl = systemUrl + "dd_handle.html?url=" + URLUtil.encodeAll(mbUrl);
                if (!messageRecord.isShowInPc()) {
                    mbUrl += "&showInPc=false";
                }
                if (!messageRecord.isShowInMobile()) {
                    mbUrl += "&showInMobile=false";
                }
                if (StrUtil.isNotBlank(messageRecord.getPcUrl())) {
                    mbUrl += "&pcUrl=" + URLUtil.encodeAll(messageRecord.getPcUrl());
                }
            }

            btnMobile.setActionUrl(mbUrl);

            // Capacity 2: the detail button plus the optional read button.
            List<OapiMessageCorpconversationAsyncsendV2Request.BtnJsonList> btnJsonList = new ArrayList<>(2);
            btnJsonList.add(btnMobile);

            if (messageRecord.getTemplateCode().equals("LCP_WFL_DD_TODO_NOTIFY")
                    || messageRecord.getTemplateCode().equals("LCP_WFL_DD_COPY_NOTIFY")
                    || messageRecord.getTemplateCode().equals("LCP_WFL_DD_TODO_URGE_NOTIFY")) {
                btnMobile.setTitle("办理");
                if (messageRecord.getTemplateCode().equals("LCP_WFL_DD_COPY_NOTIFY")) {
                    btnMobile.setTitle("查看");
                }
            }

            // 抄送、申请处理中、申请结束需要设置已阅按钮
            if (messageRecord.getTemplateCode().equals("LCP_WFL_DD_COPY_NOTIFY")
                    || messageRecord.getTemplateCode().equals("LCP_WFL_DD_APPLY_PROCESS_NOTIFY")
                    || messageRecord.getTemplateCode().equals("LCP_WFL_DD_APPLY_FINISH_NOTIFY")) {
                // The read button points at the message-read page. StrUtil.format fills the {}
                // slots in order: systemUrl, the page path, the record id and the template code.
                OapiMessageCorpconversationAsyncsendV2Request.BtnJsonList readBtn = new OapiMessageCorpconversationAsyncsendV2Request.BtnJsonList();
                readBtn.setTitle("已阅");
                readBtn.setActionUrl(StrUtil.format("{}{}?lcpMessageRecordId={}&templateCode={}", systemUrl,
                        "dingding/dd_message_read.html", messageRecord.getId(), messageRecord.getTemplateCode()));

                btnJsonList.add(readBtn);
            }

            actionCard.setBtnJsonList(btnJsonList);
            msg.setActionCard(actionCard);
        } else {
            // Without a link, the message is markdown: the title as a level-4 heading, a newline,
            // then the mobile content, which is the same layout the action card uses.
            msg.setMsgtype("markdown");
            OapiMessageCorpconversationAsyncsendV2Request.Markdown markdown = new OapiMessageCorpconversationAsyncsendV2Request.Markdown();
            markdown.setTitle(messageRecord.getTitle());
            markdown.setText("#### " + messageRecord.getTitle() + "\n" + messageRecord.getMobileContent());
            msg.setMarkdown(markdown);
        }

        request.setMsg(msg);

        // Goes through the token-based execute. A DingTalk error code comes back as a normal
        // response, so only isSuccess decides whether the task id is saved. SDK errors are thrown
        // as DdServiceException.
        OapiMessageCorpconversationAsyncsendV2Response response = execute(
                "https://oapi.dingtalk.com/topapi/message/corpconversation/asyncsend_v2", request);
        if (response.isSuccess()) {
            // Counts recipients by splitting on commas; for example "u1,u2,u3" logs 3.
            logger.debug("[钉钉发送工作通知成功][发送用户数#{}]", messageRecord.getEmployeeCodes().split(",").length);
            messageRecord.setNotifyTaskId(String.valueOf(response.getTaskId()));

            // 更新推送日志中task_id
            NotifyMessageRecord updateRecord = new NotifyMessageRecord();
            // The update object carries only the id and the new task id, so the selective update
            // writes just the task id and leaves the other columns of the log row untouched.
            updateRecord.setId(messageRecord.getId());
            updateRecord.setNotifyTaskId(String.valueOf(response.getTaskId()));
            messageRecordService.updateByPrimaryKeySelective(
                    ExtensionRequestHelper.createExtensionServiceRequest("admin"), updateRecord);

            // 保存消息通知映射关系
            saveDdNotifyMapper(messageRecord, response.getTaskId());
        }

        return response;
    }

    /**
     * Records a recall mapping only for messages tied to a process instance whose template code is
     * one of the four keys below. Status "0" marks the message as not yet recalled; the recall
     * methods query on that status.
     */
    private void saveDdNotifyMapper(NotifyMessageRecord messageRecord, Long notifyTaskId) {
        if (StrUtil.isBlank(messageRecord.getProcessInstanceId())) {
            return;
        }
        // 允许被撤回的消息：待办、抄送、督办、挂起
        Map<String, String> notifyTypeMap = new HashMap<>(4);
        notifyTypeMap.put("LCP_WFL_DD_TODO_NOTIFY", "todo");
        notifyTypeMap.put("LCP_WFL_DD_COPY_NOTIFY", "copy");
        notifyTypeMap.put("LCP_WFL_DD_TODO_URGE_NOTIFY", "urge");
        notifyTypeMap.put("LCP_WFL_DD_SUSPEND_NOTIFY", "suspend");

        if (notifyTypeMap.get(messageRecord.getTemplateCode()) != null) {
            DdNotifyMapper notifyMapper = new DdNotifyMapper();
            notifyMapper.setId(primaryKeyService.generateSnowId());
            notifyMapper.setProcessInstanceId(messageRecord.getProcessInstanceId());
            notifyMapper.setNotifyTaskId(String.valueOf(notifyTaskId));
            notifyMapper.setTaskId(messageRecord.getTaskId());
            notifyMapper.setAgentId(messageRecord.getAgentId());
            // Stores the whole employeeCodes string from the record as the user name of the
            // mapping row.
            notifyMapper.setUserName(messageRecord.getEmployeeCodes());
            notifyMapper.setNodeId(messageRecord.getNodeId());
            notifyMapper.setStatus("0");
            notifyMapper.setType(notifyTypeMap.get(messageRecord.getTemplateCode()));
            notifyMapperService.insert(
                    ExtensionRequestHelper.createExtensionServiceRequest("admin"), notifyMapper);
        }
    }

    @Override
    public void sendWorkMsgAsync(NotifyMessageRecord messageRecord) {
        // 对象克隆，生成新实例，避免消息由于异步发送导致数据丢失
        NotifyMessageRecord clone = ObjectUtil.clone(messageRecord);

        // 设置发送频率
        if (NumberUtil.round(rateLimiter.getRate(), 0).doubleValue() != rateLimit) {
            rateLimiter.setRate(rateLimit);
        }
        // acquire blocks the calling thread, not the pool thread, so the throttling happens when
        // work is submitted.
        rateLimiter.acquire();

        // Exceptions thrown by sendWorkMsg happen on the executor thread and are not seen by the
        // caller.
        taskExecutor.execute(() -> sendWorkMsg(clone));
    }

    @Override
    public void sendWebHookMsg(NotifyMessageRecord messageRecord) {
        OapiRobotSendRequest request = new OapiRobotSendRequest();
        request.setMsgtype("markdown");
        OapiRobotSendRequest.Markdown markdown = new OapiRobotSendRequest.Markdown();
        markdown.setTitle(messageRecord.getTitle());
        markdown.setText(messageRecord.getMobileContent());
        if (StrUtil.isNotBlank(messageRecord.getEmployeeCodes()) && !"none".equalsIgnoreCase(messageRecord.getEmployeeCodes())) {
            OapiRobotSendRequest.At at = new OapiRobotSendRequest.At();
            // at所有人
            if ("all".equalsIgnoreCase(messageRecord.getEmployeeCodes())) {
                at.setIsAtAll(true);
                // @all 需同时在text中设置
                markdown.setText("@all " + messageRecord.getMobileContent());
                request.setAt(at);
            } else {
                // Codes are split on commas and resolved in one batch query. Employees without a
                // mobile number are left out of both the mention list and the text.
                String[] employeeCodeList = messageRecord.getEmployeeCodes().split(",");
                List<Employee> employeeInfos = employeeService.batchQueryInfoByCodes(Arrays.asList(employeeCodeList));
                List<String> mobileList = new ArrayList<>(employeeInfos.size());
                for (Employee employeeInfo : employeeInfos) {
                    // @非空手机号码
                    if (StrUtil.isNotBlank(employeeInfo.getMobil())) {
                        mobileList.add(employeeInfo.getMobil());
                    }
                }
                // 被@的手机号码需同时拼接到消息内容中
                StringBuilder atStr = new StringBuilder();
                for (String phoneNum : mobileList) {
                    atStr.append("@").append(phoneNum);
                }
                // Mentions are joined with no separator and placed directly before the content;
                // for example mobiles m1 and m2 give "@m1@m2" followed by the content.
                markdown.setText(atStr.toString() + messageRecord.getMobileContent());
                at.setAtMobiles(mobileList);
                request.setAt(at);
            }
        }
        request.setMarkdown(markdown);
        // getUrl() is the webhook address. The public execute skips fetching a token only when the
        // address starts with the robot-send prefix; any other address gets a token first.
        OapiRobotSendResponse response = execute(messageRecord.getUrl(), request);
        if (response.isSuccess()) {
            logger.debug("[钉钉发送机器人消息成功]");
        }
    }

    @Override
    public void sendWebHookMsgAsync(NotifyMessageRecord messageRecord) {
        // 对象克隆，生成新实例，避免消息由于异步发送导致数据丢失
        NotifyMessageRecord clone = ObjectUtil.clone(messageRecord);
        // Unlike sendWorkMsgAsync, this is not rate-limited; it only clones the record and hands
        // it to the pool.
        taskExecutor.execute(() -> sendWebHookMsg(clone));
    }


    @Override
    public List<DingVo> getFunctionByEmployeeCode(String empCode, String eid) {

        //返回对象集合
        List<DingVo> list = new ArrayList<>();
        Base64Decoder.decode("ss");
        //获取员工对应的用户
        List<User> listUser = userService.selectUserNameByEmployeeCode(empCode);
        if (CollUtil.isNotEmpty(listUser)) {
            //获取当前用户分配的角色id
            List<Role> roleList = roleMapper.selectUserRoles(listUser.get(0).getUserName());
            //判断集合是否为空
            List<Long> roleIdList = roleList.stream().map(Role::getRoleId).collect(Collectors.toList());
            // -1 is added when the user has no roles, so the role-id list given to the mapper is
            // never empty.
            if (roleIdList.isEmpty()) {
                roleIdList.add(-1L);
            }
            //创建入参对象
            DingVo vo = new DingVo();
            vo.setModileCode(eid);
            vo.setRoleId(roleIdList);

            // distinct removes duplicates according to DingVo's equality, for example one function
            // reached through two roles.
            list = dingDingMapper.selectFunction(vo).stream().distinct().collect(Collectors.toList());
        }
        return list;
    }

    /**
     * Token-based entry point. Every address except robot-send ones gets a token from
     * getAccessToken. A robot-send address goes to the private execute with all credentials null,
     * so the key-and-secret branch runs with nulls.
     */
    @Override
    public <T extends TaobaoResponse> T execute(String serviceUrl, TaobaoRequest<T> request) {
        String accessToken = null;
        // 机器人消息接口不用先获取凭证
        if (!serviceUrl.startsWith("https://oapi.dingtalk.com/robot/send")) {
            accessToken = getAccessToken();
        }
        return execute(serviceUrl, request, accessToken, null, null, null, null);
    }

    /**
     * Passes a null token so that the private execute uses the key-and-secret form of the client
     * call.
     */
    @Override
    public <T extends TaobaoResponse> T execute(String serviceUrl, TaobaoRequest<T> request, String accessKey,
                                                String accessSecret) {
        return execute(serviceUrl, request, null, accessKey, accessSecret, null, null);
    }

    /**
     * Same credential path as the key-and-secret overload, plus a suite ticket.
     */
    @Override
    public <T extends TaobaoResponse> T execute(String serviceUrl, TaobaoRequest<T> request, String accessKey,
                                                String accessSecret, String suiteTicket) {
        return execute(serviceUrl, request, null, accessKey, accessSecret, suiteTicket, null);
    }

    /**
     * Same credential path, plus a suite ticket and corp id.
     */
    @Override
    public <T extends TaobaoResponse> T execute(String serviceUrl, TaobaoRequest<T> request, String accessKey,
                                                String accessSecret, String suiteTicket, String corpId) {
        return execute(serviceUrl, request, null, accessKey, accessSecret, suiteTicket, corpId);
    }

    /**
     * Shared call path. It validates the address, builds the audit row, picks the credential form,
     * and returns DingTalk error responses unchanged but marks them failed. It wraps exceptions in
     * DdServiceException and always inserts the audit row in finally.
     */
    private <T extends TaobaoResponse> T execute(String serviceUrl, TaobaoRequest<T> request, String accessToken,
                                                 String accessKey, String accessSecret,
                                                 String suiteTicket, String corpId) {
        if (StringUtils.isBlank(serviceUrl)) {
            throw new DdServiceException("参数缺失：serviceUrl");
        }

        DdServiceRecord ddServiceRecord = new DdServiceRecord();
        ddServiceRecord.setServiceUrl(serviceUrl);
        // Requests that do not declare a method are logged as POST.
        ddServiceRecord.setHttpMethod(request.getTopHttpMethod() == null ? "POST" : request.getTopHttpMethod());
        ddServiceRecord.setRequestJson(JSONUtil.toJsonStr(request));
        ddServiceRecord.setStatus("success");
        ddServiceRecord.setRequestClass(request.getClass().getName());

        // The description comes from SERVICE_EXECUTE_DESCRIPTION, with null read as "". Failure
        // messages are appended to it directly; for example description "X" and message "Y" store
        // "XY".
        String description = SERVICE_EXECUTE_DESCRIPTION.get() == null ? "" : SERVICE_EXECUTE_DESCRIPTION.get();
        ddServiceRecord.setDescription(description);

        DingTalkClient dingTalkClient = new DefaultDingTalkClient(serviceUrl);
        T response;
        try {
            logger.debug("[访问钉钉接口#{}]", serviceUrl);
            // A blank token selects the key-and-secret call. That is the path for the three
            // credential overloads and for robot-send addresses, where every credential is null.
            if (StringUtils.isBlank(accessToken)) {
                response = dingTalkClient.execute(request, accessKey, accessSecret, suiteTicket, corpId);
            } else {
                response = dingTalkClient.execute(request, accessToken);
            }
            ddServiceRecord.setResponseJson(JSONUtil.toJsonStr(response));
            if (!response.isSuccess()) {
                // 钉钉返回异常信息
                ddServiceRecord.setStatus("failed");
                ddServiceRecord.setDescription(description + response.getMsg());
                logger.debug("[访问钉钉接口#{}#失败#{}]", serviceUrl, response.getMsg());
            }
        } catch (ApiException e) {
            ddServiceRecord.setStatus("failed");
            ddServiceRecord.setDescription(description + e.getErrMsg());
            throw new DdServiceException(e);
        } catch (Exception e) {
            ddServiceRecord.setStatus("failed");
            ddServiceRecord.setException(ExceptionUtil.stacktraceToString(e));
            throw new DdServiceException(e);
        } finally {
            // The id is generated in finally, so each attempt, failed or not, gets its own audit
            // row.
            ddServiceRecord.setId(primaryKeyService.generateSnowId());
            ddServiceRecordMapper.insertSelective(ddServiceRecord);
        }
        return response;
    }

    @Override
    public OapiUserGetResponse queryUserInfo(String userId) {
        OapiUserGetRequest request = new OapiUserGetRequest();
        request.setUserid(userId);
        request.setHttpMethod("GET");
        return execute("https://oapi.dingtalk.com/user/get", request);
    }

    /**
     * Queries the portal over HTTP. A response without success=true throws a RuntimeException
     * carrying the portal's message. The rows are converted element by element into relation
     * objects.
     */
    @Override
    public List<DdDeptRelation> queryDdDeptRelationList(DdDeptRelation ddDeptRelation, int page, int pageSize) {
        JSONObject jsonObject = new JSONObject();
        // Without a filter only the paging values are sent. putOpt skips null values, so only the
        // filter fields that are set appear in the body.
        if (ddDeptRelation != null) {
            jsonObject.putOpt("unitCode", ddDeptRelation.getUnitCode());
            jsonObject.putOpt("ddDeptId", ddDeptRelation.getDdDeptId());
            jsonObject.putOpt("mdmCode", ddDeptRelation.getMdmCode());
        }
        jsonObject.putOpt("page", page);
        jsonObject.putOpt("pageSize", pageSize);
        String result = HttpUtil.post(portalAddress + URL_QUERY_DD_DEPT_RELATION, jsonObject.toString());
        jsonObject = new JSONObject(result);
        // 判断是否调用成功
        if (Boolean.TRUE.equals(jsonObject.getBool("success"))) {
            // A successful reply without rows gives null, not an empty list, so callers must
            // handle null.
            return jsonObject.getJSONArray("rows") == null ? null : jsonObject.getJSONArray("rows").toList(DdDeptRelation.class);
        } else {
            throw new RuntimeException(jsonObject.getStr("message"));
        }
    }

    @Override
    public List<DdDeptRelation> queryAllDdDeptRelation() {
        // Sends no filter and 0 for both page and pageSize.
        return queryDdDeptRelationList(null, 0, 0);
    }

    @Override
    public DdDeptRelation queryDdDeptRelation(DdDeptRelation ddDeptRelation) {
        // Asks for page 1 with one row and returns that first match, or null when the list is null
        // or empty.
        List<DdDeptRelation> results = queryDdDeptRelationList(ddDeptRelation, 1, 1);
        if (CollUtil.isNotEmpty(results)) {
            return results.get(0);
        }
        return null;
    }

    @Override
    public String createProcessTemplate(Long agentId) {
        List<DdProcessTemplate> processTemplateList = processTemplateMapper.selectAll();
        if (CollUtil.isNotEmpty(processTemplateList)) {
            logger.info("数据库中已存在钉钉工作流模板");
            return processTemplateList.get(0).getProcessCode();
        }
        // 构建钉钉工作流模板
        OapiProcessSaveRequest.SaveProcessRequest saveProcessRequest = new OapiProcessSaveRequest.SaveProcessRequest();
        saveProcessRequest.setDisableFormEdit(true);
        // The name is sysName followed by a new snowflake id, so each created template gets a
        // distinct name.
        saveProcessRequest.setName(sysName + primaryKeyService.generateSnowId());
        saveProcessRequest.setAgentid(agentId == null ? Long.valueOf(defaultAgentId) : agentId);
        saveProcessRequest.setFakeMode(true);

        // 构造form组件对象
        // 申请人
        OapiProcessSaveRequest.FormComponentVo startUser = new OapiProcessSaveRequest.FormComponentVo();
        startUser.setComponentName(COMPONENT_TEXT_FIELD);
        OapiProcessSaveRequest.FormComponentPropVo startUserProp = new OapiProcessSaveRequest.FormComponentPropVo();
        startUserProp.setRequired(true);
        startUserProp.setLabel("申请人");
        startUserProp.setPlaceholder("");
        startUserProp.setId("TextField-user");
        startUser.setProps(startUserProp);

        List<OapiProcessSaveRequest.FormComponentVo> formComponentList = Lists.newArrayList();
        formComponentList.add(startUser);

        // 单据号码
        OapiProcessSaveRequest.FormComponentVo businessKey = new OapiProcessSaveRequest.FormComponentVo();
        businessKey.setComponentName(COMPONENT_TEXT_FIELD);
        OapiProcessSaveRequest.FormComponentPropVo businessKeyProp = new OapiProcessSaveRequest.FormComponentPropVo();
        businessKeyProp.setRequired(true);
        businessKeyProp.setLabel("单据号码");
        businessKeyProp.setPlaceholder("");
        businessKeyProp.setId("TextField-bizKey");
        businessKey.setProps(businessKeyProp);
        formComponentList.add(businessKey);

        // 申请时间
        OapiProcessSaveRequest.FormComponentVo startTime = new OapiProcessSaveRequest.FormComponentVo();
        startTime.setComponentName(COMPONENT_TEXT_FIELD);
        OapiProcessSaveRequest.FormComponentPropVo startTimeProp = new OapiProcessSaveRequest.FormComponentPropVo();
        startTimeProp.setRequired(true);
        startTimeProp.setLabel("申请时间");
        startTimeProp.setPlaceholder("");
        startTimeProp.setId("TextField-time");
        startTime.setProps(startTimeProp);
        formComponentList.add(startTime);

        saveProcessRequest.setFormComponentList(formComponentList);

        OapiProcessSaveRequest request = new OapiProcessSaveRequest();
        request.setSaveProcessRequest(saveProcessRequest);

        OapiProcessSaveResponse response = execute("https://oapi.dingtalk.com/topapi/process/save", request);
        // The template is saved only on a successful response, which makes the next call return
        // early. A failed save returns null; SDK errors have already been thrown by execute.
        if (response != null && response.isSuccess()) {
            // 保存流程模板
            DdProcessTemplate processTemplate = new DdProcessTemplate();
            processTemplate.setId(primaryKeyService.generateSnowId());
            processTemplate.setAgentId(agentId == null ? Long.valueOf(defaultAgentId) : agentId);
            processTemplate.setProcessCode(response.getResult().getProcessCode());
            processTemplate.setName(saveProcessRequest.getName());
            processTemplate.setDescription(sysName);
            processTemplateMapper.insertSelective(processTemplate);
            return response.getResult().getProcessCode();
        }
        return null;
    }

    @Override
    public ResponseData createProcessInstance(DdProcessInst processInst, boolean saveData) {
        ResponseData responseData = new ResponseData(false);
        if (processInst == null) {
            return responseData;
        }

        if (StrUtil.isBlank(processInst.getProcessCode())) {
            String processCode = createProcessTemplate(processInst.getAgentId());
            processInst.setProcessCode(processCode);
        }
        OapiProcessWorkrecordCreateRequest.SaveFakeProcessInstanceRequest instanceRequest = new OapiProcessWorkrecordCreateRequest.SaveFakeProcessInstanceRequest();
        instanceRequest.setAgentid(processInst.getAgentId() == null ? Long.valueOf(defaultAgentId) : processInst.getAgentId());
        instanceRequest.setProcessCode(processInst.getProcessCode());
        instanceRequest.setOriginatorUserId(processInst.getOriginatorUserId());
        instanceRequest.setTitle(processInst.getTitle());
        instanceRequest.setUrl(processInst.getUrl());
        // 构造表单信息
        OapiProcessWorkrecordCreateRequest.FormComponentValueVo businessKey = new OapiProcessWorkrecordCreateRequest.FormComponentValueVo();
        businessKey.setName("单据号码");
        businessKey.setValue(processInst.getBusinessKey());
        OapiProcessWorkrecordCreateRequest.FormComponentValueVo startUser = new OapiProcessWorkrecordCreateRequest.FormComponentValueVo();
        startUser.setName("申请人");
        startUser.setValue(processInst.getStartUser());
        OapiProcessWorkrecordCreateRequest.FormComponentValueVo startTime = new OapiProcessWorkrecordCreateRequest.FormComponentValueVo();
        startTime.setName("申请时间");
        // The start time is sent as text in yyyy-MM-dd HH:mm:ss form, matching the text field
        // defined in the template.
        startTime.setValue(DateUtil.format(processInst.getStartTime(), "yyyy-MM-dd HH:mm:ss"));

        List<OapiProcessWorkrecordCreateRequest.FormComponentValueVo> formValueList = new ArrayList<>();
        formValueList.add(businessKey);
        formValueList.add(startUser);
        formValueList.add(startTime);

        instanceRequest.setFormComponentValues(formValueList);

        OapiProcessWorkrecordCreateRequest request = new OapiProcessWorkrecordCreateRequest();
        request.setRequest(instanceRequest);

        OapiProcessWorkrecordCreateResponse response = execute("https://oapi.dingtalk.com/topapi/process/workrecord/create", request);

        if (response == null) {
            responseData.setMessage("接口调用失败！");
            return responseData;
        }
        if (!response.isSuccess()) {
            responseData.setMessage(response.getErrmsg());
            return responseData;
        }

        if (saveData) {
            // The stored DingTalk instance id is what updateProcessInstance and createProcessTask
            // look up later by local processInstanceId.
            processInst.setDdProcessInstanceId(response.getResult().getProcessInstanceId());
            processInst.setId(primaryKeyService.generateSnowId());
            processInstService.insertSelective(RequestHelper.getCurrentRequest(true), processInst);
        }

        responseData.setSuccess(true);
        // The raw DingTalk result is returned as the row for the caller.
        responseData.setRow(response.getResult());
        return responseData;
    }

    @Override
    public ResponseData updateProcessInstance(DdProcessInst processInst, boolean saveData) {
        OapiProcessWorkrecordUpdateRequest.UpdateProcessInstanceRequest updateRequest = new OapiProcessWorkrecordUpdateRequest.UpdateProcessInstanceRequest();
        updateRequest.setAgentid(processInst.getAgentId() == null ? Long.valueOf(defaultAgentId) : processInst.getAgentId());

        ResponseData responseData = new ResponseData(false);

        if (saveData && StrUtil.isBlank(processInst.getDdProcessInstanceId())) {
            DdProcessInst temp = new DdProcessInst();
            temp.setProcessInstanceId(processInst.getProcessInstanceId());
            DdProcessInst ddProcessInst = processInstMapper.selectOne(temp);
            if (ddProcessInst == null) {
                logger.warn("更新钉钉工作流实例失败，未查找到{}对应数据", processInst.getProcessInstanceId());
                responseData.setMessage(StrUtil.format("更新钉钉工作流实例失败，未查找到{}对应数据", processInst.getProcessInstanceId()));
                responseData.setSuccess(false);
                return responseData;
            }
            processInst.setDdProcessInstanceId(ddProcessInst.getDdProcessInstanceId());
        }
        updateRequest.setProcessInstanceId(processInst.getDdProcessInstanceId());
        updateRequest.setStatus(processInst.getStatus());
        updateRequest.setResult(processInst.getResult());

        OapiProcessWorkrecordUpdateRequest request = new OapiProcessWorkrecordUpdateRequest();
        request.setRequest(updateRequest);

        OapiProcessWorkrecordUpdateResponse response = execute("https://oapi.dingtalk.com/topapi/process/workrecord/update", request);
        if (response == null) {
            responseData.setMessage("钉钉接口调用失败");
            return responseData;
        }
        if (!response.isSuccess()) {
            responseData.setMessage(response.getErrmsg());
            return responseData;
        }
        responseData.setSuccess(true);
        return responseData;
    }

    @Override
    public ResponseData createProcessTask(DdProcessTask processTask, boolean saveData) {
        OapiProcessWorkrecordTaskCreateRequest.SaveTaskRequest taskRequest = new OapiProcessWorkrecordTaskCreateRequest.SaveTaskRequest();
        taskRequest.setAgentid(processTask.getAgentId() == null ? Long.valueOf(defaultAgentId) : processTask.getAgentId());
        ResponseData responseData = new ResponseData(false);
        if (saveData && StrUtil.isBlank(processTask.getDdProcessInstanceId())) {
            String ddProcessInstId = processInstService.selectDdProcessInstId(processTask.getProcessInstanceId());
            if (StrUtil.isBlank(ddProcessInstId)) {
                String message = StrUtil.format("创建钉钉任务失败, processInstanceId[{}]：找不到对应实例数据", processTask.getProcessInstanceId());
                logger.warn(message);
                responseData.setMessage(message);
                responseData.setSuccess(false);
                return responseData;
            }
            processTask.setDdProcessInstanceId(ddProcessInstId);
        }

        // noPush is JSON shaped like
        // {"selectedDept":[{"unitCode":...}],"selectedEmp":[{"employeeCode":...}]}. Departments
        // are expanded to their employees and added to the listed employee codes.
        NotifyTemplate notifyTemplate = templateService.selectByCode("LCP_WFL_DD_TODO_NOTIFY");
        if(notifyTemplate!=null && StringUtils.isNotEmpty(notifyTemplate.getNoPush())){
            //解析不推送钉钉的范围
           com.alibaba.fastjson.JSONObject jo = JSON.parseObject(notifyTemplate.getNoPush());
            List<String> emps = new ArrayList<>();
            Object sdObj =  jo.get("selectedDept");
            Object seObj = jo.get("selectedEmp");
            if(sdObj != null){
                JSONArray jsda = (JSONArray)sdObj;
                List<String> deptCodes = new ArrayList<>();
                for(Object o : jsda){
                    if(o != null){
                        com.alibaba.fastjson.JSONObject joa = (com.alibaba.fastjson.JSONObject)o;
                        String unitCode = joa.getString("unitCode");
                        if(org.apache.commons.lang3.StringUtils.isNotEmpty(unitCode)){
                            //非空时，获取子部门列表
                            try {
                                // Each selected unit is expanded to its child departments. If that
                                // lookup throws, the unit's own code is used so that the filter
                                // still covers it.
                                deptCodes.addAll(employeeService.getChildDepts(unitCode));
                            }catch (Exception ex){
                                deptCodes.add(unitCode);
                            }
                        }
                    }
                }

                if(!deptCodes.isEmpty()){
                    // Employees are queried once for all collected department codes; the first
                    // code is also set as the unit-code pattern.
                    Employee qo = new Employee();
                    qo.setUnitCodeLike(deptCodes.get(0));
                    qo.setUnitCodeList(deptCodes);
                    List<Employee> employees = employeeMapper.selectEmployeesByUnit(qo);
                    for (Employee employee : employees){
                        String empCode = employee.getEmployeeCode();
                        if(StringUtils.isNotEmpty(empCode)){
                            emps.add(empCode);
                        }
                    }
                }

            }

            if(seObj != null){
                JSONArray jsea = (JSONArray)seObj;
                for(Object o : jsea){
                    if(o != null){
                        com.alibaba.fastjson.JSONObject joe = (com.alibaba.fastjson.JSONObject)o;
                        String employeeCode = joe.getString("employeeCode");
                        if(org.apache.commons.lang3.StringUtils.isNotEmpty(employeeCode)){
                            emps.add(employeeCode);
                        }
                    }
                }
            }

            //判断是否需要推送
            if(!emps.isEmpty() && StringUtils.isNotEmpty(processTask.getUserName()) && emps.contains(processTask.getUserName())){
                //不做推送
                String message = StrUtil.format("创建钉钉任务失败, processInstanceId[{}]：收信人{}被不推送钉钉范围过滤", processTask.getProcessInstanceId(),processTask.getUserName());
                logger.warn(message);
                responseData.setMessage(message);
                responseData.setSuccess(false);
                return responseData;
            }
        }



        // processTask's DingTalk instance id is either given or has just been resolved; it is sent
        // as is.
        taskRequest.setProcessInstanceId(processTask.getDdProcessInstanceId());
        taskRequest.setActivityId(processTask.getActivityId());

        List<OapiProcessWorkrecordTaskCreateRequest.TaskTopVo> taskList = new ArrayList<>();
        OapiProcessWorkrecordTaskCreateRequest.TaskTopVo taskTopVo = new OapiProcessWorkrecordTaskCreateRequest.TaskTopVo();
        taskTopVo.setUserid(processTask.getUserName());
        taskTopVo.setUrl(processTask.getUrl());
        taskList.add(taskTopVo);
        taskRequest.setTasks(taskList);

        OapiProcessWorkrecordTaskCreateRequest request = new OapiProcessWorkrecordTaskCreateRequest();
        request.setRequest(taskRequest);

        OapiProcessWorkrecordTaskCreateResponse response = execute("https://oapi.dingtalk.com/topapi/process/workrecord/task/create", request);

        if (response == null) {
            responseData.setMessage("钉钉接口调用失败");
            return responseData;
        }
        if (!response.isSuccess()) {
            responseData.setMessage(response.getErrmsg());
            return responseData;
        }

        if (saveData) {
            // The request holds a single task, and only the first returned task id is saved with a
            // new snowflake id.
            processTask.setDdTaskId(response.getTasks().get(0).getTaskId());
            processTask.setId(primaryKeyService.generateSnowId());
            processTaskMapper.insertSelective(processTask);
        }

        responseData.setSuccess(true);
        // The rows list every task DingTalk returned, each with its DingTalk task id and user id.
        List<OapiProcessWorkrecordTaskCreateResponse.TaskTopVo> responseTaskList = response.getTasks();
        List<DdProcessTask> ddProcessTaskList = new ArrayList<>(responseTaskList.size());
        for (OapiProcessWorkrecordTaskCreateResponse.TaskTopVo topVo : responseTaskList) {
            DdProcessTask ddProcessTask = new DdProcessTask();
            ddProcessTask.setDdTaskId(topVo.getTaskId());
            ddProcessTask.setUserName(topVo.getUserid());
            ddProcessTaskList.add(ddProcessTask);
        }
        responseData.setRows(ddProcessTaskList);
        return responseData;
    }

    @Override
    public ResponseData updateProcessTask(DdProcessTask processTask, boolean saveData) {
        OapiProcessWorkrecordTaskUpdateRequest.UpdateTaskRequest updateTaskRequest = new OapiProcessWorkrecordTaskUpdateRequest.UpdateTaskRequest();
        updateTaskRequest.setAgentid(processTask.getAgentId() == null ? Long.valueOf(defaultAgentId) : processTask.getAgentId());
        ResponseData responseData = new ResponseData(false);

        if (saveData && processTask.getDdTaskId() == null) {
            DdProcessTask temp = new DdProcessTask();
            temp.setProcessInstanceId(processTask.getProcessInstanceId());
            temp.setTaskId(processTask.getTaskId());
            temp.setUserName(processTask.getUserName());
            List<DdProcessTask> processTaskList = processTaskMapper.selectProcessTask(temp);
            if (CollUtil.isEmpty(processTaskList)) {
                String message = StrUtil.format("更新钉钉任务状态失败,taskId[{}]：找不到对应数据", processTask.getTaskId());
                logger.warn(message);
                responseData.setMessage(message);
                responseData.setSuccess(false);
                return responseData;
            }
            DdProcessTask ddProcessTask = processTaskList.get(0);
            processTask.setDdTaskId(ddProcessTask.getDdTaskId());
            processTask.setDdProcessInstanceId(ddProcessTask.getDdProcessInstanceId());
            updateTaskRequest.setProcessInstanceId(ddProcessTask.getDdProcessInstanceId());
        } else {
            updateTaskRequest.setProcessInstanceId(processTask.getDdProcessInstanceId());
        }

        OapiProcessWorkrecordTaskUpdateRequest.TaskTopVo taskTopVo = new OapiProcessWorkrecordTaskUpdateRequest.TaskTopVo();
        taskTopVo.setTaskId(processTask.getDdTaskId());
        taskTopVo.setStatus(processTask.getStatus());
        taskTopVo.setResult(processTask.getResult());
        List<OapiProcessWorkrecordTaskUpdateRequest.TaskTopVo> taskTopVos = new ArrayList<>();
        taskTopVos.add(taskTopVo);
        updateTaskRequest.setTasks(taskTopVos);

        OapiProcessWorkrecordTaskUpdateRequest request = new OapiProcessWorkrecordTaskUpdateRequest();
        request.setRequest(updateTaskRequest);

        OapiProcessWorkrecordTaskUpdateResponse response = execute("https://oapi.dingtalk.com/topapi/process/workrecord/task/update", request);
        if (response == null) {
            responseData.setMessage("钉钉接口调用失败");
            return responseData;
        }
        if (!response.isSuccess()) {
            responseData.setMessage(response.getErrmsg());
            return responseData;
        }

        if (saveData) {
            processTaskMapper.updateTask(processTask);
        }

        responseData.setSuccess(true);
        return responseData;
    }

    /**
     * Marks every copy-type task of this user in the instance as completed and agreed. A failed
     * update's response is returned.
     */
    @Override
    public ResponseData updateProcessCopyTask(DdProcessTask processTask, boolean saveData) {
        ResponseData responseData = new ResponseData(true);
        DdProcessTask temp = new DdProcessTask();
        temp.setProcessInstanceId(processTask.getProcessInstanceId());
        temp.setUserName(processTask.getUserName());
        temp.setType("copy");
        // Selects the user's local tasks of type "copy" in the instance. An empty result leaves
        // the initial success response unchanged.
        List<DdProcessTask> processTaskList = processTaskMapper.select(temp);
        for (DdProcessTask ddProcessTask : processTaskList) {
            ddProcessTask.setStatus("COMPLETED");
            ddProcessTask.setResult("agree");
            ResponseData taskResponse = updateProcessTask(ddProcessTask, saveData);
            if (!taskResponse.isSuccess()) {
                // The loop goes on after a failure, and each later failure replaces the response,
                // so the caller sees the last failure.
                responseData = taskResponse;
            }
        }
        return responseData;
    }

    @Override
    public ResponseData recallTodoAndCopyNotify(Long agentId, Long notifyTaskId) {
        ResponseData responseData = new ResponseData(true);
        OapiMessageCorpconversationRecallRequest request = new OapiMessageCorpconversationRecallRequest();
        request.setMsgTaskId(notifyTaskId);
        request.setAgentId(agentId);
        OapiMessageCorpconversationRecallResponse response = execute(
                "https://oapi.dingtalk.com/topapi/message/corpconversation/recall", request);
        if (!response.isSuccess()) {
            logger.error("撤回工作通知消息失败[agentId#{}][msgTaskId#{}]：{}", agentId, notifyTaskId,
                    response.getErrmsg());
            responseData.setMessage(response.getErrmsg());
            responseData.setSuccess(false);
            return responseData;
        }
        // 更新消息通知记录已撤回，避免重复撤回
        notifyMapperMapper.updateStatus(String.valueOf(notifyTaskId), "1");
        return responseData;
    }

    @Override
    public void recallNotifyToPcClientMq(DdNotifyMapper notifyMapper) {
    }

    @Override
    public void sendTodoCompleteNotify(String userName, String taskId, String processInstanceId,Map<String, String> paramMap) {
        try {
            PcClientVo pcClientVo = new PcClientVo();
            pcClientVo.setType("todo_complete");
            pcClientVo.setUsername(userName);
            pcClientVo.setTaskId(taskId);
            pcClientVo.setProcessInstanceId(processInstanceId);
            if(paramMap != null && paramMap.containsKey("businessKey")){
               pcClientVo.setBusinessKey(paramMap.get("businessKey"));
            }
            RabbitMqVo vo = new RabbitMqVo();
            vo.setData(pcClientVo);
            // Fixed message key and routing key; only the exchange and the source system are
            // configurable.
            vo.setKey("workbench_msg");
            vo.setSendTime(DateUtil.now());
            String scode = systemCode;
            if(paramMap != null && paramMap.containsKey("systemCode")){
               scode = paramMap.get("systemCode");
            }
            vo.setSourceSystem(scode);
            vo.setOptionType("ADD");
            String routingKey = "fsl.lcp.notifyMsg.workbench";
            ComfirmCallBack comfirmCallBack = (correlationData, ack, cause, messageVo) -> {
            };
            // The confirm callback is registered for this exchange and routing key before the
            // send; its body ignores all four arguments.
            rabbitMqProducer.setComfirmCallBack(comfirmCallBack, exchange, routingKey);
            rabbitMqProducer.sendMessage(exchange, routingKey, vo);
        } catch (Exception ex) {
            logger.error("发送PCclientMQ todo_complete异常", ex);
        }
    }
    
    @Override
    public ResponseData recallNotify(Long agentId, Long notifyTaskId) {
        ResponseData responseData = new ResponseData(true);
        OapiMessageCorpconversationRecallRequest request = new OapiMessageCorpconversationRecallRequest();
        request.setAgentId(agentId);
        request.setMsgTaskId(notifyTaskId);
        OapiMessageCorpconversationRecallResponse response = execute(
                "https://oapi.dingtalk.com/topapi/message/corpconversation/recall", request);

        if (!response.isSuccess()) {
            logger.error("撤回工作通知消息失败[agentId#{}][msgTaskId#{}]：{}", agentId, notifyTaskId,
                    response.getErrmsg());
            responseData.setSuccess(false);
            responseData.setMessage(response.getErrmsg());
            return responseData;
        }
        return responseData;
    }

    @Override
    public void recallTodoAndNotify(String employeeCode, String taskId) {
        if (StrUtil.isBlank(employeeCode)) {
            return;
        }

        // 在发出工作通知表格中撤回待办消息通知
        DdNotifyMapper condition = new DdNotifyMapper();
        condition.setTaskId(taskId);
        condition.setUserName(employeeCode);
        condition.setStatus("0");

        List<DdNotifyMapper> notifyMapperList = notifyMapperMapper.select(condition);
        for (DdNotifyMapper notifyMapper : notifyMapperList) {
            try {
                recallTodoAndCopyNotify(Long.valueOf(notifyMapper.getAgentId()),
                        Long.valueOf(notifyMapper.getNotifyTaskId()));
            } catch (Exception e) {
                logger.error(DD_CALLBACK_NOTIFY_EXCEPTION, e);
            }
            // 发送PC端通知
            recallNotifyToPcClientMq(notifyMapper);
        }

        // 在钉钉待办中删除待办通知
        DdProcessTask processTask = new DdProcessTask();
        processTask.setUserName(employeeCode);
        processTask.setTaskId(taskId);
        List<DdProcessTask> processTaskList = processTaskMapper.selectProcessTask(processTask);
        for (DdProcessTask ddProcessTask : processTaskList) {
            try {
                ddProcessTask.setStatus("COMPLETED");
                ddProcessTask.setResult("agree");
                // saveData true also updates the local task row with the new status and result.
                updateProcessTask(ddProcessTask, true);
            } catch (Exception e) {
                logger.error("撤回钉钉待办异常！", e);
            }
        }
    }

    @Override
    public void recallCopyAndNotify(String employeeCode, String processInstanceId) {
        if (StrUtil.isBlank(employeeCode)) {
            return;
        }

        // 在发出工作通知表格中撤回抄送类型消息通知
        DdNotifyMapper condition = new DdNotifyMapper();
        condition.setProcessInstanceId(processInstanceId);
        condition.setUserName(employeeCode);
        condition.setStatus("0");

        List<DdNotifyMapper> notifyMapperList = notifyMapperMapper.select(condition);
        for (DdNotifyMapper notifyMapper : notifyMapperList) {
            // Rows with a task id belong to task-bound messages and are left for
            // recallTodoAndNotify.
            if (StrUtil.isNotBlank(notifyMapper.getTaskId())) {
                continue;
            }
            try {
                recallTodoAndCopyNotify(Long.valueOf(notifyMapper.getAgentId()),
                        Long.valueOf(notifyMapper.getNotifyTaskId()));
            } catch (Exception e) {
                logger.error(DD_CALLBACK_NOTIFY_EXCEPTION, e);
            }
            // 发送PC端通知
            recallNotifyToPcClientMq(notifyMapper);
        }

        // 在钉钉待办中删除抄送类型待办通知
        DdProcessTask processTask = new DdProcessTask();
        processTask.setUserName(employeeCode);
        processTask.setProcessInstanceId(processInstanceId);
        processTask.setType("copy");
        List<DdProcessTask> processTaskList = processTaskMapper.select(processTask);
        for (DdProcessTask ddProcessTask : processTaskList) {
            try {
                ddProcessTask.setStatus("COMPLETED");
                ddProcessTask.setResult("agree");
                updateProcessTask(ddProcessTask, true);
            } catch (Exception e) {
                logger.error("撤回钉钉抄送类型待办异常！", e);
            }
        }
    }

    @Override
    public void recallSuspendNotify(String processInstanceId) {
        // 在发出工作通知表格中撤回挂起类型消息通知
        DdNotifyMapper condition = new DdNotifyMapper();
        condition.setProcessInstanceId(processInstanceId);
        condition.setStatus("0");
        condition.setType("suspend");

        List<DdNotifyMapper> notifyMapperList = notifyMapperMapper.select(condition);
        for (DdNotifyMapper notifyMapper : notifyMapperList) {
            try {
                recallTodoAndCopyNotify(Long.valueOf(notifyMapper.getAgentId()),
                        Long.valueOf(notifyMapper.getNotifyTaskId()));
            } catch (Exception e) {
                logger.error(DD_CALLBACK_NOTIFY_EXCEPTION, e);
            }
            // 发送PC端通知
            recallNotifyToPcClientMq(notifyMapper);
        }
    }

    @Override
    public OapiProcessWorkrecordTaskQueryResponse.PageResult queryDdProcessTaskList(String employeeCode, Long offset, Long count, Long status) throws Exception {
        OapiProcessWorkrecordTaskQueryRequest req = new OapiProcessWorkrecordTaskQueryRequest();
        req.setUserid(employeeCode);
        req.setOffset(offset);
        req.setCount(count);
        req.setStatus(status);
        OapiProcessWorkrecordTaskQueryResponse rsp = execute("https://oapi.dingtalk.com/topapi/process/workrecord/task/query", req);
        if (rsp == null) {
            throw new Exception("钉钉查询用户待办列表接口调用异常");
        }else if (!rsp.isSuccess()) {
            throw new Exception(rsp.getErrmsg());
        }
        return rsp.getResult();
    }
}
