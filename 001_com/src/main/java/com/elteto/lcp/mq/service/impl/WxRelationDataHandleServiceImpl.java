/*
 * Applies portal "fsl.portal.user.wx" messages that bind a WeChat openId to a mobile number or
 * unbind it. Messages of type "lcp" are ignored; otherwise both mobile and openId are required. A
 * relation found by openId with isDelete "Y" is marked deleted. When none is found and isDelete is
 * "N", a second lookup by openId either reactivates an existing row with the new mobile or inserts
 * a new row. Every other combination changes nothing, and the handler returns true unless it
 * throws.
 */
package com.elteto.lcp.mq.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.mq.service.MqHandleService;
import com.elteto.lcp.mq.vo.RabbitMqVo;
import com.elteto.lcp.weixin.dto.WxOpenidRelation;
import com.elteto.lcp.weixin.mapper.WxOpenidRelationMapper;
import com.elteto.lcp.weixin.service.IWxOpenidRelationService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 微信 openId 与手机号绑定关系消息处理
 */
@Service
public class WxRelationDataHandleServiceImpl implements MqHandleService {

    private Logger log = LoggerFactory.getLogger(WxRelationDataHandleServiceImpl.class);

    @Autowired
    private WxOpenidRelationMapper relationMapper;
    @Autowired
    private IWxOpenidRelationService relationService;
    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @Override
    public boolean handleMqData(RabbitMqVo message) {
        // A null key or a null source system throws a NullPointerException before any check.
        String key = message.getKey();
        if (key.equals("fsl.portal.user.wx") && message.getSourceSystem().equals("portal")) {
            handleData(message);
        }
        return true;
    }

    private void handleData(RabbitMqVo message) {
        Map<String, Object> map = (Map<String, Object>) message.getData();
        Map<String, Object> relation = (Map<String, Object>) map.get("data");
        // Each field is read as a string, or null when absent.
        String mobile = relation.get("mobile") == null ? null : relation.get("mobile").toString();
        String openId = relation.get("openId") == null ? null : relation.get("openId").toString();
        String isDelete = relation.get("isDelete") == null ? null : relation.get("isDelete").toString();
        String type = relation.get("type") == null ? null : relation.get("type").toString();
        // 类型为 lcp 的消息不处理
        if ("lcp".equalsIgnoreCase(type)) {
            return;
        }
        // This check runs after the type filter, so an lcp message with missing fields passes
        // silently.
        if (StrUtil.isBlank(mobile) || StrUtil.isBlank(openId)) {
            throw new RuntimeException("mobile或openId不能为空！");
        }
        WxOpenidRelation openidRelation = relationMapper.selectByOpenId(openId);
        // isDelete is compared ignoring case; a found relation with "N", a missing one with "Y",
        // or a null or other isDelete all do nothing.
        if (openidRelation != null && "Y".equalsIgnoreCase(isDelete)) {
            // 解绑
            openidRelation.setIsDelete(isDelete);
            relationService.updateByPrimaryKey(ExtensionRequestHelper.createExtensionServiceRequest("admin"), openidRelation);
            log.info("成功解绑手机号为 {} 的用户", mobile);
        } else if (openidRelation == null && "N".equalsIgnoreCase(isDelete)) {
            // 绑定
            WxOpenidRelation openidRelationTemp = new WxOpenidRelation();
            openidRelationTemp.setOpenId(openId);
            // A second lookup with only openId set on the template; if it returns rows, the first
            // is reactivated with isDelete "N" and the message's mobile.
            List<WxOpenidRelation> relationListInDb = relationMapper.select(openidRelationTemp);
            if (CollUtil.isNotEmpty(relationListInDb)) {
                openidRelationTemp = relationListInDb.get(0);
                openidRelationTemp.setIsDelete("N");
                openidRelationTemp.setMobile(mobile);
                relationService.updateByPrimaryKey(ExtensionRequestHelper.createExtensionServiceRequest("admin"), openidRelationTemp);
                log.info("成功更新绑定手机号为 {} 的用户", mobile);
            } else {
                openidRelation = new WxOpenidRelation();
                openidRelation.setMobile(mobile);
                openidRelation.setOpenId(openId);
                // A new row takes a snowflake id from the distributed key service.
                openidRelation.setId(primaryKeyService.generateSnowId());
                openidRelation.setIsDelete("N");
                relationService.insert(ExtensionRequestHelper.createExtensionServiceRequest("admin"), openidRelation);
                log.info("成功绑定手机号为 {} 的用户", mobile);
            }
        }
    }
}
