/*
 * Turns a notification record into a workbench message, publishes it to RabbitMQ, then saves a
 * generated workbench code back onto the record. If the record has no type, one is derived from
 * its template code, and that also marks it as a workflow message. A workflow message without a
 * title gets a short title built from its content, title and business key. Buttons come either
 * from the record's explicit client data or from its URLs. pushMessageAsync runs the same steps on
 * a thread pool using a copy of the record.
 */
package com.elteto.lcp.notify.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;

import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.mq.producer.ComfirmCallBack;
import com.elteto.lcp.mq.producer.RabbitMqProducer;
import com.elteto.lcp.mq.vo.RabbitMqVo;
import com.elteto.lcp.notify.dto.NotifyMessageRecord;
import com.elteto.lcp.notify.service.INotifyMessageRecordService;
import com.elteto.lcp.notify.service.INotifyWBPushService;
import com.elteto.lcp.notify.vo.PcClientData;
import com.elteto.lcp.notify.vo.PcClientVo;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

@Service
public class NotifyWBPushServiceImpl implements INotifyWBPushService{

    public static final Logger logger = LoggerFactory.getLogger(NotifyWBPushServiceImpl.class);

    @Autowired
    private ThreadPoolTaskExecutor taskExecutor;

    @Autowired
    private RabbitMqProducer rabbitMqProducer;

    @Value("${rabbit.mq.exchange}")
    private String exchange;

    @Value("${sys.code}")
    private String systemCode;

    /**
     * Defaults to "lcp"; this name is stripped from titles when a short workflow title is built.
     */
    @Value("${sys.name:lcp}")
    private String curSystemName;

    @Autowired
    private INotifyMessageRecordService messageRecordService;

    @Override
    public void pushMessage(NotifyMessageRecord messageRecord) {
        // A missing type becomes "", so the template-code mapping below runs only for records with
        // no type.
        PcClientVo pcClientVo = new PcClientVo(messageRecord.getTitle(),messageRecord.getMobileContent(), StringUtils.isNotEmpty(messageRecord.getType()) ? messageRecord.getType() : "",messageRecord.getEmployeeCodes());
        pcClientVo.setProcessInstanceId(messageRecord.getProcessInstanceId());
        pcClientVo.setTaskId(messageRecord.getTaskId());
        // True only when the type was derived from one of the listed template codes. A record that
        // already has a type never gets a derived title.
        boolean isActi = false;
        if(StringUtils.isEmpty(pcClientVo.getType())){
            if(messageRecord.getTemplateCode().equals("LCP_WFL_DD_TODO_NOTIFY")){
                pcClientVo.setType("todo");
                isActi = true;
            }else if(messageRecord.getTemplateCode().equals("LCP_WFL_DD_COPY_NOTIFY")){
                pcClientVo.setType("cc");
                isActi = true;
            }else if(messageRecord.getTemplateCode().equals("LCP_WFL_DD_TODO_URGE_NOTIFY")){
                pcClientVo.setType("urge");
                isActi = true;
            }else if(messageRecord.getTemplateCode().equals("LCP_WFL_DD_APPLY_FINISH_NOTIFY")){
                pcClientVo.setType("notify");
                isActi = true;
            }else if(messageRecord.getTemplateCode().equals("LCP_WFL_DD_APPLY_PROCESS_NOTIFY")){
                pcClientVo.setType("notify");
                isActi = true;
            }else if(messageRecord.getTemplateCode().equals("LCP_WFL_DD_SUSPEND_NOTIFY")){
                pcClientVo.setType("hand");
                isActi = true;
            }
        }
        // The record's own title wins. A derived title replaces "" only when that title is empty,
        // the message is a workflow one, and the content contains the separator.
        pcClientVo.setMsgTitle(messageRecord.getMsgTitle()==null?"":messageRecord.getMsgTitle());
        if(StringUtils.isEmpty(messageRecord.getMsgTitle())){
            if(isActi){
                String testHead = "【系统测试消息，请忽略！】     \n";
                String indexStr = "     \n";
                String content = messageRecord.getMobileContent();
                if(content != null){
                    // The test-message header is removed first, so the separator search and the
                    // title start at the real content.
                    content = content.replace(testHead,"");
                }
                int cutIndex = content == null ? -1 : content.indexOf(indexStr);
                if(cutIndex >= 0){
                    String title = messageRecord.getTitle();
                    // Checks "name - ", "name -", "name-" and then the bare name, and the first
                    // form found is removed everywhere. For example, with "lcp", "lcp - Leave"
                    // becomes "Leave".
                    if(title.indexOf(curSystemName+" - ") >=0){
                        title = title.replace(curSystemName+" - ","");
                    }else if(title.indexOf(curSystemName+" -") >=0){
                        title = title.replace(curSystemName+" -","");
                    }else if(title.indexOf(curSystemName+"-") >=0){
                        title = title.replace(curSystemName+"-","");
                    }else if(title.indexOf(curSystemName) >=0){
                        title = title.replace(curSystemName,"");
                    }
                    String endStr = "";
                    if(StringUtils.isNotEmpty(messageRecord.getBusinessKey())){
                        String bk = messageRecord.getBusinessKey();
                        if(bk.length() > 4){
                            // Keeps the last four characters, so "BK100017" gives "(0017)".
                            bk = messageRecord.getBusinessKey().substring(messageRecord.getBusinessKey().length()-4);
                        }
                        endStr = "("+bk+")";
                    }
                    // Takes the content up to and including the first character of the separator.
                    // "Approve X     \nrest" with title "Leave" and key "BK100017" gives "Approve
                    // X --Leave(0017)".
                    String msgTitle = content.substring(0,cutIndex+1)+"--"+title + endStr;
                    pcClientVo.setMsgTitle(msgTitle);
                }
            }
        }
        pcClientVo.setButtons(new ArrayList<PcClientData>());
        // Explicit client data takes precedence; URLs are used only when it is empty, and with
        // neither the button list stays empty.
        if(CollUtil.isNotEmpty(messageRecord.getPcClientDatas())){
            pcClientVo.setButtons(messageRecord.getPcClientDatas());
        }else if(StringUtils.isNotEmpty(messageRecord.geteUrl())||StringUtils.isNotEmpty(messageRecord.getPcUrl())){
            PcClientData pcClientData = new PcClientData();
            boolean isActMsg = false;
            if(StringUtils.isNotEmpty(messageRecord.geteUrl())){
                // Each '*' in a stored URL is turned back into '&'.
                String gateUrl = messageRecord.geteUrl().replaceAll("\\*","&");
                // A result of at most 0 means not found or found at index 0, so only a match after
                // the start counts. "task_detail.html" also matches inside "dd_task_detail.html".
                if(gateUrl.indexOf("dd_task_detail.html")<=0&&gateUrl.indexOf("task_detail.html")<=0){
                    if(gateUrl.indexOf("dd_process_instance_detail.html")<=0&&gateUrl.indexOf("process_instance_detail.html")<=0){
                        pcClientData.setAppUrl(gateUrl);
                        pcClientData.setPcUrl(gateUrl);
                    }else{
                        isActMsg = true;
                        String pcUrl = "";
                        String appUrl = "";
                        // The dd_ page is the app URL and the plain page is the PC URL. Whichever
                        // one is given, the other is made by renaming the page.
                        if(gateUrl.indexOf("dd_process_instance_detail.html")>0){
                            pcUrl = gateUrl.replace("dd_process_instance_detail.html","process_instance_detail.html");
                            appUrl = gateUrl;
                        }else{
                            pcUrl = gateUrl;
                            appUrl = gateUrl.replace("process_instance_detail.html","dd_process_instance_detail.html");
                        }
                        pcClientData.setAppUrl(appUrl);
                        pcClientData.setPcUrl(pcUrl);
                    }
                }else{
                    isActMsg = true;
                    String pcUrl = "";
                    String appUrl = "";
                    String endStr = "";
                    if(gateUrl.indexOf("functionCode")<0){
                        // With taskId 42, a URL without functionCode gets
                        // "&functionCode=PROCESS_TASK_42", and only on the PC URL.
                        endStr = "&functionCode=PROCESS_TASK_"+messageRecord.getTaskId();
                    }
                    if(gateUrl.indexOf("dd_task_detail.html")>0){
                        pcUrl = gateUrl.replace("dd_task_detail.html","task_detail.html")+endStr;
                        appUrl = gateUrl;
                    }else{
                        pcUrl = gateUrl+endStr;
                        appUrl = gateUrl.replace("task_detail.html","dd_task_detail.html");
                    }
                    pcClientData.setAppUrl(appUrl);
                    pcClientData.setPcUrl(pcUrl);
                }
            }
            // pcUrl applies only when eUrl was not a workflow page. It replaces any PC URL taken
            // from eUrl and fills the app URL only if that is still empty.
            if(!isActMsg&&StringUtils.isNotEmpty(messageRecord.getPcUrl())){
                String pcUrl = messageRecord.getPcUrl().replaceAll("\\*","&");
                pcClientData.setPcUrl(pcUrl);
                if(StringUtils.isEmpty(pcClientData.getAppUrl())){
                    pcClientData.setAppUrl(pcUrl);
                }
            }
            pcClientVo.setButtons(Lists.newArrayList(pcClientData));
        }
        // A 32-character hex id that is sent as the workbench code and then stored on the record
        // to tie the two together.
        String uuid = UUID.randomUUID().toString().replaceAll("\\-", "");
        RabbitMqVo vo = new RabbitMqVo();
        vo.setData(pcClientVo);
        vo.setKey("workbench_msg");
        vo.setSendTime(DateUtil.now());
        vo.setSourceSystem(systemCode);
        vo.setOptionType("ADD");
        vo.setWorkbenchCode(uuid);
        String routingKey = "fsl.lcp.notifyMsg.workbench";
        // The confirm callback has an empty body, so broker acknowledgements are not acted on
        // here. It is registered for this exchange and routing key before sending.
        ComfirmCallBack comfirmCallBack = (correlationData, ack, cause, messageVo) -> {
            //消息发送返回rabbit响应
        };
        rabbitMqProducer.setComfirmCallBack(comfirmCallBack, exchange, routingKey);
        rabbitMqProducer.sendMessage(exchange, routingKey, vo);
        logger.debug("[发送PC客户端通知成功]");
        NotifyMessageRecord updateRecord = new NotifyMessageRecord();
        // The selective update writes only the workbench code, matched by id, as the "admin" user.
        updateRecord.setId(messageRecord.getId());
        updateRecord.setWorkbenchCode(uuid);
        messageRecordService.updateByPrimaryKeySelective(ExtensionRequestHelper.createExtensionServiceRequest("admin"),updateRecord);
    }

    @Override
    public void pushMessageAsync(NotifyMessageRecord messageRecord) {
        // The copy is handed to the pool, so later changes the caller makes to the original do not
        // reach the queued push. Exceptions thrown there are not returned to the caller.
        NotifyMessageRecord clone = ObjectUtil.clone(messageRecord);
        taskExecutor.execute(()->{
            pushMessage(clone);
        });
    }
}
