package com.elteto.lcp.activiti.components;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSON;
import com.elteto.lcp.activiti.dto.PortalCopyInst;
import com.elteto.lcp.activiti.dto.PortalProcessInst;
import com.elteto.lcp.activiti.dto.PortalTaskInst;
import com.elteto.lcp.activiti.dto.WflCustomBtn;
import com.elteto.lcp.activiti.dto.WflModelExt;
import com.elteto.lcp.activiti.mapper.WflModelExtMapper;
import com.elteto.lcp.common.service.IPortalRestfulService;
import com.elteto.lcp.mq.listener.AbstractMessageConsumer;
import com.elteto.lcp.mq.vo.RedisMqVo;
import com.zennomex.hap.message.QueueMonitor;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.activiti.bpmn.model.BpmnModel;
import org.activiti.bpmn.model.FlowElement;
import org.activiti.bpmn.model.StartEvent;
import org.activiti.bpmn.model.UserTask;
import org.activiti.engine.RepositoryService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 流程推送门户的mq消息处理器
 */
@Component
@QueueMonitor(queue = ProcessPortalMessageReceiver.QUEUE)
public class ProcessPortalMessageReceiver extends AbstractMessageConsumer<RedisMqVo> {

    private static Logger logger = LoggerFactory.getLogger(ProcessPortalMessageReceiver.class);

    /**
     * Queue bound by QueueMonitor; RetryProcessSyncData also republishes its failed messages to
     * this name.
     */
    public static final String QUEUE = "portal_process";

    public static final String KEY_INSTANCE = "instance";
    public static final String KEY_UPDATE_INSTANCE = "update_instance";
    public static final String KEY_TODO = "todo";
    public static final String KEY_UPDATE_TODO = "cancel_todo";
    public static final String KEY_COPY = "copy";
    public static final String KEY_UPDATE_COPY = "update_copy";
    public static final String KEY_CUSTOM_BTN = "custom_btn";

    @Value("${sys.code:}")
    private String sysCode;

    @Value("${sys.webroot.url}")
    private String systemUrl;

    /**
     * Prefix of every request URL; with the empty default, the POST goes to the bare API path.
     */
    @Value("${portal.address:}")
    private String portalAddress;

    @Autowired
    private IPortalRestfulService portalRestfulService;

    @Autowired
    private WflModelExtMapper wflModelExtMapper;

    @Autowired
    private RepositoryService repositoryService;

    @Override
    public void onMessageSafe(RedisMqVo message, String queue) throws Exception {
        // Compared case-insensitively, so "Portal" also matches. Such systems consume the message
        // and post nothing.
        if ("portal".equalsIgnoreCase(sysCode) || "dfwlportal".equalsIgnoreCase(sysCode)) {
            return;
        }
        String key = message.getKey();
        Map<String, Object> objectMap = null;
        JSONArray objectArray = null;
        // Arrays are expected only with custom_btn; every other payload is cast to a property map.
        if (message.getData() instanceof JSONArray) {
            objectArray = (JSONArray) message.getData();
        } else {
            objectMap = (Map<String, Object>) message.getData();
        }
        switch (key) {
            case KEY_INSTANCE:
                // Errors converting individual properties are skipped because the last argument is
                // true.
                PortalProcessInst portalProcessInst = BeanUtil.fillBeanWithMap(objectMap, new PortalProcessInst(), true);

                WflModelExt wflModelExt = new WflModelExt();
                wflModelExt.setProcCode(portalProcessInst.getProcCode());
                // Only the first matching model extension's short name is copied; no match leaves
                // it unset.
                List<WflModelExt> wflModelExtList = wflModelExtMapper.select(wflModelExt);
                if (CollUtil.isNotEmpty(wflModelExtList)) {
                    wflModelExt = wflModelExtList.get(0);
                    portalProcessInst.setShortName(wflModelExt.getShortName());
                }
                if (StrUtil.isNotBlank(portalProcessInst.getProcessDefinitionId())) {
                    BpmnModel bpmnModel = repositoryService.getBpmnModel(portalProcessInst.getProcessDefinitionId());
                    Collection<FlowElement> flowElements = bpmnModel.getMainProcess().getFlowElements();

                    if (CollUtil.isNotEmpty(flowElements)) {
                        // 找到开始环节
                        StartEvent startEvent = null;
                        for (FlowElement flowElement : flowElements) {
                            if (flowElement instanceof StartEvent) {
                                startEvent = (StartEvent) flowElement;
                                break;
                            }
                        }

                        // 找到流程第一个节点
                        FlowElement firstNode = startEvent.getOutgoingFlows().get(0).getTargetFlowElement();
                        if (firstNode instanceof UserTask) {
                            portalProcessInst.setStartNodeName(firstNode.getName());
                        }
                    }
                }
                portalProcessInst.setSystemCode(sysCode);
                // A failed post throws out of onMessageSafe, so the break below is reached only
                // after the portal reports success.
                sendRequest(portalProcessInst, "/api/restful/wfl/process/inst/create");
                break;
            case KEY_UPDATE_INSTANCE:
                // Updates skip the short-name and start-node lookups done for creation.
                portalProcessInst = BeanUtil.fillBeanWithMap(objectMap, new PortalProcessInst(), true);
                portalProcessInst.setSystemCode(sysCode);
                sendRequest(portalProcessInst, "/api/restful/wfl/process/inst/update");
                break;
            case KEY_TODO:
                PortalTaskInst portalTaskInst = BeanUtil.fillBeanWithMap(objectMap, new PortalTaskInst(), true);
                portalTaskInst.setSystemCode(sysCode);
                sendRequest(portalTaskInst, "/api/restful/wfl/task/inst/create");
                break;
            case KEY_UPDATE_TODO:
                portalTaskInst = BeanUtil.fillBeanWithMap(objectMap, new PortalTaskInst(), true);
                portalTaskInst.setSystemCode(sysCode);
                // A true retry flag adds the lcp_restful_record header set to false; the other
                // cases always use the two-argument sendRequest, which sends no such header.
                sendRequest(portalTaskInst, "/api/restful/wfl/task/inst/update",message.getRetryFlag());
                break;
            case KEY_COPY:
                PortalCopyInst portalCopyInst = BeanUtil.fillBeanWithMap(objectMap, new PortalCopyInst(), true);
                portalCopyInst.setSystemCode(sysCode);
                sendRequest(portalCopyInst, "/api/restful/wfl/copy/inst/create");
                break;
            case KEY_UPDATE_COPY:
                portalCopyInst = BeanUtil.fillBeanWithMap(objectMap, new PortalCopyInst(), true);
                portalCopyInst.setSystemCode(sysCode);
                sendRequest(portalCopyInst, "/api/restful/wfl/copy/inst/update");
                break;
            case KEY_CUSTOM_BTN:
                List<WflCustomBtn> customBtnList = JSONUtil.toList(objectArray, WflCustomBtn.class);
                for (WflCustomBtn wflCustomBtn : customBtnList) {
                    String url = wflCustomBtn.getPageUrl();
                    // Relative URLs are joined to systemUrl. For example, "base" and "/p" give
                    // "base/p".
                    if (url != null && !url.startsWith("http")) {
                        // Changes the shared field, so the slash is appended at most once for the
                        // bean's lifetime.
                        if (!systemUrl.endsWith("/")) {
                            systemUrl += "/";
                        }
                        if (url.startsWith("/")) {
                            url = url.substring(1);
                        }
                        wflCustomBtn.setPageUrl(systemUrl + url);
                    }

                    wflCustomBtn.setSystemCode(sysCode);
                    // Marked as new with the id cleared, so the portal gets each button as a fresh
                    // row.
                    wflCustomBtn.set__status("add");
                    wflCustomBtn.setId(null);
                }
                sendRequest(customBtnList, "/api/restful/wfl/process/custom/btn/create");
                break;
        }
    }

    /**
     * Posts to portalAddress + url with no extra headers and returns the parsed, successful
     * response.
     */
    private ResponseData sendRequest(Object data, String url) throws Exception {
        HttpRequest httpRequest = HttpRequest.post(portalAddress + url);
        return getResponseData(data, httpRequest);
    }

    private ResponseData getResponseData(Object data, HttpRequest httpRequest) throws Exception {
        // Hutool serialises the payload, so a list becomes a JSON array and a DTO becomes a JSON
        // object.
        httpRequest.body(JSONUtil.parse(data).toString());

        HttpResponse httpResponse = portalRestfulService.sendRequest(httpRequest);
        // A null response or blank body throws a fixed "empty response" exception before any
        // parsing.
        if (httpResponse == null || StrUtil.isBlank(httpResponse.body())) {
            throw new Exception("调用门户系统接口异常：返回为空！");
        }
        // fastjson maps the body onto ResponseData. If success is false, the portal's own message
        // becomes the exception text.
        ResponseData responseData = JSON.parseObject(httpResponse.body(), ResponseData.class);
        if (!responseData.isSuccess()) {
            throw new Exception(responseData.getMessage());
        }
        return responseData;
    }

    /**
     * Same as the two-argument overload except for the header. A null retryFlag counts as false.
     */
    private ResponseData sendRequest(Object data, String url, Boolean retryFlag) throws Exception {
        HttpRequest httpRequest = HttpRequest.post(portalAddress + url);
        //重试的消息不记录restful请求
        if (retryFlag!= null && retryFlag) {
            httpRequest.header("lcp_restful_record", "false");
        }
        return getResponseData(data, httpRequest);
    }
}
