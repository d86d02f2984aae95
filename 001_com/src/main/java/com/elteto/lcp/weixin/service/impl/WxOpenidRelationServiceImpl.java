/*
 * Links a WeChat openId to a mobile number through an SMS verification code, and stores that link
 * in one of two places. If a User has that phone, the openId is written on the User; if not, it
 * goes in a WxOpenidRelation row. sendVerificationCode limits sends per openId and stores a
 * six-digit code in Redis under the mobile, and bindMobile or unbindMobile must present that code,
 * after which it is blanked. After a bind or unbind, each enabled integration with a URL for that
 * action gets a POST from invokeUrl carrying a ticket, and getBindingInfoByTicket redeems the
 * ticket once for the mobile and openId. When sysCode is portal and RabbitMQ is on, changes are
 * also published through RabbitMqProducer, and sendBindingInfo replays stored relations to one
 * target system.
 */
package com.elteto.lcp.weixin.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.elteto.lcp.common.core.ExtensionRequestHelper;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.integration.dto.WxSystemIntegration;
import com.elteto.lcp.integration.mapper.WxSystemIntegrationMapper;
import com.elteto.lcp.mq.producer.RabbitMqProducer;
import com.elteto.lcp.notify.service.INotifySmsService;
import com.elteto.lcp.restful.service.IRestfulService;
import com.elteto.lcp.weixin.dto.WxOpenidRelation;
import com.elteto.lcp.weixin.mapper.WxOpenidRelationMapper;
import com.elteto.lcp.weixin.service.IWxOpenidRelationService;
import com.elteto.lcp.weixin.service.IWxService;
import com.google.common.util.concurrent.RateLimiter;
import com.zennomex.hap.account.dto.User;
import com.zennomex.hap.account.mapper.UserMapper;
import com.zennomex.hap.account.service.IUserService;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.chanjar.weixin.mp.bean.result.WxMpUser;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a transaction that rolls back on any Exception, including the
 * validation exceptions thrown here; HTTP notifications run later on executor threads, outside
 * that transaction.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class WxOpenidRelationServiceImpl extends ExtensionBaseServiceImpl<WxOpenidRelation> implements IWxOpenidRelationService {

  public static final Logger log = LoggerFactory.getLogger(WxOpenidRelationServiceImpl.class);

  /**
   * Compared with the type argument of invokeBizBindingNotify; any other value, including bind,
   * selects the bind URL.
   */
  public static final String UNBIND = "unbind";

  @Autowired private WxOpenidRelationMapper relationMapper;

  @Autowired private IWxOpenidRelationService relationService;

  @Autowired private INotifySmsService smsService;

  @Autowired private RedisTemplate<String, String> redisTemplate;

  @Autowired private IDistributedPrimaryKeyService primaryKeyService;

  @Autowired private IWxService wxService;

  /**
   * Maximum number of codes one openId may request in any rolling hour; 5 unless configured.
   */
  @Value("${wx.verification.send.limit:5}")
  private int sendLimit;

  @Autowired
  @Qualifier("restfulServiceImpl")
  private IRestfulService restfulService;

  @Autowired private WxSystemIntegrationMapper wxSystemIntegrationMapper;

  @Autowired private ThreadPoolTaskExecutor taskExecutor;

  @Autowired private UserMapper userMapper;
  @Autowired private IUserService userService;

  /**
   * MQ publishing happens only when this equals portal (any case) and rabbitmqOpen equals true
   * (any case); otherwise sendBindingInfo throws.
   */
  @Value("${sys.code}")
  private String sysCode;

  /**
   * Routing key for user messages; empty by default.
   */
  @Value("${rabbit.mq.portal.user.routingKey:}")
  private String portalRoutingKey;

  @Value("${rabbit.mq.open}")
  private String rabbitmqOpen;

  @Autowired
  RabbitMqProducer rabbitMqProducer;

  @Autowired
  private ApplicationContext applicationContext;

  /**
   * Suffixed with the mobile; holds the current code for 300 seconds, and a newer send overwrites
   * it.
   */
  public static final String VERIFICATION_CODE_REDIS_KEY_BIND = "hap:cache:verification:mobile_bind_";

  /**
   * Suffixed with the openId; holds a JSON array of send timestamps in milliseconds for the hourly
   * limit.
   */
  public static final String VERIFICATION_CODE_REDIS_KEY_RECORD = "hap:cache:verification:record_";

  /**
   * Suffixed with a UUID ticket; holds the JSON mobile/openId map handed to integrations.
   */
  public static final String MOBILE_BIND_TOKEN_REDIS_KEY = "hap:cache:weixin:mobile_bind:";

  // 验证码使用安全随机数生成
  private static final SecureRandom SECURE_RANDOM = new SecureRandom();

  @Override
  public WxOpenidRelation selectByEmployeeCode(String employeeCode) {
    WxOpenidRelation openidRelation = relationMapper.selectByEmployeeCode(employeeCode);
    // The requested code is copied onto the result; a missing relation stays null.
    if (openidRelation != null) {
      openidRelation.setEmployeeCode(employeeCode);
    }
    return openidRelation;
  }

  @Override
  public WxOpenidRelation selectByOpenId(String openId) {
    return relationMapper.selectByOpenId(openId);
  }

  @Override
  public void sendVerificationCode(String mobile, String openId) throws Exception {
    // An openId whose WeChat user lookup returns null is rejected before any Redis state changes.
    WxMpUser wxMpUser = wxService.getUserService().userInfo(openId);
    if (wxMpUser == null) {
      throw new Exception("不合法的用户openId");
    }

    String sendRecordJson =
        redisTemplate.opsForValue().get(VERIFICATION_CODE_REDIS_KEY_RECORD + openId);
    List<Long> openIdSendRecord =
        StrUtil.isBlank(sendRecordJson) ? null : JSON.parseArray(sendRecordJson, Long.class);
    // With no record the list starts empty; otherwise timestamps more than one hour (3,600,000 ms)
    // old are dropped, giving a sliding window.
    if (openIdSendRecord == null) {
      openIdSendRecord = new ArrayList<>();
    } else {
      Iterator<Long> iterator = openIdSendRecord.iterator();
      while (iterator.hasNext()) {
        Long record = iterator.next();
        if (record < (new Date().getTime() - 1 * 60 * 60 * 1000)) {
          iterator.remove();
        }
      }
    }
    // Example: with the default limit 5 and five sends in the last hour, the sixth throws; once
    // the oldest is over an hour old, one more is allowed.
    if (openIdSendRecord.size() >= sendLimit) {
      throw new Exception("您最近发送验证码次数过多，请稍后再试！");
    }

    // The send is recorded before the SMS goes out, and each write restarts the key's one-hour
    // expiry.
    openIdSendRecord.add(new Date().getTime());
    String recordJson = JSON.toJSONString(openIdSendRecord);
    redisTemplate
        .opsForValue()
        .set(VERIFICATION_CODE_REDIS_KEY_RECORD + openId, recordJson, 1, TimeUnit.HOURS);

    // nextInt(1000000) yields 0 to 999999 and %06d zero-pads it, so 4217 becomes 004217.
    String verificationCode = String.format("%06d", SECURE_RANDOM.nextInt(1000000));
    // Keyed by mobile rather than openId, so the code is checked against the number it was sent
    // to.
    redisTemplate
        .opsForValue()
        .set(
            VERIFICATION_CODE_REDIS_KEY_BIND + mobile,
            verificationCode,
            300,
            TimeUnit.SECONDS);
    smsService.sendMessageAsync(
        mobile, "您本次操作的验证码是" + verificationCode + "，该验证码有效期是5分钟，请注意保密，不要外传。");
  }

  @Override
  public User bindMobile(String mobile, String verificationCode, String openId)
      throws Exception {
    String cacheVerificationCode =
        redisTemplate
            .opsForValue()
            .get(VERIFICATION_CODE_REDIS_KEY_BIND + mobile);
    // A blank or expired key fails as expired and any mismatch as incorrect; this runs before the
    // openId check, so a blank openId is refused while the code stays usable.
    if (StringUtils.isBlank(cacheVerificationCode)) {
      throw new Exception("验证码已过期！");
    } else if (!cacheVerificationCode.equals(verificationCode)) {
      throw new Exception("验证码不正确！");
    }
    if (StrUtil.isBlank(openId)) {
      throw new Exception("openId不能为空！");
    }

    // If the mobile belongs to a User, the duplicate test asks whether any user already holds this
    // openId; otherwise it asks whether a relation row for the openId exists.
    User user = userMapper.selectByOpenIdAndPhone(null, mobile);
    Object temp;
    if (user != null) {
      temp = userMapper.selectByOpenIdAndPhone(openId, null);
    } else {
      temp = relationMapper.selectByOpenId(openId);
    }
    if (temp != null) {
      throw new Exception("您已进行过绑定，若需要重新绑定请先进行解绑！");
    }

    WxOpenidRelation openidRelation = new WxOpenidRelation();
    openidRelation.setMobile(mobile);
    openidRelation.setOpenId(openId);
    openidRelation.setIsDelete("N");

    // User branch: the openId is written onto the user and no relation row is stored; the relation
    // object is built only for the MQ message.
    if (user != null) {
      user.setOpenId(openId);
      userService.updateByPrimaryKey(
          ExtensionRequestHelper.createExtensionServiceRequest("admin"), user);
      openidRelation.setType("lcp");
      openidRelation.setEmployeeCode(user.getUserName());
      if ("portal".equalsIgnoreCase(sysCode) && "true".equalsIgnoreCase(rabbitmqOpen)) {
          rabbitMqProducer.sendMessage(user, "fsl.portal.user", "ADD_UPDATE", portalRoutingKey);
          rabbitMqProducer.sendMessage(openidRelation,"fsl.portal.user.wx","ADD_UPDATE","fsl.portal.user.wx");
      }
    } else {
      // Relation branch: rows for the openId are looked up and the first is revived with the new
      // mobile; only when none exists is a row inserted with an id from generateSnowId.
      WxOpenidRelation openidRelationTemp = new WxOpenidRelation();
      openidRelationTemp.setOpenId(openId);
      List<WxOpenidRelation> relationListInDb = relationMapper.select(openidRelationTemp);
      if (CollUtil.isNotEmpty(relationListInDb)) {
        openidRelationTemp = relationListInDb.get(0);
        openidRelationTemp.setIsDelete("N");
        openidRelationTemp.setMobile(mobile);

        relationService.updateByPrimaryKey(
            ExtensionRequestHelper.createExtensionServiceRequest("admin"), openidRelationTemp);
      } else {
        openidRelation.setId(primaryKeyService.generateSnowId());
        relationService.insert(
            ExtensionRequestHelper.createExtensionServiceRequest("admin"), openidRelation);
      }
      if ("portal".equalsIgnoreCase(sysCode) && "true".equalsIgnoreCase(rabbitmqOpen)) {
          rabbitMqProducer.sendMessage(openidRelation,"fsl.portal.user.wx","ADD_UPDATE","fsl.portal.user.wx");
      }
    }

    // Overwriting the code with a blank value that expires in a second makes it unusable for
    // another bind or unbind, since blank reads as expired.
    redisTemplate
        .opsForValue()
        .set(
            VERIFICATION_CODE_REDIS_KEY_BIND + mobile,
          "",
            1,
            TimeUnit.SECONDS);

      // Integrations are notified only after the write succeeded; the returned user is null on the
      // relation branch.
      invokeBizBindingNotify(mobile, openId,"bind");
      return user;
  }

  @Override
  public void unbindMobile(String mobile, String verificationCode, String openId)
      throws Exception {
    String cacheVerificationCode =
        redisTemplate
            .opsForValue()
            .get(VERIFICATION_CODE_REDIS_KEY_BIND + mobile);
    if (StringUtils.isBlank(cacheVerificationCode)) {
      throw new Exception("验证码已过期！");
    } else if (!cacheVerificationCode.equals(verificationCode)) {
      throw new Exception("验证码不正确！");
    }
    ((IWxOpenidRelationService) self()).unbindMobile(mobile,openId);
  }

    @Override
    public void unbindMobile(String mobile, String openId) throws Exception {
        // user is found by phone and userTemp by openId; a binding exists if the openId is on a
        // user or a relation row matches it.
        User user = userMapper.selectByOpenIdAndPhone(null, mobile);
        User userTemp = userMapper.selectByOpenIdAndPhone(openId, null);
        WxOpenidRelation relationTemp = relationMapper.selectByOpenId(openId);
        if (userTemp == null && relationTemp == null) {
            throw new Exception("您尚未进行过绑定！");
        }
        // For a user binding the mobile must equal that user's phone; for a relation binding it
        // must equal the row's mobile, so a code for another number cannot remove this openId's
        // binding.
        if (userTemp != null) {
            if (user == null || !StrUtil.equals(mobile, userTemp.getPhone())) {
                throw new Exception("手机号与绑定信息不一致！");
            }
        } else if (!StrUtil.equals(mobile, relationTemp.getMobile())) {
            throw new Exception("手机号与绑定信息不一致！");
        }

        if (userTemp != null) {
            // Clears the openId on the user found by mobile, whose phone the check above matched;
            // the relation table is not touched in this branch.
            user.setOpenId(null);
            userService.updateByPrimaryKey(
                    ExtensionRequestHelper.createExtensionServiceRequest("admin"), user);
            if ("portal".equalsIgnoreCase(sysCode) && "true".equalsIgnoreCase(rabbitmqOpen)) {
                rabbitMqProducer.sendMessage(user, "fsl.portal.user", "ADD_UPDATE", portalRoutingKey);

                relationTemp = new WxOpenidRelation();
                relationTemp.setMobile(user.getPhone());
                // user.getOpenId() is already null here because it was cleared above, so the
                // message carries the unbound openId from the parameter.
                relationTemp.setOpenId(openId);
                relationTemp.setEmployeeCode(user.getUserName());
                relationTemp.setIsDelete("Y");
                relationTemp.setType("lcp");
                rabbitMqProducer.sendMessage(relationTemp,"fsl.portal.user.wx","ADD_UPDATE","fsl.portal.user.wx");
            }
        } else if (relationTemp != null) {
            // Soft delete by setting isDelete to Y; bindMobile can later revive this row.
            relationTemp.setIsDelete("Y");
            relationService.updateByPrimaryKey(
                    ExtensionRequestHelper.createExtensionServiceRequest("admin"), relationTemp);
            if ("portal".equalsIgnoreCase(sysCode) && "true".equalsIgnoreCase(rabbitmqOpen)) {
                rabbitMqProducer.sendMessage(relationTemp,"fsl.portal.user.wx","ADD_UPDATE","fsl.portal.user.wx");
            }
        }

        redisTemplate
                .opsForValue()
                .set(
                        VERIFICATION_CODE_REDIS_KEY_BIND + mobile,
                        "",
                        1,
                        TimeUnit.SECONDS);

        invokeBizBindingNotify(mobile,openId,"unbind");
    }

  /**
   * Loads every enabled integration and uses its unbind URL when type is unbind, its bind URL
   * otherwise; integrations with a blank URL are skipped, and each other one gets its own ticket.
   */
  private void invokeBizBindingNotify(String mobile, String openId, String type) {
    WxSystemIntegration template = new WxSystemIntegration();
    template.setEnabledFlag("Y");
    List<WxSystemIntegration> systemIntegrationList = wxSystemIntegrationMapper.select(template);
    Map<String, String> valueMap = new HashMap<>(2);
    valueMap.put("mobile", mobile);
    valueMap.put("openId", openId);
    for (WxSystemIntegration wxSystemIntegration : systemIntegrationList) {
      String url  = wxSystemIntegration.getMobileBindUrl();
      if(UNBIND.equals(type)){
          url = wxSystemIntegration.getMobileUnbindUrl();
      }
      if (StrUtil.isBlank(url)) {
        continue;
      }
      invokeUrl(url, valueMap, type);
    }
  }

  @Override
  public void invokeUrl(String url, Map<String, String> valueMap, String type) {
    HttpRequest httpRequest = HttpRequest.post(url);
    Map<String, String> params = new HashMap<>(1);
    // The ticket is stored before the request is queued, so it can be redeemed for 300 seconds;
    // the body carries only the ticket, not the mobile or openId.
    String ticket = UUID.randomUUID().toString();
    params.put("ticket", ticket);
    redisTemplate
        .opsForValue()
        .set(
            MOBILE_BIND_TOKEN_REDIS_KEY + ticket,
            JSON.toJSONString(valueMap),
            300,
            TimeUnit.SECONDS);
    httpRequest.body(JSON.toJSONString(params));

    // The POST runs on taskExecutor, so failures are only logged and never reach the caller.
    taskExecutor.execute(
        () -> {
          try {
            restfulService.sendRequest(httpRequest);
          } catch (Exception e) {
            log.error("调用业务系统接口进行手机绑定/解绑异常：{}",type, e);
          }
        });
  }

    @Override
    public Map<String, String> getBindingInfoByTicket(String ticket) throws Exception {
        String valueMapJson =
                redisTemplate.opsForValue().get(MOBILE_BIND_TOKEN_REDIS_KEY+ticket);

        // Tickets are single-use: an unknown or expired ticket throws, and a redeemed one is
        // deleted so a second call throws too.
        if(StrUtil.isBlank(valueMapJson)){
            throw new Exception("不合法的 ticket！");
        }

        // 消费完移除 ticket
        redisTemplate.delete(MOBILE_BIND_TOKEN_REDIS_KEY+ticket);

        // Parsed into a raw HashMap holding the mobile and openId entries stored by invokeUrl.
        return  JSON.parseObject(valueMapJson, HashMap.class);
    }

    @Override
    public void sendBindingInfo(WxSystemIntegration dto) throws Exception {
        if(StrUtil.isBlank(dto.getTargetSystemCode())){
            throw new Exception("目标系统编码不能为空");
        }
        // idList is either all or comma-separated relation ids.
        if(StrUtil.isBlank(dto.getIdList())){
            throw new Exception("选择的绑定关系数据不能为空");
        }

        if ("portal".equalsIgnoreCase(sysCode) && "true".equalsIgnoreCase(rabbitmqOpen)){
            WxSystemIntegration condition = new WxSystemIntegration();
            condition.setSystemCode(dto.getTargetSystemCode());
            condition.setEnabledFlag("Y");
            // An enabled integration must exist for the target system code; none throws.
            WxSystemIntegration integrationInfo = wxSystemIntegrationMapper.selectOne(condition);
            if(integrationInfo == null){
                throw new Exception(StrUtil.format("系统编码为{}的配置数据不存在",dto.getTargetSystemCode()));
            }

            List<WxOpenidRelation> openidRelationList = new ArrayList<>();
            // all in any case sends every relation; otherwise each id must parse as a long, a
            // non-numeric id throws NumberFormatException, and ids with no row are skipped.
            if("all".equalsIgnoreCase(dto.getIdList())){
                openidRelationList = relationService.selectAll(ExtensionRequestHelper.createExtensionServiceRequest("admin"));
            }else{
                String[] idList = dto.getIdList().split(",");
                for(String id : idList){
                    WxOpenidRelation openidRelation = new WxOpenidRelation();
                    openidRelation.setId(Long.valueOf(id));

                    openidRelation = relationMapper.selectOne(openidRelation);
                    if (openidRelation != null) {
                        openidRelationList.add(openidRelation);
                    }
                }
            }

            RabbitMqProducer mqProducer = applicationContext.getBean(RabbitMqProducer.class);
            RateLimiter rateLimiter = RateLimiter.create(10); // 创建一个限流器，每秒发放10个令牌
            for(WxOpenidRelation openidRelation : openidRelationList){
                String type;
                String url;
                // Rows with isDelete N are sent as binds; any other value, including null, as
                // unbinds.
                if("N".equals(openidRelation.getIsDelete())){
                    type = "bind";
                    url = integrationInfo.getMobileBindUrl();
                }else{
                    type = "unbind";
                    url = integrationInfo.getMobileUnbindUrl();
                }
                // acquire blocks this thread at 10 permits per second, so queuing 100 relations
                // takes about ten seconds while the transaction stays open.
                rateLimiter.acquire(); // 尝试获得一个令牌, 如果令牌桶空了, 则会阻塞
                taskExecutor.execute(()->{
                    // With a URL the relation goes through invokeUrl and a ticket; without one it
                    // is published on MQ with the lowercased system code in the routing key, e.g.
                    // ABC gives fsl.portal.user.wx.abc.
                    if(StrUtil.isNotBlank(url)){
                        Map<String, String> valueMap = new HashMap<>(2);
                        valueMap.put("mobile", openidRelation.getMobile());
                        valueMap.put("openId", openidRelation.getOpenId());
                        invokeUrl(url,valueMap,type);
                    }else{
                      mqProducer.sendMessage(openidRelation,"fsl.portal.user.wx","ADD_UPDATE","fsl.portal.user.wx."+integrationInfo.getSystemCode().toLowerCase());
                    }
                });
            }
        }else{
            throw new Exception("RabbitMQ 未启用");
        }
    }
}
