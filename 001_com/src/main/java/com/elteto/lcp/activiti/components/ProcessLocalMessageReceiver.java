package com.elteto.lcp.activiti.components;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;

import com.elteto.lcp.activiti.dto.WflCopyInst;
import com.elteto.lcp.activiti.dto.WflModelExt;
import com.elteto.lcp.activiti.dto.WflProcessCustomBtn;
import com.elteto.lcp.activiti.dto.WflProcessInst;
import com.elteto.lcp.activiti.dto.WflTaskInst;
import com.elteto.lcp.activiti.mapper.WflModelExtMapper;
import com.elteto.lcp.activiti.service.IWflCopyInstService;
import com.elteto.lcp.activiti.service.IWflProcessCustomBtnService;
import com.elteto.lcp.activiti.service.IWflProcessInstService;
import com.elteto.lcp.activiti.service.IWflTaskInstService;
import com.elteto.lcp.mq.listener.AbstractMessageConsumer;
import com.elteto.lcp.mq.vo.RedisMqVo;
import com.zennomex.hap.core.impl.RequestHelper;
import com.zennomex.hap.message.QueueMonitor;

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
 * 流程本地数据消息处理器
 */
@Component
@QueueMonitor(queue = ProcessLocalMessageReceiver.QUEUE)
public class ProcessLocalMessageReceiver extends AbstractMessageConsumer<RedisMqVo> {

    private static Logger logger = LoggerFactory.getLogger(ProcessLocalMessageReceiver.class);

    /**
     * Queue name that the QueueMonitor annotation on this class binds the consumer to.
     */
    public static final String QUEUE = "local_process";

    public static final String KEY_INSTANCE = "instance";
    public static final String KEY_UPDATE_INSTANCE = "update_instance";
    public static final String KEY_TODO = "todo";
    public static final String KEY_UPDATE_TODO = "cancel_todo";
    public static final String KEY_COPY = "copy";
    public static final String KEY_UPDATE_COPY = "update_copy";
    public static final String KEY_CUSTOM_BTN = "custom_btn";

    /**
     * Empty when sys.code is not configured; copied onto every record this consumer stores.
     */
    @Value("${sys.code:}")
    private String sysCode;

    /**
     * Base address joined to relative custom-button page URLs in the custom_btn case.
     */
    @Value("${sys.webroot.url}")
    private String systemUrl;

    @Autowired
    private WflModelExtMapper wflModelExtMapper;

    @Autowired
    private RepositoryService repositoryService;

    @Autowired
    private IWflProcessInstService processInstService;

    @Autowired
    private IWflTaskInstService taskInstService;

    @Autowired
    private IWflCopyInstService copyInstService;

    @Autowired
    private IWflProcessCustomBtnService processCustomBtnService;

    @Override
    public void onMessageSafe(RedisMqVo message, String queue) throws Exception {
        String key = message.getKey();
        // Only one of objectMap and objectArray is set, chosen by the payload type; the other
        // stays null for the rest of the call.
        Map<String, Object> objectMap = null;
        JSONArray objectArray = null;
        if (message.getData() instanceof JSONArray) {
            objectArray = (JSONArray) message.getData();
        } else {
            // Unchecked cast: any non-array payload is treated as a property map, and a payload of
            // another type fails here with ClassCastException.
            objectMap = (Map<String, Object>) message.getData();
        }
        // A null key makes this switch throw NullPointerException before any case runs.
        switch (key) {
            case KEY_INSTANCE:
                // The third argument true makes Hutool skip properties whose values fail
                // conversion instead of throwing.
                WflProcessInst wflProcessInst = BeanUtil.fillBeanWithMap(objectMap, new WflProcessInst(), true);

                WflModelExt wflModelExt = new WflModelExt();
                wflModelExt.setProcCode(wflProcessInst.getProcCode());
                // Query by example with only procCode set. Only the first matching model extension
                // supplies the short name, and no match leaves shortName unset.
                List<WflModelExt> wflModelExtList = wflModelExtMapper.select(wflModelExt);
                if (CollUtil.isNotEmpty(wflModelExtList)) {
                    wflModelExt = wflModelExtList.get(0);
                    wflProcessInst.setShortName(wflModelExt.getShortName());
                }
                // The BPMN model is read only when the payload carries a process definition id;
                // otherwise startNodeName stays unset.
                if (StrUtil.isNotBlank(wflProcessInst.getProcessDefinitionId())) {
                    BpmnModel bpmnModel = repositoryService.getBpmnModel(wflProcessInst.getProcessDefinitionId());
                    Collection<FlowElement> flowElements = bpmnModel.getMainProcess().getFlowElements();

                    if (CollUtil.isNotEmpty(flowElements)) {
                        // 找到开始环节
                        StartEvent startEvent = null;
                        // Takes the first StartEvent in the main process's element iteration
                        // order.
                        for (FlowElement flowElement : flowElements) {
                            if (flowElement instanceof StartEvent) {
                                startEvent = (StartEvent) flowElement;
                                break;
                            }
                        }

                        // 找到流程第一个节点
                        FlowElement firstNode = startEvent.getOutgoingFlows().get(0).getTargetFlowElement();
                        if (firstNode instanceof UserTask) {
                            wflProcessInst.setStartNodeName(firstNode.getName());
                        }
                    }
                }

                wflProcessInst.setSystemCode(sysCode);
                // The queue message carries no request, so each service call gets a new empty one
                // from RequestHelper.
                processInstService.createProcessInst(RequestHelper.newEmptyRequest(), wflProcessInst);
                break;

            case KEY_UPDATE_INSTANCE:
                // Updates skip the short-name and start-node lookups and store only the payload
                // fields plus the system code.
                wflProcessInst = BeanUtil.fillBeanWithMap(objectMap, new WflProcessInst(), true);
                wflProcessInst.setSystemCode(sysCode);
                processInstService.updateProcessInst(RequestHelper.newEmptyRequest(), wflProcessInst);
                break;

            case KEY_TODO:
                WflTaskInst wflTaskInst = BeanUtil.fillBeanWithMap(objectMap, new WflTaskInst(), true);
                wflTaskInst.setSystemCode(sysCode);
                taskInstService.createTaskInst(RequestHelper.newEmptyRequest(), wflTaskInst);
                break;

            case KEY_UPDATE_TODO:
                wflTaskInst = BeanUtil.fillBeanWithMap(objectMap, new WflTaskInst(), true);
                wflTaskInst.setSystemCode(sysCode);
                taskInstService.updateTaskInst(RequestHelper.newEmptyRequest(), wflTaskInst);
                break;

            case KEY_COPY:
                WflCopyInst wflCopyInst = BeanUtil.fillBeanWithMap(objectMap, new WflCopyInst(), true);
                wflCopyInst.setSystemCode(sysCode);
                copyInstService.createCopyInst(RequestHelper.newEmptyRequest(), wflCopyInst);
                break;

            case KEY_UPDATE_COPY:
                wflCopyInst = BeanUtil.fillBeanWithMap(objectMap, new WflCopyInst(), true);
                wflCopyInst.setSystemCode(sysCode);
                copyInstService.updateCopyInst(RequestHelper.newEmptyRequest(), wflCopyInst);
                break;

            case KEY_CUSTOM_BTN:
                // Each array element becomes a WflProcessCustomBtn, and the whole list is saved in
                // one call after the loop.
                List<WflProcessCustomBtn> customBtnList = JSONUtil.toList(objectArray, WflProcessCustomBtn.class);
                for (WflProcessCustomBtn wflCustomBtn : customBtnList) {
                    String url = wflCustomBtn.getPageUrl();
                    // URLs starting with "http" (including "https") are kept unchanged. For
                    // example, systemUrl "base" with pageUrl "/page/a" becomes "base/page/a".
                    if (url != null && !url.startsWith("http")) {
                        // Appends to the field itself, so after the first relative URL the
                        // trailing slash stays for all later messages and the append happens at
                        // most once.
                        if (!systemUrl.endsWith("/")) {
                            systemUrl += "/";
                        }
                        // Removes one leading slash so the join yields a single slash; "//x" still
                        // keeps one.
                        if (url.startsWith("/")) {
                            url = url.substring(1);
                        }
                        wflCustomBtn.setPageUrl(systemUrl + url);
                    }

                    wflCustomBtn.setSystemCode(sysCode);
                    // Each button is marked "add" and its id cleared, so it reaches the service as
                    // a new row whatever id the payload held.
                    wflCustomBtn.set__status("add");
                    wflCustomBtn.setId(null);
                }
                processCustomBtnService.createProcessCustomBtn(RequestHelper.newEmptyRequest(), customBtnList);
                break;
        }
    }
}
