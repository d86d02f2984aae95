/*
 * Wraps the IGtPush client for alias binding and for pushing one JSON payload to a single target,
 * a list of targets or the whole app. Each call builds a fresh IGtPush from the configured key and
 * master secret. Pushes wrap the serialized GtPushMessage in a transmission template through
 * getTransmissionTemplate and getMessage, then send it. Every call throws RuntimeException unless
 * the response map's result is ok, and checking that targets are allowed is left to callers.
 */
package com.elteto.lcp.app.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.elteto.lcp.app.dto.GtPushMessage;
import com.elteto.lcp.app.service.IGtPushService;
import com.gexin.rp.sdk.base.IAliasResult;
import com.gexin.rp.sdk.base.IPushResult;
import com.gexin.rp.sdk.base.impl.AppMessage;
import com.gexin.rp.sdk.base.impl.ListMessage;
import com.gexin.rp.sdk.base.impl.Message;
import com.gexin.rp.sdk.base.impl.SingleMessage;
import com.gexin.rp.sdk.base.impl.Target;
import com.gexin.rp.sdk.http.IGtPush;
import com.gexin.rp.sdk.template.TransmissionTemplate;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * GtPushServiceImpl
 * 个推推送相关服务实现接口<br>
 * 提供调用个推的方法<br>
 * 推送消息前效验目标用户的合法性交由使用方自行编写
 *
 */
@Service
public class GtPushServiceImpl implements IGtPushService {

    private static final Logger log = LoggerFactory.getLogger(GtPushServiceImpl.class);

    /**
     * All three push settings default to empty strings when their properties are absent.
     */
    @Value("${uni.push.app.key:}")
    private String pushAppKey;
    @Value("${uni.push.master.secret:}")
    private String pushMasterSecret;
    @Value("${uni.push.app.id:}")
    private String pushAppId;

    @Override
    public void bindAlias(String appId, String cid, String alias) {
        IGtPush gtPush = new IGtPush(pushAppKey, pushMasterSecret, true);
        // The SDK call takes the alias before the cid, the reverse of this method's parameter
        // order.
        IAliasResult aliasResult = gtPush.bindAlias(appId, alias, cid);
        if (aliasResult == null || aliasResult.getResponse() == null) {
            throw new RuntimeException("[消息推送]用户绑定别名异常：返回结果为空");
        }
        // A missing result key becomes the string null through String.valueOf, so it fails the ok
        // check and the exception reports error_msg.
        if (!"ok".equalsIgnoreCase(String.valueOf(aliasResult.getResponse().get("result")))) {
            throw new RuntimeException(StrUtil.format("[消息推送]用户绑定别名异常：{}", aliasResult.getResponse().get("error_msg")));
        }
        log.info("[消息推送#用户绑定别名成功][cid#{}][alias#{}]", cid, alias);
    }

    @Override
    public void pushMessageToSingle(Target target, GtPushMessage pushMessage) {
        //检查接收人
        if (StrUtil.isBlank(target.getAlias()) && StrUtil.isBlank(target.getClientId())) {
            throw new RuntimeException("消息接收人不能为空！");
        }
        IGtPush gtPush = new IGtPush(pushAppKey, pushMasterSecret, true);
        TransmissionTemplate template = getTransmissionTemplate(JSON.toJSONString(pushMessage));
        SingleMessage message = (SingleMessage) getMessage(new SingleMessage(), template);
        // The target's app id is overwritten with the configured one, whatever the caller set.
        target.setAppId(pushAppId);
        IPushResult pushResult = gtPush.pushMessageToSingle(message, target);
        if (pushResult == null || pushResult.getResponse() == null) {
            throw new RuntimeException("推送消息异常：返回结果为空");
        }
        if (!"ok".equalsIgnoreCase(String.valueOf(pushResult.getResponse().get("result")))) {
            throw new RuntimeException(StrUtil.format("推送消息异常：{}", pushResult.getResponse().get("error_msg")));
        }
        log.info("[消息推送#给单个用户推送消息成功][appId#{}][cid#{}][alias#{}]", target.getAppId(), target.getClientId(), target.getAlias());
    }

    @Override
    public void pushMessageToList(List<Target> targetList, GtPushMessage pushMessage) {
        //检查接收人
        if (CollUtil.isEmpty(targetList)) {
            throw new RuntimeException("消息接收人不能为空！");
        }
        IGtPush gtPush = new IGtPush(pushAppKey, pushMasterSecret, true);
        TransmissionTemplate template = getTransmissionTemplate(JSON.toJSONString(pushMessage));
        ListMessage listMessage = (ListMessage) getMessage(new ListMessage(), template);
        // 多个用户推送接口;
        String contentId = gtPush.getContentId(listMessage);
        for (Target target : targetList) {
            // Mutates the caller's Target objects in place.
            target.setAppId(pushAppId);
        }
        IPushResult pushResult = gtPush.pushMessageToList(contentId, targetList);
        if (pushResult == null || pushResult.getResponse() == null) {
            throw new RuntimeException("批量推送消息异常：返回结果为空");
        }
        if (!"ok".equalsIgnoreCase(String.valueOf(pushResult.getResponse().get("result")))) {
            throw new RuntimeException(StrUtil.format("推送消息异常：{}", pushResult.getResponse().get("error_msg")));
        }
        // Index 0 exists because a null or empty list was rejected at the start.
        log.info("[消息推送#批量推送消息成功][appId#{}]", targetList.get(0).getAppId());
    }

    @Override
    public void pushMessageToApp(GtPushMessage pushMessage) {
        IGtPush gtPush = new IGtPush(pushAppKey, pushMasterSecret, true);
        TransmissionTemplate template = getTransmissionTemplate(JSON.toJSONString(pushMessage));
        AppMessage appMessage = (AppMessage) getMessage(new AppMessage(), template);
        // Unlike the other two pushes, no receiver check happens before sending.
        IPushResult pushResult = gtPush.pushMessageToApp(appMessage);
        if (pushResult == null || pushResult.getResponse() == null) {
            throw new RuntimeException("给所有用户推送消息异常：返回结果为空");
        }
        if (!"ok".equalsIgnoreCase(String.valueOf(pushResult.getResponse().get("result")))) {
            throw new RuntimeException(StrUtil.format("推送消息异常：{}", pushResult.getResponse().get("error_msg")));
        }
        log.info("[消息推送#给所有用户推送消息成功][appId#{}]", pushAppId);
    }

    private TransmissionTemplate getTransmissionTemplate(String content) {
        TransmissionTemplate template = new TransmissionTemplate();
        template.setAppId(pushAppId);
        template.setAppkey(pushAppKey);
        //transmissionType为消息展现方式，2为客户端收取
        template.setTransmissionType(2);
        template.setTransmissionContent(content);
        return template;
    }

    /**
     * Applies the same offline and network settings to any Message subtype and returns the object
     * it was given, so callers can cast back to the type they passed in.
     */
    private Message getMessage(Message message, TransmissionTemplate template) {
        // 设置消息离线，并设置离线时间(72小时)
        message.setOffline(true);
        // 72 × 60 × 60 × 1000 = 259,200,000 milliseconds, which fits in an int.
        message.setOfflineExpireTime(72 * 1000 * 60 * 60);
        // 设置消息模板
        message.setData(template);
        // 设置推送网络类型
        message.setPushNetWorkType(0);
        return message;
    }
}
